/*
 * Applies engine settings on a worker pool and reads them back at once from stored preferences.
 * Each setter writes its argument into the shared m_newData object and calls the private
 * setProperty(pro), which queues a task on the ENGINE_CORE pool. When that task runs, it copies
 * the field for pro from m_newData into the EnginePrefs singleton and then notifies every
 * registered listener. Getters skip m_newData and read EnginePrefs directly, so a get issued just
 * after a set can return the old value until the task has run. The API-requested client mode and
 * battery optimization cases also trigger follow-up actions inside the task.
 */
package com.bratenor.engine.logic;

import com.bratenor.infra.PoolExecutor;
import com.bratenor.infra.WeFiRunnable;
import com.bratenor.sdk.common.BatteryOptimizationStatus;
import com.bratenor.sdk.common.IWefiSettingChanger;
import com.bratenor.sdk.common.NotificationPref;
import com.bratenor.sdk.common.ProvisionClientMode;
import com.bratenor.sdk.common.SettingChangeLstnrItf;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.TurnWiFiOnPref;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiToastLevel;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Stands between the SDK setting interface and EnginePrefs. It holds only the staged values and
 * the listener list; it keeps no copy of the stored settings.
 */
public class SettingChanger implements IWefiSettingChanger
{
	/**
	 * Staging object that every setter writes into and every queued task reads from. All pending
	 * tasks share it, so a task applies the value the object holds when the task runs, not when it
	 * was queued. For example, setMaxProfiles(3) followed quickly by setMaxProfiles(5) may store 5
	 * twice. The public setProperty(pro, newData) replaces the whole object, and tasks still in
	 * the queue then read from the new one.
	 */
	private WeFiSettingsData m_newData = new WeFiSettingsData();
	/**
	 * Listeners that the pool task calls after each property is written. Nothing removes
	 * duplicates, so a listener added twice is called twice for each change.
	 */
	private ArrayList<SettingChangeLstnrItf> m_settingLstnrList = new ArrayList<SettingChangeLstnrItf>();
	
		

