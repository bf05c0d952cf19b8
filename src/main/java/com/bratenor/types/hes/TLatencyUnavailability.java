/*
 * Lists latency-unavailability reasons as negative integer codes, with lookups in both directions;
 * FromIntToEnum finds the constant by linear search and throws otherwise.
 */
package com.bratenor.types.hes;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

public enum TLatencyUnavailability
{
	/**
	 * The codes run from -1 to -6, so FromIntToEnum(0) or any positive value throws.
	 */
	LUAV_NOT_ALLOWED				(-1),
	LUAV_INCOMPLETE_TEST			(-2),
	LUAV_SKT_ERR_UNKNOWN_HOST		(-3),
	LUAV_SKT_ERR_TIMEOUT			(-4),
	LUAV_SKT_ERR_CONNECT			(-5),
	LUAV_SKT_ERR_GENERAL			(-6);  
    

	public static TLatencyUnavailability FromIntToEnum(int _val)  throws WfException
	{
		for (TLatencyUnavailability c: TLatencyUnavailability.values())
		{
			if (c.mId == _val)
			{
				return c;
			}
		}
		throw WfLog.LogThrowable("TLatencyUnavailability", new WfException("Illegal TLatencyUnavailability: " + _val));		
	}

	public int FromEnumToInt()			{	return mId;	}
	
	private int mId;
	TLatencyUnavailability(int _id)
	{
		mId = _id;
	}
}
