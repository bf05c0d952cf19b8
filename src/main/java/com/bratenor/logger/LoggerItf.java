package com.bratenor.logger;

import com.bratenor.lang.WfUnknownItf;

/**
 * All methods of the Logger/Monitor must be here
 * All string are exactly in the string format that needs to be logged
 */
public interface LoggerItf extends WfUnknownItf 
{

    /**
     * Outputs a log message at the given log level
     **/

    void Trace(int logLevel, String module, String message);

    /**
     * Outputs a monitor message at the given level
     **/
   void  Monitor(int logOrMonLevel, String module, String message);

    /**
    * Creates a crash report
    * @param crashType
    *    one of TCrashReportType values
    * @param code
    *    identification string of what is going wrong
    * @param cause
    *   Java exception
    * @param description
    *   Readable description of what is going wrong
    */
    void CreateCrashReport(TCrashReportType crashType, String code, Throwable cause, String description);
    
    /**
     * Returns the stack trace of the cause formatted as one string.
     */
    String GetStackTraceString(Throwable cause);
    
}
