/*
 * Mobile access point state, off or on, with no integer ids.
 */
package com.bratenor.types.sys;

public enum TMobileApState
{
	MAS_OFF,
	MAS_ON,
}
