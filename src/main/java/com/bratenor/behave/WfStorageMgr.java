/*
 * Persists behavior measurements and events either straight into a transactional Storage or as
 * numbered files in a closed-measures directory, where they wait while a disconnect reason may
 * still be pending. Create builds the manager, and Construct seeds the closed-file counter from
 * the last file in comparator order. Each public operation opens its own file manager and releases
 * it in a finally block. Connection measurements without a reason, and anything saved while closed
 * files exist, go to closed files; a save that carries a reason first flushes every closed file to
 * Storage. SetDisconnectReason flushes closed files up to the matching session and stamps its
 * reason, then flushes or renumbers the files after it.
 */
package com.bratenor.behave;

import com.bratenor.behave.debug.WfDebugInfoItf;
import com.bratenor.behave.debug.WfDebugInfoMgr;
import com.bratenor.file.DirEntryElementItf;
import com.bratenor.file.FileFactoryItf;
import com.bratenor.file.FileGlobals;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.TDirEntryFilter;
import com.bratenor.file.WeFiFileUtils;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;
import com.bratenor.types.hes.TDisconnectReason;
import com.bratenor.types.util.WfEnumToString;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import wefi.cl.ReqBehaviorV10;

public class WfStorageMgr implements WfUnknownItf
{
	private static final String module= "BehaviorMgr"; 
  //@ private invariant mStorage != null; 

	private Storage mStorage;
	/**
	 * Reads and writes single measurements as closed files, always through the file manager that
	 * the caller has opened.
	 */
	private WfMeasureFileMgr mMeasureFileMgr;
	/**
	 * Directory of pending closed-measure files; it must be non-empty because FullName reads its
	 * last character.
	 */
	private String mClosedFilesDir;
	private FileFactoryItf mFileFactory;
	// the number of closed measure files
	private int mClosedMeasuresCount;
	
	/**
	 * Returns null when Construct reports any nonzero error, so callers must check the result
	 * before use.
	 */
	public static WfStorageMgr Create(String storageFilePath, String closedMeasuresDirPath){
		WfStorageMgr  self =  new WfStorageMgr(closedMeasuresDirPath);
		if(self != null){
			int err = self.Construct(storageFilePath);
			if(err !=  0){
				self =  null;
			}
		}
		return self;
	}
	
	private WfStorageMgr(String closedMeasuresDirPath){
		mClosedFilesDir = closedMeasuresDirPath;
	}
	
	/**
	 * The parameter is the storage file path handed on from Create. Returns 0, -1003 when Storage
	 * or WfMeasureFileMgr could not be created, or -1004 on any throwable; the file manager is
	 * released in every case.
	 */
	private int Construct(String dirName){
		int err= 0;
		FileMgrItf fileMgr = null;
		try
		{
			mFileFactory = FileGlobals.GetFactory();
			fileMgr = CreateAndOpenFileMgr();
			mStorage =  Storage.Create(dirName, fileMgr);
			mMeasureFileMgr = WfMeasureFileMgr.Create();
			if((mStorage != null) && (mMeasureFileMgr != null))
			{
				ArrayList<DirEntryElementItf> list = GetClosedMeasuresList(fileMgr);
				mClosedMeasuresCount = 0;
				if((list != null) && !list.isEmpty()){
					int lastIndex = list.size() -1;
					DirEntryElementItf lastEntry = list.get(lastIndex);
					// The counter is taken from the index in the last sorted file name, not from
					// the number of files; files with indices 1, 2 and 5 give 5, so the next
					// closed file is numbered 6.
					int index = WfStorageClosedMeasuresComparator.GetFileIndex(lastEntry);
					mClosedMeasuresCount = index;
				}
			}
			else
			{
				err = -1003;
			}
		}
		catch (Throwable t){
			err = -1004;
			if (WfLog.mLevel >= 1)
				WfLog.Err(module, new StringBuilder("DisconnectReason: Failed consrtruct, dirName=").append(dirName)
						.append(", error=").append(t.toString()));
		}
		finally{
			//release the file mgr
			CloseAndReleaseFileMgr(fileMgr);
		}
		return err;
	}
	
