/*
 * Shared base for Hessian handlers. It sets up each request in a fixed order and checks the common
 * error code and session ID in responses. Subclasses provide request allocation and filling, and
 * call HandleGenericResponse from their own response handling. The session ID sent with the last
 * request is kept so that a different ID in the reply can be reported to the client.
 */
package com.bratenor.srvr.hand;

import com.bratenor.lang.WfStringUtils;
import com.bratenor.logger.WfLog;
import com.bratenor.srvr.ServerTalkerDataSupplierItf;
import com.bratenor.xcpt.WfException;

import wefi.cl.RequestV10;
import wefi.cl.ResponseV10;

public abstract class HandlerBase implements HessianHandlerItf
{
	// variables:
	public static final String sessionExpired = "Session expired"; 
	private String mRequestSessionId;
	private boolean mSessionIdChange;

	protected HandlerBase()
	{
		mRequestSessionId = null;
		mSessionIdChange = false;
	}
	public String GetMethodName()
	{
		return "handleMsgV10";
	}

	public RequestV10 GetRequest()
	{
		return (RequestV10)GetGenericRequest();
	}
	public ResponseV10 GetResponse()
	{
		return (ResponseV10)GetGenericResponse();
	}
	/**
	 * Order matters: the request must exist before its session ID is set, and the session state is
	 * recorded only if InitSpecificRequest does not throw.
	 */
	public void InitRequest(ServerTalkerDataSupplierItf dataSupplier, String sessionId) throws WfException
	{
		AllocateSpecificRequest();
		RequestV10 request = GetRequest();
		request.setSessionId(sessionId);
		InitSpecificRequest();
		mRequestSessionId = sessionId;
		mSessionIdChange = false;
	}
	public void OnResponseFailure(String description)
	{
		// Default implementation: do nothing. Can be overridden.
	}
	// Common response handling logic.
	protected void HandleGenericResponse(HandlerBaseClientItf client) throws WfException
	{
		String sessionId = VerifyResponse(false);
		// The client is told only when VerifyResponse saw a different or first session ID; a null
		// client skips the notice.
		if (mSessionIdChange && null != client)
		{
			client.HandlerBase_OnNewSessionId(sessionId);
		}
	}
	public void VerifyNoError() throws WfException
	{
		// Checks only the error code and skips the session ID check and change tracking.
		VerifyResponse(true);
	}
	// Private section.
	private String VerifyResponse(boolean allowNullId) throws WfException
	{
		String sessionId;
		ResponseV10 response = GetResponse();
		int error = response.getError(); 
		if (0 == error)
		{
			// No error. Unless a null ID is allowed, verify that the session ID is present and note whether it has changed.
			if (allowNullId)
			{
				sessionId = WfStringUtils.NullString();
			}
			else
			{
				sessionId = response.getSessionId();
				if (null == sessionId)
				{
					throw WfLog.LogThrowable(HandlerBase.class.getSimpleName(), new WfException("Session ID is null"));
				}
				// A null sent ID also counts as a change, so the first ID received is always
				// reported.
				if (null == mRequestSessionId || !mRequestSessionId.equals(sessionId))
				{
					mSessionIdChange = true;
				}
			}
		}
		else if (1 == error)
		{
			// Session expired.
			throw WfLog.LogThrowable(HandlerBase.class.getSimpleName(), new WfException(sessionExpired));
		}
		else
		{
			// Unknown error code.
			throw WfLog.LogThrowable(HandlerBase.class.getSimpleName(), new WfException("Server response has an unknown error: "+ error));
		}
		return sessionId;
	}
	// Abstract part.
	public abstract void AllocateSpecificRequest();
	public abstract void InitSpecificRequest() throws WfException;
}
