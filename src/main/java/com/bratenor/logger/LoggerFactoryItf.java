package com.bratenor.logger;

import com.bratenor.lang.WfUnknownItf;

public interface LoggerFactoryItf extends WfUnknownItf
{

    /**
     * Creates a logger, and returns its interface, to be placed onto WfLog
     * @param observer - Interface to be called by logger, to change log levels
     * @return LoggerItf
     */
    LoggerItf CreateLogger(LogLevelChangeObserverItf observer);
    
    
    /**
     * Called by WfLog.Release with the logger this factory created.
     */
    void ReleaseLogger(LoggerItf logger);
}
