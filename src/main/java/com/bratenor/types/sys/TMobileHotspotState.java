package com.bratenor.types.sys;

/**
 * This enum describes the status of the Mobile Hotspot setting.
 */
public enum TMobileHotspotState
{	
	/**
	 * Order follows the off, then on pattern of the other two-state enums.
	 */
	MHS_DEACTIVATED,
	MHS_ACTIVATED,
}
