package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/// Roaming type enum
public enum WeFiCellRoamingType implements Parcelable
{
	/**
	 * UNKNOWN (0) is a real, transmittable value and is separate from the NOT_SUPPORTED sentinel.
	 */
	UNKNOWN (0),
	HOME_NETWORK (1),          // within home country and network
	ROAMING_UNKNOWN_TYPE (2),  // roaming, but of unknown type
	ROAMING_NATIONAL (3),      // out of HOME network -within the operator country(as defined by MCC/MNC)
	ROAMING_INTERNATIONAL (4), // within roaming operator, from different country(as defined by MCC/MNC)
	NOT_SUPPORTED (0x8000);

	public int describeContents ()
	{
		return 0;
	}

	/// writeToParcel - Marshall implementation.
	/**
	 * @param dest Parcel, parcel to write the value into
	 * @param flags int, flags
	 */
	public void writeToParcel( Parcel dest, int flags)
	{
 		// The int code is written rather than the ordinal, so the numbers must stay in step with
 		// the readInt cases.
 		dest.writeInt(this.m_Value);
	}

	WeFiCellRoamingType (int value)
	{
		this.m_Value = value;
	}

	/**
	 * An unknown code is logged and becomes UNKNOWN, so the caller always gets a valid roaming
	 * state.
	 */
	public static WeFiCellRoamingType fromInt (int val)
	{
		WeFiCellRoamingType retVal = readInt (val);
		if (retVal == WeFiCellRoamingType.NOT_SUPPORTED)
		{
			retVal = UNKNOWN;
			WeLog.ex(new Exception("WeFiCellRoamingType unknown value"), "Value=", val);
		}
		return retVal;
	}

	/**
	 * Codes 0 to 4 map to their constants; any other value, such as 5, gives NOT_SUPPORTED.
	 */
	private static WeFiCellRoamingType readInt (int val)
	{
		WeFiCellRoamingType retVal = WeFiCellRoamingType.NOT_SUPPORTED;

		switch (val)
		{
			case 0:
				retVal = UNKNOWN;
				break;

			case 1:
				retVal = HOME_NETWORK;
				break;

			case 2:
				retVal = ROAMING_UNKNOWN_TYPE;
				break;

			case 3:
				retVal = ROAMING_NATIONAL;
				break;

			case 4:
				retVal = ROAMING_INTERNATIONAL;
				break;

			default:
				break;
		}
		return retVal;
	}


	/// WeFiCellRoamingType - CREATOR.
	/**
	 * @brief Java Interface used by Android middleware to unmarshal the class.
	 */
	public static final Parcelable.Creator<WeFiCellRoamingType> CREATOR = new Parcelable.Creator<WeFiCellRoamingType>()
	{
		/// createFromParcel.
		/**
		 * @param parcel Parcel, parcel being passed from android middleware.
		 */
		public WeFiCellRoamingType createFromParcel( Parcel parcel)
		{
			// Unparcelling does not apply the UNKNOWN fallback, so NOT_SUPPORTED can be returned
			// here.
			return readInt (parcel.readInt());
		}

		public WeFiCellRoamingType[] newArray( int size)
		{
			return new WeFiCellRoamingType[size];
		}
	};


	private final int m_Value;
}
