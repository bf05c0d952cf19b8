/*
 * Coordinates seven cache file managers (public, quality, provisioning, operator, find-wifi, OPA
 * and app-category) whose files live in a pids folder under a root directory, and drives their
 * update cycle from server responses. A server request collects every manager's partitions. The
 * response sorts each partition into download, keep, remove or empty lists, and downloads report
 * back through the download manager callbacks. ProcessFiles then closes the managers, applies
 * deletions and renames on disk, and reloads them. One state field, guarded by this object's
 * monitor, gates requests, responses and lookups, while mNumAsync counts managers still loading in
 * the background. Callers build the object with CreateAndOpen and then call Activate for the first
 * load; observers are notified outside the lock, from a copy of the observer list.
 */
package com.bratenor.cache;

import com.bratenor.behave.BehaviorCacheDataProviderItf;
import com.bratenor.behave.BehaviorCacheFileDataItf;
import com.bratenor.cache.appcategory.WfAppCategoryFileMgr;
import com.bratenor.cache.findwifi.TPidsState;
import com.bratenor.cache.findwifi.WfFindWifiException;
import com.bratenor.cache.findwifi.WfFindWifiFileMgr;
import com.bratenor.cache.findwifi.WfFindWifiResultsHolder;
import com.bratenor.cache.findwifi.WfPlaceSearch;
import com.bratenor.cache.opa.WfOpaFileMgr;
import com.bratenor.cache.opa.WfOpaRuleRecord;
import com.bratenor.cache.opn.WfOpnCell;
import com.bratenor.cache.opn.WfOpnFileMgr;
import com.bratenor.cache.opn.WfOpnRealmRecord;
import com.bratenor.cache.opn.WfOpnRecord;
import com.bratenor.cache.opn.WfOpnWifi;
import com.bratenor.cache.pub.WfPublicCacheBssidRecord;
import com.bratenor.cache.pub.WfPublicCacheMgr;
import com.bratenor.cache.qual.WfQualityCacheMgr;
import com.bratenor.cache.qual.WfQualityCacheRecord;
import com.bratenor.cache.type.TCacheLoadMode;
import com.bratenor.cache.type.TCommCacheDownloadResult;
import com.bratenor.cache.type.TLocalCacheEffect;
import com.bratenor.cache.type.TPidFileType;
import com.bratenor.conf.WfConfigItf;
import com.bratenor.core.MutableAccessPointItf;
import com.bratenor.core.impl.WfTypeStr;
import com.bratenor.core.type.TInitMode;
import com.bratenor.file.FileFactoryItf;
import com.bratenor.file.FileGlobals;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.WeFiFileUtils;
import com.bratenor.find.TFindWifiResultType;
import com.bratenor.find.WfMutableWifiPlaceItf;
import com.bratenor.find.WfWifiPlaceItf;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfStringUtils;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.net.util.WfCurrentConnectionsStatusItf;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.time.WfTimerItf;
import com.bratenor.time.WfTimerObserverItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.Wf3rdPartyInfoItf;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.cache.TCacheType;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.enc.TWpaAuthType;
import com.bratenor.types.hes.TCaptiveLoginType;
import com.bratenor.types.hes.TCategory;
import com.bratenor.types.hes.TCellTech;
import com.bratenor.types.hes.TPartitionAction;
import com.bratenor.types.opn.TOpnOperatorType;
import com.bratenor.types.opn.WfOpnCellItf;
import com.bratenor.types.opn.WfOpnWifiItf;
import com.bratenor.types.sys.WfDeviceAndOsItf;
import com.bratenor.xcpt.WfException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import wefi.cl.CommCacheReq;
import wefi.cl.CommCacheRes;
import wefi.cl.ReqPartition;
import wefi.cl.ResPartition;
import wefi.cl.WeFiHesConv;

