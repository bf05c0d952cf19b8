/*
 * Manages one group of cache files in a directory. It lists the names that CaresAboutFile accepts,
 * sorts them into candidates and opens each one through the subclass, keeping the good files, the
 * failed files and the paths to delete in separate lists. A reload runs ReloadAndOpen, which
 * closes and clears the previous files, builds the candidate list and hands control to
 * StartLoading. The subclass then calls LoadSynchronously, either at once or later, to open the
 * candidates, drop invalid or excess files and delete their paths from disk. Construct must run
 * before any reload, because the file list it creates is used without a null check. Both the
 * loaded and the failed files are later reported to the server as request partitions.
 */
package com.bratenor.cache;

import com.bratenor.cache.type.TCacheLoadMode;
import com.bratenor.file.DirEntryElementItf;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.TDirEntryFilter;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import wefi.cl.ReqPartition;

/*
 *  This class is in charge of a group of cache files with the same prefix.
 */

public abstract class WfCacheFilesMgr implements WfCacheFilesMgrItf
{
	// The file manager of the operating system
	private FileMgrItf mFileMgr;
	// The cache files that were successfully loaded into memory
	private ArrayList<WfCacheFileItf> mFiles;
	// the maximum number of files of this type that we keep in cache
	private int mMaxFiles;
	// Files that failed to load. We'll send them to the server, but we won't iterate over them
	private ArrayList<WfCacheFileItf> mErrorFiles;
	// full path names of obsolete files that should be deleted
	private ArrayList<WfStringAdapter> mRemovalList;
	/*
	 * 	   the cache-file-entries are used during init. They allow us to go over
	 * 		files in the physical cache in sorted order
	 */
	private ArrayList<WfCacheFileEntry> mCandidates;
    /**
     * Notified through subclasses when an asynchronous load finishes; subclasses read it through
     * GetObserver and check it for null.
     */
    private WfCacheFileMgrObserverItf mObserver;
	// modification time of the newest candidate file
	private long mNewestFileTimestamp;
	
	
	/**
	 * The file manager is stored first because listing, loading and deleting all use it; the
	 * returned mode comes from the subclass's StartLoading.
	 */
	public TCacheLoadMode ReloadAndOpen(FileMgrItf fileMgr, String dir, HashMap<WfStringAdapter, WfStringAdapter> keepFiles) throws WfException
	{
		mFileMgr = fileMgr;
		TCacheLoadMode mode = LoadFromDir(dir, keepFiles);
		return mode;
	}



	/*
	 *  Close all files in the cache
	 */
	public void Close()
	{
		// Only successfully loaded files are closed here; files in the error list were already
		// closed when they failed to load cleanly.
		int size = mFiles.size();
		for(int j=0; j < size; ++j)
		{
			WfCacheFileItf file = mFiles.get(j);
			file.Close();
		}
	}

	public void BuildServerRequest(ArrayList<ReqPartition> serverRequest)
	{
		if(WfLog.mLevel >= 4)
			WfLog.Debug(mModule, new StringBuilder(PrefixForDebug()).append(": ").append(SafeSize(mFiles)).append(" good files, ").append(SafeSize(mErrorFiles)).append(" bad files"));
		// Adds one partition per file, good files first, then failed ones; a null error list adds
		// nothing.
		AddFilesToServerRequest(serverRequest, mFiles);
		AddFilesToServerRequest(serverRequest, mErrorFiles);
	}

	@Override
	public int MaxFiles()
	{
		return mMaxFiles;
	}



	/**
	 * Returns the internal list itself, so changes made by a caller alter the cache's state.
	 */
	public ArrayList<WfCacheFileItf> GetFiles()
	{
		return mFiles;
	}



	public void GetCacheItemsDebug(ArrayList<WfCacheFileItf> lst)
	{
		AddFilesFromListForDebug(lst, mFiles);
		AddFilesFromListForDebug(lst, mErrorFiles);
	}


	public long NewestFileTimestamp()
	{
		return mNewestFileTimestamp;
	}

	
	/**
	 * Only loaded files are searched, and only when the name passes CaresAboutFile; full paths are
	 * compared as exact strings, so a path spelled differently from the one built at load never
	 * matches.
	 */
	public boolean ContainsFileWithNoErr(final String filePath)
	{
		boolean found = false;
		// check that the file path is in the cache and has no error
		String fileName = WeFiComCacheUtils.GetRelativeName(filePath);
		boolean caresAboutfile = CaresAboutFile(fileName);
		if (caresAboutfile)
		{
			ArrayList<WfCacheFileItf> files = this.GetFiles();
			int filesNum = files.size();
			for (int j = 0 ; j < filesNum ; j++)
			{
				WfCacheFileItf cacheFile = files.get(j);
				String cacheFilePath = cacheFile.GetFullPath();
				if (cacheFilePath.equals(filePath) && (!cacheFile.HasError()))
				{
					found = true;
					break;
				}
			}
		}
		return found;
	}

	
	protected WfCacheFileMgrObserverItf GetObserver()
	{
		return mObserver;
	}
	
	

