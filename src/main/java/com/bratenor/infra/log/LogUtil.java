package com.bratenor.infra.log;

import android.util.Log;

/**
 * An helper class to hold constants and methods useful for business logic which is logging related. 
 *
 */
public abstract class LogUtil {
	
  public static String logLvlToString(int lvl)
  {
		switch(lvl)
		{
		case Log.VERBOSE:
			return "Verbose";
				
		case Log.DEBUG:
			return "Debug";
				
		case Log.INFO:
			return "Info";
			
		case Log.WARN:
			return "Warn";
			
		case Log.ERROR:
			return "Error";
			
		case Log.ASSERT:
			return "Assert";
			
		default:
			// Values that are not Log constants are returned as their number, for example 9 gives
			// "9".
			return String.valueOf(lvl);
		}
	}
}
