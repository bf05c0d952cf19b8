/*
 * Handles WiFi enable-state broadcasts. getExtraData builds the current WiFi parameters, attaches
 * the raw new and previous state codes as log text and passes them to setStateIfNew, and inReceive
 * forwards the same data through setExtraData.
 */
package com.bratenor.engine.os.events;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.bratenor.engine.BroadcastWiFiData;
import com.bratenor.infra.BroadcastExtraData;
import com.bratenor.infra.PoolExecutor;

/*
EXTRA_WIFI_STATE
EXTRA_PREVIOUS_WIFI_STATE
(values: 0=WIFI_STATE_DISABLING, 1=WIFI_STATE_DISABLED, 2=WIFI_STATE_ENABLING,
		 3=WIFI_STATE_ENABLED, 4=WIFI_STATE_UNKNOWN)
*/
class WiFiStateChangedReceiver extends EventReceiver {

	protected WiFiStateChangedReceiver(OsContext osCtx, String action) {
		super(osCtx, action, PoolExecutor.ENGINE_CORE);
	}

	@Override
	protected BroadcastExtraData getExtraData(Context context, Intent intent) {
		m_osCtx.setProfilesChanged(true);
		BroadcastWiFiData extraData = getWiFiParams();
		// Missing extras default to WIFI_STATE_UNKNOWN, so a missing extra never clears the last
		// connect request and only shows up in the log text.
		int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
		int prevState = intent.getIntExtra(WifiManager.EXTRA_PREVIOUS_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
		if(wifiState == WifiManager.WIFI_STATE_DISABLED)
		{
			// Only the disabled state clears the last connect request; the state data itself comes
			// from getWiFiParams, not from these extras.
			m_osCtx.setLastConnectRequest(null);
			LOG.d("setting m_lastConnectRequest to null when WIFI_STATE_DISABLED");
		}
		extraData.setLogInfo("WiFi State=" + wifiState + " prev=" + prevState +
							" (0-Dsblng, 1-Dsbld, 2-Enblng, 3-Enbld, 4-Unkwn)");
		setStateIfNew(extraData);
		return extraData;
	}

	@Override
	protected void inReceive(Context context, Intent intent, BroadcastExtraData extraData) {
		BroadcastWiFiData wData = (BroadcastWiFiData) extraData;
		setExtraData(wData);
	}
}
