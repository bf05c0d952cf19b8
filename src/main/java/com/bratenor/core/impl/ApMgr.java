/*
 * Tracks every Wi-Fi access point seen in scans, keyed by BSSID, and decides which Wi-Fi spot or
 * cellular connection should be used next. Scan results merge beacons into AccessPoint objects;
 * spots of one network share a record and are restored from user preferences, white list, premium
 * config and the local and community caches. Connection events (association, DHCP, disconnection,
 * service detection) drive a small phase machine with per-phase timeouts. After each merge the
 * sorter ranks the spots and a reselection rule compares the best suggestion with the current
 * connection, with delays for screen-on, Wi-Fi-on, traffic and repeated confirmation. State
 * changes happen under the shared CriticalLocker, while observers, scans and cache syncs mostly
 * run after it is released; Create must be used to build an instance, and the service detector and
 * OPA manager setters must be called before callbacks arrive.
 */
package com.bratenor.core.impl;
import com.bratenor.behave.BehaviorApProviderDataItf;
import com.bratenor.behave.BehaviorApProviderItf;
import com.bratenor.behave.BehaviorCacheDataProviderItf;
import com.bratenor.behave.BehaviorEngineStateProviderItf;
import com.bratenor.behave.BehaviorMgrInternalItf;
import com.bratenor.behave.BehaviorMgrItf;
import com.bratenor.behave.Traffic;
import com.bratenor.behave.notif.CnrEventInternetVerificationResult;
import com.bratenor.behave.notif.OpnConnectFailed;
import com.bratenor.behave.notif.OpnLoginSuccessful;
import com.bratenor.behave.notif.ScanReceived;
import com.bratenor.behave.notif.WiFiNetworkConnected;
import com.bratenor.behave.notif.WifiRssiChanged;
import com.bratenor.cache.ApCache;
import com.bratenor.cache.ApCacheItf;
import com.bratenor.cache.CommunityCacheItf;
import com.bratenor.cache.CommunityCacheMgr;
import com.bratenor.cache.CommunityCacheObserverItf;
import com.bratenor.cache.WfCacheConfigItf;
import com.bratenor.cache.WfCacheFileInfoItf;
import com.bratenor.cache.WfCacheFileItf;
import com.bratenor.cache.WfSsidCache;
import com.bratenor.cache.findwifi.TLocationType;
import com.bratenor.cache.findwifi.TOrderBy;
import com.bratenor.cache.findwifi.WfFindWifiException;
import com.bratenor.cache.findwifi.WfFindWifiResultReceiverItf;
import com.bratenor.cache.findwifi.WfVenueRecord;
import com.bratenor.cache.findwifi.WfWifiPlaceRecord;
import com.bratenor.cache.opa.WfOpaRuleRecord;
import com.bratenor.cache.type.TCommCacheDownloadResult;
import com.bratenor.cache.type.TLocalCacheEffect;
import com.bratenor.conf.TConnFilterUser;
import com.bratenor.conf.WfConfigItf;
import com.bratenor.conf.wrap.WfConfigWrapper;
import com.bratenor.conf.wrap.WfPremiumProviderItf;
import com.bratenor.conf.wrap.WfPremiumResolverItf;
import com.bratenor.conf.wrap.WfSpotPreferenceItf;
import com.bratenor.core.ApMgrObserverItf;
import com.bratenor.core.ConnPickerItemItf;
import com.bratenor.core.ConnPickerItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.MutableAccessPointItf;
import com.bratenor.core.ScannerItf;
import com.bratenor.core.ScannerObserverItf;
import com.bratenor.core.WfCellMgrItf;
import com.bratenor.core.WfProfileMgrItf;
import com.bratenor.core.WfWiFiAvailabilityItf;
import com.bratenor.core.loc.WfWiFiTileLocalCache;
import com.bratenor.core.opa.WfOpaMgrItf;
import com.bratenor.core.opn.WfOpnRealmCredsItf;
import com.bratenor.core.opn.WfOpnRealmItf;
import com.bratenor.core.opn.WfOpnRealmLoginObserverItf;
import com.bratenor.core.opn.WfOpnRealmMgrItf;
import com.bratenor.core.opn.WfOpnRealmMgrObserverItf;
import com.bratenor.core.qual.WfApQuality;
import com.bratenor.core.qual.WfApQualityConfig;
import com.bratenor.core.sys.WfWiFiControllerApObserverItf;
import com.bratenor.core.sys.WfWiFiControllerApSupplierItf;
import com.bratenor.core.type.TConnPickerItemType;
import com.bratenor.core.type.TInitMode;
import com.bratenor.core.type.TPreferenceGroup;
import com.bratenor.core.type.TReconnectReason;
import com.bratenor.core.type.TScanTrigger;
import com.bratenor.core.type.TWiFiAvailability;
import com.bratenor.core.type.WfCoreType;
import com.bratenor.dtct.ServiceDetector;
import com.bratenor.dtct.ServiceDetectorObserverItf;
import com.bratenor.dtct.WfCaptiveConnectDataSupplierItf;
import com.bratenor.dtct.WfOpnConnectNotificationParamsItf;
import com.bratenor.dtct.WfServiceDetectionNotifierItf;
import com.bratenor.dtct.html.WfHtmlLoginDataSupplierItf;
import com.bratenor.dtct.wispr.TWisprProxyValues;
import com.bratenor.dtct.wispr.WfWisprCredentialsIterator;
import com.bratenor.dtct.wispr.WfWisprCredentialsIteratorItf;
import com.bratenor.dtct.wispr.WfWisprCredentialsItf;
import com.bratenor.find.WfWifiFinder;
import com.bratenor.find.WfWifiPlace;
import com.bratenor.find.WfWifiPlaceItf;
import com.bratenor.hessian.WfHesConvert;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfStringUtils;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.net.util.WfCurrentConnectionsStatusItf;
import com.bratenor.srvr.ServerTalkerItf;
import com.bratenor.thrd.CriticalLocker;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.time.WfTimePollingThreadObserverItf;
import com.bratenor.time.WfTimerItf;
import com.bratenor.time.WfTimerObserverItf;
import com.bratenor.types.Beacon;
import com.bratenor.types.BeaconItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.TAffinity;
import com.bratenor.types.TConnMode;
import com.bratenor.types.TConnModeReason;
import com.bratenor.types.Wf3rdPartyInfoItf;
import com.bratenor.types.WfCell;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.WfNetworkItf;
import com.bratenor.types.cache.TCacheType;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.core.NaiveAccessPoint;
import com.bratenor.types.core.TInternetStatus;
import com.bratenor.types.core.TLanguage;
import com.bratenor.types.core.TProfileModifier;
import com.bratenor.types.core.TUgmStatus;
import com.bratenor.types.core.TUserPreference;
import com.bratenor.types.core.TWifiConnectPhase;
import com.bratenor.types.core.WfProfileItf;
import com.bratenor.types.dtct.TAutoModeCaptiveStatus;
import com.bratenor.types.dtct.TServiceDetectorResult;
import com.bratenor.types.hes.TAffinityType;
import com.bratenor.types.hes.TBatteryChargingState;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TCaptiveLoginType;
import com.bratenor.types.hes.TCategory;
import com.bratenor.types.hes.TCellNetworkType;
import com.bratenor.types.hes.TConnFilter;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TInetAccess;
import com.bratenor.types.hes.TProfileStatus;
import com.bratenor.types.hes.TSpocButton;
import com.bratenor.types.loc.WfVicinity;
import com.bratenor.types.opn.WfOpnWifiItf;
import com.bratenor.types.sys.TCellCardState;
import com.bratenor.types.sys.TDeviceOperationMode;
import com.bratenor.types.sys.TMobileHotspotState;
import com.bratenor.types.sys.TPowerSupply;
import com.bratenor.types.sys.TScreenLock;
import com.bratenor.types.sys.TScreenState;
import com.bratenor.types.sys.TWiFiCardState;
import com.bratenor.types.sys.WfDeviceAndOsItf;
import com.bratenor.types.sys.WfSystemStateMgrItf;
import com.bratenor.types.sys.WfSystemStateMgrObserverItf;
import com.bratenor.types.util.WfEnumToString;
import com.bratenor.util.WfHashMapIterator;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import wefi.cl.ApRes;
import wefi.cl.CnrScan;
import wefi.cl.PublicInfoRes;
import wefi.cl.ScanResInfo;
import wefi.cl.WeFiHesConv;

/**
 * One object serves as the scanner, sorter, community cache, cell manager, service detector,
 * system state, realm, timer and profile callback target, so every event lands on the same maps,
 * flags and lock.
 */
