package com.bratenor.core.impl;

import com.bratenor.cache.type.TLocalCacheBitShift;
import com.bratenor.cache.type.TLocalCacheEffect;
import com.bratenor.core.MutableAccessPointItf;
import com.bratenor.core.qual.WfApQuality;
import com.bratenor.core.type.TPreferenceGroup;
import com.bratenor.dtct.wispr.TWisprProxyValues;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.BeaconItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.TAffinity;
import com.bratenor.types.Wf3rdPartyInfoItf;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.cache.TCacheType;
import com.bratenor.types.conf.TSpotHandling;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.core.AccessPointWisprItf;
import com.bratenor.types.core.TGuiGroup;
import com.bratenor.types.core.TInternetStatus;
import com.bratenor.types.core.TUgmStatus;
import com.bratenor.types.core.TUserPreference;
import com.bratenor.types.core.WfPublicDataItf;
import com.bratenor.types.dtct.TServiceDetectorResult;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TCaptiveLoginType;
import com.bratenor.types.hes.TCaptiveProtocolType;
import com.bratenor.types.hes.TCategory;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TProfileStatus;
import com.bratenor.types.hes.TSpocButton;
import com.bratenor.types.loc.WfAddressItf;
import com.bratenor.types.loc.WfLocationItf;
import com.bratenor.types.opn.WfOpnWifiItf;
import com.bratenor.xcpt.WfException;

import java.util.HashMap;
import java.util.Map;

import wefi.cl.ApCaptiveRes;
import wefi.cl.ApRes;
import wefi.cl.CaptiveReq;
import wefi.cl.PublicInfoRes;
import wefi.cl.ScanResInfo;
import wefi.cl.WispInfoReq;

/**
 * One access point (BSSID) as the AP manager tracks it. What belongs to the network (SSID, type,
 * encryption, captive data, user preference, affinity, OPN, last Internet test) lives in an
 * AccessPointShared record that every BSSID of that network holds; the radio's own state (RSSI and
 * its repeats, age, quality, connection state, failures and penalties) lives here.
 */
public class AccessPoint implements AccessPointItf, MutableAccessPointItf, AccessPointInternalItf
{
	private static final String mModule = "AccessPoint";

	// An AP missing from more than this many scans in a row is aged (invisible)
	private static final int MAX_AGE_VISIBLE = 2;
	// An aged AP missing from more than this many scans is dropped from memory
	private static final int MAX_AGE_IN_MEMORY = 20;

	// Bits of AccessPointShared.mFlags
	private static final int FLAG_INTERNET_VERIFIED = 0x01;
	private static final int FLAG_PREMIUM = 0x02;
	private static final int FLAG_PREMIUM_CREDS_KNOWN = 0x04;
	private static final int FLAG_FORBIDDEN_SSID = 0x08;
	private static final int FLAG_IN_WHITE_LIST = 0x10;
	private static final int FLAG_LOGGED_IN_BEFORE = 0x20;

	private Bssid mBssid;
	private AccessPointShared mShared;
	private WfApQuality mQuality;

	// RSSI and its history over scans
	private int mRssi_dBm = 0;
	private int mWiFiFrequency = 0;
	private long mLastRssiChangeTime = 0;
	private int mSameRssiRepeats = 0;
	private int mRepeatsForConnecting = 0;
	private int mRepeatsForDisconnecting = 0;

	// Presence in scans
	private int mAge = 0;
	private boolean mAgeResetInCurrentScan = false;
	private boolean mSeenOnLastScan = false;

	private long mCnr = 0;
	private TProfileStatus mProfileStatus = TProfileStatus.PFS_UNKNOWN;
	private boolean mHasTopology = false;
	private boolean mIsMultipleSsid = false;
	private int mCacheTypes = 0;
	private Wf3rdPartyInfoItf m3rdPartyInfo = null;
	private WfUnknownItf mBssidSpecificOpaque = null;

	// Sorting and ranking
	private TPreferenceGroup mPreferenceGroup = TPreferenceGroup.PRG_UNSET;
	private boolean mGroupCalculated = false;
	private boolean mIsConnectionCandidate = false;
	private int mConnectionOrder = 0;
	private int mPriorityIndex = 0;
	private int mNumReselectRecommendations = 0;

	// Connection state
	private boolean mIsConnected = false;
	private boolean mIsAssociating = false;
	public long mDisconnectedTime = 0;
	private boolean mDisconnectedDueToReselection = false;

	// Failures, penalties and their vindication
	private int mNumConnectionFailures = 0;
	private long mLastConnectionFailureTime = 0;
	private boolean mLostAlternativeConnectionStatus = false;
	private long mInetFailureTime = 0;
	private boolean mInetFailureMaybeDueToRssi = false;
	private boolean mDegraded = false;
	private long mPenaltyStartTime = 0;
	private boolean mVindicated = false;

	// SPOC and disclaimers
	private boolean mSpocByServer = false;
	private boolean mSpocDisplayed = false;
	private boolean mSpocRejected = false;
	private TSpotHandling mPremiumDisclaimerStatus = TSpotHandling.CHN_ASK;
	private TSpotHandling mNonPublicDisclaimerStatus = TSpotHandling.CHN_ASK;

	/**
	 * The shared record is set apart with SetSharedData; until then only the BSSID, RSSI and
	 * frequency may be used.
	 */
	public static AccessPoint Create(Bssid bssid)
	{
		AccessPoint self = new AccessPoint(bssid);
		self.mQuality = WfApQuality.Create();
		return self;
	}

