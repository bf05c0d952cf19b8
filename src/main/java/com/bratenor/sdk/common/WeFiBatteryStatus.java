package com.bratenor.sdk.common;

import android.os.BatteryManager;
import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/**
 * Charge status of the battery, with the values of BatteryManager's BATTERY_STATUS_*.
 */
public enum WeFiBatteryStatus implements Parcelable {
	UNKNOWN(BatteryManager.BATTERY_STATUS_UNKNOWN),
	CHARGING(BatteryManager.BATTERY_STATUS_CHARGING),
	DISCHARGING(BatteryManager.BATTERY_STATUS_DISCHARGING),
	NOT_CHARGING(BatteryManager.BATTERY_STATUS_NOT_CHARGING),
	FULL(BatteryManager.BATTERY_STATUS_FULL),
	NOT_SUPPORTED(0x8000);

	public static WeFiBatteryStatus fromInt(int value) {
		WeFiBatteryStatus retVal = WeFiBatteryStatus.readInt(value);
		if (retVal == NOT_SUPPORTED) {
			retVal = WeFiBatteryStatus.UNKNOWN;
			WeLog.ex(new Exception("WeFiBatteryStatus unknown value"), "Value=", value);
		}
		return retVal;
	}

	private static WeFiBatteryStatus readInt(int value) {
		for (WeFiBatteryStatus status : values()) {
			if (status.m_Value == value) {
				return status;
			}
		}
		return WeFiBatteryStatus.NOT_SUPPORTED;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(m_Value);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<WeFiBatteryStatus> CREATOR
	= new Parcelable.Creator<WeFiBatteryStatus>() {
		public WeFiBatteryStatus createFromParcel(Parcel in) {
			return WeFiBatteryStatus.readInt(in.readInt());
		}

		public WeFiBatteryStatus[] newArray(int size) {
			return new WeFiBatteryStatus[size];
		}
	};

	// Members
	private final int m_Value;

	// Methods
	WeFiBatteryStatus(int value) {
		m_Value = value;
	}

	public int getValue(){return m_Value;}
}
