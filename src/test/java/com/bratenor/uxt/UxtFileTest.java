package com.bratenor.uxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bratenor.ManualClock;
import com.bratenor.RecordingLogger;
import com.bratenor.behave.BehaveFactory;
import com.bratenor.behave.BehaviorFileUploadProviderItf;
import com.bratenor.behave.BehaviorFileUploadStatusItf;
import com.bratenor.behave.BehaviorMgrInternalItf;
import com.bratenor.behave.TCallState;
import com.bratenor.behave.debug.WfDebugInfoMgr;
import com.bratenor.behave.Traffic;
import com.bratenor.behave.notif.ApplicationChange;
import com.bratenor.behave.notif.CallState;
import com.bratenor.behave.notif.CustomCounterOperation;
import com.bratenor.behave.notif.ScanReceived;
import com.bratenor.behave.notif.TAppChange;
import com.bratenor.behave.notif.TCounterOperation;
import com.bratenor.behave.notif.TrafficWiFi;
import com.bratenor.behave.notif.WiFiNetworkConnected;
import com.bratenor.cross.factories.file.FileFactory;
import com.bratenor.file.FileGlobals;
import com.bratenor.net.util.WfCurrentConnectionsStatusItf;
import com.bratenor.types.TConnMode;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.core.NaiveAccessPoint;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TProfileStatus;
import com.bratenor.types.uxt.TUxtConnType;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.zip.CRC32;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * What the behavior manager hears goes through UXT into a UXT file, which reads back as written.
 */