	private AccessPoint(Bssid bssid)
	{
		mBssid = bssid;
	}

	public static AccessPoint UpCast(AccessPointItf ap)
	{
		return (AccessPoint) ap;
	}

	/**
	 * A deep copy, shared record included, that can be used after the AP manager's lock is
	 * released.
	 */
	public AccessPoint Duplicate()
	{
		AccessPoint clone = new AccessPoint(mBssid == null ? null : mBssid.Duplicate());
		clone.mShared = mShared == null ? null : mShared.Duplicate();
		clone.mQuality = mQuality.Duplicate();
		clone.mRssi_dBm = mRssi_dBm;
		clone.mWiFiFrequency = mWiFiFrequency;
		clone.mLastRssiChangeTime = mLastRssiChangeTime;
		clone.mSameRssiRepeats = mSameRssiRepeats;
		clone.mRepeatsForConnecting = mRepeatsForConnecting;
		clone.mRepeatsForDisconnecting = mRepeatsForDisconnecting;
		clone.mAge = mAge;
		clone.mAgeResetInCurrentScan = mAgeResetInCurrentScan;
		clone.mSeenOnLastScan = mSeenOnLastScan;
		clone.mCnr = mCnr;
		clone.mProfileStatus = mProfileStatus;
		clone.mHasTopology = mHasTopology;
		clone.mIsMultipleSsid = mIsMultipleSsid;
		clone.mCacheTypes = mCacheTypes;
		clone.m3rdPartyInfo = m3rdPartyInfo;
		clone.mBssidSpecificOpaque = mBssidSpecificOpaque;
		clone.mPreferenceGroup = mPreferenceGroup;
		clone.mGroupCalculated = mGroupCalculated;
		clone.mIsConnectionCandidate = mIsConnectionCandidate;
		clone.mConnectionOrder = mConnectionOrder;
		clone.mPriorityIndex = mPriorityIndex;
		clone.mNumReselectRecommendations = mNumReselectRecommendations;
		clone.mIsConnected = mIsConnected;
		clone.mIsAssociating = mIsAssociating;
		clone.mDisconnectedTime = mDisconnectedTime;
		clone.mDisconnectedDueToReselection = mDisconnectedDueToReselection;
		clone.mNumConnectionFailures = mNumConnectionFailures;
		clone.mLastConnectionFailureTime = mLastConnectionFailureTime;
		clone.mLostAlternativeConnectionStatus = mLostAlternativeConnectionStatus;
		clone.mInetFailureTime = mInetFailureTime;
		clone.mInetFailureMaybeDueToRssi = mInetFailureMaybeDueToRssi;
		clone.mDegraded = mDegraded;
		clone.mPenaltyStartTime = mPenaltyStartTime;
		clone.mVindicated = mVindicated;
		clone.mSpocByServer = mSpocByServer;
		clone.mSpocDisplayed = mSpocDisplayed;
		clone.mSpocRejected = mSpocRejected;
		clone.mPremiumDisclaimerStatus = mPremiumDisclaimerStatus;
		clone.mNonPublicDisclaimerStatus = mNonPublicDisclaimerStatus;
		return clone;
	}

	@Override
	public AccessPointItf CloneAccessPoint()
	{
		return Duplicate();
	}

	@Override
	public BeaconItf CloneBeacon()
	{
		return Duplicate();
	}

	////////////////////////////////
	// Shared record

	public AccessPointShared GetSharedData()
	{
		return mShared;
	}

	public void SetSharedData(AccessPointShared shared)
	{
		mShared = shared;
	}

	public void SetIsMultipleSsid()
	{
		mIsMultipleSsid = true;
	}

	private boolean IsFlagSet(int flag)
	{
		return (mShared.mFlags & flag) != 0;
	}

	/**
	 * Returns true if the flag changed.
	 */
	private boolean SetFlag(int flag, boolean value)
	{
		boolean was = IsFlagSet(flag);
		if (value)
			mShared.mFlags |= flag;
		else
			mShared.mFlags &= ~flag;
		return was != value;
	}

	/**
	 * A change that affects the local cache marks its field, so that the next cache update writes
	 * it.
	 */
	private boolean MarkForLocalCache(boolean changed, TLocalCacheBitShift field, TLocalCacheEffect effect)
	{
		if (changed && effect == TLocalCacheEffect.ALC_AFFECTS)
		{
			mShared.mLocalCacheUpdateFlags |= (1 << field.ordinal());
		}
		return changed;
	}

	public int GetLocalCacheUpdateFlags()
	{
		return mShared.mLocalCacheUpdateFlags;
	}

	public void OnLocalCacheUpdated()
	{
		mShared.mLocalCacheUpdateFlags = 0;
	}

	////////////////////////////////
	// Beacon

	@Override
	public TBeaconType GetType()
	{
		return mShared.mType;
	}

	@Override
	public Bssid GetBssid()
	{
		return mBssid;
	}

	@Override
	public Ssid GetSsid()
	{
		return mShared.mSsid;
	}

	@Override
	public TEncMode GetEncMode()
	{
		return mShared.mEncMode;
	}

	public void SetEncMode(TEncMode encMode)
	{
		mShared.mEncMode = encMode;
	}

	public boolean IsEncrypted()
	{
		return GetEncMode() != TEncMode.ENC_NONE;
	}

	public boolean IsAdHoc()
	{
		return GetType() == TBeaconType.WF_BEACON_AD_HOC;
	}

