/*
 * Implements the transition into the WISPr discovery state: it sends an HTTP GET to a verification
 * site and classifies the network from the response. ChangeState clears the redirect and
 * login-form markers and issues the request. The return-code and header callbacks then record the
 * status code, the captive flag, the redirect target, the body length and any cookies.
 * AnalyzeHttpBody compares the received body with the site's expected bytes; on a mismatch
 * AnalyzeCaptiveBody chooses among WISPr login, HTML form login, accept-terms submission, ajax
 * follow-ups and further redirection. All of this shares the WfStateEnv in mEnv, which is mostly
 * written under a lock on that env, and a detection timer can end the whole detection early with
 * no-internet.
 */
package com.bratenor.dtct.generic.trns;

import com.bratenor.conf.wrap.WfVerificationSiteItf;
import com.bratenor.core.impl.WfTypeStr;
import com.bratenor.dtct.TInternalServiceDetectorResult;
import com.bratenor.dtct.TServiceDetectorState;
import com.bratenor.dtct.TTestFlags;
import com.bratenor.dtct.WfStateEnv;
import com.bratenor.dtct.WfStateTransitionViaHttp;
import com.bratenor.dtct.html.THtmlLoginCredsUseStatus;
import com.bratenor.dtct.html.WfHtmlLoginPageDecoder;
import com.bratenor.dtct.html.WfHttpRequestItf;
import com.bratenor.dtct.wispr.TWisprProxyValues;
import com.bratenor.dtct.wispr.WfWisprCredentialsItf;
import com.bratenor.dtct.wispr.WfWisprDecoder;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfStringUtils;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;
import com.bratenor.net.THttpProgressDecision;
import com.bratenor.net.util.WfNetUtils;
import com.bratenor.time.WfTimerObserverItf;
import com.bratenor.types.hes.TCaptiveLoginType;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;

public abstract class WfToDiscovery extends WfStateTransitionViaHttp implements WfTimerObserverItf
{
	/**
	 * Redirect ceiling checked by RedirectionRequired against env.mRedirectCount; with 10, a count
	 * of 10 still allows redirection and a count of 11 or more stops it.
	 */
	private static final int MAX_REDIRECTS = 10;

	/**
	 * Only fixes the target state; the request and analysis steps come from the inherited HTTP
	 * transition machinery.
	 */
	protected WfToDiscovery()
	{
		mToState = TServiceDetectorState.SDS_WSP_DISCOVERY;
	}

	@Override
	public void ChangeState(WfStateEnv env) throws WfException
	{
		// The redirect URL and the decoded-form flag are reset under the env lock before the GET.
		// A redirect URL left over from an earlier page would otherwise make RedirectionRequired
		// report a redirect for a page that never asked for one.
		synchronized(env)
		{
			env.mRedirectUrl = WfStringUtils.NullString();
			//Login form not decoded yet
			env.mLoginFormDecoded = false;
		}
		IssueHttpGet(env);
	}

	/**
	 * Judges the response from its status code alone and returns whether the rest should be read.
	 * The default is to cancel, and anything thrown is passed to HandleOnReturnCodeException and
	 * also cancels.
	 */
	@Override
	public THttpProgressDecision HttpDataReceiver_OnReturnCode(int rc, String actualUrl,WfUnknownItf context)
	{
		THttpProgressDecision decision = THttpProgressDecision.HPD_CANCEL;
		try
		{
			if (WfLog.mLevel >= 4)
			{
				WfLog.Debug(module, "HTTP return code: " + rc);
			}

			// A tester invalidated by an earlier response cancels here before env is touched at
			// all.
			if (this.TesterNoLongerValidAfterFirstResponse())
			{
				return THttpProgressDecision.HPD_CANCEL;
			}

			WfStateEnv env = mEnv;
			env.InitSpecialLog();
			//Got some response, remember that it's not no-response "response"
			synchronized(env)
			{
				env.mNoResponse = false;
				StartDetectionTimerIfNeeded(this);
			}
			final boolean Valid = SaveReturnCode(rc);
			// For an ajax sub-request the code is saved but not judged, so the body is always read
			// and can be merged later by UpdateAjaxResults.
			if (env.mExecutingAjax)
			{
				return THttpProgressDecision.HPD_CONTINUE;
			}
			// An unsupported code normally ends as undetermined. After the login form was
			// submitted it yields result-unavailable-yet instead, so the login flow is not cut
			// short.
			if (!Valid)
			{
				//Return code not supported
				TInternalServiceDetectorResult res = TInternalServiceDetectorResult.ISDR_UNDETERMINED;
				if (env.LoginFormSubmitted())
				{
					res = TInternalServiceDetectorResult.ISDR_RESULT_UNAVAILABLE_YET;
				}
				env.SetStoredResult(res);
				return THttpProgressDecision.HPD_CANCEL;
			}

			final boolean isOkHttp = WfNetUtils.isHttpOk(rc);
			final boolean isRedirection = WfNetUtils.IsHttpAutoRedirection(rc);

			// For example, a code that is neither OK nor an automatic redirection, such as 404,
			// ends as undetermined and stops the download.
			if (!isOkHttp && !isRedirection)
			{
				//Unexpected return code
				env.SetStoredResult(TInternalServiceDetectorResult.ISDR_UNDETERMINED);
				return THttpProgressDecision.HPD_CANCEL;
			}

			// Once logged in through WISPr, an OK answer is read on without marking the network
			// captive.
			if (isOkHttp && env.IsLoggedInViaWispr())
			{
				return THttpProgressDecision.HPD_CONTINUE;
			}

			// Marking the env captive here matters later, because the Location branch of
			// HttpDataReceiver_OnHeader only acts when mIsCaptive is already true.
			if (isRedirection)
			{
				//Got redirection - must be a captive portal
				if (!env.mIsCaptive && (WfLog.mLevel >= 4))
				{
					WfLog.Debug(module, "Got redirection. Must be a captive portal");
				}
				synchronized(env)
				{
					env.mIsCaptive = true;
				}
			}
			//Wait for the body before deciding on the result
			decision = THttpProgressDecision.HPD_CONTINUE;
		}
		catch (Throwable t)
		{
			HandleOnReturnCodeException(t, rc, actualUrl);
			decision = THttpProgressDecision.HPD_CANCEL;
		}
		return decision;
	}

