/*
 * Moves the detector from the WISPr 1.0 poll-wait state to the polling state by issuing a GET to
 * the login-results URL that the login transition saved, then reading the authentication poll
 * reply. Response codes map to results as they do in the login transition, except pending. Pending
 * asks for another poll, with the delay stored in env.mNextStateDelay, while the time since
 * env.mPollingStartTime is under the limit. Past the limit it sets env.mWisprTimeout and ends with
 * a server error. The header callback only logs headers.
 */
package com.bratenor.dtct.wispr1.trns;

import com.bratenor.dtct.InternetTesterStatus;
import com.bratenor.dtct.TInternalServiceDetectorResult;
import com.bratenor.dtct.TServiceDetectorState;
import com.bratenor.dtct.TTestFlags;
import com.bratenor.dtct.WfStateEnv;
import com.bratenor.dtct.WfStateTransitionViaHttp;
import com.bratenor.dtct.wispr.WfWisprDecoder;
import com.bratenor.dtct.wispr.WfWisprValues;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;
import com.bratenor.net.THttpProgressDecision;
import com.bratenor.xcpt.WfException;

public class WfPollWaitToPolling extends WfStateTransitionViaHttp
{

    /**
     * Used as the next-state delay when the decoder reports a delay of 0.
     */
    private static final int    mDefaultPollingIntervalSec = 2;
    /**
     * Compared against the difference of two GmtTime values, the current one and
     * env.mPollingStartTime.
     */
    private static final long   mMaxPollingTimeMilli = 40000L;       // 40 seconds

    public static WfPollWaitToPolling Create () throws WfException 
    {
        WfPollWaitToPolling self = new WfPollWaitToPolling ();
        self.Construct ();
        return self;
    }

    /**
     * The constructor is private; Create calls this right after construction so the target state
     * is set before use.
     */
    private void Construct () throws WfException 
    {
        synchronized (this)
        {
            mToState = TServiceDetectorState.SDS_WSP1_POLLING;
        }
    }

    private WfPollWaitToPolling ()
    {
    }

    @Override
    public void ChangeState (WfStateEnv env) throws WfException 
    {
        synchronized (env)
        {
            // env.mUrl is pointed at the results URL saved by the login transition before the GET
            // is issued; a null saved URL is copied as is.
            env.mUrl = env.mLoginResultsUrl;
        }
        IssueHttpGet (env);
    }

    @Override
    public String DebugName ()
    {
        return "Poll Wait -> Polling";
    }

    @Override
    public THttpProgressDecision HttpDataReceiver_OnReturnCode (int retCode, String actualUrl, WfUnknownItf context) 
    {
        // The result stays at cancel when the tester is no longer valid or an exception is
        // handled.
        THttpProgressDecision   ret = THttpProgressDecision.HPD_CANCEL;
        try
        {
            if (WfLog.mLevel >= 4)
            {
                WfLog.Debug (module, "HTTP return code: " + retCode);
            }
            if (!TesterNoLongerValid())
            {
                if (SaveReturnCode (retCode))
                {
                    ret = THttpProgressDecision.HPD_CONTINUE;
                }
                else
                {
                    // A return code that SaveReturnCode rejects stores an undetermined result and
                    // cancels the transfer.
                    WfStateEnv env = mEnv;
                    env.SetStoredResult (TInternalServiceDetectorResult.ISDR_UNDETERMINED);
                }
            }
        }
        catch (Throwable thr)
        {
            HandleOnReturnCodeException (thr, retCode, actualUrl);
        }
        return ret;
    }

    @Override
    public THttpProgressDecision HttpDataReceiver_OnHeader (String name, String value, WfUnknownItf context) 
    {
        THttpProgressDecision   ret = THttpProgressDecision.HPD_CANCEL;
        try
        {
            if (TesterNoLongerValid())
            {
                if (WfLog.mLevel >= 4)
                {
                    WfLog.Debug (module, "HttpDataReceiver_OnHeader: thread canceled while receiving header with name=" + name + ", value=" + value);
                }
            }
            else
            {
                WfStateEnv env = mEnv;
                if (env.IsTestFlagSet (TTestFlags.TF_SVC_DTCT_LOG_HTTP_HEADERS))
                {
                    LogHttpHeader (name, value);
                }
                // Unlike the login transition, no Content-Length or Location header is captured
                // here; every valid header just lets the transfer continue.
                KeepHttpHeaderForLog (name, value);
                ret = THttpProgressDecision.HPD_CONTINUE;
            }
        }
        catch (Throwable thr)
        {
            HandleOnHeaderException (thr, name, value);
        }
        return ret;
    }

