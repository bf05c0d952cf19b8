/*
 * Converts integer user-preference codes (0x0 none, 0x1 blacklist) to enum constants and writes
 * them to a Parcel as their code. fromInt falls back to UPRF_NONE with a logged exception for any
 * other code, while readInt, also used by CREATOR, returns NOT_SUPPORTED for them.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

public enum WeFiUserPreference implements Parcelable {
    UPRF_NONE(0x0), UPRF_BLACKLIST(0x1),
    NOT_SUPPORTED(0x8000);

    private final int m_Value;

    public static WeFiUserPreference fromInt(final int val) {
        WeFiUserPreference retVal = readInt(val);
        // For example, fromInt(2) finds no case, so readInt returns NOT_SUPPORTED, and fromInt
        // then logs the value and returns UPRF_NONE.
        if (retVal == NOT_SUPPORTED) {
            retVal = UPRF_NONE;
            WeLog.ex(new Exception(
                    WeFiUserPreference.class.getSimpleName() + " unknown value"),
                    "Value=", val);
        }

        return retVal;
    }

    private static WeFiUserPreference readInt(final int val) {
        WeFiUserPreference retVal = NOT_SUPPORTED;
        switch (val) {
            case 0x0:
                retVal = UPRF_NONE;
                break;
            case 0x1:
                retVal = UPRF_BLACKLIST;
                break;

            default:
                break;
        }

        return retVal;
    }

    public static final Parcelable.Creator<WeFiUserPreference> CREATOR = new Parcelable.Creator<WeFiUserPreference>() {
        @Override
        public WeFiUserPreference createFromParcel(final Parcel srcParcel) {
            // Parcel reads skip the fallback: an unrecognized int yields NOT_SUPPORTED, not
            // UPRF_NONE.
            return WeFiUserPreference.readInt(srcParcel.readInt());
        }

        @Override
        public WeFiUserPreference[] newArray(final int size) {
            return new WeFiUserPreference[size];
        }
    };

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(m_Value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private WeFiUserPreference(final int val) {
        m_Value = val;
    }
}
