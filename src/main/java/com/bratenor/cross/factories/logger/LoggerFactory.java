/*
 * Creates loggers that share one channel and a level that can be changed later. Only the most
 * recently created logger receives level changes.
 */
package com.bratenor.cross.factories.logger;

import com.bratenor.base.LogChannel;
import com.bratenor.logger.LogLevelChangeObserverItf;
import com.bratenor.logger.LoggerFactoryItf;
import com.bratenor.logger.LoggerItf;
import com.bratenor.xcpt.WfException;

public class LoggerFactory implements LoggerFactoryItf {

    private LogChannel m_logChannel;
    private int m_logLevel;
    private Logger m_logger;
    
    public LoggerFactory(LogChannel logChnl, int initialLogLevel) {
        m_logChannel = logChnl;
        m_logLevel = initialLogLevel;
    }

    @Override
    public Logger CreateLogger(LogLevelChangeObserverItf observer) {
    
        try {
            m_logger = new Logger(m_logChannel, m_logLevel, observer);
        } catch (WfException e) {

            // On failure, the previously created logger is returned, or null if there is none.
            e.printStackTrace();
        }
        return m_logger;
    }

    public void setLoggingLevel(int logLevel){
        
        // The level is stored first, so loggers created later also start at it.
        m_logLevel = logLevel;
        if(m_logger != null)
            m_logger.setCurrentLogLevel(logLevel);
    }
    
    @Override
    public void ReleaseLogger(LoggerItf logger) {
        // No implementation required in this scenario
    }
    
}
