package com.bratenor.core.impl;
import com.bratenor.behave.BehaviorApProviderItf;
import com.bratenor.behave.BehaviorEngineStateProviderItf;
import com.bratenor.behave.BehaviorMgrInternalItf;
import com.bratenor.behave.BehaviorMgrItf;
import com.bratenor.behave.notif.ScanReceived;
import com.bratenor.cache.ApCacheItf;
import com.bratenor.cache.CommunityCacheMgr;
import com.bratenor.cache.CommunityCacheObserverItf;
import com.bratenor.cache.WfCacheConfigItf;
import com.bratenor.cache.WfCacheFileItf;
import com.bratenor.cache.WfSsidCache;
import com.bratenor.cache.type.TLocalCacheEffect;
import com.bratenor.conf.TConnFilterUser;
import com.bratenor.conf.WfConfigItf;
import com.bratenor.conf.wrap.WfConfigWrapper;
import com.bratenor.conf.wrap.WfPremiumResolverItf;
import com.bratenor.core.ApMgrObserverItf;
import com.bratenor.core.ConnPickerItemItf;
import com.bratenor.core.ConnPickerItf;
import com.bratenor.core.ScannerItf;
import com.bratenor.core.ScannerObserverItf;
import com.bratenor.core.WfProfileMgrItf;
import com.bratenor.core.loc.WfWiFiTileLocalCache;
import com.bratenor.core.opa.WfOpaMgrItf;
import com.bratenor.core.opn.WfOpnRealmLoginObserverItf;
import com.bratenor.core.opn.WfOpnRealmMgrObserverItf;
import com.bratenor.core.qual.WfApQuality;
import com.bratenor.core.qual.WfApQualityConfig;
import com.bratenor.core.sys.WfWiFiControllerApObserverItf;
import com.bratenor.core.sys.WfWiFiControllerApSupplierItf;
import com.bratenor.core.type.TConnPickerItemType;
import com.bratenor.core.type.TInitMode;
import com.bratenor.core.type.TScanTrigger;
import com.bratenor.dtct.ServiceDetector;
import com.bratenor.dtct.ServiceDetectorObserverItf;
import com.bratenor.dtct.WfCaptiveConnectDataSupplierItf;
import com.bratenor.find.WfWifiFinder;
import com.bratenor.logger.WfLog;
import com.bratenor.net.util.WfCurrentConnectionsStatusItf;
import com.bratenor.srvr.ServerTalkerItf;
import com.bratenor.thrd.CriticalLocker;
import com.bratenor.time.WfTimePollingThreadObserverItf;
import com.bratenor.time.WfTimerObserverItf;
import com.bratenor.types.BeaconItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.TConnMode;
import com.bratenor.types.TConnModeReason;
import com.bratenor.types.WfCell;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.WfNetworkItf;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.core.TUgmStatus;
import com.bratenor.types.core.TWifiConnectPhase;
import com.bratenor.types.hes.TCategory;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TProfileStatus;
import com.bratenor.types.sys.WfDeviceAndOsItf;
import com.bratenor.types.sys.WfSystemStateMgrObserverItf;
import com.bratenor.util.WfHashMapIterator;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import wefi.cl.ApRes;

