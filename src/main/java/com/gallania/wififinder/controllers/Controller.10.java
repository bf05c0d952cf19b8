package com.gallania.wififinder.controllers;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.ScanResult;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.format.Time;
import android.util.Log;
import com.gallania.wififinder.R;
import com.gallania.wififinder.WifiCredentialsActivity;
import com.gallania.wififinder.WifiDeviceManagmentActivity;
import com.gallania.wififinder.fragments.TWCWiFiDataUsageFragment;
import com.gallania.wififinder.model.RequestObject;
import com.gallania.wififinder.model.SpeedTestInfo;
import com.gallania.wififinder.model.TDefaultsManager;
import com.gallania.wififinder.model.WiFiDataUsageInfo;
import com.gallania.wififinder.model.WiFiDeviceInfo;
import com.gallania.wififinder.reciever.CredentialNotificationReceiver;
import com.gallania.wififinder.service.SpeedTestConfigAsyncTask;
import com.gallania.wififinder.service.WiFiDataUsageAsyncTask;
import com.gallania.wififinder.service.WiFiDeviceManagmentAsyncTask;
import com.gallania.wififinder.utils.AsyncTaskListener;
import com.gallania.wififinder.utils.CaptivePortalUtility;
import com.gallania.wififinder.utils.wfcommon;
import com.gallania.wififinder.views.WFFDialog;
import com.gallania.wififinder.views.WFFDialogFragment;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;

