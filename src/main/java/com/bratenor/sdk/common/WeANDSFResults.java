/*
 * Maps each outcome of the service calls to a fixed integer code, 0 through 39, and that code is
 * what crosses a Parcel; NOT_SUPPORTED marks codes that no constant claims. writeToParcel writes
 * the code, and readInt turns a code back into a constant through an explicit switch. fromInt and
 * the CREATOR both rely on readInt but handle unknown codes differently.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/**
 * Error codes for W&A service calls and callbacks
 */
public enum WeANDSFResults implements Parcelable
{
	/**
	 * These codes are part of the parceled form, so changing one breaks decoding of values written
	 * with the old number. Each new constant also needs a matching case in readInt.
	 */
	OK(0),
	BIND_REQUEST_IN_CLIENT_QUEUE(1),
	BIND_IN_PROGRESS(2),
	BINDING_SUCCESSFULL(3),
	BINDING_FAILED(4),
	SERVICE_NOT_FOUND(5),
	NOT_INITIALIZED(6),
	INIT_IN_PROGRESS_ON_CLIENT(7),
	INIT_IN_PROGRESS_ON_SERVICE(8),
	ALREADY_INITIALIZED(9),
	INIT_ERROR(10),
	IN_CLIENT_QUEUE(11),
	STARTING_SERVICE_NEGOTIATION(12),
	IN_SERVICE_QUEUE(13),
	IGNORED(14),
	INVALID_KEY(15),
	KEY_EXPIRED(16),
	KEY_LEVEL_TOO_LOW(17),
	NULL_PARAMETER(18),
	REDUNDANT_ACTION(19),
	ERROR_REGISTERING_CLIENT(20),
	EULA_NOT_ACCEPTED(21),
	INVALID_CLIENT(22),
	GENERAL_ERROR(23),
	INIT_FAILED_NOT_ALLOWED_BY_CARRIER(24),
	INIT_FAILED_WEFI_ALREADY_INSTALLED(25),
	SEARCH_FILES_NOT_FOUND(26),
	INVALID_SEARCH_FILTER(27),
	INIT_FAILED_NOT_MASTER_WEFI_APP(28),
	NO_INTERNET(29),
	NETWORK_ERROR(30),
	FLOODGATE_LIMT_REACHED(31),
	NO_LOCATION_SERVICES(32),
	NO_LOCATION_AVAILABLE(33),
	NETWORK_SERVICE_LOCATION_DISABLED(34),
	WIFI_NOT_CONNECTED(35),
	WIFI_NETWORK_SWITCHED(36),
	INIT_FAILED_DORMANT_MODE(37),
	SERVER_ERROR(38),
    USER_CACHE_OFFLINE_ERROR(39),
	
	// Returned by readInt for unknown values
	NOT_SUPPORTED(0x8000);

	/**
	 * Converts a code for callers: for example fromInt(3) gives BINDING_SUCCESSFULL, while
	 * fromInt(40) gets NOT_SUPPORTED from readInt. That result is replaced by GENERAL_ERROR and
	 * reported through WeLog.ex along with the value 40, so this method never returns
	 * NOT_SUPPORTED.
	 */
	public static WeANDSFResults fromInt(int val)
	{
		WeANDSFResults retVal = readInt(val);
		if (retVal == NOT_SUPPORTED) { 
		    retVal = GENERAL_ERROR;
		    WeLog.ex(new Exception("WeANDSFResults unknown value"), "Value=", val);
		}
		return retVal;
	}
	
