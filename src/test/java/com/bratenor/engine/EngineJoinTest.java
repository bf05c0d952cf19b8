package com.bratenor.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.IBinder;
import android.os.Looper;

import com.bratenor.cache.findwifi.TFindWifiExceptionReason;
import com.bratenor.cache.findwifi.TLocationType;
import com.bratenor.cache.findwifi.TOrderBy;
import com.bratenor.cache.findwifi.WfFindWifiFileCreator;
import com.bratenor.cache.findwifi.WfFindWifiResultReceiverItf;
import com.bratenor.cache.findwifi.WfVenueRecord;
import com.bratenor.cache.findwifi.WfWifiPlaceRecord;
import com.bratenor.core.CoreFactory;
import com.bratenor.engine.logic.EngineService;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.find.TFindWifiResultType;
import com.bratenor.find.WfWifiPlaceItf;
import com.bratenor.infra.WeFiUtil;
import com.bratenor.sdk.client.WeANDSFClient;
import com.bratenor.sdk.common.IWeANDSFCallback;
import com.bratenor.sdk.common.IWeANDSFRemoteService;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiCallbackBitFlags;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;
import com.bratenor.types.core.TLanguage;
import com.bratenor.types.hes.TCategory;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.loc.WfCoordinates;
import com.bratenor.types.loc.WfTileUtils;
import com.bratenor.types.loc.WfVicinity;
import com.gallania.wififinder.controllers.Controller;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The app's controller starts the engine service and binds to its SDK service, which refuses the
 * app's placeholder key, and any client it did not register. Behind that check, the engine runs:
 * its offline search answers from the find-Wi-Fi file that its cache holds.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineJoinTest
{
	private static final double LAT = 40.7128;
	private static final double LON = -74.0060;

	@Test
	public void ControllerStartsEngineKeyIsRefusedAndEngineSearchesItsFiles() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		// the device's battery state, which the system keeps as a sticky broadcast
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
				.putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
		WriteFindWifiFile(new File(WeFiUtil.getInternalCrossPlatformStorageLocation(app), "pids"));

		// the system's part: the service that the manifest declares for the bind action
		Intent bindIntent = new Intent("com_gallania_wififinder_RemoteService").setPackage(app.getPackageName());
		ServiceController<EngineService> engine = Robolectric.buildService(EngineService.class).create();
		IBinder binder = engine.get().onBind(bindIntent);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bindIntent,
				new ComponentName(app, EngineService.class), binder);

		Controller controller = Controller.getInstance(app);
		controller.getTwcHotSpots();
		Intent started = WaitFor(() -> shadowOf(app).getNextStartedService());
		assertEquals("com_gallania_wififinder_EngineService", started.getAction());
		assertEquals(app.getPackageName(), started.getPackage());
		engine.withIntent(started).startCommand(0, 1);

		Field clientField = Controller.class.getDeclaredField("mWeANDSFClient");
		clientField.setAccessible(true);
		WeANDSFClient client = (WeANDSFClient) clientField.get(controller);
		WaitFor(() -> client.getInitState() == WeANDSFResults.INVALID_KEY ? Boolean.TRUE : null);
		// and a client the service did not register is refused whatever it asks
		WeFiSdkClientIdentity unregistered = new WeFiSdkClientIdentity(WeFiCallbackBitFlags.onInitReplyExtended.getValue());
		unregistered.setUniqueId(1);
		IWeANDSFCallback callback = (IWeANDSFCallback) Proxy.newProxyInstance(IWeANDSFCallback.class.getClassLoader(),
				new Class<?>[] { IWeANDSFCallback.class }, (proxy, method, args) -> null);
		assertEquals(WeANDSFResults.INVALID_CLIENT,
				IWeANDSFRemoteService.Stub.asInterface(binder).forceServerTalk(callback, unregistered));

		// behind the key check: the engine's own search
		WaitFor(() -> SingleServiceContext.getInstance().cmds().isInitialized() ? Boolean.TRUE : null);
		Receiver receiver = new Receiver();
		WaitFor(() -> {
			receiver.mResults = null;
			CoreFactory.GetApMgr().FindWifi(null, null, null, null, null, null, false, null, false,
					WfVicinity.Create(WfCoordinates.Create(LAT, LON), 5000), 10, true, true,
					new ArrayList<>(), TOrderBy.ORB_PROXIMITY, null, null, receiver, new ArrayList<>(), TLanguage.ENGLISH);
			return receiver.mResults;
		});
		assertEquals(1, receiver.mResults.size());
		assertEquals("CafeNet", receiver.mResults.get(0).GetSsid());
		assertEquals("Corner Cafe", receiver.mResults.get(0).GetVenue().GetName());

		controller.release();
		engine.destroy();
		assertTrue(!SingleServiceContext.getInstance().cmds().isInitialized());
	}

	/** Two places in the tile of LAT/LON: one at the point, one 20 km north. */
	private static void WriteFindWifiFile(File pidsDir) throws Exception
	{
		pidsDir.mkdirs();
		int pid = WfTileUtils.CalculatePid(LAT, LON, 9);
		WfFindWifiFileCreator creator = WfFindWifiFileCreator.Create(pid, new File(pidsDir, "FW_" + pid + ".bin").getPath());
		creator.OpenAndClean();
		creator.AddRecord(WfWifiPlaceRecord.Create("CafeNet", TEncMode.ENC_NONE, TCategory.CTG_RESTAURANT, false,
				WfVenueRecord.Create("Corner Cafe", LAT, LON, "US", "NY", "New York", "1 Main St", "10007", TLocationType.LCT_INDOOR),
				System.currentTimeMillis()));
		creator.AddRecord(WfWifiPlaceRecord.Create("FarNet", TEncMode.ENC_NONE, TCategory.CTG_RESTAURANT, false,
				WfVenueRecord.Create("Far Diner", LAT + 0.18, LON, "US", "NY", "New York", "9 North Rd", "10463", TLocationType.LCT_INDOOR),
				System.currentTimeMillis()));
		creator.Close();
	}

	/** Runs the main looper while the engine's threads work, until the call gives a result. */
	public static <T> T WaitFor(Callable<T> call) throws Exception
	{
		long end = System.currentTimeMillis() + 60000;
		T result;
		while ((result = call.call()) == null)
		{
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		return result;
	}

	public static class Receiver implements WfFindWifiResultReceiverItf
	{
		public volatile ArrayList<WfWifiPlaceItf> mResults;

		@Override
		public void FindWifi_OnResults(ArrayList<WfWifiPlaceItf> candidates, TFindWifiResultType resultType)
		{
			mResults = candidates;
		}

		@Override
		public void FindWifi_OnCountResults(int count, TFindWifiResultType resultType)
		{
		}

		@Override
		public void FindWifi_OnError(TFindWifiExceptionReason reasonCod, String reasonText)
		{
			// no data yet while the cache loads: asked again
		}
	}
}
