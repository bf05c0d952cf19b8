package com.bratenor.core.sys;

import com.bratenor.types.hes.TWiFiSwitchReason;

/**
 * Implementation of WfWiFiSwitchReasonItf
 *
 */
public class WfWiFiSwitchReason implements WfWiFiSwitchReasonItf {
	/**
	 * Set once in the constructor and never changed; Create is the only way to build one.
	 */
	private TWiFiSwitchReason mType;
	/**
	 * create this object
	 * @param type
	 * @return object
	 */
	public static WfWiFiSwitchReason Create(TWiFiSwitchReason type) {
		WfWiFiSwitchReason self=new WfWiFiSwitchReason(type);
		return self;
	}
	/**
	 * ctor
	 * @param type
	 */
	private WfWiFiSwitchReason(TWiFiSwitchReason type) {
		this.mType = type;
	}
	@Override
	public TWiFiSwitchReason Type() {
		return mType;
	}

}