	/**
	 * Each header is handled by at most one of three branches: Content-Length, Location or
	 * Set-Cookie. After an exception, ajax requests keep reading while other requests are
	 * cancelled.
	 */
	@Override
	public THttpProgressDecision HttpDataReceiver_OnHeader(String hdrName, String hdrVal,WfUnknownItf context)
	{
		THttpProgressDecision decision = THttpProgressDecision.HPD_CANCEL;
		WfStateEnv env = mEnv;
		try
		{
			if (this.TesterNoLongerValid())
			{
				if (WfLog.mLevel >= 4)
				{
					WfLog.Debug(module, "HttpDataReceiver_OnHeader: thread canceled while receiving header with name=" + hdrName +
							", value=" + hdrVal);
				}
				return THttpProgressDecision.HPD_CANCEL;
			}
			if (env.IsTestFlagSet(TTestFlags.TF_SVC_DTCT_LOG_HTTP_HEADERS))
			{
				LogHttpHeader(hdrName, hdrVal);
			}
			KeepHttpHeaderForLog(hdrName, hdrVal);
			// Only the first Content-Length is used. A non-numeric value makes parseInt throw, and
			// the catch below handles it.
			if (mNeedsContentLengthFromHeader && hdrName.equalsIgnoreCase("Content-Length"))
			{
				if (WfLog.mLevel >= 4)
				{
					WfLog.Debug(module, "WfToDiscovery: Http response header, Content-Length=" + hdrVal);
				}
				synchronized(this)
				{
					//Size of HTTP body is found in Content-length header
					mHttpMessageBodyLength = Integer.parseInt(hdrVal);
					//No need to search for Content-Length more
					mNeedsContentLengthFromHeader = false;
				}
			}
			else if (!env.IsLoggedInViaWispr() && mNeedsRedirectLocationFromHeader && env.mIsCaptive && hdrName.equalsIgnoreCase("Location"))
			{
				if (WfLog.mLevel >= 4)
				{
					WfLog.Debug(module, "WfToDiscovery: Http response header, Location=" + hdrVal);
				}
				synchronized(this)
				{
					//Redirection to a different URL
					//Mark that no more location information is needed
					mNeedsRedirectLocationFromHeader = false;
					//Remember new address of the server
					mRedirectLocationFromHeader = hdrVal;
				}
				synchronized(env)
				{
					//Tell the state machine that its current location should be changed
					env.mRedirectUrl = AbsoluteUrl(mRedirectLocationFromHeader);
				}
				//Find out domain params based on new URL
				RedirectLinkDomainAndParam(hdrVal);
			}
			else if (hdrName.equalsIgnoreCase("Set-Cookie"))
			{
				if (WfLog.mLevel >= 4)
				{
					WfLog.Debug(module, "WfToDiscovery: Http response header, Set-Cookie: "+ hdrVal);
				}
				StoreCookie(hdrVal);
			}
			//always continue retrieving data
			decision = THttpProgressDecision.HPD_CONTINUE;
		}
		catch (Throwable t)
		{
			HandleOnHeaderException(t, hdrName, hdrVal);
			decision = env.mExecutingAjax ? THttpProgressDecision.HPD_CONTINUE : THttpProgressDecision.HPD_CANCEL;
		}
		return decision;
	}

	/**
	 * A byte-exact match with the verification site's expected body means open internet.
	 */
	private TInternalServiceDetectorResult ExpectedBodyFound()
	{
		if (WfLog.mLevel >= 4)
		{
			WfLog.Debug(module, "Got expected HTTP body");
		}
		return TInternalServiceDetectorResult.ISDR_INTERNET;
	}

	private void CheckForMetaRefreshRedirection()
	{
		WfStateEnv env = mEnv;
		//Check if there is a meta-refresh redirection specified
		if (CheckForMetaRefresh())
		{
			//There is a meta-refresh redirection
			//Tell the state machine that its location should be changed
			synchronized(env)
			{
				env.mRedirectUrl = AbsoluteUrl(NormalizeAbsolute(mMetaRefreshUrl));
			}
			RedirectLinkDomainAndParam(mMetaRefreshUrl);
		}
	}

	/**
	 * Accept-terms forms need no credentials, so the same decoder is run with empty username,
	 * password and realm.
	 */
	private void DecodeAcceptTermsFormAndSaveResults()
	{
		final String dummyStr = WfStringUtils.NullString();
		DecodeLoginFormAndSaveResults(dummyStr, dummyStr, dummyStr);
	}

