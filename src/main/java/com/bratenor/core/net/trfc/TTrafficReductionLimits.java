package com.bratenor.core.net.trfc;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

/**
 *
 * constants associated with workflow limits
 *
 */
public enum TTrafficReductionLimits {

	/**
	 * Server Talker on cellular connection - the max number of server talker conversations allowed within a period of time (a day)
	 */
	TRL_PACKET_LIMIT_CELL(0),
	
	/**
	 * Data Consumer - the max number of downloaded cache files allowed within a period of time (a day)
	 */
	TRL_CACHE_FILE_LIMIT_CELL(1),
	
	/**
	 * Sending report file on cellular connection  - the max number of report files allowed to be sent within a period of time (a day)
	 */
	TRL_BEHAVIOR_LIMIT_CELL(2),
	
	/**
	 * Server Talker on Wi-Fi Connection - the max number of server talker conversations allowed within a period of time (a day)
	 */
	TRL_PACKET_LIMIT_WIFI(3),
	
	/**
	 * Data Consumer - the max number of downloaded cache files allowed within a period of time (a day)
	 */
	TRL_CACHE_FILE_LIMIT_WIFI(4),
	
	/**
	 * Count of real limits, not a limit itself; FromIntToEnum refuses it even though its id is 5.
	 */
	TRL_NUMBER_OF_VALUES(5),
	;
	
	/**
	 * Maps a stored id back to its constant, e.g. 3 gives TRL_PACKET_LIMIT_WIFI; an unknown id or
	 * 5 throws a logged WfException.
	 */
	public static TTrafficReductionLimits FromIntToEnum(int x) throws WfException
	{
		for (TTrafficReductionLimits c : values())
			if (c.mId == x && c != TRL_NUMBER_OF_VALUES)
				return c;

		throw WfLog.LogThrowable("TTrafficReductionLimits", new WfException(
				"Illegal TTrafficReductionLimits: " + x));

	}

	/**
	 * Returns the fixed id, which is stable across reordering of the constants, unlike ordinal().
	 */
	public int FromEnumToInt()
	{
		return mId;
	}

	private int mId;

	private TTrafficReductionLimits(int aId)
	{
		mId = aId;
	}
}
