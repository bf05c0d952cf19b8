/*
 * Notification that holds a WiMAX signal strength in dBm under the EWimaxRssiChanged code; the
 * constructor records the local time through the base DoSet before it stores the value.
 */
package com.bratenor.behave.notif;

public class WimaxRssiChanged extends BaseNotif {

    private int mRssi_dBm;

    public WimaxRssiChanged(long localTimeMsSince1970, int newRssi_dBm) {
        super(TCode.EWimaxRssiChanged);

        Set(localTimeMsSince1970, newRssi_dBm);
    }

    private void Set(long localTimeMsSince1970, int newRssi_dBm) {
        super.DoSet(localTimeMsSince1970);

        mRssi_dBm = newRssi_dBm;
    }

    public int GetRssi_dBm() {
        return mRssi_dBm;
    }

}
