package com.gallania.wififinder.model;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Speed test settings bound by Jackson from the JSON response; keys are given by the annotations,
 * not the field names.
 */
public class SpeedTestInfo {

    
    @JsonProperty("speedTestEnabled")  
    public boolean mSpeedTestEnabled;

    @JsonProperty("statusCode")    
    public String mStatusCode;
    
    @JsonProperty("statusMsg")    
    public String mStatusMsg;
    
    @JsonProperty("URL")    
    public String mSpeedTestURL;
    
    /**
     * The numeric settings default to -1, which marks a key absent from the JSON.
     */
    @JsonProperty("totalConnections")    
    public int mTotalConnection = -1;

    @JsonProperty("testMaxDuration")    
    public int mTestDuration = -1;
    
    @JsonProperty("pollTimer")    
    public int mPollTimer = -1;
      
    @JsonProperty("bufferSize")    
    public int mBufferSize = -1;
    
    @JsonProperty("threshold")    
    public int mThreshold = -1;
    
    /**
     * Lists stay null when their key is missing, so callers must check before iterating.
     */
    @JsonProperty("SSID")    
    public List<String> mSSIDList;
    
    @JsonProperty("omniturePath")    
    public String mOmniturePath;
    
    @JsonProperty("speedRange")
    public List<SpeedRange> mSpeedRangeInfo;
    
    @JsonProperty("maxRetryCount")    
    public int mMaxRetryCount = -1;
    
    @JsonProperty("durationBetweenTests")    
    public int mDurationBtwTest = -1;
    
    @JsonProperty("retryDelay")    
    public int mRetryDelay = -1;
    
    @JsonProperty("initialDelay")    
    public int mInitialDelay = -1;
    
    public String getmStatusCode() {
        return mStatusCode;
    }

    public void setmStatusCode(String mStatusCode) {
        this.mStatusCode = mStatusCode;
    }

    public String getmStatusMsg() {
        return mStatusMsg;
    }

    public void setmStatusMsg(String mStatusMsg) {
        this.mStatusMsg = mStatusMsg;
    }

    /**
     * Defaults to false when "speedTestEnabled" is absent.
     */
    public boolean ismSpeedTestEnabled() {
        return mSpeedTestEnabled;
    }

    public void setmSpeedTestEnabled(boolean mSpeedTestEnabled) {
        this.mSpeedTestEnabled = mSpeedTestEnabled;
    }

    public String getmSpeedTestURL() {
        return mSpeedTestURL;
    }

    public void setmSpeedTestURL(String mSpeedTestURL) {
        this.mSpeedTestURL = mSpeedTestURL;
    }

    public int getmTotalConnection() {
        return mTotalConnection;
    }

    public void setmTotalConnection(int mTotalConnection) {
        this.mTotalConnection = mTotalConnection;
    }

    public int getmTestDuration() {
        return mTestDuration;
    }

    public void setmTestDuration(int mTestDuration) {
        this.mTestDuration = mTestDuration;
    }

    public int getmPollTimer() {
        return mPollTimer;
    }

    public void setmPollTimer(int mPollTimer) {
        this.mPollTimer = mPollTimer;
    }

    public int getmBufferSize() {
        return mBufferSize;
    }

    public void setmBufferSize(int mBufferSize) {
        this.mBufferSize = mBufferSize;
    }

    public int getmThreshold() {
        return mThreshold;
    }

    public void setmThreshold(int mThreshold) {
        this.mThreshold = mThreshold;
    }

    public String getmOmniturePath() {
        return mOmniturePath;
    }

    public void setmOmniturePath(String mOmniturePath) {
        this.mOmniturePath = mOmniturePath;
    }

    public List<String> getmSSIDList() {
        return mSSIDList;
    }

    public void setmSSIDList(List<String> mSSIDList) {
        this.mSSIDList = mSSIDList;
    }

    public List<SpeedRange> getmSpeedRangeInfo() {
        return mSpeedRangeInfo;
    }

    public void setmSpeedRangeInfo(List<SpeedRange> mSpeedRangeInfo) {
        this.mSpeedRangeInfo = mSpeedRangeInfo;
    }

    public int getmMaxRetryCount() {
        return mMaxRetryCount;
    }

    public void setmMaxRetryCount(int mMaxRetryCount) {
        this.mMaxRetryCount = mMaxRetryCount;
    }

    public int getmInitialDelay() {
        return mInitialDelay;
    }

    public void setmInitialDelay(int mInitialDelay) {
        this.mInitialDelay = mInitialDelay;
    }

    public int getmRetryDelay() {
        return mRetryDelay;
    }

    public void setmRetryDelay(int mRetryDelay) {
        this.mRetryDelay = mRetryDelay;
    }

    public int getmDurationBtwTest() {
        return mDurationBtwTest;
    }

    public void setmDurationBtwTest(int mDurationBtwTest) {
        this.mDurationBtwTest = mDurationBtwTest;
    }

}
