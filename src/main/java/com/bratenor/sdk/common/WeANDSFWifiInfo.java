/*
 * Describes a Wi-Fi network on top of WeANDSFNetworkInfo: SSID, raw BSSID bytes, signal strength
 * and an optional category. Both toString and getCanonicalName print the BSSID through
 * AppendBssid, so the two always show the same colon-separated lowercase hex form.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

public class WeANDSFWifiInfo extends WeANDSFNetworkInfo {
	private String m_ssid;
	private byte[] m_bssid;
	private short m_rssi;
	private WeANDSFApCategories m_category;

	WeANDSFWifiInfo() {
	}; 
	
	/**
	 * Starts from the no-argument superclass constructor, then the inherited readFromParcel fills
	 * the fields.
	 */
	private WeANDSFWifiInfo(Parcel in) {
		super();
		readFromParcel(in);
	}

	public WeANDSFWifiInfo(String ssid, byte[] bssid, short rssi, NetworkOperatorRelationship operRelation, NetworkUserRelationship userRelation) {
		super(operRelation, userRelation);
		m_ssid = ssid;
		if (bssid != null){
			// Copies the caller's array, so later changes to that array do not alter this object.
			// A null BSSID stays null.
			m_bssid = bssid.clone();
		}
		m_rssi = rssi;
	}

	public String getSSID() {
		return m_ssid;
	}

	public byte[] getBSSID() {
		return m_bssid;
	}

	public short getRssi() {
		return m_rssi;
	}

	public void setSSID(String ssid) {
		this.m_ssid = ssid;
	}

	public void setBSSID(byte[] bssid) {
		// Stores the array as given, without the copy the constructor makes.
		this.m_bssid = bssid;
	}

	public void setRssi(short rssi) {
		this.m_rssi = rssi;
	}

	public WeANDSFApCategories getCategory() {
		return m_category;
	}

	public void setCategory(WeANDSFApCategories category) {
		this.m_category = category;
	};

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(super.toString());
		sb.append(",").append(m_ssid).
		append(",");
		AppendBssid(sb);
		sb.append(",rssi:").append(m_rssi).append(",cat:").append(m_category);
		return sb.toString();
	}

	private final String CANONICAL_PREFIX = "/WLAN/";
	
	@Override
	public String getCanonicalName() {
		StringBuilder wifiStr = new StringBuilder();
		wifiStr.append(CANONICAL_PREFIX).append(m_ssid).append("/");
		AppendBssid(wifiStr);
		
		return wifiStr.toString();
	}
	
	private void AppendBssid(StringBuilder sb) {
		if (m_bssid == null) {
			sb.append("null");
		} else {
			final StringBuilder bssidStr = new StringBuilder();
			
			for (int i = 0; i < m_bssid.length; ++i) {
				// Masking turns a signed byte such as -1 into 255, so it prints as "ff" rather
				// than a negative value.
				final int b = m_bssid[i] & 0xFF;
				
				// Single-digit values get a leading zero, so 10 prints as "0a" and every byte
				// takes two digits.
				if (b < 16) bssidStr.append('0');
				
				bssidStr.append(Integer.toHexString(b));
				bssidStr.append(":");
			}
			
			// remove the last ':'
			if (bssidStr.length() > 0) bssidStr.deleteCharAt(bssidStr.length()-1);
			
			// Lowercases with a fixed locale, so the result does not depend on the device
			// language.
			final String lower = bssidStr.toString()
					.toLowerCase(Locale.US);
			
			sb.append(lower);
		}
	}

	public static final Parcelable.Creator<WeANDSFWifiInfo> CREATOR = new Parcelable.Creator<WeANDSFWifiInfo>() {
		@Override
		public WeANDSFWifiInfo createFromParcel(Parcel in) {
			return new WeANDSFWifiInfo(in);
		}

		public WeANDSFWifiInfo[] newArray(int size) {
			return new WeANDSFWifiInfo[size];
		}
	};

}
