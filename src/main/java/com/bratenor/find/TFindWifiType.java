package com.bratenor.find;

/*
 * Wefi result type.
 */
public enum TFindWifiType 
{
	FWT_OFFLINE,		// result is taken from the local cache
	FWT_ONLINE,			// result is taken from the server (cloud)
	/**
	 * Results found online in this mode are not written to the local cache.
	 */
	FWT_HYBRID,			// result is taken first from the local cache, and only if absent search online, but without caching it
}
