package com.bratenor.core.impl;

import com.bratenor.behave.BehaviorApProviderDataItf;
import com.bratenor.behave.BehaviorApProviderItf;
import com.bratenor.behave.BehaviorEngineStateProviderItf;
import com.bratenor.behave.BehaviorMgrInternalItf;
import com.bratenor.behave.notif.WifiRssiChanged;
import com.bratenor.cache.CommunityCacheMgr;
import com.bratenor.cache.CommunityCacheObserverItf;
import com.bratenor.cache.opa.WfOpaRuleRecord;
import com.bratenor.conf.wrap.WfSpotPreferenceItf;
import com.bratenor.core.ConnPickerItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.ScannerItf;
import com.bratenor.core.ScannerObserverItf;
import com.bratenor.core.WfProfileMgrItf;
import com.bratenor.core.opa.WfOpaMgrItf;
import com.bratenor.core.opn.WfOpnRealmMgrObserverItf;
import com.bratenor.core.sys.WfWiFiControllerApSupplierItf;
import com.bratenor.dtct.ServiceDetectorObserverItf;
import com.bratenor.dtct.WfCaptiveConnectDataSupplierItf;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;
import com.bratenor.net.util.WfCurrentConnectionsStatusItf;
import com.bratenor.thrd.CriticalLocker;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.time.WfTimePollingThreadObserverItf;
import com.bratenor.time.WfTimerObserverItf;
import com.bratenor.types.BeaconItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.TConnMode;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.core.NaiveAccessPoint;
import com.bratenor.types.core.TProfileModifier;
import com.bratenor.types.core.TUserPreference;
import com.bratenor.types.core.WfProfileItf;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TConnFilter;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TProfileStatus;
import com.bratenor.types.opn.WfOpnWifiItf;
import com.bratenor.types.sys.TScreenState;
import com.bratenor.types.sys.WfSystemStateMgrItf;
import com.bratenor.types.sys.WfSystemStateMgrObserverItf;
import com.bratenor.types.util.WfEnumToString;

import java.util.ArrayList;
import wefi.cl.CnrScan;

