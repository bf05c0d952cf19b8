/*
 * Downloads one URL with an HTTP GET into a local file, writing each body part through a binary
 * writer and telling an observer about size, progress, redirects and the final result. Create
 * opens a file manager. Start then allocates a client, opens the target file, arms an optional
 * timer and issues the request, with this object receiving both the HTTP callbacks and the timer
 * event. Timeouts, bad status codes, bad lengths and client completion all end in
 * ConcludeDownload. Under the object lock it tears down the timer, client, file and file manager
 * through Cancel, and it reports completion at most once, guarded by mIsCancelled. Any result
 * other than OK deletes the partial file, and observer calls are made after the lock is released.
 */
package com.bratenor.net.util;

import com.bratenor.file.FileFactoryItf;
import com.bratenor.file.FileGlobals;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.WfBinFileWriter;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;
import com.bratenor.net.THttpProgressDecision;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.net.WfHttpClientItf;
import com.bratenor.net.WfHttpDataReceiverItf;
import com.bratenor.net.WfNetGlobals;
import com.bratenor.net.fgate.TFloodgation;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.time.WfTimerItf;
import com.bratenor.time.WfTimerObserverItf;
import com.bratenor.types.hes.TConnType;
import com.bratenor.xcpt.WfException;

import java.io.IOException;

public class WfHttpDownloader implements WfHttpDataReceiverItf, WfTimerObserverItf
{

    /**
     * Observer given to Start; the completion, progress and size calls to it are made only after
     * the synchronized blocks have been left.
     */
    private WfHttpDownloaderObserverItf mNotify;
    private WfUnknownItf mCallerContext;

    private WfHttpClientItf mClient;
    private String mUrl;
    /**
     * Set by Cancel. Once true, the header, status and body callbacks answer HPD_CANCEL and
     * ConcludeDownload reports nothing more, which keeps the completion report to a single call.
     */
    private boolean mIsCancelled;

    private String mFullPath;
    private WfBinFileWriter mFile;
    /**
     * Running total of bytes written by WriteToOuputFile; it is compared with mExpectedDataLength
     * when the last body part arrives.
     */
    private int mByteCount;
    /**
     * Taken from the Content-Length header. It stays 0 when that header is absent, and 0 turns the
     * final length check off.
     */
    private int mExpectedDataLength;
    /**
     * Null when the timeout given to Start was 0 or less, and also after Cancel.
     */
    private WfTimerItf mTimer;
    private FileMgrItf mFileMgr;
    private static final String mModule = "Download";

    /**
     * Builds the downloader and opens its file manager, which Start later uses to create the
     * target file.
     */
    public static WfHttpDownloader Create() throws WfException
    {
        WfHttpDownloader self = new WfHttpDownloader();
        self.Construct();
        return self;
    }
    
    private WfHttpDownloader()
    {
    }
    
    /**
     * If Open throws an IOException, the finally block closes and releases the file manager before
     * the error is rethrown as a WfException.
     */
    private void Construct() throws WfException
    {
        boolean success = false;
        try
        {
            mFileMgr = CreateFileMgr();
            mFileMgr.Open();
            success = true;
        }
        catch(IOException e)
        {
            throw WfLog.LogThrowable("WfHttpDownloader", new WfException(e.toString()));
        }
        finally
        {
            if(!success)
            {
                CloseWriteFile(mFileMgr, mFile, true, mFullPath);
            }
        }
    }

