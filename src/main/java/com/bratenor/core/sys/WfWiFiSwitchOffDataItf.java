package com.bratenor.core.sys;

import java.util.ArrayList;

/**
 * Data for making WiFi switch off decision
 *
 */
public interface WfWiFiSwitchOffDataItf extends WfWiFiSwitchDataItf {
	/**
	 * @return Is there any external profiles 
	 */
	boolean ExternalProfileAvailable();
	/**
	 * @return Is there any internal profiles (SPOCs)
	 */
	boolean SpocAvailable();
	/**
	 * @return WiFi associated and authenticated
	 */
	boolean IsConnectedToWiFi();	
	/**
	 * @return true if the location does not allow switching Wi-Fi off
	 */
	boolean LocationForbidsSwitchOff();
	/**
	 * @return Did screen switch on recently
	 */
	boolean ScreenSwitchedOnRecently();
	/**
	 * @return seconds in screen-on mode after all WiFi options were exhausted
	 */
	long SecondsInScreenOnAfterWiFiOptionsExhausted();
	/**
	 * @return grace seconds since all WiFi options were exhausted
	 */
	long GraceSecondsSinceExhausted();
	/**
	 * @return got location in screen-on mode
	 */
	boolean GotLocationInScreenOn();
	/**
	 * @param restrictions - array of restrictions to switch WiFi off
	 * @param reasons - array of reasons to switch WiFi off
	 * @return true if we do have reason to switch WiFi off and have 
	 * no restrictions blocking this switch 
	 */
	boolean ShouldSwitchOff(ArrayList<WfWiFiSwitchRestrictionItf> restrictions,
			 ArrayList<WfWiFiSwitchReasonItf> reasons);
}
