package com.bratenor.cache.type;

/**
 * Only CCDR_SUCCESS means new data was stored. CCDR_BLOCKED_BY_TRAFFIC_REDUCTION means an update
 * is still pending, not that it failed.
 */
public enum TCommCacheDownloadResult{
	/** Indicates already that a download was successful and in which origin was stored */
	CCDR_SUCCESS,
	/** No Cache update was required so far, and no Cache Update was triggered */
	CCDR_NO_UPDATE_REQUIRED,
	/** A Cache update was triggered yet not executed, till flag 'AllowTrafficReduction' will
	 *  be set to false */
	CCDR_BLOCKED_BY_TRAFFIC_REDUCTION,
	/** Indicates already that a download failed. No such cache is available */
	CCDR_GENERAL_FAILURE
}