	private static int SafeSize(ArrayList<WfCacheFileItf> lst)
	{
		return (null == lst) ? 0 : lst.size();
	}


	private static void AddFilesFromListForDebug(ArrayList<WfCacheFileItf> result, ArrayList<WfCacheFileItf> src)
	{
		int size = (null == src) ? 0 : src.size();
		for(int j=0; j < size; ++j)
		{
			WfCacheFileItf file = src.get(j);
			result.add(file);
		}
	}

	/**
	 * Zero after LoadSynchronously, which drops the candidate list; subclasses compare this count
	 * with their own resources before loading.
	 */
	protected int NumCandidates()
	{
		return (null == mCandidates) ? 0 : mCandidates.size();
	}

	/**
	 * Only stores settings; the lists are created later by Construct, which must be called before
	 * any reload.
	 */
	protected WfCacheFilesMgr(int maxFiles, WfCacheFileMgrObserverItf observer)
	{
		mMaxFiles = maxFiles;
		mObserver = observer;
	}

	protected void Construct() throws WfException
	{
		mFiles = new ArrayList<WfCacheFileItf>();
	}

	/*
	 *  Load all valid files in the cache
	 */
	protected void LoadSynchronously()
	{
		// Invalid and excess files are all marked before anything is deleted, so
		// DeleteUnwantedFiles works on the complete removal list.
		LoadFiles();
		DeleteUnwantedFiles();
		// not needed anymore
		mCandidates = null;
	}

	private void AddFilesToServerRequest(ArrayList<ReqPartition> serverRequest, ArrayList<WfCacheFileItf> files)
	{
		int size = (null == files) ? 0 : files.size();
		for(int j=0; j < size; ++j)
		{
			WfCacheFileItf file = files.get(j);
			AddOneFileToServerRequest(serverRequest, file);
		}
	}

	private static void AddOneFileToServerRequest(ArrayList<ReqPartition> serverRequest, WfCacheFileItf file)
	{
		String pidName = file.GetRelativeName();
		long timeStamp = file.GetServerTimeStamp();
		// A failed file is reported with flag 1 and timestamp 0, whatever its server timestamp;
		// e.g. a good file stamped 1500 yields (name, 1500, 0) and a failed one yields (name, 0,
		// 1).
		int errIndication = 0;
		if(file.HasError())
		{
			errIndication = 1;
			timeStamp = 0;
		}

		ReqPartition reqPartition = CreateReqPartition(pidName, timeStamp, errIndication);
		serverRequest.add(reqPartition);
	}

	private static ReqPartition CreateReqPartition(String pidName, long timeStamp, int errIndication)
	{
		ReqPartition reqPartition = new ReqPartition();
		reqPartition.setPidName(pidName);
		reqPartition.setTimeStamp(timeStamp);
		reqPartition.setErrIndication(errIndication);
		return reqPartition;
	}
	
	
	private TCacheLoadMode LoadFromDir(String dir, HashMap<WfStringAdapter, WfStringAdapter> keepFiles) throws WfException
	{
		if(WfLog.mLevel >= 4)
			WfLog.Debug(mModule, new StringBuilder("Searching for ").append(PrefixForDebug()).append(" files in : ").append(dir));
		// Previous files are closed and dropped before listing, so every reload starts from empty
		// lists.
		ClearFileList();
		try
		{
			LoadCandidateList(dir, keepFiles);
		}
		catch(IOException e)
		{
			// An I/O failure while listing the directory becomes a WfException, and nothing is
			// loaded.
			throw WfLog.LogThrowable("WfCacheFilesMgr", new WfException(e.toString()));
		}
		// Control passes to the subclass, which decides whether LoadSynchronously runs now or on
		// another thread.
		TCacheLoadMode loadMode = StartLoading();
		return loadMode;
	}
	
	private void ClearFileList()
	{
		// Error files are not closed again here; they were closed when they failed.
		Close();
		mFiles.clear();
		if(null != mErrorFiles)
		{
			mErrorFiles.clear();
			mErrorFiles = null;
		}
	}

