/*
 * Pairs each internet-state constant with an integer code from 0 to 3; FromIntToEnum walks
 * values() in declaration order and returns the constant whose code equals the input.
 */
package com.bratenor.types.hes;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

public enum TInetState
{
	INS_UNKNOWN(0), INS_INET_AVAILABLE(1), INS_INET_UNAVAILABLE_NO_CAPTIVE(2), INS_INET_UNAVAILABLE_CAPTIVE(3);

	public static TInetState FromIntToEnum(int _val)  throws WfException
	{
		for (TInetState c: TInetState.values())
		{
			if (c.mId == _val)
			{
				return c;
			}
		}
		// Any code outside 0–3, such as -1, ends here.
		throw WfLog.LogThrowable("TInetState", new WfException("Illegal TInetState: " + _val));
		
	}

	public int FromEnumToInt()			{	return mId;	}
	
	private int mId;
	TInetState(int _id)
	{
		mId = _id;
	}
	
}
