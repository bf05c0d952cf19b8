package com.gallania.wififinder.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.gallania.wififinder.BackgroundTestSupport;
import com.gallania.wififinder.appserver.AppServer;
import com.gallania.wififinder.fragments.TWCWiFiDataUsageFragment;
import com.gallania.wififinder.model.TDefaultsManager;
import com.gallania.wififinder.model.WiFiDataUsageInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataUsageRequestTest {

    private Application app;
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        BackgroundTestSupport.resetSingletons();
        BackgroundTestSupport.runAsyncTasksInline();
        app = RuntimeEnvironment.getApplication();
        BackgroundTestSupport.setPhone(app);
        server = BackgroundTestSupport.startServer();
        AppServer.Account account = server.addAccount("bob", "s3cret");
        account.addDevice("Phone", "0a:1b:2c:3d:4e:5f").addUsage("201611", 3000, 1000);
        account.addDevice("Laptop", "11:22:33:44:55:66").addUsage("201611", 500, 500);
        app.getSharedPreferences("credentials_shared_prefs", Context.MODE_PRIVATE).edit()
                .putString("username", "bob").putString("password", "s3cret")
                .putBoolean("Credentials_saved", true).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void usageAnswerIsParsedForTheObserver() {
        final Object[] answer = new Object[1];
        Controller.getInstance(app).sendDataUsageRequest(new TWCWiFiDataUsageFragment.WiFiUsageResponseObserver() {
            public void onResponseReceived(Object response) {
                answer[0] = response;
            }

            public void onErrorReceived(String errorCode) {
                answer[0] = errorCode;
            }
        }, true);
        shadowOf(Looper.getMainLooper()).idle();

        WiFiDataUsageInfo usage = (WiFiDataUsageInfo) answer[0];
        assertEquals("S0000", usage.mStatusCode);
        WiFiDataUsageInfo.MonthTotalWiFiUsage november = usage.mMonthlyTotalWiFiUsage.get(0);
        assertEquals("201611", november.mDate);
        assertEquals(5000L, november.mMonthTotalBytes);
        assertEquals(2, usage.mUserLevelWiFiUsage.get(0).mDeviceDetails.size());
        assertNotNull(usage.mNnusession);
        assertEquals(usage.mNnusession, TDefaultsManager.getAppString("bob_nnu_session", ""));
    }
}
