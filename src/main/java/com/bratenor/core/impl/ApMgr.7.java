package com.bratenor.core.impl;
import com.bratenor.behave.BehaviorApProviderItf;
import com.bratenor.behave.BehaviorCacheDataProviderItf;
import com.bratenor.behave.BehaviorEngineStateProviderItf;
import com.bratenor.behave.BehaviorMgrInternalItf;
import com.bratenor.behave.Traffic;
import com.bratenor.cache.CommunityCacheItf;
import com.bratenor.cache.CommunityCacheMgr;
import com.bratenor.cache.CommunityCacheObserverItf;
import com.bratenor.conf.WfConfigItf;
import com.bratenor.core.ApMgrObserverItf;
import com.bratenor.core.ConnPickerItemItf;
import com.bratenor.core.ConnPickerItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.ScannerObserverItf;
import com.bratenor.core.WfProfileMgrItf;
import com.bratenor.core.opa.WfOpaMgrItf;
import com.bratenor.core.opn.WfOpnRealmMgrObserverItf;
import com.bratenor.core.qual.WfApQuality;
import com.bratenor.core.sys.WfWiFiControllerApSupplierItf;
import com.bratenor.core.type.TPreferenceGroup;
import com.bratenor.core.type.TScanTrigger;
import com.bratenor.core.type.TWiFiAvailability;
import com.bratenor.dtct.ServiceDetector;
import com.bratenor.dtct.ServiceDetectorObserverItf;
import com.bratenor.dtct.WfCaptiveConnectDataSupplierItf;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;
import com.bratenor.net.util.WfCurrentConnectionsStatusItf;
import com.bratenor.thrd.CriticalLocker;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.time.WfTimePollingThreadObserverItf;
import com.bratenor.time.WfTimerItf;
import com.bratenor.time.WfTimerObserverItf;
import com.bratenor.types.BeaconItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.TAffinity;
import com.bratenor.types.TConnMode;
import com.bratenor.types.core.TUgmStatus;
import com.bratenor.types.core.TUserPreference;
import com.bratenor.types.core.TWifiConnectPhase;
import com.bratenor.types.dtct.TServiceDetectorResult;
import com.bratenor.types.opn.WfOpnWifiItf;
import com.bratenor.types.sys.TScreenState;
import com.bratenor.types.sys.TWiFiCardState;
import com.bratenor.types.sys.WfSystemStateMgrItf;
import com.bratenor.types.sys.WfSystemStateMgrObserverItf;
import com.bratenor.util.WfHashMapIterator;
import java.util.HashMap;
import java.util.Map;

/** Manager for access points - cache, selection, merge from scanner, access point merge from
 * service detector, updates to ConnPicker.
 * 
 */

