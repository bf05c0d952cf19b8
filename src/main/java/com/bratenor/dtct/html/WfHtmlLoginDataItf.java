/*
 * Read-only view of one login page description, implemented by WfHtmlLoginData and returned by the
 * SSID lookup in WfHtmlLoginDataSupplierBase. Apart from the getters, it offers IsPreLoginPage,
 * which judges a page from its text.
 */
package com.bratenor.dtct.html;

import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfUnknownItf;

import java.util.ArrayList;
import java.util.HashMap;

public interface WfHtmlLoginDataItf extends WfUnknownItf {

	String SubmitButtonName();

	String NextPageLinkLabel();

	WfHtmlLoginNetworkSelelctionLabelIteratorItf NetworkSelelctionLabelIterator();

	/**
	 * Takes the page text and tells whether it counts as a pre-login page.
	 */
	boolean IsPreLoginPage(String aPage);

	HashMap<WfStringAdapter, WfHtmlLoginDataSpecList> SuppliedFieldValues();

	WfHtmlLoginDataSpecList SubmitBody();

	WfHtmlLoginDataSpecList AdditionalRedirectUrl();

	boolean NotExpectingUserInput();

	String HtmlPageIdentifyingText();

	ArrayList<WfHtmlLoginDataSpecList> Cookies();

	boolean WisprDisabled();

	WfHttpRequestData HttpRequestData();

	ArrayList<WfHttpRequestData> AjaxRequestsData();

	THtmlLoginCredsUseStatus CredsUseStatus();

}
