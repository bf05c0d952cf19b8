/*
 * Holds one screen state value and delivers it to a system-state observer's screen-state callback
 * as a pending notification.
 */
package com.bratenor.core.sys;

import com.bratenor.types.sys.TScreenState;
import com.bratenor.types.sys.WfSystemStateMgrObserverItf;

public class  WfNotifyScreenState implements WfNotifySystemStateItf {

	private TScreenState mValue;
	
	public static WfNotifyScreenState Create (TScreenState value) {
		WfNotifyScreenState self = new WfNotifyScreenState (value);
		return self;
	}
	
	private WfNotifyScreenState (TScreenState value) {
		mValue = value;
	}
	/**
	 * The value is fixed at creation, so each delivery reports the same screen state.
	 */
	@Override
	public void TellObserver (WfSystemStateMgrObserverItf itf) {
		itf.SystemStateMgr_OnNewScreenState (mValue);
	}

}
