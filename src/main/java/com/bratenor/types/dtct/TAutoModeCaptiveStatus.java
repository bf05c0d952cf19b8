/*
 * A plain enum of three constants with no numeric codes or conversion methods.
 */
package com.bratenor.types.dtct;

public enum TAutoModeCaptiveStatus
{
	ACS_NORMAL,
	ACS_STAY_CONNECTED,
	ACS_DISCONNECT
}
