/*
 * Uploads data files from one directory to an HTTP server, one file at a time, through
 * WfBehaveMeta.UploadFile, and reports each result back through
 * BehaviorFileUploadStatus_OnComplete. A run can start in several ways: a due time checked by
 * StartScheduledHourlyFileUploadIfTimeArrived (which runs UploadAllFiles on another thread), Wi-Fi
 * becoming connected, or a changed upload server. mUploadQueue is the shared state: a non-empty
 * queue means a run is in progress, and its head is the file being sent. When a directory scan
 * fills the queue, files with the wrong name, too large or too old are skipped, the last two
 * deleted and counted. On success the file is deleted and the next one sent; on failure a timer
 * retries the head, up to a limit. The due time is tracked as an interval count persisted to a
 * file, so a restart can tell whether the interval has passed.
 */
package com.bratenor.uxt;

import com.bratenor.behave.BehaviorFileUploadStatusItf;
import com.bratenor.behave.BehaviorMgrItf;
import com.bratenor.behave.debug.WfDebugInfoItf;
import com.bratenor.behave.debug.WfDebugInfoMgr;
import com.bratenor.behave.meta.WfBehaveMeta;
import com.bratenor.behave.notif.TUxtDeleteReason;
import com.bratenor.behave.notif.UxtMeasurementsDeleted;
import com.bratenor.file.DirEntryElementItf;
import com.bratenor.file.FileFactoryItf;
import com.bratenor.file.FileGlobals;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.ReadFileItf;
import com.bratenor.file.TDirEntryFilter;
import com.bratenor.file.WfBinFileReader;
import com.bratenor.file.WfBinFileWriter;
import com.bratenor.lang.WfStringUtils;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;
import com.bratenor.thrd.ThreadsFactoryItf;
import com.bratenor.thrd.ThreadsGlobals;
import com.bratenor.thrd.WfAsyncItf;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.time.WfTimerItf;
import com.bratenor.time.WfTimerObserverItf;
import com.bratenor.xcpt.WfException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Acts as the upload status listener, the retry timer observer and the long operation run by the
 * async launcher; all shared fields are guarded by synchronized (this), which is reentrant, so the
 * nested locking in these methods cannot deadlock a thread against itself.
 */
public class WfUxtFileUploader implements BehaviorFileUploadStatusItf, WfTimerObserverItf, WfAsyncItf
{
    private static final String module = "UXT";

    /**
     * FullPath appends file names directly to this value with no separator, so it must already end
     * with one.
     */
    private String mDir;
    private String mFileNamePrefix;             // Upload only files whose name matches prefix.
    private String mFileNameSuffix;             // Upload only files whose name matches suffix.
    /**
     * A second accepted suffix: a name passes the filter if it ends with either this or
     * mFileNameSuffix.
     */
    private String mFileNameSuffixNoCnc;        // Upload only files whose name matches suffix.
    private WfUxtParamsItf mParams;
    private BehaviorMgrItf mBehaviorMgr;
    /**
     * May be null; when set, it is told of each uploaded file only if the params ask for that
     * notification.
     */
    private WfUxtUploaderObserver mUxtUpObs;
    private WfDebugInfoItf mDebugInfoMgr;

    /**
     * Written by SetWifiConnected and SetCellConnected and read by CanUploadOverCurrentConnection
     * before each upload attempt.
     */
    private boolean mIsWifiConnected;
    private boolean mIsCellConnected;

    /**
     * Number of retry timers started since the last successful upload or give-up;
     * ScehduleAnotherUpload compares it against MAX_UPLOAD_RETRIES.
     */
    private int mUploadRetries;
    /**
     * Retry delay bounds; ScehduleAnotherUpload computes the delay as
     * RANDOM_SCHEDULE_UPLOAD_FACTOR times the current local time, modulo (MAX minus MIN), plus
     * MIN.
     */
    private static final int MIN_SCHEDULE_UPLOAD_RETRY_MILLI = 45000; // 45 secs.
    private static final int MAX_SCHEDULE_UPLOAD_RETRY_MILLI = 15000; // 15 secs.
    private static final int MAX_UPLOAD_RETRIES = 5;
    /**
     * Multiplier applied to the current local time to derive the retry delay and the offset of the
     * scheduled upload from the clock instead of a random generator.
     */
    private static final int RANDOM_SCHEDULE_UPLOAD_FACTOR = 68574635;

    /**
     * The head entry is the file currently uploading; it is removed only after a successful
     * upload, a "File missing" failure, or when the whole queue is cleared.
     */
    private ArrayList<WfUxtFileEntry> mUploadQueue;

    /**
     * Local time in milliseconds when the next scheduled upload is due; 0 means nothing is
     * pending, and TimeForScheduledHourlyFileUpload resets it to 0 once it fires.
     */
    private long mHourlyFileUploadLocalTimeMilli;
    private static final long ONE_HOUR_IN_MINUTES = 60;
    /**
     * Resolved through FullPath, so the persisted interval count lives under mDir, in the data
     * subfolder.
     */
    private static final String FILE_UPLOAD_HOUR_REL_FILE_PATH = "data/file_upload_hour.bin";
    /**
     * Reset at the start of each successful directory scan and sent out by NotifyDeletedFiles at
     * its end.
     */
    private int mOversizedFileCount;
    private int mAgedFileCount;

