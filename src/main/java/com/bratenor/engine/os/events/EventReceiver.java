package com.bratenor.engine.os.events;

import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.text.TextUtils;
import android.util.Log;

import com.bratenor.base.BaseUtil;
import com.bratenor.base.WeFiTimeType;
import com.bratenor.engine.BroadcastWiFiData;
import com.bratenor.engine.wifi.WiFiCmdsImpl;
import com.bratenor.infra.Global;
import com.bratenor.infra.PoolExecutor;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.TextUtil;
import com.bratenor.infra.WeFiBroadcastReceiver;
import com.bratenor.infra.WeFiRunnable;
import com.bratenor.infra.WeFiThreadPool;
import com.bratenor.infra.WeFiTimerTask;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.os.factories.OsObjects;
import com.bratenor.infra.os.factories.WiFiCommands;
import com.bratenor.infra.wifi.WiFiState;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;

import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Utility functions for all Wi-Fi event handlers.
 */
abstract class EventReceiver extends WeFiBroadcastReceiver {

    private static final long MAX_TIME_FOR_PING_TEST = 5000;    // don't try to ping if last time of connection is more than 5 seconds
    protected OsContext m_osCtx;

    public EventReceiver(OsContext osCtx, String action, PoolExecutor pool) {
        super(action, pool);
        m_osCtx = osCtx;
    }

    /**
     * Sets the state in OS context if it is different that the last resolved
     * state
     *
     * @param currData
     *            - the newly resolved data
     * @return true if this is a new state, this event changed state and should
     *         be notified. false in general
     */
    protected boolean setStateIfNew(BroadcastWiFiData currData) {
        boolean notIgnored = true;
        WiFiCommands wCmds = OsObjects.factory().wifiCmds();

        WiFiState currWifiState = wCmds.getWiFiState();
        // A disabled or disabling radio overrides whatever state the event carried.
        if (currWifiState == WiFiState.DISABLED || currWifiState == WiFiState.DISABLING) {
            currData.setWifiState(currWifiState);
        }

        BroadcastWiFiData prevData = m_osCtx.getLastResolvedWiFiData();
        // An event is dropped when it is already marked as ignored or equals the last resolved
        // data. Ignored events never replace the last resolved data and never trigger the
        // foreign-connection check. The very first event, when prevData is null, is always taken.
        if ((prevData != null) && (currData.ignoreThisEvent() || prevData.equals(currData))) {
            // indention to prevent trying to check for foreign conenction
            currData.ignoreThisEvent(true);
        } else {
            if (!currData.ignoreThisEvent()) {
                if (prevData != null) {
                    WiFiState prevWStt = prevData.wifiState();
                    WiFiState rslvdStt = currData.wifiState();
                    // A connecting or connected state that follows DISABLED is downgraded to
                    // ENABLING. Without this, the ENABLING step would be skipped.
                    if ((prevWStt == WiFiState.DISABLED) && (rslvdStt == WiFiState.ASSOCIATING || rslvdStt == WiFiState.OBTAINING_IPADDR || rslvdStt == WiFiState.CONNECTED)) {
                        // if wifi is actually disabled and our state is not connected - use state ENABLING
                        LOG.d("EventReceiver.setStateIfNew: received WiFiState=", currData.wifiState(), " but set it to ENABLING");
                        currData.setWifiState(WiFiState.ENABLING);
                    }
                }
                m_osCtx.setLastResolvedWiFiData(currData);
                // This connect time is what startedWaitForGatewayAndDns measures its 5000 ms ping
                // window against.
                if (currData.wifiState() == WiFiState.CONNECTED)
                    m_osCtx.setLastConnectResolvedTime(WeFiTimeType.currentTimeMillis());

                if (currData.wifiState() == WiFiState.ASSOCIATING || currData.wifiState() == WiFiState.OBTAINING_IPADDR || currData.wifiState() == WiFiState.CONNECTED) {
                    checkForeignConnection();
                }
            }
        }

        // The event time is updated even for ignored events.
        m_osCtx.setLastResolvedEventTime(WeFiTimeType.currentTimeMillis());
        // notIgnored is always true, so the result is just the opposite of the ignore flag.
        return currData.ignoreThisEvent() ? false : notIgnored;
    }

