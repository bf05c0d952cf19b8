/*
 * Holds the process-wide threads factory in a static field. SetFactory must be called before
 * GetFactory, which throws while the factory is null.
 */
package com.bratenor.thrd;

import com.bratenor.xcpt.WfException;

public  class ThreadsGlobals
{
    protected static ThreadsFactoryItf mFactory = null;

    public static void SetFactory(ThreadsFactoryItf factory)
    {
        // Passing null is accepted, and it makes later GetFactory calls throw.
        mFactory = factory;
    }

    public static ThreadsFactoryItf GetFactory() throws  WfException
    {
        if(mFactory == null)
        {
            throw new WfException("Threads factory is NULL");
        }
        return mFactory;
    }

}
