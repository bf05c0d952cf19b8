package com.bratenor.core.type;

/**
 * This type distinguishes the items in the connection picker list
 */
public enum TConnPickerItemType
{
	/**
	 * Only the four values below exist; any switch over item types should handle each one.
	 */
	ITT_NORMAL_AP,               // For regular AP's
	ITT_RECONNECT_AP,            // For reconnection AP
	ITT_CELLULAR,                // Cellular "AP"
	ITT_CONNECTION_OPTIONS_EXHAUSTED    // In-AP close box
}
