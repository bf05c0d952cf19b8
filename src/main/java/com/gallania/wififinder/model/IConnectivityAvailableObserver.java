package com.gallania.wififinder.model;

public interface IConnectivityAvailableObserver
{
    /**
     * Invoked when connectivity becomes available.
     */
    void onConnectivityAvailable();  // override this to do your thing
}
