package com.bratenor.types.hes;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

public enum TWimaxState
{
	WMS_NONE(0), //WiMAX state is undefined/unknown
	WMS_WIMAX_DISABLED(1), //WiMAX device is off
	WMS_WIMAX_ENABLED(2), //WiMAX device is on
	WMS_WIMAX_NOT_SUPPORTED(3), //WiMAX device is not supported
	;
	
	/**
	 * Explicit numeric id, kept apart from the ordinal so the mapping survives reordering.
	 */
	private int		mId;

	/**
	 * An id outside 0..3 is logged and thrown as WfException. It is not turned into WMS_NONE.
	 */
	public static TWimaxState FromIntToEnum( int i ) throws WfException
	{
		for (TWimaxState c : TWimaxState.values()) 
		{
			if (c.mId == i) 
			{
				return c;
			}
		}
		throw WfLog.LogThrowable("TWimaxState",
				new WfException("Illegal TWimaxState: " + i));
	}

	public int	FromEnumToInt()
	{
		return mId;
	}

	private TWimaxState( int id )
	{
		mId = id;
	}

};
