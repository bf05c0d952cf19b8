/*
 * Cellular network types, each with a fixed id from 0 to 4 for integer conversion.
 */
package com.bratenor.types.sys;

import com.bratenor.xcpt.WfException;

public enum TCellNetworkType
{
	CNT_UNKNOWN(0),
	CNT_HOME_NETWORK(1),
	CNT_ROAMING_UNKNOWN_TYPE(2),
	CNT_ROAMING_NATIONAL(3),
	CNT_ROAMING_INTERNATIONAL(4),
	;

	static public TCellNetworkType FromIntToEnum(int _intValue) throws WfException
	{		
		for (TCellNetworkType val : TCellNetworkType.values())
		{
			if (val.mId == _intValue)
			{
				return val;
			}
		}

		// Unlike its sibling enums, this one throws the exception directly, without
		// WfLog.LogThrowable.
		throw new WfException("Illegal TCellNetworkType: " + _intValue);
	}

	public int FromEnumToInt()
	{
		return mId;
	}

	private TCellNetworkType(int id)
	{
		mId = id;
	}

	private int mId;
}
