/*
 * Names two service failure cases: disconnection and cache error.
 */
package com.gallania.wififinder.controllers;

public enum Error {
	WEFI_SERVICE_DISCONNECTED,
	WEFI_CACHE_ERROR
}
