/*
 * Carries one battery charge percentage and passes it to a system-state observer's charge-rate
 * callback when TellObserver is called for a pending notification.
 */
package com.bratenor.core.sys;

import com.bratenor.types.sys.WfSystemStateMgrObserverItf;

public class  WfNotifyBatteryChargingPercent implements WfNotifySystemStateItf {

	private int mPercent;
	
	public static WfNotifyBatteryChargingPercent Create (int value) {
		WfNotifyBatteryChargingPercent self = new WfNotifyBatteryChargingPercent (value);
		return self;
	}
	
	private WfNotifyBatteryChargingPercent (int value) {
		mPercent = value;
	}
	/**
	 * The int is forwarded unchecked, so any value, negative or above 100, reaches the observer; a
	 * null observer throws NullPointerException.
	 */
	@Override
	public void TellObserver (WfSystemStateMgrObserverItf itf) {
		itf.SystemStateMgr_OnBatteryChargeRate(mPercent);
	}

}
