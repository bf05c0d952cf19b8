/*
 * Keeps a filtered copy of the device log on disk. The constructor must run first: it prepares
 * mLogDirectory, a fresh subdirectory named by the current time. run then starts logcat, keeps
 * each line that contains one of BaseUtil.COMMON_WEFI_FILTERS, and appends it to the static buffer
 * mLogContents. Once that buffer reaches LOG_FILE_LENGTH characters, dumpLogToZip rotates the
 * numbered files and writes the buffer as a new gzip file at index 0. SendLogsTask reads the
 * unsaved tail through getUndumpedLog while holding UNSAVED_LOG_BUFFER_ACCESS, the same lock
 * dumpLogToZip takes to swap the buffer.
 */
package com.bratenor.monitor.infra;

import android.util.Log;

import com.bratenor.base.BaseUtil;
import com.bratenor.base.WeFiTimeType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;

/**
 * Read logs from system "logcat", filter the logs according to important keywords and write the filtered logs into compressed (GZip)
 * files, each of certain size to save space.<br>
 * These compressed files can be dumped to a single compressed file to be sent by mail in case of need to investigate a failure.
 */
public class LogListener implements Runnable {

    private static final int LOG_BUFFER_SIZE = 8 * 1024;

    /**
     * Counted in characters of the in-memory buffer, not bytes on disk; the gzip file written from
     * it is smaller.
     */
    private static final int LOG_FILE_LENGTH = 1000000;

    /**
     * Maximum number of log files kept in rotation
     */
    private static final int MAX_LOG_FILES_ALLOWED = 4;

    /**
     * dumpLogToZip writes and replaces mLogContents inside this lock, so another holder of the
     * lock cannot see that swap half done.
     */
    public static final Object UNSAVED_LOG_BUFFER_ACCESS = new Object();
    /**
     * Static, so it is shared by every instance; it is null until run starts, and getUndumpedLog
     * returns it as is.
     */
    private static StringBuilder mLogContents;

    private File mLogDirectory;
    /**
     * Number of existing files that the next rotation shifts up by one; it stops at
     * MAX_LOG_FILES_ALLOWED - 1 = 3.
     */
    private int mLastLogFileCount;

    private BaseSpecificInfo m_specInfo;

    public LogListener(BaseSpecificInfo specInfo) { // constructor
        mLastLogFileCount = 0;
        m_specInfo = specInfo;
        // The old directory is removed before the new one is created, so the new timestamp
        // directory is never the one picked for deletion.
        deleteOldLogDirectory();
        createNewLogDirectory();
        createZipDirectory();
    }

    private boolean shouldBeAdded(String line) {
        boolean isLineImportant = false;
        // Matching is done on the lowercased line, so a filter entry containing an uppercase
        // letter never matches.
        String lineLower = line.toLowerCase(Locale.US);
        for (String filter : BaseUtil.COMMON_WEFI_FILTERS) {
            if (lineLower.contains(filter)) {
                isLineImportant = true;
                break;
            }
        }
        return isLineImportant;
    }