	private void DeleteUnwantedFiles()
	{
		if(null != mRemovalList)
		{
			// Entries are deleted from the last one marked to the first; a failed delete is only
			// logged, and the remaining deletes still run.
			int size = mRemovalList.size();
			// delete in reverse order
			for(int j=size-1; j >= 0; --j)
			{
				WfStringAdapter sa = mRemovalList.get(j);
				String fullPath = sa.GetValue();
				if(WfLog.mLevel >= 4)
					WfLog.Debug(mModule, new StringBuilder("Deleting comm cache file: ").append(fullPath));
				DeleteFileNoThrow(mFileMgr, fullPath);
			}
			// Dropped so that the next load starts a new removal list.
			mRemovalList = null;
		}
	}

	/**
	 * Failure is logged as a warning and swallowed, so one undeletable file does not stop the
	 * deletion loop.
	 */
	private void DeleteFileNoThrow(FileMgrItf fileMgr, String fullPath)
	{
		try
		{
			fileMgr.DeleteFile(fullPath);
		}
		catch(IOException e)
		{
			if(WfLog.mLevel >= 2)
				WfLog.Warn(mModule, new StringBuilder("Failed to delete \"").append(fullPath).append("\": ").append(e.toString()));
		}
	}

	/**
	 * The validity check and the size limit both work on mFiles as filled by the loading step, and
	 * the limit is applied after invalid files are removed, so it counts only valid ones.
	 */
	private void LoadFiles()
	{
		LoadAllCandidates();
		MarkInvalidFilesForDeletion();
		MarkExcessFilesForDeletion();
	}

