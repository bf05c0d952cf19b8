/*
 * Wraps a WiFiCoreMethods object to implement the WiFiCommands operations: reading, creating,
 * enabling, disabling and removing saved Wi-Fi profiles, scanning, connecting, and reporting
 * connection and supplicant state. Most profile operations start from getConfiguredNets, which
 * returns a cached list. It skips the platform read while Wi-Fi is off, or while no change is
 * marked locally and the registered listener reports none. Each helper that changes profiles or
 * Wi-Fi state marks the cache dirty. After each re-read attempt the current list goes to a
 * ProfilesTracker on a pool thread, and the changes it finds are reported to the OsRequestLstnr,
 * which also hears of connects, created profiles and disabled networks, so it should be registered
 * before initProfileTracking. Scan requests and new-profile connects are serialized on one static
 * lock, and connection state is derived from the Wi-Fi state, the supplicant state and the IP
 * address, with the last result kept to resolve the next call.
 */
package com.bratenor.engine.wifi;

import android.annotation.SuppressLint;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.bratenor.base.BaseUtil;
import com.bratenor.base.WeFiTimeType;
import com.bratenor.engine.ProfilesTracker;
import com.bratenor.engine.extended.wifi.WiFiEapConfigHandler;
import com.bratenor.engine.logic.crossplatform.CrossPlatformBridgeImpl;
import com.bratenor.engine.util.CrossConversion;
import com.bratenor.infra.Global;
import com.bratenor.infra.PoolExecutor;
import com.bratenor.infra.TextUtil;
import com.bratenor.infra.WeFiRunnable;
import com.bratenor.infra.WeFiUtil;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.FlowLogger;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.Logger;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.infra.os.factories.OsObjects;
import com.bratenor.infra.os.factories.OsRequestLstnr;
import com.bratenor.infra.os.factories.WiFiCommands;
import com.bratenor.infra.os.factories.WiFiCoreMethods;
import com.bratenor.infra.os.factories.WiFiEapConfigHandlerItf;
import com.bratenor.infra.wifi.WiFiData;
import com.bratenor.infra.wifi.WiFiState;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApProfile;
import com.bratenor.sdk.common.WeFiOpnInfo;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiWpaAuthType;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.core.TProfileModifier;
import com.bratenor.types.core.WfProfileItf;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TProfileStatus;
import com.bratenor.types.sys.TMobileHotspotState;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Instances keep caches, timers and the last known states in plain fields; only scan and the
 * profile-creating part of connect synchronize, on a lock shared by all instances.
 */
public class WiFiCmdsImpl implements WiFiCommands {

