package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/**
* WeFi specific internet status. compensating on cases Android cannot recognize captive portals.
**/
public enum WeANDSFInternetStatus implements Parcelable {
   /** Internet Unknown */
   WF_INTERNET_UNKNOWN(0),
   /** No Connectivity */
   WF_NO_INTERNET(1),
   /** Internet access is verified */
   WF_INTERNET_VERIFIED(2),
   /** Internet status check is in progress */
   WF_CHECK_IN_PROGRESS(3),
   /** captive portal detected */
   WF_CAPTIVE(4),
   /** needs WISPr credentials  */
   WF_WISPR_NO_CREDENTIALS(5),
   /** WISPr authentication with the given credentials failed  */
   WF_WISPR_WRONG_CREDENTIALS(6),
   /** WISPr authentication with valid credentials failed  */
   WF_WISPR_FAILED_LOGIN(7),
   /** indicates that user approval is required prior to login  */
   WF_WISPR_NEEDS_USER_APPORVAL_FOR_LOGIN(8),
   
   
	/**
	 * Sentinel for unrecognised status codes; fromInt maps it to WF_INTERNET_UNKNOWN.
	 */
	NOT_SUPPORTED(32768);
	
	private final int m_Value;

	/**
	 * Unknown codes fall back to WF_INTERNET_UNKNOWN and are logged, so a status added on the
	 * other side reads as unknown rather than failing.
	 */
	public static WeANDSFInternetStatus fromInt(int val) {
		WeANDSFInternetStatus retVal = readInt(val);
		if (retVal == WeANDSFInternetStatus.NOT_SUPPORTED){
			retVal = WeANDSFInternetStatus.WF_INTERNET_UNKNOWN;
			WeLog.ex(new Exception("WeFiInternetStatus unknown value"), "Value=", val);
		}
		return retVal;
	}
	
	private static WeANDSFInternetStatus readInt(int val){
		// Any value outside 0 to 8 stays NOT_SUPPORTED.
		WeANDSFInternetStatus retVal = WeANDSFInternetStatus.NOT_SUPPORTED; //future versions not supported
		
		switch(val){
			case 0:
				retVal = WeANDSFInternetStatus.WF_INTERNET_UNKNOWN;
				break;
			case 1:
				retVal = WeANDSFInternetStatus.WF_NO_INTERNET;
				break;
			case 2:
				retVal = WeANDSFInternetStatus.WF_INTERNET_VERIFIED;
				break;
			case 3:
				retVal = WeANDSFInternetStatus.WF_CHECK_IN_PROGRESS;
				break;
			case 4:
				retVal = WeANDSFInternetStatus.WF_CAPTIVE;
				break;
			case 5:
				retVal = WeANDSFInternetStatus.WF_WISPR_NO_CREDENTIALS;
				break;
			case 6:
				retVal = WeANDSFInternetStatus.WF_WISPR_WRONG_CREDENTIALS;
				break;
			case 7:
				retVal = WeANDSFInternetStatus.WF_WISPR_FAILED_LOGIN;
				break;
			case 8:
				retVal = WeANDSFInternetStatus.WF_WISPR_NEEDS_USER_APPORVAL_FOR_LOGIN;
				break;
		}
		return retVal;
	}

	/**
	 * Writes the numeric code, not the ordinal, so reordering the constants is safe but changing
	 * their values is not.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(m_Value);
	}

	public int describeContents() {
		return 0;
	}

    public static final Parcelable.Creator<WeANDSFInternetStatus> CREATOR
	    = new Parcelable.Creator<WeANDSFInternetStatus>() {
	  public WeANDSFInternetStatus createFromParcel(Parcel in) {
	    // Uses readInt, so an unknown parcel value arrives as NOT_SUPPORTED without logging.
	    return WeANDSFInternetStatus.readInt(in.readInt());
	  }
	
	  public WeANDSFInternetStatus[] newArray(int size) {
	    return new WeANDSFInternetStatus[size];
	  }
	};

	private WeANDSFInternetStatus(int value) {
		m_Value = value;
	}
}
