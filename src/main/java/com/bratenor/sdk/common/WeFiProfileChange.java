/*
 * Enumerates profile creation and removal events as codes 0x0 and 0x1, with NOT_SUPPORTED for
 * anything else, and carries each constant through parcels as its int code. fromInt falls back to
 * PROFILE_CREATED and logs unknown codes. CREATOR calls readInt instead, so an unknown code read
 * from a parcel arrives as NOT_SUPPORTED with no log entry.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

public enum WeFiProfileChange implements Parcelable {
	PROFILE_CREATED(0x0),
	PROFILE_REMOVED (0x1),
	NOT_SUPPORTED (0x8000);

	public static WeFiProfileChange fromInt(int value) {
		WeFiProfileChange retVal = WeFiProfileChange.readInt(value);
		if (retVal == NOT_SUPPORTED) {
			// Example: fromInt(2) logs Value=2 and returns PROFILE_CREATED, the same constant a
			// real code 0 produces.
			retVal = WeFiProfileChange.PROFILE_CREATED;
			WeLog.ex(new Exception("WeFiProfileChange unknown value"), "Value=",value);
		}
		return retVal;
	}	
	
	private static WeFiProfileChange readInt(int value) {
		WeFiProfileChange retVal = WeFiProfileChange.NOT_SUPPORTED;
		switch (value) {
		case 0x0: {
			retVal = WeFiProfileChange.PROFILE_CREATED;
			break;
		}
		case 0x1: {
			retVal = WeFiProfileChange.PROFILE_REMOVED;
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
	
	public static final Parcelable.Creator<WeFiProfileChange> CREATOR
	= new Parcelable.Creator<WeFiProfileChange>() {
		public WeFiProfileChange createFromParcel(Parcel in) {
			return WeFiProfileChange.readInt(in.readInt());
		}
		
		public WeFiProfileChange[] newArray(int size) {
			return new WeFiProfileChange[size];
		}
	};

	// Members
	private final int m_Value;

	// Methods
	WeFiProfileChange(int value) {
		m_Value = value;
	}		
}