	@Override
	public int GetRssi_dBm()
	{
		return mRssi_dBm;
	}

	/**
	 * Keeps the RSSI history. A reading that repeats the last value counts toward a frozen
	 * reading; readings from scans also count the scans in a row that are good enough for
	 * connecting, and those too weak to stay connected.
	 */
	public void SetRssi_dBm(int rssi_dBm, long timestamp, boolean fromScan)
	{
		if (rssi_dBm != mRssi_dBm || mLastRssiChangeTime == 0)
		{
			mLastRssiChangeTime = timestamp;
			mSameRssiRepeats = 0;
		}
		else if (fromScan)
		{
			mSameRssiRepeats++;
		}
		mRssi_dBm = rssi_dBm;

		if (fromScan)
		{
			mRepeatsForConnecting = rssi_dBm >= GetMinRssiForConnecting() ? mRepeatsForConnecting + 1 : 0;
			mRepeatsForDisconnecting = rssi_dBm < GetMinRssiToRemainConnected() ? mRepeatsForDisconnecting + 1 : 0;
		}
	}

	public int GetSameRssiRepeats()
	{
		return mSameRssiRepeats;
	}

	public long GetLastRssiChangeTime()
	{
		return mLastRssiChangeTime;
	}

	public int GetRepeatsForConnecting()
	{
		return mRepeatsForConnecting;
	}

	public int GetRepeatsForDisconnecting()
	{
		return mRepeatsForDisconnecting;
	}

	/**
	 * Called after hibernation: the RSSI counts from the refreshed scan time, so the time asleep
	 * does not make the reading look frozen.
	 */
	public void ResetScanParams(long lastScanTimestamp)
	{
		mLastRssiChangeTime = lastScanTimestamp;
		mSameRssiRepeats = 0;
	}

	@Override
	public int GetWiFiFrequency()
	{
		return mWiFiFrequency;
	}

	public void SetWiFiFrequency(int frequency)
	{
		mWiFiFrequency = frequency;
	}

	@Override
	public boolean HasProfile()
	{
		return mProfileStatus == TProfileStatus.PFS_HAS_PROFILE_UNKNOWN_IF_CREATED_BY_WEFI_OR_NOT
				|| mProfileStatus == TProfileStatus.PFS_HAS_PROFILE_NOT_CREATED_BY_WEFI
				|| mProfileStatus == TProfileStatus.PFS_HAS_PROFILE_CREATED_BY_WEFI;
	}

	@Override
	public TProfileStatus GetProfileStatus()
	{
		return mProfileStatus;
	}

	public void SetProfileStatus(TProfileStatus profileStatus)
	{
		mProfileStatus = profileStatus;
	}

	/**
	 * A favorite is a network the device keeps a profile for.
	 */
	public boolean IsFavorite()
	{
		return HasProfile();
	}

	@Override
	public WfUnknownItf GetPlatformSpecificData()
	{
		return mBssidSpecificOpaque;
	}

	@Override
	public WfUnknownItf GetBssidSpecificOpaque()
	{
		return mBssidSpecificOpaque;
	}

	@Override
	public void SetBssidSpecificOpaque(WfUnknownItf bssidSpecificOpaque)
	{
		mBssidSpecificOpaque = bssidSpecificOpaque;
	}

	@Override
	public WfUnknownItf GetSharedOpaque()
	{
		return mShared.mPlatformSpecificOpaque;
	}

	////////////////////////////////
	// Age

	public int GetAge()
	{
		return mAge;
	}

	public void IncreaseAge()
	{
		if (mAge < Integer.MAX_VALUE)
			mAge++;
	}

	public void ResetAge()
	{
		mAge = 0;
		mAgeResetInCurrentScan = true;
	}

	public void SetAgeResetInCurrentScan(boolean value)
	{
		mAgeResetInCurrentScan = value;
	}

	public boolean IsAged()
	{
		return mAge > MAX_AGE_VISIBLE;
	}

	public boolean IsVisible()
	{
		return !IsAged() && !IsAdHoc();
	}

	public void SetSeenOnLastScan(boolean seen)
	{
		mSeenOnLastScan = seen;
	}

	/**
	 * The AP is new or back after missed scans: its RSSI counts as fresh again, and a weak-signal
	 * run from before its absence no longer counts.
	 */
	public void OnAccessPointAppearace()
	{
		mSameRssiRepeats = 0;
		mRepeatsForDisconnecting = 0;
	}

	/**
	 * The connected or associating AP is kept whatever its age.
	 */
	public boolean ShouldRemoveFromMemory()
	{
		return mAge > MAX_AGE_IN_MEMORY && !mIsConnected && !mIsAssociating;
	}

	////////////////////////////////
	// Quality

	public WfApQuality GetAccessPointQuality()
	{
		return mQuality;
	}

	/**
	 * A degraded AP that has not been vindicated reports a negative quality, which marks it as
	 * degraded to the reselection.
	 */
	@Override
	public int GetWiFiQuality()
	{
		return DegradedAndNotVindicated() ? -1 : mQuality.GetWiFiScore();
	}

	@Override
	public int GetCellQuality()
	{
		return mQuality.GetCellScore();
	}

