/*
 * Abstract automatic connection mode that runs periodic Wi-Fi scans, connects to whatever item the
 * picker returns after each scan, and disables networks when a connection attempt ends. Engine
 * polling calls scanIfNeeded, which starts a scan only when Wi-Fi is on, scanning is allowed, and
 * both the last arrived scan and the last scan this class started are older than the subclass's
 * interval. Scan results reach onNewScanArrived, which calls connectNextSpot; polling scans are
 * blocked for the length of that call through m_scanningAllowed. The associating, obtaining-IP and
 * connected callbacks record the active AP's SSID, so a later disconnect can disable that SSID.
 */
package com.bratenor.engine;

import com.bratenor.base.BaseUtil;
import com.bratenor.base.WeFiTimeType;
import com.bratenor.core.ConnPickerItemItf;
import com.bratenor.core.type.TConnPickerItemType;
import com.bratenor.engine.os.events.OSState;
import com.bratenor.engine.util.General;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiUtil;
import com.bratenor.infra.log.FlowLogger;
import com.bratenor.infra.os.factories.CellCommands;
import com.bratenor.infra.os.factories.OsObjects;
import com.bratenor.infra.os.factories.WiFiCommands;
import com.bratenor.infra.os.factories.WiFiEapConfigHandlerItf;
import com.bratenor.infra.wifi.WiFiState;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiConnectionModeType;
import com.bratenor.sdk.common.WeFiOpnInfo;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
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

