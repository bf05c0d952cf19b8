/*
 * Receives engine events through the WeFiEventsLstnr callbacks and relays them to registered SDK
 * clients by building an action runnable for each event and submitting it to a thread pool. Most
 * callbacks first store the incoming WeFiExtendedState in m_state, so the actions and later
 * helpers see the newest snapshot. Settings are cached in one WeFiSettingsData object: it is
 * loaded in init, loaded on demand if still null, patched one property at a time and then
 * broadcast whole. Every dispatch goes through doAction, which drops the action when the client
 * collection is empty. Connect-end notices go only to the single connect observer set from
 * outside.
 */
package com.bratenor.engine.sdk;

import com.bratenor.engine.EngineState;
import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.engine.sdk.action.ConnectRequestEnded;
import com.bratenor.engine.sdk.callback.ApListRefreshedAction;
import com.bratenor.engine.sdk.callback.BehaviourRequestSentAction;
import com.bratenor.engine.sdk.callback.CommCacheFileDownloadedAction;
import com.bratenor.engine.sdk.callback.CommCacheStateChangedAction;
import com.bratenor.engine.sdk.callback.ExtendedStateChangedAction;
import com.bratenor.engine.sdk.callback.GetOperationModeResponseAction;
import com.bratenor.engine.sdk.callback.GetProfilesListAction;
import com.bratenor.engine.sdk.callback.InitReplyAction;
import com.bratenor.engine.sdk.callback.InitReplyExAction;
import com.bratenor.engine.sdk.callback.InternetSearchEndedBasicAction;
import com.bratenor.engine.sdk.callback.InternetSearchEndedExtendedAction;
import com.bratenor.engine.sdk.callback.PreferncesListUpdateAction;
import com.bratenor.engine.sdk.callback.RealmListUpdateAction;
import com.bratenor.engine.sdk.callback.ServerStateChangedAction;
import com.bratenor.engine.sdk.callback.ServiceDisconnectAction;
import com.bratenor.engine.sdk.callback.SettingsChangedAction;
import com.bratenor.engine.sdk.callback.UxtFileUploadedAction;
import com.bratenor.engine.sdk.callback.WeFiAutoModeChangedBasicAction;
import com.bratenor.engine.sdk.callback.WeFiAutoModeChangedExtendedAction;
import com.bratenor.engine.sdk.callback.WiFiStateChanged;
import com.bratenor.engine.util.General;
import com.bratenor.infra.WeFiRunnable;
import com.bratenor.infra.event.WeFiEventsInitFailedReason;
import com.bratenor.infra.event.WeFiEventsLstnr;
import com.bratenor.infra.event.WeFiEventsLstnrType;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.CommCacheState;
import com.bratenor.sdk.common.ProvisionClientMode;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeANDSFCacheDownloadResult;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeFiApProfile;
import com.bratenor.sdk.common.WeFiAppChange;
import com.bratenor.sdk.common.WeFiConnectEndReason;
import com.bratenor.sdk.common.WeFiConnectionModeType;
import com.bratenor.sdk.common.WeFiDataConnectionType;
import com.bratenor.sdk.common.WeFiDetailedWiFiConf;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;
import com.bratenor.sdk.common.WeFiSdkStateChangedEvents;
import com.bratenor.sdk.common.WeFiSearchEndReason;
import com.bratenor.sdk.common.WeFiServerState;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiStatEventsITF;
import com.bratenor.sdk.common.WeFiUpdateImportance;
import com.bratenor.sdk.common.WeFiWiFiState;
import com.bratenor.sdk.common.WefiReconnectReason;

import java.util.List;

/**
 * Event sink of type SDK that turns engine callbacks into client-facing actions; many callbacks
 * are deliberately empty and simply ignore their arguments.
 */
public class SdkEventsHandler implements WeFiEventsLstnr {

	/**
	 * Debug output under the SDK section, used both to trace each forwarded event and to record
	 * actions skipped for lack of clients.
	 */
	private static final LoggerWrapper LOG = LoggerWrapper
			.getLogger(LogSection.SDK);
	/**
	 * Latest engine state snapshot, replaced by most callbacks before they dispatch; it stays null
	 * until init or the first state-carrying callback, and autoIsOn/autoIsOff dereference it.
	 */
	private WeFiExtendedState m_state;
	/**
	 * Created once per handler and handed out through sdkClnts() so other code can register
	 * clients; its size is what doAction checks before submitting anything.
	 */
	private SdkClientsSmartCollection m_sdkClnts = new SdkClientsSmartCollection();

	public WeFiExtendedState state() {
		return m_state;
	}

	public SdkClientsSmartCollection sdkClnts() {
		return m_sdkClnts;
	}

	/**
	 * The observer set here is the sole recipient of ConnectRequestEnded; while it is null,
	 * connect-end notices are logged and dropped.
	 */
	public void setConnectObserver(WeFiSdkClientIdentity connectObserver) {
		this.m_connectObserver = connectObserver;
	}

	private WeFiSdkClientIdentity connectObserver() {
		return m_connectObserver;
	}

	/**
	 * Stored for callers of currentFindWifiClient(); nothing else in this class reads it.
	 */
	public void setCurrentFindWifiClient(
			WeFiSdkClientIdentity currentFindWifiClient) {
		this.m_currentFindWifiClient = currentFindWifiClient;
	}

