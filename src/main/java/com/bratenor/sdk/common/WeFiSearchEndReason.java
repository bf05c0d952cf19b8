/*
 * Names how a search ended with codes 0 to 8 and sends each value through an Android Parcel as one
 * int. fromInt logs an unknown code and returns TIMEOUT, so callers never receive NOT_SUPPORTED
 * from it. The Parcel creator skips that step and returns NOT_SUPPORTED for an unknown code.
 * writeToParcel writes m_Value, which readInt maps back to the same constant.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

public enum WeFiSearchEndReason implements Parcelable
{
	SUCCESS(0), TIMEOUT(1), NO_SPOTS(2),NO_INTERNET_SPOT_EXIST(3), CAPTIVE_ACCEPT_EXIST(4), CAPTIVE_SIGNIN_EXIST(5),ONLY_LOCKED(6) , SWITCHED_TO_MANUAL(7), WIFI_OFF(8), NOT_SUPPORTED(32768);
	
	private final int m_Value;
	public static final Creator<WeFiSearchEndReason> CREATOR = new Creator<WeFiSearchEndReason>() {
		@Override
		public WeFiSearchEndReason createFromParcel(Parcel in) {
			return readInt(in.readInt());
		}

		@Override
		public WeFiSearchEndReason[] newArray(int size) {
			return new WeFiSearchEndReason[size];
		}
	};
	
	/**
	 * For example, fromInt(9) finds no case in readInt, gets NOT_SUPPORTED, logs the value 9 and
	 * returns TIMEOUT.
	 */
	public static WeFiSearchEndReason fromInt(int val)
	{
		WeFiSearchEndReason retVal = readInt(val);
		if (retVal == NOT_SUPPORTED)
		{
			retVal = TIMEOUT;
			WeLog.ex(new Exception("WeFiSearchEndReason unknown value"),"Value=",val);
		}
		return retVal;
	}
	private static WeFiSearchEndReason readInt(int val)
	{
		WeFiSearchEndReason retVal = NOT_SUPPORTED;
		switch(val)
		{
		case 0:
			retVal = SUCCESS;
			break;
		case 1:
			retVal = TIMEOUT;
			break;
		case 2:
			retVal = NO_SPOTS;
			break;
		case 3:
			retVal = NO_INTERNET_SPOT_EXIST;
			break;
		case 4:
			retVal = CAPTIVE_ACCEPT_EXIST;
			break;
		case 5:
			retVal = CAPTIVE_SIGNIN_EXIST;
			break;
		case 6:
			retVal = ONLY_LOCKED;
			break;
		case 7:
			retVal = SWITCHED_TO_MANUAL;
			break;
		case 8:
			retVal = WIFI_OFF;
			break;

		default:
			break;
		}
		return retVal;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(m_Value);
	}

	WeFiSearchEndReason(int nVal)
	{
		m_Value = nVal;
	}
}
