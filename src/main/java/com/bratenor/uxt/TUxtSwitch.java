package com.bratenor.uxt;

/**
 * An operator has changed resource
 */
public enum TUxtSwitch
{
    /** Nothing changed */
    USW_NONE,
    /** Switch from WiFi to Cellular */
    USW_WIFI_TO_CELL,
    /** Switch from Cellular to WiFi */
    USW_CELL_TO_WIFI,
    /** Change from one WiFi ap to another */
    USW_WIFI_TO_WIFI
}
