package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/**
 * Types of AP mapping
 */
public enum WeFiMapType implements Parcelable
{
    MPT_NOT_MAPPED(0),     //Unknown indicates that AP did not map
    MPT_GPS_BACKBONE(1),   //AP location was retrieved from backbone or was set by user
    /**
     * The numbering skips 4. readInt has no case for it, so 4 maps to NOT_SUPPORTED.
     */
    MPT_MML(2),
    MPT_PARTNER(3),
    MPT_AUTO_MAP(5),        //location according to first known gps measurement
    MPT_AUTO_MAP_BY_LBS_CLASSIFICATION(6), //location according AP MAC address classification
    MPT_LBS_CLASSIFICATION(7), //location according to AP MAC address classification
    MPT_USE_RSPECIFIED_ADDRESS(8),
    MPT_CELL_LOCATION(9),      //location according to cell location

    /**
     * Writing this value sends 0x8000, which readInt maps back to NOT_SUPPORTED.
     */
    NOT_SUPPORTED(0x8000); //Something that was not handled previously in the code.


    private final int m_Value; // Numeric value of the enum value.

    public static WeFiMapType fromInt(int value)
    {
        WeFiMapType retVal = readInt(value);

        // An unrecognised number, for example 4, is logged and treated as MPT_NOT_MAPPED.
        if ( retVal == NOT_SUPPORTED )
        {
            retVal = MPT_NOT_MAPPED;
            WeLog.ex(new Exception("WeFiMapType unknown value"), "Value=", value);
        }

        return retVal;
    }

    private static WeFiMapType readInt(int value)
    {
        // This is the result for 4, anything outside 0..9, and 0x8000.
        WeFiMapType retVal = NOT_SUPPORTED;

        switch(value)
        {
            case 0: retVal = MPT_NOT_MAPPED;
                break;
            case 1: retVal = MPT_GPS_BACKBONE;
                break;
            case 2: retVal = MPT_MML;
                break;
            case 3: retVal = MPT_PARTNER;
                break;
            case 5: retVal = MPT_AUTO_MAP;
                break;
            case 6: retVal = MPT_AUTO_MAP_BY_LBS_CLASSIFICATION;
                break;
            case 7: retVal = MPT_LBS_CLASSIFICATION;
                break;
            case 8: retVal = MPT_USE_RSPECIFIED_ADDRESS;
                break;
            case 9: retVal = MPT_CELL_LOCATION;
                break;
        }
        return retVal;
    }

    public static final Parcelable.Creator<WeFiMapType> CREATOR = new Parcelable.Creator<WeFiMapType>()
    {
        public WeFiMapType createFromParcel(Parcel in)
        {
            // This uses readInt, not fromInt, so an unknown number arrives as NOT_SUPPORTED, with
            // no log and no MPT_NOT_MAPPED fallback.
            return readInt(in.readInt());
        }


        public WeFiMapType[] newArray(int size)
        {
            return new WeFiMapType[size];
        }
    };
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Only the numeric value is written, so the switch in readInt must cover every constant
        // that is parcelled.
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
    WeFiMapType(int value)
    {
        m_Value = value;
    }
}
