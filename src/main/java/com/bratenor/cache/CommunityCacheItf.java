/*
 * Extends the read cache with activation, building server requests, handling their responses and
 * asking whether an update is running.
 */
package com.bratenor.cache;

import com.bratenor.xcpt.WfException;

import wefi.cl.CommCacheReq;
import wefi.cl.CommCacheRes;

public interface CommunityCacheItf extends ApReadCacheItf {

	void Activate () throws WfException;

	CommCacheReq BuildServerRequest (boolean firstTime);
	
	void HandleServerResponse (CommCacheRes result);
	
	boolean IsUpdating ();
	
}
