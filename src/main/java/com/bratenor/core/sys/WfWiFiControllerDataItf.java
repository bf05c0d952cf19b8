package com.bratenor.core.sys;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.sys.TWiFiCardState;

/**
 * Data related to Wi-Fi switch off/on
 *
 */
public interface WfWiFiControllerDataItf extends WfUnknownItf {
	/**
	 * @return Wi-Fi Card state
	 */
	TWiFiCardState WiFiCardState();
	/**
	 * @return cell data
	 */
	WfCellItf GetCellData();
	/**
	 * @return Wi-Fi switch on data instance
	 */
	WfWiFiSwitchOnDataItf GetSwitchOnData();
	/**
	 * @return Wi-Fi switch off data instance
	 */
	WfWiFiSwitchOffDataItf GetSwitchOffData();
}