    /**
     * get from android system list of configured profiles
     * and search status enabled != high priority
     *
     * check is done to trace (and build report for) cases that Android changed the current enabled profile (without knowing to us - WeFi service)
     *
     * @return the foreign profile, or null if none was found
     */
    private WifiConfiguration checkForeignConnectionByProfile() {
        WiFiCommands wCmds = OsObjects.factory().wifiCmds();

        Ssid lastSsid = m_osCtx.lastConnectRequest();
        String qutedLastSsid = null;
        if (lastSsid != null)
            qutedLastSsid = TextUtil.convertToQuotedString(lastSsid.toString());

        String qutedCnctdSsid = null;
        Ssid cnctdSsid = wCmds.getConnectedSSID();
        if (cnctdSsid != null)
            qutedCnctdSsid = TextUtil.convertToQuotedString(cnctdSsid.toString());

        WifiConfiguration currProf = null;
        String currPSsid = null;
        WifiConfiguration highestPriorityEnabledProf = null;
        String highPSsid = null;
        String lastPSsid = null;
        List<WifiConfiguration> profs = wCmds.getConfiguredNets();
        int enabledCount = 0;
        // A profile with status CURRENT wins immediately and ends the loop. Otherwise a later
        // enabled profile whose SSID matches the connected SSID becomes the current one.
        for (WifiConfiguration prof : profs) {
            if (prof.status == WifiConfiguration.Status.ENABLED) {
                enabledCount++;
                if (highestPriorityEnabledProf == null)
                    highestPriorityEnabledProf = prof;
                else
                if (prof.priority > highestPriorityEnabledProf.priority)
                    highestPriorityEnabledProf = prof;
                highPSsid = highestPriorityEnabledProf.SSID;
            }

            // Profile SSIDs are stored quoted, which is why both compared SSIDs were passed
            // through convertToQuotedString.
            if ((prof.status == WifiConfiguration.Status.ENABLED) && (TextUtils.equals(prof.SSID, qutedLastSsid))) {
                lastPSsid = prof.SSID;
            }

            if ((prof.status == WifiConfiguration.Status.ENABLED) && (TextUtils.equals(prof.SSID, qutedCnctdSsid))) {
                currProf = prof;
                currPSsid = currProf.SSID;
            }

            if (prof.status == WifiConfiguration.Status.CURRENT) {
                currProf = prof;
                currPSsid = currProf.SSID;
                break;
            }
        }

        LOG.d("checkForeignConnectionByProfile: curr=", currPSsid, ", high=", highPSsid, ", last=", lastPSsid, ", enabledCount=", enabledCount);

        WifiConfiguration bestCandidateProf = highestPriorityEnabledProf;
        WifiConfiguration foundProf = null;
        // A profile is foreign when it differs from the last connect request. With no current
        // profile, the highest-priority enabled profile is used instead. enabledCount > 0
        // guarantees that profile is not null.
        if ((currProf != null) && (!TextUtils.equals(currProf.SSID, qutedLastSsid))) {
            foundProf = currProf;
        } else if ((currProf == null) && (enabledCount > 0) && (!TextUtils.equals(bestCandidateProf.SSID, qutedLastSsid))) {
            foundProf = bestCandidateProf;
        }

        if (foundProf != null) {
            LOG.d("checkForeignConnectionByProfile: found foreign profile=" + foundProf.SSID, ", status=" + WiFiCmdsImpl.statusToString(foundProf),
                    ", quted last Connect Request=", qutedLastSsid);
            // The foreign profile becomes the new last connect request, so the same connection is
            // not reported again as foreign on the next event.
            m_osCtx.setLastConnectRequest(Global.fromString(foundProf.SSID));
            m_osCtx.setLastKnownAttemptedMac(foundProf.BSSID);
        } else
            LOG.d("checkForeignConnectionByProfile: didn't find foreign profile, quted last Connect Request=", qutedLastSsid);

        return foundProf;
    }

