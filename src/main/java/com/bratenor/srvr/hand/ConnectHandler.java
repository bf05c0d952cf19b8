/*
 * Builds and handles the Connect exchange with the server. InitSpecificRequest fills a
 * ReqConnectV10 from the data supplier, the connected access point, the cell manager and the
 * current package. HandleResponse then casts the reply to ResConnectV10 and, when its status is
 * zero, hands its sections out in a fixed order to the client, the observer, the behavior manager,
 * the version updater, the service detector and runtime config keys. AllocateSpecificRequest must
 * run before InitSpecificRequest, and every Handle method reads mResponse, so none of them may run
 * before HandleResponse stores it. Several config writes only log their failures, while a nonzero
 * status, an unknown OS code, a runtime-params failure or a floodgate failure is thrown out of
 * HandleResponse.
 */
package com.bratenor.srvr.hand;

import com.bratenor.behave.BehaviorMgrItf;
import com.bratenor.behave.notif.CnrChange;
import com.bratenor.behave.notif.SyncTime;
import com.bratenor.conf.WfConfigItf;
import com.bratenor.conf.WfConfigKeyItf;
import com.bratenor.conf.wrap.WfConfigWrapper;
import com.bratenor.conf.wrap.WfRuntimeConfigItf;
import com.bratenor.conf.wrap.WfVerificationSite;
import com.bratenor.conf.wrap.WfVerificationSiteArrayItf;
import com.bratenor.conf.wrap.WfVerificationSiteItf;
import com.bratenor.core.ApMgrItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.WfCellMgrItf;
import com.bratenor.core.impl.WfCellMgr;
import com.bratenor.core.ver.WfVersionUpdater;
import com.bratenor.dtct.ServiceDetectorItf;
import com.bratenor.find.WfWifiFinder;
import com.bratenor.hessian.WfHesLog;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;
import com.bratenor.srvr.DataSetterConnectItf;
import com.bratenor.srvr.DataSetterRegisterAndConnectItf;
import com.bratenor.srvr.ServerTalkerDataSupplierItf;
import com.bratenor.srvr.ServerTalkerObserverItf;
import com.bratenor.srvr.TServerTalkerProgress;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TOsCode;
import com.bratenor.types.pkg.WfPackageItf;
import com.bratenor.types.pkg.WfPackageSupplierItf;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;

import wefi.cl.AppInfo;
import wefi.cl.CellData;
import wefi.cl.Floodgate;
import wefi.cl.Log;
import wefi.cl.MaxTraffic;
import wefi.cl.MobileNetwork;
import wefi.cl.PublicInfoRes;
import wefi.cl.ReqConnectV10;
import wefi.cl.ResConnectV10;
import wefi.cl.Update;
import wefi.cl.Uxt;
import wefi.cl.VerSite;
import wefi.cl.WeFiHesConv;

/**
 * Supplies the Connect-specific request and response hooks that the RegisterAndConnect base class
 * calls.
 */
public class ConnectHandler extends RegisterAndConnect
{
	private static final String				mModule = "ServerTalker";

	/**
	 * Cache for the dormant config path, built on first use by DormantConfigKey and shared by
	 * every instance because it is static.
	 */
	private static String					DORMANT_KEY;
	private ServerTalkerDataSupplierItf 	mDataSupplier;
	private WfPackageSupplierItf			mPackageSupplier;
	private ServerTalkerObserverItf			mServerTalkerObserver;
	private ApMgrItf						mApMgr;
	private ConnectHandlerClientItf			mClient;
	private ServiceDetectorItf 				mServiceDetector;
	private WfConfigItf 					mConfig;
	/**
	 * Stays null until AllocateSpecificRequest runs; InitSpecificRequest writes into it.
	 */
	private ReqConnectV10					mRequest;
	/**
	 * Stays null until HandleResponse casts and stores the reply; every Handle helper reads from
	 * it.
	 */
	private ResConnectV10					mResponse;
	/**
	 * Set during InitSpecificRequest from the connected access point, and null when there is none;
	 * HandleCnr sends no notification while it is null.
	 */
	private Bssid							mBssid;
	private BehaviorMgrItf					mBehaviorMgr;
	private long							mCnc;			// CNC sent in the request
	private TConnType						mConnType;		// Wifi/cell

	/**
	 * Factory wrapper around the private constructor, which keeps all the collaborators given here
	 * for the lifetime of the handler.
	 */
	public static ConnectHandler 
	Create(ServerTalkerDataSupplierItf dataSupplier, 
		   WfPackageSupplierItf packageSupplier,
		   ServerTalkerObserverItf serverTalkerObserver,
		   ApMgrItf apMgr,
		   ConnectHandlerClientItf client, 
		   ServiceDetectorItf serviceDetector, 
		   WfConfigItf config, 
		   BehaviorMgrItf behaviorMgr,
		   long cnc)
	{
		ConnectHandler self = new ConnectHandler(dataSupplier, packageSupplier, serverTalkerObserver, apMgr, client, serviceDetector, config, behaviorMgr, cnc);
		return self;
	}

