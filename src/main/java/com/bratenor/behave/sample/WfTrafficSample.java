/*
 * Value holder for one traffic measurement: cumulative received and sent counts plus a timestamp,
 * all fixed at creation. Its settable next link lets WfSampleList chain samples from oldest to
 * newest.
 */
package com.bratenor.behave.sample;

import com.bratenor.lang.WfUnknownItf;

public class WfTrafficSample implements WfUnknownItf {

    /**
     * Null for the tail of a list and for a sample not yet linked.
     */
    private WfTrafficSample mNext = null;

    private long mRx;
    private long mTx;

    private long mTimeStamp;

    public static WfTrafficSample Create(long aRx, long aTx, long aTimeStamp)
    {
        WfTrafficSample item = new WfTrafficSample(aRx, aTx, aTimeStamp);
        return item;
    }

    private WfTrafficSample(long aRx, long aTx, long aTimeStamp)
    {
        mRx = aRx;
        mTx = aTx;
        mTimeStamp = aTimeStamp;
    }

    public void SetNext(WfTrafficSample next) {
        mNext = next;

    }

    public WfTrafficSample GetNext() {
        return mNext;
    }

    public long GetRx() {
        return mRx;
    }

    public long GetTx() {
        return mTx;
    }

    public long GetTimeStamp() {
        return mTimeStamp;
    }
}
