/*
 * Works out why connections ended by listening to engine events, then reports each disconnect to
 * the behavior manager after a short wait. Handlers for Wi-Fi shutdown, new connection selection,
 * degraded service, user profile removal, foreign connection attempts and airplane mode find or
 * create a DisconnectReasonHolder per AP and offer it a reason. The holder keeps a reason only if
 * it outranks the one it has. notifyDisconnect stamps the end time and schedules this task 3000 ms
 * ahead. onTimerRun then reports old-enough holders that have an end time, drops them and keeps
 * the younger ones. The handlers and the timer all read and replace m_list.
 */
package com.bratenor.engine.statistics;

import android.text.TextUtils;

import com.bratenor.base.WeFiTimeType;
import com.bratenor.behave.BehaviorMgrItf;
import com.bratenor.behave.WfDisconnectReason;
import com.bratenor.infra.WeFiThreadPool;
import com.bratenor.infra.WeFiTimerTask;
import com.bratenor.infra.event.WeFiEventsInitFailedReason;
import com.bratenor.infra.event.WeFiEventsLstnr;
import com.bratenor.infra.event.WeFiEventsLstnrType;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeANDSFCacheDownloadResult;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApProfile;
import com.bratenor.sdk.common.WeFiAppChange;
import com.bratenor.sdk.common.WeFiDataConnectionType;
import com.bratenor.sdk.common.WeFiDetailedWiFiConf;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiProfileChange;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiStatEventsITF;
import com.bratenor.sdk.common.WeFiUpdateImportance;
import com.bratenor.sdk.common.WeFiWiFiState;
import com.bratenor.sdk.common.WefiReconnectReason;
import com.bratenor.types.hes.TDisconnectReason;

import java.util.ArrayList;
import java.util.List;

public class DisconnectReasonMgr extends WeFiTimerTask implements WeFiEventsLstnr {

    /**
     * Holders still waiting to be reported, searched in insertion order, so the first matching
     * holder wins.
     */
    private ArrayList<DisconnectReasonHolder> m_list;
    /**
     * Scratch list that onTimerRun uses to collect surviving holders; it is empty between runs.
     */
    private ArrayList<DisconnectReasonHolder> m_tmpList;

    private BehaviorMgrItf m_behaviorMgr;
	/**
	 * Milliseconds a holder must exist before onTimerRun handles it, and also the delay used to
	 * schedule the timer. A holder qualifies only once strictly more than this has passed since
	 * its creation.
	 */
	private final static long	DISCONNECT_REASON_WAIT_MAX_TM = 3000;
	/**
	 * Previous Wi-Fi state, kept so that DISABLING followed by DISABLED counts as one shutdown; it
	 * is null before the first event.
	 */
	private WeFiWiFiState 		m_lastWifiState;

    public DisconnectReasonMgr(BehaviorMgrItf behaviorMgr) {
        super("DisconnectReasonTimer");
        m_behaviorMgr = behaviorMgr;
        m_list = new ArrayList<DisconnectReasonHolder>();
        m_tmpList = new ArrayList<DisconnectReasonHolder>();
    }

    /**
     * Stamping the end time here is what makes the holder reportable. Reasons offered earlier by
     * handlers were looked up with -1, so they land on this same holder as long as its end time
     * was still unknown. The reason passed here wins only if it outranks theirs.
     */
    public void notifyDisconnect(long localTime, TDisconnectReason reason, WeFiAPInfo prevAp) {
        DisconnectReasonHolder holder = getReasonHolder(prevAp, localTime);
        holder.setLocalTmConnEnd(localTime);
        holder.setDisconnectReason(reason, prevAp);
        // Scheduling after the wait gives later events a window to raise the reason. Their -1
        // lookups still match this holder after its end time is set.
        WeFiThreadPool.scheduleOneTimeTask(this, DISCONNECT_REASON_WAIT_MAX_TM);
    }

