/*
 * Holds one process-wide encryption factory in a static field, and SetFactory must run before
 * GetFactory, which otherwise logs and throws NullPointerException.
 */
package com.bratenor.enc;

import com.bratenor.logger.WfLog;

public class WfEncGlobals {

    protected static WfEncFactoryItf mFactory = null;
    
    public static void SetFactory(WfEncFactoryItf aFactory)
    {
        mFactory = aFactory;
    }

    public static WfEncFactoryItf GetFactory()
    {
        if(mFactory == null)
        {
            throw WfLog.LogThrowable("WfEncGlobals", new NullPointerException("Enc factory is NULL"));
        }
        return mFactory;
    }          
    
}
