/*
 * Numbers the stages of server talk from 1 to 8 and converts between stage and code; FromIntToEnum
 * returns the constant whose code equals the input and throws WfException for anything else.
 */
package com.bratenor.types.hes;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

/* The stage in which Server Talk is currently is in */
public enum TServerTalkStatus
{
			STS_NOT_STARTED_YET(                   1 ),
			STS_STARTED_NO_RESPONSE_YET(           2 ),
			STS_ACCESS_RECEIVED(                   3 ),
			STS_REGISTRATION_RECEIVED(             4 ),
			STS_CONNECT_RECEIVED(                  5 ),
			STS_BEHAVIOR_RECEIVED(                 6 ),
			STS_TOPLOGY_RECEIVED(                  7 ),
			/**
			 * STS_UNKNOWN holds the highest code, 8, so 0 is not an accepted unknown value and
			 * throws.
			 */
			STS_UNKNOWN(8 );
	public static TServerTalkStatus FromIntToEnum(int _val)  throws WfException
	{
		for (TServerTalkStatus c: TServerTalkStatus.values())
		{ if (c.mId == _val)
				return c;
		}
		throw WfLog.LogThrowable("TServerTalkStatus", new WfException("Illegal TServerTalkStatus: " + _val));
		
	}

	public int FromEnumToInt()			{	return mId;	}
	
	private int mId;
	
	TServerTalkStatus(int _id)
	{
		mId = _id;
	}
}