public class ApMgr implements ApMgrInternalItf, ConnPickerItf, ScannerObserverItf, CommunityCacheObserverItf,
                              AccessPointSorterSupplierItf, AccessPointSorterObserverItf, BehaviorApProviderItf,
                              BehaviorEngineStateProviderItf, WfCellMgrObserverItf,
                              ServiceDetectorObserverItf,WfSystemStateMgrObserverItf,WfOpnRealmMgrObserverItf, WfCurrentConnectionsStatusItf,
                              WfCaptiveConnectDataSupplierItf, WfWiFiControllerApSupplierItf, WfTimePollingThreadObserverItf,
                              WfTimerObserverItf,WfOpaDataSupplierItf, WfProfileMgrItf
{
	private HashMap<Bssid, AccessPoint> mAccessPoints;
	private CommunityCacheMgr mCommunityCache;
	private WfConfigItf mConfig;
	private BehaviorMgrInternalItf mBehaviorMgr;
	private boolean mNeedsSorting = true;
  private BeaconItf mAssociatingBeacon;
	private AccessPointSorter mSorter;
	private ApMgrObserverItf mObserver;
	private WfCellMgr mCellMgr;
	private ServiceDetector mServiceDetector;
	private CriticalLocker mLocker;
	private boolean mShouldDisconnectFromSpot;
	private long mWifiDisconectedTimestamp;
	private boolean mConnectedAndHasInternet;
	private TConnMode mConnMode = TConnMode.WCM_AUTOMATIC;
	private boolean mExpectingWiFiDisconnection;
	private WfOpaMgrItf mOpaMgr;
	private TWifiConnectPhase mWifiConnectPhase = TWifiConnectPhase.WCP_DISCONNECTED;
	private WfWiFiAvailability mWiFiAvailablity;
	private boolean mNeedReselectionAfterScreenOn;
	private long mConnectionPhaseStart;
	private long mConnectionPhaseTimeout;
	private WfRssiChange mRssiChange;
	private Bssid mConnectedBssid;
	
	// reasons for merging the access points
	private enum TMergeReason
	{
		MGR_NORMAL_SCAN,
		MGR_CONNECTED_SPOT_NOT_SEEN_IN_SCAN,
		MGR_SPOC_CLICKED,
		MGR_NOTIFICATION_CLEARED,
		MGR_PRIORITIZE_NETWORKS,
		MGR_RESELECTION_AFTER_SCREEN_ON
	}
	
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
	
	private boolean ConditionsAllowReselection(TMergeReason reason)
	{
    // Returns true only when every gate passes: the reason allows it, screen and Wi-Fi state allow
    // it, mode is WCM_AUTOMATIC, the connecting phase has run past its timeout, no disconnection
    // is expected, traffic does not block it, detection and OPA are idle, and at least 1000 ms
    // have passed since the last Wi-Fi disconnect.
    boolean retVal = false;

    long now = LocalTime();
    long timePassed = now - mConnectionPhaseStart;
    // If mConnectionPhaseTimeout is zero or less this is always true, so the phase counts as
    // inactive at once.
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
    
    // Side effect: once the phase times out, a fake association or DHCP failure is reported here,
    // before the screen check reads mWifiConnectPhase, so any phase change made by that report is
    // what the screen check sees.
    if (inactive)
    {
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
   * Despite its name, returns true when there is no delay left; with the timestamp at 1000 and now
   * at 1800 it returns false, and at 2000 it returns true.
   */
  private boolean WifiDisconnectionDelay(long now)
  {
    return (now - mWifiDisconectedTimestamp >= 1000L);
  }

  /**
   * Heavy traffic blocks reselection only for a Wi-Fi spot whose last detection was internet or
   * not tested, or for a cell link that has decided to stay connected. A Wi-Fi connection whose
   * spot is not in the map never blocks it.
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
        // Runs once: sets the result only when rx is at or above the threshold.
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
   * With the screen off this always refuses. Within 6000 ms of a screen switch it flags a
   * reselection to be made later, and it allows one now only while associating or obtaining IP
   * past the phase timeout. After 6000 ms it always allows.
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
      long drought = 6000L;
      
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
   * Refuses for 10000 ms after the last Wi-Fi card switch. With the card switched off this check
   * allows reselection.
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
      long silenceStart = 10000L;
      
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
	 * Only the associating and obtaining-IP phases react; reporting a failure moves the state
	 * machine on so selection can run again. The zero traffic pair stands for no bytes moved.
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
          // mAssociatingBeacon may be null here if no association was recorded; it is passed on as
          // is.
          SetAssociateResult(mAssociatingBeacon, false);
          break;
        }

        case WCP_OBTAINING_IP:

          // we want to let background selection to continue working, so we will fake a DHCP failure
          if (WfLog.mLevel >= 4)
            WfLog.Debug("ApMgr", "DHCP artificial timeout (by WeFi timer, not by OS event). Faking DHCP failure to allow re-selection.");
          
          dummyTraffic = new Traffic(0L, 0L);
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
    
    // A start time of zero means no connecting phase has begun, so the elapsed time would mean
    // nothing.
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
   * Advances the iterator by exactly one entry. The caller must check hasNext first and must not
   * call next itself for the same entry.
   */
  private void PostMergeAccessPoint(WfHashMapIterator<Bssid, AccessPoint> iter, boolean isCellAvailable,
                                    TScanTrigger setAvailTrigger, boolean isSpocRelevant,
                                    TMergeReason mergeReason)
  {
    boolean retainedInCurrentScan = false;

    Map.Entry<Bssid, AccessPoint> entry = iter.next();
    AccessPoint ap = entry.getValue();

    // Removal goes through the iterator so the map can change while it is being walked.
    if (ShouldRemoveFromMemory(ap))
    {
      if (WfLog.mLevel >= 4)
        WfLog.Debug("ApMgr", "Aged spot is removed: " + GetApString(ap));
      iter.remove();
    }
    else
    {
      // retainedInCurrentScan is always false here, so every kept spot has its age-reset flag
      // cleared.
      ap.SetAgeResetInCurrentScan(retainedInCurrentScan);

      mSorter.SetSpotPreferenceGroup(ap);

      // Affinity cleanup and failure resets happen only on a normal scan. A manual refresh lets
      // spots that failed before be offered again.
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
	 * Spots that saw no internet recently are kept, so that result is remembered, until the map
	 * holds 300 or more entries. At that point they are removed like any other aged spot.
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
   * The first matching empty branch leaves the spot without availability: when already connected
   * with internet, when cellular is better, or when the spot is aged, ad hoc or blacklisted. Calls
   * later in the chain may override earlier ones for the same spot: SPOC, then OPN, then captive
   * or open.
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
      // Any failure recorded since the last reset blocks the approved, SPOC and open states but
      // not captive or OPN.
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
  
  private void SetAvailability(TWiFiAvailability avail, AccessPoint ap)
  {
    Ssid ssid;
    String ssidStr;

    // Spots barred by customization never get an availability, whatever state was chosen.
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
	 * SPOC matters only on a cell link that decided to stay connected, with the screen on and the
	 * config flag enabled (default true).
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
	
	@Override
  public CommunityCacheItf GetCommunityCache()
  {
    CommunityCacheItf retVal = mCommunityCache;
    return retVal;
  }

	@Override
  public CommunityCacheMgr GetCommunityCacheImpl()
  {
    return mCommunityCache;
  }

	@Override
  public BehaviorCacheDataProviderItf GetBehaviorCacheDataProvider()
  {
    BehaviorCacheDataProviderItf retVal = mCommunityCache;
    return retVal;
  }
	
  private boolean CellularCurrentlyBetterThanAp(AccessPoint ap)
  {
    boolean retVal = false;
    int cellQuality = mCellMgr.GetCellQuality();
    int wifiQuality = ap.GetWiFiQuality();

    // A tie favours Wi-Fi.
    if (cellQuality > wifiQuality)
      retVal = true;

    return retVal;
  }
  
  private void NotifyChangeNotNecessarilySort(String reason,ConnPickerItemItf closestItem)
  {
    if (mObserver != null)
    {
      if (WfLog.mLevel >= 4)
        WfLog.Debug("ApMgr", new StringBuilder().append("NotifyChange: ").append(reason));
      mObserver.ApMgr_OnChange(closestItem);
    }
  }

  private void NotifyChange(String reason,ConnPickerItemItf closestItem)
  {
    // Any change marks the list for sorting before observers are told.
    mNeedsSorting = true;
    NotifyChangeNotNecessarilySort(reason, closestItem);
  }

  private void NotifyChange(String reason)
  {
    NotifyChange(reason,null);
  }
  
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
   * The flag is read and cleared under the lock so a single request leads to just one
   * notification. The observer is called outside the lock.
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
   * Identical BSSIDs, or null on both sides, are ignored, so repeated reports cause no
   * recalculation.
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
  
  private void DoSetConnected(Bssid connected)
  {
    AccessPoint connectedAp;
    int rssi;
    
    // The new BSSID must be stored before the walk, which compares every spot against it.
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
   * A CNR of zero counts as unset. The BSSID's long form is used only then, so a value already set
   * is never replaced.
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
  
  private AccessPoint SetConnectedForEachSpot()
  {
    AccessPoint retVal = null;
    AccessPoint ap;
    Map.Entry<Bssid, AccessPoint> entry;
    boolean connected, associating;
    Bssid bssid = null;
    
    // Cleared before the walk and set again only if the connected spot still qualifies and an
    // observer exists. It is read and cleared later under mLocker, while this write is not locked.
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
        // Assumes every stored spot has a non-null BSSID.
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
        // A disconnect is requested only when someone is listening; without an observer the flag
        // stays false.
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
}