    // ////////////////////////////////////////////////////////////////////////
    // Constants
    // ////////////////////////////////////////////////////////////////////////
    private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.WiFi);
    /**
     * Upper bound on the raw SSID field of a platform profile, measured before any quote removal;
     * longer entries are dropped by getConfiguredNets.
     */
    private static final int MAX_SSID_LENGTH = 42;
    /**
     * Splits the string given to setSubstringsOfProhibitedSsids, e.g. "foo;bar" gives the two
     * substrings foo and bar.
     */
    private static final String PROHIBITED_SSIDS_SEPARATOR = ";";
    /**
     * Net id meaning no network: returned by getConnectedNetID when the supplicant state is
     * unknown and by addNetwork when the platform call throws, and checked by connect before using
     * a new profile.
     */
    private static final int NO_NETID = -1;
    /**
     * Minimum gap between successful startScan requests; calls inside it return false without
     * scanning.
     */
    private static final int SCAN_CALLS_GUARD_MILLISECONDS = 5000;
    /**
     * Window for the disableAllNetworks throttle: a call within this many ms of the last executed
     * one counts toward DISABLE_PROFILES_TOLERANCE.
     */
    private static final int DISABLE_PROFILES_CALLS_GUARD_MILLISECONDS = 2000;
    /**
     * Rapid calls allowed in a row: the sixth consecutive rapid call and every later one is
     * skipped until a call arrives after the window.
     */
    private static final int DISABLE_PROFILES_TOLERANCE = 5;
    /**
     * How long getWiFiState may report DISCONNECTED while an IP is still assigned before
     * checkDisconnectedWithIPState files an error report.
     */
    private static final int DISCONNECTED_WITH_IP_GRACE_MILLISECONDS = 20000;

    // ////////////////////////////////////////////////////////////////////////
    // Data
    // ////////////////////////////////////////////////////////////////////////
    private String[] m_substringsOfProhibitedSsids;
    /**
     * Optional listener; every use is null-checked, so with none registered all callbacks are
     * simply skipped.
     */
    private OsRequestLstnr m_osReqLstnr;
    /**
     * Platform Wi-Fi access behind every query and command here; assigned once in the constructor.
     */
    private WiFiCoreMethods m_wifiMngr;
    /**
     * Last state computed by getWiFiState, also moved by getSupplicantState; resolveWiFiState
     * falls back to it for states that say nothing new.
     */
    private WiFiState m_lastKnownWiFiState = WiFiState.UNKNOWN;
    /**
     * Cached, filtered profile list returned by getConfiguredNets while no change is marked;
     * starts empty and is replaced as a whole on each successful read.
     */
    private List<WifiConfiguration> m_lastApProfiles = new ArrayList<WifiConfiguration>();
    /**
     * Time of the last disableAllNetworksIfAllowed call that was not skipped; 0 until the first
     * one.
     */
    private long m_lastDisableNetworksStartTime = 0;
    /**
     * Count of consecutive calls that arrived inside the guard window; reset to 0 by a call
     * outside it.
     */
    private long m_disableNetworksTolerance = 0;
    /**
     * Start of the current DISCONNECTED-with-IP period, or 0 while no such period is being timed.
     */
    private long m_lastDisconnectedTime = 0;
    /**
     * Time of the last successful startScan request; lowered to the current time if the clock goes
     * back.
     */
    private long m_lastScanRequestStartTime = 0;
    /**
     * Supplicant state from the last getSupplicantState call; readyToConnect re-queries only while
     * it is UNINITIALIZED.
     */
    private SupplicantState m_lastSupState = SupplicantState.UNINITIALIZED;
    /**
     * Static, so scan requests and new-profile connects are serialized across all instances, not
     * only within one.
     */
    private static final Object SCAN_CONNECT_LOCK = new Object();
    /**
     * Time disableAllNetworksExceptCurrent last found an active profile and began disabling; 0
     * until then.
     */
    private long m_lastDisableAllProfilesExceptCurrent;
    /**
     * Dirty flag for the profile cache: starts true so the first getConfiguredNets reads from the
     * platform, is set again by each helper that changes profiles or Wi-Fi state, and is cleared
     * by profilesReadDone.
     */
    private boolean m_profilesChanged = true;
    /**
     * Keeps the record of which profiles were added or removed here; removals go through it before
     * the platform is touched.
     */
    private ProfilesTracker m_profsTrckr;
    /**
     * Builds and compares enterprise (EAP) settings; chosen by SDK level in the constructor.
     */
    private WiFiEapConfigHandlerItf m_eapConfigHandler;

    // ////////////////////////////////////////////////////////////////////////
    // Methods - Init
    // ////////////////////////////////////////////////////////////////////////
    public WiFiCmdsImpl(WiFiCoreMethods wifiMethods) {
        // Any exception is reported and swallowed, leaving later fields null; the tracker receives
        // this object before m_eapConfigHandler is assigned.
        try {
            this.m_wifiMngr = wifiMethods;
            this.m_profsTrckr = new ProfilesTracker(this);

            // SDK versions above 17 get WiFiEapConfigHandler, older ones
            // WiFiEapConfigHandlerOldApi; the chosen one is used for every enterprise config and
            // returned by getEapConfigHandler.
            if (Build.VERSION.SDK_INT > 17)
                this.m_eapConfigHandler = new WiFiEapConfigHandler();
            else
                this.m_eapConfigHandler = new WiFiEapConfigHandlerOldApi();
        } catch (Exception e) {
            ErrorReportsMngr.errorReport(e);
        }
    }

    @Override
    public void initProfileTracking() {
        // The tracker is seeded with the current profile list; changes it returns are forwarded
        // only if a listener is already registered, so registerOsRequestLstnr should be called
        // first.
        WeFiApProfile[] changedProfiles = m_profsTrckr.init(getConfiguredNets());
        if ((m_osReqLstnr != null) && (changedProfiles != null)) {
            m_osReqLstnr.onWiFiProfilesChanged(changedProfiles);
        }
        // Runs after seeding so the tracker decides against the profiles it has just recorded; a
        // save follows only when it removed something.
        removeAllowedProfiles();
    }

    @Override
    public void registerOsRequestLstnr(OsRequestLstnr osReqLstnr) {
        // Replaces any earlier listener; passing null turns off every callback.
        m_osReqLstnr = osReqLstnr;
    }

    // ////////////////////////////////////////////////////////////////////////
    // Methods - Implementation
    // ////////////////////////////////////////////////////////////////////////

    @Override
    public void enableAllNetworks() {
        long startTime = WeFiTimeType.currentTimeMillis();

        List<WifiConfiguration> apProfiles = getConfiguredNets();

        for (WifiConfiguration ap : apProfiles) {
            // disableOthers is false, so each profile is enabled without disturbing the rest, and
            // the single save after the loop covers all of them.
            enableNetwork(ap.networkId, false, false);
        }

        saveConfiguration();

        long endTime = WeFiTimeType.currentTimeMillis();
        LOG.d("enableAllNetworks: finished. Action took " + (endTime - startTime), " to execute");
    }

    @Override
    public boolean removeAllNetworks(boolean includingEncryptedProfiles, boolean isUserRequest) {
        // Stays true only while every attempted removal succeeds; with no profiles, or only
        // skipped encrypted ones, the result is true.
        boolean retVal = true;
        long startTime = WeFiTimeType.currentTimeMillis();

        // The public removeProfile re-reads profiles and saves after each removal, while this loop
        // keeps walking the list fetched here, which later reads replace rather than modify.
        List<WifiConfiguration> apProfiles = getConfiguredNets();
        for (WifiConfiguration ap : apProfiles) {

            TEncMode encMode = getWifiConfigurationEncMode(ap);

            // Open profiles (ENC_NONE) are always attempted; encrypted ones only when
            // includingEncryptedProfiles is set.
            if (!includingEncryptedProfiles && encMode != TEncMode.ENC_NONE) {
                continue;
            }

            // remove profile

            boolean delSuccess = removeProfile(TextUtil.removeDoubleQuotes(ap.BSSID),
                    Global.fromString(ap.SSID), encMode, isUserRequest);

            // Once a removal fails the result stays false, e.g. outcomes true, false, true give
            // false.
            if (delSuccess && retVal) {
                retVal = true;
            } else {
                retVal = false;
            }

            if (!delSuccess) {
                LOG.d("Could not delete profile: ", ap.SSID, ", netId=" + ap.networkId, " WConf=", ap);
            }
        }

        long endTime = WeFiTimeType.currentTimeMillis();
        LOG.i("<D><S> removeAllNetworks: retVal=" + retVal, ", time=" + (endTime - startTime), " ", WeFiUtil
                .getStackTraceStr());
        return retVal;
    }

    @Override
    public void disableNetBySsid(Ssid ssid) {
        // Works on the cached list, so a profile added by the platform since the last marked
        // change is not seen.
        List<WifiConfiguration> apProfiles = getConfiguredNets();
        if ((apProfiles == null) || apProfiles.isEmpty()) {
            return;
        }

        for (WifiConfiguration ap : apProfiles) {
            Ssid wConfSsid = Global.fromString(ap.SSID);

            // Already DISABLED profiles are skipped, so the listener hears only of networks this
            // call disables; every other profile with the SSID is disabled whatever its
            // encryption.
            if ((ap.status != WifiConfiguration.Status.DISABLED) && ssid.equals(wConfSsid)) {
                disableNetwork(ap.networkId, ssid);
            }
        }
        // One save covers all matches, and it runs even when nothing was disabled.
        saveConfiguration();
    }

    @Override
    public long disableAllProfilesExceptCurrTime() {
        return m_lastDisableAllProfilesExceptCurrent;
    }

    @Override
    public void disableAllNetworksExceptCurrent() {
        // With no active profile, e.g. while not connected, nothing is disabled and the timestamp
        // keeps its old value.
        WifiConfiguration activeProfile = getActiveProfile();
        if (activeProfile != null) {
            // Recorded before disabling starts and read back via disableAllProfilesExceptCurrTime.
            m_lastDisableAllProfilesExceptCurrent = WeFiTimeType.currentTimeMillis();
            // The active profile is skipped by equals; both lists come from getConfiguredNets,
            // which returns the same cached objects while no change is marked. One save follows
            // the loop.
            innerDisableAllNetworks(activeProfile, false);
        }
    }

    /**
     * Disables every profile in one platform step, throttled so bursts of calls do not repeat the
     * work endlessly.
     */
    private void disableAllNetworksIfAllowed(WifiConfiguration nonDisabledProfile) {
        boolean success = false;

        long startTime = WeFiTimeType.currentTimeMillis();
        // E.g. the last executed call at 1000 ms and this one at 1500 ms give 500 < 2000, so the
        // streak counter grows.
        long timeDiffMilli = startTime - m_lastDisableNetworksStartTime;
        if (timeDiffMilli < DISABLE_PROFILES_CALLS_GUARD_MILLISECONDS) {
            m_disableNetworksTolerance++;
            // From the sixth rapid call on, the method returns without disabling or notifying; the
            // start time is not updated then, so the window keeps counting from the last executed
            // call.
            if (m_disableNetworksTolerance > DISABLE_PROFILES_TOLERANCE) {
                LOG.w("disableAllNetworks called within time diff of ", timeDiffMilli,
                        " ms - (Kineto?)");
                return;
            }
        } else {
            // A call after the window ends the streak.
            m_disableNetworksTolerance = 0;
        }

        m_lastDisableNetworksStartTime = startTime;

        // enableNetwork with disableOthers disables every other profile, and disabling this one
        // afterwards leaves all profiles disabled with a single save; the listener receives
        // EMPTY_SSID for this disable.
        success = enableNetwork(nonDisabledProfile.networkId, true, false);
        if (success) {
            disableNetwork(nonDisabledProfile.networkId, Global.EMPTY_SSID);
            saveConfiguration();
        } else {
            LOG.e("Could not disable all profiles except net id ", nonDisabledProfile.networkId,
                    "! trying the longer method");
            // Fallback disables each non-disabled profile one at a time and saves after each.
            innerDisableAllNetworks(null, true);
        }

        long endTime = WeFiTimeType.currentTimeMillis();
        LOG.ds("<D><S> disableAllNetworks: time=" + (endTime - startTime));

        // The listener is told on both paths, but not when the throttle skipped the call.
        if (m_osReqLstnr != null) {
            m_osReqLstnr.onDisableAllNetworksRequested();
        }
    }

    /**
     * Finds the saved profile behind the current connection, or null when none can be identified.
     */
    private WifiConfiguration getActiveProfile() {
        WifiConfiguration conf = null;
        int enabledCount = 0;

        // A negative id, as returned while the supplicant state is unknown, gives null without
        // walking the list.
        int netId = getConnectedNetID();
        if (netId >= 0) {
            WifiConfiguration enabledConf = null;
            for (WifiConfiguration wCnfg : getConfiguredNets()) {
                // The first profile with the connected net id or CURRENT status wins.
                if ((wCnfg.networkId == netId) || (wCnfg.status == WifiConfiguration.Status.CURRENT)) {
                    conf = wCnfg;
                    break;
                }

                // Only ENABLED profiles seen before a direct match are counted.
                if (wCnfg.status == WifiConfiguration.Status.ENABLED) {
                    enabledCount++;
                    enabledConf = wCnfg;
                }
            }

            // With no direct match and exactly one ENABLED profile, that one is taken; two or more
            // leave the result null.
            if ((conf == null) && (enabledCount == 1)) {
                conf = enabledConf;
            }
        }

        LOG.d("getActiveProfile returns ", wifiConfigToStr(conf), ", netId=", netId, ", enabledCount=",
                enabledCount);
        return conf;
    }

    /**
     * Disables every non-disabled profile except activeProfile; a null activeProfile excludes
     * none.
     */
    private void innerDisableAllNetworks(WifiConfiguration activeProfile, boolean saveForEachOne) {
        List<WifiConfiguration> apProfiles = getConfiguredNets();

        if ((apProfiles != null) && !apProfiles.isEmpty()) {
            for (WifiConfiguration ap : apProfiles) {
                if ((ap.status != WifiConfiguration.Status.DISABLED)
                        && ((activeProfile == null) || !ap.equals(activeProfile))) {
                    disableNetwork(ap.networkId, Global.fromString(ap.SSID));

                    // saveForEachOne writes after every disable, otherwise one save follows the
                    // loop; an empty list saves nothing.
                    if (saveForEachOne) {
                        saveConfiguration();
                    }
                }
            }
            if (!saveForEachOne) {
                saveConfiguration();
            }
        }

        LOG.ds("innerDisableAllNetworks finished");
    }

    @Override
    public void disableAllNetworks() {
        // Any Throwable is reported instead of propagating.
        try {
            // Ignored while Wi-Fi is off.
            if (isOn()) {
                WifiConfiguration nonDisabledProfile = null;
                List<WifiConfiguration> apProfiles = getConfiguredNets();
                // Only the first non-disabled profile is needed, as the anchor for the
                // enable-with-disableOthers step in disableAllNetworksIfAllowed; if all are
                // disabled nothing happens.
                for (WifiConfiguration profile : apProfiles) {
                    if (profile.status != WifiConfiguration.Status.DISABLED) {
                        nonDisabledProfile = profile;
                        break;
                    }
                }

                if (nonDisabledProfile != null) {
                    LOG.i("disableAllNetworks called, found a non disabled profile: ", nonDisabledProfile.SSID,
                            " netId=" + nonDisabledProfile.networkId);
                    disableAllNetworksIfAllowed(nonDisabledProfile);
                } else {
                    LOG.i("ignoring disableAllNetworks - no non disabled profiles found");
                }
            }
        } catch (Throwable e) {
            ErrorReportsMngr.errorReport(e);
        }
    }

    @Override
    public boolean scan() {
        boolean scanDone = false;

        // Held for the whole check-and-request so two callers cannot both pass the time guard, and
        // so a scan does not interleave with profile creation in connect.
        synchronized (SCAN_CONNECT_LOCK) {
            if (!isOn()) {
                LOG.i("WiFiCmdsImpl.scan activated but WiFi is off - aborting!");
            } else {
                long startTime = WeFiTimeType.currentTimeMillis();
                // Handling a case where current time < last known time
                if (m_lastScanRequestStartTime > startTime) {
                    // When the clock moved back the stored time becomes now, giving a diff of 0,
                    // so this call counts as too soon instead of producing a negative gap.
                    m_lastScanRequestStartTime = startTime;
                }
                long timeDiffMilli = startTime - m_lastScanRequestStartTime;
                // E.g. a successful scan at 10000 ms and a call at 13000 ms give 3000 < 5000, so
                // false is returned without scanning.
                if (timeDiffMilli < SCAN_CALLS_GUARD_MILLISECONDS) {
                    LOG.d("scan called within time diff of ", timeDiffMilli, " ms");
                } else {
                    {
                        // The supplicant state is only logged; SCANNING or a broken state does not
                        // stop the request. Reading it also refreshes m_lastSupState and may move
                        // m_lastKnownWiFiState.
                        SupplicantState supStt = getSupplicantState();
                        if (supStt == SupplicantState.SCANNING) {
                            LOG.d("WiFiCmdsImpl.scan: calling startScan when supplicant is already in SCANNING mode");
                        }

                        if ((supStt == SupplicantState.INVALID) || (supStt == SupplicantState.UNINITIALIZED)) {
                            LOG.w("Wi-Fi is in a problematic state!!! SupplicantState=", supStt);
                        }
                    }
                    scanDone = m_wifiMngr.startScan();
                    // Only a successful request starts the guard window, so a failed one can be
                    // retried at once.
                    if (scanDone) {
                        m_lastScanRequestStartTime = startTime;
                    }
                }
            }
        }

        return scanDone;
    }

    @Override
    public String getDeviceMacAddress() {
        // null when the platform gives no connection info.
        WiFiData wData = m_wifiMngr.getConnectionInfo();
        return ((wData == null) ? null : wData.getMacAddress());
    }

    @Override
    public boolean connect(Ssid apSsid, Bssid bssid, TEncMode encMode, String password, boolean isUserRequest,
            WeFiAPInfo.EapConfig eapConfig, boolean isOpn) {
        // Reports whether a connect request was issued or the device was already connected, not
        // whether the link came up.
        boolean connectReqSucceed = false;

        try {
            // notify the OS impl that a connect is starting (BEFORE it really starts!)
            try {
                // The listener hears of every attempt, including ones rejected below, and its own
                // failures are reported without stopping the connect.
                if (m_osReqLstnr != null) {
                    m_osReqLstnr.onStartingConnect(apSsid, bssid.toString(), encMode, password, isUserRequest,
                            eapConfig);
                }
            } catch (Exception e) {
                ErrorReportsMngr.errorReport(e);
            }

            // now start the actual connect process
            if (Global.isEmpty(apSsid)) {
                // An empty SSID fails without touching profiles.
                connectReqSucceed = false;
            } else {
                LOG.i("Connecting to: ", apSsid, " encMode=", encMode, ", isUserRequest=" + isUserRequest);

                // A null password becomes empty so the password check before profile creation
                // needs no null test.
                String apPass = nonNullString(password);
                // Being on the same BSSID and SSID with an encryption in the same group counts as
                // success without touching profiles.
                if (alreadyConnected(apSsid, encMode, bssid)) {
                    LOG.d("connect: Already connected to requested ap (", apSsid, "). returning.");
                    connectReqSucceed = true;
                } else {
                    // 1. check if an existing profile fits the request
                    TEncMode safeEncMode = safeEncMode(encMode);
                    // ENC_UNKNOWN is treated as ENC_NONE here. The first saved profile with this
                    // SSID and a compatible encryption is reused; a mismatched enterprise profile
                    // may be removed during the search.
                    if (connectToExistingProfile(apSsid, safeEncMode, eapConfig, bssid, isOpn)) {
                        LOG.d("connect: found an exisiting profile for this ap and connected to it. returning.");
                        connectReqSucceed = true;
                    } else {
                        // 2. check if the input data is valid before we try to connect
                        if ((safeEncMode == TEncMode.ENC_NONE) || (safeEncMode == TEncMode.ENC_WPA2_ENTERPRISE)
                                || !TextUtils.isEmpty(apPass)) {
                            // 3. create a new profile and connect to it
                            LOG.d("connect: creating a new profile for this ap");

                            // Reached only for open or enterprise networks or with a non-empty
                            // password; a WEP or WPA request without one creates nothing and
                            // returns false. The config is built from the original encMode, since
                            // prepareWifiConfiguration applies safeEncMode itself.
                            WifiConfiguration wiFiConf = prepareWifiConfiguration(apSsid, bssid, encMode, password,
                                    eapConfig);

                            // Same lock as scan, so adding and enabling the profile cannot overlap
                            // a scan request.
                            synchronized (SCAN_CONNECT_LOCK) {
                                boolean successConnect = false;

                                // On failure NO_NETID is stored in the config and neither the
                                // tracker nor the enable step runs, so the result is false.
                                int netID = addNetwork(wiFiConf);
                                wiFiConf.networkId = netID;
                                if (netID != NO_NETID) {
                                    // The tracker records the profile as created here before the
                                    // connect attempt, so a later removal by SSID and encryption
                                    // is recognized.
                                    m_profsTrckr.onProfileAddedByWeFi(apSsid, safeEncMode, bssid.toString());
                                    // newProfile=true makes the enable step save the
                                    // configuration.
                                    successConnect = connectNetworkConfiguration(wiFiConf, true);
                                }

                                connectReqSucceed = successConnect;

                                // notify the OS impl that a profile was created and whether a connect request was done
                                // using it of not
                                try {
                                    // The listener gets the config, carrying the new net id or
                                    // NO_NETID, whether or not the connect request went out.
                                    if (m_osReqLstnr != null) {
                                        m_osReqLstnr.onProfileCreatedResult(connectReqSucceed, apSsid,
                                                bssid.toString(), wiFiConf, isUserRequest);
                                    }
                                } catch (Exception e) {
                                    ErrorReportsMngr.errorReport(e);
                                }

                            }
                        } else {
                            // cannot connect
                            LOG.d("connect: spot is encrypted, but we don't have it's password. returning.");
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception in the connect steps gives false.
            ErrorReportsMngr.errorReport(e);
            connectReqSucceed = false;
        }

        return connectReqSucceed;
    }

    /**
     * Check whether this platform supports EAP-SIM
     */
    @Override
    public boolean checkEapSimSupport() {
        boolean result = false;
        try {
            // Support is decided by SDK level alone: versions above 23 report true.
            if (Build.VERSION.SDK_INT > 23) {
                result = true;
            }
        } catch (Throwable t) {
            ErrorReportsMngr.errorReport(t, "Failed to decide EAP-SIM support");
        }

        LOG.i("EAP-SIM support: " + result);
        return result;
    }

    /**
     * Builds an EAP-SIM config through the handler from empty realm info and adds it under the
     * tracker's dummy SSID and encryption without saving; returns the net id, or -1 if building or
     * adding failed.
     */
    private int createDummyEapSimProfile() {
        WeFiOpnRealmInfo realmInfo = new WeFiOpnRealmInfo();
        WeFiOpnInfo opnInfo = new WeFiOpnInfo();

        opnInfo.setWpaAuthType(WeFiWpaAuthType.WPA_AUTH_EAP_SIM);
        WeFiAPInfo.EapConfig eapConfig = m_eapConfigHandler.eapConfigForOPN(opnInfo, realmInfo);

        int netId = createProfile(ProfilesTracker.DUMMY_SSID_FOR_EAPSIM_TEST, Bssid.FromString("00:00:00:00:00:01"),
                ProfilesTracker.DUMMY_ENC_MODE_FOR_EAPSIM_TEST, null /* password */, eapConfig,
                false /* dont save conf */);

        return netId;
    }

    /**
     * Removal matches by the dummy SSID and encryption; the BSSID literal only reaches the
     * tracker, and removeProfile passes removedBy null for this SSID because this is not a user
     * request.
     */
    private void deleteDummyEapSimProfile() {
        removeProfile("00:00:00:00:00:01", ProfilesTracker.DUMMY_SSID_FOR_EAPSIM_TEST,
                ProfilesTracker.DUMMY_ENC_MODE_FOR_EAPSIM_TEST, false /* is user request */);
    }

    /**
     * Throwables from building or adding are swallowed, leaving -1.
     */
    private int createProfile(Ssid apSsid, Bssid bssid, TEncMode encMode, String password,
            WeFiAPInfo.EapConfig eapConfig, boolean saveConf) {
        int netID = -1;

        try {
            WifiConfiguration wifiConf = prepareWifiConfiguration(apSsid, bssid, encMode, password, eapConfig);

            if (wifiConf != null) {
                netID = addNetwork(wifiConf);
            }
        } catch (Throwable t) {
        }

        // The save runs even when no profile was added.
        if (saveConf) {
            saveConfiguration();
        }

        return netID;
    }

    private static String nonNullString(String s) {
        return ((s == null) ? "" : s);
    }

    /**
     * Only ENC_UNKNOWN changes, to ENC_NONE; e.g. ENC_WEP comes back as ENC_WEP.
     */
    private static TEncMode safeEncMode(TEncMode encMode) {
        switch (encMode) {
        case ENC_UNKNOWN:
            encMode = TEncMode.ENC_NONE;
            break;
        default:
            break;
        }

        return encMode;
    }

    private WifiConfiguration prepareWifiConfiguration(Ssid apSsid, Bssid bssid, TEncMode encMode, String password,
            WeFiAPInfo.EapConfig eapConfig) {
        WifiConfiguration wifiConf = new WifiConfiguration();

        // All auth, cipher, key-management and protocol bit sets start empty, so only the bits set
        // for the chosen encryption below are allowed.
        wifiConf.allowedAuthAlgorithms.clear();
        wifiConf.allowedGroupCiphers.clear();
        wifiConf.allowedKeyManagement.clear();
        wifiConf.allowedPairwiseCiphers.clear();
        wifiConf.allowedProtocols.clear();

        // The platform expects the SSID in double quotes; the BSSID is set from the Bssid's string
        // form before the SSID is checked.
        wifiConf.SSID = TextUtil.convertToQuotedString(apSsid.toString());
        wifiConf.BSSID = bssid.toString();

        // An empty SSID is reported and null returned; connect checks the SSID first and
        // createProfile checks for null.
        if (Global.isEmpty(apSsid)) {
            Throwable t = new IllegalArgumentException("SSID is null");
            ErrorReportsMngr.developerForcedError(t, "prepareWifiConfiguration got null SSID");

            wifiConf = null;
        } else {
            TEncMode safeEncMode = safeEncMode(encMode);
            String apPass = nonNullString(password);

            switch (safeEncMode) {
            case ENC_WEP:
                // No key is written when the password is empty.
                if (!TextUtils.isEmpty(apPass)) {
                    // A hex key is stored as is, anything else in quotes so it is taken as text,
                    // e.g. abcde becomes "abcde".
                    if (WeFiUtil.isHexWepKey(apPass)) {
                        wifiConf.wepKeys[0] = apPass;
                    } else {
                        wifiConf.wepKeys[0] = TextUtil.convertToQuotedString(apPass);
                    }
                }

                // Slot 0 transmits, matching where the key was written.
                wifiConf.wepTxKeyIndex = 0;

                // Both open and shared-key authentication are allowed, with both WEP key lengths.
                wifiConf.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                wifiConf.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                wifiConf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                wifiConf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
                wifiConf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
                break;

            // WPA and WPA2 share one config allowing both protocols and both ciphers, so either
            // kind of access point can match it.
            case ENC_WPA:
            case ENC_WPA2:
                wifiConf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                wifiConf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);

                wifiConf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);

                wifiConf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                wifiConf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);

                wifiConf.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
                wifiConf.allowedProtocols.set(WifiConfiguration.Protocol.RSN);

                if (!TextUtils.isEmpty(apPass)) {
                    // Exactly 64 hex characters are a raw pre-shared key and stay unquoted;
                    // anything else is a passphrase and is quoted, e.g. mypassword becomes
                    // "mypassword".
                    if ((apPass.length() == 64) && WeFiUtil.isHex(apPass)) {
                        wifiConf.preSharedKey = apPass;
                    } else {
                        wifiConf.preSharedKey = TextUtil.convertToQuotedString(apPass);
                    }
                }
                break;

            case ENC_WPA2_ENTERPRISE:
                // Enterprise settings, including the password, come from the handler chosen in the
                // constructor.
                m_eapConfigHandler.configEapParams(wifiConf, eapConfig, password);

                break;

            // ENC_NONE, and ENC_UNKNOWN after safeEncMode, get an open config with no key
            // management.
            default:
                wifiConf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
            }
        }
        return wifiConf;
    }

    /**
     * Asks the platform to switch to the given profile and, when there is no IP yet, nudges the
     * supplicant; returns the enable result.
     */
    private boolean connectNetworkConfiguration(WifiConfiguration wiFiConf, boolean newProfile) {
        LOG.d("Start connectNetworkConfiguration, wiFiConf=", wiFiConf, ", newProfile=", newProfile);
        // disableOthers=true steers the platform to this profile alone; the config is saved only
        // for newly created profiles.
        boolean successConnect = enableNetwork(wiFiConf.networkId, true, newProfile);

        // Read before deciding whether to nudge the supplicant.
        boolean connetedToWiFi = isConnected();

        if (successConnect) {
            // Without an IP, fixSupplicant may call reconnect; with one it is skipped, as the log
            // notes, for a Wi-Fi to Wi-Fi reselection.
            if (!connetedToWiFi) {
                fixSupplicant();
            } else {
                LOG.d("avoided fixSupplicant due to reselection from Wi-Fi to Wi-Fi");
            }

            LOG.d("connect: enableNetwork to ", wiFiConf.SSID, " succeed (now waiting for connection)");
        } else {
            LOG.w("connect: enableNetwork to ", wiFiConf.SSID, " failed!");
        }
        return successConnect;
    }

    @Override
    public Bssid getConnectedBSSID() {
        Bssid retVal = null;

        try {

            // Returns null until the supplicant state is known.
            if (!readyToConnect()) {
                return retVal;
            }

            WiFiData info = m_wifiMngr.getConnectionInfo();
            // Only a connection info that reports connected yields a BSSID; an empty string also
            // leaves null.
            if ((info != null) && info.isConnected()) {
                String bssidStr = info.getBSSID();

                if ((bssidStr != null) && !TextUtils.isEmpty(bssidStr)) {
                    retVal = Bssid.FromString(info.getBSSID());
                }
            }
        } catch (Throwable e) {
            ErrorReportsMngr.errorReport(e);
        }
        LOG.d("bssid=", retVal);
        return retVal;
    }

    @Override
    public Ssid getConnectedSSID() {
        // Returns EMPTY_SSID rather than null when not ready, not connected or on error.
        Ssid retSSID = Global.EMPTY_SSID;

        try {
            if (readyToConnect()) {
                WiFiData info = m_wifiMngr.getConnectionInfo();
                if ((info != null) && info.isConnected()) {
                    retSSID = info.getSSID();
                }
            }
        } catch (Exception e) {
            ErrorReportsMngr.errorReport(e);
        }
        return retSSID;
    }

    @Override
    public int getConnectedNetID() {
        // Unlike the BSSID and SSID getters, the id is returned even when the info does not report
        // connected.
        int retVal = NO_NETID;

        try {
            if (!readyToConnect()) {
                return retVal;
            }

            WiFiData info = m_wifiMngr.getConnectionInfo();
            if (info != null) {
                retVal = info.getNetworkId();
            }
        } catch (Exception e) {
            ErrorReportsMngr.errorReport(e);
        }

        LOG.d("NetID=", retVal);
        return retVal;
    }

    @Override
    public boolean isOn() {
        // false when the platform call throws.
        boolean enabled = false;
        try {
            enabled = m_wifiMngr.isWifiEnabled();
        } catch (Exception e) {
            ErrorReportsMngr.errorReport(e);
        }
        return enabled;
    }

    @Override
    public boolean turnOn() {
        return changeWiFiState(true);
    }

    @Override
    public boolean turnOff() {
        return changeWiFiState(false);
    }

    @Override
    public void disableNetworkAndDisconnect() {
        // The stack is only gathered when Logger.isLevelAllowed(LogSection.WiFi, 3) is true, since
        // it is used just for logging.
        String stack = "";
        if (Logger.isLevelAllowed(LogSection.WiFi, 3)) {
            stack = WeFiUtil.getStackTraceStr();
        }

        // Disconnect goes first; the net id still reported afterwards is then disabled and the
        // listener told its SSID.
        m_wifiMngr.disconnect();

        int currNetId = getConnectedNetID();

        if (currNetId != NO_NETID) {
            LOG.i("WiFiCmd Disconnecting ", stack);
            disableNetwork(currNetId, getConnectedSSID());
        } else {
            LOG.i("WiFiCmd.disconnect: already disconnected - doing nothing", stack);
        }
    }

    @Override
    public boolean readyToConnect() {
        // Once a known state is cached the supplicant is not queried here again;
        // getSupplicantState calls elsewhere keep the cache current and can set it back to
        // UNINITIALIZED.
        if (m_lastSupState == SupplicantState.UNINITIALIZED) {
            m_lastSupState = getSupplicantState();
        }

        return (m_lastSupState != SupplicantState.UNINITIALIZED);
    }

    @Override
    public boolean isConnected() {
        boolean hasIp = false;
        // Connected means an assigned IP while Wi-Fi is on; Wi-Fi off or an IP of 0 gives false.
        if (m_wifiMngr.isWifiEnabled()) {
            hasIp = (getIp() != 0);
        }
        return hasIp;
    }

    @Override
    public boolean isAssociated() {
        boolean retVal = false;
        try {
            // A BSSID or an IP is enough, so a link still obtaining its address counts as
            // associated but not connected.
            if (m_wifiMngr.isWifiEnabled()) {
                Bssid conBSSID = getConnectedBSSID();
                LOG.d("conBSSID = " + conBSSID);
                boolean hasIp = (getIp() != 0);
                if ((conBSSID != null) || hasIp) {
                    retVal = true;
                }
            }
        } catch (Exception e) {
            ErrorReportsMngr.errorReport(e);
            retVal = false;
        }
        return retVal;
    }

    @Override
    public int getIp() {
        // 0 when there is no info, which every caller here treats as no IP.
        WiFiData info = m_wifiMngr.getConnectionInfo();
        return (info != null) ? info.getIpAddress() : 0;
    }

    @Override
    public boolean removeWeFiProfile(String macAddr, Ssid ssid, TEncMode encMode, boolean isUserRequest) {
        // Same as removeProfile, but only profiles the bridge marks as created by WeFi are
        // eligible.
        return removeProfile(macAddr, ssid, encMode, true, true, isUserRequest);
    }

    @Override
    public boolean removeProfile(String macAddr, Ssid ssid, TEncMode encMode, boolean isUserRequest) {
        // Any saved profile may match; the configuration is saved after a removal.
        return removeProfile(macAddr, ssid, encMode, true, false, isUserRequest);
    }

    /**
     * Removes the first saved profile matching the SSID and encryption, after the tracker accepts
     * the removal.
     */
    private boolean removeProfile(String bssid, Ssid ssid, TEncMode encMode, boolean saveAPConf,
            boolean mustBeWeFiProfile, boolean isUserRequest) {
        LOG.d("removeProfile called with mac=", bssid, ", ssid=", ssid, ", enc=", encMode, ", save=", saveAPConf,
                ", mustBeWefi=", mustBeWeFiProfile, ",isUserRequest=", isUserRequest);

        // Walks the list fetched here even though a successful removal marks the cache dirty.
        List<WifiConfiguration> apProfiles = getConfiguredNets();
        boolean apRemoved = false;
        for (int i = 0; i < apProfiles.size(); i++) {
            WifiConfiguration ap = apProfiles.get(i);

            // Profiles not created by WeFi are skipped only when mustBeWeFiProfile is set.
            if (mustBeWeFiProfile && !isProfileCreatedByWeFi(ap)) {
                continue;
            }

            boolean deleteCurrProfile = false;
            Ssid apSsid = Global.fromString(ap.SSID);
            // Matching uses SSID and compScanToProfile; the bssid argument plays no part and only
            // reaches the tracker. E.g. a request for ENC_WPA2 matches a saved enterprise profile
            // with the same SSID.
            if (apSsid.equals(ssid)) {
                // same ssid
                TEncMode profEnc = getWifiConfigurationEncMode(ap);
                if (compScanToProfile(encMode, profEnc)) {
                    deleteCurrProfile = true;
                }
            }

            if (deleteCurrProfile) {
                WeFiApProfile.ERemovedBy removedBy = null;

                // removedBy is WEFI for non-user requests other than the dummy EAP-SIM SSID,
                // USER_FROM_WEFI for user requests, and null for the dummy SSID when not requested
                // by the user.
                if (!isUserRequest && !ssid.equals(ProfilesTracker.DUMMY_SSID_FOR_EAPSIM_TEST)) {
                    removedBy = WeFiApProfile.ERemovedBy.WEFI;
                } else if (isUserRequest) {
                    removedBy = WeFiApProfile.ERemovedBy.USER_FROM_WEFI;
                }

                // The tracker is updated first and must accept; if it refuses, the platform
                // profile stays and false is returned.
                if (m_profsTrckr.onProfileRemovedFromWeFi(ssid, CrossConversion.fromTEncMode(encMode), bssid,
                        removedBy)) {
                    apRemoved = removeNetwork(ap.networkId);

                    if (apRemoved) {
                        LOG.i("REMOVED PROFILE BSSID=", ap.BSSID, ", SSID=", ap.SSID, " netId=" + ap.networkId);
                    }
                } else {
                    LOG.w("The profile with ssid=", ssid, " and EncType=", CrossConversion.fromTEncMode(encMode),
                            " and removedBy=", removedBy, "couldn't be removed from ProfileTracker");
                }
                // Only the first matching profile is handled, whether or not it was removed.
                break;
            }
        }

        boolean saveConfSuccess = false;
        // Saving follows only a successful removal that asked for it.
        if (apRemoved && saveAPConf) {
            saveConfSuccess = saveConfiguration();
        }
        String stack = "";
        if (Logger.isLevelAllowed(LogSection.WiFi, 3)) {
            stack = WeFiUtil.getStackTraceStr();
        }
        LOG.i("removeProfile returning: " + apRemoved, ", mac=", bssid, ", ssid=", ssid, ", enc=", encMode,
                ", saveCnf=" + saveAPConf, ", saveConfSuccess=" + saveConfSuccess, " ", stack);
        return apRemoved;
    }

    @Override
    public void removeProhibitedProfiles() {
        LOG.d("removeProhibitedProfiles called");

        // isProhibitedSsid walks the substring array, so it must be set before any SSID is
        // checked.
        if (!hasProhibitedSsidsData()) {
            LOG.d("No prohibited profiles data - nothing removed");
            return;
        }

        List<WifiConfiguration> apProfiles = getConfiguredNets();

        boolean anyApRemoved = false;
        for (int i = 0; i < apProfiles.size(); i++) {
            WifiConfiguration ap = apProfiles.get(i);
            String ssidString = ap.SSID;

            // The raw platform SSID, quotes included, is tested; quotes do not stop a substring
            // hit.
            if (isProhibitedSsid(ssidString)) {
                Ssid ssid = Global.fromString(ssidString);
                TEncMode encMode = getWifiConfigurationEncMode(ap);

                // Unlike removeProfile, the platform profile is removed even when the tracker
                // refuses, and no BSSID is passed to the tracker.
                boolean profRemoved = m_profsTrckr.onProfileRemovedFromWeFi(ssid,
                        CrossConversion.fromTEncMode(encMode), null, WeFiApProfile.ERemovedBy.WEFI);
                if (!profRemoved) {
                    LOG.w("The profile with ssid=", ssid, " and EncType=", CrossConversion.fromTEncMode(encMode),
                            " couldn't be removed from ProfileTracker");
                }

                // Removal marks the cache dirty, but this loop keeps walking the list fetched
                // above.
                boolean apRemoved = removeNetwork(ap.networkId);

                LOG.i(
                        (apRemoved ? "REMOVED" : "FAILED TO REMOVE"),
                        " PROFILE OF PROHIBITED SSID: BSSID=", ap.BSSID,
                        ", SSID=", ap.SSID,
                        " netId=" + ap.networkId,
                        " enc=", encMode);

                if (apRemoved) {
                    anyApRemoved = true;
                }

            }
        }

        // One save after all removals, skipped when nothing was removed.
        if (anyApRemoved) {
            boolean saveConfSuccess = saveConfiguration();
            String stack = "";
            if (Logger.isLevelAllowed(LogSection.WiFi, 3)) {
                stack = WeFiUtil.getStackTraceStr();
            }
            LOG.i("saveConfSuccess=" + saveConfSuccess, " ", stack);
        }
    }

    @Override
    public boolean hasProhibitedSsidsData() {
        // setSubstringsOfProhibitedSsids stores either null or a non-empty array, so this tells
        // whether any substring is active.
        return ((this.m_substringsOfProhibitedSsids != null) && (this.m_substringsOfProhibitedSsids.length > 0));
    }

    @SuppressLint("DefaultLocale")
    @Override
    public boolean isProhibitedSsid(String ssid) {
        boolean prohibited = false;

        if (!TextUtils.isEmpty(ssid)) {
            String ssidLowercase = ssid.toLowerCase();

            for (int i = 0; i < this.m_substringsOfProhibitedSsids.length; i++) {
                String substringOfPorhibitedSsid = this.m_substringsOfProhibitedSsids[i];

                // Empty entries are skipped; setSubstringsOfProhibitedSsids already leaves none.
                if (!TextUtils.isEmpty(substringOfPorhibitedSsid)) {
                    if (ssidLowercase.indexOf(substringOfPorhibitedSsid) != -1) {
                        prohibited = true;

                        LOG.d("AP with SSID=", ssid, " is prohibited due to substring \"",
                                substringOfPorhibitedSsid, "\"");
                        // The first hit settles it.
                        break;
                    }
                }
            }
        }

        return prohibited;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void setSubstringsOfProhibitedSsids(String substringsOfProhibitedSsids) {
        // Null or empty input clears the list, so hasProhibitedSsidsData becomes false.
        if (TextUtils.isEmpty(substringsOfProhibitedSsids)) {
            this.m_substringsOfProhibitedSsids = null;
        } else {
            // Lowercased once here so isProhibitedSsid only lowercases the SSID; e.g. "Foo;;Bar "
            // splits into foo, an empty piece and "bar ".
            String[] arr = substringsOfProhibitedSsids.toLowerCase().split(PROHIBITED_SSIDS_SEPARATOR);

            // count how many actual substrings we have - we want to avoid null string elements
            // in the array we will eventually use for our logic
            int actualSize = 0;
            for (int i = 0; i < arr.length; i++) {
                String str = arr[i];
                // Blank pieces are marked null and not counted; other pieces keep their spaces, so
                // "bar " matches only SSIDs containing bar followed by a space.
                if ((str == null) || (str.trim().length() <= 0)) {
                    arr[i] = null;
                } else {
                    actualSize++;
                }
            }

            // now copy all the non-empty substrings into the class member array
            if (actualSize > 0) {
                // E.g. from foo, null and "bar " the array becomes foo, "bar " with actualSize 2,
                // in input order.
                this.m_substringsOfProhibitedSsids = new String[actualSize];

                int j = 0;
                for (int i = 0; i < arr.length; i++) {
                    String str = arr[i];
                    if (str != null) {
                        this.m_substringsOfProhibitedSsids[j++] = str;
                    }
                }
            }

            if (this.m_substringsOfProhibitedSsids != null) {
                FlowLogger.i("Set " + actualSize + " substrings of prohibited SSIDs: ",
                        BaseUtil.buildArrStr(this.m_substringsOfProhibitedSsids, PROHIBITED_SSIDS_SEPARATOR));
            }
        }
    }

    /**
     * Appends to the caller's builder and returns it, so several configs can be collected into one
     * log entry; a null config appends nothing.
     */
    public StringBuilder wifiConfigToStr(WifiConfiguration wCnf, /* out */StringBuilder profsLog) {
        if (wCnf != null) {
            profsLog.append("{");
            // An exception while reading fields is logged and the closing brace is still written,
            // leaving a partial entry.
            try {
                // Secrets go through maskSecret, so a key shows as * when set and null when not.
                profsLog.append(wCnf.SSID).append(" ").append(wCnf.BSSID).append(",hiddenSSID=")
                        .append(wCnf.hiddenSSID).append(",netId=").append(wCnf.networkId).append(",preShrdK=")
                        .append(maskSecret(wCnf.preSharedKey)).append(",priority=").append(wCnf.priority)
                        .append(",status=").append(statusToString(wCnf)).append(",EncTp=")
                        .append(getWifiConfigurationEncMode(wCnf)).append(",wepKeys=|");
                // Each WEP key slot is listed between bars.
                for (String k : wCnf.wepKeys) {
                    profsLog.append(maskSecret(k)).append("|");
                }
                profsLog.append(",wepTxKIdx=").append(wCnf.wepTxKeyIndex).append(",AuthAlg=")
                        .append(wCnf.allowedAuthAlgorithms).append(",GrpCphrs=").append(wCnf.allowedGroupCiphers)
                        .append(",KMngmnt=").append(wCnf.allowedKeyManagement).append(",PrwiseCphrs=")
                        .append(wCnf.allowedPairwiseCiphers).append(",Protocols=").append(wCnf.allowedProtocols);
            } catch (Exception e) {
                LOG.e(Log.getStackTraceString(e));
            }
            profsLog.append("}");
        }
        return profsLog;
    }

    // keys are never written to the log, only whether they are set
    private static String maskSecret(String secret) {
        // E.g. any non-null key, even an empty one, becomes *.
        return (secret == null) ? null : "*";
    }

    @Override
    public StringBuilder wifiConfigToStr(WifiConfiguration wCnf) {
        // Uses a fresh builder so the result holds only this config.
        StringBuilder sb = new StringBuilder();
        return wifiConfigToStr(wCnf, sb);
    }

    public static String statusToString(WifiConfiguration wConf) {

        String status;
        // Short codes C, E and D for current, enabled and disabled; any other status value is
        // printed as its number.
        switch (wConf.status) {
        case WifiConfiguration.Status.CURRENT:
            status = "C";
            break;

        case WifiConfiguration.Status.ENABLED:
            status = "E";
            break;

        case WifiConfiguration.Status.DISABLED:
            status = "D";
            break;

        default:
            status = String.valueOf(wConf.status);
            break;
        }
        return status;
    }

    @Override
    public boolean isProfileCreatedByWeFi(WifiConfiguration apConf) {
        // A profile without extra info counts as not created by WeFi.
        WfProfileItf profileInfo = getWiFiConfExtraInfo(apConf);
        return ((profileInfo == null) ? false : TProfileModifier.PFM_WEFI.equals(profileInfo.GetCreator()));
    }

    @Override
    public WfProfileItf getWiFiConfExtraInfo(WifiConfiguration apConf) {
        // The lookup key is the SSID parsed from the raw field plus the encryption derived from
        // the config's keys, so two profiles with the same SSID and encryption use the same key.
        Ssid apSsid = Ssid.FromString(apConf.SSID);
        TEncMode profEnc = getWifiConfigurationEncMode(apConf);

        return CrossPlatformBridgeImpl.getProfileInfo(apSsid, profEnc);
    }

    @Override
    public SupplicantState getSupplicantState() {
        // Returns UNINITIALIZED when there is no connection info and INVALID after a
        // SecurityException; either way the result is cached in m_lastSupState.
        SupplicantState supState = SupplicantState.UNINITIALIZED;
        try {
            WiFiData wInf = m_wifiMngr.getConnectionInfo();
            if (wInf != null) {
                supState = wInf.getSupplicantState();
                // Besides returning the state, moves m_lastKnownWiFiState for states that map
                // clearly; SCANNING, INACTIVE and unknown states leave it alone.
                switch (supState) {
                case ASSOCIATING:
                case ASSOCIATED:
                    m_lastKnownWiFiState = WiFiState.ASSOCIATING;
                    break;

                case DISCONNECTED:
                case DORMANT:
                    m_lastKnownWiFiState = WiFiState.DISCONNECTED;
                    break;

                case UNINITIALIZED:
                case INACTIVE:
                case INVALID:
                    // we do nothing in this case as the UNINITIALIZED state
                    // only means we don't know in what state the Wi-Fi is now
                    break;

                // Without looking at the IP these only mean address acquisition; getWiFiState
                // reports CONNECTED once an IP exists.
                case COMPLETED:
                case FOUR_WAY_HANDSHAKE:
                case GROUP_HANDSHAKE:
                    m_lastKnownWiFiState = WiFiState.OBTAINING_IPADDR;
                    break;

                case SCANNING:
                    break;

                default:
                    LOG.e("getSupplicantState: Unknown supp state: ", supState);
                    break;
                }
            }
        } catch (SecurityException e) {
            // The state becomes INVALID, which readyToConnect treats as known.
            LOG.w("Error in getSupplicantState: " + Log.getStackTraceString(e));
            supState = SupplicantState.INVALID;
        }

        m_lastSupState = supState;
        return supState;
    }

    /**
     * Stricter than compScanToProfile: WPA and WPA2 match each other but not enterprise, e.g.
     * (ENC_WPA, ENC_WPA2) is true and (ENC_WPA2, ENC_WPA2_ENTERPRISE) false; an unlisted enc1 is
     * logged and gives false.
     */
    public static boolean isSameEncMode(TEncMode enc1, TEncMode enc2) {

        boolean isEqual = false;
        switch (enc1) {
        case ENC_UNKNOWN:
            if (enc2 == TEncMode.ENC_UNKNOWN) {
                isEqual = true;
            }
            break;

        case ENC_WPA:
        case ENC_WPA2:
            if ((enc2 == TEncMode.ENC_WPA) || (enc2 == TEncMode.ENC_WPA2)) {
                isEqual = true;
            }
            break;

        case ENC_WPA2_ENTERPRISE:
            if (enc2 == TEncMode.ENC_WPA2_ENTERPRISE) {
                isEqual = true;
            }
            break;

        case ENC_WEP:
            if (enc2 == TEncMode.ENC_WEP) {
                isEqual = true;
            }
            break;

        case ENC_NONE:
            if (enc2 == TEncMode.ENC_NONE) {
                isEqual = true;
            }
            break;

        default:
            LOG.e("Unknown EncMode: ", enc1);
            break;

        }

        return isEqual;
    }

    private boolean alreadyConnected(Ssid ssid, TEncMode encMode, Bssid bssid) {
        boolean retVal = false;

        Ssid conSSID = getConnectedSSID();

        // Without a connected BSSID the answer is false.
        Bssid conBssid = getConnectedBSSID();
        if (conBssid == null) {
            LOG.e("alreadyConnected: connectedBssid is null");
        } else {
            // Both BSSID and SSID must equal the request; then the active profile's encryption
            // must be in the same group as the requested mode.
            if (bssid.equals(conBssid) && ssid.equals(conSSID)) {
                TEncMode currentEncMode = getConnectedEncMode();
                // If the active profile cannot be identified the mode is ENC_UNKNOWN, which is
                // reported and treated as not connected, so connect goes on to the profile steps.
                if (TEncMode.ENC_UNKNOWN.equals(currentEncMode)) {
                    ErrorReportsMngr.developerForcedError(new Exception(
                            "Could not determine the encryption mode for current ssid"), "SSID=", ssid);
                } else {
                    retVal = isSameEncMode(currentEncMode, encMode);
                }
            }
        }
        return retVal;
    }

    @Override
    public List<ScanResult> getScanResults() {
        return m_wifiMngr.getScanResults();
    }

    @Override
    public TEncMode getConnectedEncMode() {
        // ENC_UNKNOWN when no active profile can be identified.
        TEncMode retVal = TEncMode.ENC_UNKNOWN;

        WifiConfiguration conf = getActiveProfile();
        if (conf != null) {
            retVal = getWifiConfigurationEncMode(conf);
        }

        LOG.d("getConnectedEncMode: retVal=", retVal);
        return retVal;
    }

    @Override
    public TProfileStatus getConnectedProfileStatus() {
        WifiConfiguration conf = getActiveProfile();

        return getProfileStatus(conf);
    }

    @Override
    public TProfileStatus getProfileStatus(WifiConfiguration conf) {
        // A null config means no profile; otherwise the creator decides between the two profile
        // statuses.
        TProfileStatus retVal = TProfileStatus.PFS_NO_PROFILE;
        if (conf != null) {
            if (isProfileCreatedByWeFi(conf)) {
                retVal = TProfileStatus.PFS_HAS_PROFILE_CREATED_BY_WEFI;
            } else {
                retVal = TProfileStatus.PFS_HAS_PROFILE_NOT_CREATED_BY_WEFI;
            }
        }
        return retVal;
    }

    @Override
    public TEncMode getScanResultEncMode(ScanResult scanResult) {
        // Checked in the order EAP, WPA, WEP because an enterprise capability string such as
        // [WPA2-EAP-CCMP] also contains WPA; plain WPA and WPA2 both map to ENC_WPA2, and a string
        // with none of the three gives ENC_NONE.
        TEncMode encMode = TEncMode.ENC_NONE;

        if (scanResult.capabilities.contains("EAP")) {
            encMode = TEncMode.ENC_WPA2_ENTERPRISE;
        } else if (scanResult.capabilities.contains("WPA")) {
            encMode = TEncMode.ENC_WPA2;
        } else if (scanResult.capabilities.contains("WEP")) {
            encMode = TEncMode.ENC_WEP;
        }

        LOG.v("getScanResultEncMode,ssid=", scanResult.SSID, ",enc=", encMode);
        return encMode;
    }

    @Override
    public TEncMode getWifiConfigurationEncMode(WifiConfiguration wifiConfig) {
        // Derived from the config contents, not its protocol bits: EAP or 802.1X key management
        // gives enterprise, a non-empty pre-shared key ENC_WPA2, a key in WEP slot 0 ENC_WEP,
        // otherwise ENC_NONE; ENC_WPA and ENC_UNKNOWN are never returned.
        try {
            if (wifiConfig.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
                    || wifiConfig.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
                return TEncMode.ENC_WPA2_ENTERPRISE;
            } else if (!TextUtils.isEmpty(wifiConfig.preSharedKey)) {
                return TEncMode.ENC_WPA2;
            } else if (!TextUtils.isEmpty(wifiConfig.wepKeys[0])) {
                return TEncMode.ENC_WEP;
            }
        } catch (Throwable e) {
            // Any Throwable, e.g. from a null config, is reported and ENC_NONE returned.
            ErrorReportsMngr.errorReport(e, wifiConfig);
        }

        return TEncMode.ENC_NONE;
    }

    /**
     * Looser than isSameEncMode: WPA, WPA2 and enterprise all match each other, and identical
     * values, including two nulls, match while a single null never does. E.g. (ENC_WPA2,
     * ENC_WPA2_ENTERPRISE) is true and (ENC_WEP, ENC_NONE) false.
     */
    private static boolean compScanToProfile(TEncMode scanEnc, TEncMode profEnc) {
        boolean retVal = false;

        if (scanEnc == profEnc) {
            retVal = true;
        } else if ((scanEnc == null) || (profEnc == null)) {
            retVal = false;
        } else {
            switch (scanEnc) {
            case ENC_NONE:
                if (profEnc == TEncMode.ENC_NONE) {
                    retVal = true;
                }
                break;

            case ENC_WEP:
                if (profEnc == TEncMode.ENC_WEP) {
                    retVal = true;
                }
                break;

            case ENC_WPA:
            case ENC_WPA2:
            case ENC_WPA2_ENTERPRISE:
                if (TEncMode.ENC_WPA.equals(profEnc) || TEncMode.ENC_WPA2.equals(profEnc)
                        || TEncMode.ENC_WPA2_ENTERPRISE.equals(profEnc)) {
                    retVal = true;
                }
                break;

            case ENC_UNKNOWN:
                if (profEnc == TEncMode.ENC_UNKNOWN) {
                    retVal = true;
                }
                break;

            default:
                break;
            }
        }

        return retVal;
    }

    private boolean connectToExistingProfile(Ssid ssid, TEncMode encType, WeFiAPInfo.EapConfig eapConfig,
            Bssid bssid, boolean isOpn) {
        boolean networkProfileExists = false;
        List<WifiConfiguration> apProfiles = getConfiguredNets();

        for (int i = 0; i < apProfiles.size(); i++) {
            WifiConfiguration ap = apProfiles.get(i);

            LOG.v("connectToExistingProfile: profSsid=", ap.SSID, ", profBssid=", ap.BSSID);

            // Stops at the first profile matching SSID and encryption; the match test may itself
            // remove a stale enterprise profile.
            if (isWiFiConfMatchesSsidAndEnc(ap, ssid, bssid, encType, eapConfig, isOpn)) {
                LOG.v("connectToExistingProfile: has ssid snd enc match ", ap.SSID, ", profBssid=", ap.BSSID);
                // A profile that is neither the connected net id nor CURRENT gets a connect
                // request; the active one only gets the supplicant nudge and counts as success.
                if ((ap.networkId != getConnectedNetID()) && (ap.status != WifiConfiguration.Status.CURRENT)) {
                    // connect to existing profile
                    WifiConfiguration profileToconnect = ap;

                    TEncMode encMode = getWifiConfigurationEncMode(ap);

                    boolean openProfile = TEncMode.ENC_NONE.equals(encMode);
                    boolean isFindProfileWithBssid = false;
                    // Open profiles are pinned to the requested BSSID and saved; saving marks the
                    // cache dirty, so the next getConfiguredNets re-reads and the loop takes the
                    // profile whose BSSID equals the request, the last one if several do.
                    if (openProfile) {
                        LOG.v("connectToExistingProfile: set bssid to existing profile bssid=", bssid.toString(),
                                ", profSsid=", ap.SSID, ", and save configuration");
                        ap.BSSID = bssid.toString();

                        // If saving fails, or no re-read profile carries the BSSID, the original
                        // entry is used.
                        if (saveConfiguration()) {
                            List<WifiConfiguration> profiles = getConfiguredNets();
                            LOG.d("connectToExistingProfile: finding new saved profile");
                            for (WifiConfiguration conf : profiles) {
                                if (conf.BSSID != null && conf.BSSID.equals(bssid.toString())) {
                                    LOG.v("connectToExistingProfile: found new saved profile=", conf.toString());
                                    profileToconnect = conf;
                                    isFindProfileWithBssid = true;
                                }
                            }
                        }

                    }
                    LOG.d("connectToExistingProfile: Connecting to existing (non active) profile, isFindProfileWithBssid=", isFindProfileWithBssid);
                    // newProfile=false, so enabling is not followed by another save.
                    networkProfileExists = connectNetworkConfiguration(profileToconnect, false);
                } else {
                    LOG.d("connectToExistingProfile: The profile is already the active one, will not initiate another connect attempt: ", ap);
                    fixSupplicant();
                    networkProfileExists = true;
                }
                break;
            }
        }

        return networkProfileExists;
    }

    private boolean isWiFiConfMatchesSsidAndEnc(WifiConfiguration ap, Ssid ssid, Bssid bssid, TEncMode encType,
            WeFiAPInfo.EapConfig eapConfig, boolean isOpn) {
        boolean isMatches = false;

        if (ap == null) {
            isMatches = false;
        } else {
            Ssid toComp = Global.fromString(ap.SSID);

            boolean ssidMatch = toComp.equals(ssid);
            LOG.v("isWiFiConfMatchesSsidAndEnc: ssid match toComp=", toComp.toString(), ", ssid=", ssid.toString(),
                    " match=", ssidMatch);
            if (!ssidMatch) {
                isMatches = false;
            } else {
                TEncMode profEnc = getWifiConfigurationEncMode(ap);
                boolean similarEncMode = compScanToProfile(encType, profEnc);

                LOG.v("isWiFiConfMatchesSsidAndEnc: enc match profEnc=", profEnc, ", encType=", encType, " match=",
                        similarEncMode);
                if (!similarEncMode) {
                    isMatches = false;
                } else {
                    TEncMode WPA2E = TEncMode.ENC_WPA2_ENTERPRISE;
                    // EAP settings are compared only when both sides are enterprise and an
                    // eapConfig is given; otherwise SSID and encryption group decide.
                    if ((profEnc == WPA2E) && (encType == WPA2E) && (eapConfig != null)) {
                        // EAP type
                        WiFiEapConfigHandlerItf eapConfigHandler = OsObjects.factory().wifiCmds()
                                .getEapConfigHandler();

                        // The handler comes from the factory's wifiCmds, not this instance's
                        // field. A profile with different EAP settings is removed through the
                        // public removeProfile, which also saves, and reported as no match so
                        // connect creates a new one.
                        if (!eapConfigHandler.isSameEapConfig(ap, eapConfig)) {
                            removeProfile(ap.BSSID, ssid, WPA2E, false);
                            isMatches = false;
                        } else {
                            isMatches = true;
                        }

                    } else {
                        isMatches = true;
                    }
                }
            }
        }
        return isMatches;
    }

    /**
     * Calls reconnect only while the supplicant sits in SCANNING, DISCONNECTED or DORMANT; during
     * association or handshakes it does nothing. Reading the state also refreshes m_lastSupState
     * and may move m_lastKnownWiFiState.
     */
    private void fixSupplicant() {
        SupplicantState state = getSupplicantState();
        if ((state == SupplicantState.SCANNING) || (state == SupplicantState.DISCONNECTED)
                || (state == SupplicantState.DORMANT)) {
            {
                boolean reconnectDone = reconnect();
                LOG.d("Sup Fixed!!! reconnectDone=" + reconnectDone, ", state=", state);
            }
        }
    }

    /**
     * False, meaning use the cache, when Wi-Fi is off, or when the local flag is clear and a
     * registered listener reports no change. E.g. flag clear with no listener gives true, so every
     * call re-reads.
     */
    private boolean profilesChanged() {
        boolean changed = true;
        boolean wifiEnabled = m_wifiMngr.isWifiEnabled();
        if (!wifiEnabled
                || (!m_profilesChanged && (m_osReqLstnr != null) && !m_osReqLstnr.didProfilesChanged())) {
            LOG.d("Profiles didn't change - skipped reading: wifiEnabled=", wifiEnabled, ", m_profilesChanged=",
                    m_profilesChanged, ", profilesChanged(osReqLstnr)=",
                    (m_osReqLstnr == null) ? m_osReqLstnr : m_osReqLstnr.didProfilesChanged());
            changed = false;
        }
        return changed;
    }

    /**
     * Clears the local flag and tells the listener a read was done, so a later change has to be
     * marked again before the next re-read.
     */
    private void profilesReadDone() {
        m_profilesChanged = false;
        if (m_osReqLstnr != null) {
            m_osReqLstnr.profilesReadDone();
        }
    }

    /**
     *  Accesses Wi-Fi module to get the current Wi-Fi profiles. These profiles will be returned, <br>
     * unless they appear to be erroneous in some way (e.g. partial SSID string). <br>
     * This function also reports the changes in the current Wi-Fi profiles to the profiles tracker <br>
     */
    @Override
    public List<WifiConfiguration> getConfiguredNets() {
        if (!profilesChanged()) {
            // The cached list object itself is returned, so callers share the same
            // WifiConfiguration instances between reads.
            return m_lastApProfiles;
        } else {
            List<WifiConfiguration> previousProfiles = m_lastApProfiles;

            try {
                List<WifiConfiguration> apProfiles = m_wifiMngr.getConfiguredNetworks();

                // A null list leaves the previous cache and the dirty flag unchanged, so the next
                // call tries again.
                if (apProfiles != null) {
                    profilesReadDone();
                    LOG.i("Profiles read=" + apProfiles.size());
                    StringBuilder profsLog = new StringBuilder();
                    profsLog.append("\n");
                    StringBuilder illegalSsidLog = new StringBuilder();
                    // A filtered copy; the platform list is not changed, though its entries may
                    // be.
                    List<WifiConfiguration> tmpApProfiles = new ArrayList<>();

                    for (WifiConfiguration wCnf : apProfiles) {
                        if (wCnf.SSID == null) {
                            // profiles without an SSID are skipped
                            LOG.w("found profile with ssid = null: ", wifiConfigToStr(wCnf, illegalSsidLog));
                            continue;
                        } else if (wCnf.SSID.length() > MAX_SSID_LENGTH) {
                            // profiles with an over-long SSID are skipped
                            LOG.w("found profile with ssid > " + MAX_SSID_LENGTH + ": ", wifiConfigToStr(wCnf, illegalSsidLog));
                            continue;
                        }

                        // A BSSID without a colon is set to null on the platform object itself, so
                        // later matching sees only colon-separated BSSIDs or null.
                        if ((wCnf.BSSID != null) && !wCnf.BSSID.contains(":")) {
                            LOG.v("currBssid=", wCnf.BSSID, ", ssid=", wCnf.SSID, " setting to null");
                            wCnf.BSSID = null;
                        }

                        tmpApProfiles.add(wCnf);

                        if (Logger.isLevelAllowed(LogSection.WiFi, 3)) {
                            profsLog.append("-");
                            wifiConfigToStr(wCnf, profsLog);
                            profsLog.append("\n");
                            // Log text is flushed every 10 kept profiles, and the remainder after
                            // the loop.
                            if ((tmpApProfiles.size() % 10) == 0) {
                                LOG.d(profsLog);
                                profsLog = new StringBuilder();
                            }
                        }
                    }

                    if (Logger.isLevelAllowed(LogSection.WiFi, 3) && (profsLog.length() > 0)) {
                        LOG.d(profsLog);
                    }
                    LOG.d("getConfiguredNets - origProfListSize=", apProfiles.size(), ",tmpApProfListSize=",
                            tmpApProfiles.size());

                    m_lastApProfiles = tmpApProfiles;
                }
            } catch (IllegalArgumentException e) {
                // The old cache is kept and the dirty flag stays set.
                LOG.e("getConfiguredNetworks: Error=", e.toString());
            }

            // The tracker comparison runs even when the read failed, against the cached list.
            checkProfileChanges(m_lastApProfiles);
            return m_lastApProfiles;
        }
    }

    private void checkProfileChanges(List<WifiConfiguration> currentProfiles) {
        final List<WifiConfiguration> finalCurrentProfiles = currentProfiles;

        // The comparison and listener callback run later on the ENGINE_CORE pool, so
        // getConfiguredNets never waits for them and the callback arrives on a pool thread; the
        // list captured is the one current at submission.
        WeFiRunnable reportProfilesRunnable = new WeFiRunnable(PoolExecutor.ENGINE_CORE, "reportProfiles") {
            @Override
            public void onRun() throws Exception {
                WeFiApProfile[] changedProfiles = m_profsTrckr
                        .getChangedProfiles(finalCurrentProfiles);
                if ((m_osReqLstnr != null) && (changedProfiles != null)) {
                    m_osReqLstnr.onWiFiProfilesChanged(changedProfiles);
                }
            }
        };

        reportProfilesRunnable.submitOnThreadPool();
    }

    @Override
    public boolean getScanResultProfileExists(ScanResult scanedSpot) {
        boolean profFound = false;

        TEncMode scanspotEncMode = getScanResultEncMode(scanedSpot);
        List<WifiConfiguration> apProfiles = getConfiguredNets();

        for (int i = 0; i < apProfiles.size(); i++) {
            WifiConfiguration profile = apProfiles.get(i);

            boolean notEmptyApBssid = !TextUtils.isEmpty(profile.BSSID);
            boolean notEmptyBssid = !TextUtils.isEmpty(scanedSpot.BSSID);

            // When both BSSIDs are present only the BSSID is compared, case-insensitively after
            // removing quotes from the profile's; the SSID is compared only when either BSSID is
            // empty.
            if (notEmptyApBssid && notEmptyBssid) {
                if (TextUtil.removeDoubleQuotes(profile.BSSID).equalsIgnoreCase(scanedSpot.BSSID)) {
                    // A hit still needs the same encryption group, e.g. a scan with
                    // [WPA2-PSK-CCMP] gives ENC_WPA2, matching a profile with a pre-shared key but
                    // not an enterprise one.
                    profFound = isSameEncMode(getWifiConfigurationEncMode(profile), scanspotEncMode);
                }

            } else {
                boolean notEmptyApssid = !TextUtils.isEmpty(profile.SSID);
                boolean notEmptyssid = !TextUtils.isEmpty(scanedSpot.SSID);
                if (notEmptyApssid && notEmptyssid) {
                    if (TextUtils.equals(TextUtil.removeDoubleQuotes(profile.SSID), scanedSpot.SSID)) {
                        profFound = isSameEncMode(getWifiConfigurationEncMode(profile), scanspotEncMode);
                    }
                }
            }

            // The first profile found settles it; a BSSID hit with another encryption does not
            // stop the search.
            if (profFound) {
                break;
            }
        }

        return profFound;
    }

    private boolean changeWiFiState(boolean enabled) {
        LOG.ds("<W> changeWiFiState " + enabled);
        // Exceptions are reported and give false.
        boolean performed = false;
        try {
            performed = setWifiEnabled(enabled);

            if (performed) {
                LOG.i("WiFi state changed to " + enabled);
            } else {
                LOG.w("Could not execute changeWiFiState to " + enabled);
            }
        } catch (Exception e) {
            ErrorReportsMngr.errorReport(e);
        }
        return performed;
    }

    @Override
    public WiFiState getWiFiState() {
        // Reads the supplicant state first, which may already move m_lastKnownWiFiState before the
        // full resolution.
        return getWiFiState(getSupplicantState());
    }

    @Override
    public WiFiState getWiFiState(SupplicantState supStt) {
        WiFiState result = WiFiState.UNKNOWN;
        int wState = -1;
        int ip = -1;

        try {
            wState = m_wifiMngr.getWifiState();

            // The platform Wi-Fi state is checked first: DISABLED, DISABLING, ENABLING and UNKNOWN
            // map directly without looking at the supplicant.
            if (wState == WifiManager.WIFI_STATE_DISABLED) {
                result = WiFiState.DISABLED;
            } else if (wState == WifiManager.WIFI_STATE_DISABLING) {
                result = WiFiState.DISABLING;
            } else if (wState == WifiManager.WIFI_STATE_ENABLING) {
                result = WiFiState.ENABLING;
            } else if (wState == WifiManager.WIFI_STATE_UNKNOWN) {
                result = WiFiState.UNKNOWN;
            } else if (SupplicantState.DISCONNECTED.equals(supStt)) {
                result = WiFiState.DISCONNECTED;
            } else {
                // An IP means CONNECTED whatever the supplicant state.
                ip = getIp();

                if (ip != 0) {
                    result = WiFiState.CONNECTED;
                } else {
                    boolean supSttUnknown = ((supStt == null) || (supStt == SupplicantState.SCANNING)
                            || (supStt == SupplicantState.UNINITIALIZED) || (supStt == SupplicantState.INVALID)
                            || (supStt == SupplicantState.INACTIVE));

                    // A link last seen CONNECTED that now has no IP and an uninformative
                    // supplicant state becomes DISCONNECTED; e.g. last CONNECTED, SCANNING and IP
                    // 0 give DISCONNECTED rather than keeping the last state.
                    if (supSttUnknown && (m_lastKnownWiFiState == WiFiState.CONNECTED)) {
                        result = WiFiState.DISCONNECTED;
                    } else {
                        result = resolveWiFiState(supStt);
                    }
                }
            }
        } catch (Throwable e) {
            // Any Throwable leaves UNKNOWN, which is still stored as the last known state.
            ErrorReportsMngr.errorReport(e);
        }

        LOG.ds("getWiFiState returning WiFiState=", result, " intent supStt=", supStt, ", wState="
                + wState, ", ip="
                + ip, " ");

        // Every result, including UNKNOWN, becomes the state the next resolution falls back on.
        m_lastKnownWiFiState = result;
        checkDisconnectedWithIPState(result);

        return result;
    }

    private void checkDisconnectedWithIPState(WiFiState result) {
        if (WiFiState.DISCONNECTED.equals(result)) {
            int curIP = getIp();
            if (curIP != 0) {
                // The first DISCONNECTED-with-IP result starts the timer. E.g. a start at 100000
                // ms and a check at 125000 ms give 25000 > 20000, so a report is filed and the
                // timer reset to 0, starting again on the next such result.
                if (m_lastDisconnectedTime == 0) {
                    m_lastDisconnectedTime = WeFiTimeType.currentTimeMillis();
                } else if ((WeFiTimeType.currentTimeMillis() - m_lastDisconnectedTime) > DISCONNECTED_WITH_IP_GRACE_MILLISECONDS) {
                    ErrorReportsMngr.developerForcedError(new Exception(
                            "ip is valid, but WiFiState disconnected"), "ip=", curIP, ",WiFiState=",
                            result);
                    m_lastDisconnectedTime = 0;
                }
            } else {
                // Losing the IP stops the timer, as does any other state below.
                m_lastDisconnectedTime = 0;
            }
        } else {
            m_lastDisconnectedTime = 0;
        }
    }

    private WiFiState resolveWiFiState(SupplicantState supStt) {
        // Starts from the last known state, which UNINITIALIZED and INVALID leave unchanged.
        WiFiState result = m_lastKnownWiFiState;

        if (supStt != null) {
            switch (supStt) {
            case ASSOCIATING:
            case ASSOCIATED:
                result = WiFiState.ASSOCIATING;
                break;

            case DISCONNECTED:
            case DORMANT:
            case INACTIVE:
                result = WiFiState.DISCONNECTED;
                break;

            case UNINITIALIZED:
            case INVALID:
                break;
            case SCANNING:
                // SCANNING is read as DISCONNECTED only when the last state was ENABLING;
                // otherwise the last known state stays.
                if (WiFiState.ENABLING.equals(m_lastKnownWiFiState)) {
                    result = WiFiState.DISCONNECTED;
                }
                break;

            case COMPLETED:
            case FOUR_WAY_HANDSHAKE:
            case GROUP_HANDSHAKE:
                result = WiFiState.OBTAINING_IPADDR;
                break;

            // For unlisted states, names containing disabled map to DISCONNECTED; authenticating
            // keeps the last state with only the log; any other name keeps the last state and
            // files an error report.
            default:
                String suppSttLCStr = supStt.toString().toLowerCase(Locale.US);
                LOG.e("Unknown supplicate state: ", suppSttLCStr);
                if (suppSttLCStr.contains("disabled")) {
                    result = WiFiState.DISCONNECTED;
                    break;
                } else if (!"authenticating".equals(suppSttLCStr)) {
                    ErrorReportsMngr.developerForcedError(new Exception(
                            "WiFiCmdsImpl.resolveWiFiState Unknown supplicate state"), suppSttLCStr,
                            " wifiState ", m_wifiMngr.getWifiState());
                }
                break;
            }
        }

        LOG.d("resolveWiFiState: returning WiFiState=", result);
        return result;
    }

    @Override
    public int getConnectedRssi() {
        int retVal = 0;
        try {
            if (!readyToConnect()) {
                return retVal;
            }

            WiFiData info = m_wifiMngr.getConnectionInfo();
            if ((info != null) && info.isConnected()) {
                retVal = info.getRssi();
            }
        } catch (Exception e) {
            ErrorReportsMngr.errorReport(e);
        }
        LOG.d("rssi=" + retVal);
        return retVal;
    }

    @Override
    public int getConnectedFrequency() {
        int retVal = 0;
        try {
            if (!readyToConnect()) {
                return retVal;
            }

            ScanResult scanResult = resolveCurrentSpotByList();
            if (scanResult != null) {
                retVal = scanResult.frequency;
            }
        } catch (Exception e) {
            ErrorReportsMngr.errorReport(e);
        }

        LOG.d("getConnectedFrequency=" + retVal);
        return retVal;
    }

    @Override
    public ScanResult resolveCurrentSpotByList() {
        WifiConfiguration currConf = getActiveProfile();
        ScanResult retVal = null;

        if (currConf != null) {
            TEncMode profEnc = getWifiConfigurationEncMode(currConf);
            List<ScanResult> apLst = getScanResults();

            if (apLst != null) {
                for (ScanResult spot : apLst) {
                    TEncMode spotEnc = getScanResultEncMode(spot);
                    // The first scan entry with the profile's SSID, quotes removed, and the same
                    // encryption group is taken; BSSIDs are not compared, so among several access
                    // points of one network the first listed wins.
                    if (spot.SSID.equals(TextUtil.removeDoubleQuotes(currConf.SSID)) && isSameEncMode(spotEnc, profEnc)) {
                        retVal = spot;
                        break;
                    }
                }
            } else {
                LOG.i("resolveCurrentSpotByList - getScanResults returns null - scan is empty");
            }

            if (retVal != null) {
                LOG.i("Figured out current spot: ", retVal.SSID, ", capabilities: ", retVal.capabilities);
            } else {
                LOG.i("Found profile but no matching spot: ", currConf.SSID, ", enc: ", profEnc);
            }
        } else {
            LOG.i("Did not find active profile");
        }

        return retVal;
    }

    private boolean removeNetwork(int netId) {
        boolean retVal = m_wifiMngr.removeNetwork(netId);
        // This and the other helpers below mark the cache dirty whether or not the platform call
        // succeeded.
        m_profilesChanged = true;
        return retVal;
    }

    private boolean saveConfiguration() {
        boolean succeeded = false;
        // Nothing is written and false returned while Wi-Fi is off, and then the cache is not
        // marked dirty either.
        if (isOn()) {
            succeeded = m_wifiMngr.saveConfiguration();
            if (!succeeded) {
                LOG.e("Could not save configuration! ", WeFiUtil.getStackTraceStr());
                // The error report is filed only when the minimum log level is 4 or lower.
                if (LoggerWrapper.getMinLogLevel() <= 4) {
                    ErrorReportsMngr.developerForcedError(new Exception(
                            "WiFiCmdsImpl.saveConfiguration Error"), m_wifiMngr.getConnectionInfo());
                }
            }
            // Marked dirty even after a failed save.
            m_profilesChanged = true;
        }
        return succeeded;
    }

    @Override
    public DhcpInfo getDhcpInfo() {
        return m_wifiMngr.getDhcpInfo();
    }

    private boolean enableNetwork(int netId, boolean disableOthers, boolean saveConfiguration) {
        LOG.d("start enableNetwork, netId=", netId, ", disableOthers=", disableOthers, ", saveConfiguration=",
                saveConfiguration);
        // disableOthers goes to the platform unchanged; when saveConfiguration is true the save
        // follows right after enabling.
        boolean retVal = m_wifiMngr.enableNetwork(netId, disableOthers);
        if (saveConfiguration) {
            saveConfiguration();
        }
        m_profilesChanged = true;
        return retVal;
    }

    private void disableNetwork(int netId, Ssid ssid) {
        m_wifiMngr.disableNetwork(netId);
        m_profilesChanged = true;

        // The listener gets the SSID the caller passed, which may be EMPTY_SSID.
        if (m_osReqLstnr != null) {
            m_osReqLstnr.disabledNetwork(ssid);
        }
    }

    private int addNetwork(WifiConfiguration wiFiConf) {
        int retVal = NO_NETID;
        try {
            retVal = m_wifiMngr.addNetwork(wiFiConf);
            m_profilesChanged = true;
        } catch (Throwable e) {
            // A Throwable is reported with the connection info and config, leaves NO_NETID, and
            // does not mark the cache dirty.
            String helpStr = BaseUtil.buildStr("wifi state: ", m_wifiMngr.getConnectionInfo(), " conf: ", wiFiConf);
            ErrorReportsMngr.errorReport(e, helpStr);
        }
        return retVal;
    }

    @Override
    public boolean reconnect() {
        boolean retVal = m_wifiMngr.reconnect();
        m_profilesChanged = true;
        return retVal;
    }

    private boolean setWifiEnabled(boolean enabled) {
        boolean retVal = m_wifiMngr.setWifiEnabled(enabled);
        m_profilesChanged = true;
        return retVal;
    }

    @Override
    public TMobileHotspotState getWiFiHotspotStatus() {
        return m_wifiMngr.getWiFiHotspotStatus();
    }

    @Override
    public String getIpAsStr() {
        int wifiIP = getIp();

        String ipString = String.format(Locale.US, "%d.%d.%d.%d",
                (wifiIP & 0xff),
                (wifiIP >> 8 & 0xff),
                (wifiIP >> 16 & 0xff),
                (wifiIP >> 24 & 0xff));

        return ipString;
    }

    @Override
    public WiFiEapConfigHandlerItf getEapConfigHandler() {
        return m_eapConfigHandler;
    }

    @Override
    public int getLinkSpeed() {
        // -1 when there is no connection info or the link is not connected.
        int retVal = -1;

        WiFiData info = m_wifiMngr.getConnectionInfo();
        if (info != null && info.isConnected()) {
            retVal = info.getLinkSpeed();
        }

        return retVal;
    }

    @Override
    public void removeAllowedProfiles() {
        // Saves only when the tracker reports it removed something.
        if (m_profsTrckr.removeAllowedProfiles(getConfiguredNets())) {
            saveConfiguration();
        }
    }

}
