package com.gallania.wififinder.controllers;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import com.gallania.wififinder.WifiDeviceManagmentActivity;
import com.gallania.wififinder.fragments.TWCWiFiDataUsageFragment;
import com.gallania.wififinder.model.RequestObject;
import com.gallania.wififinder.model.SpeedTestInfo;
import com.gallania.wififinder.model.TDefaultsManager;
import com.gallania.wififinder.model.WiFiDeviceInfo;
import com.gallania.wififinder.service.SpeedTestConfigAsyncTask;
import com.gallania.wififinder.service.WiFiDeviceManagmentAsyncTask;
import com.gallania.wififinder.utils.AsyncTaskListener;
import com.gallania.wififinder.utils.CaptivePortalUtility;
import com.gallania.wififinder.utils.wfcommon;
import com.gallania.wififinder.views.CustomActivity;
import com.gallania.wififinder.views.DropDownListBean;
import com.gallania.wififinder.views.DropDownMenuAdpater;
import com.gallania.wififinder.views.WFFDialogFragment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * This is a controller class which used for preparing the request separately
 * for each and every data consumer component of WiFi Finder.
 */
public class Controller implements WFFDialogFragment.IWFFDialogFragmentGlobalDismissListener, AsyncTaskListener {
	private TWCWiFiDataUsageFragment.WiFiUsageResponseObserver mWiFiUsageResponseObserver;
	private WifiDeviceManagmentActivity.WiFiDeviceManagmentResponseObserver mWiFiDeviceManagmentResponseObserver;
	private Context mContext;
	private WiFiDeviceManagmentAsyncTask mWiFiDeviceManagmentAsyncTask;
	private SpeedTestConfigAsyncTask mSpeedTestConfigAsyncTask;
	private DropDownMenuAdpater mDropDownMenuAdapter;
	private List<DropDownListBean> mRightMenuList;

	private String speedTestState;
    public enum SPEED_TEST_STATE
    {
        NONE,
        STARTING,
        RUNNING,
        RETRY,
        DONE;
    }
	private int bytesInThreshold=0;
	private long startTime=0;
	private long timeDifference=0;
	private Timer pollTimer, stopTimer;
	private boolean isCalledFromRunnable=false;
	private SpeedTestInfo mSpeedTestDetail=null;

	/**
	 * Sums the per-value figures after each is scaled and rounded. The unit comes from the largest
	 * value alone: with 1,572,864 and 204,800 bytes the max passes 1 MiB, so both are shown in MB
	 * as 1.5 + 0.2 = "1.7 MB". Rounding happens per value, before summing. An empty list makes
	 * Collections.max throw NoSuchElementException.
	 */
	private String getTotalUsageValue(List<Long> usageValue) {
		List<Double> yAxisValues = new ArrayList<Double>(usageValue.size());
		long maxValue = Collections.max(usageValue);

		double factor = 1024;
		double valueAfterconversion;
		double roundOffValue;

		String usageRange;
		// The comparisons are strict, so exactly 1 GiB still shows as MB. 1024 * 1024 * 1024 is
		// 1,073,741,824, which still fits in an int.
		if (maxValue > (1024 * 1024 * 1024)) { // GB
			factor = 1024 * 1024 * 1024;
			usageRange = "GB";
		} else if (maxValue > (1024 * 1024)) {// MB
			factor = 1024 * 1024;
			usageRange = "MB";
		} else {// KB
			usageRange = "KB";
		}
		double totalUsage=0.0;
		for (Long value : usageValue) {
			valueAfterconversion = ((double) value.longValue() / factor);
			// Rounds to one decimal: 1.46 becomes 1.5.
			roundOffValue = Math.round(valueAfterconversion * 10) / 10.0;
			totalUsage+=roundOffValue;
			yAxisValues.add(roundOffValue);
		}
			
		DecimalFormat df = new DecimalFormat("#.#");
		return (df.format(totalUsage) + " " + usageRange);
	}

	/**
	 * Check for internet subscription status and returns
	 * 
	 * @return true/false
	 */
	public boolean isSubscribedForInternet() {
		// Without saved credentials this is always false. With them, a flag that was never stored
		// counts as subscribed.
		boolean status = true;
		if (!wfcommon.isCredentialsSaved(mContext.getApplicationContext())) {
			status = false;
		} else {
			status = TDefaultsManager.getAppBoolean(
					"internet_subscription_status",
					true);
		}
		return status;
	}