	/**
	 * Wi-Fi measurements are type 1. A real reason is written into the measurement and also forces
	 * every pending closed file into Storage before this one is added; with DSR_NO_REASON the
	 * measurement always goes to a closed file.
	 */
	public int SaveMeasure(WifiMeasurement measurement, TDisconnectReason disconnectReason)
	{
		boolean saveAllToFinalStorage = false;
		if(disconnectReason != TDisconnectReason.DSR_NO_REASON){
			measurement.disconnectReason = (byte)disconnectReason.FromEnumToInt();
			saveAllToFinalStorage = true;
		}
		return DoSave(measurement, 1, saveAllToFinalStorage);
	}
	
	/**
	 * No-connection measurements (type 5) go to a closed file only while closed files are pending,
	 * otherwise straight to Storage.
	 */
	public int SaveMeasure(NoConnMeasurement measurement){
		return DoSave(measurement, 5, false);
	}
	
	/**
	 * Cell measurements are type 3 and follow the same rules as the Wi-Fi overload.
	 */
	public int SaveMeasure(CellMeasurement measurement, TDisconnectReason disconnectReason){
		boolean saveAllToFinalStorage = false;
		if(disconnectReason != TDisconnectReason.DSR_NO_REASON){
			measurement.disconnectReason = (byte)disconnectReason.FromEnumToInt();
			saveAllToFinalStorage = true;
		}
		return DoSave(measurement, 3, saveAllToFinalStorage);
	}
	
	/**
	 * Wimax measurements (type 4) always flush all pending closed files first and then go to
	 * Storage.
	 */
	public int SaveMeasure(WimaxMeasurement measurement){
		return DoSave(measurement, 4, true);
	}
	
	/**
	 * Events (type 2) go to a closed file only while closed files are pending, otherwise straight
	 * to Storage.
	 */
	public int SaveMeasure(Event eventObj){
		return DoSave(eventObj, 2, false);
	}
	
	/**
	 * Returns 0, or -1061 on any exception, including a null directory listing.
	 * IterateUntilRequiredItem moves files into Storage up to and including the one whose session
	 * matches and returns that file's index. When that index is positive and below the list size,
	 * IterateAfterRequiredItem handles the files after it.
	 */
	public int SetDisconnectReason(WfDisconnectReason disconnectReason){
		int err= 0;
		FileMgrItf fileMgr = null;
		try
		{
			fileMgr = CreateAndOpenFileMgr();
			ArrayList<DirEntryElementItf> list = GetClosedMeasuresList(fileMgr);
			int size = list.size();
			int modifiedIndex = IterateUntilRequiredItem(disconnectReason, list, size, fileMgr);
			if(modifiedIndex > 0 && modifiedIndex < size)
				IterateAfterRequiredItem(modifiedIndex, list, size, fileMgr);	
		}
		catch (Exception e){
			err =  -1061;
			if (WfLog.mLevel >= 1)
				WfLog.Err(module, new StringBuilder("DisconnectReason: Failed to set disconnect reason, disconnectReason=")
						.append(disconnectReason.toString()).append(", error=").append(e.toString()));
		}
		finally{
			CloseAndReleaseFileMgr(fileMgr);
		}
		return err;
	}

	/**
	 * Example: file 3 matched, and files 4 (event), 5 (Wi-Fi) and 6 (event) remain. File 4 is
	 * added to Storage and deleted, and the base becomes 4; file 5 is renamed to index 1 and file
	 * 6 to index 2, which matches the counter after the deletes.
	 */
	private void IterateAfterRequiredItem(int firstModifiedIndex,
			ArrayList<DirEntryElementItf> list, int size,FileMgrItf fileMgr)throws Exception{
		boolean wasModifiedItem = false;
		int modifiedIndex = firstModifiedIndex;
		for (int i = 0; i< size ; i++) {
			DirEntryElementItf dirEntryElement = list.get(i);
			int itemIndex = WfStorageClosedMeasuresComparator.GetFileIndex(dirEntryElement);
			//we need to move all the items after the modified one.
			if(itemIndex > modifiedIndex)
			{
				//1. get item type
				int storageItemType = WfStorageClosedMeasuresComparator.GetStorageItemType(dirEntryElement);
				//2. get isItemWithDisReason
				boolean isWithReason = IsTypeWithDisconnectReason(storageItemType);
				//3. get items name
				String oldFileName = dirEntryElement.GetName();
				String oldFullName = FullName(oldFileName);
				// Files without a reason that come before the first reason-carrying file are
				// flushed to Storage and the base index advanced, so later renames count from
				// there.
				if(!isWithReason && !wasModifiedItem){
					//4. get item from storage according the type of file
					StorageItemItf item = GetStorageItem(storageItemType);
					//5. add the item to the storage
					int err = AddToStorage(item, storageItemType, fileMgr);
					//6. delete item from the ClosedFile and decrease the file number
					if(err == 0){
						DeleteFileAndDecreaseCounter(oldFullName, fileMgr);
						modifiedIndex = itemIndex;
					}
				}
				else{
					// Once a reason-carrying file is met, it and every later file are kept and
					// renamed instead, including later files of types that carry no reason.
					wasModifiedItem = true;
					//3. take away the modified item index from this index
					int newFileIndex = itemIndex - modifiedIndex;
					//4. use "GetFileName" to create the new name
					String newFileName = WfStorageClosedMeasuresComparator.GetFileName(newFileIndex, storageItemType);
					String newFullName = FullName(newFileName);
					//5. copy the old file to the new name
					if (WfLog.mLevel >= 4)
						WfLog.Debug(module, new StringBuilder("DisconnectReason: ClosedMeasureFile: Rename file name, oldFileName=")
								.append(oldFullName).append(", newFileName=").append(newFullName));
					// The rename is a copy followed by a delete; the counter is not changed
					// because the file stays pending.
					fileMgr.CopyFile(oldFullName, newFullName);
					fileMgr.DeleteFile(oldFullName);
				}
			}
		}
	}

