/*
 * Runs a device-management HTTPS request off the main thread and reports whether it produced a
 * readable data file. doInBackground checks for an active network, then processRequest builds the
 * URL from the request object, copies its headers, writes its body and, on HTTP 200, unzips the
 * response into a devicemanagment folder under the app cache directory. The result is a Boolean
 * that is true only when data.jsn there is a readable file, or null when no network is active.
 * onPostExecute passes that result and the request code to the listener on the main thread.
 */
package com.gallania.wififinder.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.gallania.wififinder.model.RequestObject;
import com.gallania.wififinder.utils.AsyncTaskListener;
import com.gallania.wififinder.utils.wfcommon;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpUriRequest;

public class WiFiDeviceManagmentAsyncTask extends AsyncTask<Void, Void, Object> {
    private static final String TAG = "WiFiDeviceManagment";

    /**
     * Both timeouts are in milliseconds, so 20000 means 20 seconds; SOCKET_TIME_OUT is used as the
     * read timeout.
     */
    private static int CONNECTION_TIME_OUT = Integer.valueOf(20000);
    private static int SOCKET_TIME_OUT = Integer.valueOf(20000);
    /**
     * Stays -1 when the second constructor is used, so the listener then receives -1 as the
     * request code.
     */
    private int mRequestCode = -1;
    private AsyncTaskListener mTaskListener;
    private HttpUriRequest mHttpUriRequest;
    private Context mContext;
    private RequestObject mRequestObject;

    public WiFiDeviceManagmentAsyncTask(Context context, RequestObject requestObject, int requestCode,
            AsyncTaskListener taskListener) {
        mContext = context;
        mRequestObject = requestObject;
        mRequestCode = requestCode;
        mTaskListener = taskListener;
    }

    public WiFiDeviceManagmentAsyncTask(Context context, HttpUriRequest httpUriequest, AsyncTaskListener taskListener) {
        mContext = context;
        mHttpUriRequest = httpUriequest;
        mTaskListener = taskListener;
    }

    @Override
    protected Object doInBackground(Void... params) {
        Object targetResponse = null;
        // Without an active network the request is skipped and the listener gets null rather than
        // false, so callers can tell the two cases apart.
        if (isNetworkAvailable()) {
            targetResponse = processRequest(mRequestObject);
        }
        return targetResponse;
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = ((ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Any non-null NetworkInfo counts as available; whether that network is actually connected
        // is not checked.
        return activeNetworkInfo != null;
    }

    public Object processRequest(RequestObject requestObject) {
        Log.d(TAG, "Process Device Managment request start");
        boolean processResponse = false;
        try {
            // Parameters follow a single "?", so a base path "/dm" with parameters "a=1&b=2"
            // becomes "/dm?a=1&b=2".
            String destinationURL = requestObject.getUrl() + "?" + requestObject.getRequestParameter();
            Log.d(TAG, "Device Managment URL [" + destinationURL + "] ");
            URL url = new URL(destinationURL);
            // A non-HTTPS URL makes this cast throw; the catch below turns that into a false
            // result.
            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Passing null key and trust managers makes the context use the platform defaults.
            sslContext.init(null, null, new java.security.SecureRandom());
            conn.setSSLSocketFactory(sslContext.getSocketFactory());

            conn.setReadTimeout(SOCKET_TIME_OUT);
            conn.setConnectTimeout(CONNECTION_TIME_OUT);
            // Enabling output is what allows getOutputStream below, and with no method set the
            // connection then sends a POST.
            conn.setDoOutput(true);

            HashMap<String, String> headers = requestObject.getHeaders();
            Iterator headerKeys = headers.keySet().iterator();
            while (headerKeys.hasNext()) {
                String key = (String) headerKeys.next();
                String value = headers.get(key);
                Log.d(TAG, "Key [" + key + "] Value [" + value + "]");
                conn.setRequestProperty(key, value);
            }

            // Getting the output stream opens the connection, so every header has to be set before
            // this point; the body is written only when it is non-null.
            OutputStream outputStream = conn.getOutputStream();
            if (requestObject.getRequestBody() != null) {
                outputStream.write(requestObject.getRequestBody().getBytes());
            }

            Log.d(TAG, "Get the response code for device management request");
            // The connection is already open after getOutputStream, so this call has no further
            // effect.
            conn.connect();

            int responseCode = conn.getResponseCode();
            Log.d(TAG, "Response code [" + responseCode + "]");

            // Any status other than 200, including other 2xx codes, leaves the result false.
            if (responseCode == HttpStatus.SC_OK) {
                Map<String, List<String>> responseHeaderMap = conn.getHeaderFields();

                for (Map.Entry<String, List<String>> entry : responseHeaderMap.entrySet()) {
                    String key = entry.getKey();
                    List<String> values = entry.getValue();
                    for (String value : values) {
                        Log.d(TAG, "Key [" + key + "] Value [" + value + "]");
                    }
                }

                // The response is a zip archive; success means it contained a readable data.jsn
                InputStream responseStream = conn.getInputStream();
                wfcommon.unzip(responseStream, mContext.getCacheDir().getAbsolutePath() + "/devicemanagment/");
                File deviceManagementJSON = new File(mContext.getCacheDir().getAbsolutePath() + "/devicemanagment/",
                        "data.jsn");
                // Success depends only on data.jsn being a readable regular file; its contents are
                // not parsed here.
                if (deviceManagementJSON != null && deviceManagementJSON.isFile() && deviceManagementJSON.exists() && deviceManagementJSON.canRead()) {
                    processResponse = true;
                }
            }

        } catch (Exception e) {
            // Malformed URLs and I/O, TLS or unzip failures all end here, are logged, and leave
            // the result false instead of propagating.
            e.printStackTrace();
            if (e.getMessage() != null) {
                Log.e(TAG, e.getMessage());
            }

        }

        // Autoboxed to Boolean, which the listener receives as the Object result.
        return processResponse;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // The listener may be null, or may have been replaced through setAsyncListener before the
        // task finished.
        if (mTaskListener != null) {
            mTaskListener.onTaskComplete(result, mRequestCode);
        }
    }

    /**
     * Only a listener set before onPostExecute runs is notified.
     */
    public void setAsyncListener(AsyncTaskListener listener) {
        mTaskListener = listener;
    }
}