	public WeFiSdkClientIdentity currentFindWifiClient() {
		return m_currentFindWifiClient;
	}

	/**
	 * Both client identities default to null until their setters are called.
	 */
	private WeFiSdkClientIdentity m_connectObserver;
	private WeFiSdkClientIdentity m_currentFindWifiClient;

	/**
	 * Cached settings passed with every SettingsChangedAction; init reloads it from
	 * General.getWefiSettings(), the two settings callbacks reload it only when null, and
	 * otherwise it is mutated in place.
	 */
	private WeFiSettingsData m_weANDSFSetting;

	/**
	 * Always SDK for this class; equals and hashCode are built on this value.
	 */
	@Override
	public WeFiEventsLstnrType getType() {
		return WeFiEventsLstnrType.SDK;
	}

	/**
	 * Announces the mode change, then, when Wi-Fi is in neither INTERNET nor NO_INTERNET, also
	 * sends an internet-search-ended notice with reason SWITCHED_TO_MANUAL. Reads m_state, so it
	 * must not run before a state has been stored.
	 */
	private void autoIsOff() {

		autoModeChanged();

		if (m_state.getWiFiState() != WeFiWiFiState.INTERNET
				&& m_state.getWiFiState() != WeFiWiFiState.NO_INTERNET)
			internetSearchEnded(WeFiSearchEndReason.SWITCHED_TO_MANUAL);
	}

	/**
	 * Same state test as autoIsOff, but the follow-up is a connect-request-ended notice with
	 * FOUND_BETTER_QUALITY, which reaches only the connect observer rather than all clients.
	 */
	private void autoIsOn() {

		autoModeChanged();

		if (m_state.getWiFiState() != WeFiWiFiState.INTERNET
				&& m_state.getWiFiState() != WeFiWiFiState.NO_INTERNET)
			connectRequestEnded(WeFiConnectEndReason.FOUND_BETTER_QUALITY);
	}

	/**
	 * Empty: the reason is ignored and no client is told.
	 */
	public void automaticConFailed(EngineState reason) {

	}

	/**
	 * The reason goes to connectRequestEnded, so it reaches a client only when a connect observer
	 * is set and at least one client is registered.
	 */
	public void manualConFailed(WeFiConnectEndReason weFiconnectEndReason) {

		connectRequestEnded(weFiconnectEndReason);
	}

	/**
	 * Equality depends only on getType, not on clients or state; since getType here returns SDK,
	 * two instances of this class compare equal.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean isEqual;
		if (this == obj) {
			isEqual = true;
		} else if (!(obj instanceof SdkEventsHandler)) {
			isEqual = false;
		} else {
			SdkEventsHandler toComp = (SdkEventsHandler) obj;
			isEqual = getType().equals(toComp.getType());
		}
		return isEqual;
	}

	@Override
	public int hashCode() {
		// Derived from the same type value equals uses, so equal handlers share a hash code; for
		// example an ordinal of 3 would give 530.
		return getType().ordinal() + 527;
	}

	/**
	 * Gate for every dispatch: with zero registered clients the already-built runnable is
	 * discarded and only its class name is logged.
	 */
	private void doAction(WeFiRunnable rnbl) {
		if (m_sdkClnts.size() > 0)
			rnbl.submitOnThreadPool();
		else
			LOG.d("No SDK clients - will not execute command: ", rnbl.getClass()
					.getName());
	}

	/**
	 * Sends the extended and then the basic auto-mode action as two separate submissions built
	 * from the same m_state.
	 */
	private void autoModeChanged() {
		LOG.d(getClass().getName(), ".autoModeChanged started");
		doAction(new WeFiAutoModeChangedExtendedAction(m_sdkClnts, m_state));
		doAction(new WeFiAutoModeChangedBasicAction(m_sdkClnts, m_state));
	}

	/**
	 * Passes SdkService.TimedActions along with the clients and state.
	 */
	private void apListRefreshed() {
		LOG.d(getClass().getName(), ".apListRefreshed started");
		doAction(new ApListRefreshedAction(m_sdkClnts, m_state, SdkService.TimedActions));
	}

	/**
	 * Both the extended and the basic search-ended actions carry the same reason and current
	 * state.
	 */
	private void internetSearchEnded(WeFiSearchEndReason weFiSearchEndReason) {
		LOG.d(getClass().getName(), ".internetSearchEnded started");
		doAction(new InternetSearchEndedExtendedAction(m_sdkClnts,
				weFiSearchEndReason, m_state));
		doAction(new InternetSearchEndedBasicAction(m_sdkClnts,
				weFiSearchEndReason, m_state));
	}

	/**
	 * The action is built for the observer alone and also receives this handler; a null observer
	 * ends here with a log line only.
	 */
	private void connectRequestEnded(WeFiConnectEndReason weFiconnectEndReason) {
		LOG.d(getClass().getName(), ".connectRequestEnded started");
		if (connectObserver() != null) {
			doAction(new ConnectRequestEnded(connectObserver(), this,
					weFiconnectEndReason));
		} else {
			LOG.d("SendConnectRequestEnd: m_connectObserver is null - will not execute");
		}
	}

