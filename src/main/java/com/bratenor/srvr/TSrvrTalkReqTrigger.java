/*
 * Triggers that cause a request to the server talker, each with a fixed id from 0 to 14 and
 * converted both ways as TSetupFlag is.
 */
package com.bratenor.srvr;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

/**
 * SrvrTalkReqTrigger types of actions that cause sending request to server talker
 *
 */
public enum TSrvrTalkReqTrigger
{
	HESSIAN_RESPONSE(0),
	TIMER(1),
	FAILURE_HANDLER(2),
	BEHAVIOR_LIMIT(3),
	CONNECTION_CHANGE(4),
	INFO_INITILIZED(5),
	COMMCACHE_CHANGE(6),
	SCAN(7),
	INTERNET_TEST_RESULT(8),
	PREFERENCE(9),
	FIRST_LOCATION_FORCE(10),
	PLATFORM_DECISION(11),
	FORCE_TALK(12),
	SCREEN_STATE(13),
	NEW_LOCATION(14);
	
	private int mId;
	
	public static TSrvrTalkReqTrigger FromIntToEnum (int value) throws WfException
	{
		for (TSrvrTalkReqTrigger c: TSrvrTalkReqTrigger.values())
			if (c.mId == value) 
			{
				return c;
			}
			// The loop body is only the if statement, so this throw runs only after no constant
			// has matched; for example, 15 throws here.
			throw WfLog.LogThrowable ("TSrvrTalkReqTrigger", new WfException ("Illegal TSrvrTalkReqTrigger: " + value));
			
	}
	
	public int FromEnumToInt ()
	{
		return this.mId;
	}
	
	TSrvrTalkReqTrigger (int id)
	{
        mId = id;
	}
}
