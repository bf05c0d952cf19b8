package com.gallania.wififinder.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.gallania.wififinder.BackgroundTestSupport;
import com.gallania.wififinder.appserver.AppServer;
import com.gallania.wififinder.controllers.Controller;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityProbeTest {

    private Controller controller;

    @Before
    public void setUp() throws Exception {
        BackgroundTestSupport.resetSingletons();
        Application app = RuntimeEnvironment.getApplication();
        controller = Controller.getInstance(app);
    }

    @Test
    public void probeAnswerMeansInternet() throws Exception {
        AppServer server = BackgroundTestSupport.startServer();
        try {
            assertEquals(CaptivePortalUtility.ConnectivityStatus.AVAILABLE,
                    CaptivePortalUtility.isConnectiviytAvailable(controller));
            assertEquals(CaptivePortalUtility.ConnectivityStatus.AVAILABLE, controller.getCurrentConnectivityStatus());
        } finally {
            server.stop();
        }
    }
}
