package com.bratenor.engine.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Parcel;
import android.os.SystemClock;

import com.bratenor.engine.EngineJoinTest;
import com.bratenor.engine.sdk.action.ConnectAction;
import com.bratenor.sdk.client.IWeANDSFClientObserver;
import com.bratenor.sdk.client.WeANDSFClient;
import com.bratenor.sdk.client.WeFiInvalidClientException;
import com.bratenor.sdk.common.ActivityOpenedEvent;
import com.bratenor.sdk.common.IWeANDSFCallback;
import com.bratenor.sdk.common.IWeANDSFRemoteService;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiActivityType;
import com.bratenor.sdk.common.WeFiCallbackBitFlags;
import com.bratenor.sdk.common.WeFiConnectEndReason;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiInternalCmds;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;
import com.bratenor.sdk.common.WeFiWiFiState;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An engine event goes only to the SDK clients whose level flags ask for its callback.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkBroadcastTest
{
	@Test
	public void BroadcastReachesOnlyClientsThatAskedForTheCallback() throws Exception
	{
		SdkClientsSmartCollection clients = new SdkClientsSmartCollection();
		WeFiSdkClientIdentity wifiWatcher = new WeFiSdkClientIdentity(
				WeFiCallbackBitFlags.onWiFiStateChanged.getValue() | WeFiCallbackBitFlags.onInitReplyBasic.getValue());
		WeFiSdkClientIdentity listWatcher = new WeFiSdkClientIdentity(WeFiCallbackBitFlags.onApListRefreshed.getValue());
		clients.addCallback(wifiWatcher, new SdkClient(Callback(), null, null, null));
		SystemClock.sleep(5);
		clients.addCallback(listWatcher, new SdkClient(Callback(), null, null, null));

		final List<WeFiSdkClientIdentity> reached = new ArrayList<WeFiSdkClientIdentity>();
		SdkAction action = new SdkAction()
		{
			@Override
			public boolean nullCallbackAllowed()
			{
				return false;
			}

			@Override
			public void activate(SdkClient client, WeFiSdkClientIdentity identity)
			{
				reached.add(identity);
			}
		};
		clients.broadcast(action, WeFiCallbackBitFlags.onWiFiStateChanged);
		assertEquals(1, reached.size());
		assertEquals(wifiWatcher, reached.get(0));

		reached.clear();
		clients.broadcast(action, WeFiCallbackBitFlags.onApListRefreshed);
		assertEquals(1, reached.size());
		assertEquals(listWatcher, reached.get(0));

		reached.clear();
		clients.broadcast(action, WeFiCallbackBitFlags.onServerStateChanged);
		assertEquals(0, reached.size());
	}

	@Test
	public void ASearchResponseReachesTheClientThroughAParcelWithItsFields()
	{
		WeANDSFSearchResponse sent = new WeANDSFSearchResponse();
		sent.setSSID("Cafe");
		sent.setDistance(120);
		Parcel parcel = Parcel.obtain();
		sent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		WeANDSFSearchResponse received = WeANDSFSearchResponse.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		assertEquals("Cafe", received.getSSID());
		assertEquals(120, received.getDistance(), 0);
	}

	@Test
	public void AnActivityOpenedEventKeepsItsActivityTypeThroughAParcel()
	{
		Parcel parcel = Parcel.obtain();
		new ActivityOpenedEvent(WeFiActivityType.SETTINGS_ACTIVITY).writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		ActivityOpenedEvent received = ActivityOpenedEvent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		assertEquals(WeFiActivityType.SETTINGS_ACTIVITY, received.getActivityType());
	}

	@Test
	public void AConnectWithWiFiOffEndsAsWiFiDisabledWhateverTheLastConnectEndedWith() throws Exception
	{
		WeFiExtendedState state = new WeFiExtendedState();
		state.setWiFiState(WeFiWiFiState.DISABLED);
		state.setConnectEndReason(WeFiConnectEndReason.SUCCESS);
		SdkEventsHandler handler = new SdkEventsHandler();
		handler.onScanReceived(state);

		final List<Object> ended = new ArrayList<Object>();
		IWeANDSFCallback callback = (IWeANDSFCallback) Proxy.newProxyInstance(IWeANDSFCallback.class.getClassLoader(),
				new Class<?>[] { IWeANDSFCallback.class }, (proxy, method, args) -> {
					if (method.getName().equals("onConnectRequestEnded"))
						ended.add(args[0]);
					return null;
				});
		WeFiSdkClientIdentity client = new WeFiSdkClientIdentity();
		new ConnectAction(client, handler, new WeFiAPInfo()).activate(new SdkClient(callback, null, null, null), client);
		assertEquals(1, ended.size());
		assertEquals(WeFiConnectEndReason.WIFI_DISABLED, ended.get(0));
	}

	@Test
	public void AnUnknownInternalCommandNumberIsNotTakenForAResetOfTheNotificationSettings()
	{
		assertEquals(WeFiInternalCmds.NOT_SUPPORTED, WeFiInternalCmds.fromInt(24));
	}

	@Test
	public void AClientThatTheServiceReportsInvalidGetsTheInvalidClientExceptionOnItsNextRequest() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		AtomicReference<IWeANDSFCallback> callback = new AtomicReference<IWeANDSFCallback>();
		Binder binder = new Binder();
		binder.attachInterface((IWeANDSFRemoteService) Proxy.newProxyInstance(IWeANDSFRemoteService.class.getClassLoader(),
				new Class<?>[] { IWeANDSFRemoteService.class }, (proxy, method, args) -> {
					if (method.getName().equals("asBinder"))
						return binder;
					callback.set((IWeANDSFCallback) args[0]);
					return WeANDSFResults.OK;
				}), "com.bratenor.sdk.common.IWeANDSFRemoteService");
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent("com_gallania_wififinder_RemoteService")
				.setPackage(app.getPackageName()), new ComponentName(app, "SdkService"), binder);
		WeANDSFClient client = new WeANDSFClient();
		client.init(app, "key", (IWeANDSFClientObserver) Proxy.newProxyInstance(IWeANDSFClientObserver.class.getClassLoader(),
				new Class<?>[] { IWeANDSFClientObserver.class }, (proxy, method, args) -> null), null);
		EngineJoinTest.WaitFor(callback::get);

		// the service no longer finds the client in its list, and says so
		callback.get().onRequestError(WeFiRequests.FORCE_SERVER_TALK, WeANDSFResults.INVALID_CLIENT);
		assertThrows(WeFiInvalidClientException.class, client::getOperationMode);
	}

	private static IWeANDSFCallback Callback()
	{
		return (IWeANDSFCallback) Proxy.newProxyInstance(IWeANDSFCallback.class.getClassLoader(),
				new Class<?>[] { IWeANDSFCallback.class }, (proxy, method, args) -> null);
	}
}
