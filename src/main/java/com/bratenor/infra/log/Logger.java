package com.bratenor.infra.log;

import android.text.TextUtils;
import android.util.Log;

import com.bratenor.base.BaseUtil;
import com.bratenor.infra.TextUtil;

import java.util.EnumMap;

/**
 * This class is used purely for logging purposes.
 * Users should be able to set the minimum level of logging or set the exact level for a specific section.
 */

public class Logger {

    private static final int NORMAL_LOG_LINE_LENGTH = 100;

    static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Logger);


    /**
     * Shared by all instances; only log, a synchronized instance method, touches it, so two Logger
     * instances can race on it.
     */
    private static StringBuilder m_logMessageBuilder = new StringBuilder(NORMAL_LOG_LINE_LENGTH);

    /**
     * this flag will tell us of the minimum log level required to allow printing. (all levels bellow are not printed)
     */
    private static int s_minLogLevel = Log.DEBUG;


    /**
     * Short package name prefix added to every log line, set once by setPackageName.
     */
    private static String s_packageName = "";

    /**
     * The class in charge of handling the lower layer logging.
     */
    private final BasicLogger m_externalLogger;

    /**
     * Log levels configured per section; sections without an entry use s_minLogLevel.
     */
    private static EnumMap<LogSection, Integer> m_logSectionLevels = new EnumMap<LogSection, Integer>(LogSection.class);

    public Logger(BasicLogger externalLogger) {

        this.m_externalLogger = externalLogger;
        // The constructor overwrites any level set earlier for the Logger section with DEBUG.
        m_logSectionLevels.put(LogSection.Logger, Log.DEBUG);
    }

    /**
     * This function is used to set the min log level in the application.
     *
     * @param minLevel minimum logger level to be logged.
     */
    public static void setMinLogLevel(int minLevel) {
    	s_minLogLevel = minLevel;
    }

    public static int getMinLogLevel() {
        return s_minLogLevel;
    }

    /**
     * Sets the minimum log level allowed for the given section.
     */
    public static void setSectionLevel(LogSection section, int listOfLevels) {
        // Logs before storing, so the new level does not yet apply to this line.
        LOG.i("setSectionLevel: ",section, " = " + listOfLevels);
        
    	m_logSectionLevels.put(section, listOfLevels);
    }

    public static int getSectionLevel(LogSection section) {
        Integer retVal = m_logSectionLevels.get(section);

        if (retVal != null) {
            LOG.i("getSectionLevel: retuning true val ",section, " = " ,retVal);
            return retVal;
        } else {
        	LOG.i("getSectionLevel: retuning default val ",section, " = " + s_minLogLevel);
        	return s_minLogLevel;
        }
    }

    public static boolean isLogLevelConfigured(LogSection section){
    	Integer retVal = m_logSectionLevels.get(section);
    	return retVal != null;
    }

    /**
     * checks if the represented log level is allowed to be printed!
     *
     * @param logLevel The log level asking to print.
     * @return true if this log level can be printed, false otherwise.
     */
    public static boolean isLevelAllowed(LogSection section, int logLevel) {

        boolean isAllowed = false;

        /** the represented log level of which this section should be printed. */
        Integer retVal = m_logSectionLevels.get(section);

        if (retVal != null) {
            int currentLevel = retVal;
            // A higher configured value means fewer lines; a line passes when its level is at
            // least the section level.
            isAllowed = (currentLevel <= logLevel);
        } else {
            /** return the normal value for min log level that's it.*/
            isAllowed = (s_minLogLevel <= logLevel);
        }

        return isAllowed;
    }

    public synchronized void log(LogSection section, int logLevel, Object... objParams) {

        // Level filtering happens here again, in addition to the check in LoggerWrapper.
        if (isLevelAllowed(section, logLevel)) {
            // empty the line builder at every run of the function.
            TextUtil.empty(m_logMessageBuilder);

            switch (logLevel) {
                case Log.DEBUG:
                	break;

                case Log.WARN:
                    m_logMessageBuilder.append("Warning: ");
                    break;

                case Log.ERROR:
                    m_logMessageBuilder.append("ERROR: ");
                    break;
                default:
                    break;

            }

            m_logMessageBuilder.append(BaseUtil.buildStr(objParams));
            // The thread and section prefix is added by centralLog, after the level prefix.
            centralLog(logLevel, section, m_logMessageBuilder.toString());
        }
    }

    /**
     * Prefixes the log message with the package name, the padded thread name and the section.
     * @param section - the section of the message.
     * @param logMessage - the message to print.
     */
    private String addLogSection(LogSection section, String logMessage) {
            // check thread
    		final int MAX_THREAD_NAME_LENGTH = 12; // expected.
            String trdName = Thread.currentThread().getName();
            StringBuilder logSec;
            
            // Longer names are kept whole, so such lines lose the column alignment.
            if (trdName.length() > MAX_THREAD_NAME_LENGTH)
            	{ logSec = new StringBuilder(); logSec.append("("); logSec.append(trdName); logSec.append(")"); }
            else // pad thread name to size of 12 chars
            {
                logSec = new StringBuilder("(            ) ");
                // The name is right-aligned in the 12 blanks after the parenthesis, for example
                // "main" (4 chars) fills positions 9 to 12.
                logSec.replace(MAX_THREAD_NAME_LENGTH - trdName.length(), 13, trdName);
            }
            
            logSec.insert(0, s_packageName);
            logSec.append(section.stringValue());
            logSec.append(":: ");
            logSec.append(logMessage);

            return logSec.toString();
    }

    public void setFileLogger(boolean useFileLogger){
    	 m_externalLogger.setFileLogger(useFileLogger);
    }
    
    /**
     * A central place to send the log messages to.
     * @param logLevel - the log level this message requires for printing.
     * @param section - the section of the message.
     * @param logMessage - the message to print.
     */
    private synchronized void centralLog(int logLevel, LogSection section, String logMessage) {

    	// always attach the logging section to the log line.
        String logLine = addLogSection(section, logMessage);
        m_externalLogger.logLine(logLevel, logLine);
    }


    public static void setPackageName(String packageName) {
    	// Keeps the last 10 characters; a name shorter than 10 is kept whole.
    	String shortPackageName = TextUtils.substring(packageName, Math.max(0, packageName.length() - 10), packageName.length());
        s_packageName = "[" + shortPackageName + "]";
        Log.d("WeFiLogger", "Logger.setPackageName: packageName=" + packageName + ", shortPackageName=" + shortPackageName);
    }

}
