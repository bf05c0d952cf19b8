/*
 * Converts between integer end-reason codes and connect-end reason constants, and parcels a
 * constant as its code alone. readInt returns NOT_SUPPORTED for any code its switch lacks. fromInt
 * turns that into UNKNOWN with a logged exception, but the Parcel creator does not.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

public enum WeFiConnectEndReason implements Parcelable
{
	UNKNOWN(0),
	FOUND_BETTER_QUALITY(1),
	SERVICE_DEGRADATION(2),
	MANUAL_DISCONNECT(3),
	WIFI_DISABLED(4),
	SUCCESS(5),
	NOT_SUPPORTED(0x8000);

	/**
	 * This is the code written by writeToParcel, and readInt's switch must list the same codes. A
	 * constant without a case there reads back from a Parcel as NOT_SUPPORTED.
	 */
	private final int m_Value;

	private WeFiConnectEndReason(int value)
	{
		m_Value = value;
	}

	/**
	 * Example: fromInt(9) yields UNKNOWN plus a log entry, and fromInt(0) yields UNKNOWN silently,
	 * so only the log tells the two apart.
	 */
	public static WeFiConnectEndReason fromInt(int val)
	{
		WeFiConnectEndReason retVal = readInt(val);
		if (retVal == WeFiConnectEndReason.NOT_SUPPORTED)
		{
			//Default value in case a new proto value is not updated in the dto
			retVal = WeFiConnectEndReason.UNKNOWN;
			WeLog.ex(new Exception("WeFiConnectEndReason unknown value"), "Value=", val);
		}
		return retVal;
	}

	private static WeFiConnectEndReason readInt(int val)
	{
		WeFiConnectEndReason retVal = WeFiConnectEndReason.NOT_SUPPORTED;
		switch (val)
		{
			case 0:
				retVal = WeFiConnectEndReason.UNKNOWN;
				break;
			case 1:
				retVal = WeFiConnectEndReason.FOUND_BETTER_QUALITY;
				break;
			case 2:
				retVal = WeFiConnectEndReason.SERVICE_DEGRADATION;
				break;
			case 3:
				retVal = WeFiConnectEndReason.MANUAL_DISCONNECT;
				break;
			case 4:
				retVal = WeFiConnectEndReason.WIFI_DISABLED;
				break;
			case 5:
				retVal = WeFiConnectEndReason.SUCCESS;
				break;
			default:
				break;
		}
		return retVal;
	}

	public static final Parcelable.Creator<WeFiConnectEndReason> CREATOR = new Parcelable.Creator<WeFiConnectEndReason>()
	{
		public WeFiConnectEndReason createFromParcel(Parcel in)
		{
			return WeFiConnectEndReason.readInt(in.readInt());
		}

		public WeFiConnectEndReason[] newArray(int size)
		{
			return new WeFiConnectEndReason[size];
		}
	};

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(this.m_Value);
	}
}
