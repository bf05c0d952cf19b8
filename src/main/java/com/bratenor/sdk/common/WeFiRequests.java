/*
 * Enumerates the request codes, 0x0 to 0x31 with gaps, plus NOT_SUPPORTED, and converts between
 * each int code and its constant. writeToParcel sends the code, CREATOR reads it back through
 * readInt, and fromInt does the same lookup but also logs any code that has no constant. Unlike
 * the sibling enums, fromInt substitutes no fallback: an unknown code is returned as
 * NOT_SUPPORTED, and callers must handle that case.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

// WeFi Requests Enums
public enum WeFiRequests implements Parcelable {
                            /**
                             * Each value in parentheses is the wire code. It must match a case in
                             * readInt, or a constant written to a parcel reads back as
                             * NOT_SUPPORTED.
                             */
                            BIND                                (0x0), 
                            INIT                                (0x1), 
                            UNREGISTER                          (0x2), 
                            GET_INTERNET_OVER_WIFI              (0x3),
                            RELEASE_INTERNET_OVER_WIFI          (0x4),
                            /**
                             * No constant uses 0x5, so readInt(5) and fromInt(5) both yield
                             * NOT_SUPPORTED.
                             */
                            GET_WEFI_BASIC_STATE                (0x6),
                            TURN_WIFI_ON                        (0x7),
                            TURN_WIFI_OFF                       (0x8),
                            TURN_AUTO_MODE_ON                   (0x9),
                            TURN_AUTO_MODE_OFF                   (0xa),
                            CONNECT                              (0xb),
                            CONNECT_WITH_PASSWORD                (0xc),
                            SCAN_REFRESH                         (0xd),
                            RESET_WEFI_CACHE                     (0xe),
                            SAVE_REALM_CREDENTIALS               (0xf),
                            FIND_WIFI_BY_CURRENT_LOCATION        (0x10),
                            GET_WEFI_SDK_SERVICE_VERSION         (0x11),                            
                            /**
                             * Code 0x12 is likewise unassigned and maps to NOT_SUPPORTED.
                             */
                            GET_WEFI_EXTENDED_STATE              (0x13),                            
                            GET_WEFI_MEASUREMENT                 (0x14),                            
                            REMOVE_PROFILES                      (0x15),                            
                            FORGET_AP                            (0x16),                            
                            CREATE_PROFILE                       (0x17),                            
                            FORCE_SERVER_TALK                    (0x18),                            
                            QUIT_WEFI                            (0x19),                            
                            /**
                             * Hex literals ignore letter case, so 0x1A here equals the 0x1a case
                             * label in readInt.
                             */
                            KILL_WEFI_PROCESS                    (0x1A),                            
                            SET_WEFI_PROPERTY                    (0x1B),                             
                            FILTER_WEFI_SCAN_LIST                (0x1c),
                            INTERNAL_CMD                         (0x1D),
                            STATISTICS_EVENT                     (0x1E),
                            UGM_VENUE_WEB_UPDATE                 (0x1F),
                            SEND_LOG_FILE                        (0x20),
                            REQUEST_REALM_INFO                   (0x21),
                            SET_OPERATION_MODE                   (0x22),
                            RETRIEVE_NETWORK_INFO                (0x23),
                            SEARCH_NETWORKS_IN_VICINITY          (0x24),
                            PRIORITIZE_NETWORKS					 (0x25),														
                            UPDATE_DATA_COUNT					 (0x26),										
                            OPEN_FILE							 (0x27),
                            SET_MOCK_CELL_LOCATION               (0x28),
                            SEND_ALL_ERRORS               (0x29),
                            SET_USER_PREFERENCE               (0x2A),
                            COUNT_NETWORKS_IN_VICINITY               (0x2B),
                            UPDATE_CUSTOM_MESSAGE               (0x2C),
                            CHECK_INTERNET               (0x2D),		
                            NOTIFY_SPOC_CLICKED              (0x2E),							
                            SET_ACCEPT_TERMS_AUTO_LOGIN        (0x2F),		
                            SAVE_APS_TO_OFFLINE_CACHE          (0x30),		
                            CLEAN_OFFLINE_CACHE          (0x31),	
                            
	                        /**
	                         * 0x8000 lies far above the assigned codes. readInt has no case for
	                         * it, yet it still round-trips, because the default result there is
	                         * NOT_SUPPORTED.
	                         */
	                        NOT_SUPPORTED(0x8000);

	/**
	 * fromInt and CREATOR share readInt, so both agree on which codes are known; only fromInt
	 * reports the unknown ones.
	 */
	public static WeFiRequests fromInt(int val) {
		WeFiRequests retVal = WeFiRequests.readInt(val);
		if (retVal == NOT_SUPPORTED) {
			// The unknown code goes to WeLog.ex together with a new Exception; NOT_SUPPORTED is
			// returned either way.
			WeLog.ex(new Exception("WeFiRequests unknown value"), "Value=",val);
		}
		// Example: fromInt(0x12) logs Value=18 and returns NOT_SUPPORTED.
		return retVal;
	}

	private static WeFiRequests readInt(int val) {
		// Because retVal starts as NOT_SUPPORTED, the switch needs no default branch: any code
		// without a case, including negative values and values above 0x31, keeps this result.
		WeFiRequests retVal = WeFiRequests.NOT_SUPPORTED;
		// Example: val 0x2B matches the case that yields COUNT_NETWORKS_IN_VICINITY, while val
		// 0x12 matches nothing and returns NOT_SUPPORTED.
		switch (val) {
		case 0x0: {
			retVal = WeFiRequests.BIND;
			break;
		}
		case 0x1: {
			retVal = WeFiRequests.INIT;
			break;
		}
		case 0x2: {
			retVal = WeFiRequests.UNREGISTER;
			break;
		}
		case 0x3: {
			retVal = WeFiRequests.GET_INTERNET_OVER_WIFI;
			break;
		}		
		case 0x4: {
			retVal = WeFiRequests.RELEASE_INTERNET_OVER_WIFI;
			break;
		}		
		// The case list jumps from 0x4 to 0x6, matching the missing constant for 0x5.
		case 0x6: {
			retVal = WeFiRequests.GET_WEFI_BASIC_STATE;
			break;
		}		
		case 0x7: {
			retVal = WeFiRequests.TURN_WIFI_ON;
			break;
		}		
		case 0x8: {
			retVal = WeFiRequests.TURN_WIFI_OFF;
			break;
		}		
		case 0x9: {
			retVal = WeFiRequests.TURN_AUTO_MODE_ON;
			break;
		}		
		case 0xa: {
			retVal = WeFiRequests.TURN_AUTO_MODE_OFF;
			break;
		}		
		case 0xb: {
			retVal = WeFiRequests.CONNECT;
			break;
		}		
		case 0xc: {
			retVal = WeFiRequests.CONNECT_WITH_PASSWORD;
			break;
		}		
		case 0xd: {
			retVal = WeFiRequests.SCAN_REFRESH;
			break;
		}		
		case 0xe: {
			retVal = WeFiRequests.RESET_WEFI_CACHE;
			break;
		}		
		case 0xf: {
			retVal = WeFiRequests.SAVE_REALM_CREDENTIALS;
			break;
		}		
		case 0x10: {
			retVal = WeFiRequests.FIND_WIFI_BY_CURRENT_LOCATION;
			break;
		}		
		case 0x11: {
			retVal = WeFiRequests.GET_WEFI_SDK_SERVICE_VERSION;
			break;
		}		
		// The jump from 0x11 to 0x13 mirrors the unassigned code 0x12.
		case 0x13: {
			retVal = WeFiRequests.GET_WEFI_EXTENDED_STATE;
			break;
		}
		case 0x14: {
			retVal = WeFiRequests.GET_WEFI_MEASUREMENT;
			break;
		}
		case 0x15: {
			retVal = WeFiRequests.REMOVE_PROFILES;
			break;
		}
		case 0x16: {
			retVal = WeFiRequests.FORGET_AP;
			break;
		}
		case 0x17: {
			retVal = WeFiRequests.CREATE_PROFILE;
			break;
		}
		case 0x18: {
			retVal = WeFiRequests.FORCE_SERVER_TALK;
			break;
		}
		case 0x19: {
			retVal = WeFiRequests.QUIT_WEFI;
			break;
		}
		case 0x1a: {
			retVal = WeFiRequests.KILL_WEFI_PROCESS;
			break;
		}
		case 0x1b: {
			retVal = WeFiRequests.SET_WEFI_PROPERTY;
			break;
		}
		
		case 0x1c: {
			retVal = WeFiRequests.FILTER_WEFI_SCAN_LIST;
			break;
		}
		case 0x1d: {
			retVal = WeFiRequests.INTERNAL_CMD;
			break;
		}
		case 0x1e: {
			retVal = WeFiRequests.STATISTICS_EVENT;
			break;
		}
		case 0x1f: {
			retVal = WeFiRequests.UGM_VENUE_WEB_UPDATE;
			break;
		}
		case 0x20: {
			retVal = WeFiRequests.SEND_LOG_FILE;
			break;
		}
		case 0x21: {
			retVal = WeFiRequests.REQUEST_REALM_INFO;
			break;
		}
		case 0x22: {
			retVal = WeFiRequests.SET_OPERATION_MODE;
			break;
		}
		case 0x23: {
			retVal = WeFiRequests.RETRIEVE_NETWORK_INFO;
			break;
		}
		case 0x24: {
			retVal = WeFiRequests.SEARCH_NETWORKS_IN_VICINITY;
			break;
		}
		case 0x25: {
			retVal = WeFiRequests.PRIORITIZE_NETWORKS;
			break;
		}
		case 0x26: {
			retVal = WeFiRequests.UPDATE_DATA_COUNT;
			break;
		}
		case 0x27: {
			retVal = WeFiRequests.OPEN_FILE;
			break;
		}
		case 0x28: {
			retVal = WeFiRequests.SET_MOCK_CELL_LOCATION;
			break;
		}
		case 0x29: {
			retVal = WeFiRequests.SEND_ALL_ERRORS;
			break;
		}
		case 0x2A: {
			retVal = WeFiRequests.SET_USER_PREFERENCE;
			break;
		}
		
		case 0x2B: {
			retVal = WeFiRequests.COUNT_NETWORKS_IN_VICINITY;
			break;
		}
		case 0x2C: {
			retVal = WeFiRequests.UPDATE_CUSTOM_MESSAGE;
			break;
		}
		case 0x2D: {
			retVal = WeFiRequests.CHECK_INTERNET;
			break;
		}
		case 0x2E: {
			retVal = WeFiRequests.NOTIFY_SPOC_CLICKED;
			break;
		}
		case 0x2F: {
			retVal = WeFiRequests.SET_ACCEPT_TERMS_AUTO_LOGIN;
			break;
		}
		case 0x30: {
			retVal = WeFiRequests.SAVE_APS_TO_OFFLINE_CACHE;
			break;
		}
		// This is the highest assigned code; a new constant needs its own case here as well as its
		// declaration.
		case 0x31: {
			retVal = WeFiRequests.CLEAN_OFFLINE_CACHE;
			break;
		}
		

		
		}

		return retVal;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes the declared code rather than the ordinal, so constants may be reordered, but the
		// codes must stay stable on both sides of the parcel.
		dest.writeInt(m_Value);
	}
	
	@Override
	public int describeContents() {
		// Nothing special such as a file descriptor is written, so the content flags are zero.
		return 0;
	}
	
	public static final Parcelable.Creator<WeFiRequests> CREATOR
	= new Parcelable.Creator<WeFiRequests>() {
		public WeFiRequests createFromParcel(Parcel in) {
			// Calls readInt, not fromInt, so an unknown code from a parcel becomes NOT_SUPPORTED
			// without any log entry.
			return WeFiRequests.readInt(in.readInt());
		}
		
		// Standard Parcelable array factory; it only allocates, and every slot stays null.
		public WeFiRequests[] newArray(int size) {
			return new WeFiRequests[size];
		}
	};

	// Members
	private final int m_Value;

	// Methods
	WeFiRequests(int value) {
		// Stores the wire code that writeToParcel sends.
		m_Value = value;
	}		
}
