/*
 * Getters-only view of the OS state the dispatcher tracks. OSEventsDispatcher.getOsState returns
 * it, and most OSEventsLstnr callbacks receive it. It covers Wi-Fi, cell, WiMAX, call, battery,
 * screen and airplane state.
 */
package com.bratenor.engine.os.events;

import com.bratenor.infra.wifi.WiFiState;
import com.bratenor.sdk.common.WeFiBatteryInfo;
import com.bratenor.sdk.common.WeFiCallState;
import com.bratenor.sdk.common.WeFiCellInfoGetter;
import com.bratenor.sdk.common.WeFiWimaxInfo;
import com.bratenor.types.Bssid;

public interface OSState {
    WiFiState wifiState();

    boolean wifiIsOn();

    boolean cellDataIsOff();

    long lastScanArrivedTime();

    Bssid activeBssid();

    boolean airplaneMode();

    boolean screenIsOn();

    WeFiCellInfoGetter cellInfo();

    WeFiWimaxInfo wimaxInfo();
    
    WeFiCallState lastCallState();
    
    WeFiBatteryInfo batteryInfo();
}
