package com.bratenor.core.impl;
import com.bratenor.behave.BehaviorApProviderItf;
import com.bratenor.behave.BehaviorEngineStateProviderItf;
import com.bratenor.behave.BehaviorMgrInternalItf;
import com.bratenor.behave.notif.CnrEventInternetVerificationResult;
import com.bratenor.cache.ApCacheItf;
import com.bratenor.cache.CommunityCacheMgr;
import com.bratenor.cache.CommunityCacheObserverItf;
import com.bratenor.cache.WfSsidCache;
import com.bratenor.conf.wrap.WfSpotPreferenceItf;
import com.bratenor.core.ApMgrObserverItf;
import com.bratenor.core.ConnPickerItemItf;
import com.bratenor.core.ConnPickerItf;
import com.bratenor.core.MutableAccessPointItf;
import com.bratenor.core.ScannerObserverItf;
import com.bratenor.core.WfProfileMgrItf;
import com.bratenor.core.opn.WfOpnRealmMgrObserverItf;
import com.bratenor.core.sys.WfWiFiControllerApObserverItf;
import com.bratenor.core.sys.WfWiFiControllerApSupplierItf;
import com.bratenor.core.type.TScanTrigger;
import com.bratenor.core.type.WfCoreType;
import com.bratenor.dtct.ServiceDetector;
import com.bratenor.dtct.ServiceDetectorObserverItf;
import com.bratenor.dtct.WfCaptiveConnectDataSupplierItf;
import com.bratenor.dtct.WfServiceDetectionNotifierItf;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;
import com.bratenor.net.util.WfCurrentConnectionsStatusItf;
import com.bratenor.thrd.CriticalLocker;
import com.bratenor.time.WfTimePollingThreadObserverItf;
import com.bratenor.time.WfTimerObserverItf;
import com.bratenor.types.Beacon;
import com.bratenor.types.BeaconItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.TAffinity;
import com.bratenor.types.Wf3rdPartyInfoItf;
import com.bratenor.types.cache.TCacheType;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.core.TUserPreference;
import com.bratenor.types.dtct.TServiceDetectorResult;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TProfileStatus;
import com.bratenor.types.sys.WfSystemStateMgrObserverItf;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;
import java.util.HashMap;

import wefi.cl.ApRes;
import wefi.cl.ScanResInfo;
import wefi.cl.WeFiHesConv;

// Holds a collection of APs and merges beacon data from the scanner into it.
public class ApMgr implements ApMgrInternalItf, ConnPickerItf, ScannerObserverItf, CommunityCacheObserverItf, AccessPointSorterSupplierItf, AccessPointSorterObserverItf, BehaviorApProviderItf, BehaviorEngineStateProviderItf, WfCellMgrObserverItf, ServiceDetectorObserverItf, WfSystemStateMgrObserverItf, WfOpnRealmMgrObserverItf, WfCurrentConnectionsStatusItf, WfCaptiveConnectDataSupplierItf, WfWiFiControllerApSupplierItf, WfTimePollingThreadObserverItf, WfTimerObserverItf, WfOpaDataSupplierItf, WfProfileMgrItf
{        
    /**
     * Keyed by BSSID; at most one AP per BSSID, and a later put for the same BSSID replaces the
     * earlier entry.
     */
    private HashMap<Bssid, AccessPoint> mAccessPoints;
    /**
     * Sorted view produced by mSorter.Order(); it is rebuilt only in SortSpots while mNeedsSorting
     * is set, so it can lag behind mAccessPoints.
     */
    private ArrayList<AccessPoint> mApList;
    /**
     * Local time until which cellular is treated as bad; zero means cell was never marked bad.
     */
    private long mCellIsBadUntil;
    private CommunityCacheMgr mCommunityCache;
    private Bssid mConnectedBssid;
    /**
     * Substituted by SafeBeacon for a beacon whose SSID is null, so later equals and toString
     * calls on the SSID have an object to work on.
     */
    private Ssid mInsteadOfNullSsid;
    private long mLastScanTimestamp;
    private ApCacheItf mLocalCache;
    private WfSsidCache mLocalSsidCache;
    /**
     * Zero or less disables the time limit in IsFreshRssi.
     */
    private long mMaxSameRssiMilli;
    /**
     * Zero or less disables the repeat-count limit in IsFreshRssi.
     */
    private int mMaxSameRssiRepeats;
    private AccessPointPreferencer mPreferencer;
    private ServiceDetector mServiceDetector;
    private AccessPointShadower mShadower;
    private AccessPointSorter mSorter;
    /**
     * Cleared at the start of every normal scan merge and set again when a merged AP has a profile
     * not known to be created by this application.
     */
    private boolean mSpotWithExternalProfileSeen;
    private WfWiFiControllerApObserverItf mWiFiController;
    /**
     * Starts true so the first SortSpots call builds mApList.
     */
    private boolean mNeedsSorting = true;
    private ApMgrObserverItf mObserver;
    private BehaviorMgrInternalItf mBehaviorMgr;
    private CriticalLocker mLocker;
    private WfCellMgr mCellMgr;
    
