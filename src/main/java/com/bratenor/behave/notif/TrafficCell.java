/*
 * Traffic notification for the cellular interface, tagged with the ETrafficCell code.
 */
package com.bratenor.behave.notif;

public class TrafficCell extends TrafficBase
{
    public TrafficCell(long localTimeMsSince1970, long receivedBytes, long sentBytes)
    {
        super(TCode.ETrafficCell, localTimeMsSince1970, receivedBytes, sentBytes);
    }
}
