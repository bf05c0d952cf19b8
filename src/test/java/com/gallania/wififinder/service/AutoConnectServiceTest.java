package com.gallania.wififinder.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.gallania.wififinder.BackgroundTestSupport;
import com.gallania.wififinder.controllers.Controller;
import com.gallania.wififinder.model.TDefaultsManager;
import com.gallania.wififinder.utils.WiFiScaner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class AutoConnectServiceTest {

    private Application app;
    private ServiceController<AutoConnectService> service;

    @Before
    public void setUp() throws Exception {
        BackgroundTestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(AutoConnectService.class).create();
    }

    @After
    public void tearDown() {
        service.destroy();
    }

    private boolean scanningAfter(String action) {
        service.withIntent(new Intent(app, AutoConnectService.class).setAction(action)).startCommand(0, 1);
        return WiFiScaner.getInstance(app).isTimerScheduled();
    }

    @Test
    public void scansWhileOffPartnerHotspotsAndAutoConnectOn() {
        assertSame(service.get(), Controller.getInstance(app).getIControllerObserverForAutoConnect());
        assertTrue(scanningAfter("NonOperatorWiFiConnected"));
        assertFalse(scanningAfter("operatorWiFiConnected"));
        assertTrue(scanningAfter("operatorWiFiDisConnected"));

        TDefaultsManager.setAppBoolean("AutoConnectStatus", false);
        assertFalse(scanningAfter("operatorWiFiDisConnected"));
    }
}
