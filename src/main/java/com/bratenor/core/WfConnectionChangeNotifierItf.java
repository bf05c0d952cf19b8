/*
 * Two callbacks with no arguments: one on connection change, one on credentials change.
 */
package com.bratenor.core;

import com.bratenor.lang.WfUnknownItf;

public interface WfConnectionChangeNotifierItf extends WfUnknownItf
{
	public void ConnectionChange_OnConnectionChange();

	public void ConnectionChange_OnCredentialsChanged();
}
