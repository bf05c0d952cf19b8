package com.bratenor.infra.os.factories;

import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;

import com.bratenor.infra.wifi.WiFiData;
import com.bratenor.types.sys.TMobileHotspotState;

import java.util.List;

public interface WiFiObserverMethods
{
    /** @see {@link android.net.wifi.WifiManager#getConnectionInfo} */
    WiFiData getConnectionInfo();

    /** @see {@link android.net.wifi.WifiManager#isWifiEnabled} */
    boolean isWifiEnabled();

    /** @see {@link android.net.wifi.WifiManager#getScanResults} */
    List<ScanResult> getScanResults();

    /** @see {@link android.net.wifi.WifiManager#getConfiguredNetworks} */
    List<WifiConfiguration> getConfiguredNetworks();

    /** @see {@link android.net.wifi.WifiManager#getWifiState} */
    int getWifiState();

    /** @see {@link android.net.wifi.WifiManager#getDhcpInfo} */
    DhcpInfo getDhcpInfo();
    
    /**
     * Hotspot state: the one method here with no single WifiManager counterpart, since it is read
     * through a hidden method.
     */
    TMobileHotspotState getWiFiHotspotStatus();
}
