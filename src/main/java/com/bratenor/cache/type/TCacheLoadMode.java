package com.bratenor.cache.type;

/**
 * This picks whether the cache is read from disk before the call returns or in the background.
 */
public enum TCacheLoadMode{
	/** Synchronic load of cache, (read from disk) */
	CLM_SYNCHRONIC,
	/** Asynchronic load of cache, (start reading in the background) */
	CLM_ASYNCHRONIC
}
