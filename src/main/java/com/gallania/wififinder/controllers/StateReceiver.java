/*
 * Receives Wi-Fi and connectivity broadcasts and turns them into calls on the Controller
 * singleton. For supplicant changes it acts only on a fresh move into DISCONNECTED, and uses the
 * supplicant error code to notify the auto-connect observer or to swap the connect progress dialog
 * for a credential error dialog. The last supplicant state is kept in a static field that every
 * broadcast reads and updates. Login-status, connectivity, scan-result and Wi-Fi-state broadcasts
 * share a second path: it may notify the auto-connect observer, start AutoConnectService with a
 * session action, and finally refresh the UI unless isUiToBeUpdated was cleared along the way.
 */
package com.gallania.wififinder.controllers;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.gallania.wififinder.R;
import com.gallania.wififinder.service.AutoConnectService;

/**
 * @class Broadcast receiver Class for all state changes.
 */
public class StateReceiver extends BroadcastReceiver {

    private static String LOG_TAG = "WifiFinder__Controller";
    /**
     * Static so it survives between broadcasts for the life of the process, since the framework
     * builds a new receiver for each broadcast. Starting at DISCONNECTED means a first
     * DISCONNECTED broadcast is not counted as a transition.
     */
    private static SupplicantState sPreviousWiFiState = SupplicantState.DISCONNECTED;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.v(LOG_TAG, "StateReceiver : onReceive() START");
        if (intent != null) {
            Log.v(LOG_TAG, "StateReceiver : Intent action : " + intent.getAction());

            // Starts true. Login-status and Wi-Fi-state broadcasts never change it, so they always
            // end in updateUiState; only the connectivity and scan-result blocks can clear it.
            boolean isUiToBeUpdated = true;
            
            if(intent.getAction().equalsIgnoreCase(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {
                //Use this receiver to redirect Supplicant Changes
                Log.d("AutoConnect_EAPReceiver", "Action [" + intent.getAction() + "]");

                SupplicantState currentWiFiState = (SupplicantState)(intent.getParcelableExtra("newState"));
                Log.d("AutoConnect_EAPReceiver", " New State [" + intent.getParcelableExtra("newState") + "] Previous State [" + sPreviousWiFiState + "]");

                // Without a new state there is nothing to compare, and returning here also leaves
                // sPreviousWiFiState as it was.
                if(currentWiFiState == null) {
                    return;
                }

                // -1 is the default when the broadcast has no error extra, and every check below
                // treats -1 as "no error reported".
                int errorCode = intent.getIntExtra("supplicantError", -1);
                // Fires once per transition, for example ASSOCIATING then DISCONNECTED is handled,
                // but a second DISCONNECTED right after it is skipped because the previous state
                // already matches.
                if (currentWiFiState == SupplicantState.DISCONNECTED
                        && sPreviousWiFiState != currentWiFiState) {
                    if (errorCode != -1) {
                        Log.d("AutoConnect_EAPReceiver", "Error code for Disconnection [" + errorCode + "]."
                                + " Error code 1 means Authentication problem");
                    }

                    Controller controller_ = Controller.getInstance(context);
                    Controller.AUTO_CONNECT_PROCESS autoConnectProcess = controller_.getAutoConnectProcess();
                    if(errorCode != -1) {
                        Log.d("AutoConnect_EAPReceiver", "Auto Connect Process state [" + autoConnectProcess + "] " +
                                "Auto Connect Observer [" + controller_.getIControllerObserverForAutoConnect() + "]" +
                                "Error code [" + errorCode + "] Progress Dialog Type [" + controller_.getProgressDialogType() + "]");
                    }

                    WifiManager wifiManager_ = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiInfo_ = wifiManager_.getConnectionInfo();
                    String ssid_ = wifiInfo_.getSSID();
                    // The platform reports a UTF-8 SSID wrapped in double quotes, so "\"Cafe\""
                    // becomes Cafe before it is compared with plain names below; unquoted or null
                    // values pass through unchanged.
                    if(ssid_ != null && ssid_.startsWith("\"") && ssid_.endsWith("\"")) {
                        ssid_ = ssid_.substring(1, ssid_.length() - 1);
                    }

                    // Code 1 is handled as an authentication failure. A running auto-connect task
                    // is told first, and then, if the START_CONNECT progress dialog is up, it is
                    // hidden and the credential error dialog is shown.
                    if(errorCode == 1) {
                        if (autoConnectProcess == Controller.AUTO_CONNECT_PROCESS.STARTED
                                && controller_.getIControllerObserverForAutoConnect() != null) {

                            Log.v("AutoConnect_EAPReceiver", "Not able to connect to TWCPasspoint because of" +
                                    " Authentication error, so notify it to Autoconnect task");
                            State state = controller_.getUpdatedState();
                            controller_.getIControllerObserverForAutoConnect().onConnectivityChange(state);
                        }

                        if (controller_.getProgressDialogType() == Controller.PROGRESS_DIALOG_TYPE.START_CONNECT) {
                            Log.v("AutoConnect_EAPReceiver", "Not able to connect to TWCPasspoint because of" +
                                    " Authentication error, so launching credentials activity");
                            controller_.hideProgressDialog();
                            controller_.showCredentialErrorDialog(context,context.getString(R.string.credentials_popup_text));
                        }
                    } else if(errorCode != -1){
                        if(autoConnectProcess == Controller.AUTO_CONNECT_PROCESS.STARTED
                                && ssid_ != null && !ssid_.equalsIgnoreCase("Boingo Hotspot")
                                && controller_.getIControllerObserverForAutoConnect() != null) {
                            Log.v("AutoConnect_EAPReceiver", "Not able to connect to TWCPasspoint because of" +
                                    " Unknown error, so notify it to Autoconnect task");
                            State state = controller_.getUpdatedState();
                            controller_.getIControllerObserverForAutoConnect().onConnectivityChange(state);
                        }
                    }
                }
                // Recorded for every non-null state, not only DISCONNECTED, so the transition
                // check above always compares against the last state actually seen.
                sPreviousWiFiState = currentWiFiState;
            } else if (intent.getAction().equalsIgnoreCase("com.gallania.wififinder.views.CaptivePortalActivity.LoginStatus") || intent.getAction().equalsIgnoreCase(ConnectivityManager.CONNECTIVITY_ACTION)
                    || intent.getAction().equalsIgnoreCase(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION) || intent.getAction().equalsIgnoreCase(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                String action = intent.getAction();
                Controller controller_ = Controller.getInstance(context);

                Controller.AUTO_CONNECT_PROCESS autoConnectProcess = controller_.getAutoConnectProcess();
                Log.v(LOG_TAG, "StateReceiver : autoConnectProcess : " + autoConnectProcess);

                if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    // The cached status is cleared while holding the controller's monitor, so it
                    // cannot interleave with other code that synchronizes on the same controller
                    // instance.
                    synchronized (controller_) {
                        controller_.setCurrentConnectivityStatus(null);
                    }

                    NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO); //WiFi details
                    Log.v(LOG_TAG, "StateReceiver : networkInfo : " + networkInfo);

                    Log.i(LOG_TAG, "Calling controller update from StateReceiver");
                    WifiManager wifiManager_ = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiInfo_ = wifiManager_.getConnectionInfo();
                    String ssid_ = wifiInfo_.getSSID();
                    if(ssid_ != null && ssid_.startsWith("\"") && ssid_.endsWith("\"")) {
                        ssid_ = ssid_.substring(1, ssid_.length() - 1);
                    }

                    // While an auto-connect run is STARTED and has an observer, that observer gets
                    // the freshly computed state and the UI refresh is suppressed. A later
                    // non-partner CONNECTED can still turn the refresh back on.
                    if(autoConnectProcess == Controller.AUTO_CONNECT_PROCESS.STARTED && controller_.getIControllerObserverForAutoConnect() != null) {
                        State state = controller_.getUpdatedState();
                        controller_.getIControllerObserverForAutoConnect().onConnectivityChange(state);
                        isUiToBeUpdated = false;
                    }

                        // A DISCONNECTED that arrives while the START_CONNECT dialog is showing
                        // does not refresh the UI, but it still reaches the session-service start
                        // below.
                        if (networkInfo != null && networkInfo.getState() != null) {
                            if (networkInfo.getState() == NetworkInfo.State.DISCONNECTED 
                                    && controller_.getProgressDialogType() == Controller.PROGRESS_DIALOG_TYPE.START_CONNECT) {
                                Log.v(LOG_TAG, "StateReceiver : Ignoring this connectivity change intent");
                                isUiToBeUpdated = false;
                            }
                            
                            if (networkInfo.getState() == NetworkInfo.State.DISCONNECTED 
                                    || networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                                Log.d("SESSION", "ssid " + ssid_ + " networkInfo.getState() " + networkInfo.getState() );
                                // Every DISCONNECTED starts AutoConnectService with
                                // "operatorWiFiDisConnected". A CONNECTED starts it with
                                // "NonOperatorWiFiConnected" only when the unquoted SSID is not in
                                // Controller.PARTNER_HOTSPOTS, and that case forces the UI refresh
                                // back on.
                                if(networkInfo.getState() == NetworkInfo.State.DISCONNECTED ) {
                                	Log.v("WifiFinder_", "Session Details:Disconnected from operator WiFi");
                                	Intent dataCollection = new Intent(context, AutoConnectService.class);
                                	dataCollection.setAction("operatorWiFiDisConnected");
                                	ComponentName name = context.startService(dataCollection);
                                	Log.v("WifiFinder_", "Started service [" + name + "]");
                                } else if( ssid_ != null && ( networkInfo.getState() == NetworkInfo.State.CONNECTED ) && 
                                		!Controller.PARTNER_HOTSPOTS.contains(ssid_ ) ) {
                                	Log.v("WifiFinder_", "Session Details: Connected to Non-Operator WiFi" );
                                	Intent dataCollection = new Intent(context, AutoConnectService.class);
                                	dataCollection.setAction("NonOperatorWiFiConnected");
                                	ComponentName name = context.startService(dataCollection);
                                	Log.v("WifiFinder_", "Started service [" +name + "]");
                                	isUiToBeUpdated = true;
                                } 
                                
                                if(controller_.isAppVisible() && networkInfo.getState() != NetworkInfo.State.DISCONNECTED) {
                                    if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                                    }
                                }
                            }
                        }
                                       
                }

                // Scan results refresh the UI only while the START_SCAN progress dialog is
                // showing; in any other dialog state the refresh is dropped.
                if (action.equalsIgnoreCase(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                    if(controller_.getProgressDialogType() == Controller.PROGRESS_DIALOG_TYPE.START_SCAN) {
                        synchronized (controller_) {
                            isUiToBeUpdated = true;
                        }
                    } else {
                        isUiToBeUpdated = false;
                    }

                    Log.d(LOG_TAG, "Is Ui to be updated [" + isUiToBeUpdated + "] Auto connect observer [" + controller_.getIControllerObserverForAutoConnect() + "]");
                    // The auto-connect observer gets every scan completion with getState(),
                    // whether or not an auto-connect run is STARTED.
                    if (controller_.getIControllerObserverForAutoConnect() != null) {
                        controller_.getIControllerObserverForAutoConnect().onScanCompleted(controller_.getState());
                    }
                }
                Log.d(LOG_TAG, "Does UI needs to be updated [" + isUiToBeUpdated + "]");
                // Reached by all four actions on this path; for login-status and Wi-Fi-state
                // broadcasts the flag is still its initial true.
                if (isUiToBeUpdated) {
                    controller_.updateUiState();
                }

            }

            Log.v(LOG_TAG, "StateReceiver : onReceive() END");
        }
    }

}
