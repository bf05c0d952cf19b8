package com.gallania.wififinder.controllers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.gallania.wififinder.BackgroundTestSupport;
import com.gallania.wififinder.service.AutoConnectService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class StateReceiverTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        BackgroundTestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
    }

    /** The controller enables the manifest receiver; a lost connection starts auto-connect. */
    @Test
    public void disconnectStartsAutoConnectService() {
        Controller.getInstance(app);
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        change.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(change);
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AutoConnectService.class.getName(), started.getComponent().getClassName());
        assertEquals("operatorWiFiDisConnected", started.getAction());
    }
}
