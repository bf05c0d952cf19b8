package com.bratenor.behave;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bratenor.ManualClock;
import com.bratenor.RecordingLogger;
import com.bratenor.behave.debug.WfDebugInfoMgr;
import com.bratenor.behave.notif.BehaviorReportDone;
import com.bratenor.behave.notif.SimpleEvent;
import com.bratenor.behave.notif.TSimpleEventType;
import com.bratenor.behave.notif.TrafficWiFi;
import com.bratenor.behave.notif.WiFiNetworkConnected;
import com.bratenor.behave.notif.WiFiNetworkDisconnected;
import com.bratenor.cross.factories.file.FileFactory;
import com.bratenor.file.FileGlobals;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.core.NaiveAccessPoint;
import com.bratenor.types.hes.TDisconnectReason;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TProfileStatus;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import wefi.cl.ReqBehaviorV10;
import wefi.cl.WifiSession;

/**
 * Behavior sessions go from the engine's notifications into the storage and out in the behavior
 * report that the server talker sends.
 */
public class BehaviorMgrTest
{
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	private ManualClock mClock;
	private RecordingLogger mLogger;
	private BehaviorMgrInternalItf mMgr;

	@Before
	public void SetUp() throws Exception
	{
		mClock = ManualClock.Install();
		mLogger = RecordingLogger.Install();
		FileGlobals.SetFactory(new FileFactory());
		if (WfDebugInfoMgr.GetInstance() == null)
			WfDebugInfoMgr.Create(mFolder.getRoot().getPath(), false, null, null, 0, 0, null, 3600000, false);
		mMgr = (BehaviorMgrInternalItf) BehaveFactory.Create(mFolder.getRoot().getPath());
		mMgr.Activate();
	}

	@Test
	public void WifiSessionIsReportedWithItsTrafficOnceItsDisconnectReasonIsKnown()
	{
		long t0 = mClock.mNow;
		Bssid bssid = Bssid.FromString("00:11:22:33:44:55");
		NaiveAccessPoint ap = NaiveAccessPoint.Create(bssid, 77, Ssid.FromString("Cafe"), TEncMode.ENC_NONE, -60, TProfileStatus.PFS_NO_PROFILE);
		assertEquals("no receive rate known yet", -1, mMgr.GetAverageRxBps());
		mMgr.Notify(new WiFiNetworkConnected(t0, ap, new Traffic(1000, 100), new Traffic(0, 0)));
		assertTrue(mMgr.GetConnectionId() > 0);
		mMgr.Notify(new TrafficWiFi(t0 + 1000, 3000, 300));
		mMgr.Notify(new TrafficWiFi(t0 + 2000, 7000, 700));
		assertEquals("bytes per second, averaged over the samples", 3000, mMgr.GetAverageRxBps());
		mMgr.Notify(new WiFiNetworkDisconnected(t0 + 3000));
		assertEquals(-1, mMgr.GetConnectionId());

		ReqBehaviorV10 report = new ReqBehaviorV10();
		assertEquals(0, mMgr.BehaviorReport(report));
		assertEquals("the session waits for its disconnect reason", 0, Size(report.getWifiSessions()));
		assertEquals("the time before the connection", 1, Size(report.getNoConnSessions()));

		WfDisconnectReason reason = new WfDisconnectReason(t0 + 3000, TDisconnectReason.DSR_UNKNOWN, 1);
		reason.SetDisconnectReason(TDisconnectReason.DSR_MANUAL_DISCONNECT);
		mMgr.Notify(reason);
		report = new ReqBehaviorV10();
		assertEquals(0, mMgr.BehaviorReport(report));
		assertEquals(1, Size(report.getWifiSessions()));
		WifiSession session = report.getWifiSessions()[0];
		assertEquals(6000, session.getRx());
		assertEquals(600, session.getTx());
		assertEquals(3000, session.getDuration());
		assertEquals(77, session.getCnr());
		assertEquals("Cafe", session.getSsid());
		assertArrayEquals(bssid.Value(), session.getBssid());
		assertEquals(TDisconnectReason.DSR_MANUAL_DISCONNECT.FromEnumToInt(), session.getDisconnectReason());

		mMgr.Notify(new BehaviorReportDone(t0 + 4000, true));
		assertFalse("reported data is dropped", mMgr.HasReport());
		assertTrue(mLogger.mCrashReports.toString(), mLogger.mCrashReports.isEmpty());
	}

