/*
 * Checks in the background whether the current network reaches the internet or sits behind a
 * sign-in portal. processCaptiveRequest sends a GET, without following redirects, to the HOST URL
 * from the server_url.conf asset, using a cached user agent. A 200 whose body starts with the
 * expected host response means AVAILABLE, another 200 body means WISPR_SUPPORTED or
 * CAPTIVE_PORTAL, any other status means CAPTIVE_PORTAL, and an exception means NOT_AVAILABLE. The
 * chosen status goes to the Controller and, through onPostExecute, to the listener. Static helpers
 * build the user agent, read the app version and fill the line and device numbers returned by
 * getMDNNumber and getESNNumber.
 */
package com.gallania.wififinder.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.gallania.wififinder.Constants;
import com.gallania.wififinder.controllers.Controller;
import com.gallania.wififinder.model.TDefaultsManager;
import com.gallania.wififinder.utils.CaptivePortalUtility.ConnectivityStatus;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;

public class AsyncTaskCaptivePortal extends AsyncTask<String, Void, AsyncTaskCaptivePortal.ResponseDataHolder>{

	private static final String LOG_TAG = "WifiFinder__CaptivePortalUtility";
	private Context mContext;
	private AsyncTaskListener mAsyncTaskListener;
	/**
	 * No constructor or setter changes this, so listeners always receive -1 as the request code.
	 */
	private int mRequestCode = -1;
	/**
	 * Shared across the process and filled only by populateMdnEsn; null until that has run.
	 */
	private static String sEsnNumber;
	private static String sMdnNumber;
	private Controller controller;

	/**
	 * Both fields are static, so every holder reads the values written by the most recent check.
	 */
	public static class ResponseDataHolder {

		public static int code;
		public static ConnectivityStatus mstatusMode;

	}

	public AsyncTaskCaptivePortal(Context context, AsyncTaskListener listener, Controller controller) {

		mContext = context;
		mAsyncTaskListener = listener;
		this.controller = controller;
	}

	public void setListener(AsyncTaskListener listener) {

		mAsyncTaskListener = listener;
	}

	/**
	 * The string parameters are ignored; the target URL comes from the asset file.
	 */
	@Override
	protected ResponseDataHolder doInBackground(String... params) {

		ResponseDataHolder holder = processCaptiveRequest();
		return holder;
	}

	@Override
	protected void onPostExecute(ResponseDataHolder result) {

		super.onPostExecute(result);

		if (mAsyncTaskListener != null) {

			mAsyncTaskListener.onTaskComplete(result, mRequestCode);
		}
	}

	/**
	 * Reads the stream to its end in 1024-byte chunks, decoding each chunk separately with the
	 * platform default charset.
	 */
	private String readStream(InputStream is) throws IOException {

		final byte[] buf = new byte[1024];

		final StringBuffer sb = new StringBuffer();

		while (true) {
			final int data = is.read(buf, 0, buf.length);

			if (data != -1) {
				sb.append(new String(buf, 0, data));
			} else {
				break;

			}
		}

		return sb.toString();
	}