	/**
	 * Queues the work for one property and returns without waiting. The caller must put the new
	 * value into m_newData first, because the task reads the value from there and does not take it
	 * as a parameter.
	 */
	private boolean setProperty(final SettingsProperties pro)
	{
		// The anonymous task also declares the two helper methods below. It calls them for the
		// API-requested client mode and battery optimization properties.
		WeFiRunnable rnbl = new WeFiRunnable(PoolExecutor.ENGINE_CORE,"SettingChanger.setProperty") {
			
			@Override
			public void onRun() throws Exception {
				// The task fetches the preferences object on each run instead of caching it, so
				// each write goes to the instance EnginePrefs.getInstance() returns at that
				// moment.
				ISettingAndPreference  prefs = (ISettingAndPreference)EnginePrefs.getInstance();
				// Each case copies one field of m_newData into the matching preference. A new
				// property needs both a setter and a case here. Without the case, its value is
				// staged but never stored.
				switch (pro)
				{
					case WATCHDOG_ENABLED:
						prefs.setWatchDogEnable(m_newData.isWatchdogEnable());
						break;

					case WATCHDOG_ALARM_ENABLED:
						prefs.setWatchDogAlarmEnable(m_newData.isWatchdogAlarmEnable());
						break;

					case SHOW_CREDENTIAL_DIALOG:
						prefs.setShowCredentialsDialog(m_newData.getShowCredentialsDialog());
						break;

					case SHOW_WAKEUP_WIFI_DISABLED_NOTIF:
						prefs.setshowWakeupWifiDisabledNotif(m_newData.getShowWakeupWifiDisabledNotif());
						break;

					case LOG_LEVEL:
						// LOG_LEVEL is staged with setLogLevel and stored with setMinLogLevel, and
						// getMinLogLevel in this class reads it back.
						prefs.setMinLogLevel(m_newData.getLogLevel());
						break;

					case CP_USE_EXTERNAL_STORAGE:
						prefs.setCpUseExternalStorage(m_newData.isCpUseExternalStorage());
						break;

					// CLIENT_MODE is stored through setMonitorMode, so monitorMode() later returns
					// this value.
					case CLIENT_MODE:
						prefs.setMonitorMode(m_newData.getClientMode());
						break;

					case MAX_PROFILES:
						prefs.setMaxProfiles(m_newData.getMaxProfiles());
						break;

					case USE_ZIPPED_FILE_LOGGER:
						prefs.setUseZipedFileLogger(m_newData.isUseZipedFileLogger());
						break;

					case TURN_WIFI_ON_STARTUP:
						prefs.setWfTurnWiFiOnStartup(m_newData.getTurnWifiOn());
						break;
						
					case CONNECTIVITY_SERVER_URL:
						prefs.setConnectivityServerUrl(m_newData.getConnectivityServerUrl());
						break;
					
					case SOCIAL_SERVER_URL:
						prefs.setSocialServerUrl(m_newData.getSocialServerUrl());
						break;

					case CRASH_SERVER_URL:
						prefs.setCrashServerUrl(m_newData.getCrashServerUrl());
						break;

					// Despite the property name, the stored value is the WeFiToastLevel from
					// getToastsLevel, not a boolean.
					case ENABLE_TOAST:
						prefs.setToastsLevel(m_newData.getToastsLevel());
						break;

					case DIAGNOSTIC_MODE_ENABLE:
						prefs.setDiagnosticMode(m_newData.isDiagnosticModeEnable());
						break;
					case DIAGNOSTIC_DURATION_IN_MINUTES:
						prefs.setDiagnosticDurationInMinutes(m_newData.getDiagnosticDurationInMinutes());
						break;
						
					case CUR_INET_NOTIF:
						prefs.setCurInetNotif(m_newData.getCurInetNotif());
						break;
	
					case TRAFFIC_MEASURE_TIMEOUT_SCREEN_ON:
						prefs.setTrafficMeasureTimeoutScreenOn(m_newData.getTrafficMeasureTimeoutScreenOn());
						break;
	
					case TRAFFIC_MEASURE_TIMEOUT_SCREEN_OFF:
						prefs.setTrafficMeasureTimeoutScreenOff(m_newData.getTrafficMeasureTimeoutScreenOff());
						break;

					case WEFI_ON_STARTUP:
						prefs.setWeFiOnStartup(m_newData.getWeFiOnStartup());
						break;

					case PLAY_SOUND:
						prefs.setPlaySound(m_newData.getPlaySound());
						break;

					case ENABLE_QUIT_MENU:
						prefs.setEnableQuitMenu(m_newData.getEnableQuitMenu());
						break;

					case QUIT_BUTTON_WAS_PRESSED:
						prefs.setQuitButtonWasPressed(m_newData.isQuitButtonWasPressed());
						break;

					case UXT_CREATION_INTERVAL:
						prefs.setWfUxtCreationInterval(m_newData.getWfUxtCreationInterval());
						break;

					case CLEAR_NOTIFICATION_INTERVAL:
						prefs.setWfClearNotificationInterval(m_newData.getWfClearNotificationInterval());
						break;

					case SHOW_OPEN_NETWORK_NOTIF:
						prefs.setWfShowOpenNetworkNotif(m_newData.getWfShowOpenNetworkNotif());
						break;

					// This property is separate from SHOW_OPEN_NETWORK_NOTIF above and has its own
					// staged field and preference.
					case SHOW_OPN_NETWORK_NOTIF:
						prefs.setWfShowOpnNetworkNotif(m_newData.getWfShowOpnNetworkNotif());
						break;

					case SHOW_CAPTIVE_NETWORK_NOTIF:
						prefs.setWfShowCaptiveNetworkNotif(m_newData.getWfShowCaptiveNetworkNotif());
						break;

					case SHOW_UGM_NOTIF:								
						prefs.setWfShowUgmNotif(m_newData.getWfShowUgmNotif());
						break;

					case SHOW_CONNECTED_WIFI_NOTIF:
						prefs.setWfShowConnectedWiFiNotif(m_newData.getWfShowConnectedWiFiNotif());
						break;

					case FIND_WIFI_SERVER_URL:
						prefs.setFindWifiServerUrl(m_newData.getFindWifiServerUrl());
						break;

					// The requested mode is stored before changeClientModeIfNeeded runs, so
					// setNextClientModeInCM is reached only after the new request is in the
					// preferences.
					case LAST_CLIENT_MODE_REQUESTED_BY_API:	
						prefs.setLastClientModeRequestedByApi(m_newData.getLastClientModeRequestedByApi());
						changeClientModeIfNeeded();
						break;

					// The request is stored first. changeBatteryOptIfNeeded may then turn it into
					// a change of CROSS_WfAutomaticWiFiOnEnabled, which is queued as a second,
					// separate task.
					case LAST_OPTIMIZE_BATTERY_REQUESTED_BY_API:	
						prefs.setLastBatteryOptRequestedByApi(m_newData.getLastBatteryOptRequestedByApi());
						changeBatteryOptIfNeeded();
						break;

					case WELCOME_MESSAGE_SSIDS:	
						prefs.setWelcomeMessageSsids(m_newData.getWelcomeMessageSsids());
						break;

					case CROSS_WfApproveOpenNetworksEnabled:
						prefs.setWfApproveOpenNetworksEnabled(m_newData.isApproveOpenNetwrorks());
						break;	
									
					case CROSS_WfAutomaticWiFiOnEnabled:
						prefs.setWfAutomaticWiFiOnEnabled(m_newData.getWfAutomaticWiFiOnEnabled());
						break;	

					case CROSS_WfSwitchWiFiFavoriteLocation:
						prefs.setWfSwitchWiFiFavoriteLocation(m_newData.getWfSwitchWiFiFavoriteLocation());
						break;
							
					case CROSS_WfSwitchWiFiPluggedIn:
						prefs.setWfSwitchWiFiPluggedIn(m_newData.getWfSwitchWiFiPluggedIn());
						break;
						
					case CROSS_WfSwitchWiFiSuspendMinutes:
						prefs.setWfSwitchWiFiSuspendMinutes(m_newData.getWfSwitchWiFiSuspendMinutes());
						break;
						
					case CROSS_WfSwitchWiFiOnSuspendMinutesAuto:
						prefs.setWfSwitchWiFiOnSuspendMinutesAuto(m_newData.getWfSwitchWiFiOnSuspendMinutesAuto());
						break;
						
					case CROSS_WfSPOCSettingEnabled:
						prefs.setWfSPOCSettingEnabled(m_newData.getWfSPOCSettingEnabled());
						break;
						
					case CROSS_WfBehaviorFileMaxItems:
						prefs.setWfBehaviorFileMaxItems(m_newData.getWfBehaviorFileMaxItems());
						break;
						
					case CROSS_WfBehaviorFileAlmostFullPercent:
						prefs.setWfBehaviorFileAlmostFullPercent(m_newData.getWfBehaviorFileAlmostFullPercent());
						break;
						
					case CROSS_WfSwitchWiFiOffSuspendMinutesAuto:
						prefs.setWfSwitchWiFiOffSuspendMinutesAuto(m_newData.getWfSwitchWiFiOffSuspendMinutesAuto());
						break;						

					case CROSS_WfWifiNotMovingSeconds:
						prefs.setWfWifiNotMovingSeconds(m_newData.getWfWifiNotMovingSeconds());
						break;
							
					 case CROSS_WfWifiNotMovingMeters:
						prefs.setWfWifiNotMovingMeters(m_newData.getWfWifiNotMovingMeters());
						break;
							
					 case CROSS_WfWifiSecondsAfterExhausted:
						prefs.setWfWifiSecondsAfterExhausted(m_newData.getWfWifiSecondsAfterExhausted());
						break;
							
					 case CROSS_WfWifiMinBatteryWhileCharging:
						prefs.setWfWifiMinBatteryWhileCharging(m_newData.getWfWifiMinBatteryWhileCharging());
						break;
							
					 case CROSS_WfWifiMinBatteryWhileNotCharging:
						prefs.setWfWifiMinBatteryWhileNotCharging(m_newData.getWfWifiMinBatteryWhileNotCharging());
						break;
							
					 case CROSS_WfWifiMetersFromAutoOff:
						prefs.setWfWifiMetersFromAutoOff(m_newData.getWfWifiMetersFromAutoOff());
						break;
							
					 case CROSS_WfServerTalkAlwaysTalk:
						prefs.setWfServerTalkAlwaysTalk(m_newData.getWfServerTalkAlwaysTalk());
						break;

					 case CROSS_WfBehaviorMaxSeesionMinutes:
						prefs.setWfBehaviorMaxSeesionMinutes(m_newData.getWfBehaviorMaxSeesionMinutes());
						break;

					case CROSS_WfServerTalkOnLocationChange:
						prefs.setWfServerTalkOnLocationChange(m_newData.getWfServerTalkOnLocationChange());
						break;

					case CROSS_WfServerTalkOnFirstLocation:
						prefs.setWfServerTalkOnFirstLocation(m_newData.getWfServerTalkOnFirstLocation());
						break;

					case CROSS_WfServiceDetactionExtraLogs:
						prefs.setWfServiceDetactionExtraLogs(m_newData.isWfServiceDetactionExtraLogs());
						break;					

					// The matching getter in this class is getRealTimeCrossLogLevel, not a
					// getCrossLogLevel.
					case CROSS_LOG_LEVEL:
						prefs.setCrossLogLevel(m_newData.getCrossLogLevel());
						break;	
						
					case SEND_CROSS_INTERNAL_LOGS:
						prefs.setSendCrossInternalLogs(m_newData.getSendCrossInternalLogs());
						break;	
						
					case CROSS_WfWifiWorseLookupAccuracyMeters:
						prefs.setWfWifiWorseLookupAccuracyMeters(m_newData.getWfWifiWorseLookupAccuracyMeters());
						break;

					case CROSS_WfWifiWorseMarkAccuracyMeters:
						prefs.setWfWifiWorseMarkAccuracyMeters(m_newData.getWfWifiWorseMarkAccuracyMeters());
						break;
						
					case CROSS_WfWifiMarkingRadiusMeters:
						prefs.setWfWifiMarkingRadiusMeters(m_newData.getWfWifiMarkingRadiusMeters());
						break;
										
					case CROSS_WfWifiLookupRadiusMode:
						prefs.setWfWifiLookupRadiusMode(m_newData.getWfWifiLookupRadiusMode());
						break;
						
					case CROSS_WfWifiLookupRadiusMeters:
						prefs.setWfWifiLookupRadiusMeters(m_newData.getWfWifiLookupRadiusMeters());
						break;
						
					case CROSS_WfWifiSupportPredefined:
						prefs.setWfWifiSupportPredefined(m_newData.getWfWifiSupportPredefined());
						break;
							
					case CROSS_WfBandwidthRssi:
						prefs.setWfBandwidthRssi(m_newData.getWfBandwidthRssi());
						break;
						
					case CROSS_WfWifiMaxMinutesWiFiOff:
						prefs.setWfWifiMaxMinutesWiFiOff(m_newData.getWfWifiMaxMinutesWiFiOff());
						break; 
					case CROSS_WfApSelectCarrierCustomization:
						prefs.setWfApSelectCarrierCustomization(m_newData.getWfApSelectCarrierCustomization());
						break; 
					case CROSS_WfApSelectCarrierProhibitedSsids:
						prefs.setWfApSelectCarrierProhibitedSsids(m_newData.getWfApSelectCarrierProhibitedSsids());
						break; 
					case CROSS_WfForceTalkMinTimeSecs:
						prefs.setWfForceTalkMinTimeSecs(m_newData.getWfForceTalkMinTimeSecs());
						break;
					case CROSS_MinRssiForConnecting:
						prefs.setMinRssiForConnecting(m_newData.getMinRssiForConnecting());
						break;
					case CROSS_MinRssiToRemainConnected:
						prefs.setMinRssiToRemainConnected(m_newData.getMinRssiToRemainConnected());
						break;
					case CROSS_WfCarrierCustomization:
						prefs.setWfCarrierCustomization(m_newData.getWfCarrierCustomization());
						break;
					case CROSS_WfCarrierCustomizationPlmn:
						prefs.setWfCarrierCustomizationPlmn(m_newData.getWfCarrierCustomizationPlmn());
						break;
					case CROSS_WfCarrierCustomizationCellIdMin:
						prefs.setWfCarrierCustomizationCellIdMin(m_newData.getWfCarrierCustomizationCellIdMin());
						break;
					case CROSS_WfCarrierCustomizationCellIdMax:
						prefs.setWfCarrierCustomizationCellIdMax(m_newData.getWfCarrierCustomizationCellIdMax());
						break;
					case CROSS_WfServerTalkPermittedCells:
						prefs.setWfServerTalkPermittedCells(m_newData.getWfServerTalkPermittedCells());
						break;
					case CROSS_WfNotifBehaviorRequestSent:
						prefs.setWfNotifBehaviorRequestSent(m_newData.getWfNotifBehaviorRequestSent());
						break;
					case CROSS_WfUxtExternalStoragePath:
						prefs.setWfUxtExternalStoragePath(m_newData.getWfUxtExternalStoragePath());
						break;
					case SEND_BEHAVIOR_FTP:
						prefs.setSendBehaviorFtp(m_newData.getSendBehaviorFtp());
						break;
					case CROSS_WfNotifUxtFileUploaded:
						prefs.setWfNotifUxtFileUploaded(m_newData.getWfNotifUxtFileUploaded());
						break;
					case DEBUG_INFO_ENABLED:
						prefs.setDebugInfoEnabled(m_newData.getDebugInfoEnabled());
						break;
					case DEBUG_INFO_INTERVAL:
						prefs.setDebugInfoInterval(m_newData.getDebugInfoInterval());
						break;
					case DEBUG_INFO_SAVE_EXT_STORAGE:
						prefs.setDebugInfoSaveExtStorage(m_newData.getDebugInfoSaveExtStorage());
						break;
					// Properties with no case store nothing, but the listeners below are still
					// notified and the change is still logged.
					default:
						break;
				}
			// Notify all registered listeners of the changed setting and the new data
			for (SettingChangeLstnrItf stLst: m_settingLstnrList){
				// Listeners run on the pool thread one after another, in the order they were
				// added. If one throws, the loop ends, and the listeners after it are not called
				// for this change.
				stLst.onSettingsChanged(pro, m_newData);
			}
			// This log line is reached only after every listener has returned normally.
			LOG.d("Setting changed: ", pro );
		}

		// Acts only when the stored monitor mode is ACTIVE_MODE and the carrier automatic Wi-Fi on
		// flag is set. Otherwise the API request stays stored but has no effect on the setting.
		private void changeBatteryOptIfNeeded() {
			// Reads the monitor mode from EnginePrefs at run time, so a CLIENT_MODE change queued
			// earlier affects this check once its task has run.
			boolean isActive = (EnginePrefs.getInstance().monitorMode() == ProvisionClientMode.ACTIVE_MODE);
			boolean isServerOptEnable = EnginePrefs.getInstance().getWfCarrierAutomaticWiFiOnEnabled();;
			if(isActive && isServerOptEnable){
				// ENABLE maps to true, and any other status, including null, maps to false. The
				// comparison is by reference, so a null status causes no exception.
				boolean param = (m_newData.getLastBatteryOptRequestedByApi() == BatteryOptimizationStatus.ENABLE) ? true : false;
				// Calls the outer class's setter. That setter overwrites the shared m_newData
				// field and queues another task from this pool thread. Listeners therefore get
				// LAST_OPTIMIZE_BATTERY_REQUESTED_BY_API from this task and
				// CROSS_WfAutomaticWiFiOnEnabled from the next one.
				setWfAutomaticWiFiOnEnabled(param);
			}else{
				LOG.d("changeBatteryOptIfNeeded - ignore user request - monitor mode or not allowed by server");
			}
		}

		// Tells the single service context to move to its next client mode, but only when the
		// connection manager preference is on. When it is off, the request stays stored and
		// nothing else happens.
		private void changeClientModeIfNeeded() {
			boolean isCM = EnginePrefs.getInstance().getConnectionManager();
			if (isCM)
			{
				SingleServiceContext cmService = SingleServiceContext.getInstance();
				cmService.setNextClientModeInCM();
			}
			
		}
		};
		// The task runs later on the ENGINE_CORE pool, so the preferences are not yet updated when
		// a setter returns.
		rnbl.submitOnThreadPool();
		// Returns true whenever submission returns, whatever the task does afterwards. Callers
		// that pass this value on cannot learn that a write failed.
		return true;
	}
	/**
	 * Uses the same cast as the task. Every getter goes through this method and reads EnginePrefs
	 * directly on the caller's thread.
	 */
	@SuppressWarnings("unused")
	private ISettingAndPreference getPrefs()
	{
		return (ISettingAndPreference)EnginePrefs.getInstance();
	}
	
