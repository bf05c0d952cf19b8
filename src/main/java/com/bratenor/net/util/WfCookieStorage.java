/*
 * Keeps one instance's cookies in a hash map keyed by name, domain and path, and passes storing
 * and Cookie header building to WfCookie's static helpers, which filter and order the map's
 * entries.
 */
package com.bratenor.net.util;

import com.bratenor.lang.WfStringAdapter;

import java.util.HashMap;

// Repository of cookies

public class WfCookieStorage implements WfCookieStorageItf
{
	// Fields
	private	HashMap<WfStringAdapter,WfCookie>			mCookies;

	////////////////////////////////////////////////////////////////////////////////
	// API (from Itf)

	public static WfCookieStorage Create()
	{
		WfCookieStorage				ret;

		ret = new	com.bratenor.net.util.WfCookieStorage();
		// Construct must run before any other call, since it creates the map the other methods
		// use.
		ret.Construct();
			return ret;
	}

	@Override
	public void StoreCookie(String cookieHttpHeader, String url)
	{
		// A header that yields an invalid cookie is dropped without error.
		WfCookie.StoreInHashMap(cookieHttpHeader,url,mCookies);
	}

	@Override
	public String CreateCookieHeader(String url)
	{
		String				ret;

		ret = WfCookie.HttpHeader(mCookies,url);
		return ret;
	}



	@Override
	public void Clear()
	{
		mCookies.clear();
	}

	////////////////////////////////////////////////////////////////////////////////
	// Helpers


	// hide ctor
	private	 WfCookieStorage() 
	{
		super();
	}

	private void Construct()
	{
		mCookies = new HashMap<WfStringAdapter,WfCookie>();
	}
}
