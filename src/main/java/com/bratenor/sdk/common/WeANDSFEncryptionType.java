package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

public enum WeANDSFEncryptionType implements Parcelable {
	/** Unknown Encryption on receive. should never be returned */
	UNKNOWN_ENC(0x2710),// 10000
	/** Open Network */
	NOT_ENCRYPTED(0),
	/** don't know what encryption type exactly was returned from the scan/connect. but it is encrypted.  */
	GENERAL_ENCRYPTED(1),
	/** Network secured by WEP */
	WEP_ENCRYPTED(2),
	/** Network secured by WPA */
	WPA_ENCRYPTED(3),
	/** Network secured by WPA2 */
	WPA2_ENCRYPTED(4),
	/** Network secured by WPA2PEAP */
	WPA2PEAP_ENCRYPTED(5), 
	
	NOT_SUPPORTED(32768);
	private final int m_Value;

	/**
	 * Unknown codes become UNKNOWN_ENC and are logged; both 0x2710 and unmapped values therefore
	 * end up as UNKNOWN_ENC here.
	 */
	public static WeANDSFEncryptionType fromInt(int val) {
		WeANDSFEncryptionType retVal = readInt(val);
		if (retVal == WeANDSFEncryptionType.NOT_SUPPORTED){
			retVal = WeANDSFEncryptionType.UNKNOWN_ENC;
			WeLog.ex(new Exception("WeANDSFEncryptionType unknown value"), "Value=", val);
		}
		return retVal;
	}
	
	private static WeANDSFEncryptionType readInt(int val){
		WeANDSFEncryptionType retVal = WeANDSFEncryptionType.NOT_SUPPORTED; //future versions not supported
		
		switch(val){
			case 0:
				retVal = WeANDSFEncryptionType.NOT_ENCRYPTED;
				break;
			case 1:
				retVal = WeANDSFEncryptionType.GENERAL_ENCRYPTED;
				break;
			case 2:
				retVal = WeANDSFEncryptionType.WEP_ENCRYPTED;
				break;
			case 3:
				retVal = WeANDSFEncryptionType.WPA_ENCRYPTED;
				break;
			case 4:
				retVal = WeANDSFEncryptionType.WPA2_ENCRYPTED;
				break;
			case 5:
				retVal = WeANDSFEncryptionType.WPA2PEAP_ENCRYPTED;
				break;
			// Needed because UNKNOWN_ENC is not in the 0 to 5 run; without this case it would
			// decode as NOT_SUPPORTED.
			case 0x2710:
				retVal = WeANDSFEncryptionType.UNKNOWN_ENC;
				break;
		}
		return retVal;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(m_Value);
	}

	public int describeContents() {
		return 0;
	}

    public static final Parcelable.Creator<WeANDSFEncryptionType> CREATOR
	    = new Parcelable.Creator<WeANDSFEncryptionType>() {
	  public WeANDSFEncryptionType createFromParcel(Parcel in) {
	    // Uses readInt, so an unknown parcel value arrives as NOT_SUPPORTED without logging.
	    return WeANDSFEncryptionType.readInt(in.readInt());
	  }
	
	  public WeANDSFEncryptionType[] newArray(int size) {
	    return new WeANDSFEncryptionType[size];
	  }
	};

	private WeANDSFEncryptionType(int value) {
		m_Value = value;
	}


}
