/*
 * Notification of shutdown, carrying only its type code and the local time.
 */
package com.bratenor.behave.notif;

public class WeFiShutdown extends BaseNotif
{
    public WeFiShutdown(long localTimeMsSince1970)
    {
        super(TCode.EWeFiShutdown);
        this.DoSet(localTimeMsSince1970);
    }

    /**
     * Only delegates to the base DoSet.
     */
    @Override
    public void DoSet(long localTimeMsSince1970)
    {
        super.DoSet(localTimeMsSince1970);
    }
}
