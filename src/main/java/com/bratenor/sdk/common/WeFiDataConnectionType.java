package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

//Mirrors a ConnectivityManager.Type


public enum WeFiDataConnectionType implements Parcelable
{
	/** Indicates the mobile data connection. */
	MOBILE(0),

	/** Indicates the wifi data connection. */
	WIFI(1),

	/** Indicates the MMS data connection. */
	MOBILE_MMS(2),

	/** Indicates a SUPL data connection. */
	MOBILE_SUPL(3),

	/** Indicates a DUN data connection. */
	MOBILE_DUN(4),

	/** Indicates a High Priority mobile data connection. */
	MOBILE_HIPRI(5),

	/** Indicates the WiMAX data connection. */
	WIMAX(6),

	/** Indicates the Bluetooth data connection. */
	BLUETOOTH(7),

	/** Dummy data connection. */
	DUMMY(8),

	/** Indicates the Ethernet data connection. */
	ETHERNET(9),

	/**
	 * Sentinel 0x8000 lies outside the 0..9 range of known codes.
	 */
	NOT_SUPPORTED(0x8000);

	private final int m_Value;

	private WeFiDataConnectionType(int value)
	{
		m_Value = value;
	}

	/**
	 * An unknown code is logged and mapped to ETHERNET, which a caller cannot tell apart from a
	 * real ETHERNET code.
	 */
	public static WeFiDataConnectionType fromInt(int val)
	{
		WeFiDataConnectionType retVal = readInt(val);
		if (retVal == NOT_SUPPORTED)
		{
			//Default value in case a new proto value is not updated in the dto
			retVal = ETHERNET;
			WeLog.ex(new Exception("WeFiDataConnectionType unknown value"), "Value=", val);
		}
		return retVal;
	}

	/**
	 * Switch codes must equal the constructor values; adding a constant needs a matching case
	 * here.
	 */
	private static WeFiDataConnectionType readInt(int val)
	{
		WeFiDataConnectionType retVal = NOT_SUPPORTED;
		switch (val)
		{
			case 0:
				retVal = MOBILE;
				break;
			case 1:
				retVal = WIFI;
				break;
			case 2:
				retVal = MOBILE_MMS;
				break;
			case 3:
				retVal = MOBILE_SUPL;
				break;
			case 4:
				retVal = MOBILE_DUN;
				break;
			case 5:
				retVal = MOBILE_HIPRI;
				break;
			case 6:
				retVal = WIMAX;
				break;
			case 7:
				retVal = BLUETOOTH;
				break;
			case 8:
				retVal = DUMMY;
				break;
			case 9:
				retVal = ETHERNET;
				break;
			default:
				break;
		}
		return retVal;
	}

	public static final Parcelable.Creator<WeFiDataConnectionType> CREATOR = new Parcelable.Creator<WeFiDataConnectionType>()
	{
		public WeFiDataConnectionType createFromParcel(Parcel in)
		{
			// Unlike fromInt, this returns NOT_SUPPORTED for unknown codes and does not log.
			return WeFiDataConnectionType.readInt(in.readInt());
		}

		public WeFiDataConnectionType[] newArray(int size)
		{
			return new WeFiDataConnectionType[size];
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

	/**
	 * Returns the raw code, which is 0x8000 for NOT_SUPPORTED.
	 */
	public int getValue()
	{
		return m_Value;
	}
}
