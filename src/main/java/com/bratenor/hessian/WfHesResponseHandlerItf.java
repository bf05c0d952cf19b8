package com.bratenor.hessian;

import com.bratenor.lang.WfUnknownItf;

/**
 * Receives the result of a Hessian call; response is null unless result is WF_HES_OK.
 */
public interface WfHesResponseHandlerItf
{
	public void OnHessianResponse(WfHesClientItf client, THesResult result, Object response, WfUnknownItf context);
}
