/*
 * A connection mode for when the screen is off: it keeps an existing Wi-Fi link only after its
 * internet test result is verified or the active access point has home-or-friend affinity, and
 * otherwise disables that network and disconnects. When the screen turns on it requests a switch
 * to AutoOnScreenOnConnectionMode through the engine context and then runs measurementCheck().
 * Association and IP-acquisition hooks warn when a connection starts while the screen is off right
 * after a screen-on mode. Scan candidates are only logged, and server-talker, cellular and
 * settings callbacks have empty bodies.
 */
package com.bratenor.engine;

import com.bratenor.core.ConnPickerItemItf;
import com.bratenor.engine.os.events.OSState;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.infra.os.factories.OsObjects;
import com.bratenor.infra.os.factories.WiFiCommands;
import com.bratenor.infra.wifi.WiFiState;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.sdk.common.WeFiConnectionModeType;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiStatEventsITF;
import com.bratenor.srvr.TServerTalkerResult;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.TAffinity;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TUpdateImportance;

import wefi.cl.ReqBehaviorV10;

public class PassiveAutoOnScreenOffConnectionMode extends BaseConnectionMode {

	public PassiveAutoOnScreenOffConnectionMode(EngineContext engnCtx) {
		super(engnCtx);
	}

	@Override
	protected void doModeSwitch(EngineContext engnCtx) {
		// Entering this mode with the screen on is treated as inconsistent and reported as a
		// developer error, but only when the minimum log level is 4 or lower (level 3 reports,
		// level 5 does not); the mode switch itself is never blocked.
		boolean screenIsOn = engnCtx.osState().screenIsOn(); 
		if (screenIsOn && LoggerWrapper.getMinLogLevel() <= 4)
			ErrorReportsMngr.developerForcedError(new Exception("PassiveAutoOnScreenOffConnectionMode screen is on"));
	}

	@Override
	public WeFiConnectionModeType type() {
		return WeFiConnectionModeType.AUTO_ON_SCRN_OFF;
	}

	@Override
	protected boolean doMeasurementsWhenNoInternet() {
		return true;
	}

	@Override
	public void onScreenStateChanged(OSState newState) {
		boolean screenOn = newState.screenIsOn();
		// Only the transition to screen-on is handled; a screen-off event leaves this mode as it
		// is.
		if (screenOn){
			WiFiCommands wCmds = OsObjects.factory().wifiCmds();
			// With a live connection, every other configured network is disabled so the current
			// link stays the only enabled one before the mode changes; nothing is disabled when
			// not connected.
			if (wCmds.isConnected())
				disableAllNetworksExceptCurrent();
			
			// change mode
			m_engnCtx.setNextConnMode(new AutoOnScreenOnConnectionMode(m_engnCtx, true));
			measurementCheck();			
		}
	}

	@Override
	public void onInternetTestResults(AccessPointItf currentConnection, WeANDSFInternetStatus inetRes) {
		// Base-class handling of the result runs first, and only then does this mode decide
		// whether to keep the link.
		super.onInternetTestResults(currentConnection, inetRes);
		onInternetTestResult(inetRes);
	}
	
	/**
	 * Ignores results unless the OS reports Wi-Fi as CONNECTED, and expects apMan() to return an
	 * active access point in that state because its affinity is read directly.
	 */
	protected void onInternetTestResult(WeANDSFInternetStatus inetRes) {
		if (m_engnCtx.osState().wifiState() == WiFiState.CONNECTED){
			AccessPointItf activeAp = m_engnCtx.apMan().activeAp();
			boolean isHomeSpot = TAffinity.APA_HOME_OR_FRIEND.equals(activeAp.GetAffinity());
			boolean internetVerified = WeANDSFInternetStatus.WF_INTERNET_VERIFIED.equals(inetRes);
		
			// Either condition keeps the link: an unverified result on a home spot is kept, a
			// verified result on an unknown spot is kept, and an unverified result on a non-home
			// spot is disabled and disconnected.
			if (internetVerified||isHomeSpot) {
				postSuccessConnect(activeAp);
			}else{
				WiFiCommands wCmds = OsObjects.factory().wifiCmds();
				LOG.d("OnConnect: disconnecting");
				wCmds.disableNetworkAndDisconnect();
			}
		}
	}
	
	@Override
	public void onCellDataActivityChanged(OSState newState) {
	}
	
	@Override
	public void onCellPhoneTypeChanged(OSState newState) {
	}
	
	@Override
	public void onCellTypeChanged(OSState newState) {
	}
	
	@Override
	public void onForeignConnectionAttemptDetected(Ssid foreignSsid, Bssid foreignBssid) {
	}
	
	/**
	 * Logs a warning, without changing any state, when a connection begins while the screen is off
	 * and the previous mode was the screen-on automatic mode.
	 */
	private void checkUnexpectedConnection() {
		try {
			boolean screenIsOff = !m_engnCtx.osState().screenIsOn();
			boolean prevWasScreenOn = m_engnCtx.prevConnMode().type() == WeFiConnectionModeType.AUTO_ON_SCRN_ON;
			if (screenIsOff && prevWasScreenOn) 
				LOG.w("Unexpected connection attempt detected!");
		} catch (Throwable e) {
			ErrorReportsMngr.errorReport(e);
		}
	}

	@Override
	protected void onAssociating() {
		// Base handling of the connection stage runs before the check, for both association and IP
		// acquisition.
		super.onAssociating();
		checkUnexpectedConnection();
	}

	@Override
	protected void onObtainingIp() {
		super.onObtainingIp();
		checkUnexpectedConnection();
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
	
	/**
	 * Server-talker notifications from here down are accepted and ignored in this mode.
	 */
	@Override
	public void ServerTalker_OnCommercialRequest(String url, boolean isForce) {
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
	public void ServerTalker_OnScanInterval(int m_miliseconds) {
	}

	@Override
	public void onCellServiceStateChanged(OSState newState) {

	}

	@Override
	public void ServerTalker_OnDownloadedVersionNoLongerAvailable() {
	}
	
	@Override
	public void ServerTalker_OnNewVersionAvailable(String version, long size,
			TUpdateImportance importance, String url, String hash, int priority) {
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
	public void onNewScanArrived(ConnPickerItemItf nextConn) {
		// A null candidate is the expected case; a non-null one is logged as an error with this
		// class name because this mode never connects to scan results.
		if (nextConn != null)
			LOG.e("NextConn is ", nextConn, " but mode is ", getClass().getName());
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
