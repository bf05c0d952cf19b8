package com.bratenor.types.uxt;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

/**
 * Connection technology with explicit ids starting at 1, so 0 has no constant and is rejected by
 * FromIntToEnum.
 */
public enum TUxtConnType
{
	/** Wifi connection */
	UCT_WIFI(1),
	/** GSM / UMTS / LTE  connection */
	UCT_3GPP(2),
	/** CDMA / EvDO connection */
	UCT_3GPP2(3),
	/** WiMAX connection */
	UCT_WIMAX(4), 
	/** No connection */
	UCT_NO_CONNECTION(5),
	/** Connected, but unknown tech */
	UCT_UNKNOWN_CELL(6);

	private TUxtConnType(int id)
	{
		mId = id;
	}
	/**
	 * Looks up the constant whose id equals the argument; unknown ids such as 0 or 7 are logged
	 * and thrown as WfException.
	 */
	public static TUxtConnType FromIntToEnum(int id) throws WfException
	{
		for (TUxtConnType v : values())
		{
			if (v.mId == id)
				return v;
		}
		throw WfLog.LogThrowable("TUxtConnType", new WfException("Illegal TUxtConnType: " + id));
	}

	public int FromEnumToInt()
	{
		return mId;
	}
	private int mId;
}
