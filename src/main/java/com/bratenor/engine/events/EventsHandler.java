/*
 * Turns engine callbacks into events for registered listeners. It keeps one WeFiExtendedState that
 * mirrors the engine context and one EventsData that holds the values specific to each event. Most
 * callbacks first rebuild the state through activateStateLogic and buildState, store any payload
 * in the events data, and then call sendEvent. sendEvent bumps the state's id, clones both objects
 * and hands them, with the listener map, to an EventsSender. Until onEngineInitComplete has run,
 * every event except WEFI_INIT_FAILED and FIRST_RUN_AFTER_CRASH is dropped, and init must supply
 * the context before any callback reads it.
 */
package com.bratenor.engine.events;

import android.net.NetworkInfo;

import com.bratenor.base.BaseUtil;
import com.bratenor.cache.type.TCommCacheDownloadResult;
import com.bratenor.core.WfWiFiAvailabilityItf;
import com.bratenor.core.opn.WfOpnRealmItf;
import com.bratenor.core.sys.WfWiFiControllerDataItf;
import com.bratenor.core.sys.WfWiFiSwitchOffDataItf;
import com.bratenor.core.sys.WfWiFiSwitchOnDataItf;
import com.bratenor.core.sys.WfWiFiSwitchReasonItf;
import com.bratenor.core.sys.WfWiFiSwitchRestrictionItf;
import com.bratenor.engine.EngineContext;
import com.bratenor.engine.EngineEventsLstnr;
import com.bratenor.engine.TrafficData;
import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.statistics.TrafficCounter;
import com.bratenor.engine.util.CrossConversion;
import com.bratenor.engine.util.General;
import com.bratenor.infra.WeFiRunnable;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.event.WeFiEventsInitFailedReason;
import com.bratenor.infra.event.WeFiEventsLstnr;
import com.bratenor.infra.event.WeFiEventsLstnrType;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.infra.os.factories.OsObjects;
import com.bratenor.infra.wifi.WiFiState;
import com.bratenor.notif.WfNotifItf;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.TrafficMeasurement;
import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApProfile;
import com.bratenor.sdk.common.WeFiAppChange;
import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiConnectionModeType;
import com.bratenor.sdk.common.WeFiDataConnectionType;
import com.bratenor.sdk.common.WeFiDetailedWiFiConf;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiOpaNotifData;
import com.bratenor.sdk.common.WeFiOpnInfo;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiServerState;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiStatEventsITF;
import com.bratenor.sdk.common.WeFiUpdateImportance;
import com.bratenor.sdk.common.WeFiWiFiState;
import com.bratenor.sdk.common.WeFiWimaxInfo;
import com.bratenor.sdk.common.WefiReconnectReason;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.sys.WfDeviceAndOsItf;
import com.bratenor.uxt.WfUxtReadOnlyItf;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