	private static WeANDSFResults readInt(int val)
	{
		// Starts at NOT_SUPPORTED, so any value outside 0..39, including negative numbers and
		// 0x8000 itself, falls through the empty default and is returned unchanged as
		// NOT_SUPPORTED.
		WeANDSFResults retVal = NOT_SUPPORTED;
		switch (val)
		{
			case 0: retVal = OK;
			break;
			case 1: retVal = BIND_REQUEST_IN_CLIENT_QUEUE;
			break;
			case 2: retVal = BIND_IN_PROGRESS;
			break;
			case 3: retVal = BINDING_SUCCESSFULL;
			break;
			case 4: retVal = BINDING_FAILED;
			break;
			case 5: retVal = SERVICE_NOT_FOUND;
			break;
			case 6: retVal = NOT_INITIALIZED;
			break;
			case 7: retVal = INIT_IN_PROGRESS_ON_CLIENT;
			break;
			case 8: retVal = INIT_IN_PROGRESS_ON_SERVICE;
			break;
			case 9: retVal = ALREADY_INITIALIZED;
			break;
			case 10: retVal = INIT_ERROR;
			break;
			case 11: retVal = IN_CLIENT_QUEUE;
			break;
			case 12: retVal = STARTING_SERVICE_NEGOTIATION;
			break;
			case 13: retVal = IN_SERVICE_QUEUE;
			break;
			case 14: retVal = IGNORED;
			break;
			case 15: retVal = INVALID_KEY;
			break;
			case 16: retVal = KEY_EXPIRED;
			break;
			case 17: retVal = KEY_LEVEL_TOO_LOW;
			break;
			case 18: retVal = NULL_PARAMETER;
			break;
			case 19: retVal = REDUNDANT_ACTION;
			break;
			case 20: retVal = ERROR_REGISTERING_CLIENT;
			break;
			case 21: retVal = EULA_NOT_ACCEPTED;
			break;
			case 22: retVal = INVALID_CLIENT;
			break;
			case 23: retVal = GENERAL_ERROR;
			break;
			case 24: retVal = INIT_FAILED_NOT_ALLOWED_BY_CARRIER;
			break;
			case 25: retVal = INIT_FAILED_WEFI_ALREADY_INSTALLED;
			break;
			case 26: retVal = SEARCH_FILES_NOT_FOUND;
			break;
			case 27: retVal = INVALID_SEARCH_FILTER;
			break;
			case 28: retVal = INIT_FAILED_NOT_MASTER_WEFI_APP;
			break;
			case 29: retVal = NO_INTERNET;
			break;
			case 30: retVal = NETWORK_ERROR;
			break;
			case 31: retVal = FLOODGATE_LIMT_REACHED;
			break;
			case 32: retVal = NO_LOCATION_SERVICES;
			break;
			case 33: retVal = NO_LOCATION_AVAILABLE;
			break;
			case 34: retVal = NETWORK_SERVICE_LOCATION_DISABLED;
			break;
			case 35: retVal = WIFI_NOT_CONNECTED;
			break;
			case 36: retVal = WIFI_NETWORK_SWITCHED;
			break;
			case 37: retVal = INIT_FAILED_DORMANT_MODE;
			break;
			case 38: retVal = SERVER_ERROR;
			break;
			case 39: retVal = USER_CACHE_OFFLINE_ERROR;
			break;
			default:
		}
		return retVal;
	}

	/**
	 * constructor
	 *
	 * @param value
	 */
	private WeANDSFResults(int value)
	{
		this.m_Value = value;
	}

	private final int m_Value;
    
    /**
	* Parcelable interface
	*/
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
    {
        // NOT_SUPPORTED is written as 0x8000, which readInt maps back to NOT_SUPPORTED, so every
        // constant survives a write and read unchanged.
        dest.writeInt(m_Value);
    }

    public static final Parcelable.Creator<WeANDSFResults> CREATOR =
            new Parcelable.Creator<WeANDSFResults>()
    {
        public WeANDSFResults createFromParcel(Parcel in)
        {
            // Unlike fromInt, an unknown code read here comes back as NOT_SUPPORTED and is not
            // logged.
            return readInt(in.readInt());
        }

        public WeANDSFResults[] newArray(int size)
        {
        	return new WeANDSFResults[size];
        }
    };
}
