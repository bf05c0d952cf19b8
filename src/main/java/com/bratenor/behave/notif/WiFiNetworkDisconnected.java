/*
 * Disconnect notification for WiFi, passing the EWiFiNetworkDisconnected code and the time to
 * BaseNetworkDisconnected.
 */
package com.bratenor.behave.notif;

public class WiFiNetworkDisconnected extends BaseNetworkDisconnected
{
    public WiFiNetworkDisconnected(long localTimeMsSince1970)
    {
        super(TCode.EWiFiNetworkDisconnected, localTimeMsSince1970);
    }
}
