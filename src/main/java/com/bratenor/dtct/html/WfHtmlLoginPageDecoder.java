/*
 * Reads an HTML page that is expected to hold a login form and works out the HTTP request that
 * submits it: target URL, GET or POST, encoded body, cookies, delay and follow-up AJAX requests.
 * Create builds the decoder and loads login data for the SSID and page from a supplier. Decode
 * then either resolves a complete request straight from that login data, or scans the page for
 * <base>, the <body> onload script and the first <form>, collects its input and select elements,
 * picks a submit button, applies onclick assignments and builds the body and URL. Login-data text
 * specs are turned into strings by ResolveSpec, which joins pieces taken from the page, its URL,
 * the credentials, AJAX contents or generated values, and leaves a credential-masked copy in
 * mResolvedSpecLog. All scanning methods share one cursor, mHttpBodyIndex, so the order of calls
 * decides where each search starts; UpdateAjaxResults stores downloaded AJAX content and runs
 * Decode again when a spec was waiting for it.
 */
package com.bratenor.dtct.html;

import com.bratenor.dtct.WfHtmlUtil;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfStringUtils;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;
import com.bratenor.net.WfJsonObjectItf;
import com.bratenor.net.WfNetGlobals;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Instances come only from Create, because Construct has to run after the constructor to allocate
 * the element collections and load the login data that Decode depends on.
 */
public class WfHtmlLoginPageDecoder implements WfUnknownItf
{
    /**
     * GetElementShortContent keeps element content only when it is longer than zero and shorter
     * than this many characters; otherwise nothing is stored and the cursor is not moved past the
     * content.
     */
    private static int MAX_ELEMENT_CONTENT_LENGTH_TO_KEEP = 512;

    /**
     * Tells DecodeElement whether the text between an element's opening and closing tags is stored
     * (ET_KEEP) or not; every call made in this class passes ET_IGNORE.
     */
    private enum ELEMENT_CONTENT
    {
        ET_KEEP,
        ET_IGNORE
    }

    /**
     * Outcome of reading one attribute: another attribute may follow, the tag closed with "/>" or
     * the page ran out, or the tag closed with ">" so element content may follow.
     */
    private enum ATTR_LIST_STATUS
    {
        ALS_MORE_ATTRIBUTES,
        ALS_ELEMENT_END,
        ALS_ELEMENT_CONTENT
    }

    /**
     * Chooses how ElementTag ends an opening tag: a trailing space when attributes are expected,
     * otherwise ">".
     */
    private enum TAG_ATTR
    {
        TA_HAS_ATTRIBUTES,
        TA_NO_ATTRIBUTES,
    }

    /**
     * Chooses between an opening tag "<name" and a closing tag "</name>" in ElementTag and
     * IndexOfTagIgnoreCase.
     */
    private enum TAG_POS
    {
        TP_OPEN,
        TP_CLOSE,
    }

    /**
     * Passed as the delimiter when text is wanted up to the end of a string: when it does not
     * occur in the searched text, FindDelimiterTerminatedStringFollowingText returns everything
     * after the token.
     */
    private static final String END_OF_STRING_DELIMITER         = "WeFi End Of Line #$%^";
    /**
     * Host() ends the host part at the first "/" after the scheme separator, so a port stays part
     * of the host.
     */
    private static final String HTTP_HOST_NAME_POST_DELIMITER   = "/";
    /**
     * Scheme() returns what precedes the first occurrence of this separator; Host() skips past it.
     */
    private static final String HTTP_SCHEME_TRAIL_DELIMITER     = "://";
    /**
     * Produced by an HTT_CHECKBOX_IGNORE spec item; when a checkbox's supplied value equals this
     * text, CheckBoxValue does not hand that value back for the body.
     */
    private static final String IGNORE_CHECKBOX                 = "Ignore Checkbox";

    /**
     * This field belongs to each decoder. The supplier field below is static, so creating a new
     * decoder replaces the supplier seen by every existing instance.
     */
    private        WfHtmlLoginDataItf               mLoginData;                         // Java version of specific login data
    /**
     * When Construct finds this null it installs WfHtmlLoginDataSupplierDefault, so GetLoginData
     * always has a supplier after construction.
     */
    private static WfHtmlLoginDataSupplierItf       mLoginFormDataSupplier;             // Supplier of specific login data
    /**
     * Written by HTT_TWC_FID_NEW and read by HTT_TWC_FID_SAME; being static, a value generated
     * while one decoder resolves its specs is also what later decoders read for HTT_TWC_FID_SAME.
     */
    private static String                           mTwcWifiFid;                        // Copy of Twc wifi FID - we use the same value for the 'local' Fid and the cookie Fid
    /**
     * Input and select elements found between the form's start and end, in page order;
     * BuildSubmitBody walks this list, so the body's field order follows the page.
     */
    private        ArrayList<WfHtmlElement>         mElements;                          // All elements we decoded in the form
    /**
     * Null when there are no cookie specs; an empty list when specs exist but every one resolves
     * to an empty string.
     */
    private        ArrayList<WfStringAdapter>       mCookies;
    private        String                           mSsid;                              // Target network SSID we try to connect to
    private        String                           mHtmlPage;                          // HTML page which hopefully contains the login form
    private        String                           mHtmlPageUrl;                       // HTML page URL which hopefully contains the login form
    private        WfHtmlElement                    mForm;                              // The login form
    private        WfHtmlElement                    mBase;                              // HTML page <base> tag, if found
    private        String                           mHtmlBaseUrl;                       // HTML page <base>/href tag value, relative URLs are relative to this one
    private        WfHtmlElement                    mBody;                              // HTML page <body> tag, if found
    /**
     * True when the last statement of the body onload script is a redirect() call or a
     * document.<x>...submit() call; IsAcceptTerms returns false while it is set.
     */
    private        boolean                          mIsImmediateSubmit;
    /**
     * Index of the opening form tag, or -1 when none is found; together with mFormEndIndex it
     * bounds the element scan in DecodeForm.
     */
    private        int                              mFormStartIndex;
    private        int                              mFormEndIndex;
    /**
     * Shared scan cursor into mHtmlPage; every parsing method reads it and moves it, and
     * SeekNextTag sets it to mHtmlPageSize when no further '<' exists.
     */
    private        int                              mHttpBodyIndex;
    /**
     * Cached in Construct from mHtmlPage.length(); all bounds checks compare the cursor against
     * this value.
     */
    private        int                              mHtmlPageSize;
    /**
     * The counts and first-seen names of submit, image and plain buttons are reset in DecodeForm
     * and filled by HandleElementOfSpecificType; GuessSubmitButton prefers a submit input, then an
     * image input, then a plain button.
     */
    private        String                           mFirstSubmitButtonName;
    private        String                           mFirstImageButtonName;
    private        String                           mFirstPlainButtonName;
    /**
     * Only the form element whose name equals this value gets its value into the body (see
     * SubmitValue), and only its onclick script is evaluated.
     */
    private        String                           mSubmitButtonName;
    private        int                              mSubmitButtonCount;
    private        int                              mImageButtonCount;
    private        int                              mPlainButtonCount;
    /**
     * mSubmitUrl and mSubmitBody are what is sent; the matching ...Log fields hold the same text
     * with credentials masked, for logging.
     */
    private        String                           mSubmitUrl;
    private        String                           mSubmitUrlLog;
    private        String                           mSubmitBody;
    private        String                           mSubmitBodyLog;
    /**
     * Masked URL and post message of the request most recently built by ResolveRequestData;
     * cleared at the start of each call.
     */
    private        String                           mUrlLog;
    private        String                           mPostMessageLog;
    /**
     * Masked copy of the string most recently returned by ResolveSpec; each caller must read it
     * straight after its own ResolveSpec call, before a later call overwrites it.
     */
    private        String                           mResolvedSpecLog;    
    /**
     * Hold "name=value" pairs joined by "&", in real and masked form; DecodeForm empties them so a
     * second Decode does not append to the first body.
     */
    private        StringBuilder                    mSubmitBodySb;
    private        StringBuilder                    mSubmitBodyLogSb;
    /**
     * Maps each "name" attribute value to the element that carries it, for any element decoded
     * inside the form, not only inputs; a later element with the same name replaces the earlier
     * entry.
     */
    private        HashMap<WfStringAdapter, WfHtmlElement>        mElementsByName;
    private        boolean                          mIsDecoded;
    private        boolean                          mUseHttpPostMethod;
    private        int                              mDelaySec;
    private        String                           mUsername;
    private        String                           mPassword;
    private        String                           mRealmId;
    private        String                           mNextPageUrl;
    /**
     * When set, it holds a single entry: the whole string resolved from the additional-redirect
     * spec. A non-empty list makes BuildSubmitUrl clear the submit URL and body.
     */
    private        ArrayList<WfStringAdapter>       mAdditionalRedirectUrls;    
    private        boolean                          mShouldProceedToNextPage;
    /**
     * One slot per AJAX request in the login data, in the same order; slots hold the
     * NO_AJAX_CONTENT marker until UpdateAjaxResults stores downloaded content.
     */
    private        ArrayList<WfStringAdapter>       mAjaxContents;            // Additional HTML contents downloaded in an AJAX call
    private        ArrayList<WfHttpRequestItf>      mAjaxRequests;            // Additional AJAX requests data
    /**
     * Keyed by form field name; SuppliedFieldValue resolves the matching spec instead of using the
     * value found in the page. The key "action" overrides the form's action attribute.
     */
    private        HashMap<WfStringAdapter, WfHtmlLoginDataSpecList>        mSuppliedFieldValues;     // Supplied field values
    /**
     * Set to true once a form is found and cleared when a password input is met, so it stays true
     * only for forms with no password field.
     */
    private        boolean                          mIsAcceptTerms;        
    private        boolean                          mNotExpectingUserInput;
    /**
     * Keys are AJAX content indexes that a spec tried to read before they were downloaded; the
     * values are always null, only the keys matter.
     */
    private        HashMap<Integer, WfUnknownItf>   mRequiredAjaxContents;    // Required AJAX contents for evaluation 
    /**
     * Random() reseeds from the clock when the current time slice has moved more than 1000 past
     * this seed; mRandomCurrent carries the running value between calls.
     */
    private        long                             mRandomSeed;              // Random seed for constructing Fid/cookie
    private        double                           mRandomCurrent;             
    /**
     * Moves from CUS_NO_CREDS to CUS_CREDS_USED as soon as a non-empty username or password is
     * placed in a resolved spec or form field.
     */
    private        THtmlLoginCredsUseStatus         mCredsUseStatus          = THtmlLoginCredsUseStatus.CUS_NO_CREDS;
    /**
     * Taken from login data in Construct; CredsUseStatus uses it to upgrade CUS_CREDS_USED to
     * CUS_CREDS_STILL_IN_USE.
     */
    private        THtmlLoginCredsUseStatus         mCredsUseStatusFromLoginData = THtmlLoginCredsUseStatus.CUS_NO_CREDS; 

    /**
     * These patterns are matched against onclick and onload script text with spaces and control
     * characters removed.
     */
    private static final String jsOperatorAssign            = "=";
    private static final String jsHtmlDomPageMemberAccess   = "document.";
    private static final String jsHtmlMemberAccess          = ".";
    private static final String jsHtmlDomForm0ElementAccess = "document.forms[0].";
    private static final String jsHtmlDomSubmitCall         = ".submit()";
    private static final String jsHtmlDomRedirectCall       = "redirect()";

    private static final String htmlBodyTag                             = "body";
    private static final String htmlFormTag                             = "form";
    private static final String htmlFormInputTag                        = "input";
    private static final String htmlFormSelectTag                       = "select";    
    private static final String htmlFormInputNameAttr                   = "name";
    private static final String htmlFormInputValueAttr                  = "value";
    private static final String htmlFormInputTypeValueText              = "text";
    private static final String htmlFormInputTypeValuePassword          = "password";
    private static final String htmlFormInputTypeValueEmail             = "email";
    private static final String htmlFormInputTypeValueTel               = "tel";
    private static final String htmlFormInputTypeValueCheckbox          = "checkbox";
    private static final String htmlFormInputTypeValueSubmit            = "submit";
    private static final String htmlFormInputTypeValueButton            = "button";
    private static final String htmlFormInputTypeValueImage             = "image";
    private static final String htmlFormInputTypeValueHidden            = "hidden";
    private static final String htmlFormInputTypeAttr                   = "type";
    private static final String htmlFormInputOnClickAttr                = "onclick";
    private static final String htmlFormInputDefaultCoord               = "15";
    private static final String htmlFormActionAttr                      = "action";
    private static final String htmlFormMethodAttr                      = "method";
    private static final String htmlFormMethodValuePost                 = "post";
    private static final String htmlBodyOnLoadAttr                      = "onload";
    private static final String htmlBaseTag                             = "base";
    private static final String htmlBaseHrefAttr                        = "href";
    /**
     * DecodeName returns this for any tag or attribute name that contains a digit or any of '_',
     * '-', ':', '.'; such names are treated as useless and their attributes are not stored.
     */
    private static final String NON_LETTER_NAME                         = "$"; // When an element/attribute name is only digits, for example
    /**
     * Marker held in each AJAX content slot until real content arrives;
     * FindAjaxlParameterStringFollowingText compares against it to know that a download is still
     * needed.
     */
    private static final String NO_AJAX_CONTENT                         = "no-ajax-content"; // Default AJAX content 
    private static final String module = "SvcDtct";

