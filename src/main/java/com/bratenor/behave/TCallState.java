package com.bratenor.behave;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

/**
 * The numeric ids are what gets stored and sent, so ordinals must not be used. Value 4 is unused.
 */
public enum TCallState 
{
    //! Might be an incoming call
    CST_INCOMING_CALL(0),
    //! Might be an outgoing call
    CST_OUTGOING_CALL(1),
    //! Call ended
    CST_ENDED_CALL(2),
    //! Call ended without connection
    CST_UNANSWERED_CALL(3),
    //! Call detection in IDLE mode - not in call
    CST_IDLE(5);
    
    private int mId;
    
    /**
     * A linear search over all values; an unknown id throws rather than returning null.
     */
    public static TCallState FromIntToEnum(int value) throws WfException
    {
	for (TCallState c : TCallState.values()) 
	{
	    if (c.mId == value) 
	    {
		return c;
	    }
	}
        throw WfLog.LogThrowable("TCallState", new WfException("Illegal TCallState: "+value));
    }
    
    public int FromEnumToInt()
    {
	return mId;
    }

    TCallState(int id) 
    {
	this.mId = id;
    }
}
