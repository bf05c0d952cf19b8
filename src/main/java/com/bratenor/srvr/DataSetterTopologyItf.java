/*
 * Topology setter; unlike the other setters, it takes only the client's local IP.
 */
package com.bratenor.srvr;

import com.bratenor.lang.WfUnknownItf;

public interface DataSetterTopologyItf extends WfUnknownItf
{
	void SetClientLocalIp(String localIp);
}
