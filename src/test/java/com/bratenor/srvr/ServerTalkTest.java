package com.bratenor.srvr;

import static com.bratenor.engine.EngineJoinTest.WaitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Parcelable;

import com.bratenor.behave.BehaviorMgrItf;
import com.bratenor.cache.findwifi.TOrderBy;
import com.bratenor.core.CoreFactory;
import com.bratenor.cross.factories.net.WfHttpClient;
import com.bratenor.engine.Engine;
import com.bratenor.engine.EngineJoinTest.Receiver;
import com.bratenor.engine.ServiceCmds;
import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.engine.logic.EngineService;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.find.WfWifiPlaceItf;
import com.bratenor.infra.PoolExecutor;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.net.THttpProgressDecision;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.net.WfHttpClientItf;
import com.bratenor.net.WfHttpDataReceiverItf;
import com.bratenor.net.WfNetGlobals;
import com.bratenor.net.fgate.WfFloodgateItf;
import com.bratenor.sdk.common.WeANDSFCounterOperation;
import com.bratenor.types.core.TLanguage;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TDisconnectReason;
import com.bratenor.types.loc.WfCoordinates;
import com.bratenor.types.loc.WfTileUtils;
import com.bratenor.types.loc.WfVicinity;

import engineserver.EngineServer;

import java.io.File;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import wefi.cl.WifiSession;

/**
 * The engine talks to its server, the loopback stand-in, as on a device: once its information is
 * ready it goes ACCESS, REGISTER, CONNECT, TOPOLOGY, downloads the find-Wi-Fi files that the
 * topology reply names, and its offline search then finds the server's places.
 */
@RunWith(EngineProcessTestRunner.class)
public class ServerTalkTest
{
	// midtown Manhattan, where the stand-in's data file holds five places
	private static final double LAT = 40.7505;
	private static final double LON = -73.9855;
	private static final String CAFE_BSSID = "00:11:22:33:44:55";

	private EngineServer mServer;
	private ServiceController<EngineService> mEngine;

	@After
	public void TearDown()
	{
		if (mEngine != null)
			mEngine.destroy();
		if (mServer != null)
			mServer.Stop();
	}

	@Test
	public void TalksUpToTopologyDownloadsTheFilesAndTheOfflineSearchFindsThePlaces() throws Exception
	{
		StartEngineWithServer(new HashSet<String>());

		Receiver receiver = new Receiver();
		WaitFor(() -> {
			receiver.mResults = null;
			CoreFactory.GetApMgr().FindWifi(null, null, null, null, null, null, false, null, false,
					WfVicinity.Create(WfCoordinates.Create(LAT, LON), 2000), 20, true, true, new ArrayList<>(),
					TOrderBy.ORB_PROXIMITY, null, null, receiver, new ArrayList<>(), TLanguage.ENGLISH);
			return receiver.mResults != null && !receiver.mResults.isEmpty() ? receiver.mResults : null;
		});
		TreeSet<String> found = new TreeSet<String>();
		for (WfWifiPlaceItf place : receiver.mResults)
			found.add(place.GetSsid());
		assertEquals("the server's places within 2 km, none of London's",
				new TreeSet<String>(Arrays.asList("Corner Cafe Free", "Hotel Lobby", "Library Guest", "Noodle House", "Park Open WiFi")), found);
		assertEquals("the nearest first", "Corner Cafe Free", receiver.mResults.get(0).GetSsid());

		assertEquals(TServerTalkerProgress.STP_CONVERSATION_SUCCEEDED, ServerProgress());
		List<String> requests = mServer.Requests();
		int connect = requests.indexOf("ReqConnectV10");
		assertTrue(requests.toString(), connect > 0 && requests.subList(0, connect).contains("ReqRegisterV10")
				&& requests.indexOf("ReqTopologyV10") > connect);
		int pid = WfTileUtils.CalculatePid(LAT, LON, 9);
		assertTrue("downloaded", new File(CoreFactory.GetWeFiRootDir(), "pids/FW_" + pid + ".bin").isFile());
	}

