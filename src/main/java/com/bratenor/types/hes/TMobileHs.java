/*
 * Holds three states with codes 0 to 2 and converts between state and code; FromIntToEnum returns
 * the constant with an equal code or throws WfException.
 */
package com.bratenor.types.hes;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

public enum TMobileHs 
{
	MH_UNKNOWN(0), MH_DEACTIVATED(1), MH_ACTIVATED(2);

	public static TMobileHs FromIntToEnum(int _val)  throws WfException
	{
		for (TMobileHs c: TMobileHs.values())
		{
			if (c.mId == _val)
			{
				return c;
			}
		}
		throw WfLog.LogThrowable("TMobileHs", new WfException("Illegal TMobileHs: " + _val));
		
	}

	public int FromEnumToInt()			{	return mId;	}
	
	private int mId;
	TMobileHs(int _id)
	{
		mId = _id;
	}
}
