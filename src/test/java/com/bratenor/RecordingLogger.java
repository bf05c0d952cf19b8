package com.bratenor;

import com.bratenor.logger.LogLevelChangeObserverItf;
import com.bratenor.logger.LoggerFactoryItf;
import com.bratenor.logger.LoggerItf;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;

import java.util.ArrayList;

/**
 * Test logger: traces are dropped, crash reports are kept for the test to check.
 */
public class RecordingLogger implements LoggerFactoryItf, LoggerItf
{
	public final ArrayList<String> mCrashReports = new ArrayList<String>();

	public static RecordingLogger Install()
	{
		RecordingLogger logger = new RecordingLogger();
		WfLog.SetLogger(logger);
		return logger;
	}

	@Override public LoggerItf CreateLogger(LogLevelChangeObserverItf observer) { return this; }
	@Override public void ReleaseLogger(LoggerItf logger) { }
	@Override public void Trace(int logLevel, String module, String message) { }
	@Override public void Monitor(int logOrMonLevel, String module, String message) { }
	@Override public String GetStackTraceString(Throwable cause) { return String.valueOf(cause); }

	@Override
	public void CreateCrashReport(TCrashReportType crashType, String code, Throwable cause, String description)
	{
		mCrashReports.add(code + ": " + cause);
	}
}
