/*
 * Process-wide holder for the file factory, kept in static state. SetFactory has to run before any
 * GetFactory call; otherwise GetFactory logs and throws a NullPointerException.
 */
package com.bratenor.file;

import com.bratenor.logger.WfLog;

public class FileGlobals
{






    public static void SetFactory(FileFactoryItf factory)
    {
        mFactory = factory;
    }



    public static FileFactoryItf GetFactory()
    {
        if (mFactory == null)
        {
            throw WfLog.LogThrowable("FileGlobals", new NullPointerException("File factory is null"));
        }
        return mFactory;
    }

    protected static FileFactoryItf mFactory = null;

}