    /**
     * Construction happens in two steps: the constructor stores the inputs, and Construct then
     * derives the page size, the collections and the login data from them.
     */
    public static WfHtmlLoginPageDecoder Create(String ssid, String htmlPage, String htmlPageUrl, WfHtmlLoginDataSupplierItf loginDataSupplier, String username, String password, String realmId)
    {
        WfHtmlLoginPageDecoder self = new WfHtmlLoginPageDecoder(ssid, htmlPage, htmlPageUrl, loginDataSupplier, username, password, realmId);
        self.Construct();
        return self;
    }

    /**
     * Assigning the static supplier here makes every existing decoder use this supplier too; a
     * null supplier is replaced with the default one in Construct.
     */
    private WfHtmlLoginPageDecoder(String ssid, String htmlPage, String htmlPageUrl, WfHtmlLoginDataSupplierItf loginDataSupplier, String username, String password, String realmId)
    {
        mSsid                 = ssid;
        mHtmlPage             = htmlPage;
        mHtmlPageUrl          = htmlPageUrl;
        mLoginFormDataSupplier = loginDataSupplier;

        SetCredentials(username, password, realmId);
    }

    private void Construct()
    {
        // mHtmlPage must not be null, since its length is read here and every scan reads
        // characters from it.
        this.mHtmlPageSize = this.mHtmlPage.length();

        // If no supplier was provided, create a default one

        if (mLoginFormDataSupplier == null)
            mLoginFormDataSupplier = WfHtmlLoginDataSupplierDefault.Create();

        // These are objects associated with the decoded HTML form

        mElements      = new ArrayList<WfHtmlElement>();
        mElementsByName = new HashMap<WfStringAdapter, WfHtmlElement>();
        mSubmitBodySb   = new StringBuilder("");
        mSubmitBodyLogSb   = new StringBuilder("");

        // Get the provisioned login data for target network SSID and target page HTML
    
        mLoginData            = GetLoginData();

        // Without login data, the supplied field values, AJAX contents and the required-AJAX map
        // all stay null, and the credential status from login data stays CUS_NO_CREDS.
        if (mLoginData != null)
        {
            mSuppliedFieldValues  = mLoginData.SuppliedFieldValues();
            mNotExpectingUserInput = mLoginData.NotExpectingUserInput();
            mCredsUseStatusFromLoginData = mLoginData.CredsUseStatus();
            ArrayList<WfHttpRequestData> ajaxRequestsData = mLoginData.AjaxRequestsData(); 
            InitAjaxUpdateData(ajaxRequestsData);
        }
    }

    /**
     * Besides answering the question, this resolves the login data's full request and its AJAX
     * requests into the submit fields when the data is present, so Decode can skip HTML parsing
     * entirely.
     */
    private boolean HttpRequestDataAvailable()
    {
        boolean available = false;

        if (mLoginData != null)
        {
            if (mLoginData.HttpRequestData() != null)
            {
                ResolveHttpRequestData();
                ResolveAjaxRequests(mLoginData.AjaxRequestsData());
                available = true;
            }
        }
        return available;
    }

    /**
     * Fills the submit fields from login data alone. Each ResolveSpec call is followed at once by
     * a read of mResolvedSpecLog, because the next call overwrites it.
     */
    private void ResolveHttpRequestData()
    {
        WfHttpRequestData httpRequestData = mLoginData.HttpRequestData();
        
        this.mSubmitUrl = ResolveSpec(httpRequestData.mUrl);
        this.mSubmitUrlLog = mResolvedSpecLog;
        this.mSubmitBody = ResolveSpec(httpRequestData.mPostMessage);
        this.mSubmitBodyLog = mResolvedSpecLog;
        // Resolved after the URL and body; the cookie specs may still use credentials or generated
        // values, which can update the credential status.
        this.mCookies = ResolveCookies(httpRequestData.mCookies);
        this.mUseHttpPostMethod = (httpRequestData.mMethod == THttpRequestMethod.HRM_POST);
        this.mDelaySec = httpRequestData.mDelaySec;
    }

    /**
     * Used on the HTML-parsing path, where the submit URL and body come from the form but redirect
     * URLs, cookies and AJAX requests still come from login data.
     */
    private void ResolveUrlsCookiesAndAjax()
    {
        if (mLoginData != null)
        {
            // Runs before the form is decoded; when it yields a non-empty string, BuildSubmitUrl
            // later clears the submit URL and body.
            ResolveAdditionalRedirectUrls(mLoginData.AdditionalRedirectUrl());

            mCookies = ResolveCookies(mLoginData.Cookies()); 

            ResolveAjaxRequests(mLoginData.AjaxRequestsData());
        }
    }

    /**
     * Walks the spec items in order and joins each non-empty resolved text. For items [literal
     * "u=", username, literal "&p=", password] with username "bob" and password "x1", the result
     * is "u=bob&p=x1" and the log copy is "u=UUUUU&p=PPPPP". Between start and end conditional
     * markers, only the first item that resolves to non-empty text is used, so [start, parameter
     * "id=", literal "none", end] gives "42" for a URL containing "id=42&" and "none" when the URL
     * has no "id=".
     */
    private String ResolveSpec(WfHtmlLoginDataSpecList spec)
    {
        WfHtmlLoginDataSpecItem item;
        StringBuilder sb = new StringBuilder("");
        StringBuilder sbLog = new StringBuilder("");
        THtmlTextType type;
        String s;
        String foundText = WfStringUtils.NullString();
        String foundTextLog = WfStringUtils.NullString();
        boolean conditionalSequence = false;
        boolean  conditionalSequenceResolved = false;                
        
        // A null spec resolves to an empty string and also empties mResolvedSpecLog.
        if (spec != null)
        {
            spec.StartIteration();
            
            while ((item = spec.NextItem()) != null)
            {
                type = item.Type();
                
                // The end marker adds no text; it only closes the sequence so later items are
                // resolved again.
                if (type == THtmlTextType.HTT_END_CONDITIONAL_SEQUENCE)
                {
                    conditionalSequence = false;
                
                    continue;
                }
                
                // If a sequence started and we already resolved it, ignore
                
                if (conditionalSequence && conditionalSequenceResolved)
                    continue;
                    
                // Resolve regular item
                
                s = item.Text();
    
                // Each case sets both the real text and the text to log; only the username and
                // password are masked in the log copy.
                switch(type)
                {
                case HTT_USERAME:
                    foundText       = mUsername;                    
                    // Credentials are replaced by fixed placeholders in the log copy so the masked
                    // strings never contain them.
                    foundTextLog    = "UUUUU";
                    UpdateCredsUseStatus(foundText);
                    break;
    
                case HTT_USERNAME_DOMAIN:
                    foundText = UsernameDomain();                    
                    foundTextLog = foundText;
                    break;

                case HTT_PASSWORD:
                    foundText = mPassword;                    
                    foundTextLog = "PPPPP";
                    UpdateCredsUseStatus(foundText);
                    break;
    
                case HTT_FOLLOWING_URL_TEXT_TO_END_OF_SEARCHED_STRING:
                    foundText = FindUrlStringFollowingTextToEndOfSearchedString(s);
                    foundTextLog = foundText;
                    break;

                case HTT_FOLLOWING_URL_TEXT_QUESTION_DELIMITER:    
                    foundText = FindUrlStringFollowingTextWithQuestionMarkDelimiter(s);
                    foundTextLog = foundText;
                    break;
    
                case HTT_FOLLOWING_URL_TEXT_URL_DECODE:    
                    foundText = WfHtmlUtil.UrlDecode(FindUrlParameterStringFollowingText(s)); // General url parameter String
                    foundTextLog = foundText;
                    break;
    
                case HTT_PARAMETER_FOLLOWING_URL_TEXT:
                    foundText = FindUrlParameterStringFollowingText(s); // General url parameter String
                    foundTextLog = foundText;
                    break;
    
                case HTT_FOLLOWING_HTML_TEXT_AFTER_1ST_CHAR_DELIM:
                    foundText = FindStringFollowingTextAfetFirstCharacterDelimiter(s);
                    foundTextLog = foundText;
                    break;
    
                case HTT_LITERAL:
                    foundText = s;
                    foundTextLog = foundText;
                    break;
    
                case HTT_QUOTED_FOLLOWING_HTML_TEXT:
                    foundText = FindHtmlQuotedStringFollowingText(s);
                    foundTextLog = foundText;
                    break;
                
                case HTT_QUOTED_FOLLOWING_AJAX_TEXT_URL_DECODE:
                    foundText = WfHtmlUtil.UrlDecode(FindAjaxlParameterStringFollowingText(s)); // General url parameter String
                    foundTextLog = foundText;
                    break;
    
                case HTT_JSON_STRING_BY_REALM:
                    foundText = JsonStringByRealm(s); 
                    foundTextLog = foundText;
                    break;

                case HTT_HOST:
                    foundText = Host();                    
                    foundTextLog = foundText;
                    break;

                case HTT_SCHEME:
                    foundText = Scheme();                    
                    foundTextLog = foundText;
                    break;

                // A start marker opens a new sequence with nothing resolved yet and contributes no
                // text itself.
                case HTT_START_CONDITIONAL_SEQUENCE:
                    conditionalSequence = true;
                    conditionalSequenceResolved = false;
                    continue;

                case HTT_CHECKBOX_IGNORE:
                    foundText = IGNORE_CHECKBOX;
                    foundTextLog = foundText;
                    break;
                    
                // Generates a fresh value and keeps it in the static field, so a later
                // HTT_TWC_FID_SAME item, in this spec or another, repeats the same value.
                case HTT_TWC_FID_NEW:
                    mTwcWifiFid = TwcWifiFid();                  
                    foundText = mTwcWifiFid;
                    foundTextLog = foundText;
                    break;
                    
                case HTT_TWC_FID_SAME:
                    foundText = mTwcWifiFid;
                    foundTextLog = foundText;
                    break;

                case HTT_TWC_LAST_VISIT:
                    foundText = TwcWifiLastVisit();
                    foundTextLog = foundText;
                    break;

                case HTT_TWC_NEW_REPEAT:
                    foundText = TwcWifiNewRepeat();
                    foundTextLog = foundText;
                    break;
                }

                // If we have something and we are in a conditional sequence or not, just record it

                if (foundText != null && foundText.length() > 0)
                {
                    // The log copy grows in step with the real text, so both always contain the
                    // same sequence of pieces.
                    sb.append(foundText);
                    sbLog.append(foundTextLog);
                    
                    // If in a conditional sequence, mark this sequence as closed - we have 1 element resolved in the sequence
                    
                    if (conditionalSequence)
                        conditionalSequenceResolved = true;
                }
            }
        }
        // Written on every call, including a null spec, so callers can rely on it matching the
        // value just returned.
        mResolvedSpecLog = sbLog.toString();
        return sb.toString();
    }

    /**
     * Status only ever moves from CUS_NO_CREDS to CUS_CREDS_USED here; a null or empty credential
     * leaves it unchanged.
     */
    private void UpdateCredsUseStatus( String cred)
    {
        if (mCredsUseStatus == THtmlLoginCredsUseStatus.CUS_NO_CREDS &&
            cred != null && cred.length() > 0)
            mCredsUseStatus = THtmlLoginCredsUseStatus.CUS_CREDS_USED;
    }

    /**
     * Each cookie spec is resolved on its own, and empty results are dropped, so the returned list
     * can be shorter than the spec list.
     */
    private ArrayList<WfStringAdapter> ResolveCookies(ArrayList<WfHtmlLoginDataSpecList> cookieSpecs)
    {
        int size;
        WfHtmlLoginDataSpecList cookieSpec;
        String resolvedCookie;
        ArrayList<WfStringAdapter> cookies = null; 
        
        if (cookieSpecs != null)
        {
            size = cookieSpecs.size();
    
            if (size != 0)
            {
                cookies = new ArrayList<WfStringAdapter>();
            
                for (int i=0; i < size; i++)
                {
                    cookieSpec = cookieSpecs.get(i); 
                    resolvedCookie = ResolveSpec(cookieSpec);
                    
                    // A cookie spec that resolves to nothing, for example one that reads a page
                    // value which is missing, adds no cookie instead of an empty entry.
                    if (resolvedCookie != null && resolvedCookie.length() > 0)
                    {
                        cookies.add(WfStringAdapter.Create(resolvedCookie));
                    }
                }
            }
        }
        return cookies;
    }

