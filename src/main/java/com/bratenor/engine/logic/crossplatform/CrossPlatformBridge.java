/*
 * Declares the contract between the engine and its cross-platform bridge. init takes the engine
 * context, observers and the starting device state (operation mode, power, screen, WiFi and cell
 * card state, connection mode), plus cache config, a notification displayer, a directory string
 * and an upload observer. After that, the engine uses a set of notify methods to pass on device
 * changes such as WiFi and cell enablement, cell provider, tech and signal, screen, power, battery
 * and location. Other methods cover user identity, forced actions, file upgrades by path, offline
 * cache upkeep and ANDSF network and realm lookups. Several methods declare WfException or
 * Exception, so callers must handle them.
 */
package com.bratenor.engine.logic.crossplatform;

import com.bratenor.behave.BehaviorMgrItf;
import com.bratenor.cache.WfCacheConfigItf;
import com.bratenor.conf.wrap.WfSpotPreferenceItf;
import com.bratenor.core.ApMgrObserverItf;
import com.bratenor.core.ScannerObserverItf;
import com.bratenor.core.WfCellMgrItf;
import com.bratenor.core.WfWiFiAvailabilityItf;
import com.bratenor.core.opn.WfOpnRealmItf;
import com.bratenor.core.sys.WfWiFiControllerDataItf;
import com.bratenor.core.type.TInitMode;
import com.bratenor.engine.EngineContext;
import com.bratenor.engine.WeFiMeasurementsLstnr;
import com.bratenor.engine.cell.AndroidCellImpl;
import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.notif.WfNotifDisplayerItf;
import com.bratenor.sdk.common.WeANDSFNetworkInfo;
import com.bratenor.sdk.common.WeANDSFSearchFilter;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeANDSFWifiInfoRequest;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApProfile;
import com.bratenor.sdk.common.WeFiBatteryStatus;
import com.bratenor.sdk.common.WeFiConnectionModeType;
import com.bratenor.sdk.common.WeFiLocation;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiPowerSupply;
import com.bratenor.sdk.common.WeFiSpocButton;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.srvr.ServerTalkerObserverItf;
import com.bratenor.types.BeaconItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.TConnMode;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.sys.TCellCardState;
import com.bratenor.types.sys.TDeviceOperationMode;
import com.bratenor.types.sys.TPowerSupply;
import com.bratenor.types.sys.TScreenState;
import com.bratenor.types.sys.TWiFiCardState;
import com.bratenor.uxt.WfUxtUploaderObserver;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;
import java.util.List;

/**
 * WeFi CrossPlatform Bridge Interface
 * 
 */
public interface CrossPlatformBridge
{
	/**
	 * Initializes the bridge with the engine context, observers and the initial device state.
	 * 
	 * @throws Exception
	 */
	public  void init(EngineContext engineCtx, TInitMode initMode, ApMgrObserverItf apMgrObserver, ServerTalkerObserverItf serverTalkerObserver,
		WeFiMeasurementsLstnr abstractInetTestNotifyLstnr, TDeviceOperationMode deviceOperationMode, 
		TPowerSupply powerSupply, TScreenState screenState, TWiFiCardState wifiCardState, TCellCardState cellCardState, TConnMode connMode, 
		WfCacheConfigItf cfg, WfNotifDisplayerItf displayer, String dir, WfUxtUploaderObserver uploadObserver) 
			throws Exception;
	/**
	 * stop takes no arguments and declares no checked exception, unlike init.
	 */
	public void stop();

	/**
	 * The client id is a long, while the user id below is an int and can be set directly.
	 */
	public long clientId();
	public 	int userId();
	public  void setUserId(int userId);
	/**
	 * Guest status has its own setter and query, separate from setUserId.
	 */
	public void setUserAsGuest();
	public 	boolean isUserGuest();
	public	 boolean wasHomeAffinityDefined();

	void saveAPstoOfflineCache();
	void clearReportedApList();
	/**
	 * Both Force methods here declare WfException, so callers must catch it; ForceWisprLogin and
	 * the Wimax setters below declare none.
	 */
	void ForceServerTalk() throws WfException;
	void ForceBandwidthTest() throws WfException;
	void ForceWisprLogin();
	void SetWimaxConnected();
	 void SetWimaxDisconnected();
	/**
	 * The parameter name netwookOperatorId is used as it stands; it is a plain String operator id.
	 */
	void resetCnc(String netwookOperatorId);

