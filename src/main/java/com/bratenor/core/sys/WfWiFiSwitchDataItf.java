package com.bratenor.core.sys;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.TConnMode;
import com.bratenor.types.sys.TMobileHotspotState;
import com.bratenor.types.sys.TPowerSupply;
import com.bratenor.types.sys.TScreenState;

/**
 * Common data for making WiFi switch on/off decisions
 *         
 */
public interface WfWiFiSwitchDataItf extends WfUnknownItf {
	/**
	 * @return system mobile hotspot state (on/off)
	 */
	public TMobileHotspotState MobileHotspotState();
	/**
	 * @return Milliseconds elapsed from last user disabling
	 */
	public long MillisSinceUserDisable();
	/**
	 * @return true when location data is fresh
	 */
	public boolean HasFreshLocation();
	/**
	 * @return true when location of interest may tell us something 
	 */
	public boolean IsFavoriteLocation();
	/**
	 * @return true if plugin trigger is enabled
	 */
	public boolean TriggerPluginEnabled();
	/**
	 * @return true if WeFi start trigger is enabled
	 */
	public boolean TriggerWeFiStartEnabled();
	/**
	 * @return power supply type (battery/power cord)
	 */
	public TPowerSupply PowerSupply();
	/**
	 * @return screen state (on/off)
	 */
	public TScreenState ScreenState();
	/**
	 *@return true if user lets us switch WiFi on
	 */ 
	public boolean EnabledByUser();
	/**
	 * @return connection mode (auto/3G/step)
	 */
	public TConnMode ConnMode();
	/**
	 * @return true if carrier WiFi rules and/or scan limits let us switch WiFi on
	 */
	public boolean EnabledByCarrier();
	/**
	 * @return milliseconds to suspend enabling WiFi
	 */
	public long MillisSuspendEnabling();
	/**
	 * @return instance of WiFi last switch object
	 */
	public WfWiFiLastSwitchItf GetLastSwitch();
}