    /**
     * Builds one request from login data, using the masked URL and post message as its log
     * strings; returns null when the URL resolves to an empty string, and in that case the post
     * message and cookies are not resolved.
     */
    private WfHttpRequestItf ResolveRequestData(WfHttpRequestData requestData)
    {
        String url;
        String postMessage;
        ArrayList<WfStringAdapter> cookies;
        WfHttpRequestItf request = null;
        
        // Reset logs prior to each call of 'resolve'
        
        mUrlLog         = WfStringUtils.NullString();
        mPostMessageLog = WfStringUtils.NullString();

        // The URL is resolved first because an empty URL stops the work here, which also avoids
        // credential-status changes from the post-message spec.
        url = ResolveSpec(requestData.mUrl);                    
        mUrlLog = mResolvedSpecLog;
        
        if (url != null && url.length() > 0)
        {
            postMessage =  ResolveSpec(requestData.mPostMessage);
            mPostMessageLog = mResolvedSpecLog;
            cookies = ResolveCookies(requestData.mCookies);
        
            // Create the request item with the resolved url, post message and cookies
            
            request = WfHttpRequest.CreateItf(requestData.mMethod, url, postMessage, cookies, mUrlLog, mPostMessageLog, requestData.mDelaySec);
        }
        return request;
    }

    /**
     * Gives every AJAX request a content slot that starts as the NO_AJAX_CONTENT marker. The same
     * adapter object fills every slot, which works because slots are replaced, never changed in
     * place.
     */
    private void InitAjaxUpdateData(ArrayList<WfHttpRequestData> ajaxRequestsData)
    {
        int size;
        
        if (ajaxRequestsData != null)
        {
            mAjaxContents = new ArrayList<WfStringAdapter>();
            size = ajaxRequestsData.size();
            
            // Resolving a spec that needs one of these slots before its content arrives records
            // the slot index in mRequiredAjaxContents.
            WfStringAdapter noAjaxInitializer =  WfStringAdapter.Create(NO_AJAX_CONTENT);
            // Init ajax contents by default string indicating no ajax content was downloaded yet
            
            for (int i = 0; i < size; i++)
            {
                mAjaxContents.add(noAjaxInitializer);
            }

            // Created only together with mAjaxContents, so both are null when the login data has
            // no AJAX request list.
            mRequiredAjaxContents = new HashMap<Integer, WfUnknownItf>();
        }
    }

    /**
     * Produces a request list with the same length and order as the login data's AJAX list, so
     * position i here matches AJAX content slot i.
     */
    private void ResolveAjaxRequests(ArrayList<WfHttpRequestData> ajaxRequestsData)
    {
        WfHttpRequestData requestData;
        WfHttpRequestItf request;
        int size;
        
        if (ajaxRequestsData != null)
        {
            size = ajaxRequestsData.size();
            
            if (size != 0)
            {
                // A new list is built on every call, so requests resolved in an earlier Decode are
                // replaced with ones built from current AJAX contents.
                mAjaxRequests = new ArrayList<WfHttpRequestItf>();
                
                for (int i = 0; i < size; i++)
                {
                    requestData = ajaxRequestsData.get(i);
                    request = ResolveRequestData(requestData);

                    // For debugging/logging only

                    if (request == null)
                    {
                        if (WfLog.mLevel >= 4)
                            WfLog.Debug(module, "resolved ajax request: index=" + i + " is null");
                        else if (WfLog.mLevel >= 4)
                        {
                            WfLog.Debug(module, "resolved ajax request: index=" + i + ", method=" + request.Method() + 
                                    ", url = " + request.Url() + ", post=" + request.PostMessage() + ", cookies="    +
                                    ((request.Cookies() == null) ? "null" : "non-null"));                        
                        }
                    }
                    
                    // Null requests are kept so that indexes stay aligned with the AJAX content
                    // slots.
                    mAjaxRequests.add(request);
                }
            }
        }
    }

    private String FindDelimiterTerminatedStringFollowingText(String searchedText, String searchedToken, String delimiter) 
    {
        int searchStringLength = 0;
        int endIndex;
        String foundToken = WfStringUtils.NullString();
        
        if (searchedText != null && searchedText.length() != 0 && 
            searchedToken != null &&
            delimiter != null && delimiter.length() != 0)
        {
            // Despite its name, this variable holds a position: the index where the token starts,
            // and later the index just after it.
            searchStringLength = searchedText.indexOf(searchedToken);
    
            if (searchStringLength == -1)
                foundToken = WfStringUtils.NullString();
            else
            {
                searchStringLength += searchedToken.length();
        
                // A token that ends the text has nothing after it, so the not-found value is
                // returned instead of an empty substring.
                if (searchStringLength == searchedText.length())
                    foundToken = WfStringUtils.NullString();
                else
                {
                    // The delimiter is searched only after the token, so an earlier delimiter in
                    // the text does not cut the result short.
                    endIndex = searchedText.indexOf(delimiter, searchStringLength);

                    foundToken = (endIndex == -1) ? 
                                  searchedText.substring(searchStringLength) : 
                                  searchedText.substring(searchStringLength, endIndex);
                }
            }
        }
        return foundToken;        
    }

    private String UsernameDomain()
    {
        String usernameDomainString;
        String delim = "@";
        
        usernameDomainString = FindDelimiterTerminatedStringFollowingText(mUsername, delim, END_OF_STRING_DELIMITER);
    
        if (usernameDomainString == null)
            usernameDomainString = "";
        
        // The result is never null, because the "@" prefix is always added.
        return delim + usernameDomainString;
    }
    
    /**
     * Takes everything in the page URL after the given text, for example the whole query after
     * "login?".
     */
    private String FindUrlStringFollowingTextToEndOfSearchedString(String delimiter) 
    {
        return FindDelimiterTerminatedStringFollowingText(mHtmlPageUrl, delimiter, END_OF_STRING_DELIMITER);        
    }

    /**
     * Reads one query parameter value from the page URL: for the URL "/p?sid=9&x=1" and the text
     * "sid=", the result is "9".
     */
    private String FindUrlParameterStringFollowingText(String delimiter) 
    {
        final String parametersTermination = "&";

        return FindDelimiterTerminatedStringFollowingText(mHtmlPageUrl, delimiter, parametersTermination);        
    }

    /**
     * Ends the found text at the next "?", which is used to take a URL path segment that stops
     * where the query string begins.
     */
    private String FindUrlStringFollowingTextWithQuestionMarkDelimiter(String delimiter) 
    {
        final String parametersTermination = "?";

        return FindDelimiterTerminatedStringFollowingText(mHtmlPageUrl, delimiter, parametersTermination);        
    }

    private String Scheme()
    {
        int indexOfTrail;
        String schemeString = WfStringUtils.NullString();
        
        if (mHtmlPageUrl != null && mHtmlPageUrl.length() != 0)
        {
            indexOfTrail = mHtmlPageUrl.indexOf(HTTP_SCHEME_TRAIL_DELIMITER);

            schemeString = (indexOfTrail == -1) ? "" : mHtmlPageUrl.substring(0, indexOfTrail);        
        }
        return schemeString;
    }

    private String Host()
    {
        int schemeLength;
        int hostnameIndex;
        int hostnameEndIndex;
        String schemeString;
        String hostnameString = WfStringUtils.NullString();

        if (mHtmlPageUrl != null && mHtmlPageUrl.length() != 0)
        {
            hostnameIndex = 0;
            schemeString = Scheme();
            schemeLength = schemeString.length();
        
            // The skip past the separator only happens when a scheme was found, so a URL like
            // "portal/login" gives "portal".
            if (schemeLength > 0)
                hostnameIndex = schemeLength + HTTP_SCHEME_TRAIL_DELIMITER.length();

            // The search starts after the scheme separator, so the slashes in "://" do not end the
            // host.
            hostnameEndIndex = mHtmlPageUrl.indexOf(HTTP_HOST_NAME_POST_DELIMITER, hostnameIndex);

            hostnameString = (hostnameEndIndex == -1) ?
                              mHtmlPageUrl.substring(hostnameIndex) :
                              mHtmlPageUrl.substring(hostnameIndex, hostnameEndIndex);
        }
        return hostnameString;
    }

    /**
     * Searches the downloaded login page itself, unlike the AJAX variant, which searches
     * downloaded AJAX content.
     */
    private String FindHtmlQuotedStringFollowingText(String fullText)
    {
        if (WfLog.mLevel >= 4)
            WfLog.Debug(module, "FindHtmlQuotedStringFollowingText( \"" + fullText + "\" ) called");

        return FindQuotedStringFollowingText(mHtmlPage, fullText);        
    }

    /**
     * The spec text has the form "index:text". For "1:token=", AJAX content slot 1 is searched for
     * the quoted string after "token=". When slot 1 still holds the marker, index 1 is recorded as
     * required and an empty string is returned; a later UpdateAjaxResults for slot 1 then runs
     * Decode again.
     */
    private String FindAjaxlParameterStringFollowingText(String fullText)
    {
        int ajaxIndex;
        int ajax_text_separator_index;
        String sourceText;
        WfStringAdapter sourceTextAdapter;
        String searchText;

        if (WfLog.mLevel >= 4)
            WfLog.Debug(module, "FindAjaxlParameterStringFollowingText( \"" + fullText + "\" ) called");

        // Only the first colon separates the index, so the search text after it may itself contain
        // colons.
        ajax_text_separator_index = fullText.indexOf(":"); // : is used to separate the ajax index from its text
        
        if (ajax_text_separator_index == -1) // illegal format
        {
            sourceText = "";
        }
        else
        {
            // Integer.parseInt throws NumberFormatException when the part before the colon is not
            // a decimal number.
            ajaxIndex = Integer.parseInt(fullText.substring(0, ajax_text_separator_index)); 
            
            sourceTextAdapter = mAjaxContents.get(ajaxIndex);

            sourceText = sourceTextAdapter.GetValue();
            
            // The marker means the content has not been downloaded yet, not that it is empty;
            // downloaded empty content is searched normally.
            if (sourceText.equals(NO_AJAX_CONTENT)) // The AJAX content was not downloaded yet
            {
                WfUnknownItf nullValue = null;
                Integer newAjaxContentIndex = new Integer(ajaxIndex);
                mRequiredAjaxContents.put(newAjaxContentIndex, nullValue);
                
                sourceText = "";
            }
            else
            {
                // The search text starts right after the colon; nothing is trimmed, so a space
                // after the colon becomes part of the searched text.
                searchText = fullText.substring(ajax_text_separator_index + 1);
                
                sourceText = FindQuotedStringFollowingText(sourceText, searchText);                
            }
        }
        return sourceText;        
    }

    /**
     * Finds the text, then reads a quoted string that must start on the very next character. For a
     * source containing token:"abc" and the text token:, the result is abc. A closing quote
     * preceded by a backslash is skipped, so 'it\'s' yields it\'s with the backslash kept. A
     * missing text, a missing opening quote or no closing quote gives "".
     */
    private String FindQuotedStringFollowingText(String sourceText, String fullText)
    {
        if (WfLog.mLevel >= 4)
            WfLog.Debug(module, "FindQuotedStringFollowingText: src=\"" + BeginningOfString(sourceText) + ", txt=" + fullText);

        String result = "";
        int startIndex;
        int specIndex = sourceText.indexOf(fullText);
        
        if (specIndex > -1)
        {
            startIndex = specIndex + fullText.length();

            // Only a single or double quoted string following the flag string is accepted
            char quote = sourceText.charAt(startIndex);

            // Only a quote right after the text is accepted; any space or other character between
            // them counts as no quoted string.
            if (quote == '"' || quote == '\'')
            {
                startIndex++;
            
                if (startIndex < sourceText.length())
                {
                    do 
                    {
                        // indexOf returns -1 when the quote is missing, so startIndex becomes 0,
                        // which both ends the loop and signals failure below.
                        startIndex = 1 + sourceText.indexOf(quote, startIndex);
                    }
                    while(startIndex > 0 && sourceText.charAt(startIndex - 2) == '\\');
                    
                    if (startIndex > 0)
                    {
                        // The start is recomputed from specIndex so the opening quote is excluded;
                        // startIndex - 1 excludes the closing quote.
                        result = sourceText.substring(specIndex + fullText.length() + 1, startIndex - 1);
                        
                        if (WfLog.mLevel >= 4)
                            WfLog.Debug(module, "FindQuotedStringFollowingText: found \"" + result + "\"");
                    }
                }
            }
            else
            {
                if (WfLog.mLevel >= 2)
                    WfLog.Warn(module, "no quoted string following \"" + fullText + "\"");
            }
        }
        return result;        
    }

    /**
     * The first character of the spec text is the terminator and the rest is the search text: for
     * "&sid=", the page is searched for "sid=" and the text after it is returned up to the next
     * '&', or up to the end of the page when no '&' follows.
     */
    private String FindStringFollowingTextAfetFirstCharacterDelimiter(String delimiter) 
    {
        char charDelimiter;
        int delimiterIndex;
        int indexOfStringStart;
        String foundString = "";
        
        if (WfLog.mLevel >= 4)
            WfLog.Debug(module, "FindStringFollowingTextAfetFirstCharacterDelimiter( \"" + delimiter + "\" ) called");

        // An empty spec text makes charAt(0) throw StringIndexOutOfBoundsException, so these specs
        // must have at least one character.
        charDelimiter = delimiter.charAt(0);
        
        delimiter = delimiter.substring(1);
    
        delimiterIndex = mHtmlPage.indexOf(delimiter);
    
        if (delimiterIndex > -1)
        {
            indexOfStringStart = delimiterIndex + delimiter.length();

            // The terminator is searched only after the found text, so an earlier terminator in
            // the page does not cut the result short.
            delimiterIndex = mHtmlPage.indexOf(charDelimiter, indexOfStringStart); 

            if (delimiterIndex == -1)
                delimiterIndex = mHtmlPage.length();
            
            foundString = mHtmlPage.substring(indexOfStringStart, delimiterIndex);
        }
        return foundString;        
    }