	public void RecalculateQuality(WfCellItf cellData)
	{
		boolean encryptedWithExternalProfile = IsEncrypted()
				&& (mProfileStatus == TProfileStatus.PFS_HAS_PROFILE_NOT_CREATED_BY_WEFI
					|| mProfileStatus == TProfileStatus.PFS_HAS_PROFILE_UNKNOWN_IF_CREATED_BY_WEFI_OR_NOT);
		mQuality.SetRealTimeValues(mRssi_dBm, cellData, GetAffinity(), encryptedWithExternalProfile, IsPublic(), GetOpnDetails());
	}

	public void ResetRealTimeQuality()
	{
		mQuality.ResetRealTimeValues();
	}

	@Override
	public void ResetHistoricQuality()
	{
		mQuality.ResetHistoricValues();
	}

	/**
	 * The community cache hands in the historic WiFi and cell scores.
	 */
	@Override
	public void SetHistoricQuality(int wifiScore, int cellScore)
	{
		mQuality.SetHistoricScore(wifiScore, cellScore);
	}

	@Override
	public int GetMinRssiForConnecting()
	{
		return GetOpnDetails() != null ? WfApQuality.mOpnMinRssiForConnecting : WfApQuality.mMinRssiForConnecting;
	}

	@Override
	public int GetMinRssiToRemainConnected()
	{
		return GetOpnDetails() != null ? WfApQuality.mOpnMinRssiToRemainConnected : WfApQuality.mMinRssiToRemainConnected;
	}

	////////////////////////////////
	// Ranking

	@Override
	public TConnType GetConnType()
	{
		return TConnType.CNT_WIFI;
	}

	@Override
	public int GetPriorityGrade()
	{
		return GetWiFiQuality();
	}

	@Override
	public int GetPriorityIndex()
	{
		return mPriorityIndex;
	}

	public void SetPriorityIndex(int index)
	{
		mPriorityIndex = index;
	}

	@Override
	public int GetNumReselectRecommendations()
	{
		return mNumReselectRecommendations;
	}

	public void SetNumReselectRecommendations(int num)
	{
		mNumReselectRecommendations = num;
	}

	public TPreferenceGroup GetPreferenceGroup()
	{
		return mPreferenceGroup;
	}

	public void SetPreferenceGroup(TPreferenceGroup group)
	{
		mPreferenceGroup = group;
		mGroupCalculated = true;
	}

	public boolean GroupCalculated()
	{
		return mGroupCalculated;
	}

	public void SetGroupCalculated(boolean calculated)
	{
		mGroupCalculated = calculated;
	}

	@Override
	public boolean IsConnectionCandidate()
	{
		return mIsConnectionCandidate;
	}

	public void SetIsConnectionCandidate(boolean candidate)
	{
		mIsConnectionCandidate = candidate;
	}

	@Override
	public boolean SetConnectionOrder(int order)
	{
		boolean changed = mConnectionOrder != order;
		mConnectionOrder = order;
		return changed;
	}

	@Override
	public int GetNaturalPositionInList()
	{
		return mConnectionOrder;
	}

	@Override
	public TGuiGroup GetGuiGroup()
	{
		if (mPreferenceGroup == TPreferenceGroup.PRG_APPROVED)
			return TGuiGroup.GGP_APPROVED;
		if (IsCaptive() || GetOpnDetails() != null)
			return TGuiGroup.GGP_SIGN_IN;
		return TGuiGroup.GGP_OTHERS;
	}

	@Override
	public Wf3rdPartyInfoItf Get3rdPartyInfo()
	{
		return m3rdPartyInfo;
	}

	public void Set3rdPartyInfo(Wf3rdPartyInfoItf info)
	{
		m3rdPartyInfo = info;
	}

	////////////////////////////////
	// Connection state

	@Override
	public boolean IsConnected()
	{
		return mIsConnected;
	}

	/**
	 * A new connection ends the "disconnected due to reselection" mark of an earlier one.
	 */
	public void SetIsConnected(boolean connected)
	{
		if (connected && !mIsConnected)
			mDisconnectedDueToReselection = false;
		mIsConnected = connected;
	}

	public void SetIsAsscociating(boolean associating)
	{
		mIsAssociating = associating;
	}

	public void SetDisconnectionTime(long time)
	{
		mDisconnectedTime = time;
	}

	public boolean DisconnectedDueToReselection()
	{
		return mDisconnectedDueToReselection;
	}

	public void SetDisconnectedDueToReselection(boolean value)
	{
		mDisconnectedDueToReselection = value;
	}

	@Override
	public long GetCnr()
	{
		return mCnr;
	}

	public boolean SetCnr(long cnr)
	{
		boolean changed = mCnr != cnr;
		mCnr = cnr;
		return changed;
	}

	////////////////////////////////
	// Failures, penalties and vindication

	public void SetAssociateFailure()
	{
		OnConnectionFailure();
		mShared.mBehaviorMgrData.IncreaseAssociateAndDhcpFailures();
	}

	public void SetDhcpFailure()
	{
		OnConnectionFailure();
		mShared.mBehaviorMgrData.IncreaseAssociateAndDhcpFailures();
	}

	private void OnConnectionFailure()
	{
		mNumConnectionFailures++;
		mLastConnectionFailureTime = LocalTime();
	}

	public int NumConnectionFailures()
	{
		return mNumConnectionFailures;
	}

	public void ResetConnectionFailures()
	{
		mNumConnectionFailures = 0;
		mLastConnectionFailureTime = 0;
	}

	public WfApBehaviorMgrData GetBehaviorMgrData()
	{
		return mShared.mBehaviorMgrData;
	}

	public void ResetBehaviorMgrConnectionFailureCounters()
	{
		mShared.mBehaviorMgrData.ResetFailures();
	}

