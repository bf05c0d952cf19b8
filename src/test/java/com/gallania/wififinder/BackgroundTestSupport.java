package com.gallania.wififinder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.gallania.wififinder.appserver.AppServer;
import com.gallania.wififinder.utils.CaptivePortalUtility;
import mapsserver.MapsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.security.KeyStore;
import java.util.Collections;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Shared set-up of the background tests: the app's singletons start afresh in each test (the
 * sandbox keeps static fields between tests), AsyncTasks run where they are started, and the app
 * server stand-in runs on the loopback addresses of the assets.
 */
public final class BackgroundTestSupport {

    public static final String DEVICE_ID = "359881030314356";
    public static final String LINE_NUMBER = "5551234567";

    /** The certificates that this process's default HTTPS socket factory trusts. */
    private static KeyStore trusted;

    private BackgroundTestSupport() {
    }

    public static void resetSingletons() throws Exception {
        clear("com.gallania.wififinder.controllers.Controller", "sController");
        clear("com.gallania.wififinder.controllers.CredentialHelper", "sCredentialHelper");
        clear("com.renrivan.sar.SmartApplicationRater", "sSmartApplicationRater");
        clear("com.gallania.wififinder.utils.WiFiScaner", "instance");
        clear("com.renrivan.sar.util.SARSharedPreferences", "sSARSharedPreferences");
        clear("com.renrivan.sar.Configuration", "sConfiguration");
        Field points = Class.forName("com.renrivan.sar.SmartApplicationRater").getDeclaredField("mTotalPoints");
        points.setAccessible(true);
        points.setInt(null, 0);
    }

    private static void clear(String className, String fieldName) throws Exception {
        Field field = Class.forName(className).getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * The phone's identity, which the app reads once (as CredentialHelper does when it is made)
     * and puts in its request headers and password key.
     */
    public static void setPhone(Application app) {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDeviceId(DEVICE_ID);
        shadowOf(telephony).setLine1Number(LINE_NUMBER);
        CaptivePortalUtility.populateMdnEsn();
    }

    /** AsyncTasks started with executeOnExecutor run at once, on the calling thread. */
    public static void runAsyncTasksInline() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Starts the stand-in, trusted by this process's TLS clients. */
    public static AppServer startServer() throws Exception {
        AppServer server = new AppServer(new File("target/appserver"));
        server.start();
        System.setProperty("javax.net.ssl.trustStore", server.trustStore().getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", "appserver");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        // The HTTPS requests that use the default socket factory trust it too, whatever an
        // earlier test of this process set that factory up with.
        trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trust(server.trustStore(), "appserver");
        return server;
    }

    /**
     * Starts the map web services stand-in (after startServer), at the addresses that the hosts
     * file gives Google's map hosts; this process's TLS clients trust it as they trust the app server.
     */
    public static MapsServer startMapsServer() throws Exception {
        MapsServer server = new MapsServer(new File("target/mapsserver"), new File(MapsServer.DEFAULT_PLACES));
        server.start();
        trust(server.trustStore(), "mapsserver");
        return server;
    }

    /** The default socket factory trusts the certificates of this store besides those trusted before. */
    private static void trust(File store, String password) throws Exception {
        KeyStore certificates = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(store);
        certificates.load(in, password.toCharArray());
        in.close();
        for (String alias : Collections.list(certificates.aliases())) {
            trusted.setCertificateEntry(alias, certificates.getCertificate(alias));
        }
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        trustManagers.init(trusted);
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(null, trustManagers.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
    }
}
