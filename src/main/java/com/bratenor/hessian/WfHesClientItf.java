package com.bratenor.hessian;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.xcpt.WfException;

/**
 * One Hessian call: Send posts the request to the url and hands the reply to the response handler,
 * with the context given here; Cancel stops the reply from being delivered.
 */
public interface WfHesClientItf
{
	public void Send(String url, String method, Object request, WfHesResponseHandlerItf responseHandler,
			long timeoutMilliSeconds, WfUnknownItf platformData, WfUnknownItf context) throws WfException;

	public void Cancel();
}
