/*
 * Holds no state; WfSsidCache stores a fresh one as the value for each cached SSID.
 */
package com.bratenor.cache;

import com.bratenor.lang.WfUnknownItf;

public class WfSsidCacheItem implements WfUnknownItf
{
	public static WfSsidCacheItem Create()
	{
		WfSsidCacheItem self = new WfSsidCacheItem();
		return self;
	}

	private WfSsidCacheItem()
	{
	}
}
