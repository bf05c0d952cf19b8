/*
 * Names toast levels with numeric codes 0, 10 and 20 and matching string names, converts from
 * either form, and carries the numeric code through an Android Parcel. fromString matches names
 * exactly and case-sensitively; on no match it logs and falls back to NONE. readInt also falls
 * back to NONE, not NOT_SUPPORTED, for any unlisted code. So fromInt and the Parcel creator both
 * turn 32768, or any other unknown code, into NONE.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

public enum WeFiToastLevel implements Parcelable
{
	NONE(0, "NONE"),
	CUSTOMER_INFO(10, "CUSTOMER_INFO"),
	DEBUG(20, "DEBUG"), 
	NOT_SUPPORTED(32768, "NOT_SUPPORTED");
	
	WeFiToastLevel(int nVal, String strVal)
	{
		m_Value = nVal;
		m_strVal = strVal;	
	}
	private String m_strVal;
	
	public String stringValue()
	{
		return m_strVal;
	}
	/**
	 * A null argument matches none of the names because equals is called on the literals, so it is
	 * logged and NONE is returned; "debug" in lower case is handled the same way.
	 */
	public static WeFiToastLevel fromString(String strValue)
	{
		WeFiToastLevel retVal = NONE;
		if ("NONE".equals(strValue))
		{
			retVal = NONE;
		}
		else if ("CUSTOMER_INFO".equals(strValue))
		{
			retVal = CUSTOMER_INFO;
		}
		else if ("DEBUG".equals(strValue))
		{
			retVal = DEBUG;
		}
		else if ("NOT_SUPPORTED".equals(strValue))
		{
			retVal = NOT_SUPPORTED;
		}			
		else
		{
			WeLog.ex(new Exception("WeFiToastLevel unknown strValue"),"strValue=",strValue);
		}
		
		return retVal;
	}
	
	private final int m_Value;

	public int getValue()
	{
		return m_Value;
	}

	public static WeFiToastLevel fromInt(int value)
	{
		WeFiToastLevel retVal = readInt(value);
		if (retVal == NOT_SUPPORTED)
		{
			retVal = NONE;
			WeLog.ex(new Exception("WeFiToastLevel unknown value"),"Value=",value);			
		}
		return retVal;
	}

	private static WeFiToastLevel readInt(int value)
	{
		WeFiToastLevel retVal = NONE;
		switch(value)
		{
		case 0:
			retVal = NONE;
			break;
		case 10:
			retVal = CUSTOMER_INFO;
			break;
		case 20:
			retVal = DEBUG;
			break;
		default:
			break;
		}
		return retVal;
	}

	@Override
	public int describeContents() 
	{
		return 0;
	}

	public static final Creator<WeFiToastLevel> CREATOR = new Creator<WeFiToastLevel>()
	{

		@Override
		public WeFiToastLevel createFromParcel(Parcel in) 
		{
			return readInt(in.readInt());
		}

		@Override
		public WeFiToastLevel[] newArray(int size) 
		{
			return new WeFiToastLevel[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		dest.writeInt(m_Value);
	}
}
