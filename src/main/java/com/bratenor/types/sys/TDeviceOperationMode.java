/*
 * Normal versus airplane mode, set and read through the system state manager.
 */
package com.bratenor.types.sys;

public enum TDeviceOperationMode
{
	DOM_NORMAL_MODE,
	DOM_AIRPLANE_MODE,
}
