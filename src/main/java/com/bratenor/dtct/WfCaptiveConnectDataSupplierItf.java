package com.bratenor.dtct;

import com.bratenor.dtct.html.WfHtmlLoginDataSupplierItf;
import com.bratenor.dtct.wispr.WfWisprCredentialsIteratorItf;
import com.bratenor.lang.WfUnknownItf;

/*
 * This interface serves to pass information on current conditions and authentication
 * data to the two login engines : WISPr and HTML. The HTML engine can initialize itself
 * with mobile number and workd when supplied with data by this interface.
 * 
 * This is implemented by the Service Manager which calls the captive engine and also
 * starts it's sub-engines.
 */
public interface WfCaptiveConnectDataSupplierItf extends WfUnknownItf
{
    /*
     * Return the current SSID string.
     */
    String GetSsidString();
    
    /*
     * Return true if terms/conditions should be accepted.
     * Relevant only for HTML AKA web-auth login.
     */
    boolean IsAcceptTerms();

    /*
     * Return true if credentials should be used for the HTML login.
     * Always true for WISPr login.
     */
    boolean IsLoginUsingCredentials();
    
    /*
     * Return an iterator for credentials for the WISPr login.
     */
    WfWisprCredentialsIteratorItf CreateCredetialsIterator();
    
    /*
     * Get an object which can supply credential values for the HTML login.
     * Relevant only for HTML aka web-auth interface.
     */
    WfHtmlLoginDataSupplierItf GetHtmlLoginDataSupplier();
    
    /*
     * Return true if automatic login screen detection should be executed.
     * This only applies if present amd enabled in configuration.
     * If ruled out for this AP then it should not be used.
     */
    boolean IsAutoLoginAllowedForCurrentAp();
}
