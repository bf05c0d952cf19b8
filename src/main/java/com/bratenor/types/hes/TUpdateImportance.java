/*
 * Pairs each update-importance constant with a code from 0 to 4 and converts both ways;
 * FromIntToEnum searches values() for an equal code and throws WfException otherwise.
 */
package com.bratenor.types.hes;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

public enum TUpdateImportance
{
	/**
	 * Code 0 belongs to UPI_NO_UPDATE, so 0 is a valid input here.
	 */
	UPI_NO_UPDATE( 0 ),
	UPI_NON_CRITICAL( 1 ),
	UPI_CRITICAL( 2 ),
	UPI_SILENT( 3 ),
	UPI_MARKET( 4 );

	public static TUpdateImportance FromIntToEnum(int _val)  throws WfException
	{
		for (TUpdateImportance c: TUpdateImportance.values())
		{
                        if (c.mId == _val)
			{
                            return c;
			}
		}
		throw WfLog.LogThrowable("TUpdateImportance", new WfException("Illegal TUpdateImportance: " + _val));
		
	}

	public int FromEnumToInt()			{	return mId;	}
	
	private int mId;
	TUpdateImportance(int _id)
	{
		mId = _id;
	}

}
