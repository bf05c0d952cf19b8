/*
 * Keeps one shared timer that periodically asks the Controller to start a Wi-Fi scan while no
 * connection is under way. startScanTimer runs the task after the given delay and then every 60
 * seconds. stopScanTimer cancels it and drops the Timer so that a later start builds a fresh one.
 * When a scan starts, the task marks auto-connect as started and stops the timer once an
 * auto-connect observer is registered.
 */
package com.gallania.wififinder.utils;

import android.content.Context;
import android.net.NetworkInfo;
import android.util.Log;

import com.gallania.wififinder.controllers.Controller;
import com.gallania.wififinder.controllers.State;

import java.util.Timer;
import java.util.TimerTask;

public class WiFiScaner {

    private static WiFiScaner instance;
    private static final String LOG_TAG = "WifiFinder__WiFiScaner";
    private Context mContext;
    private TimerTask timerTask;
    private Controller mController;
    private boolean isTimerScheduled = false;
    private boolean isWiFiScannerInitiated = false;

    private WiFiScaner(final Context context) {
	mContext = context;
	mController = Controller.getInstance(mContext);
    }

    /**
     * Only the first call's context is kept; later calls return the same instance and ignore their
     * argument.
     */
    public static synchronized WiFiScaner getInstance(final Context context) {
	if (instance == null) {
	    instance = new WiFiScaner(context);
	}
	return instance;
    }

    private Timer timer = new Timer();

    public void startScanTimer(long timeout) {
	if (timer == null) {
	    timer = new Timer();
	}
	if (timer != null) {
	    Log.v(LOG_TAG, "startScanTimer");
	    timer.schedule(getNewTimerTask(), timeout, 60000);
	    isTimerScheduled = true;
	}
    }

    public void setWiFiScannerInitiated(boolean isWiFiScannerInitiated) {
	this.isWiFiScannerInitiated = isWiFiScannerInitiated;
    }

    public boolean isWiFiScannerInitiated() {
	return isWiFiScannerInitiated;
    }

    public void stopScanTimer() {
	if (timer != null) {
	    Log.v(LOG_TAG, "stopScanTimer");
	    timer.cancel();
	    if (timerTask != null) {
		timerTask.cancel();
	    }
	    // A cancelled Timer cannot schedule again, so it is discarded here and recreated by
	    // startScanTimer.
	    timer = null;
	    timerTask = null;
	    isTimerScheduled = false;
	}
    }

    private TimerTask getNewTimerTask() {
	timerTask = new TimerTask() {

	    public void run() {
		State updatedState = null;
		if (mController != null) {
		    Log.v(LOG_TAG, "getting the update status from controller");
		    updatedState = mController.getUpdatedState();
		}
		Log.v(LOG_TAG, "Connecting SSID [" + mController.getConnectingSsid() + "]"
			+ " Current network state [" + (updatedState != null ? updatedState.getNetworkState() : null) + "]");
		// Scans only when no SSID is being joined and the state is known and not CONNECTING; a
		// null state skips this tick.
		if (mController.getConnectingSsid() == null && updatedState != null
			&& updatedState.getNetworkState() != NetworkInfo.State.CONNECTING) {
		    Log.v(LOG_TAG, "starting wifi scan");
		    boolean isScanInitiated = mController.startWiFiScan(false);
		    if(isScanInitiated){
			mController.setAutoConnectProcess(Controller.AUTO_CONNECT_PROCESS.STARTED, null);
			Log.d(LOG_TAG, "WIFI_SCANNER - SET AUTOCONNECT AS STARTED");
			isWiFiScannerInitiated = true;
			if(mController.getIControllerObserverForAutoConnect() != null){
			    stopScanTimer();
			}
		    }
		}
	    }

	};
	return timerTask;
    }

    public boolean isTimerScheduled() {
	return isTimerScheduled;
    }

}
