/*
 * Builds a logger factory for the Cross log section when the class first loads, at the level from
 * WeFiPrefsDefaults, and registers it with WfLog. The private constructor keeps the class
 * static-only.
 */
package com.bratenor.engine.logic;

import com.bratenor.cross.factories.logger.LoggerFactory;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.Logger;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.infra.prefs.WeFiPrefsDefaults;
import com.bratenor.logger.WfLog;

class CrossLogger {
    private static LoggerFactory s_loggerFactory;

    static {
        try
        {
            s_loggerFactory = new LoggerFactory(LoggerWrapper.getLogger(LogSection.Cross),
                    WeFiPrefsDefaults.getInstance().engine_getCrossLogLevel());
            WfLog.SetLogger(s_loggerFactory);
        }
        catch (Throwable e) {
            // A failure is only printed, so class loading still completes and s_loggerFactory
            // stays null.
            e.printStackTrace();
        }
    }

    private CrossLogger() {
    }

    /**
     * Both places are updated because getLogLevel reads only the Logger section level, not the
     * factory.
     */
    public static void setLoggingLevel(int logLevel) {
        Logger.setSectionLevel(LogSection.Cross, logLevel);
        s_loggerFactory.setLoggingLevel(logLevel);
    }
    
    public static int getLogLevel() {
        return Logger.getSectionLevel(LogSection.Cross);
    }
    
    public static void init() {
    	//  Just to ensure this class is loaded to static memory
    }
}
