/*
 * Receives the results forwarded from network tests: a latency duration and a peer count, and for
 * bandwidth tests a success value, a failure reason, and notices on connecting to and starting to
 * measure a URL. The bandwidth callbacks also carry the caller's context.
 */
package com.bratenor.core.net.tests;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.net.util.TBandwidthFailure;
import com.bratenor.types.hes.TConnType;

//	=======================================================================
//	Observing and passing on results of various tests
//	=======================================================================
public interface WfNetworkTestObserverItf extends WfUnknownItf
{
	void NetworkTester_OnLatencyResults(long latencyDuration, TConnType connType);

	void NetworkTester_OnConnectedPeersResults(int peersCount);

	void NetworkTester_BandwidthOnSuccess(long bandwidth, TConnType connType, WfUnknownItf context);

	void NetworkTester_BandwidthOnFailure(TBandwidthFailure reason, TConnType connType, WfUnknownItf context);

	void NetworkTester_BandwidthOnConnecting(String url, TConnType connType, WfUnknownItf context);

	void NetworkTester_BandwidthOnStartMeasuring(String url, TConnType connType, WfUnknownItf context);
}
