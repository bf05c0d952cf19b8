package com.bratenor.cache;

import static org.junit.Assert.assertEquals;

import com.bratenor.cache.type.TCommCacheDownloadResult;
import com.bratenor.core.impl.TestPlatform;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.net.util.WfCurrentConnectionsStatusItf;
import com.bratenor.types.TConnMode;
import com.bratenor.types.hes.TConnType;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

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

	private static class Wifi implements WfCurrentConnectionsStatusItf
	{
		@Override public boolean GetIsCellConnected() { return false; }
		@Override public boolean GetHasWiFiIpConnection() { return true; }
		@Override public TConnMode GetConnMode() { return TConnMode.WCM_AUTOMATIC; }
		@Override public TConnType GetMainConnection() { return TConnType.CNT_WIFI; }
	}
}
