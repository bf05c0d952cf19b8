/*
 * Tracks a baseline RSSI and reports when a new reading moves far enough from it to matter.
 */
package com.bratenor.core.impl;

import com.bratenor.core.qual.WfApQuality;
import com.bratenor.lang.WfUnknownItf;

public class WfRssiChange implements WfUnknownItf
{
	private int mCompareRssi;
	public static WfRssiChange Create()
	{
		WfRssiChange inst = new WfRssiChange();
		return inst;
	}
	private WfRssiChange()
	{
	}
	
	public void SetRssiWhileConnected(int val)
	{
		mCompareRssi = val;
	}
	/**
	 * Triggers only when the absolute difference from the baseline exceeds
	 * mSignifRssiChangeToScan, then moves the baseline there. Smaller drifts keep the old
	 * baseline, so they add up.
	 */
	public boolean OnRssiChange(int newVal)
	{
		boolean ret = false;
		int delta = newVal - mCompareRssi;
		if (delta < 0)
		{
			delta = -delta;
		}
		if (delta > WfApQuality.mSignifRssiChangeToScan)
		{
			ret = true;
			mCompareRssi = newVal;
		}
		return ret;
	}
}