    /**
     * Two-step creation: the constructor only stores arguments, and Construct then builds the
     * queue and reads the persisted schedule, which needs mParams already set.
     */
    public static WfUxtFileUploader Create (
            String dir,
            String fileNamePrefix,
            String fileNameSuffix,
            WfUxtParamsItf params,
            BehaviorMgrItf behaviorMgr,
            String fileNameSuffixNoCnc,
            WfUxtUploaderObserver uxtUpObs
    )
    {
        WfUxtFileUploader self;

        self = new WfUxtFileUploader (dir, fileNamePrefix, fileNameSuffix, params, behaviorMgr, fileNameSuffixNoCnc, uxtUpObs);
        self.Construct();
        return (self);
    }

    /**
     * Only changes which names the next directory scan accepts; files already queued stay queued.
     */
    public void UpdateFilePrefix(String fileNamePrefix)
    {
        mFileNamePrefix = fileNamePrefix;
    }

    private void Construct ()
    {
        mUploadQueue = new ArrayList<WfUxtFileEntry>();
        InitHourlyFileUploadTime();
    }

    /**
     * Reads the persisted interval count; if it is nonzero and the current count is greater, a new
     * due time is set. For example, persisted 1000 and current 1001 schedules an upload, while
     * current 1000 does not. A missing or unreadable file yields 0, so no due time is set and
     * mHourlyFileUploadLocalTimeMilli stays 0 until ScheduleHourlyFileUpload is called.
     */
    private void InitHourlyFileUploadTime ()
    {
        long persistentFileUploadHour;

        persistentFileUploadHour = LoadPersistentFileUploadHour();
        if (persistentFileUploadHour != 0)
        {
            if (Hours(LocalTime(), mParams.GetInterval()) > persistentFileUploadHour)
            {
                // Hour has passed - need to initiate the next hourly upload
                SetHourlyFileUploadLocalTimeMilli();
            }
        }
    }

    private WfUxtFileUploader (
            String dir,
            String fileNamePrefix,
            String fileNameSuffix,
            WfUxtParamsItf params,
            BehaviorMgrItf behaviorMgr,
            String fileNameSuffixNoCnc,
            WfUxtUploaderObserver uxtUpObs
    )
    {
        mDir = dir;
        mFileNamePrefix = fileNamePrefix;
        mFileNameSuffix = fileNameSuffix;
        mParams = params;
        mBehaviorMgr = behaviorMgr;
        mFileNameSuffixNoCnc = fileNameSuffixNoCnc;
        mUxtUpObs = uxtUpObs;
        mDebugInfoMgr = WfDebugInfoMgr.GetInstance();
    }

    /**
     * The file is queued only when a run is already in progress, so that run sends it too;
     * otherwise the next directory scan finds it on disk. The due time is then overwritten whether
     * or not the file was queued.
     */
    public void ScheduleHourlyFileUpload(String fileName)
    {
        if (WfLog.mLevel >= 4)
        {
            WfLog.Debug(module, "ScheduleHourlyFileUpload, fileName=" + fileName);
        }
        // Add the file to the upload queue
        // if an upload is already in progress
        EnqueueUploadFile(fileName);
        SetHourlyFileUploadLocalTimeMilli();
    }

