package com.bratenor.core.net.trfc;

/**
 * constants associated with workflow intervals
 *
 */
public enum TTrafficReductionIntervals {

	/**
	 * cellular bandwidth - minimal time interval between successive bandwidth measurements, in minutes 
	 */
	TRI_BW_INTERVAL_CELL,
	
	/**
	 * wi-fi bandwidth - minimal time interval between successive bandwidth measurements, in minutes 
	 */
	TRI_BW_INTERVAL_WIFI,
	
	/**
	 * Access point - minimal time interval between successive bandwidth measurements, in minutes 
	 * does not have corresponding limit. is used together with "bandwidth" limit.
	 */
	TRI_BW_INTERVAL_AP,
	
	/**
	 * Server talker on cellular connection - a maximal time intervals between successive Server talker conversations. After this 
	 * time passes Server Talker will be invoked by force
	 */
	TRI_SRVR_INTERVAL_MAX_TIME_CELL,
	
	/**
	 * Server talker on wi-fi connection - a maximal time intervals between successive Server talker conversations. After this 
	 * time passes Server Talker will be invoked by force
	 */
	TRI_SRVR_INTERVAL_MAX_TIME_WIFI,
	
	/**
	 * Server talker - maximal distance between last Server talker conversation and current location in meters. After this 
	 * distance is exceeded Server Talker will be invoked by force
	 */
	TRI_SRVR_INTERVAL_MAX_LOCATION,
	
	/**
	 * Server talker - minimal time between two different Server Talker conversations
	 */
	TRI_SRVR_INTERVAL_MIN_TIME,
	
	/**
	 * behavior on cellular connection - minimal time interval between sending two successive behavior report bundles
	 */
	TRI_BEHAVIOR_INTERVAL_CELL,
}
