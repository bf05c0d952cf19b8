/*
 * Callback for each location report. It carries the report time in milliseconds and the same fix
 * fields that WfLocationMgrItf.SetLocation takes.
 */
package com.bratenor.types.loc;

import com.bratenor.lang.WfUnknownItf;

public interface WfLocationMgrObserverItf extends WfUnknownItf
{
	/////////////////////////////////////////////////////////////////////////////////
	// Location report received
	/////////////////////////////////////////////////////////////////////////////////	
	public void LocationMgr_OnLocationReportReceived(
			long when_ms_gmt,
			double latitude, 
			double longitude,
			int accuracy_meters,
			TLocationSource source, 
			boolean fresh,
			float bearing,
			float speed);
}