    /**
     * A non-null client means a download is already running, so a second Start is refused. All
     * setup runs under the lock, so the synchronized callbacks wait until the fields are set.
     */
    public void Start(String url, String fullPath, WfHttpDownloaderObserverItf notifiedAfterComplete, int timeoutMsecs, TConnType connType, WfUnknownItf callerContext) throws WfException, IOException
    {
        synchronized(this)
        {
            if(mClient!=null)
            {
                throw WfLog.LogThrowable("WfHttpDownloader", new WfException("Start called but already started"));
            }
            mClient = WfNetGlobals.AllocateHttpClient(connType, TFloodgation.FGN_REPORT_AND_STOP_ON_LIMIT);
            
            mUrl = url;
            mFullPath = fullPath;
            mNotify = notifiedAfterComplete;
            mCallerContext = callerContext;
            
            // If creating or opening the target file throws, Cancel(true) frees the client and the
            // file manager while the exception continues to the caller.
            boolean opened = false;
            try
            {
                mFile = WfBinFileWriter.Create(mFileMgr);
                mFile.Open(mFullPath);
                opened = true;
            }
            finally
            {
                if(!opened)
                {
                    Cancel(true);
                }
            }
            
            // Redirects are followed by the client and reported through
            // HttpDataReceiver_OnFollowingRedirection.
            mClient.FollowRedirection(true);
            mClient.SetRequestProperty("Accept-Encoding", "gzip");
            
            WfUnknownItf context = null;            
            try
            {
                long actualTimeout = timeoutMsecs;
                // The timer is armed before the request, so a GET that never calls back still ends
                // in Timer_OnTime.
                StartTimer(actualTimeout);
                // The HTTP client gets a somewhat longer timeout than
                // the download timer, so the timer normally fires first.
                int httpTimeoutMsecs = timeoutMsecs * 6 / 5;
                // For example, 10000 ms gives the client 12000 ms. The same null context is passed
                // in both context arguments, and this object receives the headers, body parts and
                // completion.
                mClient.IssueHttpGet(mUrl, this, httpTimeoutMsecs, context, context, true);
            }
            catch(Throwable t)
            {
                // Any failure while arming the timer or issuing the GET stops everything and
                // deletes the file before the error is rethrown.
                Cancel(true);
                throw WfLog.LogThrowable("WfHttpDownloader", new WfException(t.toString()));
            }
            if(WfLog.mLevel >= 4)
            {
                WfLog.Debug(mModule, new StringBuilder("Start downloading: ").append(url).append(" with timeout=").append(timeoutMsecs).append(" into ").append(mFullPath));
            }
        }
    }
    
    /**
     * Stops the download and deletes the file. Because mIsCancelled becomes true, no completion
     * report follows a cancel made by the caller.
     */
    public void Cancel()
    {
        synchronized(this)
        {
            Cancel(true);
        }
    }

    @Override
    public void Timer_OnTime(WfUnknownItf context)
    {
        if(WfLog.mLevel >= 2)
        {
            WfLog.Warn(mModule, new StringBuilder("Timeout downloading ").append(mFullPath));
        }
        ConcludeDownload(TWfHttpResult.WF_HTTP_TIMEOUT);
    }

    /**
     * Every caller holds the object lock. The timer and client are stopped before the file is
     * closed, then the download is marked cancelled.
     */
    private void Cancel(boolean deleteFile)
    {
        if(mTimer!=null)
        {
            mTimer.Cancel();
            mTimer = null;
        }
        if(mClient!=null)
        {
            mClient.Cancel();
            mClient = null;
        }
        CloseWriteFile(mFileMgr, mFile, deleteFile, mFullPath);
        mIsCancelled = true;
    }
    
    private void StartTimer(long timeoutMsecs) throws WfException
    {
        // A timeout of 0 or less creates no timer, so only the HTTP client's own timeout applies.
        if(timeoutMsecs>0)
        {
            TimeFactoryItf timeFactory = TimeGlobals.GetFactory();
            mTimer = timeFactory.CreateTimer();            
            WfUnknownItf context = null;
            mTimer.Start(timeoutMsecs, this, context);
        }
    }

    /**
     * Single exit for timeouts, HTTP errors, length mismatches and client completion. The first
     * caller that finds the download not cancelled tears it down and reports. Later callers, such
     * as a timer firing after OnComplete, find mIsCancelled set and report nothing.
     */
    private void ConcludeDownload(TWfHttpResult httpResult)
    {
        boolean deleteFile = false;
        if(httpResult!=TWfHttpResult.WF_HTTP_OK)
        {
            deleteFile = true;
        }
        if(WfLog.mLevel >= 4)
        {
            WfLog.Debug(mModule, new StringBuilder("Conclude download: ").append("HttpResult=").append(httpResult));
        }
        
        boolean reportComplete = false;
        String url = null;
        WfUnknownItf callerContext = null;
        synchronized(this)
        {
            if(!mIsCancelled)
            {
                reportComplete = true;
                Cancel(deleteFile);
            }
            // URL and context are copied under the lock, so the notification made outside it uses
            // consistent values.
            url = mUrl;
            callerContext = mCallerContext;
        }
        // After calling cancel, it is guaranteed that
        // no more callback functions would reach us from the HTTP engine.
        // We set to null the client to avoid any future action.
        if(reportComplete)
        {
            mNotify.HttpDownloader_OnDownloadComplete(url, httpResult, callerContext);
        }
    }

