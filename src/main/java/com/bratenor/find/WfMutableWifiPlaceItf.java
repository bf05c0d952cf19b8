package com.bratenor.find;

import com.bratenor.types.opn.WfOpnWifiItf;

/*
 * WifiPlaceItf interface extended with additional setters.
 * Required since WifiPlaceItf is read-only to the application.
 */
public interface WfMutableWifiPlaceItf extends WfWifiPlaceItf
{
	// WifiPlace specific methods
	abstract void SetOpnDetails (WfOpnWifiItf opnDetails);
}
