/*
 * Runs one device registration request off the main thread and hands its outcome to a listener.
 * doInBackground first checks for an active network, then processRequest sends the request over
 * HTTPS, extracts a 200 response body into the app cache directory and parses the cache file
 * data.jsn into a JSONObject. onPostExecute passes that object, or null on any failure or when no
 * network is active, to the listener together with the request code given at construction.
 * setListener may swap the listener before the task finishes; with a null listener the result is
 * dropped.
 */
package com.gallania.wififinder.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.gallania.wififinder.model.RequestObject;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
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

import org.json.JSONException;
import org.json.JSONObject;

public class AutoRegistrationTask extends AsyncTask<Void, Void, Object> {
	private static final String TAG = "DeviceRegistration";
	
	private Context mContext = null;
	private RequestObject mRequestObject = null;
	private AsyncTaskListener mTaskListener = null;
	/**
	 * Echoed back unchanged in onTaskComplete, which lets one listener shared by several tasks
	 * tell their results apart.
	 */
	private int mRequestCode = -1;
	
	/**
	 * Both timeouts are in milliseconds: 20 * 1000 = 20000 ms, applied to each connection in
	 * processRequest.
	 */
	private static int CONNECTION_TIME_OUT = 20*1000; //20 seconds
	private static int SOCKET_TIME_OUT = 20*1000; //20 seconds
	
	public AutoRegistrationTask(Context context, RequestObject requestObject, int requestCode, AsyncTaskListener taskListener) {
		this.mContext = context;
		this.mRequestObject = requestObject;
		this.mRequestCode = requestCode;
		this.mTaskListener = taskListener;
	}
	
	
	public void setListener(AsyncTaskListener taskListener) {
		this.mTaskListener = taskListener;
	}

	@Override
	protected Object doInBackground(Void... params) {
		Object result = null;
		
		// Without an active network the request is skipped and null reaches the listener, the same
		// value a failed request produces.
		if(isNetworkAvailable()) {
			result = processRequest(this.mRequestObject);
		}
		return result;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		
		if(mTaskListener != null) {
			mTaskListener.onTaskComplete(result, this.mRequestCode);
		}
	}
	
	private boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    // Only tests that some network is reported as active, not that the server is reachable;
	    // later network failures still end as a null result.
	    return activeNetworkInfo != null;
	}
	
	/**
	 * Returns the parsed JSONObject or null; every exception is caught and logged here, so callers
	 * only ever see null on failure.
	 */
	public Object processRequest(RequestObject requestObject) {
		Log.d(TAG, "Process Device registration request start");
		JSONObject registrationData = null;
		
		try {
			String param = requestObject.getRequestParameter();
			// Parameters go into the query string while the body is written separately below; a
			// URL "U" with parameter "a=1" becomes "U?a=1".
			String urlText = requestObject.getUrl() + "?" + param;
			Log.d(TAG, "Device Registration URL ["+urlText+"] ");
			URL url = new URL(urlText);
			// A non-HTTPS URL makes this cast throw ClassCastException, which the outer catch
			// turns into a null result.
			HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
			SSLContext sc = SSLContext.getInstance("TLS");
			// Null key and trust managers make the TLS context fall back to the platform defaults.
			sc.init(null, null, new SecureRandom());
			urlConnection.setSSLSocketFactory(sc.getSocketFactory());

			urlConnection.setReadTimeout(SOCKET_TIME_OUT);
			urlConnection.setConnectTimeout(CONNECTION_TIME_OUT);
			// Must precede getOutputStream; writing a body on a connection left at GET makes
			// HttpURLConnection send a POST.
			urlConnection.setDoOutput(true);
			// Headers have to be set before getOutputStream, because opening the output stream
			// starts the request; a null map throws here and yields null.
			HashMap<String, String> headerMap = requestObject.getHeaders();
			Iterator<String> headerKeys = headerMap.keySet().iterator();
			while(headerKeys.hasNext()) {
				String headerKey = headerKeys.next();
				String headerValue = headerMap.get(headerKey);
				Log.d(TAG, "Key ["+headerKey+"] Value ["+headerValue+"]");
				urlConnection.setRequestProperty(headerKey, headerValue);
			}
			OutputStream os = urlConnection.getOutputStream();
			// getBytes with no argument encodes the body in the platform default charset.
			os.write(requestObject.getRequestBody().getBytes());
			
			Log.d(TAG, "Get the response code for login request");
			urlConnection.connect();
			int responseCode = urlConnection.getResponseCode();
			Log.d(TAG, "Response code ["+responseCode+"]");
			// Only status 200 is read; any other code leaves the result null.
			if(responseCode == 200) {
				Map<String, List<String>> headerFields = urlConnection.getHeaderFields();
				Iterator<Map.Entry<String, List<String>>> responseEntries = headerFields.entrySet().iterator();
				while(responseEntries.hasNext()) {
					Map.Entry<String, List<String>> responseEntry = responseEntries.next();
					String responseKey = responseEntry.getKey();
					List<String> responseValues = responseEntry.getValue();
					for( String responseValue : responseValues) {
						Log.d(TAG, "Key ["+responseKey+"] Value ["+responseValue+"]");
					}
				}
				
				InputStream inputStream = urlConnection.getInputStream();
				// The body is extracted as an archive into the cache directory; the trailing slash
				// separates the directory from the entry names.
				wfcommon.unzip(inputStream, mContext.getCacheDir().getAbsolutePath() + "/");
				// A missing data.jsn makes FileInputStream throw inside the parser, where it is
				// caught as an IOException and gives null.
				File dataFile = new File(mContext.getCacheDir().getAbsolutePath(), "data.jsn");
				try {
					// JSONException from malformed content is caught here, so it also gives null
					// instead of reaching the outer catch.
					registrationData = (JSONObject)parseRegistrationDetails(dataFile);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
			if(e.getMessage() != null)
			    Log.e(TAG, e.getMessage());
		}
		
		return registrationData;
	}
	
	/**
	* This method parses the json file which is downloaded from the server as part of device
	* registration response. Returns null if the file is missing, empty or cannot be read.
	*/
	private Object parseRegistrationDetails(File registrationFile) throws FileNotFoundException, JSONException {
		JSONObject jsonObject = null;
		InputStream inStream = null;
		StringBuffer buffer = new StringBuffer();
		int ch;
		if (registrationFile != null) {
			// Read the file
			try {
				inStream = new BufferedInputStream(new FileInputStream(registrationFile));
				// Each byte read is appended as one char; the buffered stream keeps these
				// single-byte reads from hitting the file each time.
				while ((ch = inStream.read()) != -1) {
					buffer.append((char) ch);
				}
				// An empty file skips parsing and returns null rather than letting JSONObject
				// throw on empty text.
				if (buffer.length() > 0) {
					jsonObject = new JSONObject(buffer.toString());
				}
			} catch (IOException e) {
				Log.e(TAG, String.valueOf(e.getMessage()));
				e.printStackTrace();
			} finally {
				// Closing in finally releases the file even when reading or parsing throws; a
				// JSONException still propagates to the caller.
				if (inStream != null) {
					try {
						inStream.close();
					} catch (IOException e) {
						Log.e(TAG, String.valueOf(e.getMessage()));
						e.printStackTrace();
					}
				}
			}
		}
		return jsonObject;
	}
}
