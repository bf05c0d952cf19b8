package com.bratenor.cache.type;

/**
 * PFT_UNKNOWN stands for any PID type not defined in this list.
 */
public enum TPidFileType{
	PFT_PUBLIC_ENCRYPTED,
	PFT_QUALITY_ENCRYPTED,
	PFT_PROVISIONING,
	PFT_OPN,
	PFT_FIND_WIFI,
	PFT_OPA,
	PFT_APP_CATEGORY,
	/** Indicates a non defined PID type */
	PFT_UNKNOWN
}
