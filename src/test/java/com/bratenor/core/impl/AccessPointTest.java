package com.bratenor.core.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bratenor.ManualClock;
import com.bratenor.cache.ApCacheItem;
import com.bratenor.cache.type.TLocalCacheEffect;
import com.bratenor.core.qual.WfApQuality;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.core.TInternetStatus;
import com.bratenor.types.core.TUgmStatus;
import com.bratenor.types.core.TUserPreference;
import com.bratenor.types.dtct.TServiceDetectorResult;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TCaptiveLoginType;
import com.bratenor.types.hes.TCategory;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TSpocButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;

import wefi.cl.ApCaptiveRes;
import wefi.cl.ApRes;
import wefi.cl.PublicInfoRes;
import wefi.cl.ScanResInfo;

/**
 * The state rules of an access point that the AP manager's selection rests on.
 */
public class AccessPointTest
{
	private ManualClock mClock;

	@Before
	public void SetUp()
	{
		mClock = ManualClock.Install();
		WfApQuality.mMinRssiForConnecting = -75;
		WfApQuality.mMinRssiToRemainConnected = -85;
		WfApQuality.mInetPenaltyPeriodMillis = 60000;
		WfApQuality.mConnPenaltyPeriodMillis = 30000;
	}

	/** An AP of the network "Cafe", built as the AP manager builds a new spot from a scan. */
	private AccessPoint NewAp(String bssid, AccessPointShared shared)
	{
		AccessPoint ap = AccessPoint.Create(Bssid.FromString(bssid));
		ap.SetRssi_dBm(-60, mClock.mNow, true);
		ap.SetSharedData(shared);
		return ap;
	}

	private static AccessPointShared Cafe()
	{
		AccessPointShared shared = AccessPointShared.Create();
		shared.mSsid = Ssid.FromString("Cafe");
		shared.mEncMode = TEncMode.ENC_NONE;
		shared.mType = TBeaconType.WF_BEACON_INFRASTRUCTRE;
		return shared;
	}

	@Test
	public void RssiStreaksCountScansGoodForConnectingAndTooWeakToStay()
	{
		AccessPoint ap = NewAp("00:11:22:33:44:55", Cafe());
		ap.SetRssi_dBm(-70, mClock.mNow, true);
		assertEquals(2, ap.GetRepeatsForConnecting());
		ap.SetRssi_dBm(-70, mClock.mNow, true);
		assertEquals(3, ap.GetRepeatsForConnecting());
		assertEquals("an unchanged reading counts as frozen", 1, ap.GetSameRssiRepeats());

		ap.SetRssi_dBm(-80, mClock.mNow, true);
		assertEquals(0, ap.GetRepeatsForConnecting());
		assertEquals(0, ap.GetSameRssiRepeats());
		ap.SetRssi_dBm(-90, mClock.mNow, true);
		ap.SetRssi_dBm(-90, mClock.mNow, true);
		assertEquals(2, ap.GetRepeatsForDisconnecting());

		ap.SetRssi_dBm(-95, mClock.mNow, false);
		assertEquals("readings outside scans make no streak", 2, ap.GetRepeatsForDisconnecting());
		ap.OnAccessPointAppearace();
		assertEquals(0, ap.GetRepeatsForDisconnecting());
	}

