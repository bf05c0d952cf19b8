package com.gallania.wififinder.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.gallania.wififinder.BackgroundTestSupport;
import com.gallania.wififinder.WifiDeviceManagmentActivity;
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
import org.robolectric.annotation.ConscryptMode;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CredentialHelperTest {

    private Application app;
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        BackgroundTestSupport.resetSingletons();
        BackgroundTestSupport.runAsyncTasksInline();
        app = RuntimeEnvironment.getApplication();
        BackgroundTestSupport.setPhone(app);
        server = BackgroundTestSupport.startServer();
        server.addAccount("alice", "correct horse battery");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void deviceRegistrationReadsTheZippedAnswer() {
        Controller.getInstance(app).setAppVisible(true);
        final String[] result = new String[2];
        CredentialHelper helper = CredentialHelper.getInstance();
        helper.setListener(new ICredentialHelperCallback() {
            public void dismissLoading() {
            }

            public void onLoginComplete(boolean status, Object object) {
            }

            public void onDeviceRegistrationComplete(String statusCode, String message) {
                result[0] = statusCode;
                result[1] = message;
            }
        });
        Bundle device = new Bundle();
        device.putSerializable("DEVICE_MANAGEMENT_ACTION", WifiDeviceManagmentActivity.DEVICE_REGISTRATION_TYPE.ADD);
        device.putString("DEVICE_MANAGEMENT_DEVICE_NAME", "Living room tablet");
        device.putString("DEVICE_MANAGEMENT_MACID", "0a:1b:2c:3d:4e:5f");
        helper.sendDeviceRegistrationRequest("alice", "correct horse battery", device, false);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("S0000", result[0]);
        assertTrue(result[1].contains("Living room tablet"));
        assertTrue(TDefaultsManager.getAppBoolean("device_registration", false));
        assertEquals("Living room tablet", server.account("alice").devices.get("0a:1b:2c:3d:4e:5f").label);
    }

    @Test
    public void securePasswordReadsBackAsStored() {
        TDefaultsManager.setSecureAppString("wifi_password", "correct horse battery");

        assertEquals("correct horse battery", TDefaultsManager.getSecureAppString("wifi_password", ""));
    }

    @Test
    public void securePasswordDoesNotReadBackOnAnotherDevice() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "1a2b3c4d5e6f7081");
        TDefaultsManager.setSecureAppString("wifi_password", "correct horse battery");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9f8e7d6c5b4a3921");

        assertNotEquals("correct horse battery", TDefaultsManager.getSecureAppString("wifi_password", ""));
    }

    @Test
    public void savedPasswordIsNotKeptInPlainTextAndStillSignsIn() {
        Controller.getInstance(app).setAppVisible(true);
        final Object[] answer = new Object[2];
        CredentialHelper helper = CredentialHelper.getInstance();
        helper.setListener(new ICredentialHelperCallback() {
            public void dismissLoading() {
            }

            public void onLoginComplete(boolean status, Object object) {
                answer[0] = status;
            }

            public void onDeviceRegistrationComplete(String statusCode, String message) {
            }
        });
        helper.sendLoginRequest("alice", "correct horse battery");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(true, answer[0]);
        assertFalse(app.getSharedPreferences("credentials_shared_prefs", Context.MODE_PRIVATE)
                .getString("password", "").contains("correct horse battery"));
        // The data usage request signs in with the saved password.
        Controller.getInstance(app).sendDataUsageRequest(new TWCWiFiDataUsageFragment.WiFiUsageResponseObserver() {
            public void onResponseReceived(Object response) {
                answer[1] = ((WiFiDataUsageInfo) response).mStatusCode;
            }

            public void onErrorReceived(String errorCode) {
                answer[1] = errorCode;
            }
        }, true);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("S0000", answer[1]);
    }
}
