package com.bratenor.net;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.net.fgate.WfFloodgateException;
import com.bratenor.types.hes.TConnType;
import com.bratenor.xcpt.WfException;

/**
 * This is the HTTP client interface that allows simultaneous flow of data 
 * upstream and downstream.
 */
public interface WfHttpClientItf extends WfUnknownItf
{

	/**
	 * Initiate HTTP GET operation to download content from the given URL into the
	 * data receiver that implements WfHttpDataReceiverItf interface. The download
	 * operation proceeds in separate thread and its calling sequence of callbacks
	 * looks as following 
	 * <p>
	 * 1. STATUS_CODE callback, reporting the HTTP reason (e.g. "200 OK") and status code 
	 * (e.g. 200)<br>
	 * 2. FOLLOWING_REDIRECTION, zero or more times, if the HTTP redirect it triggered and 
	 * the HTTP client is properly configured to handle redirect events<br>
	 * 3. HEADER_LINE, for each HTTP header field in response<br>
	 * 4. BODY_PART, multiple calls for sequences of content<br>
	 * 5. COMPLETE<br>
	 * 
	 * @param url URL to use in this HTTP request
	 * @param dataReceiver WfHttpDataReceiverItf implementation that this client
	 *        uses for presenting the results or null if none needed (HTTP request with a file upload)
	 * @param timeotMsecs Operation timeout (in milli-seconds)
	 * @param appInfo Context object, or null if unused
	 * @param postContext Post processing context
	 * @throws WfException 
	 * @see WfHttpDataReceiverItf
	 */
	public void IssueHttpGet(String url, WfHttpDataReceiverItf dataReceiver, int timeotMsecs,
		WfUnknownItf appInfo, WfUnknownItf postContext) throws WfException, WfFloodgateException;

	/**
	 * Same as IssueHttpGet(), with an additional flag.
	 */
	public void IssueHttpGet(String url, WfHttpDataReceiverItf dataReceiver, int timeotMsecs,
		WfUnknownItf appInfo, WfUnknownItf postContext, boolean plusInternal) throws WfException, WfFloodgateException;

	/**
	 * Same as IssueHttpGet(). Adding connection type.
	 * 
	 * @param url URL to use in this HTTP request
	 * @param dataReceiver WfHttpDataReceiverItf implementation that this client
	 *        uses for presenting the results or null if none needed (HTTP request with a file upload)
	 * @param timeoutMsecs Operation timeout (in milli-seconds)
	 * @param connType Connection type for the request
	 * @param appInfo Context object
	 * @param postContext Post processing context
	 * @see WfHttpDataReceiverItf
	 */
	public void IssueHttpGetEx(String url, WfHttpDataReceiverItf dataReceiver, int timeoutMsecs, TConnType connType, 
			WfUnknownItf appInfo, WfUnknownItf postContext) throws WfException, WfFloodgateException;

	
	
	/**
	 * Issue an HTTP POST with unlimited ability to upload data using the given WfHttpDataSupplierItf. 
	 * <p>The object passed in dataReceiver is used for receiving the HTTP reply.
	 * The operation handshake and callbacks for the dataReceiver are identical to
	 * {@link #IssueHttpGet}.
	 * 
	 * @param url URL for use in posting the data.
	 * @param contentType Type of the body to advertise in the "content type" HTTP header field. 
	 * @param dataSupplier Implementation of {@link WfHttpDataSupplierItf} that provides unlimited
	 *        amount of post body content to upload to the server.
	 * @param dataReceiver WfHttpDataReceiverItf implementation that this client
	 *        uses for presenting the results or null if none needed (HTTP request with a file upload)
	 * @param timeoutMsecs Operation timeout (in milli-seconds)
	 * @param appInfo Context object
	 * @param postContext Post processing context
	 * @see WfHttpDataSupplierItf
	 */
	public void IssueHttpPost(
			  String url, 
			  String contentType,
			  WfHttpDataSupplierItf dataSupplier,
			  WfHttpDataReceiverItf dataReceiver,
			  int timeoutMsecs,
	          WfUnknownItf appInfo,
			  WfUnknownItf postContext) throws WfException,WfFloodgateException;



	/**
	 * Same as IssueHttpPost(). Adding connection type.
	 * 
	 * @param url URL for use in posting the data.
	 * @param contentType Type of the body to advertise in the "content type" HTTP header field. 
	 * @param dataSupplier Implementation of {@link WfHttpDataSupplierItf} that provides unlimited
	 *        amount of post body content to upload to the server.
	 * @param dataReceiver WfHttpDataReceiverItf implementation that this client
	 *        uses for presenting the results or null if none needed (HTTP request with a file upload)
	 * @param timeoutMsecs Operation timeout (in milli-seconds)
	 * @param connType Connection type for the request
	 * @param appInfo Context object
	 * @param postContext Post processing context
	 */
	public void IssueHttpPostEx(
	          String url,
			  String contentType,
			  WfHttpDataSupplierItf dataSupplier,
			  WfHttpDataReceiverItf dataReceiver,
			  int timeoutMsecs,
		      TConnType connType,
	          WfUnknownItf appInfo,
	          WfUnknownItf postContext) throws WfException,WfFloodgateException;

	/**
	 * For use before starting HTTP operation.
	 * 
	 * @param doFollow If true, follow redirections as per the HTTP request/reply
	 *        handshake; otherwise don't follow the initial reply
	 */
	public void FollowRedirection(boolean doFollow);

	/**
	 * Specify HTTP header property to pass in an HTTP request. Both the
	 * name of the property and its value have arbitrary String format.
	 * 
	 * @param propertyName Name of property
	 * @param value Value for that property
	 */
	public void SetRequestProperty(String propertyName, String value);

	/**
	 * Specify HTTP header property to pass in an HTTP request.
	 * If any value for the same property have already been set,
	 * this value is appended to the old data before forming an
	 * outgoing HTTP header. Both the property name and its value
	 * have arbitrary String format.
	 * 
	 * @param propertyName Name of property
	 * @param value Value for that property
	 * 
	 * @see #SetRequestProperty
	 */
	public void AddRequestProperty(String propertyName, String value);

	/**
	 * This method cancels the currently active HTTP request.
	 */
	public void Cancel();

	/**
	 * This method allows the caller to check whether
	 * the currently running http transmission didn't
	 * timeout or throw error.
	 * 
	 * @return true if the http hasn't stopped nor timed-out
	 */
	public boolean IsActive();
}