	/**
	 * Merges an ajax response into the env's ajax decoder at the current request index. Only a
	 * parsed result is saved, and it is saved without resetting the ajax indexes so the sequence
	 * can move on to the next request. A null body changes nothing.
	 */
	private void UpdateAjaxResults()
	{
		if(null == mHttpGetMessageBodyString)
		{
			if (WfLog.mLevel >= 4)
			{
				WfLog.Debug(module, "Null HTML returned by ajax");
			}
			return;
		}
		WfStateEnv env = mEnv;
		mLoginFormDecoder = env.AjaxLoginFormDecoder();
		int reqIdx = env.CurrentAjaxRequestsIndex();
		boolean pageParsed = mLoginFormDecoder.UpdateAjaxResults(reqIdx,mHttpGetMessageBodyString);
		if(pageParsed)
		{
			if (WfLog.mLevel >= 4)
			{
				WfLog.Debug(module, "HTML login decoder updated for ajax index "+reqIdx);
			}
			SaveDecodedFormResults(false);
			env.RecalculateNextAjaxRequestIndex();
		}
	}

	/**
	 * Returns DecodeLoginForm's answer on whether a form was found. Results are saved either way,
	 * with the ajax indexes re-initialised because this is a fresh page.
	 */
	private boolean DecodeLoginFormAndSaveResults(String username, String password, String realmId)
	{
		boolean res = DecodeLoginForm(username, password, realmId);
		SaveDecodedFormResults(true);
		return res;
	}

	/**
	 * One-shot test-and-set under the env lock: the first call marks accept terms as handled and
	 * returns whether they were untried before, and every later call returns false.
	 */
	private boolean ShouldSubmitAcceptTerms()
	{
		WfStateEnv env = mEnv;
		synchronized (env)
		{
			if (env.mAcceptTermsEitherDoneOrNotAvailable)
			{
				//Accept terms already handled
				return false;
			}
			env.mAcceptTermsEitherDoneOrNotAvailable = true;
			return env.AcceptTermsNotTriedBefore();
		}
	}

	/**
	 * Starts from captive and changes the result only when the decoder supports WISPr version 1.
	 * In that case it stores the message and response codes and the login URL in env, reports the
	 * WISPr details to the observer, and returns either needs-user-approval or
	 * result-unavailable-yet.
	 */
	private TInternalServiceDetectorResult SetWisprDataAndDetermineResult()
	{
		if (WfLog.mLevel >= 4)
		{
			WfLog.Debug(module,"SetWisprDataAndDetermineResult");
		}
		TInternalServiceDetectorResult res = TInternalServiceDetectorResult.ISDR_CAPTIVE;
		WfStateEnv env = mEnv;
		SaveMeasuredCaptiveDetails();
		WfWisprDecoder dec = mWisprDecoder;
		if (dec.IsVersion1Supported())
		{
			env.mIsWispr = true;
			env.mMessageType = dec.GetMessageType();
			env.mResponseCode = dec.GetResponseCode();
			env.mLoginUrl = dec.GetLoginUrl();
			env.mInternetTesterObserver.InternetTester_MeasuredWisprDetails(dec.GetNetworkId(), dec.GetLocationName(), dec.GetLoginUrl(), dec.GetAbortLoginUrl(), mProxy ? TWisprProxyValues.WSP_PROXY_EXISTS : TWisprProxyValues.WSP_NO_PROXY, dec.GetLogoffUrl(),env.GetTesterId());
			if (WfLog.mLevel >= 4)
			{
				WfLog.Debug(module,"MeasuredWisprDetails: " + dec.GetNetworkId() +", "+ dec.GetLocationName() + ", " + dec.GetLoginUrl() + dec.GetAbortLoginUrl() + ", " + (mProxy ? TWisprProxyValues.WSP_PROXY_EXISTS : TWisprProxyValues.WSP_NO_PROXY) + ", " + dec.GetLogoffUrl() );
			}

			//See if there are any WISPr credentials to try
			final WfWisprCredentialsItf curCreds = env.GetCredentialsNotTriedYet();
			// User approval is needed only when the credentials forbid auto login and the
			// connection is not foreign; either condition alone lets the login proceed.
			if (!curCreds.AllowAutoLogin() && !env.mIsForeignConnection)
			{
				//Auto login not allowed and not a foreign connection
				res = TInternalServiceDetectorResult.ISDR_WISPR_NEEDS_USER_APPORVAL_FOR_LOGIN;
			}
			else
			{
				res = TInternalServiceDetectorResult.ISDR_RESULT_UNAVAILABLE_YET;
			}
		}
		return res;
	}

