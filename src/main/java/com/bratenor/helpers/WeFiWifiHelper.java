package com.bratenor.helpers;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;

import java.util.List;

/**
 * Wi-Fi helpers of the SDK for its host app.
 */
public class WeFiWifiHelper
{
	private static final int SECURITY_NONE = 0;
	private static final int SECURITY_WEP = 1;
	private static final int SECURITY_PSK = 2;
	private static final int SECURITY_EAP = 3;

	private WeFiWifiHelper()
	{
	}

	/**
	 * @return the saved configuration of the scanned network: same SSID and same kind of security;
	 *         null when none is saved
	 */
	public static WifiConfiguration getWifiConfigurationByAcanResult(ScanResult scanResult, List<WifiConfiguration> configurations)
	{
		if (scanResult == null || configurations == null)
		{
			return null;
		}
		String quotedSsid = "\"" + scanResult.SSID + "\"";
		int security = securityOf(scanResult);
		for (WifiConfiguration config : configurations)
		{
			if (config != null && quotedSsid.equals(config.SSID) && securityOf(config) == security)
			{
				return config;
			}
		}
		return null;
	}

	private static int securityOf(ScanResult scanResult)
	{
		String caps = scanResult.capabilities == null ? "" : scanResult.capabilities;
		if (caps.contains("EAP"))
		{
			return SECURITY_EAP;
		}
		if (caps.contains("PSK"))
		{
			return SECURITY_PSK;
		}
		if (caps.contains("WEP"))
		{
			return SECURITY_WEP;
		}
		return SECURITY_NONE;
	}

	private static int securityOf(WifiConfiguration config)
	{
		if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
				|| config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X))
		{
			return SECURITY_EAP;
		}
		if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK))
		{
			return SECURITY_PSK;
		}
		if (config.wepKeys != null && config.wepKeys[0] != null)
		{
			return SECURITY_WEP;
		}
		return SECURITY_NONE;
	}
}
