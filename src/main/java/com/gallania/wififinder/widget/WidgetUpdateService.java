/*
 * Computes the Wi-Fi state for the status widget each time the alarm receiver starts it, working
 * on the IntentService worker thread. It checks the cached scan results for an operator network,
 * and only if one is in range and the device is connected to an operator network does it map RSSI
 * to bars and probe a URL for internet access. The result is always handed to
 * StatusWidgetProvider.updateWidgetView, even after an exception, which resets the state to
 * kNoWifi.
 */
package com.gallania.wififinder.widget;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.gallania.wififinder.controllers.TApplication;
import com.gallania.wififinder.model.TAppConfigManager;
import com.gallania.wififinder.model.TNetworkMapManager;
import com.gallania.wififinder.utils.WRHttpUtils;

import java.util.List;

public class WidgetUpdateService extends IntentService
{
	/**
	 * The kSignal0 to kSignal3 states carry the bar count of a connection to an operator network,
	 * while the other three states mean no such connection.
	 */
	public enum ConnectionState
	{
		kNoWifi,
		kNoSignal,
		kSignalAvailable,
		kSignal0,
		kSignal1,
		kSignal2,
		kSignal3,
		;
	};

    public WidgetUpdateService()
    {
        super("Wifi widget service");
    }

    @Override
	protected void onHandleIntent(Intent intent)
    {
        // These defaults stand when Wi-Fi is disabled.
        ConnectionState connState = ConnectionState.kNoWifi;
        boolean reachable = false;

        try
        {
            // make sure that the app config manager and network map manager have been started
            TAppConfigManager.sharedManager();
            // Both are called first so the singletons exist before isOperatorNetwork is used
            // below.
            TNetworkMapManager.sharedManager();
            
            if(TApplication.IS_DEBUG())
            {
            }

            //get Wifi status
            WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            if (wm.isWifiEnabled())
            {

                //check operator signal
                connState = ConnectionState.kNoSignal;
                // Reads the last cached scan without starting a new one, and an empty list leaves
                // kNoSignal.
                List<ScanResult> scanResults = wm.getScanResults();
                for (ScanResult scanResult : scanResults)
                {
                	String ssid = scanResult.SSID;
                    if (TNetworkMapManager.sharedManager().isOperatorNetwork(ssid))
                    {
                    	connState = ConnectionState.kSignalAvailable;
                        break;
                    }
                }

                //get signal strength
                if(connState == ConnectionState.kSignalAvailable)
                {
                	// Being connected to an operator network whose SSID is missing from the scan
                	// results leaves the state at kNoSignal, because this block is skipped.
                	WifiInfo wifiInfo = wm.getConnectionInfo();
                    if (wifiInfo != null)
                    {
                        String ssid = wifiInfo.getSSID();
                        if (TNetworkMapManager.sharedManager().isOperatorNetwork(ssid))
                        {
                            // With 4 levels the result falls in 0 to 3, and the default branch
                            // maps anything else to kSignal0.
                            int signalBars = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 4);

                            switch(signalBars)
                            {
                                case 0:
                                	connState = ConnectionState.kSignal0;
                                    break;
                                    
                                case 1:
                                	connState = ConnectionState.kSignal1;
                                    break;
                                    
                                case 2:
                                	connState = ConnectionState.kSignal2;
                                    break;
                                    
                                case 3:
                                	connState = ConnectionState.kSignal3;
                                    break;
                                    
                                default:
                                	connState = ConnectionState.kSignal0;	
                            }
                            
                            // check internet access
                            int loginOKErr = WRHttpUtils.checkURLReachable("http://www.google.com");
                            // Only a return of 0 counts as reachable, so any other value leaves
                            // reachable false.
                            if(loginOKErr == 0)
                            {
                            	reachable = true;
                            }
                        }
                    }
                }
            }
        }
        catch(Exception e)
        {
    		Log.d("WifiFinder_", "Exception in onHandleIntent: "+e.getMessage());
        	e.printStackTrace();
        	// reachable is set only as the final step, so after an exception it is still false.
        	connState = ConnectionState.kNoWifi;
        }
        
        Log.v("WifiFinder_", "Finish widget update, signal state="+connState+", reachable="+reachable);
        StatusWidgetProvider.updateWidgetView(this, connState, reachable);
    }
}
