package com.gallania.wififinder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.gallania.wififinder.appserver.AppServer;
import com.gallania.wififinder.model.TDefaultsManager;
import com.google.android.gcm.GCMRegistrar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GCMPushTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        BackgroundTestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
        BackgroundTestSupport.setPhone(app);
    }

    /** Runs the service that the push library started last. */
    private void runStartedPushService() {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(GCMIntentService.class, started).create().get().onHandleIntent(started);
    }

    @Test
    public void pushMessagePostsItsNotification() {
        shadowOf(app).grantPermissions("com.google.android.c2dm.permission.SEND");
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
        push.addCategory(app.getPackageName());
        push.putExtra("alert", "New hotspots near you");
        push.putExtra("payload", "GN|Ten hotspots were added in your area");
        app.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
        runStartedPushService();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.Notification_title), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New hotspots near you", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        GCMNotificationData data = opened.getParcelableExtra(GCMServerUtility.GCM_NOTIFICATION_DATA);
        assertEquals("Ten hotspots were added in your area", data.getNotificationPopupMessage());
    }

    @Test
    public void registrationIdReachesTheAppServer() throws Exception {
        AppServer server = BackgroundTestSupport.startServer();
        try {
            new GCMServerUtility().registerWithGCM(app);
            runStartedPushService();

            String token = GCMRegistrar.getRegistrationId(app);
            assertEquals(token, server.pushTokens.get(BackgroundTestSupport.DEVICE_ID));
            assertEquals(server.pushSenderId, TDefaultsManager.getAppString("GCM Sender Id", "0"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void registrationIdIsPostedAgainWhenTheServerWasNotReached() throws Exception {
        new GCMServerUtility().registerWithGCM(app);
        runStartedPushService();

        AppServer server = BackgroundTestSupport.startServer();
        try {
            new GCMServerUtility().registerWithGCM(app);

            assertEquals(GCMRegistrar.getRegistrationId(app), server.pushTokens.get(BackgroundTestSupport.DEVICE_ID));
        } finally {
            server.stop();
        }
    }
}