	/**
	 * Every file of a known type up to the matching one is loaded, added to Storage and deleted,
	 * whether it matched or not. Files of types GetStorageItem does not know, such as 4 or 6, are
	 * skipped and kept. Returns the index of the last deleted file, or 0 if none was deleted.
	 */
	private int IterateUntilRequiredItem(WfDisconnectReason disconnectReason,
			ArrayList<DirEntryElementItf> list, int size, FileMgrItf fileMgr) throws Exception {
		int result = 0;
		for (int i = 0; i< size ; i++) {
			DirEntryElementItf dirEntryElement = list.get(i);
			//1. get item type
			int storageItemType = WfStorageClosedMeasuresComparator.GetStorageItemType(dirEntryElement);
			//2. get index
			int itemIndex = WfStorageClosedMeasuresComparator.GetFileIndex(dirEntryElement);
			//3. get item from storage according the type of file
			StorageItemItf item = GetStorageItem(storageItemType);
			if(item != null){
				//4. get name
				String fileName = dirEntryElement.GetName();
				String fullName = FullName(fileName);
				//5. read the file into the item
				boolean shouldBreak = false;
				// A file that fails to load is still deleted below and counted as processed, and
				// shouldBreak stays false, so the walk goes on.
				try{
					mMeasureFileMgr.LoadMeasurement(fullName, item, fileMgr, true);
					//6. set the disconnect Reason to the item (if it needs to be set)
					shouldBreak = SetDisconnectReason(item, disconnectReason, storageItemType, fullName);
					//7. add the item to the storage
					AddToStorage(item, storageItemType, fileMgr);
				}
				catch(Exception e){
					//if can't read it, won't add it
					if (WfLog.mLevel >= 1)
						WfLog.Err(module, new StringBuilder("Failed to add element to storage, fullName=").append(fullName));
				}
				//8. delete this file, decrease counter
				DeleteFileAndDecreaseCounter(fullName, fileMgr);
				result = itemIndex;
				if(shouldBreak)
					return result;
			}
		}
		return result;
	}
	
	/**
	 * Flushes every closed file of a known type into Storage in list order and deletes it whether
	 * or not loading succeeded; returns the last processed index.
	 */
	private int SaveAllListToStorage(ArrayList<DirEntryElementItf> list, FileMgrItf fileMgr)throws Exception {
		int result = 0;
		int size = list.size();
		for (int i = 0; i< size ; i++) {
			DirEntryElementItf dirEntryElement = list.get(i);
			//1. get item type
			int storageItemType = WfStorageClosedMeasuresComparator.GetStorageItemType(dirEntryElement);
			//2. get index
			int itemIndex = WfStorageClosedMeasuresComparator.GetFileIndex(dirEntryElement);
			//3. get item from storage according the type of file
			StorageItemItf item = GetStorageItem(storageItemType);
			if(item != null){
				//4. get name
				String fileName = dirEntryElement.GetName();
				String fullName = FullName(fileName);
				//5. read the file into the item
				try{
					mMeasureFileMgr.LoadMeasurement(fullName, item, fileMgr, true);
					//6. add the item to the storage
					AddToStorage(item, storageItemType, fileMgr);
				}
				catch(Exception e){
					//if can't read it, won't add it
					if (WfLog.mLevel >= 1)
						WfLog.Err(module, new StringBuilder("Failed to add element to storage, fullName=").append(fullName));
				}
				//7. delete this file, decrease counter
				DeleteFileAndDecreaseCounter(fullName, fileMgr);
				result = itemIndex;
			}
		}
		return result;
	}

