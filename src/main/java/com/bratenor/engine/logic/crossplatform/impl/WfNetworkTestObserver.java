package com.bratenor.engine.logic.crossplatform.impl;

import com.bratenor.core.net.tests.WfNetworkTestObserverItf;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.net.util.TBandwidthFailure;
import com.bratenor.types.hes.TConnType;

//
//This class implements the bandwidth callbacks from the logic to the service
//
public class WfNetworkTestObserver implements WfNetworkTestObserverItf
{
    private static LoggerWrapper LOG = LoggerWrapper.getLogger( LogSection.CROSS_IMPL );
    
    /**
     * Called when the network tester connects to the given URL.
     * @param	url	- the url string
     * @param	connType	- the type of connection used
     * @param 	platformData - platform specific data
     */
	@Override
	public void NetworkTester_BandwidthOnConnecting(String url, TConnType connType, WfUnknownItf platformData)
	{
		//do nothing.
	}

	/**
	* Called when the network tester starts to measure BW on the given URL.
	* @param	url	- the url string
	* @param	connType	- the type of connection used
	* @param 	platformData - platform specific data
	 */    
	@Override
	public void NetworkTester_BandwidthOnStartMeasuring(String url,
			TConnType connType, WfUnknownItf platformData)
	{
    	//do nothing	
	}

	/**
	* Called by the network tester to indicate success, it provides the
	* measured BW result.
	* @param	bitsPerSecond	- BW measured
	* @param	connType	- the type of connection used
	* @param 	platformData - platform specific data
	 */    
	@Override
	public void NetworkTester_BandwidthOnSuccess(long bitsPerSecond,
			TConnType connType, WfUnknownItf platformData)
	{
		// Bandwidth results are only shown as debug toasts; nothing else acts on them here.
		SingleWeFiApp.debugToast( false, connType, " bps = " + bitsPerSecond );
	}

	/**
	* Called by the network tester to indicate failure, it provides
	* information on the failure reason.
	* @param	failure		- the failure reason
	* @param	connType	- the type of connection used
	* @param 	platformData - platform specific data
	 */
	@Override
	public void NetworkTester_BandwidthOnFailure(
			TBandwidthFailure failure, TConnType connType, WfUnknownItf platformData)
	{
		SingleWeFiApp.debugToast( false, connType, " reason = ", failure );	
	}
	
    /**
     * function to notify about results of the computed latency
     */		
    @Override
	public void NetworkTester_OnLatencyResults(long latencyResults, TConnType connType)
	{
		SingleWeFiApp.debugToast( false, connType, " latency = " + latencyResults );	
	}
	
    @Override
	public void NetworkTester_OnConnectedPeersResults(int peers)
	{
		// The peer count is shown as a debug toast only.
		SingleWeFiApp.debugToast( false, "Connected Peers = " + peers );	
	}
}
