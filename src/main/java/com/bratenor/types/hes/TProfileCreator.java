/*
 * Pairs each profile-creator constant with an integer code and converts both ways, with
 * FromIntToEnum throwing WfException for codes that no constant holds.
 */
package com.bratenor.types.hes;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

public enum TProfileCreator
{
	PFC_UNKNOWN							(0),
	/**
	 * Codes jump from 0 to 11–14 and then to 100, so values such as 1 or 15 are rejected.
	 */
	PFC_WEFI_AUTOMATIC_PUBLIC			(11),
	PFC_WEFI_AUTOMATIC_OPN				(12),
	PFC_WEFI_AUTOMATIC_OTHER			(13),
	PFC_PROFILE_EXISTED_BEFORE_WEFI		(14),
	PFC_FOREIGN							(100);
	

	public static TProfileCreator FromIntToEnum(int _val)  throws WfException
	{
		for (TProfileCreator c: TProfileCreator.values())
		{
			if (c.mId == _val)
			{
				return c;
			}
		}
		throw WfLog.LogThrowable("TProfileCreator", new WfException("Illegal TProfileCreator: " + _val));
		
	}

	public int FromEnumToInt()			{	return mId;	}
	
	private int mId;
	TProfileCreator(int _id)
	{
		mId = _id;
	}
}
