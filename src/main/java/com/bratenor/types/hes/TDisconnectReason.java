/*
 * Maps disconnect reasons to integer codes and back. DSR_UNKNOWN is 0, the specific reasons run
 * without gaps from 1 to 20, and DSR_NO_REASON stands apart at 9999.
 */
package com.bratenor.types.hes;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

public enum TDisconnectReason 
{
	DSR_UNKNOWN								(0),
	DSR_FOUND_BETTER_QUALITY             	(1),
	DSR_SERVICE_DEGRADATION					(2),
	DSR_MANUAL_DISCONNECT       			(3),
	DSR_SCREEN_TURNED_ON       				(4),
	DSR_SCREEN_TURNED_OFF       			(5),
	DSR_WIFI_DISABLED       				(6),
	DSR_MANUAL_CONNECT_TO_ANOTHER			(7),
	DSR_AP_NETWORK_DISCONNECT       		(8),
	DSR_WEFI_SHUTDOWN       				(9),
	DSR_FULL_HOUR_ELAPSED       			(10),
	DSR_IOS_BG_TO_FG       					(11),
	DSR_IOS_FG_TO_BG       					(12),
	DSR_CELL_PROVIDER_AND_ROAMING_TYPE_CHANGED       	(13),
	DSR_CELL_PROVIDER_CHANGED 							(14),
	DSR_BAD_INTERNET_RESULT								(15),
	DSR_LOW_SIGNAL							(16),
	DSR_CELL_DATA_DISABLED					(17),
	DSR_AIRPLANE_MODE						(18),
	DSR_CELL_SUBTECH_CHANGED_TO_LTE			(19),
	DSR_CELL_SUBTECH_CHANGED_FROM_LTE		(20),
	DSR_NO_REASON							(9999);  
	
	private int		mId;
	
	private TDisconnectReason( final int n )
	{
		mId = n;
	}
	
	/**
	 * The method scans all twenty-two constants. 0 returns DSR_UNKNOWN and 9999 returns
	 * DSR_NO_REASON; these are separate constants, not aliases. Every code from 21 to 9998, and
	 * any negative code, throws a WfException through WfLog.LogThrowable.
	 */
	public static TDisconnectReason FromIntToEnum( final int n ) throws WfException
	{
		TDisconnectReason[] as = TDisconnectReason.values();
		
		for( TDisconnectReason a : as )
		{
			if( a.mId == n )
			{
				return a;
			}
		}
		throw WfLog.LogThrowable( "TDisconnectReason", new WfException( "Illegal TDisconnectReason: " + n) );
	}
	
	public int FromEnumToInt()
	{
		return mId;
	}
}
