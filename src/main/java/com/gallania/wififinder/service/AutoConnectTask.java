/*
 * Runs one auto-connect pass on a worker thread while holding a static lock shared by all
 * instances. If the screen is off the pass does nothing. If tagged hot-spots exist it may call
 * disconnectFromTwcCableHotSpot. Otherwise it tries partner hot-spots from the latest scan, in the
 * order of Controller.PARTNER_HOTSPOTS. After each successful connect request it blocks on the
 * lock until another thread notifies it, then checks real internet access and either stops, tries
 * a WISPr login for Boingo Hotspot, or disconnects; the final connectivity status goes to the
 * completion listener.
 */
package com.gallania.wififinder.service;

import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.os.PowerManager;
import android.util.Log;

import com.gallania.wififinder.controllers.Controller;
import com.gallania.wififinder.controllers.State;
import com.gallania.wififinder.controllers.Status;
import com.gallania.wififinder.controllers.TagedHotSpot;
import com.gallania.wififinder.model.TDefaultsManager;
import com.gallania.wififinder.utils.CaptivePortalUtility;

import java.util.HashMap;
import java.util.List;

/** Task class for the AutoConnect flow. Will run in parallel thread */
public class AutoConnectTask implements Runnable {

    /** The Constant LOG_TAG. */
    private static final String LOG_TAG = "AutoConnect_AutoConnectTask";

    /** The present instance of the controller. */
    private Controller mController;

    /**
     * Used only to read whether the screen is on at the start of run.
     */
    private PowerManager mPowerManager;
    
    /** Shared monitor used to wait until a connection attempt completes. */
    private static Object sMonitorObject;
    
    /**
     * The present instance of current state of application like wifi enabled or disabled, connected to WiFi, transitional state
     *  etc.
     */
    private State mState;

    /**
     * The class that makes calls to listener to notify when complete.
     */
    private AutoConnectCompleteListener mAutoConnectCompleteListener;

    /**
     * Constructor
     * 
     * @param powerManager Power manager object to identify Screen on or OFF
     * @param controller
     *            The controller to execute methods
     * @param state
     *            the state of the app
     * @param autoConnectCompleteListener
     *            The listener to notify when complete
     */
    public AutoConnectTask(PowerManager powerManager, Controller controller, State state,
            AutoConnectCompleteListener autoConnectCompleteListener) {
    	mPowerManager = powerManager;
        mController = controller;
        mState = state;
        mAutoConnectCompleteListener = autoConnectCompleteListener;
        // Created by the first constructor call and kept for all later instances, so every task
        // and every caller of getMonitorObject use the same lock.
        if(sMonitorObject == null) {
        	sMonitorObject = new Object();
        }
    }

    /**
     * Set the current state object
     * @param state the current state object
     */
    public void setState(State state) {
        mState = state;
    }
 