	/**
	 * Stores the initial state, replaces any cached settings with a fresh load, then sends the
	 * basic init reply followed by the extended reply that carries those settings.
	 */
	@Override
	public void init(WeFiExtendedState currState) {
		m_state = currState;

		m_weANDSFSetting = General.getWefiSettings();

		doAction(new InitReplyAction(m_sdkClnts, m_state));
		doAction(new InitReplyExAction(m_sdkClnts, m_weANDSFSetting, m_state));
	}

	/**
	 * Failure reason and description are ignored; clients receive nothing.
	 */
	@Override
	public void initFailed(WeFiEventsInitFailedReason failedReason,
			String failedDescription) {
	}

	/**
	 * Only a disconnect action is sent; newState is not stored.
	 */
	@Override
	public void onQuit(WeFiExtendedState newState) {
		LOG.d(getClass().getName(), ".onQuit started");
		doAction(new ServiceDisconnectAction(m_sdkClnts));
	}

	/**
	 * State is stored first because apListRefreshed builds its action from m_state.
	 */
	@Override
	public void onScanReceived(WeFiExtendedState newState) {
		m_state = newState;

		this.apListRefreshed();
	}

	/**
	 * Forwards the new Wi-Fi state with SdkService.TimedActions after storing it.
	 */
	@Override
	public void onWiFiStateChanged(WeFiExtendedState newState) {
		LOG.d(getClass().getName(), ".wifiStateChanged started");

		m_state = newState;

		doAction(new WiFiStateChanged(m_sdkClnts, m_state, SdkService.TimedActions));
	}

	/**
	 * Only the extended search-ended action is sent, with fixed reason NOT_SUPPORTED; the basic
	 * variant is not dispatched here.
	 */
	@Override
	public void onInternetResult(WeFiExtendedState state) {

		LOG.d(getClass().getName(), "onInternetResult started");
		m_state = state;

		doAction(new InternetSearchEndedExtendedAction(m_sdkClnts,
				WeFiSearchEndReason.NOT_SUPPORTED, m_state));
	}

	/**
	 * Stores and forwards the server state, then adds a comm-cache failure notice when that state
	 * is LAST_PACKET_FAILED; a null server state would throw NullPointerException at the equals
	 * call.
	 */
	@Override
	public void onServerStateChanged(WeFiExtendedState newState) {

		m_state = newState;

		// Built from newState, which is the same object just stored in m_state.
		doAction(new ServerStateChangedAction(m_sdkClnts, newState));

		if (newState.getServerState().equals(
				WeFiServerState.LAST_PACKET_FAILED)) {
			// GENERAL_FAILURE is reported through the cache-download-result form of
			// CommCacheStateChangedAction.
			doAction(new CommCacheStateChangedAction(m_sdkClnts,
					WeANDSFCacheDownloadResult.GENERAL_FAILURE));
		}
	}

	/**
	 * Maps the connection mode onto the cached client mode, broadcasts it as a CLIENT_MODE
	 * settings change, then runs autoIsOn or autoIsOff. Example: MONITOR sets MONITOR_MODE and,
	 * not being an auto mode, leads to autoIsOff.
	 */
	@Override
	public void onConnectionModeChanged(WeFiExtendedState newState) {

		m_state = newState;

		// Loads settings on demand when this event arrives before init.
		if (m_weANDSFSetting == null) {
			m_weANDSFSetting = General.getWefiSettings();
		}

		// Any mode other than MONITOR, including both auto modes, counts as ACTIVE_MODE.
		if (newState.getConnectionMode().equals(WeFiConnectionModeType.MONITOR))
			m_weANDSFSetting.setClientMode(ProvisionClientMode.MONITOR_MODE);
		else
			m_weANDSFSetting.setClientMode(ProvisionClientMode.ACTIVE_MODE);
		
		// Refreshed from EnginePrefs at each mode change, the same way the CLIENT_MODE case in
		// onSettingsChange does.
		m_weANDSFSetting.setServerProvisionClientMode(EnginePrefs.getInstance().getServerProvisionClientMode());
		
		// The settings notice is submitted before the auto-mode actions that follow.
		doAction(new SettingsChangedAction(m_sdkClnts, newState,
				SettingsProperties.CLIENT_MODE, m_weANDSFSetting));

		// Only the two AUTO_ON modes count as automatic; every other mode goes to autoIsOff.
		if (newState.getConnectionMode().equals(WeFiConnectionModeType.AUTO_ON_SCRN_ON)
				|| newState.getConnectionMode().equals(WeFiConnectionModeType.AUTO_ON_SCRN_OFF))
			autoIsOn();
		else
			autoIsOff();
	}

	/**
	 * Empty: the state is not stored and clients get nothing.
	 */
	@Override
	public void onCellDataActivityChanged(WeFiExtendedState newState) {

	}

	/**
	 * Stores the state and forwards it tagged CellDataStateChanged so clients can tell which field
	 * moved; the other cell callbacks below follow this pattern with their own tags.
	 */
	@Override
	public void onCellDataStateChanged(WeFiExtendedState newState) {

		LOG.d(getClass().getName(), ".onCellDataStateChanged started");

		m_state = newState;

		doAction(new ExtendedStateChangedAction(m_sdkClnts,
				WeFiSdkStateChangedEvents.CellDataStateChanged, newState));
	}

