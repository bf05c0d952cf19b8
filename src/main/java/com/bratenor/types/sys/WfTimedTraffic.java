/*
 * Immutable triple of the long values Rx, Tx and a timestamp. The constructor is private, so
 * Create is the only way to build one, and it checks none of the values.
 */
package com.bratenor.types.sys;

import com.bratenor.lang.WfUnknownItf;

public class WfTimedTraffic implements WfUnknownItf
{
	public static WfTimedTraffic Create(long _rx, long _tx, long _timestamp)
	{
		WfTimedTraffic self = new WfTimedTraffic(_rx, _tx, _timestamp);
		return (self);
	}
	
	private WfTimedTraffic(long _rx, long _tx, long _timestamp)
	{
		mRx = _rx;
		mTx = _tx;
		mTimestamp = _timestamp;
	}
	
	public long Rx()
	{
		return mRx;
	}
	
	public long Tx()
	{
		return mTx;
	}
	
	public long Timestamp()
	{
		return mTimestamp;
	}
	
	private long mRx;
	private long mTx;
	private long mTimestamp;
}
