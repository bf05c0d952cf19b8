/*
 * Shows the WiFi data usage screen: it hosts a usage fragment and toggles the popup menu held in
 * the inherited mMenuDialog. Taps on the menu button open or close that menu, while taps on the
 * root layout or chart area, and the back key, only close it. Menu choices and new intents either
 * start other screens or ask the fragment to refresh. When no network is available they show a
 * tagged error dialog instead. That dialog reports its neutral button back here, which finishes
 * the activity.
 */
package com.gallania.wififinder;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.renrivan.sar.listeners.IDialogOnClickListener;
import com.renrivan.sar.view.SARDialog;
import com.gallania.wififinder.controllers.Controller;
import com.gallania.wififinder.controllers.TApplication;
import com.gallania.wififinder.fragments.TWCWiFiDataUsageFragment;
import com.gallania.wififinder.utils.CaptivePortalUtility;
import com.gallania.wififinder.utils.wfcommon;
import com.gallania.wififinder.views.CustomActivity;
import com.gallania.wififinder.views.SettingsActivity;

public class WifiDataUsesGraphActivity extends CustomActivity implements OnClickListener, IDialogOnClickListener{

	private Button mMenuButton;
	private RelativeLayout mRootLayout = null;
	private View mChartLayout = null;
	
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.wifi_data_usage_activity);
		
		// The menu button starts out GONE, but its listener is still registered, so the toggle in
		// onClick takes effect if the button is shown later.
		mMenuButton = (Button) findViewById(R.id.menu_land);
		mMenuButton.setVisibility(View.GONE);
		mMenuButton.setOnClickListener(this);

		// Clicks on the root layout and the chart scroll view are routed to onClick only so that
		// an open menu closes when the user taps outside it.
		mRootLayout = (RelativeLayout)findViewById(R.id.wifi_root_layout);
		if (mRootLayout != null) {
			mRootLayout.setOnClickListener(this);
		}
		
        mChartLayout = (View)findViewById(R.id.progress_graph_layout_scrollView);
        mChartLayout.setOnClickListener(this);
        
        // The page view is tagged with the orientation. Any value other than portrait or landscape
        // records no page view.
        if(getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT){
        	AnalyticsHelper.trackPage(this, "WiFi Finder > My WiFi > WiFi Data Usage", "Portrait");
        }else if(getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE){
        	AnalyticsHelper.trackPage(this, "WiFi Finder > My WiFi > WiFi Data Usage", "Landscape");
        }
        
	}
	
	@Override
    protected void onNewIntent(Intent intent) {
		// Reaching this activity again through a new intent refreshes the fragment with true,
		// whereas the menu's refresh item passes false.
		super.onNewIntent(intent);
		if (wfcommon.isNetworkAvailable(this)) {
			TWCWiFiDataUsageFragment fragment = (TWCWiFiDataUsageFragment)getSupportFragmentManager().findFragmentById(R.id.data_uses_fragment);
			fragment.performRefreshOperation(true);
			Log.d("WifiDataUsesGraphActivity", "Network available, get WiFi usage details");
		} else {
			Log.d("WifiDataUsesGraphActivity", "Network not available, show error popup");
			showPopupForCredentialsError(getString(R.string.network_error));
		}
    }

	public void onMenuOptionClicked(View v) {
		// The menu is closed before acting on the choice, so it does not stay over the next
		// screen. Clearing the field lets onClick's toggle treat the menu as closed.
		if(mRootLayout != null && mMenuDialog != null && mMenuDialog.isShowing()) {
			mMenuDialog.dismiss();
			mMenuDialog = null;
		}
		switch (v.getId()) {
		case R.id.menu_home:
			// Home is the only choice that also finishes this activity, so Back from the map does
			// not return here.
			Intent landingPageIntent = new Intent(this, MapActivity.class);
			startActivity(landingPageIntent);
			finish();
			break;
		case R.id.menu_credentials:
			Intent credentials = new Intent(this, WifiCredentialsActivity.class);
			credentials.putExtra("credentials_show_tip", true);
			startActivity(credentials);
			break;
		case R.id.menu_refresh:
			if (wfcommon.isNetworkAvailable(this)) {
				TWCWiFiDataUsageFragment fragment = (TWCWiFiDataUsageFragment)getSupportFragmentManager().findFragmentById(R.id.data_uses_fragment);
				fragment.performRefreshOperation(false);
				Log.d("WifiDataUsesGraphActivity", "Network available, get WiFi usage details");
			} else {
				Log.d("WifiDataUsesGraphActivity", "Network not available, show error popup");
				showPopupForCredentialsError(getString(R.string.network_error));
			}
			break;
		case R.id.menu_settings:
			Intent settingsIntent = new Intent(this, SettingsActivity.class);
			startActivity(settingsIntent);
			break;
		case R.id.menu_request_a_hotspot:
			Intent requestIntent = new Intent(this, RequestAHotspotActivity.class);
			startActivity(requestIntent);
			break;
		case R.id.menu_my_wifi:
			// Both menu variants built in onClick list menu_my_wifi as hidden, so this branch only
			// runs if that item becomes visible.
			Intent intent = new Intent(this, WifiDataUsesGraphActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.menu_help:
			Intent helpIntent=new Intent(this,WebHelpViewActivity.class);
			startActivity(helpIntent);
			break;
		case R.id.menu_twcapps:
			Intent twcIntent=new Intent(this,TwcAppsList.class);
			startActivity(twcIntent);
			break;
		case R.id.menu_exit:
			onExitApp();
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu_land:
			// A second tap on the menu button while the menu is showing closes it instead of
			// opening another one.
			if(mRootLayout != null && mMenuDialog != null && mMenuDialog.isShowing()) {
				mMenuDialog.dismiss();
				mMenuDialog = null;
			} else {
				Controller mController=Controller.getInstance(WifiDataUsesGraphActivity.this);
				// The item set depends on connectivity. Without AVAILABLE status, refresh,
				// request-a-hotspot and my-wifi are hidden on the menu_popup_6b background; with
				// it, only my-wifi is hidden on menu_popup_8b.
				if (mController.getCurrentConnectivityStatus() != CaptivePortalUtility.ConnectivityStatus.AVAILABLE) {
					showMenuDialog(mRootLayout, R.id.menu_land, R.drawable.menu_popup_6b, new int[] {R.id.menu_refresh, R.id.menu_request_a_hotspot, R.id.menu_my_wifi});
				} else {
					int[] hiddenMenuItems = {R.id.menu_my_wifi};
					showMenuDialog(mRootLayout, R.id.menu_land, R.drawable.menu_popup_8b, hiddenMenuItems);
				}
			}
			break;
			
		case R.id.wifi_root_layout:
			if(mRootLayout != null && mMenuDialog != null && mMenuDialog.isShowing()) {
				mMenuDialog.dismiss();
				mMenuDialog = null;
			}
			break;
			
		case R.id.progress_graph_layout_scrollView:
			if(mChartLayout != null && mMenuDialog != null && mMenuDialog.isShowing()) {
				mMenuDialog.dismiss();
				mMenuDialog = null;
			}
			break;
			
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean status = false;
		// Back with the menu open is consumed by returning true, so it only closes the menu.
		// Otherwise the default key handling runs.
		if(keyCode == KeyEvent.KEYCODE_BACK && mMenuDialog != null && mMenuDialog.isShowing()) {
			mMenuDialog.dismiss();
			mMenuDialog = null;
			status = true;
		} else {
			status = super.onKeyUp(keyCode, event);
		}
		return status;
	}

	@Override
	public void onPositiveButtonClicked(boolean closeButton) {
	}

	@Override
	public void onNegativeButtonClicked(boolean closeButton) {
	}

	@Override
	public void onNeutralButtonClicked(boolean closeButton) {
		// Finishes the activity when the SARDialog registered in showPopupForCredentialsError
		// reports its neutral button.
		finish();
	}
	
	// ERROR HANDLING CODE [BEGIN]
	@Override
	public void showPopupForCredentialsError(String errorMessage) {
		// Looking up the tag first keeps repeated errors, such as several refresh attempts while
		// offline, from stacking dialogs. A new dialog is created only when the Controller reports
		// the app as visible; otherwise the message is dropped.
		SARDialog dialog = (SARDialog)getSupportFragmentManager().findFragmentByTag("credentials_error_dialog"); 
		if(!(dialog != null && dialog.isAdded())) {
			if (Controller.getInstance(TApplication.getContext()).isAppVisible()) { 
				dialog = new SARDialog();
				dialog.setDialogListner(this);
				Bundle dialogBundle = new Bundle();
				dialogBundle.putInt("dialog_type", 8);
				dialogBundle.putString("dialog_message", errorMessage);
				dialog.setArguments(dialogBundle);
				dialog.show(getSupportFragmentManager(), "credentials_error_dialog");
			}
		}
	}
	// ERROR HANDLING CODE [END]
}
