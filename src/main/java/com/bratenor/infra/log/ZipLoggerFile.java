package com.bratenor.infra.log;

import com.bratenor.base.BaseUtil;
import com.bratenor.base.WeFiTimeType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.zip.GZIPOutputStream;

/**
 * Represents a instance of a zip log file.
 * Can create a new zip file on sd card.
 * Can append a string to zip file.
 */
/*package*/ class ZipLoggerFile {

    private static final String FILE_NAME_PREFIX = "WfZipLog_";

    private static final String FILE_NAME_SUFFIX = ".txt.gz";

    /**
     * After more than 3 failed appends in a row, file logging is switched off for the whole
     * process.
     */
    private static final int MAX_FAIL_COUNT = 3;

    /**
     * Static, so the failures of every file count together; any success resets the count.
     */
    private static int s_failCount = 0;
    
    private static long s_fileMaxSize;
    
    private File m_file;

    /**
     * Wraps the given zip log file.
     */
    public ZipLoggerFile (File f) throws IOException {
        m_file = f;
    }

    /**
     * Checks if the zip file has exceeded the allowed limit.
     *
     * @return True if current file is not under the max limit.
     */
    public boolean isFull() {
        // Compares the compressed size on disk with the limit set by setFileMaxSize.
        return (m_file.length() >= s_fileMaxSize);
    }

    /**
     * Appends a string at the end of the zip file.
     * @param toAppend
     * @return true if successful
     */
    public boolean append( String toAppend) {
        OutputStreamWriter osw = null;
        boolean result = false;
        try {
            FileOutputStream fos = new FileOutputStream(m_file, true);
            // Each call adds a new gzip member to the file; the gzip format allows a file made of
            // several members joined end to end.
            GZIPOutputStream gzipOutput = new GZIPOutputStream(fos);
            osw = new OutputStreamWriter(gzipOutput);
            osw.write(toAppend);
            s_failCount = 0;
            result = true;
        }
        catch (Throwable ex) {
            s_failCount ++;
            if (s_failCount > MAX_FAIL_COUNT) {
                ZippedFilesUtils.errorLogcat("dumpLinesToZip: Stopping Zipped Logger!");
                ZippedFilesUtils.s_writeToFileLogger = false;
            }
            ZippedFilesUtils.errorLogcat("dumpLinesToZip", ex);
        }
        finally {
            if (osw != null) {
                try {
                    // Closing finishes the gzip trailer; if the stream is not closed, the member
                    // just written is not complete.
                    osw.close();
                }
                catch (Throwable ex) {
                    ZippedFilesUtils.errorLogcat("compressString (finally)", ex);
                }
            }
        }
        return result;
    }

    /**
     * Creates a file if it is not already exists.
     *
     */
    protected void createFileIfRequired() {                         
        if (!m_file.exists()) {
            OutputStreamWriter osw = null;
            try {
                ZippedFilesUtils.debugLogcat("createFileIfRequired: create new empty gzip", m_file.getName());
                // Writes only an empty gzip member, so the file exists and can be decompressed.
                FileOutputStream fos = new FileOutputStream(m_file, true);
                GZIPOutputStream gzipOutput = new GZIPOutputStream(fos);
                osw = new OutputStreamWriter(gzipOutput);
            }
            catch (Throwable ex) {
                ZippedFilesUtils.errorLogcat("createFileIfRequired", ex);
            }
            finally {
                if (osw != null) {
                    try {
                        osw.close();
                    }
                    catch (Throwable ex) {
                        ZippedFilesUtils.errorLogcat("createFileIfRequired (finally)", ex);
                    }
                }
            }
        }
    }
    
    /**
     * Compare two zipped files according to the creation time in their name.
     * @param f first file
     * @param g second file
     * @return negative, zero or positive as f was created before, with or after g
     */
    public static int compare( File f, File g) {
        String msStr1 = f.getName().replace(FILE_NAME_PREFIX, "").replace(FILE_NAME_SUFFIX, "");
        // Throws NumberFormatException if a name does not follow the prefix, millis, suffix form
        // made by getNewLogFileName.
        Long msLong1 = Long.valueOf(msStr1);
        String msStr2 = g.getName().replace(FILE_NAME_PREFIX, "").replace(FILE_NAME_SUFFIX, "");
        Long msLong2 = Long.valueOf(msStr2);
        int result = msLong1.compareTo(msLong2);

        return result;
    }

    /**
     * Creates the zip file name. Use the current time.
     * @return file name
     */
    protected static String getNewLogFileName() {
        Long currentTime = WeFiTimeType.currentTimeMillis();
        // For example, 1000 ms gives "WfZipLog_1000.txt.gz"; two files made in the same
        // millisecond would get the same name.
        String logFilename = BaseUtil.buildStr(FILE_NAME_PREFIX, currentTime, FILE_NAME_SUFFIX);
        return logFilename;
    }	
    
	public static void setFileMaxSize(long fileMaxSize) {
		s_fileMaxSize = fileMaxSize;
	}
}
