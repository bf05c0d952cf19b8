package com.bratenor.core.type;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

public enum TWiFiAvailability
{
	/**
	 * The ids are fixed codes with gaps, such as no 40, so FromIntToEnum rejects any unlisted
	 * number.
	 */
	WFA_NONE(00),   // not approved without credentials
	WFA_OPEN(10),   // open, no credentials
	WFA_CAPTIVE(20), // This AP is probably not open
	WFA_OPN_AVAILABLE(30),// Implicit opn is supported
	WFA_OPN_ACCEPT_TERMS_REQUIRED(50),
	WFA_OPN_WRONG_CREDENTIALS(60),        // credentials requires change by user
	WFA_SPOC(70),        // has SPOC and user has no SPOC account       
	WFA_APPROVED(80);      // most likely approved free
	
	private int mId;
	
	/**
	 * Linear search over values(); an unknown id is logged and thrown as WfException rather than
	 * returning null.
	 */
	public static TWiFiAvailability FromIntToEnum(int id) throws WfException  
    {
       for(TWiFiAvailability slv : values())
         if(slv.mId == id) 
            return slv;

       throw WfLog.LogThrowable("TWiFiAvailability", 
          new WfException("Illegal TWiFiAvailability: " + id));
    }

    public int FromEnumToInt()
    {
       return mId;
    }
	
    // Private constructor
    TWiFiAvailability(int id)  
    {
       mId = id;
    }
}
