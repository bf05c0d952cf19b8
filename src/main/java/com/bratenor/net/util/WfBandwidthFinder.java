/*
 * Measures download speed over one HTTP connection. Start checks the state, splits the URL into
 * host, port and path, allocates a socket and starts it asynchronously. The socket then calls
 * Socket_OnAsynchronousStart, which runs the blocking steps in order: resolve and connect, send a
 * GET request, then read until the time limit passes or the peer closes. The result reaches the
 * observer as at most one OnSuccess or OnFailure call. mState is shared between the worker and
 * Cancel under the object lock; Cancel only marks the state, and the worker stops and closes the
 * socket at its next IsActive check.
 */
package com.bratenor.net.util;

import com.bratenor.lang.WfByteArray;
import com.bratenor.lang.WfStringUtils;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;
import com.bratenor.net.WfHostAddressItf;
import com.bratenor.net.WfNameResolverItf;
import com.bratenor.net.WfNetGlobals;
import com.bratenor.net.WfSocketItf;
import com.bratenor.net.WfSocketObserverItf;
import com.bratenor.net.fgate.TFloodgation;
import com.bratenor.net.type.TSocketError;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.hes.TConnType;
import com.bratenor.xcpt.WfException;

import java.io.UnsupportedEncodingException;

/**
 * Attempt to get a bandwidth measurement from a server.
 * Connects, sends a request to download a specific file, gets as many bytes as possible within a time frame, calculates the average bandwidth and closes the connection.
 *
 * Thread Policy: Synchronized.
 */
public class WfBandwidthFinder implements WfSocketObserverItf
{
    
    /**
     * Log tag used by every debug, warning and error line here.
     */
    private static final String module = "BwFinder";
    /**
     * Upper bound on a believable result. Construct turns it into MAX_BYTES_PER_MILLI =
     * 25000000/8/1000 = 3125 bytes per millisecond.
     */
    private static final long MAX_BITS_PER_SECOND = 25000000;
    // udpatable at construction-time
    private long MAX_BYTES_PER_MILLI; 

    // Minimal download is 250000 bytes
    private static final int MIN_BYTES = 250000;
    
    /** Creates an instance */
    public static WfBandwidthFinder Create (WfBandwidthFinderObserverItf observer)
        throws WfException
    {
        WfBandwidthFinder self = new WfBandwidthFinder (observer);
        self.Construct ();
        return self;
    }
    
    /**
     * Start the bandwidth finder.
     * 
     * @param url The URL to fetch. Should be pointing to a BIG file that wont get down loaded within the given time
     * @param durationInMilliSeconds Time (in milli seconds) to keep downloading 
     * @param connType The type of connection the test should be running on.
     * @param platformData Data used to pass back and forth the user of the BW finder. The BW finder is ignorant to this.
     * @throws WfException
     */
    public void Start (String url, long durationInMilliSeconds, TConnType connType, 
                       WfCurrentConnectionsStatusItf currentConnectionsStatus, WfUnknownItf platformData,
                       WfUnknownItf callerContext) 
        throws WfException
    {
        synchronized (this)
        {
            // Only an idle finder may start, so a second Start on a running instance throws
            // instead of replacing its socket.
            if (mState != TBfsState.BFS_IDLE)
                throw WfLog.LogThrowable ("WfBandwidthFinder", new WfException ("Bandwidth Finder already active"));
            if (connType == TConnType.CNT_NONE)
                throw WfLog.LogThrowable ("WfBandwidthFinder", new WfException ("Bandwidth Finder cannot start when not connected"));
            if (WfLog.mLevel >= 4)
                WfLog.Debug (module, "Starting. duration=" + durationInMilliSeconds + ",type=" + connType);
                    
            // Runs before any state or field changes, so a bad URL throws and leaves the finder
            // idle.
            BreakdownUrl(url);
            mDurationInMilliSeconds = durationInMilliSeconds;
            mConnType = connType;
            mCurrentConnectionsStatus = currentConnectionsStatus;
            mPlatformData = platformData;
            mCallerContext = callerContext;
            
            mSocket = WfNetGlobals.AllocateSocket (this, TFloodgation.FGN_REPORT_AND_STOP_ON_LIMIT, connType);
            WfUnknownItf context = null;
            // Set before the asynchronous start so that IsActive already reports true when the
            // socket's callback begins the test.
            mState = TBfsState.BFS_STARTING;
            mSocket.StartAsynchronously (context);
        }
    }