    /**
     * finds if the current connection is not initiated by WEFI, by checking
     * the configured profiles against the last connect request.
     *
     * @return true if current activity is considered foreign connection. False
     * otherwise
     */
    private boolean checkForeignConnection() {
        WiFiCommands wCmds = OsObjects.factory().wifiCmds();

        boolean isForeignConAtmpt = false;
        Ssid activeSsid = wCmds.getConnectedSSID();
        Ssid prevLast = m_osCtx.lastConnectRequest();
        LOG.ds("checkForeignConnection: currSsid=", activeSsid, ", m_lastConnectRequest=", prevLast, ", m_lastKnownAttemptedMac=", m_osCtx.lastKnownAttemptedMac(), " ");

        // isForeignConAtmpt is still false at this point, so only the profile-based check below
        // takes effect.
        if (isForeignConAtmpt) {
            m_osCtx.setLastConnectRequest(activeSsid);
            Bssid foreignBssid = wCmds.getConnectedBSSID();
            m_osCtx.setLastKnownAttemptedMac(null);
            if (foreignBssid != null)
                m_osCtx.setLastKnownAttemptedMac(foreignBssid.toString());
        } else {
            if (checkForeignConnectionByProfile() != null) {
                isForeignConAtmpt = true;
            }
        }

        if (isForeignConAtmpt) {
            try {
                // foreign connection
                Ssid foreignSsid = m_osCtx.lastConnectRequest();
                SingleWeFiApp.debugToast(true, "Foreign: ", prevLast, " -> ", foreignSsid);
                Bssid foreignMac = null;
                if (m_osCtx.lastKnownAttemptedMac() != null)
                    foreignMac = Bssid.FromString(m_osCtx.lastKnownAttemptedMac());
                ForeignConnectionRnbl foreignConnectionRnbl = new ForeignConnectionRnbl(m_osCtx, foreignSsid, foreignMac);
                foreignConnectionRnbl.submitOnThreadPool();
            } catch (Exception e) {
                ErrorReportsMngr.errorReport(e, activeSsid, ", ", m_osCtx.lastKnownAttemptedMac());
            }
        }

        return isForeignConAtmpt;
    }

    /**
     * Resolves the given event data and applies the resulting state and BSSID.
     */
    public void setExtraData(BroadcastWiFiData extraData) {
        try {
            m_osCtx.setNetworksInfo();
            WiFiState newState = resolveWiFiState(extraData.wifiState());
            notifyEnablingIfSkipped(newState);
            setBssidAndWiFiState(newState, extraData.bssid());

        } catch (Throwable e) {
            SingleWeFiApp.debugToast(false, e.getMessage());
            LOG.e(Log.getStackTraceString(e));
        }
    }

    /*
     * Resolve the WiFiState according to the current state and the requested state
     */
    private WiFiState resolveWiFiState(WiFiState givenState) {
        WiFiState retVal = givenState;
        // UNKNOWN means "keep the current OS state".
        if (retVal == WiFiState.UNKNOWN)
            retVal = m_osCtx.osState().wifiState();

        // we want to do something in the spot search mechanism at the obtaining_ip(dhcp negotiation)
        // and if we already did authenticate to the spot, we obtain another report that make that phase mare everrage report
        // so we are converting it to Associating which required the next report("bad connection report").
        // The TIMEOUT will check the DHCP connection, it will try to return it to OBTAINING_IPADDR and generate the report.
        if (retVal == WiFiState.OBTAINING_IPADDR && m_osCtx.osState().wifiState() != WiFiState.ASSOCIATING && m_osCtx.osState().wifiState() != WiFiState.OBTAINING_IPADDR) {
            retVal = WiFiState.ASSOCIATING;
            LOG.d("WiFiState was intentialy converted to ASSOCIATING from OBTAINING_IPADDR in order to start the spot connection report with ASSOCIATING state");
        } else if (retVal == WiFiState.ASSOCIATING && m_osCtx.osState().wifiState() == WiFiState.OBTAINING_IPADDR) {
            // decided not to start over from associating, if we already have dhcp then go back to obtaining ip addr in the next report
            // set to OBTAINING_IPADDR (usualy is second report after media connect) will trigger an AssociatingDetected - which will start the spot search procrss
            retVal = WiFiState.OBTAINING_IPADDR;
            LOG.d("WiFiState was intentialy converted to OBTAINING_IPADDR from ASSOCIATING in order not to go back a phase in the connectivity.");
        }
        return retVal;
    }