    /**
     * Passing -1 as the end time matches any holder for the AP, whatever its end time. A real time
     * matches only a holder whose end time is -1 or the same, so a later disconnect from the same
     * AP gets its own holder.
     */
    private DisconnectReasonHolder getReasonHolder(WeFiAPInfo ap, long endLocalTime) {
        DisconnectReasonHolder result = null;
        for (DisconnectReasonHolder item : m_list) {
            if (item.isMatch(ap, endLocalTime)) {
                result = item;
                break;
            }
        }
        if (result == null) {
            // we didn't find a matching holder for a given reason. Maybe it doesn't exist. Create new one.
            int type = 3; // default value
            if (ap != null) {
                type = 1;
            }
            result = new DisconnectReasonHolder(type, ap);
            m_list.add(result);
        }
        return result;
    }

    @Override
    public void onWiFiStateChanged(WeFiExtendedState state) {

    	WeFiWiFiState newWifiState = state.getWiFiState();
    	// Marks the APs once per shutdown: on DISABLING, or on DISABLED when the previous state
    	// was not DISABLING. Example: DISABLING then DISABLED marks them only at DISABLING, while
    	// a direct jump to DISABLED marks them then.
    	if ( ( (newWifiState == WeFiWiFiState.DISABLED) && (m_lastWifiState != WeFiWiFiState.DISABLING) ) ||
    		  (newWifiState == WeFiWiFiState.DISABLING) ){
			// Wi-Fi is being turned off: mark the current and previous APs
            WeFiAPInfo currAp = state.getActiveAP();
            if (currAp != null) {
                DisconnectReasonHolder holder = getReasonHolder(currAp, -1L);
                holder.setDisconnectReason(TDisconnectReason.DSR_WIFI_DISABLED, currAp);
            }

            WeFiAPInfo prevAp = state.getPrevActiveAP();
            if (prevAp != null) {
                DisconnectReasonHolder holder = getReasonHolder(prevAp, -1L);
                holder.setDisconnectReason(TDisconnectReason.DSR_WIFI_DISABLED, prevAp);
            }
        
        }
    	// Recorded on every Wi-Fi event, not only on shutdowns, so the next comparison sees the
    	// real previous state.
    	m_lastWifiState = newWifiState;
    }
    @Override
    public void onCellDataStateChanged(WeFiExtendedState state) {
        //TODO. Should do nothing here. 
    }

    @Override
    public void onConnectionModeChanged(WeFiExtendedState state) {
        // we don't send disconnect reason on mode changed
    }

    @Override
    public void onNewConnectionSelected(WeFiExtendedState state, WefiReconnectReason reconnectReason) {
        WeFiAPInfo currAp = state.getActiveAP();
        // The active AP may be null; the lookup then selects or creates the holder with no AP.
        DisconnectReasonHolder holder = getReasonHolder(currAp, -1L);
        TDisconnectReason disconnectReason;
        // Reconnect reasons other than the three listed fall back to DSR_FOUND_BETTER_QUALITY, the
        // lowest rank above DSR_UNKNOWN.
        switch (reconnectReason) {
            case CONNECTED_LOW_SIGNAL:
                disconnectReason = TDisconnectReason.DSR_LOW_SIGNAL;
                break;
            case CONNECTED_DEGREDATION:
                disconnectReason = TDisconnectReason.DSR_SERVICE_DEGRADATION;
                break;
            case CONNECTED_BAD_INTERNET_RESULT:
                disconnectReason = TDisconnectReason.DSR_BAD_INTERNET_RESULT;
                break;
            default:
                disconnectReason = TDisconnectReason.DSR_FOUND_BETTER_QUALITY;
                break;
        }

        holder.setDisconnectReason(disconnectReason, currAp);
    }

    @Override
    public void onDegradedService(WeFiExtendedState state) {
        WeFiAPInfo currAp = state.getActiveAP();
        DisconnectReasonHolder holder = getReasonHolder(currAp, -1L);
        holder.setDisconnectReason(TDisconnectReason.DSR_SERVICE_DEGRADATION, currAp);
    }

