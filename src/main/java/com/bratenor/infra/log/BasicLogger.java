package com.bratenor.infra.log;

/**
 * Defines the basic functionality of a logger for this application. It may be using our own logging mechanics or Android's.
 * <p>
 * A logger handles the following:
 * <ul>
 * <li> Initialization.
 * <li> Log line dumping (optionally formatted).
 * <li> Switching writing to a separate file on or off.
 * </ul>
 */

public abstract class BasicLogger
{
	/**
	 * Called by subclasses, usually from their constructor; returns whether the logger can write
	 * lines.
	 */
	protected abstract boolean init();
	
	/**
	 * if the logger was successfully initialized return true if not return false.
	 * @return true On success, false if something wrong happened.
	 */
	public abstract boolean initSucceeded();
	
	/**
	 * A helper function to log a line.
	 * 
	 * @param level - the log level to log at - it is used as defined by android in the Log class.
	 * @param line - the line to dump.
	 */
	public abstract void logLine(int level, String line);
	
	/** Set logger to write to separate file if necessary.
	 * @param useFileLogger - true to work with file logger, false work with no file logger. 
	 */
	public abstract void setFileLogger(boolean useFileLogger);
}
