/*
 * Lists captive portal languages as codes 0 to 2, which convert from ints and travel through
 * Android parcels. fromInt logs an unrecognised code and returns UNKNOWN. The parcel creator keeps
 * NOT_SUPPORTED for such codes, so a parcelled 3 reads back as NOT_SUPPORTED.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/**
 * Captive portal language which is used for selecting the exact msg for automatic login
 */
public enum WeANDSFLanguage implements Parcelable {

	UNKNOWN(0),
	ENGLISH(1),
	THAI(2),
	
	NOT_SUPPORTED(32768);

	private final int m_Value;

	public static WeANDSFLanguage  fromInt(int val) {
		WeANDSFLanguage  retVal = readInt(val);
		if (retVal == WeANDSFLanguage.NOT_SUPPORTED){
			retVal = WeANDSFLanguage.UNKNOWN;
			WeLog.ex(new Exception("WeANDSFLanguage unknown value"), "Value=", val);
		}
		return retVal;
	}
	
	private static WeANDSFLanguage  readInt(int val){
		WeANDSFLanguage  retVal = WeANDSFLanguage.NOT_SUPPORTED; //future versions not supported
		
		switch(val){
			case 0:
				retVal = WeANDSFLanguage.UNKNOWN;
				break;
			case 1:
				retVal = WeANDSFLanguage.ENGLISH;
				break;
			case 2:
				retVal = WeANDSFLanguage.THAI;
				break;
		}
		return retVal;
	}

	/**
	 * Writes the code given to the constructor, which CREATOR reads back through readInt, so
	 * ENGLISH round-trips as 1.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(m_Value);
	}

	public int describeContents() {
		return 0;
	}

    public static final Parcelable.Creator<WeANDSFLanguage> CREATOR
	    = new Parcelable.Creator<WeANDSFLanguage>() {
	  public WeANDSFLanguage createFromParcel(Parcel in) {
	    return WeANDSFLanguage.readInt(in.readInt());
	  }
	
	  public WeANDSFLanguage[] newArray(int size) {
	    return new WeANDSFLanguage[size];
	  }
	};

	private WeANDSFLanguage(int value) {
		m_Value = value;
	}

}
