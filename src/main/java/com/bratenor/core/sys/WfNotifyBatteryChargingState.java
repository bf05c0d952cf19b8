/*
 * Wraps one battery charging state as a pending system-state notification and forwards it to an
 * observer's charge-state callback when TellObserver runs.
 */
package com.bratenor.core.sys;

import com.bratenor.types.hes.TBatteryChargingState;
import com.bratenor.types.sys.WfSystemStateMgrObserverItf;

public class  WfNotifyBatteryChargingState implements WfNotifySystemStateItf {

	private TBatteryChargingState mBatteryChargeState;
	
	public static WfNotifyBatteryChargingState Create (TBatteryChargingState value) {
		WfNotifyBatteryChargingState self = new WfNotifyBatteryChargingState (value);
		return self;
	}
	
	private WfNotifyBatteryChargingState (TBatteryChargingState value) {
		mBatteryChargeState = value;
	}
	/**
	 * The stored state may be null, since Create does not check it, and the observer receives it
	 * as is.
	 */
	@Override
	public void TellObserver (WfSystemStateMgrObserverItf itf) {
		itf.SystemStateMgr_OnBatteryChargeState(mBatteryChargeState);
	}

}
