package com.bratenor.find.online;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

/*
 * Types of http find-wifi server requests: either GetResults or GetCount
 */
public enum TOnlineRequestType
{
	/**
	 * The int ids are the wire values; FromIntToEnum depends on them being unique.
	 */
	OLR_FIND_WIFI_SEARCH(1),
	OLR_FIND_WIFI_COUNT(2);
			
	private int mId;
	
	/*
	 * Converts int to enum
	 */
	public static TOnlineRequestType FromIntToEnum(int id) throws WfException
	{
		// Linear scan over the two values; any id other than 1 or 2 falls through to the throw.
		for (TOnlineRequestType c : TOnlineRequestType.values())
		{
			if (c.mId == id)
				return c;
		}		
		
		// The exception is logged before being thrown, so callers need not log it again.
		throw WfLog.LogThrowable("TOnlineRequestType", new WfException("Illegal TOnlineRequestType: " + id));
	}

	/*
	 * Converts enum to int
	 */
	public int FromEnumToInt()
	{
		return mId;
	}

	// Private
	private TOnlineRequestType(int id) 
	{
		mId = id;
	}
}
