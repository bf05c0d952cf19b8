/*
 * Traffic notification for the WiFi interface, tagged with the ETrafficWiFi code.
 */
package com.bratenor.behave.notif;

public class TrafficWiFi extends TrafficBase
{
    public TrafficWiFi(long localTimeMsSince1970, long receivedBytes, long sentBytes)
    {
        super(TCode.ETrafficWiFi, localTimeMsSince1970, receivedBytes, sentBytes);
    }
}
