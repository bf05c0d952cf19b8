/*
 * Assigns each choice a code from 1 to 8 and converts between choice and code; FromIntToEnum scans
 * the constants in declaration order and returns the one with an equal code.
 */
package com.bratenor.types.hes;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

public enum TUgmChoice
{
    UGC_PUBLIC( 1 ),
    UGC_HOME( 2 ),
    UGC_WORK( 3 ),
    UGC_MOBILE_HOTSPOT( 4 ),
    UGC_ONBOARD( 5 ),
    UGC_OTHER( 6 ),
    UGC_CLEAR( 7 ),
    UGC_BACK( 8 );

    public static TUgmChoice FromIntToEnum(int _val)  throws WfException
    {
        for (TUgmChoice c: TUgmChoice.values())
        {
            if (c.mId == _val)
            {
                return c;
            }
        }
        // No constant has code 0, so 0 throws WfException here like any value outside 1–8.
        throw WfLog.LogThrowable("TUgmChoice", new WfException("Illegal TUgmChoice: " + _val));

    }

    public int FromEnumToInt()			{	return mId;	}

    private int mId;
    TUgmChoice(int _id)
    {
        mId = _id;
    }
}