	/**
	 * If the decoder asks for another page, only the redirect URL is set and mLoginFormDecoded
	 * keeps its old value. Otherwise every decoded form field is copied into env.
	 * reinitializeIndexes is true for a new page and false for ajax merges, which must keep the
	 * running request index.
	 */
	private void SaveDecodedFormResults(boolean reinitializeIndexes)
	{
		WfStateEnv env = mEnv;
		synchronized(env)
		{
			WfHtmlLoginPageDecoder dec = mLoginFormDecoder;
			if(dec.ShouldProceedToNextPage())
			{
				env.mRedirectUrl=AbsoluteUrl(dec.NextPageUrl());
				return;
			}
			env.mLoginFormDecoded = true;
			env.mAcceptTermsFound = dec.IsAcceptTerms();
			env.mImmediateSubmit = dec.IsImmediateSubmit();
			env.mAutomaticAccessAfterFirstPageDisplay = dec.NotExpectingUserInput();
			env.mLoginFormSubmitByHttpPost = dec.UseHttpPostMethod();
			env.mLoginFormUrl = dec.SubmitUrl();
			env.mLoginFormUrlLog = dec.SubmitUrlLog();
			env.mLoginFormBody = dec.SubmitBody();
			env.mLoginFormBodyLog = dec.SubmitBodyLog();
			env.mHtmlBaseUrl = dec.HtmlBaseUrl();
			env.mCookies = dec.Cookies();
			env.mCredsUseStatus = dec.CredsUseStatus();
			env.mNextStateDelay = dec.DelaySec();
			env.mLoginDataForPageAvailable = dec.LoginDataForPageAvailable();
			StoreCookies(env.mCookies);
			ArrayList<WfHttpRequestItf> ajaxRequests = dec.AjaxRequests();
			if(reinitializeIndexes)
			{
				env.SetAjaxRequestsAndInitializeIndexes(dec,ajaxRequests);
			}
			else
			{
				env.SetAjaxRequests(ajaxRequests);
			}
			// A forced redirect to the next additional URL replaces any redirect URL taken from
			// headers or meta refresh.
			SaveAdditionalRedirectUrls(dec.AdditionalRedirectUrls());
			String nextAdditionalUrl = env.NextAdditionalRedirectUrl();
			if(null!=nextAdditionalUrl)
			{
				ForceRedirection(nextAdditionalUrl);
			}
			if (WfLog.mLevel >= 4)
			{
				WfLog.Debug(module,
						"SaveDecodedFormResults: " +
								"mAcceptTermsFound=" + env.mAcceptTermsFound +
								",mImmediateSubmit=" + env.mImmediateSubmit +
								",mAutomaticAccessAfterFirstPageDisplay=" + env.mAutomaticAccessAfterFirstPageDisplay +
								",mLoginFormSubmitByHttpPost=" + env.mLoginFormSubmitByHttpPost+
								",mLoginFormUrl=" + env.mLoginFormUrl +
								",mLoginFormUrlLog=" + env.mLoginFormUrlLog +
								",mLoginFormBody=" + env.mLoginFormBody +
								",mLoginFormBodyLog=" + env.mLoginFormBodyLog +
								",mHtmlBaseUrl="+env.mHtmlBaseUrl+",mCookies="+
								((null==env.mCookies)?"null":"non-null")+
								",mCredsUseStatus="+env.mCredsUseStatus+
								",mNextStateDelay="+env.mNextStateDelay+
								",mLoginDataForPageAvailable="+env.mLoginDataForPageAvailable+
								",ajaxRequests="+((null==ajaxRequests)?"null":"non-null")							);
			}
		}
	}

	/**
	 * A null list is ignored, and null or empty cookie values are skipped instead of being stored.
	 */
	private void StoreCookies(ArrayList<WfStringAdapter> cookies)
	{
		if(null==cookies)
		{
			return;
		}
		int numOfCookies = cookies.size();
		for(int i=0;i<numOfCookies;++i)
		{
			WfStringAdapter currCookie = cookies.get(i);
			String cook = currCookie.GetValue();
			if((null==cook)||(cook.length()<=0))
			{
				continue;
			}
			StoreCookieFromHtmlPage(cook);
		}//for
	}

	/**
	 * A new list restarts at index 0; a null list leaves the previous list and its position
	 * untouched.
	 */
	private void SaveAdditionalRedirectUrls(ArrayList<WfStringAdapter> additionalRedirectUrls)
	{
		WfStateEnv env = mEnv;
		if(null!=additionalRedirectUrls)
		{
			env.mAdditionalRedirectUrls = additionalRedirectUrls;
			env.mAdditionalRedirectUrlIndex=0;
		}
	}

	/**
	 * With no ajax in progress, the untried credentials are filled into the page's form, and both
	 * username and password must be non-empty or the result is captive. A missing form with no
	 * redirect to follow also gives captive. When ajax requests are running they are reset
	 * instead. Credentials the decoder reports as used are then advanced, so the next cycle tries
	 * the next set.
	 */
	private TInternalServiceDetectorResult HtmlLoginFound()
	{
		WfStateEnv env = mEnv;
		final WfWisprCredentialsItf curCreds = env.GetCredentialsNotTriedYet();
		if(!env.AjaxRequestsInProgress())
		{
			final String dummyStr = WfStringUtils.NullString();
			String username = dummyStr;
			String password = dummyStr;
			String realmId = dummyStr;
			if (curCreds != null)
			{
				username = curCreds.WisprUsername();
				password = curCreds.WisprPassword();
				realmId = curCreds.RealmId();
			}
			if ((null != username) && (username.length() != 0) &&
				(null != password) && (password.length() != 0))
			{
				final boolean formFound = DecodeLoginFormAndSaveResults(username,password,realmId);
				if (!formFound)
				{
					if (!RedirectionRequired(env))
					{
						//No redirection and no login form - terminate the login process
						if (WfLog.mLevel >= 4)
						{
							WfLog.Debug(module,"No login form in HTML page and no redirection - login process terminated");
						}
						return TInternalServiceDetectorResult.ISDR_CAPTIVE;
					}
				}
			}
			else
			{
				//No credentials to fill in the form
				return TInternalServiceDetectorResult.ISDR_CAPTIVE;
			}
		}
		else
		{
			env.ResetAjaxRequests();
		}
		if(null!=curCreds)
		{
			if(env.mCredsUseStatus==THtmlLoginCredsUseStatus.CUS_CREDS_USED)
			{
				env.MoveToNextCredentials();
			}
		}
		return TInternalServiceDetectorResult.ISDR_RESULT_UNAVAILABLE_YET;
	}

