package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/// WeFiCellServiceState.
/**
 * Indicates whether the phone is in service or out of service.
 */
public enum WeFiCellServiceState implements Parcelable
{
	/**
	 * The codes follow the ServiceState constants noted on each line, so platform values feed
	 * straight into fromInt.
	 */
	IN_SERVICE (0), // ServiceState.STATE_IN_SERVICE Normal operation condition, the phone is registered with an operator either in home network or in roaming.
	OUT_OF_SERVICE (1), // ServiceState.STATE_OUT_OF_SERVICE Phone is not registered with any operator.
	EMERGENCY_ONLY (2), // ServiceState.STATE_EMERGENCY_ONLY Only emergency numbers are allowed.
	POWER_OFF (3),	// ServiceState.STATE_POWER_OFF Radio explicitly powered off (eg, airplane mode)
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
 		// The int code goes into the parcel, not the ordinal; readInt must decode the same
 		// numbers.
 		dest.writeInt(this.m_Value);
	}

	WeFiCellServiceState (int value)
	{
		this.m_Value = value;
	}

	/**
	 * An unknown code falls back to IN_SERVICE, the most permissive state, and the raw value is
	 * logged so the mismatch stays visible.
	 */
	public static WeFiCellServiceState fromInt (int val)
	{
		WeFiCellServiceState retVal = readInt (val);
		if (retVal == WeFiCellServiceState.NOT_SUPPORTED)
		{
			retVal = IN_SERVICE;
			WeLog.ex (new Exception ("WeFiCellServiceState unknown value"), "Value=", val);
		}
		return retVal;
	}

	/**
	 * Only 0 to 3 are recognised; anything else returns NOT_SUPPORTED for the caller to resolve.
	 */
	private static WeFiCellServiceState readInt (int val)
	{
		WeFiCellServiceState retVal = WeFiCellServiceState.NOT_SUPPORTED;

		switch (val)
		{
			case 0:
				retVal = IN_SERVICE;
				break;

			case 1:
				retVal = OUT_OF_SERVICE;
				break;

			case 2:
				retVal = EMERGENCY_ONLY;
				break;

			case 3:
				retVal = POWER_OFF;
				break;

			default:
				break;
		}
		return retVal;
	}


	/// WeFiCellServiceState - CREATOR.
	/**
	 * @brief Java Interface used by Android middleware to unmarshal the class.
	 */
	public static final Parcelable.Creator<WeFiCellServiceState> CREATOR = new Parcelable.Creator<WeFiCellServiceState>()
	{
		/// createFromParcel.
		/**
		 * @param parcel Parcel, parcel being passed from android middleware.
		 */
		public WeFiCellServiceState createFromParcel( Parcel parcel)
		{
			// This path skips the IN_SERVICE fallback, so a parcel with an unknown code yields
			// NOT_SUPPORTED.
			return readInt (parcel.readInt());
		}

		public WeFiCellServiceState[] newArray( int size)
		{
			return new WeFiCellServiceState[size];
		}
	};


	private final int m_Value;
}
