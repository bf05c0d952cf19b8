package com.bratenor.core.sys;

import com.bratenor.lang.WfUnknownItf;

/**
 * Supplies the Wi-Fi connection state and profile availability
 *
 */
public interface WfWiFiControllerApSupplierItf extends WfUnknownItf {
	/**
	 * @return Wi-Fi connected flag
	 */
	boolean IsConnectedToWiFi();
	/**
	 * @return external profiles existence flag - at least one
	 */
	boolean ExternalProfileAvailable();
	/**
	 * @return internal profiles existence flag - at least one
	 */
	boolean SpocAvailable(); 

}