public abstract class AutoOnBaseConnectionMode 
extends BaseConnectionMode {

	/**
	 * A connected Wi-Fi selects the Wi-Fi interval, otherwise the cell interval; a subclass
	 * returning -1 turns polling scans off in scanIfNeeded.
	 */
	protected long getScanInterval() {
		WiFiCommands wCmds = OsObjects.factory().wifiCmds();
		boolean connectedToWifi = wCmds.isConnected();
		long result;
		if (connectedToWifi) {
			result = getScanIntervalOnWifi();
		} else {
			result = getScanIntervalOnCell();			
		}
		return result;
	}
	
	protected abstract long getScanIntervalOnWifi();
	
	protected abstract long getScanIntervalOnCell();

	/**
	 * Time of the last scan started by scanIfNeeded; it starts at 0, so the first poll sees a very
	 * large elapsed time.
	 */
	private long m_lastScanInitiated;

	/**
	 * Set by setLastSsid on associating, obtaining IP and connected; uponDisconnected disables
	 * this SSID and then clears it, and null means there is nothing to disable.
	 */
	private Ssid m_lastAttemptSsid;

	/**
	 * False only while connectNextSpot runs, so a poll cannot start a scan in the middle of a
	 * connect.
	 */
	private boolean m_scanningAllowed = true;
	
	/**
	 * When true, the next connectNextSpot restarts AP iteration once and clears the flag; set from
	 * the constructor and again by onEnabling.
	 */
	private boolean m_restartIterationOnNextConnect;

	private static final long DISABLE_ALL_NETWORKS_WHEN_CONNECTED_INTERVAL = 27 * 1000;
	
	public AutoOnBaseConnectionMode(EngineContext engnCtx, boolean restartIteration) {
		super(engnCtx);
		m_restartIterationOnNextConnect = restartIteration;
	}

	/**
	 * On entry, a scan starts if Wi-Fi is on but not connected. A connection whose internet is not
	 * verified replays onConnected to record the SSID and remove prohibited profiles. A verified
	 * one only removes prohibited profiles. A disconnected state disables all networks and the
	 * last SSID, except when coming from the screen-off auto mode.
	 */
	@Override
	protected void doModeSwitch(EngineContext engnCtx) {
		m_engnCtx.engineState().setStayingOnCell(false);
		if (m_engnCtx.osState() != null) {
			if (m_engnCtx.osState().wifiIsOn()) {
				WiFiCommands wCmds = OsObjects.factory().wifiCmds();
				if (!wCmds.isConnected()) {
					wCmds.scan();
				}
				
				WiFiState wifiState = m_engnCtx.osState().wifiState();
				LOG.d("doModeSwitch: wifiState=", wifiState, ", m_restartIterationOnNextConnect=",
						m_restartIterationOnNextConnect);
				if (wifiState == WiFiState.CONNECTED) {
					if (engnCtx.engineState().inetRes() != WeANDSFInternetStatus.WF_INTERNET_VERIFIED)
					{
					   onConnected();
					}
					else {
						removeProhibitedProfiles();
					}
				} if (wifiState == WiFiState.ASSOCIATING) {
				} if (wifiState == WiFiState.OBTAINING_IPADDR) {
				}

				if ((wifiState == WiFiState.DISCONNECTED) && 
					(m_engnCtx.prevConnMode().type() != WeFiConnectionModeType.AUTO_ON_SCRN_OFF))
				{
					disableAllNetworks();
					uponDisconnected();
				}
			}
		}
	}
	
	@Override
	public void doPollingActionsOnEngineCore(long currentTime) {
		super.doPollingActionsOnEngineCore(currentTime);

		scanIfNeeded(currentTime);

		WiFiCommands wCmds = OsObjects.factory().wifiCmds();
		// Disables other profiles at most once every 27 s, and only with the screen on and
		// internet verified; e.g. last run at 100000 and now 128000 gives 28000 > 27000, so it
		// runs.
		if (wCmds.isConnected() && 
			( currentTime - wCmds.disableAllProfilesExceptCurrTime() >	
			  DISABLE_ALL_NETWORKS_WHEN_CONNECTED_INTERVAL) && 
			m_engnCtx.osState().screenIsOn() &&
			m_engnCtx.engineState().inetRes() == WeANDSFInternetStatus.WF_INTERNET_VERIFIED) {
			disableAllNetworksExceptCurrent();
		}
	}
	
	@Override
	public void onDataAvailableChanged(OSState osState) {
		super.onDataAvailableChanged(osState);

		boolean dataAvailable= osState.cellInfo().isDataAvailable();
		WiFiCommands wCmds = OsObjects.factory().wifiCmds();
		// Scan right away when cell data becomes available while connected to Wi-Fi.
		if (dataAvailable && wCmds.isConnected()) {
			wCmds.scan();
		}
	}

	/**
	 * Both times must reach the interval, e.g. interval 30000, scan arrived at 10000, initiated at
	 * 5000, now 40000: 30000 and 35000 both qualify, so a scan starts. A recent scan from
	 * elsewhere, or one this class started that is still pending, delays it.
	 */
	private void scanIfNeeded(long currentTime) {
		WiFiCommands wCmds = OsObjects.factory().wifiCmds();
		
		long scanInterval = getScanInterval();
		if (scanInterval != -1)
		{
		   boolean wifiOn = wCmds.isOn(); 
		   long timePassFromScanArrived = currentTime - m_engnCtx.osState().lastScanArrivedTime();
		   long timePassFromScanInitiated = currentTime - m_lastScanInitiated;
		   if (wifiOn && 
			   m_scanningAllowed &&
				(timePassFromScanArrived >= scanInterval) && 
				(timePassFromScanInitiated >= scanInterval)) {
					// Recorded before the scan call, so the time holds even if results arrive at
					// once.
					m_lastScanInitiated = currentTime;
					wCmds.scan();
			    }
		}
	}
	
	@Override
	protected void onEnabling() {
		super.onEnabling();
		
		m_restartIterationOnNextConnect = true;
	}

	/**
	 * Disables only the SSID of the last attempt, so a failed or dropped spot is not rejoined on
	 * its own.
	 */
	private void uponDisconnected() {
		if (m_lastAttemptSsid != null) {
			WiFiCommands wCmds = OsObjects.factory().wifiCmds();
			wCmds.disableNetBySsid(m_lastAttemptSsid);
			m_lastAttemptSsid = null;
		}

	}
	
	@Override
	protected void onDisconnected() {
		super.onDisconnected();
		uponDisconnected();
	}

	/**
	 * Clears the SSID without disabling it.
	 */
	@Override
	protected void onDisabled() {
		super.onDisabled();
		m_lastAttemptSsid = null;
	}
	
	/**
	 * A non-null item triggers reselection unless a Wi-Fi settings screen is the current activity.
	 * A null item only logs the cell data and Wi-Fi connection states.
	 */
	@Override
	public void onNewScanArrived(ConnPickerItemItf nextConn) {
		// Scan arrived, get next conn.
		if (nextConn != null) {
			FlowLogger.i("onNewScanArrived: reselect to ", nextConn);

			String currActivity = SingleWeFiApp.getInstance().getCurrentActivity();
			if (BaseUtil.isWifiSettingActivity(currActivity)) {
					FlowLogger.i("onNewScanArrived: ignoring reselction curr activity: ", currActivity);
				
			} else {
				connectNextSpot(nextConn);
			}
			
		} else {
			WiFiCommands wCmds = OsObjects.factory().wifiCmds();
			CellCommands cCmds = OsObjects.factory().cellCmds();
			boolean cellDataConnected = (cCmds.getCellDataState(WeFiCellDataState.DISCONNECTED) == WeFiCellDataState.CONNECTED);
			boolean wifiConnected = wCmds.isConnected();
			LOG.i("onNewScanArrived: nextConn is null, cellDataConnected=", cellDataConnected,
					" wifiConnected=", wifiConnected);
		}
	}
		
	/**
	 * Acts on the picker item type: a normal AP gets a connect request, reconnect asks the OS to
	 * reconnect, cellular stays on cell, and exhausted options end the round.
	 */
	private void connectNextSpot(ConnPickerItemItf nextConnection) {
		LOG.i("connectNextSpot: got ", nextConnection, " ", WeFiUtil.getStackTraceStr());
		TConnPickerItemType conType=null;
		AccessPointItf apToConnect = null;
		boolean connectSuccess;
		try {
			// Matched by scanningAllowed in the finally block, so scanning resumes even if a step
			// throws.
			scanningNotAllowed();
			m_engnCtx.engineState().setStayingOnCell(false);
			if (m_restartIterationOnNextConnect) {
				m_engnCtx.apMan().RestartIteration("Connect next spot");			
				m_restartIterationOnNextConnect = false;
			}
			
			conType = nextConnection.GetType();
			// Cleared for every item; only handleRoundEnded sets it to the current time.
			m_engnCtx.engineState().setLastRoundEndTime(Long.MIN_VALUE);
			switch (conType) {
				case ITT_NORMAL_AP:
					apToConnect = nextConnection.GetAccessPoint();
					WeFiOpnInfo opnDetails = null;
					String password = null;
					
					WeFiAPInfo.EapConfig eapConfig =null;
					// When the AP has operator details, the realm info and EAP config are
					// resolved. The password comes from the realm only when both EAP config and
					// realm info exist; otherwise it stays null.
					opnDetails = General.cloneWfOpnItf(apToConnect.GetOpnDetails());
					if (opnDetails != null)
					{
						WeFiOpnRealmInfo opnRealmInfo = m_engnCtx.cpBridge().getRealmInfo(opnDetails.getRealmId());
						WiFiCommands wCmds = OsObjects.factory().wifiCmds();
						WiFiEapConfigHandlerItf eapConfigHandler = wCmds.getEapConfigHandler();
						eapConfig = eapConfigHandler.eapConfigForOPN(opnDetails, opnRealmInfo);
						if (eapConfig != null && opnRealmInfo != null)
						{
						   password = opnRealmInfo.getPassword();
						}
					}
					
					connectSuccess = connectToWiFi(apToConnect, password, false, eapConfig);
					
					if (!connectSuccess) {
						LOG.i("AutomaticConnection: connect request failed");
					} else {
						// Only an accepted connect request marks association as started.
						m_engnCtx.associatingStarted();
						LOG.d("AutomaticConnection: connect request finished successfully");
					}
					break;
			
				case ITT_RECONNECT_AP:
					LOG.d("Attempting to reconnect");
					OsObjects.factory().wifiCmds().reconnect();
					break;
			
				case ITT_CELLULAR:
					stayConnectedToCell();
					break;
			
				case ITT_CONNECTION_OPTIONS_EXHAUSTED:
					handleRoundEnded();
					break;

				default:
					break;
			}
		} finally {
			scanningAllowed();
			// substring(4) drops the first four characters of the enum name, e.g. ITT_CELLULAR
			// shows as CELLULAR.
			SingleWeFiApp.debugToast(true, "connectNext: ", conType.toString().substring(4), " ", apToConnect != null ? apToConnect.GetSsid(): "");
		}
	}
	
	public void scanningNotAllowed() {
		m_scanningAllowed = false;
	}

	public void scanningAllowed() {
		m_scanningAllowed = true;
	}
	
	private void handleRoundEnded() {
		
		LOG.d("Reached connection round end");
		
		// Stamps the round end; connectNextSpot resets it to Long.MIN_VALUE on the next item.
		m_engnCtx.engineState().setLastRoundEndTime(WeFiTimeType.currentTimeMillis());
		
		disableAllNetworks();
	}
	
	@Override
	protected boolean doMeasurementsWhenNoInternet() {
		AccessPointItf activeAp = m_engnCtx.apMan().activeAp();
		boolean isHomeSpot = (TAffinity.APA_HOME_OR_FRIEND.equals(activeAp.GetAffinity()));
				
		LOG.d("doMeasurementsWhenNoInternet: homeSpot=", isHomeSpot, ")");
		return isHomeSpot;
	}

	@Override
	public void onInternetTestResults(AccessPointItf currentAp, WeANDSFInternetStatus inetRes) {
		super.onInternetTestResults(currentAp, inetRes);
		onAutoInternetTestResult(inetRes);
	}


	
	/**
	 * While connected, either a verified internet result or a home-or-friend AP counts as success:
	 * postSuccessConnect runs and a fresh scan starts.
	 */
	protected void onAutoInternetTestResult(WeANDSFInternetStatus inetRes) {
		LOG.i("AutoOnScreenOn.onAutoInternetTestResult: inetRes=", inetRes);
	
		WiFiState wiFiState = m_engnCtx.osState().wifiState();
		if (wiFiState == WiFiState.CONNECTED) {
			AccessPointItf activeAp = m_engnCtx.apMan().activeAp();
			boolean isHomeSpot = (TAffinity.APA_HOME_OR_FRIEND.equals(activeAp.GetAffinity()));
			boolean internetVerified = (WeANDSFInternetStatus.WF_INTERNET_VERIFIED.equals(inetRes));
			if (internetVerified || isHomeSpot) {
				postSuccessConnect(activeAp);
				WiFiCommands wCmds = OsObjects.factory().wifiCmds();
				wCmds.scan();
			}
		}
	}
	
	/**
	 * Cleared first, so no active AP leaves null and a later disconnect disables nothing.
	 */
	private void setLastSsid() {
		m_lastAttemptSsid = null;
		if (m_engnCtx.apMan().activeAp() != null) {
			m_lastAttemptSsid = m_engnCtx.apMan().activeAp().GetSsid();
		}
	}
	
	@Override
	protected void onAssociating() {
		super.onAssociating();
		setLastSsid();
	}
	
	@Override
	protected void onObtainingIp() {
		super.onObtainingIp();
		setLastSsid();
	}

	@Override
	protected void onConnected() {
		super.onConnected();
		setLastSsid();
      	// Runs after the base handling and the SSID update.
      	removeProhibitedProfiles();
	}

	/**
	 * The remaining listener callbacks do nothing in this mode, and the two ApMgr factory methods
	 * return null.
	 */
	@Override
	public void ServerTalker_OnFinalResult(TServerTalkerResult result) {
	}

	@Override
	public void ServerTalker_OnLogConfig(long logConfig) {
	}

	@Override
	public void ServerTalker_OnConnectResult(boolean success, long connectTime, long sessionTime) {
	}

	@Override
	public void ServerTalker_OnNewSessionId(String sessionId) {
	}

	@Override
	public void ServerTalker_OnScanInterval(int scanInterval) {
	}

	@Override
	public void onCellServiceStateChanged(OSState newState) {
	}

	@Override
	public void onCellDataActivityChanged(OSState newState) {
	}

	@Override
	public void onCellPhoneTypeChanged(OSState newState) {
	}

	@Override
	public void onCellProviderChanged(boolean roamingTypeChanged) {
	}

	@Override
	public void onCellTypeChanged(OSState newState) {
	}

	@Override
	public void ServerTalker_OnDownloadedVersionNoLongerAvailable() {
	}

	@Override
	public void ServerTalker_OnNewVersionAvailable(String version, long size, TUpdateImportance importance, String url,
			String checksum, int flags) {
	}

	@Override
	public void ServerTalker_OnVersionDownloadCompleted(boolean success) {
	}

	@Override
	public void ServerTalker_OnVersionDownloadProgress(int percent) {
	}

	@Override
	public void ServerTalker_OnVersionDownloadSizeFound(int size) {
	}

	@Override
	public void ServerTalker_OnVersionDownloadStart() {
	}

	@Override
	public void ServerTalker_OnLatencyHost(String host) {
	}

	@Override
	public WfUnknownItf ApMgr_CreateBssidSpecificOpaque(Bssid bssid,
			WfUnknownItf opnInfo) {
		return null;
	}

	@Override
	public WfUnknownItf ApMgr_CreateSharedOpaque(TBeaconType hesBm,
			Ssid ssid, TEncMode encMode, WfUnknownItf ieAdvtServ) {
		return null;
	}

	@Override
	public void ApMgr_ShouldDisconnectFromSpot() {
	}

	@Override
	public void ServerTalker_OnCommercialRequest(String adid, boolean isHotspot) {
	}

	@Override
	public void ServerTalker_OnBehaviourRequestSent(ReqBehaviorV10 request) {
	}

	@Override
	public void onSettingsChanged(SettingsProperties property,
			WeFiSettingsData data) {
	}

	@Override
	public void sendStatisticsEvent(WeFiStatEventsITF statEvent) {
	}

	@Override
	public void onScreenLockChanged(boolean locked) {
	}
}