    /*
     * sometimes we (the wifi driver ???) missing the enabled and skip ting directly on other states
     * check that the new state is not enabling, but the last state was disabled or disabling, then set the
     * state to enabling and fire the listener
     */
    protected void notifyEnablingIfSkipped(WiFiState newState) throws Exception {
        boolean lastStateIsDisabled = false;
        // This compares against the OS state before setBssidAndWiFiState changes it, so the
        // ENABLING step is inserted ahead of the real new state.
        lastStateIsDisabled = (m_osCtx.osState().wifiState() == WiFiState.DISABLED || m_osCtx.osState().wifiState() == WiFiState.DISABLING);
        boolean enablingNeeded = false;
        enablingNeeded = (newState != WiFiState.DISABLED && newState != WiFiState.DISABLING && newState != WiFiState.ENABLING);
        if (lastStateIsDisabled && enablingNeeded) {
            // bssid is null because we are not connecting at this point
            setBssidAndWiFiState(WiFiState.ENABLING, null);
        }
    }

    /**
     * Sets the WiFiState and the Bssid into the OS context and, if needed,
     * notifies the OS listener
     *
     * @param newState              - the new WiFi state
     * @param givenBssid what we think its the active Bssid, if known it will be
     *                   not null
     * @throws Exception in any resolution error
     */
    protected void setBssidAndWiFiState(WiFiState newState, Bssid givenBssid) throws Exception {

        // new patch: if we get connected event, and the last real state is not connected
        // this means that soon we will get the event for those if already not on the system
        // so we ignore the event if we are not near the same state as us.
        if (WiFiState.CONNECTED.equals(newState) && !WiFiState.CONNECTED.equals(m_osCtx.getLastResolvedWiFiData().wifiState())) {
            LOG.i("Current real state is: ", m_osCtx.getLastResolvedWiFiData().wifiState(), " aborting CONNECTED event");
            return;
        }

        WiFiState resolvedWiFiState = m_osCtx.osState().wifiState();
        Bssid resolvedBssid = m_osCtx.osState().activeBssid();
        boolean stateChanged = false;
        // A null newState leaves the state as it is and lets only the BSSID be updated.
        if (newState != null) {
            if (!newState.equals(m_osCtx.osState().wifiState())) {
                // since the newState is not null, then we are definately changing states overall
                // this case in protected, because null is given to protect the a synchronization of
                // states - connected state is fired by a timer because the gateway was not reacheble
                // post connect event.
                resolvedWiFiState = newState;
                stateChanged = true;
            }
        }

        Bssid bssid = resolveBssid(resolvedWiFiState, givenBssid);
        // This first compares references, which is cheap. The inner test then guards against equal
        // but distinct objects. If bssid is null and the stored one is also null, the outer test
        // is already false, so the equals call is never reached with bssid null.
        if (bssid != m_osCtx.osState().m_activeBssid) {// here, bssid can be null
            if (bssid == null && m_osCtx.osState().m_activeBssid != null || !bssid.equals(m_osCtx.osState().m_activeBssid)) {
                resolvedBssid = bssid;
                stateChanged = true;
            }
        }

        if (stateChanged) {
            // When the gateway wait starts, the OS state is left unchanged and listeners are not
            // notified. The timer then applies the change later.
            if (!startedWaitForGatewayAndDns(resolvedWiFiState, resolvedBssid)) {
                m_osCtx.osState().m_wifiState = resolvedWiFiState;
                m_osCtx.osState().m_activeBssid = resolvedBssid;
                if (m_osCtx.getOsLstnr() != null) {
                    // TODO: this notification currently only happens in some state changes...
                    // should happen in all state changes. Need to check all handlers...
                    notifyNewState();
                }
            }
        }
    }

