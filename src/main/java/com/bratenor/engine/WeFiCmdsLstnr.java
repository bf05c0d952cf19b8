/*
 * Callback interface for user and app commands: spot preference, connection mode changes, connect
 * requests, quitting, statistics events and user-requested scan refresh.
 */
package com.bratenor.engine;

import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiStatEventsITF;

public interface WeFiCmdsLstnr {
	void onSetUserPreference(WeFiSpotPreference spotPref);
	void onConnectionModeChanged(BaseConnectionMode oldMode, BaseConnectionMode newMode);
	void onConnectRequest(WeFiAPInfo storageAp, String ssid, boolean userInitiated);
	void onWeFiQuit();
	void sendStatisticsEvent(WeFiStatEventsITF evType);
	void setNewConnectionMode(boolean connectionModeOn);
	void refreshScanByUser();
}
