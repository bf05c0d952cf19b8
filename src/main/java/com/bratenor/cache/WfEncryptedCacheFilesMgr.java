/*
 * Adds cipher management to the file-group manager, keeping one cipher per candidate. When enough
 * ciphers already exist, loading runs on the calling thread. Otherwise a background operation
 * creates the missing ciphers and then loads. mReloading stays true from StartLoading until
 * loading ends or cipher creation fails, and subclasses read it through IsReloading. Construct
 * must run before loading, because it creates the cipher list, thread factory and key before the
 * base lists.
 */
package com.bratenor.cache;

import com.bratenor.cache.type.TCacheLoadMode;
import com.bratenor.enc.WfCipherItf;
import com.bratenor.enc.WfEncFactoryItf;
import com.bratenor.enc.WfEncGlobals;
import com.bratenor.enc.WfSecretKeySpecItf;
import com.bratenor.logger.WfLog;
import com.bratenor.thrd.ThreadsFactoryItf;
import com.bratenor.thrd.ThreadsGlobals;
import com.bratenor.thrd.WfAsyncItf;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;

public abstract class WfEncryptedCacheFilesMgr extends WfCacheFilesMgr implements WfAsyncItf
{
	// when more ciphers are needed, they are created in a background thread
	private ArrayList<WfCipherItf> mCiphers;
	private ThreadsFactoryItf mThreadsFactory;
	/**
	 * Starts true, so IsReloading reports true before the first load has finished.
	 */
	private boolean mReloading = true;
	private WfSecretKeySpecItf mKey;
	
	
	@Override
	public TCacheLoadMode StartLoading() throws WfException
	{
		mReloading = true;
		int numCandidates = super.NumCandidates();
		int numCiphers = mCiphers.size();
		
		TCacheLoadMode mode;
		// E.g. 3 candidates and 1 cipher launch a thread that creates 2 more, while 2 candidates
		// and 3 ciphers load at once, since ciphers are kept between reloads and never removed.
		if(numCandidates > numCiphers)
		{
			if(WfLog.mLevel >= 3)
				WfLog.Info(mModule, new StringBuilder("Need more ciphers for files of type ").append(PrefixForDebug()).append(". ciphers=").append(numCiphers).append(", candidates=").append(numCandidates).append(". Starting thread."));
				
			mThreadsFactory.LaunchAsyncOperation(this);
			mode = TCacheLoadMode.CLM_ASYNCHRONIC;
		}
		else
		{
			DoLoadCandidates();
			mode = TCacheLoadMode.CLM_SYNCHRONIC;
		}
		return mode;
	}
	
	/*
	 * From WfAsyncItf - called in the thread to call Cipher's create and load candidates
	 */
	@Override
	public int StartLongOperation()
	{
		int ret = 0;
		int numCandidates = super.NumCandidates();
		int numCiphers = mCiphers.size();
		// The deficit is recomputed on the worker thread; the observer is told the outcome either
		// way, with created false when cipher creation threw, in which case no candidates are
		// loaded.
		int notYetAllocated = numCandidates - numCiphers;
		if(WfLog.mLevel >= 3)
			WfLog.Info(mModule, new StringBuilder("Creating ciphers for cache files: ").append(PrefixForDebug()).append(" (notLoaded=").append(notYetAllocated).append(", total=").append(numCandidates).append(")"));
		try
		{
			WfEncFactoryItf encFactoryItf = WfEncGlobals.GetFactory();
			for(int j=0; j < notYetAllocated; ++j)
			{
				// Creates one cipher per missing candidate; a WfException stops the loop, and
				// ciphers already added stay in the list.
				WfCipherItf cipher = encFactoryItf.CreateCipher("AES/CBC/PKCS5Padding");
				mCiphers.add(cipher);
			}
		}
		catch(WfException e)
		{
			if(WfLog.mLevel >= 1)
				WfLog.Err(mModule, new StringBuilder("Failed to initialize ciphers: ").append(e.toString()));
			ret = 1;
			mReloading = false;
		}
		boolean created = ret == 0;
		if(created)
		{
			if(WfLog.mLevel >= 3)
				WfLog.Info(mModule, new StringBuilder("Ciphers created for cache files: ").append(PrefixForDebug()));
			DoLoadCandidates();
		}
		WfCacheFileMgrObserverItf observer = super.GetObserver();
		if(null != observer)
			observer.CacheFileMgr_OnAsyncLoadComplete(this, created);
		
		return ret;
	}
	
	protected WfEncryptedCacheFilesMgr(int maxFiles, WfCacheFileMgrObserverItf observer)
	{
		super(maxFiles, observer);
	}
	
	@Override
	protected void Construct() throws WfException
	{
		mCiphers = new ArrayList<WfCipherItf>();
		mThreadsFactory = ThreadsGlobals.GetFactory();
		// placeholder key material
		byte[] RawKey = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
		mKey = WfEncGlobals.GetFactory().CreateSecretKeySpec(RawKey, 0, 16, "AES");
		super.Construct();
	}
	
	
	/**
	 * Valid indexes run from 0 to size minus 1; StartLoading makes the cipher count at least the
	 * candidate count, so every candidate index used during loading is in range.
	 */
	protected WfCipherItf GetCipher(int index) throws WfException
	{
		int numNchiers = mCiphers.size();
		if(index < 0 || index >= numNchiers)
			throw WfLog.LogThrowable("WfEncryptedCacheFilesMgr", new WfException("GetCipher got a bad index"));
		WfCipherItf cipher = mCiphers.get(index);
		return cipher;
	}
	
	protected WfSecretKeySpecItf GetKey()
	{
		return mKey;
	}
	
	protected boolean IsReloading()
	{
		return mReloading;
	}
	
	/**
	 * mReloading is cleared only after loading has finished.
	 */
	private void DoLoadCandidates()
	{
		super.LoadSynchronously();
		mReloading = false;
	}
	
	
	
	private static final String mModule = "CommCache";
}
