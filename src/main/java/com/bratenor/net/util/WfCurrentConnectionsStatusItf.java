/*
 * Reports current link state; the download manager prefers Wi-Fi, then cellular, when choosing a
 * connection type.
 */
package com.bratenor.net.util;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.TConnMode;
import com.bratenor.types.hes.TConnType;

public interface WfCurrentConnectionsStatusItf extends WfUnknownItf
{
	boolean 	GetIsCellConnected();
	boolean 	GetHasWiFiIpConnection();
	TConnMode 	GetConnMode();
	TConnType 	GetMainConnection();
}
