package com.bratenor.net;

/***************************************************************************************
Defines status of HTTP operation reported to the caller when the issued command for
HTTP GET or POST is completed or cancelled.
***************************************************************************************/
public enum TWfHttpResult
{
	/** HTTP operation is completed successfully */
	WF_HTTP_OK,

	/** The HTTP operation timed out */
	WF_HTTP_TIMEOUT,

	/** The connection is refused by the server */
	WF_HTTP_CONNECTION_REFUSED,

	/** The connection was established but very quickly closed by the server */
	WF_HTTP_CONNECTION_CLOSED,

	/** Could not resolve the host name */
	WF_HTTP_UNRESOLVED_HOST,

	/** During operation was encountered an error that did not fall within any our HTTP-specific error categories */
	WF_HTTP_GENERAL_ERROR,

}