    public void run() {
        Log.d(m_specInfo.getLogTag(), "LogListner start run");
        {
            mLogContents = new StringBuilder(LOG_BUFFER_SIZE);
            BufferedReader bufferedReader = null;
            Process process = null;

            try {
                ArrayList<String> commandLine = new ArrayList<String>();
                commandLine.add("logcat");
                commandLine.add("-v");
                commandLine.add("time");

                // With "-v time", logcat prefixes each line with its date and time, and it keeps
                // streaming new lines until it is destroyed in finally.
                process = Runtime.getRuntime().exec(commandLine.toArray(new String[0]));
                bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));

                boolean stop = false;
                for (;;) {
                    if (stop || Thread.currentThread().isInterrupted())
                        break;
                    String line = bufferedReader.readLine();
                    // A null from readLine does not end the loop: it sleeps 100 ms and reads
                    // again, so the loop leaves only on interrupt or exception.
                    if (line != null) {
                        if (shouldBeAdded(line)) {
                            mLogContents.append(line).append(BaseMonitorService.LINE_SEPARATOR);
                            BaseMonitorService.lastWriteToLogTime = new Timestamp(WeFiTimeType.currentTimeMillis());
                            // Example: with 999,950 characters buffered, a 60-character line
                            // brings the length to 1,000,010, so the buffer is dumped right after
                            // that append. An IOException from the dump ends the thread through
                            // the catch below.
                            if (mLogContents.length() >= LOG_FILE_LENGTH) {
                                dumpLogToZip();
                            }
                        }
                    } else {
                        try {
                            // An interrupt during this sleep or between lines ends the loop; an
                            // exception while reading ends the thread through the catch blocks below.
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            // thread interrupted: stop listening
                            stop = true;
                            Log.e(m_specInfo.getLogTag(), "LogListner InterruptedException: stop the log listener thread");
                        }
                    }
                }
            } catch (IOException e) {
                Log.e(m_specInfo.getLogTag(), "LogListner run exception: " + Log.getStackTraceString(e));
            } catch (Throwable e) {
                Log.e(m_specInfo.getLogTag(), "LogListner run exception: " + Log.getStackTraceString(e));
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        Log.e(m_specInfo.getLogTag(), "LogListner run exception: " + Log.getStackTraceString(e));
                    }
                }
                if (process != null) {
                    // Stops the logcat child process, which would otherwise keep running after
                    // this thread ends.
                    process.destroy();
                }
                Log.e(m_specInfo.getLogTag(), "LogListner finished ");
            }
        }
    }

    private void dumpLogToZip() throws FileNotFoundException, IOException {
        {
            OutputStreamWriter writer = null;
            try {
                File newLogFile = getNewLogFile();
                FileOutputStream fout = new FileOutputStream(newLogFile);
                GZIPOutputStream zout = new GZIPOutputStream(fout);
                writer = new OutputStreamWriter(zout);

                // The write and the replacement happen in one locked block, so a reader holding
                // the lock never gets a buffer that was saved but not yet cleared.
                synchronized (UNSAVED_LOG_BUFFER_ACCESS) {
                    writer.write(mLogContents.toString());
                    mLogContents = new StringBuilder(LOG_BUFFER_SIZE);
                }
                Log.i(m_specInfo.getLogTag(), String.format("Saving logs to zip file {name=%s}", newLogFile.getName()));
            } finally {
                // Closing the writer finishes the gzip stream and closes the file stream beneath
                // it.
                if (writer != null)
                    writer.close();
            }
        }
    }

    private File getLogFile(int num) {
        // Index 0 is always the newest file; higher indexes are older.
        final String logName = "wefi_monitor." + num + ".gz";
        File logFile = new File(mLogDirectory, logName);
        return logFile;
    }

    private File getNewLogFile() {
        rotateLogFiles();
        File logFile = getLogFile(0);
        return logFile;
    }

    /**
     * Moves each file i to i + 1, starting from the highest index, so no rename lands on a file
     * not yet moved. Example: with a count of 2, .1 becomes .2 and then .0 becomes .1, leaving
     * index 0 free. Because of the short-circuit on isSuccess, once one rename fails the later
     * ones are skipped, though each step is still logged.
     */
    private void rotateLogFiles() {
        boolean isSuccess = true;
        int numLogs = this.mLastLogFileCount;
        for (int i = numLogs - 1; i >= 0; --i) {
            File oldLog = getLogFile(i);
            File newLog = getLogFile(i + 1);
            isSuccess = isSuccess && oldLog.renameTo(newLog);
            Log.v(m_specInfo.getLogTag(), String.format("Rotated log file {oldName=%s, newName=%s}", oldLog.getName(), newLog.getName()));
        }
        updateLastLogName();
    }

    private void updateLastLogName() {
        // Starting at 0, the count becomes 1, 2 and 3 after the first three dumps and then stays
        // at 3, so indexes 0 to 3 are named.
        if (this.mLastLogFileCount < MAX_LOG_FILES_ALLOWED - 1) {
            this.mLastLogFileCount++;
        }
    }

    public static StringBuilder getUndumpedLog() {
        return mLogContents;
    }

    private boolean recursiveDeleteDirectory(File f) {
        boolean isSuccess = true;
        if (!f.isDirectory()) {
            // As in rotation, && skips every delete after the first failure, so one failing entry
            // leaves the rest of the tree in place.
            isSuccess = isSuccess && f.delete();
            Log.v(m_specInfo.getLogTag(), String.format("Deleting file {%s, res=%b}", f.getName(), isSuccess));
        } else {
            Log.v(m_specInfo.getLogTag(), String.format("Deleting files in directory {%s}:", f.getName()));
            for (File innerFile : f.listFiles()) {
                isSuccess = isSuccess && recursiveDeleteDirectory(innerFile);
            }
            isSuccess = isSuccess && f.delete();
            Log.v(m_specInfo.getLogTag(), String.format("Deleting directory {%s, res=%b}", f.getName(), isSuccess));
        }
        return isSuccess;
    }

    private void deleteOldLogDirectory() {
        File loggerDirectory = m_specInfo.getLogDirectory();
        FileFilter filter = new FileFilter() {
            public boolean accept(File pathname) {
                return pathname.isDirectory();
            }
        };
        File[] subDirectories = loggerDirectory.listFiles(filter);
        // Nothing is deleted unless at least two subdirectories exist.
        if (subDirectories == null || subDirectories.length <= 1) {
            return;
        }
        // Subdirectories are named by millisecond timestamps, so sorting by path puts the oldest
        // first as long as the names have the same number of digits. Only that oldest one is
        // removed.
        Arrays.sort(subDirectories);
        File oldLogDirectory = subDirectories[0];
        recursiveDeleteDirectory(oldLogDirectory);
        Log.d(m_specInfo.getLogTag(), String.format("Deleting previous log directory {%s}", oldLogDirectory.getName()));
    }

    private void createNewLogDirectory() {
        long currTime = WeFiTimeType.currentTimeMillis();
        File loggerDirectory = m_specInfo.getLogDirectory();
        mLogDirectory = new File(loggerDirectory, String.valueOf(currTime));
        mLogDirectory.mkdirs();
        Log.d(m_specInfo.getLogTag(), String.format("Create new log directory {%s}", String.valueOf(currTime)));
    }

    private void createZipDirectory() {
        File zipDirectory = m_specInfo.getZipDirectory();
        zipDirectory.mkdirs();
    }
}
