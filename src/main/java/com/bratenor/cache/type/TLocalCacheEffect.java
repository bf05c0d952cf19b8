package com.bratenor.cache.type;

/**
 * ALC_AFFECTS means spots that already exist get new values, so results based on the old cache may
 * no longer hold.
 */
public enum TLocalCacheEffect{
	/** Indicates a new cache that does not invalidate the old cache
	 *  e.g. only affects spots without info, or who work uniquely by RSSI (High/Low/Average) */
	ALC_DOES_NOT_AFFECT,
	/** Indicates a new cache that affects the value of already existing spots
	 * e.g. the cache adds info about Internet detected to spots already verified.*/
	ALC_AFFECTS
}
