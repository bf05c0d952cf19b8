package com.bratenor.core.impl;
import com.bratenor.behave.BehaviorApProviderItf;
import com.bratenor.behave.BehaviorEngineStateProviderItf;
import com.bratenor.cache.CommunityCacheObserverItf;
import com.bratenor.conf.wrap.WfPremiumProviderItf;
import com.bratenor.conf.wrap.WfPremiumResolverItf;
import com.bratenor.core.ConnPickerItemItf;
import com.bratenor.core.ConnPickerItf;
import com.bratenor.core.ScannerObserverItf;
import com.bratenor.core.WfProfileMgrItf;
import com.bratenor.core.opn.WfOpnRealmMgrObserverItf;
import com.bratenor.core.qual.WfApQuality;
import com.bratenor.core.sys.WfWiFiControllerApObserverItf;
import com.bratenor.core.sys.WfWiFiControllerApSupplierItf;
import com.bratenor.core.type.TConnPickerItemType;
import com.bratenor.core.type.TReconnectReason;
import com.bratenor.core.type.TScanTrigger;
import com.bratenor.core.type.WfCoreType;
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
import com.bratenor.types.Ssid;
import com.bratenor.types.TAffinity;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.core.TUserPreference;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TProfileStatus;
import com.bratenor.types.sys.WfSystemStateMgrObserverItf;
import com.bratenor.util.WfHashMapIterator;
import java.util.Map;

