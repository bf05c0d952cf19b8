package com.gallania.wififinder.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.widget.CheckBox;

import com.gallania.wififinder.BackgroundTestSupport;
import com.gallania.wififinder.Launcher;
import com.gallania.wififinder.R;
import com.gallania.wififinder.appserver.AppServer;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CustomNotificationManagerTest {

    /**
     * The app started and then left (Home): Wi-Fi connects to another network with partner
     * hotspots in range. The controller waits until the app has been left 5 s; a connectivity
     * change then announces the first partner in range, BHN Secure here.
     */
    @Test
    public void partnerInRangeIsAnnouncedOnceTheAppIsLeft() throws Exception {
        BackgroundTestSupport.resetSingletons();
        Application app = RuntimeEnvironment.getApplication();
        AppServer server = BackgroundTestSupport.startServer();
        try {
            Launcher host = new Launcher();
            host.launch();
            Activity terms = host.run(Duration.ofSeconds(3));
            ((CheckBox) terms.findViewById(R.id.checkbox_agree)).setChecked(true);
            terms.findViewById(R.id.continue_button).performClick();
            host.run(Duration.ofSeconds(1));
            host.home();

            Settings.System.putInt(app.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0);
            WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifi = ShadowWifiInfo.newInstance();
            shadowOf(wifi).setSSID("HomeNet");
            shadowOf(wifi).setSupplicantState(SupplicantState.COMPLETED);
            shadowOf(wifiManager).setConnectionInfo(wifi);
            shadowOf(wifiManager).setScanResults(Arrays.asList(scan("BHN Secure"), scan("CableWiFi")));
            NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .setActiveNetworkInfo(connected);
            Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                    .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, connected);
            app.sendBroadcast(change);

            // The controller reads the wall clock: the 5 s pass as on a device, the looper running.
            pass(host, Duration.ofSeconds(5));
            NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            assertNull(shadowOf(manager).getNotification(1));

            app.sendBroadcast(change);
            Notification notification = null;
            for (int i = 0; i < 50 && notification == null; i++) {
                pass(host, Duration.ofMillis(100));
                notification = shadowOf(manager).getNotification(1);
            }
            assertNotNull(notification);
            assertEquals(app.getString(R.string.notification_bhn_secure_available),
                    notification.extras.getString(Notification.EXTRA_TEXT));
        } finally {
            server.stop();
        }
    }

    /** Lets the time pass on the wall clock while the main looper runs, as on a device. */
    private static void pass(Launcher host, Duration time) throws InterruptedException {
        for (long ms = 0; ms < time.toMillis(); ms += 100) {
            Thread.sleep(100);
            host.run(Duration.ofMillis(100));
        }
    }

    private static ScanResult scan(String ssid) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = "00:11:22:33:44:0" + ssid.length();
        return result;
    }
}
