/*
 * Writes each line to Android's log and, while ZippedFilesUtils.s_writeToFileLogger is on, also
 * formats it with a timestamp, process id, level letter and tag into a static buffer that all
 * instances share. When the counter reaches dumpRate, the buffer is taken under LOCKER and
 * cleared, and a ZippedFileRnbl writes it on a new thread. Turning file logging off flushes the
 * buffer the same way, while getZipLogFilesList flushes on the calling thread and then lists the
 * files. Lines are written only if external memory is present and more than 100 MB is free.
 */
package com.bratenor.infra.log;

import android.util.Log;

import com.bratenor.base.BaseUtil;
import com.bratenor.base.WeFiTimeType;
import com.bratenor.infra.WeFiUtil;

import java.io.File;

public class ZippedFileLogger extends BasicLogger {

    /**
     * The check is strict, so with exactly 100 MB free nothing is written.
     */
    private static final int MIN_MB_ON_SD = 100;

    private static final Object LOCKER = 0;
    private static final int LOG_BUFFER_SIZE = 8 * 1024;
    /**
     * The buffer and line counter are static and guarded by LOCKER, so lines from every instance
     * gather in one buffer.
     */
    private static final StringBuilder LOG_CONTENT = new StringBuilder(LOG_BUFFER_SIZE);
    private static int s_linesCounter;

	private int m_dumpRate;
    private int mProcessId;

    public ZippedFileLogger(String tag, int dumpRate, long fileMaxSize, boolean writeToFileLogger) {
        try {
            mProcessId = android.os.Process.myPid();
        } catch (Throwable e) {
            // If getting the pid throws, -1 is written in its place on each line.
            mProcessId = -1;
        }

        m_dumpRate = dumpRate;
        // The tag and maximum file size are static, so the most recent construction sets them for
        // all instances.
        ZippedFilesUtils.s_tag = tag;
        ZipLoggerFile.setFileMaxSize(fileMaxSize);
        setFileLogger(writeToFileLogger);
        ZippedFilesUtils.debugLogcat("ZippedFileLogger: tag=", tag, ", dumpRate=", dumpRate, ", fileMaxSize=" + fileMaxSize, ", writeToFileLogger=", writeToFileLogger);
    }

    @Override
    protected boolean init() {
        return true;
    }

    @Override
    public boolean initSucceeded() {
        return true;
}

    @Override
    public void logLine(int level, String line) {
        Log.println(level, ZippedFilesUtils.s_tag, line);
        if (ZippedFilesUtils.s_writeToFileLogger) {
            String logLevel = getLogLevelStr(level);

            String linesToDump = null;
            // The line is built and appended under the lock, but the dump runs after the lock is
            // released, so file writing never holds LOCKER. With a dumpRate of 500, the 500th line
            // takes the buffer, clears it and resets the counter to 0.
            synchronized (LOCKER) {
                String logLine = BaseUtil.buildStr(
                    WeFiTimeType.MONTH_DAY_TIME_MS.localTimeStr(), " (", mProcessId, ") ",
                    logLevel, "/", ZippedFilesUtils.s_tag, "   " ,line, "\n"
                );

                LOG_CONTENT.append(logLine);

                s_linesCounter++;
                if (s_linesCounter == m_dumpRate) {
                    linesToDump = LOG_CONTENT.toString();

                    LOG_CONTENT.delete(0, LOG_CONTENT.length());

                    s_linesCounter = 0;
                }
            }
            if (linesToDump != null) {
                dumpLogToZip(linesToDump, false);
            }
        }
    }

    @Override
    public void setFileLogger(boolean useFileLogger){
    	// Nothing happens unless the value changes. Going from on to off first hands the buffer to
    	// a background writer, then clears the flag.
    	if (useFileLogger != ZippedFilesUtils.s_writeToFileLogger) {
    		if (ZippedFilesUtils.s_writeToFileLogger && !useFileLogger) {
    			// Zip lines in buffer (synchronized)
    			dumpLogToZip(false);
    		}
    		ZippedFilesUtils.s_writeToFileLogger = useFileLogger;
    	}
    }

    /**
     * First step in zip files process (upload and upgrade).
     * the function will flush lines from buffers to create zipped files. return the list of files flushed.
     */
    public static File[] getZipLogFilesList() {
        // Returns null when file logging is off.
        File[] files = null;
        if (ZippedFilesUtils.s_writeToFileLogger) {
            // Flush lines in buffer (synchronized)
            dumpLogToZip(true);

            // Get list of flushed files
            files = ZippedFileRnbl.getZippedFilesList();
        }
        return files;
    }

    private static void dumpLogToZip(boolean isSynchronic ) {
        String linesToDump;
        synchronized (LOCKER) {

            linesToDump = LOG_CONTENT.toString();

            int size = LOG_CONTENT.length();
            LOG_CONTENT.delete(0, size);

            s_linesCounter = 0;
        }

        // An empty buffer starts no write.
        if (linesToDump != null && linesToDump.length() != 0) {
            dumpLogToZip(linesToDump, isSynchronic);
        }
    }

    private static void dumpLogToZip(String linesToDump, boolean isSynchronic) {
        boolean isExtMemPrsnt = WeFiUtil.isExternalMemPresent();
        boolean isSdAvailable = false;
        long mbOnSdCard = WeFiUtil.getMegabytesAvailableOnSd();
        if (mbOnSdCard > MIN_MB_ON_SD) {
            isSdAvailable = true;
        }
        // If the storage check fails, the lines are dropped, because the buffer was already
        // cleared.
        if (isExtMemPrsnt && isSdAvailable){
            ZippedFileRnbl rnbl = new ZippedFileRnbl(linesToDump);
            if (isSynchronic) {                
                rnbl.dumpLinesToZip();
            } else {
                Thread thrd = new Thread(rnbl);
                thrd.start();
            }
        }
    }

    /**
     * Any other level, such as Log.ASSERT, is written as "U".
     */
    private String getLogLevelStr(int level) {
        String logLevel = "U"; 
        switch( level) {
            case Log.VERBOSE:
                logLevel = "V";		
                break;

            case Log.DEBUG:
                logLevel = "D";
                break;

            case Log.INFO:
                logLevel = "I";
                break;

            case Log.WARN:
                logLevel = "W";
                break;

            case Log.ERROR:
                logLevel = "E";
                break;
            default:
                logLevel = "U";
                break;
        }
        return logLevel;
    }
}
