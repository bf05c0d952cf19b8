package com.bratenor.cache;

import com.bratenor.lang.WfUnknownItf;

//The interface of an observer that can be used by an entity managing a cache
//of files referred to by a ComCache object, in order to get
//notified at events of interest related to the managed files.
public interface WfCacheFileMgrObserverItf extends WfUnknownItf {
	//Indicates whether the load of data from the cache object
	//in question has been completed.
	void CacheFileMgr_OnAsyncLoadComplete(WfCacheFilesMgrItf cacheFilesMgr, boolean success);
}
