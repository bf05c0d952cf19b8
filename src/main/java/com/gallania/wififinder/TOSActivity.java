/*
 * Terms-of-service screen that shows the bundled terms page and requires the agree checkbox before
 * continuing. On creation it resets several stored defaults and shows the scroll hint until the
 * WebView is scrolled. It swaps the continue button's background as the box is ticked or cleared.
 * Continuing with the box ticked may save a WiFi network from stored credentials. It then records
 * the app version and "agreed_to_tos" (read by SplashActivity), schedules the hotspot alarm once,
 * opens MapActivity and starts AutoConnectService. Back goes through an exit confirmation unless
 * the user has turned it off.
 */
package com.gallania.wififinder;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallania.wififinder.controllers.EAPWiFiConnect;
import com.gallania.wififinder.controllers.Task;
import com.gallania.wififinder.controllers.TaskActions;
import com.gallania.wififinder.model.TDefaultsManager;
import com.gallania.wififinder.service.AutoConnectService;
import com.gallania.wififinder.utils.wfcommon;
import com.gallania.wififinder.views.CustomActivity;
import com.gallania.wififinder.views.WFFDialog;
import com.gallania.wififinder.views.WFFDialogFragment;

public class TOSActivity extends CustomActivity implements View.OnClickListener {
	
	private static final String LOG_TAG = "TOSActivity";
	/**
	 * Loaded from the app's own assets, so the terms display without a network connection.
	 */
	private static final String kAppTermsURL = "file:///android_asset/terms/terms_cond.htm";
	
