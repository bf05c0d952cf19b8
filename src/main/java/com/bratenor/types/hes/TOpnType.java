/*
 * Maps each constant to a code from 0 to 4 and back; FromIntToEnum scans values() for an equal
 * code.
 */
package com.bratenor.types.hes;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

public enum TOpnType
{
	OPT_NOT_OPN( 0 ),
	OPT_OPEN( 1 ),
	OPT_ACCEPT_TERMS( 2 ),
	OPT_WISPR( 3 ),
	OPT_ENCRYPTED( 4 );
	
	public static TOpnType FromIntToEnum(int _val)  throws WfException
	{
		for (TOpnType c: TOpnType.values())
		{
			if (c.mId == _val)
			{
				return c;
			}
		}
		// For 5 or more, or any negative code, the lookup fails here.
		throw WfLog.LogThrowable("TOpnType", new WfException("Illegal TOpnType: " + _val));
		
	}

	public int FromEnumToInt()			{	return mId;	}

	private int mId;
	TOpnType(int _id)
	{
		mId = _id;
	}
}
