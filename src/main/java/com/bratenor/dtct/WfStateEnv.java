/*
 * Holds the working state of one tester's detection state machine: public fields that state
 * handlers read and write directly, plus helpers that act on them. Credential iteration and the
 * HTML login data supplier are fetched lazily from the captive connect data supplier in
 * mLoginData, under a lock on this object. A cursor walks a list of AJAX requests, and a special
 * log records HTTP traffic for OPN networks once location and SSID are known. Instances come from
 * Create, and Clone makes a shallow copy that shares most referenced objects with its source.
 */
package com.bratenor.dtct;

import com.bratenor.behave.notif.TOpnConnectFailReason;
import com.bratenor.conf.wrap.WfVerificationSiteItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.WfVolatileParamsItf;
import com.bratenor.dtct.html.THtmlLoginCredsUseStatus;
import com.bratenor.dtct.html.WfHtmlLoginDataSupplierItf;
import com.bratenor.dtct.html.WfHtmlLoginPageDecoder;
import com.bratenor.dtct.html.WfHttpRequestItf;
import com.bratenor.dtct.wispr.WfWisprCredentialsIteratorItf;
import com.bratenor.dtct.wispr.WfWisprCredentialsItf;
import com.bratenor.lang.WfByteArray;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfStringUtils;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;
import com.bratenor.net.WfHttpClientItf;
import com.bratenor.net.util.WfCookieMgr;
import com.bratenor.net.util.WfCookieStorageItf;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.time.WfTimerItf;
import com.bratenor.types.TConnMode;
import com.bratenor.types.loc.WfCoordinates;
import com.bratenor.types.loc.WfLocationMgrItf;
import com.bratenor.xcpt.WfException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/** class which holds the state of a state machine maintained by a single tester instance */
public class WfStateEnv implements WfUnknownItf
{
	// fields
	private final static String module = "SvcDtct";
	public int mTimeoutMilli; // in milliseconds
	public int mWisprTimeoutMilli; // in milliseconds
	public WfVerificationSiteItf mSite; // site to check
	/**
	 * Built by SetInitialUrl from mSite's URL plus per-tester query parameters.
	 */
	public String mUrl; // full URL to check, extended version of mSite
	public WfStateTransitionObserverItf mfWisprStateTransitionObserver;
	public WfInternetTesterObserverItf mInternetTesterObserver;
	public WfLoginData mLoginData;
	public String mSsidString;
	public boolean mIsCaptive;
	public boolean mNoResponse;
	public boolean mResultReported;
	public String mTerminationException;
	public int mRedirectCount;
	public int mSavedRedirectTesterId;
	public String mRedirectUrl;
	public String mRedirectLinkDomain;
	public String mRedirectLinkParam;
	public String mSavedRedirectLinkDomain; //< backup copy
	public String mSavedRedirectLinkParam;
	/**
	 * Set by SetConnModeFlags: true only for WCM_MANUAL.
	 */
	public boolean mIsForeignConnection;
	public boolean mIsMonitorMode;
	public boolean mProxy; // true if proxy is used
	public boolean mActive;
	public int mResponseCode; // HTTP server response code
	public String mLocationHeader;
	public String mLoginBody;
    // captive portal data
    public String mReplyMessage;
    public boolean mWisprTimeout;
    public boolean mIsWispr;
    public String mLoginUrl;
    public String mLogoffUrl;
    public String mLoginResultsUrl;
    public boolean mLoginFormDecoded; // we parsed login form
    public boolean mLoginFormSubmitByHttpPost; // when mLoginFormDecoded==true: true means submit login form by HTTP POST
    public boolean mLoginFormSubmitted; // login form was submitted
    public String mLoginFormUrl; // when mLoginFormDecoded==true: HTTP request is performed on this URL
    public String mLoginFormUrlLog;
    public String mLoginFormBody; // when mLoginFormDecoded==true: POSTed to this URL in case of "HTTP POST"
    public String mLoginFormBodyLog;
    /**
     * Copy shares this list reference, so a clone and its source see the same list.
     */
    public ArrayList<WfStringAdapter> mCookies;
    public boolean mAnotherHttpRequestRequiredAfterLogin;
    public boolean mAcceptTermsFound; // true if Accept Terms is displayed
    public boolean mLoginDataForPageAvailable;
    public boolean mImmediateSubmit;
    /**
     * Consumed one entry per call by NextAdditionalRedirectUrl, with mAdditionalRedirectUrlIndex
     * as the read position.
     */
    public ArrayList<WfStringAdapter> mAdditionalRedirectUrls;
    public int mAdditionalRedirectUrlIndex;
    public boolean mAutomaticAccessAfterFirstPageDisplay;
    public WfHtmlExternalSourceLoadMgrItf mHtmlExternalSourceLoadMgr;
    public boolean mHtmlExternalSource;
    public String mHtmlExternalSourceUrl;
    public String mHtmlBaseUrl;
    public boolean mAcceptTermsEitherDoneOrNotAvailable;
    // state transition fields
    public boolean mExecutingAjax;
    public int mMessageType;
    /**
     * Bit n is set when the TTestFlags value whose FromEnumToInt is n is on.
     */
    public long mTestFlags;  //< set with SetTestFlag & co.
    /**
     * Written to only while mShouldKeepSpecialLog is true.
     */
    public WfSpecialLogItf mSpecialLog; // where to log a special message when mShouldKeepSpecialLog is true
	// private fields
    private ArrayList<WfHttpRequestItf> mAjaxRequests; //< AJAX requests, processed one by one
    /**
     * Position of the next request to hand out; -1 after ResetAjaxRequests, and equal to the list
     * size once the list is used up.
     */
    private int mAjaxRequestsIndex;
    /**
     * Position of the request handed out last; RecalculateNextAjaxRequestIndex restarts the scan
     * from here.
     */
    private int mCurrentAjaxRequestsIndex;
    private WfHtmlLoginPageDecoder mAjaxLoginFormDecoder;
    /**
     * Decided once, by the first InitSpecialLog call, as "special log sink present and network is
     * OPN".
     */
    private boolean mShouldKeepSpecialLog;
    /**
     * Becomes true only when InitNewLog has been called; it stops re-initialisation and lets
     * SetLastHttpGet write straight to the log.
     */
    private boolean mLogInitialized;
	// service fields:
    private int mTesterId;
	public int mCycleCounter;
	public InternetTesterStatus mStatus = InternetTesterStatus.IT_STATUS_OK;
	public TOpnConnectFailReason mOpnConnectFailReason = TOpnConnectFailReason.OCFR_NO_RESPONSE;
	// field used by HTML detection for login data entry
	public THtmlLoginCredsUseStatus mCredsUseStatus = THtmlLoginCredsUseStatus.CUS_NO_CREDS;
	public boolean mHttpTimeout;
    public WfCookieStorageItf mCookieStorage;
    // timers & counters
    public WfTimerItf mDetectionTimer;
    /**
     * Base for TotalDurationMillis and the Duration text.
     */
    public long mTotalStartTime;
    public long mPollingStartTime;
	/**
	 * Read as seconds by NextStateDelay, which clears it after reading, so each value is used
	 * once.
	 */
	public int mNextStateDelay;
    // state transitions fields
    public TServiceDetectorState mDelayedState = TServiceDetectorState.SDS_WSP_NONE;
    private boolean mHasStoredResult;
    /**
     * Meaningful only while mHasStoredResult is true; ResetStoredResult leaves the old value in
     * place.
     */
    private TInternalServiceDetectorResult mStoredResult = TInternalServiceDetectorResult.ISDR_UNDETERMINED;
    /**
     * Kept so InitSpecialLog can replay the latest GET into a log that starts after the request
     * was made.
     */
    private String mLastHttpGet; //< timestamped last HTTP GET line, written to the special log
	// http fields
	public long mCycleStartTime;
	public String mCurrentHttpPath;
	public WfHttpClientItf mHttpClient;
	/**
	 * Points to the immediate source of a clone, not to the first env in a chain of clones.
	 */
	private WfStateEnv mOriginalEnvForClone; //< env this one was cloned from