	/**
	 * Blacklisted by the user, or failed to connect within the connection penalty period.
	 */
	public boolean IsInBlackList()
	{
		if (GetUserPreference() == TUserPreference.UPRF_BLACKLIST)
			return true;
		return mNumConnectionFailures > 0 && LocalTime() - mLastConnectionFailureTime < WfApQuality.mConnPenaltyPeriodMillis;
	}

	public boolean DegradedService()
	{
		return mDegraded;
	}

	public void SetDegradationMeasurement(boolean degraded)
	{
		mDegraded = degraded;
		if (degraded)
			StartPenalty();
	}

	public boolean DegradedAndNotVindicated()
	{
		return mDegraded && !mVindicated;
	}

	@Override
	public boolean LostAlternativeConnectionStatus()
	{
		return mLostAlternativeConnectionStatus;
	}

	public boolean IsVindicated()
	{
		return mVindicated;
	}

	private void StartPenalty()
	{
		mPenaltyStartTime = LocalTime();
		mVindicated = false;
	}

	/**
	 * A penalty for no Internet or degradation is forgiven once the Internet penalty period has
	 * passed.
	 */
	public void CheckTimeVindication()
	{
		if (!mVindicated && (mLostAlternativeConnectionStatus || mDegraded)
				&& LocalTime() - mPenaltyStartTime >= WfApQuality.mInetPenaltyPeriodMillis)
		{
			mVindicated = true;
			if (WfLog.mLevel >= 4)
				WfLog.Debug(mModule, ApLogString("Vindicated"));
		}
	}

	public boolean InetFailureMaybeDueToRssi()
	{
		return mLostAlternativeConnectionStatus && mInetFailureMaybeDueToRssi;
	}

	public boolean GotNoInternetRecently()
	{
		return mLostAlternativeConnectionStatus && LocalTime() - mInetFailureTime < WfApQuality.mInetPenaltyPeriodMillis;
	}

	////////////////////////////////
	// Internet and service detection

	/**
	 * Stores a service detection result of this network. A failure takes away the AP's standing
	 * as an alternative connection (for every BSSID of the same network in accessPoints) until
	 * vindicated, and is charged to the behavior data when WeFi made the connection; Internet
	 * gives the standing back.
	 * 
	 * @return true if anything the AP shows has changed
	 */
	public boolean SetInternetTestResult(TServiceDetectorResult result, boolean isCaptive, boolean connectedByWeFi,
			HashMap<Bssid, AccessPoint> accessPoints)
	{
		if (result == TServiceDetectorResult.WF_SERVICE_CANCELED || result == TServiceDetectorResult.WF_SERVICE_NOT_TESTED)
			return false;

		boolean internet = result == TServiceDetectorResult.WF_SERVICE_INTERNET;
		boolean changed = mShared.mLastServiceDetectorResult != result;
		mShared.mLastServiceDetectorResult = result;
		mShared.mLastInetTestTimestamp = LocalTime();

		if (isCaptive)
		{
			changed |= SetIsCaptive(true, TLocalCacheEffect.ALC_AFFECTS);
			mShared.GetCaptiveData().SetLocallyMeasuredAsCaptive();
		}
		if (internet || !isCaptive)
		{
			changed |= SetInternetVerified(internet, TLocalCacheEffect.ALC_AFFECTS);
		}

		if (!internet && connectedByWeFi)
			mShared.mBehaviorMgrData.IncreaseInternetTestFailures();

		changed |= SetAlternativeStatus(internet);
		if (accessPoints != null)
		{
			for (Map.Entry<Bssid, AccessPoint> entry : accessPoints.entrySet())
			{
				AccessPoint other = entry.getValue();
				if (other != this && other.mShared == mShared)
					changed |= other.SetAlternativeStatus(internet);
			}
		}
		return changed;
	}

	private boolean SetAlternativeStatus(boolean internet)
	{
		boolean wasLost = mLostAlternativeConnectionStatus;
		if (internet)
		{
			mLostAlternativeConnectionStatus = false;
		}
		else
		{
			mLostAlternativeConnectionStatus = true;
			mInetFailureTime = LocalTime();
			mInetFailureMaybeDueToRssi = mRssi_dBm < GetMinRssiForConnecting();
			StartPenalty();
		}
		return wasLost != mLostAlternativeConnectionStatus;
	}

	public void ResetInternetTestResult()
	{
		mShared.mLastServiceDetectorResult = TServiceDetectorResult.WF_SERVICE_NOT_TESTED;
		mLostAlternativeConnectionStatus = false;
	}

	@Override
	public TServiceDetectorResult GetLastServiceDetectorResult()
	{
		return mShared.mLastServiceDetectorResult;
	}

	@Override
	public boolean IsAccessMeasuredLocally()
	{
		return mShared.mLastServiceDetectorResult != TServiceDetectorResult.WF_SERVICE_NOT_TESTED;
	}

	/**
	 * A locally measured captive report waits for the server while its request is allocated.
	 */
	@Override
	public boolean HasFreshConnectivityReport()
	{
		AccessPointCaptive captive = mShared.GetCaptiveData();
		return captive != null && captive.IsLocallyMeasuredAsCaptive();
	}

	public boolean IsInternetVerified()
	{
		return IsFlagSet(FLAG_INTERNET_VERIFIED);
	}

