/*
 * Remote Hessian interface that sends a RequestV10 message and reports traffic counters.
 */
package com.bratenor.cross.factories.hessian;

import wefi.cl.RequestV10;

public interface ClientRequestProxy {
	
	Object handleMsgV10(RequestV10 request);
	long [] getHessianTrafficCounters();

}
