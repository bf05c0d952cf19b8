/*
 * Callback through which AccessHandler delivers the server's access endpoint and delay.
 */
package com.bratenor.srvr.hand;

public interface AccessHandlerClientItf extends HandlerBaseClientItf
{
	void AccessHandler_OnResults(String host, int port, int encPort, String path, long delay);

}