/************************************************************************/
/* Implementation of the Wefi Wi-Fi accesspoint manager: lists wi-fi    */
/* spots, sorts them and decides when to scan and re-select.            */
/************************************************************************/
public class ApMgr
	implements   ApMgrInternalItf, ConnPickerItf, ScannerObserverItf, CommunityCacheObserverItf, AccessPointSorterSupplierItf, AccessPointSorterObserverItf, 
	BehaviorApProviderItf, BehaviorEngineStateProviderItf, WfCellMgrObserverItf, ServiceDetectorObserverItf, WfSystemStateMgrObserverItf, WfOpnRealmMgrObserverItf,
	WfCurrentConnectionsStatusItf, WfCaptiveConnectDataSupplierItf, WfWiFiControllerApSupplierItf, WfTimePollingThreadObserverItf, WfTimerObserverItf,
	WfOpaDataSupplierItf, WfProfileMgrItf
{
	/********************************************************************************************************************************/
	//Local enums:
	/********************************************************************************************************************************/
	private enum TMergeReason
	{
		MGR_NORMAL_SCAN,						//regular scan
		MGR_CONNECTED_SPOT_NOT_SEEN_IN_SCAN,	//scan merge due to the observation of a previously connected accesspoint that wasn't seen in the previous scan 
		MGR_SPOC_CLICKED,						//external/internal SPOC-click accesspoint report/merge
		MGR_NOTIFICATION_CLEARED,				//notification was cleared
		MGR_PRIORITIZE_NETWORKS,				//networks prioritized externally
		MGR_RESELECTION_AFTER_SCREEN_ON,		//preform reselection following a screen-on event 
	}
	private enum TAdHocFlag { INCLUDE_ADHOC,  EXCLUDE_ADHOC }	//Should we include ad-hoc accesspoints when we copy the accesspoint-list?
	private enum TAgedFlag	{ INCLUDE_AGED,	  EXCLUDE_AGED }	//Should we include aged accesspoints when we copy the accesspoint-list?
	private enum TShadowedFlag	 { INCLUDE_SHADOWED,	  EXCLUDE_SHADOWED }	//Should we include shadowed accesspoints when we copy the accesspoint-list?
	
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
	
	@Override
	public float BehaviorApProvider_GetConnectedCapex()
	{
		final WfOpnWifiItf opn = ConnectedApOpn();
		// 0 when there is no connected accesspoint or it has no OPN details.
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
		// -1 marks that there is no connected OPN network.
		return  (opn == null) ? -1 : opn.GetNetworkId();
	}


	/********************************************************************************************************************************/
	//Members:
	/************************************************************************/
	private ArrayList<AccessPoint> mApList;
	private CommunityCacheMgr mCommunityCache;
	/**
	 * Compared against LocalTime() values; 0 is reserved to mean inactive.
	 */
	private long mConnectionPhaseStart;		//0 if phase is not active, connection phase start time otherwise
	private long mConnectionPhaseTimeout;	//connection phase timeout (millies)
	/**
	 * Starts as LAN, so with no phase running an unset for LAN matches and clears
	 * mConnectionPhaseStart.
	 */
	private TConnType mConnectingTo = TConnType.CNT_LAN;			//are we currently connecting, to where?
	private CriticalLocker mLocker;
	private long mLastScanTimestamp;		//when last scan-resuilts were handled
	private String mGroups;
	private AccessPointPreferencer mPreferencer;
	private WfProfileMgr mProfileMgr;
	private WfRssiChange mRssiChange;
	private AccessPointSorter mSorter;
	private ScannerItf mScanner;
	private WfCellMgr mCellMgr;

	/************************************************************************/
	private void RestartConnectionPhaseTimeout(String msg, long timeout, TConnType connectingTo) 
	{
		if(WfLog.mLevel >= 4)
			WfLog.Debug("ApMgr", "Restarting connection phase timeout to " + WfEnumToString.ConnTypeStr(connectingTo) + " (curr=" + WfEnumToString.ConnTypeStr(mConnectingTo) + "): " + msg);
		// A start time of 0 means no phase is active; the start time is reset on every call, so a
		// restart always extends the phase.
		mConnectionPhaseStart = LocalTime();
		mConnectionPhaseTimeout = timeout;
		mConnectingTo = connectingTo;
	}
	
	private void UnsetConnectionPhaseTimeout(String msg, TConnType connectingTo)
	{
		if(WfLog.mLevel >= 4)
			WfLog.Debug("ApMgr", "Unsetting connection phase timeout to " + WfEnumToString.ConnTypeStr(connectingTo) + " (curr=" + WfEnumToString.ConnTypeStr(mConnectingTo) + "): " + msg);
		// Only clears the phase when it belongs to the same connection type, so an unset for
		// another type leaves the current phase running.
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
		
		// Takes mLocker itself; it is also called while mLocker is already held, which works
		// because Java monitors are reentrant.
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
		// The cell manager is read under mLocker like the rest of the shared state.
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

	@Override
	public ArrayList<WfOpaRuleRecord> OPA_GetOpaRecordsList() {
		synchronized(mLocker)
		{
			// A cloned list is returned, so callers can iterate it without holding mLocker.
			return mCommunityCache.CloneOpaRecordsList();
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
			// RSSI reports that arrive with no known connected accesspoint are dropped, and the
			// behavior manager is not notified.
			if(ap == null)
			{
				if(WfLog.mLevel >= 2)
					WfLog.Warn("ApMgr", "Got RSSI change while connected Wi-Fi network is unknown");
				return;
			}
			// The new RSSI is stored before the reselection check, so the connected accesspoint
			// keeps the latest value even when no scan follows.
			ap.SetRssi_dBm(newRssi_dBm, timestamp, false);
			
			// The RSSI change tracker is only fed while reselection is allowed, so changes seen
			// while it is disallowed never count toward a large change.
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
		notif = new WifiRssiChanged(timestamp, newRssi_dBm, linkSpeed);
		// The behavior manager is notified outside the lock, and on every RSSI report that has a
		// known connected accesspoint, whether or not the change was large.
		mBehaviorMgr.Notify(notif);
		// The scan is started after the lock is released, so scanner callbacks are not made while
		// this thread holds mLocker.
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
		// Returns 0 when there is no community cache.
		return (mCommunityCache == null) ? 0 : mCommunityCache.NewestFileTimestamp();
	}

	@Override
	public WfSpotPreferenceItf GetPreference(Ssid ssid, TEncMode encMode)
	{
		//a placeholder accesspoint carrying only the SSID and encryption mode
		final Bssid bssid = new Bssid();
		final AccessPointItf ap = NaiveAccessPoint.Create(bssid, -1L, ssid, encMode, -50, TProfileStatus.PFS_UNKNOWN);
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
		// The OPN data of the connected accesspoint is read before the lock is taken, so it may
		// refer to a different moment than the list snapshot below.
		final WfOpnWifiItf opn = ConnectedApOpn();
		if (opn != null)
		{
			connectedCapex = opn.GetCapex();
			connectedOpex = opn.GetOpex();
			connectedOpnNetworkId = opn.GetNetworkId();
		}
		// Placeholder value; it is always replaced by the sorter's filter inside the lock.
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

			// With an empty list all counters stay 0, both grades of candidates stay -1, bestCnr
			// stays null and the scan timestamp stays -1, so callers can tell that no scan was
			// handled.
			if(size != 0)
			{
				// The list is kept sorted, so only the first entry can be the best candidate; if
				// it is not a connection candidate, no best candidate is reported, even when later
				// entries are candidates.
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
		    		// Aged and ad-hoc accesspoints still count as connection candidates, but they
		    		// are left out of the nearby total and the scan list.
		    		if (!ap.IsAged() && !ap.IsAdHoc())
		    		{
		    			totalApAround++;
		    			cnrScan = ApToCnrScan(ap);
		    			cnrScanList.add(cnrScan);
		    		}
		    	}
				LastScanTimestamp = mLastScanTimestamp;
				// Counters are reset only when the list is not empty, while the lock is held,
				// after the list has been read.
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
	    		// Clones are returned so that callers never hold the live entries, which are only
	    		// touched under mLocker.
	    		clone = ap.CloneAccessPoint();
	    		res.add(clone);
	    	}
		}
		return res;
	}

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

	private boolean mDelayedReselection;						//if true, we're planning to make a scan for re-selection purposes
	
	@Override
	public void Timer_OnTime(WfUnknownItf context)
	{
		// Only acts while a delayed reselection is pending, the mode is automatic and the screen
		// is on; otherwise the tick is ignored and nothing is rescheduled.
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
				// When reselection is not allowed right now, the pending state is reset and a new
				// scan is scheduled 15 seconds (15000 ms) later instead of scanning.
				ResetDelayedReselectionParams("Reselection: While intending to perform scan for re-selection affirmation, re-selection is not-allowed. Scheduling scan in " + 15 + " seconds");
				StartScanTimer(15000L);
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
	//holds the connection-manager-mode: automatic or user
	/********************************/
	private TConnMode mConnMode = TConnMode.WCM_AUTOMATIC;
	private BehaviorMgrInternalItf mBehaviorMgr;
	
	
	 
	/********************************/
	//Attempts to perform a scan, of conditions allow such a scan:
	//returns true if scan was made or false if was disallowed to do so
	/********************************/
	private boolean DoScan()
	{
		// Scans are skipped when the screen state cannot be read, when the screen is off, or when
		// there is no scanner; any other screen state allows the scan.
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
		// Only a normal scan and a screen-on reselection allow an immediate reselection; every
		// other merge reason returns false.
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
		// A null SSID is reported as a developer crash and the event is dropped rather than passed
		// on.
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
			// A profile removed from outside also blacklists the SSID/encryption pair before the
			// profile manager is told, so the network is not picked again automatically.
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
		WfProfileItf res = null;

		// With a null SSID a crash report is filed and null is returned.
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
			// Read under the lock so that a concurrent update of mGroups is seen in full.
			res = mGroups;
		}
		return res;
	}

	@Override
	public void SetCreateExtraVirtualSessions(int createExtraVirtualSessions)
	{
		mBehaviorMgr.SetCreateExtraVirtualSessions(createExtraVirtualSessions);
	}

	
	private WfOpaMgrItf mOpaMgr;
	
	/**
	 * Sets the OPA manager
	 * @param opaMgr
	 */
	public void SetOpaMgr(WfOpaMgrItf opaMgr)
	{
		mOpaMgr = opaMgr;
	}
}