	/**
	 * Tagged CellPhoneTypeChanged.
	 */
	@Override
	public void onCellPhoneTypeChanged(WeFiExtendedState newState) {

		LOG.d(getClass().getName(), ".onCellPhoneTypeChanged started");

		m_state = newState;

		doAction(new ExtendedStateChangedAction(m_sdkClnts,
				WeFiSdkStateChangedEvents.CellPhoneTypeChanged, newState));
	}

	/**
	 * Tagged CellTypeChanged.
	 */
	@Override
	public void onCellTypeChanged(WeFiExtendedState newState) {

		LOG.d(getClass().getName(), ".onCellTypeChanged started");

		m_state = newState;

		doAction(new ExtendedStateChangedAction(m_sdkClnts,
				WeFiSdkStateChangedEvents.CellTypeChanged, newState));
	}

	/**
	 * Tagged CellServiceStateChanged.
	 */
	@Override
	public void onCellServiceStateChanged(WeFiExtendedState newState) {

		LOG.d(getClass().getName(), ".onCellServiceStateChanged started");

		m_state = newState;

		doAction(new ExtendedStateChangedAction(m_sdkClnts,
				WeFiSdkStateChangedEvents.CellServiceStateChanged, newState));
	}

	// Not implemented
	@Override
	public void onScreenStateChanged(WeFiExtendedState newState) {

	}

	// Not implemented
	@Override
	public void onServerConnectResult(WeFiExtendedState newState,
			boolean isSuccess) {

	}

	/**
	 * Tagged AirplaneModeChanged after storing the state.
	 */
	@Override
	public void onAirplaneModeChanged(WeFiExtendedState state) {
		LOG.d(getClass().getName(), ".onAirplaneModeChanged started");

		m_state = state;

		doAction(new ExtendedStateChangedAction(m_sdkClnts,
				WeFiSdkStateChangedEvents.AirplaneModeChanged, state));
	}

	// Not implemented
	@Override
	public void onNewLocationFoundEvent(WeFiExtendedState state) {	
	}

	// Not implemented
	@Override
	public void onCellIdChangedEvent(WeFiExtendedState state) {
	}

	// Not implemented
	@Override
	public void onCellLacChangedEvent(WeFiExtendedState state) {
	}

	// Not implemented
	@Override
	public void onCellSidChangedEvent(WeFiExtendedState state) {
	}

	/**
	 * Tagged CellSignalStrengthChanged after storing the state.
	 */
	@Override
	public void onCellSignalStrengthChanged(WeFiExtendedState state) {
		LOG.d(getClass().getName(), ".onCellSignalStrengthChanged started");

		m_state = state;

		doAction(new ExtendedStateChangedAction(m_sdkClnts,
				WeFiSdkStateChangedEvents.CellSignalStrengthChanged, state));
	}

	// Not implemented
	@Override
	public void onFirstRunAfterCrash(WeFiExtendedState mState) {

	}

	// Not implemented
	@Override
	public void onMeasurement(WeFiExtendedState mState,
			WeFiDataConnectionType mMeasuredInterface) {

	}

	// Not implemented
	@Override
	public void onSoftwareUpdateReady(String fullPath,
			WeFiUpdateImportance importance, long version, String title,
			String description, int sizeInBytes) {

	}

	// Not implemented
	@Override
	public void onRequestError(WeFiRequests reqType, WeANDSFResults error) {

	}

