/*
 * Runs one HTTP step of a captive-portal and WISPr detection state machine: it issues a GET or a
 * form POST, collects the response body into a bounded byte buffer, decodes it as UTF-8 and hands
 * it to a subclass's AnalyzeHttpBody. The object is both the HTTP client's data receiver (return
 * code, headers, body parts, completion) and, for POSTs, its body supplier. InitCommonHttpParams
 * marks the object active and Deactivated clears it, so each transition completes once.
 * Per-detection state such as the cookies, status, timers, result flags and observers lives in the
 * shared WfStateEnv, guarded by synchronizing on it.
 */
package com.bratenor.dtct;

import com.bratenor.dtct.html.WfHtmlLoginDataSupplierItf;
import com.bratenor.dtct.html.WfHtmlLoginPageDecoder;
import com.bratenor.dtct.wispr.WfWisprDecoder;
import com.bratenor.dtct.wispr.WfWisprValues;
import com.bratenor.lang.WfByteArray;
import com.bratenor.lang.WfStringUtils;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;
import com.bratenor.net.THttpProgressDecision;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.net.WfHttpClientItf;
import com.bratenor.net.WfHttpDataReceiverItf;
import com.bratenor.net.WfHttpDataSupplierItf;
import com.bratenor.net.WfNetGlobals;
import com.bratenor.net.fgate.TFloodgation;
import com.bratenor.net.util.WfCookieStorageItf;
import com.bratenor.net.util.WfNetUtils;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.time.WfTimerItf;
import com.bratenor.time.WfTimerObserverItf;
import com.bratenor.types.hes.TConnType;
import com.bratenor.xcpt.WfException;

import java.io.UnsupportedEncodingException;

// ##########################################################################################

