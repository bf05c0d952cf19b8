/*
 * Maps three connection-manager modes to and from strings; each constant's string equals its own
 * name, so stringValue and fromString round-trip.
 */
package com.bratenor.infra.prefs;

import com.bratenor.base.WeLog;

enum ConnectionManagerMode {
	CM_AUTO("CM_AUTO"),
	CM_MONITOR("CM_MONITOR"),
	NON_CM_MONITOR("NON_CM_MONITOR");

	private String m_strVal;

	private ConnectionManagerMode(String strVal) {
		m_strVal = strVal;
	}

	public String stringValue() {
		return m_strVal;
	}

	/**
	 * Anything other than the three names, null included, is logged through WeLog.ex and yields
	 * CM_AUTO, so this never returns null.
	 */
	public static ConnectionManagerMode fromString(String strValue) {
		ConnectionManagerMode retVal = CM_AUTO;
		if ("CM_AUTO".equals(strValue)) {
			retVal = CM_AUTO;
		} else if ("CM_MONITOR".equals(strValue)) {
			retVal = CM_MONITOR;
		} else if ("NON_CM_MONITOR".equals(strValue)) {
			retVal = NON_CM_MONITOR;
		} else {
			WeLog.ex(new Exception("ConnectionManagerMode unknown strValue"),
					"strValue=", strValue);
		}

		return retVal;
	}

}
