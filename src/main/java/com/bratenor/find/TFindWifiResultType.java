package com.bratenor.find;

/*
 * Type of the returned Places: either online or local or stale.
 * A locally-cached results' type is undefined.
 */
public enum TFindWifiResultType
{
	WRT_ONLINE,				// result is received from the server (cloud)
	WRT_LOCAL_FRESH,		// result is taken from the local cache, not older then the cache freshness period
	WRT_LOCAL_NOT_FRESH,	// result is taken from the local cache, but it is older then the cache freshness period (Hybrid mode only)
	/**
	 * Marks a place that was found while no local fresh or not-fresh result applied.
	 */
	WRT_GLOBAL_FRESH,		
	/**
	 * Trailing comma before the closing brace is legal Java; new values can go after this one.
	 */
	WRT_GLOBAL_NOT_FRESH,	// Used for searching information about any place. Do not return a place. Used internally for Hybrid search (e.g. WLK SSID)
}
