/*
 * Cellular card off/on state, used by the system state manager's setters and callbacks.
 */
package com.bratenor.types.sys;

public enum TCellCardState
{
	CCS_SWITCHED_OFF,
	CCS_SWITCHED_ON,
}
