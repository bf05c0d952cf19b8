package com.bratenor.conf;

import com.bratenor.lang.WfUnknownItf;

////////////////////////////////////////////////////////////////////////
// The observer interface
// A class implementing this interface can register and start getting
// notifications on config value changes.
////////////////////////////////////////////////////////////////////////
public interface WfConfigObserverItf
	extends WfUnknownItf
{
	/**
	 * The three callbacks are made from the notification queue's timer, outside its lock.
	 */
	void	WfConfig_OnValueCreated(String fullPath, WfConfigValueItf value);
	void	WfConfig_OnValueRemoved(String fullPath, WfConfigValueItf oldValue);
	void	WfConfig_OnValueChanged(String fullPath, WfConfigValueItf oldValue, WfConfigValueItf newValue);
}
