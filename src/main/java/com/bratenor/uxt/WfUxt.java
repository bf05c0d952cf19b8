package com.bratenor.uxt;

import com.bratenor.behave.ApplicationTraffic;
import com.bratenor.behave.BehaviorMgrItf;
import com.bratenor.behave.TMotionType;
import com.bratenor.behave.TReportedNetworksType;
import com.bratenor.behave.meta.WfBehaveMeta;
import com.bratenor.behave.notif.TCounterOperation;
import com.bratenor.file.FileGlobals;
import com.bratenor.file.FileMgrItf;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.logger.WfLog;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.core.TProfileModifier;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TOsCode;
import com.bratenor.types.loc.WfLocationMgrItf;
import com.bratenor.types.opn.TOpnOperatorType;
import com.bratenor.types.opn.WfOpnWifiItf;
import com.bratenor.types.pkg.WfPackageItf;
import com.bratenor.types.sys.WfDeviceAndOsItf;
import com.bratenor.types.uxt.TAppRecordReason;
import com.bratenor.types.uxt.TUxtConnType;
import com.bratenor.types.uxt.TUxtOs;
import com.bratenor.uxt.str.WfUxtStringHash;
import com.bratenor.xcpt.WfException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The collecting UXT: what happens on the device is kept per pixel (period and place), for each
 * network used there; every interval the pixels are written to a UXT file, which the uploader
 * sends to the UXT server.
 */
public class WfUxt implements WfUxtItf, WfLastKnownTrafficProviderItf
{
	private static final String module = "UXT";
	public static final String FILE_PREFIX = "uxt_";
	public static final String FILE_EXTENSION = ".uxt";

	private final String mDir;
	private final WfUxtParamsItf mParams;
	private final WfUxtFileUploader mUploader;
	private final WfInstalledAppsProviderItf mAppsProvider;
	private final WfDeviceAndOsItf mDeviceAndOs;
	private WfLocationMgrItf mLocationMgr;

	private boolean mActive = false;
	private int mCnc = 0;
	private long mFileStartTimestamp = 0;
	private HashMap<WfUxtPixel, WfUxtPixel> mPixels = new HashMap<WfUxtPixel, WfUxtPixel>();
	private ArrayList<WfUxtStringHash> mSsidStrings = new ArrayList<WfUxtStringHash>();
	private long mLastPreciseLocationTime = 0;

	// The connected networks; their records in the current pixel are looked up by these ids
	private WfUxtNetwork mWifiId;
	private WfUxtNetwork mCellId;
	private final WfUxtCell mCell = WfUxtCell.Create();
	private long mWifiLastTime, mWifiLastRx, mWifiLastTx;
	private long mCellLastTime, mCellLastRx, mCellLastTx;

	private final HashMap<String, ApplicationTraffic> mLastAppTraffic = new HashMap<String, ApplicationTraffic>();
	private String mForegroundApp;

	// Installed applications go into a file once per interval, or every so many files
	private long mInstalledAppsInterval = 24 * 3600 * 1000L;
	private long mLastInstalledAppsSent = 0;
	private int mInstalledAppsCounterMax = 24;
	private int mInstalledAppsCounter = 0;
	private WfInstalledAppsConfSetterItf mInstalledAppsConfSetter;

	public static WfUxt Create(String dir, WfUxtParamsItf params, BehaviorMgrItf behaviorMgr, WfUxtUploaderObserver uploaderObserver,
			WfInstalledAppsProviderItf appsProvider, WfDeviceAndOsItf deviceAndOs)
	{
		WfUxt self = new WfUxt(dir, params, behaviorMgr, uploaderObserver, appsProvider, deviceAndOs);
		WfUxtNetwork.setLastKnownTrafficProvider(self);
		return self;
	}

	private WfUxt(String dir, WfUxtParamsItf params, BehaviorMgrItf behaviorMgr, WfUxtUploaderObserver uploaderObserver,
			WfInstalledAppsProviderItf appsProvider, WfDeviceAndOsItf deviceAndOs)
	{
		mDir = dir;
		mParams = params;
		mAppsProvider = appsProvider;
		mDeviceAndOs = deviceAndOs;
		mUploader = WfUxtFileUploader.Create(dir, FILE_PREFIX, FileSuffix(0), params, behaviorMgr, FileSuffix(0), uploaderObserver);
	}

