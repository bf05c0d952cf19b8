/*
 * Snapshot taken when the client starts. It holds the WiFi state and whether WiFi is connected,
 * the connected network's cnr, BSSID and SSID, and the initial connection mode. It also records
 * whether cell and WiMAX are already connected, traffic for WiFi, cell and WiMAX, the profile
 * status and how the app was started. Traffic values live in Traffic objects owned by this
 * notification: Set fills them through SafeCopy, and the traffic getters return new Traffic
 * instances, so callers never get the held ones. BSSID and SSID go through Duplicate() on the way
 * in but are returned as held.
 */
package com.bratenor.behave.notif;

import com.bratenor.behave.Traffic;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.TConnMode;
import com.bratenor.types.hes.TProfileStatus;

/** WeFi starts. */

public class WeFiStart extends BaseNotif
{
    public WeFiStart(long localTimeMsSince1970, TWiFiState wifiState, Traffic wifiTraffic, long wifiConnectedCnr, Bssid wifiConnectedBssid, Ssid wifiConnectedSsid,
            TConnMode initialMode, boolean cellAlreadyConnected, boolean wimaxAlreadyConnected, Traffic cellTraffic, Traffic wimaxTraffic,
            TProfileStatus profileStatus, TAppStartType appStartType)
    {
        super(TCode.EWeFiStart);
        this.mProfileStatus = profileStatus;
        this.mAppStartType = appStartType;
        this.Set(localTimeMsSince1970, wifiState, wifiTraffic, wifiConnectedCnr, wifiConnectedBssid, wifiConnectedSsid, initialMode, 
        		 cellAlreadyConnected, wimaxAlreadyConnected, cellTraffic, wimaxTraffic, profileStatus, appStartType);
    }
    /**
     * Leaves every field at its default, and gives profile status and start type PFS_UNKNOWN and
     * AST_NONE because their fields have no initializer and would otherwise be null.
     */
    public WeFiStart()
    {
    	super(TCode.EWeFiStart);
        mProfileStatus = TProfileStatus.PFS_UNKNOWN;
        mAppStartType = TAppStartType.AST_NONE;
    }

    public void Set(long localTimeMsSince1970, TWiFiState wifiState, Traffic wifiTraffic, long wifiConnectedCnr, Bssid wifiConnectedBssid,
                    Ssid wifiConnectedSsid, TConnMode initialMode, boolean cellAlreadyConnected, boolean wimaxAlreadyConnected,
                    Traffic cellTraffic, Traffic wimaxTraffic, TProfileStatus profileStatus, TAppStartType appStartType)
    {
        super.DoSet(localTimeMsSince1970);
        this.mWiFiState = wifiState;
        this.mCnr = wifiConnectedCnr;
        this.mInitialMode = initialMode;
        this.mCellAlreadyConnected = cellAlreadyConnected;
        this.mWimaxAlreadyConnected = wimaxAlreadyConnected;
        this.mProfileStatus = profileStatus;
        this.mAppStartType = appStartType;
        // SafeCopy writes into the existing Traffic objects; the fields themselves are never
        // reassigned.
        this.mWifiTraffic.SafeCopy(wifiTraffic);
        this.mCellTraffic.SafeCopy(cellTraffic);
        this.mWimaxTraffic.SafeCopy(wimaxTraffic);

        this.mBssid = (wifiConnectedBssid == null) ? null : wifiConnectedBssid.Duplicate();
        this.mSsid = (wifiConnectedSsid == null) ? null : wifiConnectedSsid.Duplicate();
    }
    public TWiFiState WiFiState() { return mWiFiState; }
    /**
     * True only for EWiFiConnected and EWiFiConnectedExternally; EWiFiOff and EWiFiOn give false,
     * and a null state passed to Set makes the switch throw NullPointerException.
     */
    public boolean IsWiFiConnected()
    {
        switch (mWiFiState)
        {
        case EWiFiConnected:
        case EWiFiConnectedExternally:
            return true;
        default:
            return false;
        }
    }
    public final Traffic WiFiTraffic() { return new Traffic(mWifiTraffic); }
    public long WiFiConnectedCnr() { return mCnr; }
    /**
     * Returns the held Bssid itself, unlike the Traffic getters.
     */
    public Bssid WiFiConnectedBssid() { return mBssid; }
    public Ssid WiFiConnectedSsid() { return mSsid; }
    public boolean CellAlreadyConnected() { return mCellAlreadyConnected; }
    public boolean WimaxAlreadyConnected() { return mWimaxAlreadyConnected; }
    public final Traffic CellTraffic() { return new Traffic(mCellTraffic); }
    public final Traffic WimaxTraffic() { return new Traffic(mWimaxTraffic); }
    public TConnMode InitialMode() { return mInitialMode; }
    public TProfileStatus GetProfileStatus() { return mProfileStatus; }
    public TAppStartType AppStartType() { return mAppStartType; }
    
    private TWiFiState mWiFiState = TWiFiState.EWiFiOff;
    private Traffic mWifiTraffic = new Traffic();
    /**
     * Zero until Set runs; kept as given even when WiFi is not connected.
     */
    private long mCnr = 0;
    private Bssid mBssid = null;
    private Ssid mSsid = null;
    private TConnMode mInitialMode = TConnMode.WCM_AUTOMATIC;
    private boolean mCellAlreadyConnected = false;
    private boolean mWimaxAlreadyConnected = false;
    private Traffic mCellTraffic = new Traffic();
    private Traffic mWimaxTraffic = new Traffic();
    private TProfileStatus mProfileStatus;
    private TAppStartType mAppStartType;
}
