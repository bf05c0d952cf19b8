/*
 * Holds one shared static LogChannel that callers read with getLogger and can replace with
 * setLogger.
 */
package com.bratenor.base;

public class BaseLogger
{
    /**
     * Default channel, used until setLogger installs another.
     */
    private static LogChannel s_logger = new WeFiSimpleLogger("WeFi");
    
    public static LogChannel getLogger()
    {
        return s_logger;
    }
    
    public static void setLogger(LogChannel logger)
    {
        s_logger = logger;
    }
}