	@Test
	public void ASuccessfulTalkKeepsTheRegistrationAndTheNextTalkDoesNotRegisterAgain() throws Exception
	{
		StartEngineWithServer(new HashSet<String>());

		WaitFor(() -> ServerProgress() == TServerTalkerProgress.STP_CONVERSATION_SUCCEEDED
				&& mServer.Requests().contains("ReqTopologyV10") ? Boolean.TRUE : null);
		assertTrue(CoreFactory.IsRegistered());
		assertEquals(1001, CoreFactory.GetCnc());

		TalkAgain();
		List<String> requests = mServer.Requests();
		assertEquals(requests.toString(), requests.indexOf("ReqRegisterV10"), requests.lastIndexOf("ReqRegisterV10"));
		assertTrue(CoreFactory.IsRegistered());
	}

	@Test
	public void ATalkReportsTheBytesItReceivedAndSentToTheFloodgate() throws Exception
	{
		StartEngineWithServer(new HashSet<String>());
		WaitFor(() -> ServerProgress() == TServerTalkerProgress.STP_CONVERSATION_SUCCEEDED
				&& mServer.Requests().contains("ReqTopologyV10") ? Boolean.TRUE : null);

		HessianTraffic traffic = new HessianTraffic(WfNetGlobals.GetFloodgate());
		WfNetGlobals.SetFloodgate(traffic);
		TalkAgain();
		assertTrue("received " + traffic.mReceived, traffic.mReceived > 0);
		assertTrue("sent " + traffic.mSent, traffic.mSent > 0);
	}

