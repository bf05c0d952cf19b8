/*
 * Maps the integer on/off wake-up setting to OFF or ON, exposes the code through getValue, and
 * marshals it through a Parcel as that int. fromInt turns unknown codes into OFF and logs them;
 * readInt, which CREATOR calls directly, leaves them as NOT_SUPPORTED.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

public enum WeFiWakeUpWiFi implements Parcelable {
    OFF(0x0),
    ON(0x1),
    NOT_SUPPORTED(0x8000);
    
    private final int m_Value;
    /**
     * Returns the raw code, so passing getValue to fromInt gives back the same constant for OFF
     * and ON; NOT_SUPPORTED gives 0x8000, which fromInt turns into OFF.
     */
    public int getValue(){
    	return m_Value;
    }


    public static WeFiWakeUpWiFi fromInt(final int val) {
        WeFiWakeUpWiFi retVal = readInt(val);
        if (retVal == NOT_SUPPORTED) {
            retVal = OFF;
            WeLog.ex(new Exception(WeFiWakeUpWiFi.class.getSimpleName() + " unknown value"), "Value=", val);
        }

        return retVal;
    }

    private static WeFiWakeUpWiFi readInt(final int val) {
        WeFiWakeUpWiFi retVal = NOT_SUPPORTED;
        switch (val) {
            case 0x0:
                retVal = OFF;
                break;
            case 0x1:
                retVal = ON;
                break;
            default:
                break;
        }

        return retVal;
    }

    public static final Parcelable.Creator<WeFiWakeUpWiFi> CREATOR = new Parcelable.Creator<WeFiWakeUpWiFi>() {
        @Override
        public WeFiWakeUpWiFi createFromParcel(final Parcel srcParcel) {
            return WeFiWakeUpWiFi.readInt(srcParcel.readInt());
        }

        @Override
        public WeFiWakeUpWiFi[] newArray(final int size) {
            return new WeFiWakeUpWiFi[size];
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

    private WeFiWakeUpWiFi(final int val) {
        m_Value = val;
    }
}
