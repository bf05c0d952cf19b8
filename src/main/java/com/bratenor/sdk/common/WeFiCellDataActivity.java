package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/// WeFiCellDataActivity.
/**
 * The current data connection activity (traffic direction)
 */
public enum WeFiCellDataActivity implements Parcelable
{
	/**
	 * Each constant carries its own int code, which is what goes into a parcel; the ordinal is
	 * never written.
	 */
	NONE (0),
	IN (1),
	OUT (2),
	INOUT (3),
	DORMANT (4),
	/**
	 * Sentinel that readInt returns for any code it does not recognise; fromInt never hands it to
	 * callers.
	 */
	NOT_SUPPORTED (0x8000);  // Unknown value

	private final int m_Value;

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
 		// Writes the int code rather than the ordinal, so reordering the constants keeps parcels
 		// compatible, but changing a code does not.
 		dest.writeInt(this.m_Value);
	}

	WeFiCellDataActivity (int value)
	{
		this.m_Value = value;
	}

	/**
	 * Unknown codes are logged and mapped to NONE, so callers always get a real activity value.
	 */
	public static WeFiCellDataActivity fromInt (int val)
	{
		WeFiCellDataActivity retVal = readInt (val);
		if (retVal == WeFiCellDataActivity.NOT_SUPPORTED)
		{
			retVal = WeFiCellDataActivity.NONE;
			WeLog.ex (new Exception ("WeFiCellDataActivity unknown value"), "Value=", val);
		}
		return retVal;
	}

	/**
	 * Maps a code back to its constant; any unmatched value, such as 5 or -1, yields
	 * NOT_SUPPORTED.
	 */
	private static WeFiCellDataActivity readInt (int val)
	{
		WeFiCellDataActivity retVal = WeFiCellDataActivity.NOT_SUPPORTED;

		switch (val)
		{
			case 0:
				retVal = NONE;
				break;

			case 1:
				retVal = IN;
				break;

			case 2:
				retVal = OUT;
				break;

			case 3:
				retVal = INOUT;
				break;

			case 4:
				retVal = DORMANT;
				break;

			default:
				break;
		}
		return retVal;
	}

	/// WeFiCellDataActivity - CREATOR.
	/**
	 * @brief Java Interface used by Android middleware to unmarshal the class.
	 */
	public static final Parcelable.Creator<WeFiCellDataActivity> CREATOR = new Parcelable.Creator<WeFiCellDataActivity>()
	{
		/// createFromParcel.
		/**
		 * @param parcel Parcel, parcel being passed from android middleware.
		 */
		public WeFiCellDataActivity createFromParcel( Parcel parcel)
		{
			// Unlike fromInt, unparcelling passes NOT_SUPPORTED through for an unknown code, with
			// no log and no fallback.
			return readInt (parcel.readInt());
		}

		public WeFiCellDataActivity[] newArray( int size)
		{
			return new WeFiCellDataActivity[size];
		}
	};
}
