/*
 * Holds two values, the most important Wi-Fi availability class and one access-point record, and
 * can be sent through a Parcel. CREATOR uses a private constructor that fills the fields by
 * calling the inherited readFromParcel. Values are set through the setters and read through the
 * capitalized accessors.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

public class WeFiWiFiAvailability extends WeFiParcelable {
	private WeFiWiFiAvailabilities m_mostImportant;
	private WeFiAPInfo m_recAccessPnt;

	private WeFiWiFiAvailability(Parcel in) {
		readFromParcel(in);
	}

	public WeFiWiFiAvailability() {
	}

	public static final Parcelable.Creator<WeFiWiFiAvailability> CREATOR = new Parcelable.Creator<WeFiWiFiAvailability>() {
		public WeFiWiFiAvailability createFromParcel(Parcel in) {
			return new WeFiWiFiAvailability(in);
		}

		public WeFiWiFiAvailability[] newArray(int size) {
			return new WeFiWiFiAvailability[size];
		}
	};

	public void setMostImportant(WeFiWiFiAvailabilities newMostImport) {
		m_mostImportant = newMostImport;
	}

	public void setRecAccessPnt(WeFiAPInfo newRecAccess) {
		m_recAccessPnt = newRecAccess;
	}

	public WeFiWiFiAvailabilities MostImportant() {
		return m_mostImportant;
	}

	public WeFiAPInfo RecommendedAccessPoint() {
		return m_recAccessPnt;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("MostImportant=").append(m_mostImportant);
		// The access point may be unset, so its SSID is appended only when one is present.
		if (null != m_recAccessPnt) {
			sb.append(",mostAvailableAP=").append(m_recAccessPnt.getSSID());
		}
		return sb.toString();
	}

	/**
	 * Copies both references into the target rather than copying the objects; a null target is
	 * ignored.
	 */
	public void shallowCloneInto(WeFiWiFiAvailability availability) {
		if(null != availability) {
			availability.setMostImportant(MostImportant());
			availability.setRecAccessPnt(RecommendedAccessPoint());			
		}
	}
}
