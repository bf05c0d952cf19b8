/*
 * Maps int codes 0 to 3 to profile-removal kinds and carries them across Android Parcels as one
 * int. fromInt logs and returns REMOVE_UNKNOWN for any other code; the Parcel creator uses readInt
 * and so returns NOT_SUPPORTED for it, without logging.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

public enum RemoveProfilesType implements Parcelable
{
	REMOVE_UNKNOWN(0),
	REMOVE_ALL(1),
	REMOVE_OPEN(2),
	REMOVE_WEFI(3),
	NOT_SUPPORTED(0x00008000);


	/**
	 * Code written by writeToParcel; readInt must map it back to the same constant for a Parcel
	 * round trip to hold.
	 */
	private int m_removProfilesType;
	
	private RemoveProfilesType(int removeType)
	{
		m_removProfilesType = removeType;
	}

	public static RemoveProfilesType fromInt(int val)
	{
		RemoveProfilesType retVal = readInt(val);

		if (retVal == RemoveProfilesType.NOT_SUPPORTED)
		{
			// Example: fromInt(7) logs Value=7 and returns REMOVE_UNKNOWN, while fromInt(1)
			// returns REMOVE_ALL.
			retVal = RemoveProfilesType.REMOVE_UNKNOWN;
			WeLog.ex(new Exception("RemoveProfilesType unknown value"),
					"Value=", val);
		}
		return retVal;
	}

	private static RemoveProfilesType readInt(int val)
	{
		RemoveProfilesType retVal;

		switch (val)
		{
		case 0:
			retVal = REMOVE_UNKNOWN;
			break;
		case 1:
			retVal = REMOVE_ALL;
			break;
		case 2:
			retVal = REMOVE_OPEN;
			break;
		case 3:
			retVal = REMOVE_WEFI;
			break;
		default: 
			retVal = NOT_SUPPORTED;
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
		dest.writeInt(m_removProfilesType);
	}

    public static final Creator<RemoveProfilesType> CREATOR = new Creator<RemoveProfilesType>() {
        public RemoveProfilesType createFromParcel(Parcel in) 
       {
             return RemoveProfilesType.readInt(in.readInt());
        }
        public RemoveProfilesType[] newArray(int size) {
             return new RemoveProfilesType[size];
        }
    };
}
