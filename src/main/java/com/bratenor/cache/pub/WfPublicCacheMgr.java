/*
 * Serves BSSID lookups from encrypted public-cache files on top of the shared encrypted-cache
 * manager, which supplies the file list, ciphers, key and reload state. It claims only files whose
 * name maps to the public-encrypted type, and it opens each one as a WfPublicCacheFileReader.
 * Lookups ask each loaded reader in turn.
 */
package com.bratenor.cache.pub;

import com.bratenor.cache.WeFiComCacheUtils;
import com.bratenor.cache.WfCacheFileItf;
import com.bratenor.cache.WfCacheFileMgrObserverItf;
import com.bratenor.cache.WfEncryptedCacheFilesMgr;
import com.bratenor.cache.type.TPidFileType;
import com.bratenor.enc.WfCipherItf;
import com.bratenor.enc.WfSecretKeySpecItf;
import com.bratenor.file.FileMgrItf;
import com.bratenor.logger.WfLog;
import com.bratenor.types.Bssid;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;

public class WfPublicCacheMgr extends WfEncryptedCacheFilesMgr
{
	private static final String mModule = "CommCache";
	private static final int MAX_FILES_DEFAULT = 1;
	
	// Creates this class and later calls DoConstruct
	public static WfPublicCacheMgr Create(int aMaxFiles, WfCacheFileMgrObserverItf aObserver) throws WfException
	{
		// A non-positive maximum falls back to one file.
		if(aMaxFiles <= 0)
		{
			aMaxFiles = MAX_FILES_DEFAULT;
		}
		WfPublicCacheMgr self = new WfPublicCacheMgr(aMaxFiles, aObserver);
		self.DoConstruct();
		return self;
	}
	
	/**
	 * Returns null while the base class is reloading. Otherwise it returns the first record found,
	 * in list order. Readers in the error state are skipped, and a failed lookup is logged before
	 * the next file is tried.
	 */
	public WfPublicCacheBssidRecord GetFromCache(Bssid aBssid)
	{
		WfPublicCacheBssidRecord rc = null;
		if(!super.IsReloading())
		{
			ArrayList<WfCacheFileItf> files = GetFiles();
			int numFiles = files.size();
			for(int i = 0 ; i < numFiles ; i++)
			{
				WfCacheFileItf file = files.get(i);
				WfPublicCacheFileReader pcFile = WfPublicCacheFileReader.UpCast(file);
				if(!pcFile.HasError())
				{
					try
					{
						rc = pcFile.GetRecord(aBssid);
					}
					catch(WfException e)
					{
						rc = null;
						if(WfLog.mLevel >= 2)
						{
							WfLog.Warn(mModule, "Failed to get public cache data for " + aBssid.toString() + ": " + e.toString());
						}
					}
					if(rc != null)
					{
						break;
					}
				}
			}
		}
		return rc;
	}
	
	//--- WfEncryptedCacheFilesMgr --------------------------------------
	@Override
	public boolean CaresAboutFile(String aFullFileName) 
	{
		TPidFileType ftype = WeFiComCacheUtils.GetPidType(aFullFileName);
		return ftype == TPidFileType.PFT_PUBLIC_ENCRYPTED;
	}
	@Override
	public WfCacheFileItf CreateAndOpenFile(FileMgrItf aFileMgr,  int aId, String aFullFileName) throws WfException
	{
		// The cipher is chosen by file id, while a single key is shared by all files.
		WfCipherItf cipher = super.GetCipher(aId);
		WfSecretKeySpecItf key = super.GetKey();
		WfPublicCacheFileReader pcFile = WfPublicCacheFileReader.CreateAndOpen(aFileMgr, aFullFileName, cipher, key);
		return pcFile;
	}
	@Override
	public boolean PostLoadValidity(WfCacheFileItf aFile, int aId)
	{
		return true; // Public cache has no ID
	}
	@Override
	public String PrefixForDebug()
	{
		
		return WeFiComCacheUtils.GetPrefix(TPidFileType.PFT_PUBLIC_ENCRYPTED);
	}
	//--- End of WfEncryptedCacheFilesMgr --------------------------------------
	private WfPublicCacheMgr(int aMaxFiles, WfCacheFileMgrObserverItf aObserver)
	{
		super(aMaxFiles, aObserver);
	}

	/**
	 * Base initialisation runs only after the constructor has finished, as Create arranges.
	 */
	private void DoConstruct() throws WfException
	{
		super.Construct();
	}
}