public class ApMgr implements ApMgrInternalItf, ConnPickerItf, ScannerObserverItf, CommunityCacheObserverItf, AccessPointSorterSupplierItf, AccessPointSorterObserverItf,
																					BehaviorApProviderItf, BehaviorEngineStateProviderItf, WfCellMgrObserverItf,
																					ServiceDetectorObserverItf, WfSystemStateMgrObserverItf, WfOpnRealmMgrObserverItf,
																					WfCurrentConnectionsStatusItf, WfCaptiveConnectDataSupplierItf, WfWiFiControllerApSupplierItf,
																					WfTimePollingThreadObserverItf, WfTimerObserverItf, WfOpaDataSupplierItf, WfProfileMgrItf
{
	
	private enum TMergeReason
	{
		MGR_NORMAL_SCAN, 
		MGR_CONNECTED_SPOT_NOT_SEEN_IN_SCAN, 
		MGR_SPOC_CLICKED, 
		MGR_NOTIFICATION_CLEARED,
		MGR_PRIORITIZE_NETWORKS,
		MGR_RESELECTION_AFTER_SCREEN_ON;
	}

	private enum TAdHocFlag{INCLUDE_ADHOC, EXCLUDE_ADHOC};
	private enum TAgedFlag{INCLUDE_AGED, EXCLUDE_AGED};
	private enum TShadowedFlag{INCLUDE_SHADOWED, EXCLUDE_SHADOWED};
	
	private static final long CELL_CONNECTION_TIMEOUT		= 12000;
	private static final long ASSOCIATE_TIMEOUT				= 12000;
	private static final long DHCP_TIMEOUT						= 30000;
	private static final long WAIT_SERVICE_DETECTOR				= 30000;
	private static final long DISCONNECTION_TIMEOUT			= 5000;
	private static final long BAD_CELL_MILLI					= 15 * 60 * 1000;
	private static final long SERVER_SILLY_LAN_CNR				= 104453L;
	private static long DISCONNECT_PREFERENCE_PERIOD			= 60 * 1000;	// one minute
	
	private static final int REAFFIRM_RESELECTION_MILLI			= 5000;
	private static final int MIN_RESELECTION_MILLIS  			= (int)CELL_CONNECTION_TIMEOUT;
	private static final int RESTART_RESELECTION_COUNT_MILLI 	= 15000;
	
	private static final long SUSPEND_RESELCTION_AFTER_SCREEN_ON = 6 * 1000;
	private static final long SUSPEND_RESELCTION_AFTER_WIFI_ON = 10 * 1000;
	
	private static final String mActionPrefix = "(>) ";
	private static final String mModule = "ApMgr";

	private CommunityCacheMgr mCommunityCache;
	private ServerTalkerItf mServerTalker; // might be null
	private WfOpaMgrItf mOpaMgr;
	private WhiteListMgr mWhiteListMgr;
	private boolean mKeepCurrentConnection;
	private boolean mShouldDisconnectFromSpot;
	private boolean mDelayedReselection;
	private Bssid mConnectedBssid;
	private boolean mConnectedByWeFi;
	private boolean mHasWiFiIpConnection;
	private boolean mConnectedAndHasInternet;
	private boolean mExpectingWiFiDisconnection;
	
	private boolean mSpotWithExternalProfileSeen;
	
	private WfCellMgr mCellMgr;
	
	private WfProfileMgr mProfileMgr;
	
	private Ssid mInsteadOfNullSsid;
	private WfConfigItf mConfig;
	private ApMgrObserverItf mObserver;
	private ScannerItf mScanner;
	private WfConfigWrapper mConfigWrapper;
	private AccessPointShadower mShadower;
	private AccessPointSorter mSorter;
	private AccessPointPreferencer mPreferencer;
	private HashMap<Bssid, AccessPoint> mAccessPoints;
	private ArrayList<AccessPoint> mApList;
	private int mNumScansSinceWiFiOn = 0;
	private int mNumReselections;
	private long mCellIsBadUntil;
	private TConnMode mConnMode = TConnMode.WCM_AUTOMATIC;
	private TConnModeReason mConnModeReason = TConnModeReason.CMR_BY_BUILD;
	private TWifiConnectPhase mWifiConnectPhase = TWifiConnectPhase.WCP_DISCONNECTED;
	private long mConnectionPhaseTimeout;
	private long mConnectionPhaseStart;
	private TConnType mConnectingTo = TConnType.CNT_LAN;
	private BeaconItf mAssociatingBeacon;
	private long mMaxSameRssiMilli;
	private int mMaxSameRssiRepeats;
	private boolean mNeedPsaudoScan = false;
	private boolean mNeedsSorting = true;
	private int mNumScansForDegradation = 0;
	private long mLastScanTimestamp;
	private AccessPoint mLastSuggested = null;
	private long mSuspectedReselectionTime;
	
	private AccessPointShared mRecentlyDisconnectedAndHadInternet;
	private boolean mNeedReselectionAfterScreenOn;
	private WfRssiChange mRssiChange;
	
	private BehaviorMgrInternalItf mBehaviorMgr;
	private ApCacheItf mLocalCache;
	private WfSsidCache mLocalSsidCache;
	private WfWiFiAvailability mWiFiAvailablity;
	private CriticalLocker mLocker;
	private ServiceDetector mServiceDetector;
	private WfOpnRealmLoginObserverItf mOpnRealmLoginObserver;
	private WfPremiumResolverItf mPremiumResolver;
	private WfWifiFinder mWifiFinder;
	private WfWiFiControllerApObserverItf mWiFiController;
	private WfWiFiTileLocalCache mWiFiTileLocalCache;
	private WfConnectionChangeBroadcaster mConnectionChangeBroadcaster;
	private String mGroups;
	private String mProvidersWithCreds;
	private long mWifiDisconectedTimestamp;
	
	public static ApMgr Create(ApMgrObserverItf observer, WfConfigItf config, String wefiRootDir, WfCacheConfigItf cacheConfig, 
			ScannerItf scanner, WfWiFiTileLocalCache wifiTileLocalCache, BehaviorMgrInternalItf behaviorMgr, 
			WfDeviceAndOsItf deviceAndOs, TConnMode connMode, TConnModeReason connModeReason, CriticalLocker criticalLocker,
			TInitMode initMode) throws WfException
	{
		// The scanner observer is registered only after Construct, so scan results cannot reach a
		// partly built manager.
		ApMgr self = new ApMgr(observer, config, scanner, wifiTileLocalCache, behaviorMgr, connMode, connModeReason, criticalLocker);
		self.Construct(wefiRootDir, cacheConfig, initMode, deviceAndOs);
		ScannerObserverItf selfAsScannerObserver = self;
		scanner.SetObserver(selfAsScannerObserver);		
		WfApQualityConfig.Create(config);
		if(WfLog.mLevel >= 4)
			WfLog.Debug(mModule, "AP Manager created successfully");
		return self;
	}

	public void Destroy()
	{
		// Flushes the local cache before the community cache is closed.
		SyncLocalCache(true);

		if(mCommunityCache != null)
			mCommunityCache.Close();
	}

	@Override
	public void Scanner_OnResults(TScanTrigger trigger, ArrayList<BeaconItf> beaconList, WfCellItf cellData)
	{
		if(WfLog.mLevel >= 4)
			WfLog.Debug(mModule, "Got scan results: trigger= " + trigger + ", " + Size(beaconList) + " spots, isCell=" + (cellData == null ? false : true));
		
		mCellMgr.SetCellData(cellData);
		
		ConnPickerItemItf nextConn;
		
		// Sorting is flagged, the counter is updated, the merge runs and the cell handling happens
		// under the lock, while notification, cache sync and server calls run outside it so
		// observers are not called while it is held.
		synchronized (mLocker)
		{
			mNeedsSorting = true;
			
			// The 0x7FFFFFF bound stops the count at 0x8000000, well below Integer.MAX_VALUE, so
			// the increment can never wrap to a negative value that would look like "no scans
			// since WiFi on".
			if (IsWiFiOn() && mNumScansSinceWiFiOn <= 0x7FFFFFF)	// guards the counter against overflow
				mNumScansSinceWiFiOn++;
			
			nextConn = MergeScanResults(beaconList, TMergeReason.MGR_NORMAL_SCAN, trigger);
			
			HandleNextConnIsCell(nextConn);
		}
		
		NotifyChangeNotNecessarilySort("New scan results", nextConn);
		// Runs after observers have been notified of the merged scan, so it sees the state they
		// were just told about.
		HandleBadConnectedSpot(); // call this after notify
		
		SyncLocalCache(false);
		
		if(mServerTalker != null)
		{
			mServerTalker.OnScanReceived();
		}
		
		long time = LocalTime();
		ArrayList<AccessPointItf> apList = GetAccessPoints();
		ScanReceived scanNotif = new ScanReceived(time, apList);
		mBehaviorMgr.Notify(scanNotif);
	}
	
	private void HandleNextConnIsCell(ConnPickerItemItf nextConn)
	{
		// Only a cellular pick that is not yet connected starts the cell connection timeout and
		// marks the cell bad for BAD_CELL_MILLI, which is 15 minutes.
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

		ArrayList<WfNetworkItf> results = CreateNetworkList(beacons);
		
		synchronized(mLocker)
		{
			// The real state is saved before swapping in temporary maps, so the finally block can
			// restore it even when the prioritization throws; the live merge state is never
			// changed by this call.
			HashMap<Bssid, AccessPoint> realAccessPoints = mAccessPoints;
			WfCellMgr realCellMgr = mCellMgr;
			boolean realNeedSorting = mNeedsSorting;
			// The user connection filter is cleared during prioritization so every network is
			// ranked; the previous filter is returned and restored in the finally block.
			TConnFilterUser realConnFilter = mSorter.SetUserConnFilter_ToBeUsedOnlyByPrioritizeNetworks(TConnFilterUser.CFU_NONE);
			boolean realConsiderCaptive = mSorter.IsConsiderCaptive();
			
			BehaviorMgrItf nullBehaviorMgr = null;
			try
			{
				// Work on temporary state

				mAccessPoints = CreateAccessPointHashMap();
				// A fresh cell manager with no behavior manager keeps the temporary cell data away
				// from the real cell state and from behavior notifications.
				mCellMgr = WfCellMgr.Create(nullBehaviorMgr);
				mNeedsSorting = true;
				// Captive status is ignored while prioritizing; the real setting is restored
				// afterwards.
				mSorter.SetConsiderCaptive(false);
				
				mCellMgr.SetCellData(cellData);

				DoPrioritizeNetworks(beacons, cellData, results);
			}
			finally
			{
				mAccessPoints = realAccessPoints;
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
		// One extra slot is kept for the cell entry, which can be added next to the WiFi networks;
		// null beacons give a capacity of 1.
		int initialCapacity = 1;
		if(beacons != null)
			initialCapacity += beacons.size();
		
		ArrayList<WfNetworkItf> lst = new ArrayList<WfNetworkItf>(initialCapacity);

		return lst;
	}

	private void DoPrioritizeNetworks(ArrayList<BeaconItf> beacons, WfCellItf cellData, ArrayList<WfNetworkItf> results)
	{
		// The cell score is read before the merge, and the merge may update the temporary cell
		// manager.
		int cellScore = mCellMgr.GetCellQuality();
		MergeScanResults(beacons, TMergeReason.MGR_PRIORITIZE_NETWORKS, TScanTrigger.STR_GENERAL);
		ArrayList<AccessPointItf> apList = GetAccessPointsIncludingShadowed();
		WfCellItf actualCellData = mCellMgr.GetCellData();

		int size = apList.size();
		for(int i = 0; i < size; i++)
		{
			AccessPointItf ap = apList.get(i);
			if(actualCellData != null)
			{			   
			   // Zero means the cell quality is unknown; the score is taken from the first access
			   // point seen, and from later ones while it stays zero.
			   if (0 == cellScore) 
			   {
			      // No cell quality known: take the one held by the access point
			      cellScore = ap.GetCellQuality();
			      
			      if(WfLog.mLevel >= 4)
	              WfLog.Debug(mModule, "DoPrioritizeNetworks:cell quality is 0, cell score changed to  " + cellScore);
			   }
			
				int wifiScore = ap.GetWiFiQuality();				
				// The cell is placed before the first access point that it beats, and
				// actualCellData is then cleared so the cell is added only once.
				if(cellData != null && cellScore > wifiScore)
				{
					AddCell(results, actualCellData);
					actualCellData = null;
				}
			}
			
			AddWifi(results, ap);
		}
		
		// If no access point scored below the cell, or there were none, the cell goes last.
		if(actualCellData != null)
			AddCell(results, actualCellData);
	}

	private void AddCell(ArrayList<WfNetworkItf> results, WfCellItf cellData)
	{
		WfCell cell = WfCell.UpCast(cellData);
		// The rank is the cell's zero-based position in the result list, because it is set before
		// the cell is appended.
		cell.SetPriorityRank(results.size());
		
		int numBetter = NumSubstantiallyBetter(cellData.GetPriorityGrade(), results);
		cell.SetNumSubstantiallyBetterNetworks(numBetter);
		
		WfNetworkItf itf = cellData;
		results.add(itf);
	}

	private void AddWifi(ArrayList<WfNetworkItf> results, AccessPointItf apItf)
	{
		AccessPoint ap = AccessPoint.UpCast(apItf);
		// The priority index is the zero-based position in results, set before the access point is
		// appended.
		ap.SetPriorityIndex(results.size());
		
		int numBetter = NumSubstantiallyBetter(ap.GetPriorityGrade(), results);
		ap.SetNumReselectRecommendations(numBetter);
		
		WfNetworkItf itf = ap;
		results.add(itf);
	}

	/**
	 * Returns how many of the networks already in lst are substantially better than grade. The
	 * list is in priority order, so the search walks back from the end and stops at the last entry
	 * whose grade beats this one by more than the reselection gap. For example, with grades [90,
	 * 70, 60], a gap of 15 and a grade of 50, the entry 60 fails (10), 70 passes (20), so the
	 * result is 2. An empty list gives 0.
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

	@Override
	public void SetInvalidRssiParams(int maxRepeats, long maxMilliSec)
	{
		synchronized (mLocker)
		{
			mMaxSameRssiRepeats = maxRepeats;
			mMaxSameRssiMilli = maxMilliSec;
		}
	}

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
				// Scan parameters are reset to the refreshed last-scan time, so the time spent
				// hibernating does not count as an access point going unseen.
				ap.ResetScanParams(mLastScanTimestamp);
			}
		}
	}
	

	@Override
	public boolean SetProfileStatus(Bssid bssid, TProfileStatus profileStatus)
	{
		if(WfLog.mLevel >= 4)
			WfLog.Debug(mModule, BssidActionColonString("SetProfileStatus", bssid) + WfTypeStr.TProfileStatus_(profileStatus));

		synchronized (mLocker)
		{
			AccessPoint ap = mAccessPoints.get(bssid);
			
			// An unknown BSSID returns false, and no change notification is sent.
			if(ap == null)
				return false; // did not find such spot
			// An unchanged status returns true without notifying observers.
			if(ap.GetProfileStatus() == profileStatus)
				return true; // already has the right profile status, so no real work is needed
	
			ap.SetProfileStatus(profileStatus);			
		}
		
		NotifyChange("Profile status changed");
		return true;
	}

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
		// The cache is synced after notifying, outside the lock.
		SyncLocalCache(true);

		return true; // success
	}

	@Override
	public ArrayList<WfCacheFileItf> GetComCacheFilesDebugOnly()
	{
		return mCommunityCache == null ? null : mCommunityCache.GetComCacheFilesDebugOnly();
	}

	@Override
	public AccessPointInternalItf CastToInternal(AccessPointItf ap)
	{		
		// The cast throws ClassCastException for any implementation other than AccessPoint.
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
			// A failure on one ApRes is logged and skipped, so the remaining entries are still
			// applied.
			for(int i = 0; i < size; i++)
			{
				ApRes res = lst.get(i);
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

		SyncLocalCache(true);
		
		if(WfLog.mLevel >= 4)
			WfLog.Debug(mModule, "Initiating a scan after topology has arrived, to re-calculate everything");

		// The scan runs after the lock is released and the cache is synced, so the new topology
		// data is used to recalculate everything.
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
				boolean wasCaptive = ap.IsCaptive();
				
				if (isCaptive != wasCaptive)
				{
					isChange = true;
				
				}
			
				// The flag is written even when it is unchanged, but observers are notified only
				// when it changes.
				ap.SetIsCaptive(isCaptive, TLocalCacheEffect.ALC_AFFECTS);

			}
		}

		if(isChange)
			NotifyChange("Set captive (should happen only in tests)");

		UpdateCache(ap);

		return isChange;
	}
	
}
