/*
 * Supplies a group id and, for a session GUID, the list of cache-file descriptions.
 */
package com.bratenor.behave;

import com.bratenor.lang.WfUnknownItf;

import java.util.ArrayList;

public interface BehaviorCacheDataProviderItf extends WfUnknownItf
{
	int									BehaviorCacheDataProvider_GetGroupId();
	ArrayList<BehaviorCacheFileDataItf> BehaviorCacheDataProvider_GetCacheFiles(String sessionGuid);
}
