/*
 * Declares the engine's outward event surface. It covers an init step that receives an
 * EngineContext, registration of WeFiEventsLstnr objects through add and remove, and one callback
 * per engine occurrence. These occurrences range from Wi-Fi, server, measurement and cellular
 * changes to cache downloads, software updates, notifications and quit. Many callbacks carry no
 * arguments, so an implementation reads the details it needs from the context it was given at
 * init.
 */
package com.bratenor.engine;

import com.bratenor.cache.type.TCommCacheDownloadResult;
import com.bratenor.infra.event.WeFiEventsInitFailedReason;
import com.bratenor.infra.event.WeFiEventsLstnr;
import com.bratenor.notif.WfNotifItf;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeFiApProfile;
import com.bratenor.sdk.common.WeFiAppChange;
import com.bratenor.sdk.common.WeFiDataConnectionType;
import com.bratenor.sdk.common.WeFiDetailedWiFiConf;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiStatEventsITF;
import com.bratenor.sdk.common.WeFiUpdateImportance;
import com.bratenor.sdk.common.WefiReconnectReason;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.core.AccessPointItf;

import java.util.ArrayList;
import java.util.List;

public interface EngineEventsLstnr
{

	/**
	 * The context passed here is the only source of engine state the argument-free callbacks below
	 * can draw on.
	 */
	public abstract void init(EngineContext engnCtx);

	public abstract boolean isInitialized();

	public abstract void onFirstRunAfterCrash();

	public abstract void onEngineInitComplete();

	/**
	 * add and remove form a pair for WeFiEventsLstnr objects. This interface defines nothing about
	 * null or repeated registrations, so those rules belong to the implementation.
	 */
	public abstract void add(WeFiEventsLstnr lstnrToAdd);

	public abstract void remove(WeFiEventsLstnr lstnrToRemove);

	public abstract void onWiFiStateChanged();

	public abstract void onConnectionModeChanged();

	public abstract void onSettingChanged(SettingsProperties property, WeFiSettingsData newValue);

	public abstract void onScanReceived();

	public abstract void onWeFiInitFailed(WeFiEventsInitFailedReason reason);

	public abstract void onServerStateChanged();

	public abstract void onServerConnectResult(boolean result);

	/**
	 * The connection type is the same enum EngineState uses to index its per-interface traffic
	 * buckets.
	 */
	public abstract void onMeasurement(WeFiDataConnectionType connectionType);

	public abstract void onUGMUpdateFinished(boolean res);

	public abstract void onInternetTestResult();

	public abstract void onCallStateChange();

	public abstract void onAppTrafficMeasurement();

	public abstract void onNewLocationFound();

	/**
	 * Pairs the chosen access point with the reason the engine reconnected.
	 */
	public abstract void onNewConnectionSelected(AccessPointItf selectedAp, WefiReconnectReason reason);

	public abstract void onGetProfilesList(List<WeFiDetailedWiFiConf> profilesList);

	public abstract void onProfilesChanged(WeFiApProfile[] profiles);

	public abstract void onDegradedService(AccessPointItf currentConnectedAp);

	public abstract void onRealmListUpdate(ArrayList<WeFiOpnRealmInfo> realmList);

	public abstract void onPreferncesListUpdate(ArrayList<WeFiSpotPreference> preferencesList);

	/**
	 * Takes the same version details as ServerTalker_OnNewVersionAvailable, but with
	 * WeFiUpdateImportance in place of TUpdateImportance.
	 */
	public abstract void onSoftwareUpdateReady(String newVersion, WeFiUpdateImportance importance, long apkSize, String apkFilename, String crc,int urgencyFactor);

	public abstract void onAppChangeAction(WeFiAppChange action, String appName, String appProcName);

	/**
	 * These three calls form a sequence: a start, a per-file completion with url, output path and
	 * error message, and a final aggregate result.
	 */
	public abstract void onCommCacheDowloadStart();

	public abstract void CommCache_OnDowloadComplete(String url, String outPath, String errorMsg);

	public abstract void onCommCacheAllDowloadComplete(TCommCacheDownloadResult commCacheResult);

	public abstract void onBehaviourRequestSent(String url);

	public abstract void onAirplaneModeChanged();

	public abstract void onStatisticEventSent(WeFiStatEventsITF sendStatistic);

	public abstract void onQuit();

	public abstract void onUxtFileUploaded(String fileName);

	public abstract void onBatteryStateChanged();

	public abstract void onScreenStateChanged();

	public abstract void onCellDataActivityChanged();

	public abstract void onCellDataStateChanged();

	/**
	 * The cellular callbacks here take no arguments, while the ConnectionMode versions overridden
	 * in ForeignConnectionMode receive an OSState.
	 */
	public abstract void onCellIdChanged();

	public abstract void onCellLacChanged();

	public abstract void onCellSidChanged();

	public abstract void onCellPhoneTypeChanged();

	public abstract void onCellServiceStateChanged();

	public abstract void onCellSignalStrengthChanged();

	public abstract void onCellTypeChanged();

	void onWiMaxStateChanged();

	void onDataAvailableChanged();

	void onOpaNotificationChanged(WfNotifItf notif);

	/**
	 * Same signature as the ConnectionMode callback that ForeignConnectionMode overrides to adopt
	 * the new SSID and BSSID as its foreign network.
	 */
	void onForeignConnectionAttemptDetected(Ssid foreignSsid, Bssid foreignBssid);
}
