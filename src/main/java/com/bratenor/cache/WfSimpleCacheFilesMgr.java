/*
 * Base for cache managers whose StartLoading runs the synchronous load to completion, so files are
 * loaded before CLM_SYNCHRONIC is returned.
 */
package com.bratenor.cache;

import com.bratenor.cache.type.TCacheLoadMode;
import com.bratenor.xcpt.WfException;

public abstract class WfSimpleCacheFilesMgr extends WfCacheFilesMgr 
{
	protected WfSimpleCacheFilesMgr(int maxFiles, WfCacheFileMgrObserverItf observer)
	{
		super(maxFiles, observer);
	}
	
	protected void Construct() throws WfException
	{
		super.Construct();
	}

	@Override
	public TCacheLoadMode StartLoading() throws WfException
	{
		super.LoadSynchronously();
		return TCacheLoadMode.CLM_SYNCHRONIC;
	}
}
