package com.bratenor.infra.os.factories;

import android.net.wifi.WifiConfiguration;

/**
 * Adds the state-changing WifiManager calls to the read-only observer set; only holders of this
 * type can change Wi-Fi state.
 */
public interface WiFiCoreMethods extends WiFiObserverMethods
{
    /** @see {@link android.net.wifi.WifiManager#addNetwork} */
    int addNetwork(WifiConfiguration config);

    /** @see {@link android.net.wifi.WifiManager#disableNetwork} */
    void disableNetwork(int netId);

    /** @see {@link android.net.wifi.WifiManager#disconnect} */
    void disconnect();

    /** @see {@link android.net.wifi.WifiManager#enableNetwork} */
    boolean enableNetwork(int netId, boolean disableOthers);

    /** @see {@link android.net.wifi.WifiManager#reconnect} */
    boolean reconnect();

    /** @see {@link android.net.wifi.WifiManager#removeNetwork} */
    boolean removeNetwork(int netId);

    /** @see {@link android.net.wifi.WifiManager#saveConfiguration} */
    boolean saveConfiguration();

    /** @see {@link android.net.wifi.WifiManager#setWifiEnabled} */
    boolean setWifiEnabled(boolean enabled);

    /** @see {@link android.net.wifi.WifiManager#startScan} */
    boolean startScan();
}
