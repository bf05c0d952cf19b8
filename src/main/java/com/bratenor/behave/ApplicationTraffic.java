/*
 * Holds one application's received and transmitted counts with a timestamp. Instances come only
 * from the static Create factory because the constructor is private. There are no setters, so the
 * getters return the values given at creation.
 */
package com.bratenor.behave;

import com.bratenor.lang.WfUnknownItf;

public class ApplicationTraffic implements WfUnknownItf
{
    private String mApplicationName;
    private long   mRx;
    private long   mTx;
    private long   mTimestamp;
    
    public static ApplicationTraffic Create(String ApplicationName, long Rx, long Tx, long Timestamp)
    {
        ApplicationTraffic self = new ApplicationTraffic(ApplicationName, Rx, Tx, Timestamp);
        return self;
    }

    private ApplicationTraffic(String ApplicationName, long Rx, long Tx, long Timestamp)
    {
        mApplicationName = ApplicationName;
        mRx = Rx;
        mTx = Tx;
        mTimestamp = Timestamp;
    }
    
    public String ApplicationName(){ return mApplicationName; }
    public long Rx() { return mRx; }
    public long Tx() { return mTx; }
    public long Timestamp() { return mTimestamp; }
}