public class Controller implements WFFDialogFragment.IWFFDialogFragmentGlobalDismissListener,
		AsyncTaskListener {

	public enum PROGRESS_DIALOG_TYPE {
		NONE, TURN_WIFI_ON, START_SCAN, START_CONNECT
	}

	public enum SPEED_TEST_STATE {
		NONE, STARTING, RUNNING, RETRY, DONE
	}

	private static Context mActivityContext = null;

	private Context mContext;

	private PROGRESS_DIALOG_TYPE mProgressDialogType = PROGRESS_DIALOG_TYPE.NONE;

	private boolean isAppVisible = false;

	private Timer mTimer = null;

	private String mConnectingSsid = null;

	private boolean mExtraTimeOutInitiated = false;

	private boolean mCanUpdateUIWithoutInternetCheck = false;

	private SpeedTestConfigAsyncTask mSpeedTestConfigAsyncTask;

	private SpeedTestConfigAsyncTask mSpeedTestMatrixUploadTask;

	private WiFiDataUsageAsyncTask mWiFiDataUsageAsyncTask = null;

	private WiFiDataUsageInfo mWiFiDataUsageInfo = null;

	private WiFiDeviceInfo mWiFiDeviceInfo = null;

	private WiFiDeviceManagmentAsyncTask mWiFiDeviceManagmentAsyncTask = null;

	private WifiDeviceManagmentActivity.WiFiDeviceManagmentResponseObserver mWiFiDeviceManagmentResponseObserver = null;

	private TWCWiFiDataUsageFragment.WiFiUsageResponseObserver mWiFiUsageResponseObserver = null;

	/**
	 * Networks that advertise EAP in their capabilities are treated as enterprise networks.
	 */
	private static boolean isEnterprise(ScanResult scanResult) {
		return scanResult.capabilities.contains("EAP");
	}

	private void launchCredentialsActivity(Context context,
			String ssidName, boolean initiateConnection) {
		Log.d("WifiFinder__Controller", "Launching credentials activity");
		if (context != null) {
			// The intent is built with the stored activity context but started from the context
			// passed in. Nothing is launched when that context is null.
			Intent credentialIntent = new Intent(mActivityContext,
					WifiCredentialsActivity.class);
			credentialIntent.putExtra("connectHotspot", initiateConnection);
			credentialIntent.putExtra("connectHotspotSsid", ssidName);
			context.startActivity(credentialIntent);
		}

	}

	public void showCredentialErrorDialog(Context context, String message) {
		Bundle data = new Bundle();
		data.putString("dialog_message", message);
		data.putString("neutral_button_text",
				mContext.getString(android.R.string.ok));
		data.putString("dialog_message_align", "center");

		// The dialog is shown only when the stored context is an Activity and the app is visible.
		// Otherwise the message is silently dropped.
		if (mActivityContext == null || !(mActivityContext instanceof Activity)
				|| !isAppVisible())
			return;

		WFFDialog.WFFDialogNeutral(mActivityContext, data,
				new WFFDialogFragment.WFFDialogNeutral() {

					@Override
					public void WFFDialogNeutral_onComplete() {
					}
				});

	}

	/***
	 * Method to initiate WISPR login
	 * 
	 * @param connect
	 */
	public void initiateWisprLogin(boolean connect) {
		String name = TDefaultsManager.getString("credentials_shared_prefs", "username", "");
		String password = TDefaultsManager.getString("credentials_shared_prefs", "password", "");

		Log.d("WifiFinder__Controller", "User Name [" + name + "]");
		CredentialHelper helper = CredentialHelper.getInstance();
		// An existing WISPr listener is kept. The controller's listener is installed only when
		// none is set.
		if (helper.getWisprCompleteListener() == null) {
			helper.setWisprCompleteListener(wisPrCompleteListener);
		}

		if (helper.getWisprCompleteListener() != null) {
			Log.d("WifiFinder__Controller",
					"WisperListener : " + helper.getWisprCompleteListener());
		}

		helper.sendWisprRequest(name, password);
		if (mActivityContext != null && isAppVisible) {
			((FragmentActivity) mActivityContext).getSupportFragmentManager()
					.findFragmentByTag("connect_progress_bar");
		}

		// The progress dialog is shown only when the login is part of a connect attempt.
		if (connect)
			showProgressDialog(
					String.format(mContext.getString(R.string.connecting_hotspot),
					"Boingo Hotspot"),
					Controller.PROGRESS_DIALOG_TYPE.START_CONNECT);
	}

	/***
	 * Method which will register an Alarm to receive broadcast after 15 mins for
	 * boingo login completion
	 */
	public void setReminderForBoingoNotification() {
		AlarmManager alarmManager = (AlarmManager) mContext
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(mContext,
				CredentialNotificationReceiver.class);
		intent.setAction("com.gallania.wififinder.BOINGO_CONNECTED");

		Time now = new Time();
		now.setToNow();

		Time trigger = new Time();
		trigger.setToNow();
		// The minute can go past 59; for example 14:50 gives minute 65. toMillis normalizes that
		// to 15:05, so no manual carry into the hour is needed.
		trigger.minute = now.minute + 15;

		// With request code 111 and flags 0, a matching intent reuses the same PendingIntent.
		// AlarmManager.set then replaces any earlier alarm, so calling this again moves the
		// reminder instead of adding a second one.
		PendingIntent sender = PendingIntent.getBroadcast(mContext,
				111, intent, 0);
		Log.d("WifiFinder__ControllerBoingoReminder", "Registering alarm at [" + trigger.hour + ":" + trigger.minute + ":"
				+ trigger.second + "]");
		alarmManager.set(AlarmManager.RTC, trigger.toMillis(true),
				sender);
	}

	public String getConnectingSsid() {
		return mConnectingSsid;
	}

	@Override
	public void onDismissWFFDialogFragment(int dialogType) {
		// Dismissing any dialog ends the current connect attempt. It stops the timeout timer and
		// clears the connecting SSID and the progress dialog state.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
		}
		mExtraTimeOutInitiated = false;
		mConnectingSsid = null;
		mProgressDialogType = PROGRESS_DIALOG_TYPE.NONE;
	}

	/**
	 * Update UI without checking if app can access Internet.
	 * 
	 * @param flag
	 */
	public void canUpdateUIWithoutInternetCheck(boolean flag) {
		mCanUpdateUIWithoutInternetCheck = flag;
	}

	public boolean isUIUpdatedWithoutInternetCheck() {
		return mCanUpdateUIWithoutInternetCheck;
	}

	/**
	 * WiFi Data Usage request object is created and sent to background task
	 * the response is handled at onTaskComplete()
	 * @param responseObserver
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public synchronized void sendDataUsageRequest(TWCWiFiDataUsageFragment.WiFiUsageResponseObserver responseObserver, boolean canSentImmediately) {
		long lastSentTime = TDefaultsManager.getAppLong("wifi_usage_response_time", 0L);
		// The request goes out at most once every 24 hours (86400000 ms), unless
		// canSentImmediately is true. A stored time of 0 means no request has succeeded yet, so
		// the first call always passes this check.
		if (canSentImmediately || (System.currentTimeMillis() - lastSentTime) > 86400000L) {
			// Keep track of response observer
			mWiFiUsageResponseObserver = responseObserver;
			SharedPreferences credentialPrefs = mContext.getSharedPreferences("credentials_shared_prefs", Context.MODE_PRIVATE);

			String userName = credentialPrefs.getString("username", "");
			String passWord = credentialPrefs.getString("password", "");

			// Only one data usage task runs at a time. The observer is assigned before this check,
			// so a call made while a task is in flight starts nothing new. Its observer replaces
			// the earlier one and receives that pending result instead.
			if (mWiFiDataUsageAsyncTask == null) {
				if (isSubscribedForInternet()) {
					if (isEligibleForWiFi()) {
						mWiFiDataUsageAsyncTask = new WiFiDataUsageAsyncTask(	mContext, prepareWifiDataUsesRequest(userName, passWord), 6, this);
						// From API 11 on, plain execute() runs tasks one after another. The thread
						// pool keeps this request from waiting behind other AsyncTasks.
						if (android.os.Build.VERSION.SDK_INT >= 11) {
							mWiFiDataUsageAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
						} else {
							mWiFiDataUsageAsyncTask.execute();
						}
					}
				}
			}
		} else {
			Log.d("WifiFinder__Controller", "24 hours not completed so no need to send request");
		}
	}

	/**
	 * Method which contains the list of query parameter required for data usage http request
	 * @param name
	 * @param password
	 * @return
	 */
	private RequestObject prepareWifiDataUsesRequest(String name,String password) {
		// Keep all the request header
		RequestObject mRequestObject = new RequestObject();

		String baseUrl = null;

		try {
			// Read the data usage URL from the bundled config file
			Properties properties = new Properties();
			properties.load(mContext.getAssets().open("server_url.conf"));
			baseUrl = properties.getProperty("WIFI_DATA_USES_URL");
			// If the config file cannot be read or lacks the key, baseUrl stays null and the
			// request is still built with it.
			baseUrl = baseUrl.trim();
		} catch (Exception e) {
			Log.e("WifiFinder__Controller", e.getMessage());
			e.printStackTrace();
		}

		HashMap<String, String> mHeaders = new HashMap<String, String>();
		mHeaders.put("_username", name);
		mHeaders.put("_mdn", CaptivePortalUtility.getMDNNumber());
		mHeaders.put("_esn", CaptivePortalUtility.getESNNumber());
		mHeaders.put("user-agent", CaptivePortalUtility.getAppUserAgent());
		mHeaders.put("devicereg-user-agent", CaptivePortalUtility.getAppUserAgent());
		mHeaders.put("_currentTime", Long.toString(System.currentTimeMillis()));
		mHeaders.put("_scversion", CaptivePortalUtility.getVersionName(mContext));
		mHeaders.put("_apptype", "WFF");
		mHeaders.put("Content-Type", "application/json");
		mRequestObject.setHeaders(mHeaders);
		mRequestObject.setUrl(baseUrl);

		JSONObject mJsonObj = new JSONObject();
		try {
			// The device MAC address is the only field in the JSON body. If adding it fails, no
			// body is set.
			mJsonObj.put("macId", wfcommon.getMacAddress(mContext));
			mRequestObject.setRequestBody(mJsonObj.toString());
		} catch (JSONException e1) {
			Log.e("WifiFinder__Controller", e1.getMessage());
			e1.printStackTrace();
		}
		// The password comes back as one or more chunks. The first is sent as _pwd and later ones
		// as _pwd1, _pwd2 and so on. For example, three chunks give "&_pwd=a&_pwd1=b&_pwd2=c".
		String[] Pwd = wfcommon.getEncryptedPassword(password,16);

		StringBuilder password_param = new StringBuilder("");
		for (int i = 0; i < Pwd.length; i++) {
			if (i == 0)
				password_param.append("&_pwd=");
			else
				password_param.append("&_pwd" + i + "=");

			try {
				password_param.append(URLEncoder.encode(Pwd[i], "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		try {
			// From here on, name holds the URL-encoded form. Both the session lookup key below and
			// the _username parameter use that encoded value. The _username header above was set
			// before encoding.
			name = URLEncoder.encode(name, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String currentNNUsession = TDefaultsManager.getAppString(name + "_nnu_session", "");
		StringBuilder nnu_session = new StringBuilder("");
		// The _nnusession parameter is added only when a session id was stored by an earlier
		// successful response.
		if (currentNNUsession.length() > 0) {
			Log.d("WifiFinder__Controller", "Nnu session [" + currentNNUsession+ "]");
			nnu_session.append("&_nnusession=").append(currentNNUsession);
		}

		mRequestObject.setRequestParameter("_username="
				+ name + password_param.toString()
				+ nnu_session.toString());
		Log.d("WifiFinder__Controller", "Request parameter ["+ mRequestObject.getRequestParameter() + "]");
		return mRequestObject;
	}

	@Override
	public void onTaskCancelled(Object response, int requestType) {
	}

	/**
	 * Response handling from async task is handled here as required by the type of request
	 */
	@Override
	public void onTaskComplete(Object result, int requestType) {
		// Device management response
		if (requestType == 7) {
			mWiFiDeviceManagmentAsyncTask = null;
			if ((Boolean) result) {
				Log.d("WifiFinder__Controller", "Request completed. Parse the response");
				mWiFiDeviceInfo = parseDeviceManagementInfo(mContext);
				if (mWiFiDeviceManagmentResponseObserver != null) {
					mWiFiDeviceManagmentResponseObserver.onResponseReceived(mWiFiDeviceInfo);
				}
			} else {
				if (mWiFiDeviceManagmentResponseObserver != null) {
					mWiFiDeviceManagmentResponseObserver.onErrorReceived();
				}
			}
			// Observers are one-shot. They are cleared after a single success or error callback,
			// so each request must pass its own observer.
			mWiFiDeviceManagmentResponseObserver = null;
		} 
		else if (requestType == 8) {
			mSpeedTestConfigAsyncTask = null;
			if ((Boolean) result) {
				Log.d("WifiFinder__Controller", "Request completed. Parse the response");
				SpeedTestInfo speedTestInfo = parseSpeedTestConfigResponse(mContext);
				if (speedTestInfo != null) {
					if (speedTestInfo.getmStatusCode() != null&& speedTestInfo.getmStatusCode().equalsIgnoreCase("S0000")) {
						// Start the speed test
						if (speedTestInfo.ismSpeedTestEnabled()) {
							if (isPerformSpeedTest(mContext, speedTestInfo.getmSSIDList())) {
								startSpeedTestExecution(speedTestInfo);
							} else {
								setSpeedTestState(SPEED_TEST_STATE.NONE.toString());
							}
						}
					} else {
						setSpeedTestState(SPEED_TEST_STATE.NONE.toString());
					}
				} else {
					// A parse failure and a failed request both take the same path: message 102 is
					// posted to the speed test handler.
					Message msg = Message.obtain(mSpeedTestHandler,	102, null);
					mSpeedTestHandler.sendMessage(msg);
				}
			} else {
				Message msg = Message.obtain(mSpeedTestHandler,	102, null);
				mSpeedTestHandler.sendMessage(msg);
			}
		} else if (requestType == 9) {
			mSpeedTestMatrixUploadTask = null;
		} else {
			// Data usage request
			mWiFiDataUsageAsyncTask = null;
            // Request is successful response has to be handled
			// notify the corresponding observer of for data usage
			if ((Boolean) result) {
				Log.d("WifiFinder__Controller",	"Request completed. Parse the response");
				mWiFiDataUsageInfo = parseWiFiDataUsageInfo(mContext);
				if (mWiFiUsageResponseObserver != null) {
					mWiFiUsageResponseObserver.onResponseReceived(mWiFiDataUsageInfo);
				}
				// The response time is stored only on status S0000. A failed or unparsed response
				// leaves the old time in place, so the next call may retry at once.
				if (mWiFiDataUsageInfo != null && "S0000".equalsIgnoreCase(mWiFiDataUsageInfo.mStatusCode)) {
					// Set the NNU session id
					TDefaultsManager.setAppString(mWiFiDataUsageInfo.mUser + "_nnu_session", mWiFiDataUsageInfo.mNnusession);
					updateSessionUsageAndDuration();
					// Store the response time; used to send the request at most once per 24 hours
					TDefaultsManager.setAppLong("wifi_usage_response_time", System.currentTimeMillis());
				} else {
					if (mWiFiUsageResponseObserver != null) {
						// "err" stands in when the response could not be parsed at all.
						mWiFiUsageResponseObserver.onErrorReceived(mWiFiDataUsageInfo != null ? mWiFiDataUsageInfo.mStatusCode : "err");
					}
				}
			} else {
				if (mWiFiUsageResponseObserver != null) {
					mWiFiUsageResponseObserver.onErrorReceived("err");
				}
			}
			mWiFiUsageResponseObserver = null;
		}
	}

	/**
	 * Method to parse the WiFi data usage response
	 * @param context
	 * @return
	 */
	private WiFiDataUsageInfo parseWiFiDataUsageInfo(Context context) {
		WiFiDataUsageInfo dataUsage = null;
		Log.d("WifiFinder__Controller", "WiFi data usage response parser");
		ObjectMapper mapper = new ObjectMapper();
		// Fields in the response that WiFiDataUsageInfo does not declare are ignored instead of
		// failing the parse.
		mapper.getDeserializationConfig().disable(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES);
		File dataFile = new File(wfcommon.getApplicationContext().getCacheDir().getAbsolutePath()
						+ "/dataUsage/","data.jsn");

		try {
			// The response is read from the cache file written by the data usage task, not from
			// the result object.
			Object mObj = mapper.readValue(dataFile, WiFiDataUsageInfo.class);
			if (mObj != null) {
				dataUsage = (WiFiDataUsageInfo) mObj;
				Log.d("WifiFinder__Controller", "WiFi data usage info [" + mapper.defaultPrettyPrintingWriter().writeValueAsString(mObj)+ "]");
				Log.d("WifiFinder__Controller", "WiFi data usage info ["+ dataUsage.toString() + "]");
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Returns null if the cached file is missing or cannot be parsed.
		return dataUsage;
	}

	/**
	 * Session data usagw and date range calculation
	 * @param wifiDataUsageInfo
	 * @return
	 */
	public String[] getSessionUsageAndDateRange(WiFiDataUsageInfo wifiDataUsageInfo) {
		String[] arr = new String[] { "", "" };
		// This assumes the monthly list holds at least one entry, because the first and last
		// entries give the range. For example, data from January through June gives "(Jan-Jun)".
		// Each end is shown only if both month names parse.
		if ((wifiDataUsageInfo != null)&& (wifiDataUsageInfo.mStatusCode.equalsIgnoreCase("S0000"))) {
			Map<String, Long> totalData = getMonthlyDataUsedByUser(wifiDataUsageInfo.mMonthlyTotalWiFiUsage);
			arr[0] = getTotalUsageValue(new ArrayList<Long>(totalData.values()));
			String first = getMonthNameForRange(wifiDataUsageInfo.mMonthlyTotalWiFiUsage.get(0).mDate);
			String last = getMonthNameForRange(wifiDataUsageInfo.mMonthlyTotalWiFiUsage.get(wifiDataUsageInfo.mMonthlyTotalWiFiUsage.size() - 1).mDate);
			if ((first.length() > 0) && (last.length() > 0))
				arr[1] = ("(" + first + "-" + last + ")");

		}

		return arr;
	}

	private Map<String, Long> getMonthlyDataUsedByUser(List<WiFiDataUsageInfo.MonthTotalWiFiUsage> monthlyUsageList) {
		// LinkedHashMap keeps the server's month order. Entries that map to the same short month
		// name, such as the same month in two different years, overwrite each other, and the last
		// one wins.
		Map<String, Long> deviceDataUsageMap = new LinkedHashMap<String, Long>();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM", Locale.getDefault());
		for (int i = 0; i < monthlyUsageList.size(); i++) {
			WiFiDataUsageInfo.MonthTotalWiFiUsage monthDataUsage = monthlyUsageList.get(i);
			String monthName = getMonthName(sdf, monthDataUsage.mDate);
			// A date that fails to parse is skipped instead of being added under a null key.
			if (monthName != null) {
				long totalBytes = monthDataUsage.mMonthTotalBytes;
				deviceDataUsageMap.put(monthName, totalBytes);
				Log.d("WifiFinder__Controller", "Month [" + monthName + "] Total bytes [" + totalBytes + "]");
			}
		}

		return deviceDataUsageMap;
	}

	/**
	 * Find month name to display
	 * @param format
	 * @param dateString
	 * @return
	 */
	private String getMonthName(SimpleDateFormat format, String dateString) {
		String monthString = null;
		try {
			Date date = format.parse(dateString);
			// getMonth() is zero-based (0 is January), so it indexes MONTH_NAMES_SHORT directly.
			monthString = TWCWiFiDataUsageFragment.MONTH_NAMES_SHORT[date.getMonth()];
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return monthString;
	}

	/**
	 * Monthname calculation
	 * @param yearMonth
	 * @return
	 */
	private String getMonthNameForRange(String yearMonth) {
		// Returns "" on a parse failure, which leaves the range text out in the caller.
		String month = "";
		SimpleDateFormat format = new SimpleDateFormat("yyyyMM", Locale.getDefault());
		try {
			Date date = format.parse(yearMonth);
			month = TWCWiFiDataUsageFragment.MONTH_NAMES_SHORT[date.getMonth()];
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return month;
	}

	/**
	 * Builds an HTML page that shows directions between two addresses
	 * @return
	 */
	public static StringBuffer getDirectionValue(String source,
			String destination, String mode) {

		StringBuffer mapBuffer = new StringBuffer();
		mapBuffer.append("<html>");
		mapBuffer
				.append("<head><meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\"/> ");
		mapBuffer
				.append("<script type=\"text/javascript\" src=\"http://maps.google.com/maps/api/js?sensor=false\"></script></head> <body > <div >");
		mapBuffer
				.append("<div id=\"panel\"  float: left;\"></div> </div> <script type=\"text/javascript\"> var directionsService = new google.maps.DirectionsService();");
		mapBuffer
				.append("var directionsDisplay = new google.maps.DirectionsRenderer();");
		mapBuffer
				.append("directionsDisplay.setPanel(document.getElementById('panel'));");
		mapBuffer.append("var request = {");
		// Addresses are escaped for use inside a quoted JavaScript string
		mapBuffer.append("origin: '" + String.valueOf(source).replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\u003C") + "',");
		mapBuffer.append("destination: '" + String.valueOf(destination).replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\u003C") + "',");
		mapBuffer.append("travelMode: google.maps.DirectionsTravelMode."
				+ mode);
		mapBuffer.append("};");
		mapBuffer
				.append("directionsService.route(request, function(response, status) {");
		mapBuffer.append("if (status == google.maps.DirectionsStatus.OK) {");
		mapBuffer.append("directionsDisplay.setDirections(response);");
		mapBuffer.append("}");
		mapBuffer.append("});");
		mapBuffer.append("</script></body></html>");
		return mapBuffer;
	}

}
