/*
 * Pairs each Wi-Fi-around constant with a code from 0 to 4 and converts between them;
 * FromEnumToInt returns the stored code and FromIntToEnum reverses it by linear search.
 */
package com.bratenor.types.hes;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

public enum TWiFiAroundType
{
    WAT_UNKNOWN             (0),
    WAT_NO_WIFI_AROUND      (1),
    WAT_WIFI_AROUND         (2),
    WAT_NO_WIFI_AROUND_2_MIN(3),
    WAT_WIFI_AROUND_2_MIN   (4);

    public static TWiFiAroundType FromIntToEnum(int _val)  throws WfException
    {
        for (TWiFiAroundType c : TWiFiAroundType.values())
        {
            if (c.mId == _val)
                return c;
        }
        // Codes outside 0–4 reach this throw, which first passes the new WfException through
        // WfLog.LogThrowable.
        throw WfLog.LogThrowable("TWiFiAroundType", new WfException("Illegal TWiFiAroundType: " + _val));

    }

    public int FromEnumToInt() { return mId; }

    private int mId;

    TWiFiAroundType(int _id)
    {
        mId = _id;
    }
}
