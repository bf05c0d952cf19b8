package com.bratenor.monitor.infra;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

import java.io.File;

/**
 * What every monitored application shares: where the monitor keeps its logs and their zip
 * archives, how many of each it keeps, how often it checks that logging is alive, the common part
 * of the mail body, and sending the logs by mail.
 */
public abstract class BaseSpecificInfo implements SpecificAppInfo
{
	private static final String MONITOR_DIR = "monitor";
	private static final int MAX_LOG_FILES = 5;
	private static final int MAX_ZIP_FILES = 10;
	private static final int CHECK_ALIVE_INTERVAL_MINUTES = 5;

	/**
	 * The version text of the monitored application, for the mail.
	 */
	protected abstract String getWefiVersion();

	/**
	 * The application's external files directory, or its internal one without external storage.
	 */
	private File getMonitorDirectory()
	{
		Context context = getContext();
		File root = context.getExternalFilesDir(null);
		if (root == null)
			root = context.getFilesDir();
		return new File(root, MONITOR_DIR);
	}

	@Override
	public File getLogDirectory()
	{
		return new File(getMonitorDirectory(), "logs");
	}

	@Override
	public File getZipDirectory()
	{
		return new File(getMonitorDirectory(), "zip");
	}

	@Override
	public int getMaxLogFiles()
	{
		return MAX_LOG_FILES;
	}

	@Override
	public int getMaxZipFiles()
	{
		return MAX_ZIP_FILES;
	}

	@Override
	public int checkAliveIntervalInMinutes()
	{
		return CHECK_ALIVE_INTERVAL_MINUTES;
	}

	/**
	 * The version, the device and the diagnostic period.
	 */
	@Override
	public String getMailBody()
	{
		StringBuilder body = new StringBuilder();
		body.append("Version: ").append(getWefiVersion()).append("\r\n");
		body.append("Device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL)
				.append(", Android ").append(Build.VERSION.RELEASE).append("\r\n");
		body.append("Diagnostic mode since: ").append(getActivationTime())
				.append(", for ").append(getRunDuration()).append(" minutes\r\n");
		return body.toString();
	}

	/**
	 * The mail is prepared on a thread of its own, since the logs are merged and compressed first.
	 */
	@Override
	public void sendLogMail(File[] filesLoggerPath)
	{
		new Thread(new SendLogsTask(this, filesLoggerPath)).start();
	}

	@Override
	public void sendLogMail(Handler handler, File[] filesLoggerPath)
	{
		new Thread(new SendLogsTask(handler, this, filesLoggerPath)).start();
	}
}
