/*
 * Maps motion kinds to fixed integer ids and back. FromIntToEnum scans values() in order and
 * throws a logged WfException for an unlisted id, such as 8.
 */
package com.bratenor.behave;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

public enum TMotionType {
    MT_UNKNOWN(0),
    MT_STILL(1),
    MT_TILTING(2),
    MT_WALKING(3),
    MT_ON_FOOT(4),
    MT_RUNNING(5),
    MT_ON_BICYCLE(6),
    MT_IN_VEHICLE(7);
    
    /**
     * Fixed id, returned by FromEnumToInt.
     */
    private int mId;

    public static TMotionType FromIntToEnum(int value) throws WfException
    {
	for (TMotionType c : TMotionType.values()) 
	{
	    if (c.mId == value) 
	    {
		return c;
	    }
	}
        throw WfLog.LogThrowable("TMotionType", new WfException("Illegal TMotionType: "+value));
    }
    
    public int FromEnumToInt()
    {
	return mId;
    }
    
    TMotionType(int id)
    {
	this.mId = id;
    }
    
    
}
