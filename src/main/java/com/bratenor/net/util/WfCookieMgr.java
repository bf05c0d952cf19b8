/*
 * Hands out a new, separate cookie storage on each call.
 */
package com.bratenor.net.util;

public class WfCookieMgr
{
	// API
	static public WfCookieStorageItf CreateCookieStorage()
	{
		WfCookieStorageItf		ret;

		ret = WfCookieStorage.Create();
		return ret;
	}
}
