/*
 * Callbacks for Wi-Fi events: connect, disconnect, scan results, and radio off or on.
 */
package com.bratenor.engine.wifi;

import com.bratenor.types.BeaconItf;

import java.util.ArrayList;

public interface IWiFiEventsHandler
{
	void apConnected(String SSID);
	void onDisconnect();
	void scanReady(ArrayList<BeaconItf> beaconsList);
	void onWifiOff();
	void onWifiOn();
}
