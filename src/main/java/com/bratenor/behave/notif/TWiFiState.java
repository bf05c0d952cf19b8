package com.bratenor.behave.notif;

/** WiFi state - to be used with {@link WeFiStart}. */
public enum TWiFiState
{
    /**
     * IsWiFiConnected in WeFiStart treats both connected states as connected, and the other two as
     * not.
     */
    EWiFiOff, 					// WiFi is off
    EWiFiOn, 						// WiFi is on
    EWiFiConnected, 						// WiFi was connected by WeFi
    EWiFiConnectedExternally, 	// WiFi was connected by external agent
}
