/*
 * Access-point GUI groups with fixed int codes that serve as their Parcel form. fromInt maps
 * unknown codes to AP_GUI_GROUP_OTHER after logging them, while the Parcel creator returns
 * NOT_SUPPORTED for them without logging.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

public enum WeFiGuiGroup implements Parcelable
{
	AP_GUI_GROUP_APPROVED(0), AP_GUI_GROUP_OTHER(1), AP_GUI_GROUP_CAPTIVE(2),

	NOT_SUPPORTED(32768); // in case some enum was added in the remote service and client doesn't support it

	private final int m_Value;

	public static WeFiGuiGroup fromInt(int value)
	{
		// For example, value 3 has no case, so readInt yields NOT_SUPPORTED and this returns
		// AP_GUI_GROUP_OTHER.
		WeFiGuiGroup retVal = readInt(value);

		if (retVal == NOT_SUPPORTED)
		{
			retVal = AP_GUI_GROUP_OTHER;
			WeLog.ex(new Exception("WeFiGuiGroup unknown value"), "Value=", value);
		}

		return retVal;
	}

	private static WeFiGuiGroup readInt(int value)
	{
		// Unmatched codes keep this default, so a new constant needs a matching case below or it
		// decodes as NOT_SUPPORTED.
		WeFiGuiGroup retVal = NOT_SUPPORTED;

		switch (value)
		{
		case 0:
			retVal = AP_GUI_GROUP_APPROVED;
			break;
		case 1:
			retVal = AP_GUI_GROUP_OTHER;
			break;
		case 2:
			retVal = AP_GUI_GROUP_CAPTIVE;
			break;

		}

		return retVal;
	}

	public static final Parcelable.Creator<WeFiGuiGroup> CREATOR = new Parcelable.Creator<WeFiGuiGroup>()
																	{
																		@Override
																		public WeFiGuiGroup createFromParcel(Parcel in)
																		{
																			return WeFiGuiGroup.readInt(in.readInt());
																		}

																		@Override
																		public WeFiGuiGroup[] newArray(int size)
																		{
																			return new WeFiGuiGroup[size];
																		}
																	};

	/**
	 * save object in parcel
	 */
	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		// The code written here must match a readInt case for the value to survive a Parcel round
		// trip.
		out.writeInt(m_Value);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	WeFiGuiGroup(int value)
	{
		m_Value = value;
	}
}
