/*
 * Fixed set of find-WiFi outcomes, each tied to an int code that is what goes into a Parcel.
 * fromInt and the Parcel creator both decode through readInt, but only fromInt turns an unknown
 * code into GENERAL_ERROR and logs it.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

public enum WeFiFindWiFiResult implements Parcelable
{
	//@formatter:off
	SUCCESS(0),
	NO_SPOTS_FOR_LOCATION(1),
	INVALID_LOCATION(2), 
	WEFI_SERVERS_UNAVIALABLE(3), 
	GENERAL_ERROR(4),
	IGNORED_BY_SERVICE(5),
	
	NOT_SUPPORTED(32768); // in case some enum was added in the remote service and client doesn't support it
	//@formatter:on

	private final int m_Value;

	/**
	 * For example, fromInt(9) gets NOT_SUPPORTED from readInt, logs an exception carrying the
	 * value and returns GENERAL_ERROR.
	 */
	public static WeFiFindWiFiResult fromInt(int val)
	{
		WeFiFindWiFiResult retVal = readInt(val);

		if (retVal == NOT_SUPPORTED)
		{
			retVal = GENERAL_ERROR;
			WeLog.ex(new Exception("WeFiFindWiFiResult unknown value"), "Value=", val);
		}

		return retVal;
	}

	private static WeFiFindWiFiResult readInt(int val)
	{
		// Any code without a case, including 32768 itself, falls through to NOT_SUPPORTED.
		WeFiFindWiFiResult retVal = NOT_SUPPORTED;

		switch (val)
		{
		case 0:
			retVal = SUCCESS;
			break;
		case 1:
			retVal = NO_SPOTS_FOR_LOCATION;
			break;
		case 2:
			retVal = INVALID_LOCATION;
			break;
		case 3:
			retVal = WEFI_SERVERS_UNAVIALABLE;
			break;
		case 4:
			retVal = GENERAL_ERROR;
			break;
		case 5:
			retVal = IGNORED_BY_SERVICE;
			break;
		}

		return retVal;
	}

	public static final Parcelable.Creator<WeFiFindWiFiResult> CREATOR = new Parcelable.Creator<WeFiFindWiFiResult>()
																		{
																			@Override
																			public WeFiFindWiFiResult createFromParcel(Parcel in)
																			{
																				return WeFiFindWiFiResult.readInt(in.readInt());
																			}

																			@Override
																			public WeFiFindWiFiResult[] newArray(int size)
																			{
																				return new WeFiFindWiFiResult[size];
																			}
																		};

	/**
	 * save object in parcel
	 */
	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		// Writes the code, not the ordinal, so each constant reads back through readInt as itself.
		out.writeInt(m_Value);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	WeFiFindWiFiResult(int value)
	{
		m_Value = value;
	}
}
