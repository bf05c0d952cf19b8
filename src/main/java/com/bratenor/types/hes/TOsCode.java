/*
 * Ties each OS constant to a sparse integer code and converts both ways, throwing WfException from
 * FromIntToEnum when no constant carries the code.
 */
package com.bratenor.types.hes;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

public enum TOsCode
{

    OSC_PC_LAPTOP( 1 ),
    OSC_PC_NETBOOK( 500 ),

    OSC_WM_PPC( 1000 ),
    OSC_WM_SMART_PHONE( 2000 ),
    OSC_SYMBIAN( 10000 ),

    OSC_IPHONE( 30000 ),
    OSC_IPOD( 31000 ),
    OSC_IPAD( 32000 ),
    OSC_UNKNOWN_APPLE( 33000 ),

    OSC_ANDROID( 40000 );

    /**
     * Only exact matches count: 40000 gives OSC_ANDROID, while 40001 or 2 throw, since values
     * between codes map to nothing.
     */
    public static TOsCode FromIntToEnum(int _val)  throws WfException
    {
        for (TOsCode c: TOsCode.values())
        {
            if (c.mId == _val)
            {
                return c;
            }
        }
        throw WfLog.LogThrowable("TOsCode", new WfException("Illegal TOsCode: " + _val));

    }

    public int FromEnumToInt()			{	return mId;	}

    private int mId;
    TOsCode(int _id)
    {
        mId = _id;
    }
}