	/**
	 * The counter is decremented only after DeleteFile returns; if it throws, the count is left as
	 * it was.
	 */
	private void DeleteFileAndDecreaseCounter(String fullName, FileMgrItf fileMgr)throws IOException{
		if (WfLog.mLevel >= 4)
			WfLog.Debug(module, new StringBuilder("DisconnectReason: ClosedMeasureFile: Delete file, fileName=").append(fullName));
		fileMgr.DeleteFile(fullName);
		mClosedMeasuresCount--;
	}
	
	@SuppressWarnings("static-access")
	private boolean SetDisconnectReason(StorageItemItf item, WfDisconnectReason disconnectReason, int storageItemType, String fullName) {
		boolean result = false;
		if(IsTypeWithDisconnectReason(storageItemType)){
			ConnMeasurement  connMeasureItem = (ConnMeasurement)item;
			boolean matchSession = IsMatchSession(connMeasureItem, disconnectReason);
			if(matchSession){
				//set disconnect reason to item
				TDisconnectReason reason = disconnectReason.GetDisconnectReason();
				connMeasureItem.disconnectReason = (byte)reason.FromEnumToInt(); 
				
				String typeStr = TStorageItemType.fromStorageItemTypeToString(storageItemType);
				String reasonStr = WfEnumToString.DisconnectReasonStr(reason);
				if (WfLog.mLevel >= 4)
				{
					WfLog.Debug(module , new StringBuilder("SetDisconnectReason: StorageItemType=").append(typeStr)
							.append(", disconnectReason=").append(reasonStr));
				}
				result = true;
			}
			else		
			{		
				if (WfLog.mLevel >= 4)
					WfLog.Debug(module, new StringBuilder("SetDisconnectReason: Found ConnMeasure without disconnectReason, fileName:")
							.append(fullName));
			}	
		}
		return result;
	}

	/**
	 * A session matches when the item type equals the reason's type and the item's local end time
	 * (crTmLcl plus duration) equals the reason's connection end; start 1000 with duration 500
	 * matches an end of 1500. An end of -1 never matches.
	 */
	private boolean IsMatchSession(ConnMeasurement item, WfDisconnectReason disconnectReason){
		int itemType = item.GetStorageItemType();
		int reasonType = disconnectReason.GetStorageItemType();
		long itemEndTm = item.crTmLcl + item.duration;
		long reasonEndTm = disconnectReason.GetLocalTmConnEnd();
		return (itemType == reasonType) && (itemEndTm != -1) && (itemEndTm == reasonEndTm);
	}
  
	/**
	 * Returns a new, empty item for types 1, 3, 5 and 2, and null for any other type, which
	 * callers treat as a file to skip.
	 */
	private StorageItemItf  GetStorageItem(int storageItemType){
		StorageItemItf  item = null;
		//get item from storage according the type of file
		if(storageItemType == 1){
			// wifi measurement
			WifiMeasurement msr = WifiMeasurement.Create();
			item = msr;
		}
		else if (storageItemType ==  3) {
			// cell measurement
			CellMeasurement msr = CellMeasurement.Create();
			item = msr;
		}
		else if (storageItemType == 5) {
			// no-connection measurement
			NoConnMeasurement msr = NoConnMeasurement.Create();
			item = msr;
		}
		else if (storageItemType == 2){
			// event
			Event msr =  Event.Create();
			item = msr;
		}			
		return item;
	}

