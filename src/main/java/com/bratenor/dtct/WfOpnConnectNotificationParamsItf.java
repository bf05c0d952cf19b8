/*
 * Read-only view of connect notification values: whether the connection failed and why, whether
 * the WISPr login succeeded, and a numeric WISPr status.
 */
package com.bratenor.dtct;

import com.bratenor.behave.notif.TOpnConnectFailReason;
import com.bratenor.lang.WfUnknownItf;

public abstract interface WfOpnConnectNotificationParamsItf
extends WfUnknownItf
{
	public abstract TOpnConnectFailReason FailReason();

	public abstract int WisprStatus();

	public abstract boolean WisprLoginSucceeded();

	public abstract boolean ConnectFailed();
}
