/*
 * Notification that a connecting process began, carrying only its type code and the local time.
 */
package com.bratenor.behave.notif;

/** WeFi starts connecting process */
public class WeFiStartsConnecting extends BaseNotif
{
    public WeFiStartsConnecting(long localTimeMsSince1970)
    {
        super(TCode.EWeFiStartsConnecting);
        this.Set(localTimeMsSince1970);
    }

    public void Set(long localTimeMsSince1970)
    {
        super.DoSet(localTimeMsSince1970);
    }
}
