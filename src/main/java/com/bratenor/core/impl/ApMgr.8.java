package com.bratenor.core.impl;
import com.bratenor.behave.BehaviorApProviderItf;
import com.bratenor.behave.BehaviorEngineStateProviderItf;
import com.bratenor.cache.CommunityCacheObserverItf;
import com.bratenor.cache.WfCacheFileInfoItf;
import com.bratenor.cache.findwifi.TLocationType;
import com.bratenor.cache.findwifi.TOrderBy;
import com.bratenor.cache.findwifi.WfFindWifiException;
import com.bratenor.cache.findwifi.WfFindWifiResultReceiverItf;
import com.bratenor.cache.findwifi.WfVenueRecord;
import com.bratenor.cache.findwifi.WfWifiPlaceRecord;
import com.bratenor.cache.type.TCommCacheDownloadResult;
import com.bratenor.conf.WfConfigItf;
import com.bratenor.conf.wrap.WfConfigWrapper;
import com.bratenor.conf.wrap.WfPremiumProviderItf;
import com.bratenor.conf.wrap.WfPremiumResolverItf;
import com.bratenor.core.ConnPickerItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.ScannerObserverItf;
import com.bratenor.core.WfProfileMgrItf;
import com.bratenor.core.WfWiFiAvailabilityItf;
import com.bratenor.core.opn.WfOpnRealmItf;
import com.bratenor.core.opn.WfOpnRealmMgrObserverItf;
import com.bratenor.core.qual.WfApQuality;
import com.bratenor.core.sys.WfWiFiControllerApSupplierItf;
import com.bratenor.core.type.TScanTrigger;
import com.bratenor.core.type.TWiFiAvailability;
import com.bratenor.dtct.ServiceDetector;
import com.bratenor.dtct.ServiceDetectorObserverItf;
import com.bratenor.dtct.WfCaptiveConnectDataSupplierItf;
import com.bratenor.find.WfWifiFinder;
import com.bratenor.find.WfWifiPlace;
import com.bratenor.find.WfWifiPlaceItf;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.logger.WfLog;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.net.util.WfCurrentConnectionsStatusItf;
import com.bratenor.srvr.ServerTalkerItf;
import com.bratenor.thrd.CriticalLocker;
import com.bratenor.time.WfTimePollingThreadObserverItf;
import com.bratenor.time.WfTimerObserverItf;
import com.bratenor.types.Beacon;
import com.bratenor.types.BeaconItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.TConnMode;
import com.bratenor.types.TConnModeReason;
import com.bratenor.types.Wf3rdPartyInfoItf;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.core.TLanguage;
import com.bratenor.types.core.TUserPreference;
import com.bratenor.types.hes.TBatteryChargingState;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TCategory;
import com.bratenor.types.hes.TCellNetworkType;
import com.bratenor.types.hes.TConnFilter;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TSpocButton;
import com.bratenor.types.loc.WfVicinity;
import com.bratenor.types.sys.TCellCardState;
import com.bratenor.types.sys.TDeviceOperationMode;
import com.bratenor.types.sys.TMobileHotspotState;
import com.bratenor.types.sys.TPowerSupply;
import com.bratenor.types.sys.TScreenLock;
import com.bratenor.types.sys.TScreenState;
import com.bratenor.types.sys.TWiFiCardState;
import com.bratenor.types.sys.WfSystemStateMgrObserverItf;
import com.bratenor.util.WfHashMapIterator;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;
import java.util.Map;

