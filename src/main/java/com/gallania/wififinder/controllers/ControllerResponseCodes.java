package com.gallania.wififinder.controllers;

/** Enums that can come as errors from the controller to UI */
public enum ControllerResponseCodes {
	/**
	 * SUCCESS is the only value that means the request worked; every other value names a failure
	 * reason.
	 */
	SUCCESS,
	NO_SCANNED_RESULTS,
	WEFI_SERVICE_DISCONNECTED,	
	WEFI_CACHE_ERROR,
	WEFI_EXCEPTION,
	STALE_CACHE_AND_OFFLINE_DEVICE,
	UNKNOWN_FAILURE
}
