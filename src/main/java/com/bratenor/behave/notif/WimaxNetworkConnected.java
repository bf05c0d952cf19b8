/*
 * Connected-network notification tagged EWimaxNetworkConnected; the timestamp and all byte
 * counters pass unchanged to the shared base constructor.
 */
package com.bratenor.behave.notif;

public class WimaxNetworkConnected extends BaseNetworkConnected {

    public WimaxNetworkConnected(long localTimeMsSince1970, long receivedBytes, long sentBytes, long wefiRx, long wefiTx) {
        super(TCode.EWimaxNetworkConnected, localTimeMsSince1970, receivedBytes, sentBytes, wefiRx, wefiTx);
    }

}
