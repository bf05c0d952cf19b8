/*
 * Battery optimization preference that travels as its int code through a Parcel. readInt maps 0, 1
 * and 2 to the three real values and anything else to NOT_SUPPORTED; fromInt then turns that
 * sentinel into DONT_CARE.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

public enum BatteryOptimizationStatus implements Parcelable {
	
	DONT_CARE(0),
	ENABLE(1),
	DISABLE(2),
	/**
	 * Sentinel for unrecognized codes; readInt has no case for 0x8000, so writing it and reading
	 * it back yields NOT_SUPPORTED again.
	 */
	NOT_SUPPORTED (0x8000);
	
	private int m_val;
	BatteryOptimizationStatus(int value){
		this.m_val = value;
	}
	
	/**
	 * Lenient entry point: an unknown code such as 7 returns DONT_CARE and is logged as an
	 * exception, whereas CREATOR calls readInt directly and can hand back NOT_SUPPORTED.
	 */
	public static BatteryOptimizationStatus fromInt(int val)
	{
		BatteryOptimizationStatus retVal = readInt(val);
		if ( retVal == NOT_SUPPORTED ) {
			retVal = DONT_CARE;
			WeLog.ex( new Exception("BatteryOptimizationStatus unknown value"),
					  "Value=", val);
		}
		return retVal;
	}
    private static BatteryOptimizationStatus readInt(int val)
	{
		BatteryOptimizationStatus retVal = NOT_SUPPORTED;
		switch( val ) {
		case 0: retVal = DONT_CARE; break;
		case 1: retVal = ENABLE; break;
		case 2: retVal = DISABLE; break;
		default: break;
		}
		return retVal;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(m_val);		
	}
	
    public static final Parcelable.Creator<BatteryOptimizationStatus> CREATOR = new Parcelable.Creator<BatteryOptimizationStatus>() {
        @Override
        public BatteryOptimizationStatus createFromParcel(Parcel in) {
            return readInt(in.readInt());
        }

        @Override
        public BatteryOptimizationStatus[] newArray(int size) {
            return new BatteryOptimizationStatus[size];
        }
    };
    
    public int value(){
	  	return m_val;
	}
}
