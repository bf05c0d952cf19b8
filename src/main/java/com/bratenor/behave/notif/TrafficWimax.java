/*
 * Traffic notification for the WiMAX interface, tagged with the ETrafficWimax code.
 */
package com.bratenor.behave.notif;

public class TrafficWimax extends TrafficBase
{
    public TrafficWimax(long localTimeMsSince1970, long receivedBytes, long sentBytes)
    {
        super(TCode.ETrafficWimax, localTimeMsSince1970, receivedBytes, sentBytes);
    }
}
