/*
 * Runs as a pooled task that delivers one engine event to every registered listener. The
 * constructor captures the event kind, a state snapshot, the event's EventsData payload and the
 * listener map. onRun walks the map's values and switches on the event to call the matching
 * listener method, with arguments drawn from the state or the payload. It catches each listener's
 * exception so the remaining listeners are still called. When the minimum log level allows it, it
 * also records each listener's class and run time and logs them in one line at the end.
 */
package com.bratenor.engine.events;

import com.bratenor.base.WeFiTimeType;
import com.bratenor.cache.type.TCommCacheDownloadResult;
import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.util.CrossConversion;
import com.bratenor.infra.PoolExecutor;
import com.bratenor.infra.WeFiRunnable;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.event.WeFiEventsLstnr;
import com.bratenor.infra.event.WeFiEventsLstnrType;
import com.bratenor.infra.log.Logger;
import com.bratenor.sdk.common.WeANDSFCacheDownloadResult;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WefiReconnectReason;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;

import java.util.EnumMap;

/** Class that creates an object in which an event is sent to its listeners. */
class EventsSender extends WeFiRunnable {
	
	/**
	 * Which getters are read depends on m_event. Callers must pass a non-null object for every
	 * event whose case reads it; only FOREIGN_CONNECTION_ATTEMPT tests it for null.
	 */
	private EventsData m_data;

	private WeFiEvents m_event;
	private WeFiExtendedState m_state;
	/**
	 * Because this is an EnumMap, values() yields listeners in the declaration order of
	 * WeFiEventsLstnrType, which fixes the order in which they receive the event. The map is held
	 * by reference, so onRun sees its contents at run time, not as they were at construction.
	 */
	private EnumMap<WeFiEventsLstnrType, WeFiEventsLstnr> m_evntHndlrs;

	/** C'tor with an option to log the task run */
	public EventsSender(WeFiEvents event, WeFiExtendedState state, EventsData data, EnumMap<WeFiEventsLstnrType, WeFiEventsLstnr> evntHndlrs, boolean doLog){
		// Registers the task on the GLOBAL_TASKS pool under a name built from the event, such as
		// "EventsSender SCAN", and passes doLog through unchanged.
		super(PoolExecutor.GLOBAL_TASKS, "EventsSender " + event, doLog);
		m_event = event;
		m_state = state;
		m_data = data;
		m_evntHndlrs = evntHndlrs;
	}

	/** C'tor */
	public EventsSender(WeFiEvents event, WeFiExtendedState state, EventsData data, EnumMap<WeFiEventsLstnrType, WeFiEventsLstnr> evntHndlrs) {
		// Delegates to the full constructor with doLog set to false.
		this(event, state, data, evntHndlrs, false);
	}

