package com.bratenor.srvr.hand;

import com.bratenor.types.core.AccessPointItf;

/**
 * Callback for a favorite AP candidate found during topology handling.
 */
public interface TopologyHandlerItf
{
    // Notifies of a favorite AP candidate
    void TopologyHandler_OnFavoriteCandidate(AccessPointItf ap);

}
