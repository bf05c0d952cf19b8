package com.gallania.wififinder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebHelpViewActivityTest {

    private WebHelpViewActivity openHelp() {
        MapActivity map = ScreenTestSupport.startMap();
        Intent help = ScreenTestSupport.openFromRightMenu(map, 10006);
        assertEquals(WebHelpViewActivity.class.getName(), help.getComponent().getClassName());
        return Robolectric.buildActivity(WebHelpViewActivity.class, help).setup().get();
    }

    private static WebView webView(WebHelpViewActivity activity) {
        return (WebView) ((FrameLayout) activity.findViewById(R.id.help_view)).getChildAt(0);
    }

    @Test
    public void rightMenuHelpLoadsTheHelpPageFromTheAssets() throws Exception {
        WebHelpViewActivity activity = openHelp();

        String url = shadowOf(webView(activity)).getLastLoadedUrl();
        assertEquals("file:///android_asset/help/help.html", url);
        InputStream page = activity.getAssets().open("help/help.html");
        String html = new String(page.readAllBytes(), StandardCharsets.UTF_8);
        page.close();
        assertEquals(true, html.contains("termsofuse.html"));
    }

    @Test
    public void linksDialPhoneNumbersAndTurnUndefinedIntoTheTerms() {
        WebHelpViewActivity activity = openHelp();
        WebView view = webView(activity);
        ShadowWebView shadow = shadowOf(view);

        shadow.getWebViewClient().shouldOverrideUrlLoading(view, "tel:5551234567");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5551234567", dial.getDataString());

        shadow.getWebViewClient().shouldOverrideUrlLoading(view, "file:///android_asset/help/undefined");
        assertEquals("file:///android_asset/help/termsofuse.html", shadow.getLastLoadedUrl());
    }
}