    /**
     * Cancels the bandwidth measurement.
     */
    public void Cancel ()
    {
        synchronized (this)
        {
            if (WfLog.mLevel >= 4)
                WfLog.Debug (module, "Canceling. state = " + mState);
            
            switch (mState)
            {
            case BFS_IDLE         : return;
            case BFS_CANCELING    : return; // already
            case BFS_CLOSING_SOCKET :
            case BFS_DONE         : return; // already
            // Only marks the request. The worker sees it at its next IsActive check, closes the
            // socket there and returns without calling the observer.
            default               : mState = TBfsState.BFS_CANCELING; // move state on, and close on next activity
            }
        }
    }
    
    /** 
     * Comment from the socket interface:
     * Invoked upon a successful update of the connection status (happens only if the
     * socket is working asynchronously). 
     */
    @Override
    public void Socket_OnAsynchronousStart (WfUnknownItf context)
    {
        // Runs the entire blocking test inside the socket's start callback.
        DoTheTest ();
    }
    
    // ---------------------------------------------------
    private enum TBfsState
    {
        /**
         * IDLE, CANCELING, CLOSING_SOCKET and DONE count as inactive in IsActive; any other state
         * counts as active.
         */
        BFS_IDLE, BFS_STARTING, BFS_CONNECTING, BFS_SENDING, BFS_RECEIVING, BFS_CANCELING, BFS_CLOSING_SOCKET, BFS_DONE;
    };
    
    /**
     * Once this many milliseconds have passed since mStart, the receive loop stops after its
     * current chunk.
     */
    private long mDurationInMilliSeconds;

    private String mUrl;
    private String mHost;
    /**
     * Defaults to 80 when the URL gives no port; otherwise it is checked to be within 1..65535.
     */
    private int mPort;
    private String mPath;
    
    private TimeFactoryItf mTimeFactory;
    private WfBandwidthFinderObserverItf mObserver;
    private WfSocketItf mSocket;
    private WfCurrentConnectionsStatusItf mCurrentConnectionsStatus;
    
    private TConnType mConnType = TConnType.CNT_NONE;
    /**
     * One 4096-byte buffer, reused for every Recv; only the byte count is kept.
     */
    private WfByteArray mBuffer;
    /**
     * Set just before the request is sent, so the measured time includes the request and the
     * server's first response.
     */
    private long mStart;
    /**
     * Guarded by this; read and written only inside synchronized blocks.
     */
    private TBfsState mState = TBfsState.BFS_IDLE;
    private WfUnknownItf mPlatformData;
    private WfUnknownItf mCallerContext;
    
    private WfBandwidthFinder (WfBandwidthFinderObserverItf observer)
    {
        mObserver = observer;
    }
    
    private void Construct ()
        throws WfException
    {
        // 25000000 / 8 / 1000 = 3125 in long arithmetic.
        MAX_BYTES_PER_MILLI = (MAX_BITS_PER_SECOND/8/1000);

        mTimeFactory = TimeGlobals.GetFactory ();
        
        mBuffer = WfByteArray.Create (4096);
    }
    
    private boolean TestedConnectionStillValid ()
    {
        boolean cellIsConnected = mCurrentConnectionsStatus.GetIsCellConnected ();
        boolean wifiIsConnected = mCurrentConnectionsStatus.GetHasWiFiIpConnection ();
        
        // The tested network must be the only one up. A CELL test while WiFi is also connected
        // fails, and any conn type other than CELL or WIFI always fails.
        boolean ok = ((mConnType == TConnType.CNT_CELL) && cellIsConnected && !wifiIsConnected) ||
                     ((mConnType == TConnType.CNT_WIFI) && wifiIsConnected && !cellIsConnected); 
        return ok;
    }
    
    private void DoTheTest ()
    {
       boolean connected = Connect ();
       if (!connected)
       {
           return;
       }

       boolean requestSent = SendRequest ();
       if (!requestSent)
       {
           return;
       }

       ReceiveResponse ();
    }

