package com.bratenor.net;

import com.bratenor.lang.WfUnknownItf;

/************************************************************************
Receives data supplied by HTTP server in response to HTTP GET or POST. Used as "data
receiver" in calls {@link WfHttpClientItf#IssueHttpGet}.
************************************************************************/
public interface WfHttpDataReceiverItf extends WfUnknownItf
{
	/************************************************************************
	Called for each status code HTTP header.

	@param code The HTTP response code
	@param reason HTTP return string
	@param userInfo User opaque context
	@return HPD_CANCEL to cancel downloading content from the input stream
	************************************************************************/
	public abstract THttpProgressDecision HttpDataReceiver_OnReturnCode(int code, String reason, WfUnknownItf userInfo);

	/************************************************************************
	Called for each HTTP header found in the HTTP reply.

	@param name HTTP header name
	@param value HTTP header value
	@param userInfo User opaque context
	@return HPD_CANCEL to cancel downloading content from the input stream
	************************************************************************/
	public abstract THttpProgressDecision HttpDataReceiver_OnHeader(String name, String value, WfUnknownItf userInfo);

	/************************************************************************
	Called for each block of body content found in the HTTP reply.

	@param data Contains body fragment bytes.
			  For each entire sequence of BODY_PART reports there is an additional 
			  report, in which the data is null.  This last value indicates actual
			  end of HTTP body, which may be known only by inserting an earlier
			  NULL terminator or by closing the connection. 
	@param length Length of the body fragment
	@param userInfo User opaque context
	@return HPD_CANCEL to cancel downloading content from the input stream
	************************************************************************/
	public abstract THttpProgressDecision HttpDataReceiver_OnBodyPart(byte[] data, int length, boolean digestUpdate, WfUnknownItf userInfo);

	/************************************************************************
	Terminates the HTTP operation started with {@link WfHttpClientItf#IssueHttpGet}.

	@param result Operation status indicating if the operation succeeded
	@param userInfo User opaque context
	************************************************************************/
	public abstract void HttpDataReceiver_OnComplete(TWfHttpResult result, WfUnknownItf userInfo);

	/************************************************************************
	Reported upon discovering a redirect to another URL. This event precedes
	the reply to the upcoming new request for the redirected URL. No other
	call-back is triggered before the actual reply for the new request is
	obtained.
	
	@param newUrl Redirected URL, i.e. URL of an upcoming HTTP reply
	@param userInfo User opaque context
	************************************************************************/
	public abstract void HttpDataReceiver_OnFollowingRedirection(String newUrl, 
				WfUnknownItf userInfo);
}
