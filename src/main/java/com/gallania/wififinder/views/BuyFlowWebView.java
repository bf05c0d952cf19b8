package com.gallania.wififinder.views;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gallania.wififinder.R;
import com.gallania.wififinder.controllers.CredentialHelper;
import com.gallania.wififinder.controllers.ICredentialHelperCallback;
import com.gallania.wififinder.model.TDefaultsManager;

import java.util.Properties;

/**
 * The upgrade page (BUY_FLOW_URL of server_url.conf) for an account whose Internet service is
 * restricted, opened from the link in the restriction dialog with that dialog's bundle as extras.
 * Leaving it signs the saved user in again through CredentialHelper's buy-flow path and, once that
 * succeeds, asks for the services, so that a plan bought on the page is picked up.
 */
public class BuyFlowWebView extends Activity implements ICredentialHelperCallback {

    private static final String TAG = "WifiFinder_BuyFlowWebView";
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buyflow_webview);
        mWebView = (WebView) findViewById(R.id.buyflow_webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());

        try {
            Properties properties = new Properties();
            properties.load(getAssets().open("server_url.conf"));
            mWebView.loadUrl(properties.getProperty("BUY_FLOW_URL").trim());
        } catch (Exception e) {
            Log.e(TAG, "No BUY_FLOW_URL in server_url.conf", e);
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        }
        SharedPreferences prefs = getSharedPreferences("credentials_shared_prefs", MODE_PRIVATE);
        String username = prefs.getString("username", "");
        String password = TDefaultsManager.getEncryptedString("credentials_shared_prefs", "password", "");
        if (prefs.getBoolean("Credentials_saved", false) && username.length() > 0 && password.length() > 0) {
            CredentialHelper credentialHelper = CredentialHelper.getInstance();
            credentialHelper.setLaunchFromBuyFlow(true);
            credentialHelper.setListener(this);
            credentialHelper.sendLoginRequest(username, password);
        } else {
            finish();
        }
    }

    @Override
    public void dismissLoading() {
    }

    @Override
    public void onLoginComplete(boolean status, Object object) {
        CredentialHelper.getInstance().setListener(null);
        if (status) {
            CredentialHelper.getInstance().sendServicesRequest(false);
        }
        finish();
    }

    @Override
    public void onDeviceRegistrationComplete(String errorCode, String message) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWebView.destroy();
    }
}
