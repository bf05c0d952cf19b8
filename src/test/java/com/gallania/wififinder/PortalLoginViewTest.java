package com.gallania.wififinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.gallania.wififinder.model.TAppConfigManager;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PortalLoginViewTest {

    @After
    public void tearDown() {
        TAppConfigManager.sharedManager().reloadSettings();
    }

    @Test
    public void aPageLoadOfThePortalReturnsAtOnceWhileTheSuccessPageIsStillAnswering() throws Exception {
        // The success page answers only once the page load has come back (or after 5 s).
        ServerSocket successPage = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        CountDownLatch pageLoadReturned = new CountDownLatch(1);
        AtomicBoolean answeredFirst = new AtomicBoolean();
        Thread server = new Thread(() -> {
            try (Socket client = successPage.accept()) {
                answeredFirst.set(!pageLoadReturned.await(5, TimeUnit.SECONDS));
                OutputStream out = client.getOutputStream();
                out.write(("HTTP/1.0 200 OK\r\nContent-Type: text/plain\r\n\r\nUser-agent: *\nDisallow:\n")
                        .getBytes(StandardCharsets.US_ASCII));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        server.start();
        Field field = TAppConfigManager.class.getDeclaredField("m_Settings");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<String, String> settings = (Map<String, String>) field.get(TAppConfigManager.sharedManager());
        settings.put(TAppConfigManager.kConfigKey_wifiLoginCheckDomain, "127.0.0.1:" + successPage.getLocalPort());
        settings.put(TAppConfigManager.kConfigKey_wifiLoginCheckResource, "/robots.txt");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PortalLoginView.class)
                .putExtra("url", "http://127.0.0.1:18461/portal");
        PortalLoginView portal = Robolectric.buildActivity(PortalLoginView.class, intent).setup().get();
        WebView page = (WebView) ((FrameLayout) portal.findViewById(R.id.webview)).getChildAt(0);
        shadowOf(page).getWebViewClient().onPageFinished(page, "http://127.0.0.1:18461/portal");
        // The page after the user submits the portal's form.
        shadowOf(page).getWebViewClient().onPageFinished(page, "http://127.0.0.1:18461/portal");
        pageLoadReturned.countDown();
        server.join();
        successPage.close();
        for (int i = 0; i < 100 && !portal.isFinishing(); i++) {
            Thread.sleep(50);
            ScreenTestSupport.idle();
        }

        assertFalse(answeredFirst.get());
        assertTrue(portal.isFinishing());
        assertEquals(400, shadowOf(portal).getResultCode());
    }
}