	/** Go over listeners and send them a specific event with its specific data */
	@Override
	public void onRun() throws Exception{
		long timeEventStart, timeEventEnd;
		StringBuilder logSb = null;
		// Per-listener timing text is collected only when the minimum log level is 2 or lower.
		// Otherwise logSb stays null, and both logging blocks below are skipped.
		if (Logger.getMinLogLevel() <= 2){
			LOG.v(">EventsSender: event=", m_event, ", state=", m_state);
			logSb = new StringBuilder();
		}
		for (WeFiEventsLstnr eHndlr : m_evntHndlrs.values()) {
			// save timestamp before event handling (to get execution time of event block)
			timeEventStart = WeFiTimeType.localTimeInMillis();
			// If the listener throws, timeEventEnd stays 0, so the logged RT is minus the start
			// time. That large negative number marks the failed call.
			timeEventEnd = 0; // in case of exception
			
			// Each listener gets its own try block, so an exception from one is reported and the
			// loop moves on to the next listener.
			try{
				switch (m_event) {
				case AIRPLANE:
					eHndlr.onAirplaneModeChanged(m_state);
					break;
				case CONNECTION_MODE:
					eHndlr.onConnectionModeChanged(m_state);
					break;
				case CELL_DATA_ACTIVITY:
					eHndlr.onCellDataActivityChanged(m_state);
					break;
				case CELL_DATA_STATE:
					eHndlr.onCellDataStateChanged(m_state);
					break;
				case CELL_ID:
					eHndlr.onCellIdChangedEvent(m_state);
					break;
				case CELL_LAC:
					eHndlr.onCellLacChangedEvent(m_state);
					break;
				case CELL_SID:
					eHndlr.onCellSidChangedEvent(m_state);
					break;
				case CELL_SERVICE_STATE:
					eHndlr.onCellServiceStateChanged(m_state);
					break;
				case CELL_SIGNAL_STRENGTH:
					eHndlr.onCellSignalStrengthChanged(m_state);
					break;
				case CELL_TYPE:
					eHndlr.onCellTypeChanged(m_state);
					break;
				case CELLPHONE_TYPE:
					eHndlr.onCellPhoneTypeChanged(m_state);
					break;
				case NEW_LOCATION_FOUND:
					eHndlr.onNewLocationFoundEvent(m_state);
					break;
				case QUIT:
					eHndlr.onQuit(m_state);
					break;
				case SCAN:
					eHndlr.onScanReceived(m_state);
					break;
				case SCREEN_STATE:
					eHndlr.onScreenStateChanged(m_state);
					break;
				case SERVER_CONNECT_RESULT:
					eHndlr.onServerConnectResult(m_state,
							m_data.isSrvrConnectSuccess());
					break;
				case SERVER_STATE:
					eHndlr.onServerStateChanged(m_state);
					break;
				case WIFI_STATE:
					eHndlr.onWiFiStateChanged(m_state);
					break;
				case FIRST_RUN_AFTER_CRASH:
					eHndlr.onFirstRunAfterCrash(m_state);
					break;
				case MEASUREMENT:
					eHndlr.onMeasurement(m_state,
							m_data.getMeasuredInterface());
					break;
				case VERSION_UPDATE_READY:
					eHndlr.onSoftwareUpdateReady(
							m_data.getVersionUpdateFullPath(),
							m_data.getUpdateImportance(),
							m_data.getVersionUpdateNumber(),
							m_data.getVersionUpdateTitle(),
							m_data.getVersionUpdateDescription(),
							m_data.getVersionUpdateSize());
					break;
				case SETTINGS_CHANGE:
					eHndlr.onSettingsChange(m_state,
							m_data.getSettingProperty(),
							m_data.getSettingData());
					break;
				case MOBILE_DATA_ENABLED:
					eHndlr.onDataAvailableChanged(m_state);
					break;
				case BATTERY_STATE:
					eHndlr.onBatteryStateChanged(m_state);
					break;
				case FOREIGN_CONNECTION_ATTEMPT:
					// A missing payload, or a missing SSID or BSSID, gives the listener null
					// strings instead of failing.
					String ssidStr = null, bssidStr = null;
					if(m_data!=null){
						Bssid bssid = m_data.getForeignBssid();
						if (bssid != null)
							bssidStr = bssid.toString();
						Ssid ssid = m_data.getForeignSsid();
						if (ssid != null)
							ssidStr = ssid.toString();
					}
					eHndlr.onForeignConnectionAttemptDetected(m_state, bssidStr, ssidStr);
					break;
				case PROFILES_CHANGED:
					eHndlr.onProfilesChanged(m_state,
							m_data.getChangedProfiles());
					break;
				case GET_PROFILES_LIST:
					eHndlr.onGetProfilesList(m_data.getProfilesList());
					break;
				case WIMAX_STATE:
					eHndlr.onWiMaxtateChanged(m_state);
					break;
				case WEFI_INIT_FAILED:
					// The description comes from the SingleServiceContext singleton, looked up
					// from the same reason that is then passed with it to initFailed.
					SingleServiceContext thSrvCtx = SingleServiceContext
							.getInstance();
					String initFailDescription = thSrvCtx.getInitFailDescription(m_data
							.getInitFailReason());
					eHndlr.initFailed(m_data.getInitFailReason(), initFailDescription);
					break;
				case STATISTICS_EVENT:
					eHndlr.onStatisticEventSent(m_data.getStatisticEvent(), m_state);
					break;
				case COMM_CACHE_DOWNLOAD_STARTED:
					eHndlr.onCommCacheDowloadStart();
					break;
				case COMM_CACHE_DOWNLOAD_COMPLETED:
					// The internal download result is converted to the WeANDSFCacheDownloadResult
					// type before listeners get it.
					TCommCacheDownloadResult res = m_data.getCacheRes();
					WeANDSFCacheDownloadResult weFiRes = CrossConversion
							.fromTCommCacheDownloadResult(res);
					eHndlr.onCommCacheAllDowloadComplete(weFiRes);
					break;
				case COMM_CACHE_FILE_DOWNLOAD_RESULT:
					eHndlr.CommCache_OnDowloadComplete(
							m_data.getCommCacheFileName(),
							m_data.getCommCacheFullPath(),
							m_data.getCommCacheHttpResult());
					break;
				case UGM_UPDATE_FINISHED:
					// Writes the result into the shared state object, so every listener, and
					// anything else holding m_state, sees it. The same value is written again on
					// each pass of the loop.
					m_state.setIsUgmSuccess(m_data.isUgmSuccess());
					eHndlr.onUGMUpdateFinished(m_state);
					break;
				case REALM_LIST_UPDATE:
					eHndlr.onRealmListUpdate(m_data.getWefiOpnRealmList());
					break;
				case APP_TRAFFIC_MEASUREMENT:
					eHndlr.onAppTrafficMeasurement(m_state);
					break;
				case PREFERENCES_LIST_UPDATE:
					eHndlr.onPreferncesListUpdate(m_data.getWefiPrefList());
					break;
				case OPA_NOTIFICATION_CHANGED:
					eHndlr.onOpaNotificationChanged(m_state);
					break;
				case INTERNET_RESULT:
					eHndlr.onInternetResult(m_state);
					break;
				case APP_CHANGE_ACTION:
					eHndlr.onAppChangeAction(m_data.getAppAction(), m_data.getAppChangeName(), m_data.getAppChangeVersion());
					break;
				case BEHAVIOUR_REQUEST_SENT:
					// whether behaviour is sent via FTP, from prefs
					boolean sendBehaviorFtp = EnginePrefs.getInstance().getSendBehaviorFtp();
					
					// The FTP flag comes from EnginePrefs at delivery time, read again for each
					// listener, rather than from the payload.
					eHndlr.onBehaviourRequestSent(m_data.getBehaviourReqJsonStr(), sendBehaviorFtp);
					break;
				case UXT_FILE_UPLOADED:
					eHndlr.onUxtFileUploaded(m_data.getUxtFileName());
					break;
				case NEW_CONNECTION_SELECTED:
					WefiReconnectReason reconnectReason = m_data.getReconnectReason();
					
					eHndlr.onNewConnectionSelected(m_state, reconnectReason);
					break;
				case DEGRADED_SERVICE:
					eHndlr.onDegradedService(m_state);
					break;
				default:
					// Any event without a case above, such as NOTIF_CLICKED or
					// AP_AFFINITY_CHANGED, only logs this error, and listeners receive no call for
					// it.
					LOG.e("Event: ", m_event,
							" has no matching event method!");
					break;
				}
				// save timestamp after event handling (to get execution time of event block)
				timeEventEnd = WeFiTimeType.localTimeInMillis();
			}catch (Exception e) {
				// This listener's exception goes to ErrorReportsMngr and is not rethrown, so
				// delivery continues with the next listener.
				ErrorReportsMngr.errorReport(e);
			}
			
			// log time if needed
			if (logSb != null){
				// append listener class name
				logSb.append(eHndlr.getClass().getName());
				// append listener run time
				logSb.append(" RT=").append(timeEventEnd-timeEventStart).append(",");
			}
			
		} // end of going over all event listener
		
		// One summary line for the whole delivery. Each listener appears as its class name
		// followed by its run time, for example RT=3, for a three-millisecond call.
		if (logSb != null){
			LOG.v("done sending event: ", m_event, ": ", logSb);
		}
	}
}
