/*
 * Lists connection search states, each bound to a fixed integer id, so a state can be stored as an
 * int and turned back into the enum.
 */
package com.bratenor.behave;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

public enum TWeFiState
{
	EIdle					(0),

	ELookingForConnection	(1),
	EInternetFoundOnWiFi	(2),
	EInternetFoundOnCell	(3),
	EInternetFoundOnWimax	(4);

	//******
	private int mId;

	/**
	 * Scans every value for a matching id; an id with no match is logged through WfLog and then
	 * thrown as a WfException.
	 */
	public static TWeFiState FromIntToEnum(int id) throws WfException
	{
		for (TWeFiState c : TWeFiState.values())
		{
			if (c.mId == id)
			{
				return c;
			}
		}
		throw WfLog.LogThrowable(
				"TWeFiState", 
				new WfException("Illegal TWeFiState: " + id));
	}

	public int FromEnumToInt()
	{
		return mId;
	}
	
	//******
	private TWeFiState (int id)
	{
		mId = id;
    }
}
