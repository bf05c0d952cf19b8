/*
 * Shows bundled HTML help pages in a WebView built in code, picking the tablet or phone help
 * folder from the screen-size class and the login help page when the intent's mode extra is
 * "login_help". Links go through HelpWebViewClient: tel: links open the dialer, URLs containing
 * ".com" go to an outside viewer, and the rest load in place, where the URL is kept in TempUrl and
 * sent to trackLink as an analytics event. TempUrl is cleared on pause and on WebView back
 * navigation, and a configuration change re-sends the event for the last tracked page. The popup
 * menu dialog inherited from CustomActivity is dismissed on WebView touches, back key, root
 * clicks, configuration changes and menu choices, and the WebView is detached and destroyed in
 * onDestroy.
 */
package com.gallania.wififinder;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallania.wififinder.controllers.Controller;
import com.gallania.wififinder.controllers.TApplication;
import com.gallania.wififinder.model.DeviceInfo;
import com.gallania.wififinder.utils.CaptivePortalUtility;
import com.gallania.wififinder.views.CustomActivity;
import com.gallania.wififinder.views.SettingsActivity;

public class WebHelpViewActivity extends CustomActivity implements View.OnClickListener {
	/**
	 * Each help page exists in a phone and a tablet copy; onCreate uses the tablet folder whenever
	 * getTabletType is nonzero.
	 */
	private static final String kLoginHelpTabletURL = "file:///android_asset/help_tablet/help_login.html";
	private static final String kLoginHelpURL = "file:///android_asset/help/help_login.html";

	private static final String kAppHelpTabletURL = "file:///android_asset/help_tablet/help.html";
	private static final String kAppHelpURL = "file:///android_asset/help/help.html";

	public static final String kType_Troubleshooting = "troubleshooting";
	public static final String kType_AppHelp = "apphelp";

	DisplayMetrics dm;
	private Button mMenuButton = null;
	private RelativeLayout mRootLayout = null;

	private Controller mController = null;

	private FrameLayout mWebContainer;
	private WebView m_WebView;
	private WebKitHelpInterface m_WebKitInterface;
	/**
	 * Last help page loaded in place by HelpWebViewClient; while it is non-null,
	 * onConfigurationChanged sends its analytics event again.
	 */
	String TempUrl=null;

	@Override
	public void onPause()
	{
		super.onPause();
		// Clearing here stops a configuration change after the screen returns from the pause from
		// re-sending the event for a page viewed before it.
		TempUrl=null;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webhelp);
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mController = Controller.getInstance(TApplication.getContext());
		
		RelativeLayout title_bar=(RelativeLayout)findViewById(R.id.titlebar);
		title_bar.setVisibility(View.VISIBLE);
		TextView title=(TextView)findViewById(R.id.activity_title);
		title.setText(R.string.help_screentitle);
		
		mRootLayout = (RelativeLayout) findViewById(R.id.help_root_layout);
		mRootLayout.setOnClickListener(this);

		mMenuButton = (Button) findViewById(R.id.menu);
		// Hidden on this screen but still wired to onClick, which builds the popup menu for it.
		mMenuButton.setVisibility(View.GONE);
		mMenuButton.setOnClickListener(this);

		mWebContainer = (FrameLayout) findViewById(R.id.help_view);		
		// The WebView is created here and added to the help_view container so that onDestroy can
		// remove and destroy this exact instance.
		m_WebView = new WebView(this);
		mWebContainer.addView(m_WebView);	
		// A scale of 0 leaves the initial zoom to the WebView's default behaviour.
		m_WebView.setInitialScale(0);
		m_WebView.setBackgroundColor(Color.BLACK);
		m_WebView.getSettings().setJavaScriptEnabled(true);
		findViewById(R.id.app_logo).setOnClickListener(this);
		