	/**
	 * Candidates are opened in sorted order, each with its index j. A file that throws is logged,
	 * crash-reported and marked for deletion. One that opens with an error is closed, kept in the
	 * error list for reporting and also marked for deletion.
	 */
	private void LoadAllCandidates()
	{
		int size = mCandidates.size();
		for(int j=0; j < size; ++j)
		{
			WfCacheFileEntry candidate = mCandidates.get(j);
			String fullPath = candidate.GetFullPath();
			WfCacheFileItf file;
			try
			{
				file = CreateAndOpenFile(mFileMgr, j, fullPath);
				if(WfLog.mLevel >= 3)
					WfLog.Info(mModule, new StringBuilder("Loaded \"").append(file.GetRelativeName()).append("\""));
			}
			catch(Throwable t)
			{
				if(WfLog.mLevel >= 2)
					WfLog.Warn(mModule, new StringBuilder("Failed to load \"").append(fullPath).append("\": ").append(t.toString()));

                WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION,
                        "Failed to load a community cache file", t, fullPath);
				
				file = null;
			}
			if(null == file) // Failed to create a new file
			{
				MarkFilenameForDeletion(fullPath);
			}
			else if(file.HasError())
			{
				if(WfLog.mLevel >= 2)
					WfLog.Warn(mModule, new StringBuilder("File has error: ").append(fullPath));
				file.Close();
				AddToErrorFiles(file);
				MarkFilenameForDeletion(fullPath);
			}
			else
			{
				// The keep flag from keepFiles is set only on files that loaded without error.
				if(candidate.ShouldKeep())
					file.SetKeepFlag(true);
				AddToCacheFiles(file);
			}
		}
	}

	private void MarkInvalidFilesForDeletion()
	{
		int j = 0;
		// The index advances only when the file stays; on removal, the next file shifts into
		// position j and is checked next, so PostLoadValidity receives the current position, not
		// the load index.
		while(j < mFiles.size())
		{
			WfCacheFileItf file = mFiles.get(j);
			boolean isValid = PostLoadValidity(file, j);
			if(isValid)
			{
				++j;
			}
			else
			{
				if(WfLog.mLevel >= 3)
					WfLog.Info(mModule, new StringBuilder("File ").append(file.GetRelativeName()).append(" is not (or no longer) valid. Removing it."));
				MarkForDeletion(file, j);
			}
		}
	}

	private void MarkExcessFilesForDeletion()
	{
		// Walks backward, so a removal never shifts an entry still to be visited; e.g. with 7
		// files and mMaxFiles 5, indexes 6 and 5 are removed and 0 to 4 remain, in comparator
		// order.
		for(int j=mFiles.size()-1; j >= mMaxFiles; --j)
		{
			WfCacheFileItf file = mFiles.get(j);
			if(WfLog.mLevel >= 3)
				WfLog.Info(mModule, new StringBuilder("File ").append(file.GetRelativeName()).append(" removed, because there are newer files"));
			MarkForDeletion(file, j);
		}
	}


	/**
	 * The index must be the file's current position in mFiles; the file is closed and removed
	 * before its path is queued.
	 */
	private void MarkForDeletion(WfCacheFileItf file, int index)
	{
		String fullPath = file.GetFullPath();
		file.Close();
		mFiles.remove(index);
		MarkFilenameForDeletion(fullPath);
	}

	private void MarkFilenameForDeletion(String fullPath)
	{
		WfStringAdapter sa = WfStringAdapter.Create(fullPath);
		// The removal list is created lazily on the first mark.
		if(null == mRemovalList)
			mRemovalList = NewStringList();
		mRemovalList.add(sa);
	}

	 /*
	  * Initializes the list of candidates by enumerating the files in the cache directory
	  * that this manager cares about, and sorts them with the cache-file-entry comparator.
	  */
	private void LoadCandidateList(String dir, HashMap<WfStringAdapter, WfStringAdapter> keepFiles) throws IOException
	{
		// Starts empty on every reload, and only files, not folders, are enumerated.
		mCandidates = new ArrayList<WfCacheFileEntry>(0);
		ArrayList<DirEntryElementItf> files = mFileMgr.EnumFolderContents(dir, TDirEntryFilter.FILES_ONLY);
		int size = files.size();
		for(int j=0; j < size; ++j)
		{
			DirEntryElementItf ei = files.get(j);
			String name = ei.GetName();
			if(CaresAboutFile(name))
				InsertCandidate(dir, name, keepFiles);
		}
		// This order fixes the index each candidate gets during loading and which files fall past
		// the size limit.
		WfCacheFileEntryComparator comparator = WfCacheFileEntryComparator.Create();
		Collections.sort(mCandidates, comparator);
	}

	 /*
	  * The keepFiles list declares which files should not be removed, no matter how old they are.
	  * A candidate whose name is in keepFiles is marked to be kept.
	  */
	private void InsertCandidate(String dir, String fileName, HashMap<WfStringAdapter, WfStringAdapter> keepFiles)
	{
		if(WfLog.mLevel >= 3)
			WfLog.Info(mModule, new StringBuilder("Adding ").append(PrefixForDebug()).append(" file candidate: ").append(fileName));
		
		StringBuilder fullName = new StringBuilder();
		String fullPath;
		long fileTimeStamp;
		
		// dir is joined to the name with no separator added, so it must already end with one for
		// the path to be right.
		fullName.append(dir).append(fileName);
		fullPath = fullName.toString();
		
		// keepFiles is looked up by bare file name, not by full path.
		boolean shouldKeep = ExistsInMap(keepFiles, fileName);		
		// A file whose time cannot be read gets 0 and so never raises mNewestFileTimestamp.
		fileTimeStamp = FileTimestamp(fullPath);
		if(fileTimeStamp > mNewestFileTimestamp)
			mNewestFileTimestamp = fileTimeStamp;
		WfCacheFileEntry candidate = WfCacheFileEntry.Create(fullPath, fileTimeStamp, shouldKeep);
		mCandidates.add(candidate);
	}
	

	private long FileTimestamp(String fullFilepath)
	{
		long fileTimeStamp = 0;
		try
		{
			// An unreadable time falls back to 0 instead of failing the whole listing.
			fileTimeStamp = mFileMgr.GetLastModificationTimeInMillisSince1970UTC(fullFilepath);
		}
		catch (IOException e)
		{
		}
		return fileTimeStamp;
	}
	
	 
	
	// Returns true if the map is not null and contains the given file name
	public static boolean ExistsInMap(HashMap<WfStringAdapter, WfStringAdapter> map, String fileName)
	{
		boolean exists = false;
		
		if (null != map)
		{
			// The name is wrapped so the lookup uses the map's key type; a null map gives false.
			WfStringAdapter sa = WfStringAdapter.Create(fileName);
			exists = map.containsKey(sa);
		}
		return exists;
	}
	

	private static ArrayList<WfStringAdapter> NewStringList()
	{
		ArrayList<WfStringAdapter> lst = new ArrayList<WfStringAdapter>();
		return lst;
	}

	private void AddToCacheFiles(WfCacheFileItf file)
	{
		mFiles.add(file);
	}

	private void AddToErrorFiles(WfCacheFileItf file)
	{
		// The error list is created lazily and set back to null by ClearFileList.
		if(null == mErrorFiles)
			mErrorFiles = new ArrayList<WfCacheFileItf>();
		mErrorFiles.add(file);
	}
	
	private static final String mModule = "CommCache";
}
