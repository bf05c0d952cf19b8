/*
 * Callbacks for observers added with WfSystemStateMgrItf.AddObserver. Their parameters mirror the
 * manager's setters: the WiFi and cell card callbacks carry the same local and GMT times as
 * SetWiFiCardState and SetCellCardState. The screen state callback gets only the screen state, and
 * lock changes arrive through a separate callback.
 */
package com.bratenor.types.sys;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.hes.TBatteryChargingState;

public interface WfSystemStateMgrObserverItf extends WfUnknownItf
{
	void SystemStateMgr_OnBatteryChargeState(TBatteryChargingState _batteryCharge);
	
	void SystemStateMgr_OnBatteryChargeRate(int _batteryChargePercent);

	void SystemStateMgr_OnNewPowerSupply(TPowerSupply _powerSupply);

	void SystemStateMgr_OnNewScreenLock(TScreenLock _screenLock);

	void SystemStateMgr_OnNewScreenState(TScreenState _screenState);

	void SystemStateMgr_OnNewWiFiCardState(TWiFiCardState _wiFiCardState, long _localTime, long _gmtTime);

	void SystemStateMgr_OnNewCellCardState(TCellCardState _cellCardState, long _loclTime, long _gmtTime);

	void SystemStateMgr_OnNewDeviceOperatorMode(TDeviceOperationMode _deviceOperatorMode);

	void SystemStateMgr_OnMobileHotspotState(TMobileHotspotState _mobileHotspotState);
}
