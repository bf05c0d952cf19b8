/*
 * Keeps a writable SQLite store of Wi-Fi places built from downloaded per-pid server files, and
 * answers place searches by merging that store with an optional global TWC file and with results
 * the user saved. A caller opens the database with OpenForUpdate, which creates the place, pids
 * and saved_searches tables when the file is new. IntegrateFiles then deletes rows of pids that
 * are no longer listed, refreshes kept pids, inserts the places of each file not yet handled plus
 * one pids row for it, copies the TWC file aside, and records failed downloads as not updated.
 * SearchRecords and IsPidSearchGridUpdated read back through the parent reader, and the
 * last_update and updated columns of the pids table decide freshness. mDb and mTwcGlobalFile are
 * the state these paths share.
 */
package com.bratenor.cache.findwifi;

import com.bratenor.cache.WeFiComCacheUtils;
import com.bratenor.cache.WfActionsHolder;
import com.bratenor.cache.WfFileActionHolder;
import com.bratenor.file.FileFactoryItf;
import com.bratenor.file.FileGlobals;
import com.bratenor.file.FileMgrItf;
import com.bratenor.find.TFindWifiResultType;
import com.bratenor.find.WfWifiPlaceItf;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfStringUtils;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;
import com.bratenor.sqlite.WfSqliteCursorItf;
import com.bratenor.sqlite.WfSqliteDbItf;
import com.bratenor.sqlite.WfSqliteFactoryItf;
import com.bratenor.sqlite.WfSqliteGlobals;
import com.bratenor.sqlite.WfSqliteValue;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.core.TLanguage;
import com.bratenor.types.hes.TCategory;
import com.bratenor.types.hes.TFileStatus;
import com.bratenor.types.loc.WfVicinity;
import com.bratenor.util.WfHashMapIterator;
import com.bratenor.xcpt.WfException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Extends the file reader so that searches and pid lookups run against the central SQLite file
 * through the parent, while this class adds the writing side and the merging of local, global and
 * saved results.
 */
public class WfFindWifiDb extends WfFindWifiFileReader
{
	private static final String module = "FindWifi";

	/**
	 * Upper bound on rows in saved_searches; SaveWiFiSearchResults refuses to add more once this
	 * many exist.
	 */
	private static final int USER_CACHE_SIZE_LIMIT=50000;
	
	/**
	 * Ceiling on results for any search; SearchLimit clamps a caller's maximum to it and
	 * ModifiedSearch uses it when no search is given.
	 */
	private static final int HARD_RESULT_LIMIT = 1000;
	/**
	 * Relative name that marks the global TWC file in a download batch and the file name it is
	 * stored under in the pids directory.
	 */
	private static final String FW_TWC_DOT_BIN = "FW_TWC.bin";

	/**
	 * Open handle to the central database; it stays null until DoOpenForUpdate succeeds and again
	 * after Close, and every writing method checks it before use.
	 */
	private WfSqliteDbItf mDb;

	// Configuration
	
	private String mTwcFilename;
	/**
	 * True until the first successful open; while it is set, an existing central file is tested
	 * for compatibility before it is used.
	 */
	private boolean mFirstRun;
	/**
	 * Set to true only on the successful path of DoOpenForUpdate.
	 */
	private boolean mDataExists;
	
	/**
	 * Reader over the local copy of the TWC file; IntegrateFiles resets it and HandleTwcGlobalFile
	 * sets it again, and SearchRecords queries it only when it is set and reports no error.
	 */
	private WfFindWifiFileReader mTwcGlobalFile;
	/**
	 * Pid whose pids row stands for the global file when IsPidSearchGridUpdated checks freshness;
	 * Construct sets it to 0.
	 */
	private Integer mGlobalPid;

	/**
	 * The TWC file is kept at pidsDir + "FW_TWC.bin" by plain concatenation, so pidsDir must
	 * already end with a path separator. The packaged file replaces the stored one only when
	 * NewFileIsMoreRecent says so, and any IOException is wrapped in a logged WfException.
	 */
	public static void UpgradeTwcFile(String pidsDir,String newFilePath) throws WfException
	{
		if(newFilePath == null)
		{	// Nothing to do
			return;
		}
		StringBuilder sb = new StringBuilder(pidsDir);
		
		sb.append(FW_TWC_DOT_BIN);

		String oldFilePath = sb.toString();

		FileFactoryItf fileFactory = FileGlobals.GetFactory();
		FileMgrItf fileMgr = fileFactory.CreateFileMgr();

		try
		{
			// The file manager must be opened before FileExists and the copy; the finally block
			// closes it on every path, including the early return.
			fileMgr.Open();

			if(!NewFileIsMoreRecent(fileMgr, oldFilePath, newFilePath))
			{	// No newer file in the package -- keep the existing one
				return;
			}

			// The target folder may not exist yet on a first install, so it is created before the
			// copy writes into it.
			if(!fileMgr.FolderExists(pidsDir))
			{
				fileMgr.MkDir(pidsDir);
			}
			
			// Move (copy) the newer file from the package to the target place
			(fileMgr).CopyFile(newFilePath, oldFilePath);
		}
		catch(IOException ex)
		{
			throw WfLog.LogThrowable("WfFindWifiDb",new WfException(ex.toString()));
		}
		finally
		{
			Close(fileMgr);
		}
	}

	/**
	 * Builds the central and TWC file paths by appending fixed names to dir with no separator, so
	 * dir must end with one. Construct has to run before the object is handed out because
	 * IsPidSearchGridUpdated reads mGlobalPid.
	 */
	public static WfFindWifiDb Create(String dir,boolean firstRun)
	{
		StringBuilder central = new StringBuilder(dir);
		central.append("fwcentral.bin");
		StringBuilder twc = new StringBuilder(dir);
		twc.append("twc.bin");
		WfFindWifiDb self = new WfFindWifiDb(central.toString(),
							twc.toString(),
							firstRun);
		self.Construct();
		
		return self;
	}
	
	private void Construct()
	{
		mGlobalPid=new Integer(0);
	}

	private WfFindWifiDb(String centralDbFilename,String twcFilename,boolean firstRun)
	{
		super(centralDbFilename,false);
		mTwcFilename = twcFilename;
		mFirstRun = firstRun;
	}

	public boolean DataExists()
	{
		return mDataExists;
	}

	/**
	 * The existence check has to come before DoOpenForUpdate, because OpenOrCreateWriteable
	 * creates the file and the check would then always be true. A second call while the database
	 * is open throws instead of leaking the first handle.
	 */
	public boolean OpenForUpdate(FileMgrItf fileMgr) throws IOException, Exception
	{
		if(IsOpen())
		{
			throw WfLog.LogThrowable("WfFindWifiDb",new IllegalStateException("File already open"));
		}

		final boolean fileExistedBefore;
		
		fileExistedBefore = fileMgr.FileExists(mFullPath);
		
		boolean compatibleCentralFile = DoOpenForUpdate(fileMgr,fileExistedBefore);
		
		return compatibleCentralFile;
	}

	/**
	 * Any exception from the handle is treated as closed rather than passed on, so callers get a
	 * plain false.
	 */
	public boolean IsOpen()
	{
		boolean ret = false;
		
		try
		{
			if(mDb != null && mDb.IsOpen())
			{
				ret = true;
			}
		}
		catch(Exception e)
		{
		}

		return ret;
	}
	
