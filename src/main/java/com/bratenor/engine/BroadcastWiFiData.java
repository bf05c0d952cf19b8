package com.bratenor.engine;

import com.bratenor.infra.BroadcastExtraData;
import com.bratenor.infra.wifi.WiFiState;
import com.bratenor.types.Bssid;

/**
 * Wi-Fi state and BSSID that a Wi-Fi broadcast resolved to. Two of them are equal when state and
 * BSSID are, whatever their log lines say: an equal follow-up is the same event again.
 */
public class BroadcastWiFiData extends BroadcastExtraData
{
	private final Bssid m_bssid;

	private WiFiState m_wifiState;

	public BroadcastWiFiData(Bssid bssid, WiFiState wifiState)
	{
		this(bssid, wifiState, null, false);
	}

	public BroadcastWiFiData(Bssid bssid, WiFiState wifiState, String logInfo)
	{
		this(bssid, wifiState, logInfo, false);
	}

	public BroadcastWiFiData(Bssid bssid, WiFiState wifiState, String logInfo, boolean ignoreThisEvent)
	{
		super(logInfo, ignoreThisEvent);
		m_bssid = bssid;
		m_wifiState = wifiState;
	}

	public Bssid bssid()
	{
		return m_bssid;
	}

	public WiFiState wifiState()
	{
		return m_wifiState;
	}

	public void setWifiState(WiFiState wifiState)
	{
		m_wifiState = wifiState;
	}

	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof BroadcastWiFiData))
		{
			return false;
		}
		BroadcastWiFiData other = (BroadcastWiFiData) o;
		return m_wifiState == other.m_wifiState
				&& (m_bssid == null ? other.m_bssid == null : m_bssid.equals(other.m_bssid));
	}

	@Override
	public int hashCode()
	{
		return (m_wifiState == null ? 0 : m_wifiState.hashCode()) * 31 + (m_bssid == null ? 0 : m_bssid.hashCode());
	}

	@Override
	public String toString()
	{
		return "WiFiState=" + m_wifiState + ", Bssid=" + m_bssid + ", " + super.toString();
	}
}
