/*
 * Request object carrying an SSID and raw BSSID bytes as a Parcelable value. getBSSIDAsString
 * renders the BSSID as hex text with a chosen separator and optional zero padding. The
 * one-argument form defaults to ':' with padding.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

public class WeANDSFWifiInfoRequest extends WeFiParcelable  implements Parcelable {
	private String m_ssid;
	private byte[] m_bssid;

	public WeANDSFWifiInfoRequest(String ssid, byte[] bssid){
		m_ssid = ssid;
		// Stores the BSSID array reference as given, without copying it.
		m_bssid = bssid;
	}
	
	public WeANDSFWifiInfoRequest(){
	}

    public String getSSID(){
    	return m_ssid;
    }
    public byte[] getBSSID(){
    	return m_bssid;
	}
    
    public String getBSSIDAsString(){
    	return getBSSIDAsString(':', true);
	}
    
    /**
     * For bytes {0x0A, 0xFF}, separator '-' and leadingZero false, this returns "a-ff". With
     * defaults it returns "0a:ff". A null or empty BSSID returns "".
     */
    public String getBSSIDAsString(char separator, boolean leadingZero) {
		String bssidAsString = "";

		if ((m_bssid != null) && (m_bssid.length != 0)) {
			final int lngth = m_bssid.length;
			// Sized for up to two hex digits plus one separator per byte.
			final StringBuilder sb = new StringBuilder(lngth * 3);

			for (int i = 0; i < lngth; i++) {
				final int b = m_bssid[i] & 0xFF;

				if (leadingZero && b < 16)
					sb.append('0');

				sb.append(Integer.toHexString(b));
				sb.append(separator);
			}
			// remove the trailing separator
			sb.deleteCharAt(sb.length() - 1);

			bssidAsString = sb.toString();
		}

		return bssidAsString;
	}

    private WeANDSFWifiInfoRequest(Parcel in){
		readFromParcel(in);
	}

	public static final Parcelable.Creator<WeANDSFWifiInfoRequest> CREATOR = new Parcelable.Creator<WeANDSFWifiInfoRequest>() {
	    @Override
	    public WeANDSFWifiInfoRequest createFromParcel(Parcel in) {
	        return new WeANDSFWifiInfoRequest(in);
	    }

	    @Override
	    public WeANDSFWifiInfoRequest[] newArray(int size) {
	        return new WeANDSFWifiInfoRequest[size];
	    }
	  };
}
