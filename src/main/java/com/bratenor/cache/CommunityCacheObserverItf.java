/*
 * Callbacks for community cache events: load start and completion, download start, per-file and
 * overall download completion, and a change notice carrying a list of file infos.
 */
package com.bratenor.cache;

import com.bratenor.cache.type.TCommCacheDownloadResult;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.net.TWfHttpResult;

import java.util.ArrayList;

public interface CommunityCacheObserverItf extends WfUnknownItf {

	void CommCache_OnLoadStart ();

	void CommCache_OnDownloadStart ();
	
	void CommCache_OnDowloadComplete (String url, String fullPath, TWfHttpResult result);

	void CommCache_OnAllDownloadsComplete (TCommCacheDownloadResult result);

	void CommCache_OnLoadComplete ();

	void CommCache_OnChange (ArrayList <WfCacheFileInfoItf> files);

}
