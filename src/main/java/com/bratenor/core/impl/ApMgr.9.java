package com.bratenor.core.impl;
import com.bratenor.behave.BehaviorApProviderItf;
import com.bratenor.behave.BehaviorEngineStateProviderItf;
import com.bratenor.cache.ApCacheItf;
import com.bratenor.cache.CommunityCacheObserverItf;
import com.bratenor.core.ConnPickerItemItf;
import com.bratenor.core.ConnPickerItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.ScannerObserverItf;
import com.bratenor.core.WfProfileMgrItf;
import com.bratenor.core.opn.WfOpnRealmCredsItf;
import com.bratenor.core.opn.WfOpnRealmItf;
import com.bratenor.core.opn.WfOpnRealmLoginObserverItf;
import com.bratenor.core.opn.WfOpnRealmMgrItf;
import com.bratenor.core.opn.WfOpnRealmMgrObserverItf;
import com.bratenor.core.sys.WfWiFiControllerApObserverItf;
import com.bratenor.core.sys.WfWiFiControllerApSupplierItf;
import com.bratenor.core.type.TScanTrigger;
import com.bratenor.core.type.TWiFiAvailability;
import com.bratenor.core.type.WfCoreType;
import com.bratenor.dtct.ServiceDetector;
import com.bratenor.dtct.ServiceDetectorObserverItf;
import com.bratenor.dtct.WfCaptiveConnectDataSupplierItf;
import com.bratenor.dtct.html.WfHtmlLoginDataSupplierItf;
import com.bratenor.dtct.wispr.WfWisprCredentialsIterator;
import com.bratenor.dtct.wispr.WfWisprCredentialsIteratorItf;
import com.bratenor.dtct.wispr.WfWisprCredentialsItf;
import com.bratenor.hessian.WfHesConvert;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfStringUtils;
import com.bratenor.logger.WfLog;
import com.bratenor.net.util.WfCurrentConnectionsStatusItf;
import com.bratenor.thrd.CriticalLocker;
import com.bratenor.time.WfTimePollingThreadObserverItf;
import com.bratenor.time.WfTimerObserverItf;
import com.bratenor.types.BeaconItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.TConnMode;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.core.TInternetStatus;
import com.bratenor.types.core.TWifiConnectPhase;
import com.bratenor.types.hes.TAffinityType;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TInetAccess;
import com.bratenor.types.opn.WfOpnWifiItf;
import com.bratenor.types.sys.TScreenState;
import com.bratenor.types.sys.TWiFiCardState;
import com.bratenor.types.sys.WfSystemStateMgrItf;
import com.bratenor.types.sys.WfSystemStateMgrObserverItf;
import com.bratenor.util.WfHashMapIterator;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import wefi.cl.CnrScan;
import wefi.cl.WeFiHesConv;

