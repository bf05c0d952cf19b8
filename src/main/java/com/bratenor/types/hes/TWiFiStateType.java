package com.bratenor.types.hes;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

/**
 * Possible states of WiFi network device
 *
 */
public enum TWiFiStateType
{
    WST_UNKNOWN(0),
	WST_WIFI_OFF(1),	    // WiFi device is off	
	WST_WIFI_ON(2),	        // WiFi device is on	
	;
    
    /**
     * Fixed numeric id of each constant. It is not the ordinal, so reordering constants keeps the
     * external values.
     */
    private int		mId;

	/**
	 * Linear search over values(). An id with no matching constant is logged and thrown as
	 * WfException; it is never mapped to WST_UNKNOWN.
	 */
	public static TWiFiStateType FromIntToEnum( int i ) throws WfException
	{
		for (TWiFiStateType c : TWiFiStateType.values()) 
		{
			if (c.mId == i) 
			{
				return c;
			}
		}
		throw WfLog.LogThrowable("TWiFiStateType",
				new WfException("Illegal TWiFiStateType: " + i));
	}

	public int	FromEnumToInt()
	{
		return mId;
	}

	private TWiFiStateType( int id )
	{
		mId = id;
	}
	
};
