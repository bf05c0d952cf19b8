/*
 * Reports the foreground app on Android 5.0 and later by querying usage stats for the last hour
 * and choosing the package with the latest last-used time. The constructor gets UsageStatsManager
 * and AppOpsManager from the application context. isAvailable reports whether both were obtained.
 * getForegroundApplication first checks that the usage-stats app-op is allowed for this process,
 * and returns null when it is not, when no stats exist, or on any exception.
 */
package com.bratenor.infra;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;

import com.bratenor.base.WeFiTimeType;

import java.util.List;

public class ForegroundAppDetectorUsageStatsImpl implements ForegroundAppDetectorItf {

	private UsageStatsManager mUsageStatsManager;
	private AppOpsManager mAppOpsManager;

	public ForegroundAppDetectorUsageStatsImpl() {
		// Below API 21 both fields stay null, so isAvailable is false and getForegroundApplication
		// returns null.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

			Context context = SingleWeFiApp.getInstance().App();
			try {
				mUsageStatsManager = (UsageStatsManager) context
						.getSystemService(android.content.Context.USAGE_STATS_SERVICE);
				
				mAppOpsManager = (AppOpsManager) context
						.getSystemService(Context.APP_OPS_SERVICE);
			} catch (Exception e) {
			}
		}
	}

	@TargetApi(21)
	@Override
	public String getForegroundApplication() {
		String appName = null;
		if (isUsageStatsEnabled() && mUsageStatsManager != null) {

			// One hour window: 60 * 60 * 1000 = 3,600,000 ms before now.
			final long MAX_STATS_AGE_MILLIS = 60L * 60L * 1000L;
			long gmtTime = WeFiTimeType.currentTimeMillis();

			try {
				List<UsageStats> stats = mUsageStatsManager.queryUsageStats(
						UsageStatsManager.INTERVAL_DAILY, gmtTime - MAX_STATS_AGE_MILLIS, gmtTime);
				if (stats != null) {
					// Starting at zero lets any entry with a positive last-used time win; on a tie
					// the first entry seen is kept.
					long age = 0L;

					// the package used most recently is taken as the foreground one
					for (UsageStats usageStats : stats) {
						if (usageStats.getLastTimeUsed() > age) {
							appName = usageStats.getPackageName();
							age = usageStats.getLastTimeUsed();
						}
					}
				}
			} catch (Exception e) {
			}
		}
		return appName;
	}

	@TargetApi(21)
	private boolean isUsageStatsEnabled() {
		if (mAppOpsManager == null) {
			return false;
		}
		int mode = mAppOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
				android.os.Process.myUid(), SingleWeFiApp.getInstance().App().getPackageName());
		// Any mode other than MODE_ALLOWED, including MODE_DEFAULT, counts as not granted.
		boolean granted = (mode == AppOpsManager.MODE_ALLOWED);
		return granted;
	}
	
	@Override
	public boolean isAvailable() {
		return mUsageStatsManager != null && mAppOpsManager != null;
	}
}
