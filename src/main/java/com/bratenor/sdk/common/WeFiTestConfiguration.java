/*
 * Holds test settings with plain getters and setters: an EULA display flag that defaults to false
 * and a log level that defaults to 3. toString appends each name and value in turn. Parcel support
 * is inherited from the WeFiParcelable base.
 */
package com.bratenor.sdk.common;

import android.os.Parcelable;

/**
 * Configuration for test purposes.
 */
public class WeFiTestConfiguration extends WeFiParcelable implements Parcelable 
{
	private boolean m_displayEula=false;
	private int m_logLevel=3;

	public boolean isDisplayEula() {
		return m_displayEula;
	}
	public void setDisplayEula(boolean displayEula) {
		this.m_displayEula = displayEula;
	}
	public int getLogLevel() {
		return m_logLevel;
	}
	public void setLogLevel(int logLevel) {
		this.m_logLevel = logLevel;
	}

	@Override
	public String toString()
	{
		StringBuilder str = new StringBuilder();
		str.append("displayEula=").append(m_displayEula)
		.append("logLevel=").append(m_logLevel);
		return str.toString();
	}
}
