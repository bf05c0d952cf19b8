/*
 * Callbacks for community cache downloads: batch start, file start returning an int, file
 * completion with the URL, local path and HTTP result, and batch completion with an overall
 * result.
 */
package com.bratenor.cache;

import com.bratenor.cache.type.TCommCacheDownloadResult;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.net.TWfHttpResult;

public interface CommunityCacheDownloadMgrObserverItf extends WfUnknownItf {

	void CommCacheDownload_OnAllDownloadsStart();
	
	int CommCacheDownload_OnFileDownloadStarts();
	
	void CommCacheDownload_OnFileDowloadComplete(String url,
			String fullPath, TWfHttpResult status);

	void CommCacheDownload_OnAllDownloadsComplete(TCommCacheDownloadResult result);

}