	@Test
	public void NoInternetTakesTheWholeNetworkOutOfAlternativesUntilVindicated()
	{
		AccessPointShared shared = Cafe();
		AccessPoint ap1 = NewAp("00:11:22:33:44:55", shared);
		AccessPoint ap2 = NewAp("00:11:22:33:44:56", shared);
		AccessPoint other = NewAp("00:11:22:33:44:57", Cafe());
		HashMap<Bssid, AccessPoint> map = new HashMap<Bssid, AccessPoint>();
		map.put(ap1.GetBssid(), ap1);
		map.put(ap2.GetBssid(), ap2);
		map.put(other.GetBssid(), other);

		assertTrue(ap1.SetInternetTestResult(TServiceDetectorResult.WF_SERVICE_NO_INTERNET, false, true, map));
		assertTrue(ap1.LostAlternativeConnectionStatus());
		assertTrue("another BSSID of the network", ap2.LostAlternativeConnectionStatus());
		assertFalse("another network", other.LostAlternativeConnectionStatus());
		assertEquals(TInternetStatus.WF_NO_INTERNET, ap2.InternetStatus());
		assertTrue(ap1.GotNoInternetRecently());
		assertTrue(ap1.IsAccessMeasuredLocally());
		assertEquals("charged when WeFi made the connection", 1, ap1.GetBehaviorMgrData().GetInternetTestFailures());

		mClock.mNow += 59999;
		ap1.CheckTimeVindication();
		assertFalse(ap1.IsVindicated());
		mClock.mNow += 1;
		ap1.CheckTimeVindication();
		assertTrue(ap1.IsVindicated());
		assertFalse(ap1.GotNoInternetRecently());

		ap2.SetInternetTestResult(TServiceDetectorResult.WF_SERVICE_INTERNET, false, true, map);
		assertFalse(ap1.LostAlternativeConnectionStatus());
		assertEquals(TInternetStatus.WF_INTERNET_VERIFIED, ap1.InternetStatus());
		assertTrue(ap1.IsInternetVerifiedUninterrupted());
	}

	@Test
	public void DegradationMakesTheQualityNegativeUntilVindicated()
	{
		AccessPoint ap = NewAp("00:11:22:33:44:55", Cafe());
		ap.RecalculateQuality(null);
		assertTrue(ap.GetWiFiQuality() > 0);

		ap.SetDegradationMeasurement(true);
		assertTrue(ap.DegradedAndNotVindicated());
		assertTrue(ap.GetWiFiQuality() < 0);

		mClock.mNow += 60000;
		ap.CheckTimeVindication();
		assertTrue(ap.DegradedService());
		assertFalse(ap.DegradedAndNotVindicated());
		assertTrue(ap.GetWiFiQuality() > 0);
	}

	@Test
	public void ConnectionFailuresBlacklistForThePenaltyPeriod()
	{
		AccessPoint ap = NewAp("00:11:22:33:44:55", Cafe());
		assertFalse(ap.IsInBlackList());
		ap.SetAssociateFailure();
		ap.SetDhcpFailure();
		assertEquals(2, ap.NumConnectionFailures());
		assertEquals(2, ap.GetBehaviorMgrData().GetAssociateAndDhcpFailures());
		assertTrue(ap.IsInBlackList());

		mClock.mNow += 30000;
		assertFalse(ap.IsInBlackList());
		assertEquals("the failures are still known", 2, ap.NumConnectionFailures());

		ap.SetUserPreference(TUserPreference.UPRF_BLACKLIST);
		assertTrue("blacklisted by the user", ap.IsInBlackList());
	}

	@Test
	public void OnlyChangesThatAffectTheLocalCacheReachIt()
	{
		AccessPoint ap = NewAp("00:11:22:33:44:55", Cafe());
		assertTrue(ap.SetIsCaptive(true, TLocalCacheEffect.ALC_AFFECTS));
		assertFalse("already captive", ap.SetIsCaptive(true, TLocalCacheEffect.ALC_AFFECTS));
		assertTrue(ap.SetCategory(TCategory.CTG_CAFE, TLocalCacheEffect.ALC_DOES_NOT_AFFECT));

		ApCacheItem item = ApCacheItem.Create();
		item.FromAccessPoint(ap, ap.GetLocalCacheUpdateFlags(), mClock.mNow);
		ap.OnLocalCacheUpdated();
		assertEquals(0, ap.GetLocalCacheUpdateFlags());

		AccessPoint restored = NewAp("00:11:22:33:44:55", Cafe());
		item.ToAccessPoint(restored, mClock.mNow);
		assertTrue(restored.IsCaptive());
		assertEquals("the category did not affect the cache", TCategory.CTG_NONE, restored.GetCategory());
	}

