/*
 * Automatic mode used while the screen is on. It takes its scan intervals from the screen-on
 * preferences. When the screen turns off, it schedules the active screen-off mode without
 * iteration restart if background connectivity is enabled, or the passive screen-off mode if not.
 * Any other screen event runs the measurement check.
 */
package com.bratenor.engine;

import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.engine.os.events.OSState;
import com.bratenor.sdk.common.WeFiConnectionModeType;

public class AutoOnScreenOnConnectionMode 
extends AutoOnBaseConnectionMode {
	public AutoOnScreenOnConnectionMode(EngineContext engnCtx, boolean restartIteration) {
		super(engnCtx, restartIteration);
	}

	@Override
	public void onScreenStateChanged(OSState newState) {
		boolean screenOff = !newState.screenIsOn();
		if (screenOff) {
			if (EnginePrefs.getInstance()
						   .getBackgroundConnectivityEnabled()) {
				m_engnCtx.setNextConnMode(new AutoOnScreenOffConnectionMode(m_engnCtx, false));
			} else {
				m_engnCtx.setNextConnMode(new PassiveAutoOnScreenOffConnectionMode(m_engnCtx));
			}
		} else {
			measurementCheck();
		}
	}
					
	@Override
	public WeFiConnectionModeType type() {
		return WeFiConnectionModeType.AUTO_ON_SCRN_ON;
	}

	/**
	 * Left empty, as in the base class.
	 */
	@Override
	public void onCellProviderChanged(boolean roamingTypeChanged) {
		
	}

	@Override
	protected long getScanIntervalOnWifi() {
		return EnginePrefs.getInstance()
				          .getScanIntervalWifiScrnOnMillis();
	}

	@Override
	protected long getScanIntervalOnCell() {
		return EnginePrefs.getInstance()
		          .getScanIntervalCellScrnOnMillis();
	}	
}