public class ApMgr
  implements   ApMgrInternalItf, 
				        ConnPickerItf,
				        ScannerObserverItf,
				        CommunityCacheObserverItf,
				        AccessPointSorterSupplierItf,
				        AccessPointSorterObserverItf,
				        BehaviorApProviderItf,
				        BehaviorEngineStateProviderItf,
				        WfCellMgrObserverItf,
				        ServiceDetectorObserverItf,
                        WfSystemStateMgrObserverItf,
						WfOpnRealmMgrObserverItf,
						WfCurrentConnectionsStatusItf,
						WfCaptiveConnectDataSupplierItf,
						WfWiFiControllerApSupplierItf,
						WfTimePollingThreadObserverItf,
						WfTimerObserverItf,
						WfOpaDataSupplierItf,
						WfProfileMgrItf
{
	private enum TMergeReason
	{
		MGR_NORMAL_SCAN,
		MGR_CONNECTED_SPOT_NOT_SEEN_IN_SCAN,
		MGR_SPOC_CLICKED,
		MGR_NOTIFICATION_CLEARED,
		MGR_PRIORITIZE_NETWORKS,
		MGR_RESELECTION_AFTER_SCREEN_ON,
	};
	
	private TConnMode                      mConnMode = TConnMode.WCM_AUTOMATIC;     // Automatic/manual selection?
	private TWifiConnectPhase mWifiConnectPhase = TWifiConnectPhase.WCP_DISCONNECTED; // Phase during connection
	private HashMap<Bssid, AccessPoint>    mAccessPoints; // List of found APs
	private ArrayList<AccessPoint>         mApList;       // List of found APs
	private WfConnectionChangeBroadcaster  mConnectionChangeBroadcaster;
	private long                           mConnectionPhaseStart;
	private long                           mConnectionPhaseTimeout;
	private ApCacheItf                     mLocalCache;
	private boolean                        mNeedReselectionAfterScreenOn;
	private ServiceDetector                mServiceDetector;
	private boolean                        mSpotWithExternalProfileSeen;
	private boolean                        mNeedPsaudoScan = false;
    private long	                          mLastScanTimestamp;
	private WfWiFiAvailability             mWiFiAvailablity;
	private WfWiFiControllerApObserverItf  mWiFiController;
	private CriticalLocker                 mLocker;
	private WfCellMgr                      mCellMgr;

	
	public void SetServiceDetector(ServiceDetector serviceDetector)
	{
		mServiceDetector = serviceDetector;
	}
	
	public void SetWiFiController(WfWiFiControllerApObserverItf wifiController)
	{
		mWiFiController = wifiController;
	}	
	
	public void SetSystemStateMgr(WfSystemStateMgrItf systemStateMgr)
	{
		systemStateMgr.AddObserver(this);
	}
	
	/**
	 * Sorts before counting, so the size reflects mApList after sorting.
	 */
	private int NumSpotsInList()
	{
		SortSpots();
		int size = mApList.size();
		return size;
	}
	
	/**
	 * The connection phase timeout is cleared only when the cell is both connected and decided to
	 * stay connected.
	 */
	private void CheckIfCellConnectedByDecision()
	{
		if (mCellMgr.IsCellConnected() && mCellMgr.IsDecidedToStayConnected())
		{
			this.UnsetConnectionPhaseTimeout("Cell connected", TConnType.CNT_CELL);
		}
	}	
	
	/**
	 * Resets failure counts and the internet test result of every credential-based OPN spot using
	 * the changed realm, so those spots are judged afresh.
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
				AccessPoint ap = (AccessPoint) entry.getValue();
		        WfOpnWifiItf opn = ap.GetOpnDetails();
		        if (opn != null && !opn.IsAcceptTermsRequired())
		        {
			        String realmId = opn.GetRealmId();
			        // Accept-terms spots are skipped above, so only spots that log in with realm
			        // credentials are compared here.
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
		// The broadcast is made after leaving mLocker so observers are not called while the AP map
		// is locked.
		if (connectedSpotChanged)
		{
			if (WfLog.mLevel >= 4)
			{
				WfLog.Debug("ApMgr", "Realm of connected spot changed");
			}
			mConnectionChangeBroadcaster.CredentialsChanged();
		}
	}
	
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
	 * Builds the scan report entry for one AP. The service type is 1 for captive spots and 0
	 * otherwise, and the OPN network id is -1 for non-OPN spots.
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
	
    private static int HessianAccessibility(AccessPoint ap)
    {
        TInternetStatus inetStatus = ap.InternetStatus();
        TInetAccess access         = WfCoreType.TInternetStatus2TInetAccess(inetStatus);
        return access.FromEnumToInt();
    }
	
	private WfHashMapIterator<Bssid, AccessPoint> GetApIterator()
	{
		WfHashMapIterator<Bssid, AccessPoint> iter = new WfHashMapIterator<Bssid, AccessPoint>(mAccessPoints);		
		return iter;
	}	
	
	/**
	 * Any card state other than switched off, including transitional states, counts as on.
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
	 * Wi-Fi with an IP takes precedence over cell; with neither, the result is CNT_NONE.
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
	 * Returns null, with a warning, when no AP is connected, and also when the connected AP
	 * carries no OPN details.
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
	 * Returns null when no AP is connected, when the connected AP is not an OPN, or when it needs
	 * accept terms; otherwise an iterator over a possibly empty list.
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
		WfOpnWifiItf opn = GetOpnDetailsForConnectedAccessPoint();
		// A non-OPN or missing connected AP counts as not accept terms.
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
		// True only for a connected OPN spot that logs in with credentials rather than accepting
		// terms.
		return opn != null && !opn.IsAcceptTermsRequired();
	}	

	@Override
	public WfHtmlLoginDataSupplierItf GetHtmlLoginDataSupplier()
	{
		return null;
	}

	/**
	 * Returns the library null string when no AP is connected, and the text "null" when the
	 * connected AP has no SSID.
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
	
	/**
	 * Credentials of the connected realm come first, then those of each other accepted realm in
	 * their given order. Realms without credentials are skipped, so the result may be empty.
	 */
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
			// In manual mode every realm contributes; in automatic mode only realms allowing auto
			// login do.
			if (!IsAutomaticMode() || realm.IsAutoLogin())
			{ // In automatic mode, only realms that allow auto login are taken into account
				WfOpnRealmCredsItf realmCreds = realm.GetCredentials();
				if (realmCreds != null)
				{
					// A clone is added so the iterator does not hold the realm's own credentials
					// object.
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
	
	private WfOpnRealmLoginObserverItf mOpnRealmLoginObserver;
	
	public void SetOpnRealmLoginObserver(WfOpnRealmLoginObserverItf observer)
	{
		mOpnRealmLoginObserver = observer;
	}
	
	/**
	 * Returns the BSSID with the highest RSSI among non-aged, non ad-hoc APs, or null if none
	 * qualifies. On equal RSSI the first one met in map order is kept.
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
			AccessPoint ap = (AccessPoint) entry.getValue();
			if (!ap.IsAged() && !ap.IsAdHoc())
			{
			    // The first qualifying AP seeds the maximum, so a signal below -1000 dBm is still
			    // picked.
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
	 * Only the OBTAINING_IP and CONNECTED_AND_HAS_IP phases count as connected; an unknown phase
	 * logs a warning and returns false.
	 */
	@Override
	public boolean IsConnectedToWiFi()
	{
		boolean connected = false;
		switch (mWifiConnectPhase)
		{
			case WCP_CONNECTED_AND_HAS_IP:
			case WCP_OBTAINING_IP:
				// Falls through into the break of the non-connected cases, keeping connected true.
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
	
	@Override
	public void TimePollingThread_OnPolling(long timestamp)
	{
		// Unlocked pre-check of the flag, repeated under mLocker at 553 because another thread may
		// have cleared it in between. A stale true only costs one lock acquisition.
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
					// With the screen off the pending reselection is dropped, not postponed; it
					// runs again only if something sets the flag anew.
					if (screenState == TScreenState.SST_SCREEN_OFF)
					{
						mNeedReselectionAfterScreenOn = false;
					}
					else
					{
						final long localTime = LocalTime();
						long timePassed = localTime - mConnectionPhaseStart;
						boolean minTimePassed;
					    // timePassed counts from mConnectionPhaseStart, e.g. start 10000 and
					    // timeout 3000 give minTimePassed true from local time 13000 on.
					    if (timePassed >= mConnectionPhaseTimeout)
					    {
					    	minTimePassed = true;
					    }
					    else
					    {
					    	minTimePassed = false;
					    }
					    if (ScreenStateAllowsReselection(minTimePassed) && ConditionsAllowReselection(TMergeReason.MGR_RESELECTION_AFTER_SCREEN_ON))
				    	{
					    	mNeedReselectionAfterScreenOn = false;
					    	// Fresh results within 5000 ms are reused through PostMerge instead of
					    	// a new scan; e.g. a scan at 20000 with local time 24000 skips
					    	// scanning.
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
			// Notification, bad-spot handling and cache sync run outside mLocker, and only when
			// PostMerge returned a next connection.
			if (nextConn != null)
			{
				NotifyChangeNotNecessarilySort("Re-selection after screen on results", nextConn);
				HandleBadConnectedSpot();
				SyncLocalCache(false);
			}				
		}		
		// Runs on every poll, whether or not a reselection after screen on was pending.
		PseudoScan();
	}
	
	private void PseudoScan()
	{
		boolean            doPseudoScan = false;
		ArrayList<BeaconItf> nullList = null;
		WfCellItf            cellData = null;
		synchronized (mLocker) 
		{
		// The flag is cleared only when the conditions allow reselection; otherwise it stays set
		// and the pseudo scan is retried on a later poll.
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
			// Delivers the results with a null beacon list and only the cell data, outside
			// mLocker, so Scanner_OnResults sees the same path as a real scan.
			Scanner_OnResults(TScanTrigger.STR_GENERAL, nullList, cellData);
		}
	}	
	
	/**
	 * Caller must hold mLocker. True only for a non-null BSSID whose map entry is neither aged nor
	 * ad-hoc.
	 */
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

	/**
	 * Caller must hold mLocker. True if any AP is neither aged nor ad-hoc.
	 */
	private boolean DoIsAnyAccessPointInScan()
	{
		WfHashMapIterator<Bssid, AccessPoint> iter = GetApIterator();
		boolean found;
		while(iter.hasNext())
		{
			Map.Entry<Bssid, AccessPoint> entry = iter.next();
			AccessPoint ap = (AccessPoint) entry.getValue();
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

	
	/**
	 * A null beacon list, as passed by the pseudo scan, counts as empty.
	 */
	private static int Size(ArrayList<BeaconItf> lst)
	{
		return lst == null ? 0 : lst.size();
	}
	
}
