package com.bratenor.net.util;

import com.bratenor.lang.WfUnknownItf;

/*
	Used for storing and fetching cookies that are needed for session continuity and proper functioning
	of many web sites and services.
	Cookies are received in "Set-Cookie" http responses and must be stored, based on their attributes,
	for sending to the web sites and services in "Cookie" http requests.
*/

public interface WfCookieStorageItf extends WfUnknownItf
{
	// Put a cookie in the storage. 
	// cookie	- 		The cookie contents, a valid Set-Cookie header value
	// url	-			The url the cookie was received from

	void		StoreCookie(String cookie, String url);

	// Get a Cookie HTTP header
	// Client never deals with actual Cookie http header contents - the algorithm for which is based
	// on cookie attributes, host and path. Only cookie storage knows how to create one for use in
	// a particular http request.
	// url	-	The url the request is going to. This is used both to collect cookies valid for the
	//			host and path of the url, and to check their Path attribute
	// Return value - A Cookie HTTP Header 

	String 		CreateCookieHeader(String url);

	// Erase all cookies
	void Clear();
}
