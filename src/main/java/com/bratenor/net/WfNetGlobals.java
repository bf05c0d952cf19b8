/*
 * Holds one process-wide network factory and an optional floodgate in static fields, and forwards
 * each Allocate call to that factory. SetFactory must run before any Allocate method, because they
 * dereference mFactory directly and a null factory throws NullPointerException; VerifyFactory lets
 * a caller check this up front. HTTP clients and sockets are also wrapped in floodgate decorators,
 * chosen by the requested TFloodgation.
 */
package com.bratenor.net;

import com.bratenor.logger.WfLog;
import com.bratenor.net.fgate.TFloodgation;
import com.bratenor.net.fgate.WfFgHttpClient;
import com.bratenor.net.fgate.WfFgHttpClientReportOnly;
import com.bratenor.net.fgate.WfFgSocket;
import com.bratenor.net.fgate.WfFgSocketReportOnly;
import com.bratenor.net.fgate.WfFloodgateItf;
import com.bratenor.types.hes.TConnType;

/** Helper/global access svc for off-package classes using network objects*/
public class WfNetGlobals
{

	protected static WfNetFactoryItf mFactory = null;
	protected static WfFloodgateItf mFloodgate = null;

    public static void SetFactory(WfNetFactoryItf factory)
    {
        mFactory = factory;
    }

	public static void VerifyFactory()
	{
		// The thrown object is whatever WfLog.LogThrowable returns for the new
		// NullPointerException.
		if (mFactory == null)
			throw WfLog.LogThrowable("WfNetGlobals", new NullPointerException("Network factory is Null"));
	}
    
	public static void SetFloodgate(WfFloodgateItf floodgate)
	{
		mFloodgate = floodgate;
	}
	
	public static WfFloodgateItf GetFloodgate()
	{
		return mFloodgate;
	}
	
	public static WfHttpClientItf AllocateHttpClient(TConnType connType, TFloodgation floodgation)
	{
		WfHttpClientItf actualClient = mFactory.AllocateHttpClient();
		// Without a floodgate the requested mode is ignored, so the wrappers below never receive a
		// null floodgate; for example, mFloodgate null with FGN_REPORT_ONLY returns the factory
		// client unwrapped.
		TFloodgation reqFgType = mFloodgate==null ? TFloodgation.FGN_NONE : floodgation;
		switch(reqFgType)
		{
			case FGN_NONE:
				return actualClient;
			case FGN_REPORT_ONLY:
				return WfFgHttpClientReportOnly.Create(actualClient, mFloodgate, connType);
			// Every mode other than FGN_NONE and FGN_REPORT_ONLY gets the full WfFgHttpClient
			// wrapper.
			default: 
				return WfFgHttpClient.Create(actualClient, mFloodgate, connType);
		}
	}

    /**
     * Uses the same selection as AllocateHttpClient, but the parameters here come in the order
     * observer, floodgation, connType.
     */
    public static WfSocketItf AllocateSocket(WfSocketObserverItf observer, TFloodgation floodgation, TConnType connType)
    {
        WfSocketItf actualClient = mFactory.AllocateSocket(observer);
        TFloodgation reqFgType = mFloodgate==null ? TFloodgation.FGN_NONE : floodgation;
        switch(reqFgType)
        {
            case FGN_NONE:
                return actualClient;
            case FGN_REPORT_ONLY:
                return WfFgSocketReportOnly.Create(actualClient, mFloodgate, connType);
            default:
                return WfFgSocket.Create(actualClient, mFloodgate, connType);
        }
    }

    public static WfJsonObjectItf AllocateJsonObject()
	{
		return mFactory.AllocateJsonObject();
	}

    public static WfJsonObjectItf AllocateJsonObject(String src) throws Exception
    {
        return mFactory.AllocateJsonObject(src);
    }

	
	public static WfJsonArrayItf AllocateJsonArray()
	{
		 return mFactory.AllocateJsonArray();
	}

    public static WfJsonArrayItf AllocateJsonArray(String src) throws Exception
    {
        return mFactory.AllocateJsonArray(src);
    }

	public static WfNameResolverItf AllocateNameResolver()
	{
		 return mFactory.AllocateNameResolver();
	}
  
	public static WfConnectedPeersItf AllocateConnectedPeers(WfConnectedPeersObserverItf observer)
	{
		return mFactory.AllocateConnectedPeers(observer);
	}
}
