/*
 * Operations a caller uses to add, look up and remove notifications by id.
 */
package com.bratenor.notif;

import com.bratenor.lang.WfUnknownItf;

public interface WfNotifMgrItf extends WfUnknownItf
{
	int AddNotification(WfNotif notif);
	boolean ContainsNotification(int notifId);
	void RemoveNotification(int notifId);
}
