package com.bratenor.infra.log;

import android.util.Log;

/**
 * Helper class to log application flow messages in a specific log section
 */
public class FlowLogger {
	/**
	 * Created during class initialization, before the static block below sets the section level.
	 */
	private static LoggerWrapper m_flowLogger = LoggerWrapper .getLogger(LogSection.APP_FLOW);

	static {
		// set the log level allowed for this section
		Logger.setSectionLevel(LogSection.APP_FLOW, Log.INFO);
	}
	
	/**
	 * Log functions
	 * @param args
	 */
	public static void e(Object... args) {
		m_flowLogger.e(args);
	}

	public static void w(Object... args) {
		m_flowLogger.w(args);
	}

	public static void i(Object... args) {
		m_flowLogger.i(args);
	}
}
