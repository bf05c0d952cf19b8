/*
 * Maps each traffic-limit constant to a code from 1 to 6 and back; codes 1–3 carry CELL names and
 * 4–6 carry WIFI names.
 */
package com.bratenor.types.hes;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

public enum TTrafficLimit
{
		TTL_BW_CELL			(1),
		TTL_PACKET_CELL		(2),
		TTL_CACHE_DNLD_CELL	(3),
		TTL_BW_WIFI			(4),     
		TTL_PACKET_WIFI		(5),
		TTL_CACHE_DNLD_WIFI (6);

	public static TTrafficLimit FromIntToEnum(int _val)  throws WfException
	{
		for (TTrafficLimit c : TTrafficLimit.values())
		{
			if (c.mId == _val)
			{
				return c;
			}
		}
		// Zero, or 7 and above, throw here.
		throw WfLog.LogThrowable("TTrafficLimit", new WfException("Illegal TTrafficLimit: " + _val));		
	}

	public int FromEnumToInt()			{	return mId;	}
	
	private int mId;
	TTrafficLimit(int _id)
	{
		mId = _id;
	}
}