	/**
	 * Stores the state, ensures a cached settings object exists, copies only the changed property
	 * from data into the cache, then broadcasts the whole cache. A property with no case below
	 * leaves the cache untouched but is still broadcast; a null property makes the switch throw
	 * NullPointerException.
	 */
	@Override
	public void onSettingsChange(WeFiExtendedState newState,
			SettingsProperties property, WeFiSettingsData data) {
		m_state = newState;

		if (m_weANDSFSetting == null) {
			m_weANDSFSetting = General.getWefiSettings();
		}

		LOG.d("SdkEventHandler:onSettingsChange,prop=", property);

		// Each case copies exactly one field; data is read only for the named property.
		switch (property) {
		case ALL_SETTINGS:
			// Replaces the cache with the caller's object itself, so later per-property updates
			// write into that same object; a null data makes the next settings event reload from
			// General.
			m_weANDSFSetting = data;
			break;
		case CLIENT_MODE:
			// Besides the client mode, the server provision mode is re-read from EnginePrefs
			// rather than taken from data.
			m_weANDSFSetting.setClientMode(data.getClientMode());
			m_weANDSFSetting.setServerProvisionClientMode(EnginePrefs.getInstance().getServerProvisionClientMode());
			break;
		case CROSS_WfApproveOpenNetworksEnabled:
			m_weANDSFSetting.setApproveOpenNetwrorks(data
					.isApproveOpenNetwrorks());
			break;
		case WATCHDOG_ENABLED:
			m_weANDSFSetting.setWatchdogEnable(data.isWatchdogEnable());
			break;
		case LOG_LEVEL:
			m_weANDSFSetting.setLogLevel(data.getLogLevel());
			break;
		case CROSS_LOG_LEVEL:
			m_weANDSFSetting.setCrossLogLevel(data.getCrossLogLevel());
			break;
		case CP_USE_EXTERNAL_STORAGE:
			m_weANDSFSetting.setCpUseExternalStorage(data
					.isCpUseExternalStorage());
			break;
		case MAX_PROFILES:
			m_weANDSFSetting.setMaxProfiles(data.getMaxProfiles());
			break;
		case USE_ZIPPED_FILE_LOGGER:
			m_weANDSFSetting
					.setUseZipedFileLogger(data.isUseZipedFileLogger());
			break;
		case TURN_WIFI_ON_STARTUP:
			m_weANDSFSetting.setTurnWifiOn(data.getTurnWifiOn());
			break;
		case CONNECTIVITY_SERVER_URL:
			m_weANDSFSetting
					.setConnectivityServerUrl(data.getConnectivityServerUrl());
			break;
		case SOCIAL_SERVER_URL:
			m_weANDSFSetting.setSocialServerUrl(data.getSocialServerUrl());
			break;
		case CRASH_SERVER_URL:
			m_weANDSFSetting.setCrashServerUrl(data.getCrashServerUrl());
			break;
		case ENABLE_TOAST:
			m_weANDSFSetting.setToastsLevel(data.getToastsLevel());
			break;
		case DIAGNOSTIC_MODE_ENABLE:
			m_weANDSFSetting.setDiagnosticModeEnable(data
					.isDiagnosticModeEnable());
			break;
		case DIAGNOSTIC_DURATION_IN_MINUTES:
			m_weANDSFSetting.setDiagnosticDurationInMinutes(data
					.getDiagnosticDurationInMinutes());
			break;
		case CUR_INET_NOTIF:
			m_weANDSFSetting.setCurInetNotif(data.getCurInetNotif());
			break;
		case CROSS_WfAutomaticWiFiOnEnabled:
			m_weANDSFSetting.setWfAutomaticWiFiOnEnabled(data
					.getWfAutomaticWiFiOnEnabled());
			break;
		case CROSS_WfSwitchWiFiFavoriteLocation:
			m_weANDSFSetting.setWfSwitchWiFiFavoriteLocation(data
					.getWfSwitchWiFiFavoriteLocation());
			break;
		case CROSS_WfSwitchWiFiPluggedIn:
			m_weANDSFSetting
					.setWfSwitchWiFiPluggedIn(data.getWfSwitchWiFiPluggedIn());
			break;
		case CROSS_WfSwitchWiFiSuspendMinutes:
			m_weANDSFSetting.setWfSwitchWiFiSuspendMinutes(data
					.getWfSwitchWiFiSuspendMinutes());
			break;
		case CROSS_WfSwitchWiFiOnSuspendMinutesAuto:
			m_weANDSFSetting.setWfSwitchWiFiOnSuspendMinutesAuto(data
					.getWfSwitchWiFiOnSuspendMinutesAuto());
			break;
		case CROSS_WfSPOCSettingEnabled:
			m_weANDSFSetting.setWfSPOCSettingEnabled(data
					.getWfSPOCSettingEnabled());
			break;
		case CROSS_WfBehaviorFileMaxItems:
			m_weANDSFSetting.setWfBehaviorFileMaxItems(data
					.getWfBehaviorFileMaxItems());
			break;
		case CROSS_WfBehaviorFileAlmostFullPercent:
			m_weANDSFSetting.setWfBehaviorFileAlmostFullPercent(data
					.getWfBehaviorFileAlmostFullPercent());
			break;
		case SHOW_CREDENTIAL_DIALOG:
			m_weANDSFSetting
					.setshowCredentialsDialog(data.getShowCredentialsDialog());
			break;
		case ENABLE_QUIT_MENU:
			m_weANDSFSetting.setEnableQuitMenu(data.getEnableQuitMenu());
			break;
		case SHOW_WAKEUP_WIFI_DISABLED_NOTIF:
			m_weANDSFSetting.setShowWakeupWifiDisabledNotif(data
					.getShowWakeupWifiDisabledNotif());
			break;
		case WEFI_ON_STARTUP:
			m_weANDSFSetting.setWeFiOnStartup(data.getWeFiOnStartup());
			break;
		case PLAY_SOUND:
			m_weANDSFSetting.setPlaySound(data.getPlaySound());
			break;
		case QUIT_BUTTON_WAS_PRESSED:
			m_weANDSFSetting.setQuitButtonWasPressed(data
					.isQuitButtonWasPressed());
			break;
		case CROSS_WfSwitchWiFiOffSuspendMinutesAuto:
			m_weANDSFSetting.setWfSwitchWiFiOffSuspendMinutesAuto(data
					.getWfSwitchWiFiOffSuspendMinutesAuto());
			break;
		case CROSS_WfWifiNotMovingSeconds:
			m_weANDSFSetting.setWfWifiNotMovingSeconds(data
					.getWfWifiNotMovingSeconds());
			break;
		case CROSS_WfWifiNotMovingMeters:
			m_weANDSFSetting.setWfWifiNotMovingMeters(data
					.getWfWifiNotMovingMeters());
			break;
		case CROSS_WfWifiSecondsAfterExhausted:
			m_weANDSFSetting.setWfWifiSecondsAfterExhausted(data
					.getWfWifiSecondsAfterExhausted());
			break;
		case CROSS_WfWifiMinBatteryWhileCharging:
			m_weANDSFSetting.setWfWifiMinBatteryWhileCharging(data
					.getWfWifiMinBatteryWhileCharging());
			break;
		case CROSS_WfWifiMinBatteryWhileNotCharging:
			m_weANDSFSetting.setWfWifiMinBatteryWhileNotCharging(data
					.getWfWifiMinBatteryWhileNotCharging());
			break;
		case CROSS_WfWifiMetersFromAutoOff:
			m_weANDSFSetting.setWfWifiMetersFromAutoOff(data
					.getWfWifiMetersFromAutoOff());
			break;
		case TRAFFIC_MEASURE_TIMEOUT_SCREEN_ON:
			m_weANDSFSetting
					.setTrafficMeasureTimeoutScreenOn(data
							.getTrafficMeasureTimeoutScreenOn());
			break;
		case TRAFFIC_MEASURE_TIMEOUT_SCREEN_OFF:
			m_weANDSFSetting
					.setTrafficMeasureTimeoutScreenOff(data
							.getTrafficMeasureTimeoutScreenOff());
			break;
		case SHOW_OPEN_NETWORK_NOTIF:
			m_weANDSFSetting.setWfShowOpenNetworkNotif(data
					.getWfShowOpenNetworkNotif());
			break;
		case SHOW_OPN_NETWORK_NOTIF:
			m_weANDSFSetting.setWfShowOpnNetworkNotif(data
					.getWfShowOpnNetworkNotif());
			break;
		case SHOW_CAPTIVE_NETWORK_NOTIF:
			m_weANDSFSetting.setWfShowCaptiveNetworkNotif(data
					.getWfShowCaptiveNetworkNotif());
			break;
		case SHOW_CONNECTED_WIFI_NOTIF:
			m_weANDSFSetting.setWfShowConnectedWiFiNotif(data
					.getWfShowConnectedWiFiNotif());
			break;
		case UXT_CREATION_INTERVAL:
			m_weANDSFSetting.setWfUxtCreationInterval(data
					.getWfUxtCreationInterval());
			break;
		case CLEAR_NOTIFICATION_INTERVAL:
			m_weANDSFSetting.setWfClearNotificationInterval(data
					.getWfClearNotificationInterval());
			break;
		case CROSS_WfServerTalkAlwaysTalk:
			m_weANDSFSetting.setWfServerTalkAlwaysTalk(data
					.getWfServerTalkAlwaysTalk());
			break;
		case CROSS_WfServerTalkOnLocationChange:
			m_weANDSFSetting.setWfServerTalkOnLocationChange(data
					.getWfServerTalkOnLocationChange());
			break;
		case CROSS_WfServerTalkOnFirstLocation:
			m_weANDSFSetting.setWfServerTalkOnFirstLocation(data
					.getWfServerTalkOnFirstLocation());
			break;
		case CROSS_WfBehaviorMaxSeesionMinutes:
			m_weANDSFSetting.setWfBehaviorMaxSeesionMinutes(data
					.getWfBehaviorMaxSeesionMinutes());
			break;
		case FIND_WIFI_SERVER_URL:
			m_weANDSFSetting.setFindWifiServerUrl(data.getFindWifiServerUrl());
			break;
		case CROSS_WfServiceDetactionExtraLogs:
			m_weANDSFSetting.setWfServiceDetactionExtraLogs(data
					.isWfServiceDetactionExtraLogs());
			break;
		case SEND_CROSS_INTERNAL_LOGS:
			m_weANDSFSetting.setSendCrossInternalLogs(data
					.getSendCrossInternalLogs());
			break;
		case SHOW_UGM_NOTIF:
			m_weANDSFSetting.setWfShowUgmNotif(data.getWfShowUgmNotif());
			break;
		case LAST_CLIENT_MODE_REQUESTED_BY_API:
			m_weANDSFSetting.setLastClientModeRequestedByApi(data
					.getLastClientModeRequestedByApi());
			break;
		case LAST_OPTIMIZE_BATTERY_REQUESTED_BY_API:
			m_weANDSFSetting.setLastBatteryOptRequestedByApi(data
					.getLastBatteryOptRequestedByApi());
			break;
		case WELCOME_MESSAGE_SSIDS:
			m_weANDSFSetting.setWelcomeMessageSsids(data
					.getWelcomeMessageSsids());
			break;
		case CROSS_WfWifiWorseLookupAccuracyMeters:
			m_weANDSFSetting.setWfWifiWorseLookupAccuracyMeters(data
					.getWfWifiWorseLookupAccuracyMeters());
			break;
		case CROSS_WfWifiMarkingRadiusMeters:
			m_weANDSFSetting.setWfWifiMarkingRadiusMeters(data
					.getWfWifiMarkingRadiusMeters());
			break;
		case CROSS_WfWifiLookupRadiusMode:
			m_weANDSFSetting.setWfWifiLookupRadiusMode((data
					.getWfWifiLookupRadiusMode()));
			break;
		case CROSS_WfWifiLookupRadiusMeters:
			m_weANDSFSetting.setWfWifiLookupRadiusMeters((data
					.getWfWifiLookupRadiusMeters()));
			break;
		case CROSS_WfWifiSupportPredefined:
			m_weANDSFSetting.setWfWifiSupportPredefined((data
					.getWfWifiSupportPredefined()));
			break;
		case CROSS_WfBandwidthRssi:
			m_weANDSFSetting.setWfBandwidthRssi((data.getWfBandwidthRssi()));
			break;
		case CROSS_WfWifiWorseMarkAccuracyMeters:
			m_weANDSFSetting
					.setWfWifiWorseMarkAccuracyMeters(data
							.getWfWifiWorseMarkAccuracyMeters());
			break;
		case CROSS_WfWifiMaxMinutesWiFiOff:
			m_weANDSFSetting.setWfWifiMaxMinutesWiFiOff(data
					.getWfWifiMaxMinutesWiFiOff());
			break;
		case CROSS_WfApSelectCarrierCustomization:
			m_weANDSFSetting.setWfApSelectCarrierCustomization(data
					.getWfApSelectCarrierCustomization());
			break;
		case CROSS_WfApSelectCarrierProhibitedSsids:
			m_weANDSFSetting.setWfApSelectCarrierProhibitedSsids(data
					.getWfApSelectCarrierProhibitedSsids());
			break;
		case CROSS_WfForceTalkMinTimeSecs:
			m_weANDSFSetting.setWfForceTalkMinTimeSecs(data
					.getWfForceTalkMinTimeSecs());
			break;
		case CROSS_MinRssiForConnecting:
			m_weANDSFSetting.setMinRssiForConnecting(data
					.getMinRssiForConnecting());
			break;
		case CROSS_MinRssiToRemainConnected:
			m_weANDSFSetting.setMinRssiToRemainConnected(data
					.getMinRssiToRemainConnected());
			break;
		case CROSS_WfCarrierCustomization:
			m_weANDSFSetting.setWfCarrierCustomization(data
					.getWfCarrierCustomization());
			break;
		case CROSS_WfCarrierCustomizationPlmn:
			m_weANDSFSetting.setWfCarrierCustomizationPlmn(data
					.getWfCarrierCustomizationPlmn());
			break;
		case CROSS_WfCarrierCustomizationCellIdMin:
			m_weANDSFSetting.setWfCarrierCustomizationCellIdMin(data
					.getWfCarrierCustomizationCellIdMin());
			break;
		case CROSS_WfCarrierCustomizationCellIdMax:
			m_weANDSFSetting.setWfCarrierCustomizationCellIdMax(data
					.getWfCarrierCustomizationCellIdMax());
			break;
		case CROSS_WfServerTalkPermittedCells:
			m_weANDSFSetting.setWfServerTalkPermittedCells(data
					.getWfServerTalkPermittedCells());
			break;
		case CROSS_WfNotifBehaviorRequestSent:
			m_weANDSFSetting.setWfNotifBehaviorRequestSent(data
					.getWfNotifBehaviorRequestSent());
			break;
		case CROSS_WfUxtExternalStoragePath:
			m_weANDSFSetting.setWfUxtExternalStoragePath(data
					.getWfUxtExternalStoragePath());
			break;
		case SEND_BEHAVIOR_FTP:
			m_weANDSFSetting.setSendBehaviorFtp(data
					.getSendBehaviorFtp());
			break;
		case CROSS_WfNotifUxtFileUploaded:
			m_weANDSFSetting.setWfNotifUxtFileUploaded(data
					.getWfNotifUxtFileUploaded());
			break;
		case DEBUG_INFO_ENABLED:
			m_weANDSFSetting.setDebugInfoEnabled(data
					.getDebugInfoEnabled());
			break;
		case DEBUG_INFO_INTERVAL:
			m_weANDSFSetting.setDebugInfoInterval(data
					.getDebugInfoInterval());
			break;
		case DEBUG_INFO_SAVE_EXT_STORAGE:
			m_weANDSFSetting.setDebugInfoSaveExtStorage(data
					.getDebugInfoSaveExtStorage());
			break;
		}

		// Clients receive the full cached settings plus the property name, not only the changed
		// field.
		doAction(new SettingsChangedAction(m_sdkClnts, newState, property,
				m_weANDSFSetting));

		// An API client-mode request also gets an operation-mode response, built from state(),
		// which is the newState stored above.
		if (property.equals(SettingsProperties.LAST_CLIENT_MODE_REQUESTED_BY_API)) {
			doAction(new GetOperationModeResponseAction(m_sdkClnts, this.state()));
		}

	}

