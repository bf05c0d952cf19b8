/*
 * Assigns each map-type constant a fixed integer code and converts between code and constant,
 * throwing WfException when FromIntToEnum finds no constant with the given code.
 */
package com.bratenor.types.hes;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

/*this is chosen map type . */ 
public enum TMapType
{
	MPT_NOT_MAPPED							( 0 ),
	MPT_GPS_BACKBONE						( 1 ),
	MPT_MML									( 2 ),
	MPT_PARTNER								( 3 ),
	/**
	 * Codes 4 and 10 are skipped, so FromIntToEnum(4) or FromIntToEnum(10) throws rather than
	 * returning a neighbour.
	 */
	MPT_AUTO_MAP							( 5 ),
	MPT_AUTO_MAP_BY_LBS_CLASSIFICATION		( 6 ),
	MPT_LBS_CLASSIFICATION					( 7 ),
	MPT_USE_RSPECIFIED_ADDRESS				( 8 ),
	MPT_CELL_LOCATION						( 9 ),
	MPT_GPS_LOCATION                        ( 11 ),
	MPT_NETWORK_LOCATION                    ( 12 );

	
	
	public static TMapType FromIntToEnum(int _val) throws WfException
	{
		for (TMapType c: TMapType.values())
		{
			if (c.mId == _val)
			{
				return c;
			}
		}    	
		throw WfLog.LogThrowable("TMapType", new WfException("Illegal TMapType: " + _val));		
	}

	public int FromEnumToInt()			{	return mId;	}
	
	private int mId;
	TMapType(int _id)
	{
		mId = _id;
	}
}
