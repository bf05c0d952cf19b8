package com.bratenor.core.sys;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.sys.WfSystemStateMgrObserverItf;

/**
 * One pending system state change; each implementation maps to exactly one observer callback.
 */
public interface WfNotifySystemStateItf extends WfUnknownItf {

	/*
	 * Deliver pending System State change to SystemStateManager's Observer
	 */
	void TellObserver (WfSystemStateMgrObserverItf itf);
}
