/*
 * Bridges Android system broadcasts and telephony callbacks to the engine. It builds one receiver
 * per system action plus a phone-state listener, all sharing a single OsContext that holds the OS
 * state snapshot, the registered OSEventsLstnr and the last connect attempt. As an OsRequestLstnr
 * it also takes Wi-Fi command results and updates that context's last requested SSID and MAC.
 * registerReceivers starts listening and destroy stops it; registerListener sets where events go,
 * and getOsState exposes the snapshot.
 */
package com.bratenor.engine.os.events;

import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.telephony.PhoneStateListener;

import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.infra.Global;
import com.bratenor.infra.PoolExecutor;
import com.bratenor.infra.WeFiBroadcastReceiver;
import com.bratenor.infra.WeFiPhoneStateListener;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.infra.os.factories.CellCommands;
import com.bratenor.infra.os.factories.OsObjects;
import com.bratenor.infra.os.factories.OsRequestLstnr;
import com.bratenor.infra.os.factories.WiFiCommands;
import com.bratenor.infra.wifi.WiFiState;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApProfile;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.hes.TEncMode;

public class OSEventsDispatcher implements OsRequestLstnr {
    static final int MIN_CELL_DBM = -119;
    static final int UNMEASURED_CELL_SIGNAL = -1000;
    /**
     * Shared state handed to every receiver built in createAllReceivers, so they all read and
     * update one snapshot; it is assigned only in the constructor.
     */
    private OsContext m_osCtx;
    private LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.OS);

    /**
     * Each receiver field is null until createAllReceivers runs and is set back to null by
     * unregisterReceivers, which uses null to tell whether anything is left to unregister.
     */
    private WeFiBroadcastReceiver m_screenOffReceiver;
    private WeFiBroadcastReceiver m_screenOnReceiver;
    private WeFiBroadcastReceiver m_userPresentReceiver;
    private WeFiBroadcastReceiver m_networkStateChangedReceiver;
    private WeFiBroadcastReceiver m_rssiChangedReceiver;
    private WeFiBroadcastReceiver m_wifiStateChangedReceiver;
    private WeFiBroadcastReceiver m_scanReceiver;
    private WeFiBroadcastReceiver m_supplicantStateChangedReceiver;
    private WeFiBroadcastReceiver m_airplaneModeChangedReceiver;
    private WeFiBroadcastReceiver m_netIdChangedReceiver;
    private WeFiBroadcastReceiver m_batteryStateReceiver;
    private WeFiPhoneStateListener m_cellReceiver;

    public OSEventsDispatcher(OsStateSetter osSetter) {

        m_osCtx = new OsContext(osSetter);
    }

    /**
     * A second call does nothing more, since unregisterReceivers skips fields that are already
     * null.
     */
    public void destroy(Context ctx) {
        LOG.ds("Started ");
        unregisterReceivers(ctx);
    }

    /**
     * The flag is set by disabledNetwork and stays set until profilesReadDone clears it, so
     * profiles should be read before that call.
     */
    @Override
    public boolean didProfilesChanged() {
        return m_osCtx.getProfilesChanged();
    }

    @Override
    public void profilesReadDone() {
        m_osCtx.setProfilesChanged(false);
    }

    /** **** OsRequestLstnr interface ***** */
    @Override
    public void onWiFiProfilesChanged(WeFiApProfile[] changedProfiles) {
        // Before registerListener has run, the change is dropped.
        if (m_osCtx.getOsLstnr() != null) {
            m_osCtx.getOsLstnr().onWiFiProfilesChanged(changedProfiles);
        }
    }

    public OSState getOsState() {
        return m_osCtx.osState();
    }

    public void registerListener(OSEventsLstnr lstnr) {
        LOG.ds("Started ");
        m_osCtx.setOsLstnr(lstnr);
    }

    /**
     * Drops any old receivers, creates and registers new ones, then attaches the phone-state
     * listener with flags chosen from the API level and preferences.
     */
    public void registerReceivers(Context ctx) {
        LOG.ds("Started ");
        int signalListen = PhoneStateListener.LISTEN_NONE;

        WiFiCommands wCmds = OsObjects.factory().wifiCmds();

        // Seeds the context from the connection that exists now, before any receiver runs; when
        // there is no BSSID, the previous MAC is left in place.
        m_osCtx.setLastConnectRequest(wCmds.getConnectedSSID());
        Bssid currMac = wCmds.getConnectedBSSID();
        if (currMac != null) {
            m_osCtx.setLastKnownAttemptedMac(currMac.toString());
        }
        // Unregistering first keeps a repeat call from leaving the earlier receivers registered
        // next to the new ones; createAllReceivers must follow, because every field is null
        // afterwards.
        unregisterReceivers(ctx);
        createAllReceivers();

        Intent batteryIntent;
        m_screenOffReceiver.register(ctx);
        m_screenOnReceiver.register(ctx);
        m_userPresentReceiver.register(ctx);
        m_networkStateChangedReceiver.register(ctx);
        m_wifiStateChangedReceiver.register(ctx);
        m_scanReceiver.register(ctx);
        m_supplicantStateChangedReceiver.register(ctx);
        m_airplaneModeChangedReceiver.register(ctx);
        m_netIdChangedReceiver.register(ctx);
        m_rssiChangedReceiver.register(ctx);
        // For the sticky battery action, registration returns the current battery Intent, which is
        // kept to fill battery info at the end.
        batteryIntent = m_batteryStateReceiver.register(ctx);

        // LISTEN_SIGNAL_STRENGTHS exists from API level 7; older platforms only have
        // LISTEN_SIGNAL_STRENGTH.
        if (Global.apiLevel() >= 7) {
            signalListen |= PhoneStateListener.LISTEN_SIGNAL_STRENGTHS;
        } 
        else {
            signalListen |= PhoneStateListener.LISTEN_SIGNAL_STRENGTH;
        }
        m_osCtx.init(ctx);

        signalListen |= PhoneStateListener.LISTEN_SERVICE_STATE | PhoneStateListener.LISTEN_CELL_LOCATION | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE | PhoneStateListener.LISTEN_DATA_ACTIVITY;
        final EnginePrefs enginePrefs = (EnginePrefs) EnginePrefs.getInstance();
        final boolean partialDataCollection = enginePrefs.getPartialDataCollection();
        // Example: on API 8 with partial collection on, the mask is SIGNAL_STRENGTHS,
        // SERVICE_STATE, CELL_LOCATION, DATA_CONNECTION_STATE and DATA_ACTIVITY, without
        // CALL_STATE.
        if (!partialDataCollection) {
            signalListen |= PhoneStateListener.LISTEN_CALL_STATE;
        }
        CellCommands cellCmds = OsObjects.factory().cellCmds();
        cellCmds.listen(m_cellReceiver, signalListen);
        // Battery info is filled from the registration Intent instead of waiting for the next
        // battery broadcast.
        m_osCtx.extractBatteryInfo(batteryIntent);

    }

    /**
     * The phone listener is detached by listening with LISTEN_NONE rather than by unregistering it
     * from the Context. Exceptions are logged, not thrown.
     */
    private void unregisterReceivers(Context ctx) {
        LOG.ds("Started ");
        try {
            if (m_screenOffReceiver != null) {
                m_screenOffReceiver.unregister(ctx);
                m_screenOffReceiver = null;
            }

            if (m_screenOnReceiver != null) {
                m_screenOnReceiver.unregister(ctx);
                m_screenOnReceiver = null;
            }

            if (m_userPresentReceiver != null) {
                m_userPresentReceiver.unregister(ctx);
                m_userPresentReceiver = null;
            }

            if (m_networkStateChangedReceiver != null) {
                m_networkStateChangedReceiver.unregister(ctx);
                m_networkStateChangedReceiver = null;
            }

            if (m_wifiStateChangedReceiver != null) {
                m_wifiStateChangedReceiver.unregister(ctx);
                m_wifiStateChangedReceiver = null;
            }

            if (m_scanReceiver != null) {
                m_scanReceiver.unregister(ctx);
                m_scanReceiver = null;
            }

            if (m_supplicantStateChangedReceiver != null) {
                m_supplicantStateChangedReceiver.unregister(ctx);
                m_supplicantStateChangedReceiver = null;
            }

            if (m_airplaneModeChangedReceiver != null) {
                m_airplaneModeChangedReceiver.unregister(ctx);
                m_airplaneModeChangedReceiver = null;
            }

            if (m_netIdChangedReceiver != null) {
                m_netIdChangedReceiver.unregister(ctx);
                m_netIdChangedReceiver = null;
            }

            if (m_batteryStateReceiver != null) {
                m_batteryStateReceiver.unregister(ctx);
                m_batteryStateReceiver = null;
            }

            if (m_rssiChangedReceiver != null) {
                m_rssiChangedReceiver.unregister(ctx);
                m_rssiChangedReceiver = null;
            }

            if (m_cellReceiver != null) {
                OsObjects.factory().cellCmds().listen(m_cellReceiver, PhoneStateListener.LISTEN_NONE);
                m_cellReceiver = null;
            }

        } catch (Exception e) {
            LOG.e("EngineService.unregisterReceivers: ", e.toString());
        }
    }

    /**
     * A created profile becomes the last attempted connection; a failed creation clears both SSID
     * and MAC.
     */
    @Override
    public void onProfileCreatedResult(boolean creationResult, Ssid apSsid, String mac, WifiConfiguration wifiConf, boolean isUserRequest) {
        if (creationResult) {
            m_osCtx.setLastKnownAttemptedMac(mac);
            m_osCtx.setLastConnectRequest(apSsid);
        } else {
            m_osCtx.setLastKnownAttemptedMac(null);
            m_osCtx.setLastConnectRequest(null);
        }
    }

    /**
     * Profiles are marked changed on every call; the last request is cleared only when it equals
     * the disabled SSID.
     */
    @Override
    public void disabledNetwork(Ssid ssid) {
        if (ssid.equals(m_osCtx.lastConnectRequest()))
            m_osCtx.setLastConnectRequest(null);
        m_osCtx.setProfilesChanged(true);
    }

    @Override
    public void onStartingConnect(Ssid apSsid, String mac, TEncMode encMode, String password, boolean isUserRequest, WeFiAPInfo.EapConfig eapConfig) {
        m_osCtx.setLastKnownAttemptedMac(mac);
        m_osCtx.setLastConnectRequest(apSsid);
    }

    @Override
    public void onDisableAllNetworksRequested() {
        // Replaces the last request with a fixed marker SSID built from a constant string, rather
        // than clearing it to null.
        m_osCtx.setLastConnectRequest(Ssid.FromString("cellConnectionSelected\ufffd\ufffd\ufffd"));
    }

    /**
     * Builds each receiver bound to the shared context but does not register it; registerReceivers
     * does that next.
     */
    private void createAllReceivers() {
        LOG.ds("Started ");
        m_screenOffReceiver = new ScreenOffReceiver(m_osCtx, Intent.ACTION_SCREEN_OFF);
        m_screenOnReceiver = new ScreenOnReceiver(m_osCtx, Intent.ACTION_SCREEN_ON);
        m_userPresentReceiver = new UserPresentReceiver(m_osCtx, Intent.ACTION_USER_PRESENT);
        m_scanReceiver = new ScanReceiver(m_osCtx, WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        m_supplicantStateChangedReceiver = new SupplicantStateChangedReceiver(m_osCtx, WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        m_wifiStateChangedReceiver = new WiFiStateChangedReceiver(m_osCtx, WifiManager.WIFI_STATE_CHANGED_ACTION);
        m_networkStateChangedReceiver = new NetworkStateChangedReceiver(m_osCtx, WifiManager.NETWORK_STATE_CHANGED_ACTION);
        m_netIdChangedReceiver = new NetIdChangedReceiver(m_osCtx, "android.net.wifi.NETWORK_IDS_CHANGED");
        m_batteryStateReceiver = new BatteryStateReceiver(m_osCtx, Intent.ACTION_BATTERY_CHANGED);
        m_airplaneModeChangedReceiver = new AirplaneModeChangedReceiver(m_osCtx, Intent.ACTION_AIRPLANE_MODE_CHANGED);
        m_rssiChangedReceiver = new RssiChangedReceiver(m_osCtx, WifiManager.RSSI_CHANGED_ACTION);
        m_cellReceiver = new PhoneStateReceiver(m_osCtx);
    }

    /**
     * Reads mobile data availability and, when Wi-Fi is not connected, the active network info,
     * then feeds both through a receiver as if a broadcast had arrived.
     */
    public void checkMobileDataAvailable() {

        CellCommands cellCmds = OsObjects.factory().cellCmds();
        boolean mobileDataAvailable = cellCmds.isDataAvailable();
        NetworkInfo activeNetworkInfo = null;
        if (!WiFiState.CONNECTED.equals(m_osCtx.osState().m_wifiState))
            activeNetworkInfo = cellCmds.getActiveNetworkInfo();
        MobileDataAvailableReceiver mobileDataAvlblRcvr = new MobileDataAvailableReceiver(m_osCtx, mobileDataAvailable, activeNetworkInfo);
        // On the engine core thread, inReceive runs directly; any other thread calls onReceive
        // with a null context and intent.
        if (Thread.currentThread().getName().equals(PoolExecutor.ENGINE_CORE.name())) {
            mobileDataAvlblRcvr.inReceive(null, null, null);
        } else {
            mobileDataAvlblRcvr.onReceive(null, null);
        }
    }

}
