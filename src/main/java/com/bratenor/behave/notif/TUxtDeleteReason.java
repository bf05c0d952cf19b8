/*
 * Maps each UXT deletion reason to a fixed integer code and back, so the reason can be stored or
 * sent as a number.
 */
package com.bratenor.behave.notif;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

/** Reason for UXT file deletion - to be used with {@link UxtMeasurementsDeleted}. */
public enum TUxtDeleteReason
{
	UDR_FILE_SIZE_EXCEEDED(1) ,
	UDR_FILE_AGED(2) ,
	;

    @SuppressWarnings("boxing")
	public static TUxtDeleteReason FromIntToEnum(int n) throws WfException
    {
        // Linear search over values(): 2 returns UDR_FILE_AGED, while 3 matches nothing, so the
        // exception is logged and then thrown.
        for (TUxtDeleteReason e : values())
        {
            if (e.mId == n)
                return e;
        }
        throw WfLog.LogThrowable("TUxtDeleteReason", new WfException("Illegal TUxtDeleteReason: " + n));
    }

    public int FromEnumToInt() { return mId; }
    private int mId;

    TUxtDeleteReason(int id) { mId = id; }
}   // TUxtDeleteReason