    /**
     * The due time is checked and cleared in one locked step, so only one caller launches the
     * async run for a given due time. If the launch throws, the due time is already cleared and
     * persisted, so no upload happens until something sets a new due time.
     */
    public void StartScheduledHourlyFileUploadIfTimeArrived()
    {
        if (TimeForScheduledHourlyFileUpload())
        {
            try
            {
                if (WfLog.mLevel >= 4)
                {
                    WfLog.Debug(module, "Launching UXT file upload in another thread");
                }
                ThreadsFactoryItf factory = ThreadsGlobals.GetFactory();
                factory.LaunchAsyncOperation(this);
            }
            catch (Throwable t)
            {
                WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "Failed to create thread for uploading UXT file", t, t.getMessage());
            }
        }
    }

    // Runs the asynchronous operation launched by StartScheduledHourlyFileUploadIfTimeArrived
    @Override
    public int StartLongOperation()
    {
        UploadAllFiles();
        return (0);
    }

    /**
     * Resetting the due time to 0 inside the lock makes each due time fire once. Persisting the
     * current interval count here lets InitHourlyFileUploadTime skip rescheduling after a restart
     * within the same interval.
     */
    private boolean TimeForScheduledHourlyFileUpload()
    {
        boolean timeForFileUpload = false;

        synchronized (this)
        {
            if ((mHourlyFileUploadLocalTimeMilli > 0) && (mHourlyFileUploadLocalTimeMilli < LocalTime()))
            {
                mHourlyFileUploadLocalTimeMilli = 0;
                PersistFileUploadHour();
                timeForFileUpload = true;
            }
        }
        return (timeForFileUpload);
    }

    /**
     * Writes the current interval count as a single 64-bit value, replacing any earlier file and
     * creating the parent folder first. Errors are only logged; Close then deletes the partly
     * written file.
     */
    private void PersistFileUploadHour ()
    {
        String fileName;
        WfBinFileWriter file;
        long nowHours;
        boolean success;
        boolean fileMgrIsOpen;
        boolean fileIsOpen;
        FileFactoryItf fileFactory;
        FileMgrItf fileMgr;

        file = null;
        fileIsOpen = false;
        success = false;
        fileMgrIsOpen = false;
        nowHours = Hours(LocalTime(), mParams.GetInterval());
        fileFactory = FileGlobals.GetFactory();
        fileMgr = fileFactory.CreateFileMgr();
        fileName = FileUploadHourFullPath();
        try
        {
            fileMgr.Open();
            fileMgrIsOpen = true;
            fileMgr.MkParentDir(fileName);
            file = WfBinFileWriter.Create(fileMgr);
            file.Replace(fileName);
            fileIsOpen = true;
            file.WriteInt64(nowHours);
            success = true;
        }
        catch (Throwable t)
        {
            if (WfLog.mLevel >= 1)
            {
                WfLog.Err(module, "Persisting file upload hour failed: " + t.toString());
            }
        }
        finally
        {
            Close(fileMgr, fileMgrIsOpen, file, fileIsOpen, fileName, success);
        }
    }

    private String FileUploadHourFullPath ()
    {
        return (FullPath(FILE_UPLOAD_HOUR_REL_FILE_PATH));
    }

    /**
     * Always closes the writer if it was opened. If the manager opened but the write did not
     * finish, the file is deleted, so LoadPersistentFileUploadHour later finds no file and returns
     * 0 instead of reading a partial value.
     */
    private void Close (
            FileMgrItf fileMgr,
            boolean fileMgrIsOpen,
            WfBinFileWriter file,
            boolean fileIsOpen,
            String fullPath,
            boolean success
    )
    {
        if (fileIsOpen)
        {
            try
            {
                file.Close();
            }
            catch (IOException e)
            {
                // No drama
            }
        }
        if (fileMgrIsOpen)
        {
            if (!success)
            {
                try
                {
                    fileMgr.DeleteFile(fullPath);
                }
                catch (IOException e)
                {
                    // No drama
                }
            }
            fileMgr.Close();
        }
    }

    /**
     * Returns the stored interval count, or 0 when the file does not exist or reading it throws;
     * InitHourlyFileUploadTime treats 0 as "nothing persisted".
     */
    private long LoadPersistentFileUploadHour ()
    {
        long uploadHour;
        WfBinFileReader file;
        String fullname;
        FileFactoryItf factory;
        FileMgrItf fileMgr;

        uploadHour = 0;
        file = null;

        factory = FileGlobals.GetFactory();
        fileMgr = factory.CreateFileMgr();
        try
        {
            fileMgr.Open();
            fullname = FileUploadHourFullPath();
            if (fileMgr.FileExists(fullname))
            {
                file = WfBinFileReader.Create(fileMgr);
                file.Open(fullname);
                uploadHour = file.ReadInt64();
                if (WfLog.mLevel >= 4)
                {
                    WfLog.Debug(module, "LoadPersistentFileUploadHour=" + uploadHour);
                }
            }
            else
            {
                if (WfLog.mLevel >= 4)
                {
                    WfLog.Debug(module, "LoadPersistentFileUploadHour: no file");
                }
            }
        }
        catch (Throwable t)
        {
            if (WfLog.mLevel >= 2)
            {
                WfLog.Warn(module, "Failed to load persistent file upload hour." + t.toString());
            }
        }
        finally
        {
            Close (fileMgr, file);
        }

        return (uploadHour);
    }

    /**
     * The reader is created only when the file exists, so it may still be null here; each close
     * step is guarded separately.
     */
    private static void Close (FileMgrItf fileMgr, WfBinFileReader file)
    {
        if (file != null)
        {
            try
            {
                file.Close();
            }
            catch (IOException e)
            {
                // No drama
            }
        }
        if (fileMgr != null)
        {
            fileMgr.Close();
        }
    }

    // Check for files and start uploading the first one
    public void UploadAllFiles()
    {
        if (!mParams.Enabled())
        {
            String str;

            str = "UXT disabled: upload of all files skipped.";
            mDebugInfoMgr.AddDebugInfoLine(str);
            if (WfLog.mLevel >= 4)
            {
                WfLog.Debug(module, str);
            }
        }
        else if (mParams.GetHost() == null)
        {
            String str;

            str = "UXT cannot upload file: Upload URL not set yet";
            mDebugInfoMgr.AddDebugInfoLine(str);
            if (WfLog.mLevel >= 4)
            {
                WfLog.Debug(module, str);
            }
        }
        else if (IsUploadInProgress())
        {
            String str;
            str = "UploadAllFiles called while uploading. Ignored.";
            mDebugInfoMgr.AddDebugInfoLine(str);
            if (WfLog.mLevel >= 4)
            {
                WfLog.Debug(module, str);
            }
        }
        else
        {
            CheckForUploadFiles();
            UploadNextFile();
        }
    }

    /**
     * Without an allowed connection the queue is cleared, which also ends the in-progress state,
     * so the next UploadAllFiles call rescans the directory from scratch.
     */
    private void UploadNextFile()
    {
        String fileName;

        if (CanUploadOverCurrentConnection())
        {
            fileName = FirstFileInUploadQueue();
            if (fileName != null)
            {
                String filePath;
                filePath = FullPath(fileName);
                DoUpload (filePath);
            }
        }
        else
        {
            ClearUploadQueue();
        }
    }

    /**
     * Plain concatenation: mDir "/data/uxt/" and "a.bin" give "/data/uxt/a.bin".
     */
    private String FullPath (String fileName)
    {
        StringBuilder sb;

        sb = new StringBuilder(mDir);
        sb.append(fileName);
        return (sb.toString());
    }

    /**
     * Passes this object as the status listener, so the result arrives through
     * BehaviorFileUploadStatus_OnComplete, which assumes the uploaded file is still the queue
     * head.
     */
    private void DoUpload(String filePath)
    {
        String url;
        url = BuildUrl();
        if (WfLog.mLevel >= 4)
        {
            WfLog.Debug(module, "Upload: file=" + filePath + ", url=" + url);
        }
        WfBehaveMeta.UploadFile(filePath, url, this);
    }

    private String BuildUrl()
    {
        String host;
        String path;
        int port;
        StringBuilder sb;
        String s;

        host = mParams.GetHost();
        path = mParams.GetPath();
        port = mParams.GetPort();
        sb = new StringBuilder ("http");
        sb.append("://");
        sb.append(host);
        // Ports of 0 or less, above 65535, or equal to 80 are left out, so the URL falls back to
        // the scheme's default port.
        if ((port > 0) && (port <= 65535) && (port != 80))
        {
            sb.append(':').append(port);
        }
        if ((path != null) && (path.length() > 0))
        {
            // A path without a leading slash gets one, so "up" and "/up" produce the same URL.
            if (path.charAt(0) != '/')
            {
                sb.append('/');
            }
            sb.append(path);
        }
        s = sb.toString();
        return (s);
    }

    /**
     * The changed flag is cleared before uploading, so repeated calls trigger only one upload for
     * a single server change.
     */
    public void OnParamsChangeComplete()
    {
        if (mParams.UploadServerChanged())
        {
            mParams.MarkUploadServerUnchanged();
            if (WfLog.mLevel >= 4)
            {
                WfLog.Debug(module, "Params changed uploading all files");
            }
            UploadAllFiles();
        }
    }

    // Add a single file to the upload queue while an upload is in progress.
    private void EnqueueUploadFile(String fileName)
    {
        synchronized (this)
        {
            if (IsUploadInProgress())
            {
                AddToUploadQueue(fileName);
            }
            // else do nothing, since the queue takes care of it
        }
    }

    // Get the first file from the upload queue, if nonempty
    private String FirstFileInUploadQueue()
    {
        WfUxtFileEntry file;
        String fileName;

        fileName = WfStringUtils.NullString();

        synchronized (this)
        {
            if (!mUploadQueue.isEmpty())
            {
                file = mUploadQueue.get(0);
                fileName = file.GetName();
            }
        }
        return (fileName);
    }

    // Remove a file from the upload queue if the queue is nonempty and the file is in it
    private String RemoveFileFromUploadQueue(String fileName)
    {
        synchronized (this)
        {
            if (!mUploadQueue.isEmpty())
            {
                try
                {
                    WfUxtFileEntry fileToRemove;
                    int size;
                    size = mUploadQueue.size();

                    for (int i = 0; i < size; i++)
                    {
                        fileToRemove = mUploadQueue.get(i);
                        if (fileToRemove.GetName().equals(fileName))
                        {
                            mUploadQueue.remove(i);
                            break;
                        }
                    }
                }
                catch (Exception e)
                {
                    if (WfLog.mLevel >= 1)
                    {
                        WfLog.Err(module, "Cant remove file from upload queue: file= "+fileName	+", err=" +e.getMessage());
                    }
                }
            }
        }
        return (fileName);
    }

    /*
     * Creates a WfUxtFileEntry
     * then adds it to the mUploadQueue array of WfUxtFileEntry objects
     */
    private void AddToUploadQueue(String fileName)
    {
        synchronized (this)
        {
            WfUxtFileEntry file;
            try
            {
                file = WfUxtFileEntry.Create(fileName);
                mUploadQueue.add(file);
            }
            catch (WfException e)
            {
                if (WfLog.mLevel >= 1)
                {
                    WfLog.Err(module, "Cant add file to upload queue: file= "+fileName+", err=" +e.getMessage());
                }
            }
            catch (Exception e)
            {
                if (WfLog.mLevel >= 1)
                {
                    WfLog.Err(module, "Cant add file to upload queue: file= "+fileName+", err=" +e.getMessage());
                }
            }
        }
    }

    /**
     * For each directory entry: names that fail the filter are skipped, oversized or aged files
     * are deleted, and the rest are queued. The size test runs first and short-circuits, so an
     * oversized file is counted only as oversized, never also as aged.
     */
    private void CheckForUploadFile(String fileName, FileMgrItf fileMgr)
    {
        String fullPath;

        if (FileNameMatchesUploadPattern(fileName))
        {
            fullPath = FullPath(fileName);
            if (FileSizeExceeded (fullPath, fileMgr) || FileIsAged(fullPath, fileMgr))
            {
                // Oversized or aged files are deleted instead of uploaded
                DeleteFile(fullPath, fileMgr);
            }
            else
            {
                AddToUploadQueue(fileName);
            }
        }
        else
        {
            StringBuilder str = new StringBuilder("CheckForUploadFile - not uploading file - file name doesn't match a valid name for upload, file name=");
            str.append(fileName);
            mDebugInfoMgr.AddDebugInfoLine(str.toString());
            if (WfLog.mLevel >= 4)
            {
                WfLog.Debug(module, str.toString());
            }
        }
    }

    /**
     * A max size of -1 turns the check off. With max 1000 and a 1500-byte file, the file is
     * reported, counted and then deleted by the caller. If the size cannot be read, FileSize
     * returns 0, so the file is never treated as oversized.
     */
    private boolean FileSizeExceeded (String fullPath, FileMgrItf fileMgr)
    {
        int fileSize;
        int maxSize;
        boolean sizeExceeded;

        sizeExceeded = false;
        maxSize = mParams.GetMaxSize();
        if (maxSize != -1)
        {
            fileSize = FileSize(fullPath, fileMgr);
            if (fileSize > maxSize)
            {
                sizeExceeded = true;
            }
            if (sizeExceeded)
            {
                StringBuilder str = new StringBuilder("FileSizeExceeded - not uploading file and delete it, file name=");
                str.append (fullPath).append(": size ").append(fileSize).append (" exceeds max ").append(maxSize);
                mDebugInfoMgr.AddDebugInfoLine(str.toString());
                if (WfLog.mLevel >= 2)
                {
                    WfLog.Warn(module, str.toString());
                }
                mOversizedFileCount++;
            }
        }

        return (sizeExceeded);
    }


    /**
     * Returns 0 when allocating, opening or sizing the file throws; the file is closed either way.
     */
    private int FileSize (String fullPath, FileMgrItf fileMgr)
    {
        int size;
        ReadFileItf file;

        file = null;
        size = 0;
        try
        {
            file = fileMgr.AllocateReadFile();
            file.Open(fullPath);
            size = file.GetSize();
        }
        catch (Exception e)
        {
            if (WfLog.mLevel >= 2)
            {
                WfLog.Warn(module, "read file exception: " + e.getMessage());
            }
        }
        if (file != null)
        {
            try
            {
                file.Close();
            }
            catch (Exception e)
            {
                if (WfLog.mLevel >= 2)
                {
                    WfLog.Warn(module, "close file exception: " + e.getMessage());
                }
            }
        }

        return (size);
    }

    /**
     * Returns false only on IOException; the callers in this class ignore the result, so a failed
     * delete is just logged.
     */
    private boolean DeleteFile (String fullPath, FileMgrItf fileMgr)
    {
        boolean success;

        success = true; // Let's be positive
        try
        {
            fileMgr.DeleteFile(fullPath);
        }
        catch (IOException e)
        {
            success = false;
            if (WfLog.mLevel >= 2)
            {
                WfLog.Warn(module, "Failed to delete file " + fullPath + ": " + e.toString());
            }
        }

        return (success);
    }

    /**
     * Converts the file's UTC modification time to local time by adding the current
     * local-minus-GMT difference: with local time two hours ahead, 7,200,000 ms is added. Returns
     * 0 on IOException.
     */
    private static long FileUpdateTime (String fullPath, FileMgrItf fileMgr)
    {
        long updateTime;
        long gmtUpdateTime;
        long localTime, gmtTime;

        updateTime = 0;
        try
        {
            gmtUpdateTime = fileMgr.GetLastModificationTimeInMillisSince1970UTC(fullPath);
            localTime = LocalTime();
            gmtTime = GmtTime();
            updateTime = gmtUpdateTime + (localTime-gmtTime);
        }
        catch (IOException e)
        {
            if (WfLog.mLevel >= 2)
            {
                WfLog.Warn(module, "Get file modification time exception: " + e.getMessage());
            }
        }
        return (updateTime);
    }

    /**
     * A timestamp of 0, meaning unknown, keeps the file. Otherwise both times are turned into
     * counts with a factor of 60, and the difference must be strictly greater than the max age:
     * with max 48, an age of 49 is aged and an age of 48 is not.
     */
    private boolean FileIsAged(String fullPath, FileMgrItf fileMgr)
    {
        boolean isAged;
        long fileCreationHours;
        long nowHours;
        long ageHours;
        long fileTimestamp;

        isAged = false;
        fileTimestamp = FileUpdateTime (fullPath, fileMgr);
        if (fileTimestamp != 0)
        {
            fileCreationHours = Hours(fileTimestamp, ONE_HOUR_IN_MINUTES);
            nowHours = Hours(LocalTime(), ONE_HOUR_IN_MINUTES);
            ageHours = nowHours - fileCreationHours;
            isAged =
                    (ageHours > mParams.GetMaxAgeHours());
            if (WfLog.mLevel >= 4)
            {
                WfLog.Debug(module, fullPath + " ,aged=" + isAged + ". created=" + TimeString(fileTimestamp) +
                        ",age=" + (nowHours-fileCreationHours) +
                        ",max=" + mParams.GetMaxAgeHours() +
                        ",fileCreationHours=" + fileCreationHours +
                        ",nowHours=" + nowHours);
            }
            if (isAged)
            {
                mAgedFileCount++;
                StringBuilder str = new StringBuilder("FileIsAged - not uploading file and delete it, file name=");
                str.append (fullPath).append(" is aged. created=").
                        append( TimeString(fileTimestamp) ).append (",age=").append (nowHours-fileCreationHours).
                        append (",max=").append(mParams.GetMaxAgeHours());
                mDebugInfoMgr.AddDebugInfoLine(str.toString());
                if (WfLog.mLevel >= 4)
                {
                    WfLog.Debug(module, str.toString());
                }
            }
        }

        return (isAged);
    }


    // Determine if a file name starts with the prefix and ends with one of the suffixes.
    // Only matching files are uploaded, so the same folder can hold files that are not ours.
    private boolean FileNameMatchesUploadPattern(String fileName)
    {
        boolean matches;

        matches = (fileName.startsWith(mFileNamePrefix)) &&
                  (fileName.endsWith(mFileNameSuffix) || fileName.endsWith(mFileNameSuffixNoCnc));

        if (!matches)
        {
        	if (WfLog.mLevel >= 4)
            {
                WfLog.Debug(module, "Bad upload file name " + fileName + ": should start with \""
                        + mFileNamePrefix + "\" and end with \"" + mFileNameSuffix + "\"");
            }
        }
        return (matches);
    }

    /**
     * Returns null when Open throws; callers must check for null and close the manager themselves.
     */
    private FileMgrItf OpenFileMgr()
    {
        FileFactoryItf fileFactory;
        FileMgrItf fileMgr;

        fileFactory = FileGlobals.GetFactory();
        fileMgr = fileFactory.CreateFileMgr();
        try
        {
            fileMgr.Open();
        }
        catch (IOException e)
        {
            if (WfLog.mLevel >= 2)
            {
                WfLog.Warn(module, "Open file mgr exception: " + e.getMessage());
            }
            fileMgr = null;
        }
        return (fileMgr);
    }


    /**
     * Uses its own file manager for the whole scan and closes it afterwards; if the manager cannot
     * be opened, the queue is left untouched.
     */
    private void CheckForUploadFiles()
    {
        synchronized (this)
        {
            FileMgrItf fileMgr;
            fileMgr = OpenFileMgr();
            if (fileMgr != null)
            {
                CheckForUploadFiles (fileMgr);
                fileMgr.Close();
            }
        }
    }

    private void ClearDeletedFilesNotificationCounters()
    {
        mOversizedFileCount = 0;
        mAgedFileCount = 0;
    }

    /**
     * Sends at most one notification per reason, carrying that reason's count and the current
     * local time, and only for reasons with a nonzero count.
     */
    private void NotifyDeletedFiles()
    {
        UxtMeasurementsDeleted notif;

        if (mOversizedFileCount > 0)
        {
            notif = new UxtMeasurementsDeleted(LocalTime(), TUxtDeleteReason.UDR_FILE_SIZE_EXCEEDED, mOversizedFileCount);
            mBehaviorMgr.Notify(notif);
        }
        if (mAgedFileCount > 0)
        {
            notif = new UxtMeasurementsDeleted(LocalTime(), TUxtDeleteReason.UDR_FILE_AGED, mAgedFileCount);
            mBehaviorMgr.Notify(notif);
        }
    }

    // Checks for UXT files in the directory
    // If files are found it will add them to the upload queue to be uploaded
    private void CheckForUploadFiles (FileMgrItf fileMgr)
    {
        synchronized(this)
        {
            ArrayList<DirEntryElementItf> dirEntries;
            int entryCount;

            ClearUploadQueue();
            dirEntries = EnumarateFiles(fileMgr); // Get the list of files
            if (dirEntries != null)
            {
                ClearDeletedFilesNotificationCounters();
                entryCount = dirEntries.size();

                if (entryCount > 0)
                {
                    DirEntryElementItf entry;

                    for (int i = 0; i < entryCount; i++)
                    {
                        entry = dirEntries.get(i);
                        CheckForUploadFile(entry.GetName(), fileMgr);
                    }

                    WfUxtFileEntryComparator comparator;
                    comparator = WfUxtFileEntryComparator.Create();
                    Collections.sort(mUploadQueue, comparator);
                }
                NotifyDeletedFiles();
            }
        }
    }

    // This method will enumerate only files (will disregard folders)
    // Returns the Enumerated files to caller in a ArrayList<DirEntryElementItf> containing DirEntry objects
    private ArrayList<DirEntryElementItf> EnumarateFiles(FileMgrItf fileMgr)
    {
        ArrayList<DirEntryElementItf> dirEntries;

        try
        {
            if (WfLog.mLevel >= 4)
            {
                WfLog.Debug(module, "Enumerating files in UXT folder");
            }
            dirEntries = fileMgr.EnumFolderContents(mDir, TDirEntryFilter.FILES_ONLY);
        }
        catch (IOException e)
        {
            if (WfLog.mLevel >= 2)
            {
                WfLog.Warn(module, "Exception during file enumeration: " + e.getMessage());
            }
            dirEntries = null;
        }
        return (dirEntries);
    }

    // Determines if the upload queue has items in it (size > 0 returns true)
    private boolean IsUploadInProgress()
    {
        synchronized (this)
        {
            return (mUploadQueue.size() > 0);
        }
    }

    /**
     * The head is taken as the file this result is for. Success requires the trimmed message to
     * equal its name exactly. Any other message is a failure: the head stays queued and is
     * retried, unless the message reports it missing, in which case the head is dropped so the
     * retry moves on to the next file.
     */
    @Override
    public void BehaviorFileUploadStatus_OnComplete(String resultMessage)
    {
        // On success the uploaded file is deleted from the file system
        // and the next file in the queue is uploaded
        String uploadedFileName;

        uploadedFileName = FirstFileInUploadQueue();

        if (FileUploadSucceeded (uploadedFileName, resultMessage))
        {
            if (WfLog.mLevel >= 4)
            {
                WfLog.Debug(module, "File upload succeeded: " + uploadedFileName);
            }
            // The copies are made before DeleteUploadedFile, which removes the source file.
            CopyFileToExternalStorage(uploadedFileName);
            String str;
            str = FullPath(uploadedFileName);
            mDebugInfoMgr.CopyFile(str);
            NotifyFileUploaded (uploadedFileName);
            // Resetting after every success makes the retry limit count consecutive failures, not
            // failures across the whole run.
            ClearFailureHandlingData();
            DeleteUploadedFile();
            // MoreFilesToUpload rescans the directory when the queue is empty, so files written
            // during the run are sent in the same run.
            if (MoreFilesToUpload())
            {
                UploadNextFile();
            }
            else
            {
               if (WfLog.mLevel >= 4)
                {
                    WfLog.Debug(module, "All UXT files successfully uploaded");
                }
                // Clearing here ends the in-progress state so the next trigger can start a run.
                ClearUploadQueue();
            }
        }
        else
        {
            if (WfLog.mLevel >= 2)
            {
                WfLog.Warn(module, "File upload failed: " + uploadedFileName + ", err msg=" + resultMessage);
            }
            if (FileUploadFailedDueToFileMissing(uploadedFileName, resultMessage))
            {
                RemoveFileFromUploadQueue(uploadedFileName);
            }
            ScehduleAnotherUpload();
        }
    }

    private void NotifyFileUploaded(String uploadedFileName)
    {
        if (mUxtUpObs != null)
        {
            boolean notifUxtFileSent;

            notifUxtFileSent = mParams.GetNotifUxtFileSent();
            if (notifUxtFileSent)
            {
                mUxtUpObs.UxtUploader_OnUxtFileUploaded(uploadedFileName);
            }
        }
    }

    /**
     * The destination is the external path plus "/" plus the file name; a copy failure is only
     * logged and the upload still counts as successful.
     */
    private void CopyFileToExternalStorage(String fileName)
    {
        String externalStorage;
        FileMgrItf fileMgr;

        externalStorage = mParams.GetExternalPath();
        if (externalStorage != null && !externalStorage.isEmpty())
        {
            String src;
            String dst;

            src = FullPath(fileName);
            dst = new StringBuilder(externalStorage).append("/").append(fileName).toString();
            fileMgr = OpenFileMgr();
            if (fileMgr == null)
            {
                return;
            }
            try
            {
                fileMgr.CopyFile(src, dst);
            }
            catch (IOException e)
            {
                // Just log the error and continue
                if (WfLog.mLevel >= 1)
                {
                    WfLog.Err(module, "Failed to copy UXT file. src=" + src + ", dst=" + dst +
                        ", error: " + e.toString());
                }
            }
            fileMgr.Close();
        }
    }

    // Checks whether upload queue is empty.
    // If it is, it will try to check for more files before returning true/false (more files to upload)
    private boolean MoreFilesToUpload()
    {
        synchronized (this)
        {
            boolean moreFiles;

            moreFiles = true;

            if (mUploadQueue.isEmpty())
            {
                CheckForUploadFiles();
                if (mUploadQueue.isEmpty())
                {
                    moreFiles = false;
                }
            }

            return (moreFiles);
        }
    }

    /**
     * The head is dequeued even if deleting its file failed, since that result is ignored; such a
     * file is found again by a later scan.
     */
    private void DeleteUploadedFile()
    {
        synchronized (this)
        {
            String fileName;

            fileName = FirstFileInUploadQueue();
            DeleteFile (fileName);
            RemoveFirstFileInUploadQueue();
        }
    }

    /**
     * Opens a separate manager just for this delete; if it cannot be opened, the file stays on
     * disk and a warning is logged.
     */
    private void DeleteFile (String fileName)
    {
        String filePath;
        FileMgrItf fileMgr;

        filePath = FullPath(fileName);
        fileMgr = OpenFileMgr();
            if (fileMgr != null)
        {
            DeleteFile(filePath, fileMgr);
            fileMgr.Close();
        }
        else
        {
            if (WfLog.mLevel >= 2)
            {
                WfLog.Warn(module, "File mgr open failure, can't remove " + filePath);
            }
        }
    }

    private void RemoveFirstFileInUploadQueue()
    {
        synchronized (this)
        {
            mUploadQueue.remove(0);
        }
    }

    /**
     * Only the message is trimmed: a message of "a.bin\n" matches the name "a.bin", but a message
     * with any extra text counts as a failure.
     */
    private static boolean FileUploadSucceeded (
            String uploadFileName,
            String uploadResultMessage
    )
    {
        uploadResultMessage = uploadResultMessage.trim();
        return (uploadResultMessage.equals(uploadFileName));
    }

    /**
     * Both substrings must appear, case-sensitively: "a.bin: File missing" with name "a.bin" gives
     * true, while "File missing" alone gives false.
     */
    private static boolean FileUploadFailedDueToFileMissing (
            String uploadFileName,
            String uploadResultMessage
    )
    {
        boolean failedDueToMissing;
        String fileMissingStr;
        String trimmedResultMessage;
        String trimmedUploadFileName;
        int fileNameIndex;
        boolean sameFile;
        boolean fileMissing;

        failedDueToMissing = false;
        fileMissing = false;
        trimmedResultMessage = uploadResultMessage.trim();
        trimmedUploadFileName = uploadFileName.trim();
        // The message must mention both the file name and "File missing"
        fileNameIndex = trimmedResultMessage.indexOf(trimmedUploadFileName);
        sameFile = (fileNameIndex >= 0);
        fileMissingStr = "File missing";
        fileNameIndex = trimmedResultMessage.indexOf(fileMissingStr);
        fileMissing = (fileNameIndex >= 0);
        failedDueToMissing = sameFile && fileMissing;
        if (WfLog.mLevel >= 4)
        {
            WfLog.Debug(module, "Failed to Upload File - File Missing,file name= " +
                        uploadFileName + ",uploadResultMessage=" + uploadResultMessage +
                        ", sameFile=" + sameFile + ",fileMissing=" + fileMissing);
        }

        return (failedDueToMissing);
    }

    private boolean IsCellConnected ()
    {
        return (mIsCellConnected);
    }

    public void SetCellConnected (boolean isCellConnected)
    {
        mIsCellConnected = isCellConnected;
    }

    private boolean IsWifiConnected ()
    {
        return (mIsWifiConnected);
    }

    /**
     * When Wi-Fi comes up, an upload run starts right away on the calling thread; the
     * UploadAllFiles guards still apply.
     */
    public void SetWifiConnected (boolean wifiConnected)
    {
        synchronized (this)
        {
            mIsWifiConnected = wifiConnected;
        }

        if (wifiConnected)
        {
            UploadAllFiles();
        }
    }

    /**
     * Wi-Fi always permits an upload; cellular permits it only when the params allow using cell
     * and the cell flag is set.
     */
    private boolean CanUploadOverCurrentConnection()
    {
        boolean allowed;

        allowed = false;
        synchronized (this)
        {
            if (IsWifiConnected())
            {
                allowed = true;
            }
            else if (mParams.UseCell() && IsCellConnected())
            {
                allowed = true;
            }
        }
        if (!allowed && (WfLog.mLevel >= 4))
        {
        	WfLog.Debug(module, "Uploading over current connection not allowed," +
        	    "useCell=" + mParams.UseCell() + ",cellConnected=" + IsCellConnected());
        }

        return (allowed);
    }

    /**
     * Delegates to WfUxtUtils.HoursSinceEpoc; the second argument is the interval factor,
     * mParams.GetInterval() for the schedule and 60 for file age.
     */
    private long Hours (long timeMillisec, long intervalFactor)
    {
        return (WfUxtUtils.HoursSinceEpoc(timeMillisec, intervalFactor));
    }

    private static long LocalTime ()
    {
        TimeFactoryItf timeFactory;

        timeFactory = TimeGlobals.GetFactory();
        return (timeFactory.LocalTime());
    }

    private static long GmtTime ()
    {
        TimeFactoryItf timeFactory;

        timeFactory = TimeGlobals.GetFactory();
        return (timeFactory.GmtTime());
    }


    private static String TimeString (long milliSecondsSince1970)
    {
        TimeFactoryItf timeFactory;

        timeFactory = TimeGlobals.GetFactory();
        return (timeFactory.TimeString(milliSecondsSince1970));
    }


    // This method controls a timer which defines the interval between auto retries of upload.
    // This is called when a file upload fails.
    private void ScehduleAnotherUpload()
    {
        synchronized (this)
        {// Add condition to check whether max reties have reached
            if (mUploadRetries > MAX_UPLOAD_RETRIES)
            {
                if (WfLog.mLevel >= 2)
                {
                    WfLog.Warn(module, "Upload retries count exceeds allowd max of " + MAX_UPLOAD_RETRIES
                            + ". Upload Failed.");
                }

                ClearUploadQueue();
                ClearFailureHandlingData();
                return;
            }
        }

        TimeFactoryItf timeFactory;
        long randomDelay;
        final long uploadRetryDelayInterval = MAX_SCHEDULE_UPLOAD_RETRY_MILLI - MIN_SCHEDULE_UPLOAD_RETRY_MILLI;
        // The delay depends only on the current local time and the two bounds, with no random
        // generator involved.
        randomDelay = RANDOM_SCHEDULE_UPLOAD_FACTOR * LocalTime() % uploadRetryDelayInterval + MIN_SCHEDULE_UPLOAD_RETRY_MILLI;
		// Setting up timer to wait out randomDelay, for auto retry
        try
        {
            timeFactory = TimeGlobals.GetFactory();
            WfTimerItf timer = timeFactory.CreateTimer();
            // Timer_OnTime receives the null context when the timer fires.
            timer.Start(randomDelay, this, null);
            if (WfLog.mLevel >= 4)
            {
                WfLog.Debug(module, "Upload retry scheduled in " + randomDelay + " millisecs.");
            }
            synchronized (this)
            {
                mUploadRetries++;
            }
        }
        catch (WfException e)
        {
            if (WfLog.mLevel >= 2)
            {
                WfLog.Warn(module, "Upload schduling failed due to a CreateTimer exception: " + e.getMessage());
            }
        }
    }

    /**
     * With an interval of 60 minutes the period is 3,600,000 ms, and the due time is now plus
     * RANDOM_SCHEDULE_UPLOAD_FACTOR times now, modulo that period. The offset depends only on now,
     * and it replaces any due time set before.
     */
    private void SetHourlyFileUploadLocalTimeMilli ()
    {
        int oneHourMilli;
        long now;
        long randomTimeWithinHourMilli;

        // The interval is in minutes, and the multiplication is done in int arithmetic.
        oneHourMilli = 60000 * mParams.GetInterval();
        now = LocalTime();
        randomTimeWithinHourMilli = RANDOM_SCHEDULE_UPLOAD_FACTOR * now % oneHourMilli;
        mHourlyFileUploadLocalTimeMilli = now + randomTimeWithinHourMilli;
        if (WfLog.mLevel >= 4)
        {
            WfLog.Debug(module, "Next hourly file upload scheduled to " + TimeString(mHourlyFileUploadLocalTimeMilli) );
        }
    }

    private void ClearFailureHandlingData()
    {
        synchronized (this)
        {
            mUploadRetries = 0;
        }
    }

    private void ClearUploadQueue()
    {
        synchronized (this)
        {
            mUploadQueue.clear();
        }
    }

    /**
     * Retries the current head. The connection check runs again first, so if no allowed connection
     * exists now, the queue is cleared instead of uploading.
     */
    @Override
    public void Timer_OnTime(WfUnknownItf context)
    {
        /*
         * Call UploadNextFile when the auto retry timer has expired
         */
        if (WfLog.mLevel >= 4)
        {
            WfLog.Debug(module, "The upload retry timer fired.");
        }
        UploadNextFile();
    }

    /**
     * Only the next directory scan sees the new suffix; entries already queued are kept.
     */
    public void UpdateFileSufix(String fileNameSuffix)
	{
		synchronized (this)
        {
			mFileNameSuffix = fileNameSuffix;
		}
	}
}
