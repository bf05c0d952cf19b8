/*
 * Automatic mode used while the screen is off. It takes its scan intervals from the screen-off
 * preferences. When the screen turns on, it disables networks other than the current one if Wi-Fi
 * is connected, schedules the screen-on mode with iteration restart, and runs the measurement
 * check.
 */
package com.bratenor.engine;

import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.engine.os.events.OSState;
import com.bratenor.infra.os.factories.OsObjects;
import com.bratenor.infra.os.factories.WiFiCommands;
import com.bratenor.sdk.common.WeFiConnectionModeType;

public class AutoOnScreenOffConnectionMode 
extends AutoOnBaseConnectionMode {
	public AutoOnScreenOffConnectionMode(EngineContext engnCtx, boolean restartIteration) {
		super(engnCtx, restartIteration);
	}

	@Override
	public void onScreenStateChanged(OSState newState) {
		boolean screenOn = newState.screenIsOn();
		if (screenOn) {
			WiFiCommands wCmds = OsObjects.factory().wifiCmds();
			if (wCmds.isConnected()) {
				disableAllNetworksExceptCurrent();
			}
			
			// The new mode is created with restartIteration true, so its first connectNextSpot
			// restarts AP iteration.
			m_engnCtx.setNextConnMode(new AutoOnScreenOnConnectionMode(m_engnCtx, true));
			measurementCheck();
		}
	}

	@Override
	public WeFiConnectionModeType type() {
		return WeFiConnectionModeType.AUTO_ON_SCRN_OFF;
	}

	@Override
	protected long getScanIntervalOnWifi() {
		return EnginePrefs.getInstance().getScanIntervalWifiScrnOffMillis();
	}

	@Override
	protected long getScanIntervalOnCell() {
		return EnginePrefs.getInstance().getScanIntervalCellScrnOffMillis();
	}	
}
