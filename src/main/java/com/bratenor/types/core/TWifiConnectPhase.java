package com.bratenor.types.core;

public enum TWifiConnectPhase {

    /**
     * Phases are listed in the order a connection progresses.
     */
    WCP_DISCONNECTED,   // Wifi is not initialized, or not connected
    WCP_ASSOCIATING,    // Wifi association in progress
    WCP_OBTAINING_IP,   // IP acquisition in progress
    WCP_CONNECTED_AND_HAS_IP //Wifi associated and has ip - normal operation  
}
