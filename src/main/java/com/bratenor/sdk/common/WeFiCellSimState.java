package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/// WeFiCellSimState.
public enum WeFiCellSimState implements Parcelable
{
	/**
	 * The codes track the TelephonyManager SIM states 0 to 5 noted on each line.
	 */
	UNKNOWN (0), // TelephonyManager.SIM_STATE_UNKNOWN
	ABSENT (1), // TelephonyManager.SIM_STATE_ABSENT
	PIN_REQUIRED (2), // TelephonyManager.SIM_STATE_PIN_REQUIRED
	PUK_REQUIRED (3), // TelephonyManager.SIM_STATE_PUK_REQUIRED
	NETWORK_LOCKED (4), // TelephonyManager.SIM_STATE_NETWORK_LOCKED
	READY (5), //  TelephonyManager.SIM_STATE_READY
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
 		// Writes the int code rather than the ordinal, so reordering the constants does not change
 		// the parcel format.
 		dest.writeInt(this.m_Value);
	}

	WeFiCellSimState (int value)
	{
		this.m_Value = value;
	}

	/**
	 * An unknown code is logged and mapped to UNKNOWN, the same as an undetermined SIM state.
	 */
	public static WeFiCellSimState fromInt (int val)
	{
		WeFiCellSimState retVal = readInt (val);
		if (retVal == WeFiCellSimState.NOT_SUPPORTED)
		{
			retVal = UNKNOWN;
			WeLog.ex(new Exception("WeFiCellSimState unknown value"), "Value=", val);
		}
		return retVal;
	}

	/**
	 * Values outside 0 to 5 return NOT_SUPPORTED.
	 */
	private static WeFiCellSimState readInt (int val)
	{
		WeFiCellSimState retVal = WeFiCellSimState.NOT_SUPPORTED;

		switch (val)
		{
			case 0:
				retVal = UNKNOWN;
				break;

			case 1:
				retVal = ABSENT;
				break;

			case 2:
				retVal = PIN_REQUIRED;
				break;

			case 3:
				retVal = PUK_REQUIRED;
				break;

			case 4:
				retVal = NETWORK_LOCKED;
				break;

			case 5:
				retVal = READY;
				break;

			default:
				break;
		}
		return retVal;
	}

	/// WeFiCellSimState - CREATOR.
	/**
	 * @brief Java Interface used by Android middleware to unmarshal the class.
	 */
	public static final Parcelable.Creator<WeFiCellSimState> CREATOR = new Parcelable.Creator<WeFiCellSimState>()
	{
		/// createFromParcel.
		/**
		 * @param parcel Parcel, parcel being passed from android middleware.
		 */
		public WeFiCellSimState createFromParcel( Parcel parcel)
		{
			// Parcel decoding returns NOT_SUPPORTED for unknown codes instead of applying the
			// fromInt fallback.
			return readInt(parcel.readInt());
		}

		public WeFiCellSimState[] newArray( int size)
		{
			return new WeFiCellSimState[size];
		}
	};


	private final int m_Value;
}
