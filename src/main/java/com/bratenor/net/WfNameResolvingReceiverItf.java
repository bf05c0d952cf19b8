package com.bratenor.net;

import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfUnknownItf;

import java.util.ArrayList;

/**
 * Receives the outcome of an asynchronous name lookup. Exactly one of the three handlers reports
 * each lookup, and the context object passed with the request is handed back unchanged.
 */
public interface WfNameResolvingReceiverItf extends WfUnknownItf
{
    /**
     * Notification handler for a successful server lookup.
     *
     * @param url Requested URL.
     * @param resolvedUrl Server URL.
     * @param addresses List of char sequences as  IP addresses.
     */
    abstract void NameResolve_OnSuccess (String url, String resolvedUrl, ArrayList<WfStringAdapter> addresses, Object context);


    /**
     * Notification handler for a timeout during server lookup.
     *
     * @param url Look up URL.
     */
    abstract void NameResolve_OnTimeout (String url, Object context);


    /**
     * Notification handler for a server lookup that resulted in "not found" results.
     *
     * @param url Look up URL.
     */
    abstract void NameResolve_OnNameNotFound (String url, Object context);


}
