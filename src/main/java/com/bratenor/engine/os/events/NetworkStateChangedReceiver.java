/*
 * Turns a WiFi network-state broadcast into a BroadcastWiFiData result. getExtraData reads the
 * intent's network info and BSSID plus the live SSID, IP and supplicant state, decides whether the
 * event is a real connect or disconnect, and registers it through setStateIfNew; inReceive then
 * checks that payload against the live connected BSSID and publishes either it or a corrected copy
 * as extra data.
 */
package com.bratenor.engine.os.events;

import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.bratenor.engine.BroadcastWiFiData;
import com.bratenor.engine.util.General;
import com.bratenor.infra.BroadcastExtraData;
import com.bratenor.infra.PoolExecutor;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.os.factories.OsObjects;
import com.bratenor.infra.os.factories.WiFiCommands;
import com.bratenor.infra.wifi.WiFiState;
import com.bratenor.sdk.common.WeFiDataConnectionType;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;

/***************************************************************************
 * NetworkStateChangedReceiver
 * this recveiver handle network state (wifi state) changes
 ***************************************************************************/
class NetworkStateChangedReceiver extends EventReceiver{

	protected NetworkStateChangedReceiver(OsContext osCtx,final String action) {
		super(osCtx, action , PoolExecutor.ENGINE_CORE);
	}

	@Override
	protected BroadcastExtraData getExtraData(Context context, Intent intent) {
		WiFiCommands wCmds = OsObjects.factory().wifiCmds();
		m_osCtx.setProfilesChanged(true);
		NetworkInfo info = (NetworkInfo)intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
		String bssidStr = intent.getStringExtra(WifiManager.EXTRA_BSSID);
		Ssid ssid = wCmds.getConnectedSSID();
		int ip = wCmds.getIp();
		// Throws if the intent carries no network info, since info is dereferenced here.
		DetailedState dStt = info.getDetailedState();
		StringBuilder sb = new StringBuilder();
		sb.append("Net: ").append(dStt).append(","); 
		sb.append(bssidStr).append(","); 
		sb.append(ssid).append(","); 
		sb.append("IP=").append(ip).append(","); 
		sb.append(General.networkInfoToString(info)); 
		
		// Starts true so any state other than a confirmed connect or disconnect is passed on
		// flagged as ignored, with null state and BSSID.
		boolean shouldBeIgnored = true;
		
		WiFiState wStat = null;
		Bssid mac = null;
		// Skipped only when the extra info is the placeholder SSID string and the intent has no
		// BSSID.
		if (!"<unknown ssid>".equals(info.getExtraInfo()) || !TextUtils.isEmpty(bssidStr)) {
			// A CONNECTED state with IP 0 is treated as not yet usable and stays ignored.
			if (dStt == DetailedState.CONNECTED && ip != 0) {
				wStat = WiFiState.CONNECTED;
				mac = extractBssid(bssidStr);
				shouldBeIgnored = false;
			}
			else if (dStt == DetailedState.DISCONNECTED) {
				SupplicantState supStt = wCmds.getSupplicantState();
				sb.append(", SuppStt=").append(supStt); 
				boolean supDisconnected = (supStt == SupplicantState.INACTIVE || 
											supStt == SupplicantState.DORMANT ||
											supStt == SupplicantState.DISCONNECTED);
				boolean supUnknown = (supStt == null ||
										supStt ==SupplicantState.SCANNING || 
										supStt == SupplicantState.UNINITIALIZED || 
										supStt == SupplicantState.INVALID);
				BroadcastWiFiData lastResolvedWiFiData =  m_osCtx.getLastResolvedWiFiData();
				// With no earlier resolved data the previous state is assumed connected, so an
				// uncertain supplicant still yields a disconnect.
				boolean previousSttIsConnected = (lastResolvedWiFiData == null ||(lastResolvedWiFiData.wifiState() == WiFiState.CONNECTED));
				sb.append(", previousSttIsConnected=").append(previousSttIsConnected); 
				
				// Handles the case where only the network was notified with disconnected but the supplicant still returns CONNECTED state
				// Resolving the event disconnected if:
				// 1. The state should be confirmed as disconnected if supplicant says disconnected
				// 2. If supplicant should be on unknown state and the previous state was connected the event should be handled, otherwise ignored.
				if (supDisconnected || (supUnknown && previousSttIsConnected)) {
					LOG.i("Got network disconnected but supplicant event was not received - changing to DISCONNECTED");
					wStat = WiFiState.DISCONNECTED;
					shouldBeIgnored = false;
				}
			}
		}
		BroadcastWiFiData extraData = new BroadcastWiFiData(mac, wStat, sb.toString(), shouldBeIgnored);
		// The boolean result is not checked here; the payload is returned either way.
		setStateIfNew(extraData);
		return extraData;
	}

	private Bssid extractBssid(String bssidStr) {
		Bssid $;
		// Falls back to the live BSSID when the intent has no BSSID string.
		if (!TextUtils.isEmpty(bssidStr)) {
			$ = Bssid.FromString(bssidStr);
		} else {
			$ = OsObjects.factory().wifiCmds().getConnectedBSSID();
		}
		return $;
	}

	@Override
	protected void inReceive(Context context, Intent intent, BroadcastExtraData extraData) {
		WiFiCommands wCmds = OsObjects.factory().wifiCmds();
		BroadcastWiFiData bData = (BroadcastWiFiData) extraData;
		Bssid mac = wCmds.getConnectedBSSID();
		NetworkInfo inf = OsObjects.factory().connectivityMngr().getNetworkInfo(WeFiDataConnectionType.WIFI);

		// A null state also covers ignored events built in getExtraData, so those are reported as
		// errors and nothing is set as extra data.
		if (bData == null || bData.wifiState() == null) {
			String err = "m_networkStateChangedReceiver::inReceive bData is null";
			LOG.e(err);
			ErrorReportsMngr.developerForcedError(new Exception(err), "BroadcastWiFiData=", bData, ", intent=", intent);
		}
		else {
			Bssid bDataBssid = bData.bssid();

			// If for some reason we received wrong bssid we will use the bssid that we received from real wifi connection.
			if (mac != null && bDataBssid != null
					&& inf.isConnected() && WiFiState.CONNECTED.equals(bData.wifiState())
					&& !mac.equals(bDataBssid)) {
				LOG.e("WRONG BSSID!!! Actually connected to bssid: ", mac, " but event is connected to: ", bData.bssid());
				BroadcastWiFiData realData = new BroadcastWiFiData(mac, WiFiState.CONNECTED);
				setExtraData(realData);
			}
			else
				setExtraData(bData);
		}
	}
}
