/*
 * Names which analytics events are reported, each with an integer code 0 to 3 and a matching text
 * form, so a setting can travel through a Parcel, an int or a string. writeToParcel writes the
 * code and CREATOR rebuilds the constant through readInt; fromInt uses the same lookup and logs
 * when it gets NOT_SUPPORTED; fromString matches the text forms. NONE is the fallback for both the
 * int and the string lookups.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/**
 * This class is implemented for all necessary methods to get if analytics events support four kinds of event types:
 * none, all, all except keep-alive and just keep-alive.
 */
public enum WeFiAnalyticsEvents implements Parcelable {
    NONE(0, "NONE"),
    ALL(1, "ALL"),
    ONLY_KEEP_ALIVE(2, "ONLY_KEEP_ALIVE"),
    ALL_WITHOUT_KEEP_ALIVE(3, "ALL_WITHOUT_KEEP_ALIVE"),
    NOT_SUPPORTED(1 << 15, "NOT_SUPPORTED");
    public static final Parcelable.Creator<WeFiAnalyticsEvents> CREATOR = new Parcelable.Creator<WeFiAnalyticsEvents>() {
        @Override
        public WeFiAnalyticsEvents createFromParcel(Parcel source) {
            return WeFiAnalyticsEvents.readInt(source.readInt());
        }

        @Override
        public WeFiAnalyticsEvents[] newArray(int size) {
            return new WeFiAnalyticsEvents[size];
        }
    };
    private final int m_Value;
    /**
     * Each text equals the constant's own name, and fromString compares against these same words,
     * so stringValue followed by fromString returns the same constant for all five.
     */
    private String m_strVal;

    /**
     * Constructs a new WeFiAnalyticsEvents instance.
     * 
     * @param value
     *            WeFiAnalyticsEvents by value
     */
    WeFiAnalyticsEvents(int value, String strVal) {
        m_Value = value;
        m_strVal = strVal;
    }

    public String stringValue() {
        return m_strVal;
    }

    /**
     * Matching is exact and case sensitive: "all" or null takes the else branch, is logged, and
     * yields NONE.
     */
    public static WeFiAnalyticsEvents fromString(String strValue) {
        WeFiAnalyticsEvents temp = NONE;
        if ("NONE".equals(strValue)) {
            temp = NONE;
        } else if ("ALL".equals(strValue)) {
            temp = ALL;
        } else if ("ONLY_KEEP_ALIVE".equals(strValue)) {
            temp = ONLY_KEEP_ALIVE;
        } else if ("ALL_WITHOUT_KEEP_ALIVE".equals(strValue)) {
            temp = ALL_WITHOUT_KEEP_ALIVE;
        } else if ("NOT_SUPPORTED".equals(strValue)) {
            temp = NOT_SUPPORTED;
        } else {
            WeLog.ex(new Exception("WeFiAnalyticsEvents unknown strValue"), "strValue=", strValue);
        }
        return temp;
    }

    /**
     * Gets the int value for this instance
     * 
     * @return int
     */
    public int getValue() {
        return m_Value;
    }

    public static WeFiAnalyticsEvents fromInt(int value) {
        WeFiAnalyticsEvents temp = WeFiAnalyticsEvents.readInt(value);
        if (temp == NOT_SUPPORTED) {
            temp = NONE;
            WeLog.ex(
                    new Exception("WeFiAnalyticsEvents unknown value"), "Value=", value);
        }
        return temp;
    }

    private static WeFiAnalyticsEvents readInt(int value) {
        // The default here is NONE, so any code outside 0 to 3, such as 7 or 32768, returns NONE
        // without a log entry.
        WeFiAnalyticsEvents temp = NONE;
        switch (value) {
            case 0:
                temp = NONE;
                break;
            case 1:
                temp = ALL;
                break;
            case 2:
                temp = ONLY_KEEP_ALIVE;
                break;
            case 3:
                temp = ALL_WITHOUT_KEEP_ALIVE;
                break;
        }
        return temp;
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
        // Writes only the int code; the text form is not sent, since readInt on the receiving side
        // rebuilds the constant from the code alone.
        dest.writeInt(this.m_Value);
    }
}