	@Test
	public void AWifiSessionThatEndedGoesToTheServerInTheNextTalk() throws Exception
	{
		StartEngineWithServer(new HashSet<String>());
		WaitFor(() -> ServerProgress() == TServerTalkerProgress.STP_CONVERSATION_SUCCEEDED
				&& mServer.Requests().contains("ReqTopologyV10") ? Boolean.TRUE : null);
		BehaviorMgrItf behavior = Engine.EngineContext.getEngineContext().cpBridge().behaviorMgr();

		WifiEvents(true);
		WaitFor(() -> behavior.GetConnectionId() > 0 ? Boolean.TRUE : null);
		// custom counters, as the SDK's UpdateDataCountAction updates them, count while Wi-Fi is on
		ServiceCmds cmds = (ServiceCmds) SingleServiceContext.getInstance().cmds();
		assertEquals(3, cmds.updateCustomCounter("org", "visits", WeANDSFCounterOperation.COUNTER_INCREASE, 3));
		assertEquals(5, cmds.updateCustomCounter("org", "visits", WeANDSFCounterOperation.COUNTER_INCREASE, 2));
		// the user turns Wi-Fi off: the network disconnects, then Wi-Fi is disabling, then disabled
		WifiEvents(false);
		WifiState(WifiManager.WIFI_STATE_DISABLING);
		WifiState(WifiManager.WIFI_STATE_DISABLED);
		WaitFor(() -> behavior.GetConnectionId() < 0 ? Boolean.TRUE : null);
		// the session waits in the closed measures for its reason, which comes 3 s (of the engine's
		// clock, the device's) after the disconnection
		File closed = new File(SingleServiceContext.getInstance().getCurrentCrossPlatformStorageLocation(), "closed_measures");
		WaitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return closed.list().length == 0 ? Boolean.TRUE : null;
		});
		assertTrue(behavior.HasReport());

		int talks = mServer.Requests().size();
		TalkAgain();
		assertTrue(mServer.Requests().toString(), mServer.Requests().subList(talks, mServer.Requests().size()).contains("ReqBehaviorV10"));
		List<WifiSession> sessions = mServer.WifiSessions();
		assertEquals(1, sessions.size());
		assertEquals("Cafe", sessions.get(0).getSsid());
		assertEquals(TDisconnectReason.DSR_WIFI_DISABLED, TDisconnectReason.FromIntToEnum(sessions.get(0).getDisconnectReason()));
	}

	@Test
	public void ARefusedRegistrationFailsTheTalkAndLeavesTheEngineUnregistered() throws Exception
	{
		StartEngineWithServer(new HashSet<String>(Arrays.asList("com.example.another.app")));

		WaitFor(() -> ServerProgress() == TServerTalkerProgress.STP_LAST_PACKET_FAILED
				&& mServer.Requests().contains("ReqRegisterV10") ? Boolean.TRUE : null);
		assertFalse("no connect after the refusal", mServer.Requests().contains("ReqConnectV10"));
		assertFalse(CoreFactory.IsRegistered());
		assertEquals(0, CoreFactory.GetCnc());
	}

	@Test
	public void AnHttpClientTakesItsNextRequestOnceTheLastOneCompleted() throws Exception
	{
		mServer = new EngineServer(0, new File(EngineServer.DEFAULT_PLACES), new HashSet<String>());
		mServer.Start();
		String url = mServer.BaseUrl() + EngineServer.PIDS_PATH + "FW_" + WfTileUtils.CalculatePid(LAT, LON, 9) + ".bin";

		WfHttpClientItf client = new WfHttpClient();
		for (int i = 0; i < 2; i++)
		{
			Download download = new Download();
			client.IssueHttpGet(url, download, 20000, null, null);
			assertEquals(TWfHttpResult.WF_HTTP_OK, WaitFor(() -> download.mResult));
			WaitFor(() -> client.IsActive() ? null : Boolean.TRUE);
		}
	}

	/**
	 * Starts the stand-in, then the engine as the app does once its terms are accepted, points the
	 * engine's settings at the stand-in and gives the device a location.
	 */
	private void StartEngineWithServer(HashSet<String> acceptedApps) throws Exception
	{
		mServer = new EngineServer(0, new File(EngineServer.DEFAULT_PLACES), acceptedApps);
		mServer.Start();

		Application app = RuntimeEnvironment.getApplication();
		// the device's battery state, which the system keeps as a sticky broadcast
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
				.putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
		Intent start = new Intent("com_gallania_wififinder_EngineService").setPackage(app.getPackageName())
				.putExtra("eulaAccepted", true);
		mEngine = Robolectric.buildService(EngineService.class, start).create().startCommand(0, 1);
		WaitFor(() -> SingleServiceContext.getInstance().cmds().isInitialized() ? Boolean.TRUE : null);

		((EnginePrefs) EnginePrefs.getInstance()).setConnectivityServerUrl("127.0.0.1:" + mServer.Port());
		((EnginePrefs) EnginePrefs.getInstance()).setFindWifiServerUrl(mServer.BaseUrl() + EngineServer.FIND_WIFI_PATH);

		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(LAT);
		location.setLongitude(LON);
		location.setAccuracy(20);
		location.setTime(System.currentTimeMillis());
		shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
		// the engine takes its information as ready some seconds after its start
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
	}

	/**
	 * Wi-Fi connects to the device's saved open network Cafe (or disconnects from it) as the OS
	 * tells its apps: the supplicant's state, then the network's.
	 */
	private static void WifiEvents(boolean connect) throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		WifiManager wifiManager = app.getSystemService(WifiManager.class);
		WifiInfo info = ShadowWifiInfo.newInstance();
		if (connect)
		{
			WifiConfiguration profile = new WifiConfiguration();
			profile.SSID = "\"Cafe\"";
			profile.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			ScanResult scan = new ScanResult();
			scan.SSID = "Cafe";
			scan.BSSID = CAFE_BSSID;
			scan.capabilities = "[ESS]";
			scan.level = -55;
			scan.frequency = 2437;
			shadowOf(wifiManager).setScanResults(Arrays.asList(scan));
			// the gateway and DNS server on this machine, which the engine pings
			DhcpInfo dhcp = new DhcpInfo();
			dhcp.ipAddress = 0x1401a8c0;
			dhcp.gateway = 0x0100007f;
			dhcp.dns1 = 0x0100007f;
			shadowOf(wifiManager).setDhcpInfo(dhcp);
			shadowOf(info).setSSID("Cafe");
			shadowOf(info).setBSSID(CAFE_BSSID);
			shadowOf(info).setRssi(-55);
			shadowOf(info).setNetworkId(wifiManager.addNetwork(profile));
			shadowOf(info).setInetAddress(InetAddress.getByAddress(new byte[] { (byte) 192, (byte) 168, 1, 20 }));
		}
		shadowOf(info).setSupplicantState(connect ? SupplicantState.COMPLETED : SupplicantState.DISCONNECTED);
		shadowOf(wifiManager).setConnectionInfo(info);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(connect ? DetailedState.CONNECTED : DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, connect);
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(connect ? wifi : cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE));
		app.sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NEW_STATE,
				(Parcelable) info.getSupplicantState()));
		Intent state = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, wifi);
		if (connect)
			state.putExtra(WifiManager.EXTRA_BSSID, CAFE_BSSID);
		app.sendBroadcast(state);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Wi-Fi's state, as the OS tells its apps. */
	private static void WifiState(int state)
	{
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getSystemService(WifiManager.class)).setWifiState(state);
		app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, state));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * A forced talk, as the SDK's ForceServerTalkAction asks for, once the engine is done with the
	 * last one (and its files); returns when the stand-in has answered its topology.
	 */
	private void TalkAgain() throws Exception
	{
		int talks = Collections.frequency(mServer.Requests(), "ReqTopologyV10");
		WaitFor(() -> CoreFactory.GetServerTalker().ForceTalking(null) == TForceTalkResult.FTR_OK ? Boolean.TRUE : null);
		WaitFor(() -> Collections.frequency(mServer.Requests(), "ReqTopologyV10") > talks ? Boolean.TRUE : null);
	}

	private static TServerTalkerProgress ServerProgress()
	{
		return Engine.EngineContext.getEngineContext().engineState().srvrState();
	}

	/** The result of an HTTP request, once it completed. */
	private static class Download implements WfHttpDataReceiverItf
	{
		volatile TWfHttpResult mResult;

		@Override
		public THttpProgressDecision HttpDataReceiver_OnReturnCode(int code, String reason, WfUnknownItf userInfo)
		{
			return THttpProgressDecision.HPD_CONTINUE;
		}

		@Override
		public THttpProgressDecision HttpDataReceiver_OnHeader(String name, String value, WfUnknownItf userInfo)
		{
			return THttpProgressDecision.HPD_CONTINUE;
		}

		@Override
		public THttpProgressDecision HttpDataReceiver_OnBodyPart(byte[] data, int length, boolean digestUpdate, WfUnknownItf userInfo)
		{
			return THttpProgressDecision.HPD_CONTINUE;
		}

		@Override
		public void HttpDataReceiver_OnComplete(TWfHttpResult result, WfUnknownItf userInfo)
		{
			mResult = result;
		}

		@Override
		public void HttpDataReceiver_OnFollowingRedirection(String newUrl, WfUnknownItf userInfo)
		{
		}
	}

	/** The engine's floodgate, counting what reaches it from the thread of the Hessian client. */
	private static class HessianTraffic implements WfFloodgateItf
	{
		private final WfFloodgateItf mFloodgate;
		volatile long mReceived;
		volatile long mSent;

		HessianTraffic(WfFloodgateItf floodgate)
		{
			mFloodgate = floodgate;
		}

		private static boolean FromHessianClient()
		{
			return Thread.currentThread().getName().equals(PoolExecutor.HES_CLIENT.name());
		}

		@Override
		public void OnDownloadedBytes(TConnType connType, long byteCount)
		{
			if (FromHessianClient())
				mReceived += byteCount;
			mFloodgate.OnDownloadedBytes(connType, byteCount);
		}

		@Override
		public void OnUploadedBytes(TConnType connType, long byteCount)
		{
			if (FromHessianClient())
				mSent += byteCount;
			mFloodgate.OnUploadedBytes(connType, byteCount);
		}

		@Override
		public boolean IsDownloadClosed(TConnType connType)
		{
			return mFloodgate.IsDownloadClosed(connType);
		}

		@Override
		public boolean IsUploadClosed(TConnType connType)
		{
			return mFloodgate.IsUploadClosed(connType);
		}

		@Override
		public String GetDebugString()
		{
			return mFloodgate.GetDebugString();
		}
	}
}