	private static String FileSuffix(int cnc)
	{
		return "_" + cnc + FILE_EXTENSION;
	}

	public synchronized void SetLocationMgr(WfLocationMgrItf locationMgr)
	{
		mLocationMgr = locationMgr;
	}

	public synchronized void SetInstalledAppsParams(long installedAppsInterval, long lastInstalledAppsSent, int installedAppsCounterMax,
			int lastInstalledAppsCounter, long lastAppsSessionsCounter, WfInstalledAppsConfSetterItf confSetter)
	{
		mInstalledAppsInterval = installedAppsInterval;
		mLastInstalledAppsSent = lastInstalledAppsSent;
		mInstalledAppsCounterMax = installedAppsCounterMax;
		mInstalledAppsCounter = lastInstalledAppsCounter;
		mInstalledAppsConfSetter = confSetter;
		WfUxtNetwork.setAppSessionIdCounter(lastAppsSessionsCounter);
	}

	private boolean Collecting()
	{
		return mActive && mParams.Enabled();
	}

	// =====================================================================================
	// Pixels

	/**
	 * The pixel of this period at the current place, which is the tile of a location not older
	 * than the period (otherwise the place is unknown).
	 */
	private WfUxtPixel CurrentPixel(long time)
	{
		long periodMillis = mParams.GetInterval() * 60000L;
		long start = WfUxtUtils.HoursSinceEpoc(time, mParams.GetInterval()) * periodMillis;
		int latTile = WfUxtPixel.NO_TILE;
		int lonTile = WfUxtPixel.NO_TILE;
		if (mLocationMgr != null && mLocationMgr.HasFreshLocation(periodMillis))
		{
			latTile = WfUxtPixel.Tile(mLocationMgr.GetLatitude());
			lonTile = WfUxtPixel.Tile(mLocationMgr.GetLongitude());
		}
		WfUxtPixel key = WfUxtPixel.Create(start, latTile, lonTile);
		WfUxtPixel pixel = mPixels.get(key);
		if (pixel == null)
		{
			pixel = key;
			mPixels.put(pixel, pixel);
		}
		return pixel;
	}

	/**
	 * The record of the network in the current pixel. A connected network that goes on into a new
	 * pixel ends its time in the old one and starts in the new one.
	 */
	private WfUxtNetwork NetworkInPixel(WfUxtNetwork id, long time)
	{
		WfUxtPixel pixel = CurrentPixel(time);
		WfUxtNetwork net = pixel.GetNetworks().get(id);
		if (net == null)
		{
			net = WfUxtNetwork.CreateWithSameSignature(id);
			pixel.GetNetworks().put(net, net);
			if (id.equals(mWifiId) || id.equals(mCellId))
			{
				WfUxtNetwork previous = ConnectedRecordElsewhere(id, pixel);
				if (previous != null)
				{
					previous.OnDisconnected(time, TAppRecordReason.PIXEL_CHANGE);
					net.OnConnected(time, false, TAppRecordReason.PIXEL_CHANGE, mParams.GetAppSessions());
				}
			}
		}
		return net;
	}

	private WfUxtNetwork ConnectedRecordElsewhere(WfUxtNetwork id, WfUxtPixel current)
	{
		for (WfUxtPixel pixel : mPixels.keySet())
		{
			if (pixel == current)
				continue;
			WfUxtNetwork net = pixel.GetNetworks().get(id);
			if (net != null && net.IsConnected())
				return net;
		}
		return null;
	}

	private WfUxtNetwork ConnectedNetwork(long time)
	{
		if (mWifiId != null)
			return NetworkInPixel(mWifiId, time);
		if (mCellId != null)
			return NetworkInPixel(mCellId, time);
		return null;
	}

	// =====================================================================================
	// WiFi

