/*
 * Item passed to ApMgrObserverItf.ApMgr_OnChange, exposing its type, an access point, a cellular
 * object and a reconnect reason that callers can replace.
 */
package com.bratenor.core;

import com.bratenor.core.type.TConnPickerItemType;
import com.bratenor.core.type.TReconnectReason;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.core.AccessPointItf;

public interface ConnPickerItemItf extends WfUnknownItf
{
	TConnPickerItemType GetType();

	TReconnectReason GetReconnectReason();
	void SetReconnectReason(TReconnectReason reconnectReason);
	
	public AccessPointItf GetAccessPoint();
	public WfCellItf GetCellular();
	
	@Override
	String toString();
}