public class ApMgr implements ApMgrInternalItf, ConnPickerItf, ScannerObserverItf, CommunityCacheObserverItf, AccessPointSorterSupplierItf, AccessPointSorterObserverItf,
																					BehaviorApProviderItf, BehaviorEngineStateProviderItf, WfCellMgrObserverItf,
																					ServiceDetectorObserverItf, WfSystemStateMgrObserverItf, WfOpnRealmMgrObserverItf,
																					WfCurrentConnectionsStatusItf, WfCaptiveConnectDataSupplierItf, WfWiFiControllerApSupplierItf,
																					WfTimePollingThreadObserverItf, WfTimerObserverItf, WfOpaDataSupplierItf, WfProfileMgrItf
{
	
	/**
	 * Why MergeScanResults runs: only MGR_NORMAL_SCAN ages spots and stamps the scan time, only
	 * MGR_NORMAL_SCAN and MGR_RESELECTION_AFTER_SCREEN_ON may lead to a reselection, and
	 * MGR_CONNECTED_SPOT_NOT_SEEN_IN_SCAN skips the per-spot post-merge pass.
	 */
	private enum TMergeReason
	{
		/**
		 * Results from the scanner, including pseudo scans that carry a null beacon list after
		 * Wi-Fi is switched off.
		 */
		MGR_NORMAL_SCAN, 
		/**
		 * A single beacon merged because an association or DHCP report named a BSSID missing from
		 * the map or whose identity changed.
		 */
		MGR_CONNECTED_SPOT_NOT_SEEN_IN_SCAN, 
		/**
		 * Used by both SpocDisplayed and SpocClicked to replay post-merge with no beacons so
		 * availability is rebuilt.
		 */
		MGR_SPOC_CLICKED, 
		/**
		 * Replays post-merge after the availability notification was cleared.
		 */
		MGR_NOTIFICATION_CLEARED,
		/**
		 * Merge on the temporary state set up by PrioritizeNetworks; it never triggers a
		 * reselection.
		 */
		MGR_PRIORITIZE_NETWORKS,
		/**
		 * Re-ranking on the polling thread with the latest scan results instead of a new scan.
		 */
		MGR_RESELECTION_AFTER_SCREEN_ON;
	}

	/**
	 * Filters for the private GetAccessPoints: aged and ad-hoc spots are dropped unless the
	 * INCLUDE value is passed.
	 */
	private enum TAdHocFlag{INCLUDE_ADHOC, EXCLUDE_ADHOC};
	private enum TAgedFlag{INCLUDE_AGED, EXCLUDE_AGED};
	private enum TShadowedFlag{INCLUDE_SHADOWED, EXCLUDE_SHADOWED};
	
	/**
	 * Connection phase windows in milliseconds: while LocalTime minus mConnectionPhaseStart stays
	 * below the active window, ConditionsAllowReselection treats the phase as still busy and
	 * refuses to reselect.
	 */
	private static final long CELL_CONNECTION_TIMEOUT		= 12000;
	/**
	 * Association window for ordinary spots; favorites get 24000 ms instead.
	 */
	private static final long ASSOCIATE_TIMEOUT				= 12000;
	/**
	 * DHCP window for ordinary spots; favorites get 60000 ms instead.
	 */
	private static final long DHCP_TIMEOUT						= 30000;
	/**
	 * Window after DHCP success for service detection to start; ServiceDetector_OnDetectionStarted
	 * unsets it early.
	 */
	private static final long WAIT_SERVICE_DETECTOR				= 30000;
	/**
	 * Window for the expected disconnection that precedes joining a different network from
	 * InitiatingWifiConnection.
	 */
	private static final long DISCONNECTION_TIMEOUT			= 5000;
	/**
	 * After cellular is picked but not yet connected, it is not offered again for 15 * 60 * 1000 =
	 * 900000 ms unless CellMgr_OnCellConnected clears the mark.
	 */
	private static final long BAD_CELL_MILLI					= 15 * 60 * 1000;
	/**
	 * A connect response carrying exactly this CNR is not applied to the connected spot.
	 */
	private static final long SERVER_SILLY_LAN_CNR				= 104453L;
	/**
	 * A spot that was disconnected while it had Internet is preferred again by GetNext only if its
	 * disconnect time is within this window.
	 */
	private static long DISCONNECT_PREFERENCE_PERIOD			= 60 * 1000;	// one minute
	
	/**
	 * Delay before the scan that re-checks a suspected better Wi-Fi while reselection is being
	 * delayed.
	 */
	private static final int REAFFIRM_RESELECTION_MILLI			= 5000;
	/**
	 * Minimum time a better spot must stay suspected before switching; equal to the 12000 ms cell
	 * connection window.
	 */
	private static final int MIN_RESELECTION_MILLIS  			= (int)CELL_CONNECTION_TIMEOUT;
	/**
	 * Delay of the retry timer when delayed reselection is blocked by conditions; the log messages
	 * print 15 seconds to match it.
	 */
	private static final int RESTART_RESELECTION_COUNT_MILLI 	= 15000;
	
	/**
	 * Grace period after the screen switches during which ScreenStateAllowsReselection lets
	 * reselection through only for a timed-out associating or DHCP phase.
	 */
	private static final long SUSPEND_RESELCTION_AFTER_SCREEN_ON = 6 * 1000;
	/**
	 * Grace period after the Wi-Fi card switches during which WifiStateAllowsReselection blocks
	 * reselection entirely.
	 */
	private static final long SUSPEND_RESELCTION_AFTER_WIFI_ON = 10 * 1000;
	
	private static final String mActionPrefix = "(>) ";
	private static final String mModule = "ApMgr";

	/**
	 * Null when the cache config disables the community cache; NotifyAppCategories uses it
	 * unchecked, but it is only reached from the cache's own change callback.
	 */
	private CommunityCacheMgr mCommunityCache;
	private ServerTalkerItf mServerTalker; // might be null
	/**
	 * Set by SetOpaMgr; ConditionsAllowReselection calls it without a null check, so it must be
	 * set before scan results or RSSI reports arrive.
	 */
	private WfOpaMgrItf mOpaMgr;
	/**
	 * Loaded once from config by InitWhiteList; each new or re-shared spot is flagged by whether
	 * its SSID is included.
	 */
	private WhiteListMgr mWhiteListMgr;
	/**
	 * Set when service detection decides to stay on a captive spot in automatic mode; while true,
	 * ReselectionRecommandation returns no suggestion. Cleared at the start of every service
	 * detector result.
	 */
	private boolean mKeepCurrentConnection;
	/**
	 * Pending request to leave the connected spot, raised by a captive disconnect decision or when
	 * the connected spot is blacklisted, and consumed by HandleBadConnectedSpot.
	 */
	private boolean mShouldDisconnectFromSpot;
	/**
	 * True while a better Wi-Fi is being confirmed by timed scans before the switch is
	 * recommended.
	 */
	private boolean mDelayedReselection;
	/**
	 * BSSID of the current association, changed only through SetConnected; null when no spot is
	 * associated.
	 */
	private Bssid mConnectedBssid;
	/**
	 * True only when an association succeeded while in automatic mode with the screen on; cleared
	 * on disconnect and used to decide whether DHCP failures are charged to spots.
	 */
	private boolean mConnectedByWeFi;
	/**
	 * Outcome of the last DHCP report, cleared on disconnect; HasWiFiIpConnection reads it without
	 * the lock.
	 */
	private boolean mHasWiFiIpConnection;
	/**
	 * Set by a positive Internet test and cleared on disconnect; while true no availability levels
	 * are offered, and at disconnect it makes the spot be remembered for GetNext.
	 */
	private boolean mConnectedAndHasInternet;
	/**
	 * Set when a connection to another network starts while still connected, so the next
	 * disconnect is handled as part of the switch rather than as a loss; reselection is blocked
	 * while it is set.
	 */
	private boolean mExpectingWiFiDisconnection;
	
	/**
	 * Recomputed on each normal scan: true if any spot in that scan has a profile not created here
	 * or of unknown origin.
	 */
	private boolean mSpotWithExternalProfileSeen;
	
	/**
	 * Swapped for a temporary instance during PrioritizeNetworks and restored in its finally
	 * block.
	 */
	private WfCellMgr mCellMgr;
	
	/**
	 * Knows which profiles were created here; BeaconProfileStatus asks it to classify a beacon's
	 * profile.
	 */
	private WfProfileMgr mProfileMgr;
	
	/**
	 * Substituted by SafeBeacon for a missing SSID so merges, comparisons and logging get a
	 * non-null SSID.
	 */
	private Ssid mInsteadOfNullSsid;
	private WfConfigItf mConfig;
	private ApMgrObserverItf mObserver;
	private ScannerItf mScanner;
	private WfConfigWrapper mConfigWrapper;
	private AccessPointShadower mShadower;
	private AccessPointSorter mSorter;
	private AccessPointPreferencer mPreferencer;
	/**
	 * Master map of all known spots by BSSID; shared records tie the spots of one network
	 * together.
	 */
	private HashMap<Bssid, AccessPoint> mAccessPoints;
	/**
	 * Ranked view rebuilt from the map by SortSpots; it is out of date whenever mNeedsSorting is
	 * true, so readers go through NumSpotsInList, which re-sorts first.
	 */
	private ArrayList<AccessPoint> mApList;
	/**
	 * Counts scans while Wi-Fi is on, reset when the card switches on; the increment stops once
	 * the count passes 0x7FFFFFF.
	 */
	private int mNumScansSinceWiFiOn = 0;
	/**
	 * Consecutive scans in which a better Wi-Fi was suggested during the current delay; compared
	 * with WfApQuality.mCountBetterWifiScans.
	 */
	private int mNumReselections;
	/**
	 * Local time until which cellular is not offered; zero means cellular is not marked bad.
	 */
	private long mCellIsBadUntil;
	private TConnMode mConnMode = TConnMode.WCM_AUTOMATIC;
	private TConnModeReason mConnModeReason = TConnModeReason.CMR_BY_BUILD;
	private TWifiConnectPhase mWifiConnectPhase = TWifiConnectPhase.WCP_DISCONNECTED;
	/**
	 * Together with mConnectionPhaseTimeout this forms the phase timer: the phase counts as timed
	 * out once LocalTime minus this start reaches the timeout; a start of 0 makes it count as
	 * timed out at once.
	 */
	private long mConnectionPhaseTimeout;
	private long mConnectionPhaseStart;
	/**
	 * Connection type that owns the running phase timer; UnsetConnectionPhaseTimeout clears the
	 * timer only for the same type, so a cell event cannot cancel a Wi-Fi window.
	 */
	private TConnType mConnectingTo = TConnType.CNT_LAN;
	/**
	 * Beacon being joined, from InitiatingWifiConnection until the associate result;
	 * SetConnectedForEachSpot uses it to flag the associating spot.
	 */
	private BeaconItf mAssociatingBeacon;
	/**
	 * Limits for spotting a stuck RSSI, set by SetInvalidRssiParams; a value of zero or less
	 * disables that limit in IsFreshRssi.
	 */
	private long mMaxSameRssiMilli;
	private int mMaxSameRssiRepeats;
	/**
	 * Set when Wi-Fi is switched off so the polling thread replays an empty scan once reselection
	 * is allowed; cleared when Wi-Fi switches back on.
	 */
	private boolean mNeedPsaudoScan = false;
	private boolean mNeedsSorting = true;
	/**
	 * Scans started by degradation reports, at most 3; reset on recovery, on each DHCP report and
	 * on disconnection.
	 */
	private int mNumScansForDegradation = 0;
	private long mLastScanTimestamp;
	/**
	 * Spot named in InitiatingWifiConnection; association, DHCP and Internet failures are also
	 * charged to it when the OS joined a different BSSID. Cleared when the attempt ends or when a
	 * different network connects.
	 */
	private AccessPoint mLastSuggested = null;
	/**
	 * Time the first better suggestion of the current delay was seen; 0 when no delay is running.
	 */
	private long mSuspectedReselectionTime;
	
	/**
	 * Shared record of the spot that was disconnected while it had Internet; consumed by the next
	 * GetNext.
	 */
	private AccessPointShared mRecentlyDisconnectedAndHadInternet;
	/**
	 * Set when a reselection check falls inside the screen-on grace period; the polling thread
	 * retries the reselection and clears it.
	 */
	private boolean mNeedReselectionAfterScreenOn;
	/**
	 * Follows the connected spot's RSSI to detect a change large enough to warrant a scan.
	 */
	private WfRssiChange mRssiChange;
	
	private BehaviorMgrInternalItf mBehaviorMgr;
	private ApCacheItf mLocalCache;
	private WfSsidCache mLocalSsidCache;
	/**
	 * Rebuilt on every post-merge: Reset first, then each eligible spot adds its availability
	 * level.
	 */
	private WfWiFiAvailability mWiFiAvailablity;
	/**
	 * Lock shared with the creator; guards the map, list and connection state. Java monitors are
	 * reentrant, so nested calls that lock again do not block.
	 */
	private CriticalLocker mLocker;
	/**
	 * Set by SetServiceDetector; its uses are not null-checked, so it must be set before scan
	 * results or service detection callbacks arrive.
	 */
	private ServiceDetector mServiceDetector;
	private WfOpnRealmLoginObserverItf mOpnRealmLoginObserver;
	private WfPremiumResolverItf mPremiumResolver;
	private WfWifiFinder mWifiFinder;
	private WfWiFiControllerApObserverItf mWiFiController;
	private WfWiFiTileLocalCache mWiFiTileLocalCache;
	private WfConnectionChangeBroadcaster mConnectionChangeBroadcaster;
	/**
	 * Groups string from the last connect response; persisted under the runtime config section and
	 * reloaded by Construct.
	 */
	private String mGroups;
	/**
	 * Concatenated names of premium providers that have credentials; membership is tested with
	 * indexOf.
	 */
	private String mProvidersWithCreds;
	/**
	 * Time of the last Wi-Fi disconnect; reselection is held for 1000 ms after it.
	 */
	private long mWifiDisconectedTimestamp;
	
	/**
	 * Builds in two steps: the private constructor only copies references, then Construct creates
	 * caches, sorter, shadower and the other helpers and may throw. The scanner observer is
	 * registered only afterwards, so no scan result reaches a half-built manager.
	 */
	public static ApMgr Create(ApMgrObserverItf observer, WfConfigItf config, String wefiRootDir, WfCacheConfigItf cacheConfig, 
			ScannerItf scanner, WfWiFiTileLocalCache wifiTileLocalCache, BehaviorMgrInternalItf behaviorMgr, 
			WfDeviceAndOsItf deviceAndOs, TConnMode connMode, TConnModeReason connModeReason, CriticalLocker criticalLocker,
			TInitMode initMode) throws WfException
	{
		ApMgr self = new ApMgr(observer, config, scanner, wifiTileLocalCache, behaviorMgr, connMode, connModeReason, criticalLocker);
		self.Construct(wefiRootDir, cacheConfig, initMode, deviceAndOs);
		ScannerObserverItf selfAsScannerObserver = self;
		scanner.SetObserver(selfAsScannerObserver);		
		// Quality parameters are created from the same config once the manager exists.
		WfApQualityConfig.Create(config);
		if(WfLog.mLevel >= 4)
			WfLog.Debug(mModule, "AP Manager created successfully");
		return self;
	}

	/**
	 * Forces a final local cache write, then closes the community cache if one was opened.
	 */
	public void Destroy()
	{
		SyncLocalCache(true);

		if(mCommunityCache != null)
			mCommunityCache.Close();
	}

	/**
	 * Handles scan results and pseudo scans: feeds cell data, merges beacons under the lock to get
	 * a reselection suggestion, then outside the lock notifies the observer, delivers a pending
	 * disconnect, syncs the cache, informs the server talker and sends a ScanReceived to the
	 * behavior manager.
	 */
	@Override
	public void Scanner_OnResults(TScanTrigger trigger, ArrayList<BeaconItf> beaconList, WfCellItf cellData)
	{
		if(WfLog.mLevel >= 4)
			WfLog.Debug(mModule, "Got scan results: trigger= " + trigger + ", " + Size(beaconList) + " spots, isCell=" + (cellData == null ? false : true));
		
		// Cell data is set before the merge because quality recalculation and the
		// cellular-versus-Wi-Fi choice read it.
		mCellMgr.SetCellData(cellData);
		
		ConnPickerItemItf nextConn;
		
		synchronized (mLocker)
		{
			// Any scan can change the ranking, so the next list read must re-sort.
			mNeedsSorting = true;
			
			if (IsWiFiOn() && mNumScansSinceWiFiOn <= 0x7FFFFFF)	// guards the counter against overflow
				mNumScansSinceWiFiOn++;
			
			// Returns the suggested next connection, or null when no reselection is recommended.
			nextConn = MergeScanResults(beaconList, TMergeReason.MGR_NORMAL_SCAN, trigger);
			
			// Inside the lock so the bad-cell mark and the cell timer are set together with the
			// merge that picked cellular.
			HandleNextConnIsCell(nextConn);
		}
		
		// The sort flag was already raised above, so the variant that does not touch it is enough.
		NotifyChangeNotNecessarilySort("New scan results", nextConn);
		HandleBadConnectedSpot(); // call this after notify
		
		// Non-forced sync lets the local cache decide whether a write is due.
		SyncLocalCache(false);
		
		if(mServerTalker != null)
		{
			mServerTalker.OnScanReceived();
		}
		
		long time = LocalTime();
		// Copies taken after the merge, excluding aged and ad-hoc spots.
		ArrayList<AccessPointItf> apList = GetAccessPoints();
		ScanReceived scanNotif = new ScanReceived(time, apList);
		mBehaviorMgr.Notify(scanNotif);
	}
	
	/**
	 * When cellular was suggested but is not connected yet, marks cellular bad for BAD_CELL_MILLI
	 * and starts the 12000 ms cell window; CellMgr_OnCellConnected clears the mark if the
	 * connection arrives. Both callers hold the lock.
	 */
	private void HandleNextConnIsCell(ConnPickerItemItf nextConn)
	{
		if(nextConn != null && nextConn.GetType() == TConnPickerItemType.ITT_CELLULAR &&
		    !mCellMgr.IsCellConnected())
		{
			// Cell was picked but is not connected yet: mark it bad for a while and time the connection phase
			mCellIsBadUntil = LocalTime() + BAD_CELL_MILLI;
			RestartConnectionPhaseTimeout("Connecting to cell", CELL_CONNECTION_TIMEOUT, TConnType.CNT_CELL);
		}
	}

	/**
	 * Prioritizes the given WiFi and cell networks using temporary state,
	 * leaving the manager's own state unchanged.
	 * 
	 * @param beacons
	 * @param cellData
	 * @return the networks in priority order
	 */
	@Override
	public ArrayList<WfNetworkItf> PrioritizeNetworks(ArrayList<BeaconItf> beacons, WfCellItf cellData) throws WfException
	{
		if(WfLog.mLevel >= 4)
			WfLog.Debug(mModule, "PrioritizeNetworks " + Size(beacons) + " spots, isCell=" + (cellData == null ? false : true));

		// The result list is created before the lock, with room for every beacon plus one cell
		// entry.
		ArrayList<WfNetworkItf> results = CreateNetworkList(beacons);
		
		synchronized(mLocker)
		{
			// Saves every field the merge writes (map, sorted list, cell manager, sort flag and
			// two sorter settings) so the finally block can restore them even if the merge throws.
			HashMap<Bssid, AccessPoint> realAccessPoints = mAccessPoints;
			ArrayList<AccessPoint> realApList = mApList;
			WfCellMgr realCellMgr = mCellMgr;
			boolean realNeedSorting = mNeedsSorting;
			// The user connection filter is cleared for the duration so every network is ranked;
			// the previous filter is returned for restoring.
			TConnFilterUser realConnFilter = mSorter.SetUserConnFilter_ToBeUsedOnlyByPrioritizeNetworks(TConnFilterUser.CFU_NONE);
			boolean realConsiderCaptive = mSorter.IsConsiderCaptive();
			
			BehaviorMgrItf nullBehaviorMgr = null;
			try
			{
				// Work on temporary state

				mAccessPoints = CreateAccessPointHashMap();
				mCellMgr = WfCellMgr.Create(nullBehaviorMgr);
				mNeedsSorting = true;
				// Captive status is left out of this ranking.
				mSorter.SetConsiderCaptive(false);
				
				mCellMgr.SetCellData(cellData);

				DoPrioritizeNetworks(beacons, cellData, results);
			}
			finally
			{
				mAccessPoints = realAccessPoints;
				mApList = realApList;
				mCellMgr = realCellMgr;
				mNeedsSorting = realNeedSorting;
				mSorter.SetUserConnFilter_ToBeUsedOnlyByPrioritizeNetworks(realConnFilter);
				mSorter.SetConsiderCaptive(realConsiderCaptive);
			}
		}
		return results;
	}

	private static ArrayList<WfNetworkItf> CreateNetworkList(ArrayList<BeaconItf> beacons)
	{
		int initialCapacity = 1;
		if(beacons != null)
			initialCapacity += beacons.size();
		
		ArrayList<WfNetworkItf> lst = new ArrayList<WfNetworkItf>(initialCapacity);

		return lst;
	}

	/**
	 * Walks the ranked spots and inserts the cell entry once, just before the first spot whose
	 * Wi-Fi quality it beats, or at the end if it beats none. Example: cell 50 with spots of 80,
	 * 60 and 40 gives 80, 60, cell, 40.
	 */
	private void DoPrioritizeNetworks(ArrayList<BeaconItf> beacons, WfCellItf cellData, ArrayList<WfNetworkItf> results)
	{
		// Read from the temporary cell manager, which was just given the caller's cell data.
		int cellScore = mCellMgr.GetCellQuality();
		MergeScanResults(beacons, TMergeReason.MGR_PRIORITIZE_NETWORKS, TScanTrigger.STR_GENERAL);
		ArrayList<AccessPointItf> apList = GetAccessPointsIncludingShadowed();
		// Null means no cell entry is added anywhere in the result.
		WfCellItf actualCellData = mCellMgr.GetCellData();

		int size = apList.size();
		for(int i = 0; i < size; i++)
		{
			AccessPointItf ap = apList.get(i);
			if(actualCellData != null)
			{			   
			   // A zero score counts as unknown: each spot's own cell quality is tried in turn
			   // until a non-zero value is found, which then holds for the rest of the walk.
			   if (0 == cellScore) 
			   {
			      // No cell quality known: take the one held by the access point
			      cellScore = ap.GetCellQuality();
			      
			      if(WfLog.mLevel >= 4)
	              WfLog.Debug(mModule, "DoPrioritizeNetworks:cell quality is 0, cell score changed to  " + cellScore);
			   }
			
				int wifiScore = ap.GetWiFiQuality();				
				// The caller's cellData is tested, but the cell manager's copy is added and then
				// nulled so the cell appears only once.
				if(cellData != null && cellScore > wifiScore)
				{
					AddCell(results, actualCellData);
					actualCellData = null;
				}
			}
			
			AddWifi(results, ap);
		}
		
		if(actualCellData != null)
			AddCell(results, actualCellData);
	}

	/**
	 * The cell's rank is its position in the result list, and its count of substantially better
	 * networks is taken from the entries already placed before it.
	 */
	private void AddCell(ArrayList<WfNetworkItf> results, WfCellItf cellData)
	{
		WfCell cell = WfCell.UpCast(cellData);
		cell.SetPriorityRank(results.size());
		
		int numBetter = NumSubstantiallyBetter(cellData.GetPriorityGrade(), results);
		cell.SetNumSubstantiallyBetterNetworks(numBetter);
		
		WfNetworkItf itf = cellData;
		results.add(itf);
	}

	/**
	 * The spot's priority index is its position in the result list, and the count of substantially
	 * better networks ahead of it is stored as its reselect recommendation count.
	 */
	private void AddWifi(ArrayList<WfNetworkItf> results, AccessPointItf apItf)
	{
		AccessPoint ap = AccessPoint.UpCast(apItf);
		ap.SetPriorityIndex(results.size());
		
		int numBetter = NumSubstantiallyBetter(ap.GetPriorityGrade(), results);
		ap.SetNumReselectRecommendations(numBetter);
		
		WfNetworkItf itf = ap;
		results.add(itf);
	}

	/**
	 * Scans the list from its end and returns the position just after the last entry whose grade
	 * exceeds the given grade by more than the reselection gap, or 0 when none does. Example:
	 * grades 90, 70, 65, gap 10, grade 60: 65 and 70 fail (5 and 10), 90 passes (30), so the
	 * result is 1.
	 */
	private int NumSubstantiallyBetter(int grade, ArrayList<WfNetworkItf> lst)
	{
		int result = lst.size();
		
		int requiredGap = WfApQuality.GetReselectionGap();
				
		while(result > 0)
		{
			WfNetworkItf other = lst.get(result - 1);
			if(other.GetPriorityGrade() - grade > requiredGap)
				return result;
			result--;
		}

		return 0;
	}

	@Override
	public ArrayList<AccessPointItf> GetAccessPoints()
	{
		return GetAccessPoints(TShadowedFlag.EXCLUDE_SHADOWED, TAgedFlag.EXCLUDE_AGED, TAdHocFlag.EXCLUDE_ADHOC);
	}

	@Override
	public ArrayList<AccessPointItf> GetAccessPointsIncludingShadowed()
	{
		return GetAccessPoints(TShadowedFlag.INCLUDE_SHADOWED, TAgedFlag.EXCLUDE_AGED, TAdHocFlag.EXCLUDE_ADHOC);
	}

	@Override
	public ArrayList<AccessPointItf> GetAllAccessPointsForDebugOnly()
	{
		return GetAccessPoints(TShadowedFlag.INCLUDE_SHADOWED, TAgedFlag.INCLUDE_AGED, TAdHocFlag.INCLUDE_ADHOC);
	}

	/**
	 * The new limits take effect at the next merge through IsFreshRssi; zero or less disables a
	 * limit.
	 */
	@Override
	public void SetInvalidRssiParams(int maxRepeats, long maxMilliSec)
	{
		synchronized (mLocker)
		{
			mMaxSameRssiRepeats = maxRepeats;
			mMaxSameRssiMilli = maxMilliSec;
		}
	}

	/**
	 * Restamps the last scan time and resets each spot's scan parameters to that time.
	 */
	@Override
	public void OnWakeupFromHibernation() 
	{
		synchronized (mLocker)
		{
			UpdateLastScanTime();
			
			// Reset the scan parameters of all access points
			WfHashMapIterator<Bssid, AccessPoint> iter = GetApIterator();
			while (iter.hasNext())
			{
				Map.Entry<Bssid, AccessPoint> entry = iter.next();
				AccessPoint ap = entry.getValue();
				ap.ResetScanParams(mLastScanTimestamp);
			}
		}
	}
	

	/**
	 * Returns false only for an unknown BSSID; an unchanged status returns true without notifying,
	 * and no cache write is made.
	 */
	@Override
	public boolean SetProfileStatus(Bssid bssid, TProfileStatus profileStatus)
	{
		if(WfLog.mLevel >= 4)
			WfLog.Debug(mModule, BssidActionColonString("SetProfileStatus", bssid) + WfTypeStr.TProfileStatus_(profileStatus));

		synchronized (mLocker)
		{
			AccessPoint ap = mAccessPoints.get(bssid);
			
			if(ap == null)
				return false; // did not find such spot
			if(ap.GetProfileStatus() == profileStatus)
				return true; // already has the right profile status, so no real work is needed
	
			ap.SetProfileStatus(profileStatus);			
		}
		
		NotifyChange("Profile status changed");
		return true;
	}

	/**
	 * Category edits are accepted only for spots whose UGM status is allowed, which EnableUgm
	 * grants to the spot that becomes connected; a real change is written to the local cache, the
	 * observer is notified and the cache is force-synced.
	 */
	@Override
	public boolean SetUgmCategory(Bssid bssid, TCategory newCategory)
	{
		if(WfLog.mLevel >= 4)
			WfLog.Debug(mModule, BssidActionColonString("SetUgmCategory", bssid) + newCategory);

		synchronized (mLocker)
		{
			// Find the spot
			AccessPoint ap = GetApOrWarn(bssid, "SetUgmCategory");
			if(ap == null)
				return false;

			// UGM category can be changed only when UGM is allowed
			if(ap.GetUgmStatus() != TUgmStatus.UGMS_ALLOWED)
			{
				if(WfLog.mLevel >= 1)
					WfLog.Err(mModule, "SetUgmCategory called when access point UGM is not (yet) allowed");
				return false;
			}

			if(ap.GetCategory() == newCategory)
				return true; // already has the right category, so no real work is needed

			ap.SetCategory(newCategory, TLocalCacheEffect.ALC_AFFECTS);
			
			UpdateCache(ap);
		}

		NotifyChange("Category has changed by UGM");
		SyncLocalCache(true);

		return true; // success
	}

	@Override
	public ArrayList<WfCacheFileItf> GetComCacheFilesDebugOnly()
	{
		return mCommunityCache == null ? null : mCommunityCache.GetComCacheFilesDebugOnly();
	}

	/**
	 * Unchecked cast: callers must pass an AccessPoint from this manager, or a ClassCastException
	 * is thrown.
	 */
	@Override
	public AccessPointInternalItf CastToInternal(AccessPointItf ap)
	{		
		AccessPoint genAp = (AccessPoint)ap;
		return genAp;
	}
	
	/**
	 * Applies each access point description of a topology response,
	 * syncs the local cache and then initiates a scan.
	 * 
	 * @param lst
	 * @throws WfException
	 */
	@Override
	public void HandleTopologyResponse(ArrayList<ApRes> lst) throws WfException
	{
		synchronized(mLocker)
		{
			int size = lst.size();
			for(int i = 0; i < size; i++)
			{
				ApRes res = lst.get(i);
				// A failure on one entry is logged with its index and the remaining entries are
				// still applied.
				try
				{
					HandleApRes(res);
				}
				catch (WfException e)
				{
					if(WfLog.mLevel >= 2)
						WfLog.Warn(mModule, "Failed to handle ApRes at index " + i + ": " + e.toString());
				}
			}
		}

		// Forced sync because each handled entry wrote its spot to the local cache.
		SyncLocalCache(true);
		
		if(WfLog.mLevel >= 4)
			WfLog.Debug(mModule, "Initiating a scan after topology has arrived, to re-calculate everything");

		DoScan();
	}

	/**
	 * Sets the captive flag of an access point; meant for tests only.
	 *
	 * @param bssid
	 * @param isCaptive
	 * @return true if the captive flag changed, otherwise false
	 */
	@Override
	public boolean SetCaptiveForTestsOnly(Bssid bssid, boolean isCaptive)
	{
		if(WfLog.mLevel >= 4)
			WfLog.Debug(mModule, BssidActionColonString("SetCaptive", bssid) + isCaptive);

		boolean isChange = false;
		AccessPoint ap;
		
		synchronized (mLocker)
		{
			// Find the spot
			ap = GetApOrWarn(bssid, "SetCaptive");
			if(ap != null)
			{
				// The flag is written even when unchanged, but only a real change notifies the
				// observer.
				boolean wasCaptive = ap.IsCaptive();
				
				if (isCaptive != wasCaptive)
				{
					isChange = true;
				
				}
			
				ap.SetIsCaptive(isCaptive, TLocalCacheEffect.ALC_AFFECTS);

			}
		}

		if(isChange)
			NotifyChange("Set captive (should happen only in tests)");

		// Runs outside the lock; a null ap from an unknown BSSID is skipped by UpdateCache.
		UpdateCache(ap);

		return isChange;
	}


	/**
	 * Records the server's groups and, for a Wi-Fi connection with a real CNR, stores the CNR and
	 * public info on the connected spot.
	 */
	@Override
	public void OnConnectResponse(TConnType connType, long cnr, PublicInfoRes publicInfo, String groups) 
	{
		if (WfLog.mLevel >= 4)
			WfLog.Debug("ApMgr", "OnConnectResponse: " + cnr);

		boolean isChange = false;
		
		try
		{
			// Persist the groups in the runtime config section
			mConfig.SetString("/wefi/runtime", "groups", groups);
		}
		catch (Throwable e)
		{
			if (WfLog.mLevel >= 2)
				WfLog.Warn("ApMgr", "Failed to set groups in config: " + e.toString());
		}
			
		AccessPoint ap = null;
		synchronized (mLocker)
		{
			// The groups are kept even when the response is not applied to any spot.
			mGroups = groups;

			// Responses that arrive after Wi-Fi dropped leave the spots unchanged.
			if (!IsConnectedToWiFi())
				return;
	
			// Check for correct connection type
			if (connType != TConnType.CNT_WIFI)
			{
				return;
			}
	
			// Check for default connection name
			if (cnr == SERVER_SILLY_LAN_CNR)
				return;
	
			ap = GetConnectedAccessPointImpl();
	
			// Both setters report whether they changed anything, combined so either one triggers
			// the notification.
			isChange |= ap.SetCnr(cnr);
			isChange |= ap.HandlePublicInfoRes(publicInfo, ap.IsConnected());
		}

		if (isChange)
			NotifyChange("Handled connect response");

		// Written to the local cache whenever the response was applied, changed or not, followed
		// by a forced sync.
		UpdateCache(ap);
		SyncLocalCache(true); 
	}


	/**
	 * Sets the internet-verified state of a BSSID (tests only)
	 */
	@Override
	public boolean SetVerifiedForTestsOnly(Bssid bssid, boolean verified)
	{
		if (WfLog.mLevel >= 4)
			WfLog.Debug("ApMgr", BssidActionColonString("SetVerified", bssid) + verified);

		AccessPoint ap;
		boolean isChange;

		synchronized (mLocker)
		{
			ap = GetApOrWarn(bssid, "SetVerified");
			if (ap == null)
				return false;

			// Compared before setting, so only a real change notifies the observer.
			isChange = ap.IsInternetVerified() != verified;
			ap.SetInternetVerified(verified, TLocalCacheEffect.ALC_AFFECTS);
		}

		if (isChange)
			NotifyChange("Set verified (should happen in tests only)");

		UpdateCache(ap);
		return true;
	}


	/** 
	 * Called when service detection starts on the current connection
	 */
	@Override
	public void ServiceDetector_OnDetectionStarted()
	{
		AccessPoint ap;
		synchronized (mLocker)
		{
			// Unset immediate connection-phase timeout
			UnsetConnectionPhaseTimeout("Service detection started", TConnType.CNT_WIFI);

			// Get connected AP
			ap = GetConnectedAccessPointImplCopy();

			if (ap == null)
			{
				// Should not happen
				if (WfLog.mLevel >= 2)
					WfLog.Warn("ApMgr", "ServiceDetector_OnDetectionStarted called while not connected");
				return;
			}
		}

		// Notify that service detection has started
		WfServiceDetectionNotifierItf notifier = mServiceDetector.GetNotifier();
		if (notifier != null)
		{
			notifier.DetectionStarted(ap);
		}
	}

	
	
	/**
	 * Handles an Internet test result: updates the connected spot (and on failure also a different
	 * last suggested spot), records captive stay or leave decisions for automatic mode, then after
	 * the lock notifies, writes caches, updates the SSID cache for captive logins and rescans on
	 * failure in automatic mode.
	 */
	@Override
	public void ServiceDetector_OnResult(TServiceDetectorResult result,
		boolean isCaptive, int numEvil, 
		WfOpnConnectNotificationParamsItf opnConnectNotifParams, long timeHadLocalInternet, 
		TAutoModeCaptiveStatus autoModeCaptiveStatus) 
	{
		if (WfLog.mLevel >= 4)
			WfLog.Debug("ApMgr", "Got internal service detection result: " + WfTypeStr.TServiceDetectorResult_(result) + ",captive=" + isCaptive);

		// Check if there's internet
		boolean isNowVerified = result == TServiceDetectorResult.WF_SERVICE_INTERNET;

		// The server talker, if set, hears every test result before any local state changes.
		if (mServerTalker != null)
			mServerTalker.OnInternetTestResult(isNowVerified);

		boolean isChange = false;

		AccessPoint ap;
		synchronized (mLocker)
		{
			// Cleared on every result so a stay-connected decision holds only until the next test.
			mKeepCurrentConnection = false;

			// Let's get the local connection
			ap = GetConnectedAccessPointImpl();

			if (ap == null)
			{
				if (WfLog.mLevel >= 2)
					WfLog.Warn("ApMgr", "Got service detection results while not connected");
				return;
			}
			
			if (WfLog.mLevel >= 4)
				WfLog.Debug("ApMgr", ApMsg(ap, "Internet test result: " + WfTypeStr.TServiceDetectorResult_(result) + ",captive=" + isCaptive));

			// The local tile cache is told of verified Internet only for non-captive spots; the
			// Wi-Fi controller, if set, hears of every success.
			if (isNowVerified)
			{
				mConnectedAndHasInternet = true;
				if(!ap.IsCaptive())
					mWiFiTileLocalCache.SetWiFiInternetVerified();

				if (mWiFiController != null)
					mWiFiController.OnWiFiInternetFound();
			}
			else
			{
				// If we got a verification login failure, notify OPN realm management for wrong passwords
				HandleWrongCredentials(ap, result);

				// In automatic connection mode, mark whether to disconnect from or stay on a captive spot
				if(autoModeCaptiveStatus == TAutoModeCaptiveStatus.ACS_DISCONNECT)
				{
					if (WfLog.mLevel >= 4)
						WfLog.Debug("ApMgr", "Disconnect from captive in auto-connection mode");
					mShouldDisconnectFromSpot = true;
				}
				else if(autoModeCaptiveStatus == TAutoModeCaptiveStatus.ACS_STAY_CONNECTED)
				{
					if (WfLog.mLevel >= 4)
						WfLog.Debug("ApMgr", "Stay connected to captive in auto-connection mode");
					mKeepCurrentConnection = true;
				}
			}

			// Update the internet test result of the connected AP.
			isChange |= ap.SetInternetTestResult(result, isCaptive, mConnectedByWeFi, mAccessPoints);

			// If also updating non-connected AP
			if (!isNowVerified && mLastSuggested != null && !SameBssidAsSuggested(ap))
				isChange |= mLastSuggested.SetInternetTestResult(result, isCaptive, mConnectedByWeFi, mAccessPoints);

			// OPN login outcome notifications go to the behavior manager while the lock is still
			// held.
			HandleOpnNotifParams(ap, isNowVerified, opnConnectNotifParams);

			// Copy AP before leaving the lock
			ap = ap.Duplicate();

			// The suggestion is consumed by this result whatever its outcome.
			mLastSuggested = null;
		} // end lock

		if (isChange)
			NotifyChange("Service detector result");

		// Run bad BSSID detection
		HandleBadConnectedSpot();

		if (isChange)
			UpdateCache(ap);

		// Notify about the service detector result
		NotifyServiceDetectorResult(ap, isNowVerified, isCaptive, numEvil, timeHadLocalInternet);

		if (isChange)
		{
			SyncLocalCache(true);

			// Update local cache if connected to captive spot
			if(ap.IsCaptive())
			{
				Ssid ssid = ap.GetSsid();

				// A captive SSID records a login success on verified Internet, and a login failure
				// only when the portal was still detected.
				if(isNowVerified == true)
					mLocalSsidCache.OnCaptiveSuccessfulLogin(ssid);
				else
				{
					if(isCaptive == true)
						mLocalSsidCache.OnCaptiveLoginFailure(ssid);
				}
			}
		}

		// If user is on auto-connect mode and no internet was found perform another scan
		if(isNowVerified == false && mConnMode == TConnMode.WCM_AUTOMATIC)
		{
			if (WfLog.mLevel >= 4)
				WfLog.Debug("ApMgr", "Internet was not found on current connection: Initiating a scan");
			DoScan();
		}
	}


	/**
	 * Reports to the realm login observer only for OPN spots: a WISPr rejection reports wrong
	 * credentials, verified Internet reports them correct, and other results report nothing.
	 * Observer exceptions are logged and swallowed.
	 */
	private void HandleWrongCredentials(AccessPoint ap, TServiceDetectorResult result)
	{
		WfOpnWifiItf opn = ap.GetOpnDetails();
		if (opn == null)
		{
			// Ignore any wrong credentials incidents for non-OPN networks
			return;
		}
		boolean wrong;
		switch (result)
		{
			case WF_SERVICE_WISPR_LOGIN_REJECTED:
				wrong = true;
				break;

			case WF_SERVICE_INTERNET:
				wrong = false;
				break;

			default:
				// Don't notify
				return;
		}

		if (mOpnRealmLoginObserver != null)
		{
			String realmId = opn.GetRealmId();
			try
			{
				if (WfLog.mLevel >= 4)
					WfLog.Debug("ApMgr", "Notify wrong creds: realm=\"" + realmId + "\", wrong=" + wrong);

				mOpnRealmLoginObserver.OpnRealmLogin_OnWrongCredentials(realmId, wrong);
			}
			catch (WfException e)
			{
				if (WfLog.mLevel >= 1)
					WfLog.Err("ApMgr", "HandleWrongCredentials: exception while notifying observer: " + e.getMessage());
			}
		}
	}

	
	/**
	 * Picks one OPN notification: an explicit WISPr login success, else an explicit connect
	 * failure, else a login success inferred from verified Internet on a WPA2-Enterprise spot;
	 * non-OPN spots and missing params report nothing.
	 */
	private void HandleOpnNotifParams(AccessPoint ap, boolean isNowVerified, 
		WfOpnConnectNotificationParamsItf opnConnectNotifParams)
	{
		if (opnConnectNotifParams == null)
			return;
		
		WfOpnWifiItf opn = ap.GetOpnDetails();
		if (opn == null)
			return;
			
		Ssid ssid = ap.GetSsid();
		long timestamp = LocalTime();
		Bssid bssid = ap.GetBssid();
		
		if (opnConnectNotifParams.WisprLoginSucceeded())
		{
			NotifyOpnLoginSuccessful(timestamp, bssid, ssid);
		}
		else
		if (opnConnectNotifParams.ConnectFailed())
		{
			NotifyOpnConnectFailed(timestamp, bssid, ssid, opnConnectNotifParams);
		}
		else
		{
			// On no explicit login success - report true connection to be successful
			if (isNowVerified && ap.GetEncMode() == TEncMode.ENC_WPA2_ENTERPRISE)
			{
				NotifyOpnLoginSuccessful(timestamp, bssid, ssid);
			}
		}
	}


	private void NotifyOpnConnectFailed(long timestamp, Bssid bssid, Ssid ssid, 
		WfOpnConnectNotificationParamsItf opnConnectNotifParams)
	{
		// Carries the WISPr status and failure reason supplied by the detector's params.
		OpnConnectFailed notification = new OpnConnectFailed(timestamp, bssid, ssid, 
			opnConnectNotifParams.WisprStatus(), opnConnectNotifParams.FailReason());
		mBehaviorMgr.Notify(notification);
	}


	private void NotifyOpnLoginSuccessful(long timestamp, Bssid bssid, Ssid ssid)
	{
		OpnLoginSuccessful notification = new OpnLoginSuccessful(timestamp, bssid, ssid);
		mBehaviorMgr.Notify(notification);
	}


	/**
	 * Stores the measured login type and redirect details on the connected spot; only a changed
	 * login type triggers the observer and a cache write.
	 */
	@Override
	public void ServiceDetector_MeasuredCaptiveDetails(TCaptiveLoginType loginType, 
		String redirectLinkDomain, String redirectLinkParam) 
	{
		if (WfLog.mLevel >= 4)
			WfLog.Debug("ApMgr", "MeasuredCaptiveDetails: " + "type=" + WfTypeStr.TCaptiveLoginType_(loginType) + ",domain=" + redirectLinkDomain + ",params=" + redirectLinkParam);
		AccessPoint ap;
		
		boolean isChange = false;
		synchronized (mLocker)
		{
			ap = GetConnectedAccessPointImpl();

			if (ap == null)
			{
				if (WfLog.mLevel >= 2)
					WfLog.Warn("ApMgr", "MeasuredCaptiveDetails: connected ap is null");
				return;
			}

			// Check if there's a change here
			TCaptiveLoginType previousLoginType = ap.GetLoginType();
			ap.SetMeasuredCaptiveDetails(loginType, redirectLinkDomain, redirectLinkParam);

			isChange |= loginType != previousLoginType;
		}

		if (isChange)
		{
			NotifyChange("Measured captive details");
			UpdateCache(ap);
		}
	}

	/**
	 * Stores the WISPr values on the connected spot and writes it to the local cache without
	 * notifying the observer.
	 */
	@Override
	public void ServiceDetector_MeasuredWisprDetails(String networkId, String locName, 
		String loginUrl, String abortLoginURL, TWisprProxyValues proxyValues, String logoffUrl) 
	{
		if (WfLog.mLevel >= 4)
			WfLog.Debug("ApMgr", "MeasuredWisprDetails: " + "net=" + networkId+",loc=" + locName+",login=" + loginUrl+",abort=" + abortLoginURL+",proxy=" + WfTypeStr.TWisprProxyValues_(proxyValues)+",logoff=" + logoffUrl);
		AccessPoint ap;

		synchronized (mLocker)
		{
			ap = GetConnectedAccessPointImpl();

			if (ap == null)
			{
				if (WfLog.mLevel >= 2)
					WfLog.Warn("ApMgr", "MeasuredWisprDetails: connected ap is null");
				return;
			}

			ap.SetWisprLocalResults(networkId, locName, loginUrl, abortLoginURL, proxyValues, logoffUrl);
		}
		UpdateCache(ap);
	}


	/**
	 * Report that a BSSID has degraded service.
	 */
	@Override
	public boolean SetDegradedService(Bssid bssid, boolean isDegraded) 
	{
		// A degraded report is dropped (returning true) while the average receive rate is negative
		// or above WfApQuality.mRxThresholdBps; a recovery report is never filtered. Example:
		// threshold 20000, average 25000: a degraded report is dropped.
		boolean atLeastThreshold;

		// Measure RX
		long threshold = WfApQuality.mRxThresholdBps;
		long averaged = mBehaviorMgr.GetAverageRxBps();

		atLeastThreshold = averaged < 0 || averaged > threshold;

		if (WfLog.mLevel >= 4)
			WfLog.Debug("ApMgr", BssidActionColonString("SetDegradedService(", bssid) + isDegraded + "),threshold=" + atLeastThreshold + "(" + averaged + "/" + threshold + averaged + ")");

		if (isDegraded && atLeastThreshold)
		{
			return true;
		}

		AccessPoint ap;
		boolean isChange;

		boolean needToScan;
		synchronized (mLocker)
		{
			ap = GetApOrWarn(bssid, "SetDegradedService");
			if (ap == null)
				return false;

			// The private overload changes the flag only when it differs and reports whether it
			// did.
			isChange = SetDegradedService(ap, isDegraded);
			needToScan = ScanAfterDegradationReport(isDegraded);
		}

		// The scan runs outside the lock.
		if (needToScan)
		{
			if (WfLog.mLevel >= 4)
				WfLog.Debug("ApMgr", "Initiating scan #" + mNumScansForDegradation + " due to degradation");
			// Scan after degradation reported
			DoScan();
		}

		if (isChange)
		{
			NotifyChange("Degradation changed");

			// Only a new degradation, not a recovery, is passed to the observer.
			if (isDegraded)
				mObserver.ApMgr_OnDegradedService(ap);
		}
		return true;
	}


	/** Called after AP degradation state changed, to consider scanning */
	private boolean ScanAfterDegradationReport(boolean isDegraded)
	{
		if (!isDegraded)
		{
			// Reset number of allowed degradation-scans, when a spot is recovered
			mNumScansForDegradation = 0;
			return false;
		}

		// At most 3 scans per degradation
		if (mNumScansForDegradation >= 3)
		{
			if (WfLog.mLevel >= 4)
				WfLog.Debug("ApMgr", "Not performing scan after degradation, because maximum scans for degradation has been reached");
			return false;
		}

		// No scan is counted when reselection conditions do not hold, so the three-scan budget is
		// spent only on scans that could lead to a switch. Note that this check may fake a
		// connect-phase failure as a side effect.
		if (!ConditionsAllowReselection(TMergeReason.MGR_NORMAL_SCAN))
		{
			// Don't scan
			if (WfLog.mLevel >= 4)
				WfLog.Debug("ApMgr", "Not performing scan after degradation, because conditions do no allow reselection");
			return false;
		}

		// Scan
		mNumScansForDegradation++;
		return true;
	}


	/**
	 * Resolves the BSSID to its SSID and encryption mode under the lock, then applies the
	 * preference to every spot of that network through DoSetUserPreference; an unknown BSSID
	 * returns false.
	 */
	@Override
	public boolean SetUserPreference(Bssid bssid, TUserPreference value, 
		boolean keepBlackListState)
	{
		if (WfLog.mLevel >= 4)
			WfLog.Debug("ApMgr", BssidActionColonString("SetUserPreference", bssid) + WfTypeStr.TUserPreference_(value));

		Ssid ssid;
		TEncMode encMode;

		synchronized (mLocker)
		{
			AccessPoint ap = GetApOrWarn(bssid, "SetUserPreference");
			if (ap == null)
				return false;

			ssid = ap.GetSsid();
			encMode = ap.GetEncMode();
		}

		DoSetUserPreference(ssid, encMode, value, keepBlackListState);
		return true;
	}


	@Override
	public void SetUserPreference(Ssid ssid, TEncMode encMode, TUserPreference value, boolean keepBlackListState)
	{
		if (WfLog.mLevel >= 4)
			WfLog.Debug("ApMgr", "(>) " + "SetUserPreference" + "(" + S(ssid) + "," + encMode + "," + value);

		DoSetUserPreference(ssid, encMode, value, keepBlackListState);
	}


	/**
	 * Changes one spot's affinity and records it with the preferencer; an unknown BSSID returns
	 * false and only a real change notifies.
	 */
	@Override
	public boolean SetAffinity(Bssid bssid, TAffinity value)
	{
		if (WfLog.mLevel >= 4)
			WfLog.Debug("ApMgr", BssidActionColonString("SetAffinity", bssid) + WfTypeStr.TAffinity_(value));

		boolean isChange;

		synchronized (mLocker)
		{
			AccessPoint ap = GetApOrWarn(bssid, "SetAffinity");
			if (ap == null)
				return false;

			isChange = DoSetAffinity(ap, value);
		}

		if (isChange)
			NotifyChange("AP affinity changed");

		return true;
	}


	/**
	 * Adds or removes the provider name in mProvidersWithCreds depending on whether both user and
	 * password are non-empty, then recomputes the credentials flag of every premium spot. Unknown
	 * providers return false, no change returns true; the user and password themselves are not
	 * stored here.
	 */
	@Override
	public boolean SetPremiumCredentials(String provider, String user, String password) 
	{
		boolean isChange;

		if (WfLog.mLevel >= 4)
			WfLog.Debug("ApMgr", "SetPremiumCredentials");

		boolean premiumCredsAdded = (user != null && password != null && user.length() > 0 && password.length() > 0);

		if (!ProviderExists(provider))
		{
			if (WfLog.mLevel >= 1)
				WfLog.Err("ApMgr", "Provide \"" + provider + "\" does not exist");
			return false;
		}

		synchronized (mLocker)
		{
			// Membership is a substring search over the concatenated provider names.
			int index = mProvidersWithCreds.indexOf(provider);
			final boolean wasPremiumCredsAddedBefore = index >= 0;

			StringBuilder sb = new StringBuilder(mProvidersWithCreds);
			
			if (premiumCredsAdded == wasPremiumCredsAddedBefore)
			{
				// No change
				return true;
			}

			if (premiumCredsAdded)
			{
				// Add
				sb.append(provider);
			}
			else
			{
				// Remove
				sb.replace(index, index + provider.length(), "");
			}
			mProvidersWithCreds = sb.toString();
			isChange = UpdatePremiumCredsForAllSpots();
		}

		if (isChange)
			NotifyChange("Premium credentials changed");

		return true;
	}


   /**
    * Picks the next connection: cellular or exhausted when Wi-Fi is not allowed; otherwise the
    * spot recently lost with Internet if it still qualifies, else the first candidate in ranked
    * order, else cellular if allowed this round, else exhausted. ConnPickerResult may still swap a
    * Wi-Fi pick for cellular.
    */
   private ConnPickerItemItf GetNext()
   {
      synchronized(mLocker)
      {
         boolean wifiAllowed = mSorter.GetConnectToWiFi();
         ConnPickerItemItf pickerItem;
         if (!wifiAllowed)
         {
            pickerItem = GetNextWhenWiFiNotAllowed();
         }
         else
         {
            SortSpots();
            // Prefer the spot that recently got disconnected while it had Internet, if it is still good enough
            AccessPoint ap = GetRecentlyDisconnectedAndHadInternet();
            // Requires the spot to be unconnected, still a candidate, not degraded unless
            // vindicated, not dropped for a reselection, and at -77 dBm or stronger.
            if (ap != null && !ap.IsConnected() && ap.IsConnectionCandidate() && !ap.DegradedAndNotVindicated()
                  && !ap.DisconnectedDueToReselection() && ap.GetRssi_dBm() >= -77)
            {
               if (WfLog.mLevel >= 4)
               {
                  WfLog.Debug("ApMgr", "Choosing last Wi-Fi that had Internet");
               }
               pickerItem = ConnPickerResult(TConnPickerItemType.ITT_NORMAL_AP, ap);
            }
            else
            {
               AccessPoint bestAp = GetNextWifi();
               if (bestAp != null)
               {
                  if (WfLog.mLevel >= 4)
                  {
                     WfLog.Debug("ApMgr", "Choosing best Wi-Fi");
                  }
                  pickerItem = ConnPickerResult(TConnPickerItemType.ITT_NORMAL_AP, bestAp);
               }
               else if (CellAvailableAndAllowedInThisRound())
               {
                  if (WfLog.mLevel >= 4)
                  {
                     WfLog.Debug("ApMgr", "Choosing cellular, because all Wi-Fi spots have been tried");
                  }
                  pickerItem = ConnPickerResult(TConnPickerItemType.ITT_CELLULAR);
               }
               else
               {
                  pickerItem = AfterRoundEnd();
               }
            }
         }
         return pickerItem;
      }
   }

   /**
    * Returns the recently disconnected spot that had Internet, if it is visible and was disconnected
    * within the preference period. The stored spot is consumed by this call.
    */
   private AccessPoint GetRecentlyDisconnectedAndHadInternet()
   {
      AccessPoint ap;
      if (mRecentlyDisconnectedAndHadInternet == null)
      {
         ap = null;
      }
      else
      {
         AccessPointShared shared = mRecentlyDisconnectedAndHadInternet;
         // Matches by SSID, type and encryption group among visible spots, so another BSSID of the
         // same network also qualifies.
         ap = FindByShared(shared.mSsid, shared.mType, shared.mEncMode, true);
         if (ap != null)
         {
            long now = LocalTime();
            long disconnectedTime = ap.mDisconnectedTime;
            // Example: disconnected at 100000, now 170000: 70000 exceeds 60000, so no preference
            // is given.
            if (now - disconnectedTime > DISCONNECT_PREFERENCE_PERIOD)
            {
               ap = null;
            }
         }
         mRecentlyDisconnectedAndHadInternet = null;
      }
      return ap;
   }

   /**
    * Without Wi-Fi the choice is cellular when available and allowed, or exhausted.
    */
   private ConnPickerItemItf GetNextWhenWiFiNotAllowed()
   {
      ConnPickerItemItf pickerItem;
      if (CellAvailableAndAllowedInThisRound())
      {
         if (WfLog.mLevel >= 4)
         {
            WfLog.Debug("ApMgr", "GetNext: Choosing cellular, because Wi-Fi not allowed");
         }
         pickerItem = ConnPickerResult(TConnPickerItemType.ITT_CELLULAR);
      }
      else
      {
         if (WfLog.mLevel >= 4)
         {
            WfLog.Debug("ApMgr", "GetNext: Both Wi-Fi and cell are not allowed");
         }
         pickerItem = AfterRoundEnd();
      }
      return pickerItem;
   }

   private ConnPickerItemItf AfterRoundEnd()
   {
      return ConnPickerResult(TConnPickerItemType.ITT_CONNECTION_OPTIONS_EXHAUSTED);
   }

   /**
    * Stores the new mode and reason under the lock; only a mode change, not a reason change, is
    * passed to the service detector, together with whether the given spot's last test found
    * Internet.
    */
   public void SetConnectionMode(TConnMode connMode, TConnModeReason connModeReason, AccessPointItf accessPoint)
   {
      if (WfLog.mLevel>=4)
      {
         WfLog.Debug("ApMgr", BeaconActionString("SetConnectionMode: mode="+WfEnumToString.ConnModeStr(connMode)+", reason="+WfEnumToString.ConnModeReasonStr(connModeReason), ApToBeacon(accessPoint)));
      }

      boolean automatic = false;
      if (connMode==TConnMode.WCM_AUTOMATIC)
      {
         automatic = true;
      }
      boolean internetAlreadyDetected = false;
      boolean modeChanged = false;
      synchronized(mLocker)
      {
         modeChanged = (mConnMode != connMode);
         boolean reasonChanged = (mConnModeReason != connModeReason);
         if (!modeChanged && !reasonChanged)
         {  
            // Nothing changed, no need to do anything or inform anyone
            return;
         }
         mConnMode = connMode;
         mConnModeReason = connModeReason;
         // Only a spot whose last detector result was Internet counts as already verified.
         if (modeChanged && accessPoint != null && accessPoint.GetLastServiceDetectorResult()==TServiceDetectorResult.WF_SERVICE_INTERNET)
         {
            internetAlreadyDetected = true;
         }
      }
      if (modeChanged)
      {
         mServiceDetector.OnConnectionMode(automatic, internetAlreadyDetected);
      }
   }

   public TConnMode GetConnectionMode()
   { 
      // mConnMode is atomic, no need to lock
      return mConnMode; 
   }

   public TConnFilter GetConnFilter()
   {
      return mSorter.GetConnFilter();
   }

   /**
    * Records the beacon being joined and starts the matching window: when connected to a different
    * network, 5000 ms for the expected disconnection; when not connected, association with 12000
    * ms or 24000 ms for favorites. Returns false for a null or BSSID-less beacon and for the
    * network already connected.
    */
   public boolean InitiatingWifiConnection(BeaconItf beacon)
   {
      boolean rc = false;
      if (WfLog.mLevel >= 4)
      {
         WfLog.Debug("ApMgr", BeaconActionString("InitiatingWifiConnection: ", beacon));
      }
      // SafeBeacon drops beacons without BSSID and substitutes a placeholder for a missing SSID.
      if ((beacon = SafeBeacon(beacon)) != null)
      {
         synchronized (mLocker)
         {
            mAssociatingBeacon = beacon;
            if (IsConnectedToWiFi())
            {
               if (AssociatingBeaconAlreadyConnected())
               {
                  mAssociatingBeacon = null;
                  if (WfLog.mLevel >= 2)
                  {
                     WfLog.Warn("ApMgr", "InitiatingWifiConnection called for an already connected spot");
                  }
                  return rc;
               }
               else
               {
                  // The coming disconnect will be treated as a step of this switch, and
                  // reselection waits meanwhile.
                  mExpectingWiFiDisconnection = true;
                  RestartConnectionPhaseTimeout("Disconnecting", DISCONNECTION_TIMEOUT, TConnType.CNT_WIFI);
               }
            }
            else
            {
               mWifiConnectPhase = TWifiConnectPhase.WCP_ASSOCIATING;
               // Creates or refreshes the spot from this beacon so it can be checked for favorite
               // status.
               AccessPoint ap = GetOrCreateAccessPoint(beacon);
               // Favorites have longer timeout
               RestartConnectionPhaseTimeout("Wi-Fi associate", ap.IsFavorite() ? 24000 : ASSOCIATE_TIMEOUT, TConnType.CNT_WIFI);
            }
            // Looked up by BSSID; null if the spot is not in the map, in which case a warning is
            // logged.
            mLastSuggested = GetAccessPointImpl(mAssociatingBeacon.GetBssid());
            rc = true;
         }
      }
      return rc;
   }

   /**
    * Lock in mLocker is required before this method is called
    * @return true if the associating beacon designates an already connected spot
    */
   private boolean AssociatingBeaconAlreadyConnected()
   {
      boolean already = false;
      if (mConnectedBssid != null && mAssociatingBeacon != null)
      {
         AccessPoint connectedSpot = GetConnectedAccessPointImpl();
         if (connectedSpot != null)
         {
            // Same network means same type, exact encryption mode and SSID; BSSIDs may differ.
            if (mAssociatingBeacon.GetType() == connectedSpot.GetType() && mAssociatingBeacon.GetEncMode() == connectedSpot.GetEncMode())
            {
               already = connectedSpot.GetSsid().equals(mAssociatingBeacon.GetSsid());
            }
         }
      }
      return already;
   }

   public boolean SetAssociateResult(BeaconItf beacon, boolean success)
   {
      boolean rc = false;
      if (WfLog.mLevel>=4)
      {
         WfLog.Debug("ApMgr", BeaconActionString("SetAssociateResult: "+success, beacon));
      }
      if ((beacon = SafeBeacon(beacon)) != null)
      {
         rc = DoSetAssociateResult(beacon, success);
      }
      return rc;
   }

   /**
    * On success moves to the DHCP phase with a 30000 ms (favorites 60000 ms) window and marks the
    * spot connected; on failure charges the spot (and a different suggested spot), returns to
    * disconnected and rescans. Observer notification and disconnect handling run after the lock.
    */
   private boolean DoSetAssociateResult(BeaconItf beacon, boolean success)
   {
      boolean scan = false;
      Bssid bssid = beacon.GetBssid();
      // Repairs the phase machine before the locked section, which may simulate a disconnect
      // first.
      HandleMissingStagesBeforeAssociation(beacon);
      synchronized(mLocker)
      {
         // Regardless of whether WeFi initiated this connection, the
         // association result received now is fresh, so disregard any
         // previously expected disconnection.
         mExpectingWiFiDisconnection = false;
         
         boolean autoMode = IsAutomaticMode();
         boolean screenOn = IsScreenOn();
         // Only an association in automatic mode with the screen on counts as initiated here.
         boolean initiatedByWeFi = (autoMode && screenOn);
         
         // A spot is created from the beacon if it is unknown or its identity changed.
         AccessPoint ap = GetOrCreateAccessPoint(beacon);
         if (!SameNetworkAsSuggested(beacon))
         {
            // Wi-Fi spot connected is not what WeFi suggested.
            mLastSuggested = null;
         }
         mAssociatingBeacon = null;
         
         if (success)
         {
            if (initiatedByWeFi)
            {
               // Only connections initiated by WeFi are marked as such
               mConnectedByWeFi = true;
            }
            mWifiConnectPhase = TWifiConnectPhase.WCP_OBTAINING_IP;
            // Marking the spot connected also refreshes all spots' flags and may raise a
            // disconnect request for a blacklisted spot.
            SetConnected(bssid);
            // Favorites have longer timeout
            RestartConnectionPhaseTimeout("DHCP", ap.IsFavorite() ? 60000 : DHCP_TIMEOUT, TConnType.CNT_WIFI);
         }
         else
         {
            mWifiConnectPhase = TWifiConnectPhase.WCP_DISCONNECTED;
            ap.SetAssociateFailure();
            if (mLastSuggested != null && !SameBssidAsSuggested(ap))
            {         
               // WeFi has suggested a spot but associated with another one.
               // We count the failure on the last suggested spot as well.
               mLastSuggested.SetAssociateFailure();
            }
            mLastSuggested = null;
            UnsetConnectionPhaseTimeout("Wi-Fi association failed", TConnType.CNT_WIFI);
            
            if (WfLog.mLevel >= 4)
            {
               WfLog.Debug("ApMgr", "Initiating scan due to association failure");
            }
            // The scan is only flagged here and started after the lock is released.
            scan = true;
            SetConnected(null);
         }
      }
      if (scan)
      {
         DoScan();
      }
      // Notifies for both outcomes, then delivers any disconnect request raised by SetConnected.
      NotifyChange("Associate result reported");
      HandleBadConnectedSpot();
      return true;
   }

   
   /**
    * Reconciles a missed notification before an association result: if already connected with IP,
    * a disconnect was never reported, so one is simulated after a developer crash report; during
    * DHCP the DHCP window is cancelled.
    */
   private void HandleMissingStagesBeforeAssociation(BeaconItf beacon)
   {
      boolean disconnectionRequired = false;
      synchronized(mLocker)
      {
         switch (mWifiConnectPhase)
         {
            case WCP_ASSOCIATING:
               // Expected phase
               break;
            case WCP_DISCONNECTED:
               // Might be that a disconnection notification is missing here.
               break;
            case WCP_CONNECTED_AND_HAS_IP:
               disconnectionRequired = true;
               break;
            case WCP_OBTAINING_IP :
               if (WfLog.mLevel >= 2)
               {
                  WfLog.Warn("ApMgr", "Got association result while in DHCP phase: Canceling DHCP timeout");
               }
               UnsetConnectionPhaseTimeout("DHCP interrupted by Association", TConnType.CNT_WIFI);
               break;
            default:
               if (WfLog.mLevel >= 1)
               {
                  WfLog.Err("ApMgr", "Unsupported connection phase: "+mWifiConnectPhase);
               }
         }
      }
      
      if (disconnectionRequired)
      {  // Connected
         String varDump = "Beacon="+BeaconString(beacon);
         WfLog.CreateCrashReport(TCrashReportType.CRT_DEVELOPER, "Got association result while already connected", null, varDump);
         if (WfLog.mLevel >= 2)
         {
            WfLog.Warn("ApMgr", "Got association result while already connected: Initiating administrative disconnection");
         }
         // Runs outside this method's lock; the flag suppresses the association failure report and
         // the observer notification of the disconnect path.
         DoSetWiFiDisconnected(true/*  out of band association */);
      }
   }

  
   public boolean SetDhcpResult(BeaconItf beacon, boolean success, Traffic wifiTotalTraffic, Traffic wefiOwnTraffic)
   {
      boolean rc = false;
      if ((beacon = SafeBeacon(beacon)) != null)
      {
         rc = DoSetDhcpResult(beacon, success, wifiTotalTraffic, wefiOwnTraffic);
      }
      return rc;
   }

   /**
    * On success marks the spot connected with IP, clears its degradation, informs the profile
    * manager and allows 30000 ms for service detection to start; on failure charges DHCP failures
    * only for connections initiated here. Then it notifies the behavior manager of success, resets
    * degradation scans and broadcasts the new connection.
    */
   private boolean DoSetDhcpResult(BeaconItf beacon, boolean success, Traffic wifiTotalTraffic, Traffic wefiOwnTraffic)
   {
      Bssid bssid = beacon.GetBssid();
      AccessPoint ap = null;
      if (WfLog.mLevel>=4)
      {
         WfLog.Debug("ApMgr", BeaconActionString("SetDhcpResult: "+success, beacon));
      }
      // Fills in a missing association (and disconnect) before the DHCP result is applied.
      HandleMissingStagesBeforeDhcp(beacon, success);
      synchronized(mLocker)
      {
         ap = GetOrCreateAccessPoint(beacon);
         mHasWiFiIpConnection = success;
         mExpectingWiFiDisconnection = false;
         // The DHCP window ends either way; a successful DHCP starts the service detection window
         // below.
         UnsetConnectionPhaseTimeout(success ? "DHCP succeeded":"DHCP failed", TConnType.CNT_WIFI);
         if (!SameNetworkAsSuggested(beacon))
         {
            // Wi-Fi getting connection for non-suggested spot. 
            // Disregard previous suggestion
            mLastSuggested = null;
         }
         if (success)
         {
            // Uses the public BSSID overload, which re-enters the lock and, for a recovery, only
            // resets the degradation scan count and notifies if the flag changed.
            SetDegradedService(bssid, false);
            mWifiConnectPhase = TWifiConnectPhase.WCP_CONNECTED_AND_HAS_IP;
            SetConnected(bssid);
            mProfileMgr.OnConnected(beacon);
            RestartConnectionPhaseTimeout("DHCP succeeded, waiting for service detection to start", WAIT_SERVICE_DETECTOR, TConnType.CNT_WIFI);
         }
         else
         {
            if (mConnectedByWeFi)
            {
               ap.SetDhcpFailure();
               if (mLastSuggested != null && !SameBssidAsSuggested(ap))
               {         
                  // WeFi has suggested a spot but connected on another one, and this spot connection failed.
                  // Charge the failure on the suggested spot as well.
                  mLastSuggested.SetDhcpFailure();
               }
            }
            mLastSuggested = null;
         }
      }
      if (success)
      {
         // Inform Behavior engine
         AccessPointItf connectedAp = ap;
         WiFiNetworkConnected wiFiNetworkConnected = new WiFiNetworkConnected(LocalTime(), connectedAp, wifiTotalTraffic, wefiOwnTraffic);
         mBehaviorMgr.Notify(wiFiNetworkConnected);
      }
      // Written outside the lock: any DHCP report restarts the degradation scan budget.
      mNumScansForDegradation = 0;

      NotifyChange("DHCP result reported");
      HandleBadConnectedSpot();
      if (success && mConnectionChangeBroadcaster != null)
      {
         // Broadcast only on success and only when a broadcaster was set.
         mConnectionChangeBroadcaster.ConnectionChanged(ApMsg(ap, "Got IP address"));
      }
      return true;
   }

  
   /**
    * @return true if the supplied AccessPoint matches the last AccessPoint suggested by WeFi.
    */
   private boolean SameBssidAsSuggested(AccessPoint ap)
   {
      boolean same = false;
      // Two nulls count as the same spot; a null against a non-null does not.
      if (ap == null)
      {
         if (mLastSuggested == null)
         {
            same = true;
         }
      }
      else if (mLastSuggested != null)
      {
         Bssid bssid1 = ap.GetBssid();
         Bssid bssid2 = mLastSuggested.GetBssid();
         same = bssid1.equals(bssid2);
      }
      return same;
   }

   
   /**
    * @return true if the supplied beacon belongs to the same network group as the last AccessPoint suggested by WeFi.
    */
   private boolean SameNetworkAsSuggested(BeaconItf beacon)
   {
      boolean same = false;
      if (beacon == null)
      {
         if (mLastSuggested == null)
         {
            same = true;
         }
      }
      else if (mLastSuggested != null)
      {
         // Network grouping by SSID, encryption and type is delegated to MltplSsidKey.SameGroup.
         same = MltplSsidKey.SameGroup(beacon.GetSsid(), beacon.GetEncMode(), beacon.GetType(), mLastSuggested.GetSsid(), mLastSuggested.GetEncMode(), mLastSuggested.GetType());
      }
      return same;
   }

   /**
    * Maps the current phase to missing steps: connected with IP needs a simulated disconnect and
    * then an association; associating or disconnected need a simulated successful association;
    * obtaining IP is expected. At most one developer crash report is filed, for the disconnect
    * when both steps are missing.
    */
   private void HandleMissingStagesBeforeDhcp(BeaconItf beacon, boolean success)
   {
      boolean assocRequired = false;
      boolean disconnectionRequired = false;
      synchronized(mLocker)
      {
         switch (mWifiConnectPhase)
         {
            case WCP_ASSOCIATING:
               assocRequired = true;
               break;
            case WCP_DISCONNECTED:
               // Assume that disconnection and out-of-band association happened without Wi-Fi actually 
               // making the above start and done notifications
               assocRequired = true;
               break;
            case WCP_CONNECTED_AND_HAS_IP:
               assocRequired = true;
               disconnectionRequired = true;
               break;
            case WCP_OBTAINING_IP:
               // Expected phase
               break;
            default:
               if (WfLog.mLevel >= 1)
               {
                  WfLog.Err("ApMgr", "Unknown connection phase: "+mWifiConnectPhase);
               }
         }
      }
      if (disconnectionRequired)
      {
         String varDesc = BeaconString(beacon)+", success="+success;
         WfLog.CreateCrashReport(TCrashReportType.CRT_DEVELOPER, 
               "Got DHCP result without getting disconnection notification first", 
               null,
               varDesc);
         if (WfLog.mLevel >= 2)
         {
            WfLog.Warn("ApMgr", "Got DHCP result without getting disconnection notification first");
         }
         DoSetWiFiDisconnected(true /* out of band association */);
      }
      if (assocRequired)
      {
         if (!disconnectionRequired)
         {
            String varDesc = BeaconString(beacon)+", success="+success;
            WfLog.CreateCrashReport(TCrashReportType.CRT_DEVELOPER, 
                  "Got DHCP result without getting association result first", 
                  null,
                  varDesc);
            if (WfLog.mLevel >= 2)
            {
               WfLog.Warn("ApMgr", "Got DHCP result without getting association result first");
            }
         }  
         // Goes through the public path, which itself checks the phase again and moves it to
         // obtaining IP.
         SetAssociateResult(beacon, true);
      }
   }

   public void SetWiFiDisconnected()
   {
      if (WfLog.mLevel>=4)
      {
         WfLog.Debug("ApMgr", "*** SetWiFiDisconnected");
      }
      DoSetWiFiDisconnected(false /* out of band association */);
   }

   
   /**
    * Handles a Wi-Fi disconnect. While associating it becomes that association's failure.
    * Otherwise the connected spot is stamped and remembered if it had Internet; an expected
    * disconnect moves to associating with a 12000 ms window, an unexpected one moves to
    * disconnected and rescans. outOfBandAssoc suppresses the failure report and the observer
    * notification.
    */
   private void DoSetWiFiDisconnected(boolean outOfBandAssoc)
   {
      boolean changed = false;
      boolean connectBroadcast = false;
      boolean scan = false;
      mWiFiTileLocalCache.SetWiFiDisconnected(); // this action is not synchronized
      BeaconItf associatingAtTimeOfDisconnect = null;
      synchronized(mLocker)
      {
         // Starts the 1000 ms hold checked by WifiDisconnectionDelay.
         mWifiDisconectedTimestamp = LocalTime();
         ResetDelayedReselectionParams("Wi-Fi disconnected");
         mConnectedByWeFi = false;
         if (mWifiConnectPhase == TWifiConnectPhase.WCP_ASSOCIATING)
         {
            associatingAtTimeOfDisconnect = mAssociatingBeacon;
         }
         else
         {
            changed = (mConnectedBssid != null);
            // Must run before SetConnected(null) below, while mConnectedBssid still names the
            // spot.
            MarkDisconnectedSpot(mExpectingWiFiDisconnection);
            if (mExpectingWiFiDisconnection)
            {
               mExpectingWiFiDisconnection = false;
               // disconnection was expected
               mWifiConnectPhase = TWifiConnectPhase.WCP_ASSOCIATING;
               RestartConnectionPhaseTimeout("Wi-Fi association", ASSOCIATE_TIMEOUT, TConnType.CNT_WIFI);
            }
            else
            {
               if (mWifiConnectPhase == TWifiConnectPhase.WCP_ASSOCIATING)
               {
                  SetAssociateResult(mAssociatingBeacon, false);
               }            
               mLastSuggested = null;
               // Unexpected disconnection
               mWifiConnectPhase = TWifiConnectPhase.WCP_DISCONNECTED;
               // The scan is done out of the critical section. Just mark that we should do it there.
               if (WfLog.mLevel >= 4)
               {
                  WfLog.Debug("ApMgr", "Initiating a scan because of Wi-Fi disconnection");
               }
               scan = true;
            }
            // Losing the connection ends Internet, degradation scans and the IP state together.
            mConnectedAndHasInternet = false;
            mNumScansForDegradation = 0;
            SetConnected(null);
            boolean hadWiFiIpConnection = mHasWiFiIpConnection;
            mHasWiFiIpConnection = false;
            // Only a connection that had an IP address is broadcast as changed.
            if (hadWiFiIpConnection && mConnectionChangeBroadcaster != null)
            {
               connectBroadcast = true;
            }
         }
         // Clear last suggested
         mLastSuggested = null;
      }
      if (scan)
      {
         DoScan();
      }
      if (connectBroadcast)
      {
         mConnectionChangeBroadcaster.ConnectionChanged("Wi-Fi disconnected");
      }
      if (!outOfBandAssoc)
      {
         {
            if (associatingAtTimeOfDisconnect != null)
            {
               // Run after the lock so the association failure path can take it again, scan and
               // notify on its own.
               DoSetAssociateResult(associatingAtTimeOfDisconnect, false);
            }
            if (changed)
            {
               NotifyChange("Wi-Fi disconnected");
            }
         }
      }
   }

	//------------------------------------------------------------------------------
	@Override
	public AccessPointItf GetConnectedAccessPoint()
	{
		// Reads mConnectedBssid before locking, then returns a copy of that spot.
		return GetAccessPointByBssid(mConnectedBssid);  
	}

	//------------------------------------------------------------------------------
	@Override
	public AccessPointItf GetAccessPointByBssid (Bssid bssid)
	{
		// Returns a duplicate rather than the live spot; null for a null or unknown BSSID.
		synchronized (mLocker) 
		{
			AccessPoint ap = GetAndCloneAccessPointImpl(bssid);
			return ap;
		}
	}

	//------------------------------------------------------------------------------
	@Override
	public boolean SetPremiumDisclaimerResponse (Bssid bssid, boolean isAccepted)
	{
		if (WfLog.mLevel >= 4)
			WfLog.Debug("ApMgr", "SetPremiumDisclaimerResponse");
		
		if (null == bssid)
			return false;
		
		synchronized (mLocker) 
		{
			AccessPoint ap = mAccessPoints.get(bssid);
			if (null == ap)
				return false;
			ap.SetPremiumDisclaimerResponse(isAccepted);
		}
		NotifyChange("Premium disclaimer response");
		return true;
	}

	//------------------------------------------------------------------------------
	@Override
	public boolean SetNonPublicDisclaimerResponse (Bssid bssid, boolean isAccepted)
	{
		if (WfLog.mLevel >= 4)
			WfLog.Debug("ApMgr", "SetNonPublicDisclaimerResponse");
		
		if (null == bssid)
			return false;
		
		synchronized (mLocker) 
		{
			AccessPoint ap = mAccessPoints.get(bssid);
			if (null == ap)
				return false;
			ap.SetNonPublicDisclaimerResponse(isAccepted);
		}
		NotifyChange("Non public disclaimer response");
		return true;
	}

	//------------------------------------------------------------------------------
	@Override
	public boolean IsSeen (TBeaconType type, Ssid ssid, TEncMode encMode)
	{
		synchronized(mLocker)
		{
			AccessPoint ap = FindByShared(ssid, type, encMode, true);
			return ap != null;
		}
	}

	//------------------------------------------------------------------------------
	@Override
	public Bssid GetBssidOf (TBeaconType type, Ssid ssid, TEncMode encMode)
	{
		synchronized(mLocker)
		{
			AccessPoint ap = FindByShared(ssid, type, encMode, true);
			return ap != null ? ap.GetBssid() : null;
		}
	}

	//------------------------------------------------------------------------------
	@Override
	public AccessPointItf GetAccessPointOf (TBeaconType type, Ssid ssid, TEncMode encMode)
	{
		// Returns a copy of the first visible match, or null.
		synchronized(mLocker)
		{
			AccessPoint ap = FindByShared(ssid, type, encMode, true);
			return ap != null ? ap.Duplicate() : null;
		}
	}

	//------------------------------------------------------------------------------
	@Override
	public void AccessPointSorter_OnParamsChanged()
	{
        if (mWiFiController != null)
        {
        	mWiFiController.OnFreshWifiCandidate();
        	// Reconsider the current choice: it may have been affected by the sorter params change.  
        	NotifyChange("Sorter parameters changed");
        }

		if (WfLog.mLevel >= 4)
			WfLog.Debug("ApMgr", "Initiating scan: Sorter parameter changed");
		DoScan();
	}

	//------------------------------------------------------------------------------
	@Override
	public HashMap<Bssid, AccessPoint> AccessPointSorter_GetAccessPointMap()
	{
		return mAccessPoints;
	}

	
	//------------------------------------------------------------------------------
	@Override
	public long GetCurrentCnr()
	{
		if (HasWiFiIpConnection())
		{
			AccessPointItf ap = GetConnectedAccessPoint();
			return ap != null ? ap.GetCnr() : -1L;
		}
		return -1L;
	}

	
	//------------------------------------------------------------------------------
	private ApMgr (ApMgrObserverItf observer, 
								  WfConfigItf config,
								  ScannerItf scanner,
								  WfWiFiTileLocalCache wifiTileLocalCache,
								  BehaviorMgrInternalItf behaviorMgr,
								  TConnMode connMode,
								  TConnModeReason connModeReason,
								  CriticalLocker criticalLocker)
	{
		mObserver 			= observer;
		mConfig 			= config;
		mScanner			= scanner;
		mWiFiTileLocalCache = wifiTileLocalCache;
		mProvidersWithCreds = "";
		mBehaviorMgr  		= behaviorMgr;

		mConnMode			= connMode;
		mConnModeReason		= connModeReason;
		mLocker				= criticalLocker;
		
		WfCellMgrItf cellMgrItf = CoreFactory.GetCellMgr();
		mCellMgr = WfCellMgr.UpCast(cellMgrItf);
	}

	//------------------------------------------------------------------------------
	private void Construct (String wefiRootDir, WfCacheConfigItf cacheConfig, TInitMode initMode, WfDeviceAndOsItf deviceAndOs ) throws WfException
	{
		mAccessPoints 				= CreateAccessPointHashMap ();
		mInsteadOfNullSsid 			= Ssid.FromString("?Unavilable name?");
		mApList						= CreateAccessPointList ();
		mLocalCache 				= ApCache.Create (wefiRootDir, cacheConfig);
		mLocalSsidCache 			= WfSsidCache.Create (wefiRootDir);
		// Create the community cache if allowed, and register with it
		boolean 		enableComCache = cacheConfig.EnableCommunityCache();
		if (enableComCache)
		{
			// The community cache receives this object at creation and as a registered observer,
			// so its change events reach CommCache_OnChange.
			mCommunityCache	= CommunityCacheMgr.CreateAndOpen (wefiRootDir, cacheConfig, this, mConfig, initMode, deviceAndOs );
			mCommunityCache.RegisterObserver(this);
		}

 		mConfigWrapper  = WfConfigWrapper.Create (mConfig);
		mPreferencer 	= AccessPointPreferencer.Create();
		mPremiumResolver= mConfigWrapper.GetPremiumResolver();
		
		InitWhiteList();

		// Groups saved by OnConnectResponse in an earlier run.
		mGroups	= mConfig.GetString("/wefi/runtime", "groups", WfStringUtils.NullString());
	
		// The stored value is passed straight to the behavior manager.
		int createExtraVirtualSessions = mConfig.GetInt32("/wefi/runtime", "createExtraVirtualSessions", 0);
		mBehaviorMgr.SetCreateExtraVirtualSessions(createExtraVirtualSessions);
		
		TimeFactoryItf timeFactory = TimeGlobals.GetFactory();
				
		mSorter 	= AccessPointSorter.Create(mConfig, mCellMgr, this, this);
		mShadower 	= AccessPointShadower.Create(mCellMgr, mSorter);
		// Registers for TimePollingThread_OnPolling, which drives screen-on reselection retries
		// and pseudo scans.
		timeFactory.AddTimePollingThreadObserver(this);
		mWiFiAvailablity = WfWiFiAvailability.Create();
		// May pass null when the community cache is disabled.
		mCellMgr.SetCommunityManager(mCommunityCache);

		mRssiChange = WfRssiChange.Create ();

		mWifiFinder = WfWifiFinder.Create(mConfig, mCommunityCache);

		mProfileMgr = WfProfileMgr.Create (wefiRootDir);
	}

	
    //----------------------------------------------------------------------------
    private AccessPoint GetAndCloneAccessPointImpl (Bssid bssid)
    {
		// Duplicate of the live spot, or null.
		AccessPoint ap = GetAccessPointImpl(bssid);
		return ap == null ? null : ap.Duplicate();
    }

    //----------------------------------------------------------------------------
    private AccessPoint GetAccessPointImpl (Bssid bssid)
    {
		AccessPoint ap = null;
		if (null == bssid) 
			return ap;
		
		ap = mAccessPoints.get(bssid);
		
		if (null == ap)
		{
			if (WfLog.mLevel >= 2)
				WfLog.Warn("ApMgr", "Requested non existing BSSID=" + (null == bssid ? "Null" : bssid.toString()));
		}
		
		return ap;
    }

	//----------------------------------------------------------------------------
	private void MarkDisconnectedSpot(boolean dueToReselection)
	{
		AccessPoint connectedSpot = GetConnectedAccessPointImpl();
		if (null != connectedSpot)
		{
			connectedSpot.SetDisconnectionTime(LocalTime());
			if (mConnectedAndHasInternet)
				mRecentlyDisconnectedAndHadInternet = connectedSpot.GetSharedData();
			if (dueToReselection)
				connectedSpot.SetDisconnectedDueToReselection(true);
		}
	}

	//----------------------------------------------------------------------------
	private AccessPoint GetConnectedAccessPointImpl ()
	{
		AccessPoint connectedAp = GetAccessPointImpl (mConnectedBssid);
		
		if ((null != mConnectedBssid) && (null == connectedAp))
		{
			Throwable ex = null;
			WfLog.CreateCrashReport(TCrashReportType.CRT_DEVELOPER, FailedToFindConnectedSpotLog(), ex, "");
		}
		
		return connectedAp;
	}

	//----------------------------------------------------------------------------
	private AccessPoint GetConnectedAccessPointImplCopy()
	{
		AccessPoint connectedAp = GetAndCloneAccessPointImpl(mConnectedBssid);
		
		if ((null != mConnectedBssid) && (null == connectedAp))
		{
			if (WfLog.mLevel >= 2)
				WfLog.Warn("ApMgr", FailedToFindConnectedSpotLog());
		}
	
		return connectedAp;
	}


	//------------------------------------------------------------------------------
	private void InitWhiteList ()
	{
		mWhiteListMgr = WhiteListMgr.Create ();
		
		// Load the white list from the configuration
		try
		{
			ArrayList<WfStringAdapter> list = mConfigWrapper.GetWhiteList();
			mWhiteListMgr.Add(list);
		}
		catch (WfException e)
		{
			if (WfLog.mLevel >= 2)
				WfLog.Warn("ApMgr", "Failed to initialize white list: " + e.toString());
		}
	}

	//------------------------------------------------------------------------------
	private ArrayList<AccessPointItf> GetAccessPoints(TShadowedFlag shadowedFlag, TAgedFlag agedFlag, TAdHocFlag adhocFlag)
	{
		boolean includeAged 	= agedFlag == TAgedFlag.INCLUDE_AGED;
		boolean includeAdhoc 	= adhocFlag == TAdHocFlag.INCLUDE_ADHOC;
		if (WfLog.mLevel >= 4)
			WfLog.Debug("ApMgr", "Got access point list request: " + 
					"aged=" + includeAged + 
					", adhoc=" + includeAdhoc);

		ArrayList<AccessPointItf> lst; 
		synchronized(mLocker)
		{
			lst = new ArrayList<AccessPointItf>();
			int num = NumSpotsInList();
			if (WfLog.mLevel >= 5)
				WfLog.Noise("ApMgr", "Returning spot(s):");
			int index = 0;
			while (index < num)
			{
				AccessPoint ap = mApList.get(index);
				if ((includeAged || !ap.IsAged()) 
						&& 
					(includeAdhoc || !ap.IsAdHoc()))
				{
					AccessPointItf apItf = ap.Duplicate(); 
					lst.add(apItf);
					if (WfLog.mLevel >= 5)
						WfLog.Noise("ApMgr", " " + index + ". " + GetApString(ap));
				}
				index++;
			}
			if (WfLog.mLevel >= 5)
				WfLog.Noise("ApMgr", "Number of spots returned: " + lst.size());
		}
		return lst;
	}

	//------------------------------------------------------------------------------
	private static String GetApString (AccessPoint ap) 
	{
		Ssid ssid 		= ap.GetSsid();
		Bssid bssid		= ap.GetBssid();
		String sSsid 	= ssid.toString();
		String sBssid 	= bssid.toString();
		String s 		= "bssid = " + sBssid + ", ssid = " + sSsid;
		return s;
	}

	//------------------------------------------------------------------------------
	private static String BssidString (Bssid bssid)
	{
		String str = (null == bssid) ? "<null>" : bssid.toString();
		return str;
	}

	//------------------------------------------------------------------------------
	private static String BssidMsg (Bssid bssid, String msg)
	{
		StringBuilder sb = new StringBuilder (msg);
		sb.append(": ");
		sb.append(BssidString(bssid));
	
		return sb.toString();
	}

	//------------------------------------------------------------------------------
	private static String BssidSsidActionString (String action, Bssid bssid, Ssid ssid)
	{
		StringBuilder sb = new StringBuilder ("(>) ");
		sb.append(action);
		sb.append("(").append(bssid.toString()).append(",").append(ssid.toString()).append(")");
		String s = sb.toString();
		return s;
	}

	//------------------------------------------------------------------------------
	private static String BssidActionString (String action, Bssid bssid)
	{
		StringBuilder sb = new StringBuilder ("(>) ");
		sb.append(action);
		sb.append("(").append(bssid.toString()).append(")");
		
		String s = sb.toString();
		return s;
	}

	//------------------------------------------------------------------------------
	private static String BssidActionColonString (String action, Bssid bssid)
	{
		StringBuilder sb = new StringBuilder (BssidActionString(action, bssid));
		sb.append(": ");
		
		String s = sb.toString();
		return s;
	}

	//------------------------------------------------------------------------------
	private static String BeaconActionString (String action, BeaconItf beacon)
	{
		StringBuilder sb = new StringBuilder ("(>) ");
		sb.append(action);
		
		if (null == beacon ) 
			sb.append(" (null)");
		else
		{
			Bssid bssid 		= beacon.GetBssid();
			Ssid ssid 			= beacon.GetSsid();
			TEncMode encMode 	= beacon.GetEncMode();
			TBeaconType type 	= beacon.GetType();
			sb.append(" (")
				.append("bssid=").append(S(bssid))
				.append(",ssid=").append(S(ssid))
				.append(",enc=").append(encMode)
				.append(",type=").append(type)
				.append(")");
		}
		
		String s = sb.toString();
		return s;
	}

	
	//------------------------------------------------------------------------------
	private static String ApMsg (AccessPoint ap, String msg)
	{
		return AccessPoint.ApMsg(ap, msg);
	}

	//------------------------------------------------------------------------------
	private AccessPoint GetApOrWarn (Bssid bssid, String caller)
	{
		AccessPoint ap = mAccessPoints.get(bssid);
		if (null == ap)
		{
			StringBuilder sb = new StringBuilder (caller);
			sb.append(": No AP found for BSSID");
			if (WfLog.mLevel >= 2)
				WfLog.Warn("ApMgr", BssidMsg(bssid, sb.toString()));
		}
		return ap;
	}

	//------------------------------------------------------------------------------
	private ConnPickerItemItf ConnPickerResult (TConnPickerItemType itemType, AccessPoint ap)
	{
		if (null != ap)
		{
			// Double-check whether the cellular is better than the chosen AP.   
			boolean discardThisCandidate = !IsBetterThanCellular(ap) && CellAvailableAndAllowedInThisRound();  

			if (discardThisCandidate)
			{
				// The cellular has better quality than the chosen AP, so we switch to cellular.
				if (WfLog.mLevel >= 4)
					WfLog.Debug("ApMgr", "Replacing choice to cellular. It has better quality (" + mCellMgr.GetCellQuality() + ") than chosen Wi-Fi (" + ap.GetWiFiQuality() + ApMsg(ap, "") + ")");
				itemType = TConnPickerItemType.ITT_CELLULAR;
				ap = null;
			}
			else
				itemType = CheckReconnection(ap);
		}
		
		// Create the connection picker item:
		AccessPointItf apItf = ap;
		ConnPickerItem connPickerItem;
		
		if (itemType == TConnPickerItemType.ITT_CELLULAR)
		{
			WfCellItf cellData = mCellMgr.GetCellData();
			connPickerItem = ConnPickerItem.Create(itemType, cellData);
		}
		else
			connPickerItem = ConnPickerItem.Create (itemType, apItf);
		
		LogConnPickerItem(itemType, ap);
		return connPickerItem;
	}

	//------------------------------------------------------------------------------
	private TConnPickerItemType CheckReconnection (AccessPoint suggestedAp)
	{
		// Only during associating or DHCP can a pick be a reconnect, and only when it is the same
		// network as the connected spot.
		TConnPickerItemType itemType;
		
		switch (mWifiConnectPhase)
		{
		case WCP_ASSOCIATING:
		case WCP_OBTAINING_IP:
			AccessPoint connectedAp = GetConnectedAccessPointImpl();
			itemType = SameNetwork(connectedAp, suggestedAp) ? TConnPickerItemType.ITT_RECONNECT_AP : TConnPickerItemType.ITT_NORMAL_AP; 
			break;
		default:
			itemType = TConnPickerItemType.ITT_NORMAL_AP;
			break;
					
		}
		
		return itemType;
	}

	//------------------------------------------------------------------------------
	private static boolean SameNetwork (AccessPoint ap1, AccessPoint ap2)
	{
		boolean 	  sameNw;
		
		if (null == ap1)
			sameNw = null == ap2;
		else if (null == ap2)
			sameNw = false;
		else
		{
			if (ap1.GetEncMode() != ap2.GetEncMode())
				sameNw = false;
			else
			{
				Ssid ssid1 = ap1.GetSsid();
				Ssid ssid2 = ap2.GetSsid();
				sameNw = ssid1.equals(ssid2);  
			}
		}
		
		return sameNw; 
	}

	//------------------------------------------------------------------------------
	private void LogConnPickerItem (TConnPickerItemType itemType, AccessPoint ap)
	{
		if (WfLog.mLevel >= 4)
		{
			StringBuilder sb = new StringBuilder ("GetNext: ");
			sb.append(TConnPickerItemType2String(itemType));
			if (null != ap)
				sb.append(", ").append(ap.toString());
			
			if (WfLog.mLevel >= 4)
				WfLog.Debug("ApMgr", sb.toString());
		}
	}

	//------------------------------------------------------------------------------
	private static String TConnPickerItemType2String (TConnPickerItemType itemType)
	{
		String s;
		
		switch (itemType)
		{
		case ITT_CELLULAR:				s = "cellular"; 			break;
		case ITT_RECONNECT_AP:			s = "reconnect"; 			break;
		case ITT_CONNECTION_OPTIONS_EXHAUSTED: 
										s = "exhausted"; 			break;
		case ITT_NORMAL_AP:				s = "normal"; 				break;
		default:						s = "unknwon"; 				break;
		}
		
		return s; 			
	}

	//------------------------------------------------------------------------------
	private boolean IsBetterThanCellular (AccessPoint ap)
	{
		boolean connectingToCellularAllowed = mSorter.GetConnectToCellular();  

		boolean isBetterThanCell = !connectingToCellularAllowed			// if we are currently prevented from using cellular 
							|| !mCellMgr.IsPacketDataAvailable()		// or there is not cellular packet data 
							|| mCellMgr.GetCellQuality() < ap.GetWiFiQuality();	// or this AP has better quality than cellular

		return isBetterThanCell;
	}

	//------------------------------------------------------------------------------
	private ConnPickerItemItf ConnPickerResult (TConnPickerItemType connPickerItemType)
	{
		AccessPoint ap = null;
		return ConnPickerResult(connPickerItemType, ap);
	}

    // Returns the first connection candidate in the sorted AP list, or null.
    private AccessPoint GetNextWifi()
    {   
        AccessPoint retval = null;
        int numLines = NumSpotsInList();
        for (int lineNum = 0; lineNum < numLines; ++lineNum)
        {            
            AccessPoint line = mApList.get(lineNum);
            if (line.IsConnectionCandidate())
            {
                retval = line;
                break;
            }
        }        
        return retval;
    }    

    // Returns true if connecting to cellular is allowed, cell is not marked bad
    // and packet data is really available on the phone.
    private boolean CellAvailableAndAllowedInThisRound()
    {
        boolean allowedInThisRound = mSorter.GetConnectToCellular() && !IsCellBad();       
        if (allowedInThisRound)
        {            
           return mCellMgr.IsPacketDataAvailable();
        }            
        return false;
    }        

    // Returns true while cell is marked bad, i.e. until mCellIsBadUntil has passed.
    private boolean IsCellBad()
    {
        boolean retval = false;
        if (mCellIsBadUntil != 0)
        {
            long now = LocalTime();
            retval = (now < mCellIsBadUntil);
        }        
        return retval;
    }    

    // Applies a server response to the matching AP and updates the local cache.
    private boolean HandleApRes(ApRes res) throws WfException
    {
        boolean retval = false;
        if (res == null)
        {
            throw WfLog.LogThrowable("ApMgr", new WfException("ApRes is null"));
        }   
        ScanResInfo scanRes = res.getScanRes();
        if (scanRes == null)
        {
            throw WfLog.LogThrowable("ApMgr", new WfException("scanRes is null"));
        }        
        Bssid bssid = WeFiHesConv.HessianToBssid(scanRes.getBssid());
        if (bssid == null)
        {
            throw WfLog.LogThrowable("ApMgr", new WfException("bssid is null"));
        }            
        AccessPoint ap = mAccessPoints.get(bssid);        
        if (ap == null)
        {
            throw WfLog.LogThrowable("ApMgr", new WfException("Could not find AP with bssid " + bssid.toString()));
        }                        
        int checkCategory = res.getCheckCategory();
        // A check category of 1 is passed on as MarkAsSpocByServer(true); other values leave that
        // mark unchanged.
        if (checkCategory == 1)
        {
            ap.MarkAsSpocByServer(true);
        }                
        retval = ap.HandleTopology(res);        
        // Written to the local cache even when HandleTopology reports no change.
        UpdateCache(ap);        
        return retval;
    }    

    /**
     * Sends the Internet verification event to the behavior manager, then gives the detector's
     * notifier, if any, the spot's last detector result and the test count.
     */
    private void NotifyServiceDetectorResult(AccessPoint ap, boolean bInternet, boolean bCaptivePortal, int iTest, long HttpPeriodInMilli)
    {   
        NotifyInternetFailureToBehaviorMgr(ap, bInternet, bCaptivePortal, HttpPeriodInMilli);        
        WfServiceDetectionNotifierItf notifier = mServiceDetector.GetNotifier();
        if(notifier != null)
        {
            TServiceDetectorResult result = ap.GetLastServiceDetectorResult();
            if (WfLog.mLevel >= 4)
                WfLog.Debug("SvcDtct", ApMsg(ap, "(in ApMgr) NotifyResult: result = " + result + ",count=" + iTest));
            notifier.DetectionResults(ap, result, iTest);
        }
    }        

    /**
     * Sent for every result, success or failure, with the HTTP period from the detector.
     */
    private void NotifyInternetFailureToBehaviorMgr(AccessPoint ap, boolean bInternet, boolean bCaptivePortal, long HttpPeriodInMilli)
    {
        long eventTime = ApMgr.LocalTime();
        CnrEventInternetVerificationResult notif = new CnrEventInternetVerificationResult(eventTime, ap.GetCnr(), ap.GetBssid(), ap.GetSsid(), bInternet, bCaptivePortal, HttpPeriodInMilli);
        mBehaviorMgr.Notify(notif);
    }        

    /**
     * Writes the spot with its pending update flags, then tells the spot the write happened; null
     * is ignored.
     */
    private void UpdateCache(AccessPoint ap)
    {
        if (ap != null)
        {
            mLocalCache.UpdateAp(ap, ap.GetLocalCacheUpdateFlags());
            ap.OnLocalCacheUpdated();
        }
    }    

    // Returns the AP with the beacon's BSSID if it matches the beacon.
    // Otherwise the AP is created by merging the beacon on its own.
    private AccessPoint GetOrCreateAccessPoint(BeaconItf beacon)
    {
        Bssid bssid = beacon.GetBssid();
        AccessPoint retval = mAccessPoints.get(bssid);                
        if (retval != null)
        {
            BeaconItf prevBeacon = retval;            
            if (BeaconsBelongToSameAccessPoint(beacon, prevBeacon))
            {
                // Reusing the known spot refreshes its age, profile status and frequency from the
                // beacon.
                retval.ResetAge();
                retval.SetProfileStatus(BeaconProfileStatus(beacon));                
                retval.SetWiFiFrequency(beacon.GetWiFiFrequency());
            }
            else
            {
                retval = null;
            }                       
        }        
        if (retval == null)
        {
            // A changed identity under the same BSSID is merged anew as a not-in-scan spot.
            retval = CreateSpotWhichWasNotInScan(beacon);
        }  
        retval.SetGroupCalculated(false);
        return retval;
    }    

    // Two beacons belong to the same AP if BSSID, SSID, encryption group and type match.
    private static boolean BeaconsBelongToSameAccessPoint(BeaconItf beacon1, BeaconItf beacon2)
    {
        boolean retval = false;
        Bssid bssid1 = beacon1.GetBssid();
        Bssid bssid2 = beacon2.GetBssid();        
        if (bssid1.equals(bssid2))
        {            
            Ssid ssid1 = beacon1.GetSsid();
            Ssid ssid2 = beacon2.GetSsid();
            if (ssid1.equals(ssid2))
            {
                // Compare encryption modes by group.
                int groupEnc1 = WfCoreType.EncModeGroup(beacon1.GetEncMode());
                int groupEnc2 = WfCoreType.EncModeGroup(beacon2.GetEncMode());
                if (groupEnc1 == groupEnc2)
                {
                    TBeaconType type1 = beacon1.GetType();
                    TBeaconType type2 = beacon2.GetType();
                    if (type1 == type2)
                    {
                        retval = true;
                    }
                }
            }
        }
        return retval;
    }    

    // Creates an AP for a beacon that was not seen in a scan by merging that beacon alone.
    private AccessPoint CreateSpotWhichWasNotInScan(BeaconItf beacon)
    {
        ArrayList<BeaconItf> beacons = new ArrayList<BeaconItf>(1);
        beacons.add(beacon);        
        // This reason skips PreMerge, so other spots are not aged, and skips the per-spot
        // post-merge pass; it never leads to a reselection.
        MergeScanResults(beacons, TMergeReason.MGR_CONNECTED_SPOT_NOT_SEEN_IN_SCAN, TScanTrigger.STR_GENERAL);
        Bssid bssid = beacon.GetBssid();
        AccessPoint retval = mAccessPoints.get(bssid);
        return retval;
    }        

    // Refresh with an array of fresh data from the scan results.
    private ConnPickerItemItf MergeScanResults(ArrayList<BeaconItf> scanList, TMergeReason mergeReason, TScanTrigger trigger)
    {
        // Only a real scan stamps the scan time and ages spots; replayed merges keep the last
        // scan's state.
        if (mergeReason == TMergeReason.MGR_NORMAL_SCAN)
        {           
            UpdateLastScanTime();
            PreMerge();
        }
        IncorporateScanResults(scanList, mergeReason);        
        ConnPickerItemItf nextWiFi = PostMerge(mergeReason, trigger);
        SetConnected(mConnectedBssid);        
        return nextWiFi;
    }    

    private void UpdateLastScanTime()
    {
        mLastScanTimestamp = LocalTime();
    }    

    /**
     * The scan timestamp is used for the RSSI reading so stuck-RSSI checks compare scan times;
     * true marks a scan reading, while NotifyRssiChanged passes false.
     */
    private void SetApSpecificData(BeaconItf beaconItf, AccessPoint ap)
    {
        ap.SetRssi_dBm(beaconItf.GetRssi_dBm(), mLastScanTimestamp, true);
        ap.SetWiFiFrequency(beaconItf.GetWiFiFrequency());
    }        

    // Merges a list of beacons with the APs in the hash.
    private void IncorporateScanResults(ArrayList<BeaconItf> scanList, TMergeReason reason)
    {
        int numBeacons = 0;
        boolean cellAvailable = mCellMgr.IsPacketDataAvailable();
        if (reason == TMergeReason.MGR_NORMAL_SCAN)
        {            
            // Recomputed from this scan's beacons only.
            mSpotWithExternalProfileSeen = false;
        }        
        if (scanList != null)
        {            
            numBeacons = scanList.size();
        }        
        boolean userPrefChanged = false;
        for (int pos = 0; pos < numBeacons; ++pos)
        {   
            BeaconItf impBeacon =  scanList.get(pos);
            boolean difference = IncorporateOneBeacon(impBeacon, cellAvailable);
            if (difference)
            {
                userPrefChanged = true;
            }
        }        
        // Preference changes found while merging are announced once after all beacons, followed by
        // a preferencer sync.
        if (userPrefChanged)
        {
            NotifyChange("User preference changed");
            mPreferencer.Sync();
        }
    }    

    // Returns true if the user preference of an existing AP changed.
    private boolean IncorporateOneBeacon(BeaconItf beacon, boolean cellAvailable)
    {
        boolean retval = false;
        BeaconItf safeBeacon = SafeBeacon(beacon);
        if (safeBeacon != null)
        {
            Bssid bssid = safeBeacon.GetBssid();
            if (bssid == null)
            {
                if (WfLog.mLevel >= 1)
                    WfLog.Err("ApMgr", Beacon.BeaconMsg("Null BSSID is ignored", safeBeacon));
            }
            else if (safeBeacon.GetType() == TBeaconType.WF_BEACON_UNKNOWN)
            {
                if (WfLog.mLevel >= 1)
                    WfLog.Err("ApMgr", Beacon.BeaconMsg("Unknown beacon type", safeBeacon));
            }
            else
            {
                retval = false;
                AccessPoint existingSpot = mAccessPoints.get(bssid);
                if (existingSpot == null)
                {
                    if (WfLog.mLevel >= 4)
                        WfLog.Debug("ApMgr", BeaconLog(safeBeacon, "New spot: "));
                    // New spots are restored from caches and preferences inside NewAccessPoint.
                    existingSpot = NewAccessPoint(safeBeacon);
                }
                else
                {
                    if (WfLog.mLevel >= 5)
                        WfLog.Noise("ApMgr", BeaconLog(safeBeacon, "Merging:  "));
                    // The stored preference is re-read before merging so a change made elsewhere
                    // is caught and reported.
                    retval = mPreferencer.RefreshUserPreferenceByAp(existingSpot);
                    MergeOneBeacon(safeBeacon, existingSpot);
                }
                existingSpot.SetSeenOnLastScan(true);
                TProfileStatus acp = existingSpot.GetProfileStatus();
                // Any profile not known to be created here marks that an external profile is in
                // range.
                if (acp == TProfileStatus.PFS_HAS_PROFILE_NOT_CREATED_BY_WEFI || acp == TProfileStatus.PFS_HAS_PROFILE_UNKNOWN_IF_CREATED_BY_WEFI_OR_NOT)
                {
                    mSpotWithExternalProfileSeen = true;
                }
            }
        }
        return retval;
    }

    
    // The beacon pointer may change because of null fields that have to be treated.
    private BeaconItf SafeBeacon(BeaconItf beacon)
    {
    	Beacon newBeacon = null;

    	if (beacon == null)
        {
            if (WfLog.mLevel >= 1)
                WfLog.Err("ApMgr", "Got a NULL beacon. Ignoring.");
        }
        else
        {
            Bssid bssid = beacon.GetBssid();
            if (bssid == null)
            {
                if (WfLog.mLevel >= 1)
                    WfLog.Err("ApMgr", "Got beacon with NULL BSSID. Ignoring.");
                beacon = null;
            }
            else
            {
                Ssid ssid = beacon.GetSsid();
                if (ssid == null)
                {                    
                    // Builds a copy with the placeholder SSID and the same third-party info; the
                    // caller's beacon is not modified.
                    newBeacon = Beacon.Create(beacon.GetType(), beacon.GetBssid(), mInsteadOfNullSsid, beacon.GetEncMode(), beacon.GetRssi_dBm(), beacon.HasProfile(), beacon.GetWiFiFrequency());
                    newBeacon.Set3rdPartyInfo(beacon.Get3rdPartyInfo());
                    beacon = newBeacon;
                }
            }
        }
        return beacon;
    }        

    // Now actually merge the beacon data into an existing AP.
    private void MergeOneBeacon(BeaconItf beacon, AccessPoint spot)
    {
        // A spot whose RSSI looks stuck keeps its age; a fresh one resets age and counts as
        // reappearing if it had aged more than one scan.
        if (IsFreshRssi(spot))
        {            
            if (spot.GetAge() > 1)
            {
                spot.OnAccessPointAppearace();
            }
            spot.ResetAge();
        }        
        SetApSpecificData(beacon, spot);
        Wf3rdPartyInfoItf newData = beacon.Get3rdPartyInfo();        
        // If SSID, type or exact encryption differ from the shared record, the spot is re-bound
        // and its persistent data restored; otherwise only a profile status change restores the
        // user preference.
        if (IsSharedDataModified(beacon, spot))
        {
            boolean sharedDataCreatedNow = SetSharedData(spot, beacon);
            RestoreApPersistentData(spot, newData);
            if (sharedDataCreatedNow)
            {
                CreateSharedOpaque(beacon, spot);
            }
        }
        else if (DoSetProfileStatus(spot, BeaconProfileStatus(beacon)))
        {
            RestoreUserPreference(spot, newData);
        }
     }    

    // Returns false when the RSSI has stayed unchanged beyond every configured limit
    // (mMaxSameRssiRepeats and mMaxSameRssiMilli; a limit of zero is not used), true otherwise.
    private boolean IsFreshRssi(AccessPoint spot)
    {
        boolean bRepeatCountRelvant = (mMaxSameRssiRepeats > 0);
        boolean bMaxSameTimeRelvant = (mMaxSameRssiMilli > 0);
        boolean retval = true;
        if (bRepeatCountRelvant || bMaxSameTimeRelvant)
        {
            // Example: limits of 3 repeats and 10000 ms: 4 repeats with the last change 12000 ms
            // before this scan is stale, while 4 repeats with 8000 ms is still fresh.
            if (!bRepeatCountRelvant || (spot.GetSameRssiRepeats() > mMaxSameRssiRepeats))
            {
                if (!bMaxSameTimeRelvant || ((mLastScanTimestamp - spot.GetLastRssiChangeTime()) > mMaxSameRssiMilli))
                {
                    retval = false;
                }
            }
        }        
        return retval;
    }    

    private static String BeaconLog(BeaconItf beacon, String prefix)
    {
        String retval = prefix + " " + ApMgr.BeaconString(beacon);
        return retval;
    }        

    /**
     * Null-safe log text of a beacon's BSSID and SSID.
     */
    private static String BeaconString(BeaconItf beacon)
    {
    	String retval;
    	if (beacon == null)
        {
            retval = "<null>";
        }
        else
        {
        	retval = "";

        	StringBuilder beaconString = new StringBuilder(retval);
            Bssid bssid = beacon.GetBssid();
            Ssid ssid = beacon.GetSsid();            

            beaconString.append("bssid=");
            beaconString.append(bssid.toString());
            beaconString.append(",ssid=");
            beaconString.append(ssid.toString());            

            retval = beaconString.toString();
        }        
        return retval;
    }        

    // Sorts the AP list if it needs sorting.
    private void SortSpots()
    {
        synchronized(mLocker)
        {
            if (mNeedsSorting)
            {
                // The sorter reads the live map through AccessPointSorter_GetAccessPointMap and
                // returns the ordered list.
                mApList = mSorter.Order();
                mNeedsSorting = false;
            }
        }
    }    

    private void RecalculateQuality()
    {
        // The shadower recomputes quality over the whole map.
        mShadower.RecalculateQuality(mAccessPoints);
    }    

    // Creates a new access point based on beacon.
    // Adds the new AP instance to the access point hash.
    private AccessPoint NewAccessPoint(BeaconItf beacon)
    {
        Bssid bssid = beacon.GetBssid();
        AccessPoint ap = AccessPoint.Create(bssid);
        SetApSpecificData(beacon, ap);
        // Shared data is bound first so SSID and encryption are known before preferences, white
        // list, premium and caches are restored.
        boolean sharedDataCreatedNow = SetSharedData(ap, beacon);
        ap.OnAccessPointAppearace();
        Wf3rdPartyInfoItf thirdPartyInfo = beacon.Get3rdPartyInfo();
        RestoreApPersistentData(ap, thirdPartyInfo);
        CreateOpaques(beacon, ap, sharedDataCreatedNow);
        InsertApIntoHash(ap);
        // A new candidate wakes the Wi-Fi controller, if set.
        if (ap.IsConnectionCandidate() && mWiFiController != null)
        {
            mWiFiController.OnFreshWifiCandidate();
        }        
        return ap;
    }    

    // Restores user preference, whitelist, premium and details found in cache.
    private void RestoreApPersistentData(AccessPoint ap, Wf3rdPartyInfoItf thirdPartyInfo)
    {
        // Order: user preference and affinity, white list, premium flag, then cache details and
        // quality.
        RestoreUserPreference(ap, thirdPartyInfo);
        SetWhiteList(ap);
        SetPremium(ap);
        RestoreDetailsFromCache(ap);
    }    

    private void InsertApIntoHash(AccessPoint ap)
    {
        Bssid bssid = ap.GetBssid();
        mAccessPoints.put(bssid, ap);
    }    

    // If an AP was found in cache, append cache data to the access point detais.
    private void RestoreDetailsFromCache(AccessPoint ap)
    {
        // Historic quality is cleared first so only the caches consulted now contribute.
        ap.ResetHistoricQuality();
        boolean found = false;
        // Both caches are consulted even when the first one finds the spot.
        found |= RestoreFromCommunityCache(ap);
        found |= RestoreFromLocalCache(ap);
        if (found && WfLog.mLevel >= 4)
        {
            WfLog.Debug("ApMgr", "Found in cache: " + ApMgr.ApMsg(ap, ap.CacheStringForDebug()));
        }
        // Quality is recomputed with current cell data only for visible spots.
        if (ap.IsVisible())
            ap.RecalculateQuality(mCellMgr.GetCellData());
        mLocalSsidCache.RestoreData(ap);
    }    

    // Get community cache spot details if there are any.
    private boolean RestoreFromCommunityCache(AccessPoint ap)
    {        
        boolean found = false;
        if (mCommunityCache != null)
        {
            found = mCommunityCache.RestoreDetails(ap);
            if (found && WfLog.mLevel >= 4)
            {
                WfLog.Debug("ApMgr", ApMgr.ApMsg(ap, "Found comm cache info"));
            }
        }        
        return found;
    }    

    // Get local cache spot details if there are any.
    private boolean RestoreFromLocalCache(AccessPoint ap)
    {   
        boolean found = mLocalCache.RestoreDetails(ap);
        if (found)
        {
            ap.AddCacheType(TCacheType.CTP_LOCAL);
            if (WfLog.mLevel >= 4)
            {
                WfLog.Debug("ApMgr", ApMgr.ApMsg(ap, "Found local cache info"));
            }
        }        
        return found;
    }    

    /**
     * The shared opaque is created only with a new shared record; each new spot gets its own BSSID
     * opaque.
     */
    private void CreateOpaques(BeaconItf beacon, AccessPoint ap, boolean sharedDataCreatedNow)
    {
        if (sharedDataCreatedNow)
        {
            CreateSharedOpaque(beacon, ap);
        }        
        CreateBssidSpecificOpaque(beacon, ap);
    }    

    private void CreateBssidSpecificOpaque(BeaconItf beacon, AccessPoint ap)
    {
        if (mObserver != null)
        {
            Bssid bssid = ap.GetBssid();
            WfUnknownItf platformSpecificData = beacon.GetPlatformSpecificData();
            WfUnknownItf bssidOpaque = mObserver.ApMgr_CreateBssidSpecificOpaque(bssid, platformSpecificData);
            ap.SetBssidSpecificOpaque(bssidOpaque);
        }        
    }    

    private void CreateSharedOpaque(BeaconItf beacon, AccessPoint ap)
    {
        if (mObserver != null)
        {
            AccessPointShared shared = ap.GetSharedData();
            WfUnknownItf platformSpecificData = beacon.GetPlatformSpecificData();
            // Stored on the shared record, so every BSSID of the network sees the same opaque.
            shared.mPlatformSpecificOpaque = mObserver.ApMgr_CreateSharedOpaque(shared.mType, shared.mSsid, shared.mEncMode, platformSpecificData);
        }
    }    

    // If a user preference was previously saved, restore it. Otherwise, use UPRF_NONE.
    // Affinity data may come from 3rd party info and/or from the saved preference, so both cases are covered.
    private void RestoreUserPreference(AccessPoint ap, Wf3rdPartyInfoItf thirdPartyInfo)
    {
        AccessPointItf itf = (AccessPointItf)ap;
        WfSpotPreferenceItf pref = mPreferencer.GetSpotPreference(itf);
        TUserPreference up = TUserPreference.UPRF_NONE;
        TAffinity aff = TAffinity.APA_NONE;
        if (thirdPartyInfo != null)
        {
            // Third-party affinity wins; the saved affinity is used only when third-party info
            // gives none.
            aff = thirdPartyInfo.GetAffinity();
        }
        if (pref != null)
        {
            up = pref.GetUserPreference();
            if (aff == TAffinity.APA_NONE)
            {
                aff = pref.GetAffinity();
            }
        }  
        if (ap.HasProfile() && up == TUserPreference.UPRF_BLACKLIST)
        {
            // A profile exists for this AP, so the block is removed.
            if (WfLog.mLevel >= 4)
            {
                WfLog.Debug("ApMgr", ApMgr.ApMsg(ap, "Removing block because profile was found"));
            }           
            up = TUserPreference.UPRF_NONE;
            mPreferencer.SetUserPreferenceByAp(itf, up);
        } 
        ap.SetUserPreference(up);
        ap.SetAffinity(aff);
        ap.Set3rdPartyInfo(thirdPartyInfo);
    }

	
	private void SetWhiteList(AccessPoint ap)
	{
		Ssid ssid = ap.GetSsid();
		boolean foundInWhiteList = mWhiteListMgr.IsIncluded(ssid);
		ap.SetInWhiteList(foundInWhiteList);
	}

	
	/**
	 * Premium means the resolver maps this SSID to a provider.
	 */
	private void SetPremium(AccessPoint ap)
	{
		Ssid ssid = ap.GetSsid();
		

		WfPremiumProviderItf provider = mPremiumResolver.GetProvider(ssid);
		ap.SetPremium(provider != null);
	}

	

	/**
	 * Finds the shared record of a spot with the same SSID, type and encryption group, visible or
	 * not, or creates one. Reuse marks the spot as one of several BSSIDs and overwrites the
	 * record's encryption mode with this beacon's exact mode. Returns true when the record was
	 * created.
	 */
	private boolean SetSharedData(AccessPoint ap, BeaconItf beacon)
	{
	     boolean createdNow = false;
		 TBeaconType type = beacon.GetType();
		 Ssid ssid = beacon.GetSsid();
		 TEncMode encMode = beacon.GetEncMode();
		 AccessPointShared sharedData = FindSharedData(ssid,type,encMode);
		 
		 if (sharedData == null)
		 {
			 sharedData = CreateSharedData(beacon);
			 createdNow = true;
		 }
		 
		 ap.SetSharedData(sharedData);

		 if (createdNow)
		 {
			 // The forbidden-SSID check runs only when a shared record is created.
			 SetForbiddenSsid(ap);
		 }
		 else
		 {
			 //Update encryption type
			 sharedData.mEncMode = encMode;
			 ap.SetIsMultipleSsid();
		 }
		 
		 // Set profile status
		 DoSetProfileStatus(ap,BeaconProfileStatus(beacon));
		 return createdNow;
	}

	
	/**
	 * No profile; a profile the profile manager says was created here; or any other profile.
	 */
	private TProfileStatus BeaconProfileStatus(BeaconItf beacon)
	{
		return 	 !beacon.HasProfile() ? TProfileStatus.PFS_NO_PROFILE :
			       mProfileMgr.HasWeFiProfile(beacon) ? TProfileStatus.PFS_HAS_PROFILE_CREATED_BY_WEFI :
				   TProfileStatus.PFS_HAS_PROFILE_NOT_CREATED_BY_WEFI;
	}

	
	private static void SetForbiddenSsid(AccessPoint ap)
	{
		Ssid ssid = ap.GetSsid();
		boolean isForbiddenSsid = IsForbiddenSsid(ssid);
		ap.SetIsForbiddenSsid(isForbiddenSsid);
	}

	
	/**
	 * Null counts as forbidden; SSIDs shorter than 3 characters are allowed; otherwise forbidden
	 * when the first three characters equal "hp-" ignoring case. Example: "HP-Print" is forbidden,
	 * "hp" is not.
	 */
	private static boolean IsForbiddenSsid(Ssid ssid)
	{
		boolean isForbidden = true;
		
		if (ssid != null)
		{
			String text = ssid.toString();
			if (text.length() < 3)
			{
				isForbidden = false;
			}
			else
			{
				isForbidden= (text.substring(0, 3).equalsIgnoreCase("hp-"));
			}
		}
	
		return isForbidden;
	}

	

	/**
	 * Returns whether the status actually changed.
	 */
	private boolean DoSetProfileStatus(AccessPoint ap, TProfileStatus profileStatus)
	{
		boolean isChange = false;
		if (ap.GetProfileStatus() != profileStatus)
		{
			 ap.SetProfileStatus(profileStatus);
			 isChange = true;
		}
		return isChange;
	}


	
	
	/**
	 * Writes the degradation measurement only on a change and reports whether it changed.
	 */
	private boolean SetDegradedService(AccessPoint ap, boolean value)
	{
		boolean changed = ap.DegradedService() != value;
		if (changed)
		{
			ap.SetDegradationMeasurement(value);
		}
		return changed;
	}

	/**
	 * Applies the preference to every spot with the exact SSID and encryption mode, then stores it
	 * in the preferencer even if no spot in range matched. A null SSID only files a crash report.
	 */
	private void DoSetUserPreference(Ssid ssid, TEncMode encMode, TUserPreference value, boolean expireBlacklisted)
	{
		if (ssid == null) 
		{
			WfLog.CreateCrashReport(TCrashReportType.CRT_DEVELOPER,"Set user preference with Null SSID",null,"");
		}
		else
		{	
	
			boolean isChange = false;
			
			synchronized (mLocker)
			{
				WfHashMapIterator<Bssid,AccessPoint> iter = GetApIterator();
			 	while (iter.hasNext())
			    {
					Map.Entry<Bssid,AccessPoint> entry = iter.next();
					AccessPoint ap = entry.getValue();
					Ssid apSsid = ap.GetSsid();
					TEncMode apEncMode = ap.GetEncMode();
			    	if ((apEncMode == encMode) && (apSsid.equals(ssid)))
			    	{
			    		TUserPreference prev = ap.GetUserPreference();
			    		if (prev != value)
			    		{
			    		    ap.SetUserPreference(value);
			    		    isChange = true;
			    		}
			    	}
			    }
			    
			 	// Inform preferencer of user preference
			 	mPreferencer.SetUserPreference(ssid,encMode,value,expireBlacklisted);
			}
		 
		 	// Inform outside world of changes if any
		 	if (isChange)
	    	{
	    		NotifyChange("User preference changed");
	    	}
		}
	}

	

	/**
	 * The affinity is set unconditionally, but the preferencer is written only on a change.
	 */
	private boolean DoSetAffinity(AccessPoint ap, TAffinity value)
	{
		TAffinity prev = ap.GetAffinity();
		boolean changed = (prev != value);
		ap.SetAffinity(value);
		
		if (changed)
		{
			if (WfLog.mLevel >= 4)
			{
				WfLog.Debug("ApMgr", "Change affinity: " + prev + "-->" + value + ": " + GetApString(ap));
			}
			
			AccessPointItf ap1 = ap;
			mPreferencer.SetAffinity(ap1, value);
		}
		
		return changed;
	}

	
	/**
	 * Fresh shared record keyed by the beacon's SSID, encryption mode and type.
	 */
	private AccessPointShared CreateSharedData(BeaconItf beacon)
    {
		AccessPointShared shared = AccessPointShared.Create();
		shared.mSsid = beacon.GetSsid();
		shared.mEncMode = beacon.GetEncMode();
		shared.mType = beacon.GetType();
		return shared;
    }

	
	/**
	 * Compares the exact encryption mode, unlike FindByShared which compares groups, so a change
	 * within one group also counts as modified.
	 */
	private boolean IsSharedDataModified(BeaconItf beacon, AccessPoint ap)
    {
		boolean modified = false;
		Ssid ssid = beacon.GetSsid();
		TBeaconType beaconType = beacon.GetType();
		TEncMode encMode = beacon.GetEncMode();
		
		AccessPointShared shared = ap.GetSharedData();
		Ssid sharedSsid = shared.mSsid;
		
		if (   !sharedSsid.equals(ssid)
		    || shared.mType != beaconType
		    || shared.mEncMode != encMode)
		{
			Bssid bssid = beacon.GetBssid(); 
			if (WfLog.mLevel >= 2) WfLog.Warn("ApMgr",new StringBuilder("Shared data for AP ").append(bssid.toString()).append(" is modified from ").append(SharedDataLog(ap)).append(" to ").append(SharedDataLog(beacon)));
			modified = true;
		}
		return modified;
    }

	
	private static String SharedDataLog(BeaconItf beacon)
	{
		if (beacon == null)
		{
			return "NULL";
		}
		
		Ssid ssid = beacon.GetSsid();
		
		return "(" + ssid.toString() + "," + WfTypeStr.TEncMode_(beacon.GetEncMode()) + "," + WfTypeStr.TBeaconType_(beacon.GetType()) + ")";
	}

	
	private static String SharedDataLog(AccessPoint ap)
	{
		BeaconItf beacon = ap;
		return SharedDataLog(beacon);
	}

	
	private AccessPointShared FindSharedData(Ssid ssid, TBeaconType type, TEncMode encMode)
	{
		AccessPoint ap = FindByShared(ssid,type,encMode,false);
		return ap != null ? ap.GetSharedData() : null;
	}

	
	/**
	 * Linear walk over the map; the first match in map order wins. Encryption is compared by
	 * group, and a null SSID never matches.
	 */
	private AccessPoint FindByShared(Ssid ssid, TBeaconType type, TEncMode encMode, boolean onlyVisible)
	{
		if (ssid == null)
		{
			return null;
		}
		
		WfHashMapIterator<Bssid,AccessPoint> iter = GetApIterator();
	 	while (iter.hasNext())
	    {
			Map.Entry<Bssid,AccessPoint> entry = iter.next();
			AccessPoint ap = entry.getValue();
			AccessPointShared shared = ap.GetSharedData();
			Ssid sharedSsid = shared.mSsid;
			int encModeGroup = WfCoreType.EncModeGroup(encMode);
			if (sharedSsid.equals(ssid) && 
				shared.mType == type &&
				shared.GetEncModeGroup() == encModeGroup)
			{
				if (!onlyVisible || ap.IsVisible())
				{
					return ap;
				}
			}
	    }
		
		return null;
	}

	
	
	// ===============================================================================================================
	// Pre-Merge 
	// ===============================================================================================================
	private void PreMerge()
	{
		WfHashMapIterator<Bssid,AccessPoint> iter = GetApIterator();
			
		while (iter.hasNext())
		{
			Map.Entry<Bssid,AccessPoint> entry = iter.next();
			AccessPoint ap = entry.getValue();
			
			ap.CheckTimeVindication();
			ap.IncreaseAge();
	       	
	       	
	       	ap.SetSeenOnLastScan(false);
	       	ap.ResetRealTimeQuality();
		}
	}

	
	// ===============================================================================================================
	// Post-Merge 
	// ===============================================================================================================
	private ConnPickerItemItf PostMerge(TMergeReason mergeReason, TScanTrigger trigger)
	{
		ConnPickerItemItf nextItem = null;
		
		RecalculateQuality();
		
		
		if (mergeReason != TMergeReason.MGR_CONNECTED_SPOT_NOT_SEEN_IN_SCAN)
		{
			boolean cellAvailable = mCellMgr.IsPacketDataAvailable();
			WfHashMapIterator<Bssid,AccessPoint> iter = GetApIterator();

			// Availability logic
			mWiFiAvailablity.Reset();
		 	// Computed once per merge and passed to every spot.
		 	boolean isSpocRelevant = IsSpocRelevant();
	 	 	while (iter.hasNext())
		    {
	 	 		// PostMergeAccessPoint advances the iterator itself, which is why this loop body
	 	 		// has no next call.
	 	 		PostMergeAccessPoint(iter,cellAvailable,trigger,isSpocRelevant,mergeReason);
		    }
		 	
		 	if (WfLog.mLevel >= 4) WfLog.Debug("ApMgr",new StringBuilder("Availabilty spots: ").append(mWiFiAvailablity.GetContributorsForDebug()));
		}

		nextItem = ReselectionRecommandation(mergeReason);
	 	if (WfLog.mLevel >= 4) WfLog.Debug("ApMgr",new StringBuilder("Reselection: suggesting ").append(ConnPickerItemString(nextItem)));
	 	
	 	// If we are not connected to WiFi and do not suggest WiFi we report to WiFi controller
	 	if (!IsConnectedToWiFi() && !IsWifi(nextItem) && mWiFiController != null)
	 	{
	 		mWiFiController.OnWifiOptionsExhausted();
	 	}
	 	
		return nextItem;
	}

	
	/**
	 * Both normal and reconnect picks count as Wi-Fi.
	 */
	private static boolean IsWifi(ConnPickerItemItf suggested)
	{
		boolean result = false;
		
		if (suggested != null)
		{
			TConnPickerItemType type = suggested.GetType();
			if (type == TConnPickerItemType.ITT_NORMAL_AP || type == TConnPickerItemType.ITT_RECONNECT_AP)
			{
				result = true;
			}
		}
		
		return result;
	}

	
	private static String ConnPickerItemString(ConnPickerItemItf item)
	{
		return (item == null) ? "none" : item.toString();
	}

	
	/*
	 * Decide whether to select another entry from the sorted list of APs -> reselection
	 * 
	 * Reselection decision = should we reselect another Wi-Fi/Cellular spot/option?
	 * 
	 */
	private ConnPickerItemItf ReselectionRecommandation(TMergeReason mergeReason)
	{
		ConnPickerItemItf retVal = null;
		
		if (ReasonAllowsReselection(mergeReason) && !mKeepCurrentConnection)
		{
			// The delay flag is cleared up front; it becomes true again only if
			// ShouldAcceptSuggestion or the branch below re-arms it.
			boolean wasDelayedReselection = mDelayedReselection;
			mDelayedReselection = false;
			
			if (ConditionsAllowReselection(mergeReason))
			{
				retVal = GetNext();
				if (WfLog.mLevel >= 4) WfLog.Debug("ApMgr",new StringBuilder("Reselection: GetNext returned ").append(ConnPickerItemString(retVal)));
				// GetNext's choice is dropped when it does not justify leaving the current
				// connection.
				if (!IsReselectionRequired(retVal))
				{
					retVal = null;
				}
			}
			else if (wasDelayedReselection && IsAutomaticMode() && IsScreenOn())
			{
				// Conditions changed while delaying; keep the delay alive and re-check after a scan
				ResetDelayedReselectionParams("Re-selection no longer allowed");
				if (WfLog.mLevel >= 4) WfLog.Debug("ApMgr",new StringBuilder("Reselection: While in delayed re-selection, conditions no longer allow re-selection. Scheduling scan in ").append(15).append(" seconds"));
				mDelayedReselection = true;
				StartScanTimer(RESTART_RESELECTION_COUNT_MILLI);
			}
			
			// When no delay was re-armed the counters are cleared; the two branches differ only in
			// the logged reason, so a scan without a better spot breaks the run of confirmations.
			if (!mDelayedReselection)
			{
				if (wasDelayedReselection)
				{
					ResetDelayedReselectionParams("Either re-selection done or no longer valid and therefore canceled");
				}
				else
				{
					ResetDelayedReselectionParams("Delayed re-selection not needed");
				}
			}
		}
		
		return retVal;
	}

	
	/**
	 * Clears the flag, count and suspect time, logging only when something was set.
	 */
	private void ResetDelayedReselectionParams(String reason)
	{
		if (mDelayedReselection || mNumReselections > 0 || mSuspectedReselectionTime != 0)
		{
			if (WfLog.mLevel >= 4) WfLog.Debug("ApMgr",new StringBuilder("Reselection: Resetting delayed re-selection params: ").append(reason));
			mDelayedReselection = false;
			mNumReselections = 0;
			mSuspectedReselectionTime = 0;
		}
	}

	
	/**
	 * Decides whether to act on GetNext's suggestion: a reconnect yes; exhausted no; no current
	 * connection yes; connected Wi-Fi without IP or with locally measured lack of Internet yes; a
	 * cell connection not decided to stay yes for cellular or Wi-Fi suggestions; otherwise by
	 * score gap through ShouldAcceptSuggestion.
	 */
	private boolean IsReselectionRequired(ConnPickerItemItf suggestion)
	{
		boolean required = false;
		TConnPickerItemType suggestedType = suggestion.GetType();
		AccessPointItf suggestedAp = null; 
		int suggestedScore;
		
		switch (suggestedType)
		{
			case ITT_CELLULAR:
				suggestedScore = mCellMgr.GetCellQuality();
				break;
			
			case ITT_NORMAL_AP:
				suggestedAp = suggestion.GetAccessPoint();
				suggestedScore = suggestedAp.GetWiFiQuality();
				break;
				
			case ITT_RECONNECT_AP:
				return true;
			
			case ITT_CONNECTION_OPTIONS_EXHAUSTED:
				HandleConnectionOptionExhausted();
				return false;
				
			default:
				if (WfLog.mLevel >= 1) WfLog.Err("ApMgr",new StringBuilder("Unknown connection picker type: ").append(suggestedType));
				return false;
		}
		
		boolean connectedToWiFi = IsConnectedToWiFi();
        int connectedScore;
        boolean connectedIsCandidate = true;
		if (connectedToWiFi)
		{
			AccessPoint ap = GetConnectedAccessPointImpl();
			// A weak signal is recorded as the reason but does not by itself force the switch.
			boolean isConnectedBadSignal = mSorter.RssiTooLow(ap);
			if(isConnectedBadSignal) {
				suggestion.SetReconnectReason(TReconnectReason.RR_CONNECTED_BAD_SIGNAL);
			}
			if (MustPreferSuggestionOverConnectedWifi(ap))
			{
				suggestion.SetReconnectReason(TReconnectReason.RR_CONNECTED_NO_INTERNET);
				return true;
			}
			
			connectedScore = ap.GetWiFiQuality();
			// A connected spot that is no longer a candidate lets any suggestion pass the gap
			// check.
			connectedIsCandidate = ap.IsConnectionCandidate();
		}
		else if (mCellMgr.IsCellConnected())
		{
			if (MustPreferSuggestionOverConnectedCell(suggestedType))
			{
				return true;
			}
			connectedScore = mCellMgr.GetCellQuality();
		
		}
   		else
		{
   		    if (WfLog.mLevel >= 4) WfLog.Debug("ApMgr","Reselection: No current connection");
			return true;
		}
		
		TReconnectReason reason = TReconnectReason.RR_NO_RECONNECT;
		reason = ShouldAcceptSuggestion(connectedIsCandidate,connectedScore, suggestedScore, connectedToWiFi);
		if (reason != TReconnectReason.RR_NO_RECONNECT)
		{
		    required = true;
		    if(reason != TReconnectReason.RR_UNKNOWN) {
				suggestion.SetReconnectReason(reason);
			}
		}
		return required;
	}

	/*
	 * A better Wi-Fi suggestion is accepted only after it was seen on mCountBetterWifiScans scans
	 * and at least 12 seconds passed since it was first suspected.
	 */
	private TReconnectReason ShouldAcceptSuggestion(boolean connectedIsCandidate, int connectedScore, int suggestedScore, boolean connectedToWiFi)
	{
		TReconnectReason result = TReconnectReason.RR_NO_RECONNECT;
		int gap = suggestedScore - connectedScore;
		int requiredGap = WfApQuality.GetReselectionGap();
		
		if (WfLog.mLevel >= 4) WfLog.Debug("ApMgr",new StringBuilder("Reselection: connectedIsCandidate=").append(connectedIsCandidate).append(",suggested=").append(suggestedScore).append(",connected=").append(connectedScore).append(",gap=").append(gap).append('/').append(requiredGap));
		
		// Example: gap 10, connected 40, suggested 48: a gap of 8 is below 10, so no switch while
		// the connected spot is still a candidate.
		if (gap < requiredGap && connectedIsCandidate)
		{
		    return result;
		}
		
		result = TReconnectReason.RR_UNKNOWN; // Reconnect without a specific reason
		// Cellular connections switch as soon as the gap is met; only Wi-Fi goes through the delay
		// below.
		if (connectedToWiFi)
		{
		    // Negative scores mark degradation; moving from a degraded spot to a non-degraded one
		    // skips the delay.
		    boolean connectedIsDegraded = (connectedScore < 0);
		    boolean suggestedIsDegraded = (suggestedScore < 0);
		    if (connectedIsDegraded && !suggestedIsDegraded)
		    {
		    	result = TReconnectReason.RR_CONNECTED_DEGREDATION;
		    	if (WfLog.mLevel >= 4) WfLog.Debug("ApMgr","Reselection: Not delaying. Connected network is degraded and suggested network is not.");
		    	
		    }
		    else if (connectedIsCandidate)
		    {
		    	long localTime = LocalTime();
		    	long reselectionInterval = localTime - mSuspectedReselectionTime;
		    	// Example: mCountBetterWifiScans 3 with better scans at 0, 5 and 10 s: the third
		    	// still waits because only 10000 ms passed since the first; a fourth at 15 s
		    	// switches.
		    	if (   (++mNumReselections >= WfApQuality.mCountBetterWifiScans)
		    		&& (reselectionInterval >= MIN_RESELECTION_MILLIS)
		    		
		       )
		        {
		            ResetDelayedReselectionParams("Delay is done. Performing re-selection");
		        }
		        else
		        {
		            if (WfLog.mLevel >= 4) WfLog.Debug("ApMgr",new StringBuilder("Reselection: Conditions not yet established: repeats=").append(mNumReselections).append("/").append(WfApQuality.mCountBetterWifiScans).append(",time=").append(ReselectionTimeLog(localTime)));
		            if (mNumReselections == 1)
		            {
		            	mSuspectedReselectionTime = localTime;
		            }
		            mDelayedReselection = true;
		            // Each waiting scan arms a 5000 ms timer whose scan re-enters this check.
		            int ScanTimerMillis = REAFFIRM_RESELECTION_MILLI;
		            StartScanTimer(ScanTimerMillis);
		            result = TReconnectReason.RR_NO_RECONNECT;
		        }
		    }
		}
		return result;
	}

	private String ReselectionTimeLog(long localTime)
	{
	    return (mSuspectedReselectionTime == 0) ? "N/R" : ("" + (localTime - mSuspectedReselectionTime) + "/" + MIN_RESELECTION_MILLIS);
	}

	
	
	/**
	 * True when the connected Wi-Fi has no IP, or when Internet was measured locally and is not
	 * verified without interruption.
	 */
	private boolean MustPreferSuggestionOverConnectedWifi(AccessPoint connectedAp)
	{
		// IP connection
		boolean result = true;
		if (!mHasWiFiIpConnection)
		{
			if (WfLog.mLevel >= 4) WfLog.Debug("ApMgr","Reselection: Current spot failed to get IP");

		}
		else
		{
			// DA connection
			boolean wifiWithNoInternet = connectedAp.IsAccessMeasuredLocally() && !connectedAp.IsInternetVerifiedUninterrupted();
			if (wifiWithNoInternet)
			{
				if (WfLog.mLevel >= 4) WfLog.Debug("ApMgr","Reselection: Current spot has no Internet");
				
			}
			else
			{
				result = false;
			}
		}
		
		return result;
	}

	/**
	 * Only cellular and normal Wi-Fi suggestions override a cell connection that was not decided
	 * to stay.
	 */
	private boolean MustPreferSuggestionOverConnectedCell(TConnPickerItemType suggestedType)
	{
		boolean result = true;
		
		if (!mCellMgr.IsDecidedToStayConnected()) 	// Has OS selected this cell connection rather than by WeFi?
		{
			switch (suggestedType)
			{
				case ITT_CELLULAR:
					if (WfLog.mLevel >= 4) WfLog.Debug("ApMgr","Reselection: Already connected to cellular, but not by WeFi decision. Decide cell now");
					break;

				case ITT_NORMAL_AP:
					if (WfLog.mLevel >= 4) WfLog.Debug("ApMgr","Reselection: Connected to cellular, but not by WeFi decision. Decide Wi-Fi");
					break;
					
				default:
					result = false;
					break;
			}
		}
		
		else
		{
			result = false;
		}
		return result;
	}

	
	/**
	 * Creates a timer with this object as observer, so Timer_OnTime runs after the delay; a
	 * creation failure only files a crash report.
	 */
	private void StartScanTimer(long val)
	{
    TimeFactoryItf timeFactory = TimeGlobals.GetFactory();

    try
    {
      WfTimerItf timer = timeFactory.CreateTimer();
      WfUnknownItf nullContext = null;
      timer.Start(val, this, nullContext);
    }
    catch (Throwable t)
    {
    	WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "Failed to create scan timer", t, "");
    }
	}

	
	private void HandleConnectionOptionExhausted()
	{
	  if (WfLog.mLevel >= 4)
	    WfLog.Debug("ApMgr", "Connection options exhausted");
	}

	
	/**
	 * All must hold: reason allows it, screen and Wi-Fi grace periods passed, automatic mode, the
	 * phase window elapsed, no expected disconnect, no heavy traffic, detection idle, OPA not
	 * delaying, and 1000 ms since the last disconnect. Side effects: a timed-out associating or
	 * DHCP phase is turned into a faked failure, and the screen check may arm a retry.
	 */
	private boolean ConditionsAllowReselection(TMergeReason reason)
	{
    boolean retVal = false;

    long now = LocalTime();
    // With an unset start of 0, timePassed is the whole local time, so the phase counts as
    // elapsed.
    long timePassed = now - mConnectionPhaseStart;
    boolean inactive = (timePassed >= mConnectionPhaseTimeout);
    long rx = mBehaviorMgr.GetAverageRxBps();
    long rxThreshold = WfApQuality.mRxThresholdBps;
    boolean connected = false;
    
    boolean wifiConnected = (mConnectedBssid!=null);
    connected = wifiConnected || mCellMgr.IsCellConnected();
    
    
    boolean cellDecidedToStayConnected = mCellMgr.IsCellConnected() && mCellMgr.IsDecidedToStayConnected();
    boolean inDetection = mServiceDetector.IsActive();
    boolean opaDelayReselection = mOpaMgr.DelayReselection();
    boolean noDisconnectionDelay = WifiDisconnectionDelay(now);
    boolean trafficPreventsReselection = TrafficPreventsReselection(connected, wifiConnected, cellDecidedToStayConnected,
                                                                    rx, rxThreshold);

    boolean screenStateAllowsReselection = false;
    boolean wifiStateAllowsReselection = true;
    
    if (inactive)
    {
      // The faked failure re-enters the association or DHCP path, which takes the lock again and
      // may scan and notify.
      OnWifiConnectingPhaseTimeout();
    }
    
    screenStateAllowsReselection = ScreenStateAllowsReselection(inactive);
    wifiStateAllowsReselection  = WifiStateAllowsReselection();
    
    if (ReasonAllowsReselection(reason) && screenStateAllowsReselection && wifiStateAllowsReselection &&
        mConnMode == TConnMode.WCM_AUTOMATIC && inactive && !mExpectingWiFiDisconnection && !trafficPreventsReselection && !inDetection && !opaDelayReselection && noDisconnectionDelay)
    {
      retVal = true;
    }

    if (WfLog.mLevel >= 4)
    {
      StringBuilder sb = new StringBuilder();
      sb.append("Reselection: ConditionsAllowReselection returning ").append(retVal);
      sb.append(". init=").append(mExpectingWiFiDisconnection).append(TimeLimitLog(timePassed));
      sb.append(",reason=").append(reason).append(",screenAllows=").append(screenStateAllowsReselection);
      sb.append(",wifiAllows=").append(wifiStateAllowsReselection).append(",connMode=").append(mConnMode).append(",connected=").append(connected);
      sb.append(",wifiConn=").append(wifiConnected).append(",cellDecided=").append(cellDecidedToStayConnected).append(",rx=").append(rx).append("/").append(rxThreshold);
      sb.append(",inDetect=").append(inDetection).append(",opaDelay=").append(opaDelayReselection);
      sb.append(",noDisconnectionDelay=").append(noDisconnectionDelay);
      WfLog.Debug("ApMgr", sb);

    }
    return retVal;
	}

  /**
   * Returns true once at least 1000 ms have passed since the last Wi-Fi disconnect, meaning
   * reselection is no longer held.
   */
  private boolean WifiDisconnectionDelay(long now)
  {
    return (now - mWifiDisconectedTimestamp >= 1000L);
  }

  /**
   * Receive traffic at or above the threshold blocks reselection on a connected Wi-Fi whose last
   * test found Internet or was not run, or on a cell connection decided to stay. Example:
   * threshold 20000, average 25000 on a verified Wi-Fi blocks it.
   */
  private boolean TrafficPreventsReselection(boolean connected, boolean wifiConnected, boolean cellCurrentlyStaysConnected,
                                             long rx, long rxThreshold)
  {
    boolean retVal = false;
    TServiceDetectorResult inetResult;
    
    if (connected)
    {
      if (wifiConnected)
      {
        AccessPoint connectingAp = GetConnectedAccessPointImpl();

        if (connectingAp == null)
        {
        }
        else
        {
          inetResult = connectingAp.GetLastServiceDetectorResult();
          if (inetResult == TServiceDetectorResult.WF_SERVICE_INTERNET ||
              inetResult == TServiceDetectorResult.WF_SERVICE_NOT_TESTED)
          {
            // heavy traffic on the connection blocks reselection
            if (rx >= rxThreshold)
            {
              retVal = true;
            }
          }
        }
      }
      else if (cellCurrentlyStaysConnected)
      {
        while (true)
        {
          if (rx < rxThreshold)
            break;
          retVal = true;
          break;
        }
      }
    }
    return retVal;
  }

	private String FailedToFindConnectedSpotLog()
	{
	  StringBuilder sb = new StringBuilder();
	  
	  sb.append("Could not find connected spot, BSSID=");
	  
	  if (mConnectedBssid == null)
	    sb.append("Null");
	  else
	    sb.append(mConnectedBssid.toString());
	  
	  return sb.toString();
	}

  /**
   * Screen off blocks reselection. Within 6000 ms of a screen switch the polling thread is asked
   * to retry, and only a timed-out associating or DHCP phase may proceed. Example: switch at
   * 100000, check at 104000: delta 4000 is inside the grace period.
   */
  private boolean ScreenStateAllowsReselection(boolean inactive)
  {
    boolean retVal = false;
    
    WfSystemStateMgrItf systemStateMgr = CoreFactory.GetSystemStateMgr();

    TScreenState screenState = systemStateMgr.GetScreenState();
    
    if (screenState == TScreenState.SST_SCREEN_OFF)
    {
    }
    else
    {
      long lastSwitch = systemStateMgr.GetLastScreenSwitchLocalTime();
      long now = LocalTime();
      long delta = now - lastSwitch;
      long drought = SUSPEND_RESELCTION_AFTER_SCREEN_ON;
      
      if (delta < drought)
      {
        mNeedReselectionAfterScreenOn = true;
        
        switch (mWifiConnectPhase)
        {
          case WCP_ASSOCIATING:
          case WCP_OBTAINING_IP:
          {
            if (inactive)
            {
              retVal = true;
            }
            break;
          }
          default:
            break;
        }
      }
      else
        retVal = true;
    }

    return retVal;
  }

  /**
   * Wi-Fi switched off does not block here; otherwise reselection is blocked for 10000 ms after
   * the last Wi-Fi switch.
   */
  private boolean WifiStateAllowsReselection()
  {
    boolean retVal = true;

    WfSystemStateMgrItf systemStateMgr = CoreFactory.GetSystemStateMgr();

    TWiFiCardState wifiState = systemStateMgr.GetWiFiCardState();
    
    if (wifiState == TWiFiCardState.WCD_SWITCHED_OFF)
    {
    }
    else
    {
      long lastSwitch = systemStateMgr.GetLastWifiSwitchLocalTime();
      long now = LocalTime();
      long delta = now - lastSwitch;
      long silenceStart = SUSPEND_RESELCTION_AFTER_WIFI_ON;
      
      if (delta < silenceStart)
      {
        retVal = false;
      }
      else
      {
      }
    }

    return retVal;
  }

	/**
	 * Turns a timed-out connect phase into a failure report so the phase machine moves on; other
	 * phases are left alone.
	 */
	private void OnWifiConnectingPhaseTimeout()
	{
    BeaconItf wifiNetwork = null;
    Traffic dummyTraffic = null;

    switch(mWifiConnectPhase)
    {
        case WCP_ASSOCIATING:
        {
          // we want to let background selection to continue working, so we will fake an association failure
          if (WfLog.mLevel >= 4)
            WfLog.Debug("ApMgr", "Association artificial timeout (by WeFi timer, not by OS event). Faking association failure to allow re-selection.");
          SetAssociateResult(mAssociatingBeacon, false);
          break;
        }

        case WCP_OBTAINING_IP:

          // we want to let background selection to continue working, so we will fake a DHCP failure
          if (WfLog.mLevel >= 4)
            WfLog.Debug("ApMgr", "DHCP artificial timeout (by WeFi timer, not by OS event). Faking DHCP failure to allow re-selection.");
          
          dummyTraffic = new Traffic(0L, 0L);
          // The connected spot serves as the beacon for the DHCP report; a null spot makes
          // SetDhcpResult do nothing.
          wifiNetwork = GetConnectedAccessPointImpl();
          SetDhcpResult(wifiNetwork, false, dummyTraffic, dummyTraffic);
          break;
          
        default:
          break;
    }
	}

	
  private String TimeLimitLog(long timePassed)
  {
    String retVal;
    
    if (mConnectionPhaseStart == 0)
    {
      retVal = ",time=N/R";
    }
    else
    {
      StringBuilder sb = new StringBuilder();
      sb.append(TimeGlobals.TimeIntervalString(",time=", timePassed))
          .append(TimeGlobals.TimeIntervalString("/", mConnectionPhaseTimeout));
      retVal = sb.toString();
    }
    return retVal;
  }

	
  /**
   * Handles the spot at the iterator's next position: removes it if stale; otherwise refreshes its
   * preference group, on normal scans drops affinity from spots without a profile and clears
   * connection failures on a manual refresh, then adds it to availability.
   */
  private void PostMergeAccessPoint(WfHashMapIterator<Bssid, AccessPoint> iter, boolean isCellAvailable,
                                    TScanTrigger setAvailTrigger, boolean isSpocRelevant,
                                    TMergeReason mergeReason)
  {
    boolean retainedInCurrentScan = false;

    Map.Entry<Bssid, AccessPoint> entry = iter.next();
    AccessPoint ap = entry.getValue();

    if (ShouldRemoveFromMemory(ap))
    {
      if (WfLog.mLevel >= 4)
        WfLog.Debug("ApMgr", "Aged spot is removed: " + GetApString(ap));
      // Removing through the iterator keeps the walk over the map valid.
      iter.remove();
    }
    else
    {
      ap.SetAgeResetInCurrentScan(retainedInCurrentScan);

      mSorter.SetSpotPreferenceGroup(ap);

      if (mergeReason == TMergeReason.MGR_NORMAL_SCAN)
      {
        boolean hasAffinity = ap.GetAffinity() != TAffinity.APA_NONE;
        if (hasAffinity && ap.HasProfile() == false)
        {
          if (WfLog.mLevel >= 4)
            WfLog.Debug("ApMgr", "Spot affinity removed because it has no profile: " + GetApString(ap));
          DoSetAffinity(ap, TAffinity.APA_NONE);
        }

        if (setAvailTrigger == TScanTrigger.STR_USER_MANUAL_REFRESH)
        {
          ap.ResetConnectionFailures();
        }
      }

      SetAvailabilityByAccessPoint(ap, isSpocRelevant, isCellAvailable);
    }
  }

	
	/**
	 * A spot ready for removal is kept while it recently had no Internet, unless the map already
	 * holds 300 or more spots.
	 */
	private boolean ShouldRemoveFromMemory(AccessPoint ap)
	{
	  boolean retVal = false;

	  if (ap.ShouldRemoveFromMemory())
	  {
	    if (ap.GotNoInternetRecently() == false ||
	        mAccessPoints.size() >= 300)
	    {
	      retVal = true;
	    }
	  }

	  return retVal;
	}

  /**
   * No level is offered while connected with Internet, or for a spot that cellular beats (when
   * packet data is available), that is aged, ad-hoc or blacklisted. An approved spot without
   * failures is WFA_APPROVED; otherwise it may add SPOC, OPN, captive or open levels, open only
   * for unencrypted spots without failures.
   */
  private void SetAvailabilityByAccessPoint(AccessPoint ap,boolean isSpocRelevant,
      boolean isCellAvailable)
  {
    if (mConnectedAndHasInternet)
    {
    }
    else if (isCellAvailable && CellularCurrentlyBetterThanAp(ap))
    {
    }
    else if (ap.IsAged())
    {
    }
    else if (ap.IsAdHoc())
    {
    }
    else if (ap.GetUserPreference() == TUserPreference.UPRF_BLACKLIST)
    {
    }
    else
    {
      final boolean lastAttemptFailed = ap.NumConnectionFailures() > 0;
      if (ap.GetPreferenceGroup() == TPreferenceGroup.PRG_APPROVED && !lastAttemptFailed)
      {
        SetAvailability(TWiFiAvailability.WFA_APPROVED, ap);
      }
      else
      {
        if (isSpocRelevant)
        {
          if (ap.IsSpoc() && !lastAttemptFailed)
          {
            SetAvailability(TWiFiAvailability.WFA_SPOC, ap);
          }
        }
        
        DecideOpnAvailability(ap);

        if (ap.IsCaptive())
        {
          SetAvailability(TWiFiAvailability.WFA_CAPTIVE, ap);
        }
        else if (!ap.IsEncrypted() && !lastAttemptFailed)
        {
          SetAvailability(TWiFiAvailability.WFA_OPEN, ap);
        }
      }
    }
  }

  
  /**
   * Spots prohibited by customization contribute nothing.
   */
  private void SetAvailability(TWiFiAvailability avail, AccessPoint ap)
  {
    Ssid ssid;
    String ssidStr;

    if (mSorter.IsProhibitedByCustomization(ap))
    {
      ssid = ap.GetSsid();
      ssidStr = ssid.toString();
      if (WfLog.mLevel >= 4)
        WfLog.Debug("ApMgr", new StringBuilder().append("Ignore Availability for ap: ").append(ssidStr).append(" Prohibited By Customization"));
    }
    else
    {
      mWiFiAvailablity.Set(avail,ap);
    }
  }

  /**
   * OPN spots report terms required, wrong credentials when the last test was a WISPr rejection,
   * or available.
   */
  private void DecideOpnAvailability(AccessPoint ap)
  {
    WfOpnWifiItf opn = ap.GetOpnDetails();
    if (opn == null)
    {
    }
    else
    {
      if (opn.IsAcceptTermsRequired())
      {
        SetAvailability(TWiFiAvailability.WFA_OPN_ACCEPT_TERMS_REQUIRED, ap);
      }
      else
      {
        TServiceDetectorResult lastResult = ap.GetLastServiceDetectorResult();
        if (lastResult == TServiceDetectorResult.WF_SERVICE_WISPR_LOGIN_REJECTED)
        {
          SetAvailability(TWiFiAvailability.WFA_OPN_WRONG_CREDENTIALS, ap);
        }
        else
        {
          SetAvailability(TWiFiAvailability.WFA_OPN_AVAILABLE, ap);
        }
      }
    }
	}

	/**
	 * True only when connected to a cell decided to stay, the screen is not off and the spoc
	 * preference is enabled (default true).
	 */
	private boolean IsSpocRelevant()
	{
	  boolean retVal = false;

	  if (mCellMgr.IsCellConnected())
	  {
	    if (mCellMgr.IsDecidedToStayConnected())
	    {
	      WfSystemStateMgrItf systemStateMgr = CoreFactory.GetSystemStateMgr();

	      if (systemStateMgr.GetScreenState() != TScreenState.SST_SCREEN_OFF)
	      {
	        if (mConfig.GetBoolean("/wefi/preferences/spoc", "enabled", true))
	        {
	          retVal = true;
	        }
	      }
	    }
	  }

	  return retVal;
	}

	
  /**
   * Null when the community cache is disabled.
   */
  public CommunityCacheItf GetCommunityCache()
  {
    CommunityCacheItf retVal = mCommunityCache;
    return retVal;
  }

  public CommunityCacheMgr GetCommunityCacheImpl()
  {
    return mCommunityCache;
  }

  public BehaviorCacheDataProviderItf GetBehaviorCacheDataProvider()
  {
    BehaviorCacheDataProviderItf retVal = mCommunityCache;
    return retVal;
  }

	
  /**
   * Strict comparison: equal qualities do not make cellular better.
   */
  private boolean CellularCurrentlyBetterThanAp(AccessPoint ap)
  {
    boolean retVal = false;
    int cellQuality = mCellMgr.GetCellQuality();
    int wifiQuality = ap.GetWiFiQuality();

    if (cellQuality > wifiQuality)
      retVal = true;

    return retVal;
  }

  
  /**
   * Calls the observer with the suggestion without raising the sort flag; used where sorting was
   * already requested.
   */
  private void NotifyChangeNotNecessarilySort(String reason,ConnPickerItemItf closestItem)
  {
    if (mObserver != null)
    {
      if (WfLog.mLevel >= 4)
        WfLog.Debug("ApMgr", new StringBuilder().append("NotifyChange: ").append(reason));
      mObserver.ApMgr_OnChange(closestItem);
    }
  }

  /**
   * Raises the sort flag, then notifies.
   */
  private void NotifyChange(String reason,ConnPickerItemItf closestItem)
  {
    mNeedsSorting = true;
    NotifyChangeNotNecessarilySort(reason, closestItem);
  }

  private void NotifyChange(String reason)
  {
    NotifyChange(reason,null);
  }

  
  /**
   * Passes the community cache's app categories to the behavior manager when the cache has any.
   */
  private void NotifyAppCategories()
  {
    int size = 0;
    HashMap<WfStringAdapter, WfStringAdapter> lst = mCommunityCache.GetAppCategoryRecordsList();
  
    if (lst != null)
    {
      size = lst.size();
      mBehaviorMgr.SetAppCategories(lst);
    }
    
    if (WfLog.mLevel >= 4)
      WfLog.Debug("ApMgr", new StringBuilder().append("NotifyAppCategories, size=").append(size));
  }

	
  /**
   * Consumes the pending disconnect flag under the lock and notifies outside it, so each request
   * is delivered once.
   */
  private void HandleBadConnectedSpot()
  {
    boolean shouldDisconnect = false;

    synchronized (mLocker)
    {
      if (mShouldDisconnectFromSpot)
      {
        mShouldDisconnectFromSpot = false;
        shouldDisconnect = true;
      }
    }
    if (shouldDisconnect)
    {
      NotifyShouldDisconnectFromSpot();
    }
  }

  
  private void NotifyShouldDisconnectFromSpot()
  {
    if (mObserver != null)
    {
      mObserver.ApMgr_ShouldDisconnectFromSpot();
    }
  }

	
  /**
   * Does nothing when the BSSID is unchanged, including null to null.
   */
  private void SetConnected(Bssid connected)
  {
    if (ConnectedSpotChanged(connected))
    {
      DoSetConnected(connected);
    }
  }

  private boolean ConnectedSpotChanged(Bssid connected)
  {
    boolean retVal = true;
    
    if (connected == null)
    {
      if (mConnectedBssid == null)
        retVal = false;
    }
    else if (mConnectedBssid != null && mConnectedBssid.equals(connected))
    {
      retVal = false;
    }
    return retVal;
  }

  
  /**
   * Updates every spot's connected and associating flags, seeds RSSI tracking and enables UGM on
   * the new connected spot, then recomputes quality and clears delayed reselection.
   */
  private void DoSetConnected(Bssid connected)
  {
    AccessPoint connectedAp;
    int rssi;
    
    mConnectedBssid = connected;
    connectedAp = SetConnectedForEachSpot();
    
    if (connectedAp != null)
    {
      rssi = connectedAp.GetRssi_dBm();
      mRssiChange.SetRssiWhileConnected(rssi);

      EnableUgm(connectedAp);
    }
    
    RecalculateQuality();
    ResetDelayedReselectionParams("Wi-Fi connected/disconnected");
  }

  
  private void EnableUgm(AccessPoint connectedAp)
  {
    SetApCnr(connectedAp);
    connectedAp.SetUgmStatus(TUgmStatus.UGMS_ALLOWED);
  }

  /**
   * A spot without a CNR gets one taken from its BSSID's numeric value.
   */
  private void SetApCnr(AccessPoint ap)
  {
    Bssid bssidItem;
    long cnr;

    if (ap != null)
    {
      if (ap.GetCnr() == 0)
      {
        bssidItem = ap.GetBssid();
        if (bssidItem != null) {
          cnr = bssidItem.toLong();
          ap.SetCnr(cnr);
        }
      }
    }
  }

  
  /**
   * Clears the disconnect request, then raises it again only when the connected spot is
   * blacklisted and an observer exists.
   */
  private AccessPoint SetConnectedForEachSpot()
  {
    AccessPoint retVal = null;
    AccessPoint ap;
    Map.Entry<Bssid, AccessPoint> entry;
    boolean connected, associating;
    Bssid bssid = null;
    
    mShouldDisconnectFromSpot = false;
    WfHashMapIterator<Bssid, AccessPoint> iter = GetApIterator();

    while (iter.hasNext())
    {
      entry = iter.next();
      ap = entry.getValue();

      associating = false;
      connected = false;

      if (mConnectedBssid != null)
      {
        bssid = ap.GetBssid();
        connected = bssid.equals(mConnectedBssid);
      }

      if (mAssociatingBeacon != null)
      {
        bssid = ap.GetBssid();
        Bssid associatingBssid = mAssociatingBeacon.GetBssid();
        associating = bssid.equals(associatingBssid);
      }

      ap.SetIsAsscociating(associating);
      ap.SetIsConnected(connected);

      if (connected)
      {
        retVal = ap;
        if (ShouldDisconnect(ap))
        {
          if (mObserver != null)
          {
            mShouldDisconnectFromSpot = true;
          }
        }
      }
    }
    
    return retVal;
  }

	
	private boolean ShouldDisconnect(AccessPoint ap)
	{
		// only blacklisted spots are disconnected
		return ap.GetUserPreference() == TUserPreference.UPRF_BLACKLIST;
	}

	
	/**
	 * A config failure counts as a missing provider.
	 */
	private boolean ProviderExists(String providerName)
	{
		boolean res = false;
		
		try
		{
			WfPremiumResolverItf resolver = mConfigWrapper.GetPremiumResolver();
			WfPremiumProviderItf provider = resolver.GetProviderByName(providerName);
			
			res = (provider != null);
		}
		catch (WfException e)
		{
			if (WfLog.mLevel >= 1)
				WfLog.Err("ApMgr", "Failed to check providers: " + e.toString());
		}
		return res;
	}

	
	/**
	 * For each spot with a premium provider, credentials are known when the provider's name occurs
	 * in mProvidersWithCreds; spots without a provider are left unchanged.
	 */
	private boolean UpdatePremiumCredsForAllSpots()
	{
		boolean isChange = false;
		
		try
		{
			WfPremiumResolverItf resolver = mConfigWrapper.GetPremiumResolver();
			WfHashMapIterator<Bssid, AccessPoint> apIter = GetApIterator();
			
			while (apIter.hasNext())
			{
				Map.Entry<Bssid,AccessPoint> entry = apIter.next();
				AccessPoint apt = entry.getValue();
				Ssid ssid = apt.GetSsid();
				WfPremiumProviderItf provider = resolver.GetProvider(ssid);
				
				if (provider != null)
				{
					String providerName = provider.Name();
					
					isChange |= apt.SetPremiumCredsKnown(mProvidersWithCreds.indexOf(providerName) >= 0);
				}
			}
		}
		catch (WfException e)
		{
			if (WfLog.mLevel >= 1)
				WfLog.Err("ApMgr", "Failed to update creds for spots: " + e.toString());
		}
		return isChange;
	}

	
	/**
	 * Load and download progress needs no action; only CommCache_OnChange reloads spots.
	 */
	@Override
	public void CommCache_OnLoadStart()
	{
	}

	
	@Override
	public void CommCache_OnLoadComplete()
	{
	}

	
	@Override
	public void CommCache_OnDownloadStart()
	{
	}

	
	@Override
	public void CommCache_OnDowloadComplete(String url, String fullPath, TWfHttpResult result)
	{
	}

	
	@Override
	public void CommCache_OnAllDownloadsComplete(TCommCacheDownloadResult result)
	{
	}

	
	/**
	 * Reloads every spot's cache details and the cell data under the lock, passes app categories
	 * on, notifies and rescans so reselection uses the new data.
	 */
	@Override
	public void CommCache_OnChange(ArrayList<WfCacheFileInfoItf> filesFullPath)
	{
		if (WfLog.mLevel >= 4)
			WfLog.Debug("ApMgr", "Community Cache changed. Reloading values for access points");
		
		synchronized (mLocker)
		{
			mCellMgr.OnCommCacheChange();
			WfHashMapIterator<Bssid, AccessPoint> apIter = GetApIterator();
			
			while (apIter.hasNext())
			{
				Map.Entry<Bssid,AccessPoint> entry = apIter.next();
				AccessPoint apt = entry.getValue();
				
				RestoreDetailsFromCache(apt);
			}
		}
		NotifyAppCategories();
		NotifyChange("Comm cache changed");
		
		if (WfLog.mLevel >= 4)
			WfLog.Debug("ApMgr", "Initiating a scan: Communuity Cache files changed");
		DoScan();
	}

    
	/**
	 * Example: mOrigMaxQ 254 gives 254 / 127 = 2.0.
	 */
	@Override
	public float GetQualityDeNormalizationFactor()
	{
		return (float)WfApQuality.mOrigMaxQ / (float)127;
	}

	
	// true when cellular or a Wi-Fi candidate offers better quality than the current connection
	@Override
	public boolean  HasBetterConnectionOptions()
	{		
		boolean res;
		int connectedQuality;
		
		synchronized (mLocker)
		{
			// Takes the lock again inside GetConnectedAccessPoint, which is fine because the
			// monitor is reentrant.
			AccessPointItf aptIf = GetConnectedAccessPoint();
			boolean wasCellConnected = mCellMgr.IsCellConnected();
			
			if (aptIf != null)
				connectedQuality = aptIf.GetWiFiQuality();
			else if (wasCellConnected)
				connectedQuality = mCellMgr.GetCellQuality();
			else
				return false;
			
			// Cellular counts only when it is not the current connection and beats its quality;
			// otherwise a Wi-Fi spot counts if unconnected, not aged, a candidate, better, and not
			// having lost its alternative status unless vindicated.
			if (mSorter.GetConnectToCellular() &&
					!wasCellConnected &&
					mCellMgr.IsPacketDataAvailable() &&
					mCellMgr.GetCellQuality() > connectedQuality)
				res = true;
			else if (mSorter.GetConnectToWiFi())
			{
				WfHashMapIterator<Bssid, AccessPoint> apIter = GetApIterator();
				
				 for (res = false; (false == res) && apIter.hasNext();)
				 {
					 Map.Entry<Bssid,AccessPoint> entry = apIter.next();
			         AccessPoint apt = entry.getValue();
			         if (!apt.IsConnected() &&
			        	 !apt.IsAged() &&
			        	 apt.IsConnectionCandidate())
			        {
				         if (apt.GetWiFiQuality() > connectedQuality &&
				        	 (!apt.LostAlternativeConnectionStatus() ||
				        	 apt.IsVindicated()))
				         {
				        	 res = true;
				         }
			        }
				 }			 
			}
			else
				res = false;
		}
		return res;
	}

	
	/**
	 * Returns the live availability object; when the top level is SPOC, the time of this offer is
	 * saved in runtime config.
	 */
	@Override
	public WfWiFiAvailabilityItf WiFiAvailability()
	{
		WfWiFiAvailabilityItf res = mWiFiAvailablity;
		
    	WfConfigItf config = mConfig;
	    TWiFiAvailability mode = mWiFiAvailablity.MostImportant();

    	if (mode == TWiFiAvailability.WFA_SPOC)
    		try
			{
				config.SetInt64("/wefi/runtime", "last_conn_offer", LocalTime());
			}
			catch (WfException e)
			{
		    	if (WfLog.mLevel >= 2)
		    		WfLog.Warn("ApMgr", "Failed to set value of last connection offer: " + e.toString());
			}
		return res;
	}

	
	/**
	 * Marks every listed spot, then replays post-merge without beacons to rebuild availability;
	 * this reason never leads to a reselection.
	 */
	@Override
	public void SpocDisplayed()
	{
    	if (WfLog.mLevel >= 4)
    		WfLog.Debug("ApMgr", "SPOC displayed");

		synchronized (mLocker)
		{
			int numSpots = NumSpotsInList();
			int j;
			AccessPoint ap;
			
			for (j = 0; j < numSpots; j++)
			{
				ap = mApList.get(j);
				
				ap.SetSpocDisplayed();
			}
			MergeScanResults(null, TMergeReason.MGR_SPOC_CLICKED, TScanTrigger.STR_GENERAL);
		}
		
		NotifyChange("SPOC displayed");
    }

	/**
	 * Like SpocDisplayed, but each spot is also written to the local cache and the cache is
	 * force-synced.
	 */
	@Override
    public void SpocClicked(TSpocButton button)
    {
    	if (WfLog.mLevel >= 4)
    		WfLog.Debug("ApMgr", "SPOC button clicked: " + button);
    	synchronized (mLocker)
		{
			int numSpots = NumSpotsInList();
			int j;
			AccessPoint ap;
			
			for (j = 0; j < numSpots; j++)
			{
				ap = mApList.get(j);
				
				ap.SetSpocClicked(button);
				UpdateCache(ap);
			}
			MergeScanResults(null, TMergeReason.MGR_SPOC_CLICKED, TScanTrigger.STR_GENERAL);
		}		
    	NotifyChange("SPOC clicked");
    	SyncLocalCache(true);
    }

    /**
     * Only meaningful when connected; the service detector performs the login.
     */
    @Override
	public boolean ForceLogin()
    {
		AccessPointItf aptIf = GetConnectedAccessPoint();
		
		if (null == aptIf)
		{
			if (WfLog.mLevel >= 2)
	    		WfLog.Warn("ApMgr", "Force login requested while not connected");
			return false;
		}

		mServiceDetector.OnForceLogin();
		return true;
    }

	@Override
	public boolean WasHomeAffinityDefined()
	{
		boolean res = mPreferencer.WasHomeAffinityDefined();
		
		return res;
	}

	
	/**
	 * Availability forgets the shown notification first, then post-merge rebuilds it.
	 */
	@Override
    public void OnNotificationCleared()
    {
    	if (WfLog.mLevel >= 4)
    		WfLog.Debug("ApMgr", "OnNotificationCleared");
    	synchronized (mLocker)
		{	
    		mWiFiAvailablity.OnNotificationCleared();
    		MergeScanResults(null, TMergeReason.MGR_NOTIFICATION_CLEARED, TScanTrigger.STR_GENERAL);
		}
		NotifyChange("Notification cleared");
    }

	@Override
	public void FindWifi(String strCountry, String strState, String strCity,
						String strStreet, String strZipCode, TCategory category, boolean isCategoryRelevant, TLocationType searchAreaType,
						boolean isSearchAreaTypeRelevant, WfVicinity vicinity, int iMaxRecords,
						boolean isSecureLogin, boolean isBehindLogin, ArrayList<WfStringAdapter> venueIDs,
						TOrderBy orderBy, Long fromDateGMT, Long toDateGMT,
						WfFindWifiResultReceiverItf resultReceiver, ArrayList<WfStringAdapter> searchText,
						TLanguage searchLanguage) throws Exception
	{
		// Searches go over the current main connection type; the other arguments pass to the
		// finder unchanged.
		TConnType connType = GetMainConnection();
		
	    mWifiFinder.FindWifi(connType, strCountry, strState, strCity,
	    		strStreet, strZipCode, category, isCategoryRelevant, searchAreaType,
	    		isSearchAreaTypeRelevant, vicinity, iMaxRecords, isSecureLogin, isBehindLogin,
	    		venueIDs, orderBy, fromDateGMT,	toDateGMT, resultReceiver, searchText, searchLanguage);
	}

	
	@Override
	public void FindWifiCount(String strCountry, String strState, String strCity,
			String strStreet, String strZipCode, TCategory category, boolean isCategoryRelevant, TLocationType searchAreaType,
			boolean isSearchAreaTypeRelevant,WfVicinity vicinity, 
			int iMaxRecords, boolean isSecureLogin, boolean isBehindLogin,
			ArrayList<WfStringAdapter> orgAdaptor, TOrderBy orderBy, Long fromDateGMT, Long toDateGMT,
			WfFindWifiResultReceiverItf resultReceiver, ArrayList<WfStringAdapter> searchText, TLanguage searchLanguage)throws WfFindWifiException, Exception
	{
		TConnType connType = GetMainConnection();
		
	    mWifiFinder.FindWifiCount( connType, strCountry, strState, strCity,
	    		strStreet, strZipCode,  category, isCategoryRelevant, searchAreaType,
	    		isSearchAreaTypeRelevant, vicinity, iMaxRecords, isSecureLogin, isBehindLogin,
	    		orgAdaptor, orderBy, fromDateGMT,	toDateGMT, resultReceiver, searchText, searchLanguage);
	}

	
	@Override
	public void SaveLastFindWifiResults() throws WfFindWifiException, Exception
	{
		mWifiFinder.SaveLastFindWifiResults();
	}

	
	@Override
	public void ClearFindWifiUserSavedCache() throws WfFindWifiException, Exception
	{
		mWifiFinder.ClearFindWifiUserSavedCache();
	}

	
	/**
	 * Builds a throwaway spot and beacon for the given BSSID and SSID, restores persistent data
	 * onto it under the lock, and reports its category and captive flag; the spot is not added to
	 * the map.
	 */
	@Override
	public WfWifiPlaceItf  NetworkInfo(Bssid bssid,  Ssid ssid)
	{
		if (WfLog.mLevel >= 4)
			WfLog.Debug("ApMgr", BssidSsidActionString("FindWifi", bssid, ssid));
		AccessPoint apt;
		AccessPointShared shared;
		Wf3rdPartyInfoItf thirdParty = null;
		Beacon beacon;
		
		apt = AccessPoint.Create(bssid);
		beacon = Beacon.Create();
		beacon.SetBssid(bssid);
		beacon.SetSsid(ssid);
		shared = CreateSharedData((BeaconItf)beacon);
		apt.SetSharedData(shared);

		synchronized (mLocker)
		{
			RestoreApPersistentData(apt, thirdParty);
		}

		WfVenueRecord venueRecord = null ; 
		WfWifiPlaceRecord wifiPlaceRec= WfWifiPlaceRecord.Create(ssid.toString(), TEncMode.ENC_UNKNOWN, apt.GetCategory(), apt.IsCaptive(), venueRecord, 0L);
		WfWifiPlaceItf wfWifiPlace = WfWifiPlace.Create(wifiPlaceRec);
		return wfWifiPlace;
	}

	
	/**
	 * Quality of the top ranked spot, or -1 when the list is empty or the top spot is not a
	 * candidate.
	 */
	@Override
	public int BehaviorApProvider_GetBestCandidateGrade()
	{
		synchronized (mLocker)
    	{
			int numSpots = NumSpotsInList();
			
			if (numSpots == 0)
				return -1;
	    	AccessPoint apt = mApList.get(0);
	    	
	    	if (!apt.IsConnectionCandidate())
	    		return -1;
	    	return apt.GetWiFiQuality();
    	}
	}

	/**
	 * -1 when no spot is connected.
	 */
	@Override
	public int BehaviorApProvider_GetConnectedGrade()
	{
    	synchronized (mLocker)
    	{
    		AccessPoint apt = GetConnectedAccessPointImpl();
    		
    		if (apt == null)
    			return -1;
    		return apt.GetWiFiQuality();
    	}
	}

	@Override
	public TConnFilter BehaviorApProvider_GetConnFilter()
	{
    	return mSorter.GetConnFilter();
	}

	@Override
	public TConnMode BehaviorEngineStateProvider_GetConnMode()
	{
		return mConnMode;
	}

	@Override
	public TConnModeReason BehaviorEngineStateProvider_GetConnModeReason()
	{
		return mConnModeReason;
	}

	@Override
	public String BehaviorEngineStateProvider_GetGroups()
	{
		synchronized (mLocker)
		{
			return mGroups;
		}
	}

	@Override
	public long BehaviorEngineStateProvider_GetCnc()
	{
		return CoreFactory.GetCnc();
	}

	
	/**
	 * A real cell connection clears the bad mark, ends the cell window if the connection was
	 * decided, and recomputes quality.
	 */
	@Override
	public void CellMgr_OnCellConnected()
	{
		if (WfLog.mLevel >= 4)
    		WfLog.Debug("ApMgr", "OnCellConnected");
		
		mCellIsBadUntil = 0;
		CheckIfCellConnectedByDecision();
		
		CellMgr_OnDataChangedOutOfScan();
	}

	
	@Override
	public void CellMgr_OnDecidedToStayConnected()
	{
		if (WfLog.mLevel >= 4)
    		WfLog.Debug("ApMgr", "OnDecidedToStayConnected");
		
		CheckIfCellConnectedByDecision();
	}

	@Override
	public void CellMgr_OnNetworkTypeChanged(TCellNetworkType oldType, TCellNetworkType newType)
	{
	}

	
	@Override
	public void CellMgr_OnCellNetworkDisconnected()
	{	
	}

	/**
	 * Quality is recomputed outside a scan and the observer notified.
	 */
	@Override
	public void CellMgr_OnDataChangedOutOfScan()
	{
		synchronized (mLocker)
		{
			RecalculateQuality();
		}
		NotifyChange("Cell data changed");
	}

	
	@Override
	public void  SystemStateMgr_OnNewDeviceOperatorMode(TDeviceOperationMode value)
	{
	}

	@Override
	public void  SystemStateMgr_OnNewPowerSupply(TPowerSupply value)
	{
	}

	/**
	 * Any screen change restarts the delayed reselection count.
	 */
	@Override
	public void  SystemStateMgr_OnNewScreenState(TScreenState value)
	{
		synchronized (mLocker)
		{
			ResetDelayedReselectionParams("New screen state");
		}
	}

	@Override
	public void  SystemStateMgr_OnNewScreenLock(TScreenLock value)
	{
	}

	/**
	 * Switching off runs the disconnect path, then replays an empty scan with current cell data so
	 * every known spot ages, and arms a pseudo scan for the polling thread. Switching on resets
	 * the scan count and cancels a pending pseudo scan.
	 */
	@Override
	public void  SystemStateMgr_OnNewWiFiCardState(TWiFiCardState newWiFiState, long rxBytes, long txBytes)
	{
		if (newWiFiState == TWiFiCardState.WCD_SWITCHED_OFF)
			SetWiFiDisconnected();
		
		synchronized (mLocker)
		{
			if (newWiFiState == TWiFiCardState.WCD_SWITCHED_ON)
			{
				mNumScansSinceWiFiOn = 0;
				mNeedPsaudoScan = false;
			}
		}
		
		if (newWiFiState == TWiFiCardState.WCD_SWITCHED_OFF)
		{
			WfCellItf cellData = mCellMgr.GetCellData();
			
			mNeedPsaudoScan = true;
			Scanner_OnResults(TScanTrigger.STR_GENERAL, null, cellData);
		}
	}

	@Override
	public void  SystemStateMgr_OnNewCellCardState(TCellCardState newCelState, long rxBytes, long txBytes)
	{
	}

	@Override
	public void  SystemStateMgr_OnBatteryChargeRate(int percent)
	{
	}

	@Override
	public void  SystemStateMgr_OnBatteryChargeState(TBatteryChargingState value)
	{
	}

	@Override
	public void SystemStateMgr_OnMobileHotspotState(TMobileHotspotState value)
	{
	}

	
	/**
	 * Unsynchronized read of the flag written by DHCP and disconnect reports.
	 */
	@Override
	public boolean HasWiFiIpConnection()
	{
		return mHasWiFiIpConnection;
	}

	
	/**
	 * True only with an IP connection to a spot of ad-hoc type.
	 */
	@Override
	public boolean  IsConnectedToAdHoc()
	{
		boolean res;
		
		synchronized (mLocker)
		{
			if (mHasWiFiIpConnection && IsConnectedToWiFi())
			{
				AccessPoint aptt = GetAccessPointImpl(mConnectedBssid);
				
				if (aptt != null)
				{
					TBeaconType type = aptt.GetType();
					
					if (type == TBeaconType.WF_BEACON_AD_HOC)
						return true;
				}
			}
			res = false;
		}
		return res;
	}

	/**
	 * Looks only at the top of the ranked list: false when it is empty, aged or not an
	 * infrastructure spot.
	 */
	@Override
	public boolean AtLeastOneInfrastructureAccessPointSeen()
	{
		boolean res;
		
		synchronized (mLocker)
		{
			int numSpots = NumSpotsInList();
			
			if (numSpots == 0)
				return false;
			
			AccessPoint apt = mApList.get(0);
			
			if (apt.IsAged())
				return false;
			TBeaconType type = apt.GetType();
			
			res = type == TBeaconType.WF_BEACON_INFRASTRUCTRE;
		}
		return res;
	}

	/**
	 * Resets failures and Internet results of spots using the realm, then notifies.
	 */
	@Override
	public void OpnRealmMgr_OnOneRealmChange(WfOpnRealmItf changedRealm)
	{
		RespondToRealmChange(changedRealm);
		NotifyChange("Realm has changed");
	}

	@Override
	public void OpnRealmMgr_OnReload()
	{
	}

	
	/**
	 * Optional; each use checks for null.
	 */
	public void SetServerTalker(ServerTalkerItf serverTalker)
	{
		mServerTalker = serverTalker;
	}

	
	/**
	 * Required before scan results and detection callbacks, since its uses are not null-checked.
	 */
	public void SetServiceDetector(ServiceDetector serviceDetector)
	{
		mServiceDetector = serviceDetector;
	}

	
	/**
	 * Optional; each use checks for null.
	 */
	public void SetWiFiController(WfWiFiControllerApObserverItf wifiController)
	{
		mWiFiController = wifiController;
	}	

	
	/**
	 * Registers this object for screen, Wi-Fi card and other system callbacks.
	 */
	public void SetSystemStateMgr(WfSystemStateMgrItf systemStateMgr)
	{
		systemStateMgr.AddObserver(this);
	}

	
	/**
	 * Sorts first if needed, so indices below the returned size are in current ranked order.
	 */
	private int NumSpotsInList()
	{
		SortSpots();
		int size = mApList.size();
		return size;
	}

	
	/**
	 * The cell window ends only once the cell is both connected and decided to stay.
	 */
	private void CheckIfCellConnectedByDecision()
	{
		if (mCellMgr.IsCellConnected() && mCellMgr.IsDecidedToStayConnected())
		{
			this.UnsetConnectionPhaseTimeout("Cell connected", TConnType.CNT_CELL);
		}
	}	

	
	/**
	 * Matches OPN spots that log in with credentials (not accept-terms) by realm id; if the
	 * connected spot matched, the broadcaster is told credentials changed.
	 */
	private void RespondToRealmChange(WfOpnRealmItf changedRealm)
	{
		boolean connectedSpotChanged = false;
		synchronized (mLocker)
		{
			final String changedRealmId = changedRealm.GetId(); 
			WfHashMapIterator<Bssid, AccessPoint> iter = GetApIterator();
			while(iter.hasNext())
			{
				Map.Entry<Bssid, AccessPoint> entry = iter.next();
				AccessPoint ap = entry.getValue();
		        WfOpnWifiItf opn = ap.GetOpnDetails();
		        if (opn != null && !opn.IsAcceptTermsRequired())
		        {
			        String realmId = opn.GetRealmId();
			        if (realmId.compareTo(changedRealmId) == 0)
			        { // We got OPN spot using that realm
			        	ap.ResetConnectionFailures();
			        	ap.ResetInternetTestResult();
			        	if (ap.IsConnected())
			        	{
			        		connectedSpotChanged = true;
			        	}
			        }
		        }
			}
		}
		if (connectedSpotChanged)
		{
			if (WfLog.mLevel >= 4)
			{
				WfLog.Debug("ApMgr", "Realm of connected spot changed");
			}
			mConnectionChangeBroadcaster.CredentialsChanged();
		}
	}

	
	/**
	 * Failures are logged and swallowed so callers carry on.
	 */
	private void SyncLocalCache(boolean force)
	{
		try
		{
			mLocalCache.Sync(force);
		}
		catch (WfException e)
		{
			if (WfLog.mLevel >= 1)
			{
				WfLog.Err("ApMgr", "Failed to sync local cache: "+e.toString());
			}
		}
	}	

	
	
	/**
	 * Packs a spot into the server report record: captive spots get service type 1, others 0;
	 * spots without OPN details report network id -1.
	 */
	private static CnrScan ApToCnrScan(AccessPoint ap)
	{
		final int  captiveServiceType = 1;
		
		Bssid   bssid         = ap.GetBssid();
		Ssid    ssid          = ap.GetSsid();
		TAffinityType affinity = WfHesConvert.TAffinity2TAffinityType(ap.GetAffinity());
		WfOpnWifiItf opn = ap.GetOpnDetails();
		WfApBehaviorMgrData behaviorMgrData = ap.GetBehaviorMgrData();
		
		CnrScan cnrScan = new CnrScan();
		
		cnrScan.setAccessibility(HessianAccessibility(ap));
		cnrScan.setBssid(WeFiHesConv.HessianValue(bssid));
		cnrScan.setCategory((byte)ap.GetCategory().FromEnumToInt());
		cnrScan.setCnr(ap.GetCnr());
		cnrScan.setEncType((byte)ap.GetEncMode().FromEnumToInt());
		cnrScan.setIsCandidate (ap.IsConnectionCandidate() ? (byte) 1 : (byte)0);
		cnrScan.setProfileStatus ((byte)ap.GetProfileStatus().FromEnumToInt());
		cnrScan.setQualityGrade(ap.GetWiFiQuality());
		cnrScan.setServiceType (!ap.IsCaptive() ? (byte)0 : (byte)captiveServiceType);
		cnrScan.setSignal(ap.GetRssi_dBm());
		cnrScan.setSsid (WeFiHesConv.HessianValue(ssid));
		cnrScan.setAffinityType ((byte)affinity.FromEnumToInt());
		cnrScan.setOpnNetworkId(opn != null ? opn.GetNetworkId() : -1);
		cnrScan.setNumConnFailure(behaviorMgrData.GetAssociateAndDhcpFailures());
		cnrScan.setNumInetFailure(behaviorMgrData.GetInternetTestFailures());
		cnrScan.setWiFiFrequency(ap.GetWiFiFrequency());
		
		return cnrScan;		
	}	

	
    /**
     * Maps the spot's Internet status to the server's access code.
     */
    private static int HessianAccessibility(AccessPoint ap)
    {
        TInternetStatus inetStatus = ap.InternetStatus();
        TInetAccess access         = WfCoreType.TInternetStatus2TInetAccess(inetStatus);
        return access.FromEnumToInt();
    }

	
	/**
	 * Iterator over the live map, supporting remove as PostMergeAccessPoint needs.
	 */
	private WfHashMapIterator<Bssid, AccessPoint> GetApIterator()
	{
		WfHashMapIterator<Bssid, AccessPoint> iter = new WfHashMapIterator<Bssid, AccessPoint>(mAccessPoints);		
		return iter;
	}	

	
	/**
	 * Any card state other than switched off counts as on.
	 */
	private static boolean IsWiFiOn()
	{
		WfSystemStateMgrItf systemStateMgr = CoreFactory.GetSystemStateMgr();
		return systemStateMgr.GetWiFiCardState() != TWiFiCardState.WCD_SWITCHED_OFF;
	}	

	
	
	public void SetConnectionChangeBroadcaster(WfConnectionChangeBroadcaster broadcaster)
	{
		mConnectionChangeBroadcaster = broadcaster;
	}

	
	private static ArrayList<AccessPoint> CreateAccessPointList()
	{
		ArrayList<AccessPoint> lst = new ArrayList<AccessPoint>();
		return lst;
	}

	
	@Override
	public boolean GetHasWiFiIpConnection()
	{
		return HasWiFiIpConnection();
	}

	
	@Override
	public boolean GetIsCellConnected()
	{
		return mCellMgr.IsCellConnected();
	}

	
	@Override
	public TConnMode GetConnMode()
	{
		return mConnMode;
	}	

	
	/**
	 * Wi-Fi with IP wins over cell; otherwise none.
	 */
	@Override
	public TConnType GetMainConnection()
	{
		return HasWiFiIpConnection() ? 
				    TConnType.CNT_WIFI :
				    mCellMgr.IsCellConnected() ?
				    	TConnType.CNT_CELL :
				    	TConnType.CNT_NONE;
	}	

	
	/**
	 * Null when not connected or when the spot has no OPN details; a warning is logged only when
	 * not connected.
	 */
	private WfOpnWifiItf GetOpnDetailsForConnectedAccessPoint()
	{
		AccessPointItf ap = this.GetConnectedAccessPoint();
		WfOpnWifiItf opnDetails;
		if (ap == null)
		{
			if (WfLog.mLevel >= 2)
			{
				WfLog.Warn("ApMgr", "Got captive connect data request while no AP is connected");
			}
			opnDetails = null;			
		}
		else
		{
			opnDetails = ap.GetOpnDetails();
		}
		return opnDetails;
	}	

	
	/**
	 * An iterator only for a connected OPN spot that logs in with credentials; otherwise null.
	 */
	@Override
	public WfWisprCredentialsIteratorItf CreateCredetialsIterator()
	{
		WfWisprCredentialsIterator iterator = null;
		WfOpnWifiItf opn = GetOpnDetailsForConnectedAccessPoint();
		if (opn == null)
		{
			if (WfLog.mLevel >= 4)
			{
				WfLog.Debug("ApMgr", "Got WISPr creds request, but either no AP is connected, or connected AP is not an OPN. This is not supported.");
			}
		}
		else if (opn.IsAcceptTermsRequired())
		{
			if (WfLog.mLevel >= 4)
			{
				WfLog.Debug("ApMgr", "Got WISPr creds request, but connected AP is expected to be Accept Terms. This is not supported.");
			}
		}
		else
		{ // To login using WISPr, we need credentials of connected realm and of "other-accepted-realms" (if any)
			String realmId = opn.GetRealmId();
			ArrayList<WfStringAdapter> otherAcceptedRealms = opn.GetOtherAcceptedRealms();
			ArrayList<WfWisprCredentialsItf> credsList = CreateWisprCredentialsList(realmId, otherAcceptedRealms);
			iterator = WfWisprCredentialsIterator.Create(credsList);
		}
		return iterator;
	}	

	
	@Override
	public boolean IsAcceptTerms()
	{
		// False when not connected or not an OPN spot.
		WfOpnWifiItf opn = GetOpnDetailsForConnectedAccessPoint();
		return opn != null ? opn.IsAcceptTermsRequired() : false;
	}	

	
	@Override
	public boolean IsAutoLoginAllowedForCurrentAp()
	{
		WfOpnWifiItf opn = GetOpnDetailsForConnectedAccessPoint();
		return opn != null ? opn.IsWisprAutoLogin() : false;
	}		

	@Override
	public boolean IsLoginUsingCredentials()
	{
		WfOpnWifiItf opn = GetOpnDetailsForConnectedAccessPoint();
		return opn != null && !opn.IsAcceptTermsRequired();
	}	

	@Override
	public WfHtmlLoginDataSupplierItf GetHtmlLoginDataSupplier()
	{
		return null;
	}

	/**
	 * The null string from WfStringUtils when not connected; "null" when the spot has no SSID.
	 */
	@Override
	public String GetSsidString()
	{
		AccessPointItf ap = this.GetConnectedAccessPoint();
		String         ssidText;
		if (ap == null)
		{
			if (WfLog.mLevel >= 2)
			{
				WfLog.Warn("ApMgr", "Got captive connect data request while no AP is connected");
			}
			ssidText = WfStringUtils.NullString();
		}
		else
		{
			Ssid ssid = ap.GetSsid();
			ssidText = ssid != null ? ssid.toString() : "null";
		}
		return ssidText;
	}		

	
	private ArrayList<WfWisprCredentialsItf> CreateWisprCredentialsList(String             connectedRealm,
																						 ArrayList<WfStringAdapter> otherAcceptedRealms)
	{ // Realm list consists of connected realm at index 0, and "other accepted realms" at indices 1 etc.
		if (WfLog.mLevel >= 4)
		{
			WfLog.Debug("ApMgr", "Create credentials list for realm "+connectedRealm);
		}
		ArrayList<WfWisprCredentialsItf> credsList = new ArrayList<WfWisprCredentialsItf>();
		ArrayList<WfStringAdapter> realmList = new ArrayList<WfStringAdapter>();
		WfStringAdapter realmIdAdapter = WfStringAdapter.Create(connectedRealm);
		realmList.add(realmIdAdapter);
		if (otherAcceptedRealms != null)
		{
			for (int i = 0; i < otherAcceptedRealms.size(); i++)
			{
				realmList.add(otherAcceptedRealms.get(i));
			}
		}
		
		WfOpnRealmMgrItf realmMgr = CoreFactory.GetOpnRealmMgr();
		for (int i = 0; i < realmList.size(); i++)
		{
			WfStringAdapter realmAdapter = realmList.get(i);
			String realmId = realmAdapter.GetValue();
			WfOpnRealmItf realm = realmMgr.GetRealm(realmId);
			if (!IsAutomaticMode() || realm.IsAutoLogin())
			{ // In automatic mode, only realms that allow auto login are taken into account
				WfOpnRealmCredsItf realmCreds = realm.GetCredentials();
				if (realmCreds != null)
				{
					// Cloned so the iterator holds its own credentials objects.
					WfOpnRealmCredsItf clone = realmCreds.Clone();
					credsList.add(clone);
					if (WfLog.mLevel >= 4)
					{
						WfLog.Debug("ApMgr", "-- Add credentials of realm "+realmId);
					}					
				}			
			}
		}
		return credsList;
	}

	
	public void SetOpnRealmLoginObserver(WfOpnRealmLoginObserverItf observer)
	{
		mOpnRealmLoginObserver = observer;
	}

	
	/**
	 * Among non-aged, non-ad-hoc spots, the first one seeds the maximum and later ones replace it
	 * only when strictly stronger, so ties keep the earlier spot in map order.
	 */
	@Override
	public Bssid StrongestBssid()
	{
		Bssid        bssid   = null;
		int          maxRssi = -1000;
		synchronized (mLocker) 
		{
		WfHashMapIterator<Bssid, AccessPoint> iter = GetApIterator();
		while(iter.hasNext())
		{
			Map.Entry<Bssid, AccessPoint> entry = iter.next();
			AccessPoint ap = entry.getValue();
			if (!ap.IsAged() && !ap.IsAdHoc())
			{
			    if (bssid == null)
			    {
			    	bssid   = ap.GetBssid();
			    	maxRssi = ap.GetRssi_dBm();
			    }
		        int rssi = ap.GetRssi_dBm();
		        if (rssi > maxRssi)
		        {
		        	maxRssi = rssi;
		        	bssid   = ap.GetBssid();
		        }
			}
		}
		}
		
		if (bssid != null)
		{
			if (WfLog.mLevel >= 4)
			{
				WfLog.Debug("ApMgr", "StrongestBssid: "+bssid.toString());
			}
		}
		else
		{
			if (WfLog.mLevel >= 4)
			{
				WfLog.Debug("ApMgr", "StrongestBssid: none");
			}
		}
		
		return bssid;
	}	

	
	/**
	 * True when the BSSID is known, not aged and not ad-hoc.
	 */
	@Override
	public boolean IsBssidInScan(Bssid bssid)
	{
		boolean result;
		synchronized (mLocker) 
		{
		result = DoIsBssidInScan(bssid);
		}
		if (WfLog.mLevel >= 4)
		{
			WfLog.Debug("ApMgr", "IsBssidInScan:, bssid="+(bssid == null ? "NULL" : bssid.toString())+
								 ",result="+result);
		}
		return result;
	}

	
	@Override
	public boolean IsAnyAccessPointInScan()
	{
		boolean result;
		synchronized (mLocker) 
		{
		result = DoIsAnyAccessPointInScan();
		}
		if (WfLog.mLevel >= 4)
		{
			WfLog.Debug("ApMgr", "IsAnyAccessPointInScan returns "+result);
		}
		return result;
	}

	
	/**
	 * Connected means obtaining IP or having IP; associating is not connected. Read without the
	 * lock.
	 */
	@Override
	public boolean IsConnectedToWiFi()
	{
		boolean connected = false;
		switch (mWifiConnectPhase)
		{
			case WCP_CONNECTED_AND_HAS_IP:
			case WCP_OBTAINING_IP:
				connected = true;
				//No break here. This is correct
			case WCP_DISCONNECTED:
			case WCP_ASSOCIATING:
				//Nothing to do, connected is already false
				break;
			default:
				if (WfLog.mLevel >= 2)
				{
					WfLog.Warn("ApMgr", "Cannot determine if connected to Wi-Fi, because state is unsupported: "+ mWifiConnectPhase);
				}
		}
		return connected;
	}	

	
	/**
	 * True when SPOC is the highest availability level.
	 */
	@Override
	public boolean SpocAvailable()
	{
		return mWiFiAvailablity.MostImportant() == TWiFiAvailability.WFA_SPOC;
	}	

	
	@Override
	public boolean ExternalProfileAvailable()
	{
		return mSpotWithExternalProfileSeen;
	}		

	
	/**
	 * Each poll retries a reselection deferred by the screen-on grace period, then runs a pending
	 * pseudo scan. The flag is read once without the lock as a cheap filter and checked again
	 * under it. Scan results older than 5000 ms cause a new scan; fresher ones are re-ranked
	 * through PostMerge directly.
	 */
	@Override
	public void TimePollingThread_OnPolling(long timestamp)
	{
		if (mNeedReselectionAfterScreenOn) 
		{
			boolean scanAfterScreenOn = false;
			ConnPickerItemItf nextConn = null;
			synchronized(mLocker)
			{
			    if (mNeedReselectionAfterScreenOn)
			    {
			    	WfSystemStateMgrItf systemStateMgr = CoreFactory.GetSystemStateMgr();
					TScreenState screenState = systemStateMgr.GetScreenState();
					// The screen went off again, so the deferred reselection is dropped.
					if (screenState == TScreenState.SST_SCREEN_OFF)
					{
						mNeedReselectionAfterScreenOn = false;
					}
					else
					{
						final long localTime = LocalTime();
						long timePassed = localTime - mConnectionPhaseStart;
						boolean minTimePassed;
					    if (timePassed >= mConnectionPhaseTimeout)
					    {
					    	minTimePassed = true;
					    }
					    else
					    {
					    	minTimePassed = false;
					    }
					    // Both checks may fake a connect-phase failure, and the screen check may
					    // re-arm the retry flag.
					    if (ScreenStateAllowsReselection(minTimePassed) && ConditionsAllowReselection(TMergeReason.MGR_RESELECTION_AFTER_SCREEN_ON))
				    	{
					    	mNeedReselectionAfterScreenOn = false;
					    	if (LocalTime()-mLastScanTimestamp > 5000)
					    	{ // Scan results are older than 5 seconds - perform a scan				    		
					    		scanAfterScreenOn = true;
					    	}
					    	else
					    	{ // Scan results are fresh, perform a re-prioritization
					    		if (WfLog.mLevel >= 4)
					    		{
					    			WfLog.Debug("ApMgr", "Performing re-selection after screen on, using latest scan results");
					    		}
					    		nextConn = PostMerge(TMergeReason.MGR_RESELECTION_AFTER_SCREEN_ON, TScanTrigger.STR_GENERAL);
					    		HandleNextConnIsCell(nextConn);
					    	}
				    	}
					}
			    }
			}
			if (scanAfterScreenOn)
			{
				//Scan results are stale after the screen-off suspension, so load a new scan.
	    		if (WfLog.mLevel >= 4)
				{
					WfLog.Debug("ApMgr", "Initiating a scan: Screen off suspension done");
				}
	    		DoScan();
			}
			if (nextConn != null)
			{
				NotifyChangeNotNecessarilySort("Re-selection after screen on results", nextConn);
				HandleBadConnectedSpot();
				SyncLocalCache(false);
			}				
		}		
		PseudoScan();
	}

	
	/**
	 * Runs the armed empty scan once reselection is allowed; the scan itself runs after the lock
	 * is released.
	 */
	private void PseudoScan()
	{
		boolean            doPseudoScan = false;
		ArrayList<BeaconItf> nullList = null;
		WfCellItf            cellData = null;
		synchronized (mLocker) 
		{
		if (this.mNeedPsaudoScan && ConditionsAllowReselection(TMergeReason.MGR_NORMAL_SCAN))
		{
			mNeedPsaudoScan = false;
			doPseudoScan    = true;
			cellData        = mCellMgr.GetCellData();
		}
		}
		if (doPseudoScan)
		{
			if (WfLog.mLevel >= 4)
			{
				WfLog.Debug("ApMgr", "Pseudo scan results is executed");
			}
			Scanner_OnResults(TScanTrigger.STR_GENERAL, nullList, cellData);
		}
	}	

	
	private boolean DoIsBssidInScan(Bssid bssid)
	{
		boolean found = false;
		if (bssid != null)
		{
			AccessPoint ap = mAccessPoints.get(bssid);
			if (ap != null)
			{
				if (!ap.IsAged() && !ap.IsAdHoc())
				{
					if (bssid.equals(ap.GetBssid()))
					{
						found = true;
					}   			   
				}
			}			   
		}
		return found;
	}	

	private boolean DoIsAnyAccessPointInScan()
	{
		WfHashMapIterator<Bssid, AccessPoint> iter = GetApIterator();
		boolean found;
		while(iter.hasNext())
		{
			Map.Entry<Bssid, AccessPoint> entry = iter.next();
			AccessPoint ap = entry.getValue();
			if (!ap.IsAged())
			{
				if (!ap.IsAdHoc())
				{
					found = true;
					return found;
				}
			}
		}
		found = false;
		return found;
	}	

	
	private static HashMap<Bssid, AccessPoint> CreateAccessPointHashMap()
	{
		HashMap<Bssid, AccessPoint> hash = new HashMap<Bssid, AccessPoint>();
		return hash;
	}

	
	private static String S(Bssid bssid)
	{
		return bssid == null ? "null" : bssid.toString();
	}

	private static String S(Ssid ssid)
	{
		return ssid == null ? "null" : ssid.toString();
	}

	
	private static int Size(ArrayList<BeaconItf> lst)
	{
		return lst == null ? 0 : lst.size();
	}

	
	/**
	 * All timing here uses the time factory's local clock.
	 */
	private static long LocalTime()
	{
		final TimeFactoryItf f = TimeGlobals.GetFactory();
		return f.LocalTime();
	}

	//OPN details of the connected accesspoint, null if none
	private WfOpnWifiItf ConnectedApOpn()
	{
		final AccessPointItf ap = GetConnectedAccessPoint();
		return (ap == null) ? null : ap.GetOpnDetails();
	}

	
	/**
	 * 0 when not connected or not an OPN spot.
	 */
	@Override
	public float BehaviorApProvider_GetConnectedCapex()
	{
		final WfOpnWifiItf opn = ConnectedApOpn();
		return  (opn == null) ? 0: opn.GetCapex();
	}


	@Override
	public float BehaviorApProvider_GetConnectedOpex()
	{
		final WfOpnWifiItf opn = ConnectedApOpn();
		return  (opn == null) ? 0: opn.GetOpex();
	}


	@Override
	public int BehaviorApProvider_GetConnectedOpnNetworkId()
	{
		final WfOpnWifiItf opn = ConnectedApOpn();
		return  (opn == null) ? -1 : opn.GetNetworkId();
	}

	/************************************************************************/
	private void RestartConnectionPhaseTimeout(String msg, long timeout, TConnType connectingTo) 
	{
		if(WfLog.mLevel >= 4)
			WfLog.Debug("ApMgr", "Restarting connection phase timeout to " + WfEnumToString.ConnTypeStr(connectingTo) + " (curr=" + WfEnumToString.ConnTypeStr(mConnectingTo) + "): " + msg);
		mConnectionPhaseStart = LocalTime();
		mConnectionPhaseTimeout = timeout;
		mConnectingTo = connectingTo;
	}

	
	/**
	 * Clears the window only if the same type owns it; a start of 0 makes
	 * ConditionsAllowReselection see the phase as elapsed.
	 */
	private void UnsetConnectionPhaseTimeout(String msg, TConnType connectingTo)
	{
		if(WfLog.mLevel >= 4)
			WfLog.Debug("ApMgr", "Unsetting connection phase timeout to " + WfEnumToString.ConnTypeStr(connectingTo) + " (curr=" + WfEnumToString.ConnTypeStr(mConnectingTo) + "): " + msg);
		if(mConnectingTo == connectingTo)
			mConnectionPhaseStart = 0;
	}

	/************************************************************************/
	//can be easily downgraded to beacon by assignment
	private static BeaconItf ApToBeacon(AccessPointItf ap)
	{
		BeaconItf b = null;
		if (ap != null)
			b = ap;
		return b;
	}

	
	/***********************************************************************************************/
	//Resets the BehaviorMgr connection failure counters of all APs in the list
	/***********************************************************************************************/
	private void ResetBehaviorMgrConnectionFailureCounters()
	{
		AccessPoint ap;
		int size;
		int i;
		
		synchronized(mLocker)
		{
			size = NumSpotsInList();
			for(i = 0; i < size; i++)
			{
				ap = mApList.get(i);
				ap.ResetBehaviorMgrConnectionFailureCounters();
			}
		}
	}

	
	
	
	
	/*****************************************************/
	/*****************************************************/
	//Operator Picker related:
	/*****************************************************/
	/*****************************************************/

	
	/********************************/
	//OpaDataSupplierItf implementation
	/********************************/
	@Override
	public WfCellItf OPA_GetConnectedCell() {
		synchronized(mLocker)
		{
			return mCellMgr.GetConnectedCell();
		}
	}

	@Override
	public AccessPointItf OPA_GetConnectedAccessPoint() {
		return GetConnectedAccessPoint();
	}

	@Override
	public boolean OPA_HasWiFiIpConnection() {
		return HasWiFiIpConnection();
	}

	@Override
	public boolean OPA_IsCellConnected() {
		synchronized(mLocker)
		{
			return mCellMgr.IsCellConnected();
		}
	}

	/**
	 * An empty list when the community cache is disabled, otherwise a clone.
	 */
	@Override
	public ArrayList<WfOpaRuleRecord> OPA_GetOpaRecordsList() {
		synchronized(mLocker)
		{
			return mCommunityCache == null ? new ArrayList<WfOpaRuleRecord>() : mCommunityCache.CloneOpaRecordsList();
		}
	}

	
	
	
	
	

	
	/************************************************************************/
	/* This function is called by the system when new RSSI information     */
	/* is read on the accesspoint to which we're connected                  */
	/************************************************************************/
	/**
	 * 
	 * @param timestamp: the timestamp in which the new RSSI value was read
	 * @param newRssi_dBm
	 */
	@Override
	public void NotifyRssiChanged(long timestamp, int newRssi_dBm, int linkSpeed)
	{
		final WifiRssiChanged notif;
		AccessPoint ap;
		boolean possibleReselection = false;
		boolean largeRssiChange;
		
		synchronized(mLocker)
		{
			ap = GetConnectedAccessPointImpl();
			if(ap == null)
			{
				if(WfLog.mLevel >= 2)
					WfLog.Warn("ApMgr", "Got RSSI change while connected Wi-Fi network is unknown");
				return;
			}
			// Stored as a non-scan reading on the connected spot.
			ap.SetRssi_dBm(newRssi_dBm, timestamp, false);
			
			// Large changes are tracked only when reselection could follow, so mRssiChange is not
			// updated otherwise.
			if(ConditionsAllowReselection(TMergeReason.MGR_NORMAL_SCAN))
			{
				largeRssiChange = mRssiChange.OnRssiChange(newRssi_dBm);
				if(largeRssiChange)
				{
					//large RSSI change: a re-selection may be needed 
		    		possibleReselection = true;
				}
			}
		}
		// The behavior manager hears every reading taken while a spot is connected.
		notif = new WifiRssiChanged(timestamp, newRssi_dBm, linkSpeed);
		mBehaviorMgr.Notify(notif);
		if(possibleReselection)
		{
			if(WfLog.mLevel >= 4)
				WfLog.Debug("ApMgr", "Initiating scan due to signigicant change in RSSI of connected Wi-Fi (" + newRssi_dBm + ")");
			DoScan();
		}
	}

	@Override
	public long GetCommCacheFileSystemTimestamp()
	{
		// 0 without a community cache.
		return (mCommunityCache == null) ? 0 : mCommunityCache.NewestFileTimestamp();
	}

	@Override
	public WfSpotPreferenceItf GetPreference(Ssid ssid, TEncMode encMode)
	{
		//a placeholder accesspoint carrying only the SSID and encryption mode
		final Bssid bssid = new Bssid();
		final AccessPointItf ap = NaiveAccessPoint.Create(bssid, -1L, ssid, encMode, -50, TProfileStatus.PFS_UNKNOWN);
		// The preferencer is shared state, so the lookup runs under the lock.
		synchronized(mLocker)
		{
			return mPreferencer.GetSpotPreference(ap);
		}
	}

	@Override
	public ArrayList<WfSpotPreferenceItf> GetAllPreferences()
	{
		synchronized(mLocker)
		{
			return mPreferencer.GetAllPreferences();
		}
	}

	

	
	/********************************/
	//BehaviorApProviderItf
	/********************************/
	@Override
	public BehaviorApProviderDataItf BehaviorApProvider_GetAllData(boolean resetConnectionFailureCounters)
	{
		int i, size;
		CnrScan cnrScan;
		TConnFilter conFil;
		AccessPoint ap, connectedAp;
		int numWiFiCandidates = 0;
		int totalApAround = 0;
		int bestCandidateGrade = -1, connectedGrade = -1;
		float connectedCapex = 0, connectedOpex = 0;
		int connectedOpnNetworkId = -1;
		BeaconItf connectedBeacon = null;
		CnrScan bestCnr = null;
		long LastScanTimestamp = -1;//time of last scan, -1 if never

		final ArrayList<CnrScan> cnrScanList = new ArrayList<CnrScan>();
		// Read before the lock; GetConnectedAccessPoint locks on its own.
		final WfOpnWifiItf opn = ConnectedApOpn();
		if (opn != null)
		{
			connectedCapex = opn.GetCapex();
			connectedOpex = opn.GetOpex();
			connectedOpnNetworkId = opn.GetNetworkId();
		}
		conFil = TConnFilter.CFR_NONE;
		
		synchronized(mLocker)
		{
			size = NumSpotsInList();
			conFil = mSorter.GetConnFilter();
			connectedAp = GetConnectedAccessPointImpl();
			if (connectedAp != null)
			{
				connectedBeacon = connectedAp;
				connectedGrade = connectedAp.GetWiFiQuality();
			}

			if(size != 0)
			{
				ap = mApList.get(0);
				if(ap.IsConnectionCandidate())
				{
					bestCandidateGrade = ap.GetWiFiQuality();
					bestCnr = ApToCnrScan(ap);
				}
				
				for (i = 0; i < size; i++)
				{
				ap = mApList.get(i);
		    		if (ap.IsConnectionCandidate())
		    			numWiFiCandidates++;
		    		if (!ap.IsAged() && !ap.IsAdHoc())
		    		{
		    			totalApAround++;
		    			cnrScan = ApToCnrScan(ap);
		    			cnrScanList.add(cnrScan);
		    		}
		    	}
				LastScanTimestamp = mLastScanTimestamp;
				if (resetConnectionFailureCounters) {
					ResetBehaviorMgrConnectionFailureCounters();
				}
			}
		}
		final BehaviorApProviderDataItf provDat = CreateApProvidorData(numWiFiCandidates, totalApAround, bestCandidateGrade, connectedGrade, 
				conFil, connectedCapex, connectedOpex, connectedOpnNetworkId, connectedBeacon, cnrScanList, bestCnr, LastScanTimestamp);
		return provDat;
	}

	
	/**************************************************************************************************************************************************************/

	@Override
	public ArrayList<AccessPointItf > BehaviorApProvider_GetApList()
	{
		final ArrayList<AccessPointItf > res = new ArrayList<AccessPointItf >();
		AccessPoint ap;
		AccessPointItf clone;
		int size, i;
		
		synchronized(mLocker)
		{
			size = mApList.size();
			for(i = 0; i < size; i++)
	    	{
	    		ap = mApList.get(i);
	    		clone = ap.CloneAccessPoint();
	    		res.add(clone);
	    	}
		}
		return res;
	}

	/**
	 * Returns the live connected spot viewed as a beacon, not a copy.
	 */
	@Override
	public BeaconItf BehaviorApProvider_GetConnectedBeacon()
	{
		AccessPoint ap;
		synchronized(mLocker)
		{
			ap = GetConnectedAccessPointImpl();
			return ApToBeacon(ap);
		}
	}

	
	/**
	 * Fires after a delay set by StartScanTimer; while delayed reselection is armed in automatic
	 * mode with the screen on, a scan re-affirms it, or, if reselection is not allowed, the delay
	 * parameters are reset and another timer started.
	 */
	@Override
	public void Timer_OnTime(WfUnknownItf context)
	{
		if(mDelayedReselection && IsAutomaticMode() && IsScreenOn())
		{
			if(ConditionsAllowReselection(TMergeReason.MGR_NORMAL_SCAN))
			{
				if(	WfLog.mLevel >=  4)
					WfLog.Debug("ApMgr", "Reselection: Performing scan to affirm re-selection need");
				DoScan();
			}
			else
			{
				ResetDelayedReselectionParams("Reselection: While intending to perform scan for re-selection affirmation, re-selection is not-allowed. Scheduling scan in " + 15 + " seconds");
				StartScanTimer(RESTART_RESELECTION_COUNT_MILLI);
			}
		}
	}

	
	/************************************************************************/
	private BehaviorApProviderDataItf CreateApProvidorData(int numWiFiCandidates, int totalApAround, int bestCandidateGrade, 
			int connectedGrade, TConnFilter conFil, float connectedCapex, float connectedOpex, int connectedOpnNetworkId, 
			BeaconItf connectedAp, ArrayList<CnrScan > cnrScanList, CnrScan bestCnr, long LastScanTimestamp)
	{
		final BehaviorApProviderDataItf res = WfApProvidorData.Create(numWiFiCandidates, totalApAround, bestCandidateGrade, connectedGrade, conFil,
				connectedCapex, connectedOpex, connectedOpnNetworkId, connectedAp, cnrScanList, bestCnr, LastScanTimestamp);		
		return res;
	}


	
	private boolean IsAutomaticMode()
	{
		return (mConnMode == TConnMode.WCM_AUTOMATIC);
	}

	/**
	 * Only SST_SCREEN_ON counts here, unlike ScreenStateAllowsReselection, which only rejects
	 * SST_SCREEN_OFF.
	 */
	private static boolean IsScreenOn()
	{
		final TScreenState st = GetScreenState();
		return (st == TScreenState.SST_SCREEN_ON);
	}

	private static TScreenState GetScreenState()
	{
		final WfSystemStateMgrItf m = CoreFactory.GetSystemStateMgr();
		return m.GetScreenState();
	}

	
	
	 
	/********************************/
	//Attempts to perform a scan, of conditions allow such a scan:
	//returns true if scan was made or false if was disallowed to do so
	/********************************/
	private boolean DoScan()
	{
		// A scan is requested only with a known screen state that is not off and a scanner;
		// results arrive later through Scanner_OnResults.
		boolean res = false;
		//check the screen-state to see if scan can allowed 
		final WfSystemStateMgrItf mgr = CoreFactory.GetSystemStateMgr();
		if(mgr == null)
		{
			if(WfLog.mLevel >= 4)
				WfLog.Debug("ApMgr", "Avoiding scan because can't tell if screen is on or off");
		}
		else
		{
			final TScreenState st = mgr.GetScreenState();
			if(st == TScreenState.SST_SCREEN_OFF)
			{
				if(WfLog.mLevel >= 4)
					WfLog.Debug("ApMgr", "Avoiding scan on screen off");
			}
			else
			{
				if(mScanner == null)
				{
					if(WfLog.mLevel >= 4)
						WfLog.Debug("ApMgr", "Can't scan: No scanner");
				}
				else
				{
					mScanner.Scan();
					res = true;
				}
			}
		}
		return res;
	}

	
	
	/********************************/
	//returns true if a reason allows for immediate re-selection
	/********************************/
	private static boolean ReasonAllowsReselection(TMergeReason reason)
	{
		switch(reason)
		{
		case MGR_NORMAL_SCAN:
		case MGR_RESELECTION_AFTER_SCREEN_ON:
			return true;
		default:
			break;
		}
		return false;
	}

	
	/********************************/
	//profile manager interface
	/********************************/
	@Override
	public void OnProfileAdded(TProfileModifier adder, TBeaconType beaconType, Ssid ssid, TEncMode encMode)
	{
		if(ssid == null)//this is a crash
		{
			WfLog.CreateCrashReport(TCrashReportType.CRT_DEVELOPER, "Profile adding report with Null SSID", null, "");
		}
		else
		{
			if(WfLog.mLevel >= 4)
				WfLog.Debug("ApMgr", "OnProfileAdded: " + adder + "," + ssid.toString() + '/' + WfTypeStr.TEncMode_(encMode));
			mProfileMgr.OnProfileAdded(adder, beaconType, ssid, encMode);
		}
	}

	/**
	 * A profile removed from outside blacklists its network before the profile manager is told.
	 */
	@Override
	public void OnProfileRemoved(TProfileModifier remover, boolean expireBlacklisted, TBeaconType beaconType, Ssid ssid, TEncMode encMode)
	{
		if(ssid == null)//this is a crash
		{
			WfLog.CreateCrashReport(TCrashReportType.CRT_DEVELOPER, "Profile removal report with Null SSID", null, "");
		}
		else
		{
			if(WfLog.mLevel >= 4)
				WfLog.Debug("ApMgr", "OnProfileRemoved: " + remover + "," + ssid.toString() + '/' + WfTypeStr.TEncMode_(encMode) + ", ssid=" + ((ssid == null) ? "NULL" : ssid.toString()));
			if(remover == TProfileModifier.PFM_EXTERNAL)
			{
				DoSetUserPreference(ssid, encMode, TUserPreference.UPRF_BLACKLIST, expireBlacklisted);
			}
			mProfileMgr.OnProfileRemoved(remover, expireBlacklisted, beaconType, ssid, encMode);
		}
	}

	@Override
	public WfProfileItf GetWeFiProfile(TBeaconType beaconType, Ssid ssid, TEncMode encMode)
	{
		// Null, with a crash report, for a null SSID.
		WfProfileItf res = null;

		if(ssid == null)//this is a crash
		{
			WfLog.CreateCrashReport(TCrashReportType.CRT_DEVELOPER, "WeFi profile queried with Null BSSID", null, "");
		}
		else
		{
			res = mProfileMgr.GetWeFiProfile(beaconType, ssid, encMode);
		}
		return res;
	}

	@Override
	/**
	 * Returns the groups string
	 */
	public String GetGroups()
	{
		String res;
		synchronized(mLocker)
		{
			res = mGroups;
		}
		return res;
	}

	@Override
	public void SetCreateExtraVirtualSessions(int createExtraVirtualSessions)
	{
		// Forwarded to the behavior manager without writing it to config.
		mBehaviorMgr.SetCreateExtraVirtualSessions(createExtraVirtualSessions);
	}

	
	/**
	 * Sets the OPA manager
	 * @param opaMgr
	 */
	public void SetOpaMgr(WfOpaMgrItf opaMgr)
	{
		// Required before reselection checks, since ConditionsAllowReselection calls it without a
		// null check.
		mOpaMgr = opaMgr;
	}
	
}