	/**
	 * A WiFi network is its SSID (hash, listed in the file), encryption and BSSID; its properties
	 * are the profile, operator, category, captive state and affinity.
	 */
	private WfUxtNetwork WifiId(AccessPointItf ap)
	{
		Ssid ssid = ap.GetSsid();
		String ssidText = ssid == null ? "" : ssid.toString();
		int ssidHash = WfUxtUtils.Hash(ssidText);
		ListSsid(ssidHash, ssidText);
		Bssid bssid = ap.GetBssid();
		TEncMode encMode = ap.GetEncMode();
		WfOpnWifiItf opn = ap.GetOpnDetails();
		TOpnOperatorType opnType = opn == null ? TOpnOperatorType.OPN_NONE : opn.GetOperatorType();
		return WfUxtNetwork.Create(TConnType.CNT_WIFI, (byte) ap.GetRssi_dBm(), (byte) TUxtConnType.UCT_WIFI.FromEnumToInt(),
				ssidHash, encMode == null ? 0 : encMode.FromEnumToInt(), bssid == null ? 0 : bssid.toLong(), (byte) 0, (byte) 0,
				(byte) ap.GetProfileStatus().FromEnumToInt(), (byte) opnType.FromEnumToInt(), (byte) ap.GetCategory().FromEnumToInt(),
				(byte) (ap.IsCaptive() ? 1 : 0), (byte) ap.GetAffinity().FromEnumToInt(), ap.GetWiFiFrequency());
	}

	private void ListSsid(int hash, String ssid)
	{
		for (WfUxtStringHash item : mSsidStrings)
		{
			if (item.GetHash() == hash)
				return;
		}
		mSsidStrings.add(WfUxtStringHash.Create(hash, ssid));
	}

	/**
	 * The uploader is told outside this object's lock, since its uploads call back into the
	 * behavior manager.
	 */
	@Override
	public void OnWifiConnected(AccessPointItf ap, long startRx, long startTx, long timestamp)
	{
		synchronized (this)
		{
			if (Collecting())
			{
				mWifiId = WifiId(ap);
				mWifiLastTime = timestamp;
				mWifiLastRx = startRx;
				mWifiLastTx = startTx;
				NetworkInPixel(mWifiId, timestamp).OnConnected(timestamp, true, TAppRecordReason.NETWORK_CHANGE, mParams.GetAppSessions());
			}
		}
		mUploader.SetWifiConnected(true);
	}

	@Override
	public void OnWifiDisconnected(long timestamp)
	{
		synchronized (this)
		{
			if (mWifiId != null && Collecting())
				NetworkInPixel(mWifiId, timestamp).OnDisconnected(timestamp, TAppRecordReason.NETWORK_CHANGE);
			mWifiId = null;
		}
		mUploader.SetWifiConnected(false);
	}

	@Override
	public synchronized void OnWifiTraffic(long totalRx, long totalTx, long timestamp)
	{
		if (mWifiId == null || !Collecting())
			return;
		NetworkInPixel(mWifiId, timestamp).OnTraffic(timestamp, totalRx, totalTx, mWifiLastTime, mWifiLastRx, mWifiLastTx);
		mWifiLastTime = timestamp;
		mWifiLastRx = totalRx;
		mWifiLastTx = totalTx;
	}

	@Override
	public synchronized void OnWifiRssiChanged(long timestamp, byte rssi)
	{
		if (mWifiId != null && Collecting())
			NetworkInPixel(mWifiId, timestamp).UpdateRssi(rssi);
	}

	@Override
	public synchronized void OnWifiLinkSpeedChanged(int linkSpeed, long currentTimeMillis)
	{
		if (mWifiId != null && Collecting())
			NetworkInPixel(mWifiId, currentTimeMillis).UpdateLinkSpeed(linkSpeed);
	}

	@Override
	public synchronized void OnWifiAssociationEnded(long durationMilli, boolean success, AccessPointItf ap, long localTime)
	{
		if (ap != null && Collecting())
			NetworkInPixel(WifiId(ap), localTime).OnWifiAssociationEnded(durationMilli, success);
	}

	@Override
	public synchronized void OnWifiDhcpEnded(long durationMilli, boolean success, AccessPointItf ap, long localTime)
	{
		if (ap != null && Collecting())
			NetworkInPixel(WifiId(ap), localTime).OnWifiDhcpEnded(durationMilli, success);
	}

	@Override
	public synchronized void OnInternetResult(Ssid ssid, Bssid bssid, boolean hasInternet, long duration, long timestamp)
	{
		if (mWifiId != null && Collecting())
			NetworkInPixel(mWifiId, timestamp).OnInternetResult(hasInternet, duration);
	}

