package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/**
 * Represents the location provider enum
 */
public enum WeFiLocationProvider implements Parcelable
{
    /**
     * gps location
     */
    GPS("gps",0),
    /**
     * network location
     */
    NETWORK("network",1),
    /**
     * passive location
     */
    PASSIVE("passive",2),
    /**
     * fused api location
     */
    FUSED("fused",3),

    /**
     * Google location client
     */
    GOOGLE_API("google_api",4),

    /**
     * not supported
     */
    NOT_SUPPORTED("not_supported", 0x8000);

    private final String m_name; // Text name of the enum value.
    /**
     * This value, not ordinal(), is what crosses a Parcel. NOT_SUPPORTED uses 0x8000 so it cannot
     * collide with real values 0..4.
     */
    private final int m_val;   // A numeric value of a source.

    /**
     * Constructs the WeFiLocationProvider enum
     * @param name the text name of the provider
     * @param v the numeric value of the provider
     */
    WeFiLocationProvider(String name, int v)
    {
        m_name = name;
        m_val = v;
    }

    public String getName()
    {
        return m_name;
    }


    /**
     * Returns the actual enum from the given int
     * @param val the numeric value of the enum
     * @return the enum value
     */
    public static WeFiLocationProvider fromInt(int val)
    {
        WeFiLocationProvider retVal;
        retVal = readInt(val);

        // An unknown number is logged and coerced to NETWORK, so callers of fromInt never see
        // NOT_SUPPORTED.
        if (retVal == NOT_SUPPORTED)
        {
            retVal = NETWORK;
            WeLog.ex(new Exception("WeFiLocationProvider unknown value"), "Value=", val);
        }

        return retVal;
    }

    private static WeFiLocationProvider readInt(int val)
    {
        // This stays the sentinel for any value not in the switch, including 0x8000 itself.
        WeFiLocationProvider retVal = NOT_SUPPORTED;

        switch(val)
        {
            case 0: retVal = GPS;
                break;
            case 1: retVal = NETWORK;
                break;
            case 2: retVal = PASSIVE;
                break;
            case 3: retVal = FUSED;
                break;
            case 4: retVal = GOOGLE_API;
                break;
        }
        return retVal;
    }

    /**
     * Allows the object to be converter to Parcelable
     *
     */
    public static final Parcelable.Creator<WeFiLocationProvider> CREATOR = new Parcelable.Creator<WeFiLocationProvider>()
    {
        public WeFiLocationProvider createFromParcel(Parcel in)
        {
            // Unlike fromInt, an unknown number is returned as NOT_SUPPORTED, without logging or
            // falling back to NETWORK.
            return readInt(in.readInt());
        }

        public WeFiLocationProvider[] newArray(int size)
        {
            return new WeFiLocationProvider[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Only m_val is written. createFromParcel must map this number back, so each value must
        // stay unique and appear in readInt.
        dest.writeInt(m_val);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }
}