    private boolean Connect ()
    {
        if (WfLog.mLevel >= 4)
            WfLog.Debug (module, "Connecting");
        
        // Checked before and after the observer callback, since Cancel may run meanwhile from
        // another thread or from within the callback.
        if (!IsActive ())
            return false;

        mObserver.BandwidthFinder_OnConnecting (mUrl, mConnType, mPlatformData, mCallerContext);

        if (!IsActive ())
            return false;
    
        
        WfNameResolverItf resolver = WfNetGlobals.AllocateNameResolver ();
        // A null result means the host could not be resolved. This path returns without calling
        // the observer.
        WfHostAddressItf host = resolver.GetHostAddressByName (mHost);
        if (host == null)
        {
            if (WfLog.mLevel >= 4)
                WfLog.Debug (module, "Faild to connect duo to name resolving error: " + resolver.GetLastErrorString ());
            return false;
        }
        
        // Connect timeout passed to the socket.
        final int timeout = 5000;
        boolean connected = mSocket.Connect (host, mPort, timeout);

        // The cancel check comes before the error check, so a cancelled test is not also reported
        // as a socket failure.
        if (!IsActive ())
            return false;
        
        // On failure IsSocketError has already notified the observer, so the caller only stops.
        if (IsSocketError (connected, "Connect"))
            return false;

        return true;
    }

    
    private boolean SendRequest ()
    {
        WfByteArray request = HttpRequest();
        if (request == null)
            return false;
        byte[] toSend = request.GetArray ();
        int length = request.GetLength ();
        
        // OnStartMeasuring fires after the connection is up but before the clock starts.
        mObserver.BandwidthFinder_OnStartMeasuring (mUrl, mConnType, mPlatformData, mCallerContext);
        
        if (!IsActive ())
            return false;

        if (WfLog.mLevel >= 4)
            WfLog.Debug (module, "Sending request");
        mStart = Now ();  // this is when the interlective data transfer starts
        boolean sent = mSocket.Send (toSend, 0, length);

        if (!IsActive ())
            return false;

        if (IsSocketError (sent, "Send"))
            return false;
        
        return true;
    }
    
    private boolean ReceiveResponse ()
    {
        if (WfLog.mLevel >= 4)
            WfLog.Debug (module, "Receiving response");
        
        byte[] buffer = mBuffer.GetArray ();
        int length = mBuffer.GetLength ();
        
        long totalBytes = 0;
        long duration = 0;
        int bytesReceived;
        while (true)
        {
            // Reads up to the buffer length. 0 means the peer closed the connection and a negative
            // value means an error; either one ends the loop.
            bytesReceived = mSocket.Recv (buffer, 0, length);
            if (bytesReceived <= 0) // we recieve 0 bytes only in case of connection-closed by peer
                break;
            // Checked after each chunk, so a cancel takes effect at the next chunk boundary and
            // the bytes just read are dropped.
            if (!IsActive ())
                return false;

            totalBytes += bytesReceived;
            // Updated only after a positive read. When the peer closes, duration is the time up to
            // the last chunk and the wait for the close is not counted.
            duration = Now() - mStart;
            if (duration > mDurationInMilliSeconds)
                break;
        }

        // A peer close (0) counts as success; only a negative read is reported as a failure.
        boolean success = (bytesReceived >= 0);
        if (IsSocketError (success, "Downloading"))
            return false;
        
        // Closing first sets the state to DONE, so later IsActive checks would report inactive; no
        // more checks follow in this method.
        CloseSocket (); // we asked the server to close the connection when done, we can now safely close our side of the socket to prevent TIME_WAIT.
        TBandwidthFailure status = TBandwidthFailure.BWF_UNKNOWN_ERROR;
        if (TestedConnectionStillValid ())
        {
            if (totalBytes == 0)
            {
                if (WfLog.mLevel >= 2)
                    WfLog.Warn (module, "Got no data");
                // A connection that gave no bytes at all is reported as a timeout.
                status = TBandwidthFailure.BWF_TIMEOUT;                
            }
            else
            {
                // Anything under 250000 bytes is treated as too little to measure, so a small file
                // gives BWF_TIMEOUT and not a speed.
                if (totalBytes < MIN_BYTES)
                {
                    if (WfLog.mLevel >= 2)
                        WfLog.Warn (module, "Not enough data. Got only " + totalBytes + ". At least " + MIN_BYTES + " are required.");
                    status = TBandwidthFailure.BWF_TIMEOUT;    
                }
                else
                {
                    // Greate success
                    if (AbsurdrResult(duration, totalBytes))
                        return false;
                    // For example, 1,000,000 bytes in 8000 ms gives 8,000,000,000 / 8000 =
                    // 1,000,000 bits per second. AbsurdrResult has already rejected a duration of
                    // 0 or less, so the division is safe.
                    long bitsPerSecond = totalBytes * 8000 / duration;
                    if (WfLog.mLevel >= 4)
                        WfLog.Debug (module, "Measured " + bitsPerSecond + " bits/sec (" + totalBytes + " bytes in " + duration + " ms)");
                    mObserver.BandwidthFinder_OnSuccess (bitsPerSecond, mConnType, mPlatformData, mCallerContext);
                    return true;
                }
            }
        }
        else // wrong conn type
        {
            if (WfLog.mLevel >= 1)
                WfLog.Err (module, "Failure: wrong conn type - Cell bw test on wifi or vice versa");
            status = TBandwidthFailure.BWF_WRONG_CONN_TYPE;
        }
            
        // The too-little-data and wrong-connection cases all arrive here with their own status.
        mObserver.BandwidthFinder_OnFailure (status, mConnType, mPlatformData, mCallerContext);
        return true;
    }
    