	/**
	 * Takes one of three paths. It can flush all closed files and then add the item directly. It
	 * can write a new closed file when files are already pending or the type can carry a reason,
	 * so later items queue behind it. Otherwise it adds the item directly. Any exception gives
	 * -4030, and every nonzero result is also recorded as a debug info line.
	 */
	private int DoSave(StorageItemItf item, int recordType, boolean saveAllToFinalStorage) {
		
		FileMgrItf fileMgr = null;
		int err;
		try
		{
			fileMgr = CreateAndOpenFileMgr();
			if(saveAllToFinalStorage){
				ArrayList<DirEntryElementItf> list = GetClosedMeasuresList(fileMgr);
				SaveAllListToStorage(list, fileMgr);
				err = AddToStorage(item, recordType, fileMgr);
			}
			else if((mClosedMeasuresCount != 0) || IsTypeWithDisconnectReason(recordType)){
				err = SaveToClosedMeasureFile(item, recordType, fileMgr);
				// The counter grows only when the file was written.
				if(err == 0)
					mClosedMeasuresCount++;
			}
			else{
				err = AddToStorage(item, recordType, fileMgr);
			}
		}
		catch (Exception e){
			err = -4030;
			if (WfLog.mLevel >= 1)
				WfLog.Err(module, new StringBuilder("DisconnectReason: Failed to save Item, type=").append(recordType)
						.append(", error=").append(e.toString()));
		}
		finally{
			//release the file mgr
			CloseAndReleaseFileMgr(fileMgr);
		}
		if(err != 0)
		{
			StringBuilder str = new StringBuilder("Cannot save item,type=");
			str.append(recordType).append(",err=").append(err);
			WfDebugInfoItf debugInfoMgr =  WfDebugInfoMgr.GetInstance();
			debugInfoMgr.AddDebugInfoLine(str.toString());
		}
		return err;
	}
	
	// record types that carry a disconnect reason
	private boolean IsTypeWithDisconnectReason(int recordType){
		return (recordType == 1) || 
				(recordType == 3) || (recordType == 6);
	}

	/**
	 * Wraps the add in a Storage transaction, committing only when Add returns 0 and rolling back
	 * otherwise. A nonzero StartTransaction result is returned unchanged, and any throwable gives
	 * -1041. Only successful adds are reported to the debug info manager.
	 */
	private int AddToStorage(StorageItemItf item, int recordType, FileMgrItf fileMgr) {
		LogStorageItemInfo(item, recordType, "AddToStorage");
		int err=0;
		try{
			err = mStorage.StartTransaction(fileMgr);
			if(err == 0)
			{
				err =  mStorage.Add(item, recordType, fileMgr);
				if(err == 0)
					mStorage.CommitTransaction(fileMgr);
				else
					mStorage.Rollback(fileMgr);
			}
		} catch(Throwable t)
		{
			err = -1041;
			if (WfLog.mLevel >= 1)
				WfLog.Err(module, new StringBuilder("DisconnectReason: Failed to add item to storage, type=").append(recordType)
						.append(", error=").append(t.toString()));

		}
		
		if(err == 0)
		{
			WfDebugInfoItf debugInfoMgr =  WfDebugInfoMgr.GetInstance();
			debugInfoMgr.AddConcludedMeasure(item);
		}
	
		return err;
	}

