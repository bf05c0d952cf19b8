package com.bratenor.cache;

import com.bratenor.lang.WfUnknownItf;

//WeFI Cache configuration interface
public interface WfCacheConfigItf extends WfUnknownItf {
	//Retrieves the community cache observer
	CommunityCacheObserverItf GetComCacheObserver();
	boolean EnableCommunityCache();
	//Retrieves the allowed size of the AP cache
	int GetMaxApCacheSize();
	/**
	 * Upper bound on category files kept in the cache.
	 */
	int GetMaximumCategoryFiles();
}
