/*
 * Contract used to drive one server exchange: the method name and progress code, request setup
 * with a session ID, access to the raw request and response, and response or failure handling.
 */
package com.bratenor.srvr.hand;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.srvr.ServerTalkerDataSupplierItf;
import com.bratenor.srvr.TServerTalkerProgress;
import com.bratenor.xcpt.WfException;

public interface HessianHandlerItf extends WfUnknownItf
{
	String GetMethodName();
	TServerTalkerProgress ProgressReportCode();
	void InitRequest(ServerTalkerDataSupplierItf dataSupplier, String sessionId) throws WfException;
	Object GetGenericRequest();
	Object GetGenericResponse();
	void HandleResponse(Object response) throws WfException; 
	void OnResponseFailure(String description);
}
