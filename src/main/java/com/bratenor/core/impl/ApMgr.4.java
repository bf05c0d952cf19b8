package com.bratenor.core.impl;

import com.bratenor.behave.BehaviorApProviderItf;
import com.bratenor.behave.BehaviorEngineStateProviderItf;
import com.bratenor.behave.BehaviorMgrInternalItf;
import com.bratenor.cache.ApCache;
import com.bratenor.cache.ApCacheItf;
import com.bratenor.cache.CommunityCacheMgr;
import com.bratenor.cache.CommunityCacheObserverItf;
import com.bratenor.cache.WfCacheConfigItf;
import com.bratenor.cache.WfSsidCache;
import com.bratenor.conf.WfConfigItf;
import com.bratenor.conf.wrap.WfConfigWrapper;
import com.bratenor.conf.wrap.WfPremiumResolverItf;
import com.bratenor.core.ApMgrObserverItf;
import com.bratenor.core.ConnPickerItemItf;
import com.bratenor.core.ConnPickerItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.ScannerItf;
import com.bratenor.core.ScannerObserverItf;
import com.bratenor.core.WfCellMgrItf;
import com.bratenor.core.WfProfileMgrItf;
import com.bratenor.core.loc.WfWiFiTileLocalCache;
import com.bratenor.core.opn.WfOpnRealmMgrObserverItf;
import com.bratenor.core.sys.WfWiFiControllerApObserverItf;
import com.bratenor.core.sys.WfWiFiControllerApSupplierItf;
import com.bratenor.core.type.TConnPickerItemType;
import com.bratenor.core.type.TInitMode;
import com.bratenor.dtct.ServiceDetectorObserverItf;
import com.bratenor.dtct.WfCaptiveConnectDataSupplierItf;
import com.bratenor.find.WfWifiFinder;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfStringUtils;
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
import com.bratenor.types.TConnModeReason;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.core.TWifiConnectPhase;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.sys.WfDeviceAndOsItf;
import com.bratenor.types.sys.WfSystemStateMgrObserverItf;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;
import java.util.HashMap;