	/**
	 * Tagged DataAvailableChanged after storing the state.
	 */
	@Override
	public void onDataAvailableChanged(WeFiExtendedState state) {
		LOG.d(getClass().getName(), ".onDataAvailableChanged started");

		m_state = state;

		doAction(new ExtendedStateChangedAction(m_sdkClnts,
				WeFiSdkStateChangedEvents.DataAvailableChanged, state));
	}

	/**
	 * Empty: the state is not stored and clients get nothing.
	 */
	@Override
	public void onBatteryStateChanged(WeFiExtendedState state) {

	}

	// Not implemented
	@Override
	public void onProfilesChanged(WeFiExtendedState state,
			WeFiApProfile[] changedProfiles) {

	}

	/**
	 * Tagged WiMaxtateChanged after storing the state.
	 */
	@Override
	public void onWiMaxtateChanged(WeFiExtendedState state) {
		LOG.d(getClass().getName(), ".onWiMaxtateChanged started");

		m_state = state;

		doAction(new ExtendedStateChangedAction(m_sdkClnts,
				WeFiSdkStateChangedEvents.WiMaxtateChanged, state));
	}

	/**
	 * The statistic event and state are ignored.
	 */
	@Override
	public void onStatisticEventSent(WeFiStatEventsITF statEvent,
			WeFiExtendedState state) {
	}