    @Override
    public void HttpDataReceiver_OnFollowingRedirection(
            String redirectedUrl, WfUnknownItf context)
    {
        // Forwarded straight to the observer, without taking the lock or checking for
        // cancellation.
        mNotify.HttpDownloader_OnRedirect(redirectedUrl, mCallerContext);
    }

    @Override
    public THttpProgressDecision HttpDataReceiver_OnReturnCode(int returnCode,
            String reason, WfUnknownItf context)
    {
        THttpProgressDecision decision = THttpProgressDecision.HPD_CONTINUE;
        boolean reportError = false;
        synchronized(this)
        {

            if(mIsCancelled)
            {
                decision = THttpProgressDecision.HPD_CANCEL;
            }
            else if(!WfNetUtils.isHttpOk(returnCode))
            {
                if(WfLog.mLevel >= 1)
                {
                    WfLog.Err(mModule, new StringBuilder("HTTP error code ").append(returnCode).append(" downloading ").append(UrlRelativeName()));
                }
                decision = THttpProgressDecision.HPD_CANCEL;
                reportError = true;
            }
            
        }
        // We need to leave the synchronized block before reporting complete,
        // so that after reporting of complete, it is guaranteed that
        // no more callback functions would reach us from the HTTP engine.
        // We set to null the client to avoid any future action. 
        if(reportError)
        {
            ConcludeDownload(TWfHttpResult.WF_HTTP_GENERAL_ERROR);
        }
        return decision;
    }

    @Override
    public THttpProgressDecision HttpDataReceiver_OnBodyPart(byte[] data,
            int bodyContentLength, boolean isLast, WfUnknownItf context)
    {
        THttpProgressDecision decision;

        // Empty parts have nothing to write, so they continue without a cancellation check.
        if(bodyContentLength<=0)
        {
            decision = THttpProgressDecision.HPD_CONTINUE;
        }
        else
        {
            int byteCount = -1;
            WfUnknownItf callerContext = null;
            boolean reportError = false;
            synchronized(this)
            {
                if(mIsCancelled)
                {
                    // Returning from inside the synchronized block releases the lock.
                    decision = THttpProgressDecision.HPD_CANCEL;
                    return decision;
                }
                // Writes bytes 0 to bodyContentLength-1 of data. A failed write ends the download
                // as a general error.
                if(!WriteToOuputFile(data, bodyContentLength))
                {
                    reportError = true;
                }
                if(!reportError)
                {
                    byteCount = mByteCount;
                    callerContext = mCallerContext;
                    if(isLast)
                    {
                        // The length check runs only on the last part. Without a Content-Length
                        // header, mExpectedDataLength stays 0 and the check is skipped.
                        if(mExpectedDataLength>0 && mByteCount!=mExpectedDataLength)
                        {
                            // Example: a Content-Length of 5000 with parts totalling 4800 on the
                            // last part gives WF_HTTP_GENERAL_ERROR, and the file is deleted.
                            reportError = true;
                        }
                        if(reportError && WfLog.mLevel >= 2)
                        {
                            WfLog.Warn(mModule, new StringBuilder("Expected ").append(mExpectedDataLength).append(" bytes but got ").append(mByteCount).append(", in file: ").append(UrlRelativeName()));
                        }
                    }
                }
            }
            if(reportError)
            {
                // Concluding happens after the lock is left, and the HPD_CANCEL return also tells
                // the client to stop sending.
                ConcludeDownload(TWfHttpResult.WF_HTTP_GENERAL_ERROR);
                decision = THttpProgressDecision.HPD_CANCEL;
            }
            else
            {
                // Progress carries the cumulative byte count, not this part's size. A successful
                // last part does not conclude the download; that waits for
                // HttpDataReceiver_OnComplete or the timer.
                mNotify.HttpDownloader_OnDownloadProgress(byteCount, callerContext);
                decision = THttpProgressDecision.HPD_CONTINUE;
            }            
        }
        return decision;
    }