	/**
	 * Which networks of a scan are reported depends on the reported networks type: none but the
	 * connected one, those that matter for connecting (operator, open, candidate or with a
	 * profile), or all.
	 */
	@Override
	public synchronized void OnScanReceived(ArrayList<AccessPointItf> apList, long timestamp)
	{
		if (apList == null || !Collecting())
			return;
		TReportedNetworksType type = mParams.GetReportedNetworksType();
		if (type == TReportedNetworksType.RNT_CANDIDATE_ONLY)
			return;
		for (AccessPointItf ap : apList)
		{
			boolean reported = type == TReportedNetworksType.RNT_ALL_NETWORKS || ap.GetOpnDetails() != null
					|| ap.GetEncMode() == TEncMode.ENC_NONE || ap.IsConnectionCandidate() || ap.HasProfile();
			if (reported)
				NetworkInPixel(WifiId(ap), timestamp).networkHasBeenSeen();
		}
	}

	// =====================================================================================
	// Cellular

	private WfUxtNetwork CellId(WfCellItf cellData)
	{
		mCell.SetCellData(cellData);
		WfUxtNetwork id = WfUxtNetwork.Create(TConnType.CNT_CELL, mCell.mLastRssi, (byte) 0, 0, 0, 0L, (byte) 0, (byte) 0,
				mCell.mNetProp6, mCell.mNetProp7, mCell.mNetProp8, (byte) 0, (byte) 0, 0);
		id.SetId(mCell.mNetId);
		return id;
	}

	@Override
	public void OnCellConnected(WfCellItf cellData, int score, long startRx, long startTx, long timestamp)
	{
		synchronized (this)
		{
			if (Collecting())
				ConnectCell(cellData, startRx, startTx, timestamp);
		}
		mUploader.SetCellConnected(true);
	}

	private void ConnectCell(WfCellItf cellData, long startRx, long startTx, long timestamp)
	{
		mCellId = CellId(cellData);
		mCellLastTime = timestamp;
		mCellLastRx = startRx;
		mCellLastTx = startTx;
		NetworkInPixel(mCellId, timestamp).OnConnected(timestamp, true, TAppRecordReason.NETWORK_CHANGE, mParams.GetAppSessions());
	}

	/**
	 * Another cell, or another technology, is another network.
	 */
	@Override
	public synchronized void OnCellTechChange(WfCellItf cellData, long startRx, long startTx, long timestamp)
	{
		if (mCellId == null || !Collecting() || mCell.IsSameNetwork(cellData))
			return;
		NetworkInPixel(mCellId, timestamp).OnDisconnected(timestamp, TAppRecordReason.NETWORK_CHANGE);
		ConnectCell(cellData, startRx, startTx, timestamp);
	}

	@Override
	public void OnCellIdChange(WfCellItf cellData, long startRx, long startTx, long localTime)
	{
		OnCellTechChange(cellData, startRx, startTx, localTime);
	}

	@Override
	public void OnCellDisconnected(long timestamp)
	{
		synchronized (this)
		{
			if (mCellId != null && Collecting())
				NetworkInPixel(mCellId, timestamp).OnDisconnected(timestamp, TAppRecordReason.NETWORK_CHANGE);
			mCellId = null;
		}
		mUploader.SetCellConnected(false);
	}

	@Override
	public synchronized void OnCellTraffic(long totalRx, long totalTx, long timestamp)
	{
		if (mCellId == null || !Collecting())
			return;
		NetworkInPixel(mCellId, timestamp).OnTraffic(timestamp, totalRx, totalTx, mCellLastTime, mCellLastRx, mCellLastTx);
		mCellLastTime = timestamp;
		mCellLastRx = totalRx;
		mCellLastTx = totalTx;
	}

	@Override
	public synchronized void OnCellRssiChanged(long timestamp, byte rssi)
	{
		if (mCellId != null && Collecting())
			NetworkInPixel(mCellId, timestamp).UpdateRssi(rssi);
	}

	@Override
	public synchronized void OnCellEcioChanged(int ecio, long currentTimeMillis)
	{
		if (mCellId != null && Collecting())
			NetworkInPixel(mCellId, currentTimeMillis).UpdateEcio(ecio);
	}