	@Test
	public void TopologyAppliesServerDataAndClearsThePendingCaptiveReport()
	{
		AccessPoint ap = NewAp("00:11:22:33:44:55", Cafe());
		ap.SetIsConnected(true);
		ap.SetMeasuredCaptiveDetails(TCaptiveLoginType.CLT_ACCEPT_TERMS, "portal.example", "");
		assertTrue(ap.HasFreshConnectivityReport());

		ApRes res = new ApRes();
		ScanResInfo scanRes = new ScanResInfo();
		scanRes.setCnrId(4711);
		res.setScanRes(scanRes);
		ApCaptiveRes captiveRes = new ApCaptiveRes();
		captiveRes.setServiceType((byte) 1);
		captiveRes.setLoginType(TCaptiveLoginType.CLT_CREDENTIALS.FromEnumToInt());
		res.setCaptiveRes(captiveRes);
		PublicInfoRes pub = new PublicInfoRes();
		pub.setCategory(TCategory.CTG_HOTEL.FromEnumToInt());
		pub.setAllowUgm(true);
		res.setPublicInfo(pub);

		assertTrue(ap.HandleTopology(res));
		assertEquals(4711, ap.GetCnr());
		assertEquals(TCaptiveLoginType.CLT_CREDENTIALS, ap.GetLoginType());
		assertEquals(TCategory.CTG_HOTEL, ap.GetCategory());
		assertEquals(TUgmStatus.UGMS_ALLOWED, ap.GetUgmStatus());
		assertTrue(ap.HasTopology());
		assertFalse(ap.HasFreshConnectivityReport());
		assertNull(ap.GetCaptiveReq());

		ap.SetIsMultipleSsid();
		pub.setCategory(TCategory.CTG_RESTAURANT.FromEnumToInt());
		assertFalse("with several SSIDs only a higher category is taken", ap.HandlePublicInfoRes(pub, true));
		assertEquals(TCategory.CTG_HOTEL, ap.GetCategory());
	}

	@Test
	public void AgingAndRemovalSpareTheConnectedAp()
	{
		AccessPoint ap = NewAp("00:11:22:33:44:55", Cafe());
		for (int i = 0; i < 2; i++)
			ap.IncreaseAge();
		assertTrue(ap.IsVisible());
		ap.IncreaseAge();
		assertTrue(ap.IsAged());
		assertFalse(ap.IsVisible());
		for (int i = 0; i < 18; i++)
			ap.IncreaseAge();
		assertTrue(ap.ShouldRemoveFromMemory());
		ap.SetIsConnected(true);
		assertFalse(ap.ShouldRemoveFromMemory());
		ap.ResetAge();
		assertTrue(ap.IsVisible());
	}

	@Test
	public void SpocClickCountsOnlyForADisplayedOfferAndNoWithdrawsIt()
	{
		AccessPoint ap = NewAp("00:11:22:33:44:55", Cafe());
		ap.SetSpocClicked(TSpocButton.SPB_YES);
		assertEquals(0, ap.GetNumSpocClicksEver());

		ap.MarkAsSpocByServer(true);
		ap.SetSpocDisplayed();
		ap.SetSpocClicked(TSpocButton.SPB_YES);
		assertEquals(1, ap.GetNumSpocClicksEver());
		assertTrue(ap.GetLocalCacheUpdateFlags() != 0);

		ap.SetSpocDisplayed();
		ap.SetSpocClicked(TSpocButton.SPB_NO);
		assertFalse(ap.IsSpoc());
	}

	@Test
	public void DuplicateIsIndependentOfTheLiveAp()
	{
		AccessPoint ap = NewAp("00:11:22:33:44:55", Cafe());
		AccessPoint copy = ap.Duplicate();
		ap.SetIsCaptive(true, TLocalCacheEffect.ALC_AFFECTS);
		ap.SetRssi_dBm(-50, mClock.mNow, true);
		assertFalse(copy.IsCaptive());
		assertEquals(-60, copy.GetRssi_dBm());
		assertEquals(ap.GetBssid(), copy.GetBssid());
	}

	@Test
	public void TheSmallerRssiFirstComparatorPutsTheWeakerOfTwoLikeSpotsFirst()
	{
		AccessPointShared cafe = Cafe();
		AccessPoint near = NewAp("00:11:22:33:44:55", cafe);
		AccessPoint far = NewAp("00:11:22:33:44:66", cafe);
		near.SetRssi_dBm(-50, mClock.mNow, true);
		far.SetRssi_dBm(-70, mClock.mNow, true);
		ArrayList<AccessPoint> aps = new ArrayList<AccessPoint>(Arrays.asList(near, far));

		Collections.sort(aps, new AccessPointComparatorSmallerRssiFirst());
		assertEquals(Arrays.asList(far, near), aps);
	}
}
