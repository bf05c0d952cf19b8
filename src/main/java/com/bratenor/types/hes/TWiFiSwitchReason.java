package com.bratenor.types.hes;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

public enum TWiFiSwitchReason
{
    WSR_EXTERNAL_POWER_SUPPLY(0), // Device is connected to an external power supply
    WSR_FAVORITE_LOCATION(1), // Device entered a favorite location
    WSR_PUBLIC_LOCATION(2), // Device entered a public location
    WSR_CELL_CONN_LOST(3), // 3G connection lost
    WSR_INTERNATIONAL_ROAMING(4), // Device is in the middle of international roaming
    WSR_WEFI_START(5), // Device just started the WeFi
    WSR_PROBING_NEW_LOCATION(6), // Device is probing new locations
    WSR_WIFI_OPTIONS_EXHAUSTED(7), // All options in this location exhausted.
    WSR_PROBING_NEW_TIME(8), // Device is probing new time.
    WSR_CUSTOMIZATION(9),
    ;

	/**
	 * Fixed numeric id used in both conversion directions. Adding a constant needs a new, unused
	 * id, or FromIntToEnum returns whichever duplicate comes first.
	 */
	private int		mId;

	/**
	 * Linear search over values(). An unknown id is logged and thrown as WfException rather than
	 * returning a default reason.
	 */
	public static TWiFiSwitchReason FromIntToEnum( int i ) throws WfException
	{
		for (TWiFiSwitchReason c : TWiFiSwitchReason.values()) 
		{
			if (c.mId == i) 
			{
				return c;
			}
		}
		throw WfLog.LogThrowable("TWiFiSwitchReason",
				new WfException("Illegal TWiFiSwitchReason: " + i));
	}

	public int	FromEnumToInt()
	{
		return mId;
	}

	private TWiFiSwitchReason( int id )
	{
		mId = id;
	}
	
};