	@Override
	public synchronized void OnCellBerChanged(int ber, long currentTimeMillis)
	{
		if (mCellId != null && Collecting())
			NetworkInPixel(mCellId, currentTimeMillis).UpdateBer(ber);
	}

	@Override
	public synchronized void OnLatency(long timestampMilli, TConnType connType, long timeMilli)
	{
		WfUxtNetwork id = connType == TConnType.CNT_WIFI ? mWifiId : connType == TConnType.CNT_CELL ? mCellId : null;
		if (id != null && Collecting())
			NetworkInPixel(id, timestampMilli).OnLatency(timeMilli);
	}

	// =====================================================================================
	// Applications

	/**
	 * Each application's traffic since its previous sample goes to the connected network.
	 */
	@Override
	public synchronized void OnApplicationTraffic(long timestamp, ArrayList<ApplicationTraffic> lst)
	{
		if (lst == null)
			return;
		WfUxtNetwork net = Collecting() ? ConnectedNetwork(timestamp) : null;
		for (ApplicationTraffic app : lst)
		{
			String name = app.ApplicationName();
			if (name == null)
				continue;
			ApplicationTraffic last = mLastAppTraffic.put(name, app);
			if (net == null)
				continue;
			if (last != null)
				net.OnAppSample(WfUxtUtils.Hash(name), app.Timestamp(), app.Rx(), app.Tx(), last.Timestamp(), last.Rx(), last.Tx(), name);
			net.AddTrafficToAppSessionIfCurrent(app, timestamp);
		}
	}

	@Override
	public synchronized WfUxtAppSample GetLastKnownTraffic(String packageName)
	{
		ApplicationTraffic last = packageName == null ? null : mLastAppTraffic.get(packageName);
		if (last == null)
			return null;
		WfUxtAppSample sample = WfUxtAppSample.Create(WfUxtUtils.Hash(packageName));
		sample.mLastRx = last.Rx();
		sample.mLastTx = last.Tx();
		return sample;
	}

	/**
	 * The application in front starts an application session on the connected network.
	 */
	@Override
	public synchronized void OnForegroundReport(long timestamp, String packageName, String appName)
	{
		WfUxtNetwork net = Collecting() ? ConnectedNetwork(timestamp) : null;
		if (net != null)
		{
			if (mForegroundApp != null && !mForegroundApp.equals(packageName))
				net.OnSentToBackground(timestamp, WfUxtUtils.Hash(mForegroundApp), mForegroundApp);
			if (packageName != null)
			{
				net.OnBroughtToForeground(timestamp, WfUxtUtils.Hash(packageName), packageName, !packageName.equals(mForegroundApp));
				net.CreateNewAppRecord(packageName, timestamp, TAppRecordReason.USER, true, true, mParams.GetAppSessions(), "foreground");
			}
		}
		mForegroundApp = packageName;
	}

	@Override
	public synchronized void OnAppInstalled(long timestamp, String packageName, String version)
	{
		OnAppEvent(TUxtEventId.APPLICATION_INSTALL, timestamp, packageName);
	}

	@Override
	public synchronized void OnAppUninstalled(long timestamp, String packageName, String version)
	{
		OnAppEvent(TUxtEventId.APPLICATION_UNINSTALL, timestamp, packageName);
	}

	@Override
	public synchronized void OnAppUpgraded(long timestamp, String packageName, String version)
	{
		OnAppEvent(TUxtEventId.APPLICATION_UPGRADE, timestamp, packageName);
	}

	private void OnAppEvent(TUxtEventId id, long timestamp, String packageName)
	{
		if (!Collecting())
			return;
		CurrentPixel(timestamp).GetEvents().add(WfUxtEvent.Create(id, timestamp, packageName, 0));
		WfUxtNetwork net = ConnectedNetwork(timestamp);
		if (net == null)
			return;
		int hash = WfUxtUtils.Hash(packageName);
		if (id == TUxtEventId.APPLICATION_INSTALL)
			net.OnAppInstalled(hash, packageName);
		else if (id == TUxtEventId.APPLICATION_UNINSTALL)
			net.OnAppUninstalled(hash, packageName);
		else
			net.OnAppUpgraded(hash, packageName);
	}

