package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/**
 * Codes 0x0 to 0x7 are contiguous; adding a constant means adding its case to readInt, otherwise
 * it will not survive parcelling.
 */
public enum WeFiWiFiAvailabilities implements Parcelable {

	/**
	 * No available Access points
	 */
	NONE(0x0),

	/**
	 * Open network available
	 */
	OPEN(0x1),

	/**
	 * Captive available, still not resolved
	 */
	CAPTIVE(0x2),

	/**
	 * OPN UI should be notified on this
	 */
	OPN_AVAILABLE(0x3),

	/**
	 * OPN UI should be notified on wrong Credentials Access
	 */
	OPN_WRONG_CREDENTIALS(0x4),

	/**
	 * OPN UI should be notified to verify SPOC acceptance
	 */
	OPN_ACCEPT_TERMS(0x5),

	/**
	 * Available captive networks are SPOC
	 */
	SPOC(0x6),

	/**
	 * At least one recognized operator is available
	 */
	APPROVED(0x7),

	/**
	 * Sentinel for codes readInt does not recognise; it is never produced by fromInt.
	 */
	NOT_SUPPORTED(0x8000);

	private final int m_Value;

	public int getValue() {
		return m_Value;
	}

	/**
	 * An unknown code falls back to NONE and is logged, so callers of this method always get a
	 * real availability.
	 */
	public static WeFiWiFiAvailabilities fromInt(final int val) {
		WeFiWiFiAvailabilities retVal = readInt(val);
		if (retVal == NOT_SUPPORTED) {
			retVal = NONE;
			WeLog.ex(new Exception(
					WeFiWiFiAvailabilities.class.getSimpleName()
							+ " unknown value"), "Value=", val);
		}

		return retVal;
	}

	/**
	 * The switch must mirror the constructor values above; a mismatch makes a constant decode to
	 * NOT_SUPPORTED or to another constant.
	 */
	private static WeFiWiFiAvailabilities readInt(final int val) {
		WeFiWiFiAvailabilities retVal = NOT_SUPPORTED;
		switch (val) {
		case 0x0:
			retVal = NONE;
			break;
		case 0x1:
			retVal = OPEN;
			break;
		case 0x2:
			retVal = CAPTIVE;
			break;
		case 0x3:
			retVal = OPN_AVAILABLE;
			break;
		case 0x4:
			retVal = OPN_WRONG_CREDENTIALS;
			break;
		case 0x5:
			retVal = OPN_ACCEPT_TERMS;
			break;
		case 0x6:
			retVal = SPOC;
			break;
		case 0x7:
			retVal = APPROVED;
			break;
		default:
			break;
		}

		return retVal;
	}

	public static final Parcelable.Creator<WeFiWiFiAvailabilities> CREATOR = new Parcelable.Creator<WeFiWiFiAvailabilities>() {
		@Override
		public WeFiWiFiAvailabilities createFromParcel(final Parcel srcParcel) {
			// Bypasses the NONE fallback, so receivers may get NOT_SUPPORTED and must handle it.
			return WeFiWiFiAvailabilities.readInt(srcParcel.readInt());
		}

		@Override
		public WeFiWiFiAvailabilities[] newArray(final int size) {
			return new WeFiWiFiAvailabilities[size];
		}
	};

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeInt(m_Value);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	private WeFiWiFiAvailabilities(final int val) {
		m_Value = val;
	}
}
