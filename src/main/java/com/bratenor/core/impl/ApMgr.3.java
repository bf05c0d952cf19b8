package com.bratenor.core.impl;
import com.bratenor.behave.BehaviorApProviderItf;
import com.bratenor.behave.BehaviorEngineStateProviderItf;
import com.bratenor.behave.BehaviorMgrInternalItf;
import com.bratenor.behave.Traffic;
import com.bratenor.behave.notif.WiFiNetworkConnected;
import com.bratenor.cache.CommunityCacheObserverItf;
import com.bratenor.core.ConnPickerItemItf;
import com.bratenor.core.ConnPickerItf;
import com.bratenor.core.ScannerObserverItf;
import com.bratenor.core.WfProfileMgrItf;
import com.bratenor.core.loc.WfWiFiTileLocalCache;
import com.bratenor.core.opn.WfOpnRealmMgrObserverItf;
import com.bratenor.core.sys.WfWiFiControllerApSupplierItf;
import com.bratenor.core.type.TConnPickerItemType;
import com.bratenor.dtct.ServiceDetector;
import com.bratenor.dtct.ServiceDetectorObserverItf;
import com.bratenor.dtct.WfCaptiveConnectDataSupplierItf;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;
import com.bratenor.net.util.WfCurrentConnectionsStatusItf;
import com.bratenor.thrd.CriticalLocker;
import com.bratenor.time.WfTimePollingThreadObserverItf;
import com.bratenor.time.WfTimerObserverItf;
import com.bratenor.types.BeaconItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.TConnMode;
import com.bratenor.types.TConnModeReason;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.core.TWifiConnectPhase;
import com.bratenor.types.dtct.TServiceDetectorResult;
import com.bratenor.types.hes.TConnFilter;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.sys.WfSystemStateMgrObserverItf;
import com.bratenor.types.util.WfEnumToString;

/**
 * Controls the {@link AccessPoint}s
 * 
 *
 */