public class ApMgr implements ApMgrInternalItf, ConnPickerItf, ScannerObserverItf, CommunityCacheObserverItf,
AccessPointSorterSupplierItf, AccessPointSorterObserverItf, BehaviorApProviderItf, BehaviorEngineStateProviderItf,
WfCellMgrObserverItf, ServiceDetectorObserverItf, WfSystemStateMgrObserverItf, WfOpnRealmMgrObserverItf,
WfCurrentConnectionsStatusItf, WfCaptiveConnectDataSupplierItf, WfWiFiControllerApSupplierItf,
WfTimePollingThreadObserverItf, WfTimerObserverItf, WfOpaDataSupplierItf, WfProfileMgrItf
{
	private AccessPointPreferencer mPreferencer;
	private ServiceDetector mServiceDetector;
	private WfWifiFinder mWifiFinder;
	private WfWiFiAvailability mWiFiAvailablity;
	private AccessPointSorter mSorter;
    private ArrayList<AccessPoint> mApList;
    private Bssid mConnectedBssid;
    private WfCellMgr mCellMgr;
    private long mCellIsBadUntil;
    
    private WfConfigWrapper mConfigWrapper;
	private CriticalLocker mLocker;
	private boolean mHasWiFiIpConnection;
	private TConnMode mConnMode = TConnMode.WCM_AUTOMATIC;
	private TConnModeReason mConnModeReason = TConnModeReason.CMR_BY_BUILD;
	
	private ServerTalkerItf mServerTalker;
	
	private int mNumScansSinceWiFiOn = 0;
	
	private boolean mNeedPsaudoScan = false;
	 
	private String mGroups;

	private WfConfigItf mConfig;
	private String mProvidersWithCreds;
	
	private enum TMergeReason
	{
		MGR_NORMAL_SCAN,
		MGR_CONNECTED_SPOT_NOT_SEEN_IN_SCAN,
		MGR_SPOC_CLICKED,
		MGR_NOTIFICATION_CLEARED,
		MGR_PRIORITIZE_NETWORKS,
		MGR_RESELECTION_AFTER_SCREEN_ON,
	}
	
	/**
	 * Only a blacklist preference leads to a disconnect. Every other preference keeps the
	 * connection.
	 */
	private boolean ShouldDisconnect(AccessPoint ap)
	{
		// only blacklisted spots are disconnected
		return ap.GetUserPreference() == TUserPreference.UPRF_BLACKLIST;
	}
	
	private boolean ProviderExists(String providerName)
	{
		boolean res = false;
		
		try
		{
			WfPremiumResolverItf resolver = mConfigWrapper.GetPremiumResolver();
			WfPremiumProviderItf provider = resolver.GetProviderByName(providerName);
			
			// Any resolver failure is logged and reported as the provider not existing.
			res = (provider != null);
		}
		catch (WfException e)
		{
			if (WfLog.mLevel >= 1)
				WfLog.Err("ApMgr", "Failed to check providers: " + e.toString());
		}
		return res;
	}
	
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
					
					// This is a substring match on the provider list string, so a name contained
					// in a longer name also matches. The flag accumulates whether any spot
					// changed.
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
	
	@Override
	public void CommCache_OnChange(ArrayList<WfCacheFileInfoItf> filesFullPath)
	{
		if (WfLog.mLevel >= 4)
			WfLog.Debug("ApMgr", "Community Cache changed. Reloading values for access points");
		
		// Cell data and every spot are reloaded from the cache under one lock. Notification and
		// the new scan run after the lock is released.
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
    
	@Override
	public float GetQualityDeNormalizationFactor()
	{
		// Rescales a 0..127 quality back to the original maximum. For example, with mOrigMaxQ of
		// 254 the factor is 2.0, so a stored 100 stands for 200.
		return (float)((float)WfApQuality.mOrigMaxQ / (float)127);
	}
	
	// true when cellular or a Wi-Fi candidate offers better quality than the current connection
	@Override
	public boolean  HasBetterConnectionOptions()
	{		
		boolean res;
		int connectedQuality;
		
		synchronized (mLocker)
		{
			AccessPointItf aptIf = GetConnectedAccessPoint();
			boolean wasCellConnected = mCellMgr.IsCellConnected();
			
			// Falls back to cell quality only when no Wi-Fi spot is connected. With neither one
			// connected there is no baseline to beat, so the answer is false.
			if (aptIf != null)
				connectedQuality = aptIf.GetWiFiQuality();
			else if (wasCellConnected)
				connectedQuality = mCellMgr.GetCellQuality();
			else
				return false;
			
			// Cellular counts as better only when the sorter allows cellular, cell is not already
			// the connection, packet data is up, and the quality is strictly higher. An equal
			// quality never counts.
			if (mSorter.GetConnectToCellular() &&
					!wasCellConnected &&
					mCellMgr.IsPacketDataAvailable() &&
					mCellMgr.GetCellQuality() > connectedQuality)
				res = true;
			else if (mSorter.GetConnectToWiFi())
			{
				WfHashMapIterator<Bssid, AccessPoint> apIter = GetApIterator();
				
				 // The loop stops at the first spot found to be better, so the rest of the list is
				 // not scanned.
				 for (res = false; (false == res) && apIter.hasNext();)
				 {
					 Map.Entry<Bssid,AccessPoint> entry = apIter.next();
			         AccessPoint apt = entry.getValue();
			         if (!apt.IsConnected() &&
			        	 !apt.IsAged() &&
			        	 apt.IsConnectionCandidate())
			        {
				         // A spot that lost its alternative-connection status still counts if it
				         // has been vindicated.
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
	
	@Override
	public WfWiFiAvailabilityItf WiFiAvailability()
	{
		WfWiFiAvailabilityItf res = mWiFiAvailablity;
		
    	WfConfigItf config = mConfig;
	    TWiFiAvailability mode = mWiFiAvailablity.MostImportant();

    	// The offer time is recorded only when the most important availability reason is a SPOC
    	// offer. A failure to store it is logged and the availability object is still returned.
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
			
			// Every spot in the list is marked before the merge, so the re-sort sees the displayed
			// state on all of them.
			for (j = 0; j < numSpots; j++)
			{
				ap = mApList.get(j);
				
				ap.SetSpocDisplayed();
			}
			// The displayed path merges with the same reason as a click, MGR_SPOC_CLICKED.
			MergeScanResults(null, TMergeReason.MGR_SPOC_CLICKED, TScanTrigger.STR_GENERAL);
		}
		
		NotifyChange("SPOC displayed");
    }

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
				// Each spot's click state is written to the cache inside the lock. The local cache
				// is synced only after the lock is released.
				UpdateCache(ap);
			}
			MergeScanResults(null, TMergeReason.MGR_SPOC_CLICKED, TScanTrigger.STR_GENERAL);
		}		
    	NotifyChange("SPOC clicked");
    	SyncLocalCache(true);
    }

    @Override
	public boolean ForceLogin()
    {
		AccessPointItf aptIf = GetConnectedAccessPoint();
		
		// A login is forced only on a connected Wi-Fi spot. Otherwise the request is refused with
		// false and the detector is not touched.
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
	
	@Override
	public WfWifiPlaceItf  NetworkInfo(Bssid bssid,  Ssid ssid)
	{
		if (WfLog.mLevel >= 4)
			WfLog.Debug("ApMgr", BssidSsidActionString("FindWifi", bssid, ssid));
		AccessPoint apt;
		AccessPointShared shared;
		Wf3rdPartyInfoItf thirdParty = null;
		Beacon beacon;
		
		// Builds a temporary spot from only the bssid and ssid, so persistent data can be restored
		// for it. It is never added to mApList.
		apt = AccessPoint.Create(bssid);
		beacon = Beacon.Create();
		beacon.SetBssid(bssid);
		beacon.SetSsid(ssid);
		shared = CreateSharedData((BeaconItf)beacon);
		apt.SetSharedData(shared);

		synchronized (mLocker)
		{
			// Persistent restore reads shared state, so it is done under the lock. The place
			// record is then built outside the lock.
			RestoreApPersistentData(apt, thirdParty);
		}

		WfVenueRecord venueRecord = null ; 
		// The encryption is unknown here and there is no venue, so only the category and captive
		// flag come from the restored data.
		WfWifiPlaceRecord wifiPlaceRec= WfWifiPlaceRecord.Create(ssid.toString(), TEncMode.ENC_UNKNOWN, apt.GetCategory(), apt.IsCaptive(), venueRecord, 0L);
		WfWifiPlaceItf wfWifiPlace = WfWifiPlace.Create(wifiPlaceRec);
		return wfWifiPlace;
	}
	
	@Override
	public int BehaviorApProvider_GetBestCandidateGrade()
	{
		synchronized (mLocker)
    	{
			int numSpots = NumSpotsInList();
			
			// -1 means there is no usable candidate: either the list is empty or the top spot is
			// not a connection candidate.
			if (numSpots == 0)
				return -1;
	    	// Only index 0 is checked. This relies on mApList being kept sorted with the best spot
	    	// first.
	    	AccessPoint apt = mApList.get(0);
	    	
	    	if (!apt.IsConnectionCandidate())
	    		return -1;
	    	return apt.GetWiFiQuality();
    	}
	}

	@Override
	public int BehaviorApProvider_GetConnectedGrade()
	{
    	synchronized (mLocker)
    	{
    		AccessPoint apt = GetConnectedAccessPointImpl();
    		
    		// -1 when no Wi-Fi spot is connected, which matches the no-candidate value above.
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
	
	@Override
	public void CellMgr_OnCellConnected()
	{
		if (WfLog.mLevel >= 4)
    		WfLog.Debug("ApMgr", "OnCellConnected");
		
		// A fresh cell connection clears any earlier bad-cell hold-off before the connection
		// decision is checked.
		mCellIsBadUntil = 0;
		CheckIfCellConnectedByDecision();
		
		// Reuses the out-of-scan path so qualities are recalculated and listeners are notified.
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

	@Override
	public void  SystemStateMgr_OnNewWiFiCardState(TWiFiCardState newWiFiState, long rxBytes, long txBytes)
	{
		// Wi-Fi is marked disconnected before the lock is taken, so the pseudo scan below already
		// sees no Wi-Fi connection.
		if (newWiFiState == TWiFiCardState.WCD_SWITCHED_OFF)
			SetWiFiDisconnected();
		
		synchronized (mLocker)
		{
			// Switching Wi-Fi on restarts the scan count and cancels any pending pseudo scan.
			if (newWiFiState == TWiFiCardState.WCD_SWITCHED_ON)
			{
				mNumScansSinceWiFiOn = 0;
				mNeedPsaudoScan = false;
			}
		}
		
		if (newWiFiState == TWiFiCardState.WCD_SWITCHED_OFF)
		{
			WfCellItf cellData = mCellMgr.GetCellData();
			
			// With Wi-Fi off no real scan results will arrive. The pseudo scan feeds null Wi-Fi
			// results plus the current cell data, so the list is merged and aged.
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
	
	@Override
	public boolean HasWiFiIpConnection()
	{
		return mHasWiFiIpConnection;
	}
	
	@Override
	public boolean  IsConnectedToAdHoc()
	{
		boolean res;
		
		synchronized (mLocker)
		{
			// Ad hoc is reported only with both an IP connection and a Wi-Fi association. A
			// connected bssid missing from the list yields false.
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
			
			// If the top spot is aged, nothing has been seen recently, even if older entries
			// remain in the list.
			if (apt.IsAged())
				return false;
			TBeaconType type = apt.GetType();
			
			// Only the top spot's type is checked. An infrastructure spot further down the list is
			// not considered.
			res = type == TBeaconType.WF_BEACON_INFRASTRUCTRE;
		}
		return res;
	}

	@Override
	public void OpnRealmMgr_OnOneRealmChange(WfOpnRealmItf changedRealm)
	{
		// The realm change is applied before listeners are notified, so they see the updated
		// state.
		RespondToRealmChange(changedRealm);
		NotifyChange("Realm has changed");
	}

	@Override
	public void OpnRealmMgr_OnReload()
	{
	}
	
	public void SetServerTalker(ServerTalkerItf serverTalker)
	{
		mServerTalker = serverTalker;
	}
}
