package com.bratenor.types;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TEncMode;

/**
 * Simple beacon object represents Wifi/BT/GSM nodes
 */
public interface BeaconItf extends WfNetworkItf
{
	/**
	 * Get type of network, which is surly a beacon
	 * @return  One of {WiFi, GSM, BT}
	 */
	TBeaconType GetType ();

	/**
	 * Get BSSID
	 * @return BSSID
	 */
	Bssid GetBssid ();

	/**
	 * Get SSID (WiFi hotspots)
	 * @return GetSsid
	 */
	Ssid GetSsid ();

	/**
	 * Get encryption mode (WiFi hotspots)
	 * @return  encrytion mode
	 */
	TEncMode GetEncMode ();

	/**
	 * Get RSSI in dBm
	 * @return RSSI in dBm
	 */
	int GetRssi_dBm ();

	/**
	 * Get WiFi frequency 
	 */
	int	GetWiFiFrequency ();

	/**
	 * If this beacon has a stored profile 
	 */
	boolean HasProfile ();

	// OPTIONAL Platform specific Beacon data
	//	Added by platform for queries
	WfUnknownItf	GetPlatformSpecificData ();			
	/**
	 * Expected to return an independent beacon that the caller may change.
	 */
	public BeaconItf CloneBeacon ();

}
