/*
 * Manages a folder of Find Wi-Fi cache files and a central searchable database built from them.
 * Create builds the manager and reads the file age limit from configuration. ReloadAndOpen creates
 * the central database on its first call, then hands the reload to the base manager. StartLoading
 * picks synchronous or asynchronous loading; on the async path StartLongOperation loads the files,
 * integrates them into the database under the object lock, and notifies the observer. Searches,
 * grid checks, pid update queries and saving or clearing search results all lock on this object
 * and use the central database.
 */
package com.bratenor.cache.findwifi;

import com.bratenor.cache.WeFiComCacheUtils;
import com.bratenor.cache.WfActionsHolder;
import com.bratenor.cache.WfCacheFileItf;
import com.bratenor.cache.WfCacheFileMgrObserverItf;
import com.bratenor.cache.WfSimpleCacheFilesMgr;
import com.bratenor.cache.type.TCacheLoadMode;
import com.bratenor.cache.type.TPidFileType;
import com.bratenor.conf.WfConfigItf;
import com.bratenor.core.type.TInitMode;
import com.bratenor.file.FileFactoryItf;
import com.bratenor.file.FileGlobals;
import com.bratenor.file.FileMgrItf;
import com.bratenor.find.TFindWifiResultType;
import com.bratenor.find.WfWifiPlaceItf;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;
import com.bratenor.thrd.ThreadsFactoryItf;
import com.bratenor.thrd.ThreadsGlobals;
import com.bratenor.thrd.WfAsyncItf;
import com.bratenor.xcpt.WfException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements Find Wi-Fi File manager.
 * Handles the folder where Find Wi-Fi files are located and keeps a central
 * searchable database updated from the loaded files. Searches are executed
 * against the central database.
 */
public class WfFindWifiFileMgr extends WfSimpleCacheFilesMgr implements WfAsyncItf {
   //-----------------------------------------------------------------------------------------------------------------
   private static final   int                      MAX_FILE_AGE_DEFAULT  = 7 * 24 * 60;
   /**
    * Fallback file count that Create uses when the caller passes zero or a negative maxFiles.
    */
   private static final   int                      MAX_FILES_DEFAULT     = 19;

   /**
    * Tag passed as the module to the Debug and Err log calls in this class.
    */
   private static final   String                   module                = "FindWifi";
   //-----------------------------------------------------------------------------------------------------------------
   
   /** File age limit passed to the central database on searches and grid checks */
   private  static         int                      mFileAgeLimit         = MAX_FILE_AGE_DEFAULT;

   // ----------------------------------------------------------------------------------------------------------------
   
   private boolean mFirstRun;
   
   /** if true then only update time related fields */
   private boolean mOnlyTimeUpdate = false;

   /** Searchable database */ 
   private WfFindWifiDb             mCentralDb;
   /**
    * Used only to read and write the file_age_Limit key under the /wefi/runtime/findwifi section.
    */
   private WfConfigItf              mConfig;
   
   /**
    * Set through SetActionsHolder and passed to IntegrateFiles on the next central update. That
    * update's finally block sets it back to null, so each holder serves at most one update.
    */
   private WfActionsHolder  mActionsHolder;

   /**
    * Static pass-through to WfFindWifiDb that needs no manager instance, so it can run before
    * Create.
    */
   public static void UpgradeTwcFile(String pidsDir, String newFilePath) throws WfException
   {
      WfFindWifiDb.UpgradeTwcFile(pidsDir, newFilePath);
   }
   /** Create new. Note - before being used, must be constructed and opened */
   public static WfFindWifiFileMgr    Create(int maxFiles, WfCacheFileMgrObserverItf observer, TInitMode initMode, WfConfigItf config) throws WfException 
   {
      // For example, Create(0, ...) and Create(-5, ...) both get 19 files.
      if (maxFiles <= 0)
         maxFiles = MAX_FILES_DEFAULT;
      
      WfFindWifiFileMgr self = new WfFindWifiFileMgr(maxFiles, observer, initMode, config);
      // Construct must follow the constructor: it runs the base construction, then loads the file
      // age limit from configuration. Because that limit is static, this overwrites it for every
      // instance.
      self.Construct();
      return self;
   }
   /** Creates the central database on first call, then reloads the files through the base manager */
   public TCacheLoadMode          ReloadAndOpen(FileMgrItf fileMgr, String filesDir, HashMap<WfStringAdapter, WfStringAdapter> candidates) throws WfException
   {
      // The central database is created lazily, the first time a reload happens. mFirstRun tells
      // it whether this is the first run after install.
      if (mCentralDb == null)
      {
         // First time: Create the central database
         mCentralDb = WfFindWifiDb.Create(filesDir, mFirstRun);
         // Cleared once used. Since mCentralDb is now non-null, this block is not entered again
         // anyway.
         mFirstRun = false;
      }
      // UpdateCentralDb does nothing while mCentralDb is null, which is why the database is
      // created before the base reload runs.
      TCacheLoadMode retVal = super.ReloadAndOpen(fileMgr, filesDir, candidates);
      return retVal;
   }
   