	/**
	 * Stores the given data and applies the given property from it on the engine thread pool.
	 */
	@Override
	public boolean setProperty(SettingsProperties pro, WeFiSettingsData newData)
	{
		// Replaces the shared staging object instead of copying one field into it. Any values
		// staged by earlier setters but not yet applied are read from newData after this
		// assignment.
		this.m_newData = newData;
		return setProperty(pro);
	}
	
	@Override
	public void addSettingChangeLstnrItf(SettingChangeLstnrItf settingChangeLstnrItf){
		// Adds without checking for duplicates, so the same instance added twice is notified twice
		// per change.
		m_settingLstnrList.add(settingChangeLstnrItf);
	}
	
	@Override
	public void removeSettingChangeLstnrItf(SettingChangeLstnrItf settingChangeLstnrItf){
		// Uses an explicit iterator so entries can be removed during the loop. Removing through
		// the list inside a for-each loop would throw ConcurrentModificationException.
		Iterator<SettingChangeLstnrItf> it = m_settingLstnrList.iterator();
		while (it.hasNext()){
			SettingChangeLstnrItf setLst = it.next();
			// Listeners are matched by class, not by instance
			if (setLst.getClass().equals(settingChangeLstnrItf.getClass())){
				// Removes every listener of the argument's class, including instances other than
				// the one passed. The loop continues after the first match.
				it.remove();
			}
		}
	}
	
	@SuppressWarnings("unused")
	@Override
	public ProvisionClientMode monitorMode() 
	{
		// Returns the stored CLIENT_MODE from EnginePrefs, not a value still staged in m_newData.
		return getPrefs().monitorMode();
	}