		m_WebView.setWebViewClient(new HelpWebViewClient());
		m_WebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);		
		
		m_WebKitInterface = new WebKitHelpInterface();
		// Pages reach this bridge as window.external; from API 17 on, only its
		// @JavascriptInterface methods, here getVersion, are callable from JavaScript.
		m_WebView.addJavascriptInterface(m_WebKitInterface, "external");
		m_WebView.setWebChromeClient(new WebChromeClient() {	
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				Log.d("WifiFinderJS", "HELP JS Alert: " + message);		
				// Returning false after logging lets the WebView show its default alert dialog.
				return false;
			}
			
			@Override
			public boolean onConsoleMessage(ConsoleMessage cm) {
				String message = cm.message() + " -- From line "
                                 + cm.lineNumber() + " of "
                                 + cm.sourceId();
				if(cm.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
				    Log.e("WifiFinderJS", message);
				} else {
					Log.d("WifiFinderJS", message);				
				}
				// Returning true marks the message as handled once it has been logged at error or
				// debug level.
				return true;
			}
		});

		// Phone help is the default, and any LARGE or XLARGE screen (type 1 or 2) switches to the
		// tablet folder. A "login_help" mode then swaps in the login page from the same folder; a
		// missing intent, missing extras or any other mode keeps the general help page.
		String baseURL = kAppHelpURL;
		if (UICommon.getTabletType(WebHelpViewActivity.this) != 0) {
			baseURL = kAppHelpTabletURL;
		}
		
		if (getIntent() != null) {
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				String mode = extras.getString("mode");
				if ((mode != null) && (mode.equals("login_help"))) {
					if (UICommon.getTabletType(WebHelpViewActivity.this) != 0) {
						baseURL = kLoginHelpTabletURL;
					} else {
						baseURL = kLoginHelpURL;

					}
				}
			}
		}
		m_WebView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The popup is closed on any touch, and returning false still passes the touch to
				// the WebView, so scrolling and link taps keep working.
				if (mRootLayout != null && mMenuDialog != null) {
					if (mMenuDialog.isShowing()) {
						mMenuDialog.dismiss();
						mMenuDialog = null;
					}
				}
				return false;
			}
		});
		
		m_WebView.loadUrl(baseURL);
		// Sends one page view tagged with the current orientation; an orientation that is neither
		// portrait nor landscape sends nothing.
		trackAnalytics();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (mRootLayout != null && mMenuDialog != null) {
			if (mMenuDialog.isShowing()) {
				mMenuDialog.dismiss();
				mMenuDialog = null;
			}
		}
		// Only a change to landscape sends a page view here; a change back to portrait sends none.
		if(newConfig.orientation==android.content.res.Configuration.ORIENTATION_LANDSCAPE)  
		{
			AnalyticsHelper.trackPage(this,
					"WiFi Finder > Help and Support",
					"Landscape");
		}
		// Re-sends the event for the last in-place help page, so that topic is counted again after
		// each configuration change until TempUrl is cleared.
		if(TempUrl!=null)
		{
			trackLink(TempUrl);
		}
	}

	private void trackAnalytics() {

		if (getScreenOrientation() == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
			AnalyticsHelper
					.trackPage(this,
							"WiFi Finder > Help and Support",
							"Portrait");
		} else if (getScreenOrientation() == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
			AnalyticsHelper
					.trackPage(this,
							"WiFi Finder > Help and Support",
							"Landscape");
		}
	}

	private class HelpWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// check for the tel:
			if (url.startsWith("tel:")) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
				startActivity(intent);
			} else if (url.contains(".com")) {
				Intent intent = new Intent(Intent.ACTION_VIEW)
						.setData(Uri.parse(url));
				startActivity(intent);
			}
			else {
				// A link that resolves to "undefined" under the phone help folder is sent to the
				// phone terms-of-use page; the same link under the tablet folder is loaded
				// unchanged.
				if (url.equalsIgnoreCase("file:///android_asset/help/undefined")) {
					 url = "file:///android_asset/help/termsofuse.html";
					 }
				TempUrl=null;
				
				 view.loadUrl(url);
				 // TempUrl is set after the load is issued and the same URL is tracked at once, so
				 // each in-place link sends one event now and one more on each later configuration
				 // change.
				 TempUrl=url;
				 trackLink(url);
			   } 
			return true;
		}
	}

	// Track the opened help topic in Analytics.
	private void trackLink(String data)
	{
		// Tests the URL by substring in the order below and sends an event only for the first key
		// found; a URL with none of the keys sends nothing. Order decides ties, e.g.
		// "what_does_app_do_about.html" matches what_does_app_do before "about" is checked.
		if(data.contains("what_does_app_do"))
		{
			AnalyticsHelper.trackEvent(this,"What does the WiFi Finder app do?",null,null);
			
		}else if(data.contains("what_login_credentials"))
		{
			AnalyticsHelper.trackEvent(this,"What credentials are needed to sign in to TWCWiFi or CableWiFi?",null,null);
			
		}else if(data.contains("how_app_connect_hotspots"))
		{
			AnalyticsHelper.trackEvent(this,"How does the app connect me to hotspots?",null,null);
			
		}else if(data.contains("what_is_tagging"))
		{
			AnalyticsHelper.trackEvent(this,"What is \"Tagging\"?",null,null);
			
		}else if(data.contains("locate_hotspots_application"))
		{
			AnalyticsHelper.trackEvent(this,"What hotspots can I locate with this application?",null,null);
			
		}else if(data.contains("stronger_wifi_notification"))
		{
			AnalyticsHelper.trackEvent(this,"What does the \"Stronger WIFI may be available\" notification mean?",null,null);
			
		}else if(data.contains("wifi_finder_settings"))
		{
			AnalyticsHelper.trackEvent(this,"What WiFi Finder settings are available?",null,null);			
		}else if(data.contains("about"))
		{
			AnalyticsHelper.trackEvent(this,"About",null,null);
			
		}else if(data.contains("termsofuse"))
		{
			AnalyticsHelper.trackEvent(this,"Terms of Use",null,null);
		}else if(data.contains("can_anyone_use_twchotspot"))
		{
			AnalyticsHelper.trackEvent(this,"Can anyone use the TWC WiFi Finder app?",null,null);
			
		}else if(data.contains("what_does_twchotspots_connect"))
		{
			AnalyticsHelper.trackEvent(this,"What do I need to do to connect to the TWC WiFi Hotspot network?",null,null);			
		}else if(data.contains("how_directions"))
		{
			AnalyticsHelper.trackEvent(this,"How do I get directions to a specific hotspot?",null,null);						
		}else if(data.contains("what_public_hotspots"))
		{
			AnalyticsHelper.trackEvent(this,"What is Public WiFi?",null,null);								
		}else if(data.contains("what_i_connected"))
		{
			AnalyticsHelper.trackEvent(this,"What does it mean when I'm \"Connected\" and that \"Sign In\"  is required?",null,null);						
		}else if(data.contains("select_hotspots_application"))
		{
			AnalyticsHelper.trackEvent(this,"If I see both the TWCWiFi and CableWiFi SSIDs, which network name should I select?",null,null);									
		}else if(data.contains("How_can_I_request_a_hotspot"))
		{
			AnalyticsHelper.trackEvent(this,"How can I request a hotspot?",null,null);										
		}else if(data.contains("sign_in_to_TWC_WiFi_Hotspots"))
		{
			AnalyticsHelper.trackEvent(this,"How do I sign in to TWC WiFi Hotspots?",null,null);											
		}else if(data.contains("What_is_TWCWiFi-Passpoint"))
		{
			AnalyticsHelper.trackEvent(this,"What is TWCWiFi-Passpoint?",null,null);												
		}else if(data.contains("How_do_I_know_when_its_a_TWC_WiFi_hotspot"))
		{
			AnalyticsHelper.trackEvent(this,"How do I know when I'm at a TWC WiFi hotspot?",null,null);													
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Relies on onCreate having set both fields; the WebView is removed from its container
		// before destroy, and both references are then dropped.
		mWebContainer.removeAllViews();
		m_WebView.destroy();
		m_WebView = null;
		mWebContainer = null;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// On back, an open popup is closed first, otherwise the WebView steps back in its history;
		// either case consumes the key. Only when neither applies does the base class handle it.
		// Going back also clears TempUrl, so a later configuration change does not re-send the
		// page that was left.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mRootLayout != null && mMenuDialog != null) {
				if (mMenuDialog.isShowing()) {
					mMenuDialog.dismiss();
					mMenuDialog = null;
					return result;
				}
			}
			if (m_WebView.canGoBack()) {
				m_WebView.goBack();
				TempUrl=null;
				return result;
			}
		}
		result = super.onKeyUp(keyCode, event);
		return result;
	}

	public void onHomeClick(View v) {
		UICommon.goHomeActivity(WebHelpViewActivity.this);
	}

	public void onStub(View v) {
	}

	@Override
	public void onClick(View view) {
		// Clicks on the root layout only close an open popup; clicks on views with other ids do
		// nothing.
		switch (view.getId()) {
		case R.id.help_root_layout:
			if (mRootLayout != null && mMenuDialog != null) {
				if (mMenuDialog.isShowing()) {
					mMenuDialog.dismiss();
					mMenuDialog = null;
				}
			}
			break;

		case R.id.app_logo:
           
			// Sends a page view for the map screen, then leaves through onBackPressed.
			AnalyticsHelper.trackPage(this, "WiFi Finder > MainScreen > Map", "");
			onBackPressed();
			break;
		case R.id.menu:
			/** Condition to verify connectivity status */
			if (mController.getCurrentConnectivityStatus() != CaptivePortalUtility.ConnectivityStatus.AVAILABLE) {
				showMenuDialog(mRootLayout, R.id.menu,
						R.drawable.menu_popup_6b, new int[] {
								R.id.menu_help, R.id.menu_refresh,
								R.id.menu_request_a_hotspot });
			} else {
				if (isSubscribedForInternet()) {
					showMenuDialog(mRootLayout, R.id.menu, R.drawable.menu_popup_7b, 
					new int[] { R.id.menu_help, R.id.menu_refresh });
				}else {
					showMenuDialog(mRootLayout, R.id.menu, R.drawable.menu_popup_6b,
							new int[] { R.id.menu_help, R.id.menu_refresh, R.id.menu_my_wifi });
				}		
				}
			break;
		}

	}

	/**
	 * The popup is closed before acting on the tapped item, so it is not left showing over the
	 * next screen. Home, settings, data usage and the apps list use FLAG_ACTIVITY_CLEAR_TOP, which
	 * reuses an instance already in the back stack and drops the activities above it; credentials
	 * and request-a-hotspot always open a new instance. Any other id only closes the popup.
	 */
	public void onMenuOptionClicked(View view) {
		if (mRootLayout != null && mMenuDialog != null) {
			if (mMenuDialog.isShowing()) {
				mMenuDialog.dismiss();
				mMenuDialog = null;
			}
		}
		switch (view.getId()) {
		 case R.id.menu_home:
	        	Intent homeIntent=new Intent(getApplicationContext(),MapActivity.class);
	        	homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        	AnalyticsHelper.trackPage(this, "WiFi Finder > MainScreen > Map", "");
	        	startActivity(homeIntent);
	        	break;
	        case R.id.menu_credentials:
	        	Intent credentialIntent = new Intent(this, WifiCredentialsActivity.class);
	        	credentialIntent.putExtra("credentials_show_tip", true);
	        	startActivity(credentialIntent);
	        	break;
	        case R.id.menu_settings:
	        	Intent settingsIntent = new Intent(this, SettingsActivity.class);
	        	settingsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        	startActivity(settingsIntent);
	        	break;
	        case R.id.menu_request_a_hotspot:
	        	Intent requestAHotspotIntent=new Intent(this,RequestAHotspotActivity.class);
	        	startActivity(requestAHotspotIntent);
	        	break;
	        case R.id.menu_my_wifi:
	        	Intent myWifiDataUsesGraphIntent=new Intent(this,WifiDataUsesGraphActivity.class);
	        	myWifiDataUsesGraphIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        	startActivity(myWifiDataUsesGraphIntent);
	        	break;
	        case R.id.menu_twcapps:
	        	Intent twcapps_intent=new Intent(this,TwcAppsList.class);
	        	twcapps_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        	startActivity(twcapps_intent);
				break;
			case R.id.menu_exit:
				onExitApp();
			break;
		}
	}

	// **************************************************
	// Private classes
	// **************************************************
	private class WebKitHelpInterface {

		public WebKitHelpInterface() {
		}

		@JavascriptInterface
		public String getVersion() {
			DeviceInfo m_DeviceInfo = new DeviceInfo();
			String result = "";
			try {
				m_DeviceInfo.loadDeviceInfo(WebHelpViewActivity.this);
				result = String.format("%s", m_DeviceInfo.m_AppCoreVersionName);
			} catch (Exception e) {
				Log.e("WifiFinder_", "Unable to load device info");
			}
			return result;
		}
	}

	
}
