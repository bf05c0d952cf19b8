/*
 * Holds one RequiredDelayActionInfo per RequiredDelayActions constant and lets callers wait out an
 * action's minimum gap before running it or record that it just ran.
 */
package com.bratenor.engine.sdk;

import android.os.SystemClock;

import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;

import java.util.EnumMap;

public class RequiredDelayActionsMap {
	protected static LoggerWrapper LOG = LoggerWrapper
			.getLogger(LogSection.SDK);
	private EnumMap<RequiredDelayActions, RequiredDelayActionInfo> m_timedActionsMap;

	/**
	 * Both actions get a 600 ms gap; every enum constant needs an entry here, because the methods
	 * below use the map result without a null check.
	 */
	public RequiredDelayActionsMap() {
		m_timedActionsMap = new EnumMap<RequiredDelayActions, RequiredDelayActionInfo>(
				RequiredDelayActions.class);

		RequiredDelayActionInfo info = null;
		info = new RequiredDelayActionInfo();
		info.setMinimumTimeAllowed(600);
		m_timedActionsMap.put(RequiredDelayActions.WIFI_ON_OFF, info);

		info = new RequiredDelayActionInfo();
		info.setMinimumTimeAllowed(600);
		m_timedActionsMap.put(RequiredDelayActions.REFRESH, info);
	}

	/**
	 * Blocks the calling thread when the action ran too recently; the action's timestamp changes
	 * here only when a sleep happened, so other uses have to be recorded with setLastUse.
	 */
	public void beforeActivating(RequiredDelayActions action) {
		RequiredDelayActionInfo info = m_timedActionsMap.get(action);
		if (info.sleepNeeded()) {
			LOG.i("Sleeping before action "+action);
			info.sleepRequiredTime();
		}
	}

	public void setLastUse(RequiredDelayActions action) {
		RequiredDelayActionInfo info = m_timedActionsMap.get(action);
		info.setLastActivationMillis(SystemClock.uptimeMillis());
		LOG.i("New time for "+action+" = "+info.getLastActivationMillis());
	}
}
