package com.bratenor.types.sys;

/**
 * This enum describes the possible restriction 'reasons' (causes)
 * that are considered when deciding on WiFi card switching.
 */
public enum TWiFiSwitchRestriction
{
	/** monitor mode */
	WSRSTR_MONITOR_MODE,	
	
	/** screen is off */ 
	WSRSTR_SCREEN_OFF,
	
	/** disabled by server policy */  
	WSRSTR_DISABLED_BY_SERVER,
	
	/** disabled by user */
	WSRSTR_DISABLED_BY_USER,
	
	/** mobile hotspot is activated */
	WSRSTR_MOBILE_HOTSPOT_ACTICATED,

	
	/** battery is too low */
	WSRSTR_BATTERY_TOO_LOW,
	
	/** wifi was switched off recently */
	WSRSTR_WIFI_SWITCHED_OFF_RECENTLY,
	
	/** Airplane mode is ON*/
	WSRSTR_AIRPLANE_MODE,
	
	/** wifi was switched on recently */
	WSRSTR_WIFI_SWITCHED_ON_RECENTLY,
	
	/** external power supply (e.g. charger) is attached */
	WSRSTR_EXTERNAL_POWER_SUPPLY,
	
	/** device is connected to WiFi */
	WSRSTR_CONNECTED_TO_WIFI, 

	/** SPOCs are available at the current location */
	WSRSTR_SPOC_AVAILABLE, 
	
	/** EXTERNAL Profiles are available at the current location */
	WSRSTR_EXTERNAL_PROFILE_AVAILABLE,
	
	/** location is unknown */
	WSRSTR_UNKNOWN_LOCATION,
	
	/** location is of user favorite type */
	WSRSTR_USER_FAVORITE_LOCATION,
	
	/** screen was switched on recently */ 
	WSRSTR_SCREEN_SWITCHED_ON_RECENTLY,
	
	/** no location when screen is on */
	WSRSTR_NO_LOCATION_IN_SCREEN_ON,
	
	/**
	 * Constants carry no id, so persisted values depend on declaration order; append new causes
	 * before this line.
	 */
	;
	
}
