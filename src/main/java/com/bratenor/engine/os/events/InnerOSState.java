/*
 * Holds a mutable snapshot of device state read through the OSState interface: other classes in
 * the package write the public fields directly, as the receivers do with m_cellInfo, and the
 * accessors return them unchanged apart from two derived checks.
 */
package com.bratenor.engine.os.events;

import com.bratenor.base.BaseUtil;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.infra.wifi.WiFiState;
import com.bratenor.sdk.common.WeFiBatteryInfo;
import com.bratenor.sdk.common.WeFiCallState;
import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiCellInfo;
import com.bratenor.sdk.common.WeFiWimaxInfo;
import com.bratenor.types.Bssid;

/***************************************************************************
 * inner OS state class
 * this class represents the OS state
 ***************************************************************************/
class InnerOSState implements OSState{
	static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.OS);
	public WiFiState m_wifiState;
	public Bssid m_activeBssid;
	public boolean m_screenIsOn;
	public WeFiCellInfo m_cellInfo;
	public WeFiWimaxInfo m_wimaxInfo;
	public WeFiBatteryInfo m_batteryInfo;
	public boolean m_airplaneMode;
	/**
	 * Starts as idle so lastCallState returns idle rather than null before any call-state update
	 * is written.
	 */
	public WeFiCallState m_callState = WeFiCallState.CALL_STATE_IDLE;
	public boolean m_screenIsLocked;
	public long m_lastScanArrivedTime;
	public WeFiCallState lastCallState() {
		return m_callState;
	}
	
	@Override
	public long lastScanArrivedTime() {
		return m_lastScanArrivedTime;
	}
	@Override
	public boolean airplaneMode() {
		return m_airplaneMode;
	}
	public WeFiBatteryInfo batteryInfo() {
		return m_batteryInfo;
	}
	public boolean cellDataIsOff() {
		// Treats every state other than CONNECTED, unknown ones included, as data off; a null
		// m_cellInfo makes this throw.
		return m_cellInfo.getCellDataState() != WeFiCellDataState.CONNECTED;
	}
	
	public boolean wifiIsOn() {
		// Excludes only the four listed states, so enabling counts as off while any other value,
		// including a null m_wifiState, counts as on.
		return wifiState() != WiFiState.DISABLED &&
				wifiState() != WiFiState.DISABLING &&
				wifiState() != WiFiState.ENABLING &&
				wifiState() != WiFiState.UNKNOWN;
	}

	public Bssid activeBssid() {
		return m_activeBssid;
	}

	public boolean screenIsOn() {
		return m_screenIsOn;
	}

	public WiFiState wifiState() {
		return m_wifiState;
	}

	public WeFiCellInfo cellInfo() {
		return m_cellInfo;
	}

	public WeFiWimaxInfo wimaxInfo() {
		return m_wimaxInfo;
	}
	public String toString() {
		// Battery, airplane mode, call state, lock and scan time are left out of the string.
		String result = BaseUtil.buildStr("WiFi=" , m_wifiState,"(",m_activeBssid, ")," 
			,"ScrnOn=" , m_screenIsOn,","
			,"Cell:" ,m_cellInfo, "Wimax:" , m_wimaxInfo);
		return result;
	}
}