	/**
	 * Check for internet class of service upgraded/downgraded to Standard
	 * 
	 * @return true/false
	 */
	public boolean isEligibleForWiFi() {
		// Same rule as isSubscribedForInternet: false without credentials, true when the flag was
		// never stored.
		boolean status = true;
		if (!wfcommon.isCredentialsSaved(mContext.getApplicationContext())) {
			status = false;
		} else {
			status = TDefaultsManager.getAppBoolean(
					"internet_standard", true);
		}
		return status;
	}

	public void setWiFiUsageResponseObserver(TWCWiFiDataUsageFragment.WiFiUsageResponseObserver mWiFiUsageResponseObserver) {
		this.mWiFiUsageResponseObserver = mWiFiUsageResponseObserver;
	}

	/**
	 * A request counts as in progress exactly while an observer is set, so clearing the observer
	 * is what ends it.
	 */
	public boolean isWiFiDataUsageReqInProgress() {
		if (mWiFiUsageResponseObserver != null) {
			return true;
		}
		return false;
	}

	/**
	 * Delete wifi data data usage response file from cache directory and reset
	 * the last polled time.
	 */
	public void deleteDataUsageResponse() {
		Context _context = wfcommon.getApplicationContext();

		File returnFile = new File(_context.getCacheDir().getAbsolutePath() + "/"
				+ "dataUsage" + "/",
				"data.jsn");
		if (returnFile.exists()) {
			returnFile.delete();
		}

		TDefaultsManager.setAppLong(
				"wifi_usage_response_time", 0L);
	}

	@TargetApi(11)
	public synchronized void sendDeviceManagmentRequest(
			WifiDeviceManagmentActivity.WiFiDeviceManagmentResponseObserver mWiFiDeviceManagmentResponseObserver,
			boolean forceRequest) {
		// The observer is replaced even when no new task starts, so a running task reports to the
		// newest caller.
		this.mWiFiDeviceManagmentResponseObserver = mWiFiDeviceManagmentResponseObserver;
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences("credentials_shared_prefs", 0);
		String userName = mSharedPreferences.getString("username", "");
		String password = mSharedPreferences.getString("password", "");
		// At most one device management task exists while the field is non-null. Later calls only
		// swap the observer until the field is cleared.
		if (mWiFiDeviceManagmentAsyncTask == null && isSubscribedForInternet() && isEligibleForWiFi()) {
			mWiFiDeviceManagmentAsyncTask = new WiFiDeviceManagmentAsyncTask(mContext,
					prepareDeviceManagementRequest(userName, password), 7, this);
			// From API 11 the default executor is serial. The thread pool keeps this task from
			// waiting behind other AsyncTasks.
			if (Build.VERSION.SDK_INT >= 11) {
				mWiFiDeviceManagmentAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
			} else {
				mWiFiDeviceManagmentAsyncTask.execute(new Void[0]);
			}
		}
	}

