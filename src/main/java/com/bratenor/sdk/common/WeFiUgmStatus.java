/*
 * Encodes three UGM status values with codes 0 to 2 and moves the status through an Android Parcel
 * as one int. fromInt logs an unknown code and falls back to UGMS_UNKNOWN_YET. The Parcel creator
 * uses readInt directly and returns NOT_SUPPORTED instead.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

public enum WeFiUgmStatus implements Parcelable
{
	UGMS_UNKNOWN_YET(0),UGMS_NOT_ALLOWED(1),UGMS_ALLOWED(2), NOT_SUPPORTED(32768);
	WeFiUgmStatus(int value)
	{
		m_val = value;
	}
	
	/**
	 * Returning WeFiUgmStatus 
	 * @param val
	 * @return UGMS_UNKNOWN_YET if no value can be found
	 */
	public static WeFiUgmStatus fromInt(int val)
	{
		WeFiUgmStatus retVal = readInt(val);
		if (retVal == NOT_SUPPORTED)
		{
			retVal = UGMS_UNKNOWN_YET;
			WeLog.ex(new Exception("WeFiUgmStatus unknown value"),"Value=",val);			
		}
		return retVal;
	}

	private static WeFiUgmStatus readInt(int val)
	{
		// For example, readInt(3) finds no case and returns NOT_SUPPORTED. Writing NOT_SUPPORTED
		// to a parcel stores 32768, which reads back as NOT_SUPPORTED.
		WeFiUgmStatus retVal = NOT_SUPPORTED;
		switch(val)
		{
			case 0:
				retVal = UGMS_UNKNOWN_YET;
				break;
			case 1:
				retVal = UGMS_NOT_ALLOWED;
				break;			
			case 2:
				retVal = UGMS_ALLOWED;
				break;
			default:
				break;
		}
		return retVal;
	}
	private int m_val;
	public static final Creator<WeFiUgmStatus> CREATOR = new Creator<WeFiUgmStatus>()
	{
		@Override
		public WeFiUgmStatus createFromParcel(Parcel in) 
		{
			return readInt(in.readInt());
		}

		@Override
		public WeFiUgmStatus[] newArray(
				int size) {
			return new WeFiUgmStatus[size];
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
		dest.writeInt(m_val);		
	}

}