	private ConnectHandler(ServerTalkerDataSupplierItf dataSupplier, 
						   WfPackageSupplierItf packageSupplier, 
						   ServerTalkerObserverItf serverTalkerObserver,
						   ApMgrItf apMgr,
						   ConnectHandlerClientItf client, 
						   ServiceDetectorItf serviceDetector, 
						   WfConfigItf config,
						   BehaviorMgrItf behaviorMgr,
						   long cnc)
	{
		super();
		mDataSupplier = dataSupplier;
		mPackageSupplier = packageSupplier;
		mServerTalkerObserver = serverTalkerObserver;
		mApMgr = apMgr;
		mClient = client;
		mServiceDetector = serviceDetector;
		mConfig = config;
		mRequest = null;
		mResponse = null;
		mBehaviorMgr = behaviorMgr;
		mCnc = cnc;
		// The connection type is read once here, so the request, the cnr check and the version
		// update all use the type as it was at construction.
		mConnType = dataSupplier.GetConnectionType();
	}

	private AppInfo GetAppInfo()
	{
		WfPackageItf pkg = mPackageSupplier.GetCurrentPackage();
		// Reuses the Register handler's package conversion, so Connect reports the app in the same
		// form.
		AppInfo appInfo = RegisterHandler.Package2AppInfo(pkg);
		return appInfo;
	}

	/**
	 * A cnr equal to this constant is excluded from the cnr notification in HandleCnr.
	 */
	private static final long SERVER_SILLY_LAN_CNR = 104453;
	
	/**
	 * Sends a CnrChange to the behavior manager only when all four conditions hold; for example, a
	 * cell connection with cnr 5 or a wifi connection with no known BSSID sends nothing.
	 */
	private void HandleCnr(long localTime, long cnr)
	{
		// Only if wifi and really calcualted
		if 
		(
			(mConnType == TConnType.CNT_WIFI)
		&&
			(cnr != SERVER_SILLY_LAN_CNR)
		&&
			(mBssid != null)
		&&
			(mBehaviorMgr != null)
		)
		{
			CnrChange cnrChangeNotif = new CnrChange(localTime, mBssid, cnr);
			mBehaviorMgr.Notify(cnrChangeNotif);
		}
	}

	private void HandleMainFields(long localTime) throws WfException
	{
		HandlerBaseClientItf baseClient = mClient;
		// Lets the base class process the generic parts of the response before the
		// Connect-specific fields are read.
		HandleGenericResponse(baseClient);

		// Notify what we know so far to user (PU info, groups)

		long cnr = mResponse.getCnr();
		HandleCnr(localTime, cnr);		// First thing
		
		PublicInfoRes publicInfo = mResponse.getPub();
		String groups = mResponse.getGroups();
		// The client gets the connection type, cnr, public info and groups in one call, and after
		// that the dormant setting is persisted.
		mClient.ConnectHandler_OnSuccessfulConnect(mConnType, cnr, publicInfo, groups);
		HandleDormantValue();
	}

	/**
	 * Persists the find-wifi settings under WfWifiFinder's runtime path, with the flag stored as 1
	 * or 0 and the range as its Double.toString text (2.5 is stored as "2.5"); a failed write only
	 * logs a warning at level 2 or above.
	 */
	private void HandleFindWifi()
	{
		boolean disableOnline = mResponse.getDisableOnlineFw(); 
		double fwLongRange    = mResponse.getFwLongRange();
		
		// Holds the flag converted to 1 or 0, which is the value written below.
		int oldVal = (disableOnline ? 1 : 0);
		String fullKeyPath = 
				WfWifiFinder.RunTimeConfigPath();
		
		try
		{
			mConfig.SetInt32(fullKeyPath, "disable_online_fw", oldVal);
		    String str = Double.toString(fwLongRange);  	
		mConfig.SetString(fullKeyPath, "fw_long_range", str);
		}
		catch (WfException e)
		{
			if (WfLog.mLevel >= 2)
			{
				WfLog.Warn(mModule, "Failed to set findwifi to conf file: " + e.getMessage());
			}
		}
	}

	private static final long SERVER_CONST_ZERO = 0;
	/**
	 * Builds the runtime root plus "/dormant" the first time it is called, then returns the cached
	 * string.
	 */
	private static String DormantConfigKey()
	{
		if (DORMANT_KEY == null)
		{
			StringBuilder sb = new StringBuilder("/wefi/runtime");
			sb.append("/");
			sb.append("dormant");
			DORMANT_KEY = sb.toString();			
		}
		return DORMANT_KEY;
	}