	/**
	 * The order matters: DeleteEntriesOfRemovedPids builds its keep-list from the handled flags
	 * before AddServerFile marks any file handled in this pass. Rows for new or updated files are
	 * therefore deleted first, and the single pids row each file gets (pid is the primary key) can
	 * then be inserted again. With onlyTimeUpdate set, only the deletions and keep-time updates
	 * run.
	 */
	public void IntegrateFiles(ArrayList<WfFindWifiFileReader> files,boolean onlyTimeUpdate,WfActionsHolder actionsHolder) throws Exception
	{
		if(WfLog.mLevel >= 4)
		{
			WfLog.Debug(module,"Integrating " + files.size() + " files");
		}
		
		DeleteEntriesOfRemovedPids(files,actionsHolder);
		UpdatePidsKeepTime(files,actionsHolder);
		
		if(onlyTimeUpdate)
		{
			return;
		}

		// Cleared so that a batch without a TWC file leaves global search disabled;
		// HandleTwcGlobalFile sets it again when one is present.
		mTwcGlobalFile = null;
		
		HashMap<WfStringAdapter,WfStringAdapter> downloadRequests = GetDownloadRequestsOrNull(actionsHolder);
		
		final int size = files.size();

		for(int i=0;i<size;i++)
		{
			WfFindWifiFileReader file = files.get(i);
			
			// The TWC file is only copied and registered, never parsed into the place table; every
			// other file has its records inserted.
			if(IsTwcGlobalFile(file))
			{
				HandleTwcGlobalFile(file);
				RemoveFileFromDownloadRequests(file,downloadRequests);
			}
			else
			{
				try
				{
					// A failure in one file is reported and the loop goes on, so one bad file does
					// not block the others; that file stays unhandled and in downloadRequests.
					AddServerFile(file,downloadRequests);
				}
				catch(Exception e)
				{
					WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION,module,e,
						": Failed to add Find Wi-Fi file " + file.GetRelativeName());
				}
			}
		}
		
