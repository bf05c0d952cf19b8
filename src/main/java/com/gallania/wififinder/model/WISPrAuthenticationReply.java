/*
 * Holds the fields of a WISPr authentication reply as strings, and extends WISPrResponse for the
 * message type and response code; it has no behavior beyond getters and setters.
 */
package com.gallania.wififinder.model;

public class WISPrAuthenticationReply extends WISPrResponse {

    // member variables
    private String mMaxSessionTime;
    private String mStatusUrl;
    private String mLogOffUrl;
    private String mReplyMessage;

    public String getMaxSessionTime() {
        return mMaxSessionTime;
    }

    public void setMaxSessionTime(String mSessionTime) {
        this.mMaxSessionTime = mSessionTime;
    }

    public String getStatusUrl() {
        return mStatusUrl;
    }

    public void setStatusUrl(String mStatusUrl) {
        this.mStatusUrl = mStatusUrl;
    }

    public String getLogOffUrl() {
        return mLogOffUrl;
    }

    public void setLogOffUrl(String mLogOffUrl) {
        this.mLogOffUrl = mLogOffUrl;
    }

    public String getReplyMessage() {
        return mReplyMessage;
    }

    public void setReplyMessage(String mMessage) {
        this.mReplyMessage = mMessage;
    }

}
