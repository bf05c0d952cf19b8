package com.bratenor.types.sys;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.hes.TBatteryChargingState;
import com.bratenor.types.hes.TConnType;

/**
 * Holds device state; each setter is paired with a getter and a change callback on registered
 * observers. The wifi and cell card setters take both local time and GMT time so observers receive
 * both. GetLastScreenSwitchLocalTime and GetLastWifiSwitchLocalTime report local time only.
 * SetScreenState takes the lock state together with the screen state so both are set in one call.
 * The mobile hotspot state and the active connection type have getters here but no setters.
 * SetMobileDataAvailable has no matching getter or observer callback.
 */
public interface WfSystemStateMgrItf extends WfUnknownItf
{	
	/** Add additional observer that will be notified about
	 * system state changes
	 * 
	 * @param _observer
	 * observer to add
	 */
	void AddObserver(WfSystemStateMgrObserverItf _observer);

	/** Remove observer
	 * 
	 * @param _observer
	 * observer to remove
	 */
	void RemoveObserver(WfSystemStateMgrObserverItf _observer);


	/**
	 * Sets device Battery charging state
	 * 
	 * @param _batteryCharge
	 * Battery charging state to set
	 */
	void SetBatteryCharge(TBatteryChargingState _batteryCharge);

	/**
	 * Gets device Battery charging state
	 * 
	 */
	TBatteryChargingState GetBatteryCharge();

	/**
	 * Sets device Battery charging rate - percent based
	 * 
	 * @param _batteryChargePercent
	 * Battery charging rate
	 */
	void SetBatteryChargePercent(int _batteryChargePercent);

	/**
	 * Gets device Battery charging rate - percent based
	 * @return battery percentage
	 */
	int GetBatteryChargePercent();

	/**
	 * Sets power supply state.
	 * 
	 * @param _powerSupplly
	 * Power supply state
	 */
	void SetPowerSupply(TPowerSupply _powerSupplly);

	/**
	 * @return power supply state
	 */
	TPowerSupply GetPowerSupply();

	/** Set screen lock state.
	 * 
	 * @param _screenLock
	 * screen lock state
	 */
	void SetScreenLock(TScreenLock _screenLock);

	/**
	 * @return screen lock state
	 */
	TScreenLock GetScreenLock();

	/**
	 *  Set device Screen state
	 * 
	 * @param _screenState
	 * Screen state to set
	 * @param _screenLock
	 * screen lock state
	 */
	void SetScreenState(TScreenState _screenState, TScreenLock _screenLock);

	/**
	 * @return Screen state
	 */
	TScreenState GetScreenState();

	/**
	 * Set device WiFi Card State (ON or OFF)
	 * 
	 * @param _wiFiCardState
	 * wifi state to set
	 * @param _localTime
	 * system local time
	 * @param _gmtTime
	 * GMT
	 */
	void SetWiFiCardState(TWiFiCardState _wiFiCardState, long _localTime, long _gmtTime);

	/**
	 * @return device WiFi card state
	 */
	TWiFiCardState GetWiFiCardState();

	/** Set device Cell Card state.
	 * 
	 * @param _cellCardState
	 * The new Cell Card state
	 * @param _localTime
	 * Local time, millisec
	 * @param _localGmt
	 * Local GMT time, millisec
	 */
	void SetCellCardState(TCellCardState _cellCardState, long _localTime, long _localGmt);

	/** @return device Cell Card state */
	TCellCardState GetCellCardState();

	/**
	 *  Set device operation mode - airplane vs normal mode
	 *  
	 * @param _deviceOperationMode
	 * operation mode to set
	 */
	void SetDeviceOperationMode(TDeviceOperationMode _deviceOperationMode);

	/**
	 * @return Device operation mode - airplane vs normal mode
	 */
	TDeviceOperationMode GetDeviceOperationMode();

	/** 
	 * @return Device time of last (previous) screen switch
	 */
	long GetLastScreenSwitchLocalTime();

	/** 
	 * @return Device time of last (previous) wifi switch
	 */
	long GetLastWifiSwitchLocalTime();

	/** 
	 * @return The current mobile hotspot state
	 */
	TMobileHotspotState GetMobileHotspotState();

	/** 
	 * @return TConnType the current device connection type  
	 */
	TConnType GetDeviceActiveConnectionType();
	
	/** Sets whether mobile data is available
	 * 
	 * @param _avail
	 * Availability of mobile data
	 */
	void SetMobileDataAvailable(boolean _avail);
}
