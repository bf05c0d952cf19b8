/*
 * Notification display preferences, each paired with an int preference value; DEFAULT_VALUE
 * selects ALWAYS_SHOW, whose value is 0.
 */
package com.bratenor.sdk.common;

public enum NotificationPref 
{
	ALWAYS_SHOW(0),
	SHOW_RECOMMENDED_OR_REQUIRED(1),
	NEVER_SHOW(2);
	
	private int m_prefsValue; // preferences value
	
	public static NotificationPref DEFAULT_VALUE = NotificationPref.ALWAYS_SHOW;
	
	private NotificationPref(int value)
	{
		m_prefsValue = value;
	}

	public int getPrefsValue() {
		return m_prefsValue;
	}
}
