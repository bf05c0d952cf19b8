/*
 * Maps the two automatic sign-in protocols between their enum constants, fixed integer ids and web
 * strings. Each lookup scans values() in declaration order and returns the first match. Input that
 * matches nothing ends in a WfException, which goes through WfLog.LogThrowable and is then thrown.
 */
package com.bratenor.types.opn;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

public enum TAutoSignInProtocol
{
	SIP_WISPR( 1, "WISPr"),
	SIP_NNU( 2, "NNU"),
	;

	/**
	 * Example: 2 returns SIP_NNU, while 0 or 3 throw.
	 */
	static public TAutoSignInProtocol FromIntToEnum(int _intValue) throws WfException
	{
		for (TAutoSignInProtocol val : TAutoSignInProtocol.values())
		{
			if (val.mId == _intValue)
			{
				return val;
			}
		}

		throw WfLog.LogThrowable("TAutoSignInProtocol", new WfException("Illegal TAutoSignInProtocol: " + _intValue));
	}

	public int FromEnumToInt()
	{
		return mId;
	}

	public String FromEnumToWebString()
	{
		return mWebString;
	}

	static public TAutoSignInProtocol FromWebStringToEnum(String _webString) throws WfException
	{
		for (TAutoSignInProtocol val : TAutoSignInProtocol.values())
		{
			// Case is ignored, so "wispr" gives SIP_WISPR, and a null argument matches nothing and
			// throws.
			if (val.mWebString.equalsIgnoreCase(_webString))
			{
				return val;
			}
		}

		throw WfLog.LogThrowable("TAutoSignInProtocol", new WfException("Illegal TAutoSignInProtocol: " + _webString));
	}

	private TAutoSignInProtocol(int id, String webString)
	{
		mId = id;
		mWebString = webString;
	}

	private int		mId;
	private String	mWebString;
}
