/*
 * Encodes the battery charging state as -1, 0 or 1 and converts in both directions. -1 is a real
 * constant, BCH_UNKNOWN, so FromIntToEnum(-1) returns it rather than failing. Any other code
 * throws a WfException through WfLog.LogThrowable.
 */
package com.bratenor.types.hes;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

public enum TBatteryChargingState 
{
	BCH_UNKNOWN 					(-1),
	BCH_NOT_CHARGING				(0),
	BCH_CHARGING					(1);
	
	private int		mId;
	
	private TBatteryChargingState( final int n )
	{
		mId = n;
	}
	
	public static TBatteryChargingState FromIntToEnum( final int n ) throws WfException
	{
		TBatteryChargingState[] as = TBatteryChargingState.values();
		
		for( TBatteryChargingState a : as )
		{
			if( a.mId == n )
			{
				return a;
			}
		}
		throw WfLog.LogThrowable( "TBatteryChargingState", new WfException( "Illegal TBatteryChargingState: " + n) );
	}
	
	public int FromEnumToInt()
	{
		return mId;
	}
}
