package com.bratenor.infra.log;

/**
 * A class to implement logger for android platform using its own logging system. It writes every line through Log.println.
 * <p>
 * This class does not implement flushing since Android has its own flushing mechanics.
 */

public class AndroidLogger extends BasicLogger
{
	/** the unique tag of logged lines for a particular client of this class can be seen by the string appended in the log. */
	private final String m_uniqueTag; 
	
	/**
	 * Creates the logger for the tag.
	 * 
	 * @param appUniqueTag - the tag to append to all log line (for filtering un log viewer).
	 */
	public AndroidLogger(String appUniqueTag)
	{		
		this.m_uniqueTag = appUniqueTag;
		// The result of init is ignored; this logger has no state that can fail to set up.
		init();
	}
	
	@Override
	protected boolean init()
	{
		return true;
	}

	@Override
	public void setFileLogger(boolean useFileLogger){
		//no-op
	}

	@Override
	public boolean initSucceeded()
	{
		return true;
	}

	@Override
	public void logLine(int lvl, String line)
	{		
		// Level is passed straight to Log.println, so it must be one of the android.util.Log
		// priority constants.
		android.util.Log.println(lvl,m_uniqueTag,line);
	}
}
