package com.gallania.wififinder.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.gallania.wififinder.controllers.Controller;
import com.gallania.wififinder.controllers.IControllerObserverForAutoConnect;
import com.gallania.wififinder.controllers.State;
import com.gallania.wififinder.model.TDefaultsManager;
import com.gallania.wififinder.utils.CaptivePortalUtility;
import com.gallania.wififinder.utils.WiFiScaner;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Hosts auto-connect: WiFiScaner scans once a minute while auto-connect (pref
 * "AutoConnectStatus") is on and no partner hotspot is connected; each scan it starts comes back
 * through onScanCompleted and runs an AutoConnectTask; connectivity changes wake the task that
 * waits for its connection.
 *
 * Actions: "scheduleWiFiScanner" (auto-connect turned on), "operatorWiFiConnected" (partner
 * hotspot with internet: scanning stops), "operatorWiFiDisConnected", "NonOperatorWiFiConnected"
 * and none (after the terms are accepted) start scanning again.
 */
public class AutoConnectService extends Service implements IControllerObserverForAutoConnect,
        AutoConnectCompleteListener {

    private static final String LOG_TAG = "AutoConnect_AutoConnectService";

    /** Delay before the first scan of a new scanning period. */
    private static final long SCAN_DELAY = 60000;

    private Controller mController;
    private ExecutorService mExecutor;
    private boolean mTaskRunning;
    private CaptivePortalUtility.ConnectivityStatus mLastStatus;

    @Override
    public void onCreate() {
        super.onCreate();
        mController = Controller.getInstance(getApplicationContext());
        mController.setIControllerObserverForAutoConnect(this);
        mExecutor = Executors.newSingleThreadExecutor();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        Log.v(LOG_TAG, "onStartCommand action [" + action + "]");
        WiFiScaner scanner = WiFiScaner.getInstance(getApplicationContext());
        if ("operatorWiFiConnected".equals(action)
                || !TDefaultsManager.getAppBoolean("AutoConnectStatus", true)) {
            scanner.stopScanTimer();
        } else if ("scheduleWiFiScanner".equals(action)) {
            scanner.stopScanTimer();
            scanner.startScanTimer(0);
        } else if (!scanner.isTimerScheduled()) {
            scanner.startScanTimer(SCAN_DELAY);
        }
        return START_STICKY;
    }

    @Override
    public void onScanCompleted(State state) {
        if (mController.getAutoConnectProcess() != Controller.AUTO_CONNECT_PROCESS.STARTED) {
            return;
        }
        synchronized (this) {
            if (mTaskRunning) {
                return;
            }
            mTaskRunning = true;
            mLastStatus = null;
        }
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        final AutoConnectTask task = new AutoConnectTask(powerManager, mController, state, this);
        mExecutor.execute(new Runnable() {
            public void run() {
                try {
                    task.run();
                } finally {
                    // A pass that ended without telling the listener still ends the process.
                    if (mController.getAutoConnectProcess() == Controller.AUTO_CONNECT_PROCESS.STARTED) {
                        mController.setAutoConnectProcess(Controller.AUTO_CONNECT_PROCESS.NONE, null);
                    }
                    boolean connected;
                    synchronized (AutoConnectService.this) {
                        mTaskRunning = false;
                        connected = mLastStatus == CaptivePortalUtility.ConnectivityStatus.AVAILABLE;
                    }
                    // Once connected, scanning waits for "operatorWiFiDisConnected".
                    if (!connected) {
                        scheduleNextScan();
                    }
                }
            }
        });
    }

    /**
     * Wakes the task that waits (pref "WaitNotify" = "wait") for its connection or WISPr login.
     */
    @Override
    public void onConnectivityChange(State state) {
        Object monitor = AutoConnectTask.getMonitorObject();
        if (monitor != null && "wait".equals(TDefaultsManager.getAppString("WaitNotify", ""))) {
            synchronized (monitor) {
                TDefaultsManager.setAppString("WaitNotify", "");
                monitor.notifyAll();
            }
        }
    }

    @Override
    public void onAutoConnectComplete(CaptivePortalUtility.ConnectivityStatus status) {
        Log.v(LOG_TAG, "Auto connect complete with [" + status + "]");
        synchronized (this) {
            mLastStatus = status;
        }
        mController.setAutoConnectProcess(Controller.AUTO_CONNECT_PROCESS.COMPLETED, status);
    }

    /** WiFiScaner stops itself after a scan once this observer is set; start it again. */
    private void scheduleNextScan() {
        WiFiScaner scanner = WiFiScaner.getInstance(getApplicationContext());
        if (TDefaultsManager.getAppBoolean("AutoConnectStatus", true) && !scanner.isTimerScheduled()) {
            scanner.startScanTimer(SCAN_DELAY);
        }
    }

    @Override
    public void onDestroy() {
        WiFiScaner.getInstance(getApplicationContext()).stopScanTimer();
        if (mController.getIControllerObserverForAutoConnect() == this) {
            mController.setIControllerObserverForAutoConnect(null);
        }
        mExecutor.shutdownNow();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
