/*
 * Implements WfUxtItf with methods that do nothing. Each event callback ignores its arguments and
 * keeps no state, and each query returns a fixed 0 or null. An instance can be handed to any code
 * that needs a WfUxtItf while it records, stores and uploads nothing. Calls may arrive in any
 * order or not at all.
 */
package com.bratenor.uxt;

import com.bratenor.behave.ApplicationTraffic;
import com.bratenor.behave.TMotionType;
import com.bratenor.behave.notif.TCounterOperation;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.core.TProfileModifier;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.sys.WfDeviceAndOsItf;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * UXT implementation that does nothing
 */
public class WfNoUxt implements WfUxtItf
{

	/**
	 * Each call makes a new instance with no state, so sharing one or creating many behaves the
	 * same.
	 */
	public static WfNoUxt Create()
	{
		WfNoUxt self = new WfNoUxt();
		return self;
	}

	/**
	 * Private, so instances come only through Create.
	 */
	private WfNoUxt()
	{
	}

	@Override
	public void OnUeidAvailabilityChance()
	{
	}

	/**
	 * The scan list is neither read nor kept, so it may be empty or null.
	 */
	@Override
	public void OnScanReceived(ArrayList<AccessPointItf> apList, long timestamp)
	{
	}

	/**
	 * The access point and the start counters are ignored, so no traffic baseline is kept.
	 */
	@Override
	public void OnWifiConnected(AccessPointItf ap, long startRx, long startTx,
			long timestamp)
	{
	}

	@Override
	public void OnWifiRssiChanged(long timestamp, byte rssi)
	{
	}

	@Override
	public void OnWifiDisconnected(long timestamp)
	{
	}

	@Override
	public void OnWifiTraffic(long totalRx, long totalTx, long timestamp)
	{
	}

	@Override
	public void OnCellConnected(WfCellItf cellData, int score,
			long startRx, long startTx, long timestamp)
	{
	}

	@Override
	public void OnCellRssiChanged(long timestamp, byte rssi)
	{
	}

	@Override
	public void OnCellTechChange(WfCellItf cellData, long startRx,
			long startTx, long timestamp)
	{
	}

	@Override
	public void OnCellDisconnected(long timestamp)
	{
	}

	@Override
	public void OnCellTraffic(long totalRx, long totalTx, long timestamp)
	{
	}

	/**
	 * The traffic list is not iterated, so per-app traffic reported here is dropped.
	 */
	@Override
	public void OnApplicationTraffic(long timestamp, ArrayList<ApplicationTraffic> lst)
	{
	}

	@Override
	public void OnForegroundReport(long timestamp, String packageName, String appName)
	{
	}

	/**
	 * Returns 0 whatever operation or value is passed, so the counter never advances.
	 */
	@Override
	public long OnCustomCounterOperation(long timestamp, String org, String name,
			TCounterOperation operation, long value)
	{
		return 0;
	}

	@Override
	public void Deactivate()
	{

	}

	/**
	 * Does nothing, so no callback reaches the caller.
	 */
	@Override
	public void Activate_CALLSBACK()
	{

	}

	@Override
	public void OnLatency(long timestampMilli, TConnType connType,
			long timeMilli)
	{

	}

	@Override
	public void OnAppInstalled(long timestamp, String packageName,
			String version)
	{

	}

	/**
	 * The same 0 hash for every call.
	 */
	@Override
	public int UeidHash()
	{
		return 0;
	}

	@Override
	public void OnAppUninstalled(long timestamp, String packageName,
			String version)
	{

	}

	@Override
	public void OnAppUpgraded(long timestamp, String packageName,
			String version)
	{

	}

	@Override
	public void OnTimePolling()
	{
	}

	@Override
	public void OnWifiDhcpEnded(long durationMilli, boolean success,
			AccessPointItf ap, long localTime)
	{

	}

	@Override
	public void OnWifiAssociationEnded(long durationMilli, boolean success,
			AccessPointItf ap, long localTime)
	{

	}

	@Override
	public void OnInternetResult(Ssid ssid, Bssid bssid, boolean hasInternet,
			long duration, long timestamp)
	{

	}

	@Override
	public void setMotionType(TMotionType motionType, byte ActivityConfidence,
			long localTime)
	{

	}

	@Override
	public void OnConfigParamsChange()
	{

	}

	/**
	 * Returns 0, as no file is ever started.
	 */
	@Override
	public long GetFileStartTimestamp()
	{
		return 0;
	}

	/**
	 * Returns null, so a caller that dereferences the result gets a NullPointerException.
	 */
	@Override
	public WfDeviceAndOsItf GetDeviceAndOsData()
	{
		return null;
	}

	@Override
	public void setBarPressure(int barPressure, long timestamp)
	{

	}

	@Override
	public void OnCellIdChange(WfCellItf cellData, long startRx, long startTx,
			long localTime)
	{

	}

	/**
	 * Profile details, including the removed flag and the modifier, are discarded.
	 */
	@Override
	public void OnProfileChanged(long localTimeMillis, boolean removed,
			long cnr, Ssid ssidForProfileChanged,
			TProfileModifier profileModifier)
	{

	}

	@Override
	public void OnIncomingCall(long timestamp)
	{

	}

	@Override
	public void OnOutgoingCall(long timestamp)
	{

	}

	@Override
	public void OnEndedCall(long timestamp)
	{

	}

	@Override
	public void OnUnansweredCall(long timestamp)
	{

	}

	@Override
	public void OnCellEcioChanged(int mEcio, long currentTimeMillis)
	{

	}

	@Override
	public void OnCellBerChanged(int mBer, long currentTimeMillis)
	{

	}

	@Override
	public void OnWifiLinkSpeedChanged(int mMinLinkSpeed, long currentTimeMillis)
	{

	}

	@Override
	public void OnCncUpdate(int cnc)
	{

	}

	/**
	 * The category map is neither stored nor read.
	 */
	@Override
	public void SetAppCategories(HashMap<WfStringAdapter, WfStringAdapter> appCategoryList)
	{
		
	}

	/**
	 * Uploads nothing.
	 */
	@Override
	public void UploadAllFiles()
	{
		
	}

	/**
	 * Both flags are ignored, so no file is created and nothing is called back.
	 */
	@Override
	public void LaunchFileCreation_CALLSBACK(boolean isForUpload,
			boolean isForceCreation)
	{
		
	}

	/**
	 * Turning app sessions on or off has no effect here.
	 */
	@Override
	public void OnAppSessionsStateChanged(boolean stateOn)
	{
		
	}

}
