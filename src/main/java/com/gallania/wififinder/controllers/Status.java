package com.gallania.wififinder.controllers;

/**
 * Overall connection category of the device. Only one value applies at a time.
 */
public enum Status
{
    /**
     * Device is not connected to any hot spots.
     */
    NOT_CONNECTED,

    /**
     * Device is connected to wifi hot spot.
     */
    CONNECTED_TO_WIFI,

    /**
     * Device is connected to cell network.
     */
    CONNECTED_TO_CELLULAR
}