	// CommCache Events
	@Override
	public void onCommCacheDowloadStart() {
		// Reported through the CommCacheState form of the action, with no state attached.
		LOG.d(getClass().getName(), ".onCommCacheDowloadStart started");

		doAction(new CommCacheStateChangedAction(m_sdkClnts,
				CommCacheState.DOWNLOAD_START));
	}

	/**
	 * The download result is forwarded unchanged through the result-taking constructor.
	 */
	@Override
	public void onCommCacheAllDowloadComplete(WeANDSFCacheDownloadResult res) {
		LOG.d(getClass().getName(), ".onCommCacheAllDowloadComplete started, res=",
				res);

		doAction(new CommCacheStateChangedAction(m_sdkClnts, res));
	}

	/**
	 * Per-file completion: name, path and HTTP result string are passed through as received.
	 */
	@Override
	public void CommCache_OnDowloadComplete(String fileName, String fullPath,
			String httpResultStr) {
		LOG.d(getClass().getName(), ".CommCache_OnDowloadComplete started");

		doAction(new CommCacheFileDownloadedAction(m_sdkClnts, fileName,
				fullPath, httpResultStr));
	}

	/**
	 * Stores and forwards tagged UGMUpdateFinished; unlike its neighbours it writes no debug line.
	 */
	@Override
	public void onUGMUpdateFinished(WeFiExtendedState state) {
		m_state = state;

		doAction(new ExtendedStateChangedAction(m_sdkClnts,
				WeFiSdkStateChangedEvents.UGMUpdateFinished, state));
	}