    /**
     * The debug line is written only on the first false-to-true change of mIsCaptive. The first
     * captive details are then saved for a later report.
     */
    private TInternalServiceDetectorResult CaptivePortalFound()
    {
	    WfStateEnv env = mEnv;
	    //Content different than expected, must be a captive portal
	    synchronized (env)
	    {
		    if (!env.mIsCaptive && (WfLog.mLevel >= 4))
		    {
			    WfLog.Debug(module, "HTTP body different than expected. Must be a captive portal.");
		    }
		    env.mIsCaptive = true;
	    }
	    SaveMeasuredCaptiveDetails();
	    return TInternalServiceDetectorResult.ISDR_CAPTIVE;
    }

    /**
     * When mEnv is an ajax clone, it is swapped back to the original env it was cloned from.
     * Callers holding the old reference must re-read mEnv afterwards.
     */
    private void RestoreOrigianlEnvFromAjaxEnv()
	{
		WfStateEnv env = mEnv;
		if (env.mExecutingAjax)
		{
			synchronized(env)
			{
				mEnv = env.OriginalEnvForClone();

				WfStateEnv envClone = mEnv; //reinitialize with the original

				final String ajaxFinishedMsg = "Ajax request done - returning to HTML page";
				if (WfLog.mLevel >= 4)
				{
					WfLog.Debug(module, ajaxFinishedMsg);
				}
				envClone.KeepInSpecialLogWithTimestamp(ajaxFinishedMsg);
			}
		}
	}

	private boolean ImmediateFormSubmission()
	{
		WfStateEnv env = mEnv;
		return env.mImmediateSubmit;
	}

