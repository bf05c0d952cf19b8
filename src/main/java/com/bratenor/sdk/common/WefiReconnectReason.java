/*
 * Maps integer reconnect-reason codes, from 0x0 unknown through 0x4 no reconnect, to enum
 * constants and marshals them through a Parcel as that code. fromInt turns unmatched codes into
 * UNKNOWN and logs them, while readInt, which CREATOR uses, returns NOT_SUPPORTED for them.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

public enum WefiReconnectReason implements Parcelable {
	UNKNOWN(0x0),
	CONNECTED_LOW_SIGNAL(0x1), 
	CONNECTED_DEGREDATION(0x2),
	CONNECTED_BAD_INTERNET_RESULT(0x3),
	NO_RECONNECT(0x4),
	NOT_SUPPORTED(0x8000);
	
	private final int m_Value;
	
	public static WefiReconnectReason fromInt(final int val) {
        WefiReconnectReason retVal = readInt(val);
        // UNKNOWN comes back both for a real 0x0 and for any unmatched code, such as 5; only the
        // unmatched case is logged.
        if (retVal == NOT_SUPPORTED) {
            retVal = UNKNOWN;
            WeLog.ex(new Exception(WefiReconnectReason.class.getSimpleName() + " unknown value"), "Value=", val);
        }

        return retVal;
    }

    private static WefiReconnectReason readInt(final int val) {
    	WefiReconnectReason retVal = NOT_SUPPORTED;
        switch (val) {
            case 0x0:
                retVal = UNKNOWN;
                break;
            case 0x1:
                retVal = CONNECTED_LOW_SIGNAL;
                break;
            case 0x2:
                retVal = CONNECTED_DEGREDATION;
                break;
            case 0x3:
                retVal = CONNECTED_BAD_INTERNET_RESULT;
                break;
            case 0x4:
                retVal = NO_RECONNECT;
                break;
            default:
                break;
        }

        return retVal;
    }

    public static final Parcelable.Creator<WefiReconnectReason> CREATOR =
            new Parcelable.Creator<WefiReconnectReason>() {
                @Override
                public WefiReconnectReason createFromParcel(final Parcel srcParcel) {
                    // A parcel holding an unmatched int, such as 5, yields NOT_SUPPORTED here and
                    // nothing is logged.
                    return WefiReconnectReason.readInt(srcParcel.readInt());
                }

                @Override
                public WefiReconnectReason[] newArray(final int size) {
                    return new WefiReconnectReason[size];
                }
            };

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Writes the code, so NO_RECONNECT is stored as 4 and read back through the 0x4 case.
        dest.writeInt(m_Value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private WefiReconnectReason(final int val) {
        m_Value = val;
    }

}
