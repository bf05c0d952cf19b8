package com.bratenor.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bratenor.cache.findwifi.WfFindWifiDb;
import com.bratenor.cache.type.TCommCacheDownloadResult;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.impl.TestPlatform;
import com.bratenor.core.opn.WfOpnRealmItf;
import com.bratenor.core.opn.WfOpnRealmMgr;
import com.bratenor.core.opn.WfOpnRealmMgrObserverItf;
import com.bratenor.core.qual.WfApQuality;
import com.bratenor.core.type.TInitMode;
import com.bratenor.file.FileGlobals;
import com.bratenor.file.FileMgrItf;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.net.util.WfCurrentConnectionsStatusItf;
import com.bratenor.types.TConnMode;
import com.bratenor.types.hes.TConnType;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import wefi.cl.ResPartition;

/**
 * The community cache files as the core downloads and loads them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CacheFilesTest
{
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	private TCommCacheDownloadResult mResult;
	private int mRealmReloads = 0;

	@Test
	public void ANewerListWhileAListDownloadsLeavesTheFailureOfTheEarlierList() throws Exception
	{
		TestPlatform.Get();
		CommunityCacheDownloadMgr mgr = CommunityCacheDownloadMgr.Create(mFolder.getRoot().getPath() + File.separator, new Wifi(), new Observer());

		// one file downloads, the other item names no URL and fails at once
		mgr.DownloadFiles(new ArrayList<ResPartition>(Arrays.asList(Item("FW_1.bin", "http://127.0.0.1/pids/"), Item("FW_2.bin", ""))));
		// the server's next list comes while that one is still downloading, and is turned away
		mgr.DownloadFiles(new ArrayList<ResPartition>(Arrays.asList(Item("FW_3.bin", "http://127.0.0.1/pids/"))));
		// the download of the first list ends
		mgr.WfHttpDownloadMgr_OnAllDownloadsComplete();

		assertEquals(TCommCacheDownloadResult.CCDR_GENERAL_FAILURE, mResult);
	}

	@Test
	public void AProvisioningFileThatLacksATagChangesNoSetting() throws Exception
	{
		TestPlatform.Get();
		long rxThreshold = WfApQuality.mRxThresholdBps;
		int group = CoreFactory.GetConfig().GetInt32("/wefi/runtime/group", "id", -1);
		// every tag but RxThreshold
		Files.write(new File(mFolder.getRoot(), "PROV_7.txt").toPath(), ("<Timestamp>100</Timestamp>\n<Id>7</Id>\n"
				+ "<ConnectionMode>2</ConnectionMode>\n<TurnWiFiOn>1</TurnWiFiOn>\n<ShowOpenNotifications>1</ShowOpenNotifications>\n"
				+ "<ShowCaptiveNotifications>1</ShowCaptiveNotifications>\n<ShowOpnNotifications>1</ShowOpnNotifications>\n"
				+ "<ScoreRatioThreshold>20</ScoreRatioThreshold>\n<GroupId>" + (group + 5) + "</GroupId>\n"
				+ "<LatencyThreshold>400</LatencyThreshold>\n<LatencyThresholdTime>20000</LatencyThresholdTime>\n"
				+ "<EnableAdvertisingId>0</EnableAdvertisingId>\n").getBytes(StandardCharsets.UTF_8));

		FileMgrItf fileMgr = FileGlobals.GetFactory().CreateFileMgr();
		fileMgr.Open();
		WfProvCacheMgr.Create(1, null).ReloadAndOpen(fileMgr, mFolder.getRoot().getPath() + File.separator,
				new HashMap<WfStringAdapter, WfStringAdapter>());

		assertEquals(rxThreshold, WfApQuality.mRxThresholdBps);
		assertEquals(group, CoreFactory.GetConfig().GetInt32("/wefi/runtime/group", "id", -1));
	}

	@Test
	public void ALoadOfTheCacheFilesTellsTheRealmObserverThatTheRealmListWasRebuilt() throws Exception
	{
		TestPlatform platform = TestPlatform.Get();
		String dir = mFolder.getRoot().getPath() + File.separator;
		CommunityCacheMgr cache = CommunityCacheMgr.CreateAndOpen(dir, platform, new Wifi(), CoreFactory.GetConfig(),
				TInitMode.INM_REGULAR, platform);
		WfOpnRealmMgr realms = WfOpnRealmMgr.Create(dir, false, false, "");
		realms.SetObserver(new RealmObserver());
		realms.SetCommCache(cache);

		// the cache loads its files and reports the change to its observers
		cache.Activate();
		cache.Close();

		assertEquals(1, mRealmReloads);
	}

	@Test
	public void ACentralFileRebuiltAtTheFirstRunHoldsNoHandleOnceTheNextUpdateCloses() throws Exception
	{
		TestPlatform.Get();
		File central = new File(mFolder.getRoot(), "fwcentral.bin");
		// an empty file: no pids table, so the first run rebuilds it
		central.createNewFile();
		FileMgrItf fileMgr = FileGlobals.GetFactory().CreateFileMgr();
		fileMgr.Open();
		WfFindWifiDb db = WfFindWifiDb.Create(mFolder.getRoot().getPath() + File.separator, true);
		assertFalse(db.OpenForUpdate(fileMgr));
		db.Close();
		assertTrue(db.OpenForUpdate(fileMgr));
		db.Close();
		fileMgr.Close();

		int handles = 0;
		for (File fd : new File("/proc/self/fd").listFiles())
		{
			try
			{
				if (Files.readSymbolicLink(fd.toPath()).equals(central.toPath().toRealPath()))
					handles++;
			}
			catch (IOException e)
			{
				// closed while listed
			}
		}
		assertEquals(0, handles);
	}

	private static ResPartition Item(String name, String url)
	{
		ResPartition item = new ResPartition();
		item.setPidName(name);
		item.setUrl(url);
		return item;
	}

	private class Observer implements CommunityCacheDownloadMgrObserverItf
	{
		@Override public void CommCacheDownload_OnAllDownloadsStart() { }
		@Override public int CommCacheDownload_OnFileDownloadStarts() { return 60000; }
		@Override public void CommCacheDownload_OnFileDowloadComplete(String url, String fullPath, TWfHttpResult status) { }
		@Override public void CommCacheDownload_OnAllDownloadsComplete(TCommCacheDownloadResult result) { mResult = result; }
	}

	private class RealmObserver implements WfOpnRealmMgrObserverItf
	{
		@Override public void OpnRealmMgr_OnReload() { mRealmReloads++; }
		@Override public void OpnRealmMgr_OnOneRealmChange(WfOpnRealmItf realm) { }
	}

	private static class Wifi implements WfCurrentConnectionsStatusItf
	{
		@Override public boolean GetIsCellConnected() { return false; }
		@Override public boolean GetHasWiFiIpConnection() { return true; }
		@Override public TConnMode GetConnMode() { return TConnMode.WCM_AUTOMATIC; }
		@Override public TConnType GetMainConnection() { return TConnType.CNT_WIFI; }
	}
}
