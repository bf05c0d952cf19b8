package com.bratenor.core.type;

/**
 * This Enum signals a values that a value which denotes the method in which the Wi-Fi Internet test
 * was made
 * 
 */

public enum TInternetTestChannel
{
	/**
	 * Device was connected only through Wi-Fi. Wi-Fi Internet test was made on Wi-Fi network. In
	 * this case we get a positive \ negative result of Wi-Fi Internet access
	 */
	ITC_TEST_GUARANTEED_TO_USE_WIFI,

	/**
	 * Device had a LAN connection while the test was run. 
	 * In this case we might get a proxy server and in the negative case we don't know if the device had Wi-Fi access at all
	 */
	ITC_LAN_CONNECTED_WHILE_MEASURING, 
}