    /**
     * Starts a timer that waits for resolving Gateway and DNS. Here we also do
     * the ping test
     *
     * @return true if started, false otherwise
     */
    private boolean startedWaitForGatewayAndDns(final WiFiState newState, final Bssid givenBssid) {
        boolean waitingForGateway = false;

        WeFiTimerTask gatewayWait = new WeFiTimerTask("GatewayAndDnsTask") {
            @Override
            public void onTimerRun() {
                try {
                    WeFiRunnable gwRnbl = new WeFiRunnable(PoolExecutor.ENGINE_CORE, "gwRnbl") {
                        @Override
                        public void onRun() throws Exception {
                            LOG.i("Gatway check task on ENGINE_CORE started, last Resolved wifiState = ", m_osCtx.getLastResolvedWiFiData().wifiState());
                            // This is checked again on the pool thread because the state can
                            // change between the timer firing and this runnable running.
                            if (WiFiState.CONNECTED.equals(m_osCtx.getLastResolvedWiFiData().wifiState())) {
                                setBssidAndWiFiState(newState, givenBssid);
                            }
                        }
                    };

                    LOG.i("Gatway check timer task started, last Resolved wifiState = ", m_osCtx.getLastResolvedWiFiData().wifiState());
                    if (WiFiState.CONNECTED.equals(m_osCtx.getLastResolvedWiFiData().wifiState())) {
                        gwRnbl.submitOnThreadPool();
                    }
                } catch (Exception e) {
                    ErrorReportsMngr.errorReport(e);
                }
            }
        };

        if (WiFiState.CONNECTED.equals(newState)) {
            WiFiCommands wCmds = OsObjects.factory().wifiCmds();
            DhcpInfo di = wCmds.getDhcpInfo();
            LOG.i("Dhcp = ", di, ", last Resolved wifiState = ", m_osCtx.getLastResolvedWiFiData().wifiState());

            // A CONNECTED event is held back until the gateway and at least one DNS server are
            // known. A zero means the address is not assigned yet.
            if (di.gateway != 0 && (di.dns1 != 0 || di.dns2 != 0)) {
                long delta = WeFiTimeType.currentTimeMillis() - m_osCtx.lastConnectResolvedTime();
                // The ping runs only within 5000 ms of the last resolved connect. Later than that
                // it is skipped and the state is applied without waiting.
                if (delta < MAX_TIME_FOR_PING_TEST) {
                    boolean pingSuccess = pingGateway(di, delta);
                    // A failed ping still counts as waiting, so the state is not applied now and
                    // the retry timer is scheduled below.
                    if (!pingSuccess)
                        waitingForGateway = true;    // synch problem with full connection - wait!!!
                } else {
                    String pingError = BaseUtil.buildStr("More than ", MAX_TIME_FOR_PING_TEST, " millis passed (",
                            delta, ") not performing more ping tests");
                    ErrorReportsMngr.developerForcedError(new Exception(pingError));
                }
            } else {
                LOG.i("Waiting for default gateway or Dns");
                waitingForGateway = true;
            }
        }

        if (waitingForGateway) {
            // Retries once after 650 ms. The timer re-enters setBssidAndWiFiState only if the last
            // resolved state is still CONNECTED, so a disconnect in the meantime drops the retry.
            WeFiThreadPool.scheduleOneTimeTask(gatewayWait, 650);
        }
        return waitingForGateway;
    }

    private boolean pingGateway(DhcpInfo di, long delta) {
        boolean pingSuccess = false;

        long time = WeFiTimeType.currentTimeMillis();
        try {
            InetAddress netAdrs = InetAddress.getByAddress(intToGwAddressArray(di.gateway));
            pingSuccess = netAdrs.isReachable(1200); // wait for 1.2 second...
            time = WeFiTimeType.currentTimeMillis() - time;

            LOG.d("Attempt to ping gateway: ", netAdrs, " success=" + pingSuccess, ", millis=" + time, " (delta since connection resolved=" + delta, ")"
            );
        } catch (Exception e) {
            time = WeFiTimeType.currentTimeMillis() - time;
            LOG.w("Could not ping gateway: time=" + time, ", error=", e.toString());
        }

        return pingSuccess;
    }