	/**
	 * The realm list is forwarded as received.
	 */
	@Override
	public void onRealmListUpdate(List<WeFiOpnRealmInfo> realmList) {
		LOG.d(getClass().getName(), ".onRealmListUpdate started");

		doAction(new RealmListUpdateAction(m_sdkClnts, realmList));
	}

	/**
	 * The preference list is forwarded as received.
	 */
	@Override
	public void onPreferncesListUpdate(List<WeFiSpotPreference> prefList) {
		LOG.d(getClass().getName(), ".onPreferncesListUpdate started");

		doAction(new PreferncesListUpdateAction(m_sdkClnts, prefList));
	}

	/**
	 * Search responses and the update flag are ignored.
	 */
	@Override
	public void onSearchResponse(List<WeANDSFSearchResponse> networks,
			boolean isUpdated) {
	}

	/**
	 * The tech-state string is ignored.
	 */
	@Override
	public void onGetWeFiTechState(String weFiTechState) {
	}

	/**
	 * The sessions string is ignored.
	 */
	@Override
	public void onGetSessions(String sessions) {
	}

	/**
	 * The file list is ignored.
	 */
	@Override
	public void onGetFileList(List<String> fileList) {
	}

	/**
	 * The profile list is forwarded as received.
	 */
	@Override
	public void onGetProfilesList(List<WeFiDetailedWiFiConf> profiles) {
		LOG.d(getClass().getName(), ".onGetProfilesList started");

		doAction(new GetProfilesListAction(m_sdkClnts, profiles));
	}

	// Not implemented
	@Override
	public void onAppTrafficMeasurement(WeFiExtendedState m_state) {
	}

	/**
	 * Empty: the state is not stored.
	 */
	@Override
	public void onOpaNotificationChanged(WeFiExtendedState newState) {
	}

	/**
	 * App change details are ignored.
	 */
	@Override
	public void onAppChangeAction(WeFiAppChange appAction,
			String appChangeName, String appVersion) {
	}

	/**
	 * Only the request JSON is forwarded; the sendBehaviorFtp flag is not passed to clients.
	 */
	@Override
	public void onBehaviourRequestSent(String behaviourReqJsonStr,
			boolean sendBehaviorFtp) {
		LOG.d(getClass().getName(), ".onBehaviourRequestSent started");

		doAction(new BehaviourRequestSentAction(m_sdkClnts, behaviourReqJsonStr));
	}

	/**
	 * The uploaded file name is forwarded as received.
	 */
	@Override
	public void onUxtFileUploaded(String uxtFileName) {
		LOG.d(getClass().getName(), ".onUxtFileUploaded started");

		doAction(new UxtFileUploadedAction(m_sdkClnts, uxtFileName));
	}

	/**
	 * The reconnect reason and state are ignored.
	 */
	@Override
	public void onNewConnectionSelected(WeFiExtendedState newState,
			WefiReconnectReason reconnectReason) {
	}

	/**
	 * Empty: the state is not stored.
	 */
	@Override
	public void onDegradedService(WeFiExtendedState newState) {
	}
	
	/**
	 * The state, BSSID and SSID are ignored.
	 */
	@Override
	public void onForeignConnectionAttemptDetected(WeFiExtendedState newState,
			String bssid, String ssid) {
	}
}
