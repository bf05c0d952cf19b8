/*
 * WiFi card off or on, set together with local and GMT times.
 */
package com.bratenor.types.sys;

public enum TWiFiCardState
{
	WCD_SWITCHED_OFF,
	WCD_SWITCHED_ON,
}