	@Override
	public synchronized void OnAppSessionsStateChanged(boolean stateOn)
	{
		mParams.SetAppSessions(stateOn);
	}

	@Override
	public void SetAppCategories(HashMap<WfStringAdapter, WfStringAdapter> appCategoryList)
	{
		WfUxtUtils.SetAppCategories(appCategoryList);
	}

	// =====================================================================================
	// Counters and events of the pixel

	/**
	 * @return the counter's value after the operation
	 */
	@Override
	public synchronized long OnCustomCounterOperation(long timestamp, String org, String name, TCounterOperation operation, long value)
	{
		if (!Collecting())
			return 0;
		HashMap<WfUxtCustomCounter, WfUxtCustomCounter> counters = CurrentPixel(timestamp).GetCustomCounters();
		WfUxtCustomCounter counter = WfUxtCustomCounter.Create(org, name, 0);
		WfUxtCustomCounter existing = counters.get(counter);
		if (existing == null)
			counters.put(counter, counter);
		else
			counter = existing;
		switch (operation)
		{
			case CCO_SET:
				counter.Set(value);
				break;
			case CCO_INCREASE:
				counter.Add(value);
				break;
			default:
				counter.Subtruct(value);
				break;
		}
		return counter.GetValue();
	}

	/**
	 * A profile that another application removed is an event.
	 */
	@Override
	public synchronized void OnProfileChanged(long localTimeMillis, boolean removed, long cnr, Ssid ssidForProfileChanged,
			TProfileModifier profileModifier)
	{
		if (removed && profileModifier == TProfileModifier.PFM_EXTERNAL && Collecting())
		{
			String ssid = ssidForProfileChanged == null ? "" : ssidForProfileChanged.toString();
			CurrentPixel(localTimeMillis).GetEvents().add(WfUxtEvent.Create(TUxtEventId.UEV_PROFILE_REMOVED_BY_EXTERNAL, localTimeMillis, ssid, cnr));
		}
	}

	@Override
	public synchronized void OnIncomingCall(long timestamp)
	{
		if (Collecting())
			CurrentPixel(timestamp).mIncomingCalls++;
	}

	@Override
	public synchronized void OnOutgoingCall(long timestamp)
	{
		if (Collecting())
			CurrentPixel(timestamp).mOutgoingCalls++;
	}

	@Override
	public synchronized void OnUnansweredCall(long timestamp)
	{
		if (Collecting())
			CurrentPixel(timestamp).mUnansweredCalls++;
	}

	@Override
	public void OnEndedCall(long timestamp)
	{
		// an ended call was counted when it began
	}

	@Override
	public synchronized void setMotionType(TMotionType motionType, byte activityConfidence, long localTime)
	{
		if (!Collecting())
			return;
		WfUxtPixel pixel = CurrentPixel(localTime);
		pixel.mMotionType = (byte) motionType.FromEnumToInt();
		pixel.mMotionConfidence = activityConfidence;
	}

	@Override
	public synchronized void setBarPressure(int barPressure, long timestamp)
	{
		if (Collecting())
			CurrentPixel(timestamp).mBarPressure = barPressure;
	}

	// =====================================================================================
	// Time, files and upload

	/**
	 * Collects a precise location when asked for and accurate enough, writes the file once the
	 * interval has passed, and starts a scheduled upload when its time has come.
	 */
	@Override
	public void OnTimePolling()
	{
		boolean fileDue;
		synchronized (this)
		{
			if (!Collecting())
				return;
			long now = LocalTime();
			if (mParams.GetPreciseLocationsList() && mLocationMgr != null)
			{
				long locationTime = mLocationMgr.GetLocationLocalTime();
				if (locationTime != mLastPreciseLocationTime && mLocationMgr.GetAccuracyMeters() <= mParams.GetPreciseLocationMinAccuracy())
				{
					mLastPreciseLocationTime = locationTime;
					CurrentPixel(now).GetPreciseLocations().add(WfUxtPreciseLocation.Create(locationTime, mLocationMgr.GetLatitude(),
							mLocationMgr.GetLongitude(), mLocationMgr.GetAccuracyMeters()));
				}
			}
			fileDue = now - mFileStartTimestamp >= mParams.GetInterval() * 60000L;
		}
		if (fileDue)
			LaunchFileCreation_CALLSBACK(true, false);
		mUploader.StartScheduledHourlyFileUploadIfTimeArrived();
	}

