/*
 * Converts operator types in both directions between enum constants, integer ids 0 to 7 and web
 * strings. Both lookups walk values() one by one and return the first match. A miss becomes a
 * WfException, which is passed through WfLog.LogThrowable and thrown. OPN_NONE, with id 0, is an
 * ordinary constant and is not used as a fallback for unknown input.
 */
package com.bratenor.types.opn;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

public enum TOpnOperatorType
{
	OPN_NONE					  (0, "NO"),
	OPN_OPERATOR				  (1, "Own"),
	OPN_PARTNER					  (2, "Other roaming partner"),
	OPN_COMPETITOR				  (3, "Competitor"),
	OPN_CORPORATE				  (4, "Corporate"),
	OPN_NATIONAL_ROAMING		  (5, "National roaming Partner"),
	OPN_INTERNATIONAL_ROAMING	  (6, "International roaming Partner"),
	OPN_CONGESTED_____USED_ONLY_FOR_SUMMER_2012_DEMO  (7, "Congested"),
	;

	static public TOpnOperatorType FromIntToEnum(int _intValue) throws WfException
	{
		for (TOpnOperatorType val : TOpnOperatorType.values())
		{
			if (val.mId == _intValue)
			{
				return val;
			}
		}

		throw WfLog.LogThrowable("TOpnOperatorType", new WfException("Illegal TOpnOperatorType: " + _intValue));
	}

	public int FromEnumToInt()
	{
		return mId;
	}

	public String FromEnumToWebString()
	{
		return mWebString;
	}

	/**
	 * Matching ignores case, so "competitor" yields OPN_COMPETITOR. Web strings must stay distinct
	 * ignoring case, or the earlier constant always wins.
	 */
	static public TOpnOperatorType FromWebStringToEnum(String _webString) throws WfException
	{
		for (TOpnOperatorType val : TOpnOperatorType.values())
		{
			if (val.mWebString.equalsIgnoreCase(_webString))
			{
				return val;
			}
		}

		throw WfLog.LogThrowable("TOpnOperatorType", new WfException("Illegal TOpnOperatorType: " + _webString));
	}

	private TOpnOperatorType(int id, String webString)
	{
		mId = id;
		mWebString = webString;
	}

	private int		mId;
	private String	mWebString;
}