	public CheckBox mCheckbox = null;
	public RelativeLayout mScrollDownlayout = null;
	private WebView mWebView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tosview);

        // When user clicks on Exit button, popup should appear.
        wfcommon.ask_count = 0;


        // Reset the stored defaults for a fresh start.
        TDefaultsManager.setAppBoolean("NotificationStatus", true);
        TDefaultsManager.setAppBoolean("test_device_registration", false);
        TDefaultsManager.setAppBoolean("AudibleNotificationStatus", false);
        TDefaultsManager.setAppLong("show_sar_after_first_launch_time", 0);
        TDefaultsManager.setAppLong("general_settings_response_time", 0);



        // Start over on SAR with the first question.
        wfcommon.count_SAR = true;

		Button menuBtn = (Button) findViewById(R.id.menu);
		menuBtn.setVisibility(Button.GONE);

		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titlebar);

		TextView title = (TextView) findViewById(R.id.activity_title);
		title.setText(R.string.tos_screentitle);

        mScrollDownlayout = (RelativeLayout) findViewById(R.id.relativeLayout2);

		mWebView = (WebView) findViewById(R.id.webView);

        // This is used to set the webView background transparent.
        mWebView.setBackgroundColor(Color.TRANSPARENT);

        // A scale of 0 leaves the WebView at its default zoom.
        mWebView.setInitialScale(0);

        // This is used to allow the javascript.
        mWebView.getSettings().setJavaScriptEnabled(true);

        // This is used to hide the vertical scroll bar from webView.
        mWebView.setVerticalScrollBarEnabled(false);

        // Hide the scroll-down hint as soon as the webView is scrolled.
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only a drag hides the hint, not a tap. Returning false lets the WebView still
                // handle the touch and scroll.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    mScrollDownlayout.setVisibility(View.GONE);
                }
                return false;
            }
        });

		mWebView.loadUrl(kAppTermsURL);

		mCheckbox = (CheckBox) findViewById(R.id.checkbox_agree);

		// Get left padding for agree checkbox
		int checkBoxRightPadding = 0;
		// Example: with a 10px dimension and a 40px checkbox image, API 17 and later use 10px
		// while older versions use 50px.
		if(Build.VERSION.SDK_INT >= 17) {
			checkBoxRightPadding = getResources().getDimensionPixelSize(R.dimen.wff_dialog_check_box_left_padding);
		} else {
			// Below API 17 the padding also has to cover the checkbox image
			Drawable checkBoxImage = getResources().getDrawable(R.drawable.checkbox_on);
			checkBoxRightPadding = checkBoxImage.getIntrinsicWidth();
			checkBoxRightPadding += getResources().getDimensionPixelSize(R.dimen.wff_dialog_check_box_left_padding);
		}
		// The computed value becomes the left padding; the other three sides keep their current
		// values.
		mCheckbox.setPadding(checkBoxRightPadding, mCheckbox.getPaddingTop(), mCheckbox.getPaddingRight(), mCheckbox.getPaddingBottom());

		final Button continueButton = (Button) findViewById(R.id.continue_button);
		continueButton.setOnClickListener(this);

		mCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				int continue_button_background = R.drawable.button_nonselect;

				// Ticked: the phone or tablet continue selector. Cleared: the 200x60 off image on
				// tablets and button_nonselect on phones.
				if(isChecked) {
					continue_button_background = R.drawable.selector_continue_button_phone;
					if(UICommon.isTablet(TOSActivity.this)) {
						continue_button_background = R.drawable.selector_continue_button_tablet;
					}
				} else {
					continue_button_background = R.drawable.search_button_200x60_off;
					if(!UICommon.isTablet(TOSActivity.this)) {
						continue_button_background = R.drawable.button_nonselect;
					}
				}
				continueButton.setBackgroundResource(continue_button_background);
			}
		});


        // Orientations other than portrait and landscape record no page view.
        if(getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT)
            AnalyticsHelper.trackPage(this, "WiFi Finder > Terms of Service", "Portrait");
        else if(getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE)
            AnalyticsHelper.trackPage(this, "WiFi Finder > Terms of Service", "Landscape");
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Rotation records a page view only when turning to landscape.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
            AnalyticsHelper.trackPage(this, "WiFi Finder > Terms of Service", "Landscape");
    }

	@Override
	public void onResume() {
		super.onResume();
	}


    private void registerAutoConnectReciever(){

        Log.v(LOG_TAG, "starting autoconnect service with REGISTER_SCHEDULE_AUTO_CONNECT action");
        Intent intent = new Intent(this, AutoConnectService.class);
        // Started with a plain explicit Intent that carries no action or extras.
        startService(intent);

    }
	
	@Override
	public void onClick(View view) {
		if (view == null)
			return;

		// Without the tick, only an OK alert appears and nothing is saved or started.
		if (mCheckbox.isChecked()) {
			// Retrieve the username and the password
			SharedPreferences mSharedPreferences = getSharedPreferences("credentials_shared_prefs", MODE_PRIVATE);
			String userName = mSharedPreferences.getString("username", "");
			String password = TDefaultsManager.getEncryptedString("credentials_shared_prefs", "password", "");
			TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			Log.v(LOG_TAG,"Device Model : " + android.os.Build.MODEL);
			// No network is saved on the three listed device models, or when either stored
			// credential is empty.
			if (android.os.Build.MODEL.equalsIgnoreCase("SM-G920V")
					|| android.os.Build.MODEL.equalsIgnoreCase("SM-G925V")
					|| android.os.Build.MODEL.equalsIgnoreCase("SM-G928V")
					|| userName.equalsIgnoreCase("")
					|| password.equalsIgnoreCase("")) {
				// Don't add ssid for these devices or without credentials.
			} else {

                EAPWiFiConnect connect = new EAPWiFiConnect(wfcommon.getApplicationContext());
				// Add network (SSID)
				int networkNumber1 = connect.saveNetworkConfiguration("BHN Secure", userName, password, "anonymous@isp.example");
				Log.d("TERMS", "Network added For BHN at number [" + networkNumber1 + "]");
			}

			
			finishTOS();
		} else {
            Bundle configBundle = new Bundle();
            configBundle.putString("dialog_message", getString(R.string.tos_alert));
            configBundle.putString("neutral_button_text", getString(android.R.string.ok));
            configBundle.putString("dialog_message_align", "center");
            WFFDialog.WFFDialogNeutral(this, configBundle, null);

		}
	}
	
	private void finishTOS() {
		// Register version code with TDefaultsManager
		PackageManager mPackageManager = getPackageManager();
		try {
			// If the package lookup fails, the stack trace is printed and the terms are still
			// recorded as accepted.
			TDefaultsManager.setAppLong("version_code", mPackageManager.getPackageInfo(getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// SplashActivity checks this flag to skip this screen on later launches.
		TDefaultsManager.setAppBoolean("agreed_to_tos", true);

		// Start the background task that records when random hotspots were added.
		if(!TDefaultsManager.getAppBoolean("countHotspots", false))
			setAlarm();

		Intent mainIntent = new Intent(this, MapActivity.class);
		// The flag value is 1 here, while SplashActivity passes 0 on a normal launch.
		mainIntent.putExtra("FLAG_VALUE_FOR_REFERSH", 1);
		mainIntent.putExtra("LAUNCH_FIRST", true);
		startActivity(mainIntent);
		finish();
        // finish() only schedules the close, so the service below is still started.
        registerAutoConnectReciever();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back is handled when the key is released and always returns false after onTCExitApp.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				onTCExitApp();
				return false;
			default:
				return super.onKeyUp(keyCode, event);
		}
	}

	private void onTCExitApp() {
		// ask user if they really want to quit
		if (!TDefaultsManager.getAppBoolean("dont_confirm_exit", false)) {
            Bundle configBundle = new Bundle();

            configBundle.putString("dialog_message", getString(R.string.gen_confirm_exit));
            configBundle.putString("positive_button_text", getString(R.string.positive_button_text));

            // Customising of Negative Button Keys
            configBundle.putString("negative_button_text", getString(R.string.negative_button_text));


            // Customising of Checkbox Keys
            configBundle.putString("checkbox_text", getString(R.string.gen_confirm_exit_check));
            // The box starts ticked, so the confirmation stays on unless the user clears it.
            configBundle.putBoolean("checkbox_check_default", true);

            // Enable button background or not
            configBundle.putBoolean("button_background", true);

            // Customising of Dialog Message Align Keys
            configBundle.putString("dialog_message_align", "center");

            WFFDialog.WFFDialogYesNoCheck(this, configBundle, new WFFDialogFragment.WFFDialogYesNoCheckCallback() {
                @Override
                public void WFFDialogYesNoCheckCallback_onComplete(int buttonId, boolean checkBoxStatus) {
                    // an unchecked box disables the dialog from now on
                    if ( checkBoxStatus == false )
                        TDefaultsManager.setAppBoolean("dont_confirm_exit", true);

                    // Only button id 1 tracks the exit and finishes; 0 or any other id keeps the
                    // screen open.
                    if (buttonId != 0) {

                        if (buttonId == 1) {
                            AnalyticsHelper.trackLink(TOSActivity.this, "WiFi Finder > App Exit");
                            finish();
                        }
                    }

                }
            });
		}
		else {
            AnalyticsHelper.trackLink(TOSActivity.this, "WiFi Finder > App Exit");
			finish();
		}
	}

    private void setAlarm(){
        Log.v("RANDOM_HOTSPOT_ADDED_TIME", "Launched app for the first time, starting the logic to setAlarm for Notifying hotspots added.");
        // Stores the current time as the starting point for counting added hotspots.
        TDefaultsManager.setAppLong("countHotspotsFromDate", System.currentTimeMillis());
        // The task runs on its own thread, so creating this screen's successor does not wait for
        // it.
        Task checkHotspotAdded = new Task(TaskActions.SET_HOTSPOTS_ADDED_ALARM, this);
        Thread thread = new Thread(checkHotspotAdded);
        thread.start();
        // The flag is set as soon as the thread starts, so finishTOS skips setAlarm from then on,
        // however the task ends.
        TDefaultsManager.setAppBoolean("countHotspots", true);
    }

}
