/*
 * Holds the fields of a WISPr authentication redirect as raw strings, on top of the message type
 * and response code kept by WISPrResponse. The setters fill the values, init clears them, and
 * print logs the whole set on one line.
 */
package com.gallania.wififinder.model;

import android.util.Log;

public class WISPrAuthenticationRedirect extends WISPrResponse {

    // member variables
    private String mAccessProcedure;
    private String mVersionLow;
    private String mVersionHigh;
    private String mAccessLocation;
    private String mLocationName;
    private String mAuthenticationSeed;
    /**
     * The login URL is stored as given, with no check that it is well formed.
     */
    private String mLoginURL;

    /**
     * Resets only the seven fields declared here; the inherited message type and response code
     * keep their values.
     */
    public void init() {
        mAccessProcedure = null;
        mVersionLow = null;
        mVersionHigh = null;
        mAccessLocation = null;
        mLocationName = null;
        mAuthenticationSeed = null;
        mLoginURL = null;
    }

    public String getAccessProcedure() {
        return mAccessProcedure;
    }

    public void setAccessProcedure(String accessProcedure) {
        this.mAccessProcedure = accessProcedure;
    }

    public String getVersionLow() {
        return mVersionLow;
    }

    public void setVersionLow(String versionLow) {
        this.mVersionLow = versionLow;
    }

    public String getVersionHigh() {
        return mVersionHigh;
    }

    public void setVersionHigh(String versionHigh) {
        this.mVersionHigh = versionHigh;
    }

    public String getAccessLocation() {
        return mAccessLocation;
    }

    public void setAccessLocation(String accessLocation) {
        this.mAccessLocation = accessLocation;
    }

    public String getLocationName() {
        return mLocationName;
    }

    public void setLocationName(String locationName) {
        this.mLocationName = locationName;
    }

    public String getAuthenticationSeed() {
        return mAuthenticationSeed;
    }

    public void setAuthenticationSeed(String authenticationSeed) {
        this.mAuthenticationSeed = authenticationSeed;
    }

    public String getLoginURL() {
        return mLoginURL;
    }

    public void setLoginURL(String loginURL) {
        this.mLoginURL = loginURL;
    }

    /**
     * Joins the inherited and own fields with " -- " and logs them at debug level under the tag
     * "XML". String concatenation prints unset fields as "null", and the line ends with a trailing
     * separator.
     */
    public void print() {

        String info = getmMessageType() + " -- " + getResponseCode() + " -- "
                + getAccessProcedure() + " -- " + getVersionLow() + " -- " + getVersionHigh() + " -- "
                + getAccessLocation() + " -- " + getLocationName() + " -- " + getAuthenticationSeed() + " -- "
                + getLoginURL() + " -- ";
        Log.d("XML", info);

    }

}
