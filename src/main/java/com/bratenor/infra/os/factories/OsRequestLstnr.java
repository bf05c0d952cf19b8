/*
 * Callbacks that report Wi-Fi profile lists, profile-creation results with their
 * WifiConfiguration, and connection starts with SSID, BSSID, encryption, password, hidden flag and
 * EAP settings. They also report network-disable requests.
 */
package com.bratenor.infra.os.factories;

import android.net.wifi.WifiConfiguration;

import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApProfile;
import com.bratenor.types.Ssid;
import com.bratenor.types.hes.TEncMode;

/**
 *  Listener for requests from OsFactory mechanism to executing classes.
 *
 */
public interface OsRequestLstnr {

    void onWiFiProfilesChanged(WeFiApProfile[] profiles);

    /**
     * Answers a question instead of receiving data, so the implementer must track profile changes
     * itself.
     */
    boolean didProfilesChanged();

    void profilesReadDone();

    void onProfileCreatedResult(boolean isSuccess, Ssid ssid, String bssid, WifiConfiguration wifiCfg, boolean save);

    void onStartingConnect(Ssid ssid, String bssid, TEncMode encMode, String pass, boolean wasHidden, WeFiAPInfo.EapConfig eapConfig);

    void disabledNetwork(Ssid ssid);

    void onDisableAllNetworksRequested();
}
