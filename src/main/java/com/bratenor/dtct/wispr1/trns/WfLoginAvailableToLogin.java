/*
 * Moves the detector from the WISPr 1.0 login-available state to the login state by POSTing a
 * form-encoded login built from the next untried credentials, then reading the WISPr reply.
 * ChangeState holds this object's lock while it sets the env, works out the redirect link data and
 * builds the body, and then posts the body to env.mLoginUrl. The HTTP callbacks drop out when the
 * tester is no longer valid, record the return code, and pick up the Content-Length and Location
 * headers. AnalyzeHttpBody decodes the WISPr XML and turns the authentication reply's response
 * code into a detector result through TerminateTransition. It stores the message type, response
 * code, reply text, polling start time and results URL on the shared WfStateEnv for later states.
 */
package com.bratenor.dtct.wispr1.trns;

import com.bratenor.dtct.InternetTesterStatus;
import com.bratenor.dtct.TInternalServiceDetectorResult;
import com.bratenor.dtct.TServiceDetectorState;
import com.bratenor.dtct.TTestFlags;
import com.bratenor.dtct.WfHtmlUtil;
import com.bratenor.dtct.WfStateEnv;
import com.bratenor.dtct.WfStateTransitionViaHttp;
import com.bratenor.dtct.wispr.WfWisprCredentialsItf;
import com.bratenor.dtct.wispr.WfWisprDecoder;
import com.bratenor.dtct.wispr.WfWisprValues;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;
import com.bratenor.net.THttpProgressDecision;
import com.bratenor.xcpt.WfException;

public class WfLoginAvailableToLogin extends WfStateTransitionViaHttp
{
    /**
     * The constructor is private, so instances come only from here, and Construct must run before
     * the object is used so the target state is set.
     */
    public static WfLoginAvailableToLogin Create () throws WfException
    {
        WfLoginAvailableToLogin self = new WfLoginAvailableToLogin();
        self.Construct();
        return self;
    }

    private void Construct () throws WfException
    {
        mToState = TServiceDetectorState.SDS_WSP1_LOGIN;
    }

    private WfLoginAvailableToLogin ()
    {
    }

    private void CreateWisprLoginBody () throws WfException
    {
        WfStateEnv      env = mEnv;
        // The credentials are fetched and then the cursor is advanced before any check, so a set
        // that fails validation below is still used up and will not be offered again.
        WfWisprCredentialsItf credentials = env.GetCredentialsNotTriedYet();
        if (credentials == null)
        {
            throw WfLog.LogThrowable ("WfLoginAvailableToLogin", new WfException ("WISPr credentials is NULL. Should have been set before."));
        }
        env.MoveToNextCredentials();
        String wisprUsername = credentials.WisprUsername();
        if (wisprUsername == null || wisprUsername.length() == 0)
        {
            throw WfLog.LogThrowable ("WfLoginAvailableToLogin", new WfException ("WISPr username is missing"));
        }
        String wisprPassword = credentials.WisprPassword();
        if (wisprPassword == null || wisprPassword.length() == 0)
        {
            throw WfLog.LogThrowable ("WfLoginAvailableToLogin", new WfException ("WISPr password is missing"));
        }
        // The OriginatingServer host is taken from env.mUrl, while the POST goes to env.mLoginUrl.
        String loginUrl = env.mUrl;
        if (loginUrl == null || loginUrl.length() == 0)
        {
            throw WfLog.LogThrowable ("WfLoginAvailableToLogin", new WfException ("Login URL is missing"));
        }
        // A login goes ahead when the credentials allow auto login or when the connection is
        // foreign; it is refused only when both are false.
        if (!credentials.AllowAutoLogin() && !env.mIsForeignConnection)
        {
            throw WfLog.LogThrowable ("WfLoginAvailableToLogin", new WfException ("Auto login not allowed and connection mode not foreign"));
        }
        env.mLoginBody = BuildWisprLoginBody (wisprUsername, wisprPassword, loginUrl, env.mRedirectLinkParam);
        // A second body with placeholder user and password is kept in env.mLoginFormBodyLog; it
        // has the same shape as the real one without the real values.
        env.mLoginFormBodyLog = BuildWisprLoginBody ("UUUUU", "PPPPP", loginUrl, env.mRedirectLinkParam);
    }

    /**
     * Field order is fixed: UserName, Password, OriginatingServer, button=Login, FNAME=0, then any
     * redirect parameters. Only the user name and password pass through UrlEncode.
     */
    private static String BuildWisprLoginBody (String wisprUsername, String wisprPassword, 
            String loginUrl, String redirectLinkParams)
    {
        StringBuilder   build = new StringBuilder ("");
        String  uName = WfHtmlUtil.UrlEncode (wisprUsername);
        String  uPass = WfHtmlUtil.UrlEncode (wisprPassword);
        String  host = ExtractHost (loginUrl);

        build.append ("UserName=").append (uName);
        build.append ("&Password=").append (uPass);
        build.append ("&OriginatingServer=").append (host);
        build.append ("&button=Login");
        build.append ("&FNAME=0");
        // Redirect parameters are appended as they are, behind an "&". A null or empty value adds
        // nothing, so the body then ends at "&FNAME=0".
        if (redirectLinkParams != null && redirectLinkParams.length() > 0)
        {
            build.append ("&").append (redirectLinkParams);
        }
        
        return build.toString();
    }

    private static String ExtractHost (String loginUrl)
    {
        int start = loginUrl.indexOf ("://");
        if (start == -1)
        {
            start = 0;
        }
        else
        {
            start += "://".length();
        }
        int end = loginUrl.indexOf ("/", start);
        if (end == -1)
            end = loginUrl.length();
        String host = loginUrl.substring (start, end);
        return host;
    }

