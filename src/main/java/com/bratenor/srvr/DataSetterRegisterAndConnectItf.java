/*
 * Calls shared by the register and connect setters, which both extend this interface: OS version
 * details and setup flags.
 */
package com.bratenor.srvr;

import com.bratenor.lang.WfUnknownItf;

public interface DataSetterRegisterAndConnectItf extends WfUnknownItf
{
	void SetOsInfo (int majorVersion, int minorVersion, short buildNumber, int platformId, int servicePackVersion, String servicePackName, int suiteMask);
	void RaiseSetupFlag (TSetupFlag flag);
}
