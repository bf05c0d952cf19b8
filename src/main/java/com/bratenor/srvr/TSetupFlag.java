/*
 * Setup flags, each paired with a fixed numeric id from 0 to 18; FromEnumToInt returns that id and
 * FromIntToEnum accepts it, rather than the ordinal.
 */
package com.bratenor.srvr;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

/**
 * SetupFlags values to log
 *
 */
public enum TSetupFlag
{
	RGF_ADAPTER_IS_DISABLED(0),
	RGF_SERVICE_IS_STOPPED(1),
	RGF_OTHER_WIFI_MANAGER(2),
	RGF_NO_WIFI_CARD(3),
	RGF_NO_APS_AROUND_OR_WIFI_ANTENNA_IS_TURNED_OFF(4),
	RGF_LAN_IS_CONNECTED(5),
	RGF_AP_IS_CONNECTED(6),
	RGF_USE_TODAY_PLUG_IN(7),
	RGF_TOOLBAR_INSTALLED(8),
	RGF_TOOLBAR_DEFAULT_HOMEPAGE_IS_USED(9),
	RGF_TOOLBAR_SEARCH_IS_USED(10),
	RGF_ADHOC_IS_CONNECTED(11),
	RGF_DISCLAIMER_ALLOWED(12),
	RGF_INTERNET_CONNECTED_VIA_CELLULAR(13),
	RGF_MONITOR_MODE(14),
	RGF_CONNECTIVITY_FILTER_NONE(15),
	RGF_CONNECTIVITY_FILTER_WESPOT(16),
	RGF_CONNECTIVITY_FILTER_OPN(17),
	RGF_CONNECTIVITY_FILTER_FAVORITE(18);
	
	private int mId;
	
	/**
	 * Scans all nineteen constants in order: 13 returns RGF_INTERNET_CONNECTED_VIA_CELLULAR, while
	 * 19 or -1 matches none and throws the WfException after passing it through
	 * WfLog.LogThrowable.
	 */
	public static TSetupFlag FromIntToEnum (int value) throws WfException
	{
		for (TSetupFlag c: TSetupFlag.values())
			if (c.mId == value) 
				return c;
		
		throw WfLog.LogThrowable ("TSetupFlag", new WfException ("Illegal TSetupFlag: " + value));
	}
	
	public int FromEnumToInt ()
	{
		return this.mId;
	}
	
	TSetupFlag (int id)
	{
        mId = id;
	}
}
