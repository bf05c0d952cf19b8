/*
 * Gives each connection-state constant an integer code and converts between them; FromEnumToInt
 * returns the stored code and FromIntToEnum reverses it by linear search.
 */
package com.bratenor.types.hes;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

public enum TIsConnected
{
	ICN_UNKNOWN(0), ICN_NOT_CONNECTED(1), ICN_CONNECTED(2);

	public static TIsConnected FromIntToEnum(int _val)  throws WfException
	{
		for (TIsConnected c: TIsConnected.values())
		{
			if (c.mId == _val)
			{
				return c;
			}
		}
		// Codes outside 0–2 end here, so callers must handle WfException.
		throw WfLog.LogThrowable("TIsConnected", new WfException("Illegal TIsConnected: " + _val));
	}

	public int FromEnumToInt()			{	return mId;	}
	
	private int mId;
	TIsConnected(int _id)
	{
		mId = _id;
	}
}
