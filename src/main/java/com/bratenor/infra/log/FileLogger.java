package com.bratenor.infra.log;

import java.io.File;
import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * A class to implement logger writing to rotating files using java.util.logging.
 */

public class FileLogger extends BasicLogger
{	
	/** The java.util.logging logger writing the lines of this instance */
	private final java.util.logging.Logger LOGGER;	
	
	/** Holds the directory where the log files are kept */
	private final String m_fileDir;
	
	/** Name pattern of the files holding the logs of this instance */
	private final String m_filePattern;
	
	/** The maximum allocation size for each file. */
	private final int m_maxBytes;
	
	/** The maximum number of files */
	private final int m_maxLogFiles;
	
	/** indicates if the file logger was initialized successfully or not. */
	protected boolean m_initSucceeded;
		
	/**
	 * Creates the file logger.
	 * 
	 * @param appTag - the name of the underlying logger.
	 * @param logFileDir - the directory holding the log files.
	 * @param logFilePattern - not used, the pattern is built from the directory.
	 * @param maxBytes - the maximum size of each file.
	 * @param maxLogFiles - the maximum number of files.
	 */
	public FileLogger(String appTag, String logFileDir, String logFilePattern, int maxBytes, int maxLogFiles)
	{		
		LOGGER = java.util.logging.Logger.getLogger(appTag);
		m_fileDir = logFileDir;
		// The logFilePattern argument is ignored; %g is replaced by FileHandler with the rotation
		// generation, 0 to maxLogFiles - 1.
		m_filePattern = m_fileDir+"/wefi.log.%g"; 
		m_maxBytes = maxBytes;
		m_maxLogFiles = maxLogFiles;
		// Computed once; if the handler could not be opened, logLine drops every line for the life
		// of this instance.
		m_initSucceeded = init();
	}
	
@Override
protected boolean init(){
		
		boolean result = false;
		try {
			File dir = new File(m_fileDir);
			// The result of mkdirs is ignored; if the directory is still missing, the FileHandler
			// constructor throws and init returns false.
			dir.mkdirs();
			// Append mode, so an existing log is continued rather than truncated on restart.
			FileHandler fh=new FileHandler(m_filePattern,m_maxBytes,m_maxLogFiles,true);
			fh.setFormatter(new SimpleLogFormatter());
			LOGGER.addHandler(fh);
			result = true;
		} catch (IOException ioe) {
			ioe.printStackTrace();
			result = false;
		} 

		return result;
	}

	public class SimpleLogFormatter extends Formatter{
	@Override
	    public String format(final LogRecord record) {
	        	// Only the raw message and a line separator are written, with no level or time added.
	        	return record.getMessage() + System.getProperty("line.separator");
	    }
	}

	@Override
	public void setFileLogger(boolean useFileLogger){
		//no-op
	}
	
	@Override
	public void logLine(int lvl, String line)
	{
		if(m_initSucceeded){
			// Every line is written at INFO; the lvl argument is not used here.
			LOGGER.info(line);
		}
	}

	@Override
	public boolean initSucceeded() {		
		return m_initSucceeded;
	}
}
