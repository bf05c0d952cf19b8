package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/**
 * Parcelable enum sent as its int code; codes 0..5 map to modes and any other code maps to
 * NOT_SUPPORTED.
 */
public enum WeFiConnectionModeType implements Parcelable
{
	/**
	 * connect automatically, hand over
	 */
	AUTO_ON_SCRN_ON(0),
	/**
	 * connect automatically, DONT hand over while screen is off (conserve battery)
	 */
	AUTO_ON_SCRN_OFF(1),
	/**
	 * on headset or foreign build, WeFi is not connecting
	 */
	FOREIGN(2),
	/**
	 * user asks to connect on WiFi
	 */
	MANUAL_ON_WIFI(3),
	/**
	 * user asked to connect on cellular
	 */
	MANUAL_ON_CELL(4),
	/**
	 * passive monitoring
	 */
	MONITOR(5),
	NOT_SUPPORTED(0x8000);

	private final int m_Value;

	private WeFiConnectionModeType(int value)
	{
		m_Value = value;
	}

	/**
	 * An unknown code is logged and falls back to MONITOR, the passive mode, rather than to code
	 * 0.
	 */
	public static WeFiConnectionModeType fromInt(int val)
	{
		WeFiConnectionModeType retVal = readInt(val);
		if (retVal == NOT_SUPPORTED)
		{
			//Default value in case a new proto value is not updated in the dto
			retVal = MONITOR;
			WeLog.ex(new Exception("WeFiConnectionModeType unknown value"), "Value=", val);
		}
		return retVal;
	}

	/**
	 * Each case must match the constructor code of its constant, or a value will not survive a
	 * write and read round trip.
	 */
	private static WeFiConnectionModeType readInt(int val)
	{
		WeFiConnectionModeType retVal = NOT_SUPPORTED;
		switch (val)
		{
			case 0:
				retVal = AUTO_ON_SCRN_ON;
				break;
			case 1:
				retVal = AUTO_ON_SCRN_OFF;
				break;
			case 2:
				retVal = FOREIGN;
				break;
			case 3:
				retVal = MANUAL_ON_WIFI;
				break;
			case 4:
				retVal = MANUAL_ON_CELL;
				break;
			case 5:
				retVal = MONITOR;
				break;
			default:
				break;
		}
		return retVal;
	}

	public static final Parcelable.Creator<WeFiConnectionModeType> CREATOR = new Parcelable.Creator<WeFiConnectionModeType>()
	{
		public WeFiConnectionModeType createFromParcel(Parcel in)
		{
			// readInt skips the fallback, so receivers can get NOT_SUPPORTED for a code this build
			// lacks.
			return WeFiConnectionModeType.readInt(in.readInt());
		}

		public WeFiConnectionModeType[] newArray(int size)
		{
			return new WeFiConnectionModeType[size];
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
