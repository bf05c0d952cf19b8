/*
 * Hosts a captive-portal sign-in page in a WebView and reports whether the login worked. onCreate
 * loads the "url" extra, and the two client objects react to page events. m_HackHasLoadedOnce and
 * m_IsDirectLink together decide which finished loads start startLoginCheck. That check calls
 * WRHttpUtils.checkURLReachable on a background thread, then returns to the UI thread to close the
 * progress dialog. It then either finishes with a result code or re-enables cancel. Back is
 * ignored, so the screen closes only on a successful check or on the cancel button.
 */
package com.gallania.wififinder;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import com.gallania.wififinder.controllers.TApplication;
import com.gallania.wififinder.model.TAppConfigManager;
import com.gallania.wififinder.utils.WRHttpUtils;

public class PortalLoginView extends Activity
{
    private WebView m_WebView = null;
    private FrameLayout m_WebContainer = null;

    ProgressDialog m_ProgressDialog = null;

    String m_BaseURL = "";

    boolean m_IsWaitingForForm = false;
    /**
     * Set by shouldOverrideUrlLoading and cleared by the next finished load, so a navigation
     * reported through that callback shows no sign-in dialog and starts no success check.
     */
    boolean m_IsDirectLink = false;

    /**
     * Stays false until the first page finishes loading, so the portal's initial page is never
     * treated as a submitted login.
     */
    boolean m_HackHasLoadedOnce = false;

    private WebChromeClient m_WebChromeClient = new WebChromeClient()
    {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
        {
            Log.d("WifiFinder_", "Portal JS Alert: " + message);
            // Returning false leaves the alert to the WebView's default handling, so it is both
            // logged and shown.
            return false;
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage cm)
        {
            String message = cm.message() + " -- From line " + cm.lineNumber() + " of " + cm.sourceId();
            if(cm.messageLevel() == ConsoleMessage.MessageLevel.ERROR) Log.e("WifiFinder_", message);
            else Log.d("WifiFinder_", message);
            // Returning true marks the message as handled, so it is only logged here.
            return true;
        }
    };

    private WebViewClient m_WebViewClient = new WebViewClient()
    {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            Log.d("WifiFinder_", "portal started page load");

            // HACK: skip the first page load, but not if its a direct link.
            if ( m_HackHasLoadedOnce == true && m_IsDirectLink == false )
            {
                openProgressDialog("Signing in,please wait...");
                enableCancelButton(false);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            Log.d("WifiFinder_", "portal finished page load");

            // The first finished load is ignored; a finished direct link only resets the flag.
            if ( m_HackHasLoadedOnce == false )
            {
                m_HackHasLoadedOnce = true;
            }
            else
            {
                if ( m_IsDirectLink == true )
                {
                    m_IsDirectLink = false;
                }
                else
                {
                    // now we poll the success test
                    startLoginCheck();
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            String errMessage = String.format("JS Exception: %d.\n%s\n%s", errorCode, description, failingUrl);
            // Debug builds also show the error to the user in a message box.
            if ( TApplication.IS_DEBUG() ) MessageBox.messageBoxOK(PortalLoginView.this, errMessage, null);
            Log.e("WifiFinder_", errMessage);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            Log.d("WifiFinder_", "portal intercept url");
            // toggle this so we know it happened.
            m_IsDirectLink = true;

            // Returning false lets the WebView load the URL itself; only the flag is recorded.
            return false;
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Log.d("WifiFinder_", "WifiFinder CREATED");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_portalloginview);

        setupWebView();

        Button cancelButton = (Button)findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onCancelButton();
            }
        });

        // The starting Intent must carry a "url" string extra; getExtras() returns null for an
        // Intent without extras.
        String url = getIntent().getExtras().getString("url");
        m_BaseURL = url;

        m_WebView.loadUrl(url);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // The WebView is detached from its container before destroy(), and both references are
        // cleared afterwards.
        if(m_WebContainer != null)
        {
            m_WebContainer.removeAllViews();
        }
        if(m_WebView != null)
        {
            m_WebView.destroy();
        }
        m_WebView = null;
        m_WebContainer = null;
    }

    @Override
    public void onBackPressed()
    {
        // Back is disabled while the portal login is shown.
    }

    private void setupWebView()
    {
        m_WebContainer = (FrameLayout)findViewById(R.id.webview);
        // Created in code and placed in the FrameLayout, which is why onDestroy empties that
        // container.
        m_WebView = new WebView(this);
        m_WebContainer.addView(m_WebView);

        m_WebView.getSettings().setJavaScriptEnabled(true);
        m_WebView.getSettings().setGeolocationEnabled(true);
        m_WebView.getSettings().setSupportZoom(true);

        m_WebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        m_WebView.setWebChromeClient(m_WebChromeClient);
        m_WebView.setWebViewClient(m_WebViewClient);
    }

    private void enableCancelButton(boolean inEnable)
    {
        Button cancelButton = (Button) findViewById(R.id.button_cancel);
        cancelButton.setEnabled(inEnable);
    }

    private void onCancelButton()
    {
        finishPortalLogin(-1);
    }

    private void openProgressDialog(String progress)
    {
        // Only one dialog exists at a time, so repeated page starts reuse the open dialog instead
        // of stacking new ones.
        if (m_ProgressDialog == null)
        {
            ProgressDialog pDialog = ProgressDialog.show(PortalLoginView.this, null, progress, false);
            pDialog.getWindow().setGravity(Gravity.BOTTOM);
            m_ProgressDialog = pDialog;
        }
    }

    private void closeProgressDialog()
    {
        if (m_ProgressDialog != null)
        {
            m_ProgressDialog.dismiss();
            // Clearing the reference lets a later page start open a fresh dialog.
            m_ProgressDialog = null;
        }
    }

    private void startLoginCheck()
    {
        // Now that we've submitted (We think) lets test
        final String checkURL = TAppConfigManager.sharedManager().getSuccessPageURL();

        m_IsWaitingForForm = false;
        // The page-finish callback runs on the UI thread, so the request runs on a thread of its
        // own and its result is handled back on the UI thread.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                final int retValue = WRHttpUtils.checkURLReachable(checkURL, true);

                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Only a return of 0 counts as signed in. Any other value leaves the
                        // portal page up with cancel enabled again, so the user can retry the form
                        // or cancel.
                        if(retValue == 0)
                        {
                            Log.d("WifiFinder_", "Portal check complete: OK");
                            closeProgressDialog();

                            finishPortalLogin(0);
                        }
                        else
                        {
                            closeProgressDialog();
                            enableCancelButton(true);
                            Log.d("WifiFinder_", "Portal check FAILED");
                        }
                    }
                });
            }
        }).start();
    }

    // 0 means the login succeeded; anything else is reported as a failure.
    private void finishPortalLogin(int result)
    {
        // Example: a passed check gives 0, so the result is 400; cancel passes -1, so the result
        // is 401.
        setResult(result == 0 ? 400 : 401);
        finish();
    }

}