    protected byte[] intToGwAddressArray(int value) {
        ByteBuffer bb = ByteBuffer.allocate(4);
        bb.putInt(value);
        byte[] byteArr = bb.array();
        // Swaps byte i with byte 3-i for i = 0 and 1, which reverses all four bytes; the middle
        // pair is handled by i = 1.
        for (int i = 0; i < byteArr.length / 2; i++) {
            byte temp = byteArr[i];
            byteArr[i] = byteArr[byteArr.length - i - 1];
            byteArr[byteArr.length - i - 1] = temp;
        }
        return byteArr;
    }

    /**
     * notify the listener when WiFi state changes
     */
    private void notifyNewState() {
        WiFiState newState = m_osCtx.osState().m_wifiState;
        // first check that if we got ENABLING state the we not scanning before that because
        // we might be in enabling mode, we set EmptyScanCount to -1 so not to operated to first data recieved
        if (newState == WiFiState.ENABLING) {
            // we are going to do enableing now, we should not skip the first scan
            // we do this by setting the empty scan count to -1 so it will be 0 after we have our first scan
            // and not ignore the first scan.
            m_osCtx.setEmptyScanCount(-1);
        }

        if (newState == WiFiState.ASSOCIATING || newState == WiFiState.OBTAINING_IPADDR) {
            // we didn't get a scan results yet, so lets activate getAndNotifyScanso we could get some results
            if (m_osCtx.emptyScanCount() == -1) {
                LOG.i("newState=", newState, " and we didn't get scan after turn wifi on, call getAndNotifyScan");
                getAndNotifyScan();
            }
        }

        m_osCtx.getOsSetter().setOsState(m_osCtx.osState());
        if (m_osCtx.getOsLstnr() != null)
            m_osCtx.getOsLstnr().onWiFiStateChanged(m_osCtx.osState());
        // when disabling wifi, we will get both disabled and empty scan event.
        // in case of disabled however, we don't want to get another scan after this.
        if (m_osCtx.osState().m_wifiState == WiFiState.DISABLED) {
            if (m_osCtx.getOsLstnr() != null)
                m_osCtx.getOsLstnr().onScanReceived();
        }
        m_osCtx.extractCellState();
    }

    // EmptyScanCount = -1 : activity is disabled
    // EmptyScanCount = 0 : activity is enabling , we should detect next scan
    // EmptyScanCount = 1 : 1st scan was empty, the next empty scan is notified.
    // EmptyScanCount > 1 : 2nd+ scan is empty. ignore it.
    protected void getAndNotifyScan() {

        // don't scan if the WiFi is currently enabling - this will result in state enabling and scan data together
        // which is creating a lot of problems on the PPM. (this is made once on enabling propably from the OBTAINING_IP state, which is already a 3,4 reports step after the BadConnect)
        // for your own information the OsContext is calling for this function, so no reason to call for scan again, this should be a quick fix.
        if (m_osCtx.osState().m_wifiState == WiFiState.ENABLING) {
            LOG.i("getAndNotifyScan called and WiFI state is Enabling - creating DISCONNECTED event");
            // creating a disconnected state will prevent the BadConnect report
            // and then, we do the scan!
            BroadcastWiFiData realData = new BroadcastWiFiData(null, WiFiState.DISCONNECTED);
            setExtraData(realData);
        }

        boolean shouldNotifyScan = false;
        WiFiCommands wCmds = OsObjects.factory().wifiCmds();
        List<ScanResult> apLst = wCmds.getScanResults();
        if (apLst == null || apLst.size() == 0) { // don't notify if apLst==null
            // or apLst is empty

            if (m_osCtx.emptyScanCount() <= 0) {
                // first result is always empty, ignoring it!
                LOG.d("Ignoring first empty scan");
                // calling another scan, because wifi looks non operative when
                // it scans for the first long time on recent OS's
                wCmds.scan();
            } else if (m_osCtx.emptyScanCount() > 1) {
                // second result is sometimes empty, what does that mean??
                LOG.d("Ignoring empty scan number " + m_osCtx.emptyScanCount());
            } else { // emptyScanCount()==1 (2nd empty scan)

                shouldNotifyScan = true;
            }
            m_osCtx.incrementEmptyScanCount();
        } else {
            // here if the list is not empty, notifying the scan
            m_osCtx.setEmptyScanCount(0);
            shouldNotifyScan = true;
        }
        m_osCtx.getOsSetter().setOsState(m_osCtx.osState());
        // only notify the scan if not the first and not empty
        if (shouldNotifyScan && m_osCtx.getOsLstnr() != null)
            m_osCtx.getOsLstnr().onScanReceived();
    }

