/*
 * Appends batches of log text to zipped log files in one directory on external storage, and hands
 * out the most recent files for sending. Each runnable carries its text. When it runs, it lists
 * the directory, sorts the list with ZippedFilesComparator, reuses the last entry if it is not
 * full, and otherwise starts a new file. A static lock serializes this with getZippedFilesList,
 * which returns up to three files from the end of the sorted list and then starts a fresh file so
 * later lines land elsewhere.
 */
package com.bratenor.infra.log;

import android.os.Environment;

import com.bratenor.infra.WeFiRunnable;
import com.bratenor.infra.WeFiUtil;

import java.io.File;
import java.util.Arrays;

class ZippedFileRnbl extends WeFiRunnable {
	
	private static final String ROOT = "/wefi/WeFiZippedLogs/";
	private static final int SEND_FILES_SIZE = 3; //maximum number of files returned by getZippedFilesList
	/**
	 * Static lock shared by every instance and by the static getZippedFilesList, so their listing,
	 * trimming and appending do not interleave.
	 */
	private static final Object LOCKER = 0;
	private static File s_LogDirectory;
	
	static {
		// Resolved once at class load and stays null when external memory is absent; every method
		// then skips all file work.
		s_LogDirectory = getLogsDir(ZippedFilesUtils.s_tag);
	}
	
	private String m_linesToDump;
	
	public ZippedFileRnbl(String linesToDump) {
		super(null, "dumpLogToZip", false);
		m_linesToDump = linesToDump;
	}
	
	@Override
	public void onRun() throws Exception {
		dumpLinesToZip();
	}

	public void dumpLinesToZip() {
		// Set when the file was just created, so a failed append to it is not retried with yet
		// another new file.
		boolean isNewFile = false;
		synchronized (LOCKER) {
			File[] files = s_LogDirectory != null ? s_LogDirectory.listFiles() : null;
			ZipLoggerFile currentFile = null;
			if (!isListEmpty(files)) {
				Arrays.sort(files, new ZippedFilesComparator());
				currentFile = getCurrentFile(files);
			}
			
			if (currentFile == null) {
				currentFile = getNewLogFile(files);
				isNewFile = true;
			}
			
			if (currentFile != null) {
				boolean isAppended = currentFile.append(m_linesToDump);
				// An existing file that rejects the text gets one retry in a new file, and the
				// result of that second append is ignored.
				if (!isAppended && !isNewFile) {
					currentFile = getNewLogFile(files);
					currentFile.append(m_linesToDump);
				}
			}
		}
	}
	
	/***
	 * Returns up to SEND_FILES_SIZE of the newest zipped log files, newest first.
	 * In addition, a new log file is created for the lines written afterwards.
	 * */
	public static File[] getZippedFilesList() {
		File[] result = null;
		synchronized (LOCKER) {
			File[] files = s_LogDirectory != null ? s_LogDirectory.listFiles() : null;
			if (!isListEmpty(files)) {
				Arrays.sort(files, new ZippedFilesComparator());
				int resultSize;
				int filesSize = files.length;
				if (filesSize < SEND_FILES_SIZE) {
					resultSize = filesSize;
				} else {
					resultSize = SEND_FILES_SIZE;
				}
				
				result = new File[resultSize];
				int index = 0;
				// Walks back from the end of the sorted list: with 5 files and a result size of 3,
				// it copies indexes 4, 3 and 2 into result slots 0, 1 and 2.
				for (int i = filesSize - 1; i >= filesSize - resultSize; i--) {
					result[index] = files[i];
					index++;
				}
			}
			
			// Runs even when the list is empty or missing, so the next dump writes to a file
			// outside the returned set; it also trims old files.
			ZipLoggerFile newFile = getNewLogFile(files); 
			if (newFile != null) {
				newFile.createFileIfRequired();
			}
		}
		
		return result;
	}
	
	private ZipLoggerFile getCurrentFile(File[] filesSorted) {
		ZipLoggerFile currFile = null;
		try {
			// Only the last entry of the sorted list is a candidate. Any error is logged and
			// yields null, so the caller starts a new file.
			int lastIndex = filesSorted.length - 1;
			ZipLoggerFile tmpFile = new ZipLoggerFile(filesSorted[lastIndex]);
			boolean isFull = tmpFile.isFull();
			if (!isFull) {
				currFile = tmpFile;
			}
		} catch (Throwable t) {
			ZippedFilesUtils.errorLogcat("getCurrentFile (exist file)", t);
		}
		
		return currFile;
	}
	
	private static ZipLoggerFile getNewLogFile(File[] filesSorted) {
		ZipLoggerFile result = null;
		try {
			if (s_LogDirectory != null) {
				String logFilename = ZipLoggerFile.getNewLogFileName();
				//create new zipped log file
				File logFile = new File(s_LogDirectory, logFilename);
				ZippedFilesUtils.debugLogcat("getNewLogFile: ", logFilename);
				result = new ZipLoggerFile(logFile);
				
				// Trimming works on the list taken before the new file was made.
				removeOldFilesIfRequired(filesSorted);
			}
		} catch (Throwable e) {
			ZippedFilesUtils.errorLogcat("getCurrentFile (new file)", e);
		}
		
		return result;
	}
	
	private static void removeOldFilesIfRequired(File[] filesSorted) {
		if (!isListEmpty(filesSorted)) {
			int filesLength = filesSorted.length;
			final int maxFilesOnSd = 9;
			// With 10 listed files, 10 - 8 = 2 are deleted from the start of the sorted list,
			// leaving 8 so the new file makes 9.
			if (filesLength >= maxFilesOnSd) {
				//remove the oldest
				int filesToDelete = filesLength - (maxFilesOnSd - 1);
				for (int i = 0; i < filesToDelete; i++) {
					ZippedFilesUtils.debugLogcat("removeOldFile: ", filesSorted[i].getName());
					filesSorted[i].delete();
				}
			}
		}
	}

	private static boolean isListEmpty(File[] files) {
		return files == null || files.length == 0;
	}
	
	private static File getLogsDir(String dirName) {
		File logDir = null;
		// When the check fails this returns null; otherwise the directory is the tag name under
		// ROOT on external storage, created if missing.
		if (WeFiUtil.isExternalMemPresent()) {
			File extStorage = Environment.getExternalStorageDirectory();
			File rootDir = new File(extStorage, ROOT);
			logDir = new File(rootDir,  dirName);
			logDir.mkdirs();
		}
		
		return logDir;
	}
}
