/*
 * Describes how to recognise and handle one login page: the text that identifies it, the submit
 * button, the page substrings, request bodies, supplied field values, cookies, AJAX requests and
 * the credential status. CreateItf returns only the interface, and the constructor assigns every
 * argument by reference, so the caller's lists, map and label iterator are shared with this
 * object. The constructor's one extra job is to log an error when both a next-page link label and
 * a network selection label iterator are given. IsPreLoginPage is the only method with logic;
 * every other method returns a stored field.
 */
package com.bratenor.dtct.html;

import com.bratenor.lang.WfStringAdapter;
import com.bratenor.logger.WfLog;

import java.util.ArrayList;
import java.util.HashMap;

public class WfHtmlLoginData implements WfHtmlLoginDataItf{
	/**
	 * Module tag passed to WfLog for this class's messages.
	 */
	private static final String module = "SvcDtct";

	/**
	 * WfHtmlLoginDataSupplierBase.GetLoginDataBySsidAndHtmlPage looks for this text as a substring
	 * of the page; null or empty text matches any page.
	 */
	private String mHtmlPageIdentifyingText;
	private String mSubmitButtonName;
	/**
	 * In IsPreLoginPage, a page that lacks this substring counts as a pre-login page.
	 */
	private String mLoginPageSubstring;
	private String mNextPageLinkLabel; // Fixed link label in web page
	/**
	 * In IsPreLoginPage, a page that contains this substring counts as a pre-login page.
	 */
	private String mPreLoginPageSubstring;
	private WfHtmlLoginDataSpecList mSubmitBody;	// The submit request body in client form
	private WfHtmlLoginDataSpecList mAdditionalRedirectUrl;
	
	private boolean mNotExpectingUserInput;	// Use when no input field is available on page 
											// but user clicks login button
	private WfHtmlLoginNetworkSelelctionLabelIteratorItf mNetworkSelelctionLabelIterator;
	private HashMap<WfStringAdapter,WfHtmlLoginDataSpecList> mSuppliedFieldValues;
	private ArrayList<WfHtmlLoginDataSpecList> mCookies;
	private boolean mWisprDisabled;
	private WfHttpRequestData mHttpRequestData;
	private ArrayList<WfHttpRequestData> mAjaxRequestsData;
	/**
	 * Starts as CUS_NO_CREDS, but the constructor always overwrites it with the argument, which is
	 * not checked for null.
	 */
	private THtmlLoginCredsUseStatus mCredsUseStatus = THtmlLoginCredsUseStatus.CUS_NO_CREDS;

	/**
	 * Arguments map one to one, in order, onto the constructor; callers see the result only
	 * through the WfHtmlLoginDataItf getters.
	 */
	public static WfHtmlLoginDataItf CreateItf(String aHtmlPageIdentifyingText, String submitButtonName,
 		String aLoginPageSubstring,	String aNextPageLinkLabel,	String aPreLoginPageSubstring, 
 		WfHtmlLoginDataSpecList aSubmitBody,	// The submit request body in client form
 		WfHtmlLoginDataSpecList aAdditionalRedirectUrl,
 		boolean aNotExpectingUserInput,	// Use when no input field is available
 										// on page but user clicks login button
 		WfHtmlLoginNetworkSelelctionLabelIteratorItf aNetworkSelelctionLabelIterator,
 		HashMap<WfStringAdapter,WfHtmlLoginDataSpecList>aSuppliedFieldValues,
 		ArrayList<WfHtmlLoginDataSpecList>aCookies,
 		boolean aWisprDisabled,
 		WfHttpRequestData aHttpRequestData,
 		ArrayList<WfHttpRequestData> aAjaxRequestsData,		
 		THtmlLoginCredsUseStatus aCredsUseStatus){
		
		WfHtmlLoginData self = new WfHtmlLoginData(aHtmlPageIdentifyingText, submitButtonName, 
			aLoginPageSubstring, aNextPageLinkLabel, aPreLoginPageSubstring, 
			aSubmitBody, aAdditionalRedirectUrl, aNotExpectingUserInput, aNetworkSelelctionLabelIterator,			
			aSuppliedFieldValues, aCookies, aWisprDisabled, 
			aHttpRequestData, aAjaxRequestsData, aCredsUseStatus);

		return self;
	}
	
