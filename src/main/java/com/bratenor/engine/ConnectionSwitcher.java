/*
 * Routes every engine input to the active connection mode: OS events (Wi-Fi, cell, screen,
 * battery, calls, location), server-talker callbacks, community-cache callbacks and
 * access-point-manager changes. For each event it usually updates shared engine state first, then
 * reports to the cross-platform bridge, then calls the mode returned by m_engnCtx.currConnMode(),
 * and finally tells the EngineEventsLstnr, so the listener sees state the mode has already
 * handled. Most callbacks that may come from other threads are wrapped in WeFiRunnable tasks on
 * the ENGINE_CORE pool. Scan results pass through a CROSS-pool task and then back to ENGINE_CORE.
 * State shared across modes lives here: the last Wi-Fi state, cell flags, battery info, the
 * location timer, the disconnect counter and two flags that order the engine-init-complete event.
 * init must run before any event handler, because every handler dereferences m_engnCtx.
 */
package com.bratenor.engine;

import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;

import com.bratenor.base.WeFiTimeType;
import com.bratenor.behave.BehaviorMgrItf;
import com.bratenor.behave.TCallState;
import com.bratenor.behave.TMotionType;
import com.bratenor.behave.Traffic;
import com.bratenor.behave.notif.BarPressure;
import com.bratenor.behave.notif.CallState;
import com.bratenor.behave.notif.MotionType;
import com.bratenor.behave.notif.WifiConnectPhase;
import com.bratenor.cache.CommunityCacheObserverItf;
import com.bratenor.cache.WfCacheConfigItf;
import com.bratenor.cache.WfCacheFileInfoItf;
import com.bratenor.cache.type.TCommCacheDownloadResult;
import com.bratenor.conf.wrap.WfSpotPreferenceItf;
import com.bratenor.core.ConnPickerItemItf;
import com.bratenor.core.opn.WfOpnRealmItf;
import com.bratenor.core.type.TConnPickerItemType;
import com.bratenor.core.type.TReconnectReason;
import com.bratenor.engine.cell.AndroidCellImpl;
import com.bratenor.engine.logic.ApListManItf;
import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.logic.crossplatform.CrossPlatformBridge;
import com.bratenor.engine.os.events.OSState;
import com.bratenor.engine.statistics.TrafficCounter;
import com.bratenor.engine.util.CrossConversion;
import com.bratenor.engine.util.General;
import com.bratenor.infra.AnalyticsManager;
import com.bratenor.infra.Global;
import com.bratenor.infra.PoolExecutor;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.TextUtil;
import com.bratenor.infra.WeFiRunnable;
import com.bratenor.infra.WeFiUtil;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.location.LocationDetectedListener;
import com.bratenor.infra.location.WeFiLocationDetector;
import com.bratenor.infra.log.FlowLogger;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.infra.os.factories.OsObjects;
import com.bratenor.infra.os.factories.WiFiCommands;
import com.bratenor.infra.wifi.WiFiState;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.notif.WfNotifDisplayerItf;
import com.bratenor.notif.WfNotifItf;
import com.bratenor.sdk.common.ProvisionClientMode;
import com.bratenor.sdk.common.RemoveProfilesType;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.TrafficMeasurement;
import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiApProfile;
import com.bratenor.sdk.common.WeFiAppChange;
import com.bratenor.sdk.common.WeFiBatteryInfo;
import com.bratenor.sdk.common.WeFiBatteryStatus;
import com.bratenor.sdk.common.WeFiCallState;
import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiCellInfoGetter;
import com.bratenor.sdk.common.WeFiConnectEndReason;
import com.bratenor.sdk.common.WeFiConnectionModeType;
import com.bratenor.sdk.common.WeFiDataConnectionType;
import com.bratenor.sdk.common.WeFiDetailedWiFiConf;
import com.bratenor.sdk.common.WeFiLocation;
import com.bratenor.sdk.common.WeFiMotionType;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiPackageInfoUtil;
import com.bratenor.sdk.common.WeFiPowerSupply;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiStatEventsITF;
import com.bratenor.sdk.common.WeFiUpdateImportance;
import com.bratenor.sdk.common.WeFiWimaxInfo;
import com.bratenor.sdk.common.WefiReconnectReason;
import com.bratenor.srvr.TServerTalkerProgress;
import com.bratenor.srvr.TServerTalkerResult;
import com.bratenor.types.BeaconItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.core.TWifiConnectPhase;
import com.bratenor.types.hes.TBatteryChargingState;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TProfileStatus;
import com.bratenor.types.hes.TUpdateImportance;
import com.bratenor.types.sys.TPowerSupply;
import com.bratenor.uxt.WfUxtUploaderObserver;
import com.bratenor.xcpt.WfException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import wefi.cl.ReqBehaviorV10;

/**  
     Controller of the data flows between the sdk and CP for all connection modes. This controller gets the notifications from the OS,
     passes them to the crossPlatform and to the current connection mode.
     It stores some values that all modes share, such as battery state, last location.
     <p>
     @see CrossPlatformBridge
 */
