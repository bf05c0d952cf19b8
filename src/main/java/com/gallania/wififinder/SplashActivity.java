/*
 * Splash screen that sets up the rating helper and the shared Controller, logs the screen density
 * and records an app-start analytics event. It then waits SPLASH_INTERVAL ms through a Handler
 * message. When the message arrives, handleMessage reads the "agreed_to_tos" default. It opens
 * TOSActivity if the terms were never accepted, otherwise MapActivity, and finishes itself either
 * way. Pressing back drops the pending message so neither screen opens.
 */
package com.gallania.wififinder;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;

import com.adobe.mobile.Config;
import com.renrivan.sar.SmartApplicationRater;
import com.gallania.wififinder.controllers.Controller;
import com.gallania.wififinder.controllers.TApplication;
import com.gallania.wififinder.model.TDefaultsManager;
import com.gallania.wififinder.utils.wfcommon;
import com.gallania.wififinder.views.CustomActivity;

import java.util.HashMap;

/**
 * Screen displayed for some amount of time at the start of the app.
 */
public class SplashActivity extends CustomActivity implements Handler.Callback{

    private static final String LOG_TAG = "WifiFinder_SplashActivity";

    /**
     * Created in onCreate; its only job is to carry the delayed message back to handleMessage.
     */
    private Handler handler = null;
    static final int MESSAGE_SPLASH_HANDLER = 100; // arbitrarily chosen Message ID
    static final int SPLASH_INTERVAL = 2000; // in milliseconds

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Config.setContext(getApplicationContext());
        Intent intent = getIntent();

        SmartApplicationRater sarInitiate = SmartApplicationRater.getInstance(wfcommon.getApplicationContext());
        // Starts the necessary processes for the SAR logic.
        sarInitiate.intializeSARData(wfcommon.getApplicationContext());

        setContentView(R.layout.splash_screen);

        // if this controller has not been instantiated, do this here
        Controller controller = Controller.getInstance(TApplication.getContext());
        controller.setActivityContext(this);

        int densityDpi = getResources().getDisplayMetrics().densityDpi;
        // Any density other than low, medium or high, including denser screens, is logged as
        // DENSITY_XHIGH.
        switch (densityDpi){
            case DisplayMetrics.DENSITY_LOW:
                Log.i(LOG_TAG, "DENSITY_LOW");
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                Log.i(LOG_TAG, "DENSITY_MEDIUM");
                break;
            case DisplayMetrics.DENSITY_HIGH:
                Log.i(LOG_TAG, "DENSITY_HIGH");
                break;
            default:
                Log.i(LOG_TAG, "DENSITY_XHIGH");
                break;
        }

        handler = new Handler(this);

        // The Handler is bound to the thread that created it, so handleMessage runs on the main
        // thread 2000 ms after onCreate.
        Message message = handler.obtainMessage(MESSAGE_SPLASH_HANDLER);
        handler.sendMessageDelayed(message, SPLASH_INTERVAL);

        // App Indexing for Search - handling action url.
        if(intent != null) {
            String action = intent.getAction();
            String data = intent.getDataString();
            // Launch parameters are attached only for a VIEW intent whose data string equals the
            // fixed indexing address, ignoring case. Every other launch is tracked with a null
            // map.
            if (action != null && action.equalsIgnoreCase(Intent.ACTION_VIEW) && data != null && data.equalsIgnoreCase("http://hotspots.example/WiFi")) {
                Log.d(LOG_TAG, "App Indexing : action-"+action+"   data : "+data);
                HashMap<String, String> mMap = new HashMap<String, String>();
                mMap.put("twcappLaunchMode", "Search Result Launch");
                mMap.put("twcappLaunchParams", data);
                AnalyticsHelper.trackEvent(this, "WiFi Finder > App Start", "", mMap);
            } else
                AnalyticsHelper.trackEvent(this, "WiFi Finder > App Start", "", null);
        } else
            AnalyticsHelper.trackEvent(this, "WiFi Finder > App Start", "", null);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /** Finishes this activity */
    public void exitSplash(){
        finish();
    }

    @Override
    public void onBackPressed() {
        // Removing the pending message keeps handleMessage from starting the next screen after the
        // user has backed out.
        handler.removeMessages(MESSAGE_SPLASH_HANDLER);
        finish();
    }

    /** Handles Handler's messages */
    @Override
    public boolean handleMessage(Message msg) {
        // check if user has agreed terms and conditions.
        boolean has_user_agreed = TDefaultsManager.getAppBoolean("agreed_to_tos", false);
        // TOSActivity.finishTOS sets "agreed_to_tos", so the terms screen appears on each launch
        // only until they are accepted.
        if(!has_user_agreed) {
            openTOSAndQuit();
        } else {
            MapActivity.mNearByHotspot = true;
            Intent mainIntent = new Intent(this, MapActivity.class);
            // The flag value is 0 here, while TOSActivity passes 1 after the terms are accepted.
            mainIntent.putExtra("FLAG_VALUE_FOR_REFERSH", 0);
            mainIntent.putExtra("LAUNCH_FIRST", true);
            startActivity(mainIntent);
            finish();

        }

        // Returning false also lets the Handler's own handleMessage run, which does nothing for a
        // plain Handler.
        return false;
    }

    /** Opens Terms and Conditions Activity */
    private void openTOSAndQuit() {
        Intent tosIntent = new Intent(this, TOSActivity.class);
        startActivity(tosIntent);
        finish();
    }

    // Swallow a long press of the menu key and the search key.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // && binds tighter than ||, so a short menu press passes through while the search key is
        // consumed on any press.
        if (keyCode == KeyEvent.KEYCODE_MENU && event.isLongPress() || keyCode == KeyEvent.KEYCODE_SEARCH)
            return true;
        else
            return super.onKeyDown(keyCode, event);
    }

}