    /**
     * The whole resolved string becomes one list entry; an empty result leaves any list set by an
     * earlier Decode unchanged.
     */
    private void ResolveAdditionalRedirectUrls(WfHtmlLoginDataSpecList urlsSpec)    
    {
        ArrayList<WfStringAdapter> additionalUrlsArray;
        String urlsString = ResolveSpec(urlsSpec);
        
        if (urlsString != null && urlsString.length() > 0)
        {
            additionalUrlsArray = new ArrayList<WfStringAdapter>();
            additionalUrlsArray.add(WfStringAdapter.Create(urlsString));              
            mAdditionalRedirectUrls = additionalUrlsArray;
        }
    }

    /**
     * The supplier chooses login data from both the SSID and the page content, so the same network
     * can return different data for different pages.
     */
    private WfHtmlLoginDataItf GetLoginData()
    {
        return (mLoginFormDataSupplier == null ? null : mLoginFormDataSupplier.GetLoginDataBySsidAndHtmlPage(mSsid, mHtmlPage));
    }

    /**
     * Debug logging shows only whether the username and password are present, as "***" or "null",
     * while the realm is logged as given. New credentials take effect on the next Decode or
     * UpdateAjaxResults.
     */
    public void SetCredentials(String username, String password ,String realmId)
    {
        if (WfLog.mLevel >= 4)
        {
            String user = "null";
            String pass = "null";
            String realm = "null";
    
            if (username != null && username.length() != 0)
                user = "***";
    
            if (password != null && password.length() != 0)
                pass = "***";
    
            if (realmId != null && realmId.length() != 0)
                realm = realmId;
            
            WfLog.Debug(module, "Login form credentials: user: " + user + ", password: " + pass + ", realm: " + realm);
        }
        // Credentials are kept as given; null values are allowed here, but JsonStringByRealm later
        // needs a non-null realm.
        mUsername = username;
        mPassword = password;
        mRealmId  = realmId;
    }

    public boolean IsDecoded()
    {
        return mIsDecoded;
    }
    
    /**
     * Returns true either when login data supplied a full request or when a form was found and
     * decoded without a WfException; false means no form was found or form decoding failed.
     */
    public boolean Decode()
    {
        // When login data has a full request, the page's base URL, immediate-submit flag and
        // accept-terms flag are not examined, and their getters keep their previous values.
        if (HttpRequestDataAvailable()) // Skip all decoding
        {
            if (WfLog.mLevel >= 4)
                WfLog.Debug(module, "Using login data, skipping HTML decoding");
            
            mIsDecoded = true;
        }
        else
        {
            if (WfLog.mLevel >= 4)
                WfLog.Debug(module, "Decoding HTML form...");

            // Redirect URLs, cookies and AJAX requests are resolved before parsing, so
            // BuildSubmitUrl can see whether redirect URLs exist.
            ResolveUrlsCookiesAndAjax();
            mIsDecoded = true; // no reason for false, reset it if must as we go
            // The base check, the body check and the form search each start where the previous
            // step left mHttpBodyIndex, so the form is looked for only after a <body> tag found
            // after any <base> tag.
            CheckForBaseUrl();
            CheckForImmediateSubmit();
    
            // Failures in the base and body checks are swallowed inside them, so only a missing
            // form or a form decoding error turns the result false.
            if (FormInPage())
                mIsDecoded = DecodeFormAndBuildSubmitStrings();
            else
                mIsDecoded = false;
        }
        
        return mIsDecoded;
    }

    public boolean ShouldProceedToNextPage()
    {
        return mShouldProceedToNextPage;
    }
    
    public String NextPageUrl()
    {
        return mNextPageUrl;
    }

    /**
     * The order matters: the button counts from DecodeForm feed ResolveSubmitInputs; onclick
     * assignments change element attributes that BuildSubmitBody then reads; and BuildSubmitUrl
     * appends the finished body to the URL for GET. Only WfException is caught; other runtime
     * exceptions propagate to the caller.
     */
    private boolean DecodeFormAndBuildSubmitStrings()
    {
        boolean success = true;
        
        try
        {
            // DecodeForm throws a WfException when it meets a '<' not followed by a name
            // character, outside comments and CDATA, or an unterminated comment; that ends the
            // decode as failed.
            DecodeForm();
            ResolveSubmitInputs();
            EvaluateSubmitButtonOnClick();
            BuildSubmitBody();
            BuildSubmitUrl();
        }
        catch(WfException e)
        {
            success = false;

            if (WfLog.mLevel >= 4)
                WfLog.Debug(module, "DecodeFormAndBuildSubmitStrings: Exception: " + e.getMessage());
        }
        return success;
    }

    /**
     * For GET, the body is moved into the query string: action "/login" with body "u=a" gives
     * "/login?u=a", and "/login?x=1" gives "/login?x=1&u=a". For POST, which is matched ignoring
     * case, the URL is just the action and the body stays separate. A missing action becomes an
     * empty URL.
     */
    private void BuildSubmitUrl() throws WfException
    {
        // With additional redirect URLs, the request is left empty and marked GET, so the caller
        // follows those URLs instead of submitting the form.
        if (AdditionalSubmitUrlsAvailable())
        {
            mSubmitUrl = "";
            mSubmitUrlLog = "";
            mSubmitBody = "";
            mSubmitBodyLog = "";
            mUseHttpPostMethod = false;
        }
        else
        {
            // A supplied value for the field name "action" overrides the form's own action
            // attribute.
            String action = SuppliedFieldValue(htmlFormActionAttr, WfStringUtils.NullString());
    
            if (action == null)
            {
                action = mForm.GetAttribute(htmlFormActionAttr);
    
                if (action == null)
                    action = "";
            }
            mSubmitUrl = action;
            mSubmitUrlLog = mSubmitUrl;
            // The action variable is reused here to hold the form's method attribute; anything
            // other than "post", including a missing method, leads to GET.
            action = mForm.GetAttribute(htmlFormMethodAttr);
            
            if (action != null && action.equalsIgnoreCase(htmlFormMethodValuePost))
            {
                mUseHttpPostMethod = true;
            }
            else
            {
                String separator;
                StringBuilder sb = new StringBuilder(mSubmitUrl);
                StringBuilder sbLog = new StringBuilder(mSubmitUrl);
                
                // A "?" already in the action means a query string exists, so the body is joined
                // with "&" instead.
                separator = (mSubmitUrl.indexOf("?") > 0) ? "&" : "?";
                sb.append(separator).append(mSubmitBody);
                sbLog.append(separator).append(mSubmitBodyLog);
                mSubmitUrl = sb.toString();
                mSubmitUrlLog = sbLog.toString();
                mSubmitBody = "";
                mSubmitBodyLog = "";
            }
        }
        if (WfLog.mLevel >= 4)
            WfLog.Debug(module, "Submit URL:" + mSubmitUrlLog);
    }

    /**
     * Non-null and non-empty: an empty list counts as no additional URLs.
     */
    private boolean AdditionalSubmitUrlsAvailable()
    {
        return (mAdditionalRedirectUrls != null && mAdditionalRedirectUrls.size() > 0);
    }

    /**
     * Returns the name of the first input of the most preferred button type present; that name is
     * null when that input had no name attribute.
     */
    private String GuessSubmitButton()
    {
        return (mSubmitButtonCount >= 1) ? mFirstSubmitButtonName :
               (mImageButtonCount >= 1)  ? mFirstImageButtonName  :
               (mPlainButtonCount >= 1)  ? mFirstPlainButtonName  : WfStringUtils.NullString();
    }

    /**
     * A non-empty SubmitBody spec in the login data replaces the body built from the form, so any
     * onclick assignments and button choice have no effect on the body then.
     */
    private void BuildSubmitBody() throws WfException
    {
        String submitBodyString;
        int size;
        WfHtmlElement element;
        
        // If we have a direct submit body data - use it, else build it from the form data
        submitBodyString = ResolveSpec(mLoginData == null ? null : mLoginData.SubmitBody());
        
        if (submitBodyString != null && submitBodyString.length() > 0)
        {
            mSubmitBody = submitBodyString;
            mSubmitBodyLog = mResolvedSpecLog; // credentials masked
            
            if (WfLog.mLevel >= 4)
                WfLog.Debug(module, "Submit body from login data: " + mSubmitBodyLog);
        }
        else
        {
            // Each collected element adds its own pairs through AddToSubmitBody, which skips
            // elements without a name or without a value.
            size = mElements.size();
            
            for (int i=0; i < size; i++)
            {
                element = mElements.get(i);
                    
                AddToSubmitBody(element);
            }
            mSubmitBody = mSubmitBodySb.toString();
            mSubmitBodyLog = mSubmitBodyLogSb.toString();
            
            if (WfLog.mLevel >= 4)
                WfLog.Debug(module, "Submit body from form inputs: " + mSubmitBodyLog);
        }
    }

    /**
     * Configured names win; the page-based guess is used only when login data has none or an empty
     * one.
     */
    private void ResolveSubmitInputs()
    {
        // Resolve submit button name based on configuration, if exists. Else, based on page
        
        if (mLoginData != null)
            mSubmitButtonName = mLoginData.SubmitButtonName();
        
        if (mSubmitButtonName == null || mSubmitButtonName.length() == 0)
            mSubmitButtonName = GuessSubmitButton();
    }

    /**
     * Returns the form's value unchanged when no spec exists for the field, otherwise the resolved
     * spec text, which may be empty and still replaces the form value.
     */
    private String SuppliedFieldValue(String fieldName, String formValue)
    {
        String value = formValue;
        WfStringAdapter adapter;
        WfHtmlLoginDataSpecList valueSpec;
        
        if (mSuppliedFieldValues != null) 
        {
           adapter = WfStringAdapter.Create(fieldName);
           valueSpec = mSuppliedFieldValues.get(adapter);
           
           // Resolving the spec can insert credentials and so update the credential status, even
           // for fields that end up left out of the body.
           if (valueSpec != null)
               value = ResolveSpec(valueSpec);
        }
        return value;
    }

    /**
     * Each helper yields a value only for its own input type, and the first non-null result is
     * used, in this order: hidden, email, tel, checkbox, the chosen submit button, username,
     * password, text, select. Because UsernameValue comes before TextValue, a text input other
     * than the chosen submit button gets the username whenever one is set. Buttons other than the
     * chosen one produce no value and are left out of the body.
     */
    private String CalculatedValue(String name, String type, String value)
    {
        String lValue = WfStringUtils.NullString();
        String lName = name;
        String lType = type;
        String lNonNullValue = null;
        
        // Check if value was set based on a data spec
        lNonNullValue = SuppliedFieldValue(lName, value);
        
        // From here on the value is never null, so type helpers that pass it through always return
        // a non-null value for their own type.
        if (lNonNullValue == null)
            lNonNullValue = "";

        lValue = HiddenValue(lType, lNonNullValue);
        if (lValue == null)
        {
            lValue = EmailValue(lType, lNonNullValue);
            if (lValue == null)
            {
                lValue = TelValue(lType, lNonNullValue);
                if (lValue == null)
                {
                    lValue = CheckBoxValue(lType, lNonNullValue);                
                    if (lValue == null)
                    {
                        lValue = SubmitValue(lName, lType, lNonNullValue);
                        if (lValue == null)
                        {
                            // Using the username or password here marks credentials as used, which
                            // CredsUseStatus later reports.
                            lValue = UsernameValue(lType);
                            if (lValue != null)
                                mCredsUseStatus = THtmlLoginCredsUseStatus.CUS_CREDS_USED;  
                            else
                            {
                                lValue = PasswordValue(lType);
                                if (lValue != null)
                                    mCredsUseStatus = THtmlLoginCredsUseStatus.CUS_CREDS_USED;                                    
                                else
                                {
                                    // Reached for text inputs only when no username is set, so a
                                    // supplied or page value is then used instead.
                                    lValue = TextValue(lType, lNonNullValue);
                                    if (lValue == null)
                                        lValue = SelectValue(lType, lNonNullValue);
                                }
                            }
                        }
                    }
                }
            }
        }
        return lValue;
    }
    
    /**
     * Matches text and email types, ignoring case; the username itself may be null.
     */
    private String UsernameValue(String type)
    {
        return (type.equalsIgnoreCase(htmlFormInputTypeValueText) ||
                type.equalsIgnoreCase(htmlFormInputTypeValueEmail) ?
                mUsername : WfStringUtils.NullString());
    }
    
    /**
     * Matches the password type, ignoring case; for other types the not-found value lets the chain
     * continue.
     */
    private String PasswordValue(String type)
    {
          return (type.equalsIgnoreCase(htmlFormInputTypeValuePassword) ?
                   mPassword : WfStringUtils.NullString());          
    }
    
