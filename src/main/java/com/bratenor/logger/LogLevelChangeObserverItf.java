/*
 * Callback that WfLog.SetLogger hands to a new logger, so that the logger can push new log or
 * monitor levels back.
 */
package com.bratenor.logger;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.xcpt.WfException;

public interface LogLevelChangeObserverItf extends WfUnknownItf 
{

    void OnLogLevelChange(int logLevel) throws WfException;
    
    void OnMonitorLevelChange(int monitorLevel) throws WfException;

}
