/*
 * Fetches general settings in the background and applies them to app preferences and the app
 * rating library. processSettingsRequest reads SETTINGS_URL from the url.conf asset, POSTs over
 * HTTPS with the request object's headers and, on HTTP 200, unzips the body into the settings
 * folder of the cache directory. parseSettingsInfo then reads generalSettings.jsn from that folder
 * and stores the places API key, the rating configuration with its first-show time, and the search
 * index keyword. Nothing is reported back, since onPostExecute does not call the listener.
 */
package com.gallania.wififinder.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.util.Log;

import com.renrivan.sar.Configuration;
import com.renrivan.sar.SmartApplicationRater;
import com.renrivan.sar.data.SARConfigurationData;
import com.gallania.wififinder.model.RequestObject;
import com.gallania.wififinder.model.TDefaultsManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncTaskGeneralSettings extends AsyncTask<RequestObject, Void, Void> {

    public static final String TAG = "WifiFinder_AsyncTaskGeneralSettings";
    /**
     * Folder under the cache directory that the downloaded archive is unzipped into and that
     * parseSettingsInfo reads generalSettings.jsn from.
     */
    private static final String SETTINGS_FILE_PATH = "/settings/";
    private static final String SETTINGS_FILE_NAME = "generalSettings.jsn";
    private static final int READ_TIMEOUT = 15000;
    private static final int HTTP_SUCCESS = 200;
    private Context mContext;
    private AsyncTaskListener mAsyncTaskListener;
    private int mRequestCode = -1;

    public AsyncTaskGeneralSettings(Context mContext, AsyncTaskListener mAsyncTaskListener, int mRequestCode) {
        super();
        this.mContext = mContext;
        this.mAsyncTaskListener = mAsyncTaskListener;
        this.mRequestCode = mRequestCode;
    }

    public void setListener(AsyncTaskListener listener) {
        mAsyncTaskListener = listener;
    }

    @Override
    protected Void doInBackground(RequestObject... params) {

        // Only the first request object is used, and only for its headers.
        RequestObject requestObj = params[0];
        processSettingsRequest(requestObj);

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {

        super.onPostExecute(result);

        //  Not doing anything after completion of fetching the settings.
    }

    private void processSettingsRequest(RequestObject requestObj) {

        Log.d(TAG, "Process settings request start");
        String urlString = "";

        try {

            Properties props = new Properties();
            props.load(mContext.getAssets().open("url.conf"));
            urlString = props.getProperty("SETTINGS_URL");
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
            e.printStackTrace();
        }

        // getProperty returns null for a missing key, and the empty default is kept only if
        // loading the asset threw; in both cases creating the URL below throws, and the catch logs
        // it.
        if (urlString != null) {
            urlString = urlString.trim();
        }

        try {

            Log.d(TAG, "URL [" + urlString + "] ");
            URL urlSettings = new URL(urlString);

            // The cast assumes an https URL; any other scheme throws ClassCastException into the
            // catch below.
            HttpsURLConnection settingsRequest = (HttpsURLConnection) urlSettings.openConnection();

            // Null key and trust managers make the context use the platform defaults.
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new SecureRandom());
            settingsRequest.setSSLSocketFactory(sc.getSocketFactory());

            settingsRequest.setReadTimeout(READ_TIMEOUT);
            settingsRequest.setConnectTimeout(READ_TIMEOUT);
            settingsRequest.setDoOutput(true);
            settingsRequest.setRequestMethod("POST");

            HashMap<String, String> headersMap = requestObj.getHeaders();
            Set<String> keys = headersMap.keySet();
            String headerKey = null;
            String value = null;

            for (Iterator<String> iter = keys.iterator(); iter.hasNext(); ) {

                headerKey = iter.next();
                value = headersMap.get(headerKey);
                settingsRequest.setRequestProperty(headerKey, value);

                Log.d(TAG, "Header Key [" + headerKey + "] Value [" + value + "]");
            }

            Log.d(TAG, "Get the response code for settings request");

            // getResponseCode sends the request and blocks, bounded by the 15-second connect and
            // read timeouts.
            int responseCode = settingsRequest.getResponseCode();

            Log.d(TAG, "Response code [" + responseCode + "]");

            if (responseCode == HTTP_SUCCESS) {

                InputStream is = new BufferedInputStream(settingsRequest.getInputStream());

                // The body is treated as a zip archive, and parsing runs only after extraction, so
                // an exception from unzip skips parsing.
                wfcommon.unzip(is, mContext.getCacheDir().getAbsolutePath() + SETTINGS_FILE_PATH);

                parseSettingsInfo(mContext);

            } else {
                Log.d(TAG, "Connection failed with response code: " + responseCode);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
    }

    /**
     * Does nothing when the settings file is missing or unreadable; IO and JSON failures propagate
     * to the catch in processSettingsRequest.
     */
    private void parseSettingsInfo(Context context) throws IOException, JSONException {

        Log.d(TAG, "General settings response parser");

        File genSettingfile = new File(wfcommon.getApplicationContext().getCacheDir().getAbsolutePath() + SETTINGS_FILE_PATH, SETTINGS_FILE_NAME);

        if (genSettingfile.isFile() && genSettingfile.canRead()) {

            String jsonStr = wfcommon.readFile(genSettingfile.getAbsolutePath(), Charset.defaultCharset());

            Log.d(TAG, "Response string [" + jsonStr + "]");

            JSONObject jsonResponse = new JSONObject(jsonStr);

            JSONObject apiKeySettings = jsonResponse.optJSONObject("apiKeySettings");

            String placesAPIkey = apiKeySettings.optString("gmapPlacesAutoSearch", "");

            // The key and the fetch time are stored only for a non-empty key, so an empty value
            // keeps any earlier stored key.
            if (placesAPIkey.length() > 0) {
                Log.d(TAG, "Google places auto complete api key received");
                TDefaultsManager.setAppString("google_places_api_key", placesAPIkey);
                TDefaultsManager.setAppLong("general_settings_response_time", System.currentTimeMillis());
            }

            JSONObject sarSettingsObject = jsonResponse.optJSONObject("appRatingConfig");
            ObjectMapper obj = new ObjectMapper();
            // Jackson maps the appRatingConfig object onto SARConfigurationData; when that object
            // is absent, the configuration is cleared instead.
            Object mTempObj = sarSettingsObject != null
                    ? obj.readValue(sarSettingsObject.toString(), SARConfigurationData.class) : null;

            if ((sarSettingsObject != null) && (null != mTempObj) && (mTempObj instanceof SARConfigurationData)) {
                Configuration.getInstance().setConfigurationData(((SARConfigurationData) mTempObj));
                // The first-show time is set only while it is still 0: now plus the initial delay
                // in minutes converted to milliseconds, so a delay of 5 gives now + 300000. The
                // rater is reset at that moment.
                if (TDefaultsManager.getAppLong("show_sar_after_first_launch_time", 0L) == 0L) {
                    TDefaultsManager.setAppLong("show_sar_after_first_launch_time", System.currentTimeMillis()
                            + Configuration.getInstance().getConfigurationData().getmInitialDelay() * 60 * 1000);
                    SmartApplicationRater sar = SmartApplicationRater.getInstance(wfcommon.getApplicationContext());
                    sar.reset_SAR();
                }
            } else {
                Configuration.getInstance().setConfigurationData(null);
            }

            // The keyword defaults to an empty string and is written every time, replacing any
            // earlier value; commit writes synchronously on this worker thread.
            String app_index_keyword = jsonResponse.optString("searchIndexKeyword", "");
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences("credentials_shared_prefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor mEditor = mSharedPreferences.edit();
            mEditor.putString("app_indexing_keyword", app_index_keyword);
            mEditor.commit();
        }
    }

    /**
     * Reads an asset with one read call into a buffer sized by available(), then decodes it with
     * the platform default charset.
     */
    public static String AssetJSONFile(String filename, Context context) throws IOException {

        AssetManager manager = context.getAssets();
        InputStream file = manager.open(filename);
        byte[] formArray = new byte[file.available()];
        file.read(formArray);
        file.close();

        return new String(formArray);
    }
}