    @Override
    public void onProfilesChanged(WeFiExtendedState state, WeFiApProfile[] changedProfiles) {
        for (WeFiApProfile weFiApProfile : changedProfiles) {
            if (weFiApProfile != null) {
                WeFiProfileChange change = weFiApProfile.getChange();
                WeFiApProfile.ERemovedBy removedBy = weFiApProfile.getRemovedBy();
                // Only profiles removed by the user count. The previous AP is checked before the
                // current one, and at most one of them is marked per removed profile.
                if (change == WeFiProfileChange.PROFILE_REMOVED && removedBy == WeFiApProfile.ERemovedBy.USER) {
                    String removedBssid = weFiApProfile.getBssid();
                    String removedSsid = weFiApProfile.getSsid();
                    WeFiAPInfo prevAp = state.getPrevActiveAP();
                    WeFiAPInfo removedAp = null; 
                    boolean isPrevApRemoved = getIsEqual(prevAp, removedBssid, removedSsid);
                    WeFiAPInfo currAp = state.getActiveAP();
                    if (isPrevApRemoved) {
                    	removedAp = prevAp;
                    }
                    else {
                    	boolean isCurrApRemoved = getIsEqual(currAp, removedBssid, removedSsid);

                        if (isCurrApRemoved) {
                        	removedAp = currAp;
                        }
                    }

                    if (removedAp != null) {
                        DisconnectReasonHolder holder = getReasonHolder(removedAp, -1L);
                        holder.setDisconnectReason(TDisconnectReason.DSR_MANUAL_DISCONNECT, removedAp);
                    }
                }
            }
        }
    }

    @Override
    public void onForeignConnectionAttemptDetected(WeFiExtendedState state, String bssid, String ssid) {
        WeFiAPInfo currAp = state.getActiveAP();
        WeFiAPInfo prevAp = state.getPrevActiveAP();

        // Both APs are marked without a null check; a null AP resolves to the holder with no AP.
        DisconnectReasonHolder holder = getReasonHolder(currAp, -1L);
        holder.setDisconnectReason(TDisconnectReason.DSR_MANUAL_CONNECT_TO_ANOTHER, currAp);

        holder = getReasonHolder(prevAp, -1L);
        holder.setDisconnectReason(TDisconnectReason.DSR_MANUAL_CONNECT_TO_ANOTHER, prevAp);

    }

    @Override
    public void onAirplaneModeChanged(WeFiExtendedState state) {
        boolean isAirplaneModeEnabled = state.getAirplaneMode();
        if (isAirplaneModeEnabled) {
            WeFiAPInfo currAp = state.getActiveAP();
            DisconnectReasonHolder holder = getReasonHolder(currAp, -1L);
            holder.setDisconnectReason(TDisconnectReason.DSR_AIRPLANE_MODE, currAp);

            WeFiAPInfo prevAp = state.getPrevActiveAP();
            // As with foreign connection attempts, a null previous AP resolves to the holder with
            // no AP.
            holder = getReasonHolder(prevAp, -1L);
            holder.setDisconnectReason(TDisconnectReason.DSR_AIRPLANE_MODE, prevAp);

        }
    }

