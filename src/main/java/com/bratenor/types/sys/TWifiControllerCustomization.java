/*
 * Integer-coded WiFi controller customization, 0 for none and 1 for AIS. It uses the same ids as
 * TAccessPointSorterCustomization but is a separate type, so values never convert between the two
 * implicitly.
 */
package com.bratenor.types.sys;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

public enum TWifiControllerCustomization
{
	WCC_NONE (0),
	WCC_AIS  (1),
	;

	static public TWifiControllerCustomization FromIntToEnum(int _intValue) throws WfException
	{		
		for (TWifiControllerCustomization val : TWifiControllerCustomization.values())
		{
			if (val.mId == _intValue)
			{
				return val;
			}
		}

		throw WfLog.LogThrowable("TWifiControllerCustomization", new WfException("Illegal TWifiControllerCustomization: " + _intValue));
	}

	public int FromEnumToInt()
	{
		return mId;
	}

	private TWifiControllerCustomization(int id)
	{
		mId = id;
	}

	private int mId;
}