	/**
	 * Checks run in a fixed order: monitor mode, pending ajax requests, an external source being
	 * loaded, an OPN accept-terms page, and then a split on whether the login form has been
	 * submitted. Each early return leaves the later checks for a future cycle.
	 */
	protected TInternalServiceDetectorResult AnalyzeCaptiveBody()
	{
		WfStateEnv env = mEnv;
		if (env.mIsMonitorMode)
		{
			if (WfLog.mLevel >= 4)
			{
				WfLog.Debug(module, "Monitor mode - returning captive");
			}
			return TInternalServiceDetectorResult.ISDR_CAPTIVE;
		}

		if (env.HasAjaxRequests())
		{
			if (WfLog.mLevel >= 4)
			{
				WfLog.Debug(module, "Ajax requests found. Start ajax handling. Result unavailable yet.");
			}
			return TInternalServiceDetectorResult.ISDR_RESULT_UNAVAILABLE_YET;
		}
		if (env.IsTestFlagSet(TTestFlags.TF_SVC_DTCT_LOAD_HTML_EXTERNAL_SOURCES)
				&& env.mHtmlExternalSource)
		{
			env.mHtmlExternalSource = false;
			env.mHtmlExternalSourceUrl = WfStringUtils.NullString();
			if (WfLog.mLevel >= 4)
			{
				WfLog.Debug(module, "Loading an external source. Page analysis postponed for later");
			}
			return TInternalServiceDetectorResult.ISDR_RESULT_UNAVAILABLE_YET;
		}

		//Check if this is an OPN accept terms page
		final boolean wisprOPN = env.IsOpnAcceptTerms();
		if (wisprOPN)
		{
			final boolean wisprAllowedForForeign = env.mIsForeignConnection;
			final boolean wisprAllowedForAp = env.IsAutoLoginAllowedForCurrentAp();
			if (!wisprAllowedForForeign && !wisprAllowedForAp)
			{
				if (WfLog.mLevel >= 4)
				{
					WfLog.Debug(module, "Accept terms page, but accepting the terms not allowed (foreign=" + wisprAllowedForForeign + ",allowedForAp=" + wisprAllowedForAp + ")");
				}
				return TInternalServiceDetectorResult.ISDR_CAPTIVE;
			}
			// The form is decoded only when no redirect is pending. A page that grants access once
			// displayed is marked as submitted without a request being sent.
			if (!HasRedirectionUrl(env))
			{
				//If accept terms page is found, decode at least the submit information
				DecodeAcceptTermsFormAndSaveResults();
				if (env.mAutomaticAccessAfterFirstPageDisplay)
				{
					//Fake form submission because it actually can be skipped
					FakeLoginFormSubmit();
				}
			}
		}
		boolean redirectionRequired = RedirectionRequired(env);
		if (WfLog.mLevel >= 4)
		{
			WfLog.Debug(module, "AnalyzeCaptiveBody: redirectionRequired=" + redirectionRequired);
		}
		// This branch covers a form not yet submitted, or one whose credentials the decoder still
		// reports as in use.
		if (!env.LoginFormSubmitted() || (env.mCredsUseStatus == THtmlLoginCredsUseStatus.CUS_CREDS_STILL_IN_USE))
		{
			if (!wisprOPN)
			{
				if (WfLog.mLevel >= 4)
				{
					WfLog.Debug(module, "IsOpnLoginUsingCredentials");
				}

				// With untried credentials, WISPr takes precedence, then a pending redirect
				// postpones the decision, and only then is an HTML form tried.
				if (env.HasCredentialsNotTriedYet())
				{
					//Check whether the page supports WISPr
					boolean wisprDetected = DecodeWispr();
					if (wisprDetected)
					{
						return SetWisprDataAndDetermineResult();
					}

					if (redirectionRequired)
					{
						//Postponed, decision about login is to be made on the redirection page
						return TInternalServiceDetectorResult.ISDR_RESULT_UNAVAILABLE_YET;
					}
					//No WISPr, maybe an HTML login form
					return HtmlLoginFound();
				}

				// Without untried credentials, a later cycle counts as a failure, as a WISPr
				// server error or an HTML login failure. In the first cycle it means credentials
				// are needed.
				if (env.mCycleCounter > 0)
				{
					if (env.mIsWispr)
					{
						//WISPr without credentials that remain to be tried - it's a failure
						return TInternalServiceDetectorResult.ISDR_WISPR_SERVER_ERROR;
					}
					//No WISPr - the form is rejected.
					return TInternalServiceDetectorResult.ISDR_HTML_LOGIN_FAILED;
				}

				//No credentials to try
				return TInternalServiceDetectorResult.ISDR_WISPR_NEED_CREDENTIALS;
			}

			// On an accept-terms page the checks run as redirect, immediate submit, then one
			// accept-terms attempt. After that, a later cycle fails and the first cycle reports
			// captive.
			if (redirectionRequired)
			{
				//Postponed, decision is to be made on the redirection page
				if (WfLog.mLevel >= 4)
				{
					WfLog.Debug(module, "Redirection required while looking for Accept Terms page");
				}
				return TInternalServiceDetectorResult.ISDR_RESULT_UNAVAILABLE_YET;
			}

			if (ImmediateFormSubmission())
			{
				if (WfLog.mLevel >= 4)
				{
					WfLog.Debug(module, "Form has to be submitted immediately on page load without being displayed");
				}
				return TInternalServiceDetectorResult.ISDR_RESULT_UNAVAILABLE_YET;
			}

			if (ShouldSubmitAcceptTerms())
			{
				if (WfLog.mLevel >= 4)
				{
					WfLog.Debug(module, "Still need to submit Accept Terms form");
				}
				return TInternalServiceDetectorResult.ISDR_RESULT_UNAVAILABLE_YET;
			}

			if (env.mCycleCounter > 0)
			{
				if (WfLog.mLevel >= 4)
				{
					WfLog.Debug(module, "After submitting Accept Terms form, still got captive");
				}
				//After submitting Accept Terms form, still captive - failure result.
				return TInternalServiceDetectorResult.ISDR_ACCEPT_TERMS_FAILED;
			}

			if (WfLog.mLevel >= 4)
			{
				WfLog.Debug(module, "Looking for Accept Terms, did not find one");
			}

			return TInternalServiceDetectorResult.ISDR_CAPTIVE;
		}

		//Login form submitted, got a new page in response.
		boolean anotherHttpRequestRequiredAfterLogin = false;
		// The flag is cleared first so a stale true value from an earlier page cannot carry over.
		// Another request is needed only when the decoder has login data for the page and a
		// non-empty submit URL.
		env.mAnotherHttpRequestRequiredAfterLogin = false;
		if (!redirectionRequired)
		{
			//Try to see if any actual HTML login form was found
			DecodeLoginFormAndSaveResults(WfStringUtils.NullString(),WfStringUtils.NullString(),WfStringUtils.NullString());
			final String nextPageUrl = env.mLoginFormUrl;
			if(env.mLoginDataForPageAvailable && (null!=nextPageUrl) && (nextPageUrl.length()>0))
			{
				anotherHttpRequestRequiredAfterLogin=true;
			}
			if (anotherHttpRequestRequiredAfterLogin)
			{
				env.mAnotherHttpRequestRequiredAfterLogin = true;
				if (WfLog.mLevel >= 4)
				{
					WfLog.Debug(module, "LoginFormSubmitted - another HTTP reuest is needed");
				}
			}
			else if (WfLog.mLevel >= 4)
			{
				WfLog.Debug(module,"LoginFormSubmitted - nother cycle is needed for final result");
			}
		}
		else if (WfLog.mLevel >= 4)
		{
			WfLog.Debug(module,"LoginFormSubmitted - keep redirecting");
		}
		return TInternalServiceDetectorResult.ISDR_RESULT_UNAVAILABLE_YET;
	}

