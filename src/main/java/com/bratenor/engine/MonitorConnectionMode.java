/*
 * A connection mode that leaves the engine passive: apart from type(), which reports MONITOR,
 * every callback has an empty body, both ApMgr factory methods return null, and
 * doMeasurementsWhenNoInternet() answers false. Screen, cellular, settings, scan, statistics and
 * server-talker events reach this class and are dropped, so switching into this mode starts no
 * connection, disconnection or measurement work of its own. It keeps no fields and relies only on
 * the context passed to the base class.
 */
package com.bratenor.engine;

import com.bratenor.core.ConnPickerItemItf;
import com.bratenor.engine.os.events.OSState;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeFiConnectionModeType;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiStatEventsITF;
import com.bratenor.srvr.TServerTalkerResult;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TUpdateImportance;

import wefi.cl.ReqBehaviorV10;

public class MonitorConnectionMode extends BaseConnectionMode {

	/**
	 * Holds no state of its own; the engine context is kept by the base class.
	 */
	public MonitorConnectionMode(EngineContext engnCtx) {
		super(engnCtx);
	}

	@Override
	protected void doModeSwitch(EngineContext engnCtx) {
	}

	@Override
	public WeFiConnectionModeType type() {
		// Other modes compare prevConnMode().type() against constants like this one, so this value
		// is how the rest of the engine recognises monitor mode.
		return WeFiConnectionModeType.MONITOR;
	}

	@Override
	protected void onConnected() {
	}

	@Override
	public void onScreenStateChanged(OSState newState) {
	}

	@Override
	public void onWeFiQuit() {
	}

    @Override
	public void onCellDataActivityChanged(OSState newState) {
	}

	@Override
	public void onCellTypeChanged(OSState newState) {
	}

	@Override
	public void onCellPhoneTypeChanged(OSState newState) {
	}

    @Override
    public void onCellServiceStateChanged(OSState newState) {

    }


    @Override
    public void onForeignConnectionAttemptDetected(Ssid foreignSsid, Bssid foreignBssid) {
    }

	@Override
	public WfUnknownItf ApMgr_CreateBssidSpecificOpaque(Bssid bssid,
			WfUnknownItf platformSpecificData) {
		return null;
	}

	@Override
	public WfUnknownItf ApMgr_CreateSharedOpaque(TBeaconType beaconType,
			Ssid ssid, TEncMode encMode, WfUnknownItf platformSpecificData) {
		return null;
	}

	@Override
	public void ApMgr_ShouldDisconnectFromSpot() {
	}

	@Override
	public void ServerTalker_OnCommercialRequest(String url, boolean isForce) {
		
	}

	@Override
	public void ServerTalker_OnDownloadedVersionNoLongerAvailable() {
	}

	@Override
	public void ServerTalker_OnFinalResult(TServerTalkerResult result) {
		
	}

	@Override
	public void ServerTalker_OnLatencyHost(String latencyHost) {
		
	}

	@Override
	public void ServerTalker_OnLogConfig(long serverTime) {
	}

	@Override
	public void ServerTalker_OnNewSessionId(String sessionId) {
		
	}

	@Override
	public void ServerTalker_OnNewVersionAvailable(String version, long size,
			TUpdateImportance importance, String url, String hash, int priority) {
		
	}

	@Override
	public void ServerTalker_OnScanInterval(int m_miliseconds) {
		
	}

	@Override
	public void ServerTalker_OnVersionDownloadCompleted(boolean successful) {
		
	}

	@Override
	public void ServerTalker_OnVersionDownloadProgress(int progressInPercent) {
		
	}

	@Override
	public void ServerTalker_OnVersionDownloadSizeFound(int downloadSize) {
		
	}

	@Override
	public void ServerTalker_OnVersionDownloadStart() {
		
	}

    @Override
    public void ServerTalker_OnBehaviourRequestSent(ReqBehaviorV10 request) {

    }

    @Override
	protected boolean doMeasurementsWhenNoInternet() {
		return false;
	}

	@Override
	public void onNewScanArrived(ConnPickerItemItf nextConn) {
	}

	@Override
	public void onSettingsChanged(SettingsProperties property,
			WeFiSettingsData data) {
		
	}

	@Override
	public void sendStatisticsEvent(WeFiStatEventsITF statEvent) {
	}

	@Override
	public void onScreenLockChanged(boolean isLocked) {
	}

	@Override
	public void onCellProviderChanged(boolean roamingTypeChanged) {
	}
}
