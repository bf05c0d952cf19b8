/*
 * Callbacks a connect handler uses to deliver connect results, topology interval,
 * traffic-reduction parameters and network configuration to its client.
 */
package com.bratenor.srvr.hand;

import com.bratenor.types.hes.TConnType;

import wefi.cl.MobileNetwork;
import wefi.cl.PublicInfoRes;
import wefi.cl.RssiLimit;

public interface ConnectHandlerClientItf extends HandlerBaseClientItf
{
	void ConnectHandler_OnSuccessfulConnect(TConnType connType, long currTime, PublicInfoRes publicInfo, String hashKey);
	void ConnectHandler_OnTopologyInterval(int timeout);
	void ConnectHandler_OnTrafficReductionParameters(MobileNetwork params);
	void ConnectHandler_OnNetworkConfig(RssiLimit rssiLimit);
}
