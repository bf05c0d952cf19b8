package com.gallania.wififinder.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * Activity helpers.
 */
public class WRActivityHelper {

	/**
	 * True when the task on top belongs to another package, i.e. this app went to the background.
	 */
	@SuppressWarnings("deprecation")
	public static boolean isApplicationBroughtToBackground(Activity activity) {
		ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks != null && !tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (topActivity != null && !topActivity.getPackageName().equals(activity.getPackageName())) {
				return true;
			}
		}
		return false;
	}
}
