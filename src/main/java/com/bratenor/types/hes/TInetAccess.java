/*
 * Maps each internet-access constant to a fixed integer code and back; FromIntToEnum scans
 * values() for a matching code and throws for any other int.
 */
package com.bratenor.types.hes;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

public enum TInetAccess
{
	INA_UNKNOWN(0), INA_NO_GW_LEGACY_DONT_USE(1), INA_NO_INTERNET(2), INA_INTERNET_VERIFIED(3);

	public static TInetAccess FromIntToEnum(int _val)  throws WfException
	{
		for (TInetAccess c: TInetAccess.values())
		{
			if (c.mId == _val)
			{
				return c;
			}
		}
		// An input such as 4 ends here, with the message "Illegal TInetAccess: 4".
		throw WfLog.LogThrowable("TInetAccess", new WfException("Illegal TInetAccess: " + _val));
		
	}

	public int FromEnumToInt()			{	return mId;	}
	
	private int mId;
	TInetAccess(int _id)
	{
		mId = _id;
	}
}
