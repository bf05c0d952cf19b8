package com.gallania.wififinder.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.gallania.wififinder.BackgroundTestSupport;
import com.gallania.wififinder.appserver.AppServer;
import com.gallania.wififinder.controllers.Controller;
import com.gallania.wififinder.model.SpeedTestInfo;
import com.gallania.wififinder.model.TDefaultsManager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpeedTestConfigTest {

    /** A test ran a moment ago, so the server's configuration says the next one is not due. */
    @Test
    public void configurationAnswerIsReadBack() throws Exception {
        BackgroundTestSupport.resetSingletons();
        BackgroundTestSupport.runAsyncTasksInline();
        Application app = RuntimeEnvironment.getApplication();
        BackgroundTestSupport.setPhone(app);
        TDefaultsManager.setAppLong("speed_test_prefs_last_execution", System.currentTimeMillis());
        Controller controller = Controller.getInstance(app);
        controller.setActivityContext(app);
        AppServer server = BackgroundTestSupport.startServer();
        try {
            controller.initConfigurationRequest(app);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            server.stop();
        }

        SpeedTestInfo config = controller.getSpeedTestConfigDetail(app);
        assertEquals("S0000", config.getmStatusCode());
        assertFalse(config.ismSpeedTestEnabled());
        assertEquals(Arrays.asList("*"), config.getmSSIDList());
    }
}
