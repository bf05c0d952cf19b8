/*
 * Checks level changes reported by a logger and writes them straight into WfLog's static mLevel
 * and mMon fields, which gate WfLog's trace and monitor calls.
 */
package com.bratenor.logger;

import com.bratenor.xcpt.WfException;

/**
 * Implements entity that reacts when logging or monitoring level are changed
 */
public class LogLevelChangeObserver implements LogLevelChangeObserverItf
{

  @Override
  public void OnLogLevelChange(int logLevel) throws WfException 
  {
    if (logLevel < TLogLevel.WF_NO_LOGGING || logLevel > TLogLevel.WF_NOISE) 
    {
      throw new WfException("Bad log level");
    }
    WfLog.mLevel = logLevel;

  }

  @Override
  public void OnMonitorLevelChange(int monitorLevel) throws WfException 
  {
    // Only the exact values 0 and 1000 pass, so a value in between such as 500 is rejected.
    if (monitorLevel != TMonitorLevel.WF_NO_MONITORING && monitorLevel != TMonitorLevel.WF_MON_NORMAL) 
    {
      throw new WfException("Bad monitor level");
    }
    WfLog.mMon = monitorLevel;

  }

}
