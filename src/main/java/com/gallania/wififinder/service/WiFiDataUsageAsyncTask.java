/*
 * Sends one HTTP request described by a RequestObject off the main thread. A 200 reply is unzipped
 * into the cache directory's dataUsage folder, and the task reports whether a readable data.jsn
 * came out of it. doInBackground first requires an active network and otherwise returns null;
 * processRequest returns Boolean true or false. onPostExecute passes that result and mRequestCode
 * to the listener on the main thread.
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
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.apache.http.client.methods.HttpUriRequest;

public class WiFiDataUsageAsyncTask extends AsyncTask<Void, Void, Object>
{

	private static final String TAG = "WiFiDataUsage";
	private static int CONNECTION_TIME_OUT = 20000;
	private static int SOCKET_TIME_OUT = 20000;
	private Context mContext;
	private AsyncTaskListener mTaskListener;
	private RequestObject mRequestObject;
	private HttpUriRequest mHttpUriRequest;
	/**
	 * Stays -1 when the HttpUriRequest constructor is used.
	 */
	private int mRequestCode = -1;

	public WiFiDataUsageAsyncTask(Context context, RequestObject requestObject, int requestCode, AsyncTaskListener taskListener)
	{
		mContext = context;
		mRequestObject = requestObject;
		mRequestCode = requestCode;
		mTaskListener = taskListener;
	}

	/**
	 * Leaves mRequestObject null, so the processRequest call in doInBackground throws inside its
	 * try and reports false.
	 */
	public WiFiDataUsageAsyncTask(Context context, HttpUriRequest httpUriRequest, AsyncTaskListener taskListener)
	{
		mContext = context;
		mHttpUriRequest = httpUriRequest;
		mTaskListener = taskListener;
	}

	@Override
	protected Object doInBackground(Void... params)
	{
		Object responseObject = null;
		if (isNetworkAvailable())
			responseObject = this.processRequest(mRequestObject);
		return responseObject;
	}

	private boolean isNetworkAvailable()
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// Only asks whether an active network exists, not whether it is connected.
		return activeNetworkInfo != null;
	}

	public Object processRequest(RequestObject requestObject)
	{
		Log.d(TAG, "Process Device registration request start");
		Boolean isZipFileContainData = false;
		try
		{
			// Request parameters are appended after "?" exactly as the request object supplies
			// them; nothing is encoded here.
			String urlString = requestObject.getUrl() + "?" + requestObject.getRequestParameter();
			Log.d(TAG, "Device Registration URL [" + urlString + "] ");
			URL url = new URL(urlString);
			HttpURLConnection httpsURLConnection = (HttpURLConnection) url.openConnection();
			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, null, new SecureRandom());
			httpsURLConnection.setReadTimeout(SOCKET_TIME_OUT);
			httpsURLConnection.setConnectTimeout(CONNECTION_TIME_OUT);
			// Writing the body through getOutputStream makes HttpURLConnection send the request as
			// a POST.
			httpsURLConnection.setDoOutput(true);
			HashMap<String, String> headers = requestObject.getHeaders();
			for (String key : headers.keySet())
			{
				String value = headers.get(key);
				Log.d(TAG, "Key [" + key + "] " + "Value [" + value + "]");
				httpsURLConnection.setRequestProperty(key, value);
			}
			OutputStream outputStream = httpsURLConnection.getOutputStream();
			outputStream.write(requestObject.getRequestBody().getBytes());

			Log.d(TAG, "Get the response code for login request");
			httpsURLConnection.connect();
			int responseCode = httpsURLConnection.getResponseCode();
			Log.d(TAG, "Response code [" + responseCode + "]");

			if (responseCode == HttpURLConnection.HTTP_OK)
			{
				Map<String, List<String>> headerFields = httpsURLConnection.getHeaderFields();
				for (Map.Entry<String, List<String>> entry : headerFields.entrySet())
				{
					String key = entry.getKey();
					List<String> values = entry.getValue();
					for (String value : values)
					{
						Log.d(TAG, "Key [" + key + "] " + "Value [" + value + "]");
					}
				}
				InputStream inputStream = httpsURLConnection.getInputStream();
				// The reply body is treated as a zip archive and extracted into
				// cacheDir/dataUsage/.
				wfcommon.unzip(inputStream, mContext.getCacheDir().getAbsolutePath() + "/dataUsage/");

				// Success means only that data.jsn exists there as a readable file after
				// extraction. A non-200 status leaves the result false.
				File dataFile = new File(mContext.getCacheDir().getAbsolutePath() + "/dataUsage/", "data.jsn");
				if (dataFile != null && dataFile.isFile() && dataFile.exists() && dataFile.canRead())
				{
					isZipFileContainData = true;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			if (e.getMessage() != null)
				Log.e(TAG, e.getMessage());
			// Any failure, such as a null request object, null headers or body, or an unreachable
			// host, yields false rather than an exception.
			isZipFileContainData = false;
		}
		return isZipFileContainData;
	}

	@Override
	protected void onPostExecute(Object responseObject)
	{
		super.onPostExecute(responseObject);
		// The listener must handle null (no network) as well as true and false. setAsyncListener
		// can replace the listener before the task finishes.
		if (mTaskListener != null)
		{
			mTaskListener.onTaskComplete(responseObject, mRequestCode);
		}
	}

	public void setAsyncListener(AsyncTaskListener taskListener)
	{
		mTaskListener = taskListener;
	}
}
