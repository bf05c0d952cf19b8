/*
 * Lists installation tag suffixes, each carrying an int code and a string name, and converts them
 * from strings, from ints and through Android Parcels. fromString and fromInt fall back to NONE
 * and log an exception for unrecognized input. readInt, which unparceling also uses, returns
 * NOT_SUPPORTED for unrecognized input without logging.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

public enum InstallationTagSuffix implements Parcelable
{
    NONE(0, "NONE"),
    HOME_CARRIER(1, "HOME_CARRIER"),
    /**
     * No case in readInt matches 32768; that code maps to NOT_SUPPORTED only through readInt's
     * default.
     */
    NOT_SUPPORTED(32768, "NOT_SUPPORTED");

    private int m_val;
    private String m_strVal;

    private InstallationTagSuffix(int val, String strVal)
    {
        this.m_val = val;
        this.m_strVal = strVal;
    }

    public String stringValue()
    {
        return m_strVal;
    }

    public static InstallationTagSuffix fromString(String strValue)
    {
        // A null or unrecognized string matches no branch, is logged, and yields this NONE
        // default.
        InstallationTagSuffix retVal = InstallationTagSuffix.NONE;

        if ("NONE".equals(strValue))
            retVal = InstallationTagSuffix.NONE;
        else if ("HOME_CARRIER".equals(strValue))
            retVal = InstallationTagSuffix.HOME_CARRIER;
        else if ("NOT_SUPPORTED".equals(strValue))
            retVal = InstallationTagSuffix.NOT_SUPPORTED;
        else
        {
            WeLog.ex(new Exception("InstallationTagSuffix unknown strValue"), "strValue=", strValue);
        }

        return retVal;
    }

    public int value()
    {
        return m_val;
    }

    /**
     * Wraps readInt with a fallback. For example, fromInt(7) gets NOT_SUPPORTED from readInt, then
     * returns NONE and logs; fromInt(32768) also returns NONE.
     */
    public static InstallationTagSuffix fromInt(int val)
    {
        InstallationTagSuffix retVal = readInt(val);
        if (retVal == InstallationTagSuffix.NOT_SUPPORTED)
        {
            retVal = InstallationTagSuffix.NONE;
            WeLog.ex(new Exception("InstallationTagSuffix unknown value"), "Value=", val);
        }

        return retVal;
    }

    static public InstallationTagSuffix readInt(int val)
    {
        InstallationTagSuffix retVal = InstallationTagSuffix.NOT_SUPPORTED;
        switch (val)
        {
        case 0:
            retVal = InstallationTagSuffix.NONE;
            break;
        case 1:
            retVal = InstallationTagSuffix.HOME_CARRIER;
            break;

        }

        return retVal;
    }

    // Parcelable
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Only the int code is parceled: HOME_CARRIER writes 1 and reads back as HOME_CARRIER, and
        // NOT_SUPPORTED writes 32768 and reads back through readInt's default.
        dest.writeInt(m_val);
    }

    public static final Parcelable.Creator<InstallationTagSuffix> CREATOR = new Parcelable.Creator<InstallationTagSuffix>()
    {
        @Override
        public InstallationTagSuffix createFromParcel(Parcel in)
        {
            // Uses readInt rather than fromInt, so an unknown code comes back as NOT_SUPPORTED
            // without logging.
            return InstallationTagSuffix.readInt(in.readInt());
        }

        @Override
        public InstallationTagSuffix[] newArray(int size)
        {
            return new InstallationTagSuffix[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }
}
