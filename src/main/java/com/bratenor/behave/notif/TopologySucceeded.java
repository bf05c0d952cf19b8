/*
 * Notification carrying only its type code and the local time, in milliseconds since 1970, of a
 * topology success.
 */
package com.bratenor.behave.notif;

public class TopologySucceeded extends BaseNotif
{
    public TopologySucceeded(long localTimeMsSince1970)
    {
        super(TCode.ETopologySucceeded);
        this.Set(localTimeMsSince1970);
    }

    public void Set(long localTimeMsSince1970)
    {
        super.DoSet(localTimeMsSince1970);
    }
}
