/*
 * Holds one power supply value and delivers it to a system-state observer's power-supply callback
 * as a pending notification.
 */
package com.bratenor.core.sys;

import com.bratenor.types.sys.TPowerSupply;
import com.bratenor.types.sys.WfSystemStateMgrObserverItf;

public class  WfNotifyPowerSupply implements WfNotifySystemStateItf {

	private TPowerSupply mValue;
	
	public static WfNotifyPowerSupply Create (TPowerSupply value) {
		WfNotifyPowerSupply self = new WfNotifyPowerSupply (value);
		return self;
	}
	
	private WfNotifyPowerSupply (TPowerSupply value) {
		mValue = value;
	}
	/**
	 * A null observer throws NullPointerException, since the call is made without a check.
	 */
	@Override
	public void TellObserver (WfSystemStateMgrObserverItf itf) {
		itf.SystemStateMgr_OnNewPowerSupply (mValue);
	}

}
