/*
 * Callback through which a notification reports a clear request, with its context.
 */
package com.bratenor.notif;

import com.bratenor.lang.WfUnknownItf;

public interface WfNotifObserverItf extends WfUnknownItf  
{
	void Notif_OnClear(WfUnknownItf context);	
}
