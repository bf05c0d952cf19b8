package com.bratenor.find.online;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

/*
 * Types of possible result of search operation
 */
public enum TSearchResults
{
	// no results
	SER_EMPTY_RESULTS(1), 
	
	// input was not legal (for search function - for count function never happen)
	SER_ILLEGAL_SEARCH (2),  
	
	// server timeout
	SER_SERVER_TIMEOUT (3),
	
	// either cloud server does not support find-wifi, or device has no "cloud"->"find-places" feature enabled
	SER_FEATURE_DISABLED (4),
	
	// success
	SER_SUCCESS (5);
			
	/**
	 * Ids run 1 to 5 with no gaps; 0 and anything above 5 are rejected by FromIntToEnum.
	 */
	private int mId;
	
	// max = 5
	
	/*
	 * Converts int to enum
	 */
	public static TSearchResults FromIntToEnum(int id) throws WfException
	{
		// A new value must get an unused id, or the first match in declaration order wins.
		for (TSearchResults c : TSearchResults.values())
		{
			if (c.mId == id)
				return c;
		}		
		
		// Unknown ids are logged and thrown, never mapped to a default.
		throw WfLog.LogThrowable("TSearchResults", new WfException("Illegal TSearchResults: " + id));
	}

	/*
	 * Converts enum to int
	 */
	public int FromEnumToInt()
	{
		return mId;
	}

	// Private
	private TSearchResults (int id) 
	{
		mId = id;
	}
}
