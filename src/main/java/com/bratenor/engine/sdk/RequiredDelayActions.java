/*
 * Names the actions that are throttled by RequiredDelayActionsMap.
 */
package com.bratenor.engine.sdk;

public enum RequiredDelayActions {
	WIFI_ON_OFF,
	REFRESH,
}
