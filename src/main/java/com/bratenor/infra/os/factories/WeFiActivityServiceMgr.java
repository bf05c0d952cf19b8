/*
 * Wraps ActivityManager for the given context, passing most calls straight through and turning
 * failures of the task, service and control-panel queries into null results. Running processes
 * come from either the Android API or a parsed "ps" listing. The first call tests the API result
 * and records in m_runningProcessesFlag which source works, and later calls reuse that choice.
 * Process entries built from "ps" are borrowed from an ObjectPool.
 */
package com.bratenor.infra.os.factories;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.os.Debug;
import android.text.TextUtils;

import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.infra.pool.ObjectPool;
import com.bratenor.infra.pool.ObjectPoolMgr;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class WeFiActivityServiceMgr implements ActivityManagerItf {
	/**
	 * Source choices for getRunningAppProcesses(); UNKNOWN means the API has not been probed yet.
	 */
	private static final int METHOD_UNKNOWN = 0;
	private static final int METHOD_ANDROID = 1;
	private static final int METHOD_UNIX = 2;

	private static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.INFRA);
	ActivityManager m_activityMgr;
	ObjectPool<ActivityManager.RunningAppProcessInfo> m_objectPool;
	
	/**
	 * Set once by the first getRunningAppProcesses() call and never reset, so a later change in
	 * API behaviour is not re-probed.
	 */
	int m_runningProcessesFlag = METHOD_UNKNOWN;
	/**
	 * Used to judge whether the API list shows processes other than this app's own.
	 */
	String m_myPackageName;
	
	public WeFiActivityServiceMgr(Context ctx) {
		m_activityMgr = (ActivityManager) ctx
			.getSystemService(Context.ACTIVITY_SERVICE);
		m_myPackageName = ctx.getApplicationContext().getPackageName();
		m_objectPool = ObjectPoolMgr.getObjectPool(0);
	}

	@Override
	public ConfigurationInfo getDeviceConfigurationInfo()
	{
		return m_activityMgr.getDeviceConfigurationInfo();
	}

	@Override
	public int getMemoryClass() {
		return m_activityMgr.getMemoryClass();
	}

	@Override
	public void getMemoryInfo(ActivityManager.MemoryInfo outInfo) {
		m_activityMgr.getMemoryInfo(outInfo);		
	}

	@Override
	public Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
		return m_activityMgr.getProcessMemoryInfo(pids);
	}

	@Override
	public List<ActivityManager.ProcessErrorStateInfo> getProcessesInErrorState() {
		return m_activityMgr.getProcessesInErrorState();
	}

	@Override
	public List<ActivityManager.RecentTaskInfo> getRecentTasks(int maxNum, int flags) {
		// Any Throwable yields null instead of propagating, so callers must handle a null list.
		List<ActivityManager.RecentTaskInfo> recentTaskInfo = null;
		try
		{
			recentTaskInfo = m_activityMgr.getRecentTasks(maxNum, flags);
			
		} catch (Throwable e)
		{
			// TODO Should report error	to Ers
		}
		return recentTaskInfo;
	}

	@Override
	public List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses() {
		List<ActivityManager.RunningAppProcessInfo> processes = null;
		switch (m_runningProcessesFlag) {
		case METHOD_UNKNOWN:
			// Try Android SDK first
			processes = m_activityMgr.getRunningAppProcesses();
			// The API list is trusted only if it names at least one process outside this package;
			// a list holding only this app's processes switches permanently to ps parsing.
			if (processes == null || !isProcessListValid(processes))
			{
				// Android SDK does not work, using Unix commands
				processes = getRunningAppProcessesPs();
				m_runningProcessesFlag = METHOD_UNIX;
			}
			else
			{
				// This method is fine
				m_runningProcessesFlag = METHOD_ANDROID;
			}
			LOG.d("Android running processes API ", (m_runningProcessesFlag == METHOD_UNIX)? "not valid.":"valid");
			break;
		case METHOD_ANDROID:
			processes = m_activityMgr.getRunningAppProcesses();
			break;
		case METHOD_UNIX:
			processes = getRunningAppProcessesPs();
			break;
		}
		return processes;
	}

	@Override
	public PendingIntent getRunningServiceControlPanel(ComponentName service) {
		PendingIntent pendingIntent = null;
		try
		{
			pendingIntent = m_activityMgr.getRunningServiceControlPanel(service);
		} catch (Throwable e)
		{
			// TODO Should report error	to Ers
		}
		return pendingIntent;
	}

	@Override
	public List<ActivityManager.RunningServiceInfo> getRunningServices(int maxNum) {
		List<ActivityManager.RunningServiceInfo> runningSvc = null;
		try
		{
			runningSvc = m_activityMgr.getRunningServices(maxNum);
			
		} catch (Throwable e)
		{
			// TODO Should report error	to Ers
		}
		return runningSvc;
	}

	@Override
	public List<ActivityManager.RunningTaskInfo> getRunningTasks(int maxNum) {
		List<ActivityManager.RunningTaskInfo> taskInfo = null;
		
		try
		{
			taskInfo = m_activityMgr.getRunningTasks(maxNum);
		}
		catch (Throwable e)
		{
			// TODO Should report error	to Ers
		}
		return taskInfo;
	}

	/**
	 * Always throws; callers must not rely on this method or on killBackgroundProcesses().
	 */
	@Override
	public boolean isUserAMonkey() {
		throw new UnsupportedOperationException("This method not implemented because API8 minimum level required");
	}

	@Override
	public void killBackgroundProcesses(String packageName) {
		throw new UnsupportedOperationException("This method not implemented because API8 minimum level required");
	}

	@Override
	public void restartPackage(String packageName) {
		m_activityMgr.restartPackage(packageName);		
	}

	/**
	 * Runs ps and converts each line after the header; an IOException is logged and whatever was
	 * parsed so far is returned, possibly an empty list.
	 */
	private List<ActivityManager.RunningAppProcessInfo> getRunningAppProcessesPs() {
		List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<ActivityManager.RunningAppProcessInfo>();
		try {
			Process proc = Runtime.getRuntime().exec("ps");
			BufferedReader in = new BufferedReader(new InputStreamReader(
					proc.getInputStream()));
			String line;
			boolean firstLine = true;
			while ((line = in.readLine()) != null) {
				if (firstLine) {
					// first line is a header, skipping it
					firstLine = false;
					continue;
				}
				try {
					ActivityManager.RunningAppProcessInfo processInfo = buildRunningAppProcessInfo(line);
					if (processInfo != null)
						processes.add(processInfo);
				} catch (Exception e) {
					// A malformed line, for example one with a non-numeric second column, is
					// skipped rather than aborting the listing.
					LOG.d("Failed parsing line ", line);
				}
			}
		} catch (IOException e) {
			LOG.ex(e, "getRunningAppProcessesPs failed.");
		}
		
		return processes;
	}

	private ActivityManager.RunningAppProcessInfo buildRunningAppProcessInfo(
			String line) throws Exception {
		ActivityManager.RunningAppProcessInfo result = null;
		// Columns are split on whitespace: the first is the user, the second the pid, the last the
		// process name. For example, "u0_a12 1234 ... com.foo.app" gives pid 1234 and name
		// com.foo.app.
		String[] fields = line.split("\\s+");
		String user = fields[0];
		// add filtering of common processes
		if ("root".equals(user) || "system".equals(user) || "shell".equals(user))
			return null;
		// Rows owned by root, system or shell were rejected above; the uid is resolved from the
		// user name.
		int uid = android.os.Process.getUidForName(user);

		int pid = Integer.parseInt(fields[1]);
		String name = fields[fields.length-1];
		
		// Absolute-path commands and the ps process itself are dropped too.
		if (name.startsWith("/") || "ps".equals(name)) // skip some commonly processes, e.g. /system/bin/sh or linker
			return null;

		// The entry comes from the shared pool, and only processName, pid and uid are set here.
		result = m_objectPool.borrowObject();

		result.processName =  name;

		result.pid = pid;
		result.uid = uid;
		
		return result;
	}

	// Check that list of processes collected makes sense
	private boolean isProcessListValid(List<ActivityManager.RunningAppProcessInfo> processes) {
		boolean valid = false;
		if (processes != null)
		{
			for (ActivityManager.RunningAppProcessInfo processInfo : processes)
			{
				// Own-package entries and empty names are ignored; one foreign name is enough to
				// mark the list valid.
				if (TextUtils.isEmpty(processInfo.processName) == false && processInfo.processName.contains(m_myPackageName) == false)
				{
					valid = true;
					break;
				}
			}
		}
		return valid;
	}
}
