/*
 * Turns supplicant-state broadcasts into WiFi state updates. getExtraData marks profiles as
 * changed and reads the new SupplicantState from the intent. For scanning or inactive states while
 * WiFi is not disabling or disabled, it returns a log-only record; otherwise it builds WiFi
 * parameters, adjusts them and passes them to setStateIfNew. inReceive then forwards the WiFi data
 * through setExtraData.
 */
package com.bratenor.engine.os.events;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;

import com.bratenor.engine.BroadcastWiFiData;
import com.bratenor.infra.BroadcastExtraData;
import com.bratenor.infra.BroadcastLogData;
import com.bratenor.infra.PoolExecutor;
import com.bratenor.infra.wifi.WiFiState;

class SupplicantStateChangedReceiver extends EventReceiver {

	protected SupplicantStateChangedReceiver(OsContext osCtx, String action) {
		super(osCtx, action, PoolExecutor.ENGINE_CORE);
	}

	@Override
	protected BroadcastExtraData getExtraData(Context context, Intent intent) {
		m_osCtx.setProfilesChanged(true);
		BroadcastExtraData extraData;
		// When no WiFi data has been resolved yet, the ignore test below fails, so scanning and
		// inactive states are processed like any other.
		SupplicantState supStt = (SupplicantState) intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);

		if ((SupplicantState.SCANNING.equals(supStt) || SupplicantState.INACTIVE.equals(supStt))
				&& m_osCtx.getLastResolvedWiFiData() != null && !WiFiState.DISABLING.equals(m_osCtx.getLastResolvedWiFiData().wifiState())
				&& !WiFiState.DISABLED.equals(m_osCtx.getLastResolvedWiFiData().wifiState())) {
			// scanning/inactive supplicant state while WiFi is not being disabled - ignored
			LOG.i("m_supplicantStateChangedReceiver - supStt from intent=", supStt.toString(), 
					" wifiState != DISABLING or DISABLED - ignoring this event");
			extraData = new BroadcastLogData(("Supplicant State Changed - ignore sup=" + supStt.toString()), true);
		} else {
			BroadcastWiFiData wiFiParams = getWiFiParams(supStt);
			extraData = wiFiParams;
			// get again wifi state according to changed state
			boolean prevStateNotConnected = !(m_osCtx.getLastResolvedWiFiData() != null
					&& WiFiState.CONNECTED.equals(m_osCtx.getLastResolvedWiFiData().wifiState()));
			// The previous state counts as not connected when nothing has been resolved yet; e.g.
			// previous DISCONNECTED with current CONNECTED is reported as OBTAINING_IPADDR
			// instead.
			boolean currStateIsConnected = WiFiState.CONNECTED.equals(wiFiParams.wifiState());
			if (currStateIsConnected && prevStateNotConnected) {
				// if previous state was different than connected, but now I am connected,
				// report obtaining an IP address until the network CONNECTED event arrives
				wiFiParams.setWifiState(WiFiState.OBTAINING_IPADDR);
				LOG.d("Final state was changed from CONNECTED to OBTAINING_IPADDR, waiting for network CONNECTED event");
			}
			setStateIfNew(wiFiParams);
		}
		return extraData;
	}

	@Override
	protected void inReceive(Context context, Intent intent, BroadcastExtraData extraData) {
		BroadcastWiFiData wData = (BroadcastWiFiData) extraData;
		// When the stored state is CONNECTED and the new report is ASSOCIATING, a DISCONNECTED
		// record with a null first argument and an empty string is passed before the real data, so
		// listeners see the connection drop in between.
		if (WiFiState.CONNECTED.equals(m_osCtx.osState().wifiState()) && WiFiState.ASSOCIATING.equals(wData.wifiState())) {
			LOG.d("!!! after connected state the first wifi state that was received is associating - first trigger Disconnected state");
			// simulate quick disconnected event
			setExtraData(new BroadcastWiFiData(null,
					WiFiState.DISCONNECTED, ""));
		}
		setExtraData(wData);
	}
}
