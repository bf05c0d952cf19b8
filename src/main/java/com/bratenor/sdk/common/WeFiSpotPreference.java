/*
 * Holds one spot preference record in plain mutable fields set through setters: the SSID, BSSID,
 * encryption type, affinity and user preference. The public constructor leaves every field null.
 * For Parcel transport, CREATOR builds each instance through a private constructor that hands the
 * Parcel to the inherited readFromParcel.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

public class WeFiSpotPreference extends WeFiParcelable implements Parcelable
{
	
	private String m_ssid;
	private String m_bssid;

	private WeANDSFEncryptionType m_encType;
	private WeFiApAffinity m_affinity;
	private WeFiUserPreference m_userPreference;

	public WeFiSpotPreference()
	{
	}

	public String getSsid() 
	{
		return m_ssid;
	}

	public void setSsid(String ssid) 
	{
		this.m_ssid = ssid;
	}

	public String getBssid() 
	{
		return m_bssid;
	}

	public void setBssid(String bssid) 
	{
		this.m_bssid = bssid;
	}

	public WeFiUserPreference getUserPreference() 
	{
		return m_userPreference;
	}

	public WeFiApAffinity getAffinity() 
	{
		return m_affinity;
	}

	public void setAffinity(WeFiApAffinity affinity) 
	{
		this.m_affinity = affinity;
	}

	public void setUserPreference(WeFiUserPreference userPreference) 
	{
		this.m_userPreference = userPreference;
	}
	public WeANDSFEncryptionType getEncriptionType()
	{
		return m_encType;
	}
	public void setEncriptionType(WeANDSFEncryptionType encType)
	{
		m_encType = encType;
	}
		// Constructor to use when re-constructing object from a parcel
	private WeFiSpotPreference(Parcel in) 
	{
		readFromParcel(in);
	}

	// Creator
	public static final Parcelable.Creator<WeFiSpotPreference> CREATOR = new Parcelable.Creator<WeFiSpotPreference>() {
		public WeFiSpotPreference createFromParcel(Parcel in) 
		{
			return new WeFiSpotPreference(in);
		}

		public WeFiSpotPreference[] newArray(int size) 
		{
			return new WeFiSpotPreference[size];
		}
	};
}
