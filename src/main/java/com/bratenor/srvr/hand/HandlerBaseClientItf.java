/*
 * Callbacks every handler client receives: a new session ID and a new list of access-point
 * results.
 */
package com.bratenor.srvr.hand;

import com.bratenor.lang.WfUnknownItf;

import java.util.ArrayList;

import wefi.cl.ApRes;

public interface HandlerBaseClientItf extends WfUnknownItf
{
	void HandlerBase_OnNewSessionId(String sessionId);
	void HandlerBase_OnNewApListRes(ArrayList<ApRes> apList);
}
