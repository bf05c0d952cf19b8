/*
 * Holds the engine's shared state and connects its parts. The constructor builds the engine state,
 * UGM manager, cross-platform bridge and traffic watcher. init, which needs setOsState to have run
 * first, derives the initial device states from the OS state, initialises the bridge, then creates
 * the AP list manager, location detector, activity recognizer and sensor manager and picks the
 * first connection mode. setNextConnMode keeps the previous and current mode and tells the bridge
 * and command listener about changes. Traffic is sampled per interface on the engine core thread,
 * and provisioning files are parsed for thresholds and a client mode that can switch between
 * monitor and active mode.
 */
package com.bratenor.engine;

import android.content.Context;
import android.text.TextUtils;

import com.bratenor.base.BaseUtil;
import com.bratenor.base.LimitedList;
import com.bratenor.base.WeFiTimeType;
import com.bratenor.cache.WfCacheConfigItf;
import com.bratenor.core.ApMgrObserverItf;
import com.bratenor.core.type.TInitMode;
import com.bratenor.engine.logic.ApListManItf;
import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.engine.logic.MultipleInstancesHelper;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.logic.crossplatform.CrossPlatformBridge;
import com.bratenor.engine.logic.crossplatform.CrossPlatformBridgeImpl;
import com.bratenor.engine.os.events.OSState;
import com.bratenor.engine.os.events.OsStateSetter;
import com.bratenor.engine.statistics.TrafficCounter;
import com.bratenor.engine.statistics.TrafficWatcher;
import com.bratenor.engine.util.CrossConversion;
import com.bratenor.gms.old.WeFiActivityRecognizerItf;
import com.bratenor.gms.old.WeFiActivityRecognizerOld;
import com.bratenor.infra.Global;
import com.bratenor.infra.PoolExecutor;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiRunnable;
import com.bratenor.infra.WeFiUtil;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.location.LocationDetectedListener;
import com.bratenor.infra.location.WeFiLocationDetector;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.infra.motion.ActivityRecognitionService;
import com.bratenor.infra.motion.WeFiActivityRecognizer;
import com.bratenor.infra.prefs.WeFiPrefsDefaults;
import com.bratenor.infra.wifi.WiFiState;
import com.bratenor.notif.WfNotifDisplayerItf;
import com.bratenor.sdk.common.ApplicationTraffic;
import com.bratenor.sdk.common.ProvisionClientMode;
import com.bratenor.sdk.common.TrafficMeasurement;
import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiCellInfoGetter;
import com.bratenor.sdk.common.WeFiCellServiceState;
import com.bratenor.sdk.common.WeFiDataConnectionType;
import com.bratenor.sdk.common.WeFiWimaxInfo;
import com.bratenor.srvr.ServerTalkerObserverItf;
import com.bratenor.types.TAffinity;
import com.bratenor.types.TConnMode;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.hes.TCategory;
import com.bratenor.types.sys.TCellCardState;
import com.bratenor.types.sys.TDeviceOperationMode;
import com.bratenor.types.sys.TPowerSupply;
import com.bratenor.types.sys.TScreenState;
import com.bratenor.types.sys.TWiFiCardState;
import com.bratenor.uxt.WfUxtUploaderObserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.EnumMap;
import java.util.Locale;

