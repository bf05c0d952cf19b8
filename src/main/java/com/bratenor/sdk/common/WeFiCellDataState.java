package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/// WeFiCellDataState.
/**
 * The gross data connection state.
 */
public enum  WeFiCellDataState implements Parcelable
{
	/**
	 * The codes mirror the listed TelephonyManager constants, so a raw platform value can go
	 * straight into fromInt.
	 */
	DISCONNECTED (0), // TelephonyManager.DATA_DISCONNECTED
	CONNECTING (1),// TelephonyManager.DATA_CONNECTING
	CONNECTED (2),// TelephonyManager.DATA_CONNECTED
	SUSPENDED (3),// TelephonyManager.DATA_SUSPENDED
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
 		// The int code is written rather than the ordinal; readInt must decode the same numbers.
 		dest.writeInt(this.m_Value);
	}

	WeFiCellDataState (int value)
	{
		this.m_Value = value;
	}

	/**
	 * An unknown code falls back to CONNECTING rather than DISCONNECTED, and the unexpected value
	 * is logged.
	 */
	public static WeFiCellDataState fromInt (int val)
	{
		WeFiCellDataState retVal = readInt(val);
		if (retVal == WeFiCellDataState.NOT_SUPPORTED)
		{
			retVal = CONNECTING;
			WeLog.ex (new Exception("WeFiCellDataState unknown value"), "Value=", val);
		}
		return retVal;
	}

	/**
	 * Any unmatched value, for example 4, returns NOT_SUPPORTED so the caller can decide on a
	 * fallback.
	 */
	private static WeFiCellDataState readInt (int val)
	{
		WeFiCellDataState retVal = WeFiCellDataState.NOT_SUPPORTED;

		switch (val)
		{
			case 0:
				retVal = DISCONNECTED;
				break;

			case 1:
				retVal = CONNECTING;
				break;

			case 2:
				retVal = CONNECTED;
				break;

			case 3:
				retVal = SUSPENDED;
				break;

			default:
				break;
		}
		return retVal;
	}

	/// WeFiCellDataState - CREATOR.
	/**
	 * @brief Java Interface used by Android middleware to unmarshal the class.
	 */
	public static final Parcelable.Creator<WeFiCellDataState> CREATOR = new Parcelable.Creator<WeFiCellDataState>()
	{
		/// createFromParcel.
		/**
		 * @param parcel Parcel, parcel being passed from android middleware.
		 */
		public WeFiCellDataState createFromParcel( Parcel parcel)
		{
			// The NOT_SUPPORTED sentinel can come out of a parcel unchanged, because this path
			// skips fromInt.
			return readInt (parcel.readInt());
		}

		public WeFiCellDataState[] newArray( int size)
		{
			return new WeFiCellDataState[size];
		}
	};

	public int getValue()
	{
		return this.m_Value;
	}

	private final int m_Value;
}
