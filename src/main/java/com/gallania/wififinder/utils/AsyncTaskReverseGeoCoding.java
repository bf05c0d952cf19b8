/*
 * Looks up an address for a coordinate string on a background thread and hands it to a listener on
 * the UI thread. The input is sent to a geocode web service, the whole reply is read and parsed as
 * JSON, and the first entry of its "results" array is returned. A bad URL, an I/O or JSON error,
 * or an empty result list all yield null.
 */
package com.gallania.wififinder.utils;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncTaskReverseGeoCoding extends AsyncTask<String, Void, JSONObject> {
	
	private static final String LOG_TAG = "WifiFinder_AsyncTaskReverseGeoCoding";
	private static final String GEOCODE_API_BASE = "http://maps.google.com/maps/api/geocode/json";
	/**
	 * Must be non-null, because onPostExecute calls it without a check.
	 */
	private AsyncTaskListener mAsyncTaskListener = null;
	
	public AsyncTaskReverseGeoCoding(AsyncTaskListener asyncTaskListener) {
		mAsyncTaskListener = asyncTaskListener;
	}
	
	@Override
    protected void onPreExecute() {
       super.onPreExecute();
    }

    @Override
    protected JSONObject doInBackground(String... params) {
    	// Only the first argument is used, so execute() needs at least one string.
    	JSONObject addressObject = autocomplete(params[0]);
    	return addressObject;
    }
    
    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        // Runs on the UI thread; the result may be null, and -1 is always passed as the second
        // argument.
        mAsyncTaskListener.onTaskComplete(result,-1);
    }
    
    private JSONObject autocomplete(String input) {
        JSONObject address = null;
        HttpURLConnection conn = null;
        StringBuilder jsonResults = new StringBuilder();
        try {
            StringBuilder sb = new StringBuilder(GEOCODE_API_BASE);
            // The input is appended unescaped: "40.7,-73.9" gives
            // ...json?latlng=40.7,-73.9&sensor=true.
            sb.append("?latlng="+input +"&sensor=true");
            
            Log.i(LOG_TAG,"Url ["+sb.toString()+"]");
            URL url = new URL(sb.toString());
            conn = (HttpURLConnection) url.openConnection();
            InputStreamReader in = new InputStreamReader(conn.getInputStream());
            
            // Load the results into a StringBuilder
            int read;
            char[] buff = new char[1024];
            // Reads up to 1024 chars at a time until -1 marks end of stream, decoding with the
            // platform default charset.
            while ((read = in.read(buff)) != -1) {
                jsonResults.append(buff, 0, read);
            }
        } catch (MalformedURLException e) {
            Log.e(LOG_TAG, "Error processing Places API URL", e);
            // The finally block still disconnects before this early return.
            return address;
        } catch (IOException e) {
            Log.e(LOG_TAG, "Error connecting to Places API", e);
            return address;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        try {
            // Create a JSON object hierarchy from the results
            if(jsonResults != null){
            	JSONObject resultObj = new JSONObject(jsonResults.toString());
            	// optJSONArray gives null when "results" is missing or not an array, hence the
            	// check below.
            	JSONArray multipleAddresses = resultObj.optJSONArray("results");
            	// Take the first address from the results
            	if(multipleAddresses!=null && multipleAddresses.length()>0 ){
            		address = multipleAddresses.getJSONObject(0);
            	}
            }
        } catch (JSONException e) {
            Log.e(LOG_TAG, "Cannot process JSON results", e);
        }

        return address;
    }
}
