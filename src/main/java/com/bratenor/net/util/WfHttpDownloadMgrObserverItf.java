package com.bratenor.net.util;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.net.TWfHttpResult;

/**
 * Callbacks run on the thread calling the manager, outside its lock.
 */
public interface WfHttpDownloadMgrObserverItf extends WfUnknownItf
{
	// Notification of completion of a single download - call to every item in download queue
	void WfHttpDownloadMgr_OnDownloadComplete(String url, String fileNameWithFullPath, TWfHttpResult result);

	// Notification of end of processing of all downloads - call when download queue becomes empty
	void WfHttpDownloadMgr_OnAllDownloadsComplete();

	// Called before any download on a single file
	// return: Timeout to use on the next file download
	//		   0 for default timeout
	int WfHttpDownloadMgr_BeforeFileDownload();
}
