package com.bratenor.core.sys;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.hes.TWiFiSwitchReason;

/**
 * Interface of getter for reason to switch WiFi
 *
 */
public interface WfWiFiSwitchReasonItf extends WfUnknownItf {
	/**
	 * 
	 * @return reason to switch WiFi
	 */
	TWiFiSwitchReason Type();
}
