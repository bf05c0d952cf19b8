package com.bratenor.types.conf;

/** Spot Handling type */
public enum TSpotHandling {

    /**
     * Handling choice for a spot's disclaimer. NaiveAccessPoint defaults to CHN_ASK.
     */
    CHN_CONNECT,
    CHN_DENY,
    CHN_ASK};
