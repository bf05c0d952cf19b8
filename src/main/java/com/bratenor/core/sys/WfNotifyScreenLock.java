/*
 * Holds one screen lock value and delivers it to a system-state observer's screen-lock callback as
 * a pending notification.
 */
package com.bratenor.core.sys;

import com.bratenor.types.sys.TScreenLock;
import com.bratenor.types.sys.WfSystemStateMgrObserverItf;

public class  WfNotifyScreenLock implements WfNotifySystemStateItf {

	private TScreenLock mValue;
	
	public static WfNotifyScreenLock Create (TScreenLock value) {
		WfNotifyScreenLock self = new WfNotifyScreenLock (value);
		return self;
	}
	
	private WfNotifyScreenLock (TScreenLock value) {
		mValue = value;
	}
	/**
	 * The value is fixed at creation, so each delivery reports the same lock state.
	 */
	@Override
	public void TellObserver (WfSystemStateMgrObserverItf itf) {
		itf.SystemStateMgr_OnNewScreenLock(mValue);
	}

}
