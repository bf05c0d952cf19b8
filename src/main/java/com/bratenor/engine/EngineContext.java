/*
 * Gives connection modes access to engine-wide services and shared state: managers, the OS state,
 * the EngineState, traffic readers, and timestamps and flags that modes read and set. A mode hands
 * over control through setNextConnMode. ForeignConnectionMode builds its successor and passes it
 * there. currConnMode and prevConnMode let code check which mode is active.
 */
package com.bratenor.engine;

import com.bratenor.base.LimitedList;
import com.bratenor.engine.logic.ApListManItf;
import com.bratenor.engine.logic.crossplatform.CrossPlatformBridge;
import com.bratenor.engine.os.events.OSState;
import com.bratenor.infra.location.WeFiLocationDetector;
import com.bratenor.sdk.common.ApplicationTraffic;
import com.bratenor.sdk.common.ProvisionClientMode;

/**
 * Shared engine context available to the connection modes.
 *
 */
public interface EngineContext
{
	public UgmManager ugmMngr();

	public ApListManItf apMan();

	public void associatingStarted();

	public long lastMeasurementCall();

	public long lastAppMeasurementCall();

	public WeFiLocationDetector locationDetector();

	public ApplicationTraffic[] getAppTrafficData();

	public void readInterfaceTrafficInfo();

	public void readApplicationsTrafficInfo();

	/**
	 * ForeignConnectionMode calls this with a freshly built automatic mode to leave foreign mode.
	 * It does so directly on disconnect with the screen off or on Wi-Fi disable, and through an
	 * engine-core runnable when its delay timer fires.
	 */
	public void setNextConnMode(BaseConnectionMode nextMode);

	public CrossPlatformBridge cpBridge();

	public void setFirstScanArrivedAfterWiFiOn(boolean value);

	public boolean firstScanArrivedAfterWiFiOn();

	public void setLastConnectedTime(long lastConnectedTime);

	public long getLastConnectedTime();

	public boolean isStartModeTimer();

	public boolean isWiFiSettingActivityOpen();

	public void setClientStartmode(ProvisionClientMode mode);

	public void setCommCacheDwnldInPrgrs(boolean value);

	public boolean getCommCacheDwnldInPrgrs();

	public LimitedList<ActivityDetails> getLastOpenActivities();

	public long cellWaitForScanTimeStamp();

	public void setCellWaitForScanTimeStamp(long lastCellWaitForScanTimeStamp);

	public long lastWiFiEnablingTime();

	public void setWiFiEnablingTimeNow();

	public long lastAssociatingStartTime();

	public OSState osState();

	/**
	 * Returns the EngineState holding the internet result, server progress and per-interface
	 * traffic data.
	 */
	public EngineState engineState();

	public void OnProvisionFileChange(String category);

	/**
	 * BackToAutoTimer compares this mode's type with FOREIGN so that a late timer does nothing
	 * once another mode has taken over.
	 */
	public BaseConnectionMode currConnMode();

	public BaseConnectionMode prevConnMode();

}