   /**
    * Holds the same lock as the central update in StartLongOperation, so a search never sees a
    * half-integrated database. The current static age limit is passed with each search.
    */
   public WfFindWifiResultsHolder  SearchRecords(WfPlaceSearch criteria, TFindWifiResultType mode) throws WfFindWifiException, Exception
   {
      if (WfLog.mLevel >= 4) WfLog.Debug(module, "Find Wi-Fi file mgr: Search requested, obtaining lock...");
      WfFindWifiResultsHolder retVal;
      synchronized (this) 
      {
         if (WfLog.mLevel >= 4) WfLog.Debug(module, "Find Wi-Fi file mgr: Lock obtained");
         // A missing or empty database gives FWR_NO_FILES; the exception is logged and thrown.
         if (mCentralDb == null || (mCentralDb.DataExists() == false))
            throw WfLog.LogThrowable("WfFindWifiFileMgr", new WfFindWifiException(TFindWifiExceptionReason.FWR_NO_FILES, "Search engine not ready: No data available" ));
         
         retVal = mCentralDb.SearchRecords(criteria, mode, mFileAgeLimit);
         if (WfLog.mLevel >= 4) WfLog.Debug(module, "Find Wi-Fi file mgr: Returning results and releasing lock");
      }
      return retVal;
   }
   
   /**
    * The file manager is created outside the lock but opened inside it. If fileMgr.Open throws,
    * nothing has been opened yet, so nothing is closed. Unlike a search, this only checks that the
    * database exists, not that it holds data.
    */
   public void  SaveWiFiSearchResults(ArrayList<WfWifiPlaceItf> wiFiPlaces) throws WfFindWifiException, Exception
   {
      FileFactoryItf factory = FileGlobals.GetFactory();
      FileMgrItf fileMgr = factory.CreateFileMgr();
      if (WfLog.mLevel >= 4) WfLog.Debug(module, "Find Wi-Fi file mgr: Save WiFi search Results requested, obtaining lock...");
      synchronized (this) 
      {
         if (WfLog.mLevel >= 4) WfLog.Debug(module, "Find Wi-Fi file mgr: Lock obtained");
         if (mCentralDb == null)
            throw WfLog.LogThrowable("WfFindWifiFileMgr", new WfFindWifiException(TFindWifiExceptionReason.FWR_GENERAL_ERROR, "Cant save search results, central is not initialize" ));
         
         fileMgr.Open();
         try
         {
            mCentralDb.OpenForUpdate(fileMgr);
            mCentralDb.SaveWiFiSearchResults(wiFiPlaces);
         }
         finally
         {
            // Runs even when OpenForUpdate or the save throws. The database is closed before the
            // file manager it was opened over.
            mCentralDb.Close();
            fileMgr.Close();
         }
         
         if (WfLog.mLevel >= 4) WfLog.Debug(module, "Find Wi-Fi file mgr: releasing lock");
      }
   }
   
