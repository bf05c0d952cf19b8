/*
 * Probes internet reachability and collects device identifiers. isConnectiviytAvailable sends a
 * GET, without following redirects, to the HOST in the asset server_url.conf and classifies the
 * reply: a body starting with Constants.HOST_RESPONSE means available, one containing
 * WISPAccessGatewayParam means WISPr sign-in, any other reply means captive portal, and an
 * exception means not available. The status is stored on the controller and also returned.
 * getAppUserAgent builds the User-Agent from build fields and the app version, cached through
 * TDefaultsManager. populateMdnEsn fills the two static identifiers that the getters return.
 */
package com.gallania.wififinder.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.gallania.wififinder.Constants;
import com.gallania.wififinder.controllers.Controller;
import com.gallania.wififinder.model.TDefaultsManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class CaptivePortalUtility {
    private static final String LOG_TAG = "WifiFinder__CaptivePortalUtility";

    /**
     * Static and null until populateMdnEsn runs; every call to it rewrites both values for all
     * callers.
     */
    private static String sMdnNumber;
    private static String sEsnNumber;

    public static enum ConnectivityStatus {
        AVAILABLE,      /* Connectivity is available */
        NOT_AVAILABLE,  /* No Network or poor network */
        CAPTIVE_PORTAL, /* Captive portal, need sign in */
        WISPR_SUPPORTED /* Supports WISPR signin */
    }


    public static ConnectivityStatus isConnectiviytAvailable(Controller controller) {
        // Stays -1 if getResponseCode throws; since -1 is not HTTP_OK the outcome is
        // CAPTIVE_PORTAL, not NOT_AVAILABLE.
        int responseCode = -1;
        HttpURLConnection urlConnection = null;
        // string for user agent
        String userAgent = "";
        ConnectivityStatus connectivityStatus = ConnectivityStatus.NOT_AVAILABLE;
        
        try {
        	Properties urlproperties = new Properties();
    		urlproperties.load(wfcommon.getApplicationContext().getAssets().open("server_url.conf"));
    		// A missing HOST key gives null, so trim throws NullPointerException, which the outer
    		// catch reports as NOT_AVAILABLE.
    		String ServerUrl = urlproperties.getProperty("HOST").trim();
    		
            URL url = new URL(ServerUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            // get user agent and set
            userAgent = TDefaultsManager.getAppString("default_device_useragent", null);
            if (userAgent == null) {
                userAgent = getAppUserAgent();
                TDefaultsManager.setAppString("default_device_useragent", userAgent);
            }
            Log.d(LOG_TAG, "UA: " + userAgent);
            urlConnection.addRequestProperty("User-Agent", userAgent);
            urlConnection.setConnectTimeout(20 * 1000);
            // This turns off redirects for this connection only.
            urlConnection.setInstanceFollowRedirects(false);
            try {
                responseCode = urlConnection.getResponseCode();
                Log.d(LOG_TAG, "Response code: " + responseCode);
            } catch (Exception e) {
                Log.e(LOG_TAG, e.getMessage(), e);
            }
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream responseStream = urlConnection.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(responseStream));
                StringBuilder responseData = new StringBuilder();
                String responseDataLine = "";
                try {
                    while ((responseDataLine = br.readLine()) != null) {
                        Log.w(LOG_TAG, "ResponseDataLine[" + responseDataLine + "]");
                        responseData.append(responseDataLine);
                    }
                    String response = responseData.toString();
                    Log.w(LOG_TAG, "ResponseData[" + response + "]");
                    // Lines are joined without separators, so a multi-line expected response must
                    // be written without line breaks; only a prefix match is needed.
                    if (response.startsWith(Constants.HOST_RESPONSE)) {
                        Log.w(LOG_TAG, "Matched with expected host response, so internet is available");
                        connectivityStatus = ConnectivityStatus.AVAILABLE;
                    } else {
                        Log.w(LOG_TAG, "Matched with expected host response, so sign is required");
                        // A 200 page that embeds this XML element, such as a WISPr login page,
                        // gives WISPR_SUPPORTED; any other unexpected 200 page gives
                        // CAPTIVE_PORTAL.
                        if (response.contains("WISPAccessGatewayParam")) {
                            connectivityStatus = ConnectivityStatus.WISPR_SUPPORTED;
                        } else {
                            connectivityStatus = ConnectivityStatus.CAPTIVE_PORTAL;
                        }
                    }
                } finally {
                    // Closing in finally frees the reader and stream even when reading fails; that
                    // failure still reaches the outer catch and becomes NOT_AVAILABLE.
                    br.close();
                    responseStream.close();
                }
            } else {
                connectivityStatus = ConnectivityStatus.CAPTIVE_PORTAL;
            }
            if (urlConnection.getResponseMessage() != null) {
                String responseMsg = urlConnection.getResponseMessage();
                Log.w(LOG_TAG, "responseCode[" + responseCode + "] responseMsg[" + responseMsg + "]");
            }

            Map<String, List<String>> responseHeader = urlConnection.getHeaderFields();
            if (responseHeader != null) {
                Iterator<Map.Entry<String, List<String>>> iteratorResponseHeader = responseHeader.entrySet().iterator();
                while (iteratorResponseHeader.hasNext()) {
                    Map.Entry<String, List<String>> eachEntry = iteratorResponseHeader.next();
                    Log.w(LOG_TAG, "Header Key[" + eachEntry.getKey() + "] Header Value[" + eachEntry.getValue().toString() + "]");
                }
            }
            // On an exception the catch block stores NOT_AVAILABLE instead.
            controller.setCurrentConnectivityStatus(connectivityStatus);
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            connectivityStatus = ConnectivityStatus.NOT_AVAILABLE;
            controller.setCurrentConnectivityStatus(connectivityStatus);
        } finally {
            // Disconnecting in finally releases the connection on every path, including after an
            // exception.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return connectivityStatus;
    }

    @SuppressLint("NewApi")
    public static String getAppUserAgent() {
        Context context = wfcommon.getApplicationContext();
        String userAgent = Constants.USER_AGENT_TRUE_INTERNET 
                + ";" + Build.MANUFACTURER + " " + Build.DEVICE 
                + " Android " + Build.VERSION.RELEASE 
                + " WFF_" + getVersionName(context);
        return userAgent;
    }

    public static String getVersionName(Context context) {
        // Returned only when the package lookup throws NameNotFoundException.
        String versionName = "3.7";
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * The ESN fallback runs before the MDN fallback, so an empty phone number can copy the already
     * filled device identifier.
     */
    public static void populateMdnEsn() {
        Context context = wfcommon.getApplicationContext();
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
           sMdnNumber = telephonyManager.getLine1Number();
           if (sMdnNumber != null && sMdnNumber.startsWith("+")) {
        	   // Drops a leading plus sign, so "+123" is stored as "123".
        	   sMdnNumber = sMdnNumber.substring(1);
           }
           sEsnNumber = telephonyManager.getDeviceId();
        }
        //check if still null or empty
        if (sEsnNumber == null || sEsnNumber.length() == 0) {
        	//if emtpy then use android id
        	sEsnNumber = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        //check if still null
       if (sMdnNumber == null || sMdnNumber.length() == 0) {
             // With no phone number, both getters return the same device identifier.
             sMdnNumber = sEsnNumber;
        }
    }

    /**
     * Null until populateMdnEsn has run.
     */
    public static String getMDNNumber() {
    	return sMdnNumber;
    }
    
    /**
     * Null until populateMdnEsn has run.
     */
    public static String getESNNumber() {
    	return sEsnNumber;
    }
}
