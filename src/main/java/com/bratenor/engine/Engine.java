package com.bratenor.engine;

import android.app.Notification;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.bratenor.base.BaseUtil;
import com.bratenor.base.WeFiTimeType;
import com.bratenor.behave.notif.CustomCounterOperation;
import com.bratenor.core.type.TInitMode;
import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.engine.logic.EngineService;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.os.events.OSEventsDispatcher;
import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.util.CrossConversion;
import com.bratenor.engine.util.General;
import com.bratenor.infra.PoolExecutor;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiRunnable;
import com.bratenor.infra.WeFiScheduledFuture;
import com.bratenor.infra.WeFiThreadPool;
import com.bratenor.infra.WeFiTimerTask;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.ers.IErrorReportsConfig;
import com.bratenor.infra.log.FlowLogger;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.infra.log.ZippedFileLogger;
import com.bratenor.infra.os.factories.OsObjects;
import com.bratenor.infra.prefs.WeFiPrefsDefaults;
import com.bratenor.engine.logic.EngineErrorReportsConfig;
import com.bratenor.sdk.common.GsonConvert;
import com.bratenor.sdk.common.IWefiSettingChanger;
import com.bratenor.sdk.common.RemoveProfilesType;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.UgmDialogType;
import com.bratenor.sdk.common.WeANDSFCounterOperation;
import com.bratenor.sdk.common.WeANDSFNetworkInfo;
import com.bratenor.sdk.common.WeANDSFSearchFilter;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeANDSFUgmCategory;
import com.bratenor.sdk.common.WeANDSFWifiInfoRequest;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiAppChange;
import com.bratenor.sdk.common.WeFiLocation;
import com.bratenor.sdk.common.WeFiMotionType;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiSpocButton;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiStatEventsITF;
import com.bratenor.types.core.AccessPointItf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * The engine hub of the WeFi service. It builds the engine context, the connection switcher and
 * the OS events dispatcher, joins them (OS events and settings go to the switcher, the switcher
 * drives the cross platform through the context), polls them on the engine core thread, and
 * carries out the commands of the SDK and the app.
 */
