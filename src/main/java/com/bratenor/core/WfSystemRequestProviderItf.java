package com.bratenor.core;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.WfWimaxItf;
import com.bratenor.types.sys.TMobileHotspotState;

/**
 * Requests the Core makes of the system
 */
public interface WfSystemRequestProviderItf extends WfUnknownItf
{
	/**
	 * Turn WiFi Off
	 */
    public void SwitchWiFiOff( String reason);

	/**
	 * Turn Wifi On
	 */
    public void SwitchWiFiOn( String reason);

	/**
	 * WiMax data upon query
	 */
	public WfWimaxItf GetWimaxData();

	/**
	 * Returns the mobile hotspot state of the device.
	 */
	public TMobileHotspotState GetMobileHotspotState();
}
