/*
 * Forwards the WiFi RSSI-change broadcast to the OS listener without touching OS state:
 * getExtraData only supplies a log label, and inReceive calls onWiFiRssiChanged when a listener is
 * registered.
 */
package com.bratenor.engine.os.events;

import android.content.Context;
import android.content.Intent;

import com.bratenor.infra.BroadcastExtraData;
import com.bratenor.infra.BroadcastLogData;
import com.bratenor.infra.PoolExecutor;

class RssiChangedReceiver extends EventReceiver {

	protected RssiChangedReceiver(OsContext osCtx, String action) {
		super(osCtx, action, PoolExecutor.ENGINE_CORE);
	}

	@Override
	protected BroadcastExtraData getExtraData(Context context, Intent intent) {
		return new BroadcastLogData("<WiFi RSSI>");
	}

	@Override
	protected void inReceive(Context context, Intent intent, BroadcastExtraData extraData) {
		if(m_osCtx.getOsLstnr()!=null)
			m_osCtx.getOsLstnr().onWiFiRssiChanged();
	}
}