    /*
     * Extract the BSSID from the given Bssid or from OS information
     */
    private Bssid resolveBssid(WiFiState wState, Bssid bssid) throws Exception {
        Bssid retVal = bssid;

        switch (wState) {
            case CONNECTED:
            case ASSOCIATING:
            case OBTAINING_IPADDR:
                // For connecting states, the BSSID comes first from the event, then from the
                // stored BSSID, then from the scan list. If none is found, an exception is thrown.
                if (bssid == null) {
                    retVal = m_osCtx.osState().m_activeBssid;
                }

                if (retVal == null) {
                    WiFiCommands wCmds = OsObjects.factory().wifiCmds();
                    ScanResult spot = wCmds.resolveCurrentSpotByList();
                    if (spot != null)
                        retVal = Bssid.FromString(spot.BSSID);
                }

                if (retVal == null) {
                    String msg = "WiFiState = " + wState + " but BSSID is null!";
                    throw new Exception(msg);
                }
                break;
            case DISABLED:
            case DISABLING:
            case ENABLING:
            case DISCONNECTED:
            case DISCONNECTING:
            case UNKNOWN:
                // States without a link never carry a BSSID.
                retVal = null;
                break;
            default:
                LOG.e("Unhandaled wifi state: ", m_osCtx.osState().wifiState());
                break;
        }

        LOG.d("resolveBssid returning ", retVal, " given=", wState, " ", bssid);
        return retVal;
    }

    protected BroadcastWiFiData getWiFiParams() {
        WiFiCommands wCmds = OsObjects.factory().wifiCmds();
        SupplicantState supSt = wCmds.getSupplicantState();
        return getWiFiParams(supSt);
    }

    /*
     * extract the state of wifi according to the supplicant state, current BSSID and the last known attemped MAC
     */
    protected BroadcastWiFiData getWiFiParams(SupplicantState supStt) {
        WiFiCommands wCmds = OsObjects.factory().wifiCmds();
        Bssid currBssid = wCmds.getConnectedBSSID();
        Ssid lastConnReq = m_osCtx.lastConnectRequest();
        String lastAtmptMac = m_osCtx.lastKnownAttemptedMac();
        WiFiState initialWiFiState = wCmds.getWiFiState();
        Ssid connSsid = wCmds.getConnectedSSID();

        String logLine = BaseUtil.buildStr("getWiFiParams: SSID=", connSsid, ", supStt=", supStt, ", currBssid=", currBssid,
                ", lastConnectRequest=", lastConnReq, ", lastKnownAttemptedMac=", lastAtmptMac, ", initialWiFiState=", initialWiFiState);

        BroadcastWiFiData retVal = null;
        // Supplicant DISCONNECTED while the manager still reports CONNECTED is treated as a
        // conflict. The last data is repeated and marked as ignored, so setStateIfNew drops it.
        // This needs last resolved data to exist.
        if (SupplicantState.DISCONNECTED.equals(supStt) && (initialWiFiState == WiFiState.CONNECTED) && (m_osCtx.getLastResolvedWiFiData() != null)) {
            // the supplicant is telling us we are DISCONNECTED, but our wifiState is connected.
            // this might be a case that we have not yet finished getting the ip addresses.
            // returning the last WiFiData, marked to be ignored, to remove any desicions from this state
            ErrorReportsMngr.developerForcedError(new Exception("Conflict between supplicant state and network, ignoring this event and waiting for the next event"));
            BroadcastWiFiData lastWiFiData = m_osCtx.getLastResolvedWiFiData();
            retVal = new BroadcastWiFiData(lastWiFiData.bssid(), lastWiFiData.wifiState(), "Conflict between supplicant and network! " + logLine, true);
        } else {
            retVal = getWiFiParams(supStt, wCmds, currBssid, lastAtmptMac, initialWiFiState, logLine);
        }

        return retVal;
    }