	private WfHtmlLoginData(String aHtmlPageIdentifyingText, String submitButtonName, 
 		String aLoginPageSubstring, String aNextPageLinkLabel, String aPreLoginPageSubstring, 
 		WfHtmlLoginDataSpecList aSubmitBody, // The submit request body in client form
 		WfHtmlLoginDataSpecList aAdditionalRedirectUrl,		
 		boolean aNotExpectingUserInput, // Use when no input field is available
 										// on page but user clicks login button
         WfHtmlLoginNetworkSelelctionLabelIteratorItf aNetworkSelelctionLabelIterator,
         HashMap<WfStringAdapter,WfHtmlLoginDataSpecList> aSuppliedFieldValues,
 		ArrayList<WfHtmlLoginDataSpecList> aCookies,
 		boolean aWisprDisabled,
 		WfHttpRequestData aHttpRequestData,
 		ArrayList<WfHttpRequestData> aAjaxRequestsData,
 		THtmlLoginCredsUseStatus aCredsUseStatus){
		
		mHtmlPageIdentifyingText = aHtmlPageIdentifyingText;
		mSubmitButtonName = submitButtonName;
		mLoginPageSubstring = aLoginPageSubstring;
		mNextPageLinkLabel = aNextPageLinkLabel;
		mPreLoginPageSubstring = aPreLoginPageSubstring;
		mSubmitBody = aSubmitBody;
		mAdditionalRedirectUrl = aAdditionalRedirectUrl;
		mNotExpectingUserInput = aNotExpectingUserInput;
		mNetworkSelelctionLabelIterator = aNetworkSelelctionLabelIterator;
		mSuppliedFieldValues = aSuppliedFieldValues;
		mCookies = aCookies;
		mWisprDisabled = aWisprDisabled;
		mHttpRequestData = aHttpRequestData;
		mAjaxRequestsData = aAjaxRequestsData;
        mCredsUseStatus = aCredsUseStatus;
		     
        // Only a diagnostic: when both a non-empty link label and a label iterator are set, an
        // error is logged at level 1 or above, and the object is still built with both.
        if (mNextPageLinkLabel != null && mNextPageLinkLabel.length() > 0 && 
            mNetworkSelelctionLabelIterator != null && 
			WfLog.mLevel >= 1)
				WfLog.Err(module, "WfHtmlLoginData: label and label iter are both non-null");
	}

    @Override
	public String SubmitButtonName(){
		return mSubmitButtonName;
	}
    
    @Override
    public String NextPageLinkLabel(){
    	return mNextPageLinkLabel;
    }
    
    @Override
    public WfHtmlLoginNetworkSelelctionLabelIteratorItf NetworkSelelctionLabelIterator(){
    	return mNetworkSelelctionLabelIterator;
    }
    
    @Override
    public boolean IsPreLoginPage(String aPage){
		// Only data with a next-page label or a label iterator can report a pre-login page;
		// otherwise the result is false. An empty label still passes this test, because only null
		// is checked.
		if (mNextPageLinkLabel != null ||  mNetworkSelelctionLabelIterator != null)
		{
			// Either test is enough. With pre-login substring Welcome and login substring
			// password, a page containing Welcome is pre-login, and so is any page without
			// password; an empty substring skips its test.
			if (mPreLoginPageSubstring != null && mPreLoginPageSubstring.length()>0 
					&& aPage.indexOf(mPreLoginPageSubstring) > -1)
				return true;
			if (mLoginPageSubstring != null && mLoginPageSubstring.length()>0 
					&& aPage.indexOf(mLoginPageSubstring) == -1)
				return true;
		}
		return false;
	}
    
    @Override
    public HashMap<WfStringAdapter,WfHtmlLoginDataSpecList> SuppliedFieldValues(){
    	return mSuppliedFieldValues;
    }

    @Override
    public WfHtmlLoginDataSpecList SubmitBody(){
    	return mSubmitBody;
    }
    
    @Override
    public WfHtmlLoginDataSpecList AdditionalRedirectUrl(){
    	return mAdditionalRedirectUrl;
    }
    
    @Override
    public boolean NotExpectingUserInput(){
    	return mNotExpectingUserInput;	
    }
    
    @Override
    public String HtmlPageIdentifyingText(){
    	return mHtmlPageIdentifyingText;	
    }
    
    @Override
    public ArrayList<WfHtmlLoginDataSpecList> Cookies(){
    	return mCookies;
    }

    @Override
    public boolean WisprDisabled(){
    	return mWisprDisabled;
    }
    
    @Override
    public WfHttpRequestData HttpRequestData(){
    	return mHttpRequestData;
    }
    
    @Override
    public ArrayList<WfHttpRequestData> AjaxRequestsData(){
    	return mAjaxRequestsData;
    }
    
    @Override
    public THtmlLoginCredsUseStatus CredsUseStatus(){
    	return mCredsUseStatus;
    }
    
}