    /**
     * Hidden inputs pass their supplied or page value through unchanged.
     */
    private String HiddenValue(String type, String value)
    {
          return (type.equalsIgnoreCase(htmlFormInputTypeValueHidden) ?
                  value : WfStringUtils.NullString());          
    }
    
    private String TextValue(String type, String value)
    {
        return (type.equalsIgnoreCase(htmlFormInputTypeValueText) ?
                value : WfStringUtils.NullString());          
    }
    
    /**
     * Select elements reach here with the type "select", set by FormElementType, and send their
     * supplied or page value.
     */
    private String SelectValue(String type, String value)
    {
        return (type.equalsIgnoreCase(htmlFormSelectTag) ?
                value : WfStringUtils.NullString());          
    }
    
    private String EmailValue(String type, String value)
    {
        return (type.equalsIgnoreCase(htmlFormInputTypeValueEmail) ?
                value : WfStringUtils.NullString());          
    }
    
    private String TelValue(String type, String value)
    {
        return (type.equalsIgnoreCase(htmlFormInputTypeValueTel) ?
                value : WfStringUtils.NullString());          
    }
    
    /**
     * Every checkbox is sent, whether or not the page marks it checked, unless its supplied value
     * is the ignore marker.
     */
    private String CheckBoxValue(String type, String value)
    {
        String lValue = WfStringUtils.NullString();
    
        if (type.equalsIgnoreCase(htmlFormInputTypeValueCheckbox) && !value.equals(IGNORE_CHECKBOX))
        {            
            lValue = value;
            
            // An empty value becomes "on", which is what browsers send for a checked checkbox with
            // no value attribute.
            if (lValue == null || lValue.length() == 0)
                lValue = "on";
        }
        return lValue;        
    }

    /**
     * Matching is exact and case sensitive; the chosen button's own value, possibly an empty
     * string, becomes its body value.
     */
    private String SubmitValue(String name, String type, String value)
    {
        String lValue = WfStringUtils.NullString();

        if (mSubmitButtonName != null && mSubmitButtonName.equals(name))
            lValue = value;
        
        return lValue;        
    }
    
    /**
     * Reads the element's name, type and value attribute, computes the value to send and appends
     * it to both bodies; an element with no value computed adds nothing.
     */
    private void AddToSubmitBody(WfHtmlElement element) throws WfException
    {
        String type;
        String name = element.GetAttribute(htmlFormInputNameAttr);
        String defaultValue;
        String calculatedValue;
        String logValue;
        
        // Inputs without a name attribute never reach the body, as in a browser form submission.
        if (name != null && name.length() != 0) 
        {
            type = FormElementType(element);
            defaultValue = element.GetAttribute(htmlFormInputValueAttr);
            calculatedValue = CalculatedValue(name, type, defaultValue);
            
            if (calculatedValue != null)
            {
                // Image inputs send click coordinates; the type comparison here is case sensitive.
                if (type.equals(htmlFormInputTypeValueImage))
                {
                    // Assume a default 20x20 image size
                    AddImageToSubmitBody(name, calculatedValue, "20", "20");
                }
                else
                {
                    AddToSubmitBody(name, calculatedValue);
                    logValue = calculatedValue;
                    
                    // The log body masks password inputs and text inputs whose name starts with
                    // "u", so a field named "user" is logged as "*****".
                    if ((name.startsWith("u") && type.equals(htmlFormInputTypeValueText)) || type.equalsIgnoreCase(htmlFormInputTypeValuePassword))
                        logValue = "*****";
                    
                    AddToSubmitBodyLog(name, logValue);
                }
            }
        }
    }

    /**
     * Only the chosen submit button's onclick script is evaluated; statements that set attributes
     * on named form elements change those elements before the body is built.
     */
    private void EvaluateSubmitButtonOnClick() throws WfException
    {
        WfStringAdapter adapter;
        WfHtmlElement submitButtonElement;
        String onClickStatements;
        ArrayList<WfStringAdapter> statementsArray;
        
        if (mSubmitButtonName != null)
        {
            adapter = WfStringAdapter.Create(mSubmitButtonName);
            
            submitButtonElement = mElementsByName.get(adapter);
            
            if (submitButtonElement != null)
            {
                onClickStatements = submitButtonElement.GetAttribute(htmlFormInputOnClickAttr);
                
                if (onClickStatements != null)
                {
                    // Spaces and control characters are removed before splitting on ";", which
                    // lets the fixed prefixes such as "document.forms[0]." match without any
                    // whitespace handling.
                    statementsArray = WfStringUtils.Split(WfStringUtils.RemoveSpacesAndControls(onClickStatements), ";");
        
                    EvaluateJsStatements(statementsArray);
                }
            }
        }
    }

    /**
     * Statements are applied in script order, so a later assignment to the same attribute wins.
     */
    private void EvaluateJsStatements(ArrayList<WfStringAdapter> statementsArray)
    {
        int size = statementsArray.size();
        WfStringAdapter adapter;
        
        for (int i=0; i < size; i++)
        {
            adapter = statementsArray.get(i);
            
            EvaluateJsStatement(adapter.GetValue());
        }
    }

    /**
     * For the form name "login" this builds "document.login.".
     */
    private String ElementAccessFromFormName(String formName)
    {
        StringBuilder formElementRefSb = new StringBuilder("document.");
        
        formElementRefSb.append(formName).append(".");
        
        return formElementRefSb.toString();        
    }

    /**
     * Returns the index where the element name starts, or -1. For
     * "document.forms[0].pwd.value='x'" this is 18, the length of the prefix. A named form also
     * accepts "document.<name>."; a form without a name attribute is reached only through
     * forms[0].
     */
    private int FormElementAccessExpression(String statement)
    {
        int elementNameIndex = -1;
        String formName;
        String formElementRef;
        
        // The forms[0] prefix is accepted whatever the form is called, because only one form is
        // decoded.
        if (statement.startsWith(jsHtmlDomForm0ElementAccess))
        {
            // Access through "document.forms[0]."
            elementNameIndex = jsHtmlDomForm0ElementAccess.length();
        }
        else // Access through "document.<form name>."
        {
            // The form element read by DecodeForm must exist at this point, since its name
            // attribute is read.
            formName = mForm.GetAttribute(htmlFormInputNameAttr);
            
            if (formName != null)
            {
                formElementRef = ElementAccessFromFormName(formName);
                
                if (statement.startsWith(formElementRef))
                {
                    elementNameIndex = formElementRef.length();
                }
            }
        }
        
        return elementNameIndex;        
    }

    /**
     * Returns the index just after the first "." after the element name, or -1. For the statement
     * above, searching from 18 finds "." at 21 and returns 22.
     */
    private int ElementAttributeAccessExpression(String statement, int start)
    {
        int attributeNameIndex = statement.indexOf(jsHtmlMemberAccess, start);

        if (attributeNameIndex != -1)
        {
            attributeNameIndex += jsHtmlMemberAccess.length(); // Start assuming attribute name will follow
        }           
        
        return attributeNameIndex;        
    }

    /**
     * Returns the text between matching quotes starting at the given position, or the not-found
     * value when no quote starts there or the closing quote is missing. Escaped quotes are not
     * handled.
     */
    private String QuotedValueWithQuotesRemoved(String statement, int start)
    {
        int valueEnd;
        String value;
        char quote = statement.charAt(start); // Must be single or double quote
        
        if (quote != '"' && quote != '\'')
        {
            value = WfStringUtils.NullString();
        }
        else
        {
            // The pre-increment moves past the opening quote, so both the search and the substring
            // start at the first character of the value.
            valueEnd = statement.indexOf(quote, ++start);
            
            value = (valueEnd == -1) ? 
                      WfStringUtils.NullString() : 
                      statement.substring(start, valueEnd);
        }
        return value;        
    }

    /**
     * For example, for document.forms[0].pwd.value='x', the element is "pwd", the attribute is
     * "value" and the value is "x". An element missing from mElementsByName is skipped.
     */
    private void AssignAttributeValue(String statement, int elementNameIndex, int attributeNameIndex, int assignPosition)
    {
        // With the indexes from above, the element name is the text from 18 up to the "." before
        // 22, which is "pwd", and the attribute runs from 22 to the "=" at 27, which is "value".
        String elementName  = statement.substring(elementNameIndex, attributeNameIndex - jsHtmlMemberAccess.length()); 
        String attributName = statement.substring(attributeNameIndex, assignPosition);
        String value        = QuotedValueWithQuotesRemoved(statement, assignPosition + jsOperatorAssign.length());
        WfStringAdapter adapter = WfStringAdapter.Create(elementName); 
        WfHtmlElement element = mElementsByName.get(adapter);
        
        if (element != null)
            element.AddAttribute(attributName, value);
    }
           
    /**
     * Handles only statements of the form document.forms[0].<element>.<attribute>='...' or
     * document.<form name>.<element>.<attribute>="..."; any statement that fails a check in this
     * chain is ignored without error.
     */
    private void EvaluateJsStatement(String statement)    
    {
        int elementNameIndex;
        int attributeNameIndex;
        int assignPosition;
        
        // A statement ending in ".submit()" is the submit itself and carries no assignment, even
        // when it starts with a form access prefix.
        if (statement.endsWith(jsHtmlDomSubmitCall))
        {
            // Submit call, nothing to assign
        }
        else if ((elementNameIndex = FormElementAccessExpression(statement)) == -1)
        {
            // Not a form element access
        }
        else if ((attributeNameIndex = ElementAttributeAccessExpression(statement, elementNameIndex)) == -1)
        {
            // No attribute access
        }
        else if ((assignPosition = statement.indexOf(jsOperatorAssign, attributeNameIndex)) == -1)
        {
            // No assignment
        }
        else 
        {
            AssignAttributeValue(statement, elementNameIndex, attributeNameIndex, assignPosition);
        }
   }

    /**
     * A null type never matches, so elements without a resolvable type are not counted as buttons.
     */
    private boolean IsInputType(String input, String type)
    {
        return input == null ? false : input.equalsIgnoreCase(type);
    }

    private void AddToSubmitBody(String name, String value)
    {
        AddToSubmitBody(name, value, mSubmitBodySb);
    }

    private void AddToSubmitBodyLog(String name, String value)
    {
        AddToSubmitBody(name, value, mSubmitBodyLogSb);
    }

    /**
     * Appends "name=value" with both parts URL-encoded, putting "&" before every pair except the
     * first; a null name or value adds nothing at all.
     */
    private void AddToSubmitBody(String name, String value, StringBuilder submitBodySb)
    {
        String UrlEncodedName;
        String UrlEncodedValue;
        String nameWithoutQuotes;
        String valueWithoutQuotes;
        
        if (name != null && value != null)
        {
            // Checking the builder length, not a counter, keeps the separator right even when
            // earlier elements added nothing.
            if (submitBodySb.length() > 0)
                submitBodySb.append("&");
            
            nameWithoutQuotes  = name;
            valueWithoutQuotes = value;
            UrlEncodedName     = WfHtmlUtil.UrlEncode(nameWithoutQuotes);
            UrlEncodedValue    = WfHtmlUtil.UrlEncode(valueWithoutQuotes);
            
            submitBodySb.append(UrlEncodedName).append("=").append(UrlEncodedValue);
            
            if (WfLog.mLevel >= 4)
                WfLog.Debug(module, UrlEncodeLog(valueWithoutQuotes, UrlEncodedValue));
        }
    }

    /**
     * Replaces every occurrence of the credential: for source "id=bob&x=bob", credential "bob" and
     * replacement "UUUUU", the result is "id=UUUUU&x=UUUUU". A null or empty credential, or one
     * that does not occur, returns the source unchanged.
     */
    private String ReplaceCreds(String source, String cred, String replacement)
    {
        StringBuilder sb;
        int pos;
        int newPos;

        if (cred != null && cred.length() != 0)
        {
            sb = new StringBuilder("");
            pos = 0;
            
            while((newPos = source.indexOf(cred, pos))  != -1)
            {
                sb.append(source.substring(pos, newPos));
                sb.append(replacement);                
                pos = newPos + cred.length();                
            }
            
            // The builder is non-empty only after at least one replacement, since each match
            // appends the replacement text.
            if (sb.length() > 0) // i.e. we replaced something...
            {
                sb.append(source.substring(pos));
                source = sb.toString();
            }
        }
        return source;
    }

    /**
     * Builds the debug line for one encoding; when the input contained the username or password,
     * the encoded output is hidden as well, because it would show the credential in encoded form.
     */
    private String UrlEncodeLog(String str, String encoded)
    {
        String logStr = ReplaceCreds(ReplaceCreds(str, mUsername, "UUUUU"), mPassword, "PPPPP");
        String logEnc = encoded;
        // Any difference between the masked and original input means a credential was present.
        if (!str.equals(logStr))
            logEnc = "N/A (contains credentials)";
     
        StringBuilder sb = new StringBuilder("url encode: input: ");
        sb.append(logStr).append(", output: ").append(logEnc);
       
        return sb.toString();
    }