	/**
	 * Always ends with TerminateTransition. An expected body means internet, a running ajax
	 * request is merged, and an OK or redirect code means captive. Any other code keeps
	 * ISDR_UNDETERMINED.
	 */
	@Override
	protected void AnalyzeHttpBody()
	{
		WfStateEnv env = mEnv;
		TInternalServiceDetectorResult res = TInternalServiceDetectorResult.ISDR_UNDETERMINED;
		final boolean isOk = WfNetUtils.isHttpOk(mReturnCode);
		if (isOk && IsExpectedBody())
		{
			//If response content is as expected - internet is available.
			res = ExpectedBodyFound();
		}
		else if(env.AjaxRequestsInProgress())
		{
			RestoreOrigianlEnvFromAjaxEnv();
			// The local reference must be refreshed, or the following calls would write into the
			// ajax clone instead of the original env.
			env = mEnv;//from this point on, use the original WfEnv
			UpdateAjaxResults();
			env.EndAjaxHandlingOnLastRequest();
			env.mLoginFormDecoded=true;
			res = TInternalServiceDetectorResult.ISDR_RESULT_UNAVAILABLE_YET;
		}
		else
		{
			final boolean isRedir = WfNetUtils.IsHttpAutoRedirection(mReturnCode);
			if (isOk || isRedir)
			{
				//If the HTTP body is not as expected it must be a captive portal.
				CaptivePortalFound();
				// Meta refresh is checked only on OK bodies; redirect responses are followed
				// through their Location header.
				if (isOk)
				{
					CheckForMetaRefreshRedirection();
				}
				if (env.IsOpn())
				{
					res = AnalyzeCaptiveBody();
				}	
				else
				{
					//Content different than expected, must be a captive portal
					res = TInternalServiceDetectorResult.ISDR_CAPTIVE;
					if (WfLog.mLevel >= 4)
					{
						WfLog.Debug(module, "Non-OPN captive detected");
					}
				}
				// The observer hears the captive details only for WISPr pages or a plain captive
				// result, not while the login flow is still pending.
				if (env.mIsWispr || (res == TInternalServiceDetectorResult.ISDR_CAPTIVE))
				{
					NotifyMeasuredCaptiveDetails();
				}
			}
		}
		TerminateTransition(res);
	}

	protected boolean IsAbsoluteUrl(String relUrl)
	{
		if ((relUrl == null))
		{
			return false;
		}
		relUrl = relUrl.toLowerCase();
		if ((relUrl.startsWith("http://") || relUrl.startsWith("https://")))
		{
			return true;
		}
		return false;
	}

	protected String NormalizeAbsolute(String absURL)
	{
		if (absURL == null)
		{
			return WfStringUtils.NullString();
		}
		if (absURL.startsWith("//"))
		{
			//Assume http protocol if the original url is lacking it
			absURL = "http:" + absURL;
		}
		return absURL;
	}

	/**
	 * Null is treated as "", which takes the folder branch and yields the current folder with a
	 * trailing slash. A leading '/' resolves against the root instead.
	 */
	private String AbsoluteUrl(String relURL)
	{
		if (relURL == null)
		{
			relURL = "";
		}

		relURL = NormalizeAbsolute(relURL);

		if (!IsAbsoluteUrl(relURL))
		{
			//Not absolute URL, convert to absolute.
			if ((relURL.length() > 0) && (relURL.charAt(0) == '/'))
			{
				//Relative to root
				relURL = AbsoluteOfUrlRelativeToRoot(relURL);
			}
			else
			{
				//Relative to current folder
				relURL = AbsoluteOfUrlRelativeToFolder(relURL);
			}
		}
		return relURL;
	}

	/**
	 * A base URL from the decoded page takes precedence, but only when it is absolute; otherwise
	 * the current request path is used.
	 */
	private String HttpPath()
	{
		WfStateEnv env = mEnv;

		if (env.mLoginFormDecoded && (env.mHtmlBaseUrl != null) && IsAbsoluteUrl(env.mHtmlBaseUrl))
		{
			return env.mHtmlBaseUrl;
		}
		return env.mCurrentHttpPath;
	}

	private String AbsoluteOfUrlRelativeToRoot(String relURL)
	{
		String res = WfStringUtils.NullString();

		if (!((relURL.length() > 0) && (relURL.charAt(0) != '/')))
		{
			final String path = HttpPath();
			final String https = "https://";
			//Find end of the domain+port
			int domainSlashIndex = path.indexOf('/', https.length());
			//Strip original URL to protocol://domain:[port number]
			String domain = path;
			if (domainSlashIndex != -1)
			{
				domain = path.substring(0, domainSlashIndex);
			}
			res = domain + relURL;
		}
		return res;
	}

	private String AbsoluteOfUrlRelativeToFolder(String relURL)
	{
		String res = WfStringUtils.NullString();
		if (!((relURL.length() > 0) && (relURL.charAt(0) == '/')))
		{
			String path = HttpPath();
			int slashIndex = path.lastIndexOf('/');
			final String https = "https://";
			if (slashIndex >= https.length()) //if -1 will stay path
			{
				//Strip original URL to remove the name of the original page,
				//but leave the folder (can not strip off 'https' or 'http' prefix)
				path = path.substring(0, slashIndex);
			}
			res = path + "/" + relURL;
		}
		return res;
	}

	/**
	 * Only the first capture counts: while the saved domain is still null, the current redirect
	 * domain, parameter and tester id are stored, and later calls keep them.
	 */
	private void SaveMeasuredCaptiveDetails()
	{
		WfStateEnv env = mEnv;
		synchronized(env)
		{
			if (env.mSavedRedirectLinkDomain == null)
			{
				//Keep only the first captive details
				env.mSavedRedirectLinkDomain = env.mRedirectLinkDomain;
				env.mSavedRedirectLinkParam = env.mRedirectLinkParam;
				env.mSavedRedirectTesterId = env.GetTesterId();
			}
		}
	}

