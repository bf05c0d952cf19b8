package com.bratenor.cache.findwifi;

/**
 * Freshness of the locally cached files versus the files available on the server.
 */
public enum TPidsState 
{
	/** last download x is active. */
	PDS_LOCAL_FRESH, 

	/** x is missing of not fresh. */
	PDS_LOCAL_NOT_FRESH, 

	/** server has a fresh files. */
	PDS_GLOBAL_FREASH, 

	/** server has no fresh files. */
	PDS_GLOBAL_NOT_FREASH,

	/** No files. */
	PDS_NO_FILES,
	
}
