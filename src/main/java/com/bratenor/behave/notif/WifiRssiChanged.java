/*
 * Notification that carries a Wi-Fi signal strength in dBm and a link speed under the
 * EWiFiRssiChanged code; the constructor stamps the local time through the base DoSet, then stores
 * both values.
 */
package com.bratenor.behave.notif;

public class WifiRssiChanged extends BaseNotif {

    private int mRssi_dBm;
    private int mLinkSpeed;

    public WifiRssiChanged(long localTimeMsSince1970, int newRssi_dBm, int linkSpeed) {
        super(TCode.EWiFiRssiChanged);

        Set(localTimeMsSince1970, newRssi_dBm, linkSpeed);
    }

    private void Set(long localTimeMsSince1970, int newRssi_dBm, int linkSpeed) {
        super.DoSet(localTimeMsSince1970);
 
        mRssi_dBm = newRssi_dBm;
        mLinkSpeed = linkSpeed;
    }

    public int GetRssi_dBm() {
        return mRssi_dBm;
    }
    public int GetLinkSpeed() {
        return mLinkSpeed;
    }

}