	/**
	 * A suspension time above zero means dormant, and then until is the current GMT time plus the
	 * suspension. For example, 3600 at a GMT time of 1000000 gives 1003600, while zero or a
	 * negative value stores is_dormant 0 and until 0.
	 */
	private void HandleDormantValue()
	{
		long dormantSuspensionTime = mResponse.getDormantSuspensionTime();
		boolean isDormant = (dormantSuspensionTime > SERVER_CONST_ZERO);
		long until = SERVER_CONST_ZERO;
		if (isDormant)
		{
			TimeFactoryItf timeFactory = TimeGlobals.GetFactory();
			long gmtNow = timeFactory.GmtTime();
			until = gmtNow + dormantSuspensionTime;
		}
			
		WfConfigKeyItf key = null;
		try
		{
			String dormantPath = DormantConfigKey();
			// The key is created if needed and must be opened before values can be set; the
			// finally block closes it even when an exception is thrown.
			key = mConfig.CreateByAbsolutePath(dormantPath);
			key.Open();
			key.SetInt32("is_dormant", (isDormant ? 1 : 0));
			key.SetInt64("until", until);
		}
		catch (Throwable t)
		{
			String desc = "Failed to set dormant params:";
			String details = "dormantSuspensionTime: " + dormantSuspensionTime;
			// Any Throwable becomes a crash report that includes the suspension time, so a failed
			// write does not stop the rest of the response handling.
			WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, desc, t, details);
		}
		finally
		{
			Close(key);
		}		
	}

	/**
	 * Each listed mobile OS code goes to the same mobile-network handling. Any other code throws,
	 * which aborts HandleResponse before the log, update and later sections are processed.
	 */
	private void HandleNetwork() throws WfException
	{
		TOsCode osCode = mDataSupplier.GetOsCode();
		switch (osCode)
		{
		case OSC_ANDROID:
		case OSC_IPAD:
		case OSC_IPHONE:
		case OSC_IPOD:
		case OSC_SYMBIAN:
		case OSC_UNKNOWN_APPLE:
		case OSC_WM_PPC:
		case OSC_WM_SMART_PHONE:
			// Same processing for any Mobile OS
			HandleMobileNetwork(mResponse.getMobileNetwork());
			return;
		default:
			throw WfLog.LogThrowable("ConnectHandler", new WfException("Cannot decide if OS code " + osCode + " is PC or mobile"));
		}
	}

	/**
	 * Does nothing when the Log section is absent. A server time of 0 skips the SyncTime
	 * notification, but the observer is still called, with 0.
	 */
	private void HandleLog(long localTime, long gmtTime) throws WfException
	{
		Log res = mResponse.getLog();
		if (res != null)
		{
			long serverTime = res.getServerTime();
			if (serverTime != 0)
			{
				if (mBehaviorMgr != null)
				{
					// Synchronize time
					SyncTime syncTimeNotif = new SyncTime(localTime, gmtTime, serverTime);
					mBehaviorMgr.Notify(syncTimeNotif);
				}
			}
			mServerTalkerObserver.ServerTalker_OnLogConfig(serverTime);
		}
	}


	/**
	 * Does nothing for a null section. The topology interval is forwarded only when it is
	 * positive, and the whole object is passed on for traffic reduction.
	 */
	private void HandleMobileNetwork(MobileNetwork res)
	{
		if (res != null)
		{
			mClient.ConnectHandler_OnNetworkConfig(res.getWifiLimit());
			int topologyInterval = res.getTplgyInterval();
			if (topologyInterval > 0)
			{
				mClient.ConnectHandler_OnTopologyInterval(topologyInterval);
			}
			mClient.ConnectHandler_OnTrafficReductionParameters(res);
			UpdateDebugInfoConfig(res.getDoBatteryCheck());
		}
	}

	/**
	 * A missing stored value counts as 1, and a stored 3 is never overwritten. Otherwise the
	 * server byte is written only when it differs: stored 1 with server 0 writes 0, while stored 0
	 * with server 0 writes nothing.
	 */
	private void UpdateDebugInfoConfig(byte debugInfo)
	{
		WfConfigKeyItf key = null;
		try
		{
			key = 
				mConfig.CreateByAbsolutePath(
						"/wefi/runtime" + "/" 
								+ "debug_info_params");
			key.Open();
			Integer configValInt = key.GetInt32("enabled");
			int configVal = 
					(configValInt == null) ?
							1 : configValInt;
			// Update only if not set to 3 and only if changed
			if ((configVal != 3) &&
				(configVal != debugInfo))
			{
				key.SetInt32("enabled", debugInfo);
			}
		}
		catch (WfException e)
		{
			if (WfLog.mLevel >= 2)
			{
				WfLog.Warn(mModule, "UpdateDebugInfoConfig failed: "
						+ e.toString());
			}
		}
		finally
		{
			Close(key);
		}
	}

	/**
	 * A WfException from the version update is logged and not rethrown, so the runtime, uxt,
	 * floodgate and find-wifi sections still get processed.
	 */
	private void HandleUpdate()
	{
		Update res = mResponse.getUpdate();
		try
		{
			DoHandleUpdate(res);
		}
		catch (WfException e)
		{
			if (WfLog.mLevel >= 2)
			{
				WfLog.Warn(mModule, "Problem handling Update notification: " + e.toString());
			}
		}
	}

	/**
	 * A null Update section leaves the version updater untouched.
	 */
	private void DoHandleUpdate(Update res) throws WfException
	{
		if (res != null)
		{
			WfVersionUpdater updater = WfVersionUpdater.GetInstance();
			updater.HandleVersionUpdate(res, mConnType);
		}
	}

	/*
	 * Update createExtraVirtualSessions Runtime param 
	 */
	private void UpdateCreateExtraVirtualSessions()
	{	
		// A missing config value reads as 0. The config and the AP manager are updated only on a
		// change, for example stored 0 with a true response sets 1 and calls
		// SetCreateExtraVirtualSessions(1). Any Throwable is only logged.
		boolean createExtraVirtualSessions = mResponse.getCreateExtraVirtualSessions(); 
		
		try
		{
			int oldVal = 
				mConfig.GetInt32(
						"/wefi/runtime", 
						"createExtraVirtualSessions", 
						0);
			int newVal = (createExtraVirtualSessions ? 1 : 0);

			if (oldVal != newVal)
			{
				mConfig.SetInt32(
						"/wefi/runtime", 
						"createExtraVirtualSessions", 
						newVal);
				mApMgr.SetCreateExtraVirtualSessions(newVal);
			}
		}
		catch (Throwable t)
		{
			if (WfLog.mLevel >= 2)
			{
				WfLog.Warn(mModule, "Failed to set createExtraVirtualSessions in config: " + t.toString());
			}
		}
	}

	/**
	 * The extra-virtual-sessions flag is always updated. The bandwidth URLs and the latency host
	 * are updated only inside the valid-list branch, so an invalid or empty site list leaves them
	 * unchanged as well.
	 */
	private void HandleRuntimeParams() throws WfException
	{
		UpdateCreateExtraVirtualSessions();
		
		ArrayList<VerSite> res = WeFiHesConv.ToList(mResponse.getVerSite());
		if (IsValidVerSiteList(res))
		{
			// New and valid: handle it
			WfConfigWrapper wrapper = WfConfigWrapper.Create(mConfig);
			WfRuntimeConfigItf runtime = null;
			WfVerificationSiteArrayItf configArray = null;
			boolean success = true;
			ArrayList<WfVerificationSiteItf> newList = null;
			try
			{
				runtime = wrapper.GetRuntimeConfig();
				// The runtime key is opened before the site array is fetched, and CloseKeys closes
				// them in the reverse order.
				runtime.Open();
				configArray = runtime.GetOrCreateVerificationSites();
				if (configArray == null)
				{
					throw WfLog.LogThrowable("ConnectHandler", new WfException("Could not get (or create) old ver site list"));
				}
				configArray.Open();
				newList = DoHandleVerSites(res, configArray);
				// Handle bandwidth URLs
				String cellBwUrl = mResponse.getCellBwUrl();
				String wifiBwUrl = mResponse.getWifiBwUrl();
				UpdateBandwidthUrls(runtime, cellBwUrl, wifiBwUrl);
				// Handle latency host
				String latencyHost = mResponse.getLatencyHost();
				UpdateLatencyHost(runtime, latencyHost);
			}
			catch (WfException e)
			{
				// The finally block still closes both keys before this wrapped exception leaves
				// HandleResponse.
				throw WfLog.LogThrowable("ConnectHandler", new WfException("Failed to update run tume data: " + e.toString()));
			}
			finally
			{
				CloseKeys(configArray, runtime);
			}
			// newList is non-null only when DoHandleVerSites found the lists different and rebuilt
			// the stored list, so an unchanged list does not notify the service detector.
			if (success && (newList != null))
			{
				// Something has changed: notify
				mServiceDetector.OnConfigurationChange(newList);
			}
		}
	}

	private void HandleUxt() throws WfException
	{
		Uxt uxt = mResponse.getUxt();
		UpdateUxtConfig(uxt);
	}

	/**
	 * Does nothing for a null section, and also when the uxt key does not already exist, because
	 * GetItemByAbsolutePath does not create it. The enabled value is always written, but the other
	 * limits only when it is nonzero, so disabling keeps the previous limits. The entropy value is
	 * refreshed on every write.
	 */
	private void UpdateUxtConfig(Uxt uxt) throws WfException
	{
		if (uxt != null)
		{
			WfConfigKeyItf rootKey = null;
			String uxtRoot = "/wefi/runtime" + "/" + "uxt";
			try
			{
				rootKey = mConfig.GetItemByAbsolutePath(uxtRoot);
				if (rootKey != null)
				{
					rootKey.Open();
					rootKey.SetInt32("enabled", uxt.getEnable());
					if (uxt.getEnable() != 0)
					{
						rootKey.SetInt32("max_size_bytes", uxt.getMaxSize());
						rootKey.SetInt32("max_age_hours", uxt.getMaxAgeHours());
						rootKey.SetInt32("use_cell", uxt.getUseCell());
						rootKey.SetInt32("reportedNetworksType", uxt.getReportedNetworksType());
						rootKey.SetInt32("appSessions", uxt.getAppsSessions());
						rootKey.SetInt32("precise_locations_list", uxt.getCollectPreciseLocations());
						rootKey.SetInt32("precise_location_min_accuracy", uxt.getPreciseLocationMinAccuracy());
					}
					// Store the current local time as entropy value
					TimeFactoryItf timeFactory = TimeGlobals.GetFactory();
					long entropy = timeFactory.LocalTime();
					rootKey.SetInt64("entropy", entropy);
				}
			}
			catch (WfException e)
			{
				if (WfLog.mLevel >= 2)
				{
					WfLog.Warn(mModule, "Failed to set config value under " + uxtRoot);
				}
			}
			finally
			{
				Close(rootKey);
			}
		}
	}

	private void HandleFloodgate() throws WfException
	{
		Floodgate floodgate = mResponse.getFloodgate();
		UpdateFloodgateConfig(floodgate);
	}

	/**
	 * There is no catch here, so a failure propagates out of HandleResponse after the root key is
	 * closed, and HandleFindWifi is skipped.
	 */
	private void UpdateFloodgateConfig(Floodgate floodgate) throws WfException
	{
		if (floodgate != null)
		{
			String floodgateRoot = FloodgateRoot();
			WfConfigKeyItf rootKey = null;
			try
			{
				rootKey = mConfig.GetItemByAbsolutePath(floodgateRoot);
				rootKey.Open();
				MaxTraffic channel = floodgate.getWifi();
				UpdateFloodgateChannel(channel, rootKey, "wifi");
				channel = floodgate.getCell();
				UpdateFloodgateChannel(channel, rootKey, "cell");
			}
			finally
			{
				Close(rootKey);
			}
		}
	}

	private static String FloodgateRoot()
	{
		StringBuilder sb = new StringBuilder("/wefi/runtime");
		sb.append('/').append("floodgate");
		return sb.toString();
	}

	/**
	 * A null channel is skipped. Otherwise its day, week and month limits go under a subkey named
	 * "wifi" or "cell" beneath the floodgate root.
	 */
	private void UpdateFloodgateChannel(MaxTraffic maxTraffic, WfConfigKeyItf rootKey, String subKeyName) throws WfException
	{
		if (maxTraffic != null)
		{
			WfConfigKeyItf key = null;
			try
			{
				key = rootKey.CreateSub(subKeyName);
				key.Open();
				key.SetInt64("day", maxTraffic.getDay());
				key.SetInt64("week", maxTraffic.getWeek());
				key.SetInt64("month", maxTraffic.getMonth());
			}
			finally
			{
				Close(key);
			}
		}
	}

	/**
	 * Either argument may be null when opening failed partway, so each one is closed only if it
	 * was obtained.
	 */
	private static void CloseKeys(WfVerificationSiteArrayItf configArray, WfRuntimeConfigItf runtime)
	{
		if (configArray != null)
		{
			configArray.Close();
		}
		if (runtime != null)
		{
			runtime.Close();
		}
	}

	private static void Close(WfConfigKeyItf key)
	{
		if (key != null)
		{
			key.Close();
		}
	}

	/**
	 * Counts a change only when both the stored and the incoming URL are non-null and differ, so a
	 * null on either side never triggers a write. On a change, both passed URLs are written
	 * together: stored cell "a" with incoming cell "b" writes both the cell and the wifi value.
	 */
	private boolean UpdateBandwidthUrls(WfRuntimeConfigItf runtime, 
										String cellBwUrl,
										String wifiBwUrl) throws WfException
	{
		boolean changed = false;
		String oldCellBwUrl = runtime.GetCellBandwidthTestUrl();
		String oldWifiBwUrl = runtime.GetWifiBandwidthTestUrl();
		if (
			((oldCellBwUrl != null && cellBwUrl !=null && !cellBwUrl.equals(oldCellBwUrl))) 
		||
			((oldWifiBwUrl != null && wifiBwUrl !=null && !wifiBwUrl.equals(oldWifiBwUrl)))
			)
		{
			changed = true;
			runtime.SetBandwidthTestUrls(cellBwUrl, wifiBwUrl);
		}
		return changed;
	}

	/**
	 * Uses a null-aware comparison, so null to "h", "h" to null and "h" to "g" all count as
	 * changes. Each change is written and then reported to the observer.
	 */
	private boolean UpdateLatencyHost(WfRuntimeConfigItf runtime, String host) throws WfException
	{
		boolean changed = false;
		String oldHost = runtime.GetLatencyHost();
		if ((oldHost == null) ? (host != null) : ((host == null) || !host.equals(oldHost)))
		{
			// Latency host changed: set new value and notify
			runtime.SetLatencyHost(host);
			mServerTalkerObserver.ServerTalker_OnLatencyHost(host);
			changed = true;
		}
		return changed;
	}

	/**
	 * Returns null when the stored list already matches. Otherwise it clears the stored array and
	 * refills it in server order, returning the same sites for the service detector.
	 */
	private ArrayList<WfVerificationSiteItf> DoHandleVerSites(ArrayList<VerSite> res, WfVerificationSiteArrayItf configArray) throws WfException
	{
		ArrayList<WfVerificationSiteItf> newList = null;

		// Compare lists: old and new 
		if (VerSiteListChange(res, configArray))
		{
			newList = new ArrayList<WfVerificationSiteItf>();
			// Remove all old entries
			configArray.RemoveAll();
			int newListSize = res.size();
			// Add all new sites
			for (int i = 0; i < newListSize; ++i)
			{
				// Append entry
				VerSite site = res.get(i);
				AppendSite(site, configArray, newList);
			}
		}

		return newList;
	}

	/**
	 * A null or empty list is invalid, and an empty one also logs its size of 0. Each site needs a
	 * name, url and path; with no body it also needs a header name and value, and a body of length
	 * 0 is rejected. The first bad site ends the check, for example a null body with an empty
	 * hdrValue returns false after warning "hdrValue is missing".
	 */
	private boolean IsValidVerSiteList(ArrayList<VerSite> res) throws WfException
	{
		final boolean ERROR = false;
		
		if (res != null)
		{
			int size = res.size();
			if (size > 0)
			{
				for (int i = 0; i < size; ++i)
				{
					// Check the site entry validity 
					VerSite site = res.get(i);
					if (!VerifyNonEmptyString(site, "name", site.getName()) || 
						!VerifyNonEmptyString(site, "url",site.getUrl()) || 
						!VerifyNonEmptyString(site, "path",site.getPath()))
					{
						return ERROR; 
					}
					byte[] body = site.getBody();
					if (body == null)
					{
						if (!VerifyNonEmptyString(site, "hdrName", site.getHdrName()) || 
							!VerifyNonEmptyString(site, "hdrValue", site.getHdrValue()))
						{
							return ERROR; 
						}
					}
					else if (body.length == 0)
					{
						return VerSiteError("body specified with 0 length"); 
					}
				}
				return true;
			}
			if (WfLog.mLevel >= 2)
			{
				WfLog.Warn(mModule, "Bad Ver List size: "+ size);
			}
		}
		
		return ERROR;
	}

	private static boolean VerifyNonEmptyString(VerSite site, String name, String value)
	{
		// VerSiteError always returns false, so the result is true exactly when the value is
		// non-null and non-empty.
		return (value != null && value.length() != 0) ? 
				true : VerSiteError(name + " is missing");
	}

	private static boolean VerSiteError(String string)
	{
		if (WfLog.mLevel >= 2)
		{
			WfLog.Warn(mModule, "Corrupted site: " + string);
		}
		return false;
	}

	/**
	 * Lists of different sizes always count as changed. With equal sizes, each server site is
	 * looked up by name, so the stored order does not matter; any server site without a matching
	 * stored entry marks a change.
	 */
	private boolean VerSiteListChange(ArrayList<VerSite> res, WfVerificationSiteArrayItf arr) throws WfException
	{
		boolean changed = true;
		int newListSize = res.size();
		if (arr.Size() == newListSize)
		{
			changed = false;
			// Same number of entries: check all entries 
			for (int i = 0; i < newListSize; ++i)
			{
				VerSite fromServer = res.get(i);
				if (VerSiteChange(fromServer, arr))
				{
					changed = true;
					break;
				}
			}
		}
		
		return changed;
	}

	/**
	 * Compares against the first stored site with the same name. It checks the combined URL first,
	 * then the body length (a null body counts as 0), then either the header pair when the length
	 * is 0 or each body byte. A name that is not found counts as a change.
	 */
	private boolean VerSiteChange(VerSite fromServer, WfVerificationSiteArrayItf arr) throws WfException
	{
		boolean changed;

		int size = arr.Size();
		for (int i = 0; i < size; ++i)
		{
			// Check if site name exists
			WfVerificationSiteItf oldSite = arr.GetSite(i);
			String newName = fromServer.getName();
			String oldName = oldSite.GetName();
			if (IsSame(oldName, newName))
			{
				// Found it. Check if exactly the same
				String newUrl = VerSiteUrl(fromServer.getUrl(), fromServer.getPath());
				String oldUrl = oldSite.GetUrl();
				if (IsSame(oldUrl, newUrl))
				{
					int oldBodyLength = oldSite.GetExpectedBodyLength();
					byte[] newBodyHes = fromServer.getBody();
					int newBodyLength = (newBodyHes == null) ? 0 : newBodyHes.length;
					if (oldBodyLength == newBodyLength)
					{
						if (oldBodyLength == 0)
						{
							// No body: case of header
							if (!IsSame(oldSite.GetExpectedHeaderName(), fromServer.getHdrName()))
							{
								return true;
							}
							if (!IsSame(oldSite.GetExpectedHeaderValue(), fromServer.getHdrValue()))
							{
								return true;
							}
						}
						else
						{
							byte[] newBody = newBodyHes; // -128-127
							byte[] oldBody = oldSite.GetExpectedBody(); 
							for (int j = 0; j < oldBodyLength; ++j)
							{
								if (newBody[j] != oldBody[j])
								{
									return true;
								}
							}
						}
						// Everything is the same
						return false;
					}
				}
				// Same name but URL or body length differ
				return true;
			}
		}
		changed = true;
		return changed;
	}

	/**
	 * A non-null body makes a home site; otherwise the site is foreign and needs a header pair.
	 * Missing name, url or path throws before anything is added.
	 */
	private void AppendSite(VerSite site, WfVerificationSiteArrayItf configArray, ArrayList<WfVerificationSiteItf> lst) throws WfException
	{
		String name = site.getName();
		String host = site.getUrl();
		String path = site.getPath();
		if (name == null || name.length() == 0 ||
			host == null || host.length() == 0 ||
			path == null || path.length() == 0)
		{
			throw WfLog.LogThrowable("ConnectHandler", new WfException("Corrupted VerSite: mandatory fields are missing"));
		}
		String url = VerSiteUrl(host, path);

		byte[] hessianBody = site.getBody();
		if (hessianBody != null)
		{
			AppendHomeSite(name, url, site, configArray, lst);
		}
		else
		{
			AppendForeignSite(name, url, site, configArray, lst);			
		}
	}

	private void AppendHomeSite(String name, String url, VerSite site, WfVerificationSiteArrayItf configArray, ArrayList<WfVerificationSiteItf> lst) throws WfException
	{
		byte[] hessianBody = site.getBody();
		byte[] body = hessianBody;
		int bodyLength = hessianBody.length;
		// Passing the current size as the index appends the site at the end of the stored array.
		configArray.AddHomeSite(configArray.Size(), name, url, body, bodyLength);
		WfVerificationSite lstSite = WfVerificationSite.CreateHome(name, url, body, bodyLength);
		lst.add(lstSite);
	}

	private void AppendForeignSite(String name, String url, VerSite site, WfVerificationSiteArrayItf configArray, ArrayList<WfVerificationSiteItf> lst) throws WfException
	{
		String headerName = site.getHdrName();
		String headerValue = site.getHdrValue();
		if (headerName == null || headerName.length() == 0 ||
			headerValue == null || headerValue.length() == 0)
		{
			throw WfLog.LogThrowable("ConnectHandler", new WfException("Corrupted VerSite: no body nor header"));
		}
		configArray.AddForeignSite(configArray.Size(), name, url, headerName, headerValue);
		WfVerificationSite lstSite = WfVerificationSite.CreateForeign(name, url, headerName, headerValue);
		lst.add(lstSite);
	}

	private static String VerSiteUrl(String host, String path)
	{
		final String PROTOCOL = "http://";
		StringBuilder sb = new StringBuilder("");
		// Check if the host includes the protocol specifier
		if (host.indexOf("://") < 0)
		{
			// Prepend protocol to host
			sb.append(PROTOCOL);
		}
		sb.append(host);
		if (host.charAt(host.length() - 1) != '/' && path.charAt(0) != '/')
		{
			sb.append('/');
		}
		sb.append(path);
		return sb.toString();
	}

	/**
	 * Null-safe equality: two nulls are the same, a null and a non-null are not, and otherwise
	 * String.equals decides.
	 */
	private static boolean IsSame(String s1, String s2)
	{
		boolean same = true;
		if (s1 == null)
		{
			if (s2 != null)
			{
				same = false;
			}
		}
		else
		{
			if (s2 == null)
			{
				if (s1 != null)
				{
					same = false;
				}
			}
			else
			{
				same = s1.equals(s2);
			}
		}
		return same;
	}

	/**
	 * Creates a fresh request object each time, which InitSpecificRequest then fills.
	 */
	@Override
	public void AllocateSpecificRequest() 
	{
		mRequest = new ReqConnectV10();
	}
	
	/**
	 * Resets mBssid on each call, so with no connected access point both BSSID and SSID go into
	 * the request as null. Missing OS info throws before any request field is set. The finished
	 * request is logged.
	 */
	@Override
	public void InitSpecificRequest() throws WfException
	{
		final String func = "Connect: ";
			ConnectData data = ConnectData.Create(mDataSupplier);
			mBssid = null;
			Ssid ssid = null;
			{
				AccessPointItf ap = mApMgr.GetConnectedAccessPoint();
				if (ap != null)
				{
					// Remember the connected AP
					mBssid = ap.GetBssid();
					ssid = ap.GetSsid();
				}

				DataSetterConnectItf dataItf = data;
				mDataSupplier.GetConnectData(dataItf);

				DataSetterRegisterAndConnectItf commonItf = dataItf;
				// Lets the base class add the setup flags shared with Register through the common
				// setter interface.
				AddKnownSetupFlags(commonItf);
				
				WfCellMgrItf cellMgrItf = CoreFactory.GetCellMgr();
				// The concrete cell manager is needed here because the Hessian conversion is
				// called on it.
				WfCellMgr cellMgr = WfCellMgr.UpCast(cellMgrItf);
				CellData cellData = cellMgr.ToHessian();

				if (data.mOsInfo == null)
				{
					throw WfLog.LogThrowable("ConnectHandler", new WfException(func + "Os info was not set, or not supported for this platform"));
				}
				AppInfo appInfo = GetAppInfo();

				// Minimal required set
				mRequest.setCellOperator(data.mCellOperator);
				mRequest.setCellData(cellData);
				mRequest.setFlags(data.mFlags);
				mRequest.setOsInfo(data.mOsInfo);
				/*
				 *  CnC
				 */
				mRequest.setBssid(WeFiHesConv.HessianValue(mBssid));
				mRequest.setSsid(WeFiHesConv.HessianValue(ssid));
				mRequest.setCnc(mCnc);
				mRequest.setConnType(mConnType.FromEnumToInt());
				
				/*
				 *  Package/App version
				 */
				mRequest.setAppInfo(appInfo);
			}
			// Log the Connect request
			WfHesLog.DoLog(mRequest);
	}
	
	/**
	 * A nonzero status throws without touching any settings. Otherwise the sections are handled in
	 * this order, and an exception from the main fields, network, log, runtime-params or floodgate
	 * step stops the steps after it.
	 */
	@Override
	public void HandleResponse(Object response) throws WfException
	{
		mResponse = (ResConnectV10) response;
		
		// Log the Connect response
		WfHesLog.DoLog(mResponse);

		if (mResponse.getStatus() != 0)
		{
			throw WfLog.LogThrowable("ConnectHandler", new WfException(new StringBuilder(
				"Connect return error status.").toString()));
		}
		else
		{
			// Local and GMT time are read once, so the cnr and SyncTime notifications share the
			// same instant.
			TimeFactoryItf timeFactory = TimeGlobals.GetFactory();
			long localTime = timeFactory.LocalTime();
			long gmtTime = timeFactory.GmtTime();
			
			HandleMainFields(localTime);
			HandleNetwork();
			HandleLog(localTime, gmtTime);
			HandleUpdate();
			HandleRuntimeParams();
			HandleUxt();
			HandleFloodgate();
			HandleFindWifi();
			if (WfLog.mLevel >= 3)
			{
				WfLog.Info(mModule, "Connect succeeded");
			}
		}
	}

	@Override
	public Object GetGenericRequest()
	{
		// Returns null until AllocateSpecificRequest has run.
		return mRequest;
	}

	@Override
	public Object GetGenericResponse()
	{
		// Returns null until HandleResponse has stored a reply.
		return mResponse;
	}

	@Override
	public TServerTalkerProgress ProgressReportCode()
	{
		// Reports the send-connect stage to the progress tracking of the base class.
		return TServerTalkerProgress.STP_SEND_CONNECT;
	}
	
}
