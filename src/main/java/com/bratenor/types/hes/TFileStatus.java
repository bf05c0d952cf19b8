/*
 * A two-state flag coded as 0 for FST_FILE_NOT_UPDATED and 1 for FST_FILE_UPDATED. FromIntToEnum
 * rejects any other code, such as 2 or -1, by throwing a WfException through WfLog.LogThrowable.
 */
package com.bratenor.types.hes;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

public enum TFileStatus 
{
	FST_FILE_NOT_UPDATED 	(0),
	FST_FILE_UPDATED		(1);
	
	private int		mId;
	
	private TFileStatus( final int n )
	{
		mId = n;
	}
	
	public static TFileStatus FromIntToEnum( final int n ) throws WfException
	{
		TFileStatus[] as = TFileStatus.values();
		
		for( TFileStatus a : as )
		{
			if( a.mId == n )
			{
				return a;
			}
		}
		throw WfLog.LogThrowable( "TFileStatus", new WfException( "Illegal TFileStatus: " + n) );
	}
	
	public int FromEnumToInt()
	{
		return mId;
	}
}
