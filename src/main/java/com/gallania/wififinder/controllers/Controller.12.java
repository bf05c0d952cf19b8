package com.gallania.wififinder.controllers;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.gallania.wififinder.AnalyticsHelper;
import com.gallania.wififinder.R;
import com.gallania.wififinder.WifiCredentialsActivity;
import com.gallania.wififinder.model.RequestObject;
import com.gallania.wififinder.model.SpeedTestInfo;
import com.gallania.wififinder.model.TDefaultsManager;
import com.gallania.wififinder.service.SpeedTestConfigAsyncTask;
import com.gallania.wififinder.utils.AsyncTaskListener;
import com.gallania.wififinder.utils.CaptivePortalUtility;
import com.gallania.wififinder.utils.wfcommon;
import com.gallania.wififinder.views.WFFDialog;
import com.gallania.wififinder.views.WFFDialogFragment;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;

public class Controller implements WFFDialogFragment.IWFFDialogFragmentGlobalDismissListener, AsyncTaskListener {

	public enum AUTO_CONNECT_PROCESS {
		NONE,
		STARTED,
		COMPLETED
	}

	public enum CONNECT_STATUS {
		SUCCESS,
		FAILED,
		IGNORED
	}

	public static enum PROGRESS_DIALOG_TYPE {
		NONE,
		TURN_WIFI_ON,
		START_SCAN,
		START_CONNECT
	}

	private enum CURRENT_ACTION {
		NONE,
		NEAREST_TWC_HOTSPOT,
		TWC_HOTSPOTS,
		ALL_HOTSPOTS,
		BETTER_HOTSPOT,
		CUSTOM_SEARCH_TWC_HOTSPOTS,
		CUSTOM_SEARCH_ALL_HOTSPOTS,
		ADD_REQUESTED_HOTSPOT,
		HOTSPOT_WEEKLY_ONCE_CHECK_REQUEST
	}

	private static Context mActivityContext = null;

	private boolean isAppVisible = false;

	private Timer mTimer = null;

	private String mConnectingSsid = null;

	private boolean mExtraTimeOutInitiated = false;

	private SpeedTestConfigAsyncTask mSpeedTestMatrixUploadTask;

	private Context mContext;

	public enum SPEED_TEST_STATE {
		NONE,
		STARTING,
		RUNNING,
		RETRY,
		DONE
	}

	private SpeedTestInfo mSpeedTestDetail = null;


	/**
	 * Builds the request that fetches the speed test configuration.
	 */
	private RequestObject prepareSpeedTestConfigurationRequest() {
		RequestObject stAsyncTaskRequestObj = new RequestObject();

		String mPhoneNo = TDefaultsManager.getString("credentials_shared_prefs", "username", "");

		String url = null;
		// On a missing asset or missing key the exception is caught and url stays null;
		// getProperty returning null makes trim throw, which is caught here too.
		try {
			Properties properties = new Properties();
			properties.load(mContext.getAssets().open("server_url.conf"));
			url = properties.getProperty("SPEED_TEST_URL");
			url = url.trim();
		} catch (Exception e) {
			// getMessage can be null, which Log.e does not accept as a message.
			Log.e("WifiFinder__Controller", e.getMessage());
			e.printStackTrace();
		}

		HashMap<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("_username", mPhoneNo);
		headerMap.put("_mdn", CaptivePortalUtility.getMDNNumber());
		headerMap.put("_esn", CaptivePortalUtility.getESNNumber());
		headerMap.put("user-agent", CaptivePortalUtility.getAppUserAgent());
		headerMap.put("_source", "Device");
		headerMap.put("Accept-Language", "En");
		headerMap.put("_currentTime", Long.toString(System.currentTimeMillis()));
		headerMap.put("_scversion", CaptivePortalUtility.getVersionName(mContext));
		headerMap.put("_devicecapability", "apptype=WFF;ostype=Android;devicetype=" + wfcommon.getDEVType());
		// 0 is sent when no speed test has succeeded yet.
		long lastSuccessTime = TDefaultsManager.getAppLong("speed_test_prefs_last_execution", 0L);
		headerMap.put("lastExecutionTime", String.valueOf(lastSuccessTime));
		headerMap.put("Content-Type", "application/octet-stream");
		stAsyncTaskRequestObj.setHeaders(headerMap);

		stAsyncTaskRequestObj.setUrl(url);
		Log.d("WifiFinder__Controller", "Request parameter [" + stAsyncTaskRequestObj.getRequestParameter() + "]");
		return stAsyncTaskRequestObj;
	}