   /**
    * Follows the same open, act, close-in-finally pattern as SaveWiFiSearchResults, but clears the
    * saved results instead of writing them.
    */
   public void  ClearSavedWiFiSearchResults() throws WfFindWifiException, Exception
   {
      FileFactoryItf factory = FileGlobals.GetFactory();
      FileMgrItf fileMgr = factory.CreateFileMgr();
      if (WfLog.mLevel >= 4) WfLog.Debug(module, "Find Wi-Fi file mgr: Clear saved WiFiSearch results requested, obtaining lock...");
      synchronized (this) 
      {
         if (WfLog.mLevel >= 4) WfLog.Debug(module, "Find Wi-Fi file mgr: Lock obtained");
         if (mCentralDb == null)
            throw WfLog.LogThrowable("WfFindWifiFileMgr", new WfFindWifiException(TFindWifiExceptionReason.FWR_GENERAL_ERROR, "Cant erase search results, central is not initialize" ));
         
         fileMgr.Open();
         try
         {
            mCentralDb.OpenForUpdate(fileMgr);
            mCentralDb.ClearSavedWiFiSearchResults();
         }
         finally
         {
            mCentralDb.Close();
            fileMgr.Close();
         }
         
         if (WfLog.mLevel >= 4) WfLog.Debug(module, "Find Wi-Fi file mgr: releasing lock");
      }
   }
   
   /** Sets value for the file age limit and stores it in the configuration */
   public  void            SetFileAgeLimit(int min)
   {
      if (WfLog.mLevel >= 4) WfLog.Debug(module, "SetFileAgeLimit(" + min + "): obtaining lock...");
      synchronized (this) 
      {
         if (WfLog.mLevel >= 4) WfLog.Debug(module, "SetFileAgeLimit : Lock obtained");
         // The field is static, so the new limit applies to every instance's next search and grid
         // check. The configuration write that follows runs outside the lock; if it fails, the
         // error is only logged and the in-memory value stays changed.
         mFileAgeLimit = min;
         if (WfLog.mLevel >= 4) WfLog.Debug(module, "SetFileAgeLimit : Releasing lock");
      }

      // after finished setting FileAgeLimit we need to set it in configuration as well:
      SetFileAgeLimitConf (min);
   }

   /** Retrieves value for the file age limit */
   public  int             GetFileAgeLimit()
   {
      if (WfLog.mLevel >= 4) WfLog.Debug(module, "GetFileAgeLimit: obtaining lock...");
      int ret = 0;
      synchronized (this) 
      {
         if (WfLog.mLevel >= 4) WfLog.Debug(module, "GetFileAgeLimit: Lock obtained.");
         // Read under the same lock the setter uses.
         ret = mFileAgeLimit;
         if (WfLog.mLevel >= 4) WfLog.Debug(module, "GetFileAgeLimit : Releasing lock");
      }
      if (WfLog.mLevel >= 4) WfLog.Debug(module, "returned FileAgeLimit: " + ret);
      return ret;
   }
   
   /** Retrieves the value for "FileAgeLimit" from the configuration file, 
    * using the current value as default */
   private int GetFileAgeLimtFromConf() throws WfException
   {
      // Called from Construct. On the first construction the default is 10080 (7*24*60), unless
      // another instance has already changed the static value.
      String conf_section_name = FindWifiConfigPath();
      int mDefault = mFileAgeLimit;
      // A WfException from the configuration read propagates through Construct and Create.
      int mConfigParam = mConfig.GetInt32(conf_section_name, "file_age_Limit", mDefault);
      return mConfigParam;
   }
   
   
   /** Sets value for the file age limit INTO CONFIGURATION FILE...  */
   private  void            SetFileAgeLimitConf(int min)
   {

      String conf_section_name = FindWifiConfigPath();
      try
      {
         // The key must match the one read in GetFileAgeLimtFromConf. A failure here is logged at
         // error level and is not rethrown.
         mConfig.SetInt32(conf_section_name, "file_age_Limit", min);
      } catch (WfException e)
      {
         if (WfLog.mLevel >= 1) WfLog.Err(module, "Failed to set file age limit in to conf file: " + e.getMessage());
      }
   }
   
   private static  String            FindWifiConfigPath()
   {
      // Builds "/wefi/runtime/findwifi" again on each call; the same path is used for both the
      // read and the write.
      StringBuilder     name = new StringBuilder(128);
      name.append('/');
      name.append("wefi/runtime");
      name.append('/');
      name.append("findwifi");
      
      return name.toString();
   }
   
