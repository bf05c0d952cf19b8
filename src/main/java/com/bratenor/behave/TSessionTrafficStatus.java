package com.bratenor.behave;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

//! What status code to send with the session traffic report
public enum TSessionTrafficStatus {
    //! Traffic is measured & valid
    STS_OK(0),
    //! Traffic is measured & valid but session had 0 bytes 
    STS_NO_TRAFFIC(2),
    //! Traffic received was 0 for non-0 session
    STS_TRAFFIC_ZERO(3),
    //! Traffic received was < 0 for non-0 session
    STS_TRAFFIC_NEGATIVE(4);


    /**
     * Codes are not contiguous, since 1 is unused. Converting through the ordinal would give wrong
     * values.
     */
    private int mId;
    
    /**
     * Only 0, 2, 3 and 4 are accepted; any other value throws.
     */
    public static TSessionTrafficStatus FromIntToEnum(int value) throws WfException
    {
	for (TSessionTrafficStatus c : TSessionTrafficStatus.values()) 
        {
	    if (c.mId == value) 
	    {
		return c;
	    }
	}
        throw WfLog.LogThrowable("TSessionTrafficStatus", new WfException("Illegal TSessionTrafficStatus: "+value));
    }
    
    public int FromEnumToInt()
    {
	return mId;
    }
    
    TSessionTrafficStatus(int id)
    {
	this.mId = id;
    }

}