    @Override
    protected void AnalyzeHttpBody () 
    {
        WfStateEnv  env = mEnv;
        boolean wisprDecoded = DecodeWispr ();

        if (wisprDecoded)
        {
            WfWisprDecoder  decoder = mWisprDecoder;
            if (decoder.IsDecoded())
            {
                int     messageType;
                int     responseCode;
                // The message type and response code are read and stored under the env lock so
                // other readers see them as a pair.
                synchronized (env)
                {
                    env.mIsWispr = true;
                    messageType = decoder.GetMessageType();
                    responseCode = decoder.GetResponseCode();
                    env.mMessageType = messageType;
                    env.mResponseCode = responseCode;
                }
                // Only the WISPr 1.0 poll reply, 140, is accepted; other types set an HTTP error
                // status and end with a server error.
                if (messageType == WfWisprValues.w1MessageTypeAuthenticationPollReply)
                {
                    switch (responseCode)
                    {
                    case WfWisprValues.responseCodeAuthenticationServerError:
                    case WfWisprValues.responseCodeAccessGatewayInternalError:
                    case WfWisprValues.responseCodeRadiusServerErrorOrTimeout:
                        TerminateTransition (TInternalServiceDetectorResult.ISDR_WISPR_SERVER_ERROR);
                        break;
                    // Failed, 100, ends as not yet available while untried credentials remain, and
                    // as login rejected once none are left.
                    case WfWisprValues.responseCodeLoginFailed:
                        if (env.HasCredentialsNotTriedYet())
                            TerminateTransition (TInternalServiceDetectorResult.ISDR_RESULT_UNAVAILABLE_YET);
                        else
                            TerminateTransition (TInternalServiceDetectorResult.ISDR_WISPR_LOGIN_REJECTED);
                        break;
                    case WfWisprValues.responseCodeLoginSucceeded:
                        SetWisprLoginSucceeded (env);
                        break;
                    case WfWisprValues.w1ResponseCodeAuthenticationPending:
                    {
                        // test if polling time is still good
                        long        currentTime = WfStateEnv.GmtTime ();
                        // Example: if polling started at time t and now is t+38000, the duration
                        // 38000 is under 40000, so another poll is set up. At exactly t+40000 the
                        // check fails, and polling stops.
                        long        pollingDuration = currentTime - env.mPollingStartTime;

                        if (pollingDuration < mMaxPollingTimeMilli) 
                        {
                            // there is time for another poll
                            int nextStateDelay = decoder.GetDelay ();
                            // Only 0 is replaced; any other value the decoder returns, including a
                            // negative one, is stored unchanged.
                            if (nextStateDelay == 0) 
                            {
                                // default of 2 seconds, if no delay is set
                                nextStateDelay = mDefaultPollingIntervalSec;
                            }

                            // store for polling wait state 
                            synchronized (env)
                            {
                                // The delay is left in env for the poll-wait state, and the result
                                // not yet available keeps the cycle going.
                                env.mNextStateDelay = nextStateDelay;
                            }
                            TerminateTransition (TInternalServiceDetectorResult.ISDR_RESULT_UNAVAILABLE_YET);
                        } 
                        else 
                        {
                            synchronized (env)
                            {
                                // The timeout flag is set before the server-error result, so it is
                                // already visible when the transition ends.
                                env.mWisprTimeout = true;
                            }
                            if (WfLog.mLevel >= 2)
                            {
                                WfLog.Warn (module, "WfWispr1StateTransitionPollWaitToPolling: Maximum polling time exceeded - polling stopped. ");
                            }

                            TerminateTransition (TInternalServiceDetectorResult.ISDR_WISPR_SERVER_ERROR);
                        }
                        break;
                    }
                    default:
                        HandleIllegalWisprResponse (messageType, responseCode);
                        break;
                    }
                }
                else
                {
                    if (WfLog.mLevel >= 2)
                    {
                        WfLog.Warn (module, "WfWispr1StateTransitionPollWaitToPolling: Mesage type unexpected: " + messageType);
                    }
                    synchronized (env)
                    {
                        env.mStatus = InternetTesterStatus.IT_STATUS_HTTP_ERROR;
                    }
                    TerminateTransition (TInternalServiceDetectorResult.ISDR_WISPR_SERVER_ERROR);
                }
            }
            else
            {
                // This branch covers a reply where DecodeWispr succeeded but the decoder reports
                // nothing decoded; it ends as a server error with an HTTP error status.
                if (WfLog.mLevel >= 2)
                {
                    WfLog.Warn (module, "WfWisprStateTransitionPapLoginAvailableToPapLogin: WISPr xml missing or corrupt");
                }
                synchronized (env)
                {
                    env.mStatus = InternetTesterStatus.IT_STATUS_HTTP_ERROR;
                }
                TerminateTransition (TInternalServiceDetectorResult.ISDR_WISPR_SERVER_ERROR);
            }
        }
    }
}