	@Override
	public void setMonitorMode(ProvisionClientMode monMode) {
		// Client mode uses the same staging path as the other settings. Only
		// setLastClientModeRequestedByApi also reaches the service context.
		m_newData.setClientMode(monMode);
		setProperty(SettingsProperties.CLIENT_MODE);
	}

	@SuppressWarnings("unused")
	@Override
	public boolean getWfApproveOpenNetworksEnabled() {
		return getPrefs().getWfApproveOpenNetworksEnabled();
	}

	@Override
	public boolean setWfApproveOpenNetworksEnabled(boolean newValue) {
		// The value is staged with setApproveOpenNetwrorks, and the task reads it back with
		// isApproveOpenNetwrorks for CROSS_WfApproveOpenNetworksEnabled.
		m_newData.setApproveOpenNetwrorks(newValue);
		return setProperty(SettingsProperties.CROSS_WfApproveOpenNetworksEnabled);
	}

	@SuppressWarnings("unused")
	@Override
	public boolean getWatchDogEnabled() {
		return getPrefs().getWatchDogEnabled();
	}

	@Override
	public void setWatchDogEnable(boolean newVal) {
		m_newData.setWatchdogEnable(newVal);
		setProperty(SettingsProperties.WATCHDOG_ENABLED);
	}

	@SuppressWarnings("unused")
	@Override
	public boolean getWatchDogAlarmEnabled() {
		return getPrefs().getWatchDogAlarmEnabled();
	}

	@Override
	public void setWatchDogAlarmEnable(boolean newVal) {
		m_newData.setWatchdogAlarmEnable(newVal);
		setProperty(SettingsProperties.WATCHDOG_ALARM_ENABLED);
	}

	@SuppressWarnings("unused")
	@Override
	public int getMinLogLevel() {
		return getPrefs().getMinLogLevel();
	}

	@Override
	public void setMinLogLevel(int newMinLevel) {
		m_newData.setLogLevel(newMinLevel);
		setProperty(SettingsProperties.LOG_LEVEL);
	}
	
	@SuppressWarnings("unused")
	@Override
	public int getRealTimeCrossLogLevel() {
		return getPrefs().getRealTimeCrossLogLevel();
	}

	@Override
	public void setCrossLogLevel(int newMinLevel) {
		m_newData.setCrossLogLevel(newMinLevel);
		setProperty(SettingsProperties.CROSS_LOG_LEVEL);
	}

	@SuppressWarnings("unused")
	@Override
	public boolean getCpUseExternalStorage() {
		return getPrefs().getCpUseExternalStorage();
	}

	@Override
	public void setCpUseExternalStorage(boolean useExternal) {
		m_newData.setCpUseExternalStorage(useExternal);
		setProperty(SettingsProperties.CP_USE_EXTERNAL_STORAGE);
	}

	@SuppressWarnings("unused")
	@Override
	public int getMaxProfiles() {
		return getPrefs().getMaxProfiles();
	}

	@Override
	public void setMaxProfiles(int maxProfiles) {
		m_newData.setMaxProfiles(maxProfiles);
		setProperty(SettingsProperties.MAX_PROFILES);
	}

	@SuppressWarnings("unused")
	@Override
	public boolean getUseZipedFileLogger() {
		return getPrefs().getUseZipedFileLogger();
	}

	@Override
	public void setUseZipedFileLogger(boolean useZip) {
		m_newData.setUseZipedFileLogger(useZip);
		setProperty(SettingsProperties.USE_ZIPPED_FILE_LOGGER);
	}

	@SuppressWarnings("unused")
	@Override
	public TurnWiFiOnPref getTurnWiFiOnStartup() {
		return getPrefs().getTurnWiFiOnStartup();
	}

	@Override
	public boolean setWfTurnWiFiOnStartup(TurnWiFiOnPref newSetting) {
		m_newData.setTurnWifiOn(newSetting);
		setProperty(SettingsProperties.TURN_WIFI_ON_STARTUP);
		// Returns true directly and ignores the result of setProperty, while most boolean setters
		// here pass that result on. Both give true once the task has been queued.
		return true;
	}
	
	@SuppressWarnings("unused")
	@Override
	public String getConnectivityServerUrl() {
		return getPrefs().getConnectivityServerUrl();
	}

	@Override
	public void setConnectivityServerUrl(String connectivyServerUrl) {
		m_newData.setConnectivityServerUrl(connectivyServerUrl);
		setProperty(SettingsProperties.CONNECTIVITY_SERVER_URL);
	}

	@SuppressWarnings("unused")
	@Override
	public String getSocialServerUrl() {
		return getPrefs().getSocialServerUrl();
	}

	@Override
	public void setSocialServerUrl(String socialServerUrl) {
		m_newData.setSocialServerUrl(socialServerUrl);
		setProperty(SettingsProperties.SOCIAL_SERVER_URL);
	}

	@SuppressWarnings("unused")
	@Override
	public String getCrashServerUrl() {
		return getPrefs().getCrashServerUrl();
	}
	
	@Override
	public void setCrashServerUrl( String url) {
		m_newData.setCrashServerUrl(url);
		setProperty(SettingsProperties.CRASH_SERVER_URL);
	}
	
	@SuppressWarnings("unused")
	@Override
	public WeFiToastLevel getToastsLevel() {
		return getPrefs().getToastsLevel();
	}

	@Override
	public void setToastsLevel(WeFiToastLevel level) {
		m_newData.setToastsLevel(level);;
		setProperty(SettingsProperties.ENABLE_TOAST);
	}
	
	@SuppressWarnings("unused")
	@Override
	public boolean getDiagnosticMode() {
		return getPrefs().getDiagnosticMode();
	}

	@Override
	public void setDiagnosticMode(boolean enable) {
		m_newData.setDiagnosticModeEnable(enable);;
		setProperty(SettingsProperties.DIAGNOSTIC_MODE_ENABLE);
	}
	
	@SuppressWarnings("unused")
	@Override
	public String getDiagnosticDurationInMinutes() {
		return getPrefs().getDiagnosticDurationInMinutes();
	}

	@Override
	public void setDiagnosticDurationInMinutes(String diagnosticDurationInMinutes) {
		m_newData.setDiagnosticDurationInMinutes(diagnosticDurationInMinutes);;
		setProperty(SettingsProperties.DIAGNOSTIC_DURATION_IN_MINUTES);
	}
	
	@SuppressWarnings("unused")
	@Override
	public String getCurInetNotif() {
		return getPrefs().getCurInetNotif();
	}

	@Override
	public void setCurInetNotif(String curInetNotif) {
		m_newData.setCurInetNotif(curInetNotif);;
		setProperty(SettingsProperties.CUR_INET_NOTIF);
	}
	
	@SuppressWarnings("unused")
	@Override
	public int getTrafficMeasureTimeoutScreenOn() {
		return getPrefs().getTrafficMeasureTimeoutScreenOn();
	}
	
	@Override
	public boolean setTrafficMeasureTimeoutScreenOn(int timeout) {
		m_newData.setTrafficMeasureTimeoutScreenOn(timeout);
		// Boolean setters return setProperty's result, which only shows that the task was queued.
		// The value reaches EnginePrefs only when the task runs.
		return setProperty(SettingsProperties.TRAFFIC_MEASURE_TIMEOUT_SCREEN_ON);
	}

	@SuppressWarnings("unused")
	@Override
	public int getTrafficMeasureTimeoutScreenOff() {
		return getPrefs().getTrafficMeasureTimeoutScreenOff();
	}
	
	@Override
	public boolean setTrafficMeasureTimeoutScreenOff(int timeout) {
		m_newData.setTrafficMeasureTimeoutScreenOff(timeout);
		return setProperty(SettingsProperties.TRAFFIC_MEASURE_TIMEOUT_SCREEN_OFF );
	}
	