public class ConnectionSwitcher implements ConnectionMode, LocationDetectedListener, WfCacheConfigItf,
		WfNotifDisplayerItf, WfUxtUploaderObserver 
{		

	/** The interface instance that receives the engine events. */
	private EngineEventsLstnr m_evntsLstnr;
	
	/** Last known wifi state. */
	private WiFiState m_lastWiFiState = WiFiState.UNKNOWN;
	
	/** Do we have cellular around */
	private boolean m_cellAround;

	/** Is the cellular service on */
	private boolean m_cellIsOn;

	/** Whether the next scan results were requested by the user */
	private boolean m_isScanRequestByUser = false;
	
	/** engine context */
	private EngineContext m_engnCtx;

    /**Number of consequtive times we got disconnected event from WiFi. Reset to 0 on internet test results.*/
    private int m_consequtiveDisconnectCount = DISCONNECT_COUNT_TO_DO_SCAN_ON;
    
    /**Disconnect count on which a scan is done.*/
    private static final int DISCONNECT_COUNT_TO_DO_SCAN_ON = 2;   
	
	/** The interval in milliseconds that is needed between two consecutive location requests*/
	static final private long MAX_TIME_BEWEEN_LOCATIONS   = 2 * 60 * 1000; 	
	
	/** after 5 minutes, force refresh regardless of wifi state. */
	static final private long MAX_ABSOLUTE_TIME_BEWEEN_LOCATIONS = 5 * 60 * 1000;
	
	/**
	 * Time of the last location request or detection. The polling step compares it with its
	 * currentTime against the 2- and 5-minute limits, and onLocationDetected resets it. It starts
	 * at zero, so the first poll after startup is past the limits.
	 */
	private long m_lastLocationRequestedOrFoundTime;	
	
	/** If the app is in a ServerTalker state (with the server) for more than 8 seconds, send notification that cache & profiles ready*/
    static final private long TIME_AFTER_SERVER_TALK_NOT_ALLOWED = 8 * 1000; 
	
	/** The local logger */
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.CONN_SWITCHER);	
	
	/** wf notification instance currently shown */
	private WfNotifItf m_wfOpaNotif;
	
	/** The object to sync scan handling */
	private final static Object APMGR_ONSCAN_SYNC = new Object();
	
	/** last battery information to compare with each call */
	private WeFiBatteryInfo m_batteryInfo = new WeFiBatteryInfo();
	
	/** RSSI value used when no RSSI value exists */
	private static final int NO_RSSI = -1000;
			
	/** The runnable executed when the access point manager reports a change */
	ApMgrOnChangeRnbl m_apMgrOnChangeRnbl = new ApMgrOnChangeRnbl(PoolExecutor.ENGINE_CORE, "ApMgrOnChangeRnbl");
	
	/** The single runnable reporting scan results to the CP */
	private ScanRunnable m_scanRnbl = new ScanRunnable(); 
	
	/** Is an on change task waiting on the engine queue */
	boolean m_apMgrOnChangeInQueue = false;
	
	/** the last result of the ComCache download action */
	TCommCacheDownloadResult m_lastCommCacheDownloadResult = TCommCacheDownloadResult.CCDR_SUCCESS;
		
	/** indicates that we already got the first on change event (in order to notify the CP of the engine 
	 * initialization complete state only after this happened) */
	private boolean m_onChangeEventArrivedAtLeastOnce = false;
	
	/** indicates that the engine was initialized before the first on change event receiving (in order
	 * to notify once the on change event arrives). */
	private boolean m_engineIsInitialized = false;
	
	/**
	 * Called from ScanRunnable on the CROSS pool, so the CP gets the beacon list together with a
	 * cell snapshot built at report time.
	 */
	void reportScanToCross(ArrayList<BeaconItf> bcnLst, boolean isRequestedByUser) {
		AndroidCellImpl cellInf = getAndroidCellImpl();
		m_engnCtx.cpBridge().reportScan(bcnLst, cellInf, isRequestedByUser);
	}

	/**
	 * Builds a new wrapper on each call around the cell info the OS state holds at that moment.
	 * Every CP cell notification in this class goes through here or builds an equivalent wrapper.
	 */
	AndroidCellImpl getAndroidCellImpl() {
		WeFiCellInfoGetter cellInfo = m_engnCtx.osState().cellInfo();
		AndroidCellImpl result = new AndroidCellImpl(cellInfo);
		return result;
	}
	
	/** Initializes the connection switcher.
	 * <p>
	 * Sets the inner state - battery data, cellIsOn and cellAround, from the parameters in the osstate.
	 */
	public void init(WeFiEngineContext engnCtx, EngineEventsLstnr evntsLstnr) 
	{		
		LOG.ds("In ");
		
		// The listener is stored and initialised with the context before any state is derived,
		// because later handlers call it without null checks.
		m_evntsLstnr = evntsLstnr;
		m_engnCtx = engnCtx;
		m_evntsLstnr.init(m_engnCtx);
				
		OSState initOSState = m_engnCtx.osState();
		// Refreshes the active AP from the initial OS state so that modes and CP reports start
		// from the current association.
		m_engnCtx.apMan().updateActiveAp(initOSState, m_engnCtx.engineState());
		// m_batteryInfo still holds its default object here, so the comparisons in setBatteryData
		// decide which initial battery values are pushed to the CP.
		setBatteryData(initOSState);
		m_cellIsOn = getCellServiceStateOn(initOSState);
		// Cell-around is only evaluated when the cell service is on. onCellServiceStateChanged
		// keeps the same rule, so the two flags stay consistent.
		m_cellAround = m_cellIsOn ? getCellAround(initOSState) : false;
	}	
	
	/** Is called when the os wifi state changed. */
	@Override
	public void onWiFiStateChanged(OSState newState) 
	{
		WiFiState wState = newState.wifiState();
		LOG.d("ConnectionSwitcher.onWiFiStateChanged: new state=", wState);

		General.logMemoryState();
				
		// The Wi-Fi transition is fully processed before the end reason is set and before the
		// listener is called. The listener therefore observes the updated engine state.
		actByWiFiState(newState);
		
		// Both DISABLING and DISABLED record WIFI_DISABLED as the end reason; other states leave
		// the reason to the mode and to internet-test handling.
		if(wState == WiFiState.DISABLED || wState == WiFiState.DISABLING ){
			m_engnCtx.engineState().setConnectEndReason(WeFiConnectEndReason.WIFI_DISABLED);
		}
		
		m_evntsLstnr.onWiFiStateChanged();
	}
	
	/** acts accodoring to wifi state */
	void actByWiFiState(OSState newState) 
	{
		LOG.ds();
		FlowLogger.i("actByWiFiState ", newState.wifiState(), ", ", newState.activeBssid());
		
		ApListManItf apMan = m_engnCtx.apMan();
		// The active AP is refreshed before the switch, so each mode callback and each apMan call
		// below works on the AP of the new state.
		apMan.updateActiveAp(newState, m_engnCtx.engineState());
		WiFiState wState = newState.wifiState();
		// A null state is only logged. m_lastWiFiState is not touched, so the next real state is
		// still compared with the last valid one.
		if(wState == null){
			LOG.w("given wifi state is null");
		}else{
			long localTime = WeFiTimeType.localTimeInMillis();
			BaseConnectionMode currMode = m_engnCtx.currConnMode();
			// -1 marks that no Wi-Fi traffic measurement existed; it is what the CP receives in
			// the enabled or disabled notifications.
			long rx = -1;
			long tx = -1;
			
			TrafficData wifiTrafficData = m_engnCtx.engineState().getTrafficData(WeFiDataConnectionType.WIFI);
			if(wifiTrafficData != null){
				TrafficMeasurement measurement = wifiTrafficData.getLastMeasurement();
				if(measurement != null) {
					rx = measurement.getRxBytes();
					tx = measurement.getTxBytes();
				}
				
				// The last measurement is read before the clear, so rx/tx still hold the totals of
				// the connection that just ended. For example, going from CONNECTED to
				// DISCONNECTING captures the bytes and then empties the Wi-Fi traffic data.
				if(m_lastWiFiState.equals(WiFiState.CONNECTED)){
					LOG.d("clearing WiFi measurements");
					wifiTrafficData.clear();
				}
			}
			
			switch (wState) {
			case ASSOCIATING:
				// Each new association starts from reset connection parameters and a fresh
				// association start mark, before the mode and the CP are told.
				m_engnCtx.engineState().resetWiFiConnectionParameters();
				m_engnCtx.associatingStarted();
				currMode.onAssociating();
				notifyStateToCp(newState.activeBssid(), localTime, TWifiConnectPhase.WCP_ASSOCIATING);
				break;
			case OBTAINING_IPADDR:
				// Reaching OBTAINING_IPADDR means association succeeded, so the result is recorded
				// as true on the current active AP.
				m_engnCtx.apMan().SetAssociateResult(m_engnCtx.apMan().activeAp(), true);
				currMode.onObtainingIp();
				notifyStateToCp(newState.activeBssid(), localTime, TWifiConnectPhase.WCP_OBTAINING_IP);
				break;
			case CONNECTED:
				
				m_engnCtx.setLastConnectedTime(WeFiTimeType.currentTimeMillis());
				m_engnCtx.readInterfaceTrafficInfo();
				
				// Internet status is set to in-progress here. onInternetTestResults later replaces
				// it and compares the new result against this value.
				m_engnCtx.engineState().setInetRes(WeANDSFInternetStatus.WF_CHECK_IN_PROGRESS);
				// notify apman of dhcp success
				AccessPointItf activeAp = m_engnCtx.apMan().activeAp();				
				if(activeAp!=null){
					// DHCP success is recorded only when apMan has an active AP; a null active AP
					// skips the record but the mode and CP are still notified.
					m_engnCtx.apMan().SetDhcpResult(activeAp, true);
				}
				
				currMode.onConnected();
				// Pushes the current RSSI and link speed right after connecting instead of waiting
				// for the next OS signal change.
				onWiFiRssiChanged();
				notifyStateToCp(newState.activeBssid(), localTime, TWifiConnectPhase.WCP_CONNECTED_AND_HAS_IP);
				break;
			case ENABLING:
			    m_engnCtx.setWiFiEnablingTimeNow();
				m_engnCtx.engineState().resetWiFiConnectionParameters();
				
				// The enabled report carries the rx/tx captured above. Clearing staying-on-cell
				// and the first-scan flag lets ApMgrOnChangeRnbl mark the first scan after Wi-Fi
				// comes on.
				m_engnCtx.cpBridge().notifyWiFiEnabledStatus(true, rx, tx);
				m_engnCtx.engineState().setStayingOnCell(false);
				m_engnCtx.setFirstScanArrivedAfterWiFiOn(false);
				
				currMode.onEnabling();
				break;
			case DISABLING:
			    // Resetting to the scan threshold means later disconnects raise the count above 2,
			    // so no scan on disconnect happens until an internet test result resets it to
			    // zero.
			    m_consequtiveDisconnectCount = DISCONNECT_COUNT_TO_DO_SCAN_ON;
				m_engnCtx.engineState().resetWiFiConnectionParameters();
				currMode.onDisabling();
				break;
			case DISCONNECTING:
				m_engnCtx.engineState().resetWiFiConnectionParameters();
				currMode.onDisconnecting();
				break;
			case DISCONNECTED:
			{					
				// A scan is requested only when the count equals 2 exactly. Example: after a test
				// result sets it to 0, the first disconnect makes 1 (no scan), the second makes 2
				// (scan) and a third makes 3 (no scan). At startup it begins at 2, so the first
				// disconnect already makes 3.
				++m_consequtiveDisconnectCount;
						
                if (m_consequtiveDisconnectCount == DISCONNECT_COUNT_TO_DO_SCAN_ON) {
                    WiFiCommands wCmds = OsObjects.factory().wifiCmds();
                    LOG.i("Doing scan on disconnect number: " + DISCONNECT_COUNT_TO_DO_SCAN_ON);
                    wCmds.scan();                
                }         
                      
				m_engnCtx.engineState().resetWiFiConnectionParameters();
				
				// apMan gets the previous state, which is still in m_lastWiFiState because it is
				// only replaced after the switch.
				m_engnCtx.apMan().setWifiDisconnected(m_lastWiFiState);
				currMode.onDisconnected();
				// Location is only requested on disconnect while the screen is on.
				if(m_engnCtx.osState().screenIsOn()) // do it only when screen is on
				{
					m_engnCtx.locationDetector().acquireCurrentLocation();
				}

				// Uses apMan's last active BSSID instead of newState.activeBssid() to identify the
				// AP for the disconnected phase.
				notifyStateToCp(m_engnCtx.apMan().getLastActiveBssid(), localTime, TWifiConnectPhase.WCP_DISCONNECTED);	
				
				break;
			}
			case DISABLED:
				LOG.d("Wifi state changed to DISABLED - reporting OnWiFiOff");
				m_engnCtx.engineState().resetWiFiConnectionParameters();
				// DISABLED reports Wi-Fi off with the captured rx/tx and empties apMan's AP list
				// before the mode reacts.
				m_engnCtx.cpBridge().notifyWiFiEnabledStatus(false, rx, tx);
				m_engnCtx.apMan().apList().clear();
				currMode.onDisabled();
				break;
			case UNKNOWN:
				m_engnCtx.engineState().resetWiFiConnectionParameters();
				currMode.onUnknown();
				break;
			default: // do nothing
				LOG.w("received unhandled wifi state", wState);
				break;	
			}
			
			// Stored only after the switch so that every case above, and the traffic clear, can
			// read the previous state.
			m_lastWiFiState = wState;
		}
	}


	/** reports the bssid based connection phase to the CP */
	private void notifyStateToCp(Bssid bssid, long localTime,
			TWifiConnectPhase connectPhase) {
		// A null BSSID sends nothing. If apMan does not know the BSSID, the phase is only logged.
		// Otherwise a WifiConnectPhase stamped with local time goes to the CP behavior manager.
		if(bssid != null){

			AccessPointItf ap = m_engnCtx.apMan().GetAccessPointByBssid(bssid);
			if(ap == null){
				LOG.d(new StringBuilder("Got connection phase=" ).
						append(connectPhase).append(", but ap was not found"));
			}else{
		
				WifiConnectPhase phase = new WifiConnectPhase(localTime, ap, connectPhase);
			m_engnCtx.cpBridge().behaviorMgr().Notify(phase);
			}
		}
	}

	@Override
	public void onCellServiceStateChanged(OSState newState) {

		LOG.ds("In ");
		long rx = -1;
		long tx = -1;
		// The CP gets an enabled/disabled report only when the service flag actually flips. rx/tx
		// stay -1 when no mobile measurement exists.
		boolean cellServiceStateOn = getCellServiceStateOn(newState);
		if(cellServiceStateOn != m_cellIsOn) {
			TrafficData cellTrafficData = m_engnCtx.engineState().getTrafficData(WeFiDataConnectionType.MOBILE);
			if(cellTrafficData != null ){
				TrafficMeasurement measurement = cellTrafficData.getLastMeasurement();
				if(measurement != null) {
					rx = measurement.getRxBytes();
					tx = measurement.getTxBytes();
				}
			}
			m_engnCtx.cpBridge().notifyCellEnabledStatus(cellServiceStateOn, rx, tx);
			m_cellIsOn = cellServiceStateOn;
		}

		// Cell-around is forced false while the service is off, and the CP is told only when the
		// value changes. Example: service turns off while cells were around, so cellAroundNow is
		// false and one notifyCellAroundChanged is sent.
		boolean cellAroundNow = cellServiceStateOn && getCellAround(newState);
		if(cellAroundNow != m_cellAround) {
			AndroidCellImpl cellInf = getAndroidCellImpl();
			m_engnCtx.cpBridge().notifyCellAroundChanged(cellInf);
			m_cellAround = cellAroundNow;
		}
		
		// Mode and listener are called on every service-state event, even when neither flag
		// changed.
		BaseConnectionMode currMode = m_engnCtx.currConnMode();
		currMode.onCellServiceStateChanged(newState);
		
		m_evntsLstnr.onCellServiceStateChanged();
	}

	private boolean getCellServiceStateOn(OSState newState) {
		// Delegates to the static check on WeFiEngineContext, so init and this handler use the
		// same rule.
		return WeFiEngineContext.isCellCardOn(newState);		
	}
	
	private boolean getCellAround(OSState newState) {
		
		WeFiCellInfoGetter cellInfo = newState.cellInfo();
		// A null cell-info object is passed on as a null service state for AndroidCellImpl to
		// judge.
		return AndroidCellImpl.IsCellAround((cellInfo != null)? cellInfo.getCellServiceState(): null);
	}
	
	@Override
	public void doPollingActionsOnEngineCore(long currentTime)
	{
		General.logMemoryState();
				
		long TrafficMeasureInterval = -1;
		try
		{
			// If server info is not yet available and more than 8 s have passed since the last
			// server-talk stop, info is marked available and the CP is notified. The flag makes
			// this fire once. Example: stop at T, poll at T+9000 ms, 9000 > 8000, so it fires.
			long lastStopServerTalkTime = SingleServiceContext.getInstance().getLastStopServerTalkTime();
			boolean isInfoAvailable = SingleServiceContext.getInstance().isInfoAvailable();
			
			if(!isInfoAvailable && WeFiTimeType.currentTimeMillis() - lastStopServerTalkTime > TIME_AFTER_SERVER_TALK_NOT_ALLOWED)
			{	//If the app is in a ServerTalker state for more than X seconds, send notification that cache & profiles ready
				SingleServiceContext.getInstance().setInfoAvailable(true);
				m_engnCtx.cpBridge().notifyOnInfoInitialized();
			}
			
			// Screen state picks which interface-traffic interval applies. Example: with an
			// interval of 60000 ms and a last read 61000 ms ago, the interfaces are read again.
			TrafficMeasureInterval = m_engnCtx.osState().screenIsOn()?
					SingleWeFiApp.settingChanger().getTrafficMeasureTimeoutScreenOn() :
					SingleWeFiApp.settingChanger().getTrafficMeasureTimeoutScreenOff() ;
			
			if((currentTime - m_engnCtx.lastMeasurementCall()) >= TrafficMeasureInterval)	
			{ //Read InterfaceTrafficData after TrafficMeasureInterval Seconds
				m_engnCtx.readInterfaceTrafficInfo();
			}

			// A keep-alive timestamp of -1 skips the daily check. Otherwise, more than 86,400,000
			// ms since the last event sends one. The timestamps move only when tracking returns
			// true, so a failed send is retried on the next poll.
			long lastKeepAliveEvantMilliSeconds = AnalyticsManager.getLastKeepAliveEventTime();
			if (lastKeepAliveEvantMilliSeconds != -1)
			{
				if (currentTime - lastKeepAliveEvantMilliSeconds > 1000*60*60*24) // once a day
				{
					if (AnalyticsManager.getInstance().trackKeepAliveEvent(currentTime))
					{   
						EnginePrefs.getInstance().setKeepAliveEventSentMs(currentTime);
						AnalyticsManager.setLastKeepAliveEventTime(currentTime);
					}
				}
			}

			// The application-traffic read uses its own interval and timestamp, separate from the
			// interface-traffic read above.
			long appTrafficMeasureInterval = m_engnCtx.osState().screenIsOn()?
					EnginePrefs.getInstance().getAppTrafficMeasureTimeoutScreenOn() : 
					SingleWeFiApp.settingChanger().getTrafficMeasureTimeoutScreenOff();
					
			if(currentTime - m_engnCtx.lastAppMeasurementCall() >= appTrafficMeasureInterval)	{
				m_engnCtx.readApplicationsTrafficInfo();
			} 
			
		}
		catch (Throwable t){
			ErrorReportsMngr.errorReport(t, "TrafficMeasureInterval = ", TrafficMeasureInterval, ", m_engnCtx=", m_engnCtx);
		}
		
		WiFiCommands wCmds = OsObjects.factory().wifiCmds();
		// Only one Wi-Fi connection query is made, through WiFiCommands; the other flags come from
		// the OS state and the automatic-Wi-Fi setting.
		boolean screenOnWifiNotConnected = m_engnCtx.osState().screenIsOn() &&!wCmds.isConnected(); 
		boolean screenOffWifiDisabled = !m_engnCtx.osState().screenIsOn() && (m_engnCtx.osState().wifiState() == WiFiState.DISABLED); 
		boolean screenOffWifiEnabled = !m_engnCtx.osState().screenIsOn() && (m_engnCtx.osState().wifiState() != WiFiState.DISABLED);
		boolean wifiControlEnabled = SingleServiceContext.getInstance().cmds().getSettingChanger().getWfAutomaticWiFiOnEnabled();
	
				
		// The location branches are checked in order, and each one that fires resets the timer.
		// Example: Wi-Fi control on, screen on, not connected, and 150 s since the last location:
		// the 2-minute branch fires. Screen off with Wi-Fi enabled after 6 minutes: no branch
		// fires.
		if(WeFiLocationDetector.isNetworkLocationServiceChangedToEnable()) //Network Location Service Changed To Enable
		{
			m_lastLocationRequestedOrFoundTime = currentTime;
			m_engnCtx.locationDetector().acquireCurrentLocation();	
		}	//wifi control enabled, lastUpdate > 2 min and (screen on and not connected || screen off and wifi disabled)
		else if(wifiControlEnabled &&  currentTime - m_lastLocationRequestedOrFoundTime > MAX_TIME_BEWEEN_LOCATIONS && 
				(screenOnWifiNotConnected || screenOffWifiDisabled)
				)
		 
		{
			m_lastLocationRequestedOrFoundTime = currentTime;
			m_engnCtx.locationDetector().acquireCurrentLocation();
			
		} 
		else if  (currentTime - m_lastLocationRequestedOrFoundTime > MAX_ABSOLUTE_TIME_BEWEEN_LOCATIONS
				 && !screenOffWifiEnabled) // after 5 minutes refresh unless the screen is off with wifi enabled
		{
			m_lastLocationRequestedOrFoundTime = currentTime;
			m_engnCtx.locationDetector().acquireCurrentLocation();
		}
				
		
		// The current mode always polls last, after traffic, keep-alive and location work,
		// including when the try block failed.
		BaseConnectionMode currMode = m_engnCtx.currConnMode();				
		currMode.doPollingActionsOnEngineCore(currentTime);
	}
	
	
	@Override
	public void onUGMUpdateFinished(final boolean tagSuccessfully, final WeFiAPInfo activeAP, 
			final WeANDSFApCategories newCat, final WeFiApAffinity affinity)
	{
		LOG.ds("In ");

		// The task applies category and affinity to apMan and the mode only when both are
		// non-null; the listener gets the success flag in every case.
		WeFiRunnable ugmUpdateRnbl = new WeFiRunnable(PoolExecutor.ENGINE_CORE, "ugmUpdateRnbl"){
			@Override
			public void onRun() throws Exception
			{	
				LOG.i("onUGMUpdateFinished:newCat=", newCat, ",aff=", affinity,
					",succ=", tagSuccessfully, ",ap=", activeAP);
				
				if (newCat != null && affinity != null)
				{
					m_engnCtx.apMan().setUgmCategory(activeAP, newCat);
					m_engnCtx.apMan().setAffinity(activeAP, affinity);
						
					BaseConnectionMode currMode = m_engnCtx.currConnMode();
					currMode.onUGMUpdateFinished(tagSuccessfully, activeAP, newCat, affinity);
				}
				
				m_evntsLstnr.onUGMUpdateFinished(tagSuccessfully);
			}				
		};
		
        // Runs inline when already on the engine core thread and submits otherwise. On the inline
        // path an exception is only logged, not rethrown.
        boolean inEngineCoreThread = Thread.currentThread().getName().equals(PoolExecutor.ENGINE_CORE.name());
        if (!inEngineCoreThread){
            ugmUpdateRnbl.submitOnThreadPool();
        }else{
            try{
                ugmUpdateRnbl.onRun();
            }catch(Throwable e){
                LOG.e(new Object[]{"Unable to run ugmUpdateRnbl: activeAp=", activeAP, ",newCat=", newCat, ",aff=", affinity});
            }
        }
	}

	@Override
	public void onWiFiRssiChanged() {
		LOG.ds("In ");
		// RSSI is not reported while apMan has a scan-list filter, and it is only reported in the
		// CONNECTED state. In both cases neither the CP nor the mode is called.
		if(m_engnCtx.apMan().hasFilter()){
			LOG.i("ConnectionSwitcher.onWiFiRssiChanged - not notify on rssi changed when the scan list is filtered");
		} else if(m_engnCtx.osState().wifiState() == WiFiState.CONNECTED) {
			int currRssi = getCurrApRssi();
			int linkSpeed = getCurrApLinkSpeed();
			m_engnCtx.cpBridge().notifyApRssiChanged(currRssi, linkSpeed);
			BaseConnectionMode currMode = m_engnCtx.currConnMode();
			currMode.onWiFiRssiChanged();
		}
	}
	
	/**
	 * Returns NO_RSSI (-1000) when Wi-Fi is off, so the CP can tell "no value" apart from any real
	 * reading.
	 */
	private int getCurrApRssi() {
		int rssi = NO_RSSI;
		WiFiCommands wCmds = OsObjects.factory().wifiCmds();
		if(wCmds.isOn()) {
			rssi = wCmds.getConnectedRssi();
		}
		
		LOG.d("getCurrRssi: curr=" + rssi); 	
		return rssi;
	}
	
	/**
	 * Link speed is -1 when Wi-Fi is off, as with RSSI.
	 */
	private int getCurrApLinkSpeed() {
		int linkSpeed = -1;
		WiFiCommands wCmds = OsObjects.factory().wifiCmds();
		if(wCmds.isOn()) {
			linkSpeed = wCmds.getLinkSpeed();
		}
		
		LOG.d("getCurrLinkSpeed: linkSpeed=" + linkSpeed); 	
		return linkSpeed;
	}

	@Override
	public void onCellDataActivityChanged(OSState newState) {
		
		// No state is kept here; the activity change goes only to the mode and the listener.
		LOG.ds(newState.cellInfo().getCellDataActivity(), " ");
		
		BaseConnectionMode currMode = m_engnCtx.currConnMode();
		currMode.onCellDataActivityChanged(newState);
		

		m_evntsLstnr.onCellDataActivityChanged();
		
	}

	@Override
	public void onCellDataStateChanged(OSState newState) 
	{		
		LOG.ds(newState.cellInfo().getCellDataState(), " ");

		General.logMemoryState();
		
		WeFiCellDataState cellDataState = newState.cellInfo().getCellDataState();
		LOG.d("Cell state is: ", cellDataState);
		
		// CONNECTED hands the host app's traffic totals to the CP cell manager. CONNECTING does
		// nothing. DISCONNECTED and SUSPENDED clear staying-on-cell and mark the cell
		// disconnected. The mode and listener are called after the switch in every case.
		switch (cellDataState) {
		case CONNECTED:
			
			TrafficMeasurement hostTotalTraffic = TrafficCounter.readHostAppTraffic();
			Traffic hostTraffic = CrossConversion.fromTrafficMeasurement(hostTotalTraffic);
			m_engnCtx.cpBridge().cellMngr().SetCellConnected(getAndroidCellImpl(), hostTraffic);
			break;
		case CONNECTING:   
			break;
		case DISCONNECTED:
		case SUSPENDED:
			m_engnCtx.engineState().setStayingOnCell(false);
			m_engnCtx.cpBridge().cellMngr().SetCellDisconnected();
			break;
		default:
			LOG.e(new Object[] {"Got unknown cell data state: ", cellDataState});
		}		

		BaseConnectionMode currMode = m_engnCtx.currConnMode();
		currMode.onCellDataStateChanged(newState);

		m_evntsLstnr.onCellDataStateChanged();
	}

	@Override
	public void onForeignConnectionAttemptDetected(Ssid foreignSsid, Bssid foreignBssid) {
		
		BaseConnectionMode currMode = m_engnCtx.currConnMode();
		WiFiState currState = m_engnCtx.osState().wifiState();

		// While Wi-Fi is disabling, enabling or disabled, the attempt is dropped without calling
		// the mode or the listener.
		if(	currState == WiFiState.DISABLING	|| 
			currState == WiFiState.ENABLING 	|| 
			currState == WiFiState.DISABLED) 
			return;

		currMode.onForeignConnectionAttemptDetected(foreignSsid, foreignBssid);
		
		m_evntsLstnr.onForeignConnectionAttemptDetected(foreignSsid, foreignBssid);
				
	}

	@Override
	public void onCellPhoneTypeChanged(OSState newState) {
		
		LOG.ds("In ");

		BaseConnectionMode currMode = m_engnCtx.currConnMode();
		currMode.onCellPhoneTypeChanged(newState);
		
		// After the mode handles the phone-type change, the CP gets a fresh cell snapshot through
		// notifyCellChanged.
		notifyCellChanged();
		
		m_evntsLstnr.onCellPhoneTypeChanged();
		
	}

	@Override
	public void onWiMaxStateChanged(OSState newState) {
		LOG.ds("In ");
		
		BaseConnectionMode currMode = m_engnCtx.currConnMode();
		WeFiWimaxInfo wimaxInfo = newState.wimaxInfo();
		
		if(wimaxInfo != null){

			// Only CONNECTED and DISCONNECTED reach the CP. Other NetworkInfo states and a null
			// wimax info object are only forwarded to the mode.
			NetworkInfo.State wmxState = wimaxInfo.getWimaxNetworkInfo().getState();
	
			
			if(wmxState.equals(NetworkInfo.State.CONNECTED)) {
				m_engnCtx.cpBridge().SetWimaxConnected();
			}
			else if(wmxState.equals(NetworkInfo.State.DISCONNECTED)){
				m_engnCtx.cpBridge().SetWimaxDisconnected();
			}
		} else {
			LOG.w("ConnectionSwitcher.onWiMaxStateChanged: newState.wimaxInfo() returnes null");
		}
		
		currMode.onWiMaxStateChanged(newState);
		m_evntsLstnr.onWiMaxStateChanged();
		
	}

	@Override
	public void onCellTypeChanged(OSState newState) {
		
		LOG.ds("In ");
		
		BaseConnectionMode currMode = m_engnCtx.currConnMode();
		currMode.onCellTypeChanged(newState);
		
		notifyCellChanged();
		
		m_evntsLstnr.onCellTypeChanged();
		
	}
	
	/**
	 * Shared by the phone-type and cell-type handlers to push the current cell technology to the
	 * CP.
	 */
	private void notifyCellChanged() {
		
		AndroidCellImpl cellInf = getAndroidCellImpl();
		m_engnCtx.cpBridge().notifyCellTechChanged(cellInf);
	}
	
	@Override
	public void onCellProviderChanged(boolean roamingTypeChanged) {
		AndroidCellImpl cellInf = getAndroidCellImpl();
		m_engnCtx.cpBridge().notifyCellProviderChanged(cellInf, roamingTypeChanged);
	}

	@Override
	public void onScanReceived() {
		
		LOG.ds("In ");
		General.logMemoryState();
		// Scan results are read on the caller's thread. The one reused ScanRunnable then carries
		// them, so setScanRes overwrites whatever list it held before.
		ArrayList<BeaconItf> bcnLst = m_engnCtx.apMan().readScanResults();
		General.logMemoryState();
		
		m_scanRnbl.setScanRes(bcnLst);
		m_scanRnbl.submitOnThreadPool();
		
	}

	@Override
	public void onScreenStateChanged(OSState newState) {
		
		boolean screenOn = newState.screenIsOn();
		LOG.ds("screenOn=" + screenOn, " ");
		General.logMemoryState();
		
		// Turning the screen on triggers a location request before the CP and the mode hear of the
		// change.
		if(screenOn) {
			
			m_engnCtx.locationDetector().acquireCurrentLocation();
		}

		m_engnCtx.cpBridge().notifyScreenStatus(screenOn);
		
		BaseConnectionMode currMode = m_engnCtx.currConnMode();
		currMode.onScreenStateChanged(newState);
		
		m_evntsLstnr.onScreenStateChanged();		
	}

    
    @Override
    public void onScreenLockChanged(boolean locked)
	{        
       m_engnCtx.cpBridge().notifyScreenLockChanged(locked);
    }
    
    
	@Override
	public void onConnectionModeChanged(BaseConnectionMode prevConMode, BaseConnectionMode nextConMode) {
		
		// pass the event to the previous mode
		prevConMode.onConnectionModeChanged(prevConMode, nextConMode);
		
		// tell the ConnectionSwitcher's listener
		m_evntsLstnr.onConnectionModeChanged();
		
	}

	@Override
	public void onConnectRequest(WeFiAPInfo ap, String pswd, boolean isRequestedByUser) {
		
		LOG.ds("In ");
		
		BaseConnectionMode currMode = m_engnCtx.currConnMode();
		currMode.onConnectRequest(ap, pswd, isRequestedByUser);		
	}
	
	@Override
	public void onWeFiQuit(){
		LOG.ds("In ");
		BaseConnectionMode currMode = null;
		try{
			// Quit is guarded against a missing context or mode. Any exception is reported and not
			// propagated, so shutdown continues.
			if(m_engnCtx != null)
			{
				currMode = m_engnCtx.currConnMode();
				if(currMode != null) currMode.onWeFiQuit();
			}
		}catch(Exception e){
			ErrorReportsMngr.errorReport(e, "m_engnCtx:", m_engnCtx, " currMode", currMode);
		}
	}

	@Override
	public WfUnknownItf ApMgr_CreateBssidSpecificOpaque(Bssid bssid,
			WfUnknownItf opaque) {
		// No BSSID-specific opaque object is created; the AP manager receives null.
		return null;
	}

	@Override
	public WfUnknownItf ApMgr_CreateSharedOpaque(TBeaconType beaconType,
			Ssid ssid, TEncMode encMode, WfUnknownItf opaque) {
		// No shared opaque object is created for a beacon type, SSID and encryption mode; the AP
		// manager receives null.
		return null;
	}
	
	/** Queues the change handling on the engine core thread, which passes
	 * the next connection to the current connection mode to determine the action. */
	@Override
	public void ApMgr_OnChange(ConnPickerItemItf nextConn)
	{
		// Calls are coalesced into one queued task under the shared lock. Example: call A submits
		// with next=A; call B while pending sets next=B; a null call while pending keeps B. The
		// task then runs once with B.
		synchronized (APMGR_ONSCAN_SYNC) {
			if (m_apMgrOnChangeInQueue) {
				if (nextConn != null)
					m_apMgrOnChangeRnbl.setNextConn(nextConn);
				LOG.d("ApMgr_OnChange: m_apMgrOnChangeRnbl task already pending - not putting new one on queue ", WeFiUtil.getStackTraceStr());
			}else {
				LOG.d("ApMgr_OnChange: stack = ", WeFiUtil.getStackTraceStr());
				m_apMgrOnChangeInQueue = true;
				m_apMgrOnChangeRnbl.setNextConn(nextConn);
				m_apMgrOnChangeRnbl.submitOnThreadPool();
			}
		}
	}

	@Override
	public void ApMgr_OnDegradedService(AccessPointItf ap) {

		// A null AP is ignored; otherwise the degraded-service event goes only to the listener,
		// not to the mode.
		if(ap != null )	m_evntsLstnr.onDegradedService(ap);
	}

	@Override
	public void ApMgr_ShouldDisconnectFromSpot() {
		
		LOG.ds("In ");
		
		BaseConnectionMode currMode = m_engnCtx.currConnMode();
		currMode.ApMgr_ShouldDisconnectFromSpot();
		
	}

	@Override
	public void ServerTalker_OnCommercialRequest(final String commercialName,
			final boolean isRequested) 
	{
		// Every ServerTalker callback below follows this pattern. It moves to ENGINE_CORE, uses
		// the caller's stack trace string as the task name, and calls the current mode when the
		// task runs, not when it is queued.
		WeFiRunnable srvrTkrRnbl = 
				new WeFiRunnable(PoolExecutor.ENGINE_CORE, WeFiUtil.getStackTraceStr()){

					@Override
					public void onRun() throws Exception {
						
						LOG.ds("In ");
						
						BaseConnectionMode currMode = m_engnCtx.currConnMode();
						currMode.ServerTalker_OnCommercialRequest(commercialName, isRequested);		
					}			
			};
		srvrTkrRnbl.submitOnThreadPool();

	}

	@Override
	public void ServerTalker_OnConnectResult(final boolean isSuccess, final long cnr, final long cnu) 
	{
		WeFiRunnable srvrTkrRnbl = 
				new WeFiRunnable(PoolExecutor.ENGINE_CORE, WeFiUtil.getStackTraceStr()){

					@Override
					public void onRun() throws Exception {
						
						LOG.ds("In ");
						
						if(isSuccess)
						{
							// The active AP is refreshed only after a successful connect, before
							// the mode and the listener see the result.
							m_engnCtx.apMan().updateActiveAp(m_engnCtx.osState(), m_engnCtx.engineState());
						}
						
						BaseConnectionMode currMode = m_engnCtx.currConnMode();
						currMode.ServerTalker_OnConnectResult(isSuccess, cnr, cnu);		
						
						m_evntsLstnr.onServerConnectResult(isSuccess);
					}			
			};
		srvrTkrRnbl.submitOnThreadPool();
	}

	@Override
	public void ServerTalker_OnFinalResult(final TServerTalkerResult result) 
	{
        
		WeFiRunnable srvrTkrRnbl = 
				new WeFiRunnable(PoolExecutor.ENGINE_CORE, WeFiUtil.getStackTraceStr()){

					@Override
					public void onRun() throws Exception {
						
						LOG.ds("In ");
						
						BaseConnectionMode currMode = m_engnCtx.currConnMode();
						currMode.ServerTalker_OnFinalResult(result);		
					}			
			};
		srvrTkrRnbl.submitOnThreadPool();
	}

	@Override
	public void ServerTalker_OnLatencyHost(final String host) {
		
		WeFiRunnable srvrTkrRnbl = 
				new WeFiRunnable(PoolExecutor.ENGINE_CORE, WeFiUtil.getStackTraceStr()){

					@Override
					public void onRun() throws Exception {
						
						LOG.ds("In ");
						
						BaseConnectionMode currMode = m_engnCtx.currConnMode();
						currMode.ServerTalker_OnLatencyHost(host);		
					}			
			};
		srvrTkrRnbl.submitOnThreadPool();
		
	}

	@Override
	public void ServerTalker_OnLogConfig(final long logConfig) {
		
		WeFiRunnable srvrTkrRnbl = 
				new WeFiRunnable(PoolExecutor.ENGINE_CORE, WeFiUtil.getStackTraceStr()){

					@Override
					public void onRun() throws Exception {
						
						LOG.ds("In ");
						
						BaseConnectionMode currMode = m_engnCtx.currConnMode();
						currMode.ServerTalker_OnLogConfig(logConfig);		
					}			
			};
		srvrTkrRnbl.submitOnThreadPool();
		
	}

	@Override
	public void ServerTalker_OnNewSessionId(final String sessionId) {
		
		WeFiRunnable srvrTkrRnbl = 
				new WeFiRunnable(PoolExecutor.ENGINE_CORE, WeFiUtil.getStackTraceStr()){

					@Override
					public void onRun() throws Exception {
						
						LOG.ds("In ");
						
						BaseConnectionMode currMode = m_engnCtx.currConnMode();
						currMode.ServerTalker_OnNewSessionId(sessionId);		
					}			
			};
		srvrTkrRnbl.submitOnThreadPool();
		
	}

    
    /** Report progress to engine, and also to GUI*/
	@Override
	public void ServerTalker_OnProgress(final TServerTalkerProgress srvrState) 
	{
		// The toast runs on the caller's thread. substring(4) drops the first four characters of
		// the enum name, so STP_SEND_ACCESS shows as SEND_ACCESS.
		SingleWeFiApp.customerInfoToast(false, "Server state: ", srvrState.toString().substring(4)); //cutting STP_ prefix
		
		WeFiRunnable srvrTkrRnbl = 
				new WeFiRunnable(PoolExecutor.ENGINE_CORE, WeFiUtil.getStackTraceStr())
				{					
					@Override
					public void onRun() throws Exception 
					{						
						LOG.ds("In ");
						FlowLogger.i("Server state: ", srvrState);
						General.logMemoryState();

						// Active AP and server state are updated before the download-flag and
						// traffic logic, so the mode sees the new server state.
						m_engnCtx.apMan().updateActiveAp(m_engnCtx.osState(), m_engnCtx.engineState());
					
						m_engnCtx.engineState().setSrvrState(srvrState);
						
						//Once access or connect is sent to the server, the comm-cache download is no longer in progress
						if (srvrState == TServerTalkerProgress.STP_SEND_ACCESS || srvrState == TServerTalkerProgress.STP_SEND_CONNECT)
						{						  
							m_engnCtx.setCommCacheDwnldInPrgrs(false);
						}
		                
						//Take a traffic snapshot when the server talk ended and no comm-cache download is in progress
		                boolean noSrvrTalk = (srvrState == TServerTalkerProgress.STP_CONVERSATION_SUCCEEDED || srvrState == TServerTalkerProgress.STP_LAST_PACKET_FAILED);		                
		                // A traffic snapshot is taken when the conversation succeeded or the last
		                // packet failed, and only if no comm-cache download is in progress.
		                // Example: CONVERSATION_SUCCEEDED while a download runs gives no read
		                // here; the cache completion task reads traffic instead.
		                if(noSrvrTalk && !m_engnCtx.getCommCacheDwnldInPrgrs())
		                {
		                    m_engnCtx.readInterfaceTrafficInfo();
		                }       
						
						BaseConnectionMode currMode = m_engnCtx.currConnMode();
						currMode.ServerTalker_OnProgress(srvrState);
						m_evntsLstnr.onServerStateChanged();
						General.logMemoryState();
					}
				};
		srvrTkrRnbl.submitOnThreadPool();
		
	}


	@Override
	public void ServerTalker_OnScanInterval(final int scanInterval) {
		
		WeFiRunnable srvrTkrRnbl = 
				new WeFiRunnable(PoolExecutor.ENGINE_CORE, WeFiUtil.getStackTraceStr()){

					@Override
					public void onRun() throws Exception {
						
						LOG.ds("In ");
						
						BaseConnectionMode currMode = m_engnCtx.currConnMode();
						currMode.ServerTalker_OnScanInterval(scanInterval);	
						
					}			
			};
		srvrTkrRnbl.submitOnThreadPool();
	}

	@Override
	public void onCidOrBsidChanged(OSState newState) {
		
		LOG.ds("Cell ID changed: CdmaCellLocatio=", newState.cellInfo().getCdmaCellIdentity(),
				" GsmCellLocatio=", newState.cellInfo().getGsmCellIdentity());
		
		AndroidCellImpl cellInf = getAndroidCellImpl();
		// A cell-ID change sends the CP a fresh cell snapshot; LAC and SID changes below only
		// reach the mode and the listener.
		m_engnCtx.cpBridge().notifyCellIdChanged(cellInf);
		
		BaseConnectionMode currMode = m_engnCtx.currConnMode();
		currMode.onCidOrBsidChanged(newState);
		
		m_evntsLstnr.onCellIdChanged();
		
	}

	@Override
	public void onLacOrNidChanged(OSState newState) {
		
		LOG.ds("Cell Lac changed: CdmaCellLocatio=", newState.cellInfo().getCdmaCellIdentity(),
				" GsmCellLocatio=", newState.cellInfo().getGsmCellIdentity());
		
		BaseConnectionMode currMode = m_engnCtx.currConnMode();
		currMode.onLacOrNidChanged(newState);
		
		m_evntsLstnr.onCellLacChanged();
		
	}

	@Override
	public void onCellSidChanged(OSState newState) {
		
		LOG.ds("Cell Sid changed: CdmaCellLocatio=", newState.cellInfo().getCdmaCellIdentity(),
				" GsmCellLocatio=", newState.cellInfo().getGsmCellIdentity());
		
		BaseConnectionMode currMode = m_engnCtx.currConnMode();
		currMode.onLacOrNidChanged(newState);
		
		m_evntsLstnr.onCellSidChanged();
		
	}

	@Override
	public void onCellSignalStrengthChanged(OSState newState) {
		
		LOG.ds(String.valueOf(newState.cellInfo().getRssi()), " ");
		
		// The CP receives a new cell wrapper plus the BER and Ec/Io values read from the same OS
		// state.
		m_engnCtx.cpBridge().notifyCellRssiChanged(new AndroidCellImpl(newState.cellInfo()), newState.cellInfo().getBer(), newState.cellInfo().getEcio());
		
		if (null != m_engnCtx) {
			BaseConnectionMode currMode = m_engnCtx.currConnMode();
			currMode.onCellSignalStrengthChanged(newState);
			m_evntsLstnr.onCellSignalStrengthChanged();
		}
		else {
			ErrorReportsMngr.errorReport(new Exception("EngineContext is null in connection switcher!"));
		}
	}

	@Override
	public void onCallStateChange(WeFiCallState newState, WeFiCallState oldState) {
		
		LOG.d("onCallStateChange called, newState=", newState, ", oldState=", oldState);
		
		// Only the four transitions recognised by CreateCallStateNotif reach the behavior manager;
		// the mode and listener get every change.
		CallState notif = CreateCallStateNotif(newState, oldState);
		if (notif != null) {
			m_engnCtx.cpBridge().behaviorMgr().Notify(notif);
		}
		
		BaseConnectionMode currMode = m_engnCtx.currConnMode();
		currMode.onCallStateChange(newState, oldState);
		
		m_evntsLstnr.onCallStateChange();
	}

	/** Builds the call state notification from the transition, or null when the transition is not reported */
	private CallState CreateCallStateNotif(WeFiCallState newState, WeFiCallState oldState) {
		
		// CST_IDLE serves as "no notification". Transitions map as IDLE→OFFHOOK outgoing,
		// OFFHOOK→IDLE ended, RINGING→OFFHOOK incoming and RINGING→IDLE unanswered. Any other
		// pair, such as IDLE→RINGING, returns null.
		CallState notif = null;
		TCallState callState = TCallState.CST_IDLE;
		
		if (oldState == WeFiCallState.CALL_STATE_IDLE && newState == WeFiCallState.CALL_STATE_OFFHOOK) {
			callState = TCallState.CST_OUTGOING_CALL;
		} else if (oldState == WeFiCallState.CALL_STATE_OFFHOOK && newState == WeFiCallState.CALL_STATE_IDLE) {
			callState = TCallState.CST_ENDED_CALL;
		} else if (oldState == WeFiCallState.CALL_STATE_RINGING && newState == WeFiCallState.CALL_STATE_OFFHOOK) {
			callState = TCallState.CST_INCOMING_CALL;
		} else if (oldState == WeFiCallState.CALL_STATE_RINGING && newState == WeFiCallState.CALL_STATE_IDLE) {
			callState = TCallState.CST_UNANSWERED_CALL;
		}
		
		if (callState != TCallState.CST_IDLE) {
			notif = new CallState(WeFiTimeType.localTimeInMillis(), callState);
		}
		return notif;
	}

	@Override
	public void onAirplaneModeChanged(OSState newState) {
		
		LOG.ds(newState.airplaneMode() + " ");
		
		boolean isAirplaneMode = newState.airplaneMode();
		// Airplane mode is reported to the CP as the device operation mode before the mode reacts.
		m_engnCtx.cpBridge().notifyDeviceOperationMode(isAirplaneMode);
		
		BaseConnectionMode currMode = m_engnCtx.currConnMode();
		currMode.onAirplaneModeChanged(newState);
		
		m_evntsLstnr.onAirplaneModeChanged();
	}

	@Override
	public void onFirstRunAfterCrash() {
		
		BaseConnectionMode currMode = m_engnCtx.currConnMode();
		currMode.onFirstRunAfterCrash();
		
		m_evntsLstnr.onFirstRunAfterCrash();
	}

	@Override
	public void onEngineInitComplete() {
		
		LOG.ds("onEngineInitComplete called, engine initialized=", m_engineIsInitialized,
				", on change arrived=", m_onChangeEventArrivedAtLeastOnce, " ");
		
		// Records initialisation. The event is sent here only when a comm-cache OnChange already
		// arrived; otherwise CommCache_OnChange sends it when that first change arrives.
		m_engineIsInitialized = true;
		// the event is sent only after the first on change event arrived
		if (m_onChangeEventArrivedAtLeastOnce) {
			sendEngineInitCompleteEvent();
		}
	}

	/**
	 * Reached from exactly one of two places, whichever of init-complete and first OnChange comes
	 * second, so the mode and listener hear of it once.
	 */
	private void sendEngineInitCompleteEvent() {
		
		LOG.ds(" ");
		
		BaseConnectionMode currMode = m_engnCtx.currConnMode();
		currMode.onEngineInitComplete();
		
		m_evntsLstnr.onEngineInitComplete();
	}

	@Override
	public void onInternetTestStart(AccessPointItf currentAp) {
		
	}

	@Override
	public void onInternetTestResults(AccessPointItf currentAp, WeANDSFInternetStatus inetRes) {
		
		General.logMemoryState();
		
		// Any test result resets the disconnect counter, so the second disconnect after it
		// triggers a scan.
		m_consequtiveDisconnectCount = 0;
		
		WiFiCommands wCmds = OsObjects.factory().wifiCmds();
		AccessPointItf activeAp = m_engnCtx.apMan().activeAp();
		boolean isWiFiOff = !wCmds.isOn();
		
		// The result is applied only if Wi-Fi is on, both APs exist, their BSSIDs match and the
		// state is still CONNECTED. Otherwise it is logged and dropped.
		if (activeAp != null && currentAp != null && !isWiFiOff)
		{
			// only results of the active ap are relevant
			if (activeAp.GetBssid().equals(currentAp.GetBssid()))
			{
				// The previous status, normally WF_CHECK_IN_PROGRESS from the CONNECTED handler,
				// is kept to decide whether the listener gets a Wi-Fi state change.
				WeANDSFInternetStatus lastInetRes = m_engnCtx.engineState().inetRes();
				WiFiState wStt = m_engnCtx.osState().wifiState();
				
				if (wStt != WiFiState.CONNECTED) {
					LOG.d("Internet test result is not relevant anymore, wifi state=", wStt, ", ignoring");
				} else {
					try
					{
						m_engnCtx.engineState().setInetRes(inetRes);
						
						switch (inetRes) {
						case WF_CAPTIVE:
							// In diagnostic mode, a captive result on an SSID containing one of
							// two fixed substrings raises a developer error. Handling then
							// proceeds as for any captive result.
							if (SingleServiceContext.settingChanger().getDiagnosticMode()) {
								Ssid ssid = currentAp.GetSsid();
								if (ssid != null) {
									String ssidStr = ssid.toString();
									if (ssidStr.contains("CORP-WEFI") || ssidStr.contains("QA")) {
										ErrorReportsMngr.developerForcedError(new Exception("Office wifi identified as captive"),
												"ap=", ssidStr, " inetResult=", inetRes);
									}
								}
							}
							m_engnCtx.locationDetector().acquireCurrentLocation();
							// Captive, no-internet and verified all count as a successful connect
							// end and request a location. Unknown records an unknown end reason
							// without a location request.
							m_engnCtx.engineState().setConnectEndReason(WeFiConnectEndReason.SUCCESS);
							break;
						case WF_NO_INTERNET:
						case WF_INTERNET_VERIFIED:
							m_engnCtx.locationDetector().acquireCurrentLocation();
							m_engnCtx.engineState().setConnectEndReason(WeFiConnectEndReason.SUCCESS);
							break;
						case WF_INTERNET_UNKNOWN:
							m_engnCtx.engineState().setConnectEndReason(WeFiConnectEndReason.UNKNOWN);
							LOG.w("Internet verification has failed. What could be the reason?");
							break;
						default:
							LOG.w("ConnectionSwitcher.onInternetTestResults: no state found, default called");
							break;
						}
						
						BaseConnectionMode currMode = m_engnCtx.currConnMode();
						currMode.onInternetTestResults(currentAp, inetRes);
						
						// The listener gets a Wi-Fi state change only when the status differs from
						// the previous one; the test-result event is sent every time.
						if (inetRes != lastInetRes) {
							m_evntsLstnr.onWiFiStateChanged();
						} else {
							LOG.d("Internet verification already known: ", lastInetRes);
						}
						
						m_evntsLstnr.onInternetTestResult();
					}
					catch (Exception e) {
						ErrorReportsMngr.errorReport(e, "Ctx=", m_engnCtx);
					}
				}
			}
		}
		else {
			LOG.d("Internet test result is not relevant anymore: isWiFiOff=" + isWiFiOff, ", activeAp=", activeAp,
					", currentAp=", currentAp);
		}
	}

	@Override
	public int GetMaxApCacheSize() {
		// Cache configuration: at most 250 APs are cached.
		return 250;
	}

	@Override
	public int GetMaximumCategoryFiles() {
		// At most 3 category files.
		return 3;
	}

	@Override
	public boolean EnableCommunityCache() {
		// The community cache is always enabled.
		return true;
	}

	@Override
	public CommunityCacheObserverItf GetComCacheObserver() {
		// This switcher is its own community-cache observer, so the CommCache_* callbacks below
		// receive the cache events.
		return this;
	}

	@Override
	public void CommCache_OnChange(ArrayList<WfCacheFileInfoItf> fileInfoList) {

		LOG.d("ConnectionSwitcher.CommCache_OnChange: m_lastCommCacheDownloadResult=", 
				m_lastCommCacheDownloadResult, ", first OnChange event=", 
				m_onChangeEventArrivedAtLeastOnce);

		// The runnable gets its own list holding the same file entries, and the download result
		// recorded by the last CommCache_OnAllDownloadsComplete. Initially that result is
		// CCDR_SUCCESS.
		ArrayList<WfCacheFileInfoItf> fileInfoArr =
				new ArrayList<WfCacheFileInfoItf>();
		fileInfoArr.addAll(fileInfoList);
		WeFiRunnable srvrTkrRnbl = new CommCacheActionComplete(
				PoolExecutor.ENGINE_CORE,
				WeFiUtil.getStackTraceStr(),
				m_lastCommCacheDownloadResult,
				fileInfoArr);
		srvrTkrRnbl.submitOnThreadPool();

		// On the first OnChange the flag is set. If init already completed, the init-complete
		// event is queued on ENGINE_CORE after the cache task.
		if (!m_onChangeEventArrivedAtLeastOnce) {
			m_onChangeEventArrivedAtLeastOnce = true;
			if (m_engineIsInitialized) {
				WeFiRunnable engineInitComplete = new WeFiRunnable(PoolExecutor.ENGINE_CORE, "engineInitComplete") {
					@Override
					public void onRun() throws Exception {
						sendEngineInitCompleteEvent();
					}
				};
				engineInitComplete.submitOnThreadPool();
			}
		}
	}
	
	/**
	 * ENGINE_CORE task that reports each downloaded file and then the overall download result to
	 * the mode and the listener.
	 */
	private final class CommCacheActionComplete extends WeFiRunnable {
		
		private final TCommCacheDownloadResult m_result; 
		private ArrayList<WfCacheFileInfoItf> m_rnblFileLst;
		
		private CommCacheActionComplete(PoolExecutor executor, String actionName,
				TCommCacheDownloadResult result, ArrayList<WfCacheFileInfoItf> fileLst) 
		{
			super(executor, actionName);
			m_result = result; 
			m_rnblFileLst = fileLst;
			// A null result is reported as a developer error, but the task is still built and
			// later passes the null on.
			if (m_result == null) {
				ErrorReportsMngr.developerForcedError(new Exception("Invalid parameter! result=null"));
			}
		}
		
		public void reportCommCache_OnDowloadComplete(WfCacheFileInfoItf cFile) 
		{
			// only files downloaded now are reported
			if (!cFile.WasDownLoadedNow())
			{
				LOG.d("OnDowloadComplete: Not handling file since WasDownLoadedNow=false ", cFile);	
			}else{

				LOG.ds("In ");
							
				if (cFile.GetFilePath().endsWith(".tmp") ){
					ErrorReportsMngr.errorReport(new Exception("Error - OnDowloadComplete: cache file with .tmp extention"), cFile);					
				}
						
				//Provision file downloaded
				if(cFile.GetFileDownloadResult() == TWfHttpResult.WF_HTTP_OK && 
					(cFile.GetFilePath().toLowerCase(Locale.US).indexOf("prov_") != -1))
				{
					LOG.i("OnDowloadComplete: Download new provision file");					
					m_engnCtx.OnProvisionFileChange(cFile.GetFilePath());
				}
				
				//Display message on GUI window upon successful download
				File f = new File(cFile.GetFilePath());
				String resultStr = TWfHttpResultString(cFile.GetFileDownloadResult());
				// The mode and listener are notified only when the file exists on disk; a missing
				// file is reported as an error instead.
				if(f.exists())
				{
				    
				    SingleWeFiApp.customerInfoToast(false, "comm-cache download:\n\n", f.getName(), "\n\n", resultStr);
	
	                //Report event	
	                BaseConnectionMode currMode = m_engnCtx.currConnMode();
	                currMode.CommCache_OnDowloadComplete(cFile.GetUrl(), cFile.GetFilePath(), cFile.GetFileDownloadResult());
				    m_evntsLstnr.CommCache_OnDowloadComplete(f.getName(), cFile.GetFilePath(), resultStr);
				    
				}
				else {
					ErrorReportsMngr.errorReport(new Exception("Error - OnDowloadComplete: could not find cache file"), cFile);
				}
				
			}
		}
	

		@Override
		public void onRun() throws Exception 
		{
			LOG.ds("In ");
			
			// The download is marked finished before per-file reports and the traffic read.
			m_engnCtx.setCommCacheDwnldInPrgrs(false);
			
			for (WfCacheFileInfoItf downComm : m_rnblFileLst) {
				reportCommCache_OnDowloadComplete(downComm);
			}

	        //Display the result on GUI
			SingleWeFiApp.debugToast(false, "comm-cache files:\n\nDOWNLOAD DONE: \n\n" + TCommCacheDownloadResultToStr(m_result));
	        
			// Report event
			BaseConnectionMode currMode = m_engnCtx.currConnMode();

			// Interface traffic is read before the all-complete callbacks, so download traffic is
			// counted in that snapshot.
			m_engnCtx.readInterfaceTrafficInfo();

			currMode.CommCache_OnAllDownloadsComplete(m_result);
			m_evntsLstnr.onCommCacheAllDowloadComplete(m_result);
			
			// we should call ui to reload the settings when downloading new settings of the file.
			if(m_result == TCommCacheDownloadResult.CCDR_SUCCESS){
				WeFiSettingsData data = General.getWefiSettings();
				m_evntsLstnr.onSettingChanged(SettingsProperties.ALL_SETTINGS, data);
			}
		}		
	}
	
	private String TCommCacheDownloadResultToStr(TCommCacheDownloadResult result) {
		String s = null;
		
		// Maps the result to a short toast label; an unmapped value shows a question mark and its
		// enum name.
		switch (result){
		case CCDR_SUCCESS:
			s = "OK";
			break;
		case CCDR_BLOCKED_BY_TRAFFIC_REDUCTION:
			s = "!TRAFFIC REDUCTION!";
			break;
		case CCDR_GENERAL_FAILURE:
			s = "FAILURE!";
			break;
		case CCDR_NO_UPDATE_REQUIRED:
			s = "OK (No update)";
			break;
		default:
			s = "?\n\n" + result;
			break;		
        }	
		
		return s;
	}

	@Override
	public void CommCache_OnDownloadStart() {
		
		WeFiRunnable srvrTkrRnbl = 
				new WeFiRunnable(PoolExecutor.ENGINE_CORE, WeFiUtil.getStackTraceStr()){

					@Override
					public void onRun() throws Exception {
						
						LOG.ds("In ");
						
						//Display message on GUI window
					    SingleWeFiApp.debugToast(false, "comm-cache files:\n\nDOWNLOAD START");
					    
					    // Sets the in-progress flag, which makes ServerTalker_OnProgress skip its
					    // traffic snapshot until the download ends.
					    m_engnCtx.setCommCacheDwnldInPrgrs(true);
						
						BaseConnectionMode currMode = m_engnCtx.currConnMode();
						currMode.CommCache_OnDownloadStart();		
						
						m_evntsLstnr.onCommCacheDowloadStart();
						
					}			
			};
		srvrTkrRnbl.submitOnThreadPool();
	}

	@Override
	public void CommCache_OnLoadStart() {
		
	}

	@Override
	public void CommCache_OnAllDownloadsComplete(
			TCommCacheDownloadResult result) {

		LOG.d("ConnectionSwitcher.CommCache_OnAllDownloadsComplete: result=", result);
		// Only records the result; the next CommCache_OnChange passes it to the completion task.
		m_lastCommCacheDownloadResult = result;
	}

	private String TWfHttpResultString(TWfHttpResult result) {
		
		String resultStr = result.name();
		// Strips the prefix only when the name starts with it. Example: WF_HTTP_OK becomes OK, and
		// a name without the prefix is returned as is.
		int pos = resultStr.indexOf("WF_HTTP_");
		if(pos == 0){
			resultStr = resultStr.substring("WF_HTTP_".length());
		}
		return resultStr;
	}

	@Override
	public void CommCache_OnLoadComplete() {
		
	}

	@Override
	public void CommCache_OnDowloadComplete(String url, String fullPath, TWfHttpResult result) {
		
		LOG.d("ConnectionSwitcher.CommCache_OnDowloadComplete: url=", url, ", path=", fullPath, ", result=", result);
		
	}

	public void requestRealmsList()
	{
		ArrayList<WeFiOpnRealmInfo> wefiOpnRealmList = new ArrayList<WeFiOpnRealmInfo>();
		// Each realm from the CP is cloned into the SDK type. If the context or bridge is missing,
		// an empty list is still published.
		if((m_engnCtx != null)&&(m_engnCtx.cpBridge() != null))
		{
				 List<WfOpnRealmItf> wfOpnRealmList = m_engnCtx.cpBridge().getRealms();
				 
				 int realmListSize = wfOpnRealmList.size();
				 for(int i = 0; i<realmListSize; i++)
				 {
			
					 wefiOpnRealmList.add(General.cloneWfOpnRealmItf(wfOpnRealmList.get(i)));
				 }
		}
		
		onRealmListUpdate(wefiOpnRealmList);
	}
    
    public void removeAllowedProfiles() {       
        WeFiConnectionModeType currMode = m_engnCtx.currConnMode().type();
        
        // Allowed profiles are removed only outside MONITOR mode.
        if(currMode != WeFiConnectionModeType.MONITOR)
        {  
            WiFiCommands wifiCmds = OsObjects.factory().wifiCmds();
            wifiCmds.removeAllowedProfiles();
        }
    }

	@Override
	public void onSetUserPreference(WeFiSpotPreference userPref){
		
		if((m_engnCtx != null )&&(m_engnCtx.cpBridge() != null))
		{		 
			// After the CP stores the preference, the whole preference list is read back and
			// republished to the mode and listener.
			m_engnCtx.cpBridge().setUserPreference(userPref);
		}
		
		getPreferncesList();
		
	}
	
	public void removeProfiles(RemoveProfilesType removeType)
	{
		// REMOVE_ALL and REMOVE_OPEN differ only in the first flag passed to removeAllNetworks.
		// REMOVE_WEFI goes through every configured network with its unquoted BSSID, SSID and
		// encryption mode. The profile list is republished in every case, including default.
		switch(removeType){
			case REMOVE_ALL:
				OsObjects.factory().wifiCmds().removeAllNetworks(true, true);
				break;
				
			case REMOVE_OPEN:
				OsObjects.factory().wifiCmds().removeAllNetworks(false, true);
				break;
				
			case REMOVE_WEFI:
              List<WifiConfiguration> nets = OsObjects.factory().wifiCmds().getConfiguredNets();
              for(WifiConfiguration wifiConf: nets)
              {
                  OsObjects.factory().wifiCmds().removeWeFiProfile(TextUtil.removeDoubleQuotes(wifiConf.BSSID), Global.fromString(wifiConf.SSID), 
                                    OsObjects.factory().wifiCmds().getWifiConfigurationEncMode(wifiConf), true);
              }
               
                break;
			default:
				break;
		}
		
		getProfilesList();
		
	}
	
	public void getProfilesList()
	{
		 WiFiCommands m_wifiCommands = OsObjects.factory().wifiCmds();
		 // The configured networks are copied into a new list before each is turned into a
		 // detailed entry.
		 List<WifiConfiguration> wifiConfigurationList  = new ArrayList<WifiConfiguration>(m_wifiCommands.getConfiguredNets());
		 List<WeFiDetailedWiFiConf> weFiDetailedWiFiConfList = getWeFiDetailedWiFiConf(wifiConfigurationList);
		 m_evntsLstnr.onGetProfilesList(weFiDetailedWiFiConfList);
	}


	private List<WeFiDetailedWiFiConf> getWeFiDetailedWiFiConf(List<WifiConfiguration> wifiConfigurationList) {
		 WiFiCommands wifiCmds = OsObjects.factory().wifiCmds();
		 List<WeFiDetailedWiFiConf> detailedProfList = new ArrayList<WeFiDetailedWiFiConf>();
		 for(WifiConfiguration wifiConf: wifiConfigurationList)
		 {
			 String enc = wifiCmds.getWifiConfigurationEncMode(wifiConf).toString();
			 TProfileStatus createdBy = wifiCmds.getProfileStatus(wifiConf); 
			 // Only PFS_HAS_PROFILE_CREATED_BY_WEFI marks a profile as created by this client;
			 // every other status gives false.
			 boolean createdByWeFi = createdBy.equals(TProfileStatus.PFS_HAS_PROFILE_CREATED_BY_WEFI)?true:false;
			 WeFiDetailedWiFiConf toAdd = new WeFiDetailedWiFiConf(wifiConf, enc, createdByWeFi);
			 detailedProfList.add(toAdd);
		 }

		return detailedProfList;
	}

	public void saveRealmCredentials(String realmId, String userName, String password, boolean autoLogin)
	{
		try
		{
			// A CP failure is only logged; the realm list is requested and republished either way.
			m_engnCtx.cpBridge().saveRealmCredentials(realmId, userName, password, autoLogin);
		}catch (WfException e){
			LOG.w("Failed to saveRealmCredentials in CP for ", realmId);
		}
		requestRealmsList();
	}
	
	public void setAcceptTermsAutoLogin(String realmId, boolean autoLogin) throws WfException {
		try
		{
			// As with saving credentials, a CP failure is logged and the realm list is refreshed
			// anyway.
			m_engnCtx.cpBridge().setAcceptTermsAutoLogin(realmId, autoLogin);
		}catch (WfException e){
			LOG.w("Failed to setAcceptTermsAutoLogin in CP for ", realmId);
		}
		requestRealmsList();
	}
	
		
	
	public void getPreferncesList()
	{
		ArrayList<WeFiSpotPreference> wefiPrefList = new ArrayList<WeFiSpotPreference>();
		if((m_engnCtx != null)&&(m_engnCtx.cpBridge() != null))
		{
				 List<WfSpotPreferenceItf> wfSpotsPrefsList = m_engnCtx.cpBridge().GetAllPreferences();
				 // A null preference list from the CP is tolerated and publishes an empty list.
				 if(wfSpotsPrefsList != null)
				 {
					 int prefListSize = wfSpotsPrefsList.size();
					 for(int i = 0; i< prefListSize; i++)
					 {				
						 wefiPrefList.add(General.cloneWfSpotPreferenceItf(wfSpotsPrefsList.get(i)));
					 }
				 }
		}
		
		onPreferncesListUpdate(wefiPrefList);
	}

	@Override
	public void onPreferncesListUpdate(ArrayList<WeFiSpotPreference> wefiPrefList) {
		// Mode first, then listener, as for the realm list below.
		BaseConnectionMode currMode = m_engnCtx.currConnMode();
		currMode.onPreferncesListUpdate(wefiPrefList);
		m_evntsLstnr.onPreferncesListUpdate(wefiPrefList);
		
	}

	@Override
	public void onRealmListUpdate( ArrayList<WeFiOpnRealmInfo> wefiOpnRealmList) {
		BaseConnectionMode currMode = m_engnCtx.currConnMode();
		currMode.onRealmListUpdate(wefiOpnRealmList);
		m_evntsLstnr.onRealmListUpdate(wefiOpnRealmList);		
	}
	
	/** Requests the current location.*/
	public void onLocationRequest(){
		LOG.i("Location requested");
		m_engnCtx.locationDetector().acquireCurrentLocation();
	}

	@Override
	public void ServerTalker_OnBehaviourRequestSent(ReqBehaviorV10 reqBehavior) {
		
		final ReqBehaviorV10 finalReqBehavior = reqBehavior;
		WeFiRunnable rnbl = new WeFiRunnable(PoolExecutor.ENGINE_CORE, WeFiUtil.getStackTraceStr()){

			@Override
			public void onRun() throws Exception {
				
				LOG.ds("In ");
				// The request is converted to a JSON string on ENGINE_CORE; the mode gets the
				// object and the listener gets the string.
				String reqBehaviorStr = BehaviorRequestHandler.fromReqBehaviorToJsonStr(finalReqBehavior);
				BaseConnectionMode currMode = m_engnCtx.currConnMode();
				currMode.ServerTalker_OnBehaviourRequestSent(finalReqBehavior);		
				m_evntsLstnr.onBehaviourRequestSent(reqBehaviorStr);		
				
			}			
		};
		rnbl.submitOnThreadPool();
	}

	@Override
	public void UxtUploader_OnUxtFileUploaded(String uxtFileName) {
		
		final String finalUxtFileName = uxtFileName;
		WeFiRunnable rnbl = new WeFiRunnable(PoolExecutor.ENGINE_CORE, WeFiUtil.getStackTraceStr()){

			@Override
			public void onRun() throws Exception {
				
				LOG.ds("In ");
				BaseConnectionMode currMode = m_engnCtx.currConnMode();
				currMode.UxtUploader_OnUxtFileUploaded(finalUxtFileName);
				m_evntsLstnr.onUxtFileUploaded(finalUxtFileName);
				
			}			
		};
		rnbl.submitOnThreadPool();
	}

    /**
     * Runs on the CROSS pool to report scans to the CP, then hands the mode notification back to
     * ENGINE_CORE.
     */
    private class ScanRunnable extends WeFiRunnable
    {
        public ScanRunnable()
        {
            super(PoolExecutor.CROSS, "ScanRunnable");
        }
 
        public void setScanRes(ArrayList<BeaconItf> bcnLst) {m_bcnLst = bcnLst; }
                
        ArrayList<BeaconItf> m_bcnLst;
        /**
         * One reused ENGINE_CORE task that tells the current mode a scan arrived; it is submitted
         * only after the CP report.
         */
        WeFiRunnable m_onScanRnbl = new WeFiRunnable(PoolExecutor.ENGINE_CORE,"onScanRnbl") {

            @Override
            public void onRun() throws Exception {
                BaseConnectionMode currMode = m_engnCtx.currConnMode();
                currMode.onScanReceived();
            }
        };

        @Override
        public void onRun() throws Exception
        {
            // Reads and clears the user-request flag, so only the first scan report after
            // refreshScanByUser is marked as user-requested.
            reportScanToCross(m_bcnLst, m_isScanRequestByUser);
            m_isScanRequestByUser = false;
               
            m_onScanRnbl.submitOnThreadPool();
        }      
    }

	
	// the queue runnable
    private final class ApMgrOnChangeRnbl extends WeFiRunnable
    {
        /**
         * Next connection chosen by the AP manager; the last non-null value set while the task was
         * pending wins.
         */
        private ConnPickerItemItf m_nextConn;
    
        public void setNextConn(ConnPickerItemItf nextConn) {LOG.i("NextConn: {",nextConn,"} <- {",m_nextConn,"}"); m_nextConn = nextConn; }

        private ApMgrOnChangeRnbl(PoolExecutor executor, String actionName) {
            super(executor, actionName);
        }

        @Override
        public void onRun() throws Exception
        {
            // the task is running, so a new change may be queued again
        	synchronized (APMGR_ONSCAN_SYNC) {
        		// The pending flag is cleared under the lock as the task starts, so a change
        		// arriving during this run queues a new task.
        		m_apMgrOnChangeInQueue = false;
			}
        	
            LOG.i("^: ", getClass().getName(), ".onRun: m_nextConn= {" , m_nextConn, "}");
            General.logMemoryState();
            
            m_engnCtx.apMan().updateActiveAp(m_engnCtx.osState(), m_engnCtx.engineState());
            
            WeFiCellInfoGetter cellGtr = m_engnCtx.osState().cellInfo();
            // Cell quality from the CP cell manager is written into the OS cell info before apMan
            // recomputes, so the scan update uses it.
            int cellQuality = m_engnCtx.cpBridge().cellMngr().GetCellQuality();
            
            cellGtr.setQuality(cellQuality);
            LOG.d("Cell quality set to: " , String.valueOf(cellQuality));
            
            m_engnCtx.apMan().onScanChanged();
            ApListManItf apMan = m_engnCtx.apMan();
            
            AccessPointItf currentAp = apMan.activeAp();
            ArrayList<AccessPointItf> apList = apMan.apList();
            
            // do a venue update if required
            m_engnCtx.ugmMngr().sendUgmVenueWebUpdateIfRequired(currentAp, ConnectionSwitcher.this, apList);

            notifyNextConn(m_nextConn, currentAp);
            
            BaseConnectionMode currMode = m_engnCtx.currConnMode();
            currMode.ApMgr_OnChange(m_nextConn);

            m_evntsLstnr.onScanReceived();
            
            // Set only after the mode and listener ran; ENABLING clears it, so it marks that a
            // scan has been handled since Wi-Fi came on.
            m_engnCtx.setFirstScanArrivedAfterWiFiOn(true);
            
            General.logMemoryState();
        }

		private void notifyNextConn(ConnPickerItemItf m_nextConn, 
				AccessPointItf currentAp) 
		{
			if(m_nextConn != null)
			{
				// A cellular pick is reported with a null AP, and an exhausted pick is not
				// reported. Other types use the picker item's AP with its reconnect reason
				// converted to the SDK type.
				TConnPickerItemType itemType = m_nextConn.GetType();
				AccessPointItf nextAp;
				
				if(itemType == TConnPickerItemType.ITT_CELLULAR){
					nextAp = null;
				} else if(itemType == TConnPickerItemType.ITT_CONNECTION_OPTIONS_EXHAUSTED) {
					return;
					
				} else {
					nextAp = m_nextConn.GetAccessPoint();
				}
				
				if(nextAp != null || currentAp != null || (nextAp != null && !nextAp.equals(currentAp))){
					TReconnectReason wfReason = m_nextConn.GetReconnectReason();
					WefiReconnectReason reason = CrossConversion.fromTReconnectReson(wfReason);
					m_evntsLstnr.onNewConnectionSelected(nextAp, reason);
				}
			}
		}
    }  
    
    @Override
    public void refreshScanByUser(){
    	WeFiRunnable rnbl = new WeFiRunnable (PoolExecutor.ENGINE_CORE, "ConnectionSwitcher.refreshScanByUser") {
			
			@Override
			public void onRun() throws Exception {
				// The flag is set on ENGINE_CORE before the scan request, so ScanRunnable can mark
				// the resulting report as user-requested.
				m_isScanRequestByUser = true;   
				WiFiCommands wCmds = OsObjects.factory().wifiCmds();	
	            boolean scanDone = wCmds.scan();
	            LOG.i("GUI refresh requested, " + "scanDone=" + scanDone );			
			}
		};
    	rnbl.submitOnThreadPool();	
    	
    }
    
    @Override
    public void ServerTalker_OnDownloadedVersionNoLongerAvailable() {
    	SingleWeFiApp.debugToast(true, "Downloaded version update is no longer available");
    }

    @Override
    public void ServerTalker_OnNewVersionAvailable(final String fullPath,
                                                   final long version,
    											   final TUpdateImportance importance,
                                                   final String title,
                                                   final String description,
                                                   final int sizeInBytes) 
    {

    	WeFiRunnable newVerRnbl = 
				new WeFiRunnable(PoolExecutor.ENGINE_CORE, WeFiUtil.getStackTraceStr()){

					@Override
					public void onRun() throws Exception {
						

						// Builds one message from version, importance, title, description and
						// size, then converts the importance for the listener.
						StringBuilder msg = new StringBuilder(
		                		"new version available: ");
		                msg.append(version).append(", ").append(importance).append(", ").
		                		append(title).append(", ").append(description)
		                		.append(", size - ").append(sizeInBytes);
		                
		                SingleWeFiApp.debugToast(true,msg);
		                LOG.i(msg,", full path=", fullPath);
		                WeFiUpdateImportance wefiImportance = CrossConversion.fromTUpdateImportance(importance);
		                m_evntsLstnr.onSoftwareUpdateReady(fullPath,wefiImportance, version, title, description,sizeInBytes );
					}			
			};
		newVerRnbl.submitOnThreadPool();
    }

    @Override
    public void ServerTalker_OnVersionDownloadCompleted(final boolean success) {
        SingleWeFiApp.debugToast(true, "version download completed - " + success);
        
    }

    @Override
    public void ServerTalker_OnVersionDownloadProgress(final int progress) {
        
    }

    @Override
    public void ServerTalker_OnVersionDownloadSizeFound(final int size) {
        SingleWeFiApp.debugToast(true, "version download size is "+ size);
        
    }

    @Override
    public void ServerTalker_OnVersionDownloadStart() {
        SingleWeFiApp.debugToast(true, "new version started downloading" );
        
    }
    
    @Override
    public void onSettingsChanged(SettingsProperties property, WeFiSettingsData data){
    	switch(property){    	    
	    	case CLIENT_MODE:
	    		// A client-mode change may request a switch between monitor and active modes
	    		// before the current mode and the listener are told.
	    		switchToMonitorOrActiveMode(data.getClientMode());
	    		break;
			default://do nothing;
				break;
    	
    	}
    	
    	BaseConnectionMode currMode = m_engnCtx.currConnMode();
    	currMode.onSettingsChanged(property,data);
    	m_evntsLstnr.onSettingChanged(property, data);
    }
    
    @Override
    public void onDataAvailableChanged(OSState newState){
    	boolean dataAvailable = newState.cellInfo().isDataAvailable();
    	LOG.ds(dataAvailable, " ");
    	m_engnCtx.cpBridge().notifyMobileDataAvailable(dataAvailable);	
    	BaseConnectionMode currMode = m_engnCtx.currConnMode();
    	currMode.onDataAvailableChanged(newState);
    	m_evntsLstnr.onDataAvailableChanged();
    }
    
    @Override
    public void onLocationDetected(WeFiLocation loc) {
        LOG.ds("In ");				
		// Resetting the timer delays the polling location branches by 2 or 5 minutes from this
		// detection.
		m_lastLocationRequestedOrFoundTime = WeFiTimeType.currentTimeMillis();	
		m_engnCtx.cpBridge().notifyLocationDetected(loc);	
		m_engnCtx.engineState().setLocation(loc);
    	BaseConnectionMode currMode = m_engnCtx.currConnMode();
    	currMode.onNewLocationFound(loc);    	
    	m_evntsLstnr.onNewLocationFound();
    }
    
    @Override
    public void onBatteryStateChanged(OSState newState){
    	LOG.ds("In ");
    	// Battery data is pushed to the CP before the mode reacts; only changed values are sent.
    	setBatteryData(newState);    	
    	
    	BaseConnectionMode currMode = m_engnCtx.currConnMode();
    	currMode.onBatteryStateChanged(newState);    	
    	m_evntsLstnr.onBatteryStateChanged();
    }
    
    /**
     * set the battery data in CP, notifying CP only of values that changed.
     * @param newState the os state holding the battery info
     */
    private void setBatteryData(OSState newState){
    	
    	WeFiBatteryInfo currBatteryInfo = newState.batteryInfo();
    	boolean isNeedToNotifyCp;
    	
    	//notify power source
    	isNeedToNotifyCp = true;
    	WeFiPowerSupply powerSupply  = currBatteryInfo.getPlugged();
		{
	    	WeFiPowerSupply lastPowerSupply = m_batteryInfo.getPlugged();
			if(lastPowerSupply != null){
				TPowerSupply currTPowerSupply = CrossConversion.fromWeFiPowerSupply(powerSupply);
				TPowerSupply lastTPowerSupply = CrossConversion.fromWeFiPowerSupply(lastPowerSupply);
				// Power supply is compared after conversion to the CP type. If no previous value
				// exists it is always sent.
				isNeedToNotifyCp = !currTPowerSupply.equals(lastTPowerSupply);
			}
			if(isNeedToNotifyCp)
				 m_engnCtx.cpBridge().notifyPowerSupply(powerSupply);
		}
    	
    	//notify charge percentage 
    	int batteryPercentage = currBatteryInfo.getChargePercentage();
    	// Percentage is compared raw. Example: last 40, now 40 sends nothing; now 41 sends 41.
    	if(batteryPercentage != m_batteryInfo.getChargePercentage())
        	m_engnCtx.cpBridge().notifyBatteryChargePercent(batteryPercentage);
    	
    	//notify battery charge status 
    	isNeedToNotifyCp = true;
    	WeFiBatteryStatus batteryChargeStatus = currBatteryInfo.getStatus();
		{
			WeFiBatteryStatus lastBatteryChargeStatus = m_batteryInfo.getStatus();
			if(lastBatteryChargeStatus != null){
				TBatteryChargingState currTBatteryChargeStatus = CrossConversion.fromWeFiBatteryStatus(batteryChargeStatus);
				TBatteryChargingState lastTBatteryChargeStatus = CrossConversion.fromWeFiBatteryStatus(lastBatteryChargeStatus);
				// Charge status follows the same rule as power supply: converted comparison,
				// always sent when no previous value exists.
				isNeedToNotifyCp = !currTBatteryChargeStatus.equals(lastTBatteryChargeStatus);
			}
			if(isNeedToNotifyCp)
				 m_engnCtx.cpBridge().notifyBatteryCharge(batteryChargeStatus);
		}
        	 
    	
    	//update the latest battery info
    	m_batteryInfo.shallowClone(currBatteryInfo);
    	
    }
    
    @Override
    public void setNewConnectionMode(boolean isAuto) {
        WeFiConnectionModeType currMode = m_engnCtx.currConnMode().type();
        // Auto selects the screen-on auto mode and starts a scan unless it is already current.
        // Otherwise the screen-off mode is chosen unless already current.
        if (isAuto) {
            if (!currMode.equals(WeFiConnectionModeType.AUTO_ON_SCRN_ON)) {
                m_engnCtx.setNextConnMode(new AutoOnScreenOnConnectionMode(m_engnCtx, true));
                OsObjects.factory().wifiCmds().scan();
            }
        }
        else {
            if (!currMode.equals(WeFiConnectionModeType.AUTO_ON_SCRN_OFF)) {
               m_engnCtx.setNextConnMode(getAutoOnScreenOffConnectionMode(true));
            }
        }
    }

    private BaseConnectionMode getAutoOnScreenOffConnectionMode(boolean restartIteration) {
        // With background connectivity enabled the active screen-off mode is used; otherwise the
        // passive one.
        return EnginePrefs.getInstance().getBackgroundConnectivityEnabled() ? new AutoOnScreenOffConnectionMode(m_engnCtx, restartIteration)
                : new PassiveAutoOnScreenOffConnectionMode(m_engnCtx);
    }
    
 	private void switchToMonitorOrActiveMode(ProvisionClientMode monModeRequest) {
		BaseConnectionMode newConMode = null;
		WeFiConnectionModeType currMode = m_engnCtx.currConnMode().type();
		// A monitor request switches to monitor only from another mode. An active request leaves
		// monitor for the screen-on or screen-off auto mode according to the screen. Any other
		// pair changes nothing and is logged.
		if (monModeRequest == ProvisionClientMode.MONITOR_MODE && 
				currMode != WeFiConnectionModeType.MONITOR) {
			newConMode = new MonitorConnectionMode(m_engnCtx);
		} else if (monModeRequest == ProvisionClientMode.ACTIVE_MODE && 
				currMode == WeFiConnectionModeType.MONITOR) {
		    if (m_engnCtx.osState().screenIsOn()) {
		        newConMode = new AutoOnScreenOnConnectionMode(m_engnCtx, true);
		    }else
		    {
		    	newConMode =  getAutoOnScreenOffConnectionMode(true);
		    }
		}
				
		if (newConMode == null) {
			LOG.w("Got switchToMonitorOrActiveMode event but no real need to change the mode. " +
					"monModeRequest=", monModeRequest, " current mode=", currMode);
		}else {
			LOG.w("switchToMonitorOrActiveMode: new mode=", newConMode.type(), " monModeRequest=", monModeRequest, " current mode=", currMode);
			m_engnCtx.setNextConnMode(newConMode);
		}
	}
 	
 	
	@Override
	public void onWiFiProfilesChanged(WeFiApProfile[] changedProfiles) 
	{
		// A null array is ignored. Otherwise the mode and listener get the whole array, and each
		// profile is reported to the CP separately.
		if (changedProfiles != null) {
			m_engnCtx.currConnMode().onWiFiProfilesChanged(changedProfiles);						
				
			// report to gui
			m_evntsLstnr.onProfilesChanged(changedProfiles);
			
			for (WeFiApProfile weFiApProfile : changedProfiles) {
				m_engnCtx.cpBridge().reportProfileChange(weFiApProfile);
			}
		}
	}

	@Override
	public void sendStatisticsEvent(WeFiStatEventsITF statEvent) {
		m_evntsLstnr.onStatisticEventSent(statEvent);
	}
	
	public void onAppChangeAction(WeFiAppChange appAction, String appName, String appVersion){
		
		WeFiPackageInfoUtil.updatePackageStatus(appAction, appName);
		m_evntsLstnr.onAppChangeAction(appAction,appName,appVersion);
		
	}

	@Override
	public boolean ServerTalker_IsInfoAvailable() {
		
		return SingleServiceContext.getInstance().isInfoAvailable();
	}
	
	@Override
	public void NotifDisplayer_ShowNotification(WfNotifItf wfNotif) {
		LOG.v("NotifDisplayer_ShowNotification wfNotif=[",wfNotif.GetId(),",",wfNotif.GetTitle(),"]");
		
		// Only one notification is held; a new one replaces the previous one before the listener
		// is told.
		m_wfOpaNotif = wfNotif;
		m_evntsLstnr.onOpaNotificationChanged(wfNotif);
		
	}

	@Override
	public void NotifDisplayer_ClearNotification(WfNotifItf wfNotif) {
		
		// Clearing depends only on whether one is stored. The passed notification is used just for
		// logging, and the listener receives null.
		if (m_wfOpaNotif != null) {
			
			LOG.v("NotifDisplayer_ClearNotification wfNotif=[",wfNotif.GetId(),",",wfNotif.GetTitle(),"]");
			m_wfOpaNotif = null;
			m_evntsLstnr.onOpaNotificationChanged(null);
		}

	}
	
	public void onOpaNotifRemoved() {
		
		if (m_wfOpaNotif != null) {
			
			// The stored notification is cleared itself first, then through the normal clear path
			// that resets the field and tells the listener.
			m_wfOpaNotif.Clear();
			NotifDisplayer_ClearNotification(m_wfOpaNotif);
		}
	}
	
	public void setMotionType(WeFiMotionType motion, int confidence) {
		
		LOG.v("setMotionType=[ ", motion, ", ", confidence, " ]");
		
		// Motion types with no CP equivalent are dropped. Confidence is cast to a byte, so values
		// above 127 wrap, for example 200 becomes -56.
		TMotionType tmotion = CrossConversion.fromMotionType(motion);
		if (tmotion != null) {

			MotionType motionNotif = new MotionType(WeFiTimeType.localTimeInMillis(), tmotion, (byte)confidence); 

			m_engnCtx.cpBridge().behaviorMgr().Notify(motionNotif);
		}
	}

	public void setBarPressure(int barPressure) {
		
		LOG.d("setBarPressure=", barPressure);
		
		BarPressure pressureNotif = new BarPressure(
				WeFiTimeType.localTimeInMillis(),
				barPressure);
		
		// Pressure is sent only when both the CP bridge and its behavior manager exist; otherwise
		// it is silently dropped.
		CrossPlatformBridge cp = m_engnCtx.cpBridge();
		if (cp != null) {
			BehaviorMgrItf behaveMgr = cp.behaviorMgr();
			if (behaveMgr != null) {
				behaveMgr.Notify(pressureNotif);
			}
		}
	}

}
