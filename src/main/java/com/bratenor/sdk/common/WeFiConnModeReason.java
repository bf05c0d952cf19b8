/*
 * Converts between integer reason codes and connection-mode reason constants, and sends a constant
 * through a Parcel as its code. fromInt swaps an unmatched code for CMR_BY_BUILD and logs it. The
 * Parcel creator calls readInt directly instead, so an unmatched parceled code arrives as
 * NOT_SUPPORTED.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

public enum WeFiConnModeReason implements Parcelable
{
	CMR_BY_BUILD(0),
	CMR_EXTERNAL_CONN_MGR(1),
	CMR_MULTIPLE_WEFI_INSTANCES(2),
	CMR_DECIDED_BY_USER(3),
	CMR_DECIDED_BY_SERVER(4),
	/**
	 * 0x8000 has no case in readInt's switch, so it falls to the default and still reads back as
	 * NOT_SUPPORTED after a Parcel round trip.
	 */
	NOT_SUPPORTED(0x8000);

	/**
	 * This is the code writeToParcel writes. Any constant added here needs a matching case in
	 * readInt, or it comes back from a Parcel as NOT_SUPPORTED.
	 */
	private final int m_Value;

	private WeFiConnModeReason(int value)
	{
		m_Value = value;
	}

	/**
	 * Example: fromInt(4) gives CMR_DECIDED_BY_SERVER, while fromInt(7) gets NOT_SUPPORTED from
	 * readInt, becomes CMR_BY_BUILD and is logged.
	 */
	public static WeFiConnModeReason fromInt(int val)
	{
		WeFiConnModeReason retVal = readInt(val);
		if (retVal == WeFiConnModeReason.NOT_SUPPORTED)
		{
			//Default value in case a new proto value is not updated in the dto
			retVal = WeFiConnModeReason.CMR_BY_BUILD;
			WeLog.ex(new Exception("WeFiConnModeReason unknown value"), "Value=", val);
		}
		return retVal;
	}

	private static WeFiConnModeReason readInt(int val)
	{
		WeFiConnModeReason retVal = WeFiConnModeReason.NOT_SUPPORTED;
		switch (val)
		{
			case 0:
				retVal = WeFiConnModeReason.CMR_BY_BUILD;
				break;
			case 1:
				retVal = WeFiConnModeReason.CMR_EXTERNAL_CONN_MGR;
				break;
			case 2:
				retVal = WeFiConnModeReason.CMR_MULTIPLE_WEFI_INSTANCES;
				break;
			case 3:
				retVal = WeFiConnModeReason.CMR_DECIDED_BY_USER;
				break;
			case 4:
				retVal = WeFiConnModeReason.CMR_DECIDED_BY_SERVER;
				break;
			default:
				break;
		}
		return retVal;
	}

	public static final Parcelable.Creator<WeFiConnModeReason> CREATOR = new Parcelable.Creator<WeFiConnModeReason>()
	{
		public WeFiConnModeReason createFromParcel(Parcel in)
		{
			return WeFiConnModeReason.readInt(in.readInt());
		}

		public WeFiConnModeReason[] newArray(int size)
		{
			return new WeFiConnModeReason[size];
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