    private BroadcastWiFiData getWiFiParams(SupplicantState supStt, WiFiCommands wCmds, Bssid currBssid, String lastAtmptMac, WiFiState initialWiFiState, String logLine) {
        WiFiState wifiResult = initialWiFiState;
        Bssid bssid = null;
        if (SupplicantState.DISCONNECTED.equals(supStt)) {
            // DISCONNECTED from the supplicant is not applied while ENABLING, so the enabling step
            // is kept.
            if (!WiFiState.ENABLING.equals(wifiResult)) {
                wifiResult = WiFiState.DISCONNECTED;
            } else {
                // do nothing, the only case that we want to disregard the DISCONNECTED is in the ENABLING state, let's keep it.
            }
        } else if (SupplicantState.DORMANT.equals(supStt)) {
            // DORMANT maps to the radio's disabled or disabling state if the radio is in one;
            // otherwise it maps to DISCONNECTED.
            WiFiState currentState = wCmds.getWiFiState(null);
            if (WiFiState.DISABLED.equals(currentState) || WiFiState.DISABLING.equals(currentState)) {
                wifiResult = currentState;
            } else {
                wifiResult = WiFiState.DISCONNECTED;
            }
        } else {
            wifiResult = extractWiFiResult(supStt, initialWiFiState); // set from
            // manager
            bssid = extractBssid(wCmds, currBssid, lastAtmptMac, wifiResult);
        }

        // The attempted MAC is cleared once a new association begins, after extractBssid may
        // already have used it as a fallback.
        if (wifiResult == WiFiState.ASSOCIATING || wifiResult == WiFiState.OBTAINING_IPADDR) {
            m_osCtx.setLastKnownAttemptedMac(null);
        }

        BroadcastWiFiData retVal = new BroadcastWiFiData(bssid, wifiResult, logLine);
        return retVal;
    }

    private Bssid extractBssid(WiFiCommands wCmds, Bssid currBssid, String lastAtmptMac, WiFiState wifiResult) {
        Bssid bssid = currBssid;
        if (bssid == null) {
            if (wifiResult == WiFiState.ASSOCIATING || wifiResult == WiFiState.OBTAINING_IPADDR || wifiResult == WiFiState.CONNECTED) {
                ScanResult spot = wCmds.resolveCurrentSpotByList();
                if (spot != null) {
                    bssid = Bssid.FromString(spot.BSSID);
                }
            }
        }

        // The last attempted MAC is used only when neither the OS nor the scan list gave a BSSID.
        if (bssid == null) {
            if (wifiResult == WiFiState.ASSOCIATING || wifiResult == WiFiState.OBTAINING_IPADDR || wifiResult == WiFiState.CONNECTED) {
                if (lastAtmptMac != null) {
                    bssid = Bssid.FromString(lastAtmptMac);
                }
            }
        }
        return bssid;
    }

    private WiFiState extractWiFiResult(SupplicantState supStt, WiFiState initialResult) {
        WiFiState wifiResult = initialResult;
        if (SupplicantState.ASSOCIATING.equals(supStt) || SupplicantState.ASSOCIATED.equals(supStt)) {
            wifiResult = WiFiState.ASSOCIATING;
        } else {
            // CONNECTED directly after DISCONNECTED is reported as ASSOCIATING, so the connect
            // phases are not skipped.
            if (wifiResult == WiFiState.CONNECTED && m_osCtx.getLastResolvedWiFiData() != null && m_osCtx.getLastResolvedWiFiData().wifiState() == WiFiState.DISCONNECTED) {
                wifiResult = WiFiState.ASSOCIATING;
            }
        }

        // as we now report obtaining_ip_addr after the media has connected
        // we don't want to go back from connected to obtaining ip addr in case this is a ron...
        // if we have already a connection, with an older (4,5,...+ seconds from last connection report time)
        // then lets go back to start the spot searching process for this spot
        if (m_osCtx.getLastResolvedWiFiData() != null && WiFiState.CONNECTED.equals(m_osCtx.getLastResolvedWiFiData().wifiState()) && WiFiState.OBTAINING_IPADDR.equals(wifiResult)) {
            wifiResult = WiFiState.ASSOCIATING;
        }
        return wifiResult;
    }

}
