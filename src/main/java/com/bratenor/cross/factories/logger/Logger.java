/*
 * Bridges the core's numeric log levels to an Android-style log channel. Trace prefixes the module
 * name and routes the message by level. setCurrentLogLevel keeps the level in Android terms and
 * reports it to the observer in core terms. CreateCrashReport forwards to the error report
 * manager.
 */
package com.bratenor.cross.factories.logger;

import android.util.Log;

import com.bratenor.base.LogChannel;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.logger.LogLevelChangeObserverItf;
import com.bratenor.logger.LoggerItf;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.xcpt.WfException;

public class Logger implements LoggerItf {

    private static final int ANDROID_VERBOSE = Log.VERBOSE;
    private static final int ANDROID_DEBUG   = Log.DEBUG;
    private static final int ANDROID_INFO    = Log.INFO;
    private static final int ANDROID_WARNING = Log.WARN;
    private static final int ANDROID_ERROR   = Log.ERROR;
    
    private LogChannel m_logChannel;
    /**
     * Holds the level in Android terms. It is ERROR until the constructor applies the given level.
     */
    private int mLogLevel = android.util.Log.ERROR;
    private LogLevelChangeObserverItf mObserver = null;
    
    public Logger(LogChannel logChannel, int logLevel, LogLevelChangeObserverItf obsrvr) throws WfException{
        m_logChannel = logChannel;
        // The observer is set before the level, so the initial level is reported to it as well.
        setObserver(obsrvr);
        setCurrentLogLevel(logLevel);
    }

    @Override
    public void Trace(int wefiLogLevel, String module, String message) {
        
        // Builds "<module> message". For example, module Net with message up gives "<Net> up".
        StringBuilder finalMsg = new StringBuilder("<");
        finalMsg.append(module).append("> ").append(message);
        
        // WeFi levels: 1 error, 2 warning, 3 info, 4 debug, 5 verbose
        switch(wefiLogLevel){
            
            case 1:
                m_logChannel.e(finalMsg);
                break;
            case 2:
                m_logChannel.w(finalMsg);
                break;
            case 3:
                m_logChannel.i(finalMsg);
                break;
            case 4:
                m_logChannel.d(finalMsg);
                break;
            case 5:
                m_logChannel.v(finalMsg);
                
                break;
            default:
                // Out-of-range levels are clamped: 6 or more logs as verbose, and 0 or below logs
                // as error.
                if (wefiLogLevel > 5)
                    m_logChannel.v(finalMsg);
                else
                    m_logChannel.e(finalMsg);

        }

    }

    @Override
    public void Monitor(int level, String module, String message) {
    }

    /**
     * Stores new log level in cache and notifies the registered observer about log level changing.  
     * @param logLevel - log level as it defined in Android Log class 
     */
    public void setCurrentLogLevel(int logLevel){
        mLogLevel = logLevel;
        
        if(mObserver != null){
            
            try {
                
                // The observer receives the core level, so Android DEBUG (3) becomes 4. A
                // WfException from the observer is logged as an error stack trace, and the new
                // level is kept anyway.
                int wefiLogLevel = androidLevel2wefiLevel(logLevel);
                mObserver.OnLogLevelChange(wefiLogLevel);
            
            } catch (WfException e) {

                m_logChannel.e(Log.getStackTraceString(e));
            }
        }
    }
    
    /**
     * @return current log level as it defined in Android Log class 
     */
    public int getCurrentLogLevel(){
        // Returns the stored Android value, not the converted core level.
        return mLogLevel;
    }
    
    public void setObserver(LogLevelChangeObserverItf mObserver) {
        this.mObserver = mObserver;
    }
     
    private int androidLevel2wefiLevel(int andLogLevel){
        
        // Maps Android ERROR 6 to 1 down through VERBOSE 2 to 5. ASSERT 7 or higher gives 0, and
        // any value below 2 keeps the default of 5.
        int wefiLogLevel = 5;
        
        switch (andLogLevel) {
            case ANDROID_ERROR:
                wefiLogLevel = 1; break; 
            case ANDROID_WARNING:
                wefiLogLevel = 2; break;
            case ANDROID_INFO:
                wefiLogLevel = 3; break;
            case ANDROID_DEBUG:
                wefiLogLevel = 4; break;
            case ANDROID_VERBOSE:
                wefiLogLevel = 5; break;
            default:
                if(andLogLevel > 6)
                    wefiLogLevel = 0;
        }
        
        return wefiLogLevel;
    }

    @Override
    public String GetStackTraceString(Throwable t) {
        
        return Log.getStackTraceString(t);
    }
    
    @Override
    public void CreateCrashReport(TCrashReportType reportType, String title, Throwable t, String details) {
        switch (reportType) {
            case CRT_EXCEPTION: ErrorReportsMngr.errorReport(t, title, details);
                break;
                
            case CRT_DEVELOPER: 
                // A developer report without a throwable gets a CrossDevException carrying the
                // title, and the overload without a title is then used.
                if (null == t) {
                    t = new CrossDevException(title);
                    ErrorReportsMngr.developerForcedError(t, details); 
                } else {
                    ErrorReportsMngr.developerForcedError(t, title, details);
                }
                break;

            default:
                // Any other report type is refused with UnsupportedOperationException.
                throw new UnsupportedOperationException("There is no operation for TCrashReportType." + reportType.name());
        }
    }
}
