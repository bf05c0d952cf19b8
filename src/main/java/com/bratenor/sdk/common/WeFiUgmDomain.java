/*
 * Names UGM domains, each with a digit string returned by getValue and an int code used for
 * decoding and parcelling. fromInt logs an unknown code and maps it to CLEAR, while the Parcel
 * creator returns NOT_SUPPORTED for such a code. writeToParcel writes m_iValue rather than the
 * string, so the string form never crosses the Parcel.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

public enum WeFiUgmDomain implements Parcelable
{
	PUBLIC("0",0),
	HOME("1",1),
	OFFICE("2",2),
	CLEAR("3",3),
	MOBILE_HOTSPOT("4",4),
	ONBOARD("5",5),
	OTHER("6",6),
	/**
	 * Its string value is "not_supported" rather than a digit, so code that parses getValue as a
	 * number must allow for it.
	 */
	NOT_SUPPORTED("not_supported",32768);
	
	private final String m_Value;
	private final int m_iValue;
	
	WeFiUgmDomain(String value,int iVal)
	{
		m_Value = value;
		m_iValue = iVal;
		
	}
	public String getValue()
	{
		return m_Value;
	}
	/**
	 * 
	 * @param val
	 * @return CLEAR if no value can be found
	 */
	public static WeFiUgmDomain fromInt(int val)
	{
		WeFiUgmDomain retVal = readInt(val);
		if (retVal == NOT_SUPPORTED)
		{
			retVal = CLEAR;
			WeLog.ex(new Exception("WeFiUgmDomain unknown value"),"Value=",val);
		}
		return retVal;
	}
	private static WeFiUgmDomain readInt(int val)
	{
		WeFiUgmDomain retVal = NOT_SUPPORTED;
		switch(val)
		{
		case 0:
			retVal = PUBLIC;
			break;
		case 1:
			retVal = HOME;
			break;
		case 2:
			retVal = OFFICE;
			break;
		case 3:
			retVal = CLEAR;
			break;
		case 4:
			retVal = MOBILE_HOTSPOT;
			break;
		case 5:
			retVal = ONBOARD;
			break;
		case 6:
			retVal = OTHER;
			break;

		default:
			break;
		}
		return retVal;
	}
	public static final Creator<WeFiUgmDomain> CREATOR = new Creator<WeFiUgmDomain>()
	{
		@Override
		public WeFiUgmDomain createFromParcel(Parcel in)
		{
			return readInt(in.readInt());
		}

		@Override
		public WeFiUgmDomain[] newArray(int size) {
			return new WeFiUgmDomain[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(m_iValue);
	}

}
