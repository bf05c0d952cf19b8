/*
 * Data channel kinds with numeric ids 1 to 7; FromIntToEnum and FromEnumToInt convert between a
 * constant and its id.
 */
package com.bratenor.srvr;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

public enum TDataChannelFlag
{
	DCF_25G (1),
	DCF_3G (2),
	DCF_35G (3),
	DCF_4G (4),
	DCF_GSM (5),
	DCF_UMTS (6),
	DCF_GPRS (7), ;

	private int mId;

	/**
	 * Scans all seven constants, so any id outside 1 to 7, such as 0, throws.
	 */
	public static TDataChannelFlag FromIntToEnum (int value) throws WfException
	{
		for (TDataChannelFlag c: TDataChannelFlag.values())
			if (c.mId == value)
				return c;

		throw WfLog.LogThrowable ("TDataChannelFlag",new WfException ("Illegal TDataChannelFlag: " + value));
	}
	public int FromEnumToInt ()
	{
		return mId;
	}
	TDataChannelFlag (int id)
	{
		mId = id;
	}
}
