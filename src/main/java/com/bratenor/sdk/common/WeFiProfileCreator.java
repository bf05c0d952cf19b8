/*
 * Enumerates profile-creator codes 0x0 to 0x5 and carries each constant through parcels as its int
 * code. readInt maps the six known codes and returns NOT_SUPPORTED for anything else. fromInt
 * turns that result into UNKNOWN and logs the code, whereas CREATOR relies on readInt alone and so
 * neither substitutes nor logs.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

public enum WeFiProfileCreator implements Parcelable {
	FOREIGN(0x0),
	UNKNOWN (0x1),
	WEFI_PUBLIC (0x2),
	WEFI_OPN (0x3),
	WEFI_OTHER (0x4),
	PROFILE_PRE_EXISTING (0x5),
	NOT_SUPPORTED (0x8000);

	public static WeFiProfileCreator fromInt(int value) {
		WeFiProfileCreator retVal = WeFiProfileCreator.readInt(value);
		if (retVal == NOT_SUPPORTED) {
			// Example: fromInt(9) logs Value=9 and returns UNKNOWN, the same constant that a real
			// code 0x1 yields.
			retVal = WeFiProfileCreator.UNKNOWN;
			WeLog.ex(new Exception("WeFiProfileCreator unknown value"), "Value=",value);
		}
		return retVal;
	}
	
	private static WeFiProfileCreator readInt(int value) {
		WeFiProfileCreator retVal = WeFiProfileCreator.NOT_SUPPORTED;
		switch (value) {
		case 0x0: {
			retVal = WeFiProfileCreator.FOREIGN;
			break;
		}
		case 0x1: {
			retVal = WeFiProfileCreator.UNKNOWN;
			break;
		}
		case 0x2: {
			retVal = WeFiProfileCreator.WEFI_PUBLIC;
			break;
		}
		case 0x3: {
			retVal = WeFiProfileCreator.WEFI_OPN;
			break;
		}	
		case 0x4: {
			retVal = WeFiProfileCreator.WEFI_OTHER;
			break;
		}	
		case 0x5: {
			retVal = WeFiProfileCreator.PROFILE_PRE_EXISTING;
			break;
		}	
		}

		return retVal;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes the declared code, not the ordinal, so the constants may be reordered, but each
		// code must keep a matching case in readInt.
		dest.writeInt(m_Value);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public static final Parcelable.Creator<WeFiProfileCreator> CREATOR
	= new Parcelable.Creator<WeFiProfileCreator>() {
		public WeFiProfileCreator createFromParcel(Parcel in) {
			return WeFiProfileCreator.readInt(in.readInt());
		}
		
		public WeFiProfileCreator[] newArray(int size) {
			return new WeFiProfileCreator[size];
		}
	};

	// Members
	private final int m_Value;

	// Methods
	WeFiProfileCreator(int value) {
		m_Value = value;
	}
	
}
