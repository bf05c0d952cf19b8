/*
 * Bundles an Android WifiConfiguration with an encryption-type string and a Boolean flag. SSID,
 * BSSID, network id, priority and status are read straight from that configuration on each call.
 * The Parcel constructor used by CREATOR refills the fields through readFromParcel from the
 * WeFiParcelable superclass.
 */
package com.bratenor.sdk.common;

import android.net.wifi.WifiConfiguration;
import android.os.Parcel;
import android.os.Parcelable;

public class WeFiDetailedWiFiConf extends WeFiParcelable
{

	private WifiConfiguration m_profile;
	private String m_enc;
	/**
	 * The flag is boxed, so it may be null, and getCreatedBy then returns null unchanged.
	 */
	private Boolean m_createdByWeFi;

	public WeFiDetailedWiFiConf(WifiConfiguration prof, String enc, Boolean createdByWeFi)
	{
		m_profile = prof;
		m_enc = enc;
		m_createdByWeFi = createdByWeFi;
	}

	public WifiConfiguration getProfile()
	{
		return m_profile;
	}

	public String getEncType()
	{
		return m_enc;
	}

	/**
	 * This getter and the four below it dereference m_profile, so an instance built with a null
	 * configuration throws NullPointerException here.
	 */
	public String getSsid()
	{
		return m_profile.SSID;
	}

	public String getBssid()
	{
		return m_profile.BSSID;
	}

	public int getNetworkId()
	{
		return m_profile.networkId;
	}

	public int getPriority()
	{
		return m_profile.priority;
	}

	public int getStatus()
	{
		return m_profile.status;
	}

	public Boolean getCreatedBy()
	{
		return m_createdByWeFi;
	}

	public static final Parcelable.Creator<WeFiDetailedWiFiConf> CREATOR = new Parcelable.Creator<WeFiDetailedWiFiConf>()
	{
		public WeFiDetailedWiFiConf createFromParcel(Parcel in)
		{
			return new WeFiDetailedWiFiConf(in);
		}

		public WeFiDetailedWiFiConf[] newArray(int size)
		{
			return new WeFiDetailedWiFiConf[size];
		}
	};


	// Private constructor from parcelable
	private WeFiDetailedWiFiConf(Parcel in)
	{
		readFromParcel(in);
	}

}
