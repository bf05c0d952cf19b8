/*
 * Wi-Fi radio and connection states, from disabling through connected.
 */
package com.bratenor.infra.wifi;

public enum WiFiState
{
    UNKNOWN, 
    DISABLING,
    DISABLED,
    ENABLING,
    DISCONNECTING, 
    DISCONNECTED,
    ASSOCIATING,
    OBTAINING_IPADDR,
    CONNECTED
}
