/*
 * Packages a cell card state with receive and transmit counts so that all three reach an observer
 * together through one callback.
 */
package com.bratenor.core.sys;

import com.bratenor.types.sys.TCellCardState;
import com.bratenor.types.sys.WfSystemStateMgrObserverItf;

public class  WfNotifyCellCardState implements WfNotifySystemStateItf {

	/**
	 * Both counters start at -1, but the only constructor always overwrites them, so that initial
	 * value is never seen.
	 */
	private long mRx = -1;
	private long mTx = -1;
	private TCellCardState mValue;
	
	public static WfNotifyCellCardState Create (TCellCardState value, long rx, long tx) {
		WfNotifyCellCardState self = new WfNotifyCellCardState (value, rx, tx);
		return self;
	}
	
	private WfNotifyCellCardState (TCellCardState value, long rx, long tx) {
		mValue = value;
		mRx = rx;
		mTx = tx;
	}
	@Override
	public void TellObserver (WfSystemStateMgrObserverItf itf) {
		// Arguments go in the order state, rx, tx, matching the constructor's order.
		itf.SystemStateMgr_OnNewCellCardState (mValue, mRx, mTx);
	}

}