   public Long GetPidLastUpdate(int pid) throws WfFindWifiException, Exception
   {
      if (WfLog.mLevel >= 4) WfLog.Debug(module, "Find Wi-Fi file mgr: Get pid last update time, obtaining lock...");
      synchronized (this) 
      {
         if (WfLog.mLevel >= 4) WfLog.Debug(module, "Find Wi-Fi file mgr: Get pid last update time: Obtained lock");
         // Uses the same not-ready check as SearchRecords, so it fails with FWR_NO_FILES until
         // data has been integrated.
         if (mCentralDb == null || (mCentralDb.DataExists() == false))
            throw WfLog.LogThrowable("WfFindWifiFileMgr", new WfFindWifiException(TFindWifiExceptionReason.FWR_NO_FILES, "Search engine not ready: No data available" ));
         
         Long retVal = mCentralDb.GetPidLastUpdate(pid); 
         if (WfLog.mLevel >= 4) WfLog.Debug(module, "Find Wi-Fi file mgr: Returning pid last update and releasing lock");
         return retVal;
      }
   }

   /***
    * Runs on whole search grid and expected to give one answer. 
    * @param pidsList             - the list of all search pids
    * @return TPidsState        - update state of the grid
    */
   public TPidsState          IsPidSearchGridUpdated(ArrayList<Integer> pidsList) throws WfFindWifiException, Exception
   {
      if (WfLog.mLevel >= 4) WfLog.Debug(module, "Find Wi-Fi file mgr: is pid search grid is updated, obtaining lock...");
      synchronized (this) 
      {
         if (WfLog.mLevel >= 4) WfLog.Debug(module, "Find Wi-Fi file mgr: is pid search grid is updated: Obtained lock");
         if (mCentralDb == null || (mCentralDb.DataExists() == false))
            throw WfLog.LogThrowable("WfFindWifiFileMgr", new WfFindWifiException(TFindWifiExceptionReason.FWR_NO_FILES, "Search engine not ready: No data available" ));
         
         // Each pid's state is judged against the current static file age limit.
         TPidsState retVal = mCentralDb.IsPidSearchGridUpdated(pidsList, mFileAgeLimit); 
         if (WfLog.mLevel >= 4) WfLog.Debug(module, "Find Wi-Fi file mgr: Returning grid update status and releasing lock");
         return retVal;
      }
   }

   // ---------------------------------------- Implement cache-file-mgr-item ---------------------------------------------------
   @Override
   public TCacheLoadMode StartLoading() throws WfException
   {
      TCacheLoadMode retVal;
      // For example, with no candidates and a full load requested, nothing is launched and
      // CLM_SYNCHRONIC is returned. With the only-time-update flag set, the load runs
      // asynchronously even with zero candidates, because StartLongOperation then skips file
      // loading and only refreshes times.
      ThreadsFactoryItf threads = ThreadsGlobals.GetFactory();
      // Runs asynchronously unless there are no candidates and a full load
      // is requested.
      if (NumCandidates() == 0 && mOnlyTimeUpdate == false)
         retVal = TCacheLoadMode.CLM_SYNCHRONIC;
      else 
      {
         if (WfLog.mLevel >= 4) WfLog.Debug(module, "Launching Find Wi-Fi file reloading in another thread");
         // Passes this object as its WfAsyncItf; StartLongOperation below is this class's
         // implementation of that interface.
         threads.LaunchAsyncOperation(this);
         retVal = TCacheLoadMode.CLM_ASYNCHRONIC;
      }
   
      return retVal;
   }   
   
   public void                SetOnlyTimeUpdate(boolean val)
   {
      if (WfLog.mLevel >= 4) WfLog.Debug(module, "SetOnlyTimeUpdate(" + val + ")");
      // This class never resets the flag, so it stays in effect for every later load until set
      // again.
      mOnlyTimeUpdate = val;
   }

   // ---------------------------------------- Implement asynchronic item ---------------------------------------------------
   @Override
   public int            StartLongOperation()
   {
      // Long operation - the major load of files is done here.
      if (WfLog.mLevel >= 4) WfLog.Debug(module, "Start reloading Find Wi-Fi files");
      // Reported to the observer; it becomes false only when a Throwable escapes the load or the
      // update.
      boolean fine = true;
      try
      {
         // The base file load runs outside this object's lock, so searches can proceed while files
         // load. Only the integration step below is locked.
         if (mOnlyTimeUpdate == false)
            super.LoadSynchronously();
         
         if (WfLog.mLevel >= 4) WfLog.Debug(module, "Updating central database, obtaining lock...");
         synchronized (this) 
         {
            if (WfLog.mLevel >= 4) WfLog.Debug(module, "Updating central database: Lock obtained");
            // UpdateCentralDb expects the caller to hold this lock.
            UpdateCentralDb(mOnlyTimeUpdate);
            if (WfLog.mLevel >= 4) WfLog.Debug(module, "Updating central database done, releasing lock.");
         }
         
      } catch (Throwable t)
      {
         // Report unexpected exception
         WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "Failed to load Find Wi-Fi file mgr", t, "");
         // Any Throwable, Errors included, produces a crash report instead of escaping the async
         // operation.
         fine = false;
      }
      
