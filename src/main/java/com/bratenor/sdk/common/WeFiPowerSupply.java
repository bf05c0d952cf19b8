/*
 * Enumerates power-supply kinds with int codes 0 to 4 and converts between codes and constants for
 * parcels. readInt maps any unknown code to NOT_SUPPORTED. fromInt replaces that result with
 * OTHER, whereas CREATOR uses readInt directly, so an unknown code read from a parcel stays
 * NOT_SUPPORTED. getValue exposes the code.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

public enum WeFiPowerSupply implements Parcelable {
	BATTERY(0),
	AC(1),
	USB(2),
	OTHER(3),	
	WIRELESS(4),		
	NOT_SUPPORTED(0x8000);

	public static WeFiPowerSupply fromInt(int value) {
		WeFiPowerSupply retVal = WeFiPowerSupply.readInt(value);
		if (retVal == NOT_SUPPORTED) {
			retVal = WeFiPowerSupply.OTHER;
			// Codes 8, 9 and 10 fall back to OTHER without a log entry; any other unknown code,
			// such as 5 or -1, also becomes OTHER but is logged as an exception.
			if (value < 8 || value > 10)
				WeLog.ex(new Exception("WeFiPowerSupply unknown value"), "Value=",value);
		}
		return retVal;
	}

	private static WeFiPowerSupply readInt(int value) {
		WeFiPowerSupply retVal = WeFiPowerSupply.NOT_SUPPORTED;
		switch (value) {
		case 0x0: {
			retVal = WeFiPowerSupply.BATTERY;
			break;
		}
		case 0x1: {
			retVal = WeFiPowerSupply.AC;
			break;
		}
		case 0x2: {
			retVal = WeFiPowerSupply.USB;
			break;
		}
		case 0x3: {
			retVal = WeFiPowerSupply.OTHER;
			break;
		}		
		case 0x4: {
			retVal = WeFiPowerSupply.WIRELESS;
			break;
		}		
		}

		return retVal;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(m_Value);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public static final Parcelable.Creator<WeFiPowerSupply> CREATOR
	= new Parcelable.Creator<WeFiPowerSupply>() {
		public WeFiPowerSupply createFromParcel(Parcel in) {
			return WeFiPowerSupply.readInt(in.readInt());
		}
		
		public WeFiPowerSupply[] newArray(int size) {
			return new WeFiPowerSupply[size];
		}
	};

	// Members
	private final int m_Value;

	// Methods
	WeFiPowerSupply(int value) {
		m_Value = value;
	}	
	
	public int getValue(){return m_Value;}
}