	/**
	 * Reads the cached speed test configuration and remembers it.
	 */
	private SpeedTestInfo parseSpeedTestConfigResponse(Context mContext) {
		SpeedTestInfo mSpeedTestInfo = null;
		Log.d("WifiFinder__Controller", "SpeedTest config response parser");
		ObjectMapper mapper = new ObjectMapper();
		// Unknown JSON fields are ignored so extra fields from the server do not fail the whole
		// parse.
		mapper.getDeserializationConfig().disable(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES);
		File file = new File(wfcommon.getApplicationContext().getCacheDir().getAbsolutePath() + "/speedTestConfig/",
				"data.jsn");
		Object speedTestInfo;
		try {
			// A missing or malformed cache file is only logged and null is returned.
			speedTestInfo = mapper.readValue(file, SpeedTestInfo.class);
			if (speedTestInfo != null) {
				mSpeedTestInfo = (SpeedTestInfo) speedTestInfo;
				Log.d("WifiFinder__Controller",
						"SpeedTest config info [" + mapper.defaultPrettyPrintingWriter().writeValueAsString(speedTestInfo) + "]");
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Stored even when null so the cached value always reflects the last read.
		mSpeedTestDetail = mSpeedTestInfo;
		return mSpeedTestInfo;
	}

	/**
	 * Returns true when the list allows all networks ("*") or contains the connected SSID.
	 */
	public boolean isPerformSpeedTest(Context mContext, List<String> mSSIDList) {
		// An empty or null list means no network qualifies. The connected SSID is looked up again
		// for each entry, and the first "*" wins regardless of position.
		if (mSSIDList != null && mSSIDList.size() > 0) {
			for (String mValidSSID : mSSIDList) {
				if (mValidSSID.equalsIgnoreCase("*")) {
					Log.d("WifiFinder__Controller", "SpeedTest config SSID [" + mValidSSID + " All Networks are valid.]");
					return true;
				} else {
					String mConnectedSSID = getConnectedSSID();
					if (mConnectedSSID != null && mValidSSID.equalsIgnoreCase(mConnectedSSID)) {
						Log.d("WifiFinder__Controller", "SpeedTest config SSID [" + mValidSSID + " And Connected SSID " + mConnectedSSID + ".]");
						return true;
					}
				}
			}
			Log.d("WifiFinder__Controller", "SpeedTest config SSID [Not Matching.]");
			return false;
		} else {
			Log.d("WifiFinder__Controller", "SpeedTest config SSID [Not Matching.]");
			return false;
		}
	}

	public SpeedTestInfo getSpeedTestConfigDetail(Context mContext){
		// The parsed config is cached in mSpeedTestDetail; a failed parse leaves it null, so the
		// file is read again on the next call.
		return (mSpeedTestDetail == null) ? parseSpeedTestConfigResponse(mContext): mSpeedTestDetail;
	}


	/**
	 * Uploads the speed test result once.
	 */
	private void sendSpeedTestMatrixResult(Bundle results) {
		// The task is created once per controller; later results are dropped while this field
		// stays set, since nothing here clears it.
		if (mSpeedTestMatrixUploadTask == null) {
			mSpeedTestMatrixUploadTask = new SpeedTestConfigAsyncTask(mContext, prepareSpeedTestMatrixUploadRequest(results),
					9, this);
			// From API 11 execute() runs tasks one at a time, so the thread pool executor lets
			// this upload run beside other AsyncTasks.
			if (Build.VERSION.SDK_INT >= 11)
				mSpeedTestMatrixUploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
			else
				mSpeedTestMatrixUploadTask.execute();
		}
	}

	/**
	 * @return the SSID of the connected network without quotes, or null when not connected
	 */
	private String getConnectedSSID() {
		String mConnectedSSIDToReturn = null;
		WifiManager wifiManager = (WifiManager) wfcommon.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();

		// Only a fully associated link counts as connected; any other supplicant state yields
		// null.
		if (wifiInfo.getSupplicantState() == SupplicantState.COMPLETED) {
			mConnectedSSIDToReturn = wifiInfo.getSSID();
			// The platform may wrap the SSID in double quotes; they are stripped only when both
			// ends carry one, so "\"Home\"" becomes "Home" and a lone "\"" stays unchanged.
			if (mConnectedSSIDToReturn != null && mConnectedSSIDToReturn.length() > 1
					&& mConnectedSSIDToReturn.startsWith("\"") && mConnectedSSIDToReturn.endsWith("\"")) {
				mConnectedSSIDToReturn = mConnectedSSIDToReturn.substring(1, mConnectedSSIDToReturn.length() - 1);
			}
		}

		return mConnectedSSIDToReturn;
	}

	/**
	 * Builds the request that uploads the speed test result.
	 */
	private RequestObject prepareSpeedTestMatrixUploadRequest(Bundle results) {
		RequestObject stAsyncTaskRequestObj = new RequestObject();

		String mPhoneNo = TDefaultsManager.getString("credentials_shared_prefs", "username", "");
		/*
		 * Fetch URL from server_url.conf
		 */
		String url = null;
		try {
			Properties properties = new Properties();
			properties.load(mContext.getAssets().open("server_url.conf"));
			url = properties.getProperty("SPEED_TEST_UPLOAD_RESULT");
			url = url.trim();
		} catch (Exception e) {
			Log.e("WifiFinder__Controller", e.getMessage());
			e.printStackTrace();
		}

		HashMap<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("_username", mPhoneNo);
		headerMap.put("_mdn", CaptivePortalUtility.getMDNNumber());
		headerMap.put("_esn", CaptivePortalUtility.getESNNumber());
		headerMap.put("user-agent", CaptivePortalUtility.getAppUserAgent());
		headerMap.put("_source", "Device");
		headerMap.put("Accept-Language", "En");
		headerMap.put("_currentTime", Long.toString(System.currentTimeMillis()));
		headerMap.put("_scversion", CaptivePortalUtility.getVersionName(mContext));
		headerMap.put("_devicecapability", "apptype=WFF;ostype=Android;devicetype=" + wfcommon.getDEVType());
		long lastSuccessTime = TDefaultsManager.getAppLong("speed_test_prefs_last_execution", 0L);
		headerMap.put("lastExecutionTime", String.valueOf(lastSuccessTime));
		headerMap.put("Content-Type", "application/json");
		stAsyncTaskRequestObj.setHeaders(headerMap);

		JSONObject mSpeedTestMatrixInfo = new JSONObject();
		try {
			// Without a location fix the coordinates are sent as the strings "0", not numbers,
			// unlike the double values sent when a fix exists.
			if(getCurrentLocation() != null) {
				mSpeedTestMatrixInfo.put("latitude", getCurrentLocation().getLatitude());
				mSpeedTestMatrixInfo.put("longitude", getCurrentLocation().getLongitude());
			} else {
				mSpeedTestMatrixInfo.put("latitude", "0");
				mSpeedTestMatrixInfo.put("longitude", "0");
			}
			// ssid may be null when not connected; JSONObject.put with null removes the key, so
			// the field is then absent.
			mSpeedTestMatrixInfo.put("ssid", getConnectedSSID());
			// A missing bundle key yields null for strings and 0 for the numeric getters, so
			// partial results still upload.
			mSpeedTestMatrixInfo.put("status", results.getString("status"));
			mSpeedTestMatrixInfo.put("bytesRead", results.getLong("bytes_read"));
			mSpeedTestMatrixInfo.put("measuredSpeed", results.getDouble("measured_speed"));
			mSpeedTestMatrixInfo.put("totalTimeTaken", results.getLong("time_taken"));
			mSpeedTestMatrixInfo.put("errorMsg", results.getString("err_msg"));
			// The body is set only if every put succeeds; on JSONException the request goes out
			// with no body.
			stAsyncTaskRequestObj.setRequestBody(mSpeedTestMatrixInfo.toString());
		} catch (JSONException e) {
			Log.e("WifiFinder__Controller", e.getMessage());
			e.printStackTrace();
		}
		Log.d("SpeedTest", "Request body [" + stAsyncTaskRequestObj.getRequestBody() + "]");
		stAsyncTaskRequestObj.setUrl(url);
		return stAsyncTaskRequestObj;
	}

	/**
	 * Reports the speed test outcome to analytics.
	 */
	private void trackSpeedTestAnalytics(final String pageName, final Bundle result) {
		HashMap<String, String> mOmnitureValue  = new HashMap<String, String>();
		// Only the exact success page name (case ignored) sends metrics; every other page is
		// treated as a failure and sends the error text.
		if (pageName.equalsIgnoreCase("WiFi Finder > Speed Test > Success")) {
			mOmnitureValue.put("twcstcalcspeed", ""+result.getDouble("measured_speed",0.0));
			mOmnitureValue.put("twcsttimetaken", ""+result.getLong("time_taken",0L));
			mOmnitureValue.put("twcstusedbytes", ""+result.getLong("bytes_read",0L));
			mOmnitureValue.put("twcstssid", getConnectedSSID());
			if(getCurrentLocation() != null) {
				mOmnitureValue.put("twcstlatlon", getCurrentLocation().getLatitude() + "," + getCurrentLocation().getLongitude());
			} else {
				mOmnitureValue.put("twcstlatlon", "0,0");
			}
		} else {
			// A missing error message is reported as "ST:null".
			mOmnitureValue.put("twcerrormsg", "ST:" + result.getString("err_msg",null));
		}
		// The cast assumes the stored context is an Activity.
		AnalyticsHelper.trackNearPage((Activity) getActivityContext(), pageName, "", mOmnitureValue);
	}

	/**
	 * Connection time out timer
	 * 
	 */
	private class ConnectionTimeOut extends TimerTask {
		@Override
		public void run() {
			Log.v("WifiFinder__Controller", "Controller : mConnectionTimeOut START");

			WifiManager wifiManager = (WifiManager) mActivityContext.getSystemService(Context.WIFI_SERVICE);

			// The range check runs only on the first expiry and only when an SSID is being
			// connected; otherwise the timeout ends the attempt at once.
			if (!mExtraTimeOutInitiated) {
				if (mConnectingSsid != null) {
					List<ScanResult> scannedAccessPointsList = wifiManager.getScanResults();
					boolean isHotspotInRange = false;

					// getScanResults may hold results from an earlier scan; the SSID match ignores
					// case, so it is in range if any listed access point shares the name.
					for (ScanResult scanResult : scannedAccessPointsList) {
						if (scanResult.SSID.equalsIgnoreCase(mConnectingSsid)) {
							Log.d("WifiFinder__Controller", "Connecting SSID is still in range, so set the timer for 20 more seconds");
							isHotspotInRange = true;
							break;
						}

					}

					/*
					 * Update action flag
					 */
					if (isHotspotInRange) {
						try {
							mExtraTimeOutInitiated = true;
							/*
							 * Start a new timer for 20 seconds.
							 */
							mTimer = new Timer();
							// Only one extension is granted: mExtraTimeOutInitiated is set first,
							// so when this new task runs it skips the range check and goes
							// straight to the out-of-range path. Example: 20 * 1000 ms gives 20
							// seconds on top of the first timeout.
							mTimer.schedule(new ConnectionTimeOut(), 1000 * 20);
						} catch (Exception e) {
							Log.e("WifiFinder__Controller", e.getMessage(), e);
						}
						return;
					}
				}
			}
			// Reset so the next connection attempt can earn its own extension again.
			mExtraTimeOutInitiated = false;

			// TimerTask runs on the timer thread, so UI work must be posted to the activity; a
			// finishing activity gets no dialog and no end log.
			if (mActivityContext != null && mActivityContext instanceof Activity && !((Activity) mActivityContext).isFinishing()) {
				/*
				 * Run it on UI thread
				 */
				((Activity) mActivityContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideProgressDialog();
						/*
						 * Show out of range
						 */
						if (isAppVisible()) {
							Bundle messageInfo = new Bundle();
							messageInfo.putString("dialog_message",
									mContext.getString(R.string.out_of_range));
							messageInfo.putString("neutral_button_text",
									mContext.getString(android.R.string.ok));
							messageInfo.putString("dialog_message_align",
									"center");

							if (mActivityContext != null && mActivityContext instanceof Activity) {
								// Visibility is checked again because the app may have gone to the
								// background between posting and running.
								if (isAppVisible()) {
									WFFDialog.WFFDialogNeutral(mActivityContext, messageInfo,
											new WFFDialogFragment.WFFDialogNeutral() {

										@Override
										public void WFFDialogNeutral_onComplete() {
											// On the credentials screen the dialog only closes;
											// elsewhere a fresh scan starts with its progress
											// dialog.
											if (!(mActivityContext instanceof WifiCredentialsActivity)) {
												/*
												 * Start scan
												 */
												startWiFiScan(true);
												showProgressDialog(mActivityContext.getString(R.string.progress_dialog_message),
														PROGRESS_DIALOG_TYPE.START_SCAN);
											}
										}
									});
								}
							}
						}
					}
				});

				Log.v("WifiFinder__Controller", "Controller : mConnectionTimeOut END");
			}

		}
	}

}