	@Override
	public boolean getSendCrossInternalLogs() {
		return getPrefs().getSendCrossInternalLogs();
	}
	
	@Override
	public boolean setSendCrossInternalLogs(boolean sendCrossInternalLogs) {
		m_newData.setSendCrossInternalLogs(sendCrossInternalLogs);
		return setProperty(SettingsProperties.SEND_CROSS_INTERNAL_LOGS);
	}

	@Override
	public boolean getWfAutomaticWiFiOnEnabled() {
		return getPrefs().getWfAutomaticWiFiOnEnabled();
	}
	
	/**
	 * Also called from changeBatteryOptIfNeeded inside a running task. In that case the second
	 * task is queued from the pool thread, not the caller's thread.
	 */
	@Override
	public boolean setWfAutomaticWiFiOnEnabled(boolean enabled) {
		m_newData.setWfAutomaticWiFiOnEnabled(enabled);
		return setProperty(SettingsProperties.CROSS_WfAutomaticWiFiOnEnabled);
	}
	
	@Override
	public boolean getWfSwitchWiFiFavoriteLocation() {
		return getPrefs().getWfSwitchWiFiFavoriteLocation();
	}
	
	@Override
	public boolean setWfSwitchWiFiFavoriteLocation(boolean val) {
		m_newData.setWfSwitchWiFiFavoriteLocation(val);
		return setProperty(SettingsProperties.CROSS_WfSwitchWiFiFavoriteLocation);
	}
		
	@Override
	public boolean getWfSwitchWiFiPluggedIn() {
		return getPrefs().getWfSwitchWiFiPluggedIn();
	}
	
	@Override
	public boolean setWfSwitchWiFiPluggedIn(boolean val) {
		m_newData.setWfSwitchWiFiPluggedIn(val);
		return setProperty(SettingsProperties.CROSS_WfSwitchWiFiPluggedIn);
	}
	
	@Override
	public int getWfSwitchWiFiSuspendMinutes() {
		return getPrefs().getWfSwitchWiFiSuspendMinutes();
	}
	
	@Override
	public boolean setWfSwitchWiFiSuspendMinutes(int val) {
		m_newData.setWfSwitchWiFiSuspendMinutes(val);
		return setProperty(SettingsProperties.CROSS_WfSwitchWiFiSuspendMinutes);
	}
	
	@Override
	public int getWfSwitchWiFiOnSuspendMinutesAuto() {
		return getPrefs().getWfSwitchWiFiOnSuspendMinutesAuto();
	}
	
	@Override
	public boolean setWfSwitchWiFiOnSuspendMinutesAuto(int val) {
		m_newData.setWfSwitchWiFiOnSuspendMinutesAuto(val);
		return setProperty(SettingsProperties.CROSS_WfSwitchWiFiOnSuspendMinutesAuto);
	}
	
	@Override
	public boolean getWfSPOCSettingEnabled() {
		return getPrefs().getWfSPOCSettingEnabled();
	}
	
	@Override
	public void setWfSPOCSettingEnabled(boolean suggestOffload) {
		m_newData.setWfSPOCSettingEnabled(suggestOffload);
		// Void setters discard setProperty's result, but the change is applied the same way as for
		// the boolean setters.
		setProperty(SettingsProperties.CROSS_WfSPOCSettingEnabled);
	}

	@Override
	public int getWfBehaviorFileMaxItems() {
		return getPrefs().getWfBehaviorFileMaxItems();
	}
	
	@Override
	public boolean setWfBehaviorFileMaxItems(int val) {
		m_newData.setWfBehaviorFileMaxItems(val);
		return setProperty(SettingsProperties.CROSS_WfBehaviorFileMaxItems);
	}
	
	@Override
	public int getWfBehaviorFileAlmostFullPercent() {
		return getPrefs().getWfBehaviorFileAlmostFullPercent();
	}
	
	@Override
	public boolean setWfBehaviorFileAlmostFullPercent(int val) {
		m_newData.setWfBehaviorFileAlmostFullPercent(val);
		return setProperty(SettingsProperties.CROSS_WfBehaviorFileAlmostFullPercent);
	}
	
	@Override
	public int getWfSwitchWiFiOffSuspendMinutesAuto() {
		return getPrefs().getWfSwitchWiFiOffSuspendMinutesAuto();
	}
	
	@Override
	public boolean setWfSwitchWiFiOffSuspendMinutesAuto(int val) {
		m_newData.setWfSwitchWiFiOffSuspendMinutesAuto(val);
		return setProperty(SettingsProperties.CROSS_WfSwitchWiFiOffSuspendMinutesAuto);
	}
		
		@Override
		public int getWfWifiNotMovingSeconds() {
			// Like every getter here, this reads the stored preference, not a value staged in
			// m_newData and still waiting for its task.
			return getPrefs().getWfWifiNotMovingSeconds();
		}

		
		@Override
		public boolean setWfWifiNotMovingSeconds(int val) {
			m_newData.setWfWifiNotMovingSeconds(val);
			return setProperty(SettingsProperties.CROSS_WfWifiNotMovingSeconds);
		}
		
		
		@Override
		public int getWfWifiNotMovingMeters() {
			return getPrefs().getWfWifiNotMovingMeters();
		}

		
		@Override
		public boolean setWfWifiNotMovingMeters(int val) {
			m_newData.setWfWifiNotMovingMeters(val);
			return setProperty(SettingsProperties.CROSS_WfWifiNotMovingMeters);
		}
		
		
		@Override
		public int getWfWifiSecondsAfterExhausted() {
			return getPrefs().getWfWifiSecondsAfterExhausted();
		}

		
		@Override
		public boolean setWfWifiSecondsAfterExhausted(int val) {
			m_newData.setWfWifiSecondsAfterExhausted(val);
			return setProperty(SettingsProperties.CROSS_WfWifiSecondsAfterExhausted);
		}
		
		
		@Override
		public int getWfWifiMinBatteryWhileCharging() {
			return getPrefs().getWfWifiMinBatteryWhileCharging();
		}

		
		@Override
		public boolean setWfWifiMinBatteryWhileCharging(int val) {
			m_newData.setWfWifiMinBatteryWhileCharging(val);
			return setProperty(SettingsProperties.CROSS_WfWifiMinBatteryWhileCharging);
		}
		
		
		@Override
		public int getWfWifiMinBatteryWhileNotCharging() {
			return getPrefs().getWfWifiMinBatteryWhileNotCharging();
		}

		
		@Override
		public boolean setWfWifiMinBatteryWhileNotCharging(int val) {
			m_newData.setWfWifiMinBatteryWhileNotCharging(val);
			return setProperty(SettingsProperties.CROSS_WfWifiMinBatteryWhileNotCharging);
		}
		
		
		@Override
		public int getWfWifiMetersFromAutoOff() {
			return getPrefs().getWfWifiMetersFromAutoOff();
		}

		
		@Override
		public boolean setWfWifiMetersFromAutoOff(int val) {
			m_newData.setWfWifiMetersFromAutoOff(val);
			return setProperty(SettingsProperties.CROSS_WfWifiMetersFromAutoOff);
		}

	@SuppressWarnings("unused")
	@Override
	public boolean getWeFiOnStartup() {
		return getPrefs().getWeFiOnStartup();
	}

	@Override
	public boolean setWeFiOnStartup(boolean newState) {
		m_newData.setWeFiOnStartup(newState);
		return setProperty(SettingsProperties.WEFI_ON_STARTUP);
	}

	@SuppressWarnings("unused")
	@Override
	public boolean playSound() {
		return getPrefs().playSound();
	}