    /**
     * A null BSSID from the profile matches any BSSID, but the SSID must always match, and a null
     * AP never matches. Example: a profile of (null, "Home") matches any AP whose SSID is "Home".
     */
    private boolean getIsEqual(WeFiAPInfo ap, String otherBssid, String otherSsid) {
        boolean result = false;
        if (ap != null) {
            String bssid = ap.getBSSIDAsString();
            String ssid = ap.getSSID();
            if ((otherBssid == null || TextUtils.equals(otherBssid, bssid)) && TextUtils.equals(otherSsid, ssid)) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Holders older than the wait are removed whether or not they were reported. Only those with a
     * known end time reach the behavior manager, so reasons gathered for a connection that never
     * ended are dropped. Example: at now=10000, a holder created at 6500 is handled (3500 > 3000),
     * while one created at 7500 is kept (2500).
     */
    @Override
    public void onTimerRun() {

        long now = WeFiTimeType.currentTimeMillis();
        for (DisconnectReasonHolder item : m_list) {
            if (now - item.getCreationTime() > DISCONNECT_REASON_WAIT_MAX_TM) {
                WfDisconnectReason notification = item.getWfDisconnectReason();
                if (notification.GetLocalTmConnEnd() != -1L) {
                    m_behaviorMgr.Notify(notification);
                }
            }
            else {
                m_tmpList.add(item);
            }
        }

        // swap the lists so m_list keeps only the holders that are still waiting
        ArrayList<DisconnectReasonHolder> oldListKeeper = m_list;
        m_list = m_tmpList;

        // After the swap, the old list becomes the scratch list and is cleared, so both lists are
        // reused without new allocation.
        m_tmpList = oldListKeeper;
        m_tmpList.clear();

    }

    /**
     * The callbacks from here on play no part in disconnect tracking and do nothing.
     */
    @Override public void initFailed(WeFiEventsInitFailedReason failedReason, String failedDescription) { }
    @Override public void onScreenStateChanged(WeFiExtendedState state) { }
    @Override public void onQuit(WeFiExtendedState state) { }
    @Override public void onSettingsChange(WeFiExtendedState state, SettingsProperties settings, WeFiSettingsData data) { }
    @Override public void onBatteryStateChanged(WeFiExtendedState state) { }
    @Override public void onWiMaxtateChanged(WeFiExtendedState state) { }
    @Override public void onCellDataActivityChanged(WeFiExtendedState state) { }
    @Override public void onCellPhoneTypeChanged(WeFiExtendedState state) { }
    @Override public void onCellTypeChanged(WeFiExtendedState state) { }
    @Override public void onCellServiceStateChanged(WeFiExtendedState state) { }
    @Override public void onCellIdChangedEvent(WeFiExtendedState state) { }
    @Override public void onCellLacChangedEvent(WeFiExtendedState state) { }
    @Override public void onCellSignalStrengthChanged(WeFiExtendedState state) { }
    @Override public void onDataAvailableChanged(WeFiExtendedState state) { }
    @Override public void onInternetResult(WeFiExtendedState state) { }
    @Override public void onCellSidChangedEvent(WeFiExtendedState state) { }
	@Override
	public void init(WeFiExtendedState currState) { }
	@Override
	public void onScanReceived(WeFiExtendedState state) { }
	@Override
	public void onServerStateChanged(WeFiExtendedState state) { }
	@Override
	public void onServerConnectResult(WeFiExtendedState state, boolean isConnected) { }
	@Override
	public void onNewLocationFoundEvent(WeFiExtendedState state) { }
	@Override
	public void onFirstRunAfterCrash(WeFiExtendedState mState) { }
	@Override
	public void onMeasurement(WeFiExtendedState mState, WeFiDataConnectionType mMeasuredInterface) { }
	@Override
	public void onSoftwareUpdateReady(String fileName, WeFiUpdateImportance importance, long serverVersion, String sizeUnit, String releaseNotes, int fileSize) { }
	@Override
	public void onRequestError(WeFiRequests reqType, WeANDSFResults str) { }
	@Override
	public void onStatisticEventSent(WeFiStatEventsITF statEvent, WeFiExtendedState state) { }
	@Override
	public void onCommCacheDowloadStart() { }
	@Override
	public void onCommCacheAllDowloadComplete(WeANDSFCacheDownloadResult res) { }
	@Override
	public void CommCache_OnDowloadComplete(String url, String fileName, String failureReason) { }
	@Override
	public void onUGMUpdateFinished(WeFiExtendedState wefiState) { }
	@Override
	public void onRealmListUpdate(List<WeFiOpnRealmInfo> opnRealmList) { }
	@Override
	public void onSearchResponse(List<WeANDSFSearchResponse> res, boolean appendPreviousResponse) { }
	@Override
	public void onGetWeFiTechState(String techStateStr) { }
	@Override
	public void onGetSessions(String sessionsStr) { }
	@Override
	public void onGetFileList(List<String> files) { }
	@Override
	public void onGetProfilesList(List<WeFiDetailedWiFiConf> profilesStrList) { }
	@Override
	public void onAppTrafficMeasurement(WeFiExtendedState m_state) { }
	@Override
	public void onPreferncesListUpdate(List<WeFiSpotPreference> wefiPrefList) { }
	@Override
	public void onOpaNotificationChanged(WeFiExtendedState state) { }
	@Override
	public void onAppChangeAction(WeFiAppChange toChange, String appName, String versionCode) { }
	@Override
	public void onBehaviourRequestSent(String behaviourReqStr, boolean isSentOverWeFiSdk) { }
	@Override
	public void onUxtFileUploaded(String filePath) { }

	/**
	 * Identifies this listener to the event system as the disconnect-reason listener.
	 */
	@Override
	public WeFiEventsLstnrType getType(){
		return WeFiEventsLstnrType.DISCONNECT_REASON;
	}
	


}