	/**
	 * Verified, and no test since has failed.
	 */
	public boolean IsInternetVerifiedUninterrupted()
	{
		TServiceDetectorResult last = mShared.mLastServiceDetectorResult;
		return IsInternetVerified()
				&& (last == TServiceDetectorResult.WF_SERVICE_INTERNET || last == TServiceDetectorResult.WF_SERVICE_NOT_TESTED);
	}

	@Override
	public boolean SetInternetVerified(boolean internetVerified, TLocalCacheEffect localCacheEffect)
	{
		boolean changed = SetFlag(FLAG_INTERNET_VERIFIED, internetVerified);
		return MarkForLocalCache(changed, TLocalCacheBitShift.LCI_INTERNET_VERIFIED, localCacheEffect);
	}

	/**
	 * The last local test decides; without one, a verification known from a cache counts.
	 */
	@Override
	public TInternetStatus InternetStatus()
	{
		switch (mShared.mLastServiceDetectorResult)
		{
			case WF_SERVICE_INTERNET:
				return TInternetStatus.WF_INTERNET_VERIFIED;
			case WF_SERVICE_NOT_TESTED:
			case WF_SERVICE_CANCELED:
				return IsInternetVerified() ? TInternetStatus.WF_INTERNET_VERIFIED : TInternetStatus.WF_INTERNET_UNKNOWN;
			default:
				return TInternetStatus.WF_NO_INTERNET;
		}
	}

	////////////////////////////////
	// Captive and WISPr

	@Override
	public boolean IsCaptive()
	{
		return mShared.IsCaptive();
	}

	/**
	 * A captive portal that gives Internet: verified, or logged into successfully before.
	 */
	@Override
	public boolean IsOpenCaptive()
	{
		return IsCaptive() && (InternetStatus() == TInternetStatus.WF_INTERNET_VERIFIED || IsFlagSet(FLAG_LOGGED_IN_BEFORE));
	}

	/**
	 * The captive record is never dropped once made, so false leaves a captive AP captive.
	 */
	@Override
	public boolean SetIsCaptive(boolean isCaptive, TLocalCacheEffect localCacheEffect)
	{
		boolean was = IsCaptive();
		mShared.SetIsCaptive(isCaptive);
		return MarkForLocalCache(was != IsCaptive(), TLocalCacheBitShift.LCI_IS_CAPTIVE, localCacheEffect);
	}

	@Override
	public TCaptiveLoginType GetLoginType()
	{
		AccessPointCaptive captive = mShared.GetCaptiveData();
		return captive == null ? TCaptiveLoginType.CLT_UNKNOWN : captive.GetLoginType();
	}

	/**
	 * Ignored for an AP that is not captive.
	 */
	@Override
	public boolean SetLoginType(TCaptiveLoginType loginType, TLocalCacheEffect localCacheEffect)
	{
		AccessPointCaptive captive = mShared.GetCaptiveData();
		if (captive == null)
			return false;
		boolean changed = captive.GetLoginType() != loginType;
		captive.SetLoginType(loginType);
		return MarkForLocalCache(changed, TLocalCacheBitShift.LCI_CAPTIVE_LOGIN_TYPE, localCacheEffect);
	}

	/**
	 * The service detector found a captive portal on this AP and measured its login.
	 */
	public void SetMeasuredCaptiveDetails(TCaptiveLoginType loginType, String redirectLinkDomain, String redirectLinkParam)
	{
		SetIsCaptive(true, TLocalCacheEffect.ALC_AFFECTS);
		boolean changed = GetLoginType() != loginType;
		mShared.GetCaptiveData().SetLocallyMeasuredCaptiveDetails(loginType, redirectLinkDomain, redirectLinkParam);
		MarkForLocalCache(changed, TLocalCacheBitShift.LCI_CAPTIVE_LOGIN_TYPE, TLocalCacheEffect.ALC_AFFECTS);
	}

	public void SetSuccessfullyLoggedInBefore()
	{
		SetFlag(FLAG_LOGGED_IN_BEFORE, true);
	}

	@Override
	public boolean IsWispr()
	{
		AccessPointCaptive captive = mShared.GetCaptiveData();
		return captive != null && captive.GetProtocolType() == TCaptiveProtocolType.CPT_WISPR;
	}

	@Override
	public AccessPointWisprItf GetWisprDetails()
	{
		AccessPointCaptive captive = mShared.GetCaptiveData();
		return captive == null ? null : captive.GetWispr();
	}

	/**
	 * A WISPr AP is captive, so true makes the AP captive first.
	 */
	@Override
	public boolean SetWispr(boolean wispr, TLocalCacheEffect local)
	{
		if (wispr)
			SetIsCaptive(true, local);
		boolean changed = IsWispr() != wispr;
		if (changed)
			mShared.GetCaptiveData().SetProtocolType(wispr ? TCaptiveProtocolType.CPT_WISPR : TCaptiveProtocolType.CPT_UNKNOWN);
		return MarkForLocalCache(changed, TLocalCacheBitShift.LCI_IS_WISPR, local);
	}

	public void SetWisprLocalResults(String networkId, String locName, String loginUrl, String abortLoginUrl, TWisprProxyValues proxy, String logOffUrl)
	{
		boolean wasWispr = IsWispr();
		mShared.SetWisprLocalResults(networkId, locName, loginUrl, abortLoginUrl, proxy, logOffUrl);
		MarkForLocalCache(wasWispr != IsWispr(), TLocalCacheBitShift.LCI_IS_WISPR, TLocalCacheEffect.ALC_AFFECTS);
	}

