/*
 * Power source, either the device battery or an external source, as the system state manager
 * tracks it.
 */
package com.bratenor.types.sys;

public enum TPowerSupply
{
	PWS_DEVICE_BATTERY,
	PWS_EXTERNAL_SOURCE,
}