public class EventsHandler implements EngineEventsLstnr
{
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.EVNTS_HNDLR);
	/**
	 * Source of everything buildState and the callbacks read; it is set by init, so callbacks that
	 * use it need init to have run first.
	 */
	private EngineContext				 m_engnCtx;
	/**
	 * Set only at the end of onEngineInitComplete; sendEvent uses it to decide whether an event is
	 * dropped, and add uses it to decide whether a new listener is initialized at once.
	 */
	private boolean																m_engineInitCompleteCalled ;
	/**
	 * Keyed by the listener's own type, so at most one listener per type is held and adding a
	 * second of the same type replaces the first.
	 */
	private EnumMap<WeFiEventsLstnrType, WeFiEventsLstnr>	m_evntHndlrs;
	/**
	 * Live state that buildState and several callbacks update in place; listeners receive only the
	 * clones taken in sendEvent.
	 */
	private final WeFiExtendedState 									m_state;
	/**
	 * Per-event payload such as the server result, profiles and update data; nothing here clears
	 * it, so a value set for one event is still present in the snapshots of later events.
	 */
	private EventsData																m_eventsData;

	// ctor
	public EventsHandler()
	{
		m_engineInitCompleteCalled = false;
		m_evntHndlrs = new EnumMap<WeFiEventsLstnrType, WeFiEventsLstnr>(WeFiEventsLstnrType.class);
		m_state = new WeFiExtendedState();
		m_eventsData = new EventsData();
	}
	
	@Override
	public void init(EngineContext engnCtx)
	{
		m_engnCtx = engnCtx;
	}
	
	@Override
	public void	onEngineInitComplete ()
	{
		// The state is built before listeners are initialized so that each init call sees current
		// values.
		buildState(); // initialize WeFiState data

		// A traffic reading is requested when either the mobile or the Wi-Fi interface lacks a
		// last measurement, not only when both do.
		if (m_state.getLastMeasuredInterfaceTraffic(WeFiDataConnectionType.MOBILE) == null
				|| m_state.getLastMeasuredInterfaceTraffic(WeFiDataConnectionType.WIFI) == null)
			m_engnCtx.readInterfaceTrafficInfo();	// ask for last measured traffic

		if (m_state.getApplicationTraffic() == null)
		{ 
			m_engnCtx.readApplicationsTrafficInfo(); 	// ask for last measured applications traffic
		}

		// Only listeners registered by now are initialized here; later ones are initialized in
		// add. A failing listener is reported and skipped, so it neither stops the others nor
		// keeps the handler from being marked initialized.
		for (WeFiEventsLstnr lstnr : m_evntHndlrs.values())
		{
			try	{ lstnr.init(m_state); }
			catch (Throwable e)						
			{
				String helpfulString = BaseUtil.buildStr("init failed for ", lstnr);
				ErrorReportsMngr.errorReport(e, helpfulString);
			}
		}

		// From here on sendEvent dispatches every event type.
		m_engineInitCompleteCalled = true;
	}

	@Override
	public boolean isInitialized()
	{
		return m_engineInitCompleteCalled;
	}

	@Override
	public void onQuit()
	{
		// State is refreshed before QUIT so listeners get the final values; sendEvent delivers
		// QUIT on this thread.
		activateStateLogic();		
		sendEvent(WeFiEvents.QUIT);
	}

	/**
	 * Returns false only when the engine reports WF_CHECK_IN_PROGRESS while the state already
	 * holds a result other than WF_INTERNET_UNKNOWN. Example: with the state at
	 * WF_INTERNET_VERIFIED and the engine at WF_CHECK_IN_PROGRESS it gives false; with the same
	 * engine value and the state at WF_INTERNET_UNKNOWN it gives true. Only the first check after
	 * the state was reset is therefore reported.
	 */
	private boolean shouldInetProgressBeReported()
	{
		WeANDSFInternetStatus inetRes = m_engnCtx.engineState().inetRes();
		
		return ( inetRes != WeANDSFInternetStatus.WF_CHECK_IN_PROGRESS || m_state.getInetRes() == WeANDSFInternetStatus.WF_INTERNET_UNKNOWN );  
	}
	
	
	@Override
	public void onWiFiStateChanged()
	{	
		// a repeated "check in progress" result is not reported again
		if (shouldInetProgressBeReported())
		{
			activateStateLogic();
			
			sendEvent(WeFiEvents.WIFI_STATE);
		}
	}

	@Override
	public void onInternetTestResult()
	{
		activateStateLogic();
			
		sendEvent(WeFiEvents.INTERNET_RESULT);
	}

	@Override
	public void onServerStateChanged()
	{
		activateStateLogic();
			
		sendEvent(WeFiEvents.SERVER_STATE);
	}

	@Override
	public void onConnectionModeChanged()
	{
			activateStateLogic();
		
		sendEvent(WeFiEvents.CONNECTION_MODE);
	}

	@Override
	public void onWiMaxStateChanged()
	{
			activateStateLogic();

		sendEvent(WeFiEvents.WIMAX_STATE);
	}

	@Override
	public void onCellDataActivityChanged()
	{
			activateStateLogic();
		
		sendEvent(WeFiEvents.CELL_DATA_ACTIVITY);
	}

	@Override
	public void onCellDataStateChanged()
	{
		// Only a CONNECTED cell data state triggers a mobile traffic reading; in any other state
		// measure stays null and valid stays false.
		WeFiCellDataState cellStt = m_engnCtx.osState().cellInfo().getCellDataState();
		TrafficMeasurement measure = null;
		boolean valid = false;
		
		if( cellStt == WeFiCellDataState.CONNECTED )
		{
			measure = TrafficCounter.readInterfaceTraffic(WeFiDataConnectionType.MOBILE);
			if (measure != null)
				valid = measure.isValid();
			// A missing or invalid reading is not stored, so the engine's mobile traffic history
			// gains only usable measurements.
			if (valid)
				m_engnCtx.engineState().addTrafficMeasurement(WeFiDataConnectionType.MOBILE, measure);
		}
		
		LOG.d("onCellDataStateChanged: valid=", valid, ", cellStt=", cellStt, ", measure=", measure);

			// The reading goes into the engine state only; buildState does not copy traffic data
			// into m_state, which gets interface traffic only through onMeasurement.
			activateStateLogic();

		sendEvent(WeFiEvents.CELL_DATA_STATE);
	}

	@Override
	public void onCellPhoneTypeChanged()
	{
			activateStateLogic();
		
		sendEvent(WeFiEvents.CELLPHONE_TYPE);
	}

	@Override
	public void onCellTypeChanged()
	{
			activateStateLogic();
		
		sendEvent(WeFiEvents.CELL_TYPE);
	}

	@Override
	public void onScreenStateChanged()
	{
			activateStateLogic();
		
		sendEvent(WeFiEvents.SCREEN_STATE);
	}

	@Override
	public void onServerConnectResult(boolean isSuccess)
	{
		// The result is stored before the rebuild and dispatch so the snapshot of this event
		// carries it.
		m_eventsData.setSrvrConnectSuccess(isSuccess);
			
			activateStateLogic();
		
		sendEvent(WeFiEvents.SERVER_CONNECT_RESULT);
	}

	@Override
	public void onCellServiceStateChanged()
	{
			activateStateLogic();
		
		sendEvent(WeFiEvents.CELL_SERVICE_STATE);
	}

	@Override
	public void onAirplaneModeChanged()
	{	
			activateStateLogic();
			
		sendEvent(WeFiEvents.AIRPLANE);
	}
	
			@Override
	public void onNewLocationFound()
		{
				activateStateLogic();
				
		sendEvent(WeFiEvents.NEW_LOCATION_FOUND);
	}
	
	@Override
	public void onCellIdChanged()
	{
			activateStateLogic();
		
		sendEvent(WeFiEvents.CELL_ID);
	}

	@Override
	public void onCellLacChanged()
	{
			activateStateLogic();
		
		sendEvent(WeFiEvents.CELL_LAC);
	}

	@Override
	public void onCellSidChanged()
	{
			activateStateLogic();
		
		sendEvent(WeFiEvents.CELL_SID);
	}

	@Override
	public void onCellSignalStrengthChanged()
	{
			activateStateLogic();
		
		sendEvent(WeFiEvents.CELL_SIGNAL_STRENGTH);
	}
	
	
	@Override
	public void onBatteryStateChanged()
	{
			activateStateLogic();
		
		sendEvent(WeFiEvents.BATTERY_STATE);
	}

	@Override
	public void onForeignConnectionAttemptDetected(Ssid fSsid, Bssid fBssid) 
	{
		m_eventsData.setForeignSsid(fSsid);
		m_eventsData.setForeignBssid(fBssid);
		sendEvent(WeFiEvents.FOREIGN_CONNECTION_ATTEMPT);
	}

	@Override
	public void onMeasurement(WeFiDataConnectionType measuredInterface)
	{
		// No state rebuild here: only the interface traffic array and the measured interface
		// change before dispatch.
		cloneLastMeasurements (m_engnCtx.engineState().getAllTrafficData());
		m_eventsData.setMeasuredInterface(measuredInterface);	
		sendEvent(WeFiEvents.MEASUREMENT);
	}

	@Override
	public void onUGMUpdateFinished(boolean tagSuccessfully)
	{		
		// The UGM result is stored after the rebuild; the order has no effect because buildState
		// never touches the events data.
		activateStateLogic();

		m_eventsData.setUgmSuccess(tagSuccessfully);
		
		sendEvent(WeFiEvents.UGM_UPDATE_FINISHED);
	}

	@Override
	public void onScanReceived()
	{
		ArrayList<AccessPointItf> m_apLst = m_engnCtx.apMan().apList();
		
		WeFiAPInfo[] apLst;
		
		// A null or empty AP list yields an empty array rather than null, so this path never
		// stores a null visible list.
		if (m_apLst != null && m_apLst.size() > 0)
		{
			apLst = new WeFiAPInfo[m_apLst.size()];
			int index = 0;
			for (AccessPointItf ap : m_apLst)
			{
				// Entries are converted in list order, so index i of the array matches position i
				// of the AP manager's list.
				WeFiAPInfo wefiAp = General.cloneAccessPointItf(ap);
				
				apLst[index] = wefiAp;
					
				++index;
			}
		}
		else
		{
			apLst = new WeFiAPInfo[0];
		}
		
		m_state.setVisibleAPList(apLst);
		
			// A scan refreshes only the visible list and the active AP; the rest of the state
			// keeps the values of the last rebuild.
			setActiveAp();
		
		sendEvent(WeFiEvents.SCAN);
	}
	
	@Override
	public void onFirstRunAfterCrash()
	{
		// no state update is needed, only event is sent to upper layers
		sendEvent(WeFiEvents.FIRST_RUN_AFTER_CRASH);
	}

	@Override
	public void onWeFiInitFailed(WeFiEventsInitFailedReason reason)
	{
		// no state update is needed, only event is sent to upper layers
		m_eventsData.setInitFailReason(reason);
		sendEvent(WeFiEvents.WEFI_INIT_FAILED);
	}	
	
	@Override
	public void onProfilesChanged(WeFiApProfile[] p)
	{
		m_eventsData.setChangedProfiles(p);
		
		sendEvent(WeFiEvents.PROFILES_CHANGED);
	}
	
	@Override
	public void onGetProfilesList(List<WeFiDetailedWiFiConf> pList) 
	{
		m_eventsData.setProfilesList(pList);
		
		sendEvent(WeFiEvents.GET_PROFILES_LIST);
	}

	// technical activate state logic	
	protected void activateStateLogic()
	{
		try	
		{			
			// Logs the engine context as it is before the rebuild.
			logState(">WeFiState=");
		
			if (m_state != null)
			{
				// Any exception from the rebuild is reported below and not rethrown, so the caller
				// still sends its event with a state that may be only partly refreshed.
				buildState(); // re-init WeFi

				NetworkInfo wmx = null;
				
				WeFiWimaxInfo wimaxInfo = m_state.getWiMaxInfo();
				
				if (wimaxInfo != null)
					wmx = wimaxInfo.getWimaxNetworkInfo();
				
				if (wmx != null)
					LOG.i(">WimaxState=", wmx);
			}
		} 
		catch (Exception e) 
		{
			ErrorReportsMngr.errorReport(e);
		} 
	}

	/**
	 * Lists the registered types separated by spaces, with a trailing space, in the enum's
	 * declaration order, which is how EnumMap iterates; used only for logging.
	 */
	public String keysList()
	{
		StringBuilder res = new StringBuilder();
		
		for (WeFiEventsLstnrType type : m_evntHndlrs.keySet())
			res.append(type.toString()).append(" ");
		
		return res.toString();
	}

	@Override
	public void add(WeFiEventsLstnr lstnr)
	{
		LOG.d(getClass().getName(), ".add");
		
		// put replaces any listener already registered for this type, and the replaced one is
		// given no notice.
		m_evntHndlrs.put(lstnr.getType(), lstnr);

		// A listener added after onEngineInitComplete would otherwise never be initialized; unlike
		// the loop there, an exception from init here propagates to the caller.
		if (isInitialized())
			lstnr.init(m_state);
		
		LOG.i("added ", lstnr.getType(), ", keys=", keysList());
	}

	@Override
	public void remove(WeFiEventsLstnr hndlr)
	{
		LOG.d(getClass().getName(), ".remove: keys=", keysList());
		
		// A null listener is logged and ignored.
		if (hndlr == null)
			LOG.e("EngineEventsHandlerList.remove: got null hndlr! ignoring remove...");
		else
		{
			// Removal is by type, so whatever listener holds this type is removed even if it is
			// not the instance passed in.
			WeFiEventsLstnr removed = m_evntHndlrs.remove(hndlr.getType());

			if (removed != null)
				LOG.i("IEngineEventsHandler ", removed.getType(), " removed successfully", ", keys=", keysList());
			else 
				LOG.w("Could not remove IEngineEventsHandler ", hndlr.getType(),", keys=", keysList());
		}
	}
	
	/**
	 * Stores the last measurement of each TrafficData in an array of the same order. Any
	 * exception, such as one from a null list, is reported and leaves the state's traffic array
	 * unchanged.
	 */
	private void cloneLastMeasurements( ArrayList<TrafficData> trafficData){
		
		try {
		
			TrafficMeasurement[] dataClone = new TrafficMeasurement [trafficData.size()];
			for (int i=0; i<trafficData.size(); i=i+1){
			
				TrafficData currentTrafficData = trafficData.get(i);
				dataClone[i] = currentTrafficData.getLastMeasurement();
			}
			
			m_state.setInterfacesTraffic(dataClone);
		
		} catch (Exception e) {
		
			ErrorReportsMngr.errorReport(e);
		} 
	}

	/**
	 * Stores the engine's current active AP and records the old one as previous only on a change:
	 * a non-null AP not equal to the previous one, or a null AP replacing a non-null one. Two
	 * nulls count as no change. Realm info is looked up by realm id only on a change; for an equal
	 * AP it is carried over from the previous active AP instead.
	 */
	private void setActiveAp()
	{
		WeFiAPInfo prevAp = m_state.getActiveAP();
		WeFiAPInfo activeAp = General.cloneAccessPointItf(m_engnCtx.apMan().activeAp());
		boolean changed;		

		changed = false;
		if (activeAp != null)
			{
			if (!activeAp.equals(prevAp))
	  	{
				WeFiOpnInfo opnInfo = activeAp.getOpnInfo();
				if (opnInfo != null)
		  	{
					WeFiOpnRealmInfo opnRealmInfo = m_engnCtx.cpBridge().getRealmInfo(opnInfo.getRealmId());
					opnInfo.setRealmInfo(opnRealmInfo);
		  	}
				changed = true;
			}
			else if (activeAp.getOpnInfo() != null && prevAp.getOpnInfo() != null)
				activeAp.getOpnInfo().setRealmInfo(prevAp.getOpnInfo().getRealmInfo());
			}
			else  
		if (prevAp != null)
			changed = true;

		// The active AP is stored on every call, changed or not; only the previous-AP slot depends
		// on the change flag.
		if (changed)
			m_state.setPrevActiveAP(prevAp);
			m_state.setActiveAP(activeAp);						
			}
	
	/**
	 * Refreshes the state from the engine context, OS state, preferences and the service context.
	 * Fields not set here, such as interface traffic, application traffic and the OPA
	 * notification, keep what their own callbacks last stored.
	 */
	private void buildState()
	{
		setActiveAp();
		
		m_state.setStayingOnCell(m_engnCtx.engineState().stayingOnCell());
		m_state.setConnectionMode(m_engnCtx.currConnMode().type());
		WeFiServerState srvrState = CrossConversion.fromTServerTalkerProgress(m_engnCtx.engineState().srvrState());
		m_state.setServerState(srvrState);
		m_state.setUserId(m_engnCtx.cpBridge().userId());
		m_state.setWeFiDeviceId(m_engnCtx.cpBridge().clientId());
		m_state.setSubscriberId(OsObjects.factory().userId());
		
		WeFiWiFiState wState = calcConnection();
		m_state.setWiFiState(wState);

		WeANDSFInternetStatus iStt = m_engnCtx.engineState().inetRes();
		
		// For the three states calcConnection derives from a connected Wi-Fi, the internet result
		// is copied only when shouldInetProgressBeReported allows it, which keeps an earlier
		// verified or failed result in place during a re-check. In every other Wi-Fi state it is
		// reset to WF_INTERNET_UNKNOWN, which lets the first check after the next connection be
		// reported.
		if( wState == WeFiWiFiState.NO_INTERNET  || wState == WeFiWiFiState.INTERNET || wState == WeFiWiFiState.CHECKING_INTERNET )
		{
			if( shouldInetProgressBeReported() )
				m_state.setInetRes(iStt);
		}
		else
		{
			iStt = WeANDSFInternetStatus.WF_INTERNET_UNKNOWN;
			m_state.setInetRes(iStt);
		}
		
			
		m_state.setAirplaneMode(m_engnCtx.osState().airplaneMode());
		m_state.setWeFiLocation(m_engnCtx.engineState().getLocation());
		m_state.setSceenIsOn(m_engnCtx.osState().screenIsOn());
		m_state.setConnectEndReason(m_engnCtx.engineState().connectEndReason());
		
		// fix in case apman was stopped
		if (m_engnCtx.apMan().apList() == null || m_engnCtx.apMan().apList().size() == 0)
		{			
			// reset access points list to have no AP in the list 
			m_state.setVisibleAPList(new WeFiAPInfo[0]);
		}
		
		m_state.setBatteryInfo(m_engnCtx.osState().batteryInfo());
		
		m_state.setWiMaxInfo(m_engnCtx.osState().wimaxInfo());
		
		m_state.setLocationProviders(SingleServiceContext.getInstance().locationProviders());
		
		m_state.setActiveCell(m_engnCtx.osState().cellInfo());
		cloneWiFiAvailability();
		
		m_state.setHomeAffinityDefined(m_engnCtx.cpBridge().wasHomeAffinityDefined());
		m_state.setPolicyId(EnginePrefs.getInstance().getWfPolicyId());
		setRealmListSize();
		
		m_state.setLastSuspendTime(EnginePrefs.getInstance().getWfAutomaticWiFiOnSuspendTime());
		// The diagnostic fields are filled only while the tech application flag is set; otherwise
		// they keep whatever values they held before.
		if (EnginePrefs.getInstance().getIsTechApplicationActive())
		{
			m_state.setEngineContextData(m_engnCtx.toString());
			m_state.setBatteryOptimizationStatus(getWiFiSwitchRestrictionsAndReasonsString());
			m_state.setCurrnetMode(m_engnCtx.currConnMode().toString());
			WfUxtReadOnlyItf uxtReadOnly = m_engnCtx.cpBridge().behaviorMgr().GetUxtReadOnly();

			WfDeviceAndOsItf deviceData = uxtReadOnly.GetDeviceAndOsData();
			// When device data is absent the UEID is left as it was.
			if (deviceData != null)
			{
				m_state.setUeid(deviceData.GetUeid());
			}
			m_state.setUxtTimestamp(uxtReadOnly.GetFileStartTimestamp());
		}
		m_state.setInstallationTag(EnginePrefs.getInstance().getInstallationTag());
		m_state.setServerId(EnginePrefs.getInstance().getWfServerId());
		
		m_state.setOtherManagerInstalled(SingleServiceContext.getInstance().getOtherManagerInstalled());
		m_state.setSprintCmInstalled(SingleServiceContext.getInstance().getSprintCmInstalled());
		
		// Only a stored value of exactly 1 counts as approval; any other value, including 0 or a
		// negative one, gives false.
		int userApprovalForAcceptTermsVal = EnginePrefs.getInstance().getWfUserApprovalForAcceptTerms();
		boolean userApprovedTerms;
		if (userApprovalForAcceptTermsVal == 1){
			userApprovedTerms = true;
		}else{
			userApprovedTerms = false;
		}
		m_state.setUserApprovalForAcceptTerms(userApprovedTerms);
		
	}
	
	/**
	 * Builds a diagnostic text that starts with the Wi-Fi power state and then lists what the
	 * Wi-Fi controller reports. The switch-off data is queried only while Wi-Fi is on and the
	 * switch-on data only while it is off, so at most one of them receives the two lists.
	 */
	private String getWiFiSwitchRestrictionsAndReasonsString()
	{	
		boolean isWifiOn = m_engnCtx.osState().wifiIsOn();
		StringBuilder wifiSwitchRestrictionsReasons = new StringBuilder("WiFi: " + (isWifiOn ? "On" :  "Off"));
		
		WfWiFiControllerDataItf wifiControllerData = m_engnCtx.cpBridge().getWiFiControllerData();

		ArrayList<WfWiFiSwitchRestrictionItf> restrictions = new ArrayList<WfWiFiSwitchRestrictionItf>();
		ArrayList<WfWiFiSwitchReasonItf> reasons = new ArrayList<WfWiFiSwitchReasonItf>();
		WfWiFiSwitchOffDataItf wiFiSwitchOffData = wifiControllerData.GetSwitchOffData();
		if (wiFiSwitchOffData != null && isWifiOn)
			wiFiSwitchOffData.ShouldSwitchOff(restrictions, reasons);	
		
		WfWiFiSwitchOnDataItf wifiSwitchOnData = wifiControllerData.GetSwitchOnData();
		if (wifiSwitchOnData != null && !isWifiOn)
			wifiSwitchOnData.ShouldSwitchOn(restrictions, reasons);
		
		wifiSwitchRestrictionsReasons.append(getRestrictionsAndReasons(restrictions, reasons));
		return wifiSwitchRestrictionsReasons.toString();
	}
	
	/**
	 * Formats both lists as brace-enclosed entries, each followed by a comma and a space. Example:
	 * one reason of type A and no restrictions give a newline, reasons: {A, }, a newline, then
	 * restrictions: {}.
	 */
	private String getRestrictionsAndReasons(ArrayList<WfWiFiSwitchRestrictionItf> restrictions, ArrayList<WfWiFiSwitchReasonItf> reasons)
	{
		StringBuilder restrictionsReasons = new StringBuilder();
		
		restrictionsReasons.append("\nreasons: {");
		for (WfWiFiSwitchReasonItf reason : reasons)
			restrictionsReasons.append(reason.Type()+", ");
		
		restrictionsReasons.append("}\nrestrictions: {");
		for (WfWiFiSwitchRestrictionItf restriction : restrictions)
			restrictionsReasons.append(restriction.Type()+", ");
		
		restrictionsReasons.append("}");
		
		return restrictionsReasons.toString();
	}
	
	/**
	 * A null realm list is recorded as size 0, the same as an empty one.
	 */
	private void setRealmListSize()
	{
		List<WfOpnRealmItf> wfOpnRealmList = m_engnCtx.cpBridge().getRealms();
		if (wfOpnRealmList != null)
			m_state.setRealmListSize(wfOpnRealmList.size());
		else
			m_state.setRealmListSize(0);
	}
	
	/**
	 * Stores the availability level converted by CrossConversion together with a WeFiAPInfo built
	 * from the recommended access point.
	 */
	private void cloneWiFiAvailability()
	{
		WfWiFiAvailabilityItf wiFiAvailabilityItf = m_engnCtx.cpBridge().getWiFiAvailability(); 
		m_state.setWiFiAvailability(CrossConversion.fromTWiFiAvailability(wiFiAvailabilityItf.MostImportant()), General.cloneAccessPointItf(wiFiAvailabilityItf.RecommendedAccessPoint()));
	}
	
	private void logState (String preText)
	{
		LOG.i(preText, m_engnCtx);
	}

	/**
	 * Maps the OS Wi-Fi state, the engine's internet result and the connection mode to one
	 * WeFiWiFiState. A null OS state or an unsupported internet result leaves UNKNOWN. Example:
	 * CONNECTED with WF_CAPTIVE gives NO_INTERNET, while DISCONNECTED gives SEARCHING in
	 * AUTO_ON_SCRN_ON mode and IDLE in any other mode.
	 */
	private WeFiWiFiState calcConnection()
	{
		WiFiState wState = m_engnCtx.osState().wifiState();
		WeANDSFInternetStatus inetRes = m_engnCtx.engineState().inetRes();
		boolean autoMode = (m_engnCtx.currConnMode().type()==WeFiConnectionModeType.AUTO_ON_SCRN_ON);
		WeFiWiFiState result = WeFiWiFiState.UNKNOWN;

		if (wState != null)
		{
			switch (wState)
			{
			case CONNECTED: 
				switch (inetRes)
				{
				// An unknown result on a connected Wi-Fi is reported as no internet, not as
				// checking.
				case WF_INTERNET_UNKNOWN:
				case WF_CAPTIVE:
				case WF_NO_INTERNET:
				case WF_WISPR_NO_CREDENTIALS:
				case WF_WISPR_WRONG_CREDENTIALS:
				case WF_WISPR_FAILED_LOGIN:
				case WF_WISPR_NEEDS_USER_APPORVAL_FOR_LOGIN:
					result = WeFiWiFiState.NO_INTERNET;
					break;
				case WF_CHECK_IN_PROGRESS:
					result = WeFiWiFiState.CHECKING_INTERNET;
					break;
				case WF_INTERNET_VERIFIED:
					result = WeFiWiFiState.INTERNET;
						break;
				default:
					LOG.w("Unsupported internet result: ",inetRes);
						break;
				}
				break;
			case ASSOCIATING:
				result = WeFiWiFiState.ASSOCIATING;
				break;
			case OBTAINING_IPADDR:
				result = WeFiWiFiState.DHCP_PHASE;
				break;
			case DISABLED:
				result = WeFiWiFiState.DISABLED;
				break;
			case DISABLING:
				result = WeFiWiFiState.DISABLING;
				break;
			case DISCONNECTED:
			case DISCONNECTING:
				// DISCONNECTING is treated the same as DISCONNECTED.
				if (autoMode)
					result = WeFiWiFiState.SEARCHING;
				else  
					result = WeFiWiFiState.IDLE;
				break;
			case ENABLING:
				result = WeFiWiFiState.ENABLING;
				break;
			case UNKNOWN:
				result = WeFiWiFiState.UNKNOWN;
				break;
			default:
				break;
			}
		
				LOG.d("calcConnection: result=", result, ", wState=", wState, ", inetRes=", inetRes, ", autoMode=", String.valueOf(autoMode));
		}
		
		return result;
	}
	
	private void sendEvent(WeFiEvents event)
	{	
		if (!isInitialized() && !event.equals(WeFiEvents.WEFI_INIT_FAILED) && !event.equals(WeFiEvents.FIRST_RUN_AFTER_CRASH))
		{
			LOG.i("events handler not initiliazed - ignoring: ", event);
		}
		else
		{
			// The id is bumped on the live state before cloning, so each dispatched snapshot
			// carries its own id; dropped events do not advance it.
			m_state.increaseID();		
			// The sender works on these clones rather than on the live objects, which later
			// callbacks keep changing while the pool may still be delivering this event.
			WeFiExtendedState clonedState = m_state.shallowClone();
			EventsData clonedData = m_eventsData.shallowClone();
			 
			WeFiRunnable eventsSender = new EventsSender(event, clonedState, clonedData, m_evntHndlrs);
			
			// QUIT runs on the calling thread and its exceptions are only logged, so onQuit
			// returns after delivery was attempted; every other event is submitted to the thread
			// pool.
			if( event.equals( WeFiEvents.QUIT) )
			{
				try
				{
					eventsSender.onRun();
				}
				catch( Exception e)
				{
					LOG.e("failed to send quit event to handlers, exception:", e);
				}
			}
			else
				eventsSender.submitOnThreadPool();
		}
	}

	@Override
	public void onSoftwareUpdateReady(String fullPath,
			WeFiUpdateImportance importance, long version, String title, String description, int sizeInBytes)
	{
		// All update fields are stored before the single dispatch so one snapshot holds them
		// together.
		m_eventsData.setVersionUpdateFullPath(fullPath);
		m_eventsData.setVersionUpdateNumber(version);
		m_eventsData.setVersionUpdateTitle(title);
		m_eventsData.setVersionUpdateDescription(description);
		m_eventsData.setVersionUpdateSize(sizeInBytes);
		m_eventsData.setUpdateImportance(importance);
		
		sendEvent(WeFiEvents.VERSION_UPDATE_READY);
		
	}

	@Override
	public void onSettingChanged(SettingsProperties settingPropertyChanged, WeFiSettingsData settingDataUpdate)
	{
		m_eventsData.setSettingProperty(settingPropertyChanged);
		m_eventsData.setSettingData(settingDataUpdate);
		sendEvent(WeFiEvents.SETTINGS_CHANGE);
	}
	
	@Override
	public void onDataAvailableChanged()
	{		
		// A change in data availability is dispatched as MOBILE_DATA_ENABLED after a full rebuild.
		activateStateLogic();
		sendEvent(WeFiEvents.MOBILE_DATA_ENABLED);	
	}
	
	@Override
	public void onCallStateChange() 
	{	
		
	}

	@Override
	public void onStatisticEventSent(WeFiStatEventsITF statEvent)
	{
		m_eventsData.setStatisticEvent(statEvent);
		sendEvent(WeFiEvents.STATISTICS_EVENT);
	}

	@Override
	public void onCommCacheDowloadStart()
	{
		sendEvent(WeFiEvents.COMM_CACHE_DOWNLOAD_STARTED);
	}

	@Override
	public void onCommCacheAllDowloadComplete(TCommCacheDownloadResult result) 
	{
		m_eventsData.setCacheRes(result);
		sendEvent(WeFiEvents.COMM_CACHE_DOWNLOAD_COMPLETED);
	}

	@Override
	public void onBehaviourRequestSent(String reqBehaviorJsonStr)
	{
		m_eventsData.setBehaviourReqJsonStr(reqBehaviorJsonStr);
		sendEvent(WeFiEvents.BEHAVIOUR_REQUEST_SENT);	
		
	}

	@Override
	public void onUxtFileUploaded(String uxtFileName)
	{
		m_eventsData.setUxtFileName(uxtFileName);
		sendEvent(WeFiEvents.UXT_FILE_UPLOADED);
	}

	@Override
	public void CommCache_OnDowloadComplete(String fileName, String fullPath, String httpResultStr)
	{
			LOG.d("eventsHandler.CommCache_OnDowloadComplete: fileName=", fileName);
			m_eventsData.setCommCacheFileName(fileName);
			m_eventsData.setCommCacheFullPath(fullPath);
			m_eventsData.setCommCacheHttpResult(httpResultStr);
			sendEvent(WeFiEvents.COMM_CACHE_FILE_DOWNLOAD_RESULT);
	}

	@Override
	public void onRealmListUpdate(ArrayList<WeFiOpnRealmInfo> wefiOpnRealmList) {
		m_eventsData.setWefiOpnRealmList(wefiOpnRealmList);
		sendEvent(WeFiEvents.REALM_LIST_UPDATE);
	}

	@Override
	public void onPreferncesListUpdate(ArrayList<WeFiSpotPreference> wefiPrefList) {
		m_eventsData.setWefiPrefList(wefiPrefList);
		sendEvent(WeFiEvents.PREFERENCES_LIST_UPDATE);
	}	
	
	@Override
	public void onNewConnectionSelected(AccessPointItf nextAp, WefiReconnectReason reason)
	{
		m_eventsData.SetReconnectReason(reason); 
		sendEvent(WeFiEvents.NEW_CONNECTION_SELECTED);
	}

	@Override
	public void onAppTrafficMeasurement()
	{
		// Application traffic is taken from the engine context and stored without a rebuild;
		// onEngineInitComplete asks for a reading when the state has none.
		m_state.setApplicationTraffic(m_engnCtx.getAppTrafficData());
		
		sendEvent(WeFiEvents.APP_TRAFFIC_MEASUREMENT);
	}

	@Override
	public void onOpaNotificationChanged(WfNotifItf wfNotif) 
	{
		// The converted notification stays in the state, so later events carry it as well.
		WeFiOpaNotifData opaNotif = General.cloneWfNotifItf(wfNotif); 
		m_state.setWeFiOpaNotif(opaNotif);
		sendEvent(WeFiEvents.OPA_NOTIFICATION_CHANGED);
	}
	
	@Override
	public void onAppChangeAction(WeFiAppChange appAction, String appName, String appVersion)
	{
		m_eventsData.setAppAction(appAction);
		m_eventsData.setAppChangeName(appName);
		m_eventsData.setAppChangeVersion(appVersion);
		
		sendEvent(WeFiEvents.APP_CHANGE_ACTION);
	}

	@Override
	public void onDegradedService(AccessPointItf ap)
	{
		// The event is sent only when the degraded AP equals the active AP stored at the last
		// rebuild or scan; a degraded AP that is not the active one is ignored.
		WeFiAPInfo wefiAp = General.cloneAccessPointItf(ap);
		WeFiAPInfo currAp = m_state.getActiveAP();
		if (wefiAp.equals(currAp))
			sendEvent(WeFiEvents.DEGRADED_SERVICE);
	}
}