public abstract class WfStateTransitionViaHttp implements WfStateTransitionItf,
WfHttpDataReceiverItf,WfHttpDataSupplierItf
{
    /**
     * Sent as the User-Agent header on every GET and POST, so portals answer as they would to a
     * mobile browser.
     */
    private static final String ANDROID_USER_AGENT = "Mozilla/5.0 (Linux; U; Android 4.0.3; en-us; GT-I9100 Build/IML74K) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";
    /**
     * Cap on buffered response bytes: 256 * 1024 = 262144. AddReceivedHttpBodyPart checks it
     * before appending, so the buffer can pass it by at most one chunk.
     */
    protected static final int mHttpMessageBodyLengthMax = 256 * 1024;
    /**
     * Tests the top bit of a byte; a byte is a single-byte (ASCII) UTF-8 character when that bit
     * is clear.
     */
    private static final byte MSB_MASK = (byte)0x80;
    /**
     * Tests the two top bits; a byte with both set (11xxxxxx) starts a multi-byte UTF-8 sequence.
     */
    private static final byte UTF8_START_MSBS_MASK = (byte)0xC0;

    /**
     * Log tag passed to every WfLog call in this class.
     */
    protected static String module = "SvcDtct";
    protected boolean mProxy;
    /**
     * Replaced by a fresh client from WfNetGlobals on every request in InitCommonHttpParams, and
     * also published through env.mHttpClient.
     */
    private WfHttpClientItf mHttpClient;
    protected int mReturnCode;
    /**
     * Filled by header handling when SaveReturnCode has set mNeedsRedirectLocationFromHeader for a
     * redirection code.
     */
    protected String mRedirectLocationFromHeader;
    protected boolean mNeedsRedirectLocationFromHeader;
    protected boolean mNeedsContentLengthFromHeader;
    protected String mMetaRefreshUrl;
    protected int mMetaRefreshDelay;
    /**
     * Growable receive buffer; only its first mHttpMessageBodyLengthIncremental bytes are valid,
     * and the rest is spare capacity.
     */
    protected byte[] mHttpMessageBody;
    /**
     * Expected total body length. When positive, it sizes the buffer in AddReceivedHttpBodyPart;
     * it is reset to 0 for each request.
     */
    protected int mHttpMessageBodyLength;
    /**
     * Number of body bytes actually stored so far. AdjustBodyLengthOnOverflow may lower it to drop
     * a partial UTF-8 character.
     */
    protected int mHttpMessageBodyLengthIncremental;
    /**
     * Allocated size of mHttpMessageBody. Zero forces a new allocation on the first chunk.
     */
    protected int mHttpMessageBodyCapacity;
    /**
     * UTF-8 decoding of the received bytes, built by ConvertHttpBodyToString, and the input to the
     * WISPr, login-form and meta-refresh parsers.
     */
    protected String mHttpGetMessageBodyString;
    protected WfStateEnv mEnv;
    /**
     * POST form text; its UTF-8 bytes in mHttpPostMessageBodyBytes are what the client actually
     * pulls.
     */
    private String mHttpPostMessageBody;
    private WfByteArray mHttpPostMessageBodyBytes;
    /**
     * Next byte to hand out from mHttpPostMessageBodyBytes; set to 0 before each POST so the body
     * is supplied from its start.
     */
    private int mCurrentIndex;            // temporary, used by HttpDataSupplierItf
    protected WfHtmlLoginPageDecoder mLoginFormDecoder;
    protected WfWisprDecoder mWisprDecoder;
    /**
     * True from InitCommonHttpParams until the first Deactivated call. It blocks a second request
     * while one is running and makes completion happen once.
     */
    protected boolean mActive;
    /**
     * State reported to the transition observer on completion; protected so subclasses can set
     * their target state.
     */
    protected TServiceDetectorState mToState = TServiceDetectorState.SDS_WSP_NONE;
    
    // =====================================================================
    protected WfStateTransitionViaHttp()
    {
    }
    // =====================================================================
    private void InitCommonHttpParams(WfStateEnv env) throws WfException
    {
        // Prepares one request under the object lock: it rejects reuse while active, clears the
        // env's stored result, allocates a WiFi client with automatic redirection off, and resets
        // the body counters. Both IssueHttpGet and IssueHttpPost call it first, because they set
        // headers on the new mHttpClient it creates.
        synchronized (this)
        {
            if (mActive)
            {
                throw WfLog.LogThrowable("WfStateTransitionViaHttp",new WfException("HTTP client is busy"));
            }
            env.ResetStoredResult();
            mEnv = env;
            TConnType connType = TConnType.CNT_WIFI;
            mHttpClient = WfNetGlobals.AllocateHttpClient(connType,TFloodgation.FGN_REPORT_ONLY);
            // With redirection off, 3xx responses reach SaveReturnCode and the header callbacks
            // instead of being followed silently.
            mHttpClient.FollowRedirection(false);
            mHttpMessageBodyLength = 0;
            mHttpMessageBodyLengthIncremental = 0;
            mHttpMessageBodyCapacity = 0;
            // Re-arms Content-Length capture for the new response.
            mNeedsContentLengthFromHeader = true;
            env.mHttpClient = mHttpClient;
            // Cleared so an exception report in AnalyzeHttpBodyAndHandleException never shows a
            // page position from an earlier request.
            mLoginFormDecoder = null;
            mActive = true;
        }
    }
    // =====================================================================
    protected void StartDetectionTimerIfNeeded(WfTimerObserverItf observer)
    {
        // Creates at most one detection timer per env: the env lock and the null check let only
        // the first caller start it. The timer is stored only after Start succeeds, so a failed
        // start leaves the field null and a later call tries again.
        synchronized (mEnv)
        {
            if (mEnv.mDetectionTimer == null)
            {
                TimeFactoryItf factory = TimeGlobals.GetFactory();
                WfUnknownItf context = null;
                try
                {
                    WfTimerItf timer = factory.CreateTimer();
                    // The context is null, and the observer receives the expiry after
                    // mWisprTimeoutMilli milliseconds.
                    timer.Start(mEnv.mWisprTimeoutMilli,observer,context);
                    if (WfLog.mLevel >= 4)
                    {
                        WfLog.Debug(module,
                                           "Started detection timer. timeout=" + mEnv.mWisprTimeoutMilli);
                    }
                    mEnv.mDetectionTimer = timer;
                } 
                catch (WfException e)
                {
                    if (WfLog.mLevel >= 1)
                    {
                        WfLog.Err(module,"Failed to start detection timer: " + e.getMessage());
                    }
                }
            }
        }
    }
    // =====================================================================
    protected void IssueHttpGet(WfStateEnv env) throws WfException
    {
        // InitCommonHttpParams throws if a request is still active, so nothing below runs in that
        // case.
        InitCommonHttpParams(env);
        WfUnknownItf context = null;
        String url = env.mUrl;
        String cookieHeader;
        synchronized (env)
        {
            env.mCurrentHttpPath = HttpPath(url);
            WfCookieStorageItf cookieStorage = env.mCookieStorage;
            // An empty result means no stored cookie matches the URL, and the Cookie header is
            // then left out.
            cookieHeader = cookieStorage.CreateCookieHeader(url);
        }
        synchronized (this)
        {
            // add default headers
            mHttpClient.SetRequestProperty("User-Agent",ANDROID_USER_AGENT);
            mHttpClient.SetRequestProperty("Accept","text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
            // Only GETs ask the server to close the connection; IssueHttpPost does not set this
            // header.
            mHttpClient.SetRequestProperty("Connection","close");
            String cookieLog = WfStringUtils.NullString();
            if (cookieHeader.length() > 0)
            {
                mHttpClient.SetRequestProperty("Cookie",cookieHeader);
                cookieLog = "HTTP Cookie: " + cookieHeader;
            } 
            LogIssueGet(url,cookieLog);

            // Passing this as the receiver routes the return code, headers, body parts and
            // completion back into this object's HttpDataReceiver_ callbacks.
            mHttpClient.IssueHttpGet(url,this,env.mTimeoutMilli,context,context);
        }
    }
    /**
     * Writes the GET line to the debug log and to the env as its last GET, and adds the cookie
     * text to the special log when it is non-null.
     */
    private void LogIssueGet(String url,String cookie)
    {
        WfStateEnv env = mEnv;
        if (WfLog.mLevel >= 4)
        {
            WfLog.Debug( module,IssueHttpLog());
        }
        if ((cookie != null) && (WfLog.mLevel >= 4))
        {
            WfLog.Debug( module,cookie);
        }
        env.SetLastHttpGet(IssueHttpLog());
        if (cookie != null)
        {
            env.KeepInSpecialLogWithTimestamp(cookie);
        }
    }
    private String IssueHttpLog()
    {
        StringBuilder sb = new StringBuilder("Issue HTTP Get: ");
        String url;
        String log = "";
        WfStateEnv env = mEnv;
        url = env.mUrl;
        if (env.mLoginFormDecoded)
        {
            // After a login form was decoded, the query shown comes from env.mLoginFormUrlLog
            // rather than from the URL itself.
            log = env.mLoginFormUrlLog;
        } 
        else
        {
            log = env.mUrl;
        }
        int queryIndex = -1;
        int queryIndexLog = -1;
        if (url != null)
        {
            queryIndex = url.indexOf("?");
        }
        if (log != null)
        {
            queryIndexLog = log.indexOf("?");
        }
        if ((queryIndex >= 0) && (queryIndexLog >= 0))
        {
            // both url and loged url contain '?' so take the url up to the '?' and add the part of the log from its '?'
            StringBuilder secondPartSb = new StringBuilder(url.substring(0,queryIndex));
            secondPartSb.append(log.substring(queryIndexLog));
            sb.append(secondPartSb.toString());
        } else
        {
            sb.append(url);
        }
        return sb.toString();
    }
    // =====================================================================
    protected void IssueHttpPost(String url,String httpMessageBodyString,WfStateEnv env) throws WfException
    {
        // Same sequence as IssueHttpGet, except the body is staged for the client to pull through
        // the HttpDataSupplier_ methods, and the form is logged through env.mLoginFormBodyLog.
        InitCommonHttpParams(env);
        // A null or empty URL is logged and rethrown as a WfException; InitCommonHttpParams has
        // already run at this point.
        if ((url == null) || (url.length() <= 0))
        {
            StringBuilder sb = new StringBuilder("IssueHttpPost: Missing URL");
            if (WfLog.mLevel >= 2)
            {
                WfLog.Warn(module,sb);
            }
            throw WfLog.LogThrowable("WfStateTransitionViaHttp",new WfException(sb.toString()));
        }
        WfUnknownItf context = null;
        String cookieHeader;
        synchronized (env)
        {
            env.mCurrentHttpPath = HttpPath(url);
            WfCookieStorageItf cookieStorage = env.mCookieStorage;
            cookieHeader = cookieStorage.CreateCookieHeader(url);
        }
        synchronized (this)
        {
            // Counters are reset here as well as in InitCommonHttpParams, inside the object lock,
            // right before the body supplier is armed.
            mCurrentIndex = 0;
            mHttpMessageBodyLength = 0;
            mHttpMessageBodyLengthIncremental = 0;
            mHttpMessageBodyCapacity = 0;
            // Build the form to be posted
            InitHttpPostMessageSupplier(httpMessageBodyString);
            mHttpClient.SetRequestProperty("User-Agent",ANDROID_USER_AGENT);
            mHttpClient.SetRequestProperty("Accept","text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
            // Send the cookie if found one
            if (cookieHeader.length() > 0)
            {
                mHttpClient.SetRequestProperty("Cookie",cookieHeader);
                StringBuilder cookieSb = new StringBuilder("HTTP POST Cookie: ");
                cookieSb.append(cookieHeader);
                if (WfLog.mLevel >= 4)
                {
                    WfLog.Debug( module,cookieSb.toString());
                }
                env.KeepInSpecialLog(cookieSb.toString());
            }
            LogHttpPost(url,env.mLoginFormBodyLog);
            try
            {
                // This object is passed twice, as data supplier and as data receiver, with a
                // form-urlencoded content type.
                mHttpClient.IssueHttpPost(url,"application/x-www-form-urlencoded",this,this,env.mTimeoutMilli,context,
                                                 context);
            } 
            catch (WfException ex)
            {
                // Client failures are rethrown with a "HTTP POST failed: " prefix so callers see
                // one error form.
                StringBuilder sb = new StringBuilder("HTTP POST failed: ");
                sb.append(ex.getMessage());
                if (WfLog.mLevel >= 2)
                {
                    WfLog.Warn(module,sb);
                }
                throw WfLog.LogThrowable("WfStateTransitionViaHttp",new WfException(sb.toString()));
            }
        }
    }
    /**
     * Logs the POST URL to debug and, with a timestamp, to the special log. The form body always
     * goes to the special log between markers, but to the debug log only when
     * TF_SVC_DTCT_LOG_HTML_PAGES is set.
     */
    private void LogHttpPost(String url,String formUrlLog)
    {
        WfStateEnv env = mEnv;
        StringBuilder sb;
        sb = new StringBuilder("Issue HTTP POST: ");
        sb.append(url);
        if (WfLog.mLevel >= 4)
        {
            WfLog.Debug( module,sb.toString());
        }
        if (env.IsTestFlagSet(TTestFlags.TF_SVC_DTCT_LOG_HTML_PAGES))
        {
            if (WfLog.mLevel >= 4)
            {
                WfLog.Debug( module,
                        " =================== HTTP POST BODY START ==============================");
            }
            if (WfLog.mLevel >= 4)
            {
                WfLog.Debug( module,formUrlLog);
            }
            if (WfLog.mLevel >= 4)
            {
                WfLog.Debug( module,
                        " =================== HTTP POST BODY END ================================");
            }
        }
        // add log for console log
        env.KeepInSpecialLogWithTimestamp(sb.toString());

        // keep in special testlog
        env.KeepInSpecialLog("=================== HTTP POST BODY START ==============================");
        env.KeepInSpecialLog(formUrlLog);
        env.KeepInSpecialLog("\n=================== HTTP POST BODY END ==============================");
    }
    /**
     * Clears mActive and returns its previous value, so only the first caller after activation
     * gets true. TerminateTransitionAndReportResult relies on this to complete a transition once.
     */
    protected boolean Deactivated()
    {
        boolean ret;
        synchronized (this)
        {
            ret = mActive;
            mActive = false;
            if (!ret && (WfLog.mLevel >= 4))
            {
                WfLog.Debug(module,"Deactivated twice!!");
            }
        }
        return ret;
    }
    // =====================================================================
    protected void HandleIllegalWisprResponse(int messageType,int responseCode)
    {
        // Used when a WISPr message type comes with a response code it does not allow. It logs
        // both values by name and ends the transition as ISDR_CAPTIVE.
        StringBuilder sb = new StringBuilder("WISPr protocol terminated because of illegal response: messge type ");
        sb.append(WfWisprValues.MessageType(messageType)).append(" doesn't accept a response code ").append(WfWisprValues
                                                                                                                  .ResponseCode(responseCode));
        if (WfLog.mLevel >= 4)
        {
            WfLog.Debug(module,sb.toString());
        }
        mEnv.KeepInSpecialLog(sb.toString());
        TerminateTransition(TInternalServiceDetectorResult.ISDR_CAPTIVE);
    }
    // =====================================================================
    protected void TerminateEntireDetection(TInternalServiceDetectorResult resultToReport)
    {
        // ISDR_RESULT_UNAVAILABLE_YET is logged as an error here, but processing still continues
        // with a forced termination.
        if (resultToReport == TInternalServiceDetectorResult.ISDR_RESULT_UNAVAILABLE_YET)
        {
            if (WfLog.mLevel >= 1)
            {
                WfLog.Err(module,"TerminateEntireDetection() called with non-terminating result code ");
            }
        }
        // Forcing skips the Deactivated gate, so completion happens even if this transition was
        // already deactivated.
        TerminateTransitionAndReportResult(resultToReport,true);
    }
    /**
     * The non-forced path: it completes only if this call is the one that deactivates the
     * transition.
     */
    protected void TerminateTransition(TInternalServiceDetectorResult resultToReport)
    {
        TerminateTransitionAndReportResult(resultToReport,false);
    }
    protected void TerminateTransitionAndReportResult(TInternalServiceDetectorResult resultToReport,
                                                             boolean forceTermination)
    {
        // There are two gates. The first decides whether this call completes the transition
        // (forced, or first deactivation). The second, under the env lock, decides whether a
        // result goes to the tester: only a terminating result, and only once per env.
        boolean shouldCompleteDetection = forceTermination;
        if (!shouldCompleteDetection)
        {
            shouldCompleteDetection = Deactivated();
        }
        if (shouldCompleteDetection)
        {
            if (WfLog.mLevel >= 4)
            {
                WfLog.Debug( module,
                                    "After deactivating: result=" + resultToReport + ", reported=" + mEnv.mResultReported);
            }
            boolean shouldReportResult = false;
            // report the result only if not reported before
            synchronized (mEnv)
            {
                // if the given result isn't ISDR_RESULT_UNAVAILABLE_YET, it needs to be reported
                if ((resultToReport != TInternalServiceDetectorResult.ISDR_RESULT_UNAVAILABLE_YET) &&
                        !mEnv.mResultReported)
                {
                    shouldReportResult = true;
                    mEnv.mResultReported = true;
                }
            }
            if (shouldReportResult)
            {
                // The timer is cancelled before the observer is called, so it cannot fire after a
                // final result.
                mEnv.CancelDetectionTimer();
                WfInternetTesterObserverItf observer = mEnv.mInternetTesterObserver;
                if (WfLog.mLevel >= 4)
                {
                    WfLog.Debug( module,"calling InternetTester_OnResults");
                }
                WfOpnConnectNotificationParamsItf opnConnFailNotifParams = WfOpnConnectNotificationParams
                                                                                       .Create(resultToReport,mEnv);
                long testDuration = mEnv.TotalDurationMillis();
                // this is a terminating result, so report it
                observer.InternetTester_OnResults(resultToReport,mEnv.GetTesterId(),opnConnFailNotifParams,
                                                         mEnv.mIsCaptive,testDuration);
                mEnv.mResultReported = true;
            }
            // notify tester that WISPr part has been completed
            WfStateTransitionObserverItf observer = mEnv.mfWisprStateTransitionObserver;
            TServiceDetectorState toState = ToState();
            observer.WisprStateTransition_OnComplete(toState);
        }
    }
    // =====================================================================
    protected boolean SaveReturnCode(int httpReturnCode)
    {
        // Accepts only codes WfNetUtils classes as OK or as auto-redirection and stores them in
        // mReturnCode. A redirection code also arms capture of the Location header. Any other code
        // is logged and returns false without changing mReturnCode.
        boolean ok = true;
        mEnv.KeepInSpecialLogWithTimestamp("HTTP return code: " + httpReturnCode);
        boolean isHttpOk = WfNetUtils.isHttpOk(httpReturnCode);
        boolean isHttpAutoRedirection = WfNetUtils.IsHttpAutoRedirection(httpReturnCode);
        if (isHttpAutoRedirection || isHttpOk)
        {
            synchronized (this)
            {
                mReturnCode = httpReturnCode;
            }
            if (isHttpAutoRedirection)
            {
                // allow saving redirection location in case it comes with the header
                synchronized (this)
                {
                    mNeedsRedirectLocationFromHeader = true;
                }
            }
        } else
        {
            if (WfLog.mLevel >= 2)
            {
                WfLog.Warn(module,new StringBuilder("Got unsupported HTTP return code: ").append(httpReturnCode));
            }
            ok = false;
        }
        return ok;
    }
    // =====================================================================
    protected boolean DecodeWispr()
    {
        // Returns false when WISPr is disabled by test flag, there is no body string, or the
        // decoder cannot be created. Otherwise it returns the result of decoding. mWisprDecoder
        // keeps whatever Create returned, and SetWisprLoginSucceeded reads it later.
        boolean ok = false;
        if (!mEnv.IsTestFlagSet(TTestFlags.TF_SVC_DTCT_DISABLE_WISPR))
        {
            if (mHttpGetMessageBodyString != null)
            {
                mWisprDecoder = WfWisprDecoder.Create(mHttpGetMessageBodyString);
                if (mWisprDecoder != null)
                {
                    ok = mWisprDecoder.Decode();
                }
            }
        }
        return ok;
    }
    // =====================================================================
    protected boolean DecodeLoginForm(String username,String password,String realmId)
    {
        // A null body string means the decode was called before ConvertHttpBodyToString; that
        // raises a developer crash report and returns false.
        boolean decoded = false;
        if (mHttpGetMessageBodyString == null)
        {
            WfLog.CreateCrashReport(TCrashReportType.CRT_DEVELOPER,
                                           "mHttpGetMessageBodyString is null",null,"");
        } else
        {
            WfHtmlLoginDataSupplierItf loginDataSupplier = mEnv.GetHtmlLoginDataSupplier();
            // With the test flag set, the page is also scanned for external sources before form
            // decoding.
            if (mEnv.IsTestFlagSet(TTestFlags.TF_SVC_DTCT_LOAD_HTML_EXTERNAL_SOURCES))
            {
                WfHtmlExternalSourceLoadMgrItf loadMgr = mEnv.mHtmlExternalSourceLoadMgr;
                loadMgr.CheckHtmlPageForExternalSrouces(mHttpGetMessageBodyString);
            }
            // The decoder is stored even when Decode fails, so an exception report can still cite
            // its page position.
            mLoginFormDecoder = WfHtmlLoginPageDecoder.Create(mEnv.GetSsidString(),mHttpGetMessageBodyString,
                                                                     mEnv.mUrl,loginDataSupplier,username,password,
                                                                     realmId
            );

            if (mLoginFormDecoder.Decode())
            {
                if (WfLog.mLevel >= 4)
                {
                    WfLog.Debug( module,"HTML page contains login form");
                }
                decoded = true;
            } else
            {
                // todo: if we ever check for other login page capabilities (e.g. auth popup window) we
                // will need to replace this log, but for now we only look in HTML page for login forms
                if (WfLog.mLevel >= 4)
                {
                    WfLog.Debug( module,"HTML page does not contain login form");
                }
            }
        }
        return decoded;
    }
    // =====================================================================
    protected boolean AddReceivedHttpBodyPart(final byte[] data,int dataLength)
    {
        // Appends one chunk to the body buffer. Once mHttpMessageBodyLengthIncremental has reached
        // 262144 before a chunk arrives, that chunk is not stored. Instead the status becomes
        // IT_STATUS_MESSAGE_BODY_OVERFLOW and false is returned, which HttpDataReceiver_OnBodyPart
        // treats as a signal to trim and keep what it has. Every chunk, stored or not, is copied
        // to the special log.
        boolean ok = true;
        if (mHttpMessageBodyLengthIncremental < mHttpMessageBodyLengthMax)
        {
            // The special log's body start marker is written only for the first chunk of a
            // response.
            if (mHttpMessageBodyLengthIncremental == 0)
            {
                mEnv.KeepInSpecialLog(
                        "====================== HTTP BODY START ====================================");
            }
            int partialBodyLength = mHttpMessageBodyLengthIncremental + dataLength;

            synchronized (this)
            {
                byte[] newBody;
                int i;
                if ((partialBodyLength) > mHttpMessageBodyCapacity)
                {
                    // Example without an expected length: a 1000-byte first chunk gives capacity
                    // 2000; an 800-byte second chunk fits at offset 1000 (1800 ≤ 2000); a 500-byte
                    // third chunk needs 2300, so the buffer grows to 4600 after copying 1800
                    // bytes. With an expected length of 5000, the first 1000-byte chunk gets
                    // capacity 5000.
                    if (mHttpMessageBodyLength > 0)
                    {
                        // use the predicted body length to determine the capacity of the new buffer
                        mHttpMessageBodyCapacity = maxOf(mHttpMessageBodyLength,partialBodyLength);
                    } else
                    {
                        // no predicted length, create it twise the size of the body received so far
                        mHttpMessageBodyCapacity = 2 * partialBodyLength;
                    }
                    // copy the previously received body into the new buffer
                    newBody = new byte[mHttpMessageBodyCapacity];
                    for (i = 0; i < mHttpMessageBodyLengthIncremental;i++)
                    {
                        newBody[i] = mHttpMessageBody[i];
                    }
                    mHttpMessageBody = newBody;
                } else
                {
                    // No reallocation is needed, so writing continues right after the bytes
                    // already stored.
                    i = mHttpMessageBodyLengthIncremental;
                }
                // add the new chunk to the body
                for (int j = 0; j < dataLength;j++)
                {
                    mHttpMessageBody[i++] = data[j];
                }
                // update the incremental body length
                mHttpMessageBodyLengthIncremental = partialBodyLength;
            }
        } else
        {
            synchronized (mEnv)
            {
                String logTxt = BodyPartErrorLog();
                if (WfLog.mLevel >= 4)
                {
                    WfLog.Debug( module,logTxt);
                }
                mEnv.KeepInSpecialLog(logTxt);
                mEnv.mStatus = InternetTesterStatus.IT_STATUS_MESSAGE_BODY_OVERFLOW;
                ok = false;         // stop http transfer and continue with what we have so far in WISPr
            }
        }
        // write the data to the special log
        mEnv.KeepBytesInSpecialLog(data,0,dataLength);
        return ok;
    }
    /**
     * Text for the overflow log entry, giving the stored byte count and the 262144 limit.
     */
    private String BodyPartErrorLog()
    {
        StringBuilder sb = new StringBuilder("HTTP response body overflow. Received ");
        sb.append(mHttpMessageBodyLengthIncremental).append(" bytes, max: ").append(mHttpMessageBodyLengthMax);
        return sb.toString();
    }
    /**
     * After an overflow, shortens the stored body so it does not end inside a multi-byte UTF-8
     * character. It scans back from the end: an ASCII byte is kept through itself; a lead byte is
     * kept with its sequence only if the whole sequence is present; continuation bytes are passed
     * over. If nothing qualifies, the length is left unchanged.
     */
    private void AdjustBodyLengthOnOverflow()
    {
        if (mEnv.mStatus == InternetTesterStatus.IT_STATUS_MESSAGE_BODY_OVERFLOW)
        {
            if (WfLog.mLevel >= 4)
            {
                WfLog.Debug( module,
                                   "Overflow: body length before adjustment: " + mHttpMessageBodyLengthIncremental);
            }
            synchronized (this)
            {
                int adjustedLength = mHttpMessageBodyLengthIncremental;
                int i = mHttpMessageBodyLengthIncremental;
                while (i > 0)
                {
                    i--;
                    byte b = mHttpMessageBody[i];
                    // Both byte operands are sign-extended to int in the same way, so this test
                    // and the lead-byte test below compare the right top bits for negative bytes.
                    if ((b & MSB_MASK) == 0)
                    {
                        adjustedLength = i + 1;
                        break;
                    }
                    if ((b & UTF8_START_MSBS_MASK) == UTF8_START_MSBS_MASK)
                    {
                        // this is the first byte of a multi-byte UTF-8 char. Its leading 1 bits give the char
                        // length; if the whole char was received we keep it, otherwise we look further back
                        int secondCount = 0;
                        // Counts the leading 1 bits, which equal the sequence length. For example
                        // 0xE2 (11100010) gives 3. If a 10-byte body ends with 0xE2 0x82, the lead
                        // byte sits at index 8 with only 2 bytes present, so the scan goes on back
                        // and stops at an ASCII byte at index 7, giving length 8.
                        do
                        {
                            secondCount++;
                            b <<= 1;
                        } while ((b & (MSB_MASK)) != 0);
                        if (secondCount <= (mHttpMessageBodyLengthIncremental - i))
                        {
                            adjustedLength = i + secondCount;
                            break;
                        }
                    }
                }
                mHttpMessageBodyLengthIncremental = adjustedLength;
                if (WfLog.mLevel >= 4)
                {
                    WfLog.Debug( module,"Overflow: body length after adjustment: " + mHttpMessageBodyLengthIncremental);
                }
            }
        } // if overflow
    }
    /**
     * Sets the body string to "" first, so it is never null after this runs. A non-empty body is
     * decoded as UTF-8; if that encoding is rejected, the string stays "" and the status marks the
     * encoding as unsupported.
     */
    private void ConvertHttpBodyToString()
    {
        // todo: use stated character set (e.g. content-type charset=utf-8 and adapt accoridngly))
        mHttpGetMessageBodyString = "";
        if (mHttpMessageBodyLengthIncremental != 0)
        {
            try
            {
                mHttpGetMessageBodyString = WfStringUtils.BytesToString(mHttpMessageBody,0,
                                                                               mHttpMessageBodyLengthIncremental,
                                                                               "UTF-8");
            } catch (UnsupportedEncodingException ex)
            {
                synchronized (mEnv)
                {
                    if (WfLog.mLevel >= 4)
                    {
                        WfLog.Debug( module,"Got an HTTP body which is not a UTF-8 string");
                    }
                    mEnv.mStatus = InternetTesterStatus.IT_STATUS_MESSAGE_BODY_ENCODING_UNSUPPORTED;
                }
            }
        }
    }
    /**
     * Returns the first index at or after index that is not whitespace, or s.length() if the rest
     * is all whitespace.
     */
    private int SkipWhiteSpace(String s,int index)
    {
        int len = s.length();
        while ((index < len) && Character.isWhitespace(s.charAt(index)))
        {
            index++;
        }
        return index;
    }
    protected boolean CheckForMetaRefresh()
    {
        boolean found = false;
        if (mHttpGetMessageBodyString != null)
        {
            String lowerStr = mHttpGetMessageBodyString.toLowerCase();
            String searchForStr = "<meta http-equiv=\"refresh\" content=\"";
            int metaIndex = lowerStr.indexOf(searchForStr);
            if (metaIndex >= 0)
            {
                if (WfLog.mLevel >= 4)
                {
                    WfLog.Debug( module,"Found http-equiv redirection");
                }
                int delayEndIndex, i;
                // The search runs on the lower-cased copy; the URL is taken from the original body
                // at the same indexes.
                delayEndIndex = i = metaIndex + searchForStr.length();
                delayEndIndex = i = SkipWhiteSpace(lowerStr,i);
                // Read the delay
                int len = lowerStr.length();
                while ((i < len) && Character.isDigit(lowerStr.charAt(i)))
                {
                    i++;
                }
                if (i > delayEndIndex)
                {
                    mMetaRefreshDelay = Integer.parseInt(lowerStr.substring(delayEndIndex,i));
                    if (WfLog.mLevel >= 4)
                    {
                        WfLog.Debug( module,
                                           "http-equiv redirection delay: " + mMetaRefreshDelay);
                    }
                }
                // now i points to the delay end. look for the URL
                i = SkipWhiteSpace(lowerStr,i);
                // if we don't find ';' we must exit since '='s and "'" may appear in the URL 
                if ((i < len) && (lowerStr.charAt(i) == ';'))
                {
                    i++;
                    i = SkipWhiteSpace(lowerStr,i);
                    int urlEndIndex, j;
                    // the URL starts after "url="; look for its end, which is the quote that closes the content
                    urlEndIndex = i + 4;
                    j = i;
                    while ((j < len) && (lowerStr.charAt(j) != '"'))
                    {
                        j++;
                    }
                    if (j > urlEndIndex)
                    {
                        // The URL is cut from the original body, not the lower-cased copy, so its
                        // case is preserved.
                        mMetaRefreshUrl = mHttpGetMessageBodyString.substring(urlEndIndex,j);
                        if (WfLog.mLevel >= 4)
                        {
                            WfLog.Debug( module,"http-equiv redirection url: " + mMetaRefreshUrl);
                        }
                        found = true;
                    }
                }
            }
        }
        return found;
    }
    /**
     * Plain int maximum; together with minOf it clamps the chunk size in
     * HttpDataSupplier_GetNextDataPart.
     */
    private static int maxOf(int i1,int i2)
    {
        return (i1 < i2) ? i2 : i1;
    }
    private static int minOf(int i1,int i2)
    {
        return (i1 > i2) ? i2 : i1;
    }
    /**
     * Returns the URL up to its first '?' when that index is positive. Otherwise it returns the
     * URL unchanged, null included.
     */
    protected String HttpPath(String url)
    {
        int pathEndIndex = 0;
        if (url != null)
        {
            pathEndIndex = url.indexOf("?");
        }
        String path = (pathEndIndex > 0) ? url.substring(0,pathEndIndex) : url;
        return path;
    }
    protected String HttpQuery(String url)
    {
        int queryStartIndex = 0;
        if (url != null)
        {
            queryStartIndex = url.indexOf("?");
        }
        String query = (queryStartIndex > 0) ? url.substring(queryStartIndex + 1)
                       : WfStringUtils.NullString();
        return query;
    }

    /**
     * Splits a redirect URL into its path and query and stores both on the env under its lock.
     */
    protected void RedirectLinkDomainAndParam(String url)
    {
        synchronized (mEnv)
        {
            mEnv.mRedirectLinkDomain = HttpPath(url);
            mEnv.mRedirectLinkParam = HttpQuery(url);
        }
    }

    /**
     * Stages the POST body as UTF-8 bytes and rewinds the read position. If the encoding is
     * rejected, the bytes become null, so the supplier methods report 0 bytes and the client sends
     * an empty body.
     */
    private void InitHttpPostMessageSupplier(String httpPostMessageBody)
    {
        mCurrentIndex = 0;
        try
        {
            mHttpPostMessageBody = httpPostMessageBody;
            mHttpPostMessageBodyBytes = WfStringUtils.GetBytes(httpPostMessageBody,"UTF-8");
        } catch (UnsupportedEncodingException ex)
        {
            if (WfLog.mLevel >= 4)
            {
                WfLog.Debug( module,"Exception while converting HTTP POST body string to bytes: " +
                                    ex.getMessage());
            }
            mHttpPostMessageBodyBytes = null;
            mHttpPostMessageBody = WfStringUtils.NullString();
        }
    }
    // =====================================================================
    // HttpDataSupplierItf
    //
    /**
     * Get total length of short chunks the tester will supply later
     *
     * @return total length of short chunks
     */
    public int HttpDataSupplier_GetTotalDataLength() throws WfException
    {
        // Null staged bytes count as an empty body.
        return (mHttpPostMessageBodyBytes != null) ? mHttpPostMessageBodyBytes.GetLength() : 0;
    }
    /**
     * Retrieve the next chunk of data from tester to stack
     *
     * @param dataBuffer buffer to copy data into
     * @param reqMaxSize maximum requested number of bytes from caller
     * @return number of actually copied bytes
     */
    public int HttpDataSupplier_GetNextDataPart(byte[] dataBuffer,int reqMaxSize) throws WfException
    {
        // Copies up to reqMaxSize bytes from the current position and advances it. Example: a
        // 10-byte body read with reqMaxSize 4 returns 4, 4, 2, then 0. The outer maxOf keeps the
        // count at 0 once the position is at the end.
        int actual = 0;
        if (mHttpPostMessageBodyBytes != null)
        {
            actual = maxOf(minOf(mHttpPostMessageBodyBytes.GetLength()- mCurrentIndex,reqMaxSize),0);
            if (actual > 0)
            {
                byte[] src = mHttpPostMessageBodyBytes.GetArray();
                for (int i = 0; i < actual;i++)
                {
                    dataBuffer[i] = src[mCurrentIndex++];
                }
            }
        }
        return actual;
    }
    // =====================================================================

    public TServiceDetectorState ToState()
    {
        // Also the state passed to WisprStateTransition_OnComplete when this transition completes.
        return mToState;
    }

    /**
     * Takes no action; InitCommonHttpParams turns automatic redirection off on each client.
     */
    public void HttpDataReceiver_OnFollowingRedirection(String redirectedToUrl,WfUnknownItf context)
    {
    }
    /**
     * Runs the subclass's AnalyzeHttpBody and catches any Throwable. A failure is logged with its
     * stack trace and reported as a crash, including the login page and parse position when a
     * login form decoder exists. The transition then ends as ISDR_NO_INTERNET.
     */
    private void AnalyzeHttpBodyAndHandleException()
    {
        try
        {
            AnalyzeHttpBody();
        }
        // handling unexpected errors
        catch (Throwable t)
        {
            StringBuilder details = new StringBuilder("");
            // since the HTML page is rather long, the next section does two things:
            // - adds the position within the HTML page in the exception message so we know where it was
            // - brackets the HTML page with boundaries so we know where it starts and ends
            if (mLoginFormDecoder != null)
            {
                details
                        .append("Exception while parsing HTML login page near page position ")
                        .append(mLoginFormDecoder.GetHttpBodyIndex())
                        .append("\n============= HTTP BODY START ================")
                        .append(mLoginFormDecoder.GetHtmlPage())
                        .append("\n============= HTTP BODY END ================");
            }
            if (WfLog.mLevel >= 1)
            {
                WfLog.Err(module,"AnalyzeHttpBody exception: " + t.getMessage());
            }
            if (WfLog.mLevel >= 1)
            {
                WfLog.Err(module,"AnalyzeHttpBody exception: " + WfLog.GetStackTraceString(t));
            }
            WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION,"AnalyzeHttpBody exception",t,
                                           details.toString());
            TerminateTransition(TInternalServiceDetectorResult.ISDR_NO_INTERNET);
        }
    }
    /**
     * Decides per chunk whether the transfer goes on. Overflow status continues without storing;
     * any other non-OK status cancels; a reset tester cancels; a stored chunk continues. A fresh
     * overflow trims the body to a UTF-8 boundary, resets the status to OK and continues; other
     * failures and exceptions cancel.
     */
    public THttpProgressDecision HttpDataReceiver_OnBodyPart(byte[] chunk,int chunkLength,boolean isLast,
                                                                    WfUnknownItf context)
    {
        THttpProgressDecision progressDecision = THttpProgressDecision.HPD_CONTINUE;
        //- if we went into overflow mode, there is no need to do anyhting and we just skip the body
        if (mEnv.mStatus == InternetTesterStatus.IT_STATUS_MESSAGE_BODY_OVERFLOW)
        {
            progressDecision = THttpProgressDecision.HPD_CONTINUE;
        } else
        {
            //- abort if error occurred and tester state was changed. This can happen if huge amounts of data cause
            //  HttpDataReceiver_OnBodyPart to be in progress and change to overflow while we're beating here
            if (mEnv.mStatus != InternetTesterStatus.IT_STATUS_OK)
            {
                StringBuilder sb = new StringBuilder("Unexpected error status while handling body part: ");
                sb.append(mEnv.mStatus);
                mEnv.KeepInSpecialLog(sb.toString());
                if (WfLog.mLevel >= 4)
                {
                    WfLog.Debug( module,sb.toString());
                }
                progressDecision = THttpProgressDecision.HPD_CANCEL;
            } else
            {
                try
                {
                    if (WfLog.mLevel >= 4)
                    {
                        WfLog.Debug( module,
                                           "Got HTTP body chunk. Length=" + chunkLength + ",last=" + isLast);
                    }
                    //- we may get HTTP data after the test was reset. cancel data fetching
                    if (TesterNoLongerValid())
                    {
                        progressDecision = THttpProgressDecision.HPD_CANCEL;
                    } else if (AddReceivedHttpBodyPart(chunk,chunkLength))
                    {
                        progressDecision = THttpProgressDecision.HPD_CONTINUE;
                    } else
                    {
                        // if error caused by body overflow, continue but store partial data
                        if (mEnv.mStatus == InternetTesterStatus.IT_STATUS_MESSAGE_BODY_OVERFLOW)
                        {
                            // reduce body length to remove part that may break encoding (e.g. break UTF-8)
                            AdjustBodyLengthOnOverflow();
                            // The status returns to OK so HttpDataReceiver_OnComplete still
                            // analyses the partial body instead of treating the response as an
                            // error.
                            mEnv.mStatus = InternetTesterStatus.IT_STATUS_OK;
                            progressDecision = THttpProgressDecision.HPD_CONTINUE;
                        } else
                        {
                            progressDecision = THttpProgressDecision.HPD_CANCEL;
                        }
                    }
                } 
                catch (Throwable t)
                {
                    // The handler ends the transition as ISDR_UNDETERMINED before the transfer is
                    // cancelled.
                    HandleOnBodyPartException(t);
                    progressDecision = THttpProgressDecision.HPD_CANCEL;
                }
            }// else
        } // if IT_STATUS_MESSAGE_BODY_OVERFLOW
        return progressDecision;
    }
    /**
     * Writes the body string to the debug log line by line. It splits on '\n', skips runs of '\n',
     * '\f' and '\r' between lines, and logs the text after the last line break when at least two
     * characters remain. Callers run it only after ConvertHttpBodyToString, so the string is not
     * null.
     */
    private void LogHtmlPage()
    {
        if (WfLog.mLevel >= 4)
        {
            WfLog.Debug( module,
                               " ===================  Captive Log Start - HTML Page ==============================");
        }
        int start = 0;
        int currentPos = 0;
        int len = mHttpGetMessageBodyString.length();
        while ((currentPos = mHttpGetMessageBodyString.indexOf("\n",start)) != -1)
        {
            if (WfLog.mLevel >= 4)
            {
                WfLog.Debug( module,mHttpGetMessageBodyString.substring(start,currentPos));
            }
            start = currentPos + 1;
            // go over empty lines
            while ((start < len) && ((mHttpGetMessageBodyString.charAt(start) == '\n') ||
                    (mHttpGetMessageBodyString.charAt(start) == '\f') ||
                    (mHttpGetMessageBodyString.charAt(start) == '\r')
            ))
            {
                start++;
            }
        }
        if (start < (len - 1))
        {
            if (WfLog.mLevel >= 4)
            {
                WfLog.Debug( module,mHttpGetMessageBodyString.substring(start));
            }
        }
        if (WfLog.mLevel >= 4)
        {
            WfLog.Debug( module,
                               " ===================  Captive Log End - HTML Page   ==============================");
        }
    }
    /**
     * Writes only the closing marker; the start marker and the body bytes were already logged
     * chunk by chunk in AddReceivedHttpBodyPart.
     */
    private void KeepHtmlPageForLog()
    {
        mEnv.KeepInSpecialLog("\n=================== HTTP BODY END ================================");
    }
    /**
     * Default implementation only logs. Subclasses override it to parse mHttpGetMessageBodyString
     * and to choose the next step or a termination result.
     */
    protected void AnalyzeHttpBody()
    {
        // @todo: change this to 'abstract' without executable code
        if (WfLog.mLevel >= 4)
        {
            WfLog.Debug( module,
                               " ======= !! =======>> AnalyzeHttpBody must be overridden by derived class (should be declared abstract, but wefilang.pl can't handle)");
        }
    }
    /**
     * Returns true when the tester observer says this tester should no longer stay active, which
     * cancels body transfer and completion handling.
     */
    protected boolean TesterNoLongerValid()
    {
        return ChedckIfTesterIsNoLongerValid(HTTP_RESPONSE.HR_NON_FIRST_RESPONSE);
    }
    /**
     * Same answer as TesterNoLongerValid, but it also logs when the tester is still active, for
     * use on the first response.
     */
    protected boolean TesterNoLongerValidAfterFirstResponse()
    {
        return ChedckIfTesterIsNoLongerValid(HTTP_RESPONSE.HR_FIRST_RESPONSE);
    }
    /**
     * Asks the observer with the env's tester id. A non-first response is logged only when the
     * tester is inactive; a first response is always logged.
     */
    private boolean ChedckIfTesterIsNoLongerValid(HTTP_RESPONSE httpResponse)
    {
        int testerId = mEnv.GetTesterId();
        WfInternetTesterObserverItf observer = mEnv.mInternetTesterObserver;
        boolean active = observer.InternetTester_OnConnectionOkCheckIfShouldRemainActive(testerId);
        if (!active || (active && (httpResponse == HTTP_RESPONSE.HR_FIRST_RESPONSE)))
        {
            if (WfLog.mLevel >= 4)
            {
                WfLog.Debug(module,"TesterNoLongerValid: tester=" + testerId + (active ? ", **ACTIVE**" : 
                                                                                           ", **NO LONGER ACTIVE**")
                            );
            }
        }
        return !active;
    }
    /**
     * Final callback of each request. It skips everything if the tester was reset. Otherwise it
     * closes the body log and then branches: on OK status and WF_HTTP_OK, while still active, it
     * decodes and analyses the body; on other results it flags an HTTP error. A stored result on
     * the env takes precedence over the error path. Any Throwable ends the transition as
     * ISDR_UNDETERMINED.
     */
    public void HttpDataReceiver_OnComplete(TWfHttpResult result,WfUnknownItf context)
    {
        try
        {
            StringBuilder sb = new StringBuilder("");
            sb.append("HTTP request done. result = ").append(result).append(", status=").append(mEnv.mStatus).append(
                    ",tester=").append(mEnv.GetTesterId());
            if (WfLog.mLevel >= 4)
            {
                WfLog.Debug( module,sb.toString());
            }
            //- we may get HttpDataReceiver_OnComplete after the test was reset. cancel processing
            // (this is the same as the check in HttpDataReceiver_OnBodyPart)                                                                             
            if (!TesterNoLongerValid())
            {
                KeepHtmlPageForLog();
                // write to testlog before closing
                mEnv.KeepInSpecialLog("");
                mEnv.KeepInSpecialLogWithTimestamp(sb.toString());

                boolean isError = false;
                boolean doWisprTimeout = false;
                if (mEnv.mStatus == InternetTesterStatus.IT_STATUS_OK)
                {
                    if (mEnv.mIsWispr)
                    {
                        // A WISPr session sends its errors through the WISPr branch of
                        // OnHttpError. That happens only when the status was OK on entry, since
                        // doWisprTimeout is set only here.
                        doWisprTimeout = true;
                    }
                    if (result == TWfHttpResult.WF_HTTP_OK)
                    {
                        // A transition already deactivated, for example by an earlier termination,
                        // does not analyse its late body.
                        if (mActive)
                        {
                            // clear the timeout flag because we've managed to complete an HTTP transaction,
                            synchronized (mEnv)
                            {
                                mEnv.mHttpTimeout = false;
                            }
                            //- convert HTTP body to string and log if specified
                            ConvertHttpBodyToString();
                            if (mEnv.IsTestFlagSet(TTestFlags.TF_SVC_DTCT_LOG_HTML_PAGES))
                            {
                                LogHtmlPage();
                            }
                            //- analyze body with all exceptions catched and logged
                            AnalyzeHttpBodyAndHandleException();
                        }
                    } else
                    {
                        synchronized (mEnv)
                        {
                            mEnv.mStatus = InternetTesterStatus.IT_STATUS_HTTP_ERROR;
                            // Timeouts and unresolved hosts are reported to the observer as a
                            // connection timeout and mark mHttpTimeout. OnHttpError uses that flag
                            // to pick its result.
                            if ((result == TWfHttpResult.WF_HTTP_TIMEOUT) ||
                                    (result == TWfHttpResult.WF_HTTP_UNRESOLVED_HOST))
                            {
                                WfInternetTesterObserverItf observer = mEnv.mInternetTesterObserver;
                                observer.InternetTester_OnConnectionTimeout(mEnv.GetTesterId());
                                mEnv.mHttpTimeout = true;
                            }
                            isError = true;
                        } // sync
                    }
                } else
                {
                    // A status already not OK, such as an encoding or unexpected body-part error,
                    // is handled as an HTTP error.
                    isError = true;
                }
                if (mEnv.HasStoredResult())
                {
                    TerminateTransition(mEnv.StoredResult());
                } else if (isError)
                {
                    OnHttpError(doWisprTimeout);
                }
            } // if !TesterNoLongerValid
        } catch (Throwable t)
        {
            HandleOnCompleteException(t,result);
        }
    }
    /**
     * Maps an HTTP failure to a result. WISPr polling with a timeout gives
     * ISDR_RESULT_UNAVAILABLE_YET and resets the status, so polling can go on. WISPr without a
     * timeout gives ISDR_WISPR_SERVER_ERROR. Non-WISPr on a captive network without a timeout
     * gives ISDR_CAPTIVE. Every other case gives ISDR_UNDETERMINED.
     */
    private void OnHttpError(boolean isWispr)
    {
        if (WfLog.mLevel >= 4)
        {
            WfLog.Debug( module,"HTTP error - terminating");
        }
        TInternalServiceDetectorResult result = TInternalServiceDetectorResult.ISDR_UNDETERMINED;
        if (isWispr)
        {
            if ((ToState() == TServiceDetectorState.SDS_WSP1_POLLING) && mEnv.mHttpTimeout)
            {
                if (WfLog.mLevel >= 4)
                {
                    WfLog.Debug( module,
                                       "HTTP response timeout while polling for login result - change state machine error status to OK and don't supply detection result yet");
                }
                mEnv.mStatus = InternetTesterStatus.IT_STATUS_OK;
                result = TInternalServiceDetectorResult.ISDR_RESULT_UNAVAILABLE_YET;
            } 
            else if (!mEnv.mHttpTimeout)
            {
                result = TInternalServiceDetectorResult.ISDR_WISPR_SERVER_ERROR;
            }
        } 
        else
        {
            if (mEnv.mIsCaptive && !mEnv.mHttpTimeout)
            {
                result = TInternalServiceDetectorResult.ISDR_CAPTIVE;
            }
        }
        TerminateTransition(result);
    }
    /**
     * Sets the env used by the callbacks and helpers when no request has gone through
     * InitCommonHttpParams.
     */
    protected void SetEnv(WfStateEnv env)
    {
        mEnv = env;
    }
    /**
     * Requires mWisprDecoder from a successful DecodeWispr. It records the logoff URL and the
     * WISPr login on the env, then completes the transition without reporting a final result.
     */
    protected void SetWisprLoginSucceeded(WfStateEnv env)
    {
        synchronized (env)
        {
            env.mLogoffUrl = mWisprDecoder.GetLogoffUrl();
            env.mLoginData.mIsLoggedInViaWispr = true;
        }
        TerminateTransition(TInternalServiceDetectorResult.ISDR_RESULT_UNAVAILABLE_YET);
    }
    /**
     * Stores the cookie against env.mUrl, the URL of the current request, so later requests to
     * matching URLs send it back.
     */
    protected void StoreCookie(String cookieHeader)
    {
        WfStateEnv env = mEnv;
        WfCookieStorageItf cookieStorage = env.mCookieStorage;
        cookieStorage.StoreCookie(cookieHeader,env.mUrl);
    }
    /**
     * Shared end of every callback exception handler: error log, crash report with the throwable,
     * and transition end as ISDR_UNDETERMINED.
     */
    private void HandleOnDataReceiverException(Throwable t, String logMessage)
    {
        if (WfLog.mLevel >= 1)
        {
            WfLog.Err(module,logMessage);
        }
        WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION,logMessage,t,"");
        TerminateTransition(TInternalServiceDetectorResult.ISDR_UNDETERMINED);
    }
    /**
     * Adds the HTTP code and URL to the crash text.
     */
    protected void HandleOnReturnCodeException(Throwable t,int httpReturnCode,String url)
    {
        StringBuilder sb = new StringBuilder("Exception while handling HttpDataReceiver_OnReturnCode: ");
        sb.append(t.getMessage()).append(". HTTP code=").append(httpReturnCode).append(", url=").append(url);
        HandleOnDataReceiverException(t,sb.toString());
    }
    /**
     * Adds the header name and value to the crash text.
     */
    protected void HandleOnHeaderException(Throwable t,String name,String value)
    {
        StringBuilder sb = new StringBuilder("Exception while handling HttpDataReceiver_OnHeader: ");
        sb.append(t.getMessage()).append(". Header name=").append(name).append(", value=").append(value);
        HandleOnDataReceiverException(t,sb.toString());
    }
    /**
     * Formats a header as "name: value" for both the debug log and the special log.
     */
    protected String HttpHeaderLogLine(String name,String value)
    {
        StringBuilder sb = new StringBuilder(name);
        sb.append(": ").append(value);
        return sb.toString();
    }
    /**
     * Debug-only, with a marker prefix so headers stand out in the log.
     */
    protected void LogHttpHeader(String name,String value)
    {
        if (WfLog.mLevel >= 4)
        {
            WfLog.Debug(module,
                               new StringBuilder(" =================== ").append(HttpHeaderLogLine(name,value)).toString());
        }
    }
    /**
     * Records the header in the env's special log at any log level.
     */
    protected void KeepHttpHeaderForLog(String name,String value)
    {
        mEnv.KeepInSpecialLog(HttpHeaderLogLine(name,value));
    }
    /**
     * Includes the stored byte count, which shows how far the body had grown when the failure
     * happened.
     */
    private void HandleOnBodyPartException(Throwable t)
    {
        StringBuilder sb = new StringBuilder("Exception while handling HttpDataReceiver_OnBodyPart: ");
        sb.append(t.getMessage()).append(". incremental buffer size=").append(mHttpMessageBodyLengthIncremental);
        HandleOnDataReceiverException(t,sb.toString());
    }
    /**
     * Includes the HTTP result that was being handled.
     */
    private void HandleOnCompleteException(Throwable t,TWfHttpResult result)
    {
        StringBuilder sb = new StringBuilder("Exception while handling HttpDataReceiver_OnComplete: ");
        sb.append(t.getMessage()).append(". http result=").append(result);
        HandleOnDataReceiverException(t,sb.toString());
    }

    /**
     * Chooses the logging behaviour in ChedckIfTesterIsNoLongerValid; the returned answer does not
     * depend on it.
     */
    private enum HTTP_RESPONSE
    {
        HR_FIRST_RESPONSE, HR_NON_FIRST_RESPONSE,
    }
}
