package com.bratenor.behave;

import com.bratenor.behave.debug.WfDebugInfoItf;
import com.bratenor.behave.debug.WfDebugInfoMgr;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.TOpenPos;
import com.bratenor.file.WfBinFileReader;
import com.bratenor.file.WfBinFileWriter;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;

import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;

import wefi.cl.CellSession;
import wefi.cl.EventReq;
import wefi.cl.NoConnSession;
import wefi.cl.ReqBehaviorV10;
import wefi.cl.WifiSession;
import wefi.cl.WimaxSession;

// ---------------------------------------------------------------------------
//! This class is a persistent storage for behaviour data.
//!
public class Storage implements WfUnknownItf
{
// +++++++++++ Construction / Destruction ++++++++++++++++++

    //! Static constructor
    //! @param fileName base name of the storage file
    //! @param fileMgr  file manager interface
    //! @return An instance of the storage, null on error.
    public static Storage Create(String fileName, FileMgrItf fileMgr)
    {
        // The private constructor never returns null, so failure is reported only through
        // Construct's error code.
        Storage storage = new Storage();

        if(storage != null)
        {
            int err = storage.Construct(fileName, fileMgr);
            if(err != 0)
            {
                // Callers get null rather than a half-built storage when file names or loading
                // fail.
                storage = null;
            }
        }

        return storage;
    }

// +++++++++++ Public API ++++++++++++++++++

    //! Start the transaction, in which records are added / deleted 
    //! @param fileMgr  file manager interface
    //! @return 0 or a negative error code
    public int StartTransaction(FileMgrItf fileMgr)
    {
        // Each step sets its own code before running, so the logged value names the step that
        // threw.
        int err = -1018;
        if(!mInTransaction)
        {
            // get in a state in which we can rollback
            // if needed
            // Copy meta and item files
            // Create an identifier file that tells us that
            // we are updating the data
            // Everything here needs to be idempotent:
            // in case of a crash if we notice .update file
            // then we repeat it and this should work without
            // a problem
            WfBinFileWriter transIndicator = null;
            try
            {
                err = -1019;
                // The meta file is copied unconditionally; if it is absent the copy throws and the
                // transaction does not start.
                fileMgr.CopyFile(mMetaFileName, mMetaBackupFileName);

                err = -1020;
                // The items file may not exist yet after a purge, so it is backed up only when
                // present.
                if(fileMgr.FileExists(mFileName))
                    fileMgr.CopyFile(mFileName, mBackupFileName);
                else if(fileMgr.FileExists(mBackupFileName))
                    fileMgr.DeleteFile(mBackupFileName);

                err = -1021;
                transIndicator = WfBinFileWriter.Create(fileMgr);
                err = -1022;
                // The indicator is written last, so it only appears once both backups are
                // complete; Load uses it to decide whether to roll back.
                transIndicator.Replace(mUpdateInProgressFileName);

                err = 0;
            }
            catch(IOException ioe)
            {
                if(WfLog.mLevel >= 1)
                    WfLog.Err(module, new StringBuilder("StartTransaction failed with err ").append(err).append(": ").append(ioe.toString()));
                
                err = -1024;
            }
            catch(Throwable xcption)
            {
                if(WfLog.mLevel >= 1)
                    WfLog.Err(module, "StartTransaction got unexpected throwable: " + xcption.toString());
                
                err = -1027;
            }
            finally
            {
                // Runs on every path, including failure, so the indicator writer is never left
                // open.
                CloseWriteFile(transIndicator);
            }

            if(err == 0)
            {
                // The flag is set only after all backup steps succeed; a failed start leaves Add
                // rejecting writes.
                mInTransaction = true;
            }
        }

        return err;
    }