    // Reason for a merge of beacons into the AP hash.
    private enum TMergeReason
    {
        MGR_NORMAL_SCAN,
        MGR_CONNECTED_SPOT_NOT_SEEN_IN_SCAN,
        MGR_SPOC_CLICKED,
        MGR_NOTIFICATION_CLEARED,
        MGR_PRIORITIZE_NETWORKS,
        MGR_RESELECTION_AFTER_SCREEN_ON
    }    
    // Returns the first connection candidate in the sorted AP list, or null.
    private AccessPoint GetNextWifi()
    {   
        AccessPoint retval = null;
        int numLines = NumSpotsInList();
        // Scans in sorted order, so the first candidate found is the highest ranked one.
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
        // Packet data is queried only after the cheaper sorter and bad-cell checks pass.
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
        // A zero deadline short-circuits the clock read. Example: with mCellIsBadUntil at 5000 and
        // now at 4000 cell is bad, at 5000 it is no longer bad.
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
        // Each missing link in the chain ApRes, scan result, BSSID, known AP is logged and thrown
        // rather than skipped, so a caller always learns why nothing was applied.
        if (res == null)
        {
            throw (WfException) WfLog.LogThrowable("ApMgr", new WfException("ApRes is null"));
        }   
        ScanResInfo scanRes = res.getScanRes();
        if (scanRes == null)
        {
            throw (WfException) WfLog.LogThrowable("ApMgr", new WfException("scanRes is null"));
        }        
        Bssid bssid = WeFiHesConv.HessianToBssid(scanRes.getBssid());
        if (bssid == null)
        {
            throw (WfException) WfLog.LogThrowable("ApMgr", new WfException("bssid is null"));
        }            
        AccessPoint ap = mAccessPoints.get(bssid);        
        if (ap == null)
        {
            throw (WfException) WfLog.LogThrowable("ApMgr", new WfException("Could not find AP with bssid " + bssid.toString()));
        }                        
        int checkCategory = res.getCheckCategory();
        // Only category 1 marks the AP; any other value leaves the earlier mark untouched.
        if (checkCategory == 1)
        {
            ap.MarkAsSpocByServer(true);
        }                
        retval = ap.HandleTopology(res);        
        // The cache is updated even when HandleTopology returns false.
        UpdateCache(ap);        
        return retval;
    }    
    private void NotifyServiceDetectorResult(AccessPoint ap, boolean bInternet, boolean bCaptivePortal, int iTest, long HttpPeriodInMilli)
    {   
        // The behavior manager is notified even when no detection notifier is present.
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
    private void NotifyInternetFailureToBehaviorMgr(AccessPoint ap, boolean bInternet, boolean bCaptivePortal, long HttpPeriodInMilli)
    {
        long eventTime = ApMgr.LocalTime();
        CnrEventInternetVerificationResult notif = new CnrEventInternetVerificationResult(eventTime, ap.GetCnr(), ap.GetBssid(), ap.GetSsid(), bInternet, bCaptivePortal, HttpPeriodInMilli);
        mBehaviorMgr.Notify(notif);
    }        
    private void UpdateCache(AccessPoint ap)
    {
        if (ap != null)
        {
            // The AP's pending update flags are passed first and OnLocalCacheUpdated is called
            // afterwards, in that order.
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
            // An AP is itself a beacon, so its current values serve as the previous beacon for
            // comparison.
            BeaconItf prevBeacon = retval;            
            // The same BSSID with a different SSID, encryption group or type is handled as a
            // different network, and the hash entry is rebuilt from the new beacon.
            if (BeaconsBelongToSameAccessPoint(beacon, prevBeacon))
            {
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
            // This also replaces the mismatching entry in the hash, since the merge puts the new
            // AP under the same BSSID.
            retval = CreateSpotWhichWasNotInScan(beacon);
        }  
        // Forces the group to be recalculated for both reused and freshly created APs.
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
        MergeScanResults(beacons, TMergeReason.MGR_CONNECTED_SPOT_NOT_SEEN_IN_SCAN, TScanTrigger.STR_GENERAL);
        Bssid bssid = beacon.GetBssid();
        // Read back from the hash because MergeScanResults returns a connection pick, not the AP;
        // this is null if the merge rejected the beacon, for example for an unknown type.
        AccessPoint retval = mAccessPoints.get(bssid);
        return retval;
    }        
    // Refresh with an array of fresh data from the scan results.
    private ConnPickerItemItf MergeScanResults(ArrayList<BeaconItf> scanList, TMergeReason mergeReason, TScanTrigger trigger)
    {
        // Only a real scan stamps the scan time and runs PreMerge; the single-beacon merges reuse
        // the last scan timestamp.
        if (mergeReason == TMergeReason.MGR_NORMAL_SCAN)
        {           
            UpdateLastScanTime();
            PreMerge();
        }
        IncorporateScanResults(scanList, mergeReason);        
        ConnPickerItemItf nextWiFi = PostMerge(mergeReason, trigger);
        // Reapplied after the merge because new or replaced AP objects do not carry the connected
        // flag.
        SetConnected(mConnectedBssid);        
        return nextWiFi;
    }    
    private void UpdateLastScanTime()
    {
        mLastScanTimestamp = LocalTime();
    }    
    private void SetApSpecificData(BeaconItf beaconItf, AccessPoint ap)
    {
        // The RSSI is stamped with the last scan time rather than the current time, so
        // single-beacon merges date it to the previous scan.
        ap.SetRssi_dBm(beaconItf.GetRssi_dBm(), mLastScanTimestamp, true);
        ap.SetWiFiFrequency(beaconItf.GetWiFiFrequency());
    }        
    // Merges a list of beacons with the APs in the hash.
    private void IncorporateScanResults(ArrayList<BeaconItf> scanList, TMergeReason reason)
    {
        int numBeacons = 0;
        // Read once per merge and passed to every beacon, so all beacons in a batch see the same
        // cellular state.
        boolean cellAvailable = mCellMgr.IsPacketDataAvailable();
        if (reason == TMergeReason.MGR_NORMAL_SCAN)
        {            
            // Only a normal scan resets the flag; partial merges can only set it.
            mSpotWithExternalProfileSeen = false;
        }        
        // A null list is treated as empty, merging nothing.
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
        // Notification and sync happen once per batch, not once per changed beacon.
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
        // May return a different object than the argument, so only safeBeacon is used from here
        // on.
        BeaconItf safeBeacon = SafeBeacon(beacon);
        if (safeBeacon != null)
        {
            Bssid bssid = safeBeacon.GetBssid();
            // SafeBeacon already drops null BSSIDs, so this branch is a second guard.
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
                    existingSpot = NewAccessPoint(safeBeacon);
                }
                else
                {
                    if (WfLog.mLevel >= 5)
                        WfLog.Noise("ApMgr", BeaconLog(safeBeacon, "Merging:  "));
                    // The preference is refreshed before the merge, so the return value reflects
                    // the AP state from before this beacon.
                    retval = mPreferencer.RefreshUserPreferenceByAp(existingSpot);
                    MergeOneBeacon(safeBeacon, existingSpot);
                }
                // Set for new and merged APs alike.
                existingSpot.SetSeenOnLastScan(true);
                TProfileStatus acp = existingSpot.GetProfileStatus();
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
                // Returning null makes the caller ignore the beacon.
                beacon = null;
            }
            else
            {
                Ssid ssid = beacon.GetSsid();
                if (ssid == null)
                {                    
                    // A copy is built instead of modifying the caller's beacon; the third-party
                    // info is copied across separately because Create does not take it.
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
        // A stale RSSI neither resets the age nor counts as a reappearance, so a frozen reading
        // lets the AP age out.
        if (IsFreshRssi(spot))
        {            
            // An age above 1 means at least one scan was missed, which is treated as the AP
            // appearing again.
            if (spot.GetAge() > 1)
            {
                spot.OnAccessPointAppearace();
            }
            spot.ResetAge();
        }        
        SetApSpecificData(beacon, spot);
        Wf3rdPartyInfoItf newData = beacon.Get3rdPartyInfo();        
        // When shared data changes, all persistent data is restored; otherwise only the user
        // preference is restored, and only if the profile status changed.
        if (IsSharedDataModified(beacon, spot))
        {
            boolean sharedDataCreatedNow = SetSharedData(spot, beacon);
            RestoreApPersistentData(spot, newData);
            // The shared opaque is created only when new shared data was made, so existing shared
            // data keeps its opaque.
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
            // Both enabled limits must be exceeded. Example: with repeats limit 3 and time limit
            // 10000, 4 repeats over 12000 ms is stale, but 4 repeats over 8000 ms is still fresh.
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
            // Assumes non-null BSSID and SSID, which SafeBeacon provides for merged beacons.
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
        // Locking on mLocker keeps the list swap and the flag clear together for other threads
        // that sort under the same lock.
        synchronized(mLocker)
        {
            if (mNeedsSorting)
            {
                mApList = mSorter.Order();
                mNeedsSorting = false;
            }
        }
    }    
    private void RecalculateQuality()
    {
        mShadower.RecalculateQuality(mAccessPoints);
    }    
    // Creates a new access point based on beacon.
    // Adds the new AP instance to the access point hash.
    private AccessPoint NewAccessPoint(BeaconItf beacon)
    {
        Bssid bssid = beacon.GetBssid();
        AccessPoint ap = AccessPoint.Create(bssid);
        // Beacon data is set before the shared data and the cache restore, so quality
        // recalculation sees the fresh RSSI.
        SetApSpecificData(beacon, ap);
        boolean sharedDataCreatedNow = SetSharedData(ap, beacon);
        ap.OnAccessPointAppearace();
        Wf3rdPartyInfoItf thirdPartyInfo = beacon.Get3rdPartyInfo();
        RestoreApPersistentData(ap, thirdPartyInfo);
        CreateOpaques(beacon, ap, sharedDataCreatedNow);
        // The AP is added to the hash only after it is fully set up.
        InsertApIntoHash(ap);
        // The controller is told only about a new AP that is already a connection candidate.
        if (ap.IsConnectionCandidate() && mWiFiController != null)
        {
            mWiFiController.OnFreshWifiCandidate();
        }        
        return ap;
    }    
    // Restores user preference, whitelist, premium and details found in cache.
    private void RestoreApPersistentData(AccessPoint ap, Wf3rdPartyInfoItf thirdPartyInfo)
    {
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
        // Historic quality is cleared first so only values found in the caches remain.
        ap.ResetHistoricQuality();
        boolean found = false;
        // Both caches are always queried; non-short-circuit OR keeps the local lookup from being
        // skipped.
        found |= RestoreFromCommunityCache(ap);
        found |= RestoreFromLocalCache(ap);
        if (found && WfLog.mLevel >= 4)
        {
            WfLog.Debug("ApMgr", "Found in cache: " + ApMgr.ApMsg(ap, ap.CacheStringForDebug()));
        }
        // Quality is recalculated only for visible APs.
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
            aff = thirdPartyInfo.GetAffinity();
        }
        if (pref != null)
        {
            up = pref.GetUserPreference();
            // Third-party affinity takes precedence; the saved affinity is used only when the
            // third party gives none.
            if (aff == TAffinity.APA_NONE)
            {
                aff = pref.GetAffinity();
            }
        }  
        // A profile overrides a saved blacklist, and the cleared value is also written back to the
        // preferencer so it stays cleared.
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
        // Stored even when null, replacing any earlier third-party info.
        ap.Set3rdPartyInfo(thirdPartyInfo);
    }
}
