package com.bratenor.notif;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

/*<WfDocString,1>***********************************************
Description:
	Defines list of notification types that can be shown to the user.
(< WfDocString, end ********************************************/
public enum TNotifType
{
	/**
	 * Ids are what FromIntToEnum matches on, so each constant must keep a distinct id; duplicates
	 * would make the first declared constant win.
	 */
	NTP_CLEARABLE(1), 
	NTP_NON_CLEARABLE(2);
	
	private int mId;
	
	private TNotifType(int id)
	{
		mId = id;
	}
	
	public int FromEnumToInt()
	{
		return mId;
	}
	
	/*<WfDocString, FromIntToEnum ***********************
	Description:
		Returns the type with the given id; throws a logged WfException
		when no type matches.
	*****************************************************/
	public static TNotifType FromIntToEnum(int id) throws WfException
	{
		// Linear scan over the two constants; an id with no match falls through to the logged
		// throw below.
		for (TNotifType type : values()) 
		{
			if (type.FromEnumToInt() == id)
			{
				return type;
			}
		}
		
		String errStr = "Illegal TNotifType: " + id;
		Throwable err = new WfException(errStr);
		// The cast assumes LogThrowable hands back the same WfException it was given.
		WfException exc = (WfException)WfLog.LogThrowable("TNotifType", err);
		throw exc;
	}
	
}
