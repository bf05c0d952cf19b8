/*
 * Maps integer codes 0 to 8 onto state-change event constants and carries them across an Android
 * Parcel as a single int. Callers decode with fromInt, which logs an unknown code and substitutes
 * CellDataStateChanged. The Parcel creator calls readInt directly, so an unknown code read from a
 * parcel becomes NOT_SUPPORTED without any logging. writeToParcel writes the constant's own code,
 * so each constant reads back as itself, NOT_SUPPORTED included through the switch default.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

public enum WeFiSdkStateChangedEvents implements Parcelable
{
	CellDataStateChanged(0)			,
	CellPhoneTypeChanged(1)			,
	CellTypeChanged(2)				,
	CellServiceStateChanged(3)		,
	WiMaxtateChanged(4)				,
	AirplaneModeChanged(5)			,
	CellSignalStrengthChanged(6)		,
	DataAvailableChanged(7)			,
	UGMUpdateFinished(8)				,

	/**
	 * Sentinel code 32768 lies outside the 0 to 8 range that readInt's switch recognises, so it
	 * only marks a failed lookup.
	 */
	NOT_SUPPORTED(32768);

	WeFiSdkStateChangedEvents(int nVal)
	{
		m_val = nVal;
	}

	/**
	 * Returning WeFiSdkStateChangedEvents 
	 * @param val
	 * @return CellDataStateChanged if no value can be found
	 */
	public static WeFiSdkStateChangedEvents fromInt(int val)
	{
		WeFiSdkStateChangedEvents retVal = readInt(val);
		if (retVal == NOT_SUPPORTED)
		{
			retVal = CellDataStateChanged;
			WeLog.ex(new Exception("WeFiSdkStateChangedEvents unknown value"),"Value=",val);			
		}
		return retVal;
	}

	/**
	 * Calling readInt of the enum from readParcel
	 * @param val
	 * @return NOT_SUPPORTED if no value is found
	 */
	private static WeFiSdkStateChangedEvents readInt(int val)
	{
		WeFiSdkStateChangedEvents retVal = NOT_SUPPORTED;
		// Each case must match the code given in the constant list above; a constant added there
		// without a case here decodes as NOT_SUPPORTED.
		switch(val)
		{
			case 0:
				retVal = CellDataStateChanged;
				break;
			case 1:
				retVal = CellPhoneTypeChanged;
				break;
			case 2:
				retVal = CellTypeChanged;
				break;
			case 3:
				retVal = CellServiceStateChanged;
				break;
			case 4:
				retVal = WiMaxtateChanged;
				break;
			case 5:
				retVal = AirplaneModeChanged;
				break;
			case 6:
				retVal = CellSignalStrengthChanged;
				break;
			case 7:
				retVal = DataAvailableChanged;
				break;
			case 8:
				retVal = UGMUpdateFinished;
				break;

			default:
				break;
		}
		return retVal;
	}
	private int m_val;

	public static final Creator<WeFiSdkStateChangedEvents> CREATOR = new Creator<WeFiSdkStateChangedEvents>()
			{
				@Override
				public WeFiSdkStateChangedEvents createFromParcel(Parcel in)
				{
					return readInt(in.readInt());
				}

				@Override
				public WeFiSdkStateChangedEvents[] newArray(
						int size) {
					return new WeFiSdkStateChangedEvents[size];
				}
			};

			@Override
			public int describeContents() {
				return 0;
			}

			@Override
			public void writeToParcel(Parcel dest, int flags)
			{
				dest.writeInt(m_val);
			}
}
