package com.bratenor.uxt;

import com.bratenor.lang.WfUnknownItf;

/**
 * The last traffic counters read for something whose traffic is sampled.
 */
public class WfUxtTrafficSample implements WfUnknownItf
{
	public long mLastRx;
	public long mLastTx;

	protected WfUxtTrafficSample()
	{
	}
}
