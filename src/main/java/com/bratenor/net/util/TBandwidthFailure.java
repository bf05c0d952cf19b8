package com.bratenor.net.util;

/**
 * Reasons a bandwidth test failed, passed to BandwidthFinder_OnFailure.
 */
public enum TBandwidthFailure
{
    BWF_CANNOT_RESOLVE_HOST,
    BWF_BAD_URL,
    /**
     * Used for received totals below MIN_BYTES, though WfBandwidthFinder reports those as
     * BWF_TIMEOUT.
     */
    BWF_NOT_ENOUGH_DATA,
    BWF_CONNECTION_REFUSED,    
    BWF_CONNECTION_CLOSED_BY_PEER,
    BWF_TIMEOUT,
    BWF_URL_UNAVAILABLE,
    BWF_WRONG_CONN_TYPE, // means, that connection lost/reconnected while measuring the bandwidth
    BWF_UNKNOWN_ERROR
}
