/*
 * Names statistics event kinds with codes 1, 3 and 4 and carries them through an Android Parcel as
 * one int. fromInt logs an unknown code and returns ACTIVITY_OPENED. The Parcel creator returns
 * NOT_SUPPORTED for such a code without logging.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

public enum WeFiStatisticsEventType implements Parcelable

{
	TAG_AP(1),NOTIFICATION_CLICKED(3),ACTIVITY_OPENED(4), NOT_SUPPORTED(32768);
		
	private final int m_Value;

	WeFiStatisticsEventType(int value)
	{
		m_Value = value;
	}

	public static WeFiStatisticsEventType fromInt(int value)
	{
		WeFiStatisticsEventType retVal = readInt(value);
		if (retVal == NOT_SUPPORTED)
		{
			retVal = ACTIVITY_OPENED;
			WeLog.ex(new Exception("WeFiStatisticsEventType unknown value"),"Value=",value);
		}
		return retVal;
	}

	private static WeFiStatisticsEventType readInt(int value)
	{
		// The codes are not contiguous, so 2 has no case and, like 0 or 5, comes back as
		// NOT_SUPPORTED.
		WeFiStatisticsEventType retVal = NOT_SUPPORTED;
		switch(value)
		{
		case 1:			
			retVal = TAG_AP;
			break;
		case 3:	
			retVal = NOTIFICATION_CLICKED;
			break;
		case 4:	
			retVal = ACTIVITY_OPENED;
			break;
		default:
			break;
		}
		return retVal;
	}

	public static final Creator<WeFiStatisticsEventType> CREATOR = new Creator<WeFiStatisticsEventType>()
	{
		@Override
		public WeFiStatisticsEventType createFromParcel(Parcel in)
		{
			return readInt(in.readInt());
		}

		@Override
		public WeFiStatisticsEventType[] newArray(int size) {
			return new WeFiStatisticsEventType[size];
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
	

}