public class ApMgr implements
                                      ApMgrInternalItf,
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
	private enum TShadowedFlag {INCLUDE_SHADOWED, EXCLUDE_SHADOWED}
	private enum TAgedFlag {INCLUDE_AGED, EXCLUDE_AGED}
	private enum TAdHocFlag {INCLUDE_ADHOC, EXCLUDE_ADHOC}

	// --- Members 
	//------------------------------------------------------------------------------
	private ApMgrObserverItf 		mObserver;
	private WfConfigItf 			mConfig;
	private ScannerItf 				mScanner;
	private ApCacheItf 				mLocalCache;
	private WfSsidCache 			mLocalSsidCache;
	private CommunityCacheMgr 		mCommunityCache;
	private WhiteListMgr 			mWhiteListMgr;
	private WfCellMgr 				mCellMgr;
	private AccessPointSorter 		mSorter;
	private AccessPointShadower 	mShadower;
	private HashMap<Bssid, AccessPoint> mAccessPoints;
	private ArrayList <AccessPoint> mApList;
	private WfConfigWrapper 		mConfigWrapper;
	private AccessPointPreferencer 	mPreferencer;
	private WfPremiumResolverItf 	mPremiumResolver;
	private TConnMode 				mConnMode 			= TConnMode.WCM_AUTOMATIC;
	private TConnModeReason 		mConnModeReason		= TConnModeReason.CMR_BY_BUILD;

	private WfWiFiAvailability 		mWiFiAvailablity;
	private Bssid 					mConnectedBssid;
	private boolean 				mConnectedAndHasInternet;
	private WfWiFiControllerApObserverItf mWiFiController;

	private Ssid 					mInsteadOfNullSsid;
    private BehaviorMgrInternalItf 	mBehaviorMgr;

    private WfRssiChange 			mRssiChange;
	private WfWiFiTileLocalCache 	mWiFiTileLocalCache;
	private TWifiConnectPhase 		mWifiConnectPhase = TWifiConnectPhase.WCP_DISCONNECTED;

	private String 					mProvidersWithCreds;

	private WfProfileMgr 			mProfileMgr;

	private WfWifiFinder 			mWifiFinder;

	// Shared data of the last AP that was disconnected while it had Internet.
	private AccessPointShared 		mRecentlyDisconnectedAndHadInternet; 
	
	private String mGroups;
	private CriticalLocker mLocker;
	//------------------------------------------------------------------------------
	@Override
	public AccessPointItf GetConnectedAccessPoint()
	{
		// Reads the connected BSSID outside the lock, then looks it up under the lock; null when
		// not connected or when the BSSID is no longer in the map.
		return GetAccessPointByBssid(mConnectedBssid);  
	}
	//------------------------------------------------------------------------------
	@Override
	public AccessPointItf GetAccessPointByBssid (Bssid bssid)
	{
		synchronized (mLocker) 
		{
			// A duplicate is returned so callers never hold the live map entry after the lock is
			// released.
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
			// Changes the live entry under the lock, but the change notice is sent after the lock
			// is released.
			AccessPoint ap = mAccessPoints.get(bssid);
			if (null == ap)
				return false;
			ap.SetPremiumDisclaimerResponse(isAccepted);
		}
		// Sent only when the AP existed; a null or unknown BSSID returns false and sends nothing.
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
		// Sent only when the AP existed; a null or unknown BSSID returns false and sends nothing.
		NotifyChange("Non public disclaimer response");
		return true;
	}
	//------------------------------------------------------------------------------
	@Override
	public boolean IsSeen (TBeaconType type, Ssid ssid, TEncMode encMode)
	{
		synchronized(mLocker)
		{
			// All three lookups pass true to FindByShared, and only this one returns a copy of the
			// AP rather than a yes/no or the BSSID.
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
        // The change notice goes out only when a Wi-Fi controller is registered, but a scan is
        // always started after a sorter parameter change.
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
		// Returns the live map itself, not a copy; the caller must take the same locker before
		// reading or changing it.
		return mAccessPoints;
	}
	
	//------------------------------------------------------------------------------
	@Override
	public long GetCurrentCnr()
	{
		// -1 means there is no Wi-Fi IP connection, or the connected BSSID has no AP entry.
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
		
		// The cell manager is taken from the factory here, before Construct, because Construct
		// passes it to the sorter, the shadower and the community cache setup.
		WfCellMgrItf cellMgrItf = CoreFactory.GetCellMgr();
		mCellMgr = WfCellMgr.UpCast(cellMgrItf);
	}
	//------------------------------------------------------------------------------
	private void Construct (String wefiRootDir, WfCacheConfigItf cacheConfig, TInitMode initMode, WfDeviceAndOsItf deviceAndOs ) throws WfException
	{
		mAccessPoints 				= CreateAccessPointHashMap ();
		// Placeholder SSID kept for APs that report no name.
		mInsteadOfNullSsid 			= Ssid.FromString("?Unavilable name?");
		mApList						= CreateAccessPointList ();
		mLocalCache 				= ApCache.Create (wefiRootDir, cacheConfig);
		mLocalSsidCache 			= WfSsidCache.Create (wefiRootDir);
		// Create the community cache if allowed, and register with it
		boolean 		enableComCache = cacheConfig.EnableCommunityCache();
		// With the community cache disabled the field stays null, and that null is still handed to
		// the cell manager and the Wi-Fi finder.
		if (enableComCache)
		{
			mCommunityCache	= CommunityCacheMgr.CreateAndOpen (wefiRootDir, cacheConfig, this, mConfig, initMode, deviceAndOs );
			mCommunityCache.RegisterObserver(this);
		}

 		mConfigWrapper  = WfConfigWrapper.Create (mConfig);
		mPreferencer 	= AccessPointPreferencer.Create();
		mPremiumResolver= mConfigWrapper.GetPremiumResolver();
		
		// Must follow creation of the config wrapper, which supplies the white list.
		InitWhiteList();

		mGroups	= mConfig.GetString("/wefi/runtime", "groups", WfStringUtils.NullString());
	
		// Defaults to 0 when the key is missing.
		int createExtraVirtualSessions = mConfig.GetInt32("/wefi/runtime", "createExtraVirtualSessions", 0);
		mBehaviorMgr.SetCreateExtraVirtualSessions(createExtraVirtualSessions);
		
		TimeFactoryItf timeFactory = TimeGlobals.GetFactory();
				
		// This object is both the sorter's supplier and its observer; the shadower needs the
		// sorter, so the sorter is created first.
		mSorter 	= AccessPointSorter.Create(mConfig, mCellMgr, this, this);
		mShadower 	= AccessPointShadower.Create(mCellMgr, mSorter);
		// Registered with the time polling thread before every member below is set, so a callback
		// that arrives early can see null fields.
		timeFactory.AddTimePollingThreadObserver(this);
		mWiFiAvailablity = WfWiFiAvailability.Create();
		mCellMgr.SetCommunityManager(mCommunityCache);

		mRssiChange = WfRssiChange.Create ();

		mWifiFinder = WfWifiFinder.Create(mConfig, mCommunityCache);

		mProfileMgr = WfProfileMgr.Create (wefiRootDir);
	}
	
    //----------------------------------------------------------------------------
    private AccessPoint GetAndCloneAccessPointImpl (Bssid bssid)
    {
		AccessPoint ap = GetAccessPointImpl(bssid);
		return ap == null ? null : ap.Duplicate();
    }
    //----------------------------------------------------------------------------
    private AccessPoint GetAccessPointImpl (Bssid bssid)
    {
		AccessPoint ap = null;
		if (null == bssid) 
			return ap;
		
		// A missing BSSID logs a warning and returns null; a null BSSID returns null without a
		// warning.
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
		// The live map entry is used, not a copy, so the disconnection time and reselection flag
		// are stored on the tracked AP.
		AccessPoint connectedSpot = GetConnectedAccessPointImpl();
		if (null != connectedSpot)
		{
			connectedSpot.SetDisconnectionTime(LocalTime());
			// Shared data is kept only when the connection had Internet, so a later lookup can
			// find the last AP that did.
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
		
		// A set connected BSSID with no entry in the map breaks the rule that the connected AP is
		// always tracked, so a developer crash report is filed; a null BSSID simply means not
		// connected.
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
		
		// The copying variant only warns for the same mismatch instead of filing a crash report.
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
			// A failure to read the list only logs a warning, which leaves the manager empty
			// rather than failing construction.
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
			// The list is walked by index under the lock; the result holds copies, so callers can
			// use it after the lock is released.
			int num = NumSpotsInList();
			if (WfLog.mLevel >= 5)
				WfLog.Noise("ApMgr", "Returning spot(s):");
			int index = 0;
			while (index < num)
			{
				AccessPoint ap = mApList.get(index);
				// Aged and ad hoc APs are skipped unless their include flag is set. The shadowed
				// flag is accepted but does not affect the filter.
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
		// Both SSID and BSSID must be non-null, or toString throws.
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
		// Both BSSID and SSID must be non-null; unlike BssidString, this gives no placeholder for
		// null.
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
		
		// A null beacon is logged as "(null)" instead of throwing.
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
		// No null check here: a null BSSID reaches the map lookup and is reported as not found.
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
				// Switching to cellular clears the AP, so the picker item is built from cell data
				// and the log shows no AP.
				itemType = TConnPickerItemType.ITT_CELLULAR;
				ap = null;
			}
			else
				itemType = CheckReconnection(ap);
		}
		
		// Create the connection picker item:
		AccessPointItf apItf = ap;
		ConnPickerItem connPickerItem;
		
		// Cellular items carry the cell data from the cell manager and never an AP; every other
		// type, including an exhausted result with a null AP, is built from the AP interface.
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
		TConnPickerItemType itemType;
		
		// A reconnect is reported only while a connection attempt is in progress (associating or
		// obtaining an IP) and the suggested AP is on the same network as the one being connected;
		// any other phase yields a normal AP item.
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
		
		// Two null APs count as the same network, while exactly one null counts as different.
		// Networks match on encryption mode and SSID, not on BSSID, so two radios of one network
		// compare equal.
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

		// Cellular is ignored when the sorter forbids it or there is no packet data; otherwise the
		// AP wins only with a strictly higher quality, so equal quality favours cellular.
		boolean isBetterThanCell = !connectingToCellularAllowed			// if we are currently prevented from using cellular 
							|| !mCellMgr.IsPacketDataAvailable()		// or there is not cellular packet data 
							|| mCellMgr.GetCellQuality() < ap.GetWiFiQuality();	// or this AP has better quality than cellular

		return isBetterThanCell;
	}
	//------------------------------------------------------------------------------
	private ConnPickerItemItf ConnPickerResult (TConnPickerItemType connPickerItemType)
	{
		// Shortcut for item types that carry no AP; with a null AP the cellular check and the
		// reconnection check are both skipped.
		AccessPoint ap = null;
		return ConnPickerResult(connPickerItemType, ap);
	}
}
