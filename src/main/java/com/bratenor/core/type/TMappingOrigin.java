package com.bratenor.core.type;

/**
 * Type MappingOrigin controls the use of mapper while analyzing scan results (SSID's)
 * The purpose of this use is: in the "old Android scan" the SSID's are collected from various configs
 * and are therefore better then just many nameless BSSID's. In the scan itself only few SSID's are returned.
 * But when using the direct scan there is no "cooking" of SSID's, so mapping is required
 * when the scan result is analyzed.
 */
public enum TMappingOrigin
{
	/**
	 * This value denotes that the SSID mapping that was used is due to Android OS. In this case we need not reduce
	 * the list of the SSID's to "bssidOnly" (to mapper we do give the SSID to be able to back-map if needed)
	 */
	MPO_MAPPED_BY_CLIENT,

	/**
	 * This value denotes that the SSID mapping that was used is The mappings of SSID to BSSID's have either been passed from the server
	 * or from the map in the client. When this mapper is returning null then the scan result should be "bssidOnly"
	 */
	MPO_MAPPED_BY_SERVER,
}
