/*
 * Assigns each device event a fixed code from 1 to 4 and converts between code and constant.
 */
package com.bratenor.uxt;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

public enum TUxtEventId
{
	/** Profile removed by external app */
	UEV_PROFILE_REMOVED_BY_EXTERNAL(1),
	/** Application installed */
	APPLICATION_INSTALL(2),
	/** Application uninstalled */
	APPLICATION_UNINSTALL(3),
	APPLICATION_UPGRADE(4);

	private TUxtEventId(int id)
	{
		mId = id;
	}
	/**
	 * Code 0 matches no constant, so it is logged and thrown like any other unknown code.
	 */
	public static TUxtEventId FromIntToEnum(int id) throws WfException
	{
		for (TUxtEventId v : values())
		{
			if (v.mId == id)
				return v;
		}
		throw WfLog.LogThrowable("TUxtEventId", new WfException("Illegal TUxtEventId: " + id));
	}

	public int FromEnumToInt()
	{
		return mId;
	}
	private int mId;
}
