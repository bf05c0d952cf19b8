package com.bratenor.sdk.common;

/**
 * Whether an engine application is the master of the engines installed on the device.
 */
public enum WeFiAppMasterType {
	UNKNOWN,
	MASTER,
	NOT_MASTER
}
