/*
 * Packages a WiFi card state with receive and transmit counts and forwards all three to an
 * observer's WiFi callback in one call.
 */
package com.bratenor.core.sys;

import com.bratenor.types.sys.TWiFiCardState;
import com.bratenor.types.sys.WfSystemStateMgrObserverItf;

public class  WfNotifyWiFiCardState implements WfNotifySystemStateItf {

	/**
	 * Unlike the cell card notice, the counters here have no -1 default; the constructor always
	 * sets both.
	 */
	private TWiFiCardState mValue;
	private long mRx;
	private long mTx;
	
	public static WfNotifyWiFiCardState Create (TWiFiCardState value, long rx, long tx) {
		WfNotifyWiFiCardState self = new WfNotifyWiFiCardState (value, rx, tx);
		return self;
	}
	
	private WfNotifyWiFiCardState (TWiFiCardState value, long rx, long tx) {
		mValue = value;
		mRx = rx;
		mTx = tx;
	}
	/**
	 * Arguments go in the order state, rx, tx, matching the constructor's order.
	 */
	@Override
	public void TellObserver (WfSystemStateMgrObserverItf itf) {
		itf.SystemStateMgr_OnNewWiFiCardState(mValue, mRx, mTx);
	}

}
