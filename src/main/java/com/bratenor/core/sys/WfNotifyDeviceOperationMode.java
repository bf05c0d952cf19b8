/*
 * Holds one device operation mode as a pending notification and delivers it to a system-state
 * observer's operator-mode callback.
 */
package com.bratenor.core.sys;

import com.bratenor.types.sys.TDeviceOperationMode;
import com.bratenor.types.sys.WfSystemStateMgrObserverItf;

public class  WfNotifyDeviceOperationMode implements WfNotifySystemStateItf {

	private TDeviceOperationMode mValue;
	
	public static WfNotifyDeviceOperationMode Create (TDeviceOperationMode value) {
		WfNotifyDeviceOperationMode self = new WfNotifyDeviceOperationMode (value);
		return self;
	}
	
	private WfNotifyDeviceOperationMode (TDeviceOperationMode value) {
		mValue = value;
	}
	/**
	 * The notice keeps no reference to any observer, so the same instance can be delivered to
	 * several observers in turn.
	 */
	@Override
	public void TellObserver (WfSystemStateMgrObserverItf itf) {
		itf.SystemStateMgr_OnNewDeviceOperatorMode (mValue);
	}

}
