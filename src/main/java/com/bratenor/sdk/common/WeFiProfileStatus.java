/*
 * Enumerates profile status codes 0x0 to 0x4 and moves each constant through parcels as its int
 * code. readInt maps the known codes and defaults to NOT_SUPPORTED. fromInt replaces that default
 * with UNKNOWN, which is also what code 0x0 maps to, and logs the code. CREATOR uses readInt, so
 * an unknown code read from a parcel comes back as NOT_SUPPORTED.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

public enum WeFiProfileStatus implements Parcelable {
	UNKNOWN(0x0),
	NO_PROFILE (0x1),
	HAS_PROFILE_UNKNOWN_IF_CREATED_BY_WEFI_OR_NOT (0x2),
	HAS_PROFILE_NOT_CREATED_BY_WEFI (0x3),
	HAS_PROFILE_CREATED_BY_WEFI (0x4),		
	NOT_SUPPORTED (0x8000);

	public static WeFiProfileStatus fromInt(int val) {
		WeFiProfileStatus retVal = WeFiProfileStatus.readInt(val);
		if (retVal == NOT_SUPPORTED) {
			// Example: fromInt(7) logs Value=7 and returns UNKNOWN.
			retVal = WeFiProfileStatus.UNKNOWN;
			WeLog.ex(new Exception("WeFiProfileStatus unknown value"), "Value=",val);
		}
		return retVal;
	}

	private static WeFiProfileStatus readInt(int val) {
		WeFiProfileStatus retVal = WeFiProfileStatus.NOT_SUPPORTED;
		switch (val) {
		case 0x0: {
			retVal = WeFiProfileStatus.UNKNOWN;
			break;
		}
		case 0x1: {
			retVal = WeFiProfileStatus.NO_PROFILE;
			break;
		}
		case 0x2: {
			retVal = WeFiProfileStatus.HAS_PROFILE_UNKNOWN_IF_CREATED_BY_WEFI_OR_NOT;
			break;
		}
		case 0x3: {
			retVal = WeFiProfileStatus.HAS_PROFILE_NOT_CREATED_BY_WEFI;
			break;
		}		
		case 0x4: {
			retVal = WeFiProfileStatus.HAS_PROFILE_CREATED_BY_WEFI;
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
	
	public static final Parcelable.Creator<WeFiProfileStatus> CREATOR
	= new Parcelable.Creator<WeFiProfileStatus>() {
		public WeFiProfileStatus createFromParcel(Parcel in) {
			// Bypasses fromInt: a parcel holding 0x8000, which is what writeToParcel writes for
			// NOT_SUPPORTED, reads back as NOT_SUPPORTED.
			return WeFiProfileStatus.readInt(in.readInt());
		}
		
		public WeFiProfileStatus[] newArray(int size) {
			return new WeFiProfileStatus[size];
		}
	};

	// Members
	private final int m_Value;

	// Methods
	WeFiProfileStatus(int value) {
		m_Value = value;
	}		
}
