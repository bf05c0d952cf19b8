/*
 * Disconnect notification tagged EWimaxNetworkDisconnected; the base class keeps its local
 * timestamp.
 */
package com.bratenor.behave.notif;

public class WimaxNetworkDisconnected extends BaseNetworkDisconnected {

    public WimaxNetworkDisconnected(long localTimeMsSince1970) {
        super(TCode.EWimaxNetworkDisconnected, localTimeMsSince1970);
    }

}