	@Override
	public CaptiveReq GetCaptiveReq()
	{
		AccessPointCaptive captive = mShared.GetCaptiveData();
		return captive == null ? null : captive.GetReportToServer();
	}

	@Override
	public WispInfoReq GetWispInfoReq()
	{
		return mShared.GetWisprInfoRequest();
	}

	////////////////////////////////
	// Server data

	@Override
	public boolean HasTopology()
	{
		return mHasTopology;
	}

	/**
	 * Applies the server's description of this AP. The server now has the locally measured
	 * reports that the topology request carried, so they are no longer pending.
	 * 
	 * @return true if anything the AP shows has changed
	 */
	public boolean HandleTopology(ApRes res)
	{
		boolean changed = false;
		mHasTopology = true;

		ScanResInfo scanRes = res.getScanRes();
		if (scanRes != null)
			changed |= SetCnr(scanRes.getCnrId());

		ApCaptiveRes captiveRes = res.getCaptiveRes();
		if (captiveRes != null && captiveRes.getServiceType() == 1)
		{
			changed |= SetIsCaptive(true, TLocalCacheEffect.ALC_DOES_NOT_AFFECT);
			try
			{
				TCaptiveLoginType loginType = TCaptiveLoginType.FromIntToEnum(captiveRes.getLoginType());
				if (loginType != TCaptiveLoginType.CLT_UNKNOWN)
					changed |= SetLoginType(loginType, TLocalCacheEffect.ALC_DOES_NOT_AFFECT);
			}
			catch (WfException e)
			{
				if (WfLog.mLevel >= 2)
					WfLog.Warn(mModule, ApLogString("Ignoring captive login type from server"));
			}
		}

		changed |= HandlePublicInfoRes(res.getPublicInfo(), mIsConnected);
		mShared.NullifyCaptiveReport();
		return changed;
	}

	/**
	 * Category from the server (with several SSIDs in one network only a higher one is taken),
	 * and, for the connected AP, whether the user may categorize it.
	 */
	public boolean HandlePublicInfoRes(PublicInfoRes publicInfo, boolean isConnected)
	{
		if (publicInfo == null)
			return false;

		WfPublicData publicData = mShared.GetPublicData();
		boolean changed = publicData.SetCategoryInt(publicInfo.getCategory(), mIsMultipleSsid);
		if (isConnected)
		{
			TUgmStatus ugmStatus = publicInfo.getAllowUgm() ? TUgmStatus.UGMS_ALLOWED : TUgmStatus.UGMS_NOT_ALLOWED;
			changed |= publicData.SetUgmStatus(ugmStatus);
		}
		return changed;
	}

	public void MarkAsSpocByServer(boolean isSpoc)
	{
		mSpocByServer = isSpoc;
	}

	@Override
	public WfLocationItf GetLocation()
	{
		return mShared.GetLocationFromServer();
	}

	@Override
	public WfAddressItf GetAddress()
	{
		return mShared.GetAddressData();
	}

	@Override
	public WfPublicDataItf GetPublic()
	{
		return mShared.GetPublicData();
	}

	@Override
	public TCategory GetCategory()
	{
		return mShared.GetPublicData().GetCategory();
	}

	public boolean HasCategory()
	{
		return GetCategory() != TCategory.CTG_NONE;
	}

	/**
	 * A public spot is one the community knows by category.
	 */
	public boolean IsPublic()
	{
		return HasCategory();
	}

	@Override
	public boolean SetCategory(TCategory category, TLocalCacheEffect local)
	{
		boolean changed = mShared.GetPublicData().SetCategory(category, false);
		return MarkForLocalCache(changed, TLocalCacheBitShift.LCI_CATEGORY, local);
	}

	@Override
	public TUgmStatus GetUgmStatus()
	{
		return mShared.GetPublicData().GetUgmStatus();
	}

	public void SetUgmStatus(TUgmStatus ugmStatus)
	{
		mShared.GetPublicData().SetUgmStatus(ugmStatus);
	}

	@Override
	public void AddCacheType(TCacheType cacheType)
	{
		mCacheTypes |= (1 << cacheType.ordinal());
	}

	@Override
	public boolean IsFromCache(TCacheType cacheType)
	{
		return (mCacheTypes & (1 << cacheType.ordinal())) != 0;
	}

	////////////////////////////////
	// User and operator data

	@Override
	public TUserPreference GetUserPreference()
	{
		return mShared.mUserPref;
	}

	@Override
	public void SetUserPreference(TUserPreference userPref)
	{
		mShared.mUserPref = userPref;
	}

	@Override
	public TAffinity GetAffinity()
	{
		return mShared.mAffinity;
	}

	@Override
	public void SetAffinity(TAffinity affinity)
	{
		mShared.mAffinity = affinity;
	}

	@Override
	public WfOpnWifiItf GetOpnDetails()
	{
		return mShared == null ? null : mShared.mOpn;
	}

	@Override
	public void SetOpn(WfOpnWifiItf currentOpn, TLocalCacheEffect local)
	{
		mShared.mOpn = currentOpn;
	}

	@Override
	public boolean IsPremium()
	{
		return IsFlagSet(FLAG_PREMIUM);
	}

	@Override
	public boolean SetPremium(boolean premium)
	{
		return SetFlag(FLAG_PREMIUM, premium);
	}

	@Override
	public boolean SetPremiumCredsKnown(boolean knownToCache)
	{
		return SetFlag(FLAG_PREMIUM_CREDS_KNOWN, knownToCache);
	}

