/*
 * Samples per-application traffic for the running processes, keyed by uid. Each update clears the
 * live map, resolves a package name for every process, reuses or creates a history record for its
 * uid, has the measurer fill it, and publishes the valid records as the live set. Once per
 * validity interval a pass runs in recheck mode, flagged by parking m_lastValidityCheckTime at
 * Integer.MIN_VALUE, in which history records whose package no longer matches are replaced.
 * Numeric suffixes keep the package names of records unique.
 */
package com.bratenor.engine.statistics;

import android.app.ActivityManager.RunningAppProcessInfo;
import android.text.TextUtils;
import android.util.SparseArray;

import com.bratenor.base.BaseUtil;
import com.bratenor.base.WeFiTimeType;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.Logger;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.infra.os.factories.OsObjects;
import com.bratenor.infra.pool.ObjectPool;
import com.bratenor.infra.pool.ObjectPoolMgr;
import com.bratenor.sdk.common.ApplicationTraffic;
import com.bratenor.sdk.common.TrafficMeasurement;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class TrafficWatcher
{
	// For logging
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Statistics);

	// Class that acts as real measurer
	private static ITrafficMeasurer s_measurer;

	/**
	 * One record per uid, kept across updates; entries are replaced by putNewData but never
	 * removed here.
	 */
	private SparseArray<ApplicationTraffic> m_appsHistoryByUid;
	/**
	 * Names held by history records; a name is freed only when its record is replaced during a
	 * recheck pass.
	 */
	private HashSet<String> m_packageNames; // used for checking duplicate
											// packages
	private ObjectPool<RunningAppProcessInfo> m_objectPool;

	/**
	 * Rebuilt on every update and holding the same objects as the history map, so the live and
	 * history entries for a uid are shared.
	 */
	private SparseArray<ApplicationTraffic> m_currentLiveAppsTraffic;
	private List<RunningAppProcessInfo> m_systemProcesses;

	/**
	 * Static, so the null-process-name report is sent at most once per process, across all watcher
	 * instances.
	 */
	private static boolean needToSendReport = true;

	private long m_lastValidityCheckTime;

	public TrafficWatcher()
	{
		m_currentLiveAppsTraffic = new SparseArray<ApplicationTraffic>();
		m_appsHistoryByUid = new SparseArray<ApplicationTraffic>();
		m_packageNames = new HashSet<String>();
		m_lastValidityCheckTime = WeFiTimeType.currentTimeMillis();
		// Every construction resets the static measurer, so setMeasurer only takes effect if it is
		// called after the watcher is built.
		s_measurer = new DefaultMeasurer();
		m_systemProcesses = new ArrayList<RunningAppProcessInfo>();

		// Only the media service uid is added; its enum name becomes the process name, which has
		// no colon and so also serves as its package name.
		for (com.bratenor.engine.statistics.SystemServiceUid sUid : SystemServiceUid.values())
		{
			if (sUid == SystemServiceUid.AID_MEDIA)
			{
				// The constructor's second argument is the pid, so uid is assigned separately,
				// because all lookups key on uid.
				RunningAppProcessInfo sysProc = new RunningAppProcessInfo(sUid.name(), sUid.uid(), null);
				sysProc.uid = sUid.uid();
				m_systemProcesses.add(sysProc);
			}
		}
		m_objectPool = ObjectPoolMgr.getObjectPool(0);
	}

	public void updateRunningAppsTraffic()
	{
		List<RunningAppProcessInfo> processes = OsObjects.factory().activityManager().getRunningAppProcesses();

		// The synthetic system entries are appended to each freshly returned list, so they are
		// measured on every cycle.
		processes.addAll(m_systemProcesses);

		updateTrafficByProcesses(processes);

		if (m_objectPool.getNumActive() > 0)
		{
			m_objectPool.returnObjects(processes);
		}
	}

	public void updateTrafficByProcesses(List<RunningAppProcessInfo> processes)
	{
		// Cleared before the empty check, so a null or empty list leaves no live entries and
		// deepCloneCurrentAppsTraffic then returns null.
		m_currentLiveAppsTraffic.clear();

		if (processes == null || processes.size() == 0)
		{
			return;
		}

		// With the two-hour interval and a last check at time 0, a pass at 7,200,001 ms runs in
		// recheck mode; the sentinel is an int value stored in a long.
		if (WeFiTimeType.currentTimeMillis() - m_lastValidityCheckTime > s_measurer.getValidityCheckIntervalMillis())
		{
			m_lastValidityCheckTime = Integer.MIN_VALUE;
		}

		for (RunningAppProcessInfo processInfo : processes)
		{
			if (processInfo != null)
			{
				// Null means either that another process with the same uid was already handled in
				// this pass or that no package name could be resolved.
				ApplicationTraffic processCurrTraffic = getTrafficByProcess(processInfo);
				if (processCurrTraffic != null)
				{
					s_measurer.setTrafficMeasurementByUID(processInfo.uid, processCurrTraffic);
					if (processCurrTraffic.isValid())
					{
						m_currentLiveAppsTraffic.put(processInfo.uid, processCurrTraffic);
					}
				}
				else
				{
					LOG.v("TrafficCounter shared user id: ", processInfo.uid,
							" for process: ", processInfo.processName, ". skipping traffic reading - traffic already handled");
				}
			}
		}

		// Restores a real timestamp after the loop, so recheck mode lasts for exactly one pass.
		if (m_lastValidityCheckTime == Integer.MIN_VALUE)
		{
			m_lastValidityCheckTime = WeFiTimeType.currentTimeMillis();
		}
	}

	private ApplicationTraffic getTrafficByProcess(RunningAppProcessInfo process)
	{
		ApplicationTraffic traffic = null;
		// The live map was cleared at the start of the pass, so a hit here means this uid has
		// already been measured.
		ApplicationTraffic data = m_currentLiveAppsTraffic.get(process.uid);

		if (data == null)
		{
			ApplicationTraffic historyTraffic = m_appsHistoryByUid.get(process.uid);
			String packageName = getPackageName(process);

			if (packageName != null)
			{
				if (historyTraffic != null)
				{
					// The match uses contains, so "com.a" still matches a record named "com.a(1)"
					// or "com.b,com.a"; only a real mismatch during a recheck pass frees the old
					// name and creates a new record.
					if ((m_lastValidityCheckTime == Integer.MIN_VALUE) && !historyTraffic.getPackage().contains(packageName))
					{
						m_packageNames.remove(historyTraffic.getPackage());
						historyTraffic = putNewData(process, packageName);
					}
				}
				else
				{
					historyTraffic = putNewData(process, packageName);
				}

				traffic = historyTraffic;
			}

		}

		return traffic;
	}

	private ApplicationTraffic putNewData(RunningAppProcessInfo process, String packageName)
	{
		// If "com.a" and "com.a(1)" are taken, the loop tries "com.a(1)", then settles on
		// "com.a(2)".
		String modifiedName = packageName;
		if (m_packageNames.contains(modifiedName))
		{
			int count = 1;
			boolean taken;
			do
			{
				modifiedName = BaseUtil.buildStr(packageName, "(", String.valueOf(count), ")");
				taken = m_packageNames.contains(modifiedName);
				count++;
			} while (taken);
		}

		LOG.d("TrafficCounter: Create new trafficData: uid=", process.uid, " processName=", process.processName,
				", packageName=", packageName,
				", modifiedName=", modifiedName);

		ApplicationTraffic data = new ApplicationTraffic(modifiedName, new TrafficMeasurement());

		m_packageNames.add(modifiedName);
		m_appsHistoryByUid.put(process.uid, data);

		return data;
	}

	private String getPackageName(RunningAppProcessInfo process)
	{
		String packageName = null;

		// Without a process name, the non-empty pkgList entries are joined: ["a", "", "b"] builds
		// "a,b," and the trailing comma is dropped, giving "a,b". If every entry is empty, the
		// name stays null and the process is skipped.
		if (process.processName == null)
		{
			String[] pkgList = process.pkgList;
			if (pkgList != null && pkgList.length > 0)
			{
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < pkgList.length; i++)
				{
					if (!TextUtils.isEmpty(pkgList[i]))
					{
						sb.append(pkgList[i]).append(",");
					}
				}

				if (!TextUtils.isEmpty(sb))
				{
					packageName = sb.substring(0, sb.length() - 1);

					if (needToSendReport)
					{
						ErrorReportsMngr.developerForcedError(new Exception("TrafficWatcher - process name is null and pkgList is:" + packageName));
						needToSendReport = false; // send only once
					}

				}
			}
		}
		else
		{
			// For example, "com.x:remote" yields "com.x".
			int colonIndex = process.processName.indexOf(':');
			// No index found for ':' so we add the whole name as package name
			if (colonIndex != -1)
			{
				// as a general rule, Android does add a name to a subProcess with
				// the packageName as a prefix, So we just take the first index
				// and all the chars until it.
				packageName = process.processName.substring(0, colonIndex);
			}
			else
			{
				packageName = process.processName;
			}
		}

		if (Logger.isLevelAllowed(LogSection.Statistics, 2))
		{
			LOG.v("TrafficWatcher - processName=",process.processName,",packageName= ",packageName);
		}
		return packageName;
	}

	/**
	 * Returns null rather than an empty array when there are no live entries, and builds a new
	 * ApplicationTraffic from each live entry.
	 */
	public ApplicationTraffic[] deepCloneCurrentAppsTraffic()
	{
		ApplicationTraffic[] retVal = null;
		if (m_currentLiveAppsTraffic != null && m_currentLiveAppsTraffic.size() > 0)
		{
			retVal = new ApplicationTraffic[m_currentLiveAppsTraffic.size()];
			for (int i = 0; i < m_currentLiveAppsTraffic.size(); i++)
			{
				retVal[i] = new ApplicationTraffic(m_currentLiveAppsTraffic.valueAt(i));
			}
		}

		return retVal;
	}

	private class DefaultMeasurer implements ITrafficMeasurer
	{
		/**
		 * 2 h = 7,200,000 ms.
		 */
		private static final int VALIDITY_CHECK_INTERVAL_MILLIS = 2 * 60 * 60 * 1000; // interval in milliseconds after which
																						// validity is checked

		@Override
		public void setTrafficMeasurementByUID(int uid, ApplicationTraffic processCurrTraffic)
		{
			TrafficCounter.setTrafficMeasurementByUID(uid, processCurrTraffic);
		}

		@Override
		public int getValidityCheckIntervalMillis()
		{
			return VALIDITY_CHECK_INTERVAL_MILLIS;
		}
	}

	/**
	 * Static, so it applies to every watcher until the next watcher construction resets it.
	 */
	public static void setMeasurer(ITrafficMeasurer newMeasurer)
	{
		s_measurer = newMeasurer;
	}

}