		// Whatever is still in the map after the loop is a requested file that was not integrated,
		// and HandleLeftDownloadRequests records it as not updated.
		HandleLeftDownloadRequests(downloadRequests);
	}

	private HashMap<WfStringAdapter,WfStringAdapter> GetDownloadRequestsOrNull(WfActionsHolder actionsHolder)
	{
		HashMap<WfStringAdapter,WfStringAdapter> downloadRequests = null;

		if(actionsHolder != null)
		{
			downloadRequests = actionsHolder.GetDownloadRequests();
		}
		return downloadRequests;
	}

	/**
	 * Inserts one pids row with FST_FILE_NOT_UPDATED for each file name left in the request map,
	 * all in a single transaction stamped with one GMT time. IsPidUpdated later treats these pids
	 * as not updated whatever their age.
	 */
	private void HandleLeftDownloadRequests(HashMap<WfStringAdapter,WfStringAdapter> downloadRequests) throws Exception
	{
		if(downloadRequests != null)
		{
			WfHashMapIterator<WfStringAdapter,WfStringAdapter> iter = new WfHashMapIterator<WfStringAdapter,WfStringAdapter>(downloadRequests);
			long lastUpdate = GmtTime();
			
			mDb.BeginTransaction();
			try
			{
				if(WfLog.mLevel >= 4)
				{
					WfLog.Debug(module,"Inserting an un sussecfull files download request: " + downloadRequests.size());
				}
				
				while(iter.hasNext())
				{
					Map.Entry<WfStringAdapter,WfStringAdapter> entry = iter.next();
					WfStringAdapter fileName = entry.getKey();
					// The pid comes from the file name; a name whose pid part does not parse gives
					// 0.
					int pid = GetFileId(fileName);

					HashMap<WfStringAdapter, WfSqliteValue> pidVal = CreatePidRow(pid, lastUpdate,
							TFileStatus.FST_FILE_NOT_UPDATED);

					mDb.Insert("pids", pidVal);

					if(WfLog.mLevel >= 4)
					{
						WfLog.Debug(module,"Inserting file pid " + pid +
							" as not updated to pids table since download failed");
					}
				}

				mDb.SetTransactionSuccessful();
			}
			finally
			{
				mDb.EndTransaction();
			}
		}
	}

	/**
	 * The map belongs to the actions holder and is changed in place, so entries removed here are
	 * not marked as failed later.
	 */
	private void RemoveFileFromDownloadRequests(WfFindWifiFileReader file,HashMap<WfStringAdapter,WfStringAdapter> downloadRequests)
	{
		if(downloadRequests != null)
		{
			downloadRequests.remove(WfStringAdapter.Create(file.GetRelativeName()));
		}
	}
	
	static public boolean IsTwcGlobalFile(WfFindWifiFileReader file)
	{
		return file.GetRelativeName().equals(FW_TWC_DOT_BIN);
	}

	/**
	 * Builds the keep-list from handled files only, then deletes rows of every other pid from
	 * place first and pids second. It runs only when an actions holder is supplied. Example:
	 * handled files with ids 3 and 7 give the clause "pid<>3 AND pid<>7".
	 */
	private void DeleteEntriesOfRemovedPids(ArrayList<WfFindWifiFileReader> files,WfActionsHolder actionsHolder) throws Exception
	{
		if(mDb == null || !mDb.IsOpen())
		{
			throw WfLog.LogThrowable("WfFindWifiDb",new IllegalStateException("WfFindWifiDb: Cannot add server file because database is closed"));
		}
		
		if(actionsHolder != null)
		{
			String whereClause = BuildRemoveIrrelevant(files);

			if(WfLog.mLevel >= 4)
			{
				WfLog.Debug(module,"Removing entries of non-existing PIDS: whereClause=" + whereClause);
			}
			
			RemoveOldEntriesFromTable("place", whereClause);
			RemoveOldEntriesFromTable("pids", whereClause);
		}
	}

	/**
	 * A failed delete is turned into a crash report rather than an exception, so integration
	 * continues with the next table.
	 */
	private void RemoveOldEntriesFromTable(String table, String whereClause)
	{
		try
		{
			mDb.Delete(table, whereClause);
		}
		catch(Exception e)
		{
			WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, module, e,
				"Failed to remove old entries from Find Wi-Fi DB table "
						+ table + ",whereClause=" + whereClause);
		}
	}

	/**
	 * Runs only with an actions holder: it first refreshes the pids rows of kept files, then
	 * inserts rows for files the holder lists as empty.
	 */
	private void UpdatePidsKeepTime(ArrayList<WfFindWifiFileReader> files,WfActionsHolder actionsHolder) throws Exception
	{
		if(mDb == null || !mDb.IsOpen())
		{
			throw WfLog.LogThrowable("WfFindWifiDb",new IllegalStateException("WfFindWifiDb: Cannot update pids table because database is closed"));
		}
		
		if(actionsHolder != null)
		{
			DoUpdatePidsKeepTime(files,actionsHolder);
			InsertEmptyPids(actionsHolder);
		}
	}

	/**
	 * For each file whose keep flag is set, updates its pids row to the current GMT time and to
	 * the status stored in its keep action. A failing row update is reported and skipped, and the
	 * transaction is still marked successful, so the other updates are committed.
	 */
	private void DoUpdatePidsKeepTime(ArrayList<WfFindWifiFileReader> files,WfActionsHolder actionsHolder) throws Exception
	{
		final int size = files.size();
		HashMap<WfStringAdapter,WfFileActionHolder> keepActions = actionsHolder.GetKeepActions();
		
		if(keepActions == null)
		{
			if(WfLog.mLevel >= 4)
			{
				WfLog.Debug(module,"Exiting " + "DoUpdatePidsKeepTime - no keep actions");
			}
			
			return;
		}
		
		mDb.BeginTransaction();
		try
		{
			for(int i=0;i<size;i++)
			{
				WfFindWifiFileReader file = files.get(i);
				
				if(file.GetKeepFlag() == false)
				{
					continue;
				}
				
				String whereClause = CreatePidSingleWhereClause();
				ArrayList<WfStringAdapter> whereArgs = CreateSingleWhereArgs(file);

				if(WfLog.mLevel >= 4)
				{
					WfLog.Debug(module,"Updating PIDS entries last " + "update time and updated value: whereClause="
							+ whereClause);
				}

				// CreatePidSingleWhereClause always returns "pid=?", so this branch is always
				// taken; the single argument is bound from CreateSingleWhereArgs.
				if(whereClause != null)
				{
					HashMap<WfStringAdapter, WfSqliteValue> values = GetPidUpdateValue(keepActions,
							file.GetRelativeName());

					try
					{
						int numUpdated = mDb.DoUpdate("pids",
								values, whereClause, whereArgs);

						if(WfLog.mLevel >= 4)
						{
							WfLog.Debug(module,"Number of updated PIDs:" + numUpdated);
						}
					}
					catch(Exception e)
					{
						WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, module, e,
							": Failed to update pids last update time and value");
					}
				}
			}
			
			mDb.SetTransactionSuccessful();
		}
		finally
		{
			mDb.EndTransaction();
		}
	}
	
	/**
	 * Inserts one pids row with FST_FILE_UPDATED for each empty-file name in the holder, inside
	 * one transaction and with a single timestamp, so a file with no places still counts as fresh.
	 * A null list returns before any transaction is opened.
	 */
	private void InsertEmptyPids(WfActionsHolder actionsHolder) throws Exception
	{
		if(actionsHolder.HasEmptyFiles())
		{	// There are empty files
		}
		else // There are no empty files
			if(WfLog.mLevel >= 4)
			{
				WfLog.Debug(module,"No empty pids to insert, returning.");
			}

		// The return below depends only on this list being null, not on the HasEmptyFiles result
		// above.
		ArrayList<WfStringAdapter> emptyList = actionsHolder.GetEmptyActions();
		
		if(emptyList == null)
		{	// No empty files defined in the actions
			return;
		}
		
		final int emptySize = emptyList.size();
		final long lastUpdate = GmtTime();
		
		try
		{
			mDb.BeginTransaction();
			
			for(int i=0;i<emptySize;i++)
			{
				WfStringAdapter fileName = emptyList.get(i);
				int pid = GetFileId(fileName);
				if(WfLog.mLevel >= 4)
				{
					WfLog.Debug(module,"Inserting empty pid " + pid);
				}
				HashMap<WfStringAdapter,WfSqliteValue> pidVal = CreatePidRow(pid,lastUpdate,TFileStatus.FST_FILE_UPDATED);

				mDb.Insert("pids",pidVal);
			}
			
			mDb.SetTransactionSuccessful();
		}
		finally
		{
			mDb.EndTransaction();
		}
	}
	
	/**
	 * Extracts the pid text from a Find Wi-Fi file name and parses it. Any text that does not
	 * parse, such as a name without digits, yields 0.
	 */
	private int GetFileId(WfStringAdapter fileName)
	{
		String name = fileName.GetValue();
		String pid = WeFiComCacheUtils.GetPidFromFwFile(name);
		int pidVal = 0;
		
		try
		{
			pidVal = Integer.parseInt(pid);
		}
		catch(NumberFormatException e)
		{
		}
		return pidVal;
	}

	private static String CreatePidSingleWhereClause()
	{
		StringBuilder whereClause = new StringBuilder("");
		
		whereClause.append("pid");
		whereClause.append("=?");
		
		return whereClause.toString();
	}
	
	/**
	 * The file id is turned into text and bound to the single placeholder of "pid=?".
	 */
	private ArrayList<WfStringAdapter> CreateSingleWhereArgs(WfFindWifiFileReader file)
	{
		ArrayList<WfStringAdapter> whereArgs=
				new ArrayList<WfStringAdapter>(0);
		WfStringAdapter adapter = WfStringAdapter.Create("" + file.GetFileId());
		whereArgs.add(adapter);
		
		return whereArgs;
	}
	
	private HashMap<WfStringAdapter,WfSqliteValue> GetPidUpdateValue(HashMap<WfStringAdapter,WfFileActionHolder> keepActions,
			String fileName)
	{
		HashMap<WfStringAdapter,WfSqliteValue> values = new HashMap<WfStringAdapter,WfSqliteValue>();
		int updatedValue = GetUpdatedValue(keepActions, fileName);
		long timeValue = GmtTime();
		
		SetValue(values, "last_update", timeValue);
		SetValue(values,"updated",updatedValue);
		
		return values;
	}

	/**
	 * Looks up the keep action for the file's relative name; if none is found, 0 is written to the
	 * updated column.
	 */
	private static int GetUpdatedValue(HashMap<WfStringAdapter,WfFileActionHolder> keepActions, String fileName)
	{
		WfStringAdapter adapter = WfStringAdapter.Create(fileName);
		WfFileActionHolder holder = keepActions.get(adapter);
		int updatedValue=0;
		
		if(holder != null)
		{
			updatedValue=holder.mFileStatus.FromEnumToInt();
		}
		return updatedValue;
	}
	
	/**
	 * Inserts each record of the file into place with the file's pid, then one FST_FILE_UPDATED
	 * row into pids, in one transaction. If any insert throws, SetTransactionSuccessful is
	 * skipped, the batch is not committed and the exception reaches IntegrateFiles. In that case
	 * success stays false, so the file is neither marked handled nor removed from the download
	 * requests.
	 */
	private void AddServerFile(WfFindWifiFileReader serverFile,HashMap<WfStringAdapter,WfStringAdapter> downloadRequests) throws Exception
	{
		if(mDb == null || !mDb.IsOpen())
		{
			throw WfLog.LogThrowable("WfFindWifiDb",new IllegalStateException("WfFindWifiDb: Cannot add server file because database is closed"));
		}
		
		if(serverFile.IsHandled())
		{
			if(WfLog.mLevel >= 4)
			{
				WfLog.Debug(module,"File " + serverFile.GetRelativeName() + " already handled before");
			}
			return;
		}

		// A null search is passed to the reader to collect the records it holds for this file.
		ArrayList<WfWifiPlaceRecord> allRecords = serverFile.SearchRecords(null);
		int pid = serverFile.GetFileId();
		long lastUpdate = GmtTime();
		final int size = allRecords.size();
		boolean success = false;
		
		if(WfLog.mLevel >= 4)
		{
			WfLog.Debug(module,"Adding records from " + serverFile.GetRelativeName() + ": num=" + size);
		}
		
		mDb.BeginTransaction();
		try
		{
			for(int i=0;i<size;i++)
			{
				WfWifiPlaceRecord record = allRecords.get(i);
				HashMap<WfStringAdapter,WfSqliteValue> values = RecordToValues(record,pid);
				
				mDb.Insert("place",values);
			}

			HashMap<WfStringAdapter,WfSqliteValue> pidVal = CreatePidRow(pid,lastUpdate,TFileStatus.FST_FILE_UPDATED);

			mDb.Insert("pids",pidVal);
			
			mDb.SetTransactionSuccessful();
			success = true;
		}
		finally
		{
			mDb.EndTransaction();
		}
		
		// The file is marked handled only after the commit, so a rerun skips it only once its rows
		// are really stored.
		if (success)
		{
			RemoveFileFromDownloadRequests(serverFile,downloadRequests);
			MarkServerFileAsHandled(serverFile);
		}
	}

	/**
	 * Builds a pids row: pid, the given time in milliseconds, and the status as its integer form.
	 */
	private HashMap<WfStringAdapter,WfSqliteValue> CreatePidRow(int pid,long lastUpdate,TFileStatus updated)
	{
		HashMap<WfStringAdapter,WfSqliteValue> values = new HashMap<WfStringAdapter,WfSqliteValue>();

		SetValue(values,"pid",pid);
		SetValue(values,"last_update",lastUpdate);
		SetValue(values,"updated",updated.FromEnumToInt());
		return values;
	}

	/**
	 * A file not yet handled is copied over the local TWC path, registered in pids and marked
	 * handled. Any failure is reported and returns early, leaving mTwcGlobalFile null, so searches
	 * ignore the global file. On success, or when it was handled before, a reader is opened on the
	 * local copy.
	 */
	private void HandleTwcGlobalFile(WfFindWifiFileReader serverFile)
	{
		if(serverFile.IsHandled())
		{
			if(WfLog.mLevel >= 4)
			{
				WfLog.Debug(module,"File " + serverFile.GetRelativeName() + " already handled before");
			}
		}
		else
		{
			// Cleared before the copy overwrites the file, so no reader stays set on a file being
			// replaced.
			mTwcGlobalFile = null;
			
			try
			{
				CopyTwcFile(serverFile);

				long lastUpdate = GmtTime();

				HashMap<WfStringAdapter,WfSqliteValue> pidVal = CreatePidRow(serverFile.GetFileId(),lastUpdate,TFileStatus.FST_FILE_UPDATED);

				mDb.Insert("pids",pidVal);
			}
			catch(Throwable t)
			{
				WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION,"Failed to replace TWC global file",t,"");
				return;
			}

			MarkServerFileAsHandled(serverFile);
		}

		mTwcGlobalFile = WfFindWifiFileReader.CreateSimpleReader(mTwcFilename);
	}

	private static long GmtTime()
	{
		TimeFactoryItf timeFactory = TimeGlobals.GetFactory();
		return timeFactory.GmtTime();
	}

	/**
	 * Copies the downloaded file's full path onto the fixed TWC file name; the file manager is
	 * closed even when the copy throws.
	 */
	private void CopyTwcFile(WfFindWifiFileReader serverFile) throws IOException
	{
		FileFactoryItf fileFactory;
		FileMgrItf fileMgr;
		
		fileFactory = FileGlobals.GetFactory();
		
		fileMgr = fileFactory.CreateFileMgr();
		try
		{
			// The copy overwrites mTwcFilename, which is the path the reader in
			// HandleTwcGlobalFile is created on afterwards.
			String serverFileFullPath = serverFile.GetFullPath();

			(fileMgr).CopyFile(serverFileFullPath,mTwcFilename);
		}
		finally
		{
			Close(fileMgr);
		}
	}

	/**
	 * A failure here is only reported; the rows already committed stay in place.
	 */
	private static void MarkServerFileAsHandled(WfFindWifiFileReader serverFile)
	{
		try
		{
			serverFile.MarkHandled();
		}
		catch(Exception e)
		{
			WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION,module,e,": Mark file as handled failed: " + serverFile.GetFullPath());
		}
	}

	/**
	 * Joins one "pid<>id" term per handled file with AND; files not handled yet are left out so
	 * that their old rows match the clause and get deleted. When no file is handled, NullString is
	 * returned instead of an empty clause.
	 */
	private static String BuildRemoveIrrelevant(ArrayList<WfFindWifiFileReader> files)
	{
		StringBuilder sb = new StringBuilder("");
		final int size = files.size();

		for(int i=0;i<size;i++)
		{
			WfFindWifiFileReader file = files.get(i);
			
			if(!file.IsHandled())
			{	// Not handled yet -- a new or updated file
				continue;
			}
			
			if(sb.length() > 0)
			{
				sb.append(" AND ");
			}
			
			sb.append("pid").append("<>").append(file.GetFileId());
		}
		
		return sb.length() == 0 ? WfStringUtils.NullString() : sb.toString();
	}

	/**
	 * Maps a place record and its venue onto the place columns; booleans become 0 or 1 and enum
	 * values their integer form. SaveWiFiSearchResults passes -1 as the pid.
	 */
	private static HashMap<WfStringAdapter,WfSqliteValue> RecordToValues(WfWifiPlaceRecord record,int pid)
	{
		HashMap<WfStringAdapter,WfSqliteValue> values = new HashMap<WfStringAdapter,WfSqliteValue>();

		WfVenueRecord venue = record.GetVenue();
		
		SetValue(values,"ssid",record.GetSsid());
		SetValue(values,"enc",record.GetEncMode().FromEnumToInt());

		SetValue(values,"category",record.GetCategory().FromEnumToInt());
		SetValue(values,"captive",record.GetIsCaptive());
		SetValue(values,"name",venue.GetName());
		SetValue(values,"lat",venue.GetLatitude());
		SetValue(values,"lon",venue.GetLongitude());
		SetValue(values,"loctype",venue.GetLocationType().FromEnumToInt());
		SetValue(values,"country",venue.GetCountry());
		SetValue(values,"state",venue.GetState());
		SetValue(values,"city",venue.GetCity());
		SetValue(values,"street",venue.GetStreet());
		SetValue(values,"zipcode",venue.GetZipCode());
		SetValue(values,"pid",pid);
		SetValue(values,"gmt_create_time",record.GetCreateTime());
		
		return values;
	}

	private static void SetValue(HashMap<WfStringAdapter,WfSqliteValue> values,String column,long value)
	{
		WfStringAdapter key = WfStringAdapter.Create(column);
		WfSqliteValue valueObj = WfSqliteValue.CreateInteger(value);
		
		values.put(key, valueObj);
	}

	private static void SetValue(HashMap<WfStringAdapter,WfSqliteValue> values,String column,int value)
	{
		WfStringAdapter key = WfStringAdapter.Create(column);
		WfSqliteValue valueObj = WfSqliteValue.CreateInteger(value);
		
		values.put(key, valueObj);
	}
	
	private static void SetValue(HashMap<WfStringAdapter,WfSqliteValue> values,String column,double value)
	{
		WfStringAdapter key = WfStringAdapter.Create(column);
		WfSqliteValue valueObj = WfSqliteValue.CreateReal(value);
		
		values.put(key, valueObj);
	}

	/**
	 * Stored as an SQLite integer, 1 for true and 0 for false, through the int overload.
	 */
	private static void SetValue(HashMap<WfStringAdapter,WfSqliteValue> values,String column,boolean value)
	{
		SetValue(values, column, value ? 1 : 0);
	}

	private static void SetValue(HashMap<WfStringAdapter,WfSqliteValue> values,String column,String value)
	{
		WfStringAdapter key = WfStringAdapter.Create(column);
		WfSqliteValue valueObj = WfSqliteValue.CreateText(value);
		
		values.put(key, valueObj);
	}
	
	/**
	 * A new file gets all three tables created. An existing file is used as is, except on the
	 * first run, where it must pass CompatibleCentralFile; if it fails, it is deleted, recreated
	 * with fresh tables and false is returned. Only the path that reaches the end stores db in
	 * mDb, sets mDataExists and returns true.
	 */
	private boolean DoOpenForUpdate(FileMgrItf fileMgr,boolean fileExistedBefore) throws Exception
	{
		boolean result=false;
		WfSqliteFactoryItf factory;
		
		factory = WfSqliteGlobals.GetFactory();

		if(WfLog.mLevel >= 4)
		{
			WfLog.Debug(module,"opening central DB. fileExistedBefore=" + fileExistedBefore + ", firstRun=" + mFirstRun);
		}
		
		if(factory == null)
		{
			throw WfLog.LogThrowable("WfFindWifiDb",new IllegalStateException("WfFindWifiDb: SQLite factory was not set"));
		}
		
		// Opening is done before the existence branch, so the new-file case creates its tables on
		// a handle that is already open.
		WfSqliteDbItf db = factory.OpenOrCreateWriteable(mFullPath);
		
		if(fileExistedBefore)
		{	// File existed before
			
			if(mFirstRun)
			{	// First run -- verify the existing file is compatible
				boolean compatibleCentralFile = CompatibleCentralFile(db);
				
				if(WfLog.mLevel >= 4)
				{
					WfLog.Debug(module,"DbOpenForUpdate: compatibleCentralFile=" + compatibleCentralFile);
				}
				
				if(!compatibleCentralFile)
				{
					if(WfLog.mLevel >= 4)
					{
						WfLog.Debug(module,"DbOpenForUpdate: delete out dated central " + "file and createing a new one");
					}
					
					// The handle is closed before the delete so the file is not removed while
					// still open.
					Close(db);
					
					fileMgr.DeleteFile(mFullPath);
					
					db = factory.OpenOrCreateWriteable(mFullPath);
						
					CreateAllTabelsOrThrow(db, fileMgr);
					
					mFirstRun=false;
					
					return result;
				}
			}
		}
		else
		{	// File did not exist before
			CreateAllTabelsOrThrow(db, fileMgr);
		}

		mDb=db;
		
		mDataExists = true;
		mFirstRun = false;
		
		result = true;

		return result;
	}

	/**
	 * If any table fails to create, the half-built file is closed and deleted, so the next open
	 * starts from nothing, and the failure is rethrown as a WfException.
	 */
	private void CreateAllTabelsOrThrow(WfSqliteDbItf db,FileMgrItf fileMgr) throws WfException, Exception
	{
		try
		{
			CreateAllTables(db);
		}
		catch(Throwable t)
		{
			Close(db);
			
			fileMgr.DeleteFile(mFullPath);
			
			WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION,module,t,": DoOpenForUpdate");
			
			throw WfLog.LogThrowable("WfFindWifiDb",new WfException("WfFindWifiDb: Failed to create table: " + t.toString()));
		}
	}

	/**
	 * Counts the file as compatible when a query for the gmt_create_time column of the pids table
	 * runs without throwing; any exception means incompatible. The cursor is closed in all cases
	 * and errors from closing are ignored.
	 */
	private boolean CompatibleCentralFile(WfSqliteDbItf db)
	{	
		String table = "pids";
		String nullString = WfStringUtils.NullString();

		ArrayList<WfStringAdapter> columns = CreateTimeColumn();

		boolean compatible = true;
		WfSqliteCursorItf cursor = null;
		String groupBy = nullString;
		String having = nullString;

		try
		{
			cursor = db.Query(table, columns, nullString,nullString,groupBy,having);
			
			if(WfLog.mLevel >= 4)
			{
				WfLog.Debug(module,"Create time column exists in central db");
			}
		}
		catch(Exception e)
		{
			compatible = false;
			
			if(WfLog.mLevel >= 4)
			{
				WfLog.Debug(module,"Create time column dosn't exists in central db");
			}
		}
		finally
		{
			if(cursor != null)
			{
				try
				{
					cursor.Close();
				}
				catch(Exception e)
				{
				}
			}
		}
		
		return compatible;
	}

	private ArrayList<WfStringAdapter> CreateTimeColumn()
	{
		ArrayList<WfStringAdapter> cols = new ArrayList<WfStringAdapter>();
		WfStringAdapter adapter = WfStringAdapter.Create("gmt_create_time");
		
		cols.add(adapter);
		
		return cols;
	}
	
	/**
	 * Runs the three CREATE TABLE statements in order: place, pids, saved_searches. An exception
	 * from any of them ends the call at that point.
	 */
	private void CreateAllTables(WfSqliteDbItf db) throws Exception
	{
		String sql = CreateTableSql();
		String sqlPids = CreatePidsTableSql();
		String sqlSavedSearches = CreateSavedSearchesTableSql();
		
		db.ExecSql(sql);
		db.ExecSql(sqlPids);
		db.ExecSql(sqlSavedSearches);
	}
	
	private static String CreateTableSql()
	{
		StringBuilder sql = new StringBuilder("CREATE TABLE ");
		
		sql.append("place").append(" ( ");
		
		// The id column name comes from WfFindWifiCommon; place and saved_searches share the same
		// column layout, so RecordToValues can fill either one.
		sql.append("").append(WfFindWifiCommon.IdColumn("place")).append(" INTEGER PRIMARY KEY");
		sql.append(",").append("ssid").append(" TEXT NOT NULL");
		sql.append(",").append("enc").append(" INTEGER NOT NULL");
		sql.append(",").append("category").append(" INTEGER NOT NULL");
		sql.append(",").append("captive").append(" INTEGER NOT NULL");
		sql.append(",").append("name").append(" TEXT NOT NULL");
		sql.append(",").append("lat").append(" REAL NOT NULL");
		sql.append(",").append("lon").append(" REAL NOT NULL");
		sql.append(",").append("loctype").append(" INTEGER NOT NULL");
		sql.append(",").append("country").append(" TEXT");
		sql.append(",").append("state").append(" TEXT");
		sql.append(",").append("city").append(" TEXT");
		sql.append(",").append("street").append(" TEXT");
		sql.append(",").append("zipcode").append(" TEXT");
		sql.append(",").append("pid").append(" INTEGER NOT NULL");
		sql.append(",").append("gmt_create_time").append(" INTEGER NOT NULL");
					
		sql.append(");");
		
		return sql.toString();
	}
	
	private static String CreatePidsTableSql()
	{
		StringBuilder sql = new StringBuilder("CREATE TABLE ");
		
		sql.append("pids").append(" ( ");
		
		// pid is the primary key, so each pid has at most one row, and the code deletes old rows
		// before inserting again.
		sql.append("").append("pid").append(" INTEGER PRIMARY KEY");
		sql.append(",").append("last_update").append(" INTEGER NOT NULL");
		sql.append(",").append("updated").append(" INTEGER NOT NULL");
		sql.append(");");
		
		return sql.toString();
	}
	
	private String CreateSavedSearchesTableSql()
	{
		StringBuilder sql = new StringBuilder("CREATE TABLE ");
		
		sql.append("saved_searches").append(" ( ");
		
		sql.append("").append(WfFindWifiCommon.IdColumn("saved_searches")).append(" INTEGER PRIMARY KEY");
		sql.append(",").append("ssid").append(" TEXT NOT NULL");
		sql.append(",").append("enc").append(" INTEGER NOT NULL");
		sql.append(",").append("category").append(" INTEGER NOT NULL");
		sql.append(",").append("captive").append(" INTEGER NOT NULL");
		sql.append(",").append("name").append(" TEXT NOT NULL");
		sql.append(",").append("lat").append(" REAL NOT NULL");
		sql.append(",").append("lon").append(" REAL NOT NULL");
		sql.append(",").append("loctype").append(" INTEGER NOT NULL");
		sql.append(",").append("country").append(" TEXT");
		sql.append(",").append("state").append(" TEXT");
		sql.append(",").append("city").append(" TEXT");
		sql.append(",").append("street").append(" TEXT");
		sql.append(",").append("zipcode").append(" TEXT");
		sql.append(",").append("pid").append(" INTEGER NOT NULL");
		sql.append(",").append("gmt_create_time").append(" INTEGER NOT NULL");
					
		sql.append(");");
		
		return sql.toString();
	}
	
	/**
	 * Plain opening is refused; the database is opened only through OpenForUpdate.
	 */
	@Override
	public void Open(FileMgrItf fileMgr) throws WfException
	{
		throw WfLog.LogThrowable("WfFindWifiDb",new WfException("WfFindWifiDb: " +
				"Open not supported. Use either OpenForUpdate or Search"));
	}
	
	/**
	 * Setting mDb to null makes IsOpen false, so OpenForUpdate can run again later.
	 */
	@Override
	public void Close()
	{
		Close(mDb);
		mDb = null;
	}

	/**
	 * Closing errors are ignored so cleanup paths such as CreateAllTabelsOrThrow can go on to
	 * delete the file.
	 */
	private static void Close(WfSqliteDbItf db)
	{
		try
		{
			if(db != null && db.IsOpen())
			{
				db.Close();
			}
		}
		catch(Exception ex)
		{
		}
	}

	/**
	 * The local store is skipped only for a long-range search when a usable global file exists;
	 * the global file is searched whenever it is usable, and saved results always are. The three
	 * lists are merged, deduplicated, sorted and trimmed by Unify, then wrapped with the requested
	 * result type.
	 */
	public WfFindWifiResultsHolder SearchRecords(WfPlaceSearch search,TFindWifiResultType resultType,int fileAgeLimit) throws WfFindWifiException, Exception
	{
		ArrayList<WfWifiPlaceRecord> fromLocal=null;
		ArrayList<WfWifiPlaceRecord> fromGlobal=null;
		
		// Any global?
		boolean hasGlobal = mTwcGlobalFile != null && !mTwcGlobalFile.HasError();
		
		// Did user explicitly requested the global ones?
		boolean isLongRange = WfPlaceSearch.IsLongRange(search);
		// In case search is null this will create one which is modified also
		WfPlaceSearch modifiedSearch = ModifiedSearch(search);

		if(WfLog.mLevel >= 4)
		{
			WfLog.Debug(module,"Search: longRange=" + isLongRange + ",global=" + hasGlobal);
		}

		if(!hasGlobal || !isLongRange)
		{	// Either this is not a long range (global) search or there is no global file -- Search the local file!
			// The copy from ModifiedSearch is passed instead of the caller's search, so its result
			// limit never exceeds HARD_RESULT_LIMIT and a null search has a default.
			fromLocal = super.SearchRecords(modifiedSearch);
		}

		if(hasGlobal)
		{
			fromGlobal = mTwcGlobalFile.SearchRecords(modifiedSearch);
		}

		ArrayList<WfWifiPlaceRecord> fromSaveRecords = super.SearchUserSavedRecords(modifiedSearch);

		// The caller's original search goes to Unify, whose SearchLimit call accepts null.
		ArrayList<WfWifiPlaceRecord> entries = Unify(search, fromLocal, fromGlobal, fromSaveRecords);

		WfFindWifiResultsHolder reaultsHolder = WfFindWifiResultsHolder.Create(entries, resultType);

		if(WfLog.mLevel >= 4)
		{
			WfLog.Debug(module,"Returning " + ListSize(entries) + " results");
		}
		LogList(entries);
		
		return reaultsHolder;
	}

	/**
	 * Inserts every record into saved_searches in one transaction, with pid -1. Once 50000 saved
	 * rows exist, counted before this batch is added, it throws FWR_USER_CACHE_ERROR without
	 * inserting anything.
	 */
	public void SaveWiFiSearchResults(ArrayList<WfWifiPlaceItf> records) throws Exception
	{
		if(mDb == null || !mDb.IsOpen())
		{
			throw WfLog.LogThrowable("WfFindWifiDb",new IllegalStateException("WfFindWifiDb: Cannot add search results because database is closed"));
		}
		
		ArrayList<WfWifiPlaceRecord> cacheRecords = super.SearchUserSavedRecords((WfPlaceSearch)null);
		if(cacheRecords.size()>=USER_CACHE_SIZE_LIMIT)
		{
			throw WfLog.LogThrowable("WfFindWifiDb",new WfFindWifiException(TFindWifiExceptionReason.FWR_USER_CACHE_ERROR,"user cache size limit exceded")); 					
		}
		
		
		final int size = records.size();
		
		mDb.BeginTransaction();
		try
		{
			for(int i=0;i<size;i++)
			{
				WfWifiPlaceItf record = records.get(i);
				HashMap<WfStringAdapter,WfSqliteValue> values = RecordToValues(record.GetPlaceRecord(),-1);
				
				mDb.Insert("saved_searches",values);
			}
			mDb.SetTransactionSuccessful();
		}
		finally
		{
			mDb.EndTransaction();
		}		
	}

	/**
	 * Deletes from saved_searches with a NullString clause; a failure is reported and then
	 * rethrown as FWR_USER_CACHE_ERROR.
	 */
	public void ClearSavedWiFiSearchResults() throws WfFindWifiException, Exception
	{
		if(mDb == null || !mDb.IsOpen())
		{
			throw WfLog.LogThrowable("WfFindWifiDb",new IllegalStateException("WfFindWifiDb: Cannot add search results because database is closed"));
		}

		try
		{
			mDb.Delete("saved_searches", WfStringUtils.NullString());
		}
		catch(Exception e)
		{
			WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, module, e,
				"Failed to remove user cache data from Find Wi-Fi DB table "
					+ "saved_searches");
			
			throw WfLog.LogThrowable("WfFindWifiDb",new WfFindWifiException(TFindWifiExceptionReason.FWR_USER_CACHE_ERROR,"Cant clear find wifi user cache talbe err=" + e.getMessage()));
			
		}
	}
		
	@Override
	public Long GetPidLastUpdate(int pid) throws Exception
	{
		if(WfLog.mLevel >= 4)
		{
			WfLog.Debug(module,"Get last update: PID=" + pid);
		}

		Long lastUpdate = super.GetPidLastUpdate(pid);

		if(lastUpdate != null)
		{
			if(WfLog.mLevel >= 4)
			{
				WfLog.Debug(module,"Returning last update: " + "PID=" + pid + ", " + "lastUpdate="
						+ lastUpdate.longValue());
			}
		}

		return lastUpdate;
	}

	/**
	 * Returns PDS_NO_FILES when the pids table yields no map. For a one-element grid with a global
	 * row, the global state decides. Otherwise grid entries equal to 0 are skipped, the first pid
	 * missing from the table returns the global state, and any stale pid gives
	 * PDS_LOCAL_NOT_FRESH. Example: grid [0, 12, 15] with 12 fresh and 15 stale gives
	 * PDS_LOCAL_NOT_FRESH; if 15 has no row, the result is the global state.
	 */
	public TPidsState IsPidSearchGridUpdated(ArrayList<Integer> gridList,int fileAgeLimit) throws Exception
	{
		if(WfLog.mLevel >= 4)
		{
			WfLog.Debug(module,"Checking if search grid is updated");
		}

		HashMap<Integer,WfPidState> foundPids = super.GetPidsState();

		if(foundPids == null)
		{
			if(WfLog.mLevel >= 4)
			{
				WfLog.Debug(module,"No pids found in pids table");
			}

			return TPidsState.PDS_NO_FILES;
		}

		// One timestamp is read up front so that every pid is compared against the same moment.
		long gmtTime = GmtTime();
		boolean globalUpdated = false;
		WfPidState global = foundPids.get(mGlobalPid);
		final int size = gridList.size();

		if(global != null)
		{
			globalUpdated = IsPidUpdated(global,mGlobalPid,fileAgeLimit,gmtTime);

			// Only applies when a global row exists; a one-element grid without a global row goes
			// on to the loop.
			if(size == 1)
			{	// Only a single global grid -- finished right here
				return GlobalState(globalUpdated);
			}
		}

		TPidsState state = TPidsState.PDS_LOCAL_FRESH;

		for(int i=0;i<size;i++)
		{
			Integer pid = gridList.get(i);

			if(pid == 0)
			{	// Just a dummy grid -- skip
				continue;
			}

			WfPidState pidState = foundPids.get(pid);

			if(pidState == null)
			{
				if(WfLog.mLevel >= 4)
				{
					WfLog.Debug(module,"Pid: " + pid + ", was not found in pids table");
				}

				// New file found that is not in the local database
				// No need to check more files.
				// If global file found use it.
				// Otherwise force download
				return GlobalState(globalUpdated);
			}

			// Does not return here, so a later pid missing from the table can still switch the
			// answer to the global state.
			if(!IsPidUpdated(pidState,pid,fileAgeLimit,gmtTime))
			{	// Not updated; keep checking for pids missing from the table
				state = TPidsState.PDS_LOCAL_NOT_FRESH;
			}
		}

		return state;
	}

	/**
	 * When the global row was missing or stale, globalUpdated is false, so PDS_GLOBAL_NOT_FREASH
	 * is returned.
	 */
	private TPidsState GlobalState(boolean globalUpdated)
	{
		return globalUpdated ? TPidsState.PDS_GLOBAL_FREASH : TPidsState.PDS_GLOBAL_NOT_FREASH;
	}

	/**
	 * FST_FILE_NOT_UPDATED is always stale; FST_FILE_UPDATED is stale once older than
	 * fileAgeLimit; any other status counts as updated without any age check.
	 */
	private boolean IsPidUpdated(WfPidState pidState,Integer pid,int fileAgeLimit,long gmtTime)
	{
		boolean isUpdated;
		if(pidState.mFileStatus == TFileStatus.FST_FILE_NOT_UPDATED)
		{
			if(WfLog.mLevel >= 4)
			{
				WfLog.Debug(module,"Pid: " + pid + ", is not updated");
			}

			// File wasn't updated in the last transaction
			isUpdated = false;
		}
		else if(pidState.mFileStatus == TFileStatus.FST_FILE_UPDATED &&
			!IsFileFresh(fileAgeLimit,pidState.mLastUpdate,gmtTime))
		{
			if(WfLog.mLevel >= 4)
			{
				WfLog.Debug(module,"Pid: " + pid + ", is updated but not fresh");
			}

			// File was updated but isn't fresh anymore
			isUpdated = false;
		}
		else // File was updated and fresh
			isUpdated = true;
		return isUpdated;
	}

	/**
	 * fileAgeLimit is in minutes and is turned into milliseconds; the 60L literal makes the
	 * product long. Example: a limit of 30 gives 1,800,000 ms, and with lastUpdate 1,000,000 and
	 * gmtTime 2,500,000 the age is 1,500,000, so the file is fresh. An age equal to the limit is
	 * stale.
	 */
	private boolean IsFileFresh(int fileAgeLimit,long lastUpdateVal,long gmtTime)
	{
		long fileAgeLimitMilli = fileAgeLimit * 60L * 1000;
		boolean fresh = (gmtTime - lastUpdateVal) < fileAgeLimitMilli;

		if(WfLog.mLevel == 4)
		{
			TimeFactoryItf factory = TimeGlobals.GetFactory();
			String gmtTimeStr = factory.TimeString(gmtTime);
			String lastUpdateValStr = factory.TimeString(lastUpdateVal);

			if(WfLog.mLevel >= 4)
			{
				WfLog.Debug(module,"Check if PID is updated: " + "gmtTime=" + gmtTimeStr + " fileLastUpdate="
						+ lastUpdateValStr + " fileAgeLimitMin=" + fileAgeLimit);
			}
		}
		return fresh;
	}
	
	/**
	 * Writes each returned record to the noise log only at level 5 and above, and handles a null
	 * list.
	 */
	private static void LogList(ArrayList<WfWifiPlaceRecord> entries)
	{
		if(WfLog.mLevel >= 5)
		{
			final int size = SafeSize(entries);
			
			for(int i=0;i<size;i++)
			{
				WfWifiPlaceRecord rec = entries.get(i);
				
				if(WfLog.mLevel >= 5)
				{
					WfLog.Noise(module,rec.toString());
				}
			}
		}
	}
	
	/**
	 * Always returns a new search. A null search becomes a default one: empty address fields,
	 * CTG_NONE, indoor location type with both category and location filters off, no vicinity,
	 * HARD_RESULT_LIMIT results, secure and captive included, proximity order, English. Otherwise
	 * every field is copied and only the result limit is clamped.
	 */
	private WfPlaceSearch ModifiedSearch(WfPlaceSearch search)
	{
		WfPlaceSearch newSearch;
		
		if(search == null)
		{
			ArrayList<WfStringAdapter> nullSsidMatch = null;
			WfVicinity nullVicinity = null;
			Long nullTime = null;
			String nullString = WfStringUtils.NullString();
			ArrayList<WfStringAdapter> nullFreeText=null;
			newSearch = WfPlaceSearch.Create(nullString,nullString,nullString,nullString,
				nullString,TCategory.CTG_NONE,false,TLocationType.LCT_INDOOR,false,nullVicinity,HARD_RESULT_LIMIT,
				true,true,nullSsidMatch,TOrderBy.ORB_PROXIMITY,nullTime,nullTime,nullFreeText,TLanguage.ENGLISH);
		}
		else
		{
			newSearch = WfPlaceSearch.Create(search.GetCountry(), search.GetState(), 
				search.GetCity(), search.GetStreet(), search.GetZipCode(), 
				search.GetCategory(), search.IsCategoryRelevant(),
				search.GetLocationType(),search.IsLocationTypeRelevant(),
				search.GetVicinity(),SearchLimit(search),
				search.IsIncludeSecure(),search.IsIncludeCaptive(),search.GetSsidMatch(),
				search.GetOrderBy(),search.GetFromTime(),search.GetToTime(),
				search.GetFreeTextMatch(),search.GetLanguage());
		}
		
		return newSearch;
	}	
	
	/**
	 * Returns null only when all three lists are null. Otherwise records are deduplicated through
	 * a HashMap, so what counts as the same place is decided by the record's equals and hashCode.
	 * Because put keeps the first key but replaces the value, the saved record wins over the
	 * global one, which wins over the local one.
	 */
	private ArrayList<WfWifiPlaceRecord> Unify(WfPlaceSearch search, ArrayList<WfWifiPlaceRecord> local, ArrayList<WfWifiPlaceRecord> global, ArrayList<WfWifiPlaceRecord> savedRecords)
	{
		if (WfLog.mLevel >= 4) {
			WfLog.Debug(module, "Unifying local results (" + ListSize(local) 
					+ ") and global results (" + ListSize(global) + ")");
		}

		ArrayList<WfWifiPlaceRecord> unifiedList;

		if (local == null && global == null && savedRecords == null) {
			unifiedList = null;
		} else {
			HashMap<WfWifiPlaceRecord, WfWifiPlaceRecord> distinctValues = CreateDistinctRecordMap();

			FromListToMap(local, distinctValues);
			FromListToMap(global, distinctValues);
			FromListToMap(savedRecords, distinctValues);

			unifiedList = FromMapToList(distinctValues);
			
			if (WfLog.mLevel >= 4) {
				WfLog.Debug(module, "Unified list size: (" + ListSize(unifiedList) + ")");
			}
			// Sorting and trimming happen after deduplication, so the limit counts distinct
			// records.
			RemoveExtraResults(unifiedList, search);
		}
		
		return unifiedList;
	}

	private static String ListSize(ArrayList<WfWifiPlaceRecord> lst)
	{
		return lst == null ? "Null" : "" + lst.size();
	}
	
	private static void FromListToMap(ArrayList<WfWifiPlaceRecord> lst,HashMap<WfWifiPlaceRecord,WfWifiPlaceRecord> map)
	{
		final int size=SafeSize(lst);
		
		for(int i=0;i<size;i++)
		{
			WfWifiPlaceRecord record = lst.get(i);
			
			map.put(record, record);
		}
	}
	
	/**
	 * Gives each record a serial 0, 1, 2 and so on in the map's iteration order through
	 * SetPseudoRandom before adding it to the list.
	 */
	private static ArrayList<WfWifiPlaceRecord> FromMapToList(HashMap<WfWifiPlaceRecord,WfWifiPlaceRecord> map)
	{
		ArrayList<WfWifiPlaceRecord> lst=CreateRecordList();
		WfHashMapIterator<WfWifiPlaceRecord,WfWifiPlaceRecord> iter = CreateHashIterator(map);
		int serial=0;
		
		while(iter.hasNext())
		{
			Map.Entry<WfWifiPlaceRecord,WfWifiPlaceRecord> entry = iter.next();
			WfWifiPlaceRecord record = entry.getValue();
			
			record.SetPseudoRandom(serial++);
			lst.add(record);
		}
		
		return lst;
	}
	
	/**
	 * Sorts by distance when the search orders by distance, and by the record comparator
	 * WfWifiPlaceRecordByRandom otherwise; it then drops entries from the end until the list fits
	 * SearchLimit. Example: 1,250 unified records and a search asking for 0 are cut to 1,000.
	 */
	private static void RemoveExtraResults(ArrayList<WfWifiPlaceRecord> lst,WfPlaceSearch search)
	{
		Comparator<WfWifiPlaceRecord> comp;
		
		if(WfPlaceSearch.GetOrderBy(search) == TPlaceSearchOrderBy.PSO_BY_DISTANCE)
		{
			comp=WfWifiPlaceRecordByDistance.Create();
		}
		else
		{
			comp=WfWifiPlaceRecordByRandom.Create();
		}
		
		Collections.sort(lst,comp);

		// The same clamped limit as SearchLimit is used here.
		int maxSize = SearchLimit(search);

		// Removing from the end of an ArrayList shifts no elements.
		int size = lst.size();

		while (size > maxSize) {
			size--;
			lst.remove(size);
		}
	}

	private static int SafeSize(ArrayList<WfWifiPlaceRecord> lst)
	{
		return lst == null ? 0 : lst.size();
	}

	private static HashMap<WfWifiPlaceRecord,WfWifiPlaceRecord> CreateDistinctRecordMap()
	{
		HashMap<WfWifiPlaceRecord,WfWifiPlaceRecord> distinctValues = new HashMap<WfWifiPlaceRecord,WfWifiPlaceRecord>();
		
		return distinctValues;
	}
	
	private static ArrayList<WfWifiPlaceRecord> CreateRecordList()
	{
		ArrayList<WfWifiPlaceRecord> lst = new ArrayList<WfWifiPlaceRecord>();
		
		return lst;
	}

	private static WfHashMapIterator<WfWifiPlaceRecord,WfWifiPlaceRecord> CreateHashIterator(HashMap<WfWifiPlaceRecord,WfWifiPlaceRecord> map)
	{
		WfHashMapIterator<WfWifiPlaceRecord,WfWifiPlaceRecord> iter = 
			new WfHashMapIterator<WfWifiPlaceRecord,WfWifiPlaceRecord>(map);
		
		return iter;
	}
	
	/**
	 * A null search, a non-positive maximum or one above 1000 all become 1000. Example: 5000 gives
	 * 1000, 0 gives 1000 and 20 stays 20.
	 */
	private static int SearchLimit(WfPlaceSearch search)
	{
		int resLimit;
		
		if(search == null)
		{
			resLimit = HARD_RESULT_LIMIT;
		}
		else
		{
			resLimit = search.GetMaxResults();

			if(resLimit <= 0 || resLimit > HARD_RESULT_LIMIT)
			{	// Use the hard limit
				resLimit = HARD_RESULT_LIMIT;
			}
		}
		
		return resLimit;
	}

	/**
	 * Both files present: true only when the new file's server timestamp is strictly greater. Only
	 * the new file present: true. Only the old one present: false, keeping it. Neither present: a
	 * warning is logged and false is returned.
	 */
	private static boolean NewFileIsMoreRecent(FileMgrItf fileMgr, String oldFilePath,
			String newFilePath) throws WfException, IOException
	{
		boolean oldExists = fileMgr.FileExists(oldFilePath);
		boolean newExists = fileMgr.FileExists(newFilePath);

		if(oldExists)
		{
			if(newExists)
			{
				long oldTime = ServerTimestamp(fileMgr, oldFilePath);
				long newTime = ServerTimestamp(fileMgr, newFilePath);

				if(newTime > oldTime)
				{
					if(WfLog.mLevel >= 3)
					{
						WfLog.Info(module, "TWC file from upgrade package is more recent than existing one");
					}
					return true;
				}
				else
				{
					if(WfLog.mLevel >= 3)
					{
						WfLog.Info(module, "TWC file from upgrade package is NOT more recent than existing one");
					}
					return false;
				}
			}
			else
			{// Does not really matter. Old file remains.
			}
		}
		else
		{// Old one does not exist
			if(newExists)
			{// Use the file from the package
				if(WfLog.mLevel >= 3)
				{
					WfLog.Info(module, "There was no TWC file before. Using the one from installation package");
				}
				return true;
			}
			else
			{// This should not happen.
				if(WfLog.mLevel >= 2)
				{
					WfLog.Warn(module, "There was no TWC file before. But package does not contain a new file.");
				}
			}
		}

		return false;
	}

	/**
	 * Loads the file through a reader that is created, loaded and closed, then returns the server
	 * timestamp stored in it.
	 */
	private static long ServerTimestamp(FileMgrItf fileMgr, String fullPath)
	{
		WfFindWifiFileReader reader = CreateLoadAndClose(fileMgr, fullPath);

		return reader.GetServerTimeStamp();
	}

	/**
	 * Null-safe, so finally blocks can call it even when creating the manager failed.
	 */
	private static void Close(FileMgrItf fileMgr)
	{
		if(fileMgr != null)
		{
			fileMgr.Close();
		}
	}

	/**
	 * True after the last integration reached the end of HandleTwcGlobalFile; a full integration
	 * whose batch has no TWC file makes it false.
	 */
	public boolean IsTwcFileFound()
	{
		return mTwcGlobalFile != null;
	}

}
