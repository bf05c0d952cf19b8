package com.bratenor.core.sys;

import com.bratenor.types.hes.TCellNetworkType;
import com.bratenor.types.sys.TDeviceOperationMode;

import java.util.ArrayList;

/**
 * Set of methods to provide data and check restrictions and reasons for 
 * making decision about switch on WiFi
 *
 */
public interface WfWiFiSwitchOnDataItf extends WfWiFiSwitchDataItf {
	/**
	 * @return Is user has stayed far enough from last automatic WiFi off place
	 */
	boolean IsFarEnoughFromLastAutoWiFiOff();
	/**
	 * @return device is stationary long enough
	 */
	boolean IsStationaryLongEnough();
	/**
	 * @return minimal required battery percent
	 */
	int MinBatteryPercent();
	/**
	 * @return battery percent left
	 */
	int BatteryPercent();
	/**
	 * @return Operation mode (normal/service)
	 */
	TDeviceOperationMode DeviceOperationMode();
	/**
	 * @return cellular network type
	 */
	TCellNetworkType CellNetworkType();
	/**
	 * @param restrictions - array of restrictions to enable WiFi
	 * @param reasons - array of reasons to enable WiFi
	 * @return true if we do have reason to switch WiFi on and have 
	 * no restrictions blocking this switch 
	 */
	boolean ShouldSwitchOn(ArrayList<WfWiFiSwitchRestrictionItf> restrictions,
			 ArrayList<WfWiFiSwitchReasonItf> reasons);
}