	private ResponseDataHolder processCaptiveRequest() {

		ResponseDataHolder response = new ResponseDataHolder();
		HttpURLConnection conn = null;
		try {
			Properties props = new Properties();
			props.load(wfcommon.getApplicationContext().getAssets().open("server_url.conf"));
			String hostname = props.getProperty("HOST");
			hostname = hostname.trim();

			URL url = new URL(hostname);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");

			// The user agent is built once and stored under default_device_useragent, so later
			// checks reuse the stored string instead of rebuilding it.
			String uA = TDefaultsManager.getAppString("default_device_useragent", null);
			if (uA == null) {
				uA = getAppUserAgent();
				TDefaultsManager.setAppString("default_device_useragent", uA);
			}
			Log.d(LOG_TAG, "UA: " + uA);
			conn.addRequestProperty("User-Agent", uA);

			conn.setConnectTimeout(20 * 1000);

			// Turns off redirect following for this connection only; a portal redirect then shows
			// as a non-200 code.
			conn.setInstanceFollowRedirects(false);
			// Stays -1 if getResponseCode throws; that exception is only logged, and -1 then falls
			// to the CAPTIVE_PORTAL branch below.
			int responsecode = -1;
			try {
				responsecode = conn.getResponseCode();
				response.code = responsecode;
				Log.d(LOG_TAG, "Response code: " + responsecode);
			} catch (Exception e) {
				Log.e(LOG_TAG, e.getMessage(), e);
			}

			if (responsecode == 200) {
				InputStream is = conn.getInputStream();
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				StringBuilder sb = new StringBuilder();
				String line;

				try {
					while ((line = br.readLine()) != null) {
						Log.w(LOG_TAG,"ResponseDataLine[" + line + "]");
						sb.append(line);
					}

					final String content = sb.toString();
					Log.w(LOG_TAG,"ResponseData[" + content + "]");
					// A prefix match with Constants.HOST_RESPONSE means the real host answered;
					// any other 200 body came from something in between, and the
					// WISPAccessGatewayParam marker separates a WISPr-capable gateway from a plain
					// portal.
					if (content.startsWith(Constants.HOST_RESPONSE)) {
						Log.w(LOG_TAG,"Matched with expected host response, so internet is available");
						response.mstatusMode = ConnectivityStatus.AVAILABLE;
					} else {
						Log.w(LOG_TAG,"Matched with expected host response, so sign is required");
						if (content.contains("WISPAccessGatewayParam")) {
							response.mstatusMode = ConnectivityStatus.WISPR_SUPPORTED;
						} else {
							response.mstatusMode = ConnectivityStatus.CAPTIVE_PORTAL;
						}
					}
				} finally {
					br.close();
					is.close();
				}
			} else{
				response.mstatusMode = ConnectivityStatus.CAPTIVE_PORTAL;
			}

			String msg = null;
			if (conn.getResponseMessage() != null) {
				msg = conn.getResponseMessage();
				Log.w(LOG_TAG, "responseCode[" + responsecode + "] responseMsg[" + msg + "]");
			}

			// Headers are only logged; they do not change the chosen status.
			Map<String, List<String>> responseMap = conn.getHeaderFields();

			if (responseMap != null) {
				for (Entry<String, List<String>> eachEntry : responseMap.entrySet()) {
					Log.w(LOG_TAG,"Header Key[" + eachEntry.getKey() + "] Header Value[" + eachEntry.getValue().toString() + "]");
				}
			}

			// Only reached when no exception occurred; on exceptions the status is NOT_AVAILABLE
			// and the controller is updated in the catch block.
			controller.setCurrentConnectivityStatus(response.mstatusMode);
		} catch (Exception e) {
			Log.e(LOG_TAG, e.getMessage(), e);
			response.mstatusMode = ConnectivityStatus.NOT_AVAILABLE;
			controller.setCurrentConnectivityStatus(response.mstatusMode);

		} finally {

			if (conn != null) {
				conn.disconnect();
			}

		}
		// The catch sets a status instead of rethrowing, so a holder is returned in every case.
		return response;
	}

	@SuppressLint("NewApi")
	public static String getAppUserAgent() {
		String wififrameworkVersion = "";
		Context appContext = wfcommon.getApplicationContext();
		wififrameworkVersion = Constants.USER_AGENT_TRUE_INTERNET + ";" + Build.MANUFACTURER + " " + Build.DEVICE + " Android "
				+ Build.VERSION.RELEASE + " WFF_" + getVersionName(appContext);
		return wififrameworkVersion;
	}

	public static String getVersionName(Context context) {

		// Returned when the package lookup throws NameNotFoundException.
		String versionName = "3.7";
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionName;
	}

	/**
	 * Reads the line number and device id, dropping a leading plus, so +12345 becomes 12345. A
	 * missing or empty device id falls back to the ANDROID_ID key looked up through
	 * Settings.System, and a missing or empty line number falls back to that device id.
	 */
	public static void populateMdnEsn() {

		Context context = wfcommon.getApplicationContext();
		final TelephonyManager TelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (TelephonyMgr != null) {
			sMdnNumber = TelephonyMgr.getLine1Number();
			if (sMdnNumber != null && sMdnNumber.startsWith("+")) {
				sMdnNumber = sMdnNumber.substring(1);
			}
			sEsnNumber = TelephonyMgr.getDeviceId();
		}
		if (sEsnNumber == null || sEsnNumber.length() == 0) {
			sEsnNumber = Settings.System.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		}
		if (sMdnNumber == null || sMdnNumber.length() == 0) {
			sMdnNumber = sEsnNumber;
		}
	}

	public static String getMDNNumber() {

		return sMdnNumber;
	}

	public static String getESNNumber() {

		return sEsnNumber;
	}

}
