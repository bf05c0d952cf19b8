package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/**
 *  Types of login from where the CM is initiated
 */
public enum WeFiLoginType implements Parcelable
{
    /**
     * Unknown type of login
     */
    UNKNOWN(0),
    /**
     * Open network that have terms to accept
     */
    ACCEPT_TERMS(1),
    /**
     * Credentialed captive portal that we need to send creds
     */
    SIGN_IN(2),

    /**
     * Unknown - Something that was not handled previously in the code.
     */
    NOT_SUPPORTED(0x8000);

    /**
     * This is the wire value used in Parcels. NOT_SUPPORTED's 0x8000 keeps it clear of real values
     * 0..2.
     */
    private final int m_Value; // Numeric value of the enum value.

    public static WeFiLoginType fromInt(int val)
    {
        WeFiLoginType retVal;
        retVal = readInt(val);

        // Unknown numbers are logged and coerced to UNKNOWN, so fromInt never returns
        // NOT_SUPPORTED.
        if ( retVal == NOT_SUPPORTED )
        {
            retVal = UNKNOWN;
            WeLog.ex(new Exception("WeFiLoginType unknown value"), "Value=", val);
        }

        return retVal;
    }

    private static WeFiLoginType readInt(int val)
    {
        // This is the result for any number outside 0..2.
        WeFiLoginType retVal = NOT_SUPPORTED;

        switch(val)
        {
            case 0: retVal = UNKNOWN;
                break;
            case 1: retVal = ACCEPT_TERMS;
                break;
            case 2: retVal = SIGN_IN;
                break;
        }
        return retVal;
    }

    public static final Parcelable.Creator<WeFiLoginType> CREATOR = new Parcelable.Creator<WeFiLoginType>()
    {
        public WeFiLoginType createFromParcel(Parcel in)
        {
            // This bypasses fromInt, so an unknown number yields NOT_SUPPORTED, not UNKNOWN, and
            // nothing is logged.
            return readInt(in.readInt());
        }

        public WeFiLoginType[] newArray(int size)
        {
            return new WeFiLoginType[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Adding a constant requires a matching case in readInt, or the constant will not survive
        // a Parcel round trip.
        dest.writeInt(m_Value);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * ctor
     * @param value the numeric value of the enum
     */
    WeFiLoginType(int value)
    {
        m_Value = value;
    }
}