	public boolean IsForbiddenSsid()
	{
		return IsFlagSet(FLAG_FORBIDDEN_SSID);
	}

	public void SetIsForbiddenSsid(boolean forbidden)
	{
		SetFlag(FLAG_FORBIDDEN_SSID, forbidden);
	}

	@Override
	public boolean IsInWhiteList()
	{
		return IsFlagSet(FLAG_IN_WHITE_LIST);
	}

	public void SetInWhiteList(boolean inWhiteList)
	{
		SetFlag(FLAG_IN_WHITE_LIST, inWhiteList);
	}

	@Override
	public TSpotHandling GetPremiumDisclaimerStatus()
	{
		return mPremiumDisclaimerStatus;
	}

	public void SetPremiumDisclaimerResponse(boolean isAccepted)
	{
		mPremiumDisclaimerStatus = isAccepted ? TSpotHandling.CHN_CONNECT : TSpotHandling.CHN_DENY;
	}

	@Override
	public TSpotHandling GetNonPublicDisclaimerStatus()
	{
		return mNonPublicDisclaimerStatus;
	}

	public void SetNonPublicDisclaimerResponse(boolean isAccepted)
	{
		mNonPublicDisclaimerStatus = isAccepted ? TSpotHandling.CHN_CONNECT : TSpotHandling.CHN_DENY;
	}

	////////////////////////////////
	// SPOC

	/**
	 * Offered by the server, and not turned down by the user.
	 */
	@Override
	public boolean IsSpoc()
	{
		return mSpocByServer && !mSpocRejected;
	}

	public void SetSpocDisplayed()
	{
		if (IsSpoc())
			mSpocDisplayed = true;
	}

	/**
	 * Only an AP whose offer was displayed takes the click: yes counts (and goes to the local
	 * cache), no withdraws the offer.
	 */
	public void SetSpocClicked(TSpocButton button)
	{
		if (!mSpocDisplayed)
			return;
		mSpocDisplayed = false;
		if (button == TSpocButton.SPB_YES)
		{
			if (mShared.mNumSpocClicksEver < Byte.MAX_VALUE)
				mShared.mNumSpocClicksEver++;
			MarkForLocalCache(true, TLocalCacheBitShift.LCI_SPOC_CLICKS, TLocalCacheEffect.ALC_AFFECTS);
		}
		else if (button == TSpocButton.SPB_NO)
		{
			mSpocRejected = true;
		}
	}

	@Override
	public int GetNumSpocClicksEver()
	{
		return mShared.mNumSpocClicksEver;
	}

	@Override
	public void SetNumSpocClicks(int numSpocClicksEver)
	{
		mShared.mNumSpocClicksEver = (byte) numSpocClicksEver;
	}

	////////////////////////////////
	// Logging

	public String ApString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append(mShared == null || mShared.mSsid == null ? "<null>" : mShared.mSsid.toString());
		sb.append(',').append(mBssid == null ? "<null>" : mBssid.toString());
		if (mShared != null)
			sb.append(',').append(WfTypeStr.TEncMode_(mShared.mEncMode));
		sb.append(",rssi=").append(mRssi_dBm);
		sb.append(",qw=").append(mQuality.GetWiFiScore());
		sb.append(",qc=").append(mQuality.GetCellScore());
		return sb.toString();
	}

	public String ApLogString(String msg)
	{
		StringBuilder sb = new StringBuilder(msg);
		sb.append(": ").append(ApString());
		return sb.toString();
	}

	public static String ApMsg(AccessPoint ap, String msg)
	{
		return ap == null ? msg + ": <null>" : ap.ApLogString(msg);
	}

	@Override
	public String toString()
	{
		return ApString();
	}

	public String CacheStringForDebug()
	{
		StringBuilder sb = new StringBuilder("cache=");
		for (TCacheType type : TCacheType.values())
		{
			if (IsFromCache(type))
				sb.append(type).append(' ');
		}
		sb.append(",ctg=").append(GetCategory());
		sb.append(",captive=").append(IsCaptive());
		sb.append(",verified=").append(IsInternetVerified());
		return sb.toString();
	}

	public static void AppendLogHeader(StringBuilder sb)
	{
		sb.append("  # ssid,bssid,enc,rssi,qw,qc | group | candidate | connected | age");
	}

	/**
	 * The first line shows the AP and its rank; the second its failures and penalties.
	 * 
	 * @return the index of the next line, or -1 after the last one
	 */
	public int AppendLogLine(int idx, int lineIdx, StringBuilder sb)
	{
		if (lineIdx == 0)
		{
			sb.append(idx).append(". ").append(ApString());
			sb.append(" | ").append(WfTypeStr.TPreferenceGroup_(mPreferenceGroup));
			sb.append(" | ").append(mIsConnectionCandidate);
			sb.append(" | ").append(mIsConnected);
			sb.append(" | ").append(mAge).append(mSeenOnLastScan ? "" : " (unseen)");
			return 1;
		}
		sb.append("    failures=").append(mNumConnectionFailures);
		sb.append(",degraded=").append(mDegraded);
		sb.append(",lostAlt=").append(mLostAlternativeConnectionStatus);
		sb.append(",vindicated=").append(mVindicated);
		sb.append(",repeats=").append(mRepeatsForConnecting).append('/').append(mRepeatsForDisconnecting);
		return -1;
	}

	private static long LocalTime()
	{
		return TimeGlobals.GetFactory().LocalTime();
	}
}
