/*
 * Runs a login request off the main thread and gives a holder of the server's reply to a listener
 * on the main thread. doInBackground takes the first RequestObject. processLoginRequest reads the
 * base URL from the server_url.conf asset, appends the request's parameter string, sets the
 * request's headers and POSTs it. Response headers fill the holder's code and message, and on HTTP
 * 200 they also fill wayfarer and expiry while the body is copied to a certificate file in the
 * cache directory. onPostExecute then passes the holder and the constructor's request code to the
 * listener.
 */
package com.gallania.wififinder.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.renrivan.sar.util.FileUtil;
import com.gallania.wififinder.model.RequestObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class AsyncTaskCDMLogin extends AsyncTask<RequestObject, Void, AsyncTaskCDMLogin.ResponseDataHolder> {

    private static final String TAG = "AsyncTaskCDMLogin_CredentialHelper";
    private static final int READ_TIMEOUT = 15000;
    private static final int HTTP_SUCCESS = 200;
    private Context mContext;
    private AsyncTaskListener mAsyncTaskListener;
    /**
     * Passed back to the listener so that one listener can tell several tasks apart.
     */
    private int mRequestCode = -1;


    /**
     * processLoginRequest fills these fields from response headers; any header the server did not
     * send, or that the status check skipped, stays null.
     */
    public static class ResponseDataHolder{

        public String content;
        public String code;
        public String message;
        public String wayfarer;
        public String expiryTime;
    }

    public AsyncTaskCDMLogin(Context context, AsyncTaskListener listener, int requestCode){
        mContext = context;
        mAsyncTaskListener = listener;
        mRequestCode = requestCode;
    }

    /**
     * Replacing the listener before the task finishes redirects the result; setting null drops it,
     * since onPostExecute checks for null.
     */
    public void setListener(AsyncTaskListener listener){
        mAsyncTaskListener = listener;
    }

    @Override
    protected AsyncTaskCDMLogin.ResponseDataHolder doInBackground(RequestObject... params) {

        // Only the first request object is used; calling execute with none throws
        // ArrayIndexOutOfBoundsException on the worker thread.
        RequestObject requestObj = params[0];
        ResponseDataHolder holder = processLoginRequest(requestObj);
        return holder;
    }

    @Override
    protected void onPostExecute(AsyncTaskCDMLogin.ResponseDataHolder result) {

        super.onPostExecute(result);
        if(mAsyncTaskListener != null) {
            mAsyncTaskListener.onTaskComplete(result, mRequestCode);
        }
    }

    /**
     * Reads the stream to its end in 1024-byte chunks, turning each chunk into text on its own
     * with the platform default charset.
     */
    private String readStream(InputStream is) throws IOException {
        byte[] buf = new byte[1024];

        StringBuffer sb = new StringBuffer();

        while (true) {
            int read = is.read(buf, 0, buf.length);
            if (read != -1){
                sb.append(new String(buf, 0, read));
            }else
                break;
        }
        return sb.toString();
    }

    private AsyncTaskCDMLogin.ResponseDataHolder processLoginRequest(RequestObject requestObj){

        Log.d(TAG, "Process login request start");
        URLConnection urlConn = null;
        String content = null;

        AsyncTaskCDMLogin.ResponseDataHolder responseDataHolder = new ResponseDataHolder();

        String loginUrl = null;

        try{
            Properties props = new Properties();
            // If the asset or the CDM_LOGIN_URL key is missing, the exception is only logged and
            // loginUrl stays null, so the URL built below starts with "null?", fails to parse, and
            // an empty holder is returned.
            props.load(mContext.getAssets().open("server_url.conf"));
            loginUrl = props.getProperty("CDM_LOGIN_URL");
            loginUrl = loginUrl.trim();
        }catch (Exception e){
            Log.e(TAG, String.valueOf(e.getMessage()));
            e.printStackTrace();
        }

        try{

            String requestParams = requestObj.getRequestParameter();

            // The request parameters travel as the query string of the POST URL.
            requestParams = loginUrl + "?" + requestParams;

            Log.d(TAG, "Login URL [" + loginUrl + "] ");

            new URL(requestParams);

            urlConn = new URL(requestParams).openConnection();

            // Initialising with null key and trust managers makes the context use the platform
            // defaults; its socket factory is applied only when the connection is HTTPS.
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new SecureRandom());


            urlConn.setReadTimeout(READ_TIMEOUT);
            urlConn.setConnectTimeout(READ_TIMEOUT);
            urlConn.setDoOutput(true);

            HashMap<String, String> headersMap = requestObj.getHeaders();
            Set<String> keys = headersMap.keySet();
            String headerKey = null;
            String value = null;

            // Every header from the request object is set on the connection before the response
            // code is requested, since headers cannot be changed once the request is sent.
            for(Iterator<String> iter = keys.iterator(); iter.hasNext(); ){
                headerKey = iter.next();
                value = headersMap.get(headerKey);
                urlConn.setRequestProperty(headerKey, value);
            }

            int respnseCode = 0;

            // HTTPS connections get the TLS socket factory; any other connection is cast to
            // HttpURLConnection, so a non-HTTP scheme throws ClassCastException into the catch
            // below.
            if(urlConn instanceof HttpsURLConnection){

                ((HttpsURLConnection)urlConn).setSSLSocketFactory(sc.getSocketFactory());
                ((HttpsURLConnection)urlConn).setRequestMethod("POST");
                // getResponseCode is what actually sends the request and waits for the status
                // line.
                respnseCode = ((HttpsURLConnection)urlConn).getResponseCode();
            }else{
                ((HttpURLConnection)urlConn).setRequestMethod("POST");
                respnseCode = ((HttpURLConnection)urlConn).getResponseCode();
            }


            Log.d(TAG, "Get the response code for login request");

            String lMsg = urlConn.getHeaderField("_errormsg");
            String lCode = urlConn.getHeaderField("_responseCode");
            String lWayfare = urlConn.getHeaderField("Wayfarer");
            String lExpiaryTime = urlConn.getHeaderField("_expiryTime");

            // Code and message come from custom headers and are stored whatever the HTTP status
            // is; wayfarer and expiry are kept only on a 200.
            responseDataHolder.code = lCode;
            responseDataHolder.message = lMsg;

            if(respnseCode == HTTP_SUCCESS){

                responseDataHolder.wayfarer = lWayfare;
                responseDataHolder.expiryTime = lExpiaryTime;

                Log.d(TAG, "Connection success. Response code[" + lCode + "] Message [" + lMsg + "]");

                InputStream inputStream = urlConn.getInputStream();

                String outputFileName = "twc_cer_profile_android.cert";

                // Passes the body stream to FileUtil.copyFile with the profileUsage folder under
                // the cache directory and the certificate file path inside it.
                FileUtil.copyFile(inputStream,
                        mContext.getCacheDir().getAbsolutePath() + "/profileUsage/",
                        mContext.getCacheDir().getAbsolutePath() + "/profileUsage/" + outputFileName);

                //Check successful creation of file.

                File fOutputFileAbsolutePath = new File(mContext.getCacheDir().getAbsolutePath() + "/profileUsage/",
                        outputFileName);
                if(fOutputFileAbsolutePath != null && fOutputFileAbsolutePath.isFile() && fOutputFileAbsolutePath.exists()
                        && fOutputFileAbsolutePath.canRead())
                {

                }

                responseDataHolder.content = content;

                Log.d(TAG, "Response: " + content);

            }else{
                Log.d(TAG, "Connection failed with response code: " + respnseCode);
            }

        }catch (Exception e){
            e.printStackTrace();
            Log.e(TAG, String.valueOf(e.getMessage()));
        }

        // Returns a holder in every case, never null; after an exception, fields set before it
        // keep their values and the rest stay null.
        return responseDataHolder;
    }
}
