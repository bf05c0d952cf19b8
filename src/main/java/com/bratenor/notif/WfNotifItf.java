/*
 * Accessors for a notification's text, title, type and id, plus a clear request.
 */
package com.bratenor.notif;

import com.bratenor.lang.WfUnknownItf;

public interface WfNotifItf extends WfUnknownItf
{
	void Clear();
	String GetText();
	String GetTitle();
	TNotifType GetType();
	int GetId();
}
