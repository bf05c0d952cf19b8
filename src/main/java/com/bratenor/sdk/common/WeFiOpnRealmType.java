/*
 * Maps integer codes for realm types to enum constants and back for Parcels. readInt recognises
 * only 10000, 0 and 1. fromInt adds a fallback from NOT_SUPPORTED to UNKNOWN with a logged
 * exception, while the Parcel creator calls readInt directly and can return NOT_SUPPORTED.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

public enum WeFiOpnRealmType implements Parcelable {

    /**
     * UNKNOWN has code 10000 but ordinal 0, and CREDENTIALS has code 0, so code and ordinal differ
     * for every constant.
     */
    UNKNOWN(10000),
    CREDENTIALS(0),
    ACCEPT_TERMS(1),
    NOT_SUPPORTED(0x8000);

    /**
     * Example: fromInt(2) finds no case, gets NOT_SUPPORTED from readInt, logs the value 2 and
     * returns UNKNOWN.
     */
    public static WeFiOpnRealmType fromInt(int val)
    {
        WeFiOpnRealmType retVal = readInt(val);
        if (retVal == NOT_SUPPORTED)
        {   // Unknown value, fall back to UNKNOWN
            retVal = UNKNOWN;
            WeLog.ex(new Exception("WeFiRealmType unknown value"), "Value=", val);
        }
        return retVal;
    }

    private static WeFiOpnRealmType readInt(int val)
    {
        WeFiOpnRealmType retVal = NOT_SUPPORTED;
        switch(val)
        {
            case 10000:
                retVal = UNKNOWN;
                break;

            case 0:
                retVal = CREDENTIALS;
                break;

            case 1:
                retVal = ACCEPT_TERMS;
                break;

            default:
                break;
        }
        return retVal;
    }


    /**
     * Only read by writeToParcel; this enum has no getter for it.
     */
    private final int m_Value;

    WeFiOpnRealmType(int value) {
        m_Value = value;
    }


    public static final Parcelable.Creator<WeFiOpnRealmType> CREATOR =
            new Parcelable.Creator<WeFiOpnRealmType>() {
                public WeFiOpnRealmType createFromParcel(Parcel in) {
                    return WeFiOpnRealmType.readInt(in.readInt());
                }

                public WeFiOpnRealmType[] newArray(int size) {
                    return new WeFiOpnRealmType[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(m_Value);

    }
}
