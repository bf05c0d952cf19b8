/*
 * Enumerates Wi-Fi connection states by integer code, from UNKNOWN through disabling, enabling,
 * searching and association up to the internet checks, and converts between codes and constants.
 * fromInt is the lenient path, which logs unmatched codes and returns UNKNOWN for them. readInt is
 * the strict switch that CREATOR also uses. writeToParcel and getValue expose the code.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

public enum WeFiWiFiState implements Parcelable {
    UNKNOWN(0),
    DISABLING(1),
    DISABLED(2),
    ENABLING(3),
    IDLE(4),
    SEARCHING(5),
    /**
     * No constant uses code 6, so fromInt(6) misses every case, gets NOT_SUPPORTED from readInt,
     * logs "Value=" 6, and returns UNKNOWN.
     */
    ASSOCIATING(7),
    DHCP_PHASE(8),
    CHECKING_INTERNET(9),
    INTERNET(10),
    NO_INTERNET(11),
    NOT_SUPPORTED(0x8000);

    private final int m_Value;

    public int getValue() {
        return m_Value;
    }

    public static WeFiWiFiState fromInt(final int val) {
        WeFiWiFiState retVal = readInt(val);
        // Only codes with no case reach this branch; a valid 0 also yields UNKNOWN, but without a
        // log entry.
        if (retVal == NOT_SUPPORTED) {
            retVal = UNKNOWN;
            WeLog.ex(new Exception(WeFiWiFiState.class.getSimpleName() + " unknown value"), "Value=", val);
        }

        return retVal;
    }

    private static WeFiWiFiState readInt(final int val) {
        WeFiWiFiState retVal = NOT_SUPPORTED;
        switch (val) {
            case 0x0:
                retVal = UNKNOWN;
                break;
            case 0x1:
                retVal = DISABLING;
                break;
            case 0x2:
                retVal = DISABLED;
                break;
            case 0x3:
                retVal = ENABLING;
                break;
            case 0x4:
                retVal = IDLE;
                break;
            case 0x5:
                retVal = SEARCHING;
                break;
            case 0x7:
                retVal = ASSOCIATING;
                break;
            case 0x8:
                retVal = DHCP_PHASE;
                break;
            case 0x9:
                retVal = CHECKING_INTERNET;
                break;
            case 0xa:
                retVal = INTERNET;
                break;
            case 0xb:
                retVal = NO_INTERNET;
                break;

            default:
                break;
        }

        return retVal;
    }

    public static final Parcelable.Creator<WeFiWiFiState> CREATOR =
            new Parcelable.Creator<WeFiWiFiState>() {
                @Override
                public WeFiWiFiState createFromParcel(final Parcel srcParcel) {
                    // Unmatched codes read from a parcel stay NOT_SUPPORTED here instead of
                    // becoming UNKNOWN, and nothing is logged.
                    return WeFiWiFiState.readInt(srcParcel.readInt());
                }

                @Override
                public WeFiWiFiState[] newArray(final int size) {
                    return new WeFiWiFiState[size];
                }
            };

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Writes the code, not the ordinal, so INTERNET is stored as 10 and read back through the
        // 0xa case.
        dest.writeInt(m_Value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private WeFiWiFiState(final int val) {
        m_Value = val;
    }
}
