/*
 * Maps four constants to codes 1 to 4 and back; FromIntToEnum returns the match or throws
 * WfException.
 */
package com.bratenor.types.hes;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

public enum TUgmType
{
    UGM_NOTIFICATION( 1 ),
    UGM_TAG( 2 ),
    UGM_RETAG( 3 ),
    UGM_POPUP( 4 );

    public static TUgmType FromIntToEnum(int _val)  throws WfException
    {
        for (TUgmType c: TUgmType.values())
        {
            if (c.mId == _val)
            {
                return c;
            }
        }
        // For example, FromIntToEnum(5) throws with the message "Illegal TUgmType: 5".
        throw WfLog.LogThrowable("TUgmType", new WfException("Illegal TUgmType: " + _val));

    }

    public int FromEnumToInt()			{	return mId;	}

    private int mId;
    TUgmType(int _id)
    {
        mId = _id;
    }
}
