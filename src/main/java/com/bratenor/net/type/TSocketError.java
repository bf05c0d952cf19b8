/*
 * Kinds of socket failure, which WfBandwidthFinder maps onto its own TBandwidthFailure codes.
 */
package com.bratenor.net.type;

public enum TSocketError
{
    SRT_RESOLVE,
    SRT_CONNECTION_REFUSED,
    SRT_TIMEOUT,
    SRT_GENERAL_ERROR
}
