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

import java.util.ArrayList;
import java.util.HashMap;

/**
 * User experience tracking: what the behavior manager reports of the networks, applications and
 * events it sees, collected into UXT files that are uploaded to the server.
 */
public interface WfUxtItf extends WfUxtReadOnlyItf
{
	void OnUeidAvailabilityChance();
	void OnScanReceived(ArrayList<AccessPointItf> apList, long timestamp);
	void OnWifiConnected(AccessPointItf ap, long startRx, long startTx, long timestamp);
	void OnWifiRssiChanged(long timestamp, byte rssi);
	void OnWifiDisconnected(long timestamp);
	void OnWifiTraffic(long totalRx, long totalTx, long timestamp);
	void OnCellConnected(WfCellItf cellData, int score, long startRx, long startTx, long timestamp);
	void OnCellRssiChanged(long timestamp, byte rssi);
	void OnCellTechChange(WfCellItf cellData, long startRx, long startTx, long timestamp);
	void OnCellDisconnected(long timestamp);
	void OnCellTraffic(long totalRx, long totalTx, long timestamp);
	void OnApplicationTraffic(long timestamp, ArrayList<ApplicationTraffic> lst);
	void OnForegroundReport(long timestamp, String packageName, String appName);
	long OnCustomCounterOperation(long timestamp, String org, String name, TCounterOperation operation, long value);
	void Deactivate();
	void Activate_CALLSBACK();
	void OnLatency(long timestampMilli, TConnType connType, long timeMilli);
	void OnAppInstalled(long timestamp, String packageName, String version);
	int UeidHash();
	void OnAppUninstalled(long timestamp, String packageName, String version);
	void OnAppUpgraded(long timestamp, String packageName, String version);
	void OnTimePolling();
	void OnWifiDhcpEnded(long durationMilli, boolean success, AccessPointItf ap, long localTime);
	void OnWifiAssociationEnded(long durationMilli, boolean success, AccessPointItf ap, long localTime);
	void OnInternetResult(Ssid ssid, Bssid bssid, boolean hasInternet, long duration, long timestamp);
	void setMotionType(TMotionType motionType, byte ActivityConfidence, long localTime);
	void OnConfigParamsChange();
	void setBarPressure(int barPressure, long timestamp);
	void OnCellIdChange(WfCellItf cellData, long startRx, long startTx, long localTime);
	void OnProfileChanged(long localTimeMillis, boolean removed, long cnr, Ssid ssidForProfileChanged, TProfileModifier profileModifier);
	void OnIncomingCall(long timestamp);
	void OnOutgoingCall(long timestamp);
	void OnEndedCall(long timestamp);
	void OnUnansweredCall(long timestamp);
	void OnCellEcioChanged(int mEcio, long currentTimeMillis);
	void OnCellBerChanged(int mBer, long currentTimeMillis);
	void OnWifiLinkSpeedChanged(int mMinLinkSpeed, long currentTimeMillis);
	void OnCncUpdate(int cnc);
	void SetAppCategories(HashMap<WfStringAdapter, WfStringAdapter> appCategoryList);
	void UploadAllFiles();
	void LaunchFileCreation_CALLSBACK(boolean isForUpload, boolean isForceCreation);
	void OnAppSessionsStateChanged(boolean stateOn);
}
