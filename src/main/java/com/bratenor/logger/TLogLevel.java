package com.bratenor.logger;

/**
 * Log Levels
 */
public class  TLogLevel
{
    
    /**
     * Levels are cumulative: a message is output when its level is no more than the current level.
     */
    public static final int WF_NO_LOGGING = 0;
    public static final int WF_ERROR = 1;
    public static final int WF_WARN = 2 ;
    public static final int WF_INFO = 3 ;
    public static final int WF_DEBUG = 4 ;
    // Also includes debug messages - used to pump all possible information about what is going on in the device
    public static final int WF_NOISE = 5 ;
    
}
