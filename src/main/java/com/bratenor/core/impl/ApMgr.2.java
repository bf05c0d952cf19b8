package com.bratenor.core.impl;
import com.bratenor.behave.BehaviorApProviderItf;
import com.bratenor.behave.BehaviorEngineStateProviderItf;
import com.bratenor.behave.BehaviorMgrInternalItf;
import com.bratenor.behave.notif.OpnConnectFailed;
import com.bratenor.behave.notif.OpnLoginSuccessful;
import com.bratenor.cache.CommunityCacheObserverItf;
import com.bratenor.cache.WfSsidCache;
import com.bratenor.cache.type.TLocalCacheEffect;
import com.bratenor.conf.WfConfigItf;
import com.bratenor.core.ApMgrObserverItf;
import com.bratenor.core.ConnPickerItf;
import com.bratenor.core.ScannerObserverItf;
import com.bratenor.core.WfProfileMgrItf;
import com.bratenor.core.loc.WfWiFiTileLocalCache;
import com.bratenor.core.opn.WfOpnRealmLoginObserverItf;
import com.bratenor.core.opn.WfOpnRealmMgrObserverItf;
import com.bratenor.core.qual.WfApQuality;
import com.bratenor.core.sys.WfWiFiControllerApObserverItf;
import com.bratenor.core.sys.WfWiFiControllerApSupplierItf;
import com.bratenor.dtct.ServiceDetector;
import com.bratenor.dtct.ServiceDetectorObserverItf;
import com.bratenor.dtct.WfCaptiveConnectDataSupplierItf;
import com.bratenor.dtct.WfOpnConnectNotificationParamsItf;
import com.bratenor.dtct.WfServiceDetectionNotifierItf;
import com.bratenor.dtct.wispr.TWisprProxyValues;
import com.bratenor.logger.WfLog;
import com.bratenor.net.util.WfCurrentConnectionsStatusItf;
import com.bratenor.srvr.ServerTalkerItf;
import com.bratenor.thrd.CriticalLocker;
import com.bratenor.time.WfTimePollingThreadObserverItf;
import com.bratenor.time.WfTimerObserverItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.TAffinity;
import com.bratenor.types.TConnMode;
import com.bratenor.types.core.TUserPreference;
import com.bratenor.types.dtct.TAutoModeCaptiveStatus;
import com.bratenor.types.dtct.TServiceDetectorResult;
import com.bratenor.types.hes.TCaptiveLoginType;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.opn.WfOpnWifiItf;
import com.bratenor.types.sys.WfSystemStateMgrObserverItf;
import com.bratenor.xcpt.WfException;
import java.util.HashMap;
import wefi.cl.PublicInfoRes;