	@Test
	public void EventsThatWaitedBehindAWifiSessionAndThoseAfterItAreAllReported()
	{
		long t0 = mClock.mNow;
		NaiveAccessPoint ap = NaiveAccessPoint.Create(Bssid.FromString("00:11:22:33:44:55"), 77, Ssid.FromString("Cafe"), TEncMode.ENC_NONE, -60, TProfileStatus.PFS_NO_PROFILE);
		mMgr.Notify(new WiFiNetworkConnected(t0, ap, new Traffic(0, 0), new Traffic(0, 0)));
		mMgr.Notify(new WiFiNetworkDisconnected(t0 + 3000));
		mMgr.Notify(new SimpleEvent(t0 + 3500, TSimpleEventType.SET_CELLULAR_MODEM_INSERT));
		mMgr.Notify(new WfDisconnectReason(t0 + 3000, TDisconnectReason.DSR_UNKNOWN, 1));
		mMgr.Notify(new SimpleEvent(t0 + 5000, TSimpleEventType.SET_CELLULAR_MODEM_EJECT));

		ReqBehaviorV10 report = new ReqBehaviorV10();
		assertEquals(0, mMgr.BehaviorReport(report));
		assertEquals(1, Size(report.getWifiSessions()));
		assertEquals(2, Size(report.getEventList()));
	}

	@Test
	public void AlmostFullStorageAsksForAReportAndAFullOneTakesNoMore() throws Exception
	{
		final ArrayList<Boolean> added = new ArrayList<Boolean>();
		mMgr.SetObserver(new BehaviorMgrObserverItf()
		{
			@Override public void BehaviorMgr_OnForegroundChange(long appId, String description) { }
			@Override public void BehaviorMgr_OnItemAdded(boolean isSendingInProgress) { added.add(isSendingInProgress); }
		});
		mMgr.SetMaxItems(4);
		mMgr.SetAlmostFullPercent(50);

		mMgr.Notify(new SimpleEvent(mClock.mNow, TSimpleEventType.SET_CELLULAR_MODEM_INSERT));
		assertFalse(mMgr.IsAlmostFull());
		mMgr.Notify(new SimpleEvent(mClock.mNow, TSimpleEventType.SET_CELLULAR_MODEM_EJECT));
		assertTrue(mMgr.IsAlmostFull());
		assertTrue(mMgr.HasReport());

		assertEquals(0, mMgr.BehaviorReport(new ReqBehaviorV10()));
		mMgr.Notify(new SimpleEvent(mClock.mNow, TSimpleEventType.SET_ENTER_HIBERNATE));
		mMgr.Notify(new SimpleEvent(mClock.mNow, TSimpleEventType.SET_RETURN_FROM_HIBERNATE));
		mMgr.Notify(new SimpleEvent(mClock.mNow, TSimpleEventType.SET_CELLULAR_MODEM_INSERT));
		assertEquals("full", 4, mMgr.GetNumItems());
		assertEquals("the observer hears of each item, and of a report being sent", "[false, false, true, true]", added.toString());

		mMgr.Notify(new BehaviorReportDone(mClock.mNow, false));
		assertEquals("a failed report keeps the items", 4, mMgr.GetNumItems());
		mMgr.BehaviorReport(new ReqBehaviorV10());
		mMgr.Notify(new BehaviorReportDone(mClock.mNow, true));
		assertEquals(0, mMgr.GetNumItems());
	}

	private static int Size(Object[] array)
	{
		return array == null ? 0 : array.length;
	}
}