	@Override
	public boolean setPlaySound(boolean newState) {
		m_newData.setPlaySound(newState);
		return setProperty(SettingsProperties.PLAY_SOUND);
	}

	@SuppressWarnings("unused")
	@Override
	public int getWfShowOpenNetworkNotif() {
		return getPrefs().getWfShowOpenNetworkNotif();
	}

	@Override
	public boolean setWfShowOpenNetworkNotif(int toShow) {
		m_newData.setWfShowOpenNetworkNotif(toShow);
		return setProperty(SettingsProperties.SHOW_OPEN_NETWORK_NOTIF);
	}

	@SuppressWarnings("unused")
	@Override
	public int getWfShowOpnNetworkNotif() {
		return getPrefs().getWfShowOpnNetworkNotif();
	}

	@Override
	public boolean setWfShowOpnNetworkNotif(int toShow) {
		m_newData.setWfShowOpnNetworkNotif(toShow);
		return setProperty(SettingsProperties.SHOW_OPN_NETWORK_NOTIF);
	}

	@SuppressWarnings("unused")
	@Override
	public int getWfShowCaptiveNetworkNotif() {
		return getPrefs().getWfShowCaptiveNetworkNotif();
	}

	@Override
	public boolean setWfShowCaptiveNetworkNotif(int toShow) {
		m_newData.setWfShowCaptiveNetworkNotif(toShow);
		return setProperty(SettingsProperties.SHOW_CAPTIVE_NETWORK_NOTIF);
	}

	@SuppressWarnings("unused")
	@Override
	public int getWfShowConnectedWiFiNotif() {
		return getPrefs().getWfShowConnectedWiFiNotif();
	}

	@Override
	public boolean setWfShowConnectedWiFiNotif(int toShow) {
		m_newData.setWfShowConnectedWiFiNotif(toShow);
		return setProperty(SettingsProperties.SHOW_CONNECTED_WIFI_NOTIF);
	}

	@SuppressWarnings("unused")
	@Override
	public int getWfShowUgmNotif() {
		return getPrefs().getWfShowUgmNotif();
	}

	@Override
	public boolean setWfShowUgmNotif(int toShow) {
		m_newData.setWfShowUgmNotif(toShow);
		return setProperty(SettingsProperties.SHOW_UGM_NOTIF);
	}

	@SuppressWarnings("unused")
	@Override
	public boolean getShowUGMDialogForUserProfiles() {
		// Read-only here, because no setter or switch case in this class changes this value.
		return getPrefs().getShowUGMDialogForUserProfiles();
	}
		
	@Override
	public String getWelcomeMessageSsids() {
		return getPrefs().getWelcomeMessageSsids();
	}
	
	@Override
	public void setWelcomeMessageSsids(String ssids) {
		m_newData.setWelcomeMessageSsids(ssids);
		setProperty(SettingsProperties.WELCOME_MESSAGE_SSIDS);
	}

	@SuppressWarnings("unused")
	@Override
	public int getWfUxtCreationInterval() {
		return getPrefs().getWfUxtCreationInterval();
	}

	@Override
	public boolean setWfUxtCreationInterval(int minutes) {
		m_newData.setWfUxtCreationInterval(minutes);
		return setProperty(SettingsProperties.UXT_CREATION_INTERVAL);
	}

	@SuppressWarnings("unused")
	@Override
	public int getWfClearNotificationInterval() {
		return getPrefs().getWfClearNotificationInterval();
	}

	@Override
	public boolean setWfClearNotificationInterval(int minutes) {
		m_newData.setWfClearNotificationInterval(minutes);
		return setProperty(SettingsProperties.CLEAR_NOTIFICATION_INTERVAL);
	}
	
	@SuppressWarnings("unused")
	@Override
	public boolean getShowCredentialsDialog() {
		return getPrefs().getShowCredentialsDialog();
	}

	@SuppressWarnings("unused")
	@Override
	public void setShowCredentialsDialog(boolean toShow) {
		m_newData.setshowCredentialsDialog(toShow);
		setProperty(SettingsProperties.SHOW_CREDENTIAL_DIALOG);
	}

	@SuppressWarnings("unused")
	@Override
	public boolean getEnableQuitMenu() {
		return getPrefs().getEnableQuitMenu();
	}

	@SuppressWarnings("unused")
	@Override
	public void setEnableQuitMenu(boolean newVal) {
		m_newData.setEnableQuitMenu(newVal);
		setProperty(SettingsProperties.ENABLE_QUIT_MENU);
	}

	@SuppressWarnings("unused")
	@Override
	public boolean getShowWakeupWifiDisabledNotif() {
		return getPrefs().getShowWakeupWifiDisabledNotif();
	}

	@SuppressWarnings("unused")
	@Override
	public void setshowWakeupWifiDisabledNotif(boolean toShow) {
		m_newData.setShowWakeupWifiDisabledNotif(toShow);
		setProperty(SettingsProperties.SHOW_WAKEUP_WIFI_DISABLED_NOTIF);
	}

	@SuppressWarnings("unused")
	@Override
	public NotificationPref getNotifPref() {
		// Read-only here, and the NotificationPref is returned as EnginePrefs gives it.
		return getPrefs().getNotifPref();
	}

	
	@SuppressWarnings({ "unused", "unchecked" })
	public String getWfConnectivitySettings() {
		return getPrefs().getWfConnectivitySettings();
	}
	
	@SuppressWarnings("unused")
	@Override
	public boolean getWfCarrierAutomaticWiFiOnEnabled() {
		// Read-only here. changeBatteryOptIfNeeded checks the same flag through EnginePrefs before
		// acting on an API battery request.
		return getPrefs().getWfCarrierAutomaticWiFiOnEnabled();
	}

	@SuppressWarnings("unused")
	@Override
	public String getWefiVersion() {
		return getPrefs().getWefiVersion();
	}

	@SuppressWarnings("unused")
	@Override
	public ProvisionClientMode getServerProvisionClientMode() {
		return getPrefs().getServerProvisionClientMode();
	}

	@SuppressWarnings("unused")
	@Override
	public long getRemoveFromBlacklistSeconds() {
		return getPrefs().getRemoveFromBlacklistSeconds();
	}

	@SuppressWarnings("unused")
	@Override
	public String getCrossVersion() {
		return getPrefs().getCrossVersion();
	}

	@SuppressWarnings("unused")
	@Override
	public boolean isQuitButtonWasPressed() {
		return getPrefs().isQuitButtonWasPressed();
	}

	@SuppressWarnings("unused")
	@Override
	public void setQuitButtonWasPressed(boolean quitButtonWasPressed) {
		m_newData.setQuitButtonWasPressed(quitButtonWasPressed);
		setProperty(SettingsProperties.QUIT_BUTTON_WAS_PRESSED);
	}

	@SuppressWarnings("unused")
	@Override
	public int getWfServerTalkAlwaysTalk() {
		return getPrefs().getWfServerTalkAlwaysTalk();
	}

	@Override
	public boolean setWfServerTalkAlwaysTalk(int state) {
		m_newData.setWfServerTalkAlwaysTalk(state);
		return setProperty(SettingsProperties.CROSS_WfServerTalkAlwaysTalk);
	}

	@SuppressWarnings("unused")
	@Override
	public int getWfServerTalkOnLocationChange() {
		return getPrefs().getWfServerTalkOnLocationChange();
	}

	@Override
	public boolean setWfServerTalkOnLocationChange(int state) {
		m_newData.setWfServerTalkOnLocationChange(state);
		return setProperty(SettingsProperties.CROSS_WfServerTalkOnLocationChange);
	}

