package com.gallania.wififinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.gallania.wififinder.appserver.AppServer;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The speed test starts by itself when the app shows on Wi-Fi with the Internet, and runs where
 * the configuration's SSID list names the network.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SpeedTestStartTest {

    @Test
    public void configuredNetworkSendsResult() throws Exception {
        List<Map<String, Object>> results = launchOnWifi("HomeNet", "homenet");
        assertEquals(1, results.size());
        assertEquals("success", results.get(0).get("status"));
        assertEquals("HomeNet", results.get(0).get("ssid"));
    }

    @Test
    public void otherNetworkSendsNone() throws Exception {
        assertTrue(launchOnWifi("HomeNet", "CafeNet").isEmpty());
    }

    /** Starts the app on the Wi-Fi network ssid, the server's configuration naming configured. */
    private static List<Map<String, Object>> launchOnWifi(String ssid, String configured) throws Exception {
        BackgroundTestSupport.resetSingletons();
        Context app = RuntimeEnvironment.getApplication();
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID(ssid);
        shadowOf(wifi).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                        0, true, NetworkInfo.State.CONNECTED));
        AppServer server = BackgroundTestSupport.startServer();
        server.speedTestSettings.put("SSID", List.of(configured));
        try {
            // The looper runs no faster than the clock, so the splash still shows when the
            // result comes.
            Launcher host = new Launcher();
            host.launch();
            for (int i = 0; i < 19 && server.speedTestResults.isEmpty(); i++) {
                Thread.sleep(100);
                host.run(Duration.ofMillis(100));
            }
            return server.speedTestResults;
        } finally {
            server.stop();
        }
    }
}
