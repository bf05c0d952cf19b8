package com.gallania.wififinder.views;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gallania.wififinder.CONST;
import com.gallania.wififinder.R;
import com.gallania.wififinder.controllers.Controller;
import com.gallania.wififinder.utils.AsyncTaskCaptivePortal;
import com.gallania.wififinder.utils.AsyncTaskListener;
import com.gallania.wififinder.utils.CaptivePortalUtility;

import java.util.Properties;

/**
 * Sign-in page of a captive portal hotspot. The page is the portal's answer to the HOST probe of
 * server_url.conf, shown in a WebView. After each page the user submits, connectivity is probed
 * again; once the Internet is reachable, the LoginStatus broadcast tells StateReceiver and the
 * screen closes.
 * Opened by Controller.launchCaptivePortal it signs in at once; opened from the sign-in
 * notification it lets the controller check connectivity first, which calls performSignIn when
 * sign-in is still needed.
 */
public class CaptivePortalActivity extends CustomActivity implements AsyncTaskListener {

    public static final String ACTION_LOGIN_STATUS = "com.gallania.wififinder.views.CaptivePortalActivity.LoginStatus";
    private static final String TAG = "WifiFinder__CaptivePortalActivity";

    private WebView mWebView;
    private Controller mController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_captive_portal_login);

        mWebView = (WebView) findViewById(R.id.webview_main);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                new AsyncTaskCaptivePortal(CaptivePortalActivity.this, CaptivePortalActivity.this, mController).execute();
            }
        });
        findViewById(R.id.captive_portal_header_layout_cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mController = Controller.getInstance(getApplicationContext());
        mController.setActivityContext(this);
        if ("isSignin".equals(getIntent().getStringExtra(CONST.NOTIFY_SIGN_IN_LAUCH))) {
            mController.setSignInFromNotification(true);
        } else {
            performSignIn();
        }
    }

    /**
     * Loads the portal's sign-in page. The controller calls it from its worker thread, so the
     * page is loaded on the UI thread.
     */
    public void performSignIn() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Properties properties = new Properties();
                    properties.load(getAssets().open("server_url.conf"));
                    mWebView.loadUrl(properties.getProperty("HOST").trim());
                } catch (Exception e) {
                    Log.e(TAG, "No HOST in server_url.conf", e);
                }
            }
        });
    }

    @Override
    public void onTaskComplete(Object result, int requestCode) {
        if (AsyncTaskCaptivePortal.ResponseDataHolder.mstatusMode == CaptivePortalUtility.ConnectivityStatus.AVAILABLE) {
            Intent loginStatus = new Intent(ACTION_LOGIN_STATUS);
            loginStatus.setPackage(getPackageName());
            sendBroadcast(loginStatus);
            finish();
        }
    }

    @Override
    public void onTaskCancelled(Object result, int requestCode) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWebView.destroy();
    }
}