    /**
     * For the image "btn" at the 20 by 20 size used by AddToSubmitBody, this adds
     * "btn.x=10&btn.y=10", and then "btn=<value>" when the value is non-empty.
     */
    private void AddImageToSubmitBody(String name, String value, String width, String height)
    {
        AddClickCoordinateToSubmitBody(name, "x", width);
        AddClickCoordinateToSubmitBody(name, "y", height);
        
        // The image name itself is sent only when it has a value
        
        if (value != null && value.length() > 0)
        {
            AddToSubmitBody(name, value);
            AddToSubmitBodyLog(name, value);
        }
    }

    /**
     * The coordinate is sent as "<name>.<x or y>", the way browsers report clicks on image submit
     * inputs.
     */
    private void AddClickCoordinateToSubmitBody(String name, String coordName, String coordValue)
    {
        int clickCoord;
        String clickCoordString;
        StringBuilder sb;
        
        if (coordValue == null)
        {
            clickCoordString = htmlFormInputDefaultCoord;
        }
        else
        {
            int widthHeight = Integer.parseInt(coordValue);
            // Integer division puts the click at the centre: 20 / 2 = 10. Integer.parseInt throws
            // NumberFormatException for a non-numeric size.
            clickCoord = widthHeight / 2;
            clickCoordString = Integer.toString(clickCoord);
        }
        
        sb = new StringBuilder(name);
        sb.append(".").append(coordName);
        
        AddToSubmitBody(sb.toString(), clickCoordString);
        AddToSubmitBodyLog(sb.toString(), clickCoordString);
    }
    
    /**
     * Builds a one-line debug summary of the form's name, action and method, leaving out
     * attributes that are missing.
     */
    private String FormLog()
    {
        WfHtmlElement form = mForm;
        StringBuilder sb = new StringBuilder("Form: ");
        
        if (form == null)
        {
            sb.append("null");
        }
        else
        {
        String name = form.GetAttribute(htmlFormInputNameAttr);
        String action = form.GetAttribute(htmlFormActionAttr);
        String method = form.GetAttribute(htmlFormMethodAttr);        

        if (name != null)
        {
            sb.append("name=").append(name);
        }
        if (action != null)
        {
            sb.append(", action=").append(action);
        }
        if (method != null)
        {
            sb.append(", method=").append(method);
        }
    }
        return sb.toString();        
    }

    /**
     * A missing type attribute means "select" for a select tag, matched case sensitively, and
     * "text" for anything else, as HTML treats untyped inputs as text.
     */
    private String FormElementType(WfHtmlElement element)
    {
        String elementType = element.GetAttribute(htmlFormInputTypeAttr);
    
        if (elementType == null)
        {
            if (element.Tag().equals(htmlFormSelectTag))
                elementType = htmlFormSelectTag;
            else
                elementType = htmlFormInputTypeValueText;
        }
        return elementType;
    }

    /**
     * Updates the accept-terms flag and button counts for one form element. Because of the else-if
     * chain, a password input clears the flag only while it is still set, and a password is never
     * counted as a button.
     */
    private void HandleElementOfSpecificType(WfHtmlElement element)
    {
        String elementType = FormElementType(element);
        
        // Any password field means the form asks for a secret, so it is no longer treated as a
        // plain accept-terms form.
        if (mIsAcceptTerms && IsInputType(elementType, htmlFormInputTypeValuePassword)) // then this is not an accept terms form
            mIsAcceptTerms = false;
        else if (IsInputType(elementType, htmlFormInputTypeValueSubmit))
        {
            mSubmitButtonCount++;
            
            if (mSubmitButtonCount == 1)
                mFirstSubmitButtonName = element.GetAttribute(htmlFormInputNameAttr);
        }
        else if (IsInputType(elementType,  htmlFormInputTypeValueImage))
        {
            mImageButtonCount++;
            
            if (mImageButtonCount == 1)
                mFirstImageButtonName = element.GetAttribute(htmlFormInputNameAttr);
        }
        else if (IsInputType(elementType, htmlFormInputTypeValueButton))
        {
            mPlainButtonCount++;
                
            if (mPlainButtonCount == 1)
                mFirstPlainButtonName = element.GetAttribute(htmlFormInputNameAttr);
        }
    }

    /**
     * Resets all per-decode state so that a repeated Decode starts clean, reads the <form> tag
     * itself, then decodes each following tag until the cursor reaches the form end, keeping only
     * input and select elements.
     */
    private void DecodeForm() throws WfException
    {
        WfHtmlElement element;
        
        // The scan restarts at the stored form start, also on a repeated Decode, so the same form
        // is decoded again.
        mHttpBodyIndex = mFormStartIndex;
        
        mElements.clear();
        mElementsByName.clear();
        mSubmitBodySb.setLength(0);
        mSubmitBodyLogSb.setLength(0);
        mSubmitButtonCount = 0;
        mImageButtonCount = 0;
        mPlainButtonCount = 0;
        
        // This call reads the <form> tag and its attributes, including the name and action used
        // later.
        mForm = DecodeElement(ELEMENT_CONTENT.ET_IGNORE); // Get the <form> element
        
        if (WfLog.mLevel >= 4)
            WfLog.Debug(module, FormLog());
        
        // Closing tags are decoded too, as elements named like their opening tags, and are dropped
        // by IsFormElement unless they are inputs or selects. A null element at the page end is
        // also dropped.
        while (mHttpBodyIndex < mFormEndIndex)
        {
            element = DecodeElement(ELEMENT_CONTENT.ET_IGNORE);

            if (IsFormElement(element))
            {
                if (WfLog.mLevel >= 4)
                    WfLog.Debug(module, element.ElementLog());

                mElements.add(element);
            
                HandleElementOfSpecificType(element);
            }
        }
    }

    /**
     * Only input and select tags are collected, compared ignoring case; textarea and button
     * elements are not.
     */
    private boolean IsFormElement(WfHtmlElement element)
    {
        boolean found = false;
        String tag;
        
        if (element != null)
        {
            tag = element.Tag();
            
            if (tag.equalsIgnoreCase(htmlFormInputTag) || tag.equalsIgnoreCase(htmlFormSelectTag))
                found = true;            
        }
        return found;
    }

    /**
     * Moves to the next tag past comments and CDATA and returns it with its attributes, or null
     * when the page has no further tag. For a select element, the cursor is also moved past
     * "</select>" so its inner markup is not scanned.
     */
    private WfHtmlElement DecodeElement(ELEMENT_CONTENT content) throws WfException
    {
        WfHtmlElement element;
        String tag;
        ATTR_LIST_STATUS attrListStatus;
        
        SeekNextElement();

        // Reaching the end here is normal at the end of the page and yields null instead of an
        // exception.
        if (mHttpBodyIndex >= mHtmlPageSize)
        {
            element = null;
        }
        else
        {
            SkipTagStartDelimiters();
            
            tag = DecodeName();
            element = WfHtmlElement.Create(tag);
            
            // Names that DecodeName reduces to "$", such as "h1", have their attributes left
            // unread; the next SeekNextElement simply moves on to the following '<'.
            if (!IsNameUselessForSubmitBody(tag)) // The tag may be something like '12345', no need to read its attributes
            {
                do
                {
                    // See whether we have more attributes, get the next one and end of tag status 
            
                    attrListStatus = GetNextElementAttribute(element);
                }
                while (attrListStatus == ATTR_LIST_STATUS.ALS_MORE_ATTRIBUTES);
            
                // Content handling applies only when the tag closed with ">"; a self-closing "/>"
                // has no content.
                if (attrListStatus == ATTR_LIST_STATUS.ALS_ELEMENT_CONTENT)
                {
                    if (content == ELEMENT_CONTENT.ET_KEEP)
                        GetElementShortContent(element);
                    else if (tag.equals(htmlFormSelectTag))
                        GoPastElementEndTag(element);
                }
            }
        }
        return element;
    }

    /**
     * Stores the text up to the matching closing tag and moves the cursor past that tag; when the
     * closing tag is missing, or the content is empty or too long, nothing is stored and the
     * cursor stays put.
     */
    private void GetElementShortContent(WfHtmlElement element) throws WfException
    {
        int contentEnd;
        int contentSize;
        String content;
        String closingTag;
        
        contentEnd = IndexOfTagIgnoreCase(mHttpBodyIndex, element.Tag(), TAG_POS.TP_CLOSE, TAG_ATTR.TA_NO_ATTRIBUTES);
        contentSize = contentEnd - mHttpBodyIndex;    
        
        // A missing closing tag gives -1, which makes contentSize negative, so this check also
        // covers the not-found case.
        if (contentSize > 0 && contentSize < MAX_ELEMENT_CONTENT_LENGTH_TO_KEEP)
        {
            content = mHtmlPage.substring(mHttpBodyIndex, contentEnd); 
            element.SetContent(content);
            closingTag = ElementTag(element.Tag(), TAG_POS.TP_CLOSE, TAG_ATTR.TA_NO_ATTRIBUTES);
            mHttpBodyIndex = contentEnd + closingTag.length();
        }
    }

    /**
     * When no closing tag follows, the cursor stays just after the opening tag and scanning
     * continues from there.
     */
    private void GoPastElementEndTag(WfHtmlElement element) throws WfException
    {
        int contentEnd;
        String closingTag;
        
        contentEnd = IndexOfTagIgnoreCase(mHttpBodyIndex, element.Tag(), TAG_POS.TP_CLOSE, TAG_ATTR.TA_NO_ATTRIBUTES);
        closingTag = ElementTag(element.Tag(), TAG_POS.TP_CLOSE, TAG_ATTR.TA_NO_ATTRIBUTES);
        if (contentEnd != -1)
            mHttpBodyIndex = contentEnd + closingTag.length();
    }

    /**
     * Moves the cursor to the next '<' at or after its current position; running out of page is
     * signalled by the cursor equal to mHtmlPageSize, not by -1.
     */
    private void SeekNextTag() throws WfException
    {
        mHttpBodyIndex = mHtmlPage.indexOf('<', mHttpBodyIndex);

        if (mHttpBodyIndex == -1)
            mHttpBodyIndex = mHtmlPageSize;
    }

    /**
     * Comments and CDATA sections may follow one another, so skipping repeats until the cursor
     * sits on a '<' that starts neither.
     */
    private void SeekNextElement() throws WfException
    {
        SeekNextTag();
        
        while (SkippingComment() || SkippingCdata())
            SeekNextTag();
    }

    /**
     * Skips a section only when it starts exactly at the cursor, leaving the cursor just past the
     * end delimiter. For "<!-- a -->" at position 50, the cursor ends at 60.
     */
    private boolean SkippingDelimitedSection(String startDelimiter, String endDelimiter) throws WfException
    {
        boolean skipping;
        int startDelimiterIndex;
        
        // The search result must equal the cursor, so a section starting later in the page is not
        // skipped here.
        if (mHtmlPage.indexOf(startDelimiter, mHttpBodyIndex) == mHttpBodyIndex)
        {
            startDelimiterIndex = mHttpBodyIndex;
            mHttpBodyIndex = mHtmlPage.indexOf(endDelimiter, mHttpBodyIndex);
            
            // An opened but unterminated section has no safe end, so decoding stops with a
            // WfException.
            if (mHttpBodyIndex == -1)
                throw WfLog.LogThrowable("WfHtmlLoginPageDecoder", new WfException("SkippingComment: missing end of comment."));
            
            mHttpBodyIndex +=  endDelimiter.length();
            
            if (WfLog.mLevel >= 4)
            {
                StringBuilder sb = new StringBuilder("Found HTML comment: ");
                sb.append(mHtmlPage.substring(startDelimiterIndex, mHttpBodyIndex));
                
                if (WfLog.mLevel >= 4)
                    WfLog.Debug(module, sb.toString());                
            }
            skipping = true;            
        }
        else
        {
            skipping = false;
        }
        return skipping;
    }

    private boolean SkippingComment() throws WfException
    {
        return SkippingDelimitedSection("<!--", "-->");
    }

    private boolean SkippingCdata() throws WfException
    {
        return SkippingDelimitedSection("<![CDATA[", "]]>");
    }