	@SuppressWarnings("unused")
	@Override
	public int getWfServerTalkOnFirstLocation() {
		return getPrefs().getWfServerTalkOnFirstLocation();
	}

	@Override
	public boolean setWfServerTalkOnFirstLocation(int state) {
		m_newData.setWfServerTalkOnFirstLocation(state);
		return setProperty(SettingsProperties.CROSS_WfServerTalkOnFirstLocation);
	}

	@SuppressWarnings("unused")
	@Override
	public boolean getWfServiceDetactionExtraLogs() {
		return getPrefs().getWfServiceDetactionExtraLogs();
	}

	@Override
	public boolean setWfServiceDetactionExtraLogs(boolean extraLogs) {
		m_newData.setWfServiceDetactionExtraLogs(extraLogs);
		return setProperty(SettingsProperties.CROSS_WfServiceDetactionExtraLogs);
	}

	@SuppressWarnings("unused")
	@Override
	public int getWfBehaviorMaxSeesionMinutes() {
		return getPrefs().getWfBehaviorMaxSeesionMinutes();
	}

	@Override
	public boolean setWfBehaviorMaxSeesionMinutes(int mins) {
		m_newData.setWfBehaviorMaxSeesionMinutes(mins);
		return setProperty(SettingsProperties.CROSS_WfBehaviorMaxSeesionMinutes);
	}

	@SuppressWarnings("unused")
	@Override
	public String getFindWifiServerUrl() {
		return getPrefs().getFindWifiServerUrl();
	}

	@SuppressWarnings("unused")
	@Override
	public void setFindWifiServerUrl(String url) {
		m_newData.setFindWifiServerUrl(url);
		setProperty(SettingsProperties.FIND_WIFI_SERVER_URL);
	}

	@SuppressWarnings("unused")
	@Override
	public boolean isReady() {
		// Returns true unconditionally. No state in this class gates readiness, and setters can
		// queue work at any time.
		return true;
	}

	@SuppressWarnings("unused")
	@Override
	public ProvisionClientMode getLastClientModeRequestedByApi() {
		return getPrefs().getLastClientModeRequestedByApi();
	}

	@SuppressWarnings("unused")
	@Override
	public void setLastClientModeRequestedByApi(ProvisionClientMode lastClientModeRequestedByApi) {
		// Stages the mode and queues LAST_CLIENT_MODE_REQUESTED_BY_API. That task stores the mode
		// and then calls setNextClientModeInCM if the connection manager preference is on.
		m_newData.setLastClientModeRequestedByApi(lastClientModeRequestedByApi);
		setProperty(SettingsProperties.LAST_CLIENT_MODE_REQUESTED_BY_API);
	}

	@SuppressWarnings("unused")
	@Override
	public BatteryOptimizationStatus getLastBatteryOptRequestedByApi() {
		return getPrefs().getLastBatteryOptRequestedByApi();
	}

	@SuppressWarnings("unused")
	@Override
	public void setLastBatteryOptRequestedByApi(BatteryOptimizationStatus lastBatteryOptRequestedByApi) {
		// Stages the status and queues LAST_OPTIMIZE_BATTERY_REQUESTED_BY_API. Whether the
		// automatic Wi-Fi on setting then changes depends on the monitor mode and carrier flag at
		// the time the task runs, not at this call.
		m_newData.setLastBatteryOptRequestedByApi(lastBatteryOptRequestedByApi);
		setProperty(SettingsProperties.LAST_OPTIMIZE_BATTERY_REQUESTED_BY_API);
	}

	@Override
	public int getWfWifiWorseLookupAccuracyMeters() {
		return getPrefs().getWfWifiWorseLookupAccuracyMeters();
	}

	@Override
	public void setWfWifiWorseLookupAccuracyMeters(int wfWifiWorseLookupAccuracyMeters) {
		// The accuracy and radius values in this group are stored as given. No range or sign check
		// happens in this class.
		m_newData.setWfWifiWorseLookupAccuracyMeters(wfWifiWorseLookupAccuracyMeters);
		setProperty(SettingsProperties.CROSS_WfWifiWorseLookupAccuracyMeters);
	}

	@Override
	public int getWfWifiWorseMarkAccuracyMeters() {
		return getPrefs().getWfWifiWorseMarkAccuracyMeters();
	}

	@Override
	public void setWfWifiWorseMarkAccuracyMeters(int wfWifiWorseMarkAccuracyMeters) {
		m_newData.setWfWifiWorseMarkAccuracyMeters(wfWifiWorseMarkAccuracyMeters);
		setProperty(SettingsProperties.CROSS_WfWifiWorseMarkAccuracyMeters);
	}

	@Override
	public int getWfWifiMarkingRadiusMeters() {
		return getPrefs().getWfWifiMarkingRadiusMeters();
	}

	@Override
	public void setWfWifiMarkingRadiusMeters(int wfWifiMarkingRadiusMeters) {
		m_newData.setWfWifiMarkingRadiusMeters(wfWifiMarkingRadiusMeters);
		setProperty(SettingsProperties.CROSS_WfWifiMarkingRadiusMeters);
	}

	@Override
	public String getWfWifiLookupRadiusMode() {
		return getPrefs().getWfWifiLookupRadiusMode();
	}

	@Override
	public void setWfWifiLookupRadiusMode(String wfWifiLookupRadiusMode) {
		m_newData.setWfWifiLookupRadiusMode(wfWifiLookupRadiusMode);
		setProperty(SettingsProperties.CROSS_WfWifiLookupRadiusMode);
	}

	@Override
	public int getWfWifiLookupRadiusMeters() {
		return getPrefs().getWfWifiLookupRadiusMeters();
	}

	@Override
	public void setWfWifiLookupRadiusMeters(int wfWifiLookupRadiusMeters) {
		m_newData.setWfWifiLookupRadiusMeters(wfWifiLookupRadiusMeters);
		setProperty(SettingsProperties.CROSS_WfWifiLookupRadiusMeters);
	}

	@Override
	public int getWfWifiSupportPredefined() {
		return getPrefs().getWfWifiSupportPredefined();
	}

	@Override
	public void setWfWifiSupportPredefined(int wfWifiSupportPredefined) {
		m_newData.setWfWifiSupportPredefined(wfWifiSupportPredefined);
		setProperty(SettingsProperties.CROSS_WfWifiSupportPredefined);
	}

	@Override
	public int getWfBandwidthRssi() {
		return getPrefs().getWfBandwidthRssi();
	}

	@Override
	public void setWfBandwidthRssi(int wfBandwidthRssi) {
		m_newData.setWfBandwidthRssi(wfBandwidthRssi);
		setProperty(SettingsProperties.CROSS_WfBandwidthRssi);
	}

	@Override
	public int getWfWifiMaxMinutesWiFiOff() {
		return getPrefs().getWfWifiMaxMinutesWiFiOff();
	}

	@Override
	public void setWfWifiMaxMinutesWiFiOff(int WfWifiMaxMinutesWiFiOff) {
		m_newData.setWfWifiMaxMinutesWiFiOff(WfWifiMaxMinutesWiFiOff);
		setProperty(SettingsProperties.CROSS_WfWifiMaxMinutesWiFiOff);
	}

	@Override
	public int getWfApSelectCarrierCustomization() {
		return getPrefs().getWfApSelectCarrierCustomization();
	}

	@Override
	public void setWfApSelectCarrierCustomization(int wfApSelectCarrierCustomization) {
		m_newData.setWfApSelectCarrierCustomization(wfApSelectCarrierCustomization);
		setProperty(SettingsProperties.CROSS_WfApSelectCarrierCustomization);
	}

