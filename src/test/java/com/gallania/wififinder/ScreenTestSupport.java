package com.gallania.wififinder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.gallania.wififinder.appserver.AppServer;
import com.gallania.wififinder.views.DropDownListBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.time.Duration;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import wisprgateway.WisprGateway;

/**
 * The screens' tests start where the app does: on the map, whose right drop-down menu and top
 * menu open the other screens.
 */
public final class ScreenTestSupport {

    private ScreenTestSupport() {
    }

    /** Starts the app server stand-in (see BackgroundTestSupport.startServer). */
    public static AppServer startServer() throws Exception {
        return BackgroundTestSupport.startServer();
    }

    /**
     * Starts the WISPr gateway stand-in after the app server: the trust store of this process's
     * TLS clients (the WISPr login makes its own) then holds both certificates.
     */
    public static WisprGateway startGateway() throws Exception {
        WisprGateway gateway = new WisprGateway(new File("target/wisprgateway"));
        gateway.start();
        KeyStore trust = KeyStore.getInstance("PKCS12");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            trust.load(in, password);
        }
        trust.setCertificateEntry("wisprgateway", gateway.certificate());
        File both = new File("target/wisprgateway/truststore.p12");
        try (OutputStream out = new FileOutputStream(both)) {
            trust.store(out, password);
        }
        System.setProperty("javax.net.ssl.trustStore", both.getAbsolutePath());
        return gateway;
    }

    /** An account on the server whose name and password the app has saved, as after a sign-in. */
    public static AppServer.Account signedIn(AppServer server) {
        BackgroundTestSupport.setPhone(RuntimeEnvironment.getApplication());
        AppServer.Account account = server.addAccount("bob", "s3cret");
        RuntimeEnvironment.getApplication().getSharedPreferences("credentials_shared_prefs", Context.MODE_PRIVATE)
                .edit().putString("username", "bob").putString("password", "s3cret")
                .putBoolean("Credentials_saved", true).commit();
        return account;
    }

    public static MapActivity startMap() {
        return Robolectric.buildActivity(MapActivity.class).setup().get();
    }

    /** Taps the right menu's entry with this launch scheme and returns the screen it starts. */
    public static Intent openFromRightMenu(MapActivity map, int launchScheme) {
        ListView menu = (ListView) map.findViewById(R.id.dropdown_listview);
        ListAdapter adapter = menu.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((DropDownListBean) adapter.getItem(i)).getLaunchScheme() == launchScheme) {
                menu.performItemClick(null, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return shadowOf(map).getNextStartedActivity();
    }

    /** The screen an activity started last, as an intent. */
    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
