package com.gallania.wififinder.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.gallania.wififinder.BackgroundTestSupport;
import com.gallania.wififinder.R;
import com.gallania.wififinder.ScreenTestSupport;
import com.gallania.wififinder.MapActivity;
import com.gallania.wififinder.appserver.AppServer;
import com.gallania.wififinder.model.TDefaultsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class BuyFlowWebViewTest {

    private AppServer server;
    private AppServer.Account account;

    @Before
    public void setUp() throws Exception {
        BackgroundTestSupport.resetSingletons();
        BackgroundTestSupport.runAsyncTasksInline();
        server = ScreenTestSupport.startServer();
        account = ScreenTestSupport.signedIn(server);
        account.internetService = false;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void restrictedAccountIsOfferedTheUpgradePageAndItsNewPlanPickedUpAfterIt() {
        // The map checks the saved account when it starts and finds no Internet service.
        MapActivity map = ScreenTestSupport.startMap();
        ScreenTestSupport.idle();

        WFFDialogFragment restriction = (WFFDialogFragment) map.getSupportFragmentManager()
                .findFragmentByTag(WFFDialogFragment.WFF_DIALOG_INTERNET_RESTRICTION_TAG);
        TextView message = (TextView) restriction.getDialog().findViewById(R.id.onetime_bullet_msg);
        Spanned text = (Spanned) message.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(message);
        ScreenTestSupport.idle();

        Intent upgrade = ScreenTestSupport.nextStarted(map);
        assertEquals(BuyFlowWebView.class.getName(), upgrade.getComponent().getClassName());
        BuyFlowWebView buy = Robolectric.buildActivity(BuyFlowWebView.class, upgrade).setup().get();
        WebView page = (WebView) buy.findViewById(R.id.buyflow_webview);
        assertEquals("http://127.0.0.1:18461/upgrade", shadowOf(page).getLastLoadedUrl());

        // A plan is enabled on the account while the page shows.
        account.internetService = true;
        SharedPreferences saved = buy.getSharedPreferences("credentials_shared_prefs", Context.MODE_PRIVATE);
        saved.edit().putString("sessionid", "").commit();
        buy.onBackPressed();
        ScreenTestSupport.idle();

        assertFalse(saved.getString("sessionid", "").isEmpty());
        assertTrue(TDefaultsManager.getAppBoolean("internet_subscription_status", false));
        assertTrue(buy.isFinishing());
    }
}