public class ApMgr implements ApMgrInternalItf, ConnPickerItf, ScannerObserverItf,
		CommunityCacheObserverItf, AccessPointSorterSupplierItf, AccessPointSorterObserverItf,
		BehaviorApProviderItf, BehaviorEngineStateProviderItf, WfCellMgrObserverItf,
		ServiceDetectorObserverItf, WfSystemStateMgrObserverItf, WfOpnRealmMgrObserverItf,
		WfCurrentConnectionsStatusItf, WfCaptiveConnectDataSupplierItf, WfWiFiControllerApSupplierItf,
		WfTimePollingThreadObserverItf, WfTimerObserverItf, WfOpaDataSupplierItf, WfProfileMgrItf
{
	
	// Shared by WiFi and Cellular
	private CriticalLocker mLocker;
	private WfCellMgr mCellMgr;
	private boolean mKeepCurrentConnection;
	private AccessPointPreferencer mPreferencer;
	private WhiteListMgr mWhiteListMgr;
	private WfPremiumResolverItf mPremiumResolver;
	private AccessPointSorter mSorter;
	private WfWiFiAvailability mWiFiAvailablity;
	
	// Profile
	private WfProfileMgr mProfileMgr;
	
	private boolean mHasWiFiIpConnection;

	/*
	 * Reselection/Delay logic 
	 */
	private boolean mDelayedReselection;  
	private int mNumReselections;        
	private long mSuspectedReselectionTime;
	
	private WfWiFiControllerApObserverItf mWiFiController;
	
	private void SetWhiteList(AccessPoint ap)
	{
		Ssid ssid = ap.GetSsid();
		boolean foundInWhiteList = mWhiteListMgr.IsIncluded(ssid);
		ap.SetInWhiteList(foundInWhiteList);
	}
	
	private void SetPremium(AccessPoint ap)
	{
		Ssid ssid = ap.GetSsid();
		

		WfPremiumProviderItf provider = mPremiumResolver.GetProvider(ssid);
		ap.SetPremium(provider != null);
	}
	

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

		 // The forbidden flag is computed only when the shared data is first created. Reused
		 // shared data keeps its earlier result.
		 if (createdNow)
		 {
			 SetForbiddenSsid(ap);
		 }
		 else
		 {
			 //Update encryption type
			 sharedData.mEncMode = encMode;
			 // The shared data came from another AP with the same SSID, type and encryption group.
			 // Its mode is overwritten with this beacon's exact mode, and the AP is flagged as one
			 // of several with this SSID.
			 ap.SetIsMultipleSsid();
		 }
		 
		 // Set profile status
		 DoSetProfileStatus(ap,BeaconProfileStatus(beacon));
		 return createdNow;
	}
	
	private TProfileStatus BeaconProfileStatus(BeaconItf beacon)
	{
		// Order matters: a beacon without a profile is never passed to the profile manager.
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
	
	private static boolean IsForbiddenSsid(Ssid ssid)
	{
		// A null SSID counts as forbidden. SSIDs shorter than 3 characters never are. Others are
		// forbidden only if they start with "hp-", ignoring case.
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


	
	
	private boolean SetDegradedService(AccessPoint ap, boolean value)
	{
		boolean changed = ap.DegradedService() != value;
		if (changed)
		{
			ap.SetDegradationMeasurement(value);
		}
		return changed;
	}

	private void DoSetUserPreference(Ssid ssid, TEncMode encMode, TUserPreference value, boolean expireBlacklisted)
	{
		// A null SSID is reported and otherwise ignored, so nothing is changed or notified.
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
			    	// The encryption mode must match exactly here, unlike the group match used for
			    	// shared data.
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
	

	private boolean DoSetAffinity(AccessPoint ap, TAffinity value)
	{
		TAffinity prev = ap.GetAffinity();
		boolean changed = (prev != value);
		// The value is always written. The preferencer is told only when the value actually
		// changes.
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
	
	private AccessPointShared CreateSharedData(BeaconItf beacon)
    {
		AccessPointShared shared = AccessPointShared.Create();
		shared.mSsid = beacon.GetSsid();
		shared.mEncMode = beacon.GetEncMode();
		shared.mType = beacon.GetType();
		return shared;
    }
	
	private boolean IsSharedDataModified(BeaconItf beacon, AccessPoint ap)
    {
		boolean modified = false;
		Ssid ssid = beacon.GetSsid();
		TBeaconType beaconType = beacon.GetType();
		TEncMode encMode = beacon.GetEncMode();
		
		AccessPointShared shared = ap.GetSharedData();
		Ssid sharedSsid = shared.mSsid;
		
		// Any change of SSID, type or exact encryption mode counts as a modification.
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
			// Matching uses the encryption-mode group rather than the exact mode. Two APs whose
			// modes share a group therefore share one AccessPointShared.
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
			
			// Every AP is marked unseen and its real-time quality cleared before the merge, so
			// only APs in the new scan are marked seen again.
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
		
		
		// When the connected spot was not seen in the scan, the availability pass is skipped.
		// Quality is still recalculated and reselection still runs.
		if (mergeReason != TMergeReason.MGR_CONNECTED_SPOT_NOT_SEEN_IN_SCAN)
		{
			boolean cellAvailable = mCellMgr.IsPacketDataAvailable();
			WfHashMapIterator<Bssid,AccessPoint> iter = GetApIterator();

			// Availability logic
			mWiFiAvailablity.Reset();
		 	boolean isSpocRelevant = IsSpocRelevant();
	 	 	while (iter.hasNext())
		    {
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
	
	private static boolean IsWifi(ConnPickerItemItf suggested)
	{
		boolean result = false;
		
		if (suggested != null)
		{
			TConnPickerItemType type = suggested.GetType();
			// Only normal and reconnect AP items count as Wi-Fi.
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
			// The previous state must be captured before the flag is cleared. The calls below may
			// set the flag again, and the final reset depends on both values.
			boolean wasDelayedReselection = mDelayedReselection;
			mDelayedReselection = false;
			
			if (ConditionsAllowReselection(mergeReason))
			{
				retVal = GetNext();
				if (WfLog.mLevel >= 4) WfLog.Debug("ApMgr",new StringBuilder("Reselection: GetNext returned ").append(ConnPickerItemString(retVal)));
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
				StartScanTimer(15000L);
			}
			
			// Here the flag is true only if a delay was started or kept during this pass. In every
			// other case, leftover counters and the start time are cleared.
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
	
	private void ResetDelayedReselectionParams(String reason)
	{
		// The guard skips the log line and the writes when nothing is pending.
		if (mDelayedReselection || mNumReselections > 0 || mSuspectedReselectionTime != 0)
		{
			if (WfLog.mLevel >= 4) WfLog.Debug("ApMgr",new StringBuilder("Reselection: Resetting delayed re-selection params: ").append(reason));
			mDelayedReselection = false;
			mNumReselections = 0;
			mSuspectedReselectionTime = 0;
		}
	}
	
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
				// A reconnect suggestion is always taken, without comparing scores.
				return true;
			
			case ITT_CONNECTION_OPTIONS_EXHAUSTED:
				// Returning false means no item is suggested after the exhausted options are
				// handled.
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
			// A bad-signal reason set here can be overwritten below by the no-Internet reason, or
			// by a specific reason from ShouldAcceptSuggestion. RR_UNKNOWN is never written, so it
			// leaves the bad-signal reason in place.
			AccessPoint ap = GetConnectedAccessPointImpl();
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
			// With neither Wi-Fi nor cellular connected, any suggestion is taken.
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
		// Positive means the suggestion scores higher. For example, suggested 60 and connected 45
		// give a gap of 15, which passes a required gap of 10. Even a small or negative gap is
		// acted on when the connected spot is not a connection candidate.
		int gap = suggestedScore - connectedScore;
		int requiredGap = WfApQuality.GetReselectionGap();
		
		if (WfLog.mLevel >= 4) WfLog.Debug("ApMgr",new StringBuilder("Reselection: connectedIsCandidate=").append(connectedIsCandidate).append(",suggested=").append(suggestedScore).append(",connected=").append(connectedScore).append(",gap=").append(gap).append('/').append(requiredGap));
		
		if (gap < requiredGap && connectedIsCandidate)
		{
		    return result;
		}
		
		result = TReconnectReason.RR_UNKNOWN; // Reconnect without a specific reason
		if (connectedToWiFi)
		{
		    // A negative quality marks a degraded spot. Moving from a degraded spot to a
		    // non-degraded one skips the scan-count and time delay.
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
		    	// The counter is increased before the comparison, so the first suspicious scan
		    	// counts as 1. Both the count and the 12000 ms since the first suspicion must be
		    	// reached before the switch is accepted.
		    	if (   (++mNumReselections >= WfApQuality.mCountBetterWifiScans)
		    		&& (reselectionInterval >= 12000)
		    		
		       )
		        {
		            ResetDelayedReselectionParams("Delay is done. Performing re-selection");
		        }
		        else
		        {
		            if (WfLog.mLevel >= 4) WfLog.Debug("ApMgr",new StringBuilder("Reselection: Conditions not yet established: repeats=").append(mNumReselections).append("/").append(WfApQuality.mCountBetterWifiScans).append(",time=").append(ReselectionTimeLog(localTime)));
		            // The time is recorded only on the first suspicious scan, so the interval is
		            // measured from the first suspicion and not from the latest one.
		            if (mNumReselections == 1)
		            {
		            	mSuspectedReselectionTime = localTime;
		            }
		            // This flag is read back by ReselectionRecommandation after this call returns.
		            // While it stays true, the counters survive until the next merge.
		            mDelayedReselection = true;
		            int ScanTimerMillis = 5000;
		            StartScanTimer(ScanTimerMillis);
		            result = TReconnectReason.RR_NO_RECONNECT;
		        }
		    }
		}
		return result;
	}

	private String ReselectionTimeLog(long localTime)
	{
	    return (mSuspectedReselectionTime == 0) ? "N/R" : ("" + (localTime - mSuspectedReselectionTime) + "/" + 12000);
	}
	
	
	private boolean MustPreferSuggestionOverConnectedWifi(AccessPoint connectedAp)
	{
		// IP connection
		boolean result = true;
		// A spot without an IP always loses. A spot with an IP loses only when access was measured
		// locally and Internet was not verified as uninterrupted.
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

	private boolean MustPreferSuggestionOverConnectedCell(TConnPickerItemType suggestedType)
	{
		boolean result = true;
		
		// Only a cellular connection not decided to stay connected can be overridden, and only by
		// a cellular or normal AP suggestion. Any other suggestion falls back to the score
		// comparison.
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
	
	private enum TMergeReason
	{
		MGR_NORMAL_SCAN, //Normal scan - without any special logic
		MGR_CONNECTED_SPOT_NOT_SEEN_IN_SCAN,
		MGR_SPOC_CLICKED,
		MGR_NOTIFICATION_CLEARED,
		MGR_PRIORITIZE_NETWORKS,
		MGR_RESELECTION_AFTER_SCREEN_ON
	};
	
}