    //! Commit the transaction
    //! @param fileMgr  file manager interface
    //! @return 0 or a negative error code
    public int CommitTransaction(FileMgrItf fileMgr)
    {
        int err;

        // It makes sense to commit only if we are in transaction
        if(!mInTransaction)
        {
            err = -1023;
        }
        else
        {
            // Committing deletes the indicator file; the backups are left in place and are
            // overwritten by the next StartTransaction.
            CloseTransaction(fileMgr);
            err = 0;
        }

        return err;
    }

    //! Roll back the transaction
    //! @param fileMgr  file manager interface
    public void Rollback(FileMgrItf fileMgr)
    {
        // Rollback makes sense only if we are in transaction
        if(mInTransaction)
        {
            // This restores files and reloads mNumItems but leaves mInTransaction set, so the
            // caller must still close or restart the transaction.
            RollbackWithoutClose(fileMgr);
            Load(fileMgr);
        }
    }


    //! Build a {@link ReqBehaviorV10} objects which contains all items that were stored since the
    //! last request made. The object is stored in data
    //! @param data the data object to be filled with request data
    //! @param localMinusServerTimeOffsetMs Delta between local time and server time
    //! @param sessionAdjuster Converts relative timestamps into absolute
    //! @param fileMgr  file manager interface
    //! @return 0 or a negative error code
    public int GetData(ReqBehaviorV10 data, long localMinusServerTimeOffsetMs, SessionAdjuster sessionAdjuster, FileMgrItf fileMgr)
    {
        int err;
        WfBinFileReader file = null;

        try
        {
            file = WfBinFileReader.Create(fileMgr);
            //
            // Read the data items from the persistent storage
            //
            file.Open(mFileName);
            // DoGetData reads exactly mNumItems records; the count in memory must match the file
            // contents.
            err = DoGetData(file, data, localMinusServerTimeOffsetMs, sessionAdjuster);

            if(err != 0)
            {
                // If we couldn't read the data, then remove it so
                // we can create it again in future calls.
                CreateEmptyItemsFile(fileMgr);
            }

        }
        catch(Throwable xcption)
        {
            if(WfLog.mLevel >= 1)
                WfLog.Err(module, "GetData() failed: " + xcption.toString());

            WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "Failed to read behavior storage", xcption, "");
            // Covers failures to open the file as well, including a missing items file when
            // mNumItems is 0.
            err =  -1033;
        }
        finally
        {
            CloseReadFile(file);
        }