	//	region cross-platform bridge implementtion
	WfCellMgrItf cellMngr();
	BehaviorMgrItf behaviorMgr();
	/**
	 * Returns a concrete ArrayList rather than a List, so callers may use ArrayList-specific
	 * methods.
	 */
	ArrayList<WfSpotPreferenceItf> GetAllPreferences();
	/**
	 * ScannerImpl.SetObserver forwards its observer straight to this method, so scanner observer
	 * registration ends up here.
	 */
	void SetObserver(ScannerObserverItf observer);
	void SpocClicked(WeFiSpocButton button);
	void SpocDisplayed();
	//	endregion

	void setUserPreference(WeFiSpotPreference pref);

	/**
	 * Degraded service is set per Bssid with a flag, while ResetDegradedService takes no
	 * arguments.
	 */
	void SetDegradedService(Bssid bssid, boolean inOnOpnRealm);
	void ResetDegradedService();

	void launchUxtFileCreation();
	
	void uploadAllUxtFiles();
	
	/**
	 * Each upgrade method below takes only a file path String and declares no checked exception,
	 * so a failed upgrade cannot reach the caller as a checked error.
	 */
	void upgradeTwcFile(String path);

	void upgradeAppCategoryFile(String path);

	void upgradeOpnFile(String path);

	void reportProfileChange(WeFiApProfile profile);
	/**
	 * Takes the scanned beacons, the current cell and a success flag together, so a failed scan is
	 * still reported along with its (possibly partial) beacon list.
	 */
	void reportScan(ArrayList<BeaconItf> apBeacon,  AndroidCellImpl cell, boolean isScanSuccess);

	WeFiAPInfo getMostAvailableAP();

	WfWiFiAvailabilityItf getWiFiAvailability();
	
	/**
	 * The WiFi and cell enablement notifications both carry a trigger time and an id as longs next
	 * to the flag.
	 */
	void notifyWiFiEnabledStatus(boolean enabled, long triggerTime, long id);

	void notifyCellEnabledStatus(boolean enabled, long triggerTime, long id);

	void notifyCellProviderChanged(AndroidCellImpl cellProvider, boolean bDataEnabled);

	void notifyCellTechChanged(AndroidCellImpl cellProvider);

	void notifyCellIdChanged(AndroidCellImpl cellProvider);

	/**
	 * Identifies the access point by an int index rather than a Bssid.
	 */
	void notifyApRssiChanged(int idx, int rssi);

	void notifyCellAroundChanged(AndroidCellImpl cellProvider);

	/**
	 * Takes both an rssi and a dbm int for the same cell provider.
	 */
	void notifyCellRssiChanged(AndroidCellImpl cellProvider, int rssi, int dbm);

	void notifyNotificationCleared();

	void notifyScreenLockChanged(boolean locked);

	void notifyScreenStatus(boolean on);

	void notifyDeviceOperationMode(boolean online);

	void notifyPowerSupply(WeFiPowerSupply powerSupply);

	void notifyOnInfoInitialized();

	/**
	 * The floodgate state is queried per TConnType, the same enum
	 * ServerTalkerDataSupplierImpl.GetConnectionType returns.
	 */
	boolean isTrafficFloodgateClosed(TConnType type);

	void notifyConnectionModeStatus(WeFiConnectionModeType connectionModeType, AccessPointItf homeSpot);

	void notifyLocationDetected(WeFiLocation location);

	void notifyBatteryChargePercent(int percent);

	WfWiFiControllerDataItf getWiFiControllerData();

	void notifyMobileDataAvailable(boolean connected);

	void notifyBatteryCharge(WeFiBatteryStatus batteryStatus);

	void sendDebugInfo();

	long getLastCacheUpdateTime();

	void cleanOfflineCache();

	void stayingConnectedToCell();

	/**
	 * Takes a list of networks and returns a list, letting the implementation reorder or filter
	 * them.
	 */
	List<WeANDSFNetworkInfo> prioritizeNetworks(List<WeANDSFNetworkInfo> list);

	void setAcceptTermsAutoLogin(String userName, boolean accept) throws WfException;

	void setLoggingLevel(int level);
	
	//  ANDSF related
	WeANDSFSearchResponse retrieveNetworkInfo(WeANDSFWifiInfoRequest wifiRequest);
	/**
	 * findWifi takes the SdkClient that asked and a concealed flag, and declares a generic
	 * Exception, unlike the WfException on the realm methods.
	 */
	void findWifi(WeANDSFSearchFilter filter, SdkClient sdkClient, boolean concealed) throws Exception;
	void saveRealmCredentials(String realmName, String userName, String password, boolean autoLogin) throws WfException;
	WeFiOpnRealmInfo getRealmInfo(String realmName);
	void doInternetTest();
	/**
	 * Returns the OS as an int, whereas the device providers expose it as a TOsCode.
	 */
	int getOs();
	ArrayList<WfOpnRealmItf> getRealms();
	String getFloodgateDebugString();
}
