/*
 * A tri-state for whether a cell is around: -1 unknown, 0 none, 1 present. FromIntToEnum maps
 * these codes back to the constants and throws a WfException through WfLog.LogThrowable for
 * anything else, such as 2.
 */
package com.bratenor.types.hes;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

public enum TCellAround 
{
	CAS_UNKNOWN                     (-1),
	CAS_NO_CELL_AROUND              (0),
	CAS_CELL_AROUND                 (1);  
	
	private int		mId;
	
	private TCellAround( final int n )
	{
		mId = n;
	}
	
	public static TCellAround FromIntToEnum( final int n ) throws WfException
	{
		TCellAround[] as = TCellAround.values();
		
		for( TCellAround a : as )
		{
			if( a.mId == n )
			{
				return a;
			}
		}
		throw WfLog.LogThrowable( "TCellAround", new WfException( "Illegal TCellAround: " + n) );
	}
	
	public int FromEnumToInt()
	{
		return mId;
	}
}
