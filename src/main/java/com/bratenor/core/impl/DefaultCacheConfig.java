/*
 * Supplies the fallback cache configuration: zero for both size limits, community cache disabled,
 * and no observer object.
 */
package com.bratenor.core.impl;

import com.bratenor.cache.CommunityCacheObserverItf;
import com.bratenor.cache.WfCacheConfigItf;

public class DefaultCacheConfig implements WfCacheConfigItf
{
	@Override
	public int GetMaxApCacheSize()
	{
		return 0;
	}

	@Override
	public int GetMaximumCategoryFiles() 
	{
		return 0;
	}

	@Override
	public boolean EnableCommunityCache()
	{
		return false;
	}

	@Override
	public CommunityCacheObserverItf GetComCacheObserver() 
	{
		return null;
	}
}