public class ApMgr implements ApMgrInternalItf,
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
            // Sorting must happen before GetNextWifi reads the order; the recently disconnected
            // spot is checked first and bypasses that order.
            SortSpots();
            // Prefer the spot that recently got disconnected while it had Internet, if it is still good enough
            AccessPoint ap = GetRecentlyDisconnectedAndHadInternet();
            // The recently disconnected spot is reused only if it is still a candidate, not
            // degraded, not dropped by reselection, and has a signal of at least -77 dBm; for
            // example, -80 dBm fails this check.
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
         // The stored spot is looked up by SSID, type and encryption mode, so another BSSID of the
         // same network can be returned.
         ap = FindByShared(shared.mSsid, shared.mType, shared.mEncMode, true);
         if (ap != null)
         {
            long now = LocalTime();
            long disconnectedTime = ap.mDisconnectedTime;
            // A spot disconnected more than 60000 ms ago, for example 61 seconds, is no longer
            // preferred.
            if (now - disconnectedTime > DISCONNECT_PREFERENCE_PERIOD)
            {
               ap = null;
            }
         }
         // The field is cleared on every call, so the preference is offered once even when it is
         // rejected here or by GetNext.
         mRecentlyDisconnectedAndHadInternet = null;
      }
      return ap;
   }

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
         // The reason alone may change; the service detector is told only about mode changes,
         // outside the lock.
         modeChanged = (mConnMode != connMode);
         boolean reasonChanged = (mConnModeReason != connModeReason);
         if (!modeChanged && !reasonChanged)
         {  
            // Nothing changed, no need to do anything or inform anyone
            return;
         }
         mConnMode = connMode;
         mConnModeReason = connModeReason;
         // Passes on an earlier Internet result so the service detector can take it into account.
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

   private boolean mConnectedAndHasInternet;

   public boolean InitiatingWifiConnection(BeaconItf beacon)
   {
      boolean rc = false;
      if (WfLog.mLevel >= 4)
      {
         WfLog.Debug("ApMgr", BeaconActionString("InitiatingWifiConnection: ", beacon));
      }
      if ((beacon = SafeBeacon(beacon)) != null)
      {
         synchronized (mLocker)
         {
            // The beacon is stored before the connected check so AssociatingBeaconAlreadyConnected
            // can compare against it.
            mAssociatingBeacon = beacon;
            if (IsConnectedToWiFi())
            {
               // Returns false and clears the associating beacon when the same network is already
               // connected.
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
                  // A switch while connected first expects a disconnection, allowing 5 seconds for
                  // it.
                  mExpectingWiFiDisconnection = true;
                  RestartConnectionPhaseTimeout("Disconnecting", 5000, TConnType.CNT_WIFI);
               }
            }
            else
            {
               mWifiConnectPhase = TWifiConnectPhase.WCP_ASSOCIATING;
               AccessPoint ap = GetOrCreateAccessPoint(beacon);
               // Favorites have longer timeout
               RestartConnectionPhaseTimeout("Wi-Fi associate", ap.IsFavorite() ? 24000 : 12000, TConnType.CNT_WIFI);
            }
            // The last suggestion is looked up by the associating BSSID, which may differ from the
            // access point created above.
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
            // Spots match when type, encryption mode and SSID are equal; the BSSID is not
            // compared.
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

   private boolean DoSetAssociateResult(BeaconItf beacon, boolean success)
   {
      boolean scan = false;
      Bssid bssid = beacon.GetBssid();
      // Runs before mLocker is taken because it may call DoSetWiFiDisconnected, which takes the
      // lock and may start a scan.
      HandleMissingStagesBeforeAssociation(beacon);
      synchronized(mLocker)
      {
         // Regardless of whether WeFi initiated this connection, the
         // association result received now is fresh, so disregard any
         // previously expected disconnection.
         mExpectingWiFiDisconnection = false;
         
         boolean autoMode = IsAutomaticMode();
         boolean screenOn = IsScreenOn();
         // A connection counts as started by WeFi only in automatic mode with the screen on; only
         // then is mConnectedByWeFi set on success.
         boolean initiatedByWeFi = (autoMode && screenOn);
         
         AccessPoint ap = GetOrCreateAccessPoint(beacon);
         // The suggestion is kept when the beacon is in the same SSID group, even if the BSSID
         // differs, so failures can still be charged to it below.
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
            SetConnected(bssid);
            // Favorites have longer timeout
            RestartConnectionPhaseTimeout("DHCP", ap.IsFavorite() ? 60000 : 30000, TConnType.CNT_WIFI);
         }
         else
         {
            mWifiConnectPhase = TWifiConnectPhase.WCP_DISCONNECTED;
            ap.SetAssociateFailure();
            // When the failed BSSID differs from the suggested one, the failure is counted on both
            // access points.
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
            // The scan is only flagged here and runs after the lock is released.
            scan = true;
            SetConnected(null);
         }
      }
      if (scan)
      {
         DoScan();
      }
      NotifyChange("Associate result reported");
      HandleBadConnectedSpot();
      return true;
   }
   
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
            // An association result while fully connected means a disconnection was never
            // reported, so one is forced out of band before the new association is applied.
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

   private boolean DoSetDhcpResult(BeaconItf beacon, boolean success, Traffic wifiTotalTraffic, Traffic wefiOwnTraffic)
   {
      Bssid bssid = beacon.GetBssid();
      AccessPoint ap = null;
      if (WfLog.mLevel>=4)
      {
         WfLog.Debug("ApMgr", BeaconActionString("SetDhcpResult: "+success, beacon));
      }
      // Must run before the lock for the same reason as the association case; it may replay the
      // disconnection and association steps.
      HandleMissingStagesBeforeDhcp(beacon, success);
      synchronized(mLocker)
      {
         ap = GetOrCreateAccessPoint(beacon);
         mHasWiFiIpConnection = success;
         mExpectingWiFiDisconnection = false;
         UnsetConnectionPhaseTimeout(success ? "DHCP succeeded":"DHCP failed", TConnType.CNT_WIFI);
         if (!SameNetworkAsSuggested(beacon))
         {
            // Wi-Fi getting connection for non-suggested spot. 
            // Disregard previous suggestion
            mLastSuggested = null;
         }
         if (success)
         {
            SetDegradedService(bssid, false);
            mWifiConnectPhase = TWifiConnectPhase.WCP_CONNECTED_AND_HAS_IP;
            SetConnected(bssid);
            mProfileMgr.OnConnected(beacon);
            // After DHCP succeeds the timeout is restarted, giving service detection 30 seconds to
            // begin.
            RestartConnectionPhaseTimeout("DHCP succeeded, waiting for service detection to start", 30000, TConnType.CNT_WIFI);
         }
         else
         {
            // DHCP failures are charged to access points only for connections started by WeFi.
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
      // The degradation scan counter restarts on every DHCP result, success or failure.
      mNumScansForDegradation = 0;

      NotifyChange("DHCP result reported");
      HandleBadConnectedSpot();
      if (success && mConnectionChangeBroadcaster != null)
      {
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
      // Two null values count as the same; one null and one set do not.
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
      // A null beacon matches only when nothing has been suggested.
      if (beacon == null)
      {
         if (mLastSuggested == null)
         {
            same = true;
         }
      }
      else if (mLastSuggested != null)
      {
         same = MltplSsidKey.SameGroup(beacon.GetSsid(), beacon.GetEncMode(), beacon.GetType(), mLastSuggested.GetSsid(), mLastSuggested.GetEncMode(), mLastSuggested.GetType());
      }
      return same;
   }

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
            // Being connected with an IP when a new DHCP result arrives means both the
            // disconnection and the association notifications were missed.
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
         // When a disconnection was also forced, a single crash report covers both missing stages.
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
         // Replays a successful association so the phase becomes obtaining-IP before the DHCP
         // result is applied; this runs outside mLocker because SetAssociateResult takes the lock
         // itself.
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
   
   private void DoSetWiFiDisconnected(boolean outOfBandAssoc)
   {
      boolean changed = false;
      boolean connectBroadcast = false;
      boolean scan = false;
      // Clears the tile cache before mLocker is taken, so it runs on every call, including the
      // out-of-band calls made from HandleMissingStagesBeforeAssociation and
      // HandleMissingStagesBeforeDhcp.
      mWiFiTileLocalCache.SetWiFiDisconnected(); // this action is not synchronized
      BeaconItf associatingAtTimeOfDisconnect = null;
      synchronized(mLocker)
      {
         mWifiDisconectedTimestamp = LocalTime();
         ResetDelayedReselectionParams("Wi-Fi disconnected");
         mConnectedByWeFi = false;
         // A disconnect during association keeps the connected state untouched here; the
         // association is failed after the lock is released, through DoSetAssociateResult, but
         // only when this is not an out-of-band call.
         if (mWifiConnectPhase == TWifiConnectPhase.WCP_ASSOCIATING)
         {
            associatingAtTimeOfDisconnect = mAssociatingBeacon;
         }
         else
         {
            changed = (mConnectedBssid != null);
            // MarkDisconnectedSpot must see the expectation flag before it is cleared below, so
            // this call has to stay ahead of the reset.
            MarkDisconnectedSpot(mExpectingWiFiDisconnection);
            // An expected disconnection means a new association was requested while connected, so
            // the phase moves straight to associating with a 12 second timeout instead of
            // scanning.
            if (mExpectingWiFiDisconnection)
            {
               mExpectingWiFiDisconnection = false;
               // disconnection was expected
               mWifiConnectPhase = TWifiConnectPhase.WCP_ASSOCIATING;
               RestartConnectionPhaseTimeout("Wi-Fi association", 12000, TConnType.CNT_WIFI);
            }
            else
            {
               // This branch is inside the else of the associating check above, so this condition
               // is never true here and SetAssociateResult is not reached.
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
            mConnectedAndHasInternet = false;
            mNumScansForDegradation = 0;
            SetConnected(null);
            boolean hadWiFiIpConnection = mHasWiFiIpConnection;
            mHasWiFiIpConnection = false;
            // The broadcast is sent only if DHCP had succeeded; the broadcaster is called after
            // the lock is released.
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
      // Out-of-band calls come from the missing-stage handlers, which report the new association
      // or DHCP result themselves, so the failed association and change notification are skipped.
      if (!outOfBandAssoc)
      {
         {
            if (associatingAtTimeOfDisconnect != null)
            {
               DoSetAssociateResult(associatingAtTimeOfDisconnect, false);
            }
            if (changed)
            {
               NotifyChange("Wi-Fi disconnected");
            }
         }
      }
   }
   
   /**
    * This is the window during which GetRecentlyDisconnectedAndHadInternet still prefers the last
    * spot that had Internet.
    */
   private static long DISCONNECT_PREFERENCE_PERIOD = 60000;// One minute preference to last disconnected spot
   
   private ServiceDetector mServiceDetector;
   private BehaviorMgrInternalItf mBehaviorMgr;
   
   /**
    * Here we maintain the BSSID we are trying to connect to
    */
   private AccessPoint mLastSuggested = null;
   
   private TConnModeReason mConnModeReason = TConnModeReason.CMR_BY_BUILD;

   private long mWifiDisconectedTimestamp;
   private AccessPointSorter mSorter;

   private WfProfileMgr mProfileMgr;

   private TConnMode mConnMode = TConnMode.WCM_AUTOMATIC;
   private WfWiFiTileLocalCache mWiFiTileLocalCache;
   /**
    * Locks access to the connection state
    */
   private CriticalLocker mLocker;
   /**
    * True while connected to a spot of which DHCP has succeeded
    */
   private boolean mHasWiFiIpConnection;
   /**
    * Beacon is only set while Wi-Fi association is in progress
    */
   private BeaconItf mAssociatingBeacon;
   /**
    * BSSID of the currently connected spot, null if not connected
    */
   private Bssid mConnectedBssid;
   /**
    * Current connection phase
    */
   private TWifiConnectPhase mWifiConnectPhase = TWifiConnectPhase.WCP_DISCONNECTED;
   
   private WfConnectionChangeBroadcaster mConnectionChangeBroadcaster;
   /**
    * Used to verify that we get disconnection notification only when we expect it. 
    */
   private boolean mExpectingWiFiDisconnection;
   
   /**
    * True if the current connection was initiated by WeFi
    */
   private boolean mConnectedByWeFi;
   
   private AccessPointShared mRecentlyDisconnectedAndHadInternet;
   
   private int mNumScansForDegradation = 0;
}