public class CommunityCacheMgr implements CommunityCacheItf, CommunityCacheDownloadMgrObserverItf, BehaviorCacheDataProviderItf,
		WfCacheFileMgrObserverItf, WfTimerObserverItf
{
	/**
	 * Serves as the length of the watchdog timer and as the total budget that per-file download
	 * timeouts are carved from.
	 */
	private static final long ALLOWED_DOWNLOAD_TIME = 10 * 60 * 1000;	// 10 minutes
	private static final String mModule = "CommCache";
	private static final String PIDS_DIR = "pids";
	private static final String BUILT_IN_DIR = "built_in";

	private WfCacheConfigItf mCacheConfig;
	private WfDeviceAndOsItf mDeviceAndOs;
	/**
	 * The first change notification reports every loaded file, and later notifications report only
	 * recently downloaded ones; TellObserversOnChange clears this flag after the first use.
	 */
	private boolean mFirstLoad = true; 

	/**
	 * Static so an upgrade can run without an open instance; it computes the pids folder the same
	 * way an instance does, so the upgraded file lands where the find-wifi manager later reads.
	 */
	public static void UpgradeTwcFile(String wefiRootDir, String newFilePath) throws WfException
	{
		String pidsDir = BuildPidsDir(wefiRootDir);
		WfFindWifiFileMgr.UpgradeTwcFile(pidsDir, newFilePath);
	}

	/**
	 * Operator files are kept in the built_in subfolder of the pids folder, the same path
	 * CreateOpnMgr hands to the operator manager.
	 */
	public static void UpgradeOpnFile(String wefiRootDir, String newFilePath) throws WfException
	{
		String builtInDir = BuildBuiltInDir(wefiRootDir);
		WfOpnFileMgr.UpgradeOpnFile(builtInDir, newFilePath);
	}

	public static void UpgradeAppCategoryFile(String wefiRootDir, String newFilePath) throws WfException
	{
		String builtInDir = BuildBuiltInDir(wefiRootDir);
		WfAppCategoryFileMgr.UpgradeAppCategoryFile(builtInDir, newFilePath);
	}

	/**
	 * CCS_READY allows a new server response to be handled; CCS_READING_FILES and
	 * CCS_ASYNC_LOADING block requests and lookups; CCS_DOWNLOADING blocks only new responses.
	 */
	private enum TCommCacheState
	{
		CCS_READY, CCS_DOWNLOADING, CCS_READING_FILES, CCS_ASYNC_LOADING
	}

	private FileMgrItf mFileMgr;
	/**
	 * Set once by SetFullPath before anything else in Construct, because folder creation, the
	 * download manager and removal paths all build on it.
	 */
	private String mPidsDirFullPath;
	private String mBuiltInFullPath;
	private CommunityCacheDownloadMgr mDownloadMgr;
	/**
	 * Zero means no download cycle is active; TellObserversAllDownloadCompleted relies on this, so
	 * observers receive at most one completion per cycle.
	 */
	private long mDownloadingStartTime;
	private WfActionsHolder mActionsHolder;
	private ArrayList<CommunityCacheObserverItf> mObservers;
	private ArrayList<ResPartition> mDownloadRequests;
	private ArrayList<WfStringAdapter> mDownloadedFiles;
	private ArrayList<WfStringAdapter> mRemoveFiles;
	private ArrayList<WfStringAdapter> mEmptyFiles;
	/**
	 * Maps each kept file name to itself so managers can test membership by name during reload.
	 */
	private HashMap<WfStringAdapter, WfStringAdapter> mKeepFiles;
	private WfTimerItf mTimer;
	private TCommCacheState mState = TCommCacheState.CCS_READY;
	private WfPublicCacheMgr mPublicCache;
	private WfQualityCacheMgr mQualityCache;
	private WfProvCacheMgr mProvCache;
	private WfFindWifiFileMgr mFindWifiCache;
	private WfOpnFileMgr mOpnCache;
	private WfOpaFileMgr mOpaCache;
	private WfAppCategoryFileMgr mAppCategoryCache;
	private ArrayList<WfCacheFilesMgr> mAllCaches;
	/**
	 * Incremented by ReloadCacheMgr and by the time-only update path, decremented by
	 * CacheFileMgr_OnAsyncLoadComplete; the state returns to ready when it reaches zero.
	 */
	private int mNumAsync;
	/**
	 * Collects info for files downloaded in the current cycle; it is consumed and nulled by
	 * TellObserversOnChange.
	 */
	private ArrayList<WfCacheFileInfoItf> mRecentFileList;

	/**
	 * Construction is split from the private constructor so a failure inside Construct closes
	 * partial resources before the exception reaches the caller; files are not loaded until
	 * Activate.
	 */
	public static CommunityCacheMgr CreateAndOpen(String wefiRootDir, WfCacheConfigItf cacheConfig,
			WfCurrentConnectionsStatusItf httpDataSupplier, WfConfigItf config, TInitMode initMode, WfDeviceAndOsItf deviceAndOs) throws WfException
	{
		CommunityCacheMgr self = new CommunityCacheMgr(cacheConfig, deviceAndOs);
		self.Construct(wefiRootDir, httpDataSupplier, config, initMode);
		return self;
	}

	public void Close()
	{
		// Takes the monitor so closing cannot interleave with a reload or lookup that uses the
		// managers or the file manager.
		synchronized(this){
			DoClose();
		}
	}
	
	public boolean IsOpen()
	{
		synchronized(this){
			// The file manager's presence is the open flag; DoClose nulls it and ProcessFiles
			// reopens it temporarily when needed.
			return mFileMgr != null;
		}
	}
	
	public void RegisterObserver(CommunityCacheObserverItf observer)
	{
		synchronized(this){
			// A null observer, such as a config that supplies none, is silently skipped so
			// notification loops never meet null.
			if (observer != null){
				mObservers.add(observer);
			}
		}
	}				

	public WfFindWifiResultsHolder SearchWifi(WfPlaceSearch search, TFindWifiResultType resultType) throws WfFindWifiException,
			Exception
	{
		// These find-wifi pass-throughs do not take this object's monitor, so any locking is left
		// to the find-wifi manager.
		return mFindWifiCache.SearchRecords(search, resultType);
	}

	public void SaveWiFiSearchResults(ArrayList<WfWifiPlaceItf> records) throws WfFindWifiException, Exception
	{
		mFindWifiCache.SaveWiFiSearchResults(records);
		
	}

	public void ClearSavedWiFiSearchResults() throws WfFindWifiException, Exception
	{
		mFindWifiCache.ClearSavedWiFiSearchResults();
		
	}

	public Long GetPidLastUpdate(int pid) throws WfFindWifiException, Exception
	{
		return mFindWifiCache.GetPidLastUpdate(pid);
	}
	
	public TPidsState IsPidSearchGridUpdated(ArrayList<Integer> gridList) throws WfFindWifiException, Exception
	{
		return mFindWifiCache.IsPidSearchGridUpdated(gridList);
	}

	public boolean IsSearchPidInFiles(Integer pid)
	{
		return mFindWifiCache.IsSearchPidInFiles(pid);
	}

	public void RestoreOpn(WfMutableWifiPlaceItf place)
	{
		WfOpnRecord record;

		// Only the record lookup is under the lock; the conversion runs outside it and passes null
		// third-party info, so the stored operator type is never overridden here.
		synchronized(this){
			record = mOpnCache.GetWifiRecord(place);
		}
		Wf3rdPartyInfoItf nullExtInfo = null;
		WfOpnWifiItf opn = OpnRecordToWifiObject(record, nullExtInfo);
		// A missing record or realm produces null, which clears any operator details already on
		// the place.
		place.SetOpnDetails(opn);
	}

	/**
	 * Returns 0 when no manager has a file, because the running maximum starts at 0 and only
	 * grows.
	 */
	public long NewestFileTimestamp()
	{
		long timestamp = 0;

		synchronized (this){
			int size = mAllCaches.size();
			for(int i = 0; i < size; i++){
				WfCacheFilesMgr mgr = mAllCaches.get(i);
				long mgrTimestamp = mgr.NewestFileTimestamp();
				if (mgrTimestamp > timestamp){
					timestamp = mgrTimestamp;
				}
			}
		}
		
		return timestamp;
	}
	
	/**
	 * Managers are closed before the shared file manager because they may still hold files opened
	 * through it.
	 */
	private void DoClose()
	{
		CloseManagers();
		if (mFileMgr != null){
			mFileMgr.Close();
			mFileMgr = null;
		}
	}
	
	private void CloseManagers()
	{
		// Managers may not exist yet if construction failed early
		if (mAllCaches == null){
			return;
		}
		int size = mAllCaches.size();
		for(int i = 0; i < size; i++){
			WfCacheFilesMgr mgr = mAllCaches.get(i);
			mgr.Close();
		}
	}
	
	/**
	 * Only stores the two collaborators; everything that can fail is deferred to Construct.
	 */
	private CommunityCacheMgr(WfCacheConfigItf cacheConfig, WfDeviceAndOsItf deviceAndOs)
	{
		mCacheConfig = cacheConfig;
		mDeviceAndOs = deviceAndOs;
	}


	private void Construct(String wefiRootDir, WfCurrentConnectionsStatusItf httpDataSupplier, WfConfigItf config, TInitMode initMode) throws WfException
	{
		// Created outside the try so that Close and later notifications never see a null observer
		// list even if a later step throws.
		mObservers = new ArrayList<CommunityCacheObserverItf>();
		try{
			// Order matters: paths feed the file manager and folders, folders must exist before
			// managers and downloads use them, and the configured observer is registered before
			// any load can notify.
			SetFullPath(wefiRootDir);
			LoadConfig(config);
			CreateAndOpenFileMgr();
			CreateFolders();			
			CommunityCacheObserverItf commCacheObserver = mCacheConfig.GetComCacheObserver();
			RegisterObserver(commCacheObserver);
			CreateManagers(httpDataSupplier, initMode, config);
		} catch (Exception e) {
			// Any failure, checked or not, is turned into a WfException after releasing whatever
			// was opened so far.
			Close();
			throw WfLog.LogThrowable("CommunityCacheMgr", new WfException(e.toString()));
		}
	}

	@Override
	public void Activate() throws WfException
	{
		boolean allFilesLoaded;

		try{
			synchronized (this){
				// The state is read under the same lock that set it, so an async manager finishing
				// in between cannot make the snapshot inconsistent.
				LoadAllOrThrow();
				allFilesLoaded = mState == TCommCacheState.CCS_READY;
			}
		} catch (Exception e){
			Close();
			throw WfLog.LogThrowable("CommunityCacheMgr", new WfException(e.toString()));
		}
		
		if (WfLog.IsInfo()){
			WfLog.Info(mModule, "Community Cache plain files loaded. Num async loading managers: " + mNumAsync);
		}

		// With async managers the change notification comes later from
		// CacheFileMgr_OnAsyncLoadComplete when the last one finishes.
		if (allFilesLoaded){
			TellObserversOnChange("Loaded all comm-cache files. All of them are synchronic.");
		}
	}
	

	private void LoadAllOrThrow() throws WfException
	{
		boolean allLoaded = false;

		synchronized (this){
			// Entering CCS_READING_FILES first blocks server requests and lookups while managers
			// reopen their files.
			SetState(TCommCacheState.CCS_READING_FILES);
			mNumAsync = 0;
			int size = mAllCaches.size();
			for (int i = 0; i < size; i++) {
				WfCacheFilesMgr mgr = mAllCaches.get(i);
				// Unlike ReloadAll, an exception here propagates, so Activate fails as a whole if
				// any manager fails to load.
				ReloadCacheMgr(mgr);
			}
			if (mNumAsync == 0) {
				allLoaded = true;
			}
			// For example, three managers loading synchronously and one asynchronously leave
			// mNumAsync at 1 and the state at CCS_ASYNC_LOADING.
			SetState(allLoaded ? TCommCacheState.CCS_READY : TCommCacheState.CCS_ASYNC_LOADING);
		}
	}

	/**
	 * Callers hold the monitor; each manager's failure is logged and reported but does not stop
	 * the remaining managers from reloading.
	 */
	private void ReloadAll() 
	{
		mNumAsync = 0;
		int size = mAllCaches.size();
		for (int i = 0; i < size; i++) {
			WfCacheFilesMgr mgr = mAllCaches.get(i);
			try {
				ReloadCacheMgr(mgr);
			} catch (Throwable t) {
				if (WfLog.IsWarning()) {
					WfLog.Warn(mModule, "Failed to reload " + mgr.PrefixForDebug() + " Cache: " + t.toString());
				}
				WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "Failed to reload cache manager", t, mgr.PrefixForDebug());
			}
		}
	}


	private void LoadConfig(WfConfigItf config) throws WfException
	{
	}

	/**
	 * Passes the keep map so the manager can tell which existing files the server asked to retain.
	 */
	private void ReloadCacheMgr(WfCacheFilesMgr mgr) throws WfException
	{
		TCacheLoadMode mode = mgr.ReloadAndOpen(mFileMgr, mPidsDirFullPath, mKeepFiles);
		if (mode == TCacheLoadMode.CLM_ASYNCHRONIC){
			mNumAsync++;
			if (WfLog.IsDebug()){
				WfLog.Debug(mModule, "Asynchornous cache loading: " + mgr.PrefixForDebug() + ". num=" + mNumAsync);
			}
		}
	}

	private void CreateAndOpenFileMgr() throws WfException
	{
		// Failures are captured as a string so the partially created file manager can be closed
		// before the exception is raised.
		String err = "";

		try {
			// Reuses an already open file manager, which lets ProcessFiles call this only when the
			// instance was closed.
			if (mFileMgr == null) {
				FileFactoryItf factory = FileGlobals.GetFactory();
				mFileMgr = factory.CreateFileMgr();
				mFileMgr.Open();
			}
		}
		catch (Exception e) {
			err = e.toString();
		}
		if (err.length() > 0) {
			if (mFileMgr != null) {
				mFileMgr.Close();
				mFileMgr = null;
			}
			throw WfLog.LogThrowable("CommunityCacheMgr", new WfException(err));
		}
	}

	private void SetFullPath(String wefiRootDir) throws WfException
	{
		mPidsDirFullPath = BuildPidsDir(wefiRootDir);
		mBuiltInFullPath = BuildBuiltInDir(wefiRootDir);
	}
	
	/**
	 * Normalizes the root, appends the pids folder name and normalizes again; the static form lets
	 * the upgrade methods share the layout.
	 */
	private static String BuildPidsDir(String wefiRootDir) throws WfException
	{
		String rootDir = WeFiFileUtils.NormalizeDir(wefiRootDir);
		String pidsFullPath = rootDir + PIDS_DIR;
		return WeFiFileUtils.NormalizeDir(pidsFullPath);
	}
	
	/**
	 * The built_in folder is nested inside the pids folder rather than beside it.
	 */
	private static String BuildBuiltInDir(String wefiRootDir) throws WfException
	{
		String pidsDir = BuildPidsDir(wefiRootDir);
		String builtInDir = pidsDir + BUILT_IN_DIR;
		return WeFiFileUtils.NormalizeDir(builtInDir);
	}

	private void CreateManagers(WfCurrentConnectionsStatusItf httpDataSupplier, TInitMode initMode, WfConfigItf config) throws WfException
	{
		// The download manager writes into the pids folder and reports back to this object through
		// its observer callbacks.
		CreateDownloadMgr(httpDataSupplier);
		// The insertion order sets the order of server request partitions, reloads and file
		// reports.
		mAllCaches = new ArrayList<WfCacheFilesMgr>(0);
		mAllCaches.add(CreatePublicMgr());
		mAllCaches.add(CreateQualityMgr());
		mAllCaches.add(CreateProvMgr());
		mAllCaches.add(CreateOpnMgr());
		mAllCaches.add(CreateFindWifiMgr(initMode, config));
		mAllCaches.add(CreateOpaMgr());
		mAllCaches.add(CreateAppCategoryMgr());
	}

	private void CreateDownloadMgr(WfCurrentConnectionsStatusItf connectionsStatus)
	{
		mDownloadMgr = CommunityCacheDownloadMgr.Create(mPidsDirFullPath, connectionsStatus, this);
	}
	
	private WfCacheFilesMgr CreatePublicMgr() throws WfException
	{
		// The public cache is the only manager whose file count limit comes from configuration;
		// the others are fixed at one file.
		int maxFiles = mCacheConfig.GetMaximumCategoryFiles();
		mPublicCache = WfPublicCacheMgr.Create(maxFiles, this);
		return mPublicCache;
	}

	private WfCacheFilesMgr CreateQualityMgr() throws WfException
	{
		int maxFiles = 1;
		mQualityCache = WfQualityCacheMgr.Create(maxFiles, this);
		return mQualityCache;
	}

	private WfCacheFilesMgr CreateProvMgr() throws WfException
	{
		int maxFiles = 1;
		mProvCache = WfProvCacheMgr.Create(maxFiles, this);
		return mProvCache;
	}

	private WfCacheFilesMgr CreateOpnMgr() throws WfException
	{
		int maxFiles = 1;
		mOpnCache = WfOpnFileMgr.Create(maxFiles, mBuiltInFullPath, this);
		return mOpnCache;
	}

	private WfCacheFilesMgr CreateOpaMgr() throws WfException
	{
		int maxFiles = 1;
		mOpaCache = WfOpaFileMgr.Create(maxFiles, this);
		return mOpaCache;
	}
	private WfCacheFilesMgr CreateAppCategoryMgr() throws WfException
	{
		int maxFiles = 1;
		mAppCategoryCache = WfAppCategoryFileMgr.Create(maxFiles, mBuiltInFullPath,this);
		return mAppCategoryCache;
	}

	private WfCacheFilesMgr CreateFindWifiMgr(TInitMode initMode, WfConfigItf config) throws WfException
	{
		// A limit of -1 is passed for the find-wifi manager, while every other manager gets an
		// explicit count.
		mFindWifiCache = WfFindWifiFileMgr.Create(-1, this, initMode, config);
		return mFindWifiCache;
	}

	private void CreateFolders() throws IOException
	{
		mFileMgr.MkDir(mPidsDirFullPath);
		mFileMgr.MkDir(mBuiltInFullPath);
	}
	
	@Override
	public CommCacheReq BuildServerRequest(boolean force)
	{
		CommCacheReq comCacheReq = null;
		ArrayList<ReqPartition> data;

		synchronized (this){
			// Requests are suppressed while files are being read or loaded asynchronously, but
			// still built during CCS_DOWNLOADING.
			if (IsProcessingFiles() == false){
				if (WfLog.IsDebug()){
					WfLog.Debug(mModule, "Building server request");
				}

				data = new ArrayList<ReqPartition>();
				int size = mAllCaches.size();
				for(int i = 0; i < size; i++){
					WfCacheFilesMgr mgr = mAllCaches.get(i);
					// Each manager appends its own partition entries to the shared list.
					mgr.BuildServerRequest(data);
				}

				comCacheReq = new CommCacheReq();
				// A target array sized to the list is allocated for the conversion into the
				// request's array field.
				comCacheReq.setPartitionElemReq(WeFiHesConv.FromList(data, AllocArray(data)));
				// The force flag is encoded as 1 or 0.
				comCacheReq.setForce(force ? 1 : 0);
				comCacheReq.setVersion(1);
			} else {
				if (WfLog.IsDebug()){
					WfLog.Debug(mModule, "Not sending comm-cache request to server: state=" + mState
							+ ",numAsync=" + mNumAsync);
				}
			}
		}

		return comCacheReq;
	}

	@Override
	public void HandleServerResponse(CommCacheRes res)
	{
		int numDownloads;
		boolean filesRemoved;
		boolean onlyTimeUpdate;

		if (res == null){
			if (WfLog.IsWarning()){
				WfLog.Warn(mModule, "Got NULL Community Cache response");
			}
		} else {
			if (WfLog.IsDebug()){
				WfLog.Debug(mModule, "Handling community cache server response");
			}
			
			synchronized(this){
				// A response that arrives mid-cycle is dropped instead of queued, so the current
				// download lists are not overwritten.
				if (IsReady() == false){
					if (WfLog.IsWarning()){
						WfLog.Warn(mModule, "Got request to update, while already updating. Ignoring.");
					}
					return;
				}

				// Rebuilds the download, keep, remove and empty lists from scratch, then applies
				// the server's file age limit to the find-wifi manager.
				HandlePartitions(res);
				HandleFileAgeLimit(res);

				// Entering state CCS_DOWNLOADING before real download stars 
				// because there might be no download at all.
				
				numDownloads = mDownloadRequests == null ? 0 : mDownloadRequests.size();
				// The lists for received files exist only when something will be downloaded;
				// otherwise the completion callback logs an error if a file arrives.
				if (numDownloads > 0){
					mDownloadedFiles = new ArrayList<WfStringAdapter>(numDownloads);
					mRecentFileList = new ArrayList<WfCacheFileInfoItf>();
				}
				filesRemoved = mRemoveFiles != null && mRemoveFiles.size() > 0;

				// The start time is set here as well, so that a cycle without downloads still
				// counts as downloading and its completion reaches observers.
				SetState(TCommCacheState.CCS_DOWNLOADING);
				mDownloadingStartTime = Now();
			}

			// Downloads start outside the lock because the download manager calls back into
			// synchronized methods.
			if (numDownloads > 0){
				StartDownloading();
			} else {
				// Without downloads a pseudo start is announced, so observers always see a start
				// before the completion.
				TCommCacheDownloadResult NO_UPDATE_REQUIRED = TCommCacheDownloadResult.CCDR_NO_UPDATE_REQUIRED;
				TellObserversDownloadStarted("Pseudo comm cache download start");
				onlyTimeUpdate = ServerResponseOnlyTimeUpdate(filesRemoved, numDownloads);
				if (filesRemoved || onlyTimeUpdate){
					// Removed files need the full close, delete and reload path; a pure keep or
					// empty response takes the lighter time-only path.
					ProcessFiles(NO_UPDATE_REQUIRED, 
									"comm-cache files: " +
									"removed=" + filesRemoved + 
									", onlyTimeUpdate=" + onlyTimeUpdate,
								onlyTimeUpdate);
				} else {
					synchronized (this) {
						// Nothing changed on disk, so the cycle ends immediately and no change
						// notification is sent.
						SetState(TCommCacheState.CCS_READY);
					}
					TellObserversAllDownloadCompleted(NO_UPDATE_REQUIRED);
				}
			}
		}
	}

	private void HandleFileAgeLimit(CommCacheRes res)
	{
		if (res != null){
			int fileAgeLimit = res.getFileAgeLimt();
			if (WfLog.IsDebug()){
				WfLog.Debug(mModule, "Got fileAgeLimit from servr: " + fileAgeLimit);
			}
			// -1 from the server means no new limit, so the find-wifi manager keeps its current
			// value.
			if (fileAgeLimit != -1){
				mFindWifiCache.SetFileAgeLimit(fileAgeLimit);
			}
		}
	}

	/**
	 * True only when nothing is downloaded or removed and the server sent at least one keep or
	 * empty entry; for example, zero downloads, no removals and two keep entries give true.
	 */
	private boolean ServerResponseOnlyTimeUpdate(boolean filesRemoved, int numDownloads)
	{
		boolean keep = mKeepFiles != null && mKeepFiles.size() > 0;
		boolean noDownloadOrRemove = numDownloads == 0 && !filesRemoved;
		boolean empty = mEmptyFiles != null && mEmptyFiles.size() > 0;
		boolean keepAndEmpty = keep && empty;
		
		return noDownloadOrRemove && (keepAndEmpty || keep || empty);
	}

	/**
	 * Compares the age of a file against the find-wifi age limit in minutes; with a limit of 60,
	 * that is 3,600,000 ms, a file updated 30 minutes ago counts as updated and one from 90
	 * minutes ago does not.
	 */
	public boolean IsPidUpdated(long lastUpdateVal)
	{
		boolean updated;
		long gmtTime;
		long fileAgeLimitMilli;
		int fileAgeLimit;

		// GMT time is read before taking the lock to keep the critical section short.
		gmtTime = GmtTime();

		synchronized (this){
			fileAgeLimit = mFindWifiCache.GetFileAgeLimit();
			fileAgeLimitMilli = fileAgeLimit*60*1000;
			updated = (gmtTime - lastUpdateVal) < fileAgeLimitMilli;
		}

		if (WfLog.mLevel == 4){
			TimeFactoryItf factory = TimeGlobals.GetFactory();
			String gmtTimeStr = factory.TimeString(gmtTime);
			String lastUpdateValStr = factory.TimeString(lastUpdateVal);
			if (WfLog.IsDebug()){
				WfLog.Debug(mModule, "Check if PID is updated: " + "gmtTime=" + gmtTimeStr + " fileLastUpdate=" + lastUpdateValStr
						+ " fileAgeLimitMin=" + fileAgeLimit);
			}
		}
			
		return updated;
	}
	
	private static long GmtTime()
	{
		TimeFactoryItf timeFactory = TimeGlobals.GetFactory();
		return timeFactory.GmtTime();
	}
	
	private void StartDownloading()
	{
		try{
			// The timer starts before the download so a hang inside DownloadFiles still ends the
			// cycle after the allowed time.
			StartTimer();
			synchronized (this){
				mDownloadingStartTime = Now();
			}
			mDownloadMgr.DownloadFiles(mDownloadRequests);
		} catch (Throwable t){
			CancelTimer();
			synchronized (this){
				mDownloadingStartTime = 0;
			}
			mDownloadMgr.CancelAllDownloads();
			WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "Failed to start comm cache download", t, "");
		}
	}

	private void StartTimer() throws WfException
	{
		synchronized (this){

			// Cancels any earlier timer first, so at most one watchdog is active at a time.
			CancelTimer();
			TimeFactoryItf factory = TimeGlobals.GetFactory();
			mTimer = factory.CreateTimer();
			WfUnknownItf nullContext = null;
			mTimer.Start(ALLOWED_DOWNLOAD_TIME, this, nullContext);
		}
	}
	
	private void CancelTimer()
	{
		synchronized(this){
			if (mTimer != null){
				mTimer.Cancel();
				mTimer = null;
			}
		}
	}

	private void HandlePartitions(CommCacheRes res)
	{
		ArrayList<ResPartition> elements;
		ResPartition part;

		// Every response resets all four lists and the actions holder, so nothing carries over
		// from an earlier response.
		mDownloadRequests = null;
		mKeepFiles = null;
		mRemoveFiles = null;
		mEmptyFiles = null;
		mActionsHolder = WfActionsHolder.Create();
	
		elements = GetPartitions(res);
		if (elements != null){
			// Partitions are handled from last to first, which sets the order of entries within
			// each list.
			for (int i = elements.size(); i > 0;) {
				part = elements.get(--i);
				HandleOnePartition(part);
			}
		} else {
			if (WfLog.IsDebug()){
				WfLog.Debug(mModule, "Community Cache response contains no partition update");
			}
		}
	}

	private static ArrayList<ResPartition> GetPartitions(CommCacheRes res)
	{
		return res == null ? null : WeFiHesConv.ToList(res.getPartitionElemRes());
	}

	private void HandleOnePartition(ResPartition part)
	{
		TPartitionAction partAction;
		String name = part.getPidName();

		// Names that no manager recognizes are dropped before any list is touched.
		if (AnyMgrCaresAboutFile(name) == false){
			if (WfLog.IsDebug()){
				WfLog.Debug(mModule, "Server specifies a file to download, which is not supported: " + name + ". Ignoring.");
			}
			return;
		}
		
		TPartitionAction action = TPartitionAction.PTA_REMOVE;
		
		try{
			// An action value the enumeration does not know, or one without a case below, ends in
			// the WfException catch, which only logs a warning and skips the partition.
			partAction = TPartitionAction.FromIntToEnum(part.getAction());
		
			switch(partAction){
			case PTA_DOWNLOAD:
				AddToDownloadRequests(part);
				break;
				
			case PTA_KEEP:
				AddToKeepList(part);
				break;

			case PTA_REMOVE:
				AddToRemoveList(part);
				break;

			case PTA_EMPTY:
				AddToEmptyList(part);
				break;
				
			default:
				if (WfLog.IsWarning()){
					WfLog.Warn(mModule, BadPartitionActionLog(partAction));
				}
				throw WfLog.LogThrowable("CommunityCacheMgr", new WfException(BadPartitionActionLog(partAction)));
			}
		} catch (WfException e){
			if (WfLog.IsWarning()){
				WfLog.Warn(mModule, "Server specified an unknown partition command for " + part.getPidName()
					+ ": " + part.getAction());
			}
		}
	}

	private void AddToEmptyList(ResPartition part)
	{
		if(mEmptyFiles == null){
			mEmptyFiles = new ArrayList<WfStringAdapter>();
		}
		
		WfStringAdapter adapter = WfStringAdapter.Create(part.getPidName());
		mEmptyFiles.add(adapter);
		// The empty and keep lists hold bare names, whereas removals hold full paths because they
		// are deleted directly from disk.
		mActionsHolder.AddEmptyFile(part);
	}

	private void AddToDownloadRequests(ResPartition part)
	{
		if(mDownloadRequests == null){
			mDownloadRequests = new ArrayList<ResPartition>(0);
		}
		
		mDownloadRequests.add(part);
		
		// Every download is requested, but only find-wifi files are recorded in the actions holder
		// that the find-wifi manager later receives.
		if(mFindWifiCache.CaresAboutFile(part.getPidName())){
			mActionsHolder.AddDownloadReq(part);			
		}
	}

	private void AddToKeepList(ResPartition part)
	{
		if(mKeepFiles == null){
			mKeepFiles = new HashMap<WfStringAdapter, WfStringAdapter>();
		}
		
		WfStringAdapter adapter = WfStringAdapter.Create(part.getPidName());
		mKeepFiles.put(adapter, adapter);
		mActionsHolder.AddKeepFile(part);
	}

	private void AddToRemoveList(ResPartition part)
	{
		if(mRemoveFiles == null){
			mRemoveFiles = new ArrayList<WfStringAdapter>(0);
		}

		// The remove path is the pids folder plus the partition name, which is the path
		// DeleteRemovedFiles later deletes.
		StringBuilder sb = new StringBuilder(mPidsDirFullPath);
		sb.append(part.getPidName());
		String fullPath = sb.toString();
		WfStringAdapter adapter = WfStringAdapter.Create(fullPath);
		mRemoveFiles.add(adapter);
	}

	private static String BadPartitionActionLog(TPartitionAction action)
	{
		StringBuilder sb = new StringBuilder("Partition action ");
		sb.append(action).append(" not yet supported");
		return sb.toString();
	}

	@Override
	public boolean RestoreDetails(MutableAccessPointItf ap)
	{
		boolean result, restored;

		synchronized(this){
			// During file reading or async loading the managers may be half-loaded, so nothing is
			// restored and false is returned.
			if (IsProcessingFiles()){
				result = false;
			} else {
				restored = false;
				// The three restores are combined with an OR-assign so that all of them run even
				// after one succeeds.
				restored |= RestorePublic(ap);
				restored |= RestoreQuality(ap);
				restored |= RestoreOpn(ap);
				result = restored;
			}
		}

		return result;
	}

	public boolean RestoreCellOpn(WfCellItf cellData)
	{
		boolean result = false;
		WfOpnCellItf extOpn;

		// Priority is a cache record, then a third-party relationship, then clearing stale
		// operator details; true means the cell data was changed.
		if (cellData != null){
			synchronized(this){
				if (IsProcessingFiles() == false){
					WfOpnRecord record = mOpnCache.GetCellRecord(cellData);
					if (record != null){
						RestoreOpnDetails(cellData, record);
						result = true;
					} else {
						extOpn = ExtOpn(cellData);
						if (extOpn != null){
							cellData.SetOpn(extOpn);
							result = true;
						} else if (cellData.GetOpn() != null){
							extOpn = null;
							cellData.SetOpn(extOpn);
							result = true;
						}
					}
				}
			}
		}

		return result;
	}

	public ArrayList<WfCacheFileItf> GetComCacheFilesDebugOnly()
	{
		ArrayList<WfCacheFileItf> lst;

		synchronized (this) {
			lst = new ArrayList<WfCacheFileItf>();
			int size = mAllCaches.size();
			for (int i = 0; i < size; i++) {
				WfCacheFilesMgr mgr = mAllCaches.get(i);
				mgr.GetCacheItemsDebug(lst);
			}
		}
		
		return lst;
	}
	
	@Override
	public int CommCacheDownload_OnFileDownloadStarts()
	{
		int timeoutMilliSec;
		long elapsed, remain;
		// The per-file timeout is whatever remains of the overall budget; with 9 minutes elapsed
		// it is 60,000 ms, and once the budget is gone it floors at 1 ms.
		long downloadTimeLimit = ALLOWED_DOWNLOAD_TIME;

		synchronized(this){
			elapsed = Now() - mDownloadingStartTime;
			remain = downloadTimeLimit - elapsed;
			timeoutMilliSec = remain > 1 ? (int)remain : 1;
		}
		
		return timeoutMilliSec;
	}

	@Override
	public void CommCacheDownload_OnAllDownloadsStart()
	{
		TellObserversDownloadStarted("Start community cache downloads");
	}

	@Override
	public void CommCacheDownload_OnFileDowloadComplete(String url, String fullPath, TWfHttpResult result)
	{
		// Derived before taking the lock because it is needed for the observer callback, which
		// runs after the lock is released.
		String fileName = ExtractFileNameFromPath(fullPath);

		synchronized(this){
			// Failed downloads are only logged, so the file on disk keeps its previous content
			// after processing.
			if (result == TWfHttpResult.WF_HTTP_OK){
				
				if (WfLog.IsDebug()){
					WfLog.Debug(mModule, "Got new file: " + fullPath);
				}

				WfStringAdapter adapter = WfStringAdapter.Create(fullPath);

				if (mDownloadedFiles == null) {
					if (WfLog.IsError()) {
						WfLog.Err(mModule, "Got file while file list not initialized. This should not happen.");
					}
				} else {
					mDownloadedFiles.add(adapter);
					AddFileInfoToRecentFileList(adapter, fileName, url, result);
				}
			} else {
				if (WfLog.IsDebug()){
					WfLog.Debug(mModule, "Failed to download file: " + fullPath
						+ ": " + result);
				}
			}
		}
		
		// Observers hear about each file whatever its result, and outside the lock.
		TellObserversOneDownloadCompleted(url, fileName, result);
	}

	/**
	 * Maps the temporary download path back to the original file path and returns its name
	 * relative to the cache folder.
	 */
	private String ExtractFileNameFromPath(String fullPath)
	{
		WfStringAdapter tempFilePath = WfStringAdapter.Create(fullPath);
		String filePath = RestoreOriginalFilePath(tempFilePath);		
		String filename = WeFiComCacheUtils.GetRelativeName(filePath);
		return filename; 
	}
	
	/**
	 * The final true flag marks an entry that came from a download; GetAllCacheFilesPath passes
	 * false for entries made from files already present.
	 */
	private void AddFileInfoToRecentFileList(WfStringAdapter tempfilePath, String fileName, String url, TWfHttpResult result)
	{
		String fullPathOfTempFile = tempfilePath.GetValue();
		String filePath = WeFiComCacheUtils.RestoreOriginalFileName(fullPathOfTempFile);
		WfCacheFileInfo fileInfo = WfCacheFileInfo.Create(fileName, filePath, url, result, true);
		WfCacheFileInfoItf fileInfoItf = fileInfo;
		mRecentFileList.add(fileInfoItf);
	}
	private static String RestoreOriginalFilePath(WfStringAdapter tempFilePath)
	{
		String fullPathOfTempFile = tempFilePath.GetValue();
		String path = WeFiComCacheUtils.RestoreOriginalFileName(fullPathOfTempFile);
		return path;
	}

	@Override
	public void CommCacheDownload_OnAllDownloadsComplete(TCommCacheDownloadResult result)
	{
		if (WfLog.IsInfo()){
			WfLog.Info(mModule, "Community cache files download complete. result=" + WfTypeStr.TCommCacheDownloadResult_(result));
		}
		ProcessFiles(result, "all files downloaded", false);
	}

	
	/**
	 * Shared end of a cycle for real downloads and for responses without downloads; onlyTimeUpdate
	 * picks the light path that reloads only the find-wifi manager.
	 */
	private void ProcessFiles(TCommCacheDownloadResult result, String debugMsg, boolean onlyTimeUpdate)
	{
		ArrayList<WfStringAdapter> downloadList;
		ArrayList<WfStringAdapter> removeList;
		boolean initSuccess = true;
		boolean wasOpen;
		boolean allLoaded = false;
		WfActionsHolder actionsHolder;

		synchronized(this){
			// A second call while reading or async loading is ignored so two passes never rewrite
			// the files at once.
			if (IsProcessingFiles()){
				if (WfLog.IsWarning()){
					WfLog.Warn(mModule, "ProcessFiles called when processing is already in progress. Ignoring.");
				}
				return;
			}
			actionsHolder = mActionsHolder; 
		}

		// These calls run outside the lock on the holder captured above, so the find-wifi manager
		// gets the actions of the response that started this cycle.
		mFindWifiCache.SetOnlyTimeUpdate(onlyTimeUpdate);
		mFindWifiCache.SetActionsHolder(actionsHolder);

		if(onlyTimeUpdate){
			synchronized(this){
				SetState(TCommCacheState.CCS_READING_FILES);
				
				WfCacheFilesMgr mgr = mFindWifiCache;
				// Marks each find-wifi file with whether the server asked to keep it; loading
				// restarts only when something is kept or an empty entry exists.
				boolean hasFilesToKeep = UpdateKeepFlagInFiles(mgr);
				boolean hasEmptyFiles = HasEmptyFiles();
				if(hasFilesToKeep || hasEmptyFiles){
					try {
						TCacheLoadMode loadMode = mFindWifiCache.StartLoading();						
						if (loadMode == TCacheLoadMode.CLM_ASYNCHRONIC){
							// mNumAsync is not reset on this path, so an async start adds to any
							// count still pending.
							mNumAsync++;
						}
					} catch (Throwable t){
						if (WfLog.IsWarning()){
							WfLog.Warn(mModule, "Failed start loading findWifiCacheMgr when trying to update central db: " +
									"only keep files");
						}
						WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "Failed to load find wifi cache manager", t, t.getMessage());
					}
				}
				
				allLoaded = mNumAsync == 0;
				SetState(allLoaded ? TCommCacheState.CCS_READY : TCommCacheState.CCS_ASYNC_LOADING);
			}
		}else{
			// Important:
			// In the following call to CloseManagers(), all managers are informed
			// that files are closed, just in case they have files open.
			synchronized (this){
				SetState(TCommCacheState.CCS_READING_FILES);
				// The lists are detached under the lock and nulled, so a later cycle starts fresh
				// while this pass works on its own copies.
				downloadList = NonEmptyList(mDownloadedFiles);
				mDownloadedFiles = null;
				removeList = NonEmptyList(mRemoveFiles);
				mRemoveFiles = null;
				wasOpen = IsOpen();
				// Processing may run after Close; the file manager is reopened for the disk work
				// and closed again afterward.
				if (wasOpen == false){
					try {
						CreateAndOpenFileMgr();
					} catch (WfException e) {
						if (WfLog.IsError()){
							WfLog.Err(mModule, "Cannot create file mgr for updating files: " + e.toString());
						}
						initSuccess = false;
					}
				}
				// If the file manager cannot be opened the managers stay loaded and untouched, and
				// the state returns to ready.
				if (initSuccess)
					CloseManagers();
				else
					SetState(TCommCacheState.CCS_READY);
			}
		
			// Deletions happen before renames, so a file that is both removed and downloaded ends
			// up present.
			if(initSuccess){
				// Update the files on disk while the managers are closed, then reload them.
				DeleteRemovedFiles(removeList);
				RenameDownloadedFiles(downloadList);
				synchronized (this) {
					ReloadAll();
					// Restores the closed state the instance was in before processing started.
					if (wasOpen == false)
						DoClose();
					allLoaded = mNumAsync == 0;
					SetState(allLoaded ? TCommCacheState.CCS_READY : TCommCacheState.CCS_ASYNC_LOADING);
				}
			}
		}
		ConcludeFilesProccessing(result, debugMsg, allLoaded);
	}
	
	private boolean HasEmptyFiles()
	{
		return mActionsHolder != null ? mActionsHolder.HasEmptyFiles() : false;
	}

	private boolean UpdateKeepFlagInFiles(WfCacheFilesMgr mgr)
	{
		boolean atLeastOneFile = false;
		ArrayList<WfCacheFileItf> files = mgr.GetFiles();
		int size = files.size();
		for(int i=0; i<size; i++){
			WfCacheFileItf file = files.get(i);
			String name = file.GetRelativeName();
			boolean shouldKeep = WfCacheFilesMgr.ExistsInMap(mKeepFiles, name);
			file.SetKeepFlag(shouldKeep);
			atLeastOneFile = atLeastOneFile || shouldKeep;
		}
		
		return atLeastOneFile;
	}

	/**
	 * The completion notice always goes out, but a change notice only when no manager is still
	 * loading; otherwise it comes from the last async completion.
	 */
	private void ConcludeFilesProccessing(TCommCacheDownloadResult result, String debugMsg, boolean allLoaded)
	{
		TellObserversAllDownloadCompleted(result);
		if (allLoaded){
			TellObserversOnChange(debugMsg + ", and all files reloaded");
		}
	}
	
	
	/**
	 * Keeps only downloaded files that some manager now holds and opened without error; the inner
	 * break stops a file from being added twice.
	 */
	private ArrayList<WfCacheFileInfoItf> DecideOnFilesToReport(ArrayList<WfCacheFileInfoItf> downloadNowList) 
	{
		ArrayList<WfCacheFileInfoItf> filesInfoRes = new ArrayList<WfCacheFileInfoItf>();
		if (downloadNowList != null) {
			int downloadNowSize = downloadNowList.size();
			int cacheMgrSize = mAllCaches.size();

			for (int i = 0; i < downloadNowSize; i++) {
				WfCacheFileInfoItf cacheFileInfo = downloadNowList.get(i);
				String downloadFilePath = cacheFileInfo.GetFilePath();
				for (int j = 0; j < cacheMgrSize; j++) {
					WfCacheFilesMgr mgr = mAllCaches.get(j);
					if (mgr.ContainsFileWithNoErr(downloadFilePath)) { 
						// If opening the file fails, this file is assumed
						// to be unsupported and shall not be reported
						// as one to be noted by comm-cache observers.  
						filesInfoRes.add(cacheFileInfo);
						break;
					}
				}
			}
		}
		return filesInfoRes;
	}

	@Override
	public void CacheFileMgr_OnAsyncLoadComplete(WfCacheFilesMgrItf fileMgr, boolean success)
	{
		boolean allLoaded = false;

		if (WfLog.IsInfo()){
			WfLog.Info(mModule, "Async load completed for cache files of type: " + fileMgr.PrefixForDebug()
				+ ",success=" + success + ",numAsync=" + mNumAsync);
		}
		synchronized (this){
			// The guard keeps the counter from going negative if a completion arrives that was
			// never counted.
			if (mNumAsync > 0){
				mNumAsync--;
				// Only the last manager to finish moves the state to ready and triggers the change
				// notification.
				if (mNumAsync == 0){
					allLoaded = true;
					SetState(TCommCacheState.CCS_READY);
				}
			}
		}
		
		if (allLoaded){
			TellObserversOnChange("Finished loading all async managers");
		}
	}

	/**
	 * Operator and OPA data are fetched under the lock so a reload cannot swap the manager's
	 * tables during the call.
	 */
	public ArrayList<WfOpnRealmRecord> CloneRealmList()
	{
		ArrayList<WfOpnRealmRecord> lst;

		synchronized(this){
			lst = mOpnCache.CloneRealmList();
		}

		return lst;
	}
	
	public HashMap<WfStringAdapter, ArrayList<WfOpnRecord>> CloneOpnWifiHash()
	{
		HashMap<WfStringAdapter, ArrayList<WfOpnRecord>> hash;
		
		synchronized(this){
			hash = mOpnCache.CloneOpnWifiHash();
		}

		return hash;
	}

	public ArrayList<WfOpaRuleRecord> CloneOpaRecordsList()
	{
		ArrayList<WfOpaRuleRecord> lst;
		
		synchronized(this){
			lst = mOpaCache.CloneOpaRuleList();
		}

		return lst;
	}

	public HashMap<WfStringAdapter, WfStringAdapter> GetAppCategoryRecordsList()
	{
		HashMap<WfStringAdapter, WfStringAdapter> lst;
		
		synchronized (this) {
			lst = mAppCategoryCache.GetAppCategoryRecordsList();
		}		
		return lst;
	}
	
	private void TellObserversDownloadStarted(String debugMsg)
	{
		if (WfLog.IsInfo()){
			WfLog.Info(mModule, debugMsg);
		}
		
		// Iterating a copy lets observers register new observers or call back into this object
		// without the list changing under the loop.
		ArrayList<CommunityCacheObserverItf> listCopy = DuplicateObserverList();

		if (listCopy != null){
			int size = listCopy.size();
			for (int i = 0; i < size; i++) {
				CommunityCacheObserverItf curr = listCopy.get(i);
				curr.CommCache_OnDownloadStart();
			}
		}
	}
	
	private void TellObserversOneDownloadCompleted(String url, String fileName, TWfHttpResult result)
	{
		ArrayList<CommunityCacheObserverItf> listCopy = DuplicateObserverList();
		
		if (listCopy != null){
			int size = listCopy.size();
			for (int i = 0; i < size; i++) {
				CommunityCacheObserverItf curr = listCopy.get(i);
				curr.CommCache_OnDowloadComplete(url, fileName, result);
			}
		}
	}

	private void TellObserversAllDownloadCompleted(TCommCacheDownloadResult result)
	{
		if (WfLog.IsInfo()){
			WfLog.Info(mModule, "CommCache all download completed. " +
					"Message: " + WfTypeStr.TCommCacheDownloadResult_(result));
		}
		boolean wasDownloading;
		synchronized(this){
			// Reading and zeroing the start time under one lock makes the completion callback fire
			// once per cycle, even if the timer and the download manager both report completion.
			wasDownloading = mDownloadingStartTime > 0;
			mDownloadingStartTime = 0;
		}
		// The timer is cancelled whether or not observers are notified, so a finished cycle never
		// leaves the watchdog running.
		CancelTimer();
		
		if (wasDownloading == false){
			return;
		}

		ArrayList<CommunityCacheObserverItf> listCopy = DuplicateObserverList();
		
		if (listCopy != null){
			int size = listCopy.size();
			for (int i = 0; i < size; i++) {
				CommunityCacheObserverItf curr = listCopy.get(i);
				curr.CommCache_OnAllDownloadsComplete(result);
			}
		}
	}

	private void TellObserversOnChange(String debugMsg)
	{
		if (WfLog.IsInfo()){
			WfLog.Info(mModule, "Notifying comm-cache change: " + debugMsg);
		}

		ArrayList<WfCacheFileInfoItf> filesToReport;
		synchronized (this) {
			// The first change after startup reports every file currently held, because the recent
			// list only covers downloads.
			if (mFirstLoad == true) {
				filesToReport = GetAllCacheFilesPath();
				mFirstLoad = false;
			} else {
				ArrayList<WfCacheFileInfoItf> recentFileList = NonEmptyCacheFileInfoList(mRecentFileList);
				filesToReport = DecideOnFilesToReport(recentFileList);
				// Cleared after use so files from this cycle are not reported again in the next
				// change notice.
				mRecentFileList = null;
			}
		}
		ArrayList<CommunityCacheObserverItf> listCopy = DuplicateObserverList();
		if (listCopy != null) {
			int size = listCopy.size();
			for (int i = 0; i < size; i++) {
				CommunityCacheObserverItf curr = listCopy.get(i);
				curr.CommCache_OnChange(filesToReport);
			}
		}
	}
	
	private ArrayList<WfCacheFileInfoItf> GetAllCacheFilesPath()
	{
		int size = mAllCaches.size();
		ArrayList<WfCacheFileInfoItf> cacheFileInfoList = new ArrayList<WfCacheFileInfoItf>();

		for (int i = 0; i < size; i++) {
			WfCacheFilesMgr mgr = mAllCaches.get(i);
			ArrayList<WfCacheFileItf> files = mgr.GetFiles();
			int filesSize = files.size();
			for (int j = 0; j < filesSize; j++) {
				WfCacheFileItf file = files.get(j);
				String fileName = ExtractFileNameFromPath(file.GetFullPath());				
				// A null-string URL and an OK result mark entries built from files already present
				// rather than downloaded.
				WfCacheFileInfo cacheFileInfo = WfCacheFileInfo.Create(fileName, file.GetFullPath(), WfStringUtils.NullString(), TWfHttpResult.WF_HTTP_OK, false);
				WfCacheFileInfoItf cacheFileItf = cacheFileInfo;
				cacheFileInfoList.add(cacheFileItf);
			}
		}
		return cacheFileInfoList;
	}
	
	/**
	 * Returns null only when the observer list was never created.
	 */
	private ArrayList<CommunityCacheObserverItf> DuplicateObserverList()
	{
		ArrayList<CommunityCacheObserverItf> listCopy = null;

		synchronized(this){
			if (mObservers != null){
				int size = mObservers.size();
				listCopy = new ArrayList<CommunityCacheObserverItf>(size);
				for (int i = 0; i < size; i++) {
					CommunityCacheObserverItf observer = mObservers.get(i);
					listCopy.add(observer);
				}
			}
		}
	
		return listCopy;
	}

	/**
	 * Each downloaded temp file is copied to its original name only if a manager wants it; a
	 * failed copy deletes the destination, and the temp file is always deleted.
	 */
	private void RenameDownloadedFiles(ArrayList<WfStringAdapter> files)
	{
		if (files != null) {
			int size = files.size();
			for (int i = 0; i < size; i++) {
				WfStringAdapter adapter = files.get(i);
				String tmpFileName = adapter.GetValue();
				String newFileName = WeFiComCacheUtils.RestoreOriginalFileName(tmpFileName);
				if (AnyMgrCaresAboutFile(newFileName)) {
					try {
						mFileMgr.CopyFile(tmpFileName, newFileName);
					} catch (IOException e) {
						DeleteFile(newFileName);
					}
				}
				DeleteFile(tmpFileName);
			}
		}
	}

	private void DeleteRemovedFiles(ArrayList<WfStringAdapter> files)
	{
		String fullName;

		if (files != null){
			int size = files.size();
			for (int i = 0; i < size; i++) {
				WfStringAdapter adapter = files.get(i);
				fullName = adapter.GetValue();
				if (WfLog.IsDebug()){
					WfLog.Debug(mModule, "Deleting file at server request: " + fullName);
				}	
				DeleteFile(fullName);
			}
		}
	}

	/**
	 * Delete failures are logged as warnings and otherwise ignored, so one stuck file does not
	 * abort the rest of the pass.
	 */
	private void DeleteFile(String fullName)
	{
		try{
			mFileMgr.DeleteFile(fullName);
		} catch (IOException e) {
			if (WfLog.IsWarning()){
				WfLog.Warn(mModule, "Failed to delete file " + fullName + ": " + e.toString());
			}
		}
	}

	private boolean RestorePublic(MutableAccessPointItf ap)
	{
		WfPublicCacheBssidRecord publicRecord;
		boolean hasRecord;
		
		Bssid bssid = ap.GetBssid();
		publicRecord = mPublicCache.GetFromCache(bssid);
		hasRecord = publicRecord != null;
		if (hasRecord){
			boolean isCaptive = publicRecord.GetIsCaptive();
			TCaptiveLoginType loginType = publicRecord.GetCaptiveInfo();
			// Unknown category codes become CTG_OTHER through CodeToCategory.
			TCategory category = CodeToCategory(publicRecord.GetCategoryCode());;

			if (isCaptive){
				// The captive flag is only ever raised from the cache, never cleared, and the
				// cache effect is marked as not affecting the local cache.
				if (ap.IsCaptive() == false){
					ap.SetIsCaptive(true, TLocalCacheEffect.ALC_DOES_NOT_AFFECT);
				}
				// An unknown login type would overwrite a known one, so it is skipped.
				if (loginType != TCaptiveLoginType.CLT_UNKNOWN){
					ap.SetLoginType(loginType, TLocalCacheEffect.ALC_DOES_NOT_AFFECT);
				}
			}

			if (category != TCategory.CTG_NONE){
				ap.SetCategory(category, TLocalCacheEffect.ALC_DOES_NOT_AFFECT);
			}
			
			// Tags the access point so callers can tell its details came from the community public
			// cache.
			ap.AddCacheType(TCacheType.CTP_COMMUNITY_PUBLIC);
		}
		
		return hasRecord;
	}
	
	private boolean RestoreQuality(MutableAccessPointItf ap)
	{
		WfQualityCacheRecord qualityRecord;
		boolean hasRecord;
		
		Bssid bssid = ap.GetBssid();
		qualityRecord = mQualityCache.GetFromCache(bssid);
		hasRecord = qualityRecord != null;
		if (hasRecord){
			RestoreQualityFromRecord(ap, qualityRecord);
		}
		
		return hasRecord;
	}

	/**
	 * Returns false only when there is no cache record, no third-party relationship and no
	 * operator details to clear.
	 */
	private boolean RestoreOpn(MutableAccessPointItf ap)
	{
		AccessPointItf accessPoint = ap;
		boolean restored = true;
		
		WfOpnRecord record = mOpnCache.GetWifiRecord(accessPoint);
		if (record != null){
			RestoreOpnDetails(ap, record);
		} else {
			WfOpnWifiItf extOpn = ExtOpn(ap);
			if (extOpn != null){
				ap.SetOpn(extOpn, TLocalCacheEffect.ALC_DOES_NOT_AFFECT);
			} else if (ap.GetOpnDetails() != null){
				extOpn = null;
				ap.SetOpn(extOpn, TLocalCacheEffect.ALC_DOES_NOT_AFFECT);
			} else {
				restored = false;
			}
		}

		return restored;
	}

	private void RestoreOpnDetails(MutableAccessPointItf ap, WfOpnRecord record)
	{
		// The access point's third-party info may override the operator type stored in the record.
		Wf3rdPartyInfoItf extInfo = ap.Get3rdPartyInfo();
		WfOpnWifiItf opn = OpnRecordToWifiObject(record, extInfo);
		ap.SetOpn(opn, TLocalCacheEffect.ALC_DOES_NOT_AFFECT);
	}

	private void RestoreOpnDetails(WfCellItf cellData, WfOpnRecord record){
		Wf3rdPartyInfoItf extInfo = cellData.Get3rdPartyInfo();
		WfOpnCellItf opnCell = OpnRecordToCellObject(record, extInfo);
		cellData.SetOpn(opnCell);
	}

	/**
	 * Returns null for a null record or for a realm index the operator cache cannot resolve;
	 * otherwise the realm name and any other accepted realms are resolved by index.
	 */
	public WfOpnWifiItf OpnRecordToWifiObject(WfOpnRecord record, Wf3rdPartyInfoItf extInfo)
	{
		WfOpnWifiItf opn;
		WfOpnWifi wifiOpn;
		
		if (record == null){
			opn = null;
		} else {
			WfOpnRealmRecord realmRecord = mOpnCache.GetRealmRecord(record.GetRealmIndex());
			if (realmRecord == null){
				if (WfLog.IsError()){
					WfLog.Err(mModule, "Possible problem in OPN file: Could not get realm at index " + record.GetRealmIndex());
				}
				opn = null;
			} else {
				String realmName = realmRecord.GetName();

				TOpnOperatorType type = DecideOpnType(record, extInfo);
				ArrayList<WfStringAdapter> otherAcceptedRealms = 
						BuildOtherAcceptedRealmsList(record.GetOtherAcceptedRealmIndexes());
				
				// WPA2 fallback
				TWpaAuthType wpaAuthType = record.GetWpaAuthType();
				boolean acceptTerms = record.GetAcceptTermsRequired();
				boolean supportsEapSim = mDeviceAndOs.SupportsEapSim();
				String homeCarrier = mDeviceAndOs.GetHomeCarrier();
				// When the record's fallback rule applies to this device's EAP-SIM support and
				// home carrier, the fallback auth type replaces the record's type and the
				// accept-terms requirement is dropped.
				if(record.IsWpa2fallback(supportsEapSim, homeCarrier)){
					wpaAuthType = record.GetWpaFallback();
					acceptTerms = false;		
				}
				wifiOpn = WfOpnWifi.Create(record.GetCanonicalName(), record.GetOpnDisplayName(), type, realmName, record
						.GetNetworkId(), record.AutoSignInAllowed(), record.GetIsAutoConnect(), wpaAuthType,acceptTerms, record
						.GetOpex(), record.GetCapex(), otherAcceptedRealms);
				opn = wifiOpn; 
			}
		}
		return opn;
	}

	/**
	 * Returns null both for a null index list and for an empty one, so callers see no accepted
	 * realms in either case.
	 */
	private ArrayList<WfStringAdapter> BuildOtherAcceptedRealmsList(
			ArrayList<Integer> otherAcceptedRealmIndexes)
	{
		ArrayList<WfStringAdapter> otherAcceptedRealms = null;
		if (otherAcceptedRealmIndexes != null){
			int listSize = otherAcceptedRealmIndexes.size();
			if (listSize != 0){
				otherAcceptedRealms= new ArrayList<WfStringAdapter>();
				for (int i = 0; i < listSize; i++){
					Integer acceptedRealmIndex = otherAcceptedRealmIndexes.get(i);
					WfOpnRealmRecord acceptedRealmRecord = mOpnCache.GetRealmRecord(acceptedRealmIndex);
					WfStringAdapter acceptedRealmId = WfStringAdapter.Create(acceptedRealmRecord.GetName());
					otherAcceptedRealms.add(acceptedRealmId);
				}
			}
		}
		return otherAcceptedRealms;
	}
	
	/**
	 * Cell operator objects carry no realm, so no realm lookup is done here.
	 */
	private WfOpnCellItf OpnRecordToCellObject(WfOpnRecord record, Wf3rdPartyInfoItf extInfo){
		
		WfOpnCellItf opn;
		WfOpnCell cellOpn;
		
		if (record == null){
			opn = null;
		} else {
			TOpnOperatorType type = DecideOpnType(record, extInfo);
			cellOpn = WfOpnCell.Create(record.GetCanonicalName(), type, record.GetNetworkId(), record.GetOpex(), record.GetCapex());
			opn = cellOpn;
		}
		return opn;
	}
	
	private static WfOpnWifiItf ExtOpn(MutableAccessPointItf ap)
	{
		WfOpnWifiItf opn;
		WfOpnWifi wifiOpn;
		
		Wf3rdPartyInfoItf extInfo = ap.Get3rdPartyInfo();
		if (extInfo == null){
			opn = null;
		} else {
			TOpnOperatorType type = extInfo.GetRelationship();
			if (type == TOpnOperatorType.OPN_NONE){
				opn = null;
			} else {
				Ssid ssid = ap.GetSsid();
				String ssidStr = ssid.toString();

				ArrayList<WfStringAdapter> nullStringArray = null;
				StringBuilder sb = new StringBuilder("/WLAN/");
				sb.append(ssidStr).append("/*/*");
				wifiOpn = WfOpnWifi.Create(sb.toString(), ssidStr, type,
						"No account", -1, true, true, TWpaAuthType.WAT_DONT_CONNECT, false, 0, 0, nullStringArray);
				opn = wifiOpn;
			}
		}
		return opn;
	}

	/**
	 * The cell counterpart of the placeholder entry, built when no cache record exists and the
	 * third-party relationship is not OPN_NONE.
	 */
	private static WfOpnCellItf ExtOpn(WfCellItf cellData)
	{
		WfOpnCell opn = null;
		
		Wf3rdPartyInfoItf extInfo = cellData.Get3rdPartyInfo();
		if (extInfo != null){
			TOpnOperatorType type = extInfo.GetRelationship();
			if (type != TOpnOperatorType.OPN_NONE){
				opn = WfOpnCell.Create(CreateCanonicalName(cellData), type, -1, 0, 0);
			}
		}
		return opn;
	}

	/**
	 * A third-party relationship overrides the record's operator type unless the relationship is
	 * OPN_NONE or already equal.
	 */
	private static TOpnOperatorType DecideOpnType(WfOpnRecord record, Wf3rdPartyInfoItf extInfo)
	{
		TOpnOperatorType extType, type;
		
		type = record.GetOperatorType();

		if (extInfo != null){
			extType = extInfo.GetRelationship();
			if (extType != TOpnOperatorType.OPN_NONE && 
				extType != type){
				if (WfLog.IsDebug()){
					WfLog.Debug(mModule, "OPN type overwritten by 3rd party info for " + record.GetCanonicalName() + ": " +
							type +
							"->" + extType);
				}
				type = extType;
			}
		}
		return type;
	}
	
	private void RestoreQualityFromRecord(MutableAccessPointItf ap, WfQualityCacheRecord qualityRecord)
	{
		// The indexing implies a layout of N wifi time slices, a wifi daily score at index N, then
		// N cell slices and a cell daily score at index 2N+1.
		final byte historicScores[] = qualityRecord.GetHistoricScores();
		int dailyIndex = mQualityCache.GetNumTimeSlices();
		int wifiScoreIndex = mQualityCache.GetTimeSliceIndex();
		int cellScoreIndex = CellScoreIndex(wifiScoreIndex);
		int wifiScore = historicScores[wifiScoreIndex];
		int cellScore = historicScores[cellScoreIndex];
		final int UNKNOWN = -1;

		// A slice without data falls back to the daily score; for example, with N = 4 and slice 2,
		// wifi reads index 2 and then 4, and cell reads index 7 and then 9.
		if (wifiScore == UNKNOWN){
			wifiScore = historicScores[dailyIndex];
		}
		if (cellScore == UNKNOWN){
			cellScore = historicScores[CellScoreIndex(dailyIndex)];
		}
		
		ap.SetHistoricQuality(wifiScore, cellScore);
		ap.AddCacheType(TCacheType.CTP_COMMUNITY_QUALITY);
	}

	/**
	 * The cell score for a slice sits N + 1 positions after the wifi score, skipping the wifi
	 * daily entry.
	 */
	private int CellScoreIndex(int wifiScoreIndex)
	{
		int numTimeSlices = mQualityCache.GetNumTimeSlices();
		return wifiScoreIndex + numTimeSlices + 1;
	}

	/**
	 * A code the enumeration rejects maps to CTG_OTHER, so a bad value from a cache file does not
	 * fail the restore.
	 */
	private static TCategory CodeToCategory(int code)
	{
		TCategory cat;

		try{
			cat = TCategory.FromIntToEnum(code);
		} catch (WfException e){
			cat = TCategory.CTG_OTHER;
		}
		
		return cat;
	}

	@Override
	public ArrayList<BehaviorCacheFileDataItf> BehaviorCacheDataProvider_GetCacheFiles(String prefix)
	{
		ArrayList<BehaviorCacheFileDataItf> result;

		synchronized(this){
			result = null;
			WfCacheFilesMgr mgr = GetMgrByPrefix(prefix);
			if (mgr != null){
				ArrayList<WfCacheFileItf> lst = mgr.GetFiles();
				int size = lst.size();
				// Returns null when the prefix maps to no manager; capacity is at least 1 so an
				// empty manager still yields a usable list.
				result = new ArrayList<BehaviorCacheFileDataItf>(size > 0 ? size : 1);
				for(int i = 0; i < size; i++){
					WfCacheFileItf f = lst.get(i);
					CommCacheBehaveFileData file = CommCacheBehaveFileData.Create(f.GetRelativeName(),
							f.GetFileId(), f.GetServerTimeStamp());
					BehaviorCacheFileDataItf fileData = file;
					result.add(fileData);
				}
			}
		}
		
		return result;
	}

	@Override
	public int BehaviorCacheDataProvider_GetGroupId() {
		
		// Stays -1 when there are no provisioning files, because no timestamp can beat the
		// starting value.
		int groupId = -1;

		// Take the group id from the PRV file with the newest server timestamp.
		long timestamp = -1;
		
		synchronized(this){
			ArrayList<WfCacheFileItf> lst = mProvCache.GetFiles();
			int size = lst.size();
			for(int i = 0; i < size; i++){
				WfCacheFileItf file = lst.get(i);
				WfProvCacheFileReader prov = WfProvCacheFileReader.UpCast(file);
				long itemTimestamp = prov.GetServerTimeStamp();
				// A strict comparison keeps the first of several files sharing the newest
				// timestamp.
				if (itemTimestamp > timestamp){
					timestamp = itemTimestamp;
					groupId = prov.GetGroupId();
				}
			}
		}
	
		return groupId;
	}
	
	private WfCacheFilesMgr GetMgrByPrefix(String prefix)
	{
		TPidFileType type = WeFiComCacheUtils.GetPrefixType(prefix);
		WfCacheFilesMgr mgr = GetMgrByType(type);
		return mgr;
	}

	/**
	 * Only five file types map to managers; any other type, OPA and app-category included, yields
	 * null.
	 */
	private WfCacheFilesMgr GetMgrByType(TPidFileType type)
	{
		WfCacheFilesMgr mgr = null;
		
		switch(type){
		
    	case PFT_PROVISIONING:
			mgr = mProvCache;
			break;

		case PFT_PUBLIC_ENCRYPTED:
			mgr = mPublicCache;
			break;

    	case PFT_QUALITY_ENCRYPTED:
			mgr = mQualityCache;
			break;

    	case PFT_OPN:
			mgr = mOpnCache;
			break;

    	case PFT_FIND_WIFI:
			mgr = mFindWifiCache;
			break;
		}
		
		return mgr;
	}

	/**
	 * Used both to filter server partitions and to decide which downloaded files are copied into
	 * place; the first manager that accepts the name ends the search.
	 */
	private boolean AnyMgrCaresAboutFile(String fullName)
	{
		int size = mAllCaches.size();
		boolean cares;
		
		for(int i=0; i<size; i++){
			WfCacheFilesMgr mgr = mAllCaches.get(i);
			if (mgr.CaresAboutFile(fullName)){
				cares = true;
				return cares;
			}
			
		}
		cares = false;
		return cares;
	}
	
	private boolean IsProcessingFiles()
	{
		boolean processing;

		synchronized(this){
			// True only in the reading or async loading states; CCS_DOWNLOADING still allows
			// lookups and new requests.
			processing = 
					IsReady() == false && (mState == TCommCacheState.CCS_READING_FILES || mState == TCommCacheState.CCS_ASYNC_LOADING);
		}
		
		return processing;
	}

	@Override
	public boolean IsUpdating()
	{
		synchronized(this){
			return IsReady() == false; 
		}
	}

	/**
	 * Fires when ALLOWED_DOWNLOAD_TIME passes without completion; it cancels downloads, forces the
	 * ready state and reports a general failure.
	 */
	@Override
	public void Timer_OnTime(WfUnknownItf context)
	{
		if (WfLog.IsWarning()){
			WfLog.Warn(mModule, "Timeout loading community cache files");
		}
		
		mDownloadMgr.CancelAllDownloads();
		synchronized(this){
			// The timer has already fired, so it is dropped without cancelling it.
			mTimer = null;
			SetState(TCommCacheState.CCS_READY);
		}
		
		TellObserversAllDownloadCompleted(TCommCacheDownloadResult.CCDR_GENERAL_FAILURE);
	}

	private boolean IsReady()
	{
		return mState == TCommCacheState.CCS_READY;
	}

	/**
	 * Callers hold the monitor; the field itself is not volatile, and every read also happens
	 * under the lock.
	 */
	private void SetState(TCommCacheState state)
	{
		if (WfLog.IsInfo()){
			WfLog.Info(mModule, "Set comm-cache state: " + state);
		}
		mState = state;
	}
	
	
	/**
	 * Folds an empty list into null so later code needs only a null check.
	 */
	private static ArrayList<WfStringAdapter> NonEmptyList(ArrayList<WfStringAdapter> lst)
	{
		if (lst == null){
			lst = null;
		} else if (lst.size() == 0){
			lst = null;
		}
		return lst;
	}
	
	/**
	 * Builds names like /3GPP/plmn/lac/cid for GSM or /3GPP2/sid/nid/bsid for CDMA; other
	 * technologies file a developer crash report and return a description string instead of a
	 * name.
	 */
	private static String CreateCanonicalName(WfCellItf cellItf)
	{
		TCellTech cellTech;
		final StringBuilder sb = new StringBuilder("");
		Throwable t;

		if (cellItf != null){
			cellTech = cellItf.GetTech();
        	switch(cellTech){

        	case CTC_GSM:
        		sb.append("/3GPP");
        		sb.append("/").append(cellItf.GetGsmPlmn());
        		sb.append("/").append(cellItf.GetGsmLac());
        		sb.append("/").append(cellItf.GetGsmCid());
        		break;
        		
        	case CTC_CDMA:
        		sb.append("/3GPP2");
        		sb.append("/").append(cellItf.GetCdmaSid());
        		sb.append("/").append(cellItf.GetCdmaNid());
        		sb.append("/").append(cellItf.GetCdmaBsid());
        		break;

        	default:
        		t = null;
        		sb.setLength(0);
        		sb.append("Cell tech = ").append(cellTech);
        		WfLog.CreateCrashReport(TCrashReportType.CRT_DEVELOPER, "Bad cell tech", t, sb.toString());
        		break;
        	}
		}
		
		return sb.toString();
	}
	
	private static ArrayList<WfCacheFileInfoItf> NonEmptyCacheFileInfoList(ArrayList<WfCacheFileInfoItf> lst)
	{
		if (lst == null){
			lst = null;
		} else if (lst.size() == 0){
			lst = null;
		}
		return lst;
	}
	
	/**
	 * A null list gives a null array; otherwise the array length matches the list size.
	 */
	private static ReqPartition[] AllocArray(ArrayList<ReqPartition> lst)
	{
		return lst == null ? null : new ReqPartition[lst.size()];
	}
	
	/**
	 * Local clock time is used for download timing, while file age checks use GMT time.
	 */
	private static long Now(){
		TimeFactoryItf timeFactory = TimeGlobals.GetFactory();
		return timeFactory.LocalTime();
	}
}
