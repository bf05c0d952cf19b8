/*
 * Gives each OS kind a fixed integer code from 0 to 4 and converts both ways. FromIntToEnum logs
 * and throws WfException for any other code.
 */
package com.bratenor.types.uxt;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

/**
 * OS
 */
public enum TUxtOs
{
	AMT_UNKNOWN(0), AMT_ANDROID(1), AMT_IOS(2), AMT_WINDOWS(3), AMT_WINDOWS_MOBILE(
			4);

	private TUxtOs(int id)
	{
		mId = id;
	}
	public static TUxtOs FromIntToEnum(int id) throws WfException
	{
		for (TUxtOs v : values())
		{
			if (v.mId == id)
				return v;
		}
		throw WfLog.LogThrowable("TUxtOs", new WfException("Illegal TUxtOs: " + id));
	}

	public int FromEnumToInt()
	{
		return mId;
	}
	private int mId;
}