    private long Now ()
    {
        return mTimeFactory.LocalTime ();
    }

    /**
     * Returns true only when the step failed, after logging the socket error and sending its
     * mapped failure to the observer.
     */
    private boolean IsSocketError (boolean success, String onWhat)
    {
        if (success)
            return false;

        if (WfLog.mLevel >= 2)
        {
            WfLog.Warn (module, "Bandwidth test failed on operation: " + onWhat + ", Error=" 
                        + mSocket.GetLastError () + ", text=" + mSocket.GetLastErrorString ());
        }
        TBandwidthFailure err = TSocketError2TBandwidthError (mSocket.GetLastError ());
        mObserver.BandwidthFinder_OnFailure (err, mConnType, mPlatformData, mCallerContext);
        return true;
    }
    
    /**
     * Returns true when the result was rejected. It files a developer crash report with no
     * throwable and sends BWF_UNKNOWN_ERROR to the observer, so the caller must not report again.
     */
    private boolean AbsurdrResult (long duration, long totalBytes)
    {
        if (ResultMakesSense (duration, totalBytes))
            return false;
        
        Throwable t = null;
        StringBuilder details = new StringBuilder("");
        details.append ("It took ").append (duration).append (" ms, to download ").append (totalBytes).append (" bytes");
        WfLog.CreateCrashReport (TCrashReportType.CRT_DEVELOPER, "Bandwidth test yields erronous result", t, details.toString ());
        mObserver.BandwidthFinder_OnFailure (TBandwidthFailure.BWF_UNKNOWN_ERROR, mConnType, mPlatformData, mCallerContext);
        return true;
    }

    // Test that the download wasn't suspiciously fast, indicating that the test result is not reliable
    private boolean ResultMakesSense (long duration, long totalBytes)
    {
        if (duration <= 0)
            return false;
        
        // Integer division. For example, 500000 bytes in 10000 ms is 50 bytes per ms, well under
        // 3125, so the result is accepted.
        long bytesPerMilli = totalBytes / duration;
        boolean makesSense = bytesPerMilli < MAX_BYTES_PER_MILLI;
        
        return makesSense;
    }

