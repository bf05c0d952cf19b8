/*
 * Ranks signal strength on a five-step scale with codes 1 to 5, decodes and parcels it as a single
 * int, and converts a raw dBm reading into that scale. fromInt logs an unknown code and returns
 * LOW; the Parcel creator returns NOT_SUPPORTED instead. convertDbmToSignalStrength uses separate
 * thresholds for Wi-Fi and mobile links and throws for any other connection type.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

public enum WeFiSignalStrength implements Parcelable
{
	VERY_LOW(1), LOW(2), GOOD(3), VERY_GOOD(4), STRONG(5), NOT_SUPPORTED(32768);

	private final int m_Value;

	public static WeFiSignalStrength fromInt(int val)
	{
		WeFiSignalStrength retVal = readInt(val);
		if (retVal == NOT_SUPPORTED)
		{
			retVal = LOW;
			WeLog.ex(new Exception("WeFiSignalStrength unknown value"),"Value=",val);
		}
		return retVal;
	}

	private static WeFiSignalStrength readInt(int val)
	{
		// Codes start at 1, so 0 has no case and yields NOT_SUPPORTED, which fromInt then turns
		// into LOW.
		WeFiSignalStrength retVal = NOT_SUPPORTED;
		switch (val)
		{
		case 1:
			retVal = VERY_LOW;
			break;
		case 2:
			retVal = LOW;
			break;
		case 3:
			retVal = GOOD;
			break;
		case 4:
			retVal = VERY_GOOD;
			break;
		case 5:
			retVal = STRONG;
			break;

		default:
			break;
		}
		return retVal;
	}

	public static final Creator<WeFiSignalStrength> CREATOR = new Creator<WeFiSignalStrength>()
	{
		@Override
		public WeFiSignalStrength createFromParcel(Parcel in)
		{
			return readInt(in.readInt());
		}

		@Override
		public WeFiSignalStrength[] newArray(int size) {
			return new WeFiSignalStrength[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(m_Value);
	}

	WeFiSignalStrength(int nVal)
	{
		m_Value = nVal;
	}

	public int getValue()
	{
		return m_Value;
	}

	/**
	 * Thresholds are checked from the weakest bound upward, and the first bound the reading falls
	 * below wins. For Wi-Fi, -70 is not below -93 or -83 but is below -68, giving GOOD. For
	 * mobile, -100 is not below -111 or -103 but is below -98, also giving GOOD. A null type makes
	 * the enum switch throw NullPointerException before any threshold is checked.
	 */
	public static WeFiSignalStrength convertDbmToSignalStrength(int rssi,WeFiDataConnectionType type)throws Exception
	{
		WeFiSignalStrength retVal = VERY_LOW;
		switch (type)
		{
		case WIFI :
			//Wifi
			if (rssi < -93)
				retVal = WeFiSignalStrength.VERY_LOW ;
			else 
				if (rssi < -83)
					retVal = WeFiSignalStrength.LOW;
				else
					if (rssi < -68)
						retVal = WeFiSignalStrength.GOOD;
					else 
						if (rssi < -53)
							retVal = WeFiSignalStrength.VERY_GOOD;
						else 
							retVal = WeFiSignalStrength.STRONG;
			break;
		case MOBILE:

			//Mobile, 0 means no reading
			if (rssi < -111 || rssi == 0)
				retVal = WeFiSignalStrength.VERY_LOW;
			else 
				if (rssi < -103)
					retVal = WeFiSignalStrength.LOW;
				else
					if (rssi < -98)
						retVal =  WeFiSignalStrength.GOOD;
					else if (rssi  < -87) 
						retVal =  WeFiSignalStrength.VERY_GOOD;
					else 
						retVal =  WeFiSignalStrength.STRONG;
		
			break;
		default:
			throw new Exception("WeFiSignalStrength of connection type: "+type.name()+" is not defined");
		}
		return retVal;
	}
}