    @Override
    public void HttpDataReceiver_OnComplete(TWfHttpResult httpResult,
            WfUnknownItf context)
    {
        // The client's own result is passed through, and only WF_HTTP_OK keeps the file.
        ConcludeDownload(httpResult);
    }

    @Override
    public THttpProgressDecision HttpDataReceiver_OnHeader(String tag,
            String value, WfUnknownItf context)
    {
        THttpProgressDecision decision = THttpProgressDecision.HPD_CONTINUE;
        boolean reportError = false;
        int size = -1;
        WfUnknownItf callerContext = null;
        synchronized (this)
        {
            if (mIsCancelled)
            {
                decision = THttpProgressDecision.HPD_CANCEL;
                return decision;
            }
            callerContext = mCallerContext;
            // Header names are matched case-insensitively, and headers other than Content-Length
            // are ignored.
            if(tag.compareToIgnoreCase("content-length")==0)
            {
                mExpectedDataLength = Integer.parseInt(value);
                // A zero or negative length cancels and concludes with an error. A positive length
                // is reported to the observer once the lock is released.
                if(mExpectedDataLength<=0)
                {
                    if(WfLog.mLevel >= 2)
                    {
                        WfLog.Warn(mModule, new StringBuilder("Got bad content length (").append(mExpectedDataLength).append(") to file ").append(UrlRelativeName()));
                    }
                    reportError = true;
                    decision = THttpProgressDecision.HPD_CANCEL;
                }
                else
                {
                    size = mExpectedDataLength;
                }
            }
        }
        if(reportError)
        {
            ConcludeDownload(TWfHttpResult.WF_HTTP_GENERAL_ERROR);
        }
        if(size>=0)
        {
            mNotify.HttpDownloader_OnSizeDetected(size, callerContext);
        }
        return decision;
    }

    private String UrlRelativeName()
    {
        if(mUrl==null)
        {
            return "null";
        }
        int lastSlash = mUrl.lastIndexOf('/');
        return mUrl.substring(lastSlash+1, mUrl.length());
    }
    
    /**
     * Returns false when no file exists or the write throws, and mByteCount grows only after a
     * successful write. The caller already holds this lock, and Java lets the same thread enter it
     * again.
     */
    private boolean WriteToOuputFile(byte[] data, int contentLength)
    {
        synchronized(this)
        {
            try
            {
                if(mFile==null)
                {
                    return false;
                }
                mFile.Write(data, 0, contentLength);
                mByteCount += contentLength;
                return true;
            }
            catch(Exception e)
            {
                if(WfLog.mLevel >= 1)
                {
                    WfLog.Err(mModule, new StringBuilder("Failed to write data to file ").append(mFullPath).append(": ").append(e.getMessage()));
                }
            }
            return false;
        }
    }
    
    private FileMgrItf CreateFileMgr() throws WfException
    {
        FileFactoryItf fileFactory = FileGlobals.GetFactory();
        FileMgrItf fileMgr = fileFactory.CreateFileMgr();
        return fileMgr;
    }

    /**
     * Gives the manager back to the factory it came from; null is skipped.
     */
    private static void ReleaseFileMgr(FileMgrItf fileMgr) throws WfException
    {
        if(fileMgr!=null)
        {
            FileFactoryItf factory = FileGlobals.GetFactory();
            factory.ReleaseFileMgr(fileMgr);        
        }
    }

    /**
     * Static so Construct can call it while fields are still unset. IOExceptions from closing and
     * deleting are ignored, so teardown always goes on to close and release the file manager.
     */
    private static void CloseWriteFile(FileMgrItf fileMgr, WfBinFileWriter file, boolean deleteFile, String fullPath)
    {
        if(file!=null)
        {
            try{file.Close();}
            catch(IOException e){}
        }
        if(deleteFile)
        {
            if(fileMgr!=null)
            {
                try{fileMgr.DeleteFile(fullPath);}
                catch(IOException e){}
                if(WfLog.mLevel >= 4)
                {
                    WfLog.Debug(mModule, new StringBuilder(" Deleting file: ").append(fullPath));
                }
            }
        }
        if(fileMgr!=null)
        {
            fileMgr.Close();
            try{
                ReleaseFileMgr(fileMgr);
            }
            catch(WfException e)
            {
                
            }
        }
    }
}
