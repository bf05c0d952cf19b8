/*
 * Base holder for the message type and response code that the WISPr redirect and reply classes
 * share; both values are plain strings with no validation.
 */
package com.gallania.wififinder.model;

public class WISPrResponse {

    // member variables
    private String mMessageType;
    private String mResponseCode;

    public String getmMessageType() {
        return mMessageType;
    }

    public void setMessageType(String mMessageType) {
        this.mMessageType = mMessageType;
    }

    public String getResponseCode() {
        return mResponseCode;
    }

    public void setResponseCode(String mResponseCode) {
        this.mResponseCode = mResponseCode;
    }

}
