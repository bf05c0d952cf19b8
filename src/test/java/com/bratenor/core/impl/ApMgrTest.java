package com.bratenor.core.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bratenor.behave.Traffic;
import com.bratenor.core.ConnPickerItemItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.type.TConnPickerItemType;
import com.bratenor.core.type.TScanTrigger;
import com.bratenor.types.Beacon;
import com.bratenor.types.BeaconItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.core.TUserPreference;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TEncMode;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The AP manager as the core runs it: scans merge into the list of access points, which ages out
 * what is no longer seen, and the best connection candidate is suggested.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ApMgrTest
{
	private TestPlatform mPlatform;
	private ApMgr mApMgr;

	@Before
	public void SetUp() throws Exception
	{
		mPlatform = TestPlatform.Get();
		mApMgr = (ApMgr) CoreFactory.GetApMgr();
		// The core lives on between tests: empty scans age out what earlier tests saw
		for (int i = 0; i < 3; i++)
			Scan();
		mPlatform.mSuggestions.clear();
	}

	private static BeaconItf Spot(String bssid, String ssid, TEncMode encMode, int rssi, boolean hasProfile)
	{
		return Beacon.Create(TBeaconType.WF_BEACON_INFRASTRUCTRE, Bssid.FromString(bssid), Ssid.FromString(ssid), encMode, rssi, hasProfile, 2412);
	}

	private void Scan(BeaconItf... beacons)
	{
		ArrayList<BeaconItf> lst = new ArrayList<BeaconItf>();
		for (BeaconItf beacon : beacons)
			lst.add(beacon);
		mPlatform.mClock.mNow += 15000;
		mPlatform.mScannerObserver.Scanner_OnResults(TScanTrigger.STR_GENERAL, lst, null);
	}

	private AccessPointItf Find(ArrayList<AccessPointItf> lst, String bssid)
	{
		for (AccessPointItf ap : lst)
		{
			if (ap.GetBssid().equals(Bssid.FromString(bssid)))
				return ap;
		}
		return null;
	}

	@Test
	public void ScansMergeIntoAccessPointsThatAgeOutWhenNoLongerSeen()
	{
		BeaconItf home1 = Spot("02:00:00:00:01:01", "Home", TEncMode.ENC_WPA2, -55, true);
		BeaconItf home2 = Spot("02:00:00:00:01:02", "Home", TEncMode.ENC_WPA2, -70, true);
		BeaconItf street = Spot("02:00:00:00:01:03", "Street", TEncMode.ENC_NONE, -85, false);
		Scan(home1, home2, street);

		ArrayList<AccessPointItf> aps = mApMgr.GetAccessPoints();
		AccessPointItf ap = Find(aps, "02:00:00:00:01:01");
		assertNotNull(ap);
		assertEquals(Ssid.FromString("Home"), ap.GetSsid());
		assertEquals(-55, ap.GetRssi_dBm());
		assertTrue(ap.HasProfile());
		assertNotNull(Find(aps, "02:00:00:00:01:03"));
		assertTrue("WPA and WPA2 spots of one name are one network", mApMgr.IsSeen(TBeaconType.WF_BEACON_INFRASTRUCTRE,
				Ssid.FromString("Home"), TEncMode.ENC_WPA));

		mApMgr.SetUserPreference(Ssid.FromString("Home"), TEncMode.ENC_WPA2, TUserPreference.UPRF_BLACKLIST, false);
		assertEquals(TUserPreference.UPRF_BLACKLIST, Find(mApMgr.GetAccessPoints(), "02:00:00:00:01:02").GetUserPreference());
		mApMgr.SetUserPreference(Ssid.FromString("Home"), TEncMode.ENC_WPA2, TUserPreference.UPRF_NONE, false);

		Scan(home1, home2);
		Scan(home1, home2);
		assertNotNull("missing from two scans is not aged yet", Find(mApMgr.GetAccessPoints(), "02:00:00:00:01:03"));
		Scan(home1, home2);
		assertNull(Find(mApMgr.GetAccessPoints(), "02:00:00:00:01:03"));
		assertNotNull(Find(mApMgr.GetAllAccessPointsForDebugOnly(), "02:00:00:00:01:03"));
		assertFalse(mApMgr.IsBssidInScan(Bssid.FromString("02:00:00:00:01:03")));
		assertEquals(Bssid.FromString("02:00:00:00:01:01"), mApMgr.StrongestBssid());
	}

	@Test
	public void TheBestCandidateIsSuggestedAndConnectingToItMarksItConnected()
	{
		BeaconItf office = Spot("02:00:00:00:02:01", "Office", TEncMode.ENC_WPA2, -60, true);
		BeaconItf lobby = Spot("02:00:00:00:02:02", "Lobby", TEncMode.ENC_NONE, -45, false);
		BeaconItf far = Spot("02:00:00:00:02:03", "Far", TEncMode.ENC_WPA2, -86, true);
		Scan(office, lobby, far);
		assertTrue("a spot must be good enough for two scans", mPlatform.mSuggestions.isEmpty());
		Scan(office, lobby, far);

		assertEquals(1, mPlatform.mSuggestions.size());
		ConnPickerItemItf suggestion = mPlatform.mSuggestions.get(0);
		assertEquals(TConnPickerItemType.ITT_NORMAL_AP, suggestion.GetType());
		assertEquals("a favorite; the open lobby is not one, the far spot is too weak",
				Bssid.FromString("02:00:00:00:02:01"), suggestion.GetAccessPoint().GetBssid());

		Traffic traffic = new Traffic(0, 0);
		assertTrue(mApMgr.InitiatingWifiConnection(office));
		mApMgr.SetAssociateResult(office, true);
		mApMgr.SetDhcpResult(office, true, traffic, traffic);
		AccessPointItf connected = mApMgr.GetConnectedAccessPoint();
		assertEquals(Bssid.FromString("02:00:00:00:02:01"), connected.GetBssid());
		assertTrue(connected.IsConnected());
		assertTrue(mApMgr.HasWiFiIpConnection());

		mApMgr.SetWiFiDisconnected();
		assertNull(mApMgr.GetConnectedAccessPoint());
		assertTrue(mPlatform.mLogger.mCrashReports.toString(), mPlatform.mLogger.mCrashReports.isEmpty());
	}

	@Test
	public void PrioritizingOtherNetworksLeavesTheListedAccessPoints() throws Exception
	{
		BeaconItf home = Spot("02:00:00:00:03:01", "Home", TEncMode.ENC_WPA2, -55, true);
		Scan(home);
		assertNotNull(Find(mApMgr.GetAccessPoints(), "02:00:00:00:03:01"));

		ArrayList<BeaconItf> other = new ArrayList<BeaconItf>();
		other.add(Spot("02:00:00:00:03:02", "Cafe", TEncMode.ENC_NONE, -60, false));
		assertEquals(1, mApMgr.PrioritizeNetworks(other, null).size());

		ArrayList<AccessPointItf> aps = mApMgr.GetAccessPoints();
		assertNotNull(Find(aps, "02:00:00:00:03:01"));
		assertNull(Find(aps, "02:00:00:00:03:02"));
	}
}
