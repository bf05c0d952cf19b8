/*
 * WfLog tests these levels with >=, so only 1000 enables monitor output.
 */
package com.bratenor.logger;

/**
 * Monitoring Levels
 */
public class TMonitorLevel 
{
    
    public static final int WF_NO_MONITORING = 0;
    public static final int WF_MON_NORMAL = 1000;
    
}
