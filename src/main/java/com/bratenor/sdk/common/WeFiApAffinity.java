package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/**
 * This class is implemented for all necessary methods to get WeFi AccessPoint affiliation.
 */
public enum WeFiApAffinity implements Parcelable {
    APA_NONE(0),
    APA_HOME_OR_FRIEND(1),
    APA_WORKPLACE(2),
    APA_MOBILE_HOTSPOT(3),
    APA_OTHER_LOCAL(4),
    NOT_SUPPORTED(1 << 15);

    public static final Parcelable.Creator<WeFiApAffinity> CREATOR = new Parcelable.Creator<WeFiApAffinity>() {
        @Override
        public WeFiApAffinity createFromParcel(Parcel source) {
            // Unknown values are returned as NOT_SUPPORTED here, without the APA_NONE fallback
            // that fromInt applies.
            return WeFiApAffinity.readInt(source.readInt());
        }

        @Override
        public WeFiApAffinity[] newArray(int size) {
            return new WeFiApAffinity[size];
        }
    };

    private final int m_Value;

    /**
     * Constructs a new WeFiApAffinity instance.
     * 
     * @param Value
     *            AP affiliation by Value
     */
    WeFiApAffinity(int Value) {
        m_Value = Value;
    }

    /**
     * Gets the int value for this instance
     * 
     * @return int
     */
    public int getValue() {
        return m_Value;
    }

    /**
     * Convert integer value to {@link WeFiApAffinity}
     * 
     * @param val
     *            integer value
     * @return WeFiApAffinity
     */
    public static WeFiApAffinity fromInt(int val) {
        // Unmapped ints, including 32768 (the NOT_SUPPORTED code itself), are logged and become
        // APA_NONE.
        WeFiApAffinity retVal = WeFiApAffinity.readInt(val);
        if (retVal == WeFiApAffinity.NOT_SUPPORTED) {
            retVal = WeFiApAffinity.APA_NONE;
            WeLog.ex(
                    new Exception("WeFiApAffinity unknown value"), "Value=", val);
        }
        return retVal;
    }

    private static WeFiApAffinity readInt(int val) {
        WeFiApAffinity retVal = WeFiApAffinity.NOT_SUPPORTED;
        switch (val) {
            case 0:
                retVal = WeFiApAffinity.APA_NONE;
                break;
            case 1:
                retVal = WeFiApAffinity.APA_HOME_OR_FRIEND;
                break;
            case 2:
                retVal = WeFiApAffinity.APA_WORKPLACE;
                break;
            case 3:
                retVal = WeFiApAffinity.APA_MOBILE_HOTSPOT;
                break;
            case 4:
                retVal = WeFiApAffinity.APA_OTHER_LOCAL;
                break;
        }
        return retVal;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.os.Parcelable#describeContents()
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the int code read back by readInt; the enum codes and switch cases must match.
        dest.writeInt(this.m_Value);
    }
}
