/*
 * Notification of an attempt to turn WiFi off, with the reasons packed as bits into one int.
 */
package com.bratenor.behave.notif;

public class WeFiAttemptToTurnWiFiOff extends BaseNotif
{
    public WeFiAttemptToTurnWiFiOff(long localTimeMsSince1970, int reasonBitField)
    {
        super(TCode.EWeFiAttemptToTurnWiFiOff);
        this.Set(localTimeMsSince1970, reasonBitField);
    }
    public void Set(long localTimeMsSince1970, int reasonBitField)
    {
        super.DoSet(localTimeMsSince1970);
        mReasonBitField = reasonBitField;
    }
    public int ReasonBitField() { return mReasonBitField; }

    /**
     * Zero means no reason bits are set; Set stores the bits as passed, with no check.
     */
    private int mReasonBitField = 0;
}
