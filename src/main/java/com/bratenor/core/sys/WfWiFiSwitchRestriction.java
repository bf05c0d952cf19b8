package com.bratenor.core.sys;

import com.bratenor.types.sys.TWiFiSwitchRestriction;

/**
 * Implementation of WfWiFiSwitchRestrictionItf
 *
 */
public class WfWiFiSwitchRestriction implements WfWiFiSwitchRestrictionItf {
	/**
	 * Set once in the constructor and never changed; Create is the only public way to build one.
	 */
	private TWiFiSwitchRestriction mType;

	/**
	 * create this object
	 * @param type
	 * @return object
	 */
	public static WfWiFiSwitchRestriction Create(TWiFiSwitchRestriction type) {
		WfWiFiSwitchRestriction self=new WfWiFiSwitchRestriction(type);
		return self;
	}
	/**
	 * ctor
	 * @param type
	 */
	private WfWiFiSwitchRestriction(TWiFiSwitchRestriction type) {
		this.mType=type;
	}
	@Override
	public TWiFiSwitchRestriction Type() {
		return mType;
	}

}
