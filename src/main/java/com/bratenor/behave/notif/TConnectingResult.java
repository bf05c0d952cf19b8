/*
 * Result of a connecting attempt: failure, or internet found on Wi-Fi or cellular.
 */
package com.bratenor.behave.notif;

public enum TConnectingResult 
{
	EFail,
	EInternetFoundOnWiFi,
	EInternetFoundOnCell
}
