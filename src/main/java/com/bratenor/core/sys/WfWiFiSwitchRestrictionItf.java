package com.bratenor.core.sys;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.sys.TWiFiSwitchRestriction;

/**
 * Interface to get restriction to switch WiFi
 *
 */
public interface WfWiFiSwitchRestrictionItf extends WfUnknownItf {
	/**
	 * 
	 * @return the restriction to switch WiFi
	 */
	TWiFiSwitchRestriction Type();
}