	/**
	 * Writes what was collected since the file began into a UXT file and starts a new one. The
	 * connected networks go on in the new file. Without anything collected a file is written only
	 * when forced.
	 */
	@Override
	public void LaunchFileCreation_CALLSBACK(boolean isForUpload, boolean isForceCreation)
	{
		String fileName;
		synchronized (this)
		{
			fileName = WriteFile(isForUpload, isForceCreation);
		}
		if (fileName != null && isForUpload)
			mUploader.ScheduleHourlyFileUpload(fileName);
	}

	/**
	 * @return the name of the file written, or null
	 */
	private String WriteFile(boolean isForUpload, boolean isForceCreation)
	{
		long now = LocalTime();
		if (!Collecting() || (mPixels.isEmpty() && !isForceCreation))
		{
			mFileStartTimestamp = now;
			return null;
		}
		StopConnectedNetworks(now);
		String fileName = FILE_PREFIX + mFileStartTimestamp + FileSuffix(mCnc);
		boolean withInstalledApps = mAppsProvider != null
				&& (now - mLastInstalledAppsSent >= mInstalledAppsInterval || mInstalledAppsCounter >= mInstalledAppsCounterMax);
		WfInstalledApps installedApps = null;
		WfInstalledApps sysInstalledApps = null;
		if (withInstalledApps)
		{
			WfInstalledAppsHolder holder = mAppsProvider.GetInstalledApplications();
			installedApps = WfInstalledApps.Create();
			sysInstalledApps = WfInstalledApps.Create();
			if (holder != null)
			{
				installedApps.SetInstalledAppList(holder.Applications());
				sysInstalledApps.SetInstalledAppList(holder.systemApplications());
			}
		}
		try
		{
			WfUxtFileCreator creator = WfUxtFileCreator.Create(isForUpload, Packages(), mFileStartTimestamp, now, Device(Ueid()),
					Device(mDeviceAndOs == null ? null : mDeviceAndOs.GetManufacturer()), Device(mDeviceAndOs == null ? null : mDeviceAndOs.GetModel()),
					Device(mDeviceAndOs == null ? null : mDeviceAndOs.GetOsVersionString()), Os(),
					Device(mDeviceAndOs == null ? null : mDeviceAndOs.GetHomeCarrier()), mCnc, mParams.GetReportedNetworksType(), mPixels,
					mSsidStrings, new ArrayList<WfUxtStringHash>(), new ArrayList<WfUxtStringHash>(), installedApps, sysInstalledApps, 0L,
					mParams.GetAppSessions(), mParams.GetPreciseLocationsList(), mParams.GetPreciseLocationMinAccuracy());
			MakeDir();
			creator.Dump(mDir + fileName);
			OnInstalledAppsWritten(withInstalledApps, now);
		}
		catch (Exception e)
		{
			if (WfLog.mLevel >= 1)
				WfLog.Err(module, "Failed to write UXT file " + fileName + ": " + e.toString());
			fileName = null;
		}
		mPixels = new HashMap<WfUxtPixel, WfUxtPixel>();
		mSsidStrings = new ArrayList<WfUxtStringHash>();
		mFileStartTimestamp = now;
		WfUxtNetwork.forceNewUxtFileReason();
		StartConnectedNetworks(now);
		return fileName;
	}

	private void MakeDir() throws IOException
	{
		FileMgrItf fileMgr = FileGlobals.GetFactory().CreateFileMgr();
		fileMgr.Open();
		try
		{
			if (!fileMgr.FolderExists(mDir))
				fileMgr.MkDir(mDir);
		}
		finally
		{
			fileMgr.Close();
		}
	}

	private void StopConnectedNetworks(long now)
	{
		if (mWifiId != null)
			NetworkInPixel(mWifiId, now).OnDisconnected(now, TAppRecordReason.NEW_GEO_FILE);
		if (mCellId != null)
			NetworkInPixel(mCellId, now).OnDisconnected(now, TAppRecordReason.NEW_GEO_FILE);
	}

