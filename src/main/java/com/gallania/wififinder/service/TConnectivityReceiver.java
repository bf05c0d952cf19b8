/*
 * Turns Android Wi-Fi broadcasts into calls on one optional delegate. WIFI_STATE_CHANGED_ACTION
 * intents report the radio finishing a switch on or off. For CONNECTIVITY_ACTION intents, the two
 * private helpers decide whether Wi-Fi connected or disconnected, and TNetworkMapManager then
 * splits a connect into operator or non-operator by SSID. While no delegate is set, every event is
 * dropped, so setDelegate must be called before events matter.
 */
package com.gallania.wififinder.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.gallania.wififinder.model.TNetworkMapManager;

public class TConnectivityReceiver extends BroadcastReceiver{
	/**
	 * Callbacks fired from onReceive; only the connect pair checks whether the network is an
	 * operator one, while the disconnect callback is sent for any Wi-Fi loss.
	 */
	public static interface TConnectivityReceiverDelegate{
	   public void TConnectivityReceiverDelegate_onConnectToOperatorWifi();
       public void TConnectivityReceiverDelegate_onConnectToNonoperatorWifi();
	   public void TConnectivityReceiverDelegate_onDisconnectToOperatorWifi();		
	   public void TConnectivityReceiverDelegate_onWifiRadioEnabled();
	   public void TConnectivityReceiverDelegate_onWifiRadioDisabled();
	}
	
	TConnectivityReceiverDelegate m_Delegate = null;
	
	/**
	 * Replaces any earlier delegate; passing null silences all callbacks without error.
	 */
	public void setDelegate(TConnectivityReceiverDelegate del){
		m_Delegate = del;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("WifiFinder_", String.format("TConnectivityReceiver received action: %s, intent: %s",intent.getAction(),intent.toString()));
        String actionStr = intent.getAction();
        
        //1. Radio on/off listener
        if (actionStr.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)){
        	if ( intent.hasExtra(WifiManager.EXTRA_WIFI_STATE)){
	        	// A missing value reads as -1, which matches no case, as do the ENABLING,
	        	// DISABLING and UNKNOWN states.
	        	int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);
	        	switch (wifiState){
	        		case WifiManager.WIFI_STATE_ENABLED:
	        			if (m_Delegate != null){
	        				m_Delegate.TConnectivityReceiverDelegate_onWifiRadioEnabled();
	        			}
	        			break;
	        		case WifiManager.WIFI_STATE_DISABLED:
	        			if (m_Delegate != null){
	        				m_Delegate.TConnectivityReceiverDelegate_onWifiRadioDisabled();
	        			}
	        			break;
	        	}
        	}
        }
        //2. Connectivity listener
        else if (actionStr.equals(ConnectivityManager.CONNECTIVITY_ACTION)){
            
            //This intent tells you when a wireless device connects
            if(isWifiConnectedIntent(intent)){
                // The SSID is not taken from the intent but read from WifiManager's current
                // connection at the moment the broadcast is handled.
                WifiManager wfMgr = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo    wfInfo = wfMgr.getConnectionInfo();
                String  	ssid = wfInfo.getSSID();
                String bssid = wfInfo.getBSSID();
                Log.v("WifiFinder_", "Wifi Conected. ssid:"+ssid+", bssid:"+bssid+", state:"+wfInfo.getSupplicantState());
                // The operator decision rests on the SSID alone; the BSSID is only logged.
                if (TNetworkMapManager.sharedManager().isOperatorNetwork(ssid)){
                	Log.d("WifiFinder_", "Service receiver - associated to operator wifi");
                	// notify delegate
                	if (m_Delegate != null){
                		m_Delegate.TConnectivityReceiverDelegate_onConnectToOperatorWifi();
                	}
                }
                else{
                	if (m_Delegate != null){
                		m_Delegate.TConnectivityReceiverDelegate_onConnectToNonoperatorWifi();
                	}
                }
            }
            
            //This intent tells you when a wireless device has disconnected 
            else if (isWifiDisconnectedIntent(intent)){
            	// notify delegate
            	if (m_Delegate != null){
            		// Reached for any Wi-Fi disconnect or radio-off signal that
            		// isWifiDisconnectedIntent detects, whether or not the lost network was an
            		// operator one.
            		m_Delegate.TConnectivityReceiverDelegate_onDisconnectToOperatorWifi();
            	}
            }
        }

        NetworkInfo info = (NetworkInfo)intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
        if(info != null){
            NetworkInfo.State state = info.getState();

            if(state.equals(NetworkInfo.State.CONNECTED)){
                // do nothing
            }
        }
	}
	
	/**
	 * True only for NetworkInfo that is connected and of TYPE_WIFI; a connected mobile network or
	 * a missing extra gives false.
	 */
	private boolean isWifiConnectedIntent(Intent intent){
		boolean retValue = false;
		NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
		Log.v("WifiFinder_", "NetworkInfo:" +info);
		if (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI){
			retValue = true;
		}
		return retValue;
	}
	
	/**
	 * Has two routes: with NetworkInfo present, a Wi-Fi network that is DISCONNECTING or
	 * DISCONNECTED counts; without it, EXTRA_WIFI_STATE is checked instead, and an intent with
	 * neither extra falls to WIFI_STATE_UNKNOWN and returns false.
	 */
	private boolean isWifiDisconnectedIntent(Intent intent){
		boolean retValue = false;
		
        NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
        Log.v("WifiFinder_","NetworkInfo:"+info);
        if (info != null){
            NetworkInfo.State state = info.getState();
            // Because both states count, a DISCONNECTING broadcast followed by a DISCONNECTED one
            // would each trigger the disconnect callback.
            if((state.equals(NetworkInfo.State.DISCONNECTING) || state.equals(NetworkInfo.State.DISCONNECTED))
            		&& info.getType() == ConnectivityManager.TYPE_WIFI){
           	retValue = true;
            }
        }
        // if wifi radio reported as off, then assume we're no longer connected
        else{
        	int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,WifiManager.WIFI_STATE_UNKNOWN);
        	Log.d("WifiFinder_", "wifiState:" + wifiState);
        	if (wifiState == WifiManager.WIFI_STATE_DISABLING || wifiState == WifiManager.WIFI_STATE_DISABLED){
        		retValue = true;
        	}
        }
        
		return retValue;
	}
}