    private WfByteArray HttpRequest ()
    {
        StringBuilder sb = new StringBuilder ("");
        sb.append ("GET ").append (mPath).append (" HTTP/1.1\r\n");
        sb.append ("Host: ").append (mHost).append ("\r\n");
        sb.append ("User-Agent: WeFiTester/1.0\r\n");
        // Asks the server to close when the body ends, so the receive loop can stop at Recv
        // returning 0 for a file smaller than the time limit.
        sb.append ("Connection: close\r\n");
        sb.append ("Accept: */*\r\n");
        sb.append ("\r\n");
        String request = sb.toString ();
        
        WfByteArray array;
        try
        {
            // Encodes the request headers into bytes for the socket. A null return makes
            // SendRequest give up.
            array = WfStringUtils.GetBytes (request, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            if (WfLog.mLevel >= 1)
                WfLog.Err (module, "Could not convert request to bytes");
            array = null;
        }
        return array;
    }


    private void BreakdownUrl (String url)
        throws WfException
    {
        final String prefix = "http://";
        
        int i = prefix.length();
        if (prefix.compareToIgnoreCase(url.substring (0, i)) != 0)
            throw WfLog.LogThrowable ("WfBandwidthFinder", new WfException ("URL is bad or not supported: Does not start with \"" + prefix + "\""));

        int x = url.indexOf( '/', i);
        if (x < 0)
        {
            mPath = ""; // indicates nothing after the host:port part
            BreakdownHost (url, i, url.length ());
        }
        else
        {
            BreakdownHost (url, i, x);
            mPath = url.substring(x, url.length ());
            
            mUrl = url;
        }
    }

    private void BreakdownHost (String url, int from, int to)
        throws WfException
    {
        // The colon search starts at the host start, so the text after the colon up to 'to'
        // becomes the port string.
        int x = url.indexOf( ':', from);
        if (x < 0)
        {
            mHost = url.substring (from, to);
            mPort = 80;
        }
        else
        {
            mHost = url.substring (from, x);
            String sPort = url.substring (x+1, to);
            try
            {
                mPort = Integer.parseInt (sPort);
            }
            catch (NumberFormatException e)
            {
                throw WfLog.LogThrowable ("WfBandwidthFinder", new WfException ("Bad URL: Port is not an integer"));
            }
            if ((mPort < 1) || (mPort > 0xFFFF)) // illegal port
                throw WfLog.LogThrowable ("WfBandwidthFinder", new WfException ("Illegal port"));
        }
        
        if (mHost.length () <= 0)
            throw WfLog.LogThrowable ("WfBandwidthFinder", new WfException ("Host is missing"));
    }

    /**
     * Reports whether the test should go on. When it should not, this call closes the socket
     * itself, so callers only need to return.
     */
    private boolean IsActive ()
    {
        synchronized (this)
        {
            switch (mState)
            {
            case BFS_IDLE         : break;// already
            case BFS_CANCELING    : break;
            case BFS_CLOSING_SOCKET : break;
            case BFS_DONE         : break; // already
            default               : return true;  // still active
            }
        }
        // Called outside the lock. CloseSocket returns at once for IDLE, CLOSING_SOCKET and DONE,
        // so only a CANCELING state leads to a real close.
        CloseSocket ();
        return false;
    }
    
    private void CloseSocket ()
    {
        synchronized (this)
        {
            switch (mState)
            {
            case BFS_IDLE         : return;// nothing to close
            case BFS_CLOSING_SOCKET : return; 
            case BFS_DONE         : return; // already
            // Claims the close under the lock so that only one caller goes on to close the socket.
            default               : mState = TBfsState.BFS_CLOSING_SOCKET; break;
            }
        }

        if (WfLog.mLevel >= 4)
            WfLog.Debug (module, "Closing socket");
        // The socket is closed outside the lock, so Cancel is not blocked while Close runs.
        mSocket.Close ();
        if (WfLog.mLevel >= 4)
            WfLog.Debug (module, "Socket closed");

        synchronized (this)
        {
            mState = TBfsState.BFS_DONE;
        }
    }
    
    private static TBandwidthFailure TSocketError2TBandwidthError (TSocketError error)
    {
        switch (error)
        {
            case SRT_CONNECTION_REFUSED: return TBandwidthFailure.BWF_CONNECTION_REFUSED;
            case SRT_RESOLVE           : return TBandwidthFailure.BWF_CANNOT_RESOLVE_HOST;
            case SRT_TIMEOUT           : return TBandwidthFailure.BWF_TIMEOUT;
            case SRT_GENERAL_ERROR     : return TBandwidthFailure.BWF_UNKNOWN_ERROR;
            // Any other socket error kind maps to BWF_UNKNOWN_ERROR.
            default                    : return TBandwidthFailure.BWF_UNKNOWN_ERROR;
        }
    }

}
