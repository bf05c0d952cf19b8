/*
 * Stores one mobile hotspot state and hands it to a system-state observer's hotspot callback when
 * TellObserver is invoked.
 */
package com.bratenor.core.sys;

import com.bratenor.types.sys.TMobileHotspotState;
import com.bratenor.types.sys.WfSystemStateMgrObserverItf;

public class  WfNotifyMobileHotspotState implements WfNotifySystemStateItf {

	private TMobileHotspotState mValue;
	
	public static WfNotifyMobileHotspotState Create (TMobileHotspotState value) {
		WfNotifyMobileHotspotState self = new WfNotifyMobileHotspotState (value);
		return self;
	}
	
	private WfNotifyMobileHotspotState (TMobileHotspotState value) {
		mValue = value;
	}
	/**
	 * Calling this again repeats the same callback with the same value; nothing records that
	 * delivery happened.
	 */
	@Override
	public void TellObserver (WfSystemStateMgrObserverItf itf) {
		itf.SystemStateMgr_OnMobileHotspotState(mValue);
	}

}