public class UxtFileTest
{
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	@Test
	public void CollectedPixelIsWrittenToAUxtFileThatReadsBack() throws Exception
	{
		ManualClock clock = ManualClock.Install();
		RecordingLogger logger = RecordingLogger.Install();
		FileGlobals.SetFactory(new FileFactory());
		if (WfDebugInfoMgr.GetInstance() == null)
			WfDebugInfoMgr.Create(mFolder.getRoot().getPath(), false, null, null, 0, 0, null, 3600000, false);
		long t0 = clock.mNow;

		BehaviorMgrInternalItf mgr = (BehaviorMgrInternalItf) BehaveFactory.Create(mFolder.getRoot().getPath());
		mgr.InitializeUxt(null, null, 0);
		mgr.GetUxtParamsObject().SetEnabledByServer(true);
		mgr.Activate();

		Bssid bssid = Bssid.FromString("00:11:22:33:44:55");
		NaiveAccessPoint ap = NaiveAccessPoint.Create(bssid, 77, Ssid.FromString("Cafe"), TEncMode.ENC_NONE, -60, TProfileStatus.PFS_NO_PROFILE);
		mgr.Notify(new WiFiNetworkConnected(t0, ap, new Traffic(1000, 100), new Traffic(0, 0)));
		mgr.Notify(new TrafficWiFi(t0 + 1000, 6000, 600));
		mgr.Notify(new ApplicationChange(t0 + 2000, "com.example.app", TAppChange.APC_INSTALL, "1.0"));
		CustomCounterOperation counter = new CustomCounterOperation(t0 + 2000, "org", "visits", TCounterOperation.CCO_INCREASE, 3);
		mgr.Notify(counter);
		assertEquals(3, counter.GetUpdatedValue());
		mgr.Notify(new CallState(t0 + 3000, TCallState.CST_INCOMING_CALL));
		clock.mNow = t0 + 5000;
		mgr.LaunchUxtFileCreation();

		File file = new File(new File(mFolder.getRoot(), "uxt"), "uxt_" + t0 + "_0.uxt");
		byte[] bytes = Files.readAllBytes(file.toPath());
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));

		// header
		assertEquals(15, in.readInt());
		assertEquals(t0, in.readLong());
		assertEquals(t0 + 5000, in.readLong());
		in.skipBytes(4 + 4 + 8 + 4 * 3 + 1 + 4);
		assertEquals(1, in.readByte()); // reported networks type
		in.skipBytes(3);
		SkipDomains(in);

		// one pixel: a call, a counter, the WiFi network and the install event
		assertEquals(1, in.readInt());
		assertEquals(t0 - t0 % 3600000, in.readLong());
		assertEquals(WfUxtPixel.NO_TILE, in.readInt());
		in.skipBytes(4 + 1 + 1 + 4);
		assertEquals(1, in.readShort()); // incoming calls
		in.skipBytes(2 + 2);
		assertEquals(1, in.readInt()); // counters
		assertEquals(1, in.readInt()); // networks
		assertEquals(1, in.readInt()); // events
		assertEquals(0, in.readInt()); // precise locations

		assertEquals(WfUxtUtils.Hash("org"), in.readInt());
		assertEquals(WfUxtUtils.Hash("visits"), in.readInt());
		assertEquals(3, in.readLong());

		int networkSize = WfUxtNetwork.SerializationSize();
		assertEquals(TUxtConnType.UCT_WIFI.FromEnumToInt(), in.readByte());
		assertEquals(WfUxtUtils.Hash("Cafe"), in.readInt());
		assertEquals(TEncMode.ENC_NONE.FromEnumToInt(), in.readInt());
		assertEquals(bssid.toLong(), in.readLong());
		in.skipBytes(2 + 5);
		assertEquals("traffic since the connection", 5000, in.readLong());
		assertEquals(500, in.readLong());
		in.skipBytes(networkSize - (1 + 4 + 4 + 8 + 2 + 5 + 8 + 8) - 8);
		assertEquals(1, in.readInt()); // apps
		assertEquals(0, in.readInt()); // app sessions
		assertEquals("com.example.app", ReadString(in));
		in.skipBytes(8 + 8 + 4 * 5);
		assertEquals("installs", 1, in.readByte());
		in.skipBytes(WfUxtApp.SerializationSize() - 2 - (8 + 8 + 4 * 5 + 1));

		assertEquals(TUxtEventId.APPLICATION_INSTALL.FromEnumToInt(), in.readByte());
		assertEquals(t0 + 2000, in.readLong());
		assertEquals(WfUxtUtils.Hash("com.example.app"), in.readInt());
		assertEquals(0, in.readLong());

		assertEquals(0, in.readInt()); // installed apps
		assertEquals(0, in.readInt()); // system installed apps
		assertEquals(0, in.readInt()); // past URLs
		if (in.readByte() == 1)
			for (int i = 0; i < 5; i++)
				ReadString(in); // device strings
		assertEquals(1, in.readInt()); // SSIDs
		assertEquals(WfUxtUtils.Hash("Cafe"), in.readInt());
		assertEquals("Cafe", ReadString(in));
		assertEquals(0, in.readInt());
		SkipStringList(in); // domain names
		SkipStringList(in); // tag names

		CRC32 crc = new CRC32();
		crc.update(bytes, 0, bytes.length - 8);
		assertEquals(crc.getValue(), in.readLong());
		assertEquals(0, in.available());
		assertTrue("a new file begins", mgr.GetUxtReadOnly().GetFileStartTimestamp() == t0 + 5000);
		assertTrue(logger.mCrashReports.toString(), logger.mCrashReports.isEmpty());
	}

	/**
	 * A scan that lists the connected network is the first event of a new pixel: the connection
	 * time still passes from the old pixel to the new one.
	 */
	@Test
	public void AScanFirstInANewPixelHandsTheConnectionTimeOverToIt() throws Exception
	{
		ManualClock clock = ManualClock.Install();
		RecordingLogger.Install();
		FileGlobals.SetFactory(new FileFactory());
		if (WfDebugInfoMgr.GetInstance() == null)
			WfDebugInfoMgr.Create(mFolder.getRoot().getPath(), false, null, null, 0, 0, null, 3600000, false);
		long hour = clock.mNow - clock.mNow % 3600000 + 3600000;
		clock.mNow = hour - 10000;

		BehaviorMgrInternalItf mgr = (BehaviorMgrInternalItf) BehaveFactory.Create(mFolder.getRoot().getPath());
		mgr.InitializeUxt(null, null, 0);
		mgr.GetUxtParamsObject().SetEnabledByServer(true);
		mgr.Activate();
		NaiveAccessPoint ap = NaiveAccessPoint.Create(Bssid.FromString("00:11:22:33:44:55"), 77, Ssid.FromString("Cafe"), TEncMode.ENC_NONE, -60,
				TProfileStatus.PFS_NO_PROFILE);
		mgr.Notify(new WiFiNetworkConnected(hour - 10000, ap, new Traffic(0, 0), new Traffic(0, 0)));
		mgr.Notify(new ScanReceived(hour + 1000, new ArrayList<AccessPointItf>(Arrays.asList(ap))));
		mgr.Notify(new TrafficWiFi(hour + 2000, 100, 10));
		clock.mNow = hour + 5000;
		mgr.LaunchUxtFileCreation();

		byte[] bytes = Files.readAllBytes(new File(new File(mFolder.getRoot(), "uxt"), "uxt_" + (hour - 10000) + "_0.uxt").toPath());
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
		in.skipBytes(4 + 8 + 8 + 4 + 4 + 8 + 4 * 3 + 1 + 4 + 1 + 3);
		SkipDomains(in);
		assertEquals(2, in.readInt()); // pixels
		HashMap<Long, Integer> seconds = new HashMap<Long, Integer>();
		for (int i = 0; i < 2; i++)
		{
			long start = in.readLong();
			in.skipBytes(4 + 4 + 1 + 1 + 4 + 2 * 3 + 4);
			assertEquals(1, in.readInt()); // networks
			in.skipBytes(4 + 4 + 1 + 4 + 4 + 8 + 2 + 5 + 8 + 8 + 4 * 4 + 1 + 1);
			seconds.put(start, in.readInt());
			in.skipBytes(WfUxtNetwork.SerializationSize() - (1 + 4 + 4 + 8 + 2 + 5 + 8 + 8 + 4 * 4 + 1 + 1 + 4));
		}
		assertEquals("seconds connected in the old pixel", Integer.valueOf(11), seconds.get(hour - 3600000));
		assertEquals("seconds connected in the new pixel", Integer.valueOf(4), seconds.get(hour));
	}

	/**
	 * UXT files go to the UXT server oldest first, each deleted once the server has it.
	 */
	@Test
	public void UxtFilesAreUploadedOldestFirstOnceWifiConnects() throws Exception
	{
		ManualClock clock = ManualClock.Install();
		RecordingLogger.Install();
		FileGlobals.SetFactory(new FileFactory());
		if (WfDebugInfoMgr.GetInstance() == null)
			WfDebugInfoMgr.Create(mFolder.getRoot().getPath(), false, null, null, 0, 0, null, 3600000, false);
		final ArrayList<String> uploads = new ArrayList<String>();
		final ArrayList<String> uploaded = new ArrayList<String>();
		final ArrayList<BehaviorFileUploadStatusItf> answers = new ArrayList<BehaviorFileUploadStatusItf>();

		BehaviorMgrInternalItf mgr = (BehaviorMgrInternalItf) BehaveFactory.Create(mFolder.getRoot().getPath());
		mgr.InitializeUxt(new WfUxtUploaderObserver()
		{
			@Override public void UxtUploader_OnUxtFileUploaded(String uxtFileName) { uploaded.add(uxtFileName); }
		}, null, 0);
		mgr.SetFileUploadProvider(new BehaviorFileUploadProviderItf()
		{
			@Override public void BehaviorFileUploadProvider_UploadFile(String srcFileName, String url, TConnType connType, BehaviorFileUploadStatusItf status)
			{
				uploads.add(new File(srcFileName).getName() + " " + url);
				answers.add(status);
			}
		});
		mgr.SetCurrentConnectionsStatus(new WfCurrentConnectionsStatusItf()
		{
			@Override public boolean GetIsCellConnected() { return false; }
			@Override public boolean GetHasWiFiIpConnection() { return true; }
			@Override public TConnMode GetConnMode() { return TConnMode.WCM_AUTOMATIC; }
			@Override public TConnType GetMainConnection() { return TConnType.CNT_WIFI; }
		});
		WfUxtParamsItf params = mgr.GetUxtParamsObject();
		params.SetEnabledByServer(true);
		params.SetHost("127.0.0.1");
		params.SetPort(8080);
		params.SetPath("uxt");
		params.SetNotifUxtFileSent(true);
		mgr.Activate();

		long t0 = clock.mNow;
		clock.mNow = t0 + 60000;
		mgr.LaunchUxtFileCreation();
		clock.mNow = t0 + 120000;
		mgr.LaunchUxtFileCreation();
		String older = "uxt_" + t0 + "_0.uxt";
		String newer = "uxt_" + (t0 + 60000) + "_0.uxt";

		NaiveAccessPoint ap = NaiveAccessPoint.Create(Bssid.FromString("00:11:22:33:44:55"), 77, Ssid.FromString("Cafe"), TEncMode.ENC_NONE, -60,
				TProfileStatus.PFS_NO_PROFILE);
		mgr.Notify(new WiFiNetworkConnected(clock.mNow, ap, new Traffic(0, 0), new Traffic(0, 0)));
		assertEquals("[" + older + " http://127.0.0.1:8080/uxt]", uploads.toString());

		answers.get(0).BehaviorFileUploadStatus_OnComplete(older); // the server's answer names the file it got
		assertEquals(newer + " http://127.0.0.1:8080/uxt", uploads.get(1));
		answers.get(1).BehaviorFileUploadStatus_OnComplete(newer);
		assertEquals("[" + older + ", " + newer + "]", uploaded.toString());
		assertFalse(new File(new File(mFolder.getRoot(), "uxt"), older).exists());
		assertFalse(new File(new File(mFolder.getRoot(), "uxt"), newer).exists());
	}

	private static String ReadString(DataInputStream in) throws Exception
	{
		byte[] utf8 = new byte[in.readShort()];
		in.readFully(utf8);
		return new String(utf8, "UTF-8");
	}

	/** The domains of the packages that host the engine, if a package supplier is set. */
	private static void SkipDomains(DataInputStream in) throws Exception
	{
		int domains = in.readByte();
		for (int i = 0; i < domains; i++)
		{
			in.readInt();
			in.skipBytes(4 * in.readByte());
			int hostedApps = in.readByte();
			for (int j = 0; j < hostedApps; j++)
			{
				ReadString(in);
				in.skipBytes(16);
			}
		}
	}

	private static void SkipStringList(DataInputStream in) throws Exception
	{
		int size = in.readByte();
		for (int i = 0; i < size; i++)
		{
			in.readInt();
			ReadString(in);
		}
	}
}
