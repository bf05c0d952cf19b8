package com.bratenor.behave;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

/**
 * The ids are spaced 0, 100 and 200; they are what gets stored, so keep them fixed.
 */
public enum TMsrComplete
{
    //! Was one-shot
    MSC_SINGLE_RUN(0),
    //! Disconnected in middle, later restarted and finally closed
    MSC_RECOVERED_BUT_DISCONTINUED(100),
    //! Disconnected and recovered in middle, but full data since started
    MSC_RECOVERED(200);

    
    private int mId;

    /**
     * Only the three exact ids are accepted; anything else throws.
     */
    public static TMsrComplete FromIntToEnum(int value) throws WfException
    {
	for (TMsrComplete c : TMsrComplete.values()) 
	{
	    if (c.mId == value) 
	    {
		return c;
	    }
	}
        throw WfLog.LogThrowable("TMsrComplete", new WfException("Illegal TMsrComplete: "+value));
    }
    
    public int FromEnumToInt()
    {
	return mId;
    }
    
    TMsrComplete(int id)
    {
	this.mId = id;
    }


}
