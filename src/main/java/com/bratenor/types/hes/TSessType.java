/*
 * Gives each session-type constant an integer code and converts between them; FromIntToEnum finds
 * the constant by linear search over values() and throws WfException when none matches.
 */
package com.bratenor.types.hes;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

public enum TSessType
{
						TST_AUTOMATIC					(0),
						TST_MANUAL						(1),
						/**
						 * Code 2 and codes 12 to 19 are unused, so FromIntToEnum(2) throws rather
						 * than returning a neighbour; the last group resumes at 20.
						 */
						TST_NOT_DECIDED_BY_WEFI			(3),
						TST_MONITOR_MODE				(4),
						TST_NO_RUNNING					(5),
						TST_MONITOR_EXTERNAL_CONN_MGR	(6),	
						TST_MONITOR_MULTIPLER_WEFI_INSTANCES (7),
						TST_MONITOR_DECIDED_BY_USER		(8),
						TST_MONITOR_DECIDED_BY_SERVER	(9),
						TST_AUTOMATIC_DECIDED_BY_USER	(10),
						TST_AUTOMATIC_DECIDED_BY_SERVER (11),
						TST_IOS_APP_STATE_UNKNOWN		(20), 
						TST_IOS_APP_STATE_FG			(21), 
						TST_IOS_APP_STATE_BG			(22);
						
 
    public static TSessType FromIntToEnum(int _val)  throws WfException
	{
		for (TSessType c: TSessType.values())
		{
			if (c.mId == _val)
			{
				return c;
			}
		}
		throw WfLog.LogThrowable("TSessType", new WfException("Illegal TSessType: " + _val));
		
	}

	public int FromEnumToInt()			{	return mId;	}
	
	private int mId;
	TSessType(int _id)
	{
		mId = _id;
	}
}