public class WeFiEngineContext implements EngineContext, OsStateSetter
{
	private static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Engine);

	/**
	 * 10 * 1 * 1000 = 10000 ms; passed with MIN_LOCATION_DISTANCE to the location detector in
	 * init.
	 */
	private static final long	MIN_LOCATION_TIME		  = 10 * 1 * 1000L;		//10 seconds in millis
	private static final float	MIN_LOCATION_DISTANCE	  = 10f;					//10 meters
	/**
	 * Number of slots preallocated in the last-open-activities list.
	 */
	private static final int	MAX_ACTIVITIES			  = 5;

	/**
	 * Bandwidth ceilings in bytes per second, derived from megabits: 128 * 1024 * 1024 / 8 =
	 * 16,777,216 for MOBILE and WIMAX, and 400 * 1024 * 1024 / 8 = 52,428,800 for WIFI.
	 */
	private static final EnumMap<WeFiDataConnectionType, Double> MAX_BW_BYTES_PER_SEC = new EnumMap<WeFiDataConnectionType, Double>(
			WeFiDataConnectionType.class);

	static
	{
		MAX_BW_BYTES_PER_SEC.put(WeFiDataConnectionType.MOBILE, 128.0 * 1024 * 1024 / 8);	//~128mbps
		MAX_BW_BYTES_PER_SEC.put(WeFiDataConnectionType.WIFI, 400.0 * 1024 * 1024 / 8);	//~400mbps
		MAX_BW_BYTES_PER_SEC.put(WeFiDataConnectionType.WIMAX, 128.0 * 1024 * 1024 / 8);	//~128mbps
	}

	private WeFiSensorManager 						m_sensorManager;
	private WeFiActivityRecognizerItf 				m_activityRecognizer;
	/**
	 * Starts equal to m_currConnMode after init, so the first setNextConnMode compares against the
	 * initial mode.
	 */
	private BaseConnectionMode						m_prevConnMode;		//holds the last active mode
	private BaseConnectionMode						m_currConnMode;
	private ProvisionClientMode						m_clientStartmode;
	private ApListManItf							m_apLstMan;
	private WeFiCmdsLstnr							m_wefiCmdsLstnr;
	private EngineEventsLstnr						m_engnEvntsLsnr		   = null;
	private long									m_associatStartTime;
	private EngineState								m_engnState;
	private CrossPlatformBridge						m_crossBridge;
	private WeFiLocationDetector					m_currentLocation;

	private long									m_lastMeasurementCall  = 0;
	private long									m_lastAppMeasurementCall  = 0;

	/**
	 * Set and read only through the setter and getter below; this class does not interpret it.
	 */
	private long									m_cellWaitForScanTimeStamp;
	/**
	 * Starts true and changes only through setFirstScanArrivedAfterWiFiOn, which logs each
	 * transition.
	 */
	private boolean									m_firstScanArrivedAfterWiFiOn = true;

	private OSState									m_osState;

	private boolean									m_cacheDownStart;
	private long									m_lastConnectedTime;
	private long									m_lastWiFiEnablingTime;
	private TrafficWatcher							m_trafficWtchr;
	/**
	 * Last connection type sampled by readInterfaceTrafficInfo. The loop there stops after this
	 * type, so enum values declared after it are never measured. The same value is passed to
	 * EngineState.
	 */
	private WeFiDataConnectionType					m_maxWeFiDataConnectionType = WeFiDataConnectionType.WIMAX;
	private LimitedList<ActivityDetails> 			m_lastOpenActivities		= null;
	private boolean									m_startModeTimer		  = false;
	private UgmManager								m_ugmMngr;
	private WifiSettingActivityReporter				m_wifiSettingActivityReporter;
	
	public WeFiEngineContext() throws Exception
	{
		super();
		// The engine state is created before anything else, so engineState() is non-null as soon
		// as the constructor returns.
		m_engnState = new EngineState(m_maxWeFiDataConnectionType);
		m_ugmMngr = new UgmManager(this);
		m_crossBridge = new CrossPlatformBridgeImpl();
		m_trafficWtchr = new TrafficWatcher();
		m_wifiSettingActivityReporter = WifiSettingActivityReporter.getInstance();
		initLastOpenActivities();
	}
	
	/**
	 * Fills all MAX_ACTIVITIES slots with empty ActivityDetails, so addLastActivity can overwrite
	 * an existing object instead of allocating one.
	 */
	private void initLastOpenActivities()
	{
		//initialize the activity array with default empty values
		ActivityDetails lastOpenAct[] = new ActivityDetails[MAX_ACTIVITIES];
		ActivityDetails empty;
		for(int i=0; i<MAX_ACTIVITIES; i++)
		{
			empty = new ActivityDetails();
			lastOpenAct[i] = empty;
		}
		//create the limited list of last open activities 
		m_lastOpenActivities = new LimitedList<ActivityDetails>(lastOpenAct);
	}

	public void init(EngineEventsLstnr engnLstnr,
			 		TInitMode initMode,
			 		ApMgrObserverItf apMnObsrvr,
			 		ServerTalkerObserverItf srvrTkrObsrvr,
					LocationDetectedListener locationListener,
			 		WeFiMeasurementsLstnr measurementsLstnr,
					WeFiCmdsLstnr wCmdsLstnr,
					WfCacheConfigItf cacheConfig,
					WfNotifDisplayerItf notifDisplayer,
					String crossFtpPath,
					WfUxtUploaderObserver uxtUpObs) throws Exception
	{
		// Stored first because the mode switch at the end of init may reach setNextConnMode, which
		// calls this listener.
		m_wefiCmdsLstnr = wCmdsLstnr;

		// Get the current interface traffic.
		readInterfaceTrafficInfo();

		// Derive the initial environment states from the OSState
		TDeviceOperationMode opMode = TDeviceOperationMode.DOM_NORMAL_MODE;
		if(m_osState.airplaneMode())
		{
			opMode = TDeviceOperationMode.DOM_AIRPLANE_MODE;
		}

		TPowerSupply power = TPowerSupply.PWS_DEVICE_BATTERY;
		// If the plug state cannot be read or converted, the error is reported and the power
		// supply stays PWS_DEVICE_BATTERY.
		try
		{
			power = CrossConversion.fromWeFiPowerSupply(m_osState.batteryInfo().getPlugged());
		}
		catch (Throwable e)
		{
			ErrorReportsMngr.errorReport(e);
		}
		TScreenState screenState = TScreenState.SST_SCREEN_OFF;
		if(m_osState.screenIsOn())
		{
			screenState = TScreenState.SST_SCREEN_ON;
		}

		TWiFiCardState wifiCardState = TWiFiCardState.WCD_SWITCHED_OFF;
		if(m_osState.wifiIsOn())
		{
			wifiCardState = TWiFiCardState.WCD_SWITCHED_ON;
		}

		TCellCardState cellCardState;
		if (isCellCardOn(m_osState))
		{
			cellCardState = TCellCardState.CCS_SWITCHED_ON;
		}
		else
		{
			cellCardState = TCellCardState.CCS_SWITCHED_OFF;
		}

		// The stored monitor mode decides both the bridge's initial TConnMode here and the first
		// connection mode object chosen further down.
		ProvisionClientMode monitorMode = SingleWeFiApp.settingChanger().monitorMode();
		TConnMode connectionMode = TConnMode.WCM_AUTOMATIC;
		if(monitorMode == ProvisionClientMode.MONITOR_MODE)
		{
			connectionMode = TConnMode.WCM_MONITOR_MODE;
		}

		// The bridge is initialised before the AP list manager and the other helpers are created,
		// using the states derived above.
		initCrossPlatform(
				 initMode,
				 apMnObsrvr,
				 srvrTkrObsrvr,
				 measurementsLstnr,
				 opMode,
				 power,
				 screenState,
				 wifiCardState,
				 cellCardState,
				 connectionMode,
				 cacheConfig,
				 notifDisplayer,
				 crossFtpPath,
				 uxtUpObs
		);

		m_apLstMan = new ApListManImpl();
		m_currentLocation = new WeFiLocationDetector(locationListener, MIN_LOCATION_TIME, MIN_LOCATION_DISTANCE);
		try
		{
			Context ctx = SingleWeFiApp.getInstance().App();
			int recognzierInterval = WeFiPrefsDefaults.getInstance().engine_getMotionRecognitionIntervalSec()*1000;
			
			// The fixed version code below is less than this threshold, so the else branch runs:
			// the old recognizer is tried first, and the new one is used only if constructing the
			// old one throws IncompatibleClassChangeError.
			final int googlePlayServicesMinVersionForNewClassLoading = 8115000;
			// Fixed version code that decides which recognizer implementation is tried first
			int googleServicesVersionCode = 6587000;
			if (googleServicesVersionCode >= googlePlayServicesMinVersionForNewClassLoading)
			{
				//try new then old
				try
				{
					m_activityRecognizer = new WeFiActivityRecognizer(ctx, recognzierInterval);
					LOG.d("WeFiActivityRecognizer - GooglePlayServices version desicion - Using new version, code=", googleServicesVersionCode);
				}
				catch (IncompatibleClassChangeError icce)
				{
					m_activityRecognizer = new WeFiActivityRecognizerOld(ctx, recognzierInterval, Global.isGoogleServiceAvailable(ctx), ActivityRecognitionService.class);
					LOG.d("WeFiActivityRecognizer - GooglePlayServices version desicion - Using old version, code=", googleServicesVersionCode);
				}
			}
			else
			{
				//try old then new
				try
				{
					m_activityRecognizer = new WeFiActivityRecognizerOld(ctx, recognzierInterval, Global.isGoogleServiceAvailable(ctx), ActivityRecognitionService.class);
					LOG.d("WeFiActivityRecognizer - GooglePlayServices version desicion - Using old version, code=", googleServicesVersionCode);
				}
				catch (IncompatibleClassChangeError icce)
				{
					m_activityRecognizer = new WeFiActivityRecognizer(ctx, recognzierInterval);
					LOG.d("WeFiActivityRecognizer - GooglePlayServices version desicion - Using new version, code=", googleServicesVersionCode);
				}
			}
		}
		catch (Throwable crashError)
		{
			// Any other failure while building the recognizer is sent as a crash report and leaves
			// m_activityRecognizer null. stopMotionService checks for that null.
			ErrorReportsMngr.fatalCrashReport(false, new Exception("Fatal error while creating WeFiActivityRecognizer", crashError), " --> ", WeFiUtil.getStackTraceStr(2));
		}

		m_sensorManager = new WeFiSensorManager(SingleWeFiApp.getInstance().App());
		// Sensor listening is on only when UXT is enabled both locally and by the server.
		// enableSensorManager can change this later.
		boolean uxtEnable = EnginePrefs.getInstance().getWfUxtEnabledLocally() && EnginePrefs.getInstance().getServerUxtEnabled();
		if(uxtEnable)
			m_sensorManager.enableSensorListener();
		else
			m_sensorManager.disableSensorListener();

		// Modes are chosen in priority order: monitor mode, then screen on, then background
		// connectivity allowed, and otherwise the passive screen-off mode.
		if(monitorMode == ProvisionClientMode.MONITOR_MODE)
		{
			m_currConnMode = new MonitorConnectionMode(this);
		}
		else if(m_osState.screenIsOn())
		{
			m_currConnMode = new AutoOnScreenOnConnectionMode(this, true); 
		}
		else if(EnginePrefs.getInstance().getBackgroundConnectivityEnabled())
		{
			m_currConnMode = new AutoOnScreenOffConnectionMode(this, true);
		}
		else
		{
			m_currConnMode = new PassiveAutoOnScreenOffConnectionMode(this);
		}
		// Previous and current start as the same object, so the first mode switch does not count
		// as a change.
		m_prevConnMode = m_currConnMode;
		
		m_engnEvntsLsnr = engnLstnr;
		// The listener is assigned before doModeSwitch, so the entry actions of the first mode can
		// reach it.
		m_currConnMode.doModeSwitch(this);
	}
	
	public void checkProvisionFile()
	{
		// Searches the current cross-platform storage location and applies only the first match
		// found. If nothing matches, the settings are left unchanged.
		File prov = findProvisionFile(SingleServiceContext.getInstance().getCurrentCrossPlatformStorageLocation());
		if(prov != null)
			OnProvisionFileChange(prov.getPath());
		else
			LOG.i("Provisioning file was not found");
	}
	
	/**
	 * Any service state other than POWER_OFF counts as on. A null cellInfo or a null service state
	 * gives false. When the service state is null, both warnings are logged, because that branch
	 * falls through to the cellInfo warning.
	 */
	public static boolean isCellCardOn(OSState newState)
	{
		WeFiCellInfoGetter cellInfo = newState.cellInfo();
		if(cellInfo != null)
		{
			WeFiCellServiceState cellServiceState = cellInfo.getCellServiceState();
			if(cellServiceState != null)
			{
				if(!WeFiCellServiceState.POWER_OFF.equals(cellServiceState))
				{
					return true;
				}
				return false;
			}
			LOG.w("isCellCardOn: null cellServiceState");
		}
		LOG.w("isCellCardOn: null cellInfo");

		return false;
	}
	
	@Override
	public void setNextConnMode(BaseConnectionMode nextMode)
	{
		// A null mode is logged and ignored, leaving both the previous and the current mode
		// untouched.
		if(nextMode == null)
		{
			LOG.w("setNextConnectionMode: given next mode is null - this should never happen - ABORTING!");
			return;
		}
		m_prevConnMode = m_currConnMode;
		m_currConnMode = nextMode;
		LOG.i("---> new connection mode set to ", nextMode.type(), " prevMode=", m_prevConnMode.type(), " Stack:", WeFiUtil.getStackTraceStr());
		
		// Both modes are mapped to TConnMode. The bridge is notified only when that mapping
		// differs, for example when moving between a monitor mode and an automatic one, and not on
		// switches inside the same category.
		TConnMode prevModeIsAuto = CrossConversion.fromWeFiConnectionModeType(m_prevConnMode.type());
		TConnMode currModeIsAuto = CrossConversion.fromWeFiConnectionModeType(m_currConnMode.type());
		if(prevModeIsAuto != currModeIsAuto) {
			cpBridge().notifyConnectionModeStatus(m_currConnMode.type(), apMan().activeAp());
		}

		// doModeSwitch may itself call setNextConnMode, replacing m_currConnMode and
		// m_prevConnMode. The check below therefore compares the latest pair rather than the local
		// nextMode.
		nextMode.doModeSwitch(this);

		//check this since it could be that doModeSwitch() changed the mode
		if(m_prevConnMode.type() != m_currConnMode.type()) {
			// m_wefiCmdsLstnr is assigned in init, so mode changes are expected only after init.
			m_wefiCmdsLstnr.onConnectionModeChanged(m_prevConnMode, m_currConnMode);
		}
	}

	@Override
	public BaseConnectionMode currConnMode()
	{
		return m_currConnMode;
	}

	@Override
	public BaseConnectionMode prevConnMode()
	{
		return m_prevConnMode;
	}

	@Override
	public boolean isStartModeTimer() {
		return m_startModeTimer;
	}

	public void setStartModeTimer(boolean startModeTimer) {
		this.m_startModeTimer = startModeTimer;
	}

	public ProvisionClientMode getClientStartmode() {
		return m_clientStartmode;
	}

	@Override
	public void setClientStartmode(ProvisionClientMode clientStartmode) {
		this.m_clientStartmode = clientStartmode;
		LOG.d("setClientStartmode:", m_clientStartmode);
	}

	/**
	 * Passes the derived initial states straight to the bridge; any exception from the bridge
	 * propagates out of init.
	 */
	private void initCrossPlatform(
			TInitMode initMode,
			ApMgrObserverItf apMnObsrvr,
			ServerTalkerObserverItf srvrTkrObsrvr,
			WeFiMeasurementsLstnr measurementsLstnr,
			TDeviceOperationMode opMode,
			TPowerSupply powerSupply,
			TScreenState screenState,
			TWiFiCardState wifiCardState,
			TCellCardState cellCardState,
			TConnMode connectionMode,
			WfCacheConfigItf cacheConfig,
			WfNotifDisplayerItf notifDisplayer,
			String crossFtpPath,
			WfUxtUploaderObserver uxtUpObs) throws Exception
	{
		LOG.i("Creating and initializing cross platform");
		m_crossBridge.init(this, initMode, apMnObsrvr, srvrTkrObsrvr, measurementsLstnr, opMode, powerSupply, screenState, wifiCardState, cellCardState, connectionMode, cacheConfig, notifDisplayer, crossFtpPath, uxtUpObs);
		LOG.i("Cross platform creation and initialization finished");
	}

	public EngineEventsLstnr engineLstnr()
	{
		return m_engnEvntsLsnr;
	}

	@Override
	public ApListManItf apMan()
	{
		return m_apLstMan;
	}

	@Override
	public CrossPlatformBridge cpBridge()
	{
		return m_crossBridge;
	}

	@Override
	public void setOsState(OSState osState)
	{
		m_osState = osState;
	}

	@Override
	public OSState osState()
	{
		return m_osState;
	}

	@Override
	public EngineState engineState()
	{
		return m_engnState;
	}

	@Override
	public WeFiLocationDetector locationDetector()
	{
		return m_currentLocation;
	}

	@Override
	public long lastMeasurementCall()
	{
		return m_lastMeasurementCall;
	}
	
	@Override
	public long lastAppMeasurementCall()
	{
		return m_lastAppMeasurementCall;
	}
	
	// Reads the traffic on the engine core thread, re-posting itself there when called from another thread.
	@Override
	public void readInterfaceTrafficInfo()
	{
		try
		{
			// The current thread is identified by comparing its name with the ENGINE_CORE executor
			// name. Calls from any other thread post an MsrRunnable to that executor, which calls
			// this method again there.
			boolean inEngineCoreThread = Thread.currentThread().getName().equals(PoolExecutor.ENGINE_CORE.name());
			if(inEngineCoreThread)
			{
				// The timestamp is updated only on the core thread, at the start of a sampling
				// pass and before any interface is read.
				m_lastMeasurementCall = WeFiTimeType.currentTimeMillis();
				// Iterate over all the available connections and add the new measurement.
				for (WeFiDataConnectionType connType : WeFiDataConnectionType.values())
				{
					readInterfaceTraffic(connType);
					if (connType.equals(m_maxWeFiDataConnectionType))
					{
						break;
					}
				}
				TrafficCounter.logAllInterfacesTraffic();
			}
			else
			{
				MsrRunnable sendMesurementEvent = new MsrRunnable();
				sendMesurementEvent.submitOnThreadPool();
			}
		}
		catch(Throwable e)
		{
			ErrorReportsMngr.errorReport(e);
		}
	}
	
	@Override
	public void readApplicationsTrafficInfo()
	{
		// Timestamp first, then the watcher update, then the notification, so a listener that
		// reads lastAppMeasurementCall sees this pass's time.
		m_lastAppMeasurementCall = WeFiTimeType.currentTimeMillis();
		m_trafficWtchr.updateRunningAppsTraffic();
		if(m_engnEvntsLsnr != null)
		{
			m_engnEvntsLsnr.onAppTrafficMeasurement();
		}
	}
	
	/**
	 * Runs readInterfaceTrafficInfo on the ENGINE_CORE pool, where its thread check passes and the
	 * measurement is actually taken.
	 */
	private class MsrRunnable extends WeFiRunnable
	{
		MsrRunnable()
		{
			super(PoolExecutor.ENGINE_CORE, "sendMesurementEvent");
		}
		
		@Override
		public void onRun() throws Exception 
		{
			readInterfaceTrafficInfo();
		}
	}
	
	private void readInterfaceTraffic(WeFiDataConnectionType connectionType)
	{
		// First we verify that we can add a certain measurement.
		if (shouldSendMeasurement(connectionType))
		{
			// Only non-null, valid measurements are stored in the engine state and announced.
			// Invalid ones are only logged at verbose level.
			TrafficMeasurement measure = TrafficCounter.readInterfaceTraffic(connectionType);
			if (measure != null && measure.isValid())
			{
				engineState().addTrafficMeasurement(connectionType, measure);
				// Send the new measurement with the connection type as the parameter.
				if(m_engnEvntsLsnr != null)
				{
					m_engnEvntsLsnr.onMeasurement(connectionType);
				}
			}
			else
			{
				LOG.v("addTrafficMeasurement: " , connectionType, " not valid");
			}
		}
	}

	// Determines whether the traffic should be added to the traffic information history.
	private boolean shouldSendMeasurement(WeFiDataConnectionType connectionType)
	{
		// WIFI counts as connected when the OS Wi-Fi state is CONNECTED, MOBILE when the cell data
		// state is CONNECTED, and WIMAX when the WiMAX info reports a connection. A null cell or
		// WiMAX info counts as not connected, and any other type is always measured.
		boolean ifaceConnected = false;
		switch (connectionType)
		{
		case WIFI:
			if (WiFiState.CONNECTED.equals(m_osState.wifiState()))
			{
				ifaceConnected = true;
			}
			break;
		case MOBILE:
			WeFiCellInfoGetter cellInfo = m_osState.cellInfo();
			if (cellInfo != null && WeFiCellDataState.CONNECTED.equals(cellInfo.getCellDataState()))
			{
				ifaceConnected = true;
			}
			break;
		case WIMAX:
			WeFiWimaxInfo wimaxInfo = m_osState.wimaxInfo();
			if (wimaxInfo != null && wimaxInfo.wimaxConnected())
			{
				ifaceConnected = true;
			}
			break;
		default:
			ifaceConnected = true;
			break;
		}

		return ifaceConnected;
	}

	/**
	 * 
	 * Recursively looks for a file whose path contains 'prov_' (case insensitive)
	 * @param cpRootPath
	 * 			This is the root path the is check for \ get files from and look
	 * 			for directories inside of it so we can go deeper
	 * @return A File object
	 */
	private File findProvisionFile(String cpRootPath)
	{
		// Depth-first walk in listFiles order. A subdirectory is searched before its own path is
		// tested, and the first match anywhere is returned at once. The test is on the full
		// lowercased path, so an entry matches when any directory above it also contains "prov_",
		// and a directory can be returned as well.
		File retVal = null;
		try
		{
			File mainDir = new File(cpRootPath);
			File[] files = mainDir.listFiles();
			for (File file : files)
			{
				if (file.isDirectory())
				{
					retVal = findProvisionFile(file.getPath());
					if (retVal != null)
					{
						return retVal;
					}
					//no need to continue if we have something special to return, propagate all the way back
				}
				if (file.getPath().toLowerCase(Locale.US).indexOf("prov_") != -1)
				{
					retVal = file;
					break;
				}
			}

		}
		catch (Exception e)
		{
			ErrorReportsMngr.errorReport(e);
		}
		return retVal;
	}

	@Override
	public void OnProvisionFileChange(String fullPath)
	{
		CarrierConfiguration cfg = new CarrierConfiguration();

		FileInputStream fis = null;
		BufferedReader br = null;
		try
		{
			File provFile = new File(fullPath);
			if(provFile.exists())
			{
				fis  = new FileInputStream(provFile);
				br   = new BufferedReader(new InputStreamReader(fis));

				String line;
				// Every line is scanned for every tag, so a later line that repeats a tag
				// overwrites the earlier value in cfg.
				while ((line = br.readLine()) != null)
				{
					// Process line
					findFields(line, cfg);
				}
				//if this line was found - update the provisioned client mode
				ProvisionClientMode monModeBefore = SingleWeFiApp.settingChanger().monitorMode();
				ProvisionClientMode monModeAfter = cfg.getMonitorMode();
				// The provisioned mode is saved even when it is DONT_CARE. Only the switching
				// logic below is skipped in that case.
				EnginePrefs.getInstance().setServerProvisionClientMode(monModeAfter);
				
				boolean isConnectionManager = EnginePrefs.getInstance().getConnectionManager();
				if(monModeAfter != ProvisionClientMode.DONT_CARE)
				{
					// A switch happens only when the mode actually changed. A move to ACTIVE_MODE
					// is refused unless this engine is the connection manager. An accepted switch
					// stores the new mode and sends the init-service intent so the service picks
					// it up.
					if(monModeBefore != monModeAfter)
					{
						if(!isConnectionManager && monModeAfter.equals(ProvisionClientMode.ACTIVE_MODE))
						{
							//not switching to active mode since this engine is not connection manager
							LOG.w("OnProvisionFileChange - not switching to active mode since this engine is not connection manager");
						}
						else	
						{
							SingleWeFiApp.debugToast(true, "Switching to " + monModeAfter);
							SingleWeFiApp.settingChanger().setMonitorMode(monModeAfter);
							MultipleInstancesHelper.sendInitServiceIntent(SingleWeFiApp.getInstance().App(), "change client mode after get new provisioning");
						}
					}
					//update the engine;
					cpBridge().notifyConnectionModeStatus(m_currConnMode.type(), apMan().activeAp());
				}
			}
		}
		catch(Exception e)
		{
			ErrorReportsMngr.errorReport(e);
		}
		finally
		{
			if(br != null)
			{
				try
				{
					br.close();
				}
				catch (IOException e)
				{
					ErrorReportsMngr.developerForcedError(e, "WeFiEngineContext.OnProvisionFileChange: br not close, leak");
					
				}
			}
			if(fis != null)
			{
				try
				{
					fis.close();
				}
				catch (Exception e)
				{
					ErrorReportsMngr.errorReport(e);
				}
			}
		}
	}


	/**
	 * -1 marks "tag not on this line", so a literal -1 in the file is treated as absent. Tags are
	 * lowercased to match getValue's lowercased search.
	 */
	private void findFields(String line, CarrierConfiguration cfg)
	{
		String toFind = "<RxThreshold>".toLowerCase(Locale.US);
		long val = getValue(line, toFind, -1L);
		if(val != -1L)
		{
			LOG.i("<RxThreshold> is ",String.valueOf(val));
			cfg.setRxTrsh(val);
		}

		toFind = "<RxThresholdTime>".toLowerCase(Locale.US);
		val = getValue(line, toFind, -1L);
		if(val != -1L)
		{
			LOG.i("<RxThresholdTime> is ",String.valueOf(val));
			cfg.setRxTrshTime(val);
		}

		toFind = "<LatencyThreshold>".toLowerCase(Locale.US);
		val = getValue(line, toFind, -1L);
		if(val != -1L)
		{
			LOG.i("<LatencyThreshold> is ",String.valueOf(val));
			cfg.setLatencyTrsh(val);
		}

		toFind = "<LatencyThresholdTime>".toLowerCase(Locale.US);
		val = getValue(line, toFind, -1L);
		if(val != -1L)
		{
			LOG.i("<LatencyThresholdTime> is ",String.valueOf(val));
			cfg.setLatencyTrshTime(val);
		}

		toFind = "<Monitor>".toLowerCase(Locale.US);
		val = getValue(line, toFind, -1L);
		if(val != -1L)
		{
			// Only ACTIVE_MODE or MONITOR_MODE is stored. Any other integer leaves cfg's monitor
			// state as it was.
			ProvisionClientMode monState = ProvisionClientMode.fromInt((int) val);
			if(ProvisionClientMode.ACTIVE_MODE.equals(monState) || ProvisionClientMode.MONITOR_MODE.equals(monState))
			{
				LOG.i("<Monitor> is ",monState);
				cfg.setMonitorState(monState);
			}
		}
	}

	private long getValue(String line, String toFind,long defaultVal)
	{
		long retVal = defaultVal;

		// Example: line "<Monitor>1</Monitor>" with toFind "<monitor>" (length 9). The index is 0,
		// so startIdx becomes 9, which passes the check. The next "<" is at 10, so the substring
		// "1" parses to 1. If the tag is absent, the index is -1 and startIdx becomes 8, which is
		// less than 9, so defaultVal is returned.
		int startIdx = line.toLowerCase(Locale.US).indexOf(toFind);
		startIdx+=toFind.length();
		if(startIdx >= toFind.length())
		{
			// The closing "<" is searched for in the original line, which is safe because
			// lowercasing with Locale.US keeps ASCII index positions.
			int endIdx = line.indexOf("<", startIdx);
			if(endIdx > -1)
			{
				String val = line.substring(startIdx, endIdx);
				try
				{
					// A non-numeric value is logged and defaultVal is kept.
					retVal = Long.parseLong(val);					
				}
				catch (Exception e)
				{
					LOG.w("Error parsing value, line=",line, " toFind=",toFind," in ", getClass().getName());
				}
			}		
		}

		return retVal;
	}


	@Override
	public void setCellWaitForScanTimeStamp(long cellWaitForScanTimeStamp)
	{
		this.m_cellWaitForScanTimeStamp = cellWaitForScanTimeStamp;
	}

	@Override
	public long cellWaitForScanTimeStamp()
	{
		return m_cellWaitForScanTimeStamp;
	}

	@Override
	public void setFirstScanArrivedAfterWiFiOn(boolean firstScanArrivedAfterWiFiOn)
	{
		LOG.ds("m_firstScanArrivedAfterWiFiOn: " + m_firstScanArrivedAfterWiFiOn," -> " + firstScanArrivedAfterWiFiOn," ");
		this.m_firstScanArrivedAfterWiFiOn = firstScanArrivedAfterWiFiOn;
	}

	@Override
	public boolean firstScanArrivedAfterWiFiOn()
	{
		LOG.ds("m_firstScanArrivedAfterWiFiOn = " + m_firstScanArrivedAfterWiFiOn," ");
		return m_firstScanArrivedAfterWiFiOn;
	}

	@Override
	public void associatingStarted()
	{
		m_associatStartTime = WeFiTimeType.currentTimeMillis();
	}

	@Override
	public long lastAssociatingStartTime()
	{
		return m_associatStartTime;
	}

	@Override
	public void setCommCacheDwnldInPrgrs(boolean dStart)
	{
		m_cacheDownStart = dStart;
	}

	@Override
	public boolean getCommCacheDwnldInPrgrs()
	{
		return m_cacheDownStart;
	}
	
	@Override
	public long lastWiFiEnablingTime()
	{
		return m_lastWiFiEnablingTime;
	}
	
	@Override
	public void setWiFiEnablingTimeNow()
	{
		m_lastWiFiEnablingTime = WeFiTimeType.currentTimeMillis();
	}
	
	@Override
	public ApplicationTraffic[] getAppTrafficData()
	{
		// Returns the watcher's deep-cloned snapshot of per-app traffic, as last filled by
		// readApplicationsTrafficInfo.
		return m_trafficWtchr.deepCloneCurrentAppsTraffic();
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder(120);
		AccessPointItf ap = null;
		// apMan() is null before init, so every AP-derived field falls back to CTG_NONE, APA_NONE,
		// not captive and a "null" list size.
		if(apMan() != null)
		{
			ap = apMan().activeAp();
		}
		boolean isCaptive = false;
		TCategory cat = TCategory.CTG_NONE;
		TAffinity aff = TAffinity.APA_NONE;
		if(ap != null)
		{
			isCaptive = ap.IsCaptive();
			cat = ap.GetCategory();
			aff = ap.GetAffinity();
		}

		String listSize = "null";
		if(apMan() != null && apMan().apList() != null)
		{
			listSize = String.valueOf(apMan().apList().size());
		}

		sb
		.append("{")
		.append("CM=").append(m_currConnMode).append(",")
		.append("PM=").append(m_prevConnMode).append(",")
		.append("domId=").append(WeFiPrefsDefaults.getInstance().engine_getDomainId()).append(",")
		.append("groups=").append(EnginePrefs.getInstance().getWfGroupIds()).append(",")
        .append("(connSetting:").append(EnginePrefs.getInstance().getWfConnectivitySettings()).append(")")
		.append("(aAp=").append(ap).append(",cp=").append(isCaptive)
		.append(")")
		.append(",cat=").append(cat).append(",")
		.append(",aff=").append(aff).append(",")
		.append("(EState=").append(engineState())
		.append(")")
		.append(", (list size=").append(listSize).append(")").append("\n")
		.append("(osState:").append(osState()).append("),\n")
		.append("(FloodgateDebugString: ").append(m_crossBridge.getFloodgateDebugString()).append(")")
		.append("}");

		return sb.toString();
	}

	@Override
	public long getLastConnectedTime()
	{
		return m_lastConnectedTime;
	}

	@Override
	public void setLastConnectedTime(long lastConnectedTime)
	{
		this.m_lastConnectedTime = lastConnectedTime;
	}

	@Override
	public LimitedList<ActivityDetails> getLastOpenActivities()
	{
		return m_lastOpenActivities;
	}

	/**
	 * Empty or null names are ignored. Otherwise the slot object returned by getNext is
	 * overwritten with the name and time instead of adding a new entry.
	 */
	public void addLastActivity(String activity, long currentTimeMillis)
	{
		if(!TextUtils.isEmpty(activity))
		{
			ActivityDetails nextAct = m_lastOpenActivities.getNext();
			nextAct.setName(activity);
			nextAct.setLastOpenedTime(currentTimeMillis);			
		}
	}

	@Override
	public boolean isWiFiSettingActivityOpen()
	{
		// True when any of BaseUtil.WIFI_SETTING_ACTIVITIES is among the recorded recent
		// activities. The preallocated empty slots take part in this check too.
		return m_lastOpenActivities.containsOne(BaseUtil.WIFI_SETTING_ACTIVITIES);
	}
	
	public void reportWifiSettingActivity(String activity)
	{
		if(m_wifiSettingActivityReporter != null)
			m_wifiSettingActivityReporter.checkForWifiSettingActivity(activity);
	}

	@Override
	public UgmManager ugmMngr() {
		return m_ugmMngr;
	}
	
	public void stopMotionService()
	{
		// The recognizer is null when its creation failed in init, and in that case nothing is
		// stopped.
		if(m_activityRecognizer != null)
			m_activityRecognizer.removeActivityUpdates();
	}

	/**
	 * m_sensorManager is created in init, so this must be called after init.
	 */
	public void enableSensorManager(boolean enable)
	{
		if(enable)
			m_sensorManager.enableSensorListener();
		else
			m_sensorManager.disableSensorListener();
	}

}
