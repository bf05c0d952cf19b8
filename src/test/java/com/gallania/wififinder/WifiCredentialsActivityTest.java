package com.gallania.wififinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import com.gallania.wififinder.appserver.AppServer;
import com.gallania.wififinder.controllers.Controller;
import com.gallania.wififinder.controllers.CustomNotificationManager;
import com.gallania.wififinder.controllers.State;
import com.gallania.wififinder.utils.CaptivePortalUtility;
import com.renrivan.sar.view.SARDialog;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import wisprgateway.WisprGateway;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class WifiCredentialsActivityTest {

    private AppServer server;
    private SharedPreferences credentials;

    @Before
    public void setUp() throws Exception {
        BackgroundTestSupport.resetSingletons();
        BackgroundTestSupport.runAsyncTasksInline();
        BackgroundTestSupport.setPhone(RuntimeEnvironment.getApplication());
        server = ScreenTestSupport.startServer();
        server.addAccount("bob", "s3cret");
        credentials = RuntimeEnvironment.getApplication().getSharedPreferences("credentials_shared_prefs", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private WifiCredentialsActivity openFromRightMenu() {
        MapActivity map = ScreenTestSupport.startMap();
        Intent open = ScreenTestSupport.openFromRightMenu(map, 10001);
        assertEquals(WifiCredentialsActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(WifiCredentialsActivity.class, open).setup().get();
    }

    private static void signIn(WifiCredentialsActivity activity, String username, String password) {
        ((EditText) activity.findViewById(R.id.onetime_Username_edittext)).setText(username);
        ((EditText) activity.findViewById(R.id.onetime_password_edittext)).setText(password);
        activity.findViewById(R.id.onetime_credentials_save).performClick();
        ScreenTestSupport.idle();
    }

    @Test
    public void rightMenuSignInReachesTheServerThroughCredentialHelper() {
        WifiCredentialsActivity activity = openFromRightMenu();
        long before = Calendar.getInstance().getTimeInMillis();

        signIn(activity, "bob", "s3cret");

        assertTrue(credentials.getBoolean("Credentials_saved", false));
        assertEquals("bob", credentials.getString("username", ""));
        assertFalse(credentials.getString("sessionid", "").isEmpty());
        long expiry = credentials.getLong("expiryTime", 0);
        assertTrue(expiry >= before + AppServer.SESSION_LIFETIME);
        assertTrue(expiry <= Calendar.getInstance().getTimeInMillis() + AppServer.SESSION_LIFETIME);
        assertEquals(activity.getString(R.string.string_id_register, "bob"),
                Controller.getInstance(activity).getmRightMenuList().get(0).getMenuText());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sign_out_credentials).getVisibility());
    }

    @Test
    public void rejectedPasswordIsClearedAndTheAnswerShown() {
        WifiCredentialsActivity activity = openFromRightMenu();

        signIn(activity, "bob", "wrong");

        assertEquals("", ((EditText) activity.findViewById(R.id.onetime_password_edittext)).getText().toString());
        assertEquals("", credentials.getString("password", "x"));
        assertFalse(credentials.getBoolean("Credentials_saved", true));
        assertEquals(0L, credentials.getLong("expiryTime", -1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_credentials).getVisibility());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("credentials_error_dialog") != null);
    }

    @Test
    public void boingoSignInFromTheNotificationGoesThroughTheWisprGateway() throws Exception {
        WisprGateway gateway = ScreenTestSupport.startGateway();
        try {
            gateway.addAccount("boingo/twc!bob", "s3cret");
            // On Boingo Hotspot, whose gateway asks for a WISPr sign-in, the notification's
            // "Sign In" action opens the credentials screen.
            Context app = RuntimeEnvironment.getApplication();
            Controller.getInstance(app).setCurrentConnectivityStatus(CaptivePortalUtility.ConnectivityStatus.WISPR_SUPPORTED);
            State state = new State(app);
            state.setConnectedSsid("Boingo Hotspot");
            new CustomNotificationManager(app).showNotification(state);
            Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                    .getAllNotifications().get(0);
            Intent open = shadowOf(notification.actions[1].actionIntent).getSavedIntent();
            assertEquals(WifiCredentialsActivity.class.getName(), open.getComponent().getClassName());
            WifiCredentialsActivity activity = Robolectric.buildActivity(WifiCredentialsActivity.class, open).setup().get();

            signIn(activity, "bob", "wrong");

            SARDialog error = (SARDialog) activity.getSupportFragmentManager().findFragmentByTag("credentials_error_dialog");
            assertEquals(activity.getString(R.string.credentials_error), error.getArguments().getString(SARDialog.SAR_DIALOG_MESSAGE));
            assertEquals("", ((EditText) activity.findViewById(R.id.onetime_password_edittext)).getText().toString());
            error.dismiss();

            signIn(activity, "bob", "s3cret");

            assertTrue(credentials.getBoolean("Credentials_saved", false));
            assertFalse(credentials.getString("sessionid", "").isEmpty());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.sign_out_credentials).getVisibility());
        } finally {
            gateway.stop();
        }
    }

    @Test
    public void boingoPasswordIsNotSavedInPlainText() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WifiCredentialsActivity.class)
                .putExtra("connectHotspotSsid", "Boingo Hotspot");
        WifiCredentialsActivity activity = Robolectric.buildActivity(WifiCredentialsActivity.class, open).setup().get();

        signIn(activity, "bob", "s3cret");

        assertTrue(credentials.getBoolean("Credentials_saved", false));
        assertFalse(credentials.getString("password", "").contains("s3cret"));
    }

    @Test
    public void missingUsernameIsToldBeforeAnyRequest() {
        WifiCredentialsActivity activity = openFromRightMenu();

        signIn(activity, "", "s3cret");

        assertEquals(activity.getString(R.string.invalid_username), ShadowToast.getTextOfLatestToast());
        assertEquals("", credentials.getString("sessionid", ""));
    }
}