    @Override
    public void ChangeState (WfStateEnv env) throws WfException
    {
        // The env and body are set up under this object's lock, which the header callback also
        // takes for its fields. The POST is issued after the lock is released and sends
        // env.mLoginBody, so it must follow CreateWisprLoginBody.
        synchronized (this)
        {
            SetEnv (env);
            RedirectLinkDomainAndParam (env.mLoginUrl);
            CreateWisprLoginBody();
        }
        IssueHttpPostLogin (env);
    }

    private void IssueHttpPostLogin (WfStateEnv env) throws WfException
    {
        if (WfLog.mLevel >= 4)
        {
            WfLog.Debug (module, "Sending WISPr login request");
        }
        // Any failure while building the body has already thrown from ChangeState, so this line
        // runs only with a complete body.
        IssueHttpPost (env.mLoginUrl, env.mLoginBody, env);
    }

    @Override
    public String DebugName ()
    {
        return "Login Available -> Login";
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
                KeepHttpHeaderForLog (name, value);
                // A bad Content-Length makes parseInt throw; the catch below handles it, and the
                // callback returns cancel. After the first value is taken, the flag is cleared, so
                // later Content-Length headers are ignored.
                if (mNeedsContentLengthFromHeader && name.equalsIgnoreCase ("Content-Length"))
                {
                    synchronized (this)
                    {
                        mHttpMessageBodyLength = Integer.parseInt (value);
                        mNeedsContentLengthFromHeader = false;
                    }
                }
                else if (mNeedsRedirectLocationFromHeader && env.mIsCaptive && name.equalsIgnoreCase ("Location"))
                {
                    if (WfLog.mLevel >= 4)
                    {
                        WfLog.Debug (module, "WfLoginAvailableToLogin: Http response header, Location=" + value);
                    }
                    synchronized (this)
                    {
                        mNeedsRedirectLocationFromHeader = false;
                        mRedirectLocationFromHeader = value;
                    }
                }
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
        
        // When DecodeWispr returns false, the reply counts as missing its WISPr XML, and the
        // transition ends with a WISPr server error.
        boolean wisprDecoded = DecodeWispr ();

        if (wisprDecoded)
        {
            WfWisprDecoder  decoder = mWisprDecoder;
            if (decoder.IsDecoded())
            {
                int messageType;
                int responseCode;
                // The message type and response code are read from the decoder and published to
                // env together, under the env lock.
                synchronized (env)
                {
                    env.mIsWispr = true;
                    messageType = decoder.GetMessageType();
                    responseCode = decoder.GetResponseCode();
                    env.mMessageType = messageType;
                    env.mResponseCode = responseCode;
                }
                // Only an authentication reply, 120, is accepted here; any other type marks the
                // status as an HTTP error and ends undetermined.
                if (messageType == WfWisprValues.messageTypeAuthenticationReply)
                {
                    String replyMessage = decoder.GetReplyMessage();
                    synchronized (env)
                    {
                        env.mReplyMessage = replyMessage;
                    }
                    switch (responseCode)
                    {
                    // Pending, 201, records the start time and results URL and ends with the
                    // result not yet available. The polling transition later GETs that URL and
                    // stops once the time since mPollingStartTime reaches its 40000 limit.
                    case WfWisprValues.w1ResponseCodeAuthenticationPending:
                        long        pollingStartTime = WfStateEnv.GmtTime();
                        String      loginResultsUrl = decoder.GetLoginResultsUrl ();
                        synchronized (env)
                        {
                            env.mPollingStartTime = pollingStartTime;
                            env.mLoginResultsUrl = loginResultsUrl;
                        }
                        TerminateTransition (TInternalServiceDetectorResult.ISDR_RESULT_UNAVAILABLE_YET);
                        break;
                    // Codes 102, 255 and 105 all end as a WISPr server error.
                    case WfWisprValues.responseCodeAuthenticationServerError:
                    case WfWisprValues.responseCodeAccessGatewayInternalError:
                    case WfWisprValues.responseCodeRadiusServerErrorOrTimeout:
                        TerminateTransition (TInternalServiceDetectorResult.ISDR_WISPR_SERVER_ERROR);
                        break;
                    // Failed, 100, ends as not yet available while untried credentials remain, so
                    // another set can be tried; once none remain, it ends as login rejected.
                    case WfWisprValues.responseCodeLoginFailed:
                        if (env.HasCredentialsNotTriedYet())
                            TerminateTransition (TInternalServiceDetectorResult.ISDR_RESULT_UNAVAILABLE_YET);
                        else
                            TerminateTransition (TInternalServiceDetectorResult.ISDR_WISPR_LOGIN_REJECTED);
                        break;
                    case WfWisprValues.responseCodeLoginSucceeded:
                        SetWisprLoginSucceeded (env);
                        break;
                    // Any other code, such as 150 or 0, goes to HandleIllegalWisprResponse.
                    default:
                        HandleIllegalWisprResponse (messageType, responseCode);
                        break;
                    }
                }
                else
                {
                    if (WfLog.mLevel >= 2)
                    {
                        WfLog.Warn (module, "WfWispr1StateTransitionLoginAvailableToLogin: Message type unexpected: " + messageType);
                    }
                    synchronized (env)
                    {
                        env.mStatus = InternetTesterStatus.IT_STATUS_HTTP_ERROR;
                    }
                    TerminateTransition (TInternalServiceDetectorResult.ISDR_UNDETERMINED);
                }
            }
        } 
        else 
        {
            if (WfLog.mLevel >= 2)
            {
                WfLog.Warn (module, "WfWispr1StateTransitionLoginAvailableToLogin: WISPr XML missing");
            }
            TerminateTransition (TInternalServiceDetectorResult.ISDR_WISPR_SERVER_ERROR);
        }
    }
}
