/*
 * Keeps a snapshot of the device's radio and connectivity situation: airplane mode, whether Wi-Fi
 * is enabled, which of five partner SSIDs appear in the latest scan (with one BSSID for each), and
 * whether the active network is cellular or Wi-Fi. update(Controller) rebuilds most of this
 * snapshot from the Android system services. It first calls resetState, then reads settings, scan
 * results and the active network, and finally asks the controller whether to show a notification.
 * The plain getters and setters let the controller read the snapshot or overwrite single fields
 * between refreshes. The context passed to the constructor must stay set until release(), because
 * update does nothing but log and notify without it.
 */
package com.gallania.wififinder.controllers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.SignalStrength;
import android.util.Log;

import com.bratenor.sdk.common.WeANDSFNetworkInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * State class holds Wi-Fi radio, airplane mode, connection status and Wi-Fi SSIDs
 * <br/>
 * Contains general information about the environment, refresh using {@link #update(Controller)} to get latest data.
 */
public class State {
    /**
     * Exact SSID strings that update compares against each scan result to set the matching
     * availability flag and scanned BSSID.
     */
    public final static String SSID_CABLE_WIFI = "CableWiFi";
    public final static String SSID_TWC_WIFI = "TWCWiFi";
    public final static String SSID_TWC_WIFI_PASSPOINT = "TWCWiFi-Passpoint";
    public final static String SSID_BOINGO = "Boingo Hotspot";
    public final static String SSID_BHN_SECURE = "BHN Secure";
    /**
     * String constant used to separate key value pairs used by toString();
     */
    private static final String DELIMITER = " , ";
    private static String LOG_TAG = "WifiFinder__Controller";
    /*
     * Fresh hotspot count which needs to be displayed.
     */
    private int freshHotspotCount;
    /**
     * Defaults below match the values resetState restores, so a fresh object and a freshly reset
     * one start out the same.
     */
    private Status mStatus = Status.NOT_CONNECTED;
    private WifiRadio mWiFiRadio = WifiRadio.OFF;
    private Availability mTwcWifiAvailability = Availability.NOT_AVAILABLE;
    private Availability mCableWifiAvailability = Availability.NOT_AVAILABLE;
    private Availability mTwcWifiPasspointAvailability = Availability.NOT_AVAILABLE;
    private Availability mBoingoAvailability = Availability.NOT_AVAILABLE;
    private Availability mTwcBHNAvailability = Availability.NOT_AVAILABLE;

    /**
     * Holds the SSID without surrounding quotes; see setConnectedSsid.
     */
    private String mConnectedSsid = null;
    private String mConnectedBssid = null;
    /**
     * Filled only while the active network is connecting but not yet connected, and stored exactly
     * as WifiInfo returns it, without the quote stripping used for mConnectedSsid.
     */
    private String mConnectingSsid = null;
    private HotSpotType mConnectedHotSpotType = HotSpotType.SECURED;
    /**
     * Each scanned BSSID belongs to the last scan entry seen with that SSID during update, so one
     * SSID heard from several access points keeps only one BSSID.
     */
    private String mScannedTwcPasspointBssid = null;
    private String mScannedTwcBssid = null;
    private String mScannedCableBssid = null;
    private String mScannedBoingoBssid = null;
    private String mScannedBHNBssid = null;
    private NetworkInfo.State mNetworkState = NetworkInfo.State.UNKNOWN;

    private boolean isAirplaneModeTurnedOn;
    private List<ScanResult> mScannedAccessPointsList;
    /**
     * Index of the current scan list keyed by BSSID, rebuilt by setScannedAccessPointsList and
     * handed out as the same live object by getScannedAccessPointsMap.
     */
    private Map<String, ScanResult> mScannedAccessPointsMap;
    private ACTION_BUTTON_ACTIONS mActionButtonActionToBeTaken = ACTION_BUTTON_ACTIONS.NOT_SUPPORTED;

    private CONNECTION_BUTTON_ACTIONS mConnectionButtonActionToBeTaken = CONNECTION_BUTTON_ACTIONS.NOT_SUPPORTED;

    private SignalStrength mCellularSignalStrength;

    private List<WeANDSFNetworkInfo> mBetterHotspots;
    private List<WeANDSFNetworkInfo> mPublicHotspots;

    private CustomNotificationManager mCustomNotificationManager;

    private boolean showHotspotCount;

    private Context mContext;

    private ExecutorService mThreadPool;


    /**
     * Instantiates new object of state.
     *
     * @param context Context object
     */
    public State(Context context) {
        super();
        // Only the context is set here; every other field keeps its declared default until update
        // runs.
        this.mContext = context;
    }

    public int getFreshHotspotCount() {
        return freshHotspotCount;
    }

    public void setFreshHotspotCount(int freshHotspotCount) {
        this.freshHotspotCount = freshHotspotCount;
    }

    public boolean getShowHotspotCount() {
        return showHotspotCount;
    }

    public void setShowHotspotCount(boolean value) {
        showHotspotCount = value;

    }

    public String getConnectedSsid() {
        return mConnectedSsid;
    }

    public void setConnectedSsid(String mSsid) {
        // Strips one pair of enclosing quotes, the form WifiInfo.getSSID uses for UTF-8 names, so
        // "\"CableWiFi\"" is stored as CableWiFi; a name without quotes or a null is stored
        // unchanged.
        String ssid = mSsid;
        if (ssid != null && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        this.mConnectedSsid = ssid;
    }

    public Status getStatus() {
        return mStatus;
    }

    public void setStatus(Status mStatus) {
        this.mStatus = mStatus;
    }

    public Availability getTwcWifiAvailability() {
        return mTwcWifiAvailability;
    }

    public void setTwcWifiAvailability(Availability mTwcWifiAvailability) {
        this.mTwcWifiAvailability = mTwcWifiAvailability;
    }

    public Availability getCableWifiAvailability() {
        return mCableWifiAvailability;
    }

    public void setCableWifiAvailability(Availability mCableWifiAvailability) {
        this.mCableWifiAvailability = mCableWifiAvailability;
    }

    public Availability getTwcWifiBHNAvailability() {
        return mTwcBHNAvailability;
    }

    public void setBHNAvailability(Availability mTwcBHNAvailability) {
        this.mTwcBHNAvailability = mTwcBHNAvailability;
    }

    public Availability getTwcWifiPasspointAvailability() {
        return mTwcWifiPasspointAvailability;
    }

    public void setTwcWifiPasspointAvailability(
            Availability mTwcWifiPasspointAvailability) {
        this.mTwcWifiPasspointAvailability = mTwcWifiPasspointAvailability;
    }

    public Availability getBoingoAvailability() {
        return mBoingoAvailability;
    }

    public void setBoingoAvailability(Availability mBoingoAvailability) {
        this.mBoingoAvailability = mBoingoAvailability;
    }

    public WifiRadio getWiFiRadio() {
        return mWiFiRadio;
    }

    public void setWiFiRadio(WifiRadio mWiFiRadio) {
        this.mWiFiRadio = mWiFiRadio;
    }

    public boolean isAirplaneModeTurnedOn() {
        return isAirplaneModeTurnedOn;
    }

    public void setAirplaneModeTurnedOn(boolean isAirplaneModeTurnedOn) {
        this.isAirplaneModeTurnedOn = isAirplaneModeTurnedOn;
    }

    public List<ScanResult> getScannedAccessPointsList() {
        return mScannedAccessPointsList;
    }

    public void setScannedAccessPointsList(List<ScanResult> mScannedAccessPointsList) {
        // The map is reused and cleared rather than replaced, so callers already holding it from
        // getScannedAccessPointsMap see the new entries. A null list leaves an empty map. Entries
        // with a null BSSID are skipped, and if two results share a BSSID the later one replaces
        // the earlier.
        this.mScannedAccessPointsList = mScannedAccessPointsList;
        if (mScannedAccessPointsMap == null) {
            mScannedAccessPointsMap = new HashMap<String, ScanResult>();
        } else {
            mScannedAccessPointsMap.clear();
        }
        if (mScannedAccessPointsList != null) {
            for (ScanResult eachScanResult : mScannedAccessPointsList) {
                if (eachScanResult.BSSID != null) {
                    mScannedAccessPointsMap.put(eachScanResult.BSSID,
                            eachScanResult);
                }
            }
        }
    }

    public ACTION_BUTTON_ACTIONS getActionButtonActionToBeTaken() {
        return mActionButtonActionToBeTaken;
    }

    public void setActionButtonActionToBeTaken(
            ACTION_BUTTON_ACTIONS mActionToBeTaken) {
        this.mActionButtonActionToBeTaken = mActionToBeTaken;
    }

    public String getConnectedBssid() {
        return mConnectedBssid;
    }

    public void setConnectedBssid(String mBssid) {
        this.mConnectedBssid = mBssid;
    }

    public String getScannedBHNBssid() {
        return mScannedBHNBssid;
    }

    public void setScannedBHNBssid(String mScannedBHNBssid) {
        this.mScannedBHNBssid = mScannedBHNBssid;
    }

    public String getScannedTwcPasspointBssid() {
        return mScannedTwcPasspointBssid;
    }

    public void setScannedTwcPasspointBssid(String mTwcPasspointBssid) {
        this.mScannedTwcPasspointBssid = mTwcPasspointBssid;
    }

    public String getScannedBoingoBssid() {
        return mScannedBoingoBssid;
    }

    public void setScannedBoingoBssid(String mBoingoBssid) {
        this.mScannedBoingoBssid = mBoingoBssid;
    }

    public String getScannedTwcBssid() {
        return mScannedTwcBssid;
    }

    public void setScannedTwcBssid(String mTwcBssid) {
        this.mScannedTwcBssid = mTwcBssid;
    }

    public String getScannedCableBssid() {
        return mScannedCableBssid;
    }

    public void setScannedCableBssid(String mCableBssid) {
        this.mScannedCableBssid = mCableBssid;
    }

    public CONNECTION_BUTTON_ACTIONS getConnectionButtonActionToBeTaken() {
        return mConnectionButtonActionToBeTaken;
    }

    public void setConnectionButtonActionToBeTaken(
            CONNECTION_BUTTON_ACTIONS mConnectionButtonActionToBeTaken) {
        this.mConnectionButtonActionToBeTaken = mConnectionButtonActionToBeTaken;
    }

    public SignalStrength getCellularSignalStrength() {
        return mCellularSignalStrength;
    }

    public void setCellularSignalStrength(SignalStrength mCellularSignalStrength) {
        this.mCellularSignalStrength = mCellularSignalStrength;
    }

    public List<WeANDSFNetworkInfo> getBetterHotspots() {
        return mBetterHotspots;
    }

    public void setBetterHotspots(List<WeANDSFNetworkInfo> mBetterHotspots) {
        this.mBetterHotspots = mBetterHotspots;
    }

    public HotSpotType getConnectedHotSpotType() {
        return mConnectedHotSpotType;
    }

    public void setConnectedHotSpotType(HotSpotType mConnectedHotSpotType) {
        this.mConnectedHotSpotType = mConnectedHotSpotType;
    }

    /**
     * Returns null until setScannedAccessPointsList has run once, and again after release().
     */
    public Map<String, ScanResult> getScannedAccessPointsMap() {
        return mScannedAccessPointsMap;
    }

    public NetworkInfo.State getNetworkState() {
        return mNetworkState;
    }

    public void setNetworkState(NetworkInfo.State mNetworkState) {
        this.mNetworkState = mNetworkState;
    }

    public String getConnectingSsid() {
        return mConnectingSsid;
    }

    public void setConnectingSsid(String mConnectingSsid) {
        this.mConnectingSsid = mConnectingSsid;
    }

    public List<WeANDSFNetworkInfo> getPublicHotspots() {
        return mPublicHotspots;
    }

    public void setPublicHotspots(List<WeANDSFNetworkInfo> mPublicHotspots) {
        this.mPublicHotspots = mPublicHotspots;
    }

    /**
     * Refreshes the state. It should be refreshed after enabling Wi-Fi radio, airplane mode or connecting to or disconnecting from Wi-Fi.
     */
    public synchronized void update(Controller controller) {
        // The whole refresh runs under the object's lock, so two concurrent update calls cannot
        // interleave their reset and refill steps.
        Log.v(LOG_TAG, "State : update() START");
        Log.v(LOG_TAG, "State : Connection Status[" + this.mStatus + "]");
        // Clearing first means any flag not set again below reads as off, not available or not
        // connected. For example, a partner SSID missing from this scan stays NOT_AVAILABLE.
        resetState();
        if (mContext != null) {
            // The default of -1 for a missing setting is not 0, so an unreadable value is treated
            // as airplane mode on; only an explicit 0 counts as off.
            int isAirplaneModeTurnedOn = Settings.System.getInt(
                    mContext.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, -1);
            if (isAirplaneModeTurnedOn != 0) {
                setAirplaneModeTurnedOn(true);
            } else {
                setAirplaneModeTurnedOn(false);
            }

            ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Check if WiFi is on
            WifiManager wifiManager = (WifiManager) mContext
                    .getSystemService(Context.WIFI_SERVICE);

			/* If Wi-Fi is no longer enabling but dialog is open, then close the dialog */
            if (wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLING) {
                if (controller.getProgressDialogType() == Controller.PROGRESS_DIALOG_TYPE.TURN_WIFI_ON)
                    controller.hideProgressDialog();
            }

            if (wifiManager.isWifiEnabled()) {
                setWiFiRadio(WifiRadio.ON);

                List<ScanResult> mScannedAccessPointsList = wifiManager
                        .getScanResults();
                if (mScannedAccessPointsList != null) {
                    // The scan list and its BSSID map are only refreshed when Wi-Fi is enabled and
                    // the scan returns a list; otherwise the list stays null from resetState while
                    // the map keeps its earlier contents.
                    setScannedAccessPointsList(mScannedAccessPointsList);
                    for (ScanResult eachScanResult : mScannedAccessPointsList) {
                        if (eachScanResult == null) {
                            continue;
                        }
                        // The controller's partner list gates the check, but only the five SSIDs
                        // named in this class are recognised below; any other partner SSID passes
                        // the gate and changes nothing.
                        if (Controller.PARTNER_HOTSPOTS.contains(eachScanResult.SSID)) {
                            if (eachScanResult.SSID.equals(SSID_TWC_WIFI_PASSPOINT)) {
                                setTwcWifiPasspointAvailability(Availability.AVAILABLE);
                                setScannedTwcPasspointBssid(eachScanResult.BSSID);
                            } else if (eachScanResult.SSID.equals(SSID_TWC_WIFI)) {
                                setTwcWifiAvailability(Availability.AVAILABLE);
                                setScannedTwcBssid(eachScanResult.BSSID);
                            } else if (eachScanResult.SSID.equals(SSID_BHN_SECURE)) {
                                setBHNAvailability(Availability.AVAILABLE);
                                setScannedBHNBssid(eachScanResult.BSSID);
                            } else if (eachScanResult.SSID.equals(SSID_CABLE_WIFI)) {
                                setCableWifiAvailability(Availability.AVAILABLE);
                                setScannedCableBssid(eachScanResult.BSSID);
                            } else if (eachScanResult.SSID.equals(SSID_BOINGO)) {
                                setBoingoAvailability(Availability.AVAILABLE);
                                setScannedBoingoBssid(eachScanResult.BSSID);
                            }
                        }
                    }
                }
            } else {
                setWiFiRadio(WifiRadio.OFF);
            }
            // This is queried whether or not Wi-Fi is on, so cellular status is still detected
            // with the Wi-Fi radio off.
            android.net.NetworkInfo activeNetworkInfo = mConnectivityManager.getActiveNetworkInfo();

            Log.d(LOG_TAG, "Network info [" + activeNetworkInfo + "]");
            if (activeNetworkInfo != null) {
                if (activeNetworkInfo.getState() != null) {
                    Log.d(LOG_TAG, "Network state [" + activeNetworkInfo.getState() + "] isConnectedOrConnecting [" + activeNetworkInfo.isConnectedOrConnecting() + "]");
                    setNetworkState(activeNetworkInfo.getState());
                }
                // The connecting SSID is recorded only in the in-between state; once isConnected
                // is true it stays null and the connected SSID is set instead.
                if (!activeNetworkInfo.isConnected() && activeNetworkInfo.isConnectedOrConnecting()) {
                    WifiInfo connectingWifiInfo = wifiManager.getConnectionInfo();
                    if (connectingWifiInfo != null) {
                        setConnectingSsid(connectingWifiInfo.getSSID());
                    }
                }
            }
            // Network types not listed below, such as Ethernet, leave the status at NOT_CONNECTED
            // from resetState even though the device has connectivity.
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                Log.d(LOG_TAG, "Devices has some connectivity");
                int networkType = activeNetworkInfo.getType();
                if (networkType == ConnectivityManager.TYPE_MOBILE
                        || networkType == ConnectivityManager.TYPE_MOBILE_DUN
                        || networkType == ConnectivityManager.TYPE_MOBILE_HIPRI
                        || networkType == ConnectivityManager.TYPE_MOBILE_MMS
                        || networkType == ConnectivityManager.TYPE_MOBILE_SUPL
                        || networkType == ConnectivityManager.TYPE_WIMAX) {
                    setStatus(Status.CONNECTED_TO_CELLULAR);
                } else if (networkType == ConnectivityManager.TYPE_WIFI) {
                    Log.v(LOG_TAG, "State : Device is connected to WiFi");
                    setStatus(Status.CONNECTED_TO_WIFI);
                    WifiInfo wifiConnInfo = wifiManager.getConnectionInfo();
                    String connectedSSID = wifiConnInfo.getSSID();
                    if (connectedSSID != null) {
                        // Open or secured?
                        List<WifiConfiguration> wifiConfigurations = wifiManager.getConfiguredNetworks();
                        // The type defaults to SECURED and changes only when a saved configuration
                        // with the same network id is found and has key management bit 0
                        // (WifiConfiguration.KeyMgmt.NONE) set. So a network missing from the
                        // saved list counts as secured.
                        HotSpotType connectedHotSpotType = HotSpotType.SECURED;
                        if (wifiConfigurations != null) {
                            for (WifiConfiguration eachWifiConfiguration : wifiConfigurations) {
                                if (eachWifiConfiguration.networkId == wifiConnInfo.getNetworkId()) {
                                    if (eachWifiConfiguration.allowedKeyManagement.get(0) == true) {
                                        connectedHotSpotType = HotSpotType.OPEN;
                                    }
                                    // Network ids are matched one to one, so the loop stops at the
                                    // first configuration with the connection's id.
                                    break;
                                }
                            }
                        }
                        setConnectedHotSpotType(connectedHotSpotType);

                        setConnectedSsid(connectedSSID);
                    }
                    // The BSSID is stored even when the SSID came back null, so a connection can
                    // have a BSSID with no SSID.
                    setConnectedBssid(wifiConnInfo.getBSSID());
                }
            }
        } else {
            Log.v(LOG_TAG, "State : mContext is null, so state is not updated");
        }
        // Runs on every refresh, including when the context is null and nothing was read, so the
        // notification check may see the reset defaults.
        controller.checkIfNotificationIsToBeShown(false);
        Log.v(LOG_TAG, "State update() END");
    }


    /**
     * Restores every field that update can set again. freshHotspotCount, showHotspotCount, both
     * button actions, the cellular signal strength and the scanned access point map are not
     * touched here and survive a refresh.
     */
    private void resetState() {
        Log.v(LOG_TAG, "State : resetState() START");
        this.mStatus = Status.NOT_CONNECTED;
        this.mWiFiRadio = WifiRadio.OFF;
        this.mTwcWifiAvailability = Availability.NOT_AVAILABLE;
        this.mCableWifiAvailability = Availability.NOT_AVAILABLE;
        this.mTwcWifiPasspointAvailability = Availability.NOT_AVAILABLE;
        this.mTwcBHNAvailability = Availability.NOT_AVAILABLE;
        this.mBoingoAvailability = Availability.NOT_AVAILABLE;
        this.mConnectedSsid = null;
        this.mConnectingSsid = null;
        this.mConnectedBssid = null;
        this.mConnectedHotSpotType = HotSpotType.SECURED;
        this.mScannedTwcBssid = null;
        this.mScannedCableBssid = null;
        this.mScannedTwcPasspointBssid = null;
        this.mScannedBoingoBssid = null;
        this.mScannedBHNBssid = null;
        this.isAirplaneModeTurnedOn = false;
        this.mScannedAccessPointsList = null;
        this.mBetterHotspots = null;
        this.mPublicHotspots = null;
        this.mNetworkState = NetworkInfo.State.UNKNOWN;
        Log.v(LOG_TAG, "State : resetState() END");
    }

    /**
     * functions to nullify objects
     */
    public void release() {
        Log.v(LOG_TAG, "State : release() START");
        // With the context gone, later update calls skip all system queries but still reset the
        // fields and call the controller.
        this.mContext = null;
        this.mScannedAccessPointsList = null;
        this.mBetterHotspots = null;
        this.mPublicHotspots = null;
        // The notification manager is released only if one is held and then dropped, so a second
        // release() call does not release it again.
        if (mCustomNotificationManager != null) {
            mCustomNotificationManager.release();
            mCustomNotificationManager = null;
        }
        this.mScannedAccessPointsMap = null;
        Log.v(LOG_TAG, "State : release() END");
    }

    @Override
    public String toString() {
        // Includes only part of the fields; the Passpoint, Boingo and BHN availabilities and
        // BSSIDs, network state, connecting SSID and hotspot lists are left out of the text.
        StringBuffer info = new StringBuffer(100);
        info.append("Status = ").append(mStatus).append(DELIMITER)
                .append("WifiRadio = ").append(mWiFiRadio).append(DELIMITER)
                .append("TwcWifiAvailability = ").append(mTwcWifiAvailability)
                .append(DELIMITER).append("CableWifiAvailability = ")
                .append(mCableWifiAvailability).append(DELIMITER)
                .append("ConnectedSsid = ").append(mConnectedSsid)
                .append(DELIMITER).append("ConnectedBssid = ")
                .append(mConnectedBssid).append(DELIMITER)
                .append("ConnectedHotSpotType = ").append(mConnectedHotSpotType)
                .append(DELIMITER).append("ScannedTwcBssid = ")
                .append(mScannedTwcBssid).append(DELIMITER)
                .append("ScannedCableBssid = ").append(mScannedCableBssid)
                .append(DELIMITER).append("isAirplaneModeTurnedOn = ")
                .append(isAirplaneModeTurnedOn);
        return info.toString();
    }

    /**
     * Values a caller stores with setConnectionButtonActionToBeTaken; update never sets this, and
     * a new State starts at NOT_SUPPORTED.
     */
    enum CONNECTION_BUTTON_ACTIONS {
        NOT_SUPPORTED, CONNECT_TO_TWC, DISCONNECT_FROM_TWC
    }

    /**
     * Values a caller stores with setActionButtonActionToBeTaken; like the connection button
     * action, it is not changed by update or resetState.
     */
    enum ACTION_BUTTON_ACTIONS {
        NOT_SUPPORTED, TURN_ON_WIFI, LAUNCH_CAPTIVE_PORTAL
    }

}
