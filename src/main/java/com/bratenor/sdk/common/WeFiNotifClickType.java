/*
 * Maps the integer codes of notification click types to enum constants and carries those constants
 * across Android Parcels as their codes. Each constant stores its code, which getValue returns and
 * writeToParcel writes. readInt turns a code back into a constant through a switch and yields
 * NOT_SUPPORTED for any code without a case. fromIntToEnum builds on readInt but swaps
 * NOT_SUPPORTED for NCT_NOT_CONNECTED and logs the unknown value, whereas the Parcel creator calls
 * readInt directly, so an unknown code read from a Parcel stays NOT_SUPPORTED.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.BaseLogger;
import com.bratenor.base.LogChannel;
import com.bratenor.base.WeLog;

public enum WeFiNotifClickType implements Parcelable {
    NCT_WIFI_WAKEUP_IS_DISABLED_WHILE_CELL_CONNECTED		(1),

    NCT_OPEN_WIFI_AVAILABLE_WHILE_CELL_CONNECTED			(2),
    NCT_CAPTIVE_AVAILABLE_WHILE_CELL_CONNECTED				(3),
    NCT_OPN_AVAILABLE_WHILE_CELL_CONNECTED					(4),
    NCT_WRONG_CREDENTIALS_WHILE_CELL_CONNECTED				(5),
    NCT_SPOC_WHILE_CELL_CONNECTED							(6),

    NCT_UGM													(7),
    NCT_WIFI_WAKEUP_IS_OFF_WHILE_WIFI_CONNECTED				(8),
    NCT_CONNECTED_TO_CELLULAR								(9),
    NCT_CONNECTED_TO_WIFI_WITH_INTERNET						(10),
    /**
     * Code 11 is skipped, so readInt has no case for it and fromIntToEnum(11) ends up as
     * NCT_NOT_CONNECTED.
     */
    NCT_NOT_CONNECTED										(12),
    NCT_WIFI_WAKEUP_IS_OFF_WHILE_NO_INTERNET				(13),

    NCT_OPEN_WIFI_AVAILABLE_WHILE_NOT_CONNECTED				(14),
    NCT_CAPTIVE_AVAILABLE_WHILE_NOT_CONNECTED				(15),
    NCT_OPN_AVAILABLE_WHILE_NOT_CONNECTED					(16),
    NCT_WRONG_CREDENTIALS_WHILE_NOT_CONNECTED				(17),
    NCT_SPOC_WHILE_NOT_CONNECTED							(18),
    NCT_MANUALLY_CONNECTED_TO_CAPTIVE_NO_INTERNET			(19),
    NCT_MANUALLY_CONNECTED_TO_OPEN_SPOT_NO_INTERNET			(20),

    NCT_MANUALLY_CONNECTED_TO_WISPR_OPN_WITHOUT_CREDENTIALS (21),
    NCT_MANUALLY_CONNECTED_TO_WISPR_OPN_WRONG_CREDENTIALS   (22),

    NCT_MANUALLY_CONNECTED_TO_WISPR_OPN_AND_HAS_CREDENTIALS_BUT_WISPR_STILL_FAILED         (23),

    NCT_AUTO_UPDATE                                         (24),

    NCT_ACCEPT_TERMS_AVAILABLE_WHILE_CELL_CONNECTED         (25),
    NCT_ACCEPT_TERMS_AVAILABLE_WHILE_NOT_CONNECTED          (26),

    NCT_CONNECTED_TO_WIMAX                                  (27),

    NCT_CONNECTING_TO_WIFI_WHILE_CELL_CONNECTED             (28),
    NCT_CONNECTING_TO_WIFI_WHILE_NOT_CONNECTED              (29),

    NCT_SPOC_POPUP_CONNECT_PRESSED_WHILE_CELL_CONNECTED     (30),
    NCT_SPOC_POPUP_CONNECT_PRESSED_WHILE_NOT_CONNECTED      (31),

    NCT_SPOC_POPUP_DISPLAYED                                (32),

    NCT_SAVE_WISPR_CREDENTIALS                              (33),

    NCT_CHECKING_INTERNET                                   (34),
    /**
     * NOT_SUPPORTED is the marker readInt returns for unmatched codes; its own code 0x8000 has no
     * case either, so a parcelled NOT_SUPPORTED still reads back as NOT_SUPPORTED through the
     * default branch.
     */
    NOT_SUPPORTED										    (0x8000);


	protected static final LogChannel LOG = BaseLogger.getLogger();

	/**
	 * Unlike readInt, never returns NOT_SUPPORTED: an unmatched code, even 0x8000, is replaced by
	 * NCT_NOT_CONNECTED and reported through WeLog.ex with the raw value. For example 35 gives
	 * NCT_NOT_CONNECTED plus a log entry, while 12 gives NCT_NOT_CONNECTED with no log.
	 */
	public static WeFiNotifClickType fromIntToEnum(int val)
	{
		WeFiNotifClickType retVal = readInt(val);
		if (retVal == NOT_SUPPORTED)
		{
			retVal = NCT_NOT_CONNECTED;
			// Unknown value, fall back to NOT_CONNECTED
			WeLog.ex(new Exception("WeFiNotifClickType unknown value"), "Value=", val);
		}
		return retVal;
	}
	
	/**
	 * Maps a code to its constant with no logging or fallback; the case labels must match the
	 * constructor arguments above, so a new constant also needs a case here or it will read back
	 * as NOT_SUPPORTED.
	 */
	private static WeFiNotifClickType readInt(int val)
	{
		WeFiNotifClickType retVal = NOT_SUPPORTED;
		switch(val)
		{
			case 1:
				retVal = NCT_WIFI_WAKEUP_IS_DISABLED_WHILE_CELL_CONNECTED;
				break;

			case 2:
				retVal = NCT_OPEN_WIFI_AVAILABLE_WHILE_CELL_CONNECTED;
				break;

			case 3:
				retVal = NCT_CAPTIVE_AVAILABLE_WHILE_CELL_CONNECTED;
				break;

			case 4:
				retVal = NCT_OPN_AVAILABLE_WHILE_CELL_CONNECTED;
				break;

			case 5:
				retVal = NCT_WRONG_CREDENTIALS_WHILE_CELL_CONNECTED;
				break;

			case 6:
				retVal = NCT_SPOC_WHILE_CELL_CONNECTED;
				break;

			case 7:
				retVal = NCT_UGM;
				break;

			case 8:
				retVal = NCT_WIFI_WAKEUP_IS_OFF_WHILE_WIFI_CONNECTED;
				break;

			case 9:
				retVal = NCT_CONNECTED_TO_CELLULAR;
				break;

			case 10:
				retVal = NCT_CONNECTED_TO_WIFI_WITH_INTERNET;
				break;

			case 12:
				retVal = NCT_NOT_CONNECTED;
				break;

			case 13:
				retVal = NCT_WIFI_WAKEUP_IS_OFF_WHILE_NO_INTERNET;
				break;

			case 14:
				retVal = NCT_OPEN_WIFI_AVAILABLE_WHILE_NOT_CONNECTED;
				break;

			case 15:
				retVal = NCT_CAPTIVE_AVAILABLE_WHILE_NOT_CONNECTED;
				break;

			case 16:
				retVal = NCT_OPN_AVAILABLE_WHILE_NOT_CONNECTED;
				break;

			case 17:
				retVal = NCT_WRONG_CREDENTIALS_WHILE_NOT_CONNECTED;
				break;

			case 18:
				retVal = NCT_SPOC_WHILE_NOT_CONNECTED;
				break;

			case 19:
				retVal = NCT_MANUALLY_CONNECTED_TO_CAPTIVE_NO_INTERNET;
				break;

			case 20:
				retVal = NCT_MANUALLY_CONNECTED_TO_OPEN_SPOT_NO_INTERNET;
				break;

			case 21:
				retVal = NCT_MANUALLY_CONNECTED_TO_WISPR_OPN_WITHOUT_CREDENTIALS;
				break;

			case 22:
				retVal = NCT_MANUALLY_CONNECTED_TO_WISPR_OPN_WRONG_CREDENTIALS;
				break;

			case 23:
				retVal = NCT_MANUALLY_CONNECTED_TO_WISPR_OPN_AND_HAS_CREDENTIALS_BUT_WISPR_STILL_FAILED;
				break;

			case 24:
				retVal = NCT_AUTO_UPDATE;
				break;

			case 25:
				retVal = NCT_ACCEPT_TERMS_AVAILABLE_WHILE_CELL_CONNECTED;
				break;

			case 26:
				retVal = NCT_ACCEPT_TERMS_AVAILABLE_WHILE_NOT_CONNECTED;
				break;

			case 27:
				retVal = NCT_CONNECTED_TO_WIMAX;
				break;

			case 28:
				retVal = NCT_CONNECTING_TO_WIFI_WHILE_CELL_CONNECTED;
				break;

			case 29:
				retVal = NCT_CONNECTING_TO_WIFI_WHILE_NOT_CONNECTED;
				break;

			case 30:
				retVal = NCT_SPOC_POPUP_CONNECT_PRESSED_WHILE_CELL_CONNECTED;
				break;

			case 31:
				retVal = NCT_SPOC_POPUP_CONNECT_PRESSED_WHILE_NOT_CONNECTED;
				break;

			case 32:
				retVal = NCT_SPOC_POPUP_DISPLAYED;
				break;

			case 33:
				retVal = NCT_SAVE_WISPR_CREDENTIALS;
				break;
            case 34:
                retVal = NCT_CHECKING_INTERNET;
                break;
			default:
				break;
		}
		return retVal;
	}

    private final int m_Value;
    WeFiNotifClickType(int value)
    {
        m_Value = value;
    }

    /**
     * Returns the code given at declaration, the same number fromIntToEnum and readInt accept.
     */
    public int getValue()
    {
        return m_Value;
    }

    public static final Parcelable.Creator<WeFiNotifClickType> CREATOR =
            new Parcelable.Creator<WeFiNotifClickType>() {
                public WeFiNotifClickType createFromParcel(Parcel in) {
                    // Goes through readInt rather than fromIntToEnum, so an unknown code from the
                    // Parcel yields NOT_SUPPORTED and nothing is logged.
                    return WeFiNotifClickType.readInt(in.readInt());
                }

                public WeFiNotifClickType[] newArray(int size) {
                    return new WeFiNotifClickType[size];
                }
            };

    @Override
    public int describeContents() {
        // Zero means the parcelled form holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writes the numeric code rather than the ordinal, so declaration order can change without
        // breaking readback through CREATOR.
        out.writeInt(m_Value);
    }
}
