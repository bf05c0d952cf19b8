/*
 * Callbacks a notification manager uses to put a notification on screen and to take it off again.
 */
package com.bratenor.notif;

import com.bratenor.lang.WfUnknownItf;

public interface WfNotifDisplayerItf extends WfUnknownItf
{
	void NotifDisplayer_ShowNotification(WfNotifItf notif);
	
	void NotifDisplayer_ClearNotification(WfNotifItf notif);
}