	/**
	 * Returns 0, or -4020 when Store throws; a failure also files a crash report, and DoSave then
	 * leaves the counter unchanged.
	 */
	private int SaveToClosedMeasureFile(StorageItemItf item, int recordType, FileMgrItf fileMgr) {

		int err=0;
		LogStorageItemInfo(item, recordType, "SaveToClosed");
		// The file index is one past the current closed count before the increment. Example: with 3 closed
		// files, the new file gets index 4.
		String fileName = WfStorageClosedMeasuresComparator.GetFileName(mClosedMeasuresCount + 1, recordType);
		String fullName = FullName(fileName);
		
		try{
			
			if(WfLog.mLevel >= 4)
				WfLog.Debug(module, new StringBuilder("DisconnectReason: ClosedMeasureFile: Create new file, fileName=").append(fullName));
			mMeasureFileMgr.Store(item, fullName, fileMgr, true);	
		}
		catch (Exception e) {
			err = -4020;
			if (WfLog.mLevel >= 2)
				WfLog.Warn(module, mMeasureFileMgr.FILE_MSG(new StringBuilder("Failed to save closed measurement: ")
						.append(e.toString()), fullName));
			WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "Failed to save closed measurement" , e, "");	
		}
		return err;
	}
	

	/**
	 * Logs only at level 4 or above. Reason and time stay -1 except for types 1 and 3, where time
	 * is the local end, crTmLcl plus duration.
	 */
	private void LogStorageItemInfo(StorageItemItf item, int recordType, String actionName) {
	
		if(WfLog.mLevel >= 4){
			int disconnectReason = -1;
			long disconnectTime = -1;
			if(recordType == 1 ||
					recordType == 3){
			
				ConnMeasurement connMeasure = (ConnMeasurement)item;
				disconnectReason = connMeasure.disconnectReason;
				disconnectTime = connMeasure.crTmLcl + connMeasure.duration;
			}
			if(WfLog.mLevel >= 4){
				WfLog.Debug(module, new StringBuilder("DisconnectReason: ").append(actionName).append(": StorageItem = [type=")
					.append(TStorageItemType.fromStorageItemTypeToString(recordType)).append(",reason=")
					.append(disconnectReason).append(",time=").append(disconnectTime).append("]"));
			}
		}
	}


	/**
	 * Adds a separator only when the directory does not already end with one, so the result never
	 * holds a doubled separator at the join.
	 */
	private String FullName(String fileName) {
		StringBuilder sb = new StringBuilder(mClosedFilesDir);
		if(mClosedFilesDir.charAt(mClosedFilesDir.length() - 1) != WeFiFileUtils.Slash())
			sb.append(WeFiFileUtils.Slash());
		sb.append(fileName);
		return sb.toString();
	}
 
	/**
	 * Counts pending closed files, by the counter, plus the items already in Storage.
	 */
	public int NumItems()
	{
		int fromStorage = StorageNumItems();
		return (mClosedMeasuresCount + fromStorage);
	};
	
	public int StorageNumItems()
	{
		return mStorage.NumItems();
	};
	
	/**
	 * Returns Storage's result, or -1081 if opening the file manager or reading throws.
	 */
	public int GetData(ReqBehaviorV10 behaviorReport,
			long localMinusServer,
			SessionAdjuster adjuster)
	{ 
		FileMgrItf fileMgr = null;
		int err;		
		try
		{
			fileMgr = CreateAndOpenFileMgr();
			err =  mStorage.GetData(behaviorReport, localMinusServer,  adjuster, fileMgr);
		}
		catch(Exception e){
			err = -1081;
			if (WfLog.mLevel >= 1)
					WfLog.Err(module, new StringBuilder("DisconnectReason: Failed to get data, error=").append(e.toString()));
		}
		finally{
			CloseAndReleaseFileMgr(fileMgr);
		}
		return err;
	};	
	
	
	/**
	 * Unlike the other operations, exceptions are not caught here and reach the caller, but the
	 * file manager is still released.
	 */
	public void PurgeData() throws IOException
	{ 
		FileMgrItf fileMgr = null;
		try
		{
			fileMgr = CreateAndOpenFileMgr();
			mStorage.PurgeData(fileMgr);
		}
		finally{
			CloseAndReleaseFileMgr(fileMgr);
		}
	}

	/**
	 * Creates the directory when it is missing, then lists its files sorted by the closed-measures
	 * comparator. A null listing is returned as is; Construct checks for it, while the other
	 * callers then throw, and their catch blocks turn that into an error code.
	 */
	private ArrayList<DirEntryElementItf> GetClosedMeasuresList(FileMgrItf fileMgr) throws IOException {
		
		if(!fileMgr.FolderExists(mClosedFilesDir)){
			fileMgr.MkDir(mClosedFilesDir);
		}
		ArrayList<DirEntryElementItf> entries = fileMgr.EnumFolderContents(mClosedFilesDir, TDirEntryFilter.FILES_ONLY);
		WfStorageClosedMeasuresComparator comparator = WfStorageClosedMeasuresComparator.Create();
		if(entries != null)
			Collections.sort(entries, comparator);
		return entries;
	}
	
	/**
	 * Each call makes a new, opened file manager that the caller must pass to
	 * CloseAndReleaseFileMgr.
	 */
	private FileMgrItf CreateAndOpenFileMgr() throws IOException{
		
		FileMgrItf fileMgr = mFileFactory.CreateFileMgr();
		fileMgr.Open();
		return fileMgr;
	}

	/**
	 * Accepts null so finally blocks can call it even when creation failed; the manager is
	 * released through the global factory.
	 */
	private void CloseAndReleaseFileMgr(FileMgrItf fileMgr) {
		if(fileMgr != null){
			fileMgr.Close();
			FileFactoryItf factory = FileGlobals.GetFactory();
			factory.ReleaseFileMgr(fileMgr);
		}
	}
}
