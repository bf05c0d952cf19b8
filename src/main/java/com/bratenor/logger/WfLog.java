package com.bratenor.logger;

/**
 * Used to log and monitor through the global logger
 */
public class WfLog
{
  /**
   * Set only by SetLogger and cleared by Release; the level methods assume it is set.
   */
  private static LoggerItf mLog = null;

  /**
   * Current logging level
   */
  public static int mLevel = 0;

  /**
   * Current monitoring level
   */
  public static int mMon = 0;

  /**
   * Sets the global log object to the logger created by the passed factory
   * 
   * @param loggerFactory
   *          Factory of loggers to be placed into logger
   */
  public static void SetLogger(LoggerFactoryItf loggerFactory)
  {
    if (loggerFactory == null)
    {
      throw new IllegalArgumentException();
    }
    // The observer lets the logger change mLevel and mMon through range checks.
    LogLevelChangeObserverItf observer = new LogLevelChangeObserver();
    mLog = loggerFactory.CreateLogger(observer);
    // A factory that returns null is rejected, but mLog has already been set to null.
    if (mLog == null)
    {
      throw new IllegalArgumentException();
    }
  }

  /**
   * Gets the global logger
   * 
   * @return LoggerItf
   */
  public static LoggerItf GetLogger()
  {
    if (mLog == null)
    {
      throw new NullPointerException("Logger factory is null");
    }
    return mLog;
  }

  /**
   * Releases the current logger
   * 
   * @param loggerFactory
   *          Factory of loggers to release
   */
  public static void Release(LoggerFactoryItf loggerFactory)
  {
    // Calling Release twice is harmless; the second call does nothing.
    if (mLog != null)
    {
      loggerFactory.ReleaseLogger(mLog);
      mLog = null;
    }
  }

  /**
   * Log Error message
   * 
   * @param module
   *          - Producing module name, method or container
   * @param s
   *          - String to be printed out
   */
  public static void Err(String module, String s)
  {
    // A level above 0 with no logger set throws NullPointerException here.
    if (mLevel >= TLogLevel.WF_ERROR)
    {
      mLog.Trace(TLogLevel.WF_ERROR, module, s);
    }
  }

  public static void Err(String module, StringBuilder s)
  {
    Err(module, s.toString());
  }

  public static void Warn(String module, String s)
  {
    if (mLevel >= TLogLevel.WF_WARN)
    {
      mLog.Trace(TLogLevel.WF_WARN, module, s);
    }
  }

  public static void Warn(String module, StringBuilder s)
  {
    Warn(module, s.toString());
  }

  public static void Info(String module, String s)
  {
    if (mLevel >= TLogLevel.WF_INFO)
    {
      mLog.Trace(TLogLevel.WF_INFO, module, s);
    }
  }

  public static void Info(String module, StringBuilder s)
  {
    Info(module, s.toString());
  }

  public static void Debug(String module, String s)
  {
    if (mLevel >= TLogLevel.WF_DEBUG)
    {
      mLog.Trace(TLogLevel.WF_DEBUG, module, s);
    }
  }

  public static void Debug(String module, StringBuilder s)
  {
    Debug(module, s.toString());
  }

  public static void Noise(String module, String s)
  {
    if (mLevel >= TLogLevel.WF_NOISE)
    {
      mLog.Trace(TLogLevel.WF_NOISE, module, s);
    }
  }

  public static void Noise(String module, StringBuilder s)
  {
    Noise(module, s.toString());
  }

  public static boolean IsErrorEnabled()
  {
    return mLevel >= TLogLevel.WF_ERROR;
  }

  public static boolean IsWarningEnabled()
  {
    return mLevel >= TLogLevel.WF_WARN;
  }

  public static boolean IsInfoEnabled()
  {
    return mLevel >= TLogLevel.WF_INFO;
  }

  public static boolean IsDebugEnabled()
  {
    return mLevel >= TLogLevel.WF_DEBUG;
  }

  public static boolean IsNoiseEnabled()
  {
    return mLevel >= TLogLevel.WF_NOISE;
  }

  // The same checks under the names that CommunityCacheMgr calls
  public static boolean IsError()
  {
    return IsErrorEnabled();
  }

  public static boolean IsWarning()
  {
    return IsWarningEnabled();
  }

  public static boolean IsInfo()
  {
    return IsInfoEnabled();
  }

  public static boolean IsDebug()
  {
    return IsDebugEnabled();
  }

  public static void MonNormal(String module, String s)
  {
    // Needs mMon at 1000 or more; since the observer allows only 0 or 1000, this means exactly
    // 1000.
    if (mMon >= TMonitorLevel.WF_MON_NORMAL)
    {
      mLog.Monitor(TMonitorLevel.WF_MON_NORMAL, module, s);
    }
  }

  public static void MonNormal(String module, StringBuilder s)
  {
    MonNormal(module, s.toString());
  }

  /**
   * Calls mLog.GetStackTraceString
   * 
   * @param t
   * @return String
   */
  public static String GetStackTraceString(Throwable t)
  {
    String s = "";
    // Returns "" rather than failing when no logger is set.
    if (mLog != null)
    {
      s = mLog.GetStackTraceString(t);
    }
    return s;
  }

  /**
   * Leads to obtaining a trace and creating crash reports. Calls mLog.CreateCrashReport
   * 
   * @param type
   *          CRT_EXCEPTION or CRT_DEVELOPER
   * @param code
   * @param cause
   * @param description
   */
  public static void CreateCrashReport(TCrashReportType type, String code, Throwable cause, String description)
  {
    // Crash reports are silently dropped when no logger is set.
    if (mLog != null)
    {
      mLog.CreateCrashReport(type, code, cause, description);
    }
  }

  public static <T extends Throwable> T LogThrowable(String module, T t)
  {
    // Checking the level first avoids building the stack trace string when debug output is off.
    if (mLevel >= TLogLevel.WF_DEBUG)
    {
      Debug(module, GetStackTraceString(t));
    }
    return t;

  }
}
