/*
 * Two service types with codes 0 and 1, converted both ways; FromIntToEnum throws WfException for
 * any other int, such as 2.
 */
package com.bratenor.types.hes;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

public enum TServiceType
{
	SRT_NONE( 0 ), SRT_CAPTIVE( 1 );

	public static TServiceType FromIntToEnum(int _val)  throws WfException
	{
		for (TServiceType c: TServiceType.values())
		{
			if (c.mId == _val)
			{
				return c;
			}
		}
		throw WfLog.LogThrowable("TServiceType", new WfException("Illegal TServiceType: " + _val));
		
	}

	public int FromEnumToInt()			{	return mId;	}
	
	private int mId;
	TServiceType(int _id)
	{
		mId = _id;
	}
}