	/// CTOR and factory
	public static WfStateEnv Create(int testerId) throws WfException
	{
		// The constructor is private, so Create is the way to get an instance with its cookie
		// storage in place; Construct may throw WfException.
		WfStateEnv self = new WfStateEnv(testerId);
		self.Construct();
		return self;
	}
	
	/** getters/calculated fields/misc. */
	public int GetTesterId(){return mTesterId;}
	public String TotalDuration(){return Duration();}
	public long TotalDurationMillis(){return GmtTime() - mTotalStartTime;}			
	/**
	 * Produces text such as "Cycle 2 took 1.050 seconds", with the time part from Duration.
	 */
	public String CycleDurationLog()
	{
		StringBuilder sb = new StringBuilder("Cycle ");
		sb.append(mCycleCounter).append(" took ").append(Duration());
		return sb.toString();
	}
	/**
	 * Formats TotalDurationMillis. For 65,007 ms: minutes 1, remainder 5,007, sec 5, milli 7,
	 * giving "1 minute and 5.007 seconds". For 450 ms no second part exists, giving "450
	 * milliseconds". Any value of 3,600,000 or more returns "over an hour".
	 */
	private String Duration()
	{
		long milli = TotalDurationMillis();
		if (milli >= (60*60*1000))
			return "over an hour";
			
		long minutes = milli/(60*1000);
		milli %= (60*1000);
		long sec = milli/1000;
		milli %= 1000;
		
		StringBuilder sb = new StringBuilder("");
		if (minutes>0)
		{
			sb.append(minutes);
			sb.append(PluralSuffix(" minute", minutes)).append(" and ");
		}
		boolean atLeastOneSecond = minutes>0||sec>0;
		if (atLeastOneSecond)
		{
			sb.append(sec).append('.');
		}	
		// Pads the fraction to three digits, but only after a seconds part; 2,045 ms becomes
		// "2.045", not "2.45".
		if (atLeastOneSecond && milli < 100)
		{
			sb.append('0');
			if (milli < 10)
				sb.append('0');
		}
		sb.append(milli);
		if (atLeastOneSecond)
			sb.append(PluralSuffix(" second", sec));
		else
			sb.append(PluralSuffix(" millisecond", milli));
		return sb.toString();
	}
	public static long GmtTime() 
	{
		TimeFactoryItf timeFactory = TimeGlobals.GetFactory();
		return timeFactory.GmtTime();
	}
	/**
	 * Appends 's' for any count other than 1, so 0 and 2 are plural.
	 */
	private static String PluralSuffix(String name, long n)
	{
		StringBuilder sb = new StringBuilder(name);
		if (n != 1)
			sb.append('s');
		return sb.toString();
	}
	/**
	 * Returns false when no login data is set.
	 */
	public boolean IsLoggedInViaWispr()
	{
		boolean isLoggedIn = false;
		if (mLoginData != null)
			isLoggedIn = mLoginData.mIsLoggedInViaWispr;
		return isLoggedIn;
	}
	public boolean LoginFormSubmitted()
	{
		return mLoginFormSubmitted;
	}
	/**
	 * Requires mSite. A URL with no '?' gets "?break1=<testerId>&break2=<GMT time>"; one that
	 * already has a query gets '&' instead. The time part makes each call give a different URL.
	 */
	public void SetInitialUrl()
	{// append query parameters that make each tester's URL unique
		String orgUrl = mSite.GetUrl();
		StringBuilder sb = new StringBuilder(orgUrl);
		TimeFactoryItf factory = TimeGlobals.GetFactory();
		sb.append(orgUrl.indexOf('?')>=0 ? '&' : '?');
		sb.append("break1=").append(GetTesterId());
		sb.append("&break2=").append(factory.GmtTime());
		mUrl = sb.toString();
	}
	/// misc methods
	private boolean IsCaptiveConnectDataSupplierAvailable()
	{
		boolean supplierAvailable = false;
		if (mLoginData == null)
		{
			if (WfLog.mLevel >= 1)
				WfLog.Err(module, "LoadCaptiveConnectDataSupplier: Login data not set");
		}
		else
		{
			WfCaptiveConnectDataSupplierItf connDataSupplier = mLoginData.mCaptiveConnectDataSupplier;
			if (connDataSupplier == null)
			{
				if (WfLog.mLevel >= 1)
					WfLog.Err(module, "Connection data supplier not set");
			}
			else
				supplierAvailable = true;
		}
		return supplierAvailable;
	}
	/**
	 * Advances the credentials iterator, creating it first if needed, and stores the next
	 * credentials in mCredentialsNotTriedYet; a null there means they are used up. If no iterator
	 * can be created, the stored credentials stay as they were.
	 */
	public void MoveToNextCredentials()
	{
		if (WfLog.mLevel >= 4)
			WfLog.Debug(module, "MoveToNextCredentials called");
		if (IsCaptiveConnectDataSupplierAvailable())
		{
			synchronized(this)
			{
				CreateCredentialsIterator();
				if (mLoginData.mCredsIterator != null)
				{
					WfWisprCredentialsIteratorItf credsIterator = mLoginData.mCredsIterator;
					mLoginData.mCredentialsNotTriedYet = credsIterator.next();
					if (WfLog.mLevel >= 4)
						WfLog.Debug(module, FoundCredentialsLog());
				}
			}
		}
	}
	/**
	 * Callers hold the lock on this object. If the supplier returns null, the next call asks it
	 * again.
	 */
	private void CreateCredentialsIterator()
	{
		if (mLoginData.mCredsIterator == null)
		{
			WfCaptiveConnectDataSupplierItf connDataSupplier =  mLoginData.mCaptiveConnectDataSupplier;
			mLoginData.mCredsIterator = connDataSupplier.CreateCredetialsIterator();
			if (WfLog.mLevel >= 4)
				WfLog.Debug(module, "Starting credentials supplier: " + (mLoginData.mCredsIterator != null));
		}
	}

