/*
 * Maps password-setting result codes to enum constants and back, and sends each constant across a
 * parcel as its int code. readInt turns the known codes 0x0 to 0x3 into their constants and
 * anything else into NOT_SUPPORTED. fromInt wraps it, replacing NOT_SUPPORTED with HEX_EXPECTED
 * and logging the unknown value, while CREATOR calls readInt directly, so reads from a parcel
 * neither substitute nor log.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

public enum WeFiPasswordSetResult implements Parcelable {
	SUCCESS(0x0),
	PSWD_TOO_SHORT (0x1),
	PSWD_TOO_LONG (0x2),
	HEX_EXPECTED (0x3),		
	NOT_SUPPORTED (0x8000);

	public static WeFiPasswordSetResult fromInt(int val) {
		WeFiPasswordSetResult retVal = WeFiPasswordSetResult.readInt(val);
		// Example: fromInt(5) gets NOT_SUPPORTED from readInt, logs Value=5 and returns
		// HEX_EXPECTED; fromInt(0x8000) takes the same path.
		if (retVal == NOT_SUPPORTED) {
			retVal = WeFiPasswordSetResult.HEX_EXPECTED;
			WeLog.ex(new Exception("WeFiPasswordSetResult unknown value"), "Value=",val);
		}
		return retVal;
	}

	private static WeFiPasswordSetResult readInt(int val) {
		WeFiPasswordSetResult retVal = WeFiPasswordSetResult.NOT_SUPPORTED;
		switch (val) {
		case 0x0: {
			retVal = WeFiPasswordSetResult.SUCCESS;
			break;
		}
		case 0x1: {
			retVal = WeFiPasswordSetResult.PSWD_TOO_SHORT;
			break;
		}
		case 0x2: {
			retVal = WeFiPasswordSetResult.PSWD_TOO_LONG;
			break;
		}
		case 0x3: {
			retVal = WeFiPasswordSetResult.HEX_EXPECTED;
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
	
	public static final Parcelable.Creator<WeFiPasswordSetResult> CREATOR
	= new Parcelable.Creator<WeFiPasswordSetResult>() {
		public WeFiPasswordSetResult createFromParcel(Parcel in) {
			return WeFiPasswordSetResult.readInt(in.readInt());
		}
		
		public WeFiPasswordSetResult[] newArray(int size) {
			return new WeFiPasswordSetResult[size];
		}
	};

	// Members
	private final int m_Value;

	// Methods
	WeFiPasswordSetResult(int value) {
		m_Value = value;
	}		
	
}