      // The observer is notified on both success and failure; the return value is always 0.
      WfCacheFileMgrObserverItf    observer = GetObserver();
      if (observer != null)
         observer.CacheFileMgr_OnAsyncLoadComplete(this, fine);
      
      return 0;         
   }

   // ------------------------------------- Implement simple-cache-files-mgr-item --------------------------------------------
   @Override
   public boolean CaresAboutFile(String fullPath)
   {
      // For example, a path that GetPidType classifies as PFT_FIND_WIFI and that ends in ".bin" is
      // accepted. A name ending in ".BIN" is rejected, because compareTo is case-sensitive.
      boolean fine = false;
      // Check prefix
      TPidFileType  pidType = WeFiComCacheUtils.GetPidType(fullPath);
      if (pidType == TPidFileType.PFT_FIND_WIFI)
      {
         // Check suffix
         String extBin = ".bin";

         int pathLen = fullPath.length();
         int suffLen = extBin.length();
         // Keeps the substring start from going negative for paths shorter than the suffix.
         if (pathLen >= suffLen)
         {
            String suffix = fullPath.substring(pathLen - suffLen, pathLen);
            if (suffix.compareTo(extBin) == 0)
               fine = true;
         }  
      }
      return fine;
   }

   @Override
   public WfCacheFileItf CreateAndOpenFile(FileMgrItf fileMgr, int index, String fullPath) throws WfException
   { 
      // The index argument is ignored; each file is loaded and closed at once by the reader.
      WfCacheFileItf retVal = WfFindWifiFileReader.CreateLoadAndClose(fileMgr, fullPath);
      return retVal;
   }

   @Override
   public String PrefixForDebug()
   {
      return WeFiComCacheUtils.GetPrefix(TPidFileType.PFT_FIND_WIFI);
   }

   @Override
   public boolean PostLoadValidity(WfCacheFileItf file, int index)
   {
      // Accepts every loaded file whatever its content or index.
      boolean retVal = true;
      // Find Wi-Fi files are always valid 
      return retVal;
   }

   /**
    * Private, so Create is the only way to get an instance. mFirstRun is true only for
    * INM_FIRST_RUN_AFTER_INSTALL.
    */
   private WfFindWifiFileMgr(int maxFiles, WfCacheFileMgrObserverItf observer, TInitMode initMode, WfConfigItf config)
   {
      // Init the base
      super(maxFiles, observer);
      mFirstRun = initMode == TInitMode.INM_FIRST_RUN_AFTER_INSTALL;
      mConfig = config;
   }
   
   protected void Construct() throws WfException
   {
      // Base construction runs first, then the stored age limit replaces the current static value.
      super.Construct();
      // get the value from configuration and set it 
      mFileAgeLimit = GetFileAgeLimtFromConf();
   }
   
   /**
    * Integrates all the loaded Find Wi-Fi files into the central database.
    * Note - locks are expected to be obtained before call
    */
   private void  UpdateCentralDb(boolean onlyTimeUpdate)
   {
      // With no central database, the update is skipped and mActionsHolder is left as it is.
      if (mCentralDb != null)
      {
         // Get currently loaded file list
         ArrayList<WfFindWifiFileReader> files = GetAllFiles();
         
         // Load the files, integrate them into Find Wi-Fi file cache
         FileFactoryItf    fileFactory = FileGlobals.GetFactory();
         FileMgrItf        fileMgr = fileFactory.CreateFileMgr();
         try
         {
            // If opening fails, the method returns before the try below, so there is no close call
            // and mActionsHolder is kept for a later update.
            fileMgr.Open();
         } catch (IOException e)
         {
            // Failed opening the file manager, report error and return
            if (WfLog.mLevel >= 1) WfLog.Err(module, "Cannot update Find Wi-Fi DB: cannot open file manager: " + e.toString());
            return;
         }
         
         if (WfLog.mLevel >= 4) WfLog.Debug(module, "Updating central database");
         try
         {
            // OpenForUpdate reports whether the loaded files match the database. If they don't,
            // the files are deleted instead of integrated.
            boolean  compatible = mCentralDb.OpenForUpdate(fileMgr);
            if (compatible)
               mCentralDb.IntegrateFiles(files, onlyTimeUpdate, mActionsHolder);
            else 
               // Cant use the files, files do not match DB and have to be deleted
               DeleteFiles(files, fileMgr);
         }
         catch (Exception e)
         {
            // Exceptions are logged only; the finally block still closes both and clears the
            // actions holder.
            if (WfLog.mLevel >= 1) WfLog.Err(module, "Failed to update Find Wi-Fi DB: " + e.toString());
         }
         finally 
         {
            mCentralDb.Close();
            fileMgr.Close();
            // Cleared whatever the outcome, so a holder is never passed to a second update.
            mActionsHolder   = null;
         }
         
         if (WfLog.mLevel >= 4) WfLog.Debug(module, "Updating central database done");
      }
   }

   /** Handle the incompatible files - they should be deleted */
   private void DeleteFiles(ArrayList<WfFindWifiFileReader> files, FileMgrItf fileMgr)
   {
      // A failed delete is logged at debug level and the loop moves on, so one failure does not
      // stop the rest. Files that WfFindWifiDb marks as global TWC are skipped.
      int count = files.size();
      if (WfLog.mLevel >= 4) WfLog.Debug(module, "Deleting fw files, count= " + count);
      for (int ir = 0; ir < count; ++ir)
      {
         WfFindWifiFileReader file = files.get(ir);
         String filePath = file.GetFullPath();
         try
         {
            // Global TWC files are kept
            if (!WfFindWifiDb.IsTwcGlobalFile(file))
            {
               // delete the file:
               fileMgr.DeleteFile(filePath);
               if (WfLog.mLevel >= 4) WfLog.Debug(module, " Deleting file: " + filePath);
            }
         } catch (IOException e)
         {
            // No handling available. Report.
            if (WfLog.mLevel >= 4) WfLog.Debug(module, "Failed to delete fw file: " + filePath + " error: " + e.getMessage());
         }
      }
   }
   
   /** Returns all files - casted to WfFindWifiFileReader */
   private ArrayList<WfFindWifiFileReader> GetAllFiles()
   {
      // Relies on CreateAndOpenFile having produced a WfFindWifiFileReader for each cached file,
      // since every entry goes through UpCast.
      ArrayList<WfCacheFileItf> filesBf = GetFiles();
      
      int count =filesBf.size();
      ArrayList<WfFindWifiFileReader> retVal = new ArrayList<WfFindWifiFileReader>(count);
      for (int i = 0; i < count; ++i)
      {
         WfCacheFileItf fileBase = filesBf.get(i);
         WfFindWifiFileReader file = WfFindWifiFileReader.UpCast(fileBase); 
         retVal.add(file);
      }
      
      return retVal;
   }
   
   public boolean  IsSearchPidInFiles(Integer searchPid)
   {
      boolean    fine = true;
      // A null or -1 pid counts as present without checking. For example, 42 gives true only if a
      // loaded file has GetFileId() == 42.
      if (searchPid != null && searchPid.intValue() != -1)
      {
         synchronized (this) 
         {
            ArrayList<WfFindWifiFileReader> files = GetAllFiles();
            fine = IsPidInFiles(files, searchPid.intValue());
         }
      }

      return fine;
   }   
  
   private boolean IsPidInFiles(ArrayList<WfFindWifiFileReader> files, int pid)
   {
      boolean    found = false;
      int fileCount = files.size();
      for (int ff = 0; ff < fileCount; ++ff)
      {
         WfFindWifiFileReader currentFile = files.get(ff);
         // Linear scan that stops at the first matching file id.
         if (currentFile.GetFileId() == pid)
         {
            found = true;
            break;
         }
      }
      
      return found;
   }
   
   // Actions holder used by the next central database update
   public void    SetActionsHolder(WfActionsHolder actions)
   {
      // Takes the lock so the holder can't be swapped while UpdateCentralDb is using or clearing
      // it.
      synchronized (this) 
      {
         mActionsHolder = actions;
      }
   }
   
}