    /**
     * Reads at most one attribute and reports what follows. For <input type="text" name=user
     * disabled>, successive calls store type="text" and name="user" and index the element under
     * "user"; then "disabled", having no '=', is skipped, and the ">" ends the tag with
     * ALS_ELEMENT_CONTENT.
     */
    private ATTR_LIST_STATUS GetNextElementAttribute(WfHtmlElement element) throws WfException
    {
        ATTR_LIST_STATUS attrListStatus;
        String attributeName;
        String attributeValue = WfStringUtils.NullString();
        char ch;
        char attributeDelimiter;
        String attributeNameLowerCase;
        int start;
        int startIndex;
        
        SkipSpaces();
    
        // Check if tag ends. If it does, we have no more attributes, with this tag at least

        attrListStatus = IsTagEnd();
        
        // Other statuses mean the tag already closed, and IsTagEnd has moved the cursor past the
        // closing characters.
        if (attrListStatus == ATTR_LIST_STATUS.ALS_MORE_ATTRIBUTES) // Enter this part if the tag does not yet end.
        {
            // Get the next attribute name
            
            attributeName = DecodeName();

            SkipSpaces();
            
            if (mHttpBodyIndex >= mHtmlPageSize)
            {
                attrListStatus = ATTR_LIST_STATUS.ALS_ELEMENT_END;
            }
            else
            {
                ch = mHtmlPage.charAt(mHttpBodyIndex);
            
                // An attribute without "=" is read and dropped; what follows it decides whether
                // more attributes remain.
                if (ch != '=')
                {
                    // Stand-alone attributes without a value are not interesting to us 

                    if (IsLegalHtmlIdChar(ch))
                    {
                        // Another attribute follows

                        attrListStatus = ATTR_LIST_STATUS.ALS_MORE_ATTRIBUTES;
                    }
                    else
                    {
                        // After a value-less attribute, the only other legal thing is the tag end;
                        // any other character makes the tag undecodable.
                        attrListStatus = IsTagEnd();

                        if (attrListStatus == ATTR_LIST_STATUS.ALS_MORE_ATTRIBUTES)
                            throw WfLog.LogThrowable("WfHtmlLoginPageDecoder", new WfException("GetNextElementAttribute: Form decoding failed."));
                    }
                }
                else
                {
                    // We must have a '=' followed by the attribute value, possibly enclosed by single or double quotes

                    mHttpBodyIndex++;
                
                    if (mHttpBodyIndex >= mHtmlPageSize)
                    {
                        attrListStatus = ATTR_LIST_STATUS.ALS_ELEMENT_END;
                    }
                    else
                    {
                        SkipSpaces();
                
                        if (mHttpBodyIndex >= mHtmlPageSize)
                        {
                            attrListStatus = ATTR_LIST_STATUS.ALS_ELEMENT_END;
                        }
                        else
                        {
                            // Quoted and unquoted values are read differently; the quote character
                            // found here is also the closing character.
                            attributeDelimiter = mHtmlPage.charAt(mHttpBodyIndex);

                            if (attributeDelimiter != '"' && attributeDelimiter != '\'')
                            {
                                // No quotes, the value ends at whitespace or at the end of the tag
                                
                                start = mHttpBodyIndex;
                                
                                // An unquoted value ends at whitespace or ">", so for name=user>
                                // the value is "user" and the ">" is left for IsTagEnd.
                                while (mHttpBodyIndex < mHtmlPageSize)
                                {
                                    ch = mHtmlPage.charAt(mHttpBodyIndex);
                                    
                                    if (ch == '>' || Character.isWhitespace(ch))
                                        break;

                                    mHttpBodyIndex++;
                                }
                                attributeValue = mHtmlPage.substring(start, mHttpBodyIndex);
                            }
                            else
                            {
                                // We have attribute value inside double or single quotes

                                startIndex = mHttpBodyIndex++;
                
                                // A quote that is the last character of the page cannot open a
                                // value, so the tag is treated as ended.
                                if (mHttpBodyIndex >= mHtmlPageSize)
                                {
                                    attrListStatus = ATTR_LIST_STATUS.ALS_ELEMENT_END;
                                    return attrListStatus;
                                }
                                
                                // Skip escaped quotes inside the value
                                
                                do
                                {
                                    // Same escaped-quote rule as in FindQuotedStringFollowingText:
                                    // a closing quote right after a backslash is skipped and the
                                    // backslash stays in the value.
                                    mHttpBodyIndex =  1 + mHtmlPage.indexOf(attributeDelimiter, mHttpBodyIndex);
                                }
                                while(mHttpBodyIndex > 0 && mHtmlPage.charAt(mHttpBodyIndex - 2) == '\\');
                            
                                // No closing quote moves the cursor to the page end and leaves the
                                // value as the not-found value.
                                if (mHttpBodyIndex > 0)
                                    attributeValue = mHtmlPage.substring(startIndex + 1, mHttpBodyIndex - 1);
                                else
                                    mHttpBodyIndex = mHtmlPageSize;
                            }

                            if (!IsNameUselessForSubmitBody(attributeName) && attributeValue != null)
                            {
                                // Names are case insensitive per HTML spec
                                
                                attributeNameLowerCase = attributeName.toLowerCase();
                                
                                // Names are stored in lower case, so GetAttribute lookups
                                // elsewhere use lower-case names; values keep their case.
                                element.AddAttribute(attributeNameLowerCase, attributeValue);

                                // Indexing by the name attribute here is what lets onclick
                                // assignments and the submit-button lookup find elements.
                                if (attributeNameLowerCase.equals(htmlFormInputNameAttr))
                                    mElementsByName.put(WfStringAdapter.Create(attributeValue), element);
                            }
                            // Decoding continues only while the index is still inside the page. When
                            // the closing quote was never found, the index was moved to the page end.
                            attrListStatus = (mHttpBodyIndex > 0 && mHttpBodyIndex < mHtmlPageSize) ? ATTR_LIST_STATUS.ALS_MORE_ATTRIBUTES : ATTR_LIST_STATUS.ALS_ELEMENT_END;
                        }
                    }
                }
            }
        }
        return attrListStatus;
    }

    /**
     * Recognises "/>" as ALS_ELEMENT_END and ">" as ALS_ELEMENT_CONTENT, moving the cursor past
     * them; anything else is ALS_MORE_ATTRIBUTES with the cursor unchanged.
     */
    private ATTR_LIST_STATUS IsTagEnd()
    {    
        ATTR_LIST_STATUS status;
        char ch;
        char ch1;

        // Two characters are needed to tell "/>" from ">", so fewer than two remaining characters
        // count as the end of the element.
        if (mHttpBodyIndex + 1 >= mHtmlPageSize)
        {
            status = ATTR_LIST_STATUS.ALS_ELEMENT_END;
        }
        else
        {
            ch  = mHtmlPage.charAt(mHttpBodyIndex);
            ch1 = mHtmlPage.charAt(mHttpBodyIndex + 1);

            // End tag is '/>' or '>'. If the tag did not yet end, we have more attributes
        
            if (ch == '/' && ch1 == '>')
            {
                mHttpBodyIndex += 2;
                status = ATTR_LIST_STATUS.ALS_ELEMENT_END;
            }
            else if (ch == '>')
            {
                mHttpBodyIndex++;
                status = ATTR_LIST_STATUS.ALS_ELEMENT_CONTENT;
            }
            else
            {
                status = ATTR_LIST_STATUS.ALS_MORE_ATTRIBUTES;
            }
        }
        return status;        
    }

    private void SkipSpaces()
    {
        while(mHttpBodyIndex < mHtmlPageSize && Character.isWhitespace(mHtmlPage.charAt(mHttpBodyIndex)))
            mHttpBodyIndex++;
    }

    /**
     * Letters, digits and "_", "-", ":", "." may appear in tag and attribute names; any other
     * character ends a name.
     */
    private boolean IsLegalHtmlIdChar(char ch)
    {
        return (Character.isLetterOrDigit(ch) || ch == '_' || ch == '-' || ch == ':' || ch == '.');
    }

    /**
     * Names DecodeName replaced with "$", and null names, are skipped for attribute reading and
     * storage.
     */
    private boolean IsNameUselessForSubmitBody(String name)
    {
        return (name == null || name.equals(NON_LETTER_NAME));
    }

    /**
     * Consumes a run of name characters. For "input" it returns "input"; for "h1" or "data-id" the
     * first non-letter turns the result into "$", though the whole run is still consumed. An empty
     * run, as with "< " or "<!DOCTYPE", throws a WfException.
     */
    private String DecodeName() throws WfException
    {
        StringBuilder sb = new StringBuilder("");
        String name = WfStringUtils.NullString();
        char ch = '?';
        boolean hasNonLetter = false; 
        StringBuilder excpSb;
        
        while (mHttpBodyIndex < mHtmlPageSize)
        {
            ch = mHtmlPage.charAt(mHttpBodyIndex);
            
            if (IsLegalHtmlIdChar(ch))
            {
                if (!hasNonLetter)
                {
                    sb.append(ch);

                    // Once a non-letter is seen, later characters are no longer stored because the
                    // name will be replaced anyway.
                    if (!Character.isLetter(ch))
                        hasNonLetter = true;
                }
                mHttpBodyIndex++;
            }
            else
            {
                break;
            }
        }
        
        if (hasNonLetter)
            name = NON_LETTER_NAME;
        else
            name = sb.toString();
        
        // The message reports the index before the cursor and the last character examined, to show
        // where the name was expected.
        if (name.length() == 0)
        {
            excpSb = new StringBuilder("DecodeName: Name not found. Http body index=");
            excpSb.append(mHttpBodyIndex - 1).append(", char=").append(ch);
            throw WfLog.LogThrowable("WfHtmlLoginPageDecoder", new WfException(excpSb.toString()));
        }
        return name;
    }

    /**
     * Moves past the "<" and one optional "/", so closing tags are decoded with the same name as
     * their opening tags.
     */
    private void SkipTagStartDelimiters()
    {
        if (mHttpBodyIndex < mHtmlPageSize)
        {
            if (mHtmlPage.charAt(mHttpBodyIndex) == '<')
                mHttpBodyIndex++;
        }

        if (mHttpBodyIndex < mHtmlPageSize)
        {
            if (mHtmlPage.charAt(mHttpBodyIndex) == '/')
                mHttpBodyIndex++;
        }
    }

    /**
     * True only when the chosen request uses POST; after a GET form decode, the body has already
     * been moved into SubmitUrl.
     */
    public boolean UseHttpPostMethod()
    {
        return mUseHttpPostMethod;
    }
    
    public int DelaySec()
    {
        return mDelaySec;
    }
    
    public String SubmitUrl()
    {
        return mSubmitUrl;
    }

    /**
     * Same URL as SubmitUrl with credential values masked, for logging.
     */
    public String SubmitUrlLog()
    {
        return mSubmitUrlLog;
    }

    public String SubmitBody()
    {
        return mSubmitBody;
    }
    
    public String SubmitBodyLog()
    {
        return mSubmitBodyLog;
    }

    /**
     * "<" for an opening tag and "</" for a closing one; IndexOfTagIgnoreCase searches for this
     * prefix first.
     */
    private String LeadingTagNameDelimiter(TAG_POS tagPos)
    {
        return ((tagPos == TAG_POS.TP_OPEN) ? "<" : "</");
    }

    /**
     * A closing tag always ends in ">"; an opening tag ends in a space when attributes are
     * expected, otherwise ">".
     */
    private String TrailingTagNameDelimiter(TAG_POS tagPos, TAG_ATTR tagAttr)
    {
        return tagPos == TAG_POS.TP_OPEN ? (tagAttr == TAG_ATTR.TA_HAS_ATTRIBUTES ? " " : ">") : ">";
    }

    /**
     * Examples: ("form", open, with attributes) gives "<form ", ("form", open, no attributes)
     * gives "<form>", and ("form", close, either) gives "</form>".
     */
    private String ElementTag(String name, TAG_POS tagPos, TAG_ATTR tagAttr)
    {
        String tagStart;
        String tagNameDelimiter;
        
        tagStart = LeadingTagNameDelimiter(tagPos);
        tagNameDelimiter = TrailingTagNameDelimiter(tagPos, tagAttr);
        
        return tagStart + name + tagNameDelimiter;
        
    }

    /**
     * Finds the tag text built by ElementTag, ignoring case, at or after the given index, and
     * returns its start or -1. With attributes, the tag must be written with exactly one space
     * after its name, so "<FORM action" matches "<form " but "<form\taction" does not.
     */
    private int IndexOfTagIgnoreCase(int httpBodyIndex, String name, TAG_POS tagPos, TAG_ATTR tagAttr)
    {
        String example;
        String tagStart;
        int endIndex;
        int startIndex;
        int index;
        String toCompare;
        
        example  = ElementTag(name, tagPos, tagAttr);
        
        // Find each '<' or '</' and compare the text following it with the expected tag, ignoring case

        tagStart = LeadingTagNameDelimiter(tagPos);

        // Each candidate '<' is compared in full before moving one character on, so "<formx" does
        // not stop the search for "<form ".
        while ((index = mHtmlPage.indexOf(tagStart, httpBodyIndex)) != -1)
        {
            startIndex = index;
            endIndex = startIndex + example.length();
            
            if (endIndex >= mHtmlPageSize)
            {
                index = -1;
                break;
            }
            
            toCompare = mHtmlPage.substring(startIndex, endIndex);
            
            if (example.equalsIgnoreCase(toCompare))
                break;

            // Restarting one character after the rejected match finds overlapping candidates as
            // well.
            httpBodyIndex = startIndex + 1;
        }
        return index;
    }

    /**
     * Once both indexes are set, later FormInPage calls reuse them instead of searching the page
     * again.
     */
    private boolean FormBodyFound()
    {
        return mFormStartIndex > 0 && mFormEndIndex > 0;
    }

    /**
     * Reads the first "<base " tag at or after the cursor and keeps its href as the base URL; a
     * decoding error is ignored and leaves the base URL unset.
     */
    private void CheckForBaseUrl()
    {
        int baseUrlIndex;
        
        // The search starts at the current cursor, which is 0 on the first Decode.
        baseUrlIndex = IndexOfTagIgnoreCase(mHttpBodyIndex, htmlBaseTag, TAG_POS.TP_OPEN, TAG_ATTR.TA_HAS_ATTRIBUTES);    
        
        if (baseUrlIndex != -1)
        {
            // Moving the cursor to the base tag means the body and form searches that follow start
            // from there.
            mHttpBodyIndex = baseUrlIndex;
            
            try
            {
                mBase = DecodeElement(ELEMENT_CONTENT.ET_IGNORE);
                
                mHtmlBaseUrl = CalculateBaseUrl();
            }
            catch (WfException ignore)
            {
            }
        }
    }

