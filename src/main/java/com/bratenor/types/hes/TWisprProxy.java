package com.bratenor.types.hes;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

public enum TWisprProxy
{
	/**
	 * The ids start at -1, so they never equal ordinal() and must only be converted through these
	 * methods.
	 */
	WSP_DEFAULT(-1), // default proxy, as the platform implements it
    WSP_NO_PROXY(0), // platform proxy must be ignored. Direct connection to the NSP's ACS.
    WSP_PROXY_EXISTS(1), // proxy is known to be configured to exist

	;

	private int		mId;

	/**
	 * An id not in -1..1 is logged and thrown as WfException.
	 */
	public static TWisprProxy FromIntToEnum( int i ) throws WfException
	{
		for (TWisprProxy c : TWisprProxy.values()) 
		{
			if (c.mId == i) 
			{
				return c;
			}
		}
		throw WfLog.LogThrowable("TWisprProxy",
				new WfException("Illegal TWisprProxy: " + i));
	}

	public int	FromEnumToInt()
	{
		return mId;
	}

	private TWisprProxy( int id )
	{
		mId = id;
	}

};
