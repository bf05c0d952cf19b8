/*
 * Mirrors a set of android.app.ActivityManager queries and actions as an interface: memory class
 * and memory info, device configuration, running services, tasks and processes, and per-process
 * memory. Code can then depend on any implementation of it rather than on the platform class
 * directly.
 */
package com.bratenor.infra.os.factories;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.pm.ConfigurationInfo;
import android.os.Debug;

import java.util.List;

public interface ActivityManagerItf {
	int getMemoryClass();

	ConfigurationInfo getDeviceConfigurationInfo();

	List<ActivityManager.RunningServiceInfo> getRunningServices(int maxNum);

	PendingIntent getRunningServiceControlPanel(ComponentName service);

	List<ActivityManager.RunningTaskInfo> getRunningTasks(int maxNum);

	List<ActivityManager.RecentTaskInfo> getRecentTasks(int maxNum, int flags);

	List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses();

	List<ActivityManager.ProcessErrorStateInfo> getProcessesInErrorState();

	void getMemoryInfo(ActivityManager.MemoryInfo outInfo);

	void killBackgroundProcesses(String packageName);

	boolean isUserAMonkey();

	void restartPackage(String packageName);

	Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids);

}
