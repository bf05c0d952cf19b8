package com.gallania.wififinder.controllers;

/**
 * Represents wifi radio states.
 *
 */
public enum WifiRadio
{
    /**
     * Wi-Fi radio power state, either on or off.
     */
    ON,
    OFF;
}