	@Override
	public String getWfApSelectCarrierProhibitedSsids() {
		return getPrefs().getWfApSelectCarrierProhibitedSsids();
	}

	@Override
	public void setWfApSelectCarrierProhibitedSsids(String wfApSelectCarrierProhibitedSsids) {
		m_newData.setWfApSelectCarrierProhibitedSsids(wfApSelectCarrierProhibitedSsids);
		setProperty(SettingsProperties.CROSS_WfApSelectCarrierProhibitedSsids);
	}

	@Override
	public void setWfForceTalkMinTimeSecs(int forceTalkMinTimeSecs) {
		m_newData.setWfForceTalkMinTimeSecs(forceTalkMinTimeSecs);
		setProperty(SettingsProperties.CROSS_WfForceTalkMinTimeSecs);
	}

	@Override
	public int getWfForceTalkMinTimeSecs() {
		return getPrefs().getWfForceTalkMinTimeSecs();
	}

	@Override
	public void setMinRssiForConnecting(int minRssiForConnecting) {
		// RSSI thresholds are passed through unchecked. Nothing here enforces an order between the
		// connecting value and the remain-connected value.
		m_newData.setMinRssiForConnecting(minRssiForConnecting);
		setProperty(SettingsProperties.CROSS_MinRssiForConnecting);		
	}

	@Override
	public int getMinRssiForConnecting() {
		return getPrefs().getMinRssiForConnecting();
	}

	@Override
	public void setMinRssiToRemainConnected(int minRssiToRemainConnected) {
		m_newData.setMinRssiToRemainConnected(minRssiToRemainConnected);
		setProperty(SettingsProperties.CROSS_MinRssiToRemainConnected);
	}
	
	@Override
	public int getMinRssiToRemainConnected() {
		return getPrefs().getMinRssiToRemainConnected();
	}

	@Override
	public int getWfCarrierCustomization() {
		return getPrefs().getWfCarrierCustomization();
	}

	@Override
	public void setWfCarrierCustomization(int wfCarrierCustomization) {
		m_newData.setWfCarrierCustomization(wfCarrierCustomization);
		setProperty(SettingsProperties.CROSS_WfCarrierCustomization);
	}

	@Override
	public int getWfCarrierCustomizationPlmn() {
		return getPrefs().getWfCarrierCustomizationPlmn();
	}

	@Override
	public void setWfCarrierCustomizationPlmn(int wfCarrierCustomizationPlmn) {
		m_newData.setWfCarrierCustomizationPlmn(wfCarrierCustomizationPlmn);
		setProperty(SettingsProperties.CROSS_WfCarrierCustomizationPlmn);
	}

	@Override
	public int getWfCarrierCustomizationCellIdMin() {
		return getPrefs().getWfCarrierCustomizationCellIdMin();
	}

	@Override
	public void setWfCarrierCustomizationCellIdMin(int wfCarrierCustomizationCellIdMin) {
		// CellIdMin and CellIdMax are staged and stored independently. Nothing here checks that
		// the minimum does not exceed the maximum.
		m_newData.setWfCarrierCustomizationCellIdMin(wfCarrierCustomizationCellIdMin);
		setProperty(SettingsProperties.CROSS_WfCarrierCustomizationCellIdMin);
	}

	@Override
	public int getWfCarrierCustomizationCellIdMax() {
		return getPrefs().getWfCarrierCustomizationCellIdMax();
	}

	@Override
	public void setWfCarrierCustomizationCellIdMax(int wfCarrierCustomizationCellIdMax) {
		m_newData.setWfCarrierCustomizationCellIdMax(wfCarrierCustomizationCellIdMax);
		setProperty(SettingsProperties.CROSS_WfCarrierCustomizationCellIdMax);
	}

	@Override
	public String getWfServerTalkPermittedCells() {
		return getPrefs().getWfServerTalkPermittedCells();
	}

	@Override
	public void setWfServerTalkPermittedCells(String wfServerTalkPermittedCells) {
		// The permitted-cells string is stored as given and is not parsed or validated here.
		m_newData.setWfServerTalkPermittedCells(wfServerTalkPermittedCells);
		setProperty(SettingsProperties.CROSS_WfServerTalkPermittedCells);
	}

	@Override
	public boolean getWfNotifBehaviorRequestSent() {
		return getPrefs().getWfNotifBehaviorRequestSent();
	}

	@Override	
	public void setWfNotifBehaviorRequestSent(boolean notifBehaviorRequestSent) {
		m_newData.setWfNotifBehaviorRequestSent(notifBehaviorRequestSent);
		setProperty(SettingsProperties.CROSS_WfNotifBehaviorRequestSent);
		
	}

	@Override
	public String getWfUxtExternalStoragePath() {
		return getPrefs().getWfUxtExternalStoragePath();
	}

	@Override
	public void setWfUxtExternalStoragePath(String uxtExternalStoragePath) {
		m_newData.setWfUxtExternalStoragePath(uxtExternalStoragePath);
		setProperty(SettingsProperties.CROSS_WfUxtExternalStoragePath);
	}

	@Override
	public boolean getSendBehaviorFtp() {
		return getPrefs().getSendBehaviorFtp();
	}

	@Override
	public void setSendBehaviorFtp(boolean sendBehaviorFtp) {
		m_newData.setSendBehaviorFtp(sendBehaviorFtp);
		setProperty(SettingsProperties.SEND_BEHAVIOR_FTP);
	}

	@Override
	public boolean getWfNotifUxtFileUploaded() {
		return getPrefs().getWfNotifUxtFileUploaded();
	}

	@Override
	public void setWfNotifUxtFileUploaded(boolean notifUxtFileUploaded) {
		m_newData.setWfNotifUxtFileUploaded(notifUxtFileUploaded);
		setProperty(SettingsProperties.CROSS_WfNotifUxtFileUploaded);
	}

	@Override
	public boolean getDebugInfoEnabled() {
		return getPrefs().getDebugInfoEnabled();
	}

	@Override
	public void setDebugInfoEnabled(boolean debugInfoEnabled) {
		m_newData.setDebugInfoEnabled(debugInfoEnabled);			
		setProperty(SettingsProperties.DEBUG_INFO_ENABLED);
	}

	@Override
	public long getDebugInfoInterval() {
		return getPrefs().getDebugInfoInterval();
	}

	@Override
	public void setDebugInfoInterval( long debugInfoInterval) {
		// This interval is a long, unlike the int intervals elsewhere in the class, and it is
		// stored as given with no range check.
		m_newData.setDebugInfoInterval(debugInfoInterval);
		setProperty(SettingsProperties.DEBUG_INFO_INTERVAL);
	}

	@Override
	public boolean getDebugInfoSaveExtStorage() {
		return getPrefs().getDebugInfoSaveExtStorage();
	}

	@Override
	public void setDebugInfoSaveExtStorage( boolean debugInfoSaveExtStorage) {
		m_newData.setDebugInfoSaveExtStorage(debugInfoSaveExtStorage);
		setProperty(SettingsProperties.DEBUG_INFO_SAVE_EXT_STORAGE);
	}

	@Override
	public String getDomainId() {
		// This and the identifiers that follow are read-only through this class. None has a setter
		// or a switch case here, so they cannot be changed through SettingChanger.
		return getPrefs().getDomainId();
	}

	@Override
	public long getWfConfidentialCnc() {
		return getPrefs().getWfConfidentialCnc();
	}

	@Override
	public String getWfServerId() {
		return getPrefs().getWfServerId();
	}

	@Override
	public String getInstallationTag() {
		return getPrefs().getInstallationTag();
	}

	@Override
	public String getWfGroupIds() {
		return getPrefs().getWfGroupIds();
	}

}
