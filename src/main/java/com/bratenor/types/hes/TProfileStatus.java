/*
 * Maps each profile-status constant to a code from 0 to 4 and back; FromIntToEnum searches
 * values() in declaration order and returns the first constant with an equal code.
 */
package com.bratenor.types.hes;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

public enum TProfileStatus
{
	PFS_UNKNOWN(0),
	PFS_NO_PROFILE(1),
	PFS_HAS_PROFILE_UNKNOWN_IF_CREATED_BY_WEFI_OR_NOT(2),
	PFS_HAS_PROFILE_NOT_CREATED_BY_WEFI(3),
	PFS_HAS_PROFILE_CREATED_BY_WEFI(4);
	

	public static TProfileStatus FromIntToEnum(int _val)  throws WfException
	{
		for (TProfileStatus c: TProfileStatus.values())
		{
			if (c.mId == _val)
			{
				return c;
			}
		}
		// Any code outside 0–4 throws here.
		throw WfLog.LogThrowable("TProfileStatus", new WfException("Illegal TProfileStatus: " + _val));
		
	}

	public int FromEnumToInt()			{	return mId;	}
	
	private int mId;
	TProfileStatus(int _id)
	{
		mId = _id;
	}
}
