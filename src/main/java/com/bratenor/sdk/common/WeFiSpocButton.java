/*
 * Represents a button choice with codes 0 to 2, plus UNKNOWN at 10000 and a NOT_SUPPORTED
 * sentinel, and carries each value through an Android Parcel as one int. fromInt logs any unlisted
 * code and maps it to UNKNOWN, while the Parcel creator returns NOT_SUPPORTED for such a code.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

public enum WeFiSpocButton implements Parcelable
{
	/**
	 * UNKNOWN is declared first, so its ordinal is 0 while its code is 10000; anything that stores
	 * ordinal() instead of the code would confuse it with SPB_YES.
	 */
	UNKNOWN(10000),
	SPB_YES(0), SPB_NO(1), SPB_LATER(2), NOT_SUPPORTED(32768);

	WeFiSpocButton(int nVal)
	{
		m_Value = nVal;
	}
	private final int m_Value;

	public static WeFiSpocButton fromInt(int nVal)
	{
		WeFiSpocButton retVal = readInt(nVal);
		if (retVal == NOT_SUPPORTED)
		{
			retVal = UNKNOWN;
			WeLog.ex(new Exception("WeFiSpocButton unknown value"),"Value=",nVal);
		}
		return retVal;
	}
	private static WeFiSpocButton readInt(int nVal)
	{
		WeFiSpocButton retVal = NOT_SUPPORTED;
		switch (nVal)
		{
		case 0:
			retVal = SPB_YES;
			break;
		case 1:
			retVal = SPB_NO;
			break;
		case 2:
			retVal = SPB_LATER;
			break;
		case 10000:
			retVal = UNKNOWN;
			break;
		default:
			break;
		}
		return retVal;
	}

	public static final Creator<WeFiSpocButton> CREATOR = new Creator<WeFiSpocButton>()
			{
				@Override
				public WeFiSpocButton createFromParcel(Parcel in) 
				{
					return readInt(in.readInt());
				}

				@Override
				public WeFiSpocButton[] newArray(int size) 
				{
					return new WeFiSpocButton[size];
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
				dest.writeInt(m_Value);
			}
}