public class Engine implements ServiceCmds
{
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Engine);

	/** Interval of the engine's polling actions. */
	private static final long POLLING_INTERVAL_MILLIS = 10 * 1000L;

	/** Up times of the service process, recorded once a process start. */
	private static UpTimes s_upTimes;

	/** The engine context of the running engine, for the state reports of the SDK. */
	private static com.bratenor.engine.EngineContext s_engineContext;

	/**
	 * Gives the running engine's context.
	 */
	public static class EngineContext
	{
		public static com.bratenor.engine.EngineContext getEngineContext()
		{
			return s_engineContext;
		}
	}

	private final Context m_ctx;
	private final EngineService m_service;
	private final WeFiEngineContext m_engnCtx;
	private final ConnectionSwitcher m_switcher;
	private final OSEventsDispatcher m_osDispatcher;
	private WeFiScheduledFuture m_pollingTask;
	private volatile boolean m_initialized = false;

	public static void createUpTimes()
	{
		s_upTimes = new UpTimes();
		s_upTimes.regenerateUpTimes();
	}

	public Engine(Context ctx, EngineService service) throws Exception
	{
		m_ctx = ctx;
		m_service = service;
		m_engnCtx = new WeFiEngineContext();
		m_switcher = new ConnectionSwitcher();
		// the dispatcher hands the OS state it keeps to the context; the receivers and the phone
		// listener are made here, on the service's (looper) thread, and their state is what the
		// context and the cross platform start from in init
		m_osDispatcher = new OSEventsDispatcher(m_engnCtx);
		m_osDispatcher.registerReceivers(m_ctx);
		OsObjects.factory().wifiCmds().registerOsRequestLstnr(m_osDispatcher);
		s_engineContext = m_engnCtx;

		IErrorReportsConfig errCfg = ErrorReportsMngr.getErrorConfig();
		if (errCfg instanceof EngineErrorReportsConfig)
		{
			((EngineErrorReportsConfig) errCfg).setEngineAndContext(this, m_engnCtx);
		}
		SingleServiceContext.getInstance().setServiceCmds(this);
	}

	/**
	 * Starts the engine; runs on the engine core thread.
	 * @param initMode how the service was started
	 * @param assetsFiles files the app ships for the engine, copied into its storage
	 */
	public void init(TInitMode initMode, List<AssetsFileHolder> assetsFiles) throws Exception
	{
		FlowLogger.i("Engine.init: mode=", initMode, ", assets=", assetsFiles.size());
		String crossDir = SingleServiceContext.getInstance().getCurrentCrossPlatformStorageLocation();
		copyAssets(assetsFiles, crossDir);

		m_engnCtx.init(SingleServiceContext.getInstance().engineEvntsLstnr(), initMode, m_switcher, m_switcher, m_switcher,
				m_switcher, m_switcher, m_switcher, m_switcher, crossDir, m_switcher);
		m_switcher.init(m_engnCtx, SingleServiceContext.getInstance().engineEvntsLstnr());
		m_osDispatcher.registerListener(m_switcher);
		SingleServiceContext.settingChanger().addSettingChangeLstnrItf(m_switcher);
		m_engnCtx.checkProvisionFile();

		if (initMode == TInitMode.INM_AUTO_RESTART)
		{
			m_switcher.onFirstRunAfterCrash();
		}
		m_switcher.onEngineInitComplete();
		// until a clean shutdown resets it, a new start is taken for a restart after a crash
		EnginePrefs.getInstance().setCrashIndicator(true);

		m_pollingTask = WeFiThreadPool.scheduleFixedRateTask(new WeFiTimerTask("EnginePolling", false)
		{
			@Override
			public void onTimerRun()
			{
				new WeFiRunnable(PoolExecutor.ENGINE_CORE, "Engine.poll", false)
				{
					@Override
					public void onRun() throws Exception
					{
						poll(WeFiTimeType.currentTimeMillis());
					}
				}.submitOnThreadPool();
			}
		}, POLLING_INTERVAL_MILLIS, POLLING_INTERVAL_MILLIS);
		m_initialized = true;
		FlowLogger.i("Engine.init finished");
	}

	private static void copyAssets(List<AssetsFileHolder> assetsFiles, String dir) throws Exception
	{
		for (AssetsFileHolder holder : assetsFiles)
		{
			InputStream in = holder.getFileInputStream();
			OutputStream out = new FileOutputStream(new File(dir, holder.getFileName()));
			try
			{
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0)
				{
					out.write(buf, 0, n);
				}
			}
			finally
			{
				out.close();
				in.close();
			}
		}
	}

	/**
	 * The engine's periodic actions: what the foreground activity is, mobile data availability,
	 * then the switcher's and the connection mode's polling actions.
	 */
	void poll(long now)
	{
		if (!m_initialized)
		{
			return;
		}
		String activity = SingleWeFiApp.getInstance().getCurrentActivity();
		m_engnCtx.addLastActivity(activity, now);
		m_engnCtx.reportWifiSettingActivity(activity);
		m_osDispatcher.checkMobileDataAvailable();
		m_switcher.doPollingActionsOnEngineCore(now);
	}

	public void stopMeasurements()
	{
		if (m_pollingTask != null)
		{
			m_pollingTask.cancel(false);
			m_pollingTask = null;
		}
		if (m_initialized)
		{
			m_engnCtx.enableSensorManager(false);
			m_engnCtx.stopMotionService();
		}
	}

	/**
	 * Stops the engine and the service: the connection mode and the listeners are told, the OS
	 * events and the cross platform are stopped.
	 */
	public synchronized void quitWeFi()
	{
		if (EnginePrefs.getInstance().getQuitInProgress())
		{
			return;
		}
		FlowLogger.i("Engine.quitWeFi");
		EnginePrefs.getInstance().setQuitInProgress(true);
		stopMeasurements();
		try
		{
			if (m_initialized)
			{
				m_initialized = false;
				m_switcher.onWeFiQuit();
				SingleServiceContext.getInstance().engineEvntsLstnr().onQuit();
				SingleServiceContext.settingChanger().removeSettingChangeLstnrItf(m_switcher);
				m_osDispatcher.destroy(m_ctx);
				m_engnCtx.cpBridge().stop();
			}
			EnginePrefs.getInstance().setCrashIndicator(false);
		}
		catch (Throwable e)
		{
			ErrorReportsMngr.errorReport(e);
		}
		m_service.stopSelf();
	}

	@Override
	public boolean isInitialized()
	{
		return m_initialized;
	}

	@Override
	public String toString()
	{
		return BaseUtil.buildStr("Engine{initialized=", m_initialized, ", upTimes=", s_upTimes, "}");
	}

	// WeFiCmds

	@Override
	public void onOpaNotifRemoved()
	{
		m_switcher.onOpaNotifRemoved();
	}

	@Override
	public void requestLocation()
	{
		m_switcher.onLocationRequest();
	}

	@Override
	public void saveRealmCredentials(String realmId, String userName, String password, boolean autoLogin)
	{
		m_switcher.saveRealmCredentials(realmId, userName, password, autoLogin);
	}

	@Override
	public void setWiFi(boolean enabled)
	{
		if (enabled)
		{
			m_engnCtx.setWiFiEnablingTimeNow();
			OsObjects.factory().wifiCmds().turnOn();
		}
		else
		{
			OsObjects.factory().wifiCmds().turnOff();
		}
	}

	@Override
	public void setAutoMode(boolean enabled)
	{
		m_switcher.setNewConnectionMode(enabled);
	}

	@Override
	public void setMotionType(int profile, int state)
	{
		m_switcher.setMotionType(WeFiMotionType.fromInt(profile), state);
	}

	@Override
	public void setBarPressure(int state)
	{
		m_switcher.setBarPressure(state);
	}

	@Override
	public void connect(WeFiAPInfo apinfo, String password, boolean calledByUser)
	{
		m_switcher.onConnectRequest(apinfo, password, calledByUser);
	}

	@Override
	public void disconnect()
	{
		OsObjects.factory().wifiCmds().disableNetworkAndDisconnect();
	}

	@Override
	public void refreshScan()
	{
		m_switcher.refreshScanByUser();
	}

	@Override
	public void ForceServerTalk()
	{
		try
		{
			m_engnCtx.cpBridge().ForceServerTalk();
		}
		catch (Exception e)
		{
			ErrorReportsMngr.errorReport(e);
		}
	}

	@Override
	public void ForceWisprLogin()
	{
		m_engnCtx.cpBridge().ForceWisprLogin();
	}

	@Override
	public void ForceBandwidthTest()
	{
		try
		{
			m_engnCtx.cpBridge().ForceBandwidthTest();
		}
		catch (Exception e)
		{
			ErrorReportsMngr.errorReport(e);
		}
	}

	@Override
	public void killWeFiProcess()
	{
		FlowLogger.i("Engine.killWeFiProcess");
		Process.killProcess(Process.myPid());
	}

	@Override
	public void doInternetTest()
	{
		m_engnCtx.cpBridge().doInternetTest();
	}

	@Override
	public void uploadAllUxtFiles()
	{
		m_engnCtx.cpBridge().uploadAllUxtFiles();
	}

	@Override
	public void launchUxtFileCreation()
	{
		m_engnCtx.cpBridge().launchUxtFileCreation();
	}

	@Override
	public void setFilterScanList(List<WeFiAPInfo> filter)
	{
		m_engnCtx.apMan().setFilterScanList(filter);
	}

	@Override
	public void setUserPreference(WeFiSpotPreference pref)
	{
		m_switcher.onSetUserPreference(pref);
	}

	/**
	 * Tags the network of the request, found among the visible access points, with the user's
	 * category and affinity.
	 */
	@Override
	public void ugmVenueWebUpdate(WeANDSFWifiInfoRequest info, WeFiApAffinity affinity, WeANDSFUgmCategory category,
			UgmDialogType uxtType)
	{
		WeFiAPInfo ap = null;
		List<AccessPointItf> aps = m_engnCtx.apMan().apList();
		if (aps != null)
		{
			for (AccessPointItf candidate : aps)
			{
				WeFiAPInfo apInfo = General.cloneAccessPointItf(candidate);
				if (apInfo != null && TextUtils.equals(apInfo.getSSID(), info.getSSID())
						&& TextUtils.equals(apInfo.getBSSIDAsString(), info.getBSSIDAsString()))
				{
					ap = apInfo;
					break;
				}
			}
		}
		if (ap == null)
		{
			LOG.w("ugmVenueWebUpdate: network not in sight: ", info);
			return;
		}
		m_engnCtx.ugmMngr().ugmVenueWebUpdate(ap, affinity, uxtType, category, m_switcher);
	}

	@Override
	public void getPreferncesList()
	{
		m_switcher.getPreferncesList();
	}

	@Override
	public void requestRealmsList()
	{
		m_switcher.requestRealmsList();
	}

	@Override
	public IWefiSettingChanger getSettingChanger()
	{
		return SingleServiceContext.settingChanger();
	}

	@Override
	public void removeProfiles(RemoveProfilesType type)
	{
		m_switcher.removeProfiles(type);
	}

	@Override
	public void sendLogMail()
	{
		SingleServiceContext.getInstance().getSpecificMonitorInfo().sendLogMail(ZippedFileLogger.getZipLogFilesList());
	}

	@Override
	public void sendDebugInfo()
	{
		m_engnCtx.cpBridge().sendDebugInfo();
	}

	@Override
	public void sendStatisticsEvent(WeFiStatEventsITF event)
	{
		m_switcher.sendStatisticsEvent(event);
	}

	@Override
	public void setAcceptTermsAutoLogin(String realmId, boolean isAccept)
	{
		try
		{
			m_switcher.setAcceptTermsAutoLogin(realmId, isAccept);
		}
		catch (Exception e)
		{
			ErrorReportsMngr.errorReport(e);
		}
	}

	@Override
	public void notifySpocClicked(WeFiSpocButton spocButton)
	{
		m_engnCtx.cpBridge().SpocClicked(spocButton);
	}

	@Override
	public void notifySpocDisplayed()
	{
		m_engnCtx.cpBridge().SpocDisplayed();
	}

	@Override
	public void notifyNotificationCleared()
	{
		m_engnCtx.cpBridge().notifyNotificationCleared();
	}

	@Override
	public void forgetAP(WeFiAPInfo wai)
	{
		m_engnCtx.apMan().forgetAP(wai, true);
	}

	@Override
	public void startForegroundService(Notification notification)
	{
		m_service.startForegroundService(notification);
	}

	@Override
	public void stopForegroundService()
	{
		m_service.stopForegroundService();
	}

	/**
	 * Puts every notification setting back to its default.
	 */
	@Override
	public void setDefaultNotifSettings()
	{
		IWefiSettingChanger settings = SingleServiceContext.settingChanger();
		WeFiPrefsDefaults defaults = WeFiPrefsDefaults.getInstance();
		settings.setWfShowOpenNetworkNotif(defaults.engine_getShowOpenNetworksAvlNotification());
		settings.setWfShowOpnNetworkNotif(defaults.engine_getShowOpnNetworksAvlNotification());
		settings.setWfShowCaptiveNetworkNotif(defaults.engine_getShowCaptiveNetworksAvlNotification());
		settings.setWfShowConnectedWiFiNotif(defaults.engine_getShowConnectedWiFiNotification());
		settings.setWfShowUgmNotif(defaults.engine_getShowUgmNotification());
		settings.setCurInetNotif(defaults.engine_getNotificationSetting());
	}

	// ServiceCmds

	@Override
	public void enableSensorManager(boolean enable)
	{
		m_engnCtx.enableSensorManager(enable);
	}

	@Override
	public void onAppChangeAction(WeFiAppChange weFiAppChange, String packageName, String details)
	{
		m_switcher.onAppChangeAction(weFiAppChange, packageName, details);
	}

	/**
	 * The mock location enters the engine as a location detected.
	 */
	@Override
	public void setMockCellLocation(WeFiLocation cellLocation)
	{
		m_switcher.onLocationDetected(cellLocation);
	}

	/**
	 * @return the sessions of the last behaviour report sent, as JSON
	 */
	@Override
	public String getMeasurementsAsJson()
	{
		return BehaviorRequestHandler.lastMeasurementsJson();
	}

	@Override
	public String getWeFiTechStateAsJson()
	{
		WeFiTechStateObject techState = new WeFiTechStateObject();
		techState.setIsEngineInitilized(m_initialized);
		techState.setIsWiFiOn(OsObjects.factory().wifiCmds().isOn());
		if (m_initialized)
		{
			techState.setWiFiControllerData(m_engnCtx.cpBridge().getWiFiControllerData());
		}
		techState.setWeFiLocationData(m_engnCtx.engineState().getLocation());
		return GsonConvert.writeToJson(techState);
	}

	@Override
	public void findWifi(WeANDSFSearchFilter weANDSFSearchFilter, SdkClient sdkClient, boolean isInterrupting) throws Exception
	{
		m_engnCtx.cpBridge().findWifi(weANDSFSearchFilter, sdkClient, isInterrupting);
	}

	@Override
	public void setProperty(SettingsProperties property, WeFiSettingsData weFiSettingsData)
	{
		SingleServiceContext.settingChanger().setProperty(property, weFiSettingsData);
	}

	@Override
	public void clearReportedApList()
	{
		m_engnCtx.cpBridge().clearReportedApList();
	}

	/**
	 * Applies the operation to the custom counter of the organization in the measurements.
	 * @return the counter's value after the operation
	 */
	@Override
	public long updateCustomCounter(String organizationKey, String counterName, WeANDSFCounterOperation operation, long operandValue)
	{
		CustomCounterOperation counterOper = new CustomCounterOperation(WeFiTimeType.localTimeInMillis(), organizationKey, counterName,
				CrossConversion.fromWeANDSFCounterOperation(operation), operandValue);
		m_engnCtx.cpBridge().behaviorMgr().Notify(counterOper);
		return counterOper.GetUpdatedValue();
	}

	@Override
	public WeANDSFSearchResponse retrieveNetworkInfo(WeANDSFWifiInfoRequest req)
	{
		return m_engnCtx.cpBridge().retrieveNetworkInfo(req);
	}

	@Override
	public List<WeANDSFNetworkInfo> prioritizeNetworks(List<WeANDSFNetworkInfo> networks)
	{
		return m_engnCtx.cpBridge().prioritizeNetworks(networks);
	}

	@Override
	public void notifyConnectionModeStatus()
	{
		m_engnCtx.cpBridge().notifyConnectionModeStatus(m_engnCtx.currConnMode().type(), m_engnCtx.apMan().activeAp());
	}

	/**
	 * Takes the device's advertising id when the engine is to send it. A new id is kept and a
	 * server talk is forced so that the server gets it.
	 * @param firstZeroValueACK whether to send an id the engine already holds, as after the
	 *            sending was first enabled
	 * @return true when the id went to the server
	 */
	@Override
	public boolean checkAdvertisingId(boolean firstZeroValueACK)
	{
		if (!EnginePrefs.getInstance().getSendAdvertisingId())
		{
			return false;
		}
		String id = OsObjects.factory().getAdvertisingId();
		if (TextUtils.isEmpty(id) || (!firstZeroValueACK && id.equals(EnginePrefs.getInstance().getAdvertisingId())))
		{
			return false;
		}
		EnginePrefs.getInstance().setAdvertisingId(id);
		ForceServerTalk();
		return true;
	}

	@Override
	public void cleanOfflineCache() throws Exception
	{
		m_engnCtx.cpBridge().cleanOfflineCache();
	}

	@Override
	public void saveAPstoOfflineCache() throws Exception
	{
		m_engnCtx.cpBridge().saveAPstoOfflineCache();
	}

	/**
	 * Copies a file of the engine's home folder to the app's external files folder, where a
	 * client can open it; unless only a copy is asked for, the engine's file is then deleted.
	 */
	@Override
	public void openFile(String fileName, boolean isCopyOnly)
	{
		File from = new File(SingleServiceContext.getInstance().getHomeDir(), fileName);
		File toDir = m_ctx.getExternalFilesDir(null);
		if (!from.isFile() || toDir == null)
		{
			LOG.w("openFile: can't copy ", from, " to ", toDir);
			return;
		}
		File to = new File(toDir, from.getName());
		if (BaseUtil.copyFile(from.getAbsolutePath(), to.getAbsolutePath()) && !isCopyOnly)
		{
			from.delete();
		}
	}

	@Override
	public long getLastCacheUpdateTime()
	{
		return m_engnCtx.cpBridge().getLastCacheUpdateTime();
	}

	@Override
	public List<String> getFileList()
	{
		return SingleServiceContext.getInstance().getInnerFilesDescAsArr();
	}

	@Override
	public void getProfilesList()
	{
		m_switcher.getProfilesList();
	}
}
