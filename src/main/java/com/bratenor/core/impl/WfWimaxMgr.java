/*
 * Holds the last known WiMAX data and a connected flag under this object's monitor, and turns
 * connect, disconnect and RSSI changes into behavior notifications. Data is copied from the system
 * provider on first demand or taken from each connect event; disconnecting clears only the flag.
 */
package com.bratenor.core.impl;

import com.bratenor.behave.BehaviorMgrItf;
import com.bratenor.behave.Traffic;
import com.bratenor.behave.notif.WimaxNetworkConnected;
import com.bratenor.behave.notif.WimaxNetworkDisconnected;
import com.bratenor.behave.notif.WimaxRssiChanged;
import com.bratenor.core.WfSystemRequestProviderItf;
import com.bratenor.core.WfWimaxMgrItf;
import com.bratenor.types.WfWimax;
import com.bratenor.types.WfWimaxItf;
import com.bratenor.xcpt.WfException;

public class WfWimaxMgr implements WfWimaxMgrItf 
{
	/*Wi-Max capabilities instance*/
	private WfWimaxItf mWimaxData;
	/* Behaviour manage instance */
	private BehaviorMgrItf mBehaviorMgr;
	/* WeFi system provider of behaviour related to the system */
	private WfSystemRequestProviderItf mSystemRequestProvider;
	/*Wi-Max Connected flag*/
	private boolean mWimaxConnected; 

	public static WfWimaxMgr Create(BehaviorMgrItf behaviorMgr, WfSystemRequestProviderItf systemRequestProvider) throws WfException
	{
		WfWimaxMgr self = new WfWimaxMgr(behaviorMgr, systemRequestProvider);
		return self;
	}
	
	private WfWimaxMgr(BehaviorMgrItf behaviorMgr, WfSystemRequestProviderItf systemRequestProvider)
	{
		mBehaviorMgr = behaviorMgr;
		mSystemRequestProvider = systemRequestProvider;
	}

	public WfWimaxItf GetWimaxData()
	{
		synchronized(this)
		{
			// After this first copy the data is not refreshed from the provider; only
			// SetWimaxConnected replaces it.
			if(null == mWimaxData)
			{
				mWimaxData = WfWimax.CopyInterface(mSystemRequestProvider.GetWimaxData());
			}
		}
		return mWimaxData;
	}

	public int GetWimaxQuality()
	{
		// Wi-Max quality is not measured
		return 0;
	}

	public void SetWimaxConnected(long timeStamp_mSec, WfWimaxItf wimax, Traffic rxTxBytes, Traffic rxTxOtherBytes)
	{
		synchronized(this) 
		{
			mWimaxData = WfWimax.CopyInterface(wimax);
			mWimaxConnected = true;
		}
		// Sent outside the lock, so the behavior manager runs without holding this monitor.
		mBehaviorMgr.Notify(new WimaxNetworkConnected(timeStamp_mSec, rxTxBytes.mRx, rxTxBytes.mTx, rxTxOtherBytes.mRx, rxTxOtherBytes.mTx));
	}

	public void SetWimaxDisconnected(long timeStamp_mSec)
	{
		synchronized(this)
		{
			// mWimaxData is kept, so IsWimaxAvailable stays true after a disconnect.
			mWimaxConnected = false;
		}
		mBehaviorMgr.Notify(new WimaxNetworkDisconnected(timeStamp_mSec));
	}

	public void NotifyRssiChanged(long timeStamp_mSec, int newRssi)
	{
		mBehaviorMgr.Notify(new WimaxRssiChanged(timeStamp_mSec, newRssi));
	}

	public boolean IsWimaxAvailable()
	{
		synchronized(this)
		{
			return ((null != mWimaxData)? true: false);
		}
	}
	
	public boolean IsWimaxConnected()
	{	
		synchronized (this)
		{
			// Calling the synchronized IsWimaxAvailable re-enters the same monitor, which Java
			// locks allow; connected requires data to be present.
			return (IsWimaxAvailable() && mWimaxConnected);
		}
	}
}
