package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/// WeFiCellPhoneType.
/**
 * Values from TelephonyManager phone types
 */
public enum WeFiCellPhoneType implements Parcelable
{
	/**
	 * The codes mirror the TelephonyManager phone types, so a raw platform value maps directly
	 * through fromInt.
	 */
	NONE (0),  // TelephonyManager.PHONE_TYPE_NONE
	GSM (1), // TelephonyManager.PHONE_TYPE_GSM
	CDMA (2), // TelephonyManager.PHONE_TYPE_CDMA
	SIP (3), // TelephonyManager.PHONE_TYPE_SIP
	NOT_SUPPORTED (0x8000); // Unknown value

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
 		// Writes the int code rather than the ordinal; readInt is the matching decoder.
 		dest.writeInt(this.m_Value);
	}

	WeFiCellPhoneType (int value)
	{
		this.m_Value = value;
	}

	/**
	 * An unknown code becomes NONE after being logged, so NOT_SUPPORTED never reaches callers
	 * through this path.
	 */
	public static WeFiCellPhoneType fromInt (int val)
	{
		WeFiCellPhoneType retVal = readInt (val);
		if (retVal == WeFiCellPhoneType.NOT_SUPPORTED)
		{
			retVal = WeFiCellPhoneType.NONE;
			WeLog.ex(new Exception("WeFiCellPhoneType unknown value"), "Value=", val);
		}
		return retVal;
	}

	/**
	 * Any code outside 0 to 3 returns NOT_SUPPORTED.
	 */
	private static WeFiCellPhoneType readInt (int val)
	{
		WeFiCellPhoneType retVal = WeFiCellPhoneType.NOT_SUPPORTED;

		switch (val)
		{
			case 0:
				retVal = NONE;
				break;

			case 1:
				retVal = GSM;
				break;

			case 2:
				retVal = CDMA;
				break;

			case 3:
				retVal = SIP;
				break;

			default:
				break;
		}
		return retVal;
	}

	/// WeFiCellPhoneType - CREATOR.
	/**
	 * @brief Java Interface used by Android middleware to unmarshal the class.
	 */
	public static final Parcelable.Creator<WeFiCellPhoneType> CREATOR = new Parcelable.Creator<WeFiCellPhoneType>()
	{
		/// createFromParcel.
		/**
		 * @param parcel Parcel, parcel being passed from android middleware.
		 */
		public WeFiCellPhoneType createFromParcel( Parcel parcel)
		{
			// Parcel reads bypass fromInt, so an unknown code comes back as NOT_SUPPORTED without
			// being logged.
			return readInt (parcel.readInt());
		}

		public WeFiCellPhoneType[] newArray( int size)
		{
			return new WeFiCellPhoneType[size];
		}
	};

	private final int m_Value;
}
