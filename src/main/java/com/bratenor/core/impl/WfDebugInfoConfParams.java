package com.bratenor.core.impl;

import com.bratenor.behave.debug.WfDebugInfoMgr;
import com.bratenor.behave.debug.WfLogFilesProviderItf;
import com.bratenor.behave.debug.WfScheduleSaverItf;
import com.bratenor.conf.WfConfDefaultsItf;
import com.bratenor.conf.WfConfigItf;
import com.bratenor.conf.WfConfigObserverItf;
import com.bratenor.conf.WfConfigValueItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.WfConnectionChangeNotifierItf;
import com.bratenor.dtct.ServiceDetectorObserverItf;
import com.bratenor.dtct.WfOpnConnectNotificationParamsItf;
import com.bratenor.dtct.wispr.TWisprProxyValues;
import com.bratenor.logger.WfLog;
import com.bratenor.types.dtct.TAutoModeCaptiveStatus;
import com.bratenor.types.dtct.TServiceDetectorResult;
import com.bratenor.types.hes.TCaptiveLoginType;
import com.bratenor.xcpt.WfException;

/**
 * Runs the debug info collection from its configuration branch: creates the debug info manager
 * with the configured settings, applies later changes of the branch, keeps the next delivery time
 * there, and writes service detection and connection events into the collected debug info.
 */
public class WfDebugInfoConfParams implements ServiceDetectorObserverItf, WfConnectionChangeNotifierItf,
		WfConfigObserverItf, WfScheduleSaverItf
{
	private static final String module = "DebugInfo";
	private static final String PATH = "/wefi/runtime/debug_info_params";
	private static final String KEY_ENABLED = "enabled";
	private static final String KEY_INTERVAL = "sched_interval";
	private static final String KEY_SAVE_TO_EXT_DIR = "save_to_ext_dir";
	private static final String KEY_NEXT_SCHEDULE = "next_schedule";

	private WfDebugInfoMgr mDebugInfoMgr;

	public static WfDebugInfoConfParams Create(String wefiRootDir, WfLogFilesProviderItf logFilesProvider, String externalDir) throws WfException
	{
		WfDebugInfoConfParams self = new WfDebugInfoConfParams();
		self.Construct(wefiRootDir, logFilesProvider, externalDir);
		return self;
	}

	private WfDebugInfoConfParams()
	{
	}

	private void Construct(String wefiRootDir, WfLogFilesProviderItf logFilesProvider, String externalDir) throws WfException
	{
		WfConfigItf conf = CoreFactory.GetConfig();
		// The manager is created once a process; a core created again takes it over
		if (WfDebugInfoMgr.GetInstance() == null)
		{
			long nextSchedule = conf.GetInt64(PATH, KEY_NEXT_SCHEDULE, 0);
			mDebugInfoMgr = WfDebugInfoMgr.Create(wefiRootDir, IsEnabled(conf), logFilesProvider, this, nextSchedule,
					CoreFactory.GetCnc(), externalDir, Interval(conf), SaveToExtDir(conf));
		}
		else
		{
			mDebugInfoMgr = (WfDebugInfoMgr) WfDebugInfoMgr.GetInstance();
			ApplyConfig(PATH);
		}
		conf.AddObserver(PATH, this);
	}

	/**
	 * The setting writes 3 for on; 2 also means on.
	 */
	private static boolean IsEnabled(WfConfigItf conf)
	{
		WfConfDefaultsItf defaults = conf.GetDefaults();
		int value = conf.GetInt32(PATH, KEY_ENABLED, defaults.GetDebugInfoEnabled());
		return value == 2 || value == 3;
	}

	private static long Interval(WfConfigItf conf)
	{
		return conf.GetInt64(PATH, KEY_INTERVAL, conf.GetDefaults().GetDebugInfoInterval());
	}

	private static boolean SaveToExtDir(WfConfigItf conf)
	{
		return conf.GetBoolean(PATH, KEY_SAVE_TO_EXT_DIR, conf.GetDefaults().GetDebugInfoSaveToExtDir());
	}

	private void ApplyConfig(String fullPath)
	{
		if (fullPath.endsWith(KEY_NEXT_SCHEDULE))
			return; // written by this object
		WfConfigItf conf = CoreFactory.GetConfig();
		mDebugInfoMgr.SetEnabled(IsEnabled(conf));
		mDebugInfoMgr.SetScheduleInterval(Interval(conf));
		mDebugInfoMgr.SaveToExtDir(SaveToExtDir(conf));
	}

	@Override
	public void WfConfig_OnValueCreated(String fullPath, WfConfigValueItf value)
	{
		ApplyConfig(fullPath);
	}

	@Override
	public void WfConfig_OnValueRemoved(String fullPath, WfConfigValueItf oldValue)
	{
		ApplyConfig(fullPath);
	}

	@Override
	public void WfConfig_OnValueChanged(String fullPath, WfConfigValueItf oldValue, WfConfigValueItf newValue)
	{
		ApplyConfig(fullPath);
	}

	@Override
	public void SaveNextSchedule(long when)
	{
		try
		{
			CoreFactory.GetConfig().SetInt64(PATH, KEY_NEXT_SCHEDULE, when);
		}
		catch (WfException e)
		{
			if (WfLog.mLevel >= 2)
				WfLog.Warn(module, "Failed to save next debug info schedule: " + e.toString());
		}
	}

	@Override
	public void ServiceDetector_OnDetectionStarted()
	{
		mDebugInfoMgr.AddDebugInfoLine("Service detection started");
	}

	@Override
	public void ServiceDetector_OnResult(TServiceDetectorResult res, boolean isCaptive, int numTests,
			WfOpnConnectNotificationParamsItf notifyParams, long measuredTime, TAutoModeCaptiveStatus autoModeCaptiveStatus)
	{
		mDebugInfoMgr.AddDebugInfoLine("Service detection result: " + WfTypeStr.TServiceDetectorResult_(res)
				+ ", captive=" + isCaptive + ", tests=" + numTests + ", time=" + measuredTime + "ms");
	}

	@Override
	public void ServiceDetector_MeasuredCaptiveDetails(TCaptiveLoginType loginType, String loginURLAddr, String origHtmlPageBody)
	{
		mDebugInfoMgr.AddDebugInfoLine("Captive portal: login=" + WfTypeStr.TCaptiveLoginType_(loginType) + ", url=" + loginURLAddr);
	}

	@Override
	public void ServiceDetector_MeasuredWisprDetails(String redirectSSID, String redirectBSSID, String wisprLoginURLAddr,
			String wisprOrigHtmlPageBody, TWisprProxyValues wisprProxyValues, String wisprPageBody)
	{
		mDebugInfoMgr.AddDebugInfoLine("WISPr: login url=" + wisprLoginURLAddr);
	}

	/**
	 * A new connection may come with a registration, so the CNC is refreshed too.
	 */
	@Override
	public void ConnectionChange_OnConnectionChange()
	{
		mDebugInfoMgr.SetCnc(CoreFactory.GetCnc());
		mDebugInfoMgr.AddDebugInfoLine("Connection changed");
	}

	@Override
	public void ConnectionChange_OnCredentialsChanged()
	{
		mDebugInfoMgr.AddDebugInfoLine("Credentials changed");
	}
}