	private String FoundCredentialsLog()
	{
		return mLoginData.mCredentialsNotTriedYet == null ? "No more credentials found" : "Found next credentials";
	}
	/**
	 * Fetches the supplier's HTML login data supplier once and caches it in mLoginData. A null
	 * answer is not cached, so later calls ask again. Returns null when no supplier is available.
	 */
	public WfHtmlLoginDataSupplierItf GetHtmlLoginDataSupplier()
	{
		WfHtmlLoginDataSupplierItf htmlLoginDataSupplier = null;
		if (IsCaptiveConnectDataSupplierAvailable())
		{
			// the supplier is fetched lazily, once
			synchronized(this)
			{
				if (mLoginData.mHtmlLoginDataSupplier == null)
				{
				   WfCaptiveConnectDataSupplierItf connDataSupplier = mLoginData.mCaptiveConnectDataSupplier;
				   mLoginData.mHtmlLoginDataSupplier = connDataSupplier.GetHtmlLoginDataSupplier();
				}
				htmlLoginDataSupplier = mLoginData.mHtmlLoginDataSupplier;
			}
		}
		return htmlLoginDataSupplier;
	}
	/**
	 * Returns null unless the location manager reports a fresh fix within the given window.
	 */
	public WfCoordinates GetLocation()
	{
		WfLocationMgrItf locationMgr = CoreFactory.GetLocationMgr();
		WfCoordinates coord = null;
		if (locationMgr.HasFreshLocation(300000L))
		   coord = WfCoordinates.Create(locationMgr.GetLatitude(), locationMgr.GetLongitude());
		return coord;
	}
	public String GetSsidString() {return mSsidString;}
	/**
	 * This and the next two queries default to false when no supplier is available.
	 */
	public boolean IsOpnAcceptTerms()
	{
		boolean isOpnAcceptTerms = false;
		if (IsCaptiveConnectDataSupplierAvailable())
		{
			WfCaptiveConnectDataSupplierItf connDataSupplier = mLoginData.mCaptiveConnectDataSupplier;
			isOpnAcceptTerms = connDataSupplier.IsAcceptTerms();
		}

		return isOpnAcceptTerms;
	}
	public boolean IsAutoLoginAllowedForCurrentAp()
	{
		boolean isChecked = false;
		if (IsCaptiveConnectDataSupplierAvailable())
		{
		   WfCaptiveConnectDataSupplierItf connDataSupplier = mLoginData.mCaptiveConnectDataSupplier;
		   isChecked = connDataSupplier.IsAutoLoginAllowedForCurrentAp();
		}
		return isChecked;
	}
	public boolean IsOpnLoginUsingCredentials()
	{
		boolean isOpnLoginUsingCredentials = false;
		if (IsCaptiveConnectDataSupplierAvailable())
		{
			WfCaptiveConnectDataSupplierItf connDataSupplier = mLoginData.mCaptiveConnectDataSupplier;
			isOpnLoginUsingCredentials = connDataSupplier.IsLoginUsingCredentials();
		}
		return isOpnLoginUsingCredentials;
	}
	public boolean IsOpn() {return IsOpnAcceptTerms() || IsOpnLoginUsingCredentials();}
	/**
	 * Creating the iterator happens under the lock, but the count is read outside it. Returns 0
	 * with no supplier or no iterator.
	 */
	public int NumberOfCredentials()
	{
		int numCreds = 0;
		if (IsCaptiveConnectDataSupplierAvailable())
		{
			WfWisprCredentialsIteratorItf iter = null;
			synchronized(this)
			{
				 CreateCredentialsIterator();
				 iter = mLoginData.mCredsIterator;
			}
			if (iter != null)
			   numCreds = iter.GetNumberCredentials();
		}
		return numCreds;
	}
	public WfWisprCredentialsItf GetCredentialsNotTriedYet()
	{
		return mLoginData == null ? null : mLoginData.mCredentialsNotTriedYet;
	}
	public boolean HasCredentialsNotTriedYet() {return GetCredentialsNotTriedYet() != null;}
	/**
	 * True only on the first cycle (counter 0) after an accept-terms page was found.
	 */
	public boolean AcceptTermsNotTriedBefore() {return mAcceptTermsFound && mCycleCounter == 0;}
	/////////////////////////////////////////////////////////////////////////////
	// internals - CTORs etc.
	private WfStateEnv(int testerId) // ctor
	{
		mTesterId = testerId;
	}
	/**
	 * Switches header and HTML page logging on or off together.
	 */
	public void SetExtraLogging(boolean extraLogging)
	{
		SetTestFlag(extraLogging, TTestFlags.TF_SVC_DTCT_LOG_HTTP_HEADERS);
		SetTestFlag(extraLogging, TTestFlags.TF_SVC_DTCT_LOG_HTML_PAGES);
	}
	/** turns on loading of HTML external sources with the given file extensions */
	public void SetHtmlExternalSourcesLoading(ArrayList<WfStringAdapter> sourceFileExtensions)
	{
		SetTestFlag(true, TTestFlags.TF_SVC_DTCT_LOAD_HTML_EXTERNAL_SOURCES);
		// Replaces any manager set earlier; the loading flag is set but never cleared here.
		WfHtmlExternalSourceLoadMgr externalSourceLoadMgr = WfHtmlExternalSourceLoadMgr.Create(sourceFileExtensions);
		mHtmlExternalSourceLoadMgr = externalSourceLoadMgr;
	}
	private void Construct() throws WfException
	{
		mCookieStorage = WfCookieMgr.CreateCookieStorage();
	}
	/** test flags logic */
	public void SetTestFlag(boolean set, TTestFlags flag)
	{
		// Mask is 1 shifted by the flag's int value; a value of 3 gives mask 8.
		long testFlag = 1 << flag.FromEnumToInt();
		if (set)
			mTestFlags |= testFlag;
		else
			mTestFlags &= (~testFlag);
	}
	public boolean IsTestFlagSet(TTestFlags flag)
	{
		long testFlag = 1 << flag.FromEnumToInt();
		return (mTestFlags & testFlag) != 0;
	}
	/**
	 * Runs under the same lock as the other guarded state. Clearing the field makes a second call
	 * do nothing.
	 */
	public void CancelDetectionTimer()
	{
		synchronized(this)
		{
			if (mDetectionTimer != null)
			{
				mDetectionTimer.Cancel();
				mDetectionTimer = null;
				if (WfLog.mLevel >= 4)
					WfLog.Debug(module, "Detection timer canceled");
			}
		}
	}
	long GetCnc()
	{
		WfVolatileParamsItf params = CoreFactory.GetVolatileParams();
		return params.GetCnc();
	}
	/**
	 * Opens the special log only once all of these are known: a sink, an OPN network, a non-zero
	 * CNC, an SSID and a fresh location. If any is missing, mLogInitialized stays false and a
	 * later call tries again. mShouldKeepSpecialLog is fixed by the first call, even when that
	 * call does not open the log.
	 */
	public void InitSpecialLog()
	{
		if (!mLogInitialized)
		{
			mShouldKeepSpecialLog = mSpecialLog != null && IsOpn();
			if (mShouldKeepSpecialLog)
			{
				long cnc = GetCnc();
				if (cnc!=0)
				{
					String ssid = GetSsidString();
					if (ssid!=null)
					{
						WfCoordinates location = GetLocation();
						if (location != null)
						{
							double latitude = location.GetLatitude();
							double longitude = location.GetLongitude();
							mLogInitialized = true;
							mSpecialLog.InitNewLog(mTesterId, ssid, cnc, latitude, longitude);
							// Replays the GET recorded before the log was opened, so the log
							// starts with it.
							if (mLastHttpGet != null)
								KeepInSpecialLog(mLastHttpGet);
						}
					}
				}
			}
		}
	}
	/**
	 * Prefixes the line with local time and a space.
	 */
	public void KeepInSpecialLogWithTimestamp(String logText)
	{
		StringBuilder sb = new StringBuilder(TimeString());
		sb.append(" ").append(logText);
		KeepInSpecialLog(sb.toString());
	}
	/**
	 * Does nothing unless the special log is active and the text is non-null. Each line gets a
	 * trailing newline and is sent as UTF-8 bytes. If encoding fails, the line is lost without
	 * notice.
	 */
	public void KeepInSpecialLog(String logText)
	{
		if (mShouldKeepSpecialLog && logText != null)
		{
			StringBuilder sb = new StringBuilder(logText);
			sb.append ("\n");
			String logLine = sb.toString();
			try
			{
                WfByteArray logLineBytes = WfStringUtils.GetBytes(logLine, "UTF-8");
                mSpecialLog.KeepInLog(mTesterId, logLineBytes.GetArray(), 0, logLineBytes.GetLength());
			}
			catch (UnsupportedEncodingException e)
			{
				// line is dropped
			}
		}
	}
	/**
	 * Raw bytes are passed through unchanged, with no newline or timestamp added.
	 */
	public void KeepBytesInSpecialLog(byte[] buf, int offset, int numBytes)
	{
		if (mShouldKeepSpecialLog)
			mSpecialLog.KeepInLog(mTesterId, buf, offset, numBytes);
	}
	/**
	 * Always keeps the latest timestamped GET, replacing the earlier one. It is written now only
	 * if the log is open; otherwise InitSpecialLog replays it later.
	 */
	public void SetLastHttpGet(String lastHttpGet)
	{
		StringBuilder sb = new StringBuilder(TimeString());
		sb.append(" ").append(lastHttpGet);
		mLastHttpGet = sb.toString();
		if (mLogInitialized)
			KeepInSpecialLog(mLastHttpGet);
	}
	/**
	 * Returns WfStringUtils.NullString() when no list exists or every entry has been consumed;
	 * each successful call moves the index forward by one.
	 */
	public String NextAdditionalRedirectUrl()
	{
		String url = WfStringUtils.NullString();
		if (mAdditionalRedirectUrls != null && mAdditionalRedirectUrlIndex < mAdditionalRedirectUrls.size())
		{
		   WfStringAdapter adapter = mAdditionalRedirectUrls.get(mAdditionalRedirectUrlIndex++);
			url = adapter.GetValue();
		}
			return url;
	}
	private static String TimeString()
	{
		TimeFactoryItf factory = TimeGlobals.GetFactory();
		return factory.TimeString(factory.LocalTime());
	}
	public void SetAjaxRequests(ArrayList<WfHttpRequestItf> ajaxRequests)
	{
		mAjaxRequests = ajaxRequests;		
	}
	/**
	 * The order matters: the reset sets the index to -1, the list is installed, then the index
	 * moves to the first non-null entry. For [null, A, B] it ends at 1.
	 */
	public void SetAjaxRequestsAndInitializeIndexes(WfHtmlLoginPageDecoder htmlLoginPageDecoder, ArrayList<WfHttpRequestItf> ajaxRequests)
	{
		mAjaxLoginFormDecoder = htmlLoginPageDecoder;
		ResetAjaxRequests();
		SetAjaxRequests(ajaxRequests);
		MoveToNextAjaxRequestIndex();
	}
	public void ResetAjaxRequests() {mAjaxRequests = null; mAjaxRequestsIndex = -1; }
	/**
	 * Pre-increments, then skips null entries. In [null, A, null, B], starting from 1 it stops at
	 * 3; from 3 it reaches 4, the size, and HasAjaxRequests turns false.
	 */
	private void MoveToNextAjaxRequestIndex()
	{// skip null entries in the list
		if (HasAjaxRequests())
		{
			while(++mAjaxRequestsIndex < mAjaxRequests.size() && mAjaxRequests.get(mAjaxRequestsIndex) == null)
				;
		}
	}
	public boolean HasAjaxRequests() {return mAjaxRequests != null && mAjaxRequestsIndex < mAjaxRequests.size();}
	/**
	 * Does nothing while requests remain. Once they are exhausted it drops the list, so
	 * AjaxRequestsInProgress turns false. If the login form was submitted and the credentials are
	 * not still in use, it then sets mAnotherHttpRequestRequiredAfterLogin from login data
	 * availability and a non-empty login form URL. In all other cases that flag stays unchanged.
	 */
	public void EndAjaxHandlingOnLastRequest()
	{
		if (!HasAjaxRequests())
		{
			ResetAjaxRequests();
			if (LoginFormSubmitted())
			{
				if (mCredsUseStatus != THtmlLoginCredsUseStatus.CUS_CREDS_STILL_IN_USE)
				{
					mAnotherHttpRequestRequiredAfterLogin = mLoginDataForPageAvailable && mLoginFormUrl!=null && mLoginFormUrl.length()>0;
				}
			}
		}
	}
	/**
	 * Records the position of the returned request in mCurrentAjaxRequestsIndex before advancing,
	 * so RecalculateNextAjaxRequestIndex can resume from it.
	 */
	public WfHttpRequestItf GetCurrentAjaxRequestAndMoveToNext()
	{
		WfHttpRequestItf ajaxRequest = GetCurrentAjaxRequest();
		if (ajaxRequest == null)
			ajaxRequest = null;
		else
		{
			mCurrentAjaxRequestsIndex = mAjaxRequestsIndex;
			MoveToNextAjaxRequestIndex();
		}
		return ajaxRequest;
	}
	public WfHttpRequestItf GetCurrentAjaxRequest()
	{
		return HasAjaxRequests() ? mAjaxRequests.get(mAjaxRequestsIndex): null;
	}
	/**
	 * Rescans from the last request handed out, so the cursor points at the next non-null entry of
	 * whatever list is installed now.
	 */
	public void RecalculateNextAjaxRequestIndex()
	{
		mAjaxRequestsIndex = mCurrentAjaxRequestsIndex;
		MoveToNextAjaxRequestIndex();
	}
	public int CurrentAjaxRequestsIndex() {return mCurrentAjaxRequestsIndex;}
	public boolean AjaxRequestsInProgress()  {return mAjaxRequests != null;}
	public WfHtmlLoginPageDecoder AjaxLoginFormDecoder() {return mAjaxLoginFormDecoder;}
	/**
	 * Create gives the clone the same tester id and fresh cookie storage, which Copy then replaces
	 * with the source's storage.
	 */
	public WfStateEnv Clone()
	{
		WfStateEnv clonedEnv = null;
		try
		{
			clonedEnv = WfStateEnv.Create(mTesterId);
		}
		catch (Throwable t) 
		{
			if (WfLog.mLevel >= 1)
        	    WfLog.Err(module, "Exception whicline cloning env: " + t.getMessage());
		}
		clonedEnv.Copy(this);
		return clonedEnv;
	}
	/**
	 * Shallow copy: the login data, lists, timer, HTTP client, cookie storage and special log sink
	 * are shared with the source. mSsidString, mIsMonitorMode, mLoginDataForPageAvailable,
	 * mAnotherHttpRequestRequiredAfterLogin and the stored result pair are not copied and keep
	 * their defaults in the copy.
	 */
	private void Copy(WfStateEnv other)
	{
		mTimeoutMilli = other.mTimeoutMilli;
		mWisprTimeoutMilli = other.mWisprTimeoutMilli;
		mSite = other.mSite; // site to check
		mUrl = other.mUrl;
		mfWisprStateTransitionObserver = other.mfWisprStateTransitionObserver;
		mInternetTesterObserver = other.mInternetTesterObserver;
		mLoginData = other.mLoginData; 
		mCurrentHttpPath = other.mCurrentHttpPath;
		mActive = other.mActive;
		mLoginBody = other.mLoginBody;
		mIsForeignConnection = other.mIsForeignConnection;
		mNoResponse = other.mNoResponse;
		mProxy = other.mProxy; // true if proxy is used
		mIsCaptive = other.mIsCaptive;
		mStatus = other.mStatus;
		mLocationHeader = other.mLocationHeader;
		mResultReported = other.mResultReported;
		mTerminationException = other.mTerminationException;
		mRedirectUrl = other.mRedirectUrl;
		mRedirectCount = other.mRedirectCount;
		mRedirectLinkDomain = other.mRedirectLinkDomain;
		mRedirectLinkParam = other.mRedirectLinkParam;
		mSavedRedirectLinkDomain = other.mSavedRedirectLinkDomain; //< backup copy
		mSavedRedirectLinkParam = other.mSavedRedirectLinkParam;
		mSavedRedirectTesterId = other.mSavedRedirectTesterId;
		mOpnConnectFailReason = other.mOpnConnectFailReason;
		mIsWispr = other.mIsWispr;
	    mMessageType = other.mMessageType;
	    mResponseCode = other.mResponseCode;
	    mLoginUrl = other.mLoginUrl;
	    mLogoffUrl = other.mLogoffUrl;
	    mLoginResultsUrl = other.mLoginResultsUrl;
	    mReplyMessage = other.mReplyMessage;
	    mWisprTimeout = other.mWisprTimeout;
	    // captive html login page decoding
	    mLoginFormDecoded = other.mLoginFormDecoded;
	    mLoginFormSubmitByHttpPost = other.mLoginFormSubmitByHttpPost;
	    mLoginFormSubmitted = other.mLoginFormSubmitted;
	    mHtmlBaseUrl = other.mHtmlBaseUrl;
	    mLoginFormUrl = other.mLoginFormUrl;
	    mLoginFormUrlLog = other.mLoginFormUrlLog;
	    mLoginFormBody = other.mLoginFormBody;
	    mLoginFormBodyLog = other.mLoginFormBodyLog;
	    mCookies = other.mCookies;
	    mAcceptTermsFound = other.mAcceptTermsFound;
	    mImmediateSubmit = other.mImmediateSubmit;
	    mAdditionalRedirectUrls = other.mAdditionalRedirectUrls;
	    mAdditionalRedirectUrlIndex = other.mAdditionalRedirectUrlIndex;
	    mAutomaticAccessAfterFirstPageDisplay = other.mAutomaticAccessAfterFirstPageDisplay;
	    mHtmlExternalSourceLoadMgr = other.mHtmlExternalSourceLoadMgr;
	    mHtmlExternalSource = other.mHtmlExternalSource;
	    mHtmlExternalSourceUrl = other.mHtmlExternalSourceUrl;
	    mAcceptTermsEitherDoneOrNotAvailable = other.mAcceptTermsEitherDoneOrNotAvailable;
	    // timing stuff
	    mNextStateDelay = other.mNextStateDelay;
	    mDelayedState = other.mDelayedState;
	    mDetectionTimer = other.mDetectionTimer;
	    mCycleStartTime = other.mCycleStartTime;
	    mTotalStartTime = other.mTotalStartTime;
	    mCycleCounter = other.mCycleCounter;
	    mPollingStartTime = other.mPollingStartTime;
	    // http stuff
	    mHttpClient = other.mHttpClient;
	    mHttpTimeout = other.mHttpTimeout;
	    // cookie storage
	    mCookieStorage = other.mCookieStorage;		
	    // test flags and special log
	    mTestFlags = other.mTestFlags;
	    mSpecialLog = other.mSpecialLog;
	    mShouldKeepSpecialLog = other.mShouldKeepSpecialLog;
        mLogInitialized = other.mLogInitialized;
        
        mLastHttpGet = other.mLastHttpGet;
        // AJAX state
        mAjaxRequests = other.mAjaxRequests;
        mAjaxRequestsIndex = other.mAjaxRequestsIndex;
        mCurrentAjaxRequestsIndex = other.mCurrentAjaxRequestsIndex;
        mExecutingAjax = other.mExecutingAjax;
        mAjaxLoginFormDecoder = other.mAjaxLoginFormDecoder;
        mCredsUseStatus = other.mCredsUseStatus;
        mOriginalEnvForClone = other;
	}
	public WfStateEnv OriginalEnvForClone() {return mOriginalEnvForClone;}
	/**
	 * Any other mode clears both flags.
	 */
	public void SetConnModeFlags(TConnMode mode)
	{
		mIsForeignConnection = mode == TConnMode.WCM_MANUAL;
		mIsMonitorMode = mode == TConnMode.WCM_MONITOR_MODE;
	}
	/**
	 * Only clears the flag. SetStoredResult sets it, so HasStoredResult is true after a result
	 * has been stored.
	 */
	public void ResetStoredResult() {mHasStoredResult = false;}
	public boolean HasStoredResult() {return mHasStoredResult;}
	public void SetStoredResult(TInternalServiceDetectorResult result) {mStoredResult = result; mHasStoredResult = true;}
	/**
	 * When no result is stored, it logs and files a developer crash report but still returns
	 * mStoredResult: ISDR_UNDETERMINED at first, or the last value stored before
	 * ResetStoredResult.
	 */
	public TInternalServiceDetectorResult StoredResult()
	{
		if (!HasStoredResult())
		{
			String msg = "Stored result requested but not available";
			if (WfLog.mLevel >= 1)
				WfLog.Err(module, msg);
			WfLog.CreateCrashReport(TCrashReportType.CRT_DEVELOPER, msg, null, "");
		}
		return mStoredResult;
	}

	/**
	 * A pending AJAX request supplies its own delay and leaves mNextStateDelay untouched.
	 * Otherwise the stored delay is returned once and cleared: with a value of 5 and no AJAX
	 * request, calls return 5, then 0.
	 */
	public int NextStateDelay()
	{
		synchronized (this)
		{
			int delayInSec = 0;
			WfHttpRequestItf ajaxRequest = GetCurrentAjaxRequest();
			if (ajaxRequest != null)
			{
				delayInSec = ajaxRequest.DelaySec();
			}
			else
			{
				delayInSec = mNextStateDelay;
				mNextStateDelay = 0;
			}
			return delayInSec;
		}
	}
}
