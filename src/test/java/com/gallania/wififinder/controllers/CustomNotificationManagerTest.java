package com.gallania.wififinder.controllers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.gallania.wififinder.BackgroundTestSupport;
import com.gallania.wififinder.R;
import com.gallania.wififinder.utils.CaptivePortalUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomNotificationManagerTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        BackgroundTestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
        Controller.getInstance(app).setCurrentConnectivityStatus(CaptivePortalUtility.ConnectivityStatus.AVAILABLE);
    }

    /** On another network, the first partner hotspot in range is announced: BHN Secure here. */
    @Test
    public void bhnSecureInRangeIsAnnounced() {
        State state = new State(app);
        state.setConnectedSsid("HomeNetwork");
        state.setBHNAvailability(Availability.AVAILABLE);
        state.setCableWifiAvailability(Availability.AVAILABLE);
        new CustomNotificationManager(app).showNotification(state);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals(app.getString(R.string.notification_bhn_secure_available),
                notification.extras.getString(Notification.EXTRA_TEXT));
    }
}