	/**
	 * The report is sent only when a non-empty domain was saved, and the login type is reported as
	 * unknown.
	 */
	private void NotifyMeasuredCaptiveDetails()
	{
		WfStateEnv env = mEnv;
		String domain = env.mSavedRedirectLinkDomain;
		if ((domain != null) && (domain.length() > 0))
		{
			//Report only if meaningful info has been collected
			//Captive type is still unknown, so just report it as UNKNOWN
			env.mInternetTesterObserver.InternetTester_MeasuredCaptiveDetails(TCaptiveLoginType.CLT_UNKNOWN, domain, env.mSavedRedirectLinkParam, env.mSavedRedirectTesterId);
			if (WfLog.mLevel >= 4)
			{
				WfLog.Debug(module, "MeasuredCaptiveDetails: " + WfTypeStr.TCaptiveLoginType_(TCaptiveLoginType.CLT_UNKNOWN) + ", " + domain + ", " + env.mSavedRedirectLinkParam);
			}
		}
	}

	/**
	 * Overwrites any pending redirect URL with the absolute form of the given URL. It is called
	 * from inside SaveDecodedFormResults, which holds the env lock.
	 */
	private void ForceRedirection(String redirectUrl)
	{
		WfStateEnv env = mEnv;
		env.mRedirectUrl = AbsoluteUrl(redirectUrl);
		if (WfLog.mLevel >= 4)
		{
			WfLog.Debug(module, "Force redirection: url=" + env.mRedirectUrl);
		}
	}

	/**
	 * Marks the login form as submitted without sending anything, for pages that need no
	 * submission.
	 */
	private void FakeLoginFormSubmit()
	{
		mEnv.mLoginFormSubmitted = true;
		if (WfLog.mLevel >= 4)
		{
			WfLog.Debug(module, "Fake login form submission (because no submission is required)");
		}
	}

	private void StoreCookieFromHtmlPage(String cookie)
	{
		if (WfLog.mLevel >= 4)
		{
			WfLog.Debug(module, "StoreCookieFromHtmlPage: \""+cookie+"\"");
		}
		StoreCookie(cookie);
	}

	/**
	 * Only null means there is no redirect URL; any non-null string counts as one.
	 */
	public static boolean HasRedirectionUrl(WfStateEnv env)
	{
		return env.mRedirectUrl != null;
	}

	/**
	 * Past the limit this returns false but leaves mRedirectUrl set, so HasRedirectionUrl can
	 * still be true afterwards.
	 */
	public static boolean RedirectionRequired(WfStateEnv env)
	{
		if (env.mRedirectCount > MAX_REDIRECTS)
		{
			if (WfLog.mLevel >= 4)
			{
				WfLog.Debug(module, "RedirectionRequired: limit ("+MAX_REDIRECTS+") reached. Won't redirect again.");
			}
			//Return false but still keep mRedirectUrl !!!
			return false;
		}
		return HasRedirectionUrl(env);
	}

	/**
	 * The body matches only when the status is OK, the received length equals the expected length,
	 * and every byte up to that length is equal; an expected length of zero with an empty body
	 * matches.
	 */
	private boolean IsExpectedBody()
	{
		boolean res = false;
		WfStateEnv env = mEnv;
		final WfVerificationSiteItf site = env.mSite;
		final int expectedBodyLen = site.GetExpectedBodyLength();
		if (WfNetUtils.isHttpOk(mReturnCode) && mHttpMessageBodyLengthIncremental == expectedBodyLen)
		{
			res = true;
			final byte[] expectedBody = site.GetExpectedBody();
			for (int i = 0; i < mHttpMessageBodyLengthIncremental; i++)
			{
				if (expectedBody[i] != mHttpMessageBody[i])
				{
					return false;
				}
			}
		}
		return res;
	}

	/**
	 * A detection timeout ends the entire detection, not just this transition, and reports no
	 * internet.
	 */
	@Override
	public void Timer_OnTime(WfUnknownItf context)
	{
		WfStateEnv env = mEnv;
		env.CancelDetectionTimer();
		TInternalServiceDetectorResult res = TInternalServiceDetectorResult.ISDR_NO_INTERNET;
		if (WfLog.mLevel >= 4)
		{
			WfLog.Debug(module, "Detection timeout. result=" + WfTypeStr.TInternalServiceDetectorResult_(res));
		}
		TerminateEntireDetection(res);
	}

	public static String AddRelativeUrlToAbsoluteFolderUrl(String relUrl, String absoluteFolderUrl)
	{
		if (WfLog.mLevel >= 4)
		{
			WfLog.Debug(module, "AddRelativeUrlToAbsoluteFolderUrl: rel="+((null==relUrl)?"null":relUrl)+", abs="+((null==absoluteFolderUrl)?"null":absoluteFolderUrl));
		}
		if (absoluteFolderUrl == null)
		{
			if (WfLog.mLevel >= 2)
			{
				WfLog.Warn(module, "Absolute folder URL null, using relative URL " + relUrl);
			}
			return relUrl;
		}
		final boolean inRoot = ((relUrl.length() > 0) && (relUrl.charAt(0) == '/'));
		int i;
		final String https = "https://";
		if(inRoot)
		{
			i = absoluteFolderUrl.indexOf('/',https.length());//find end of main folder
		}
		else
		{
			i = absoluteFolderUrl.lastIndexOf('/');//find end of main folder
		}
		String tmp = WfStringUtils.NullString();
		if (i > https.length())
		{
			//don't touch prefix like https//:
			tmp = absoluteFolderUrl.substring(0, i);
		}
		else
		{
			tmp = absoluteFolderUrl;
		}
		//tmp is definitely the absolute folder URL now
		StringBuilder res = new StringBuilder(tmp);
		if (!inRoot)
		{
			res.append('/');//relative to the folder, otherwise - root
		}
		res.append(relUrl);
		return res.toString();
	}
}