        return err;
    }

    //! Get the number of stored items
    //! @return the number of items
    public int NumItems()
    {
        return mNumItems;
    }

    //! Purge the storage (remove all items)
    //! @param fileMgr  file manager interface
    //! throws An I/O exception if purging fails
    public void PurgeData(FileMgrItf fileMgr) throws IOException
    {
        if(WfLog.mLevel >= 4)
            WfLog.Debug(module, "Purging data");

        DoPurgeData(fileMgr);
    }

    //! Revert any unfinished transactions
    //! @param fileMgr  file manager interface
    private void RollbackWithoutClose(FileMgrItf fileMgr)
    {
        try
        {
            // If we are in the middle of updating
            // the storage, then there may be copies
            // of item and meta files that need to be
            // recovered
            if(fileMgr.FileExists(mUpdateInProgressFileName))
            {
                if(fileMgr.FileExists(mBackupFileName))
                {
                    fileMgr.CopyFile(mBackupFileName, mFileName);
                }
                else
                {
                    DeleteFile(fileMgr, mFileName);
                }
                if(fileMgr.FileExists(mMetaBackupFileName))
                {
                    fileMgr.CopyFile(mMetaBackupFileName, mMetaFileName);
                }
            }
        }
        catch(IOException ioe)
        {
        }
    }

    //! Add one record to the persistent storage
    //! @param item The item to add
    //! @param recordType The record type
    //! @param fileMgr  file manager interface
    //! @return 0 or a negative error code
    public int Add(StorageItemItf item, int recordType, FileMgrItf fileMgr)
    {
        // It is only possible to add while performing a transaction
        if(!mInTransaction)
        {
            // Writing outside a transaction is refused because there would be no backup to roll
            // back to.
            return -1025;
        }

        int err = 0;
        WfBinFileWriter file = null;
        WfBinFileWriter metaFile = null;

        try
        {
            //
            // Update meta data
            //
            metaFile = WfBinFileWriter.Create(fileMgr);
            // The meta file is rewritten from the start with the new count before the item is
            // appended. If the append then fails, the meta count runs one ahead of the data until
            // rollback.
            metaFile.Open(mMetaFileName);
            int newNumItem = mNumItems + 1;

            metaFile.WriteInt32(TFileVersion.fileVersion);
            metaFile.WriteInt32(newNumItem);

            //
            // Add item
            //
            file = WfBinFileWriter.Create(fileMgr);
            // Items are appended; each record is a 32-bit type followed by the item's own
            // serialized form.
            file.OpenEx(mFileName, TOpenPos.END);

            file.WriteInt32(recordType);
            item.ToFile(file);
            // The in-memory count changes only after both writes succeed.
            mNumItems = newNumItem;
        }
        catch(IOException ioe)
        {
            if(WfLog.mLevel >= 1)
                WfLog.Err(module, "DoAdd() failed: " + ioe.toString());
            WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "DoAdd() failed", ioe, "");
            err = -1031;
        }
        finally
        {
            CloseWriteFile(file);
            CloseWriteFile(metaFile);
        }

        return err;
    }

    //! Purge the storage (remove all items)
    //! @param fileMgr  file manager interface
    private void DoPurgeData(FileMgrItf fileMgr)
    {
        DeleteFile(fileMgr, mFileName);
        DeleteFile(fileMgr, mMetaFileName);
        DeleteFile(fileMgr, mUpdateInProgressFileName);
        // This recreates a meta file with count 0, so Load and GetData find a valid empty storage
        // afterwards.
        CreateEmptyItemsFile(fileMgr);
    }

    //! Delete a file - don't care if it exists
    //! @param fileMgr the relevant file manager access
    //! @param fileName
    private void DeleteFile(FileMgrItf fileMgr, String fileName)
    {
        try
        {
            // Try to delete, don't care if non-existant
            fileMgr.DeleteFile(fileName);
        }
        catch(IOException ioe)
        {
        }
    }