    /**
     * Exposes the shared lock so other code can call notify on it and wake a run that is waiting
     * for a connection attempt; notify requires the caller to hold this monitor.
     */
    public static Object getMonitorObject() {
    	return sMonitorObject;
    }
    @Override
    public void run() {
    	// Holding the monitor for the whole pass keeps runs of different instances from
    	// overlapping, and it is required for the wait calls below.
    	synchronized (sMonitorObject) {
	        Log.v(LOG_TAG, "onScanCompleted");
	        // Stays NOT_AVAILABLE unless an internet check runs, so this is what the listener
	        // receives when no connection was verified.
	        CaptivePortalUtility.ConnectivityStatus internetStatus = CaptivePortalUtility.ConnectivityStatus.NOT_AVAILABLE;
	        boolean backlightStatus = mPowerManager.isScreenOn();
	        Log.v(LOG_TAG, "backlightStatus " + backlightStatus);
	        // With the screen off the pass ends here without calling the listener.
	        if(!backlightStatus) {
	        	Log.v(LOG_TAG, "returning from onScanCompleted, since backlight of device is OFF");
	        } else {
		        // get a list of taged hot-spots
		        List<TagedHotSpot> tagedHotspots = mController.getTagedHotSpots();
		
		        // if the tagedHotSpots has got hot-spot then do not run AutoConnect logic
		        if (tagedHotspots != null && tagedHotspots.size() > 0) {
		            // Acts only when no connection is in progress and the current SSID is known
		            // and outside the partner list.
		            if ((mState.getNetworkState() != NetworkInfo.State.CONNECTING) 
		            		&& (mState.getConnectedSsid() != null)
		            		&& !Controller.PARTNER_HOTSPOTS.contains(mState.getConnectedSsid())) {
		                Log.v(LOG_TAG, "tagedHotspots available, call disconnectFromTwcCableHotSpot");
		                mController.disconnectFromTwcCableHotSpot();
		            }
		        }
		
		        else {
		            if (mState != null) {
		                Log.d(LOG_TAG, "Connectivity state [" + mState.getStatus() 
		                		+ "] Network state ["+ mState.getNetworkState() + "]");
		            }
		            if (mState != null
		                    && ((mState.getStatus() != Status.CONNECTED_TO_WIFI) 
		                              && (mState.getNetworkState() != NetworkInfo.State.CONNECTING)  )
		                    ) {
		                // get scanner hot spots
		                List<ScanResult> scannedResult = mState.getScannedAccessPointsList();
		                // Keyed by SSID: if two access points share a partner SSID, the later one
		                // in the scan list replaces the earlier, so only one BSSID per SSID is
		                // tried.
		                HashMap<String, ScanResult> twcRelatedScanResult = null;
		                if (scannedResult != null) {
		                    twcRelatedScanResult = new HashMap<String, ScanResult>(4);
		                    for (ScanResult eachScanResult : scannedResult) {
		                        Log.v(LOG_TAG, "Scanned hotspot ssid/bssid: " + eachScanResult.SSID + " - "
		                                + eachScanResult.BSSID);
		                        if (eachScanResult.SSID != null && Controller.PARTNER_HOTSPOTS.contains(eachScanResult.SSID)) {
		                            twcRelatedScanResult.put(eachScanResult.SSID, eachScanResult);
		                        }
		                    }
		                }
		                
		                // True only when the scan list was null; the method then returns without
		                // notifying the listener.
		                if(twcRelatedScanResult == null) {
		                	Log.d(LOG_TAG, "No parter hotspot in scanned results");
		                	return;
		                }
		                
		                // Walking the partner list rather than the map makes its order the
		                // priority order; the first partner that reaches the internet ends the
		                // loop.
		                for (String partnerSSID : Controller.PARTNER_HOTSPOTS) {
		                    Log.v(LOG_TAG, "Checking SSID [" + partnerSSID + "] in scan results");
		
		                    ScanResult scanResult = twcRelatedScanResult.get(partnerSSID);
		                    if (scanResult != null) {
		                        Log.v(LOG_TAG, partnerSSID + " is available so trying to connect");
		                        // get TWC Credentials
		                        // only TWCWiFi-Passpoint and Boingo Hotspot need credentials
		                        if ((partnerSSID.equals("TWCWiFi-Passpoint") || partnerSSID.equals("Boingo Hotspot")) && 
		                                (TDefaultsManager.getString("credentials_shared_prefs", "username","").length() == 0 
		                                || TDefaultsManager.getString("credentials_shared_prefs", "password","").length() == 0)) {
		                            
		                            // Passpoint and Boingo need both a stored username and
		                            // password; if either is empty, that SSID is skipped.
		                            Log.d(LOG_TAG, "Don't have credentials so try for next one");
		                        } else {
			                        Controller.CONNECT_STATUS connectResult = mController.connectToWiFiHotSpot(scanResult);
			                        Log.v(LOG_TAG, "Connection to [" + partnerSSID + " ] was [" + connectResult + "]");
			                        // FAILED moves to the next partner, SUCCESS waits and
			                        // verifies, and IGNORED stops the loop; any other result also
			                        // falls through to the next partner.
			                        if (connectResult == Controller.CONNECT_STATUS.FAILED) {
			                            Log.v(LOG_TAG, "Connection to [" + partnerSSID + " ] was [" + connectResult + "] so trying for next one");
			                            continue;
			                        } else if (connectResult == Controller.CONNECT_STATUS.SUCCESS) {
			                            try {
			                                Log.v(LOG_TAG, "Waiting for the connection to complete for SSID [" + partnerSSID + "]");
                                            // Records in app defaults that the task is about to
                                            // wait; wait then releases the monitor. It returns
                                            // after a notify on the monitor, an interrupt (caught
                                            // and logged, then execution continues) or a spurious
                                            // wakeup, and it has no timeout.
                                            TDefaultsManager.setAppString("WaitNotify", "wait");
			                            	sMonitorObject.wait();
			                            } catch(InterruptedException e) {
			                            	Log.e(LOG_TAG, String.valueOf(e.getMessage()));
			                            }
			                            // Connectivity is checked after waking, whatever caused
			                            // wait to return.
			                            internetStatus = CaptivePortalUtility.isConnectiviytAvailable(mController);
			                            if (internetStatus == CaptivePortalUtility.ConnectivityStatus.AVAILABLE) {
			                                Log.v(LOG_TAG, "connected to Internet");
			                                checkIfBoingoReminderToBeShown(partnerSSID);
			                                break;
			                            } else if(Controller.PARTNER_HOTSPOTS.contains(partnerSSID) && partnerSSID.equals("Boingo Hotspot")){
			                                Log.d(LOG_TAG, "True internet is not available, initiate wispr login");
			                                if (mController != null) { 
			                                    mController.initiateWisprLogin(false);                                  
			                                }
			                                try {
										        Log.v(LOG_TAG, "Waiting for the connection to complete for SSID [" + partnerSSID + "]");
                                                TDefaultsManager.setAppString("WaitNotify", "wait");
										        sMonitorObject.wait();
										    } catch(InterruptedException e) {
										    	Log.e(LOG_TAG, String.valueOf(e.getMessage()));
										    }
			                                internetStatus = CaptivePortalUtility.isConnectiviytAvailable(mController);
			                                if (internetStatus == CaptivePortalUtility.ConnectivityStatus.AVAILABLE) {
			                                    Log.v(LOG_TAG, "connected to Internet");
			                                    checkIfBoingoReminderToBeShown(partnerSSID);
			                                    break;
			                                } else {
			                                    Log.v(LOG_TAG, "True internet is not available, call disconnect From Boingo");
			                                    mController.disconnectFromTwcCableHotSpot();
			                                    break;
			                                }
			                                
			                                
			                            } else {
			                               // Any other partner without internet is disconnected,
			                               // and no further partner is tried.
			                               Log.v(LOG_TAG, "True internet is not available, call disconnectFromTwcCableHotSpot");
			                               mController.disconnectFromTwcCableHotSpot();
			                               break;
			                            }
			                        } else if (connectResult == Controller.CONNECT_STATUS.IGNORED) {
			                            break;
			                        }
		                        }
		                    }
		                }
		            }
		        }
	
		        // Reached after the tagged-hot-spot branch, after the partner loop, or when the
		        // status or network state blocks connecting; the listener gets AVAILABLE only if a
		        // check succeeded.
		        if (mAutoConnectCompleteListener != null) {
		            Log.v(LOG_TAG, "notifying mAutoConnectCompleteListener");
		            mAutoConnectCompleteListener.onAutoConnectComplete(internetStatus);
		        }
	        }
    	}
    }

    /**
     * Sets the Boingo reminder when connected to the Boingo hotspot.
     *
     * @param partnerSSID the SSID that was connected
     */
    private void checkIfBoingoReminderToBeShown(String partnerSSID) {
	    // Sets the Boingo reminder only when the connected partner is Boingo Hotspot; any other
	    // SSID does nothing.
	    if(Controller.PARTNER_HOTSPOTS.contains(partnerSSID) && partnerSSID.equals("Boingo Hotspot")){
	        Log.v(LOG_TAG, "connected to Boingo so set the reminder");
	        if (mController != null) { 
	            mController.setReminderForBoingoNotification();
	        }   
	    }
    }

}