    /**
     * Returns the href attribute of the decoded base element, which is null-valued when that
     * attribute is missing.
     */
    private String CalculateBaseUrl()
    {
        String baseUrl;
        
        if (mBase == null)
        {
            baseUrl = WfStringUtils.NullString();
        }
        else
        {
            baseUrl = mBase.GetAttribute(htmlBaseHrefAttr);
        }
        return baseUrl;
    }

    /**
     * Reads the first "<body " tag at or after the cursor and decides from its onload script
     * whether the page submits itself; decoding errors leave the flag unchanged.
     */
    private void CheckForImmediateSubmit()
    {
        int bodyStartIndex; 
        
        // A body tag without attributes, "<body>", is not matched, so such pages never count as
        // immediate submit.
        bodyStartIndex = IndexOfTagIgnoreCase(mHttpBodyIndex, htmlBodyTag, TAG_POS.TP_OPEN, TAG_ATTR.TA_HAS_ATTRIBUTES);

        if (bodyStartIndex != -1)
        {
            mHttpBodyIndex = bodyStartIndex;
            
            try
            {
                mBody = DecodeElement(ELEMENT_CONTENT.ET_IGNORE);
                
                // Check the body onload script for an immediate submit

                mIsImmediateSubmit = CalculateImmediateSubmit();
            }
            catch (WfException ignore)
            {
            }
        }
    }
    
    /**
     * Only the last onload statement is examined. For onload "init(); document.login.submit()" it
     * is "document.login.submit()", so the result is true; a last statement starting with
     * "redirect()" also counts.
     */
    private boolean CalculateImmediateSubmit()
    {
        boolean immediateSubmit = false;
        String  onLoadScript;
        ArrayList<WfStringAdapter> jsStatements;
        int size;
        WfStringAdapter lastStatementAdapter;
        String lastStatementNoSpaces;
        
        if (mBody != null)
        {
            onLoadScript = mBody.GetAttribute(htmlBodyOnLoadAttr);

            if (onLoadScript != null)
            {
                jsStatements =  WfStringUtils.Split(onLoadScript, ";");
            
                if (jsStatements != null)
                {
                    size = jsStatements.size();
            
                    if (size != 0)
                    {
                        // Analysing the last statement which may indicate an immediate redirection
                    
                        lastStatementAdapter = jsStatements.get(size - 1);
                        lastStatementNoSpaces = WfStringUtils.RemoveSpacesAndControls(lastStatementAdapter.GetValue());

                        // The && binds tighter than ||, so the redirect() test stands alone, while
                        // the document. prefix and the .submit() suffix must both hold.
                        if (lastStatementNoSpaces.startsWith(jsHtmlDomRedirectCall) || 
                            lastStatementNoSpaces.startsWith(jsHtmlDomPageMemberAccess) && lastStatementNoSpaces.endsWith(jsHtmlDomSubmitCall))
                        {
                            immediateSubmit = true;
                        }
                    }
                }
            }
        }
        return immediateSubmit;
    }

    /**
     * Looks for "<form " first, then "<form>", starting at the cursor, and for "</form>" after the
     * form start; with no closing tag, the form runs to the end of the page. Finding a form sets
     * the accept-terms flag, which a password input later clears.
     */
    private boolean FormInPage()
    {
        if (!FormBodyFound())
        {
            // The search starts where the base and body checks left the cursor, so a form before
            // those tags is not found.
            mFormStartIndex = IndexOfTagIgnoreCase(mHttpBodyIndex, htmlFormTag, TAG_POS.TP_OPEN, TAG_ATTR.TA_HAS_ATTRIBUTES);
        
            if (mFormStartIndex == -1)
                mFormStartIndex = IndexOfTagIgnoreCase(mHttpBodyIndex, htmlFormTag, TAG_POS.TP_OPEN, TAG_ATTR.TA_NO_ATTRIBUTES);

            // When no form start was found, the -1 start is passed on as the search position; the
            // result does not matter then, because FormBodyFound stays false.
            mFormEndIndex = IndexOfTagIgnoreCase(mFormStartIndex, htmlFormTag, TAG_POS.TP_CLOSE, TAG_ATTR.TA_NO_ATTRIBUTES);

            // If the page has no trailing </form> tag, assume everything on page belongs to the form
            if (mFormStartIndex >= 0 && mFormEndIndex == -1)
                mFormEndIndex = mHtmlPage.length();

            // Set only on the first successful search; a repeated Decode keeps whatever DecodeForm
            // left in the flag.
            if (FormBodyFound())
                mIsAcceptTerms = true;
        }

        if (WfLog.mLevel >= 4)
            WfLog.Debug(module, "FormInPage: " + (FormBodyFound() ? "true" : "false") + ", start=" + mFormStartIndex + ", end=" + mFormEndIndex);
        
        return FormBodyFound();
    }

    /**
     * A page that submits itself on load is not reported as an accept-terms page, even when its
     * form has no password.
     */
    public boolean IsAcceptTerms()
    {
        return mIsAcceptTerms && !mIsImmediateSubmit;
    }

    public boolean IsImmediateSubmit()
    {
        return mIsImmediateSubmit;
    }

    public String GetHtmlPage()
    {
        return mHtmlPage;
    }

    /**
     * Exposes where the last scan stopped; after a form decode this is at or past the form end.
     */
    public int GetHttpBodyIndex()
    {
        return mHttpBodyIndex;
    }

    // Additional redirection URLs
    
    public ArrayList<WfStringAdapter> AdditionalRedirectUrls()
    {
        return mAdditionalRedirectUrls;
    }
    
    public boolean NotExpectingUserInput()
    {
        return mNotExpectingUserInput;
    }

    /**
     * Null when no base tag was decoded; relative form actions would be resolved against this by
     * callers.
     */
    public String HtmlBaseUrl()
    {
        return mHtmlBaseUrl;
    }

    /**
     * Returns the cookies resolved on the current Decode path, or null when no cookie specs exist.
     */
    public ArrayList<WfStringAdapter> Cookies()
    {
        return mCookies;
    }

    /**
     * Null until login data with AJAX requests is resolved; entries may be null where a request's
     * URL resolved empty.
     */
    public ArrayList<WfHttpRequestItf> AjaxRequests()
    {
        return mAjaxRequests;
    }

    /**
     * Shortens a string for debug logs to its first 15 characters followed by "...", for example
     * "abcdefghijklmnopq" becomes "abcdefghijklmno...".
     */
    private String BeginningOfString(String fullString)
    {
        String result;
        int length;
        String ellipsis;
        
        if (fullString == null)
        {
            result = "<null string>";
        }
        else if ((length = fullString.length()) == 0)
        {
            result = "";
        }
        else
        {
            ellipsis = "";
            
            if (length > 15)
            {
                length = 15;
                ellipsis = "...";
            }
            StringBuilder sb = new StringBuilder("");
            sb.append(fullString.substring(0, length)).append(ellipsis);
            
            result = sb.toString();
        }
        return result;
    }

    /**
     * Stores content for AJAX slot index, which must lie within the slot list, and runs Decode
     * again only when a spec had asked for that slot. Returns true only in that case, so the
     * caller knows the submit fields may have changed.
     */
    public boolean UpdateAjaxResults(int index, String content)
    {
        Integer newAjaxContentIndex;
        boolean  contentUpdated = false;
        
        if (WfLog.mLevel >= 4)
            WfLog.Debug(module, "UpdateAjaxResults: index=" + index + ", content=" + "\"" + BeginningOfString(content) + "\"");
        
        // Update the AJAX content and decode again if it was required for evaluation
        
        mAjaxContents.set(index, WfStringAdapter.Create(content));
        
        newAjaxContentIndex = new Integer(index);
        
        // Removing the key first means content for the same slot delivered again does not trigger
        // a further Decode.
        if (mRequiredAjaxContents.containsKey(newAjaxContentIndex))
        {
            mRequiredAjaxContents.remove(newAjaxContentIndex);
            contentUpdated = true;
            
            if (WfLog.mLevel >= 4)
                WfLog.Debug(module, "Updated ajax content is required for evauluation. Decoding page again.");
            
            Decode();
        }
        return contentUpdated;
    }
    
    /**
     * Reports CUS_CREDS_STILL_IN_USE instead of CUS_CREDS_USED when login data says so; the
     * upgrade is written back into the status field.
     */
    public THtmlLoginCredsUseStatus CredsUseStatus()
    {
        if (mCredsUseStatus == THtmlLoginCredsUseStatus.CUS_CREDS_USED &&
            mCredsUseStatusFromLoginData == THtmlLoginCredsUseStatus.CUS_CREDS_STILL_IN_USE)
            mCredsUseStatus = THtmlLoginCredsUseStatus.CUS_CREDS_STILL_IN_USE;
        
        return mCredsUseStatus;
    }    

    public boolean LoginDataForPageAvailable()
    {
        return mLoginData != null;
    }

    /**
     * Looks up the lower-cased realm id as a key in the JSON text: for {"corp":"x"} and realm
     * "CORP", the result is "x". The realm must be non-null, since it is lower-cased here.
     */
    private String JsonStringByRealm(String json)
    {
        // The realm id is looked up in lower case
        
        String realmIdLowercase = mRealmId.toLowerCase();
        
        return JsonStringByKey(json, realmIdLowercase);
    }

    /**
     * Parses the JSON and reads a string by key; empty input or any exception from parsing or
     * lookup gives the not-found value, with the exception logged.
     */
    private String JsonStringByKey(String json, String key)
    {
        if (WfLog.mLevel >= 4)
            WfLog.Debug(module, "Get JSON string: json=\"" + json + "\", key=\"" + key + "\"");
        
        WfJsonObjectItf jsonObj;
        String value = WfStringUtils.NullString();

        if (json != null && json.length() > 0 && 
            key != null && key.length() > 0)
        {
            try
            {
                // The JSON is parsed again on every call; nothing is cached between spec items.
                jsonObj = WfNetGlobals.AllocateJsonObject(json);
                value = jsonObj.GetString(key);
            }
            catch (Exception e)
            {
                if (WfLog.mLevel >= 1)
                    WfLog.Err(module, "Get JSON string: exception");

                e.printStackTrace();
            }
        }
        return value;
    }

    // A simple time based pseudo-random function
    
    private double Random()
    {
        // Returns a value in [0, 0.999]. With the seed 0 and a clock value ending in 4321, the
        // seed becomes 4321; then 4321 × 6537 = 28246377, which mod 65536 is 361, so the result is
        // 361 / 1000 = 0.361.
        long now = Now();
        short nowShort = (short) (now % 10000L);

        // Reseeding happens only when the four-digit clock slice is more than 1000 above the
        // current seed; otherwise the sequence continues from mRandomCurrent.
        if ((nowShort - mRandomSeed) > 1000L)
        {
            mRandomSeed     = nowShort;
            mRandomCurrent  = mRandomSeed;
        }
        // Multiplying and then taking the remainder mod 65536 keeps the running value below 65536,
        // so the double holds it exactly.
        mRandomCurrent *= 6537L;
        mRandomCurrent = mRandomCurrent % 65536L;
        return ((((long) mRandomCurrent) % 1000L) )/ 1000.0D; 
    }
    
    /**
     * Builds 16 hex digits, a "-", then 16 more. The first digit of the first half is limited to 0
     * to 7 and the first digit of the second half to 0 to 3; all other digits use the full range 0
     * to F.
     */
    private String TwcWifiFid()
    {
        StringBuilder h = new StringBuilder("");        
        StringBuilder l = new StringBuilder("");
        int m = 8;
        int n = 4;        
        int j;

        // Each pass draws two random values, one digit for each half.
        for (int i=0; i < 16; i++)
        {
            j = (int)( Random() * m);  
            
            h.append("0123456789ABCDEF".substring(j, j+1));
            
            j = (int)( Random() * n);          
            l.append("0123456789ABCDEF".substring(j, j+1));
            
            // After the first pass, both ranges widen to all 16 hex digits.
            n = m = 16; 
        }
        h.append("-").append(l.toString());  
        
        return h.toString();  
    }

    /**
     * Reads the local time from the process-wide time factory, so Random and the generated values
     * follow whatever clock that factory provides.
     */
    private static long Now()
    {
        TimeFactoryItf timeFactory = TimeGlobals.GetFactory();
        return timeFactory.LocalTime();
    }

    /**
     * Returns the current local time plus a fixed offset, as a decimal string.
     */
    private static String TwcWifiLastVisit()
    {
        Long lastVisit = new Long(Now() + 1800000);
        return lastVisit.toString();
    }

    /**
     * Returns the current local time minus a fixed constant, as a decimal string.
     */
    private String TwcWifiNewRepeat()
    {
        Long newRepeat = new Long(Now() - 1702967296);
        return newRepeat.toString();
    }
}