	/**
	 * Build the device management query request: headers plus a form
	 * parameter string holding the user name, the encrypted password chunks
	 * and the NNU session if one is stored.
	 */
	private RequestObject prepareDeviceManagementRequest(String userName, String password) {
		RequestObject requestObject = new RequestObject();
		String url = null;
		try {
			Properties properties = new Properties();
			properties.load(mContext.getAssets().open("server_url.conf"));
			// If the config cannot be read, the error is logged and url stays null. The request is
			// still built and sent with a null URL.
			url = properties.getProperty("WIFI_DEVICE_MANAGEMENT_URL");
			url = url.trim();
		} catch (Exception e) {
			Log.e("WifiFinder__Controller", e.getMessage());
			e.printStackTrace();
		}

		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("_username", userName);
		headers.put("_mdn", CaptivePortalUtility.getMDNNumber());
		headers.put("_esn", CaptivePortalUtility.getESNNumber());
		headers.put("user-agent", CaptivePortalUtility.getAppUserAgent());
		headers.put("devicereg-user-agent", CaptivePortalUtility.getAppUserAgent());
		headers.put("_currentTime", Long.toString(System.currentTimeMillis()));
		headers.put("_scversion", CaptivePortalUtility.getVersionName(mContext));
		headers.put("_apptype", "WFF");
		headers.put("Content-Type", "application/json");
		headers.put("_action", "Query");
		requestObject.setHeaders(headers);
		requestObject.setUrl(url);

		// The encrypted password comes in chunks, sent as _pwd, _pwd1, _pwd2, ...
		String[] encryptedPassword = wfcommon.getEncryptedPassword(password, 16);
		StringBuilder passwordParameter = new StringBuilder("");
		for (int i = 0; i < encryptedPassword.length; i++) {
			if (i == 0) {
				passwordParameter.append("&_pwd=");
			} else {
				passwordParameter.append("&_pwd" + i + "=");
			}
			try {
				passwordParameter.append(URLEncoder.encode(encryptedPassword[i], "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		try {
			// This must run before the session lookup below, because the stored session key is
			// built from the encoded user name.
			userName = URLEncoder.encode(userName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String nnuSession = TDefaultsManager.getAppString(userName + "_nnu_session", "");
		StringBuilder nnuSessionParameter = new StringBuilder("");
		// The session parameter is appended as stored, without URL encoding.
		if (nnuSession.length() > 0) {
			Log.d("WifiFinder__Controller", "Nnu session present");
			nnuSessionParameter.append("&_nnusession=").append(nnuSession);
		}

		requestObject.setRequestParameter("_username=" + userName + passwordParameter.toString()
				+ nnuSessionParameter.toString());
		return requestObject;
	}

	/**
	 * Parse the cached device management response file.
	 * 
	 * @return the parsed device info, or null if it could not be read
	 */
	private WiFiDeviceInfo parseDeviceManagementInfo(Context context) {
		WiFiDeviceInfo deviceInfo = null;
		Log.d("WifiFinder__Controller", "WiFi device Management response parser");
		ObjectMapper mapper = new ObjectMapper();
		// Ignoring unknown properties lets new server fields be added without breaking parsing.
		mapper.getDeserializationConfig().disable(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES);
		File responseFile = new File(wfcommon.getApplicationContext().getCacheDir().getAbsolutePath()
				+ "/devicemanagment/", "data.jsn");
		try {
			Object object = mapper.readValue(responseFile, WiFiDeviceInfo.class);
			if (object != null) {
				deviceInfo = (WiFiDeviceInfo) object;
				Log.d("WifiFinder__Controller", "WiFi device Management info ["
						+ mapper.defaultPrettyPrintingWriter().writeValueAsString(object) + "]");
				Log.d("WifiFinder__Controller", "WiFi device Management info [" + deviceInfo.toString() + "]");
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Null is returned on any read or parse failure, including a missing file.
		return deviceInfo;
	}

	public void initConfigurationRequest(Context context) {
		// With no network the state drops to NONE and no config task starts. A second call while a
		// task exists is ignored.
		if (!wfcommon.isNetworkAvailable(getActivityContext())) {
			setSpeedTestState(SPEED_TEST_STATE.NONE.toString());
		} else if (mSpeedTestConfigAsyncTask == null) {
			mSpeedTestConfigAsyncTask = new SpeedTestConfigAsyncTask(mContext,
					prepareSpeedTestConfigurationRequest(), 8, this);
			if (Build.VERSION.SDK_INT >= 11) {
				mSpeedTestConfigAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
			} else {
				mSpeedTestConfigAsyncTask.execute(new Void[0]);
			}
		}
	}
    
	private void startSpeedTestExecution(SpeedTestInfo speedTestDetail) 
	{
		// Resets the shared counter and cancels timers from a previous run, so an earlier test
		// cannot report into this one.
		bytesInThreshold=0;
		isCalledFromRunnable=false;
		if(pollTimer!=null)
			pollTimer.cancel();
		if(stopTimer!=null)
			stopTimer.cancel();
	
		setSpeedTestState(SPEED_TEST_STATE.RUNNING.toString());
		final DecimalFormat mDecimalFormater = new DecimalFormat("##.##");

		final String testUrl = speedTestDetail.getmSpeedTestURL();
		
		// -1 from the config means "use the default": 1 connection, 512000 bytes, 60000 ms
		// duration, 500 ms polling, 50 KB buffer.
		final int testConnections = (speedTestDetail.getmTotalConnection() != -1) ? speedTestDetail.getmTotalConnection() : 1;
		final int testThreshold = (speedTestDetail.getmThreshold() != -1) ? speedTestDetail.getmThreshold() : 512000;
		final int testDuration = (speedTestDetail.getmTestDuration() != -1) ? speedTestDetail.getmTestDuration() : 60000;
		final int testPollTime = (speedTestDetail.getmPollTimer() != -1) ? speedTestDetail.getmPollTimer() : 500;
		final int bufferSize = (speedTestDetail.getmBufferSize() != -1) ? speedTestDetail.getmBufferSize() : 50*1024;
		
		pollTimer = new Timer();
		stopTimer = new Timer();

		// Every testPollTime ms this checks whether all reader threads together have reached the
		// threshold. If so, it reports and stops both timers.
		pollTimer.scheduleAtFixedRate(new TimerTask() 
		{
			public void run() 
			{
				Log.d("SpeedTest", "No. Of Byte in Every poll interval :  "+ bytesInThreshold);
				if (bytesInThreshold >= testThreshold) 
				{
					pollTimer.cancel();
					stopTimer.cancel();
					timeDifference=Calendar.getInstance().getTimeInMillis()-startTime;
					// The speed is worked out from MB read over the last 75% of the elapsed time,
					// times 8. Example: 512000 bytes is about 0.488 MB. Over 4000 ms, setup takes
					// 1000 ms, so 0.488 / 3 s * 8 is about 1.30 Mbps.
					double d=(double) bytesInThreshold/(1024*1024);
					// the first quarter of the elapsed time is treated as connection setup
					long setupTime=(timeDifference*25)/100;
					double speed = ((d/((timeDifference-setupTime)/1000.0))*8);
					Log.d("SpeedTest", "Current Speed is :  "+ mDecimalFormater.format(speed) + " Mbps");
					
					String msgString="Speed :  "+mDecimalFormater.format(speed)+" Mbps."+
								 "\nBytes Used :  "+mDecimalFormater.format(d)+" MB."+
								 "\nTime Taken :  "+timeDifference/1000+" sec.";
					TDefaultsManager.setAppLong("speed_test_prefs_last_execution", System.currentTimeMillis());
					showSpeedTestResultDialog(msgString);
					Bundle bundle = new Bundle();
					bundle.putString("status", "success");	// success/fail
					bundle.putLong("bytes_read", bytesInThreshold);	// In Bytes
					bundle.putDouble("measured_speed", speed);	// In Mbps
					bundle.putLong("time_taken", timeDifference);	// In milli seconds
					sendSpeedTestMatrixResult(bundle);	
					trackSpeedTestAnalytics("WiFi Finder > Speed Test > Success", bundle);
					
					// A finished test clears the retry bookkeeping, so the next failure starts
					// counting retries afresh.
					TDefaultsManager.removeValue("mobileedge_appdefaults",
							"speed_test_prefs_retry_count");
					TDefaultsManager.removeValue("mobileedge_appdefaults",
							"speed_test_prefs_retry_last_execution");
					
					setSpeedTestState(SPEED_TEST_STATE.DONE.toString());
				}	
			}
		}, testPollTime, testPollTime);
			
		// This fires once testDuration has passed and reports whatever was read so far, also as
		// "success". Whichever timer fires first cancels the other.
		stopTimer.scheduleAtFixedRate(new TimerTask()
		{
			public void run() 
			{
				Log.d("SpeedTest", "No. Of Byte in Test Duration(Stop Timer) :  "+ bytesInThreshold);
				pollTimer.cancel();
				stopTimer.cancel();
				timeDifference=Calendar.getInstance().getTimeInMillis()-startTime;
				double d=(double) bytesInThreshold/(1024*1024);
				// the first quarter of the elapsed time is treated as connection setup
				long setupTime=(timeDifference*25)/100;
				// If a run ends with no elapsed time, the divisor is zero and the speed comes out
				// as Infinity or NaN.
				double speed = ((d/((timeDifference-setupTime)/1000.0))*8);
				Log.d("SpeedTest", "Current Speed is (Stop Timer) :  "+ mDecimalFormater.format(speed) + " Mbps");
				
				String msgString="Speed :  "+mDecimalFormater.format(speed)+" Mbps."+
								 "\nBytes Used :  "+mDecimalFormater.format(d)+" MB."+
								 "\nTime Taken :  "+timeDifference/1000+" sec.";
				TDefaultsManager.setAppLong("speed_test_prefs_last_execution", System.currentTimeMillis());
				showSpeedTestResultDialog(msgString);
				Bundle bundle = new Bundle();
				bundle.putString("status", "success");	// success/fail
				bundle.putLong("bytes_read", bytesInThreshold);	// In Bytes
				bundle.putDouble("measured_speed", speed);	// In Mbps
				bundle.putLong("time_taken", timeDifference);	// In milli seconds
				sendSpeedTestMatrixResult(bundle);	
				trackSpeedTestAnalytics("WiFi Finder > Speed Test > Success", bundle);
				
				TDefaultsManager.removeValue("mobileedge_appdefaults",
						"speed_test_prefs_retry_count");
				TDefaultsManager.removeValue("mobileedge_appdefaults",
						"speed_test_prefs_retry_last_execution");
				
				setSpeedTestState(SPEED_TEST_STATE.DONE.toString());
			}
		}, testDuration, testDuration);

		// One Runnable is shared by every connection thread, and all threads add to the same
		// bytesInThreshold.
		Runnable r = new Runnable() 
		{
			public void run() 
			{
				InputStream in = null;
				try 
				{
					URL url = new URL(testUrl);
					URLConnection con = url.openConnection();
					con.setUseCaches(false);
					in = con.getInputStream();
					byte[] b = new byte[bufferSize];
					int bytesRead = 0;
					while (true) 
					{
						// Each thread stops reading once the combined count reaches the threshold
						// or its stream ends. It never stops on time alone; the stop timer only
						// reports.
						if (bytesInThreshold<testThreshold) 
						{
							int count = in.read(b);
							if (count != -1) 
							{
								bytesRead=bytesRead+1;
								bytesInThreshold+=count;
							} 
							else
								break;
						} 
						else
							break;
					}
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					// An error is sent to the handler only when no retry is already pending, so a
					// failing retry does not post a second error.
					if(!getSpeedTestState().equalsIgnoreCase(SPEED_TEST_STATE.RETRY.toString()))
					{
						Message msg = Message.obtain(mSpeedTestHandler, 102, e.getMessage());
						msg.arg1 = 101;
						mSpeedTestHandler.sendMessage(msg);
					}
				} 
				finally 
				{
					try {
						if (in != null) {
							in.close();
						}
					} catch (IOException e) {
					}
				}

			}
		};
		
		for (int i = 0; i < testConnections; i++) 
		{
			if(i==0){
				// The start time is taken once, before the first thread starts, so the measurement
				// spans all connections.
				startTime=Calendar.getInstance().getTimeInMillis();
			}
			new Thread(r).start();
		}

	}
	
	private void showSpeedTestResultDialog(String msg)
	{
		// The result is shown only when the activity context is a CustomActivity. Otherwise it is
		// dropped silently.
		if(getActivityContext()!=null && getActivityContext() instanceof CustomActivity)
		{
			((CustomActivity) getActivityContext()).showSpeedTestResultPopup(msg);
		}
	}
	
    public void setSpeedTestState(String speedTestState) {
    	this.speedTestState = speedTestState;
		if (this.speedTestState != null
				&& this.speedTestState
						.equalsIgnoreCase(SPEED_TEST_STATE.RETRY.toString())) {
			// Entering RETRY schedules the next attempt on the activity. The delay is the
			// configured retry delay, or 10 s when there is no config or it is -1.
			if (getActivityContext() != null
					&& getActivityContext() instanceof CustomActivity) {
				((CustomActivity) getActivityContext())
						.startTimerToRetrySpeedTest((mSpeedTestDetail != null && mSpeedTestDetail
								.getmRetryDelay() != -1) ? mSpeedTestDetail
								.getmRetryDelay() : 10 * 1000L);
			}
		}
	}
    
    public String getSpeedTestState() {
    	// The state is never reported as null: an unset state reads as NONE and is stored as NONE.
    	if(this.speedTestState==null)
    	{
    		this.speedTestState = SPEED_TEST_STATE.NONE.toString();
    	}
		return this.speedTestState;
	}

	/**
	 * @return the mRightMenuAdapter
	 */
	public DropDownMenuAdpater getmRightMenuAdapter() {
		return mDropDownMenuAdapter;
	}

	/**
	 * @param mRightMenuAdapter
	 *            the mRightMenuAdapter to set
	 */
	public void setmRightMenuAdapter(DropDownMenuAdpater mRightMenuAdapter) {
		this.mDropDownMenuAdapter = mRightMenuAdapter;
	}

	/**
	 * Update the Right Menu Item, 
	 * 
	 * @param id
	 *            - Pass the launch scheme of the menu item
	 * @param newTxt
	 *            - Pass the new text that needs to be updated
	 */
	public void updateRightMenuItem(Context context, int id, String newTxt) {

		// Every item with a matching launch scheme is renamed, and the adapter is refreshed once
		// per match. This needs the adapter to be set whenever the list is non-empty.
		if (mRightMenuList != null && mRightMenuList.size() > 0) {
			for(DropDownListBean mListItem : mRightMenuList) {
				if(mListItem.getLaunchScheme() == id) {
					mListItem.setMenuText(newTxt);
					this.getmRightMenuAdapter().updateAdapter(context, mRightMenuList);
				}
			}
			
		}
	}

	/**
	 * @return the mRightMenuList
	 */
	public List<DropDownListBean> getmRightMenuList() {
		return mRightMenuList;
	}

	/**
	 * @param mRightMenuList
	 *            the mRightMenuList to set
	 */
	public void setmRightMenuList(List<DropDownListBean> mRightMenuList) {
		this.mRightMenuList = mRightMenuList;
	}
}
