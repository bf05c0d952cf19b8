/*
 * Gives each LogSection one channel object, cached in a static EnumMap, whose level methods pass
 * lines to a single static Logger shared by every section. The static initializer installs a
 * Logger backed by AndroidLogger; setAppTag later replaces it, and the two-argument form picks a
 * ZippedFileLogger when writing to the SD card is permitted. The first wrapper constructed
 * registers the SDK_COMMON wrapper with WeLog. Every write checks the section level twice: here,
 * and again inside Logger.log.
 */
package com.bratenor.infra.log;

import android.util.Log;

import com.bratenor.base.BaseUtil;
import com.bratenor.base.LogChannel;
import com.bratenor.base.WeFiTimeType;
import com.bratenor.base.WeLog;
import com.bratenor.infra.PoolExecutor;
import com.bratenor.infra.ThreadActivityInfo;
import com.bratenor.infra.WeFiPermissionMgr;
import com.bratenor.infra.WeFiRunnable;
import com.bratenor.infra.WeFiUtil;
import com.bratenor.infra.ers.ErrorReportsMngr;

import java.util.EnumMap;

/**
 * This class is used purely for logging messages.
 * It should be constructed with a certain log section.
 * It will be able to print using different levels of verbosity, from Verbose to Error.
 */
public class LoggerWrapper implements LogChannel
{

    /**
     * Passed to ZippedFileLogger as the maximum file size, 3,000,000 bytes.
     */
    private static final int ZIP_LOGGER_MAX_SIZE = 3 * 1000 * 1000; // 3MB
    /**
     * Passed to ZippedFileLogger as its dump rate: the buffer is written out after every 500
     * lines.
     */
    private static final int ZIP_LOGGER_MAX_LINES_NUMBER_IN_BUFFER = 500;

    private static Logger s_androidLogger;

    private static final EnumMap<LogSection, LoggerWrapper> s_logs = new EnumMap<>(LogSection.class);
    private static boolean s_isWelogSet = false;

    /**
     * The section all lines of this instance are logged in.
     */
    private final LogSection m_logSection;

    static {
        // start with the plain Android logger
        setAppTag("WeFiLog");
    }

    private LoggerWrapper(LogSection logSection) {
       	m_logSection = logSection;
        // The flag is set before calling getLogger, because getLogger may construct another
        // wrapper, and that wrapper must not register WeLog again.
        if(!s_isWelogSet){
            s_isWelogSet = true;
            WeLog.setLog(getLogger(LogSection.SDK_COMMON));
    	}
    }

    // ----------------------------------------
    // LoggerWrapper
    // ----------------------------------------

    public void e(boolean report, Object... args){
    	// The report text joins the args with no separator, and null args are written as "[null]".
    	// The line is logged at ERROR whether or not it is reported.
    	if (report){
    		StringBuilder sb = new StringBuilder();
    		sb.append("Error reported to log: ");
    		for (Object arg : args) {
    			if (arg != null)
    				sb.append(arg);
    			else
    				sb.append("[null]");
    		}
            Exception error = new Exception(sb.toString());
            ErrorReportsMngr.errorReport(error);    		
    	}
    	logLine(Log.ERROR, args);
    }
    
    /**
     * Only forwards the throwable and args to ErrorReportsMngr and writes nothing to the log
     * itself.
     */
    @Override
    public void ex(Throwable t, Object... args) {
        ErrorReportsMngr.developerForcedError(t, args);
    }


    @Override
    public void e(Object... args) {
        logLine(Log.ERROR, args);
    }

    @Override
    public void w(Object... args) {
        logLine(Log.WARN, args);
    }

    @Override
    public void i(Object... args) {
        logLine(Log.INFO, args);
    }

    @Override
    public void d(Object... args) {
        logLine(Log.DEBUG, args);
    }

    @Override
    public void v(Object... args) {
        logLine(Log.VERBOSE, args);
    }

    @Override
    public void ds(Object... args) {
        // The level is checked before the stack trace is built, so that work is skipped when DEBUG
        // is filtered out for this section.
        if (Logger.isLevelAllowed(m_logSection, Log.DEBUG)) {
            d(args, WeFiUtil.getStackTraceStr(2));
        }
    }
    
    public void logLine(int level, Object... args) {
		// The activity time is updated before the level check, so lines that are later filtered
		// out still count as activity on that thread.
		if ((Thread.currentThread().getName()) == PoolExecutor.ENGINE_CORE.name()) {
			final ThreadActivityInfo tai = WeFiRunnable.getLastActivityInfo(PoolExecutor.ENGINE_CORE);
			tai.setLastActivityTime(WeFiTimeType.currentTimeMillis());			
		}
        // Any exception from the shared Logger is caught here and written straight to Android's
        // log, so logging never throws to the caller.
        if (Logger.isLevelAllowed(m_logSection, level)) {
            try {
                s_androidLogger.log(m_logSection, level, args);
            } catch (Exception e) {
                Log.e("WeFiLog", "Could not write line: " + BaseUtil.buildStr(args) +
                        ", Exception:\n" + Log.getStackTraceString(e));
            }
        }
    }

    // ----------------------------------------
    // Static Methods
    // ----------------------------------------

    public static void setMinLogLevel(int minLevel) {
        Logger.setMinLogLevel(minLevel);
    }

    /**
     * This function will return the minimum log level for logging.
     */
    public static int getMinLogLevel() {
        return Logger.getMinLogLevel();
    }


    /**
     * Later calls for the same section return the cached instance.
     */
    public static LoggerWrapper getLogger(LogSection logSection) {
        if (!s_logs.containsKey(logSection)) {
            s_logs.put(logSection, new LoggerWrapper(logSection));
        }
        return s_logs.get(logSection);
    }

	public static LoggerWrapper getFileLogger(LogSection logSection) {
        throw new UnsupportedOperationException("File logger is currently not supported");
	}

    /**
     * Wrappers read s_androidLogger on each call, so replacing it redirects every section at once.
     */
    public static void setAppTag(String appTag) {
        s_androidLogger = new Logger(new AndroidLogger(appTag));
        
    }
    public static void setAppTag(String appTag, boolean useFilelogger) {
        // Without the permission, this falls back to the Android-only logger and ignores
        // useFilelogger.
        if(!WeFiPermissionMgr.isWriteToSdCardPremited()){
            setAppTag(appTag);
            return;
        }
        s_androidLogger = new Logger(new ZippedFileLogger(appTag, ZIP_LOGGER_MAX_LINES_NUMBER_IN_BUFFER, ZIP_LOGGER_MAX_SIZE, useFilelogger));

    }

    /**
     * This acts on the shared Logger, so turning file logging on or off affects every section.
     */
    public void setFileLogger(boolean useFileLogger){
    	s_androidLogger.setFileLogger(useFileLogger);
    	
    }
}
