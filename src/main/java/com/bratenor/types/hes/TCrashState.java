/*
 * Records the crash state with the codes 0 to 4: unknown, no crash, crash, and two crash variants
 * with and without CONN_LAST_AP_CELL. FromIntToEnum throws a WfException through
 * WfLog.LogThrowable for any other code.
 */
package com.bratenor.types.hes;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

public  enum TCrashState 
{
	CRS_UNKNOWN							(0),
	CRS_NO_CRASH  						(1),
	CRS_CRASH  							(2),
	CRS_CRASH_CONN_LAST_AP_CELL         (3),
	CRS_CRASH_NOT_CONN_LAST_AP_CELL		(4); 
	
	private int		mId;
	
	private TCrashState( final int n )
	{
		mId = n;
	}
	
	public static TCrashState FromIntToEnum( final int n ) throws WfException
	{
		TCrashState[] as = TCrashState.values();
		
		for( TCrashState a : as )
		{
			if( a.mId == n )
			{
				return a;
			}
		}
		throw WfLog.LogThrowable( "TCrashState", new WfException( "Illegal TCrashState: " + n) );
	}
	
	public int FromEnumToInt()
	{
		return mId;
	}
}