public class ApMgr implements ApMgrInternalItf, ConnPickerItf, ScannerObserverItf, CommunityCacheObserverItf, AccessPointSorterSupplierItf, AccessPointSorterObserverItf, BehaviorApProviderItf, 
	BehaviorEngineStateProviderItf, WfCellMgrObserverItf, ServiceDetectorObserverItf, WfSystemStateMgrObserverItf, WfOpnRealmMgrObserverItf,
	WfCurrentConnectionsStatusItf, WfCaptiveConnectDataSupplierItf, WfWiFiControllerApSupplierItf, WfTimePollingThreadObserverItf, 
	WfTimerObserverItf, WfOpaDataSupplierItf, WfProfileMgrItf
{
	private BehaviorMgrInternalItf	mBehaviorMgr;
	private WfSsidCache				mLocalSsidCache;
	private WfConfigItf				mConfig;
	private TConnMode				mConnMode = TConnMode.WCM_AUTOMATIC;
	private CriticalLocker			mLocker;
	private ApMgrObserverItf		mObserver;
	private WfWiFiControllerApObserverItf	mWiFiController;
	private String					mProvidersWithCreds;
	private ServiceDetector			mServiceDetector;
	private boolean					mConnectedAndHasInternet;
	private ServerTalkerItf			mServerTalker;
	private int						mNumScansForDegradation = 0;
	private AccessPoint				mLastSuggested = null;
	private HashMap<Bssid, AccessPoint> mAccessPoints;
	private String					mGroups;
	private WfOpnRealmLoginObserverItf	mOpnRealmLoginObserver;
	private boolean					mShouldDisconnectFromSpot;
	private boolean					mKeepCurrentConnection;
	// Wi-Fi Tile related members
	private WfWiFiTileLocalCache	mWiFiTileLocalCache;
	private boolean					mConnectedByWeFi;


	private enum TMergeReason
	{
		MGR_NORMAL_SCAN,							// Normal scan
		MGR_CONNECTED_SPOT_NOT_SEEN_IN_SCAN,		// Merge in a scan where the connected spot was not seen
		MGR_SPOC_CLICKED,							// Spoc was clicked (selected or disconnected)
		MGR_NOTIFICATION_CLEARED,					// A notification was cleared
		MGR_PRIORITIZE_NETWORKS,						// Sort needs to be performed due to prioritized networks list change
		MGR_RESELECTION_AFTER_SCREEN_ON				// Debouncing, future debouncing and screen on have expired and reselection should happen
	}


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
			// Groups are kept in memory even when the response is ignored below.
			mGroups = groups;

			if (!IsConnectedToWiFi())
				return;
	
			// Check for correct connection type
			if (connType != TConnType.CNT_WIFI)
			{
				return;
			}
	
			// Check for default connection name
			if (cnr == 104453L)
				return;
	
			// Reached only when connected to Wi-Fi.
			ap = GetConnectedAccessPointImpl();
	
			isChange |= ap.SetCnr(cnr);
			isChange |= ap.HandlePublicInfoRes(publicInfo, ap.IsConnected());
		}

		if (isChange)
			NotifyChange("Handled connect response");

		// Runs even without a change; ap is non-null here because every early return happens
		// before it is assigned.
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
		// No notifier means nothing to report; the connection-phase timeout has already been
		// unset.
		if (notifier != null)
		{
			notifier.DetectionStarted(ap);
		}
	}
	
	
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

		if (mServerTalker != null)
			mServerTalker.OnInternetTestResult(isNowVerified);

		boolean isChange = false;

		AccessPoint ap;
		synchronized (mLocker)
		{
			// Cleared on every result and set again below only for a captive spot in auto mode
			// that should stay connected.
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

			if (isNowVerified)
			{
				mConnectedAndHasInternet = true;
				// The Wi-Fi tile cache is marked verified only for non-captive spots.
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

			HandleOpnNotifParams(ap, isNowVerified, opnConnectNotifParams);

			// Copy AP before leaving the lock
			ap = ap.Duplicate();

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

		// The SSID cache is told about captive login success or failure only when the AP's state
		// actually changed, so repeated identical results are not counted again.
		if (isChange)
		{
			SyncLocalCache(true);

			// Update local cache if connected to captive spot
			if(ap.IsCaptive())
			{
				Ssid ssid = ap.GetSsid();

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


	private void HandleWrongCredentials(AccessPoint ap, TServiceDetectorResult result)
	{
		WfOpnWifiItf opn = ap.GetOpnDetails();
		if (opn == null)
		{
			// Ignore any wrong credentials incidents for non-OPN networks
			return;
		}
		boolean wrong;
		// Only an explicit WISPr rejection or verified internet tells anything about the
		// credentials; every other result leaves the realm state untouched.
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
		OpnConnectFailed notification = new OpnConnectFailed(timestamp, bssid, ssid, 
			opnConnectNotifParams.WisprStatus(), opnConnectNotifParams.FailReason());
		mBehaviorMgr.Notify(notification);
	}


	private void NotifyOpnLoginSuccessful(long timestamp, Bssid bssid, Ssid ssid)
	{
		OpnLoginSuccessful notification = new OpnLoginSuccessful(timestamp, bssid, ssid);
		mBehaviorMgr.Notify(notification);
	}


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

			// Only a changed login type counts as a change; new redirect details alone do not
			// notify observers or update the cache.
			isChange |= loginType != previousLoginType;
		}

		if (isChange)
		{
			NotifyChange("Measured captive details");
			UpdateCache(ap);
		}
	}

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
		// The cache is updated on every call because WISPr details are not compared with earlier
		// values.
		UpdateCache(ap);
	}


	/**
	 * Report that a BSSID has degraded service.
	 */
	@Override
	public boolean SetDegradedService(Bssid bssid, boolean isDegraded) 
	{
		boolean atLeastThreshold;

		// Measure RX
		long threshold = WfApQuality.mRxThresholdBps;
		long averaged = mBehaviorMgr.GetAverageRxBps();

		// A negative average means no RX measurement is available; it counts as meeting the
		// threshold, so a degradation report is then ignored.
		atLeastThreshold = averaged < 0 || averaged > threshold;

		if (WfLog.mLevel >= 4)
			WfLog.Debug("ApMgr", BssidActionColonString("SetDegradedService(", bssid) + isDegraded + "),threshold=" + atLeastThreshold + "(" + averaged + "/" + threshold + averaged + ")");

		// A degradation report is dropped while throughput is still above the threshold, but a
		// recovery report (isDegraded false) always proceeds.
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

			isChange = SetDegradedService(ap, isDegraded);
			needToScan = ScanAfterDegradationReport(isDegraded);
		}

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

			// Observers hear of degradation only when the state changed to degraded, not on
			// recovery.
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


	@Override
	public boolean SetPremiumCredentials(String provider, String user, String password) 
	{
		boolean isChange;

		if (WfLog.mLevel >= 4)
			WfLog.Debug("ApMgr", "SetPremiumCredentials");

		// Credentials count as added only when both user and password are non-null and non-empty.
		boolean premiumCredsAdded = (user != null && password != null && user.length() > 0 && password.length() > 0);

		if (!ProviderExists(provider))
		{
			if (WfLog.mLevel >= 1)
				WfLog.Err("ApMgr", "Provide \"" + provider + "\" does not exist");
			return false;
		}

		synchronized (mLocker)
		{
			// Membership is a substring search over the concatenated provider names, so a name
			// contained inside another provider's name matches too; removal then cuts the first
			// occurrence only.
			int index = mProvidersWithCreds.indexOf(provider);
			final boolean wasPremiumCredsAddedBefore = index >= 0;

			StringBuilder sb = new StringBuilder(mProvidersWithCreds);
			
			// Unchanged state returns early, before the string is rebuilt and before the per-spot
			// update runs.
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
			// Runs under the lock so every spot sees the same provider list that was just written.
			isChange = UpdatePremiumCredsForAllSpots();
		}

		if (isChange)
			NotifyChange("Premium credentials changed");

		return true;
	}
}
