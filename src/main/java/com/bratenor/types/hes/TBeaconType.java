/*
 * Maps beacon kinds to the codes 0 to 2 and back. FromIntToEnum walks values() and returns the
 * constant with the matching code. Otherwise, for example for 3, it throws a WfException through
 * WfLog.LogThrowable.
 */
package com.bratenor.types.hes;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

public enum TBeaconType 
{
	WF_BEACON_INFRASTRUCTRE			(0),
	WF_BEACON_AD_HOC	            (1),
	WF_BEACON_UNKNOWN	            (2);  
	
	private int		mId;
	
	private TBeaconType( final int n )
	{
		mId = n;
	}
	
	public static TBeaconType FromIntToEnum( final int n ) throws WfException
	{
		TBeaconType[] as = TBeaconType.values();
		
		for( TBeaconType a : as )
		{
			if( a.mId == n )
			{
				return a;
			}
		}
		throw WfLog.LogThrowable( "TBeaconType", new WfException( "Illegal TBeaconType: " + n) );
	}
	
	public int FromEnumToInt()
	{
		return mId;
	}
}
