package com.bratenor.infra.event;

import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeANDSFCacheDownloadResult;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeFiApProfile;
import com.bratenor.sdk.common.WeFiAppChange;
import com.bratenor.sdk.common.WeFiDataConnectionType;
import com.bratenor.sdk.common.WeFiDetailedWiFiConf;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiStatEventsITF;
import com.bratenor.sdk.common.WeFiUpdateImportance;
import com.bratenor.sdk.common.WefiReconnectReason;

import java.util.List;

/**^ wefi notifications listener */
public interface WeFiEventsLstnr {
	/** retrieves the listener type */
	public WeFiEventsLstnrType getType();
	/** called on init */
	public void init(WeFiExtendedState wefi);
	/** init failed */
	public void initFailed(WeFiEventsInitFailedReason reason, String msg);
	/** WiFi state change */
	public void onWiFiStateChanged(WeFiExtendedState wefi);
	/** WiMax state change */
	public void onWiMaxtateChanged(WeFiExtendedState wefi);
	/** cellular state change */
	public void onCellServiceStateChanged(WeFiExtendedState wefi);
	/** cellular data state change */
	public void onCellDataStateChanged(WeFiExtendedState wefi);
	/** cellular data activity change */
	public void onCellDataActivityChanged(WeFiExtendedState wefi);
	/** battery state change */
	public void onBatteryStateChanged(WeFiExtendedState wefi);
	
	/** a new connection was selected */
	public void onNewConnectionSelected(WeFiExtendedState wefi, WefiReconnectReason reason);
	/** connection mode changed */
    public void onConnectionModeChanged(WeFiExtendedState wefi);
    /** server connect result */
	public void onServerConnectResult(WeFiExtendedState wefi, boolean online);
	/** server state changed */
	public void onServerStateChanged(WeFiExtendedState wefi);
	/** first run after a crash */
	public void onFirstRunAfterCrash(WeFiExtendedState wefi);	
	/** called for internet result */
	public void onInternetResult(WeFiExtendedState wefi);
	/** screen state changed */
	public void onScreenStateChanged(WeFiExtendedState wefi);		
	/** airplane mode state changed */
	public void onAirplaneModeChanged(WeFiExtendedState wefi);	
	/** received list of scanned WiFi networks */
	public void onScanReceived(WeFiExtendedState wefi);
	/** settings were changed*/
	public void onSettingsChange(WeFiExtendedState wefi, SettingsProperties idx, WeFiSettingsData value);
	/** new location found */
	public void onNewLocationFoundEvent(WeFiExtendedState wefi);
	/** quit */
	public void onQuit(WeFiExtendedState wefi);
	
	/** cellular identity SID change */
	public void onCellSidChangedEvent(WeFiExtendedState wefi);
    /** cellular identity LAC change */
	public void onCellLacChangedEvent(WeFiExtendedState wefi);
    /** cellular identity CellId change */
	public void onCellIdChangedEvent(WeFiExtendedState wefi);
	/** cellular phone type change */
	public void onCellPhoneTypeChanged(WeFiExtendedState wefi);
	/** cellular reception type change */
	public void onCellTypeChanged(WeFiExtendedState wefi);
	/** cellular reception signal strength change */
	public void onCellSignalStrengthChanged(WeFiExtendedState wefi);
	/** data available state changed */
	public void onDataAvailableChanged(WeFiExtendedState wefi);
	/** Foreign connection attempt detected */
	public void onForeignConnectionAttemptDetected(WeFiExtendedState wefi, String bssid, String incomingConnectionDetails);
	
	/** list of profiles changed */
	public void onProfilesChanged(WeFiExtendedState wefi, WeFiApProfile profiles[]);
	/** OPA notification changed */
    public void onOpaNotificationChanged(WeFiExtendedState wefi);
	/** Application traffic measurement available */
    public void onAppTrafficMeasurement(WeFiExtendedState wefi);
    /** Application action change */
    public void onAppChangeAction(WeFiAppChange actionType, String packageName, String dataDir);
    
    /** measurement done */
    public void onMeasurement(WeFiExtendedState wefi, WeFiDataConnectionType connectionType);
    
    /** a statistic event was sent */
    public void onStatisticEventSent(WeFiStatEventsITF eventCode, WeFiExtendedState wefi);
    
    
    /** an update for UGM database has finished */
    public void onUGMUpdateFinished(WeFiExtendedState wefi);
    
    /** WeANDSF search response */
	public void onSearchResponse(List<WeANDSFSearchResponse> response, boolean searchInProgress);
	
	/** realm list updated */
	public void onRealmListUpdate(List<WeFiOpnRealmInfo> list);
	
	/** preferences list updated */
	public void onPreferncesListUpdate(List<WeFiSpotPreference> list);
	
	/** degraded service */
	public void onDegradedService(WeFiExtendedState wefi);
	
	/** WeANDSF download file completed */
	public void CommCache_OnDowloadComplete(String comment, String fileName, String url);
	
	/** WeANDSF download all files completed */
	public void onCommCacheAllDowloadComplete(WeANDSFCacheDownloadResult res);

	/** WeANDSF download file started */
	public void onCommCacheDowloadStart();
	
	/** got specific request error */
	public void onRequestError(WeFiRequests request, WeANDSFResults res);

	/** behaviour request was sent */
	public void onBehaviourRequestSent(String string, boolean sent);

	/** get file list */
	public void onGetFileList(List<String> fileList);

	/** get sessions */
	public void onGetSessions(String sessionsInformation);

	/** get WeFi tech state */
    public void onGetWeFiTechState(String sharedWeFiTech);

    /** get profile list */
    public void onGetProfilesList(List<WeFiDetailedWiFiConf> profilesList);
    
    /** software update ready */
	public void onSoftwareUpdateReady(String updateLink,	WeFiUpdateImportance importance, long fileSize, String packageId, String version, int action);
    
    /** UXT File was uploaded */
	public void onUxtFileUploaded(String buildFile);
 
} //WeFiEventsLstnr
