package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

public enum WeANDSFCacheDownloadResult implements Parcelable {
	/**
	 * Update was prevented by policy since it is in face of traffic reduction
	 */
	BLOCKED_BY_TRAFFIC_REDUCTION(0), 
	
	/**
	 * ANDSF information download failed (ie. HTTP failure)
	 */	
	GENERAL_FAILURE(1), 
	
	/**
	 * The current ANDSF version matches newst on the remote server
	 */
	NO_UPDATE_REQUIRED(2), 
	
	/**
	 * An update was downloaded sucessfully
	 */
	SUCCESS(3),
	
	/**
	 * Sentinel for codes this build does not recognise; it is never written by a known value and
	 * fromInt maps it to GENERAL_FAILURE.
	 */
	NOT_SUPPORTED(32768);
	private final int m_Value;

	/**
	 * Public decoder: unknown codes become GENERAL_FAILURE and are logged, so callers never see
	 * NOT_SUPPORTED from here.
	 */
	public static WeANDSFCacheDownloadResult fromInt(int val) {
		WeANDSFCacheDownloadResult retVal = readInt(val);
		if (retVal == WeANDSFCacheDownloadResult.NOT_SUPPORTED){
			retVal = WeANDSFCacheDownloadResult.GENERAL_FAILURE;
			WeLog.ex(new Exception("WeANDSFCacheDownloadResult unknown value"), "Value=", val);
		}
		return retVal;
	}
	
	/**
	 * Raw decoder with no fallback; any code other than 0 to 3 yields NOT_SUPPORTED.
	 */
	private static WeANDSFCacheDownloadResult readInt(int val){
		WeANDSFCacheDownloadResult retVal = WeANDSFCacheDownloadResult.NOT_SUPPORTED; //future versions not supported
		
		switch(val){
			case 0:
				retVal = WeANDSFCacheDownloadResult.BLOCKED_BY_TRAFFIC_REDUCTION;
				break;
			case 1:
				retVal = WeANDSFCacheDownloadResult.GENERAL_FAILURE;
				break;
			case 2:
				retVal = WeANDSFCacheDownloadResult.NO_UPDATE_REQUIRED;
				break;
			case 3:
				retVal = WeANDSFCacheDownloadResult.SUCCESS;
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

    public static final Parcelable.Creator<WeANDSFCacheDownloadResult> CREATOR
	    = new Parcelable.Creator<WeANDSFCacheDownloadResult>() {
	  public WeANDSFCacheDownloadResult createFromParcel(Parcel in) {
	    // Uses readInt, not fromInt, so an unknown parcel value arrives as NOT_SUPPORTED without
	    // logging.
	    return WeANDSFCacheDownloadResult.readInt(in.readInt());
	  }
	
	  public WeANDSFCacheDownloadResult[] newArray(int size) {
	    return new WeANDSFCacheDownloadResult[size];
	  }
	};

	private WeANDSFCacheDownloadResult(int value) {
		m_Value = value;
	}


}
