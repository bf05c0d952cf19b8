package com.bratenor.sdk.common;

/*
 * Interface for SDK Settings change listeners.
 */
public interface SettingChangeLstnrItf
{
	/**
	 * Called with the property that changed; property may be ALL_SETTINGS, meaning every setting
	 * is affected.
	 */
	void onSettingsChanged(SettingsProperties property, WeFiSettingsData data);
}
