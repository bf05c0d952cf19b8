/*
 * Maps integer codes to WiFi turn-on preferences and carries them through an Android Parcel as
 * that code. fromInt falls back to ALWAYS_TURN_ON for unknown codes and logs them, while the
 * CREATOR calls readInt directly and so yields NOT_SUPPORTED with no log.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

public enum TurnWiFiOnPref implements Parcelable {
	NEVER_TURN_ON(0), 
	ALWAYS_TURN_ON(1),
	/**
	 * NOT_SUPPORTED has no case in readInt, so its code 32768 also reads back as NOT_SUPPORTED.
	 */
	NOT_SUPPORTED(32768);
	
	private int m_val;
	
	TurnWiFiOnPref(int val) { m_val = val; }
	
	/**
	 * For example, with fromInt(7), readInt gives NOT_SUPPORTED, so 7 is logged and ALWAYS_TURN_ON
	 * is returned.
	 */
	public static TurnWiFiOnPref fromInt(int val) {
    	TurnWiFiOnPref retVal = readInt(val);
    	if(NOT_SUPPORTED == retVal) {
    		retVal = ALWAYS_TURN_ON;
    		WeLog.ex(new Exception("TurnWiFiOnPref unknown value"), "Value=", val);
    	}
    	return retVal;
    }
    private static TurnWiFiOnPref readInt(int val) {
    	TurnWiFiOnPref retVal = NOT_SUPPORTED;
    	switch (val){
    	case 0:
			retVal = NEVER_TURN_ON;
			break;
		case 1:
			retVal = ALWAYS_TURN_ON;
			break;		
    	}
    	return retVal;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	dest.writeInt(m_val);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<TurnWiFiOnPref> CREATOR = new Parcelable.Creator<TurnWiFiOnPref>() {
        public TurnWiFiOnPref createFromParcel(Parcel in) {
            return readInt(in.readInt());
        }

        public TurnWiFiOnPref[] newArray(int size) {
            return new TurnWiFiOnPref[size];
        }
    };
    
    public int value() { return m_val; }
}
