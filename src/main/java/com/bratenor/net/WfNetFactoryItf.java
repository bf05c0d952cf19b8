package com.bratenor.net;

import com.bratenor.lang.WfUnknownItf;

/** This is the main factory that would be used to allocate most of the resources defined in this package  */ 
public interface WfNetFactoryItf extends WfUnknownItf
{
	/** Allocate an HTTP client */
    public abstract WfHttpClientItf AllocateHttpClient();

    /**
     * Creates an empty JSON object.
     */
    public abstract WfJsonObjectItf AllocateJsonObject();

    /**
     * Parses the given JSON text into an object; malformed text throws.
     */
    public abstract WfJsonObjectItf AllocateJsonObject(String object) throws Exception;

    public abstract WfJsonArrayItf AllocateJsonArray();

    /**
     * Parses the given JSON text into an array; malformed text throws.
     */
    public abstract WfJsonArrayItf AllocateJsonArray(String object) throws Exception;

    public abstract WfNameResolverItf AllocateNameResolver();

    /**
     * The observer is kept by the socket and told when StartAsynchronously begins.
     */
    public abstract WfSocketItf AllocateSocket(WfSocketObserverItf observer);

    /**
     * The observer given here is the default one used by StartAsyncConnectedPeersTest.
     */
    public abstract WfConnectedPeersItf AllocateConnectedPeers(WfConnectedPeersObserverItf observer);

}
