package com.bratenor.core.type;

/**
 * This type is used to pass the reason for the scan - whether it is a
 * maintenance activity or triggered by a user
 * 
 * Initial values must indicate which one is the default
 */
public enum TScanTrigger // NTMD
{
	/**
	 * Keep the default reason first, as the type comment requires initial values to mark the
	 * default.
	 */
	STR_GENERAL, // Regular maintenance scanning
	STR_USER_MANUAL_REFRESH, // Manual trigger scan (by the user)
}
