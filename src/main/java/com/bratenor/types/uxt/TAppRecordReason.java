/*
 * Maps each reason a record starts or ends to a fixed integer code and back. An unknown code is
 * logged and thrown as WfException.
 */
package com.bratenor.types.uxt;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

/**
 * Why was the record started or ended
 */
public enum TAppRecordReason
{
	NOT_VALID(0),
	NEW_GEO_FILE(1),
	PIXEL_CHANGE(2),
	NETWORK_CHANGE(3),
	USER(4),
	SCREEN_ON_UNLOCKED(5),
	SCREEN_OFF(6),
	SCREEN_ON_LOCKED(7);


private TAppRecordReason(int id)
{
	mId = id;
}
/**
 * Scans values() one by one, so for example 6 returns SCREEN_OFF.
 */
public static TAppRecordReason FromIntToEnum(int id) throws WfException
{
	for (TAppRecordReason v : values())
	{
		if (v.mId == id)
			return v;
	}
	throw WfLog.LogThrowable("TAppRecordReason", new WfException("Illegal TAppRecordReason: " + id));
}

public int FromEnumToInt()
{
	return mId;
}

private int mId;
}
