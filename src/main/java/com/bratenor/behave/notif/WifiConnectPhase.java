/*
 * Notification of a WiFi connection phase for an access point, recording the phase and the local
 * time.
 */
package com.bratenor.behave.notif;

import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.core.TWifiConnectPhase;

/**
 * Notification for WiFi connect phase
 */
public class WifiConnectPhase extends BaseNotif
{
    public WifiConnectPhase(long localTimeMsSince1970, AccessPointItf ap, TWifiConnectPhase connectPhase)
    {
        super(TCode.EWifiConnectPhase);
        this.Set(localTimeMsSince1970, ap, connectPhase);
    }

    public void Set(long localTimeMsSince1970, AccessPointItf ap, TWifiConnectPhase connectPhase)
    {
        super.DoSet(localTimeMsSince1970);
        // Keeps the caller's access point reference, unlike WiFiNetworkConnected, which stores the
        // result of CloneAccessPoint.
        this.mAp = ap;
        this.mConnectPhase = connectPhase;
    }

    public AccessPointItf GetAp() { return mAp; }
    public TWifiConnectPhase ConnectPhase() { return mConnectPhase; }

    private AccessPointItf mAp;
    /**
     * Set replaces this during construction, even with null.
     */
    private TWifiConnectPhase mConnectPhase = TWifiConnectPhase.WCP_DISCONNECTED;;
}
