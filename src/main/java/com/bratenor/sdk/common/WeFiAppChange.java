package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Kinds of change of an installed application.
 */
public enum WeFiAppChange implements Parcelable {
	INSTALL(0x0),
	UNINSTALL(0x1),
	UPGRADE(0x2),
	UNKNOWN(0x8000);

	private static WeFiAppChange readInt(int value) {
		WeFiAppChange retVal = WeFiAppChange.UNKNOWN;
		switch (value) {
		case 0x0: {
			retVal = WeFiAppChange.INSTALL;
			break;
		}
		case 0x1: {
			retVal = WeFiAppChange.UNINSTALL;
			break;
		}
		case 0x2: {
			retVal = WeFiAppChange.UPGRADE;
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

	public static final Parcelable.Creator<WeFiAppChange> CREATOR
	= new Parcelable.Creator<WeFiAppChange>() {
		public WeFiAppChange createFromParcel(Parcel in) {
			return WeFiAppChange.readInt(in.readInt());
		}

		public WeFiAppChange[] newArray(int size) {
			return new WeFiAppChange[size];
		}
	};

	// Members
	private final int m_Value;

	// Methods
	WeFiAppChange(int value) {
		m_Value = value;
	}
}
