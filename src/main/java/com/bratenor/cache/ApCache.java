/*
 * Keeps an in-memory map from BSSID to cached access point details, capped at a configured size,
 * and persists it to a binary file under a root directory. Create builds the map and loads the
 * file once. UpdateAp inserts or refreshes entries and marks the cache dirty, RestoreDetails
 * copies a cached entry back onto an access point, and Sync writes the file when dirty and either
 * forced or at least a minute has passed. Whenever a put or save finds the map at or above the
 * cap, the last quarter of the timestamp comparator's order is dropped.
 */
package com.bratenor.cache;

import com.bratenor.core.MutableAccessPointItf;
import com.bratenor.file.FileFactoryItf;
import com.bratenor.file.FileGlobals;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.WfBinFileReader;
import com.bratenor.file.WfBinFileWriter;
import com.bratenor.logger.WfLog;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.Bssid;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.util.WfHashMapIterator;
import com.bratenor.xcpt.WfException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ApCache implements ApCacheItf {

	
	private String mCacheFileName;

	// Max number of AP items we plan to hold in the cache
	// beyond that number we start removing aged items
	
	private int mMaxItems;
	/**
	 * Used when the configured size is zero or negative.
	 */
	private static int MAX_ITEMS_DEFAULT = 1000;
	
	// Time threshold in mili-seconds. Local cache is synchronized to 
	// files only after delta to previous sync reaches the threashold
	private static final long mSyncThreashold = 60 * 1000; // one minute
	
	// Is local cache dirty (has to be synchronized) ?
	private boolean mDirty;
	
	// Time of last sync operation
	private long mLastSync;

	// Local cache
	private HashMap<Bssid, ApCacheItem> mMap;
	
	private ApCacheItemComparator mCompareTimestamp;
	
	/**
	 * Written as the first int of the file; on load, a file whose first int differs leaves the
	 * cache empty.
	 */
	private static final int mExpectedFileVersion = 0xf55f0002;
	
	private static final String mCacheFile = "ap_cache.bin";
	private static final String mModule = "ApCache";
	
	/**
	 * Only a failure to open the file manager is thrown; a missing or unreadable cache file is
	 * logged and yields an empty cache.
	 */
	public static  ApCacheItf Create(String wefiRootDir, WfCacheConfigItf cacheConfig) throws WfException
	{
		ApCacheItf item;
		ApCache itemImpl = new ApCache();
		itemImpl.Construct(wefiRootDir,  cacheConfig);
		item = itemImpl;
		return item;		
	}

	private void Construct(String wefiRootDir,  WfCacheConfigItf cacheConfig) throws WfException
	{
		if(WfLog.mLevel >= 3) WfLog.Info(mModule, "Constructing AP Cache");
		int maxCacheSizeFromConfig = cacheConfig.GetMaxApCacheSize();
		// Example: a configured size of 0 becomes 1000, and 500 stays 500.
		mMaxItems = ValidateCacheSize(maxCacheSizeFromConfig);
		mCompareTimestamp = new ApCacheItemComparator();
		// allocate by factor of 2 in order to avoid rehash
		mMap = new HashMap<Bssid, ApCacheItem>(mMaxItems * 2); 
		// The file name is appended to the root directory with no separator added.
		mCacheFileName = wefiRootDir + mCacheFile;
		Load();
		// Starts clean and counts the sync interval from construction, so the first unforced Sync
		// cannot write before a minute has passed.
		mDirty = false;
		mLastSync = GmtTime();	
		if(WfLog.mLevel >= 3) WfLog.Info(mModule, "AP Cache constructed");
	}

	private static int ValidateCacheSize(int cacheSize) 
	{
		// If AP Cache size is too small then fix
		return (cacheSize <= 0 ? MAX_ITEMS_DEFAULT : cacheSize);
	}
	
	private ApCache()
	{
	}
	
	/**
	 * A null ap is ignored. A new BSSID always marks the cache dirty; an existing one does so only
	 * if FromAccessPoint reports a change.
	 */
	public synchronized void UpdateAp(AccessPointItf ap,  int changeFlags) 
	{
		if (ap != null)
		{
			final Bssid bssid = ap.GetBssid();
			// Lookup, update and put all run under this method's lock, which PutInMap and
			// RemoveAgedItems re-enter.
			ApCacheItem item = mMap.get(bssid);
			// create new item if AP was not inside local cache
			if (item == null) {
				item = ApCacheItem.Create();
				mDirty = true;
			}
			// update item fields from ap
			mDirty |= item.FromAccessPoint(ap, changeFlags, GmtTime());
			// put item into map
			PutInMap(bssid, item);
		}
	}

	/**
	 * The removal locks inside RemoveFromMap. Returns false in every case and leaves the dirty
	 * flag unchanged.
	 */
	public boolean Remove(AccessPointItf ap) 
	{
		if (ap != null) 
		{
			final Bssid bssid = ap.GetBssid();
			RemoveFromMap(bssid);
		}
		return false;
	}

	/**
	 * Only the lookup holds the lock; the copy into ap runs outside it. Returns true whenever an
	 * entry existed, including when its data failed to convert and the entry was removed.
	 */
	public boolean RestoreDetails(MutableAccessPointItf ap) 
	{		
		boolean found = false;
		if (ap != null) 
		{
			final Bssid bssid = ap.GetBssid();
			ApCacheItem item;
			
			synchronized (this)
			{
				item = mMap.get(bssid);
			}
			
			if (item != null) 
			{
				try 
				{
					FromCacheItemToAp(item, ap);
				} 
				catch (WfException e) 
				{
					// data pointed by this bssid is corrupted, remove item from cache
					if(WfLog.mLevel >= 2) WfLog.Warn(mModule, "Data corrupted for AP and will be ignored: " + bssid.toString());
					if(WfLog.mLevel >= 2) WfLog.Warn(mModule, "       Error is: " + e.toString());
					// Drops the entry whose data could not be applied, so later lookups miss it.
					Remove(ap);
				}
				found = true;
			}			
		}
		return found;
	}
	
	/**
	 * Pruning runs before the put. With a cap of 1000 and 1000 entries, 250 are removed first and
	 * a new BSSID brings the map to 751.
	 */
	private void PutInMap(final Bssid bssid, ApCacheItem item) 
	{
		// remove aged items if map has reached max size
		RemoveAgedItems();
		
		synchronized (this)
		{
			mMap.put(bssid, item);
		}
	}

	private void RemoveFromMap(final Bssid bssid) 
	{
		synchronized (this)
		{
			mMap.remove(bssid);
		}
	}

	/**
	 * Passes the current GMT time to the conversion; a WfException means the item's data could not
	 * be applied.
	 */
	private void FromCacheItemToAp(ApCacheItem item, MutableAccessPointItf ap) throws WfException 
	{	
		item.ToAccessPoint(ap, GmtTime());
	}
	
	/**
	 * Writes only when dirty; force skips the one-minute wait but not the dirty check. Example:
	 * dirty, unforced and 45000 ms since the last sync gives no write, while 60000 ms writes. Save
	 * reports I/O errors only through the log, so the flag and time update after any attempt.
	 */
	public void Sync(boolean force) throws WfException 
	{
		synchronized (this)
		{
			final long currentTime =  GmtTime();
			final long sinceLastSync = currentTime - mLastSync;
			final boolean needSync = mDirty && (force || (sinceLastSync >= mSyncThreashold));
			if(WfLog.mLevel >= 4) WfLog.Debug(mModule, "Sync local cache, force=" + force + "dirty=" + mDirty + ",since=" + sinceLastSync + ",threshold=" + mSyncThreashold);
			if (needSync) {
				Save();
				mDirty = false;
				mLastSync = GmtTime();
			}
		}
	}

	/**
	 * CreateFileMgr runs outside the try, so its WfException reaches the caller. Once a manager
	 * exists, the finally block closes and releases it; a missing file is the expected first-run
	 * case.
	 */
	private void Load() throws WfException 
	{
		if(WfLog.mLevel >= 3) WfLog.Info(mModule, "AP Cache Start loading");

		final FileMgrItf fileMgr = CreateFileMgr();
		WfBinFileReader file = null;
		
		try 
		{
			file = WfBinFileReader.Create(fileMgr); 
			file.Open(mCacheFileName);		
			// Entries read before an I/O error stay in the map.
			ReadContents(file);
			if(WfLog.mLevel >= 3) WfLog.Info(mModule, "AP Cache loaded successfully");
		} 
		catch (FileNotFoundException e) 
		{
			if(WfLog.mLevel >= 5) WfLog.Noise(mModule, "AP Cache file does not exist (yet)");
		}
		catch (IOException e) 
		{
			if(WfLog.mLevel >= 2) WfLog.Warn( mModule, "AP Cache loading failed: " + e.toString());
		} 
		finally 
		{
			CloseReadFile(fileMgr, file);
		}
	}
	
	/**
	 * Layout: version int, item count int, then that many serialized items.
	 */
	private void ReadContents(WfBinFileReader file) throws IOException
	{
		if(WfLog.mLevel >= 5) WfLog.Noise(mModule, "Reading local cache");
		final int version = file.ReadInt32();
		
		// handle incompatible versions gracefully
		if (version != mExpectedFileVersion)
		{
			if(WfLog.mLevel >= 2) WfLog.Warn( mModule, "AP Cache file has an unexpected version. read operation aborted");
			return;
		}
		
		final int numItems = file.ReadInt32();
		if(WfLog.mLevel >= 5) WfLog.Noise(mModule, "Number of items in cache: " + numItems);
		
		// read at most max number of items to cache - may be lower than what the file holds
		final int numItemsToRead = (numItems >= mMaxItems ? mMaxItems : numItems);
		
		for (int i = 0 ; i < numItemsToRead ; i++) 
		{
			final ApCacheItem item = ApCacheItem.Create();
			item.FromFile(file);
			if(WfLog.mLevel >= 5) WfLog.Noise(mModule, "Loaded local cache item: " + item.toString());
			final Bssid key = item.GetBssid();
			// Duplicate BSSIDs in the file overwrite earlier entries.
			PutInMap(key, item);
		}
		
		if(WfLog.mLevel >= 5) WfLog.Noise(mModule, "Done loading local cache");
	}

	/**
	 * Pruning first makes the written count match what remains in the map.
	 */
	private void Save() throws WfException 
	{
		if(WfLog.mLevel >= 4) WfLog.Debug(mModule, "Saving ApCache");
		RemoveAgedItems();
		final FileMgrItf fileMgr = CreateFileMgr();
		WfBinFileWriter file = null;
		
		try 
		{
			file = WfBinFileWriter.Create(fileMgr);
			file.Open(mCacheFileName);
			SaveContents(file);
		} 
		catch (IOException e) 
		{
			if(WfLog.mLevel >= 2) WfLog.Warn(mModule, "Failed to save AP Cache: " + e.toString());
		} 
		finally 
		{
			CloseWriteFile(fileMgr, file);
		}
	}
	
	private void SaveContents(WfBinFileWriter file) throws IOException
	{	
		// Sync holds the instance lock around this, so the count written matches the entries
		// iterated.
		final int numItems = mMap.size();
		final int numItemsToSave = numItems;
		if(WfLog.mLevel >= 5) WfLog.Noise(mModule, "Saving local cache. Num items=" + numItems);
		file.WriteInt32(mExpectedFileVersion);
		file.WriteInt32(numItemsToSave);
		
		final WfHashMapIterator<Bssid, ApCacheItem> iter = CreateIterator();
		
		while (iter.hasNext()) 
		{
			final Map.Entry<Bssid, ApCacheItem> e = iter.next();
			final ApCacheItem item = e.getValue();
			item.ToFile(file);
			if(WfLog.mLevel >= 5) WfLog.Noise(mModule, "Saved to local cache: " + item.toString());
		}
		
		if(WfLog.mLevel >= 5) WfLog.Noise(mModule, "Done saving local cache");
	}

	/**
	 * At or above the cap, sorts all items and removes those at indices floor(0.75 * n) through n
	 * - 1. Example: n = 1000 removes indices 750 to 999, which is 250 entries; n = 5 removes
	 * indices 3 and 4.
	 */
	private void RemoveAgedItems() 
	{
		synchronized (this)
		{
			int numItems = mMap.size();
				
			if (numItems >=  mMaxItems)
			{
				// map reached max size - need to remove oldest item
				if(WfLog.mLevel >= 4) WfLog.Debug( mModule, "AP Cache size is bigger than threashold. removing aged items. cache size: " + numItems);
				// strategy we use: extract all items and sort them by last
				// update timestamp - we remove the earliest 25% of items
				ArrayList<ApCacheItem> lst = PutAllItemsInList();
				Collections.sort(lst, mCompareTimestamp);
				numItems = lst.size();
				int earliestIndex = (int) (numItems*0.75);
				// remove earliest 25% of items
				for (int i = numItems-1 ; i >= earliestIndex ; i--) 
				{
					ApCacheItem item = lst.get(i);
					Bssid key = item.GetBssid();
					mMap.remove(key);
				}
			}
		}
	}

	/**
	 * Collects the map's values into a list presized to the map, so sorting leaves the map
	 * untouched.
	 */
	private ArrayList<ApCacheItem> PutAllItemsInList()
	{
		synchronized (this)
		{
			final int numItems = mMap.size();
			final ArrayList<ApCacheItem> lst = CreateItemList(numItems);
			final WfHashMapIterator<Bssid, ApCacheItem> iter = CreateIterator();
			
			while (iter.hasNext()) 
			{
				final Map.Entry<Bssid, ApCacheItem> e = iter.next();
				final ApCacheItem item = e.getValue();
				lst.add(item);
			}
			
			return lst;
		}
	}
	
	private WfHashMapIterator<Bssid, ApCacheItem> CreateIterator()
	{
		final WfHashMapIterator<Bssid, ApCacheItem> iter = new WfHashMapIterator<Bssid, ApCacheItem>(mMap);
		return iter;
	}

	private static ArrayList<ApCacheItem> CreateItemList(int initialCapacity)
	{
		final ArrayList<ApCacheItem> lst = new ArrayList<ApCacheItem>(initialCapacity);
		return lst;
	}
	
	/**
	 * An open failure is logged and rethrown as WfException to the caller of Load or Save.
	 */
	private FileMgrItf CreateFileMgr() throws WfException
	{
		final FileFactoryItf factory = FileGlobals.GetFactory();
		final FileMgrItf mgr = factory.CreateFileMgr();
		
		try
		{
			mgr.Open();
		}
		catch (IOException e)
		{
			final WfException ex = WfLog.LogThrowable(mModule, new WfException(e.toString()));
			throw ex;
		}
		
		return mgr;
	}

	private static void ReleaseFileMgr(FileMgrItf mgr) throws WfException
	{
		if (mgr != null)
		{
			FileFactoryItf factory = FileGlobals.GetFactory();
			factory.ReleaseFileMgr(mgr);
		}
	}

	/**
	 * Close and release errors are ignored, and either argument may be null, as when reader
	 * creation failed.
	 */
	private static void CloseReadFile(FileMgrItf fileMgr, WfBinFileReader file) 
	{
		if(file != null) {
			try 
			{
				file.Close();
			} 
			catch (IOException e) 
			{
			}
		}
		if(fileMgr != null) {
			fileMgr.Close();
			try {
				ReleaseFileMgr(fileMgr);
			} catch (WfException e) {
			}
		}
	}
	
	/**
	 * Same cleanup as CloseReadFile, for the writer.
	 */
	private static void CloseWriteFile(FileMgrItf fileMgr, WfBinFileWriter file) 
	{
		if(file != null) {
			try 
			{
				file.Close();
			} 
			catch (IOException e) 
			{
			}
		}
		if(fileMgr != null) {
			fileMgr.Close();
			try {
				ReleaseFileMgr(fileMgr);
			} catch (WfException e) {
			}
		}
	}
	
	/**
	 * Item timestamps and the sync interval both use this GMT clock from the global time factory.
	 */
	private static long GmtTime()
	{
		final TimeFactoryItf timeFactory = TimeGlobals.GetFactory();
		return timeFactory.GmtTime();
	}
}
