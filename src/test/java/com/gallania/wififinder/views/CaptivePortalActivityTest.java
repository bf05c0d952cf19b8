package com.gallania.wififinder.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.gallania.wififinder.BackgroundTestSupport;
import com.gallania.wififinder.CONST;
import com.gallania.wififinder.R;
import com.gallania.wififinder.ScreenTestSupport;
import com.gallania.wififinder.appserver.AppServer;
import com.gallania.wififinder.controllers.Controller;
import com.gallania.wififinder.controllers.CustomNotificationManager;
import com.gallania.wififinder.controllers.State;
import com.gallania.wififinder.utils.CaptivePortalUtility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CaptivePortalActivityTest {

    private AppServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        BackgroundTestSupport.resetSingletons();
        BackgroundTestSupport.runAsyncTasksInline();
        server = ScreenTestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The "Sign In" action of the notification for a partner hotspot behind a captive portal. */
    private Intent signInActionOfTheNotification() {
        Controller.getInstance(app).setCurrentConnectivityStatus(CaptivePortalUtility.ConnectivityStatus.CAPTIVE_PORTAL);
        State state = new State(app);
        state.setConnectedSsid("TWCWiFi");
        new CustomNotificationManager(app).showNotification(state);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        return shadowOf(notification.actions[1].actionIntent).getSavedIntent();
    }

    @Test
    public void signInFromTheNotificationShowsThePortalAndReportsTheLogin() {
        Intent signIn = signInActionOfTheNotification();
        assertEquals(CaptivePortalActivity.class.getName(), signIn.getComponent().getClassName());
        assertEquals("isSignin", signIn.getStringExtra(CONST.NOTIFY_SIGN_IN_LAUCH));
        CaptivePortalActivity portal = Robolectric.buildActivity(CaptivePortalActivity.class, signIn).setup().get();

        // What the controller does once its check finds that sign-in is still needed.
        portal.performSignIn();
        ScreenTestSupport.idle();
        WebView page = (WebView) portal.findViewById(R.id.webview_main);
        assertEquals("http://127.0.0.1:18461/probe", shadowOf(page).getLastLoadedUrl());

        // The user has signed in on the portal's page: the probe now reaches the Internet.
        shadowOf(page).getWebViewClient().onPageFinished(page, "http://127.0.0.1:18461/probe");
        ScreenTestSupport.idle();

        boolean reported = false;
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            reported |= CaptivePortalActivity.ACTION_LOGIN_STATUS.equals(broadcast.getAction());
        }
        assertTrue(reported);
        assertTrue(portal.isFinishing());
    }
}