	private void StartConnectedNetworks(long now)
	{
		if (mWifiId != null)
			NetworkInPixel(mWifiId, now).OnConnected(now, false, TAppRecordReason.NEW_GEO_FILE, mParams.GetAppSessions());
		if (mCellId != null)
			NetworkInPixel(mCellId, now).OnConnected(now, false, TAppRecordReason.NEW_GEO_FILE, mParams.GetAppSessions());
	}

	private void OnInstalledAppsWritten(boolean withInstalledApps, long now)
	{
		mInstalledAppsCounter = withInstalledApps ? 0 : mInstalledAppsCounter + 1;
		if (withInstalledApps)
			mLastInstalledAppsSent = now;
		try
		{
			if (mInstalledAppsConfSetter != null)
			{
				mInstalledAppsConfSetter.SetLastInstalledAppsCounter(mInstalledAppsCounter);
				mInstalledAppsConfSetter.SetLastAppsSessionsCounter(WfUxtNetwork.getAppSessionIdCounter());
				if (withInstalledApps)
					mInstalledAppsConfSetter.SetLastInstalledAppsSent(now);
			}
		}
		catch (WfException e)
		{
			if (WfLog.mLevel >= 2)
				WfLog.Warn(module, "Failed to keep installed applications bookkeeping: " + e.toString());
		}
		if (mAppsProvider != null)
			mAppsProvider.OnInstalledAppsSaved(withInstalledApps, mParams.GetAppSessions());
	}

	private static ArrayList<WfPackageItf> Packages()
	{
		try
		{
			return WfBehaveMeta.GetPackages_CALLSBACK();
		}
		catch (NullPointerException e)
		{
			return null; // no package supplier set
		}
	}

	private String Ueid()
	{
		return mDeviceAndOs == null ? null : mDeviceAndOs.GetUeid();
	}

	private static String Device(String s)
	{
		return s == null ? "" : s;
	}

	private TUxtOs Os()
	{
		TOsCode code = mDeviceAndOs == null ? null : mDeviceAndOs.GetOsCode();
		if (code == null)
			return TUxtOs.AMT_UNKNOWN;
		switch (code)
		{
			case OSC_ANDROID:
				return TUxtOs.AMT_ANDROID;
			case OSC_IPHONE:
			case OSC_IPOD:
			case OSC_IPAD:
			case OSC_UNKNOWN_APPLE:
				return TUxtOs.AMT_IOS;
			case OSC_WM_PPC:
			case OSC_WM_SMART_PHONE:
				return TUxtOs.AMT_WINDOWS_MOBILE;
			case OSC_PC_LAPTOP:
			case OSC_PC_NETBOOK:
				return TUxtOs.AMT_WINDOWS;
			default:
				return TUxtOs.AMT_UNKNOWN;
		}
	}

	@Override
	public void UploadAllFiles()
	{
		mUploader.UploadAllFiles();
	}

	/**
	 * Disabled, what was collected is dropped; a new upload server gets all files.
	 */
	@Override
	public void OnConfigParamsChange()
	{
		synchronized (this)
		{
			if (!mParams.Enabled())
				mPixels.clear();
		}
		mUploader.OnParamsChangeComplete();
	}

	@Override
	public void OnCncUpdate(int cnc)
	{
		synchronized (this)
		{
			mCnc = cnc;
		}
		mUploader.UpdateFileSufix(FileSuffix(cnc));
	}

	@Override
	public void OnUeidAvailabilityChance()
	{
		// The UEID is read from the device data when a file is written
	}

	@Override
	public synchronized void Activate_CALLSBACK()
	{
		mActive = true;
		if (mFileStartTimestamp == 0)
			mFileStartTimestamp = LocalTime();
	}

	@Override
	public synchronized void Deactivate()
	{
		mActive = false;
	}

	@Override
	public synchronized long GetFileStartTimestamp()
	{
		return mFileStartTimestamp;
	}

	@Override
	public WfDeviceAndOsItf GetDeviceAndOsData()
	{
		return mDeviceAndOs;
	}

	@Override
	public int UeidHash()
	{
		return WfUxtUtils.Hash(Ueid());
	}

	private static long LocalTime()
	{
		return TimeGlobals.GetFactory().LocalTime();
	}
}
