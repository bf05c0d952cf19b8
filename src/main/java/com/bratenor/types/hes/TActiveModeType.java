/*
 * Maps active-mode states to the integer codes 0 to 2 and back. FromIntToEnum scans values() and,
 * for any other code such as 3, throws a WfException through WfLog.LogThrowable.
 */
package com.bratenor.types.hes;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

public enum TActiveModeType 
{
	AMT_UNKNOWN								(0),
	AMT_ACTIVE								(1),
	AMT_STANDBY								(2);  
	
	private int		mId;
	
	private TActiveModeType( final int n )
	{
		mId = n;
	}
	
	public static TActiveModeType FromIntToEnum( final int n ) throws WfException
	{
		TActiveModeType[] as = TActiveModeType.values();
		
		for( TActiveModeType a : as )
		{
			if( a.mId == n )
			{
				return a;
			}
		}
		throw WfLog.LogThrowable( "TActiveModeType", new WfException( "Illegal TActiveModeType: " + n) );
	}
	
	public int FromEnumToInt()
	{
		return mId;
	}
}
