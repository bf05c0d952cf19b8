/*
 * Maps screen kinds to fixed integer codes 1 to 9 so they can be sent through an Android Parcel or
 * rebuilt from a stored int. writeToParcel writes the constant's code, and CREATOR reads it back
 * through readInt, which yields NOT_SUPPORTED for any code without a case. fromInt uses the same
 * lookup but replaces NOT_SUPPORTED with HOME_SCREEN_ACTIVITY and logs the bad value, so its
 * callers always get a real screen.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/**
 * This class is implemented for all necessary methods to get if activity supports Home screen, or Accounts, or Settings,
 * or Tutorial, or FindWiFi, or Monitor Mode, or List of spots, or UGM dialog or available networks flag
 */
public enum WeFiActivityType implements Parcelable {
    HOME_SCREEN_ACTIVITY(1),
    ACCOUNTS_SCREEN_ACTIVITY(2),
    SETTINGS_ACTIVITY(3),
    TUTORIAL_ACTIVITY(4),
    FIND_WIFI_ACTIVITY(5),
    MONITOR_MODE_ACTIVITY(6),
    SPOTS_LIST_ACTIVITY(7),
    UGM_DIALOG_ACTIVITY(8),
    AVAILABLE_NETWORKS_ACTIVITY(9),
    /**
     * Code 1 << 15 is 32768, far above the screen codes; readInt has no case for it, so it still
     * maps back to NOT_SUPPORTED.
     */
    NOT_SUPPORTED(1 << 15);

    public static final Parcelable.Creator<WeFiActivityType> CREATOR = new Parcelable.Creator<WeFiActivityType>() {
        @Override
        public WeFiActivityType createFromParcel(Parcel source) {
            // Uses readInt rather than fromInt, so an unknown code read from a parcel comes back
            // as NOT_SUPPORTED with no log entry.
            return WeFiActivityType.readInt(source.readInt());
        }

        @Override
        public WeFiActivityType[] newArray(int size) {
            return new WeFiActivityType[size];
        }
    };

    private final int m_Value;

    /**
     * Constructs a new WeFiActivityType instance.
     * 
     * @param value
     *            WeFiActivityType by value
     */
    WeFiActivityType(int value) {
        m_Value = value;
    }

    public static WeFiActivityType fromInt(int value) {
        WeFiActivityType retVal = WeFiActivityType.readInt(value);
        // Example: fromInt(12) finds no case, gets NOT_SUPPORTED from readInt, and returns
        // HOME_SCREEN_ACTIVITY after logging Value=12.
        if (retVal == NOT_SUPPORTED) {
            retVal = HOME_SCREEN_ACTIVITY;
            WeLog.ex(
                    new Exception("WeFiActivityType unknown value"), "Value=", value);
        }
        return retVal;
    }

    private static WeFiActivityType readInt(int value) {
        // Starting from NOT_SUPPORTED means any code not listed below, including 0 and negatives,
        // falls through the switch unchanged.
        WeFiActivityType retVal = NOT_SUPPORTED;
        switch (value) {
            case 1:
                retVal = HOME_SCREEN_ACTIVITY;
                break;
            case 2:
                retVal = ACCOUNTS_SCREEN_ACTIVITY;
                break;
            case 3:
                retVal = SETTINGS_ACTIVITY;
                break;
            case 4:
                retVal = TUTORIAL_ACTIVITY;
                break;
            case 5:
                retVal = FIND_WIFI_ACTIVITY;
                break;
            case 6:
                retVal = MONITOR_MODE_ACTIVITY;
                break;
            case 7:
                retVal = SPOTS_LIST_ACTIVITY;
                break;
            case 8:
                retVal = UGM_DIALOG_ACTIVITY;
                break;
            case 9:
                retVal = AVAILABLE_NETWORKS_ACTIVITY;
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
        dest.writeInt(this.m_Value);
    }
}
