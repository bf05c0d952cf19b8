/*
 * Read-only view of one Wi-Fi link: signal, identifiers, addresses, supplicant and detailed state,
 * connection and link speed.
 */
package com.bratenor.infra.wifi;

import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;

import com.bratenor.types.Ssid;

public interface WiFiData
{
    int getRssi();
    Ssid getSSID();
    String getBSSID();
    String getMacAddress();
    int getNetworkId();    
    SupplicantState getSupplicantState();
    NetworkInfo.DetailedState getDetailedState();
    boolean isConnected();
    int getIpAddress();
	int getLinkSpeed();
    
}