// +++++++++++ Internal Construction / Destruction ++++++++++++++++++

    private Storage()
    {
    }

    //! Convert parameters into useful members
    // @param fileName
    // @param fileMgr access to file system
    // @return an error code
    private int Construct(String fileName, FileMgrItf fileMgr)
    {
        int err = ConstructFileNames(fileName);
        if(err == 0)
            err = Load(fileMgr);

        return err;
    }

    //! Construct the names of the various files that will be used by the
    //! Storage object
    //! @param fileName
    //! @return an error code
    private int ConstructFileNames(String fileName)
    {
        mFileName = fileName;
        
        mBackupFileName = fileName;
        // Example: with base name "b", the files are "b", "b.back", "b.update", "b.meta" and
        // "b.meta.back".
        mBackupFileName += Storage.backupSuffix;
        
        mUpdateInProgressFileName = fileName;
        mUpdateInProgressFileName += Storage.updateInProgressSuffix;
        
        mMetaFileName = fileName;
        mMetaFileName += Storage.metaSuffix;
        
        // The meta backup is derived from the meta name, not the base, giving "<name>.meta.back".
        mMetaBackupFileName = mMetaFileName;
        mMetaBackupFileName += Storage.backupSuffix;

        return 0;
    }

    //! Create an empty meta file with a header and remove the data file.
    //! @return an error code
    private int CreateEmptyItemsFile(FileMgrItf fileMgr)
    {
        int err = 0;
        WfBinFileWriter file = null;

        try
        {
            file = WfBinFileWriter.Create(fileMgr);

            // Write meta data file, containing the version only
            file.Replace(mMetaFileName);
            int t;
            t = TFileVersion.fileVersion;
            file.WriteInt32(t);
            t = 0;//mNumItems
            file.WriteInt32(t);

            // Make sure data file doesn't exist
            fileMgr.DeleteFile(mFileName);
            
            // Make sure transaction indicator file isn't there
            fileMgr.DeleteFile(mUpdateInProgressFileName);
        }
        catch(IOException ioe)
        {
            if(WfLog.mLevel >= 1)
                WfLog.Err(module, "CreateEmptyItemsFile() failed: " + ioe.toString());
            err = -1026;
        }
        finally
        {
            CloseWriteFile(file);
        }

        if(err == 0)
        {
            // The in-memory count is reset only when the on-disk reset succeeded, keeping the two
            // in step.
            mNumItems = 0;
        }
        return err;
    }

    //! Read data from the file, and if we couldn't read then start with an empty storage
    //! @param fileMgr  file manager interface
    //! @return an error code
    private int Load(FileMgrItf fileMgr)
    {
        int err = 0;

        boolean fileExists = false;
        try
        {
            // Was there an update in progress?
            if(fileMgr.FileExists(mUpdateInProgressFileName))
            {
                // Oops the data file may be corrupted
                // At least restore the previous version
                // We can be still in the middle of the transaction,
                // so roll back without closing.
                RollbackWithoutClose(fileMgr);
            }

            // Does the meta file exist already
            fileExists = fileMgr.FileExists(mMetaFileName);

        }
        catch(IOException ioe)
        {
            // A file-system error while checking existence fails construction instead of purging
            // data.
            err = -1036;
        }

        if(err == 0)
        {
            // Do the worker function
            err = DoLoad(fileExists, fileMgr);
        }

        return err;
    }

    //! Read data from the file, and if we couldn't read then start with an empty storage
    //! @param fileExists Was the meta file there
    //! @param fileMgr  file manager interface
    //! @return an error code
    private int DoLoad(boolean fileExists, FileMgrItf fileMgr)
    {
        int err;

        // create the empty storage
        if(!fileExists)
        {
            // Create a new meta file and data file
            err = CreateEmptyItemsFile(fileMgr);
            // If even an empty storage cannot be created, construction fails.
            if(err != 0)
                return err;
        }

        WfBinFileReader file = WfBinFileReader.Create(fileMgr);
        err = DoLoad(fileMgr, file);
        // The inner DoLoad already closes the reader in its finally block; this second close
        // covers the case where it threw before that.
        CloseReadFile(file);

        if(err != 0)
        {
            // Couldn't load the behaviour data
            // We probably have a corrupted file here so try to remove them.
            try
            {
                // A meta file that cannot be read is treated as corrupt; all data is dropped and
                // construction still succeeds with 0 items.
                PurgeData(fileMgr);
                err = 0;
            }
            catch(IOException ioe)
            {
                if(WfLog.mLevel >= 2)
                    WfLog.Warn(module, new StringBuilder("Failed to purge data: ").append(ioe.toString()));

                err = -1040;
            }
        }

        return err;
    }

    //! Read data from the file, and if we couldn't read then start with an empty storage
    //! @param file the storage file
    //! @return an error code
    private  int DoLoad(FileMgrItf fileMgr, WfBinFileReader file)
    {
        // Initialize NumItems from meta file
        try
        {
            file.Open(mMetaFileName);

            int version = file.ReadInt32();
            // Only the current version is accepted; files written in any earlier EFileVersion
            // format are discarded rather than migrated.
            if(version == TFileVersion.fileVersion)
            {
                // The storage file is in a recognized format
                mNumItems = file.ReadInt32();
            }
            else
            {
                // The data is bad
                if(WfLog.mLevel >= 1)
                    WfLog.Err(module, "Meta file corrupted or missing. Creating empty file...");

                int err;
                err = CreateEmptyItemsFile(fileMgr);
                if(err != 0)
                    throw WfLog.LogThrowable(module, new IOException("Failed to create empty file"));
            }
        }
        catch(IOException ioe)
        {
            if(WfLog.mLevel >= 1)
                WfLog.Err(module, "Failed to read from meta file: " + ioe.toString());
            WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "Failed to read from meta file", ioe, "");
            return -1034;
        }
        finally
        {
            CloseReadFile(file);
        }

        return 0;
    }

    //! Do the work of {@link GetData}
    //! @param file file to get data from
    //! @param data Data object to be filled
    //! @param localTimeMinusServerTime Delta to convert to UTC
    //! @param sessionAdjuster Hack to convert relative timestamps into absolute
    //! @return 0 on success, sub-code if failed
    private int DoGetData(WfBinFileReader file, ReqBehaviorV10 data, long localTimeMinusServerTime, SessionAdjuster sessionAdjuster) throws IOException
    {
        ArrayList<WifiSession>          wifiMsrList      = new ArrayList<WifiSession>();
        ArrayList<CellSession>          cellSessList     = new ArrayList<CellSession>();
        ArrayList<WimaxSession>         wimaxSessList    = new ArrayList<WimaxSession>();
        ArrayList<NoConnSession>        noConnSessList   = new ArrayList<NoConnSession>();
        ArrayList<EventReq> eventList        = new ArrayList<EventReq>();
        long connectionId;

        try
        {
            WfDebugInfoItf debugInfoMgr = WfDebugInfoMgr.GetInstance();

            // Go through all stored items, and add to lists
            for(int i=0 ; i<mNumItems; ++i)
            {
                connectionId = ReadItem(file, data, wifiMsrList, cellSessList, wimaxSessList, noConnSessList,
                        eventList, localTimeMinusServerTime, sessionAdjuster);

                // All debug info for CS should be added here to prevent
                // situations when measurement sent out in legacy event.
                if (connectionId > 0)
                {
                    debugInfoMgr.AddSentMeasureId(connectionId);
                }
            }
        }
        catch(Throwable xcption)
        {
            if(WfLog.mLevel >= 1)
                WfLog.Err(module, "DoGetData() failed: " + xcption.toString());
            WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "Failed to read behavior data (corrupted file?)", xcption, "");
            // Any failure discards everything collected so far; data is left untouched, and
            // GetData then empties the storage.
            return -1037;
        }

        // Copy all the WifiSessions to data
        if(wifiMsrList.size() > 0)
        {
            WifiSession[] wifiSessions = new WifiSession [wifiMsrList.size()];
            wifiMsrList.toArray(wifiSessions);
            data.setWifiSessions(wifiSessions);
        }
        // Copy all the CellSessions to data
        if(cellSessList.size() > 0)
        {
            CellSession[] cellSessions = new CellSession [cellSessList.size()];
            cellSessList.toArray(cellSessions);
            data.setCellSessions(cellSessions);
        }
        // Copy all the WimaxSessions to data
        if(wimaxSessList.size() > 0)
        {
            WimaxSession[] wimaxSessions = new WimaxSession [wimaxSessList.size()];
            wimaxSessList.toArray(wimaxSessions);
            data.setWimaxSessions(wimaxSessions);
        }
        // Copy all the NoConnSessions to data
        if(noConnSessList.size() > 0)
        {
            NoConnSession[] noConnSessions = new NoConnSession [noConnSessList.size()];
            noConnSessList.toArray(noConnSessions);
            data.setNoConnSessions(noConnSessions);
        }
        // Add all events
        if(eventList.size() > 0)
        {
            EventReq events[] = new EventReq[eventList.size()];
            eventList.toArray(events);
            data.setEventList(events);
        }
        return 0;
    }

    //! Read one item from file and add to appropriate list
    //! @param file File to read from
    //! @param data Data object ot place the item in
    //! @param wifiMsrList List of WifiSessions to add to
    //! @param cellSessList List of CellSessions to add to
    //! @param wimaxSessList List of WimaxSessions to add to
    //! @param noConnSessList List of NoConnSessions to add to
    //! @param eventList List of events to add to
    //! @param localTimeMinusServerTime Delta to convert to UTC
    //! @param sessionAdjuster Hack to convert relative timestamps into absolute
    //! @return connection id or -1 if item is not a measurement
    private long ReadItem(WfBinFileReader file,
                             ReqBehaviorV10 data,
                             ArrayList<WifiSession> wifiMsrList,
                             ArrayList<CellSession> cellSessList,
                             ArrayList<WimaxSession> wimaxSessList,
                             ArrayList<NoConnSession> noConnSessList,
                             ArrayList<EventReq> eventList,
                             long localTimeMinusServerTime,
                             SessionAdjuster sessionAdjuster) throws IOException
    {
        long connectionId;
        int recordType;

        // Read record type - one of the TStorageItemType values
        recordType = file.ReadInt32();

        // Every type written by Add must have a case here. SIT_NO_RUNNING_MEASUREMENT has none, so
        // such a record fails the whole read.
        switch(recordType)
        {
        case TStorageItemType.SIT_WIFI_MEASUREMENT:
            connectionId = ReadMeasurement(file, wifiMsrList, localTimeMinusServerTime, sessionAdjuster);
            break;

        case TStorageItemType.SIT_EVENT:
            connectionId = ReadEvent(file, eventList, localTimeMinusServerTime);
            break;

        case TStorageItemType.SIT_CELL_MEASUREMENT:
            connectionId = ReadCellMeasurement(file, cellSessList, localTimeMinusServerTime, sessionAdjuster);
            break;

        case TStorageItemType.SIT_WIMAX_MEASUREMENT:
            connectionId = ReadWimaxMeasurement(file, wimaxSessList, localTimeMinusServerTime, sessionAdjuster);
            break;

        case TStorageItemType.SIT_NO_CONN_MEASUREMENT:
            connectionId = ReadNoConnMeasurement(file, noConnSessList, localTimeMinusServerTime, sessionAdjuster);
            break;

        default:
            // An unknown type means the byte stream can no longer be parsed, so the whole read is
            // aborted.
            throw WfLog.LogThrowable(module, new IOException("Unknown record type: " + recordType));
        }

        return connectionId;
    }

    //! Read one WifiMeasurement from the file and append to list
    //! @param file File to read from
    //! @param measurementList List of WifiSessions to add to
    //! @param localTimeMinusServerTime Delta to convert to UTC
    //! @param sessionAdjuster Hack to convert relative timestamps into absolute
    private long ReadMeasurement(WfBinFileReader file, ArrayList<WifiSession> measurementList, long localTimeMinusServerTime, SessionAdjuster sessionAdjuster) throws EOFException, IOException
    {
        // Read measurement from file
        WifiMeasurement msr = WifiMeasurement.Create();
        msr.FromFile(file, localTimeMinusServerTime);

        // Add device-side information to session
        sessionAdjuster.AdjustWifiSession(msr);

        // Serialize and add to list
        WifiSession msrReq = msr.ToHessian();
        measurementList.add(msrReq);
        return msr.connectionId;
    }

    //! Read one CellMeasurement from the file and append to list
    //! @param file File to read from
    //! @param measurementList List of CellSessions to add to
    //! @param localTimeMinusServerTime Delta to convert to UTC
    //! @param sessionAdjuster Hack to convert relative timestamps into absolute
    private long ReadCellMeasurement(WfBinFileReader file, ArrayList<CellSession> measurementList, long localTimeMinusServerTime, SessionAdjuster sessionAdjuster) throws EOFException, IOException
    {
        // Read measurement from file
        CellMeasurement msr = CellMeasurement.Create();
        msr.FromFile(file, localTimeMinusServerTime);

        // Add device-side information
        sessionAdjuster.AdjustCellSession(msr);

        // Serialize and add to list
        CellSession msrReq = msr.ToHessian();
        measurementList.add(msrReq);
        return msr.connectionId;
    }

    //! Read one WimaxMeasurement from the file and append to list
    //! @param file File to read from
    //! @param measurementList List of WimaxSessions to add to
    //! @param localTimeMinusServerTime Delta to convert to UTC
    //! @param sessionAdjuster Hack to convert relative timestamps into absolute
    private long ReadWimaxMeasurement(WfBinFileReader file, ArrayList<WimaxSession> measurementList, long localTimeMinusServerTime, SessionAdjuster sessionAdjuster) throws EOFException, IOException
    {
        // Read measurement from file
        WimaxMeasurement msr = WimaxMeasurement.Create();
        msr.FromFile(file, localTimeMinusServerTime);

        // Add device-side information
        sessionAdjuster.AdjustWimaxSession(msr);

        // Serialize and add to list
        WimaxSession msrReq = msr.ToHessian();
        measurementList.add(msrReq);
        return msr.connectionId;
    }

    //! Read one NoConnMeasurement from the file and append to list
    //! @param file File to read from
    //! @param measurementList List of NoConnSessions to add to
    //! @param localTimeMinusServerTime Delta to convert to UTC
    //! @param sessionAdjuster Hack to convert relative timestamps into absolute
    private long ReadNoConnMeasurement(WfBinFileReader file, ArrayList<NoConnSession> measurementList, long localTimeMinusServerTime, SessionAdjuster sessionAdjuster) throws EOFException, IOException
    {
        // Read measurement from file
        NoConnMeasurement msr = NoConnMeasurement.Create();
        msr.FromFile(file, localTimeMinusServerTime);

        // Add device-side information
        sessionAdjuster.AdjustNoConnSession(msr);

        // Serialize and add to list
        NoConnSession msrReq = msr.ToHessian();
        measurementList.add(msrReq);
        return msr.connectionId;
    }

    //! Read one Event from the file and append to list
    //! @param file File to read from
    //! @param eventList List of Events to add to
    //! @param localTimeMinusServerTime Delta to convert to UTC
    private long ReadEvent(WfBinFileReader file, ArrayList<EventReq> eventList, long localTimeMinusServerTime) throws IOException
    {
        // Read event from file
        Event evt = Event.Create();
        evt.FromFile(file, localTimeMinusServerTime);

        // Serialize and add to list
        EventReq eventData = evt.ToHessian();
        eventList.add(eventData);
        // -1 marks a non-measurement, so no debug id is recorded for it.
        return -1;
    }

    //! Close errors are ignored
    //! In any case we don't care since it's only the close method
    //! @param file File to close
    private static void CloseReadFile(WfBinFileReader file)
    {
        if(file != null)
        {
            try
            {
                file.Close();
            }
            catch(IOException ioe)
            {
            }
        }
    }

    //! Close errors are ignored
    //! In any case we don't care since it's only the close method
    //! @param file File to close
    private static void CloseWriteFile(WfBinFileWriter file)
    {
        if(file != null)
        {
            try
            {
                file.Close();
            }
            catch(IOException ioe)
            {
            }
        }
    }

    //! Commit the transaction, do part that does not throw.
    public void CloseTransaction(FileMgrItf fileMgr)
    {
        // It makes sense to commit only if we are in transaction
        if(mInTransaction)
        {
            // Let's delete the transaction indicator file
            DeleteFile(fileMgr, mUpdateInProgressFileName);
            mInTransaction = false;
        }
    }

// +++++++++++ Internals ++++++++++++++++++

    private String mFileName = null;
    private String mBackupFileName = null;
    private String mUpdateInProgressFileName = null;
    private String mMetaFileName = null;
    private String mMetaBackupFileName = null;

    /**
     * This must equal the number of records in the items file and the count stored in the meta
     * file.
     */
    private int mNumItems = 0;
    private boolean mInTransaction = false;

    private static final String module = "Storage";
    private static final String updateInProgressSuffix = ".update";
    private static final String metaSuffix = ".meta";
    private static final String backupSuffix = ".back";

}
/*EOF*/
