/*
 * Integer-coded customization switch for access point sorting, with WCC_NONE as 0 and WCC_AIS as
 * 1. FromIntToEnum scans values() and throws a WfException, passed through WfLog.LogThrowable, for
 * any other id such as 2.
 */
package com.bratenor.types.sys;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

public enum TAccessPointSorterCustomization
{
	WCC_NONE (0),	// standard functionality, as ordinary
	WCC_AIS  (1),	// customized for AIS
	;

	static public TAccessPointSorterCustomization FromIntToEnum(int _intValue) throws WfException
	{		
		for (TAccessPointSorterCustomization val : TAccessPointSorterCustomization.values())
		{
			if (val.mId == _intValue)
			{
				return val;
			}
		}

		throw WfLog.LogThrowable("TAccessPointSorterCustomization", new WfException("Illegal TAccessPointSorterCustomization: " + _intValue));
	}

	public int FromEnumToInt()
	{
		return mId;
	}

	private TAccessPointSorterCustomization(int id)
	{
		mId = id;
	}

	private int mId;
}
