/*
 * Static helpers that read and write Android SharedPreferences. Most callers use the App*
 * wrappers, which fix the file to APP_DEFAULTS, and these forward to generic get/set methods that
 * take a file name, key and value. Each call gets the preferences afresh from
 * TApplication.getContext(), and each write is committed synchronously with commit(). The getters
 * catch failures and fall back to a value, but setBoolean, setLong, setString and setInt let
 * exceptions reach the caller. Secure strings pass through SimpleCrypto with the seed from
 * TApplication.getEncryptionSeed(), and registerAppDefaults writes first-run values once, guarded
 * by a stored flag.
 */
package com.gallania.wififinder.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.gallania.wififinder.controllers.TApplication;
import com.gallania.wififinder.utils.CaptivePortalUtility;
import com.gallania.wififinder.utils.SimpleCrypto;
import com.gallania.wififinder.views.CustomActivity;

public class TDefaultsManager {
	
	/**
	 * Key constants are the literal names stored in the preference files. Changing one of these
	 * strings leaves data saved under the old name unread.
	 */
	public static final String kLoginCookies = "login_cookies";
	public static final String kCurrentAppVersionCode = "version_code";
	public static final String kLastRunUpdate = "last_run_update";
	public static final String kHasCompletedInstallReport = "has_completed_install_report";
	public static final String kAgreedToTOS = "agreed_to_tos";
	public static final String kNewOneTimePopUp = "onetimetip";
	public static final String kHasCompletedLicense = "has_completed_license";
	public static final String kAppShownVideoSplash = "app_shown_video_splash";
	public static final String kAppVideoSplashState = "app_video_splash_state";
	public static final String kHasSeenWelcomePage = "has_seen_welcome_page";
	public static final String kDontConfirmExit = "dont_confirm_exit";
	
	public static final String kTWCLogoutURL = "twc_logout_url";
	
	public static final String kHackToPreventLargeListMessage = "hack_to_prevent_large_list_message";

	
	public static final String APP_LAUNCH_FIRST_TIME = "app_launch_first_time";
	public static final String SHOW_SAR_AFTER_FIRST_LAUNCH_TIME = "show_sar_after_first_launch_time";
	public static final String SHOULD_STOP_COUNTING_LAUNCH_FOR_SAR = "should_stop_counting_launch";
	
	public static final String kPref_Debug_UpdateTestMode = "pref.debug.updatetestmode";
	public static final String kPref_GPUpdateModulePrefix = "receipt.";
	
	public final static String kNewOneTimePopUpShownTime = "one_time_shown_time";
	
	public static final String kPref_Defaults_Registered = "defaults.meta.registered";
	public static final String kBrowser_searchHistory = "browser_search_history";
	
	public static final String kNewEnhancement = "new_enhancement";
	
	// local testing for outside field testing 
	public static final String kDEBUG_useDebugAccessURL = "DEBUG_useDebugAccessURL";
	public static final String kDEBUG_useDebugLoginURL = "DEBUG_useDebugLoginURL";
	public static final String kDEBUG_useDebugSessionURL = "DEBUG_useDebugSessionURL";
	public static final String kDEBUG_disableRelogin = "DEBUG_disableReloginCheck";
	public static final String kDEBUG_useDebugLogoutURL = "DEBUG_useDebugLogoutURL";
	public static final String kDEBUG_debugCheckCerts = "DEBUG_debugCheckCerts";
	public static final String kDEBUG_useARCStaging = "DEBUG_useARCStaging";
	public static final String kDEBUG_testssid = "DEBUG_testssid";
	
	/**
	 * Functionality related prefs.  Publicly accessible
	 **/ 

	public static final String kWifi_notifyOnAvailable =  "wifi_notify_available";
	public static final String kWifi_notifyOnConnect =  "wifi_notify_connect";
	public static final String kWifi_isRememberMe = "wifi_rememberme";
	
	public static final String kWifi_username = "wifi_username";
	public static final String kWifi_password = "wifi_password";
	
	public static final String WIFI_DATA_USAGE_WHATS_NEW = "wifi_data_usage_whats_new_5.1";
 
	public static final String PUBLIC_LAYER_STATUS = "publicLayerStatus";
	public static final String NOTIFICATION_STATUS = "NotificationStatus";
	public static final String AUDIBLE_NOTIFICATION_STATUS = "AudibleNotificationStatus";
	public static final String ALARM_SET_STATUS_COUNT_HOTSPOTS = "countHotspots";
	public static final String COUNT_HOTSPOTS_FROM_DATE = "countHotspotsFromDate";
	public static final String MY_WiFi_ONE_TIME_TIP = "my_wifi_one_time_tip";
	
	public static final String INTERNET_SUBSCRIPTION_STATUS = "internet_subscription_status";
	public static final String GENERAL_SETTINGS_RESPONSE_TIME = "general_settings_response_time";
	public static final String AUTO_CONNECT_STATUS = "AutoConnectStatus";
	public static final String AUTO_CONNECT_DONT_SHOW = "AutoConnectDontShow";
	public static final String WiFi_USAGE_RESPONSE_TIME = "wifi_usage_response_time";
	/**
	 * Process-wide connectivity status held only in memory, never written to preferences. It is
	 * null until some caller assigns it.
	 */
	public static CaptivePortalUtility.ConnectivityStatus sAppConnectivityStatus = null;
	public static final String INTERNET_SUBSCRIPTION_STATUS_TIME = "internet_subscription_status_time";
	public static final String BOINGO_TEST_ENVIRONMENT = "boingo_test_env";
	public static final String CURRENT_INTERNET_STANDARD = "internet_standard";
	public static final String WAIT_NOTIFY = "WaitNotify";
	/**
	 * Plain static flag, not persisted, so it is true again whenever the class is loaded in a new
	 * process.
	 */
	public static boolean showRequestHotspotPopupOnUpgrade = true;
	public static final String IS_CREDENTIAL_REMINDER_SHOWN = "credentials_reminder_shown";
	public static final String SHOW_PASSPOINT_POPUP = "show_passpoint_popup";
	public static final String DEVICE_REGISTRATION_STATUS = "device_registration";
	public static final String TEST_DEVICE_REGISTRATION = "test_device_registration";
	public static final String TEST_BOINGO = "test_boingo";
	public static final String GOOGLE_PLACES_API_KEY = "google_places_api_key";
	/**
	 * Static reference to the current activity, read and written only through getCurrentActivity
	 * and setCurrentActivity.
	 */
	private static CustomActivity mCurrentActivity = null;

	/** app defaults file **/
	public static final String APP_DEFAULTS = "mobileedge_appdefaults";
	
	/** Register default preferences **/
	public static void registerAppDefaults() {
		// The registered flag lives in the same APP_DEFAULTS file. Defaults are written only on
		// the first run, so values the user changed later are not overwritten on the next launch.
		try {
			
			boolean isRegistered = getAppBoolean(kPref_Defaults_Registered, false);
			
			if (!isRegistered) {
				
				createAppDefaults();
				// The flag is set after createAppDefaults. If a default write throws, the flag
				// stays false and registration is retried on the next call.
				setAppBoolean(kPref_Defaults_Registered, true);
			}
			
			// update test mode is always reset to off
			setAppBoolean(kPref_Debug_UpdateTestMode, false);
			
		} catch (Exception ex) {
			// Any failure, including an exception from setBoolean, is logged and swallowed, so
			// startup carries on without defaults.
			Log.e("WifiFinder_","Error registering defaults: " + ex.getMessage());
		}
	}

	/**
	 * Turns on the available and connect notification flags, which TNotificationManager checks
	 * before showing each notification type. registerAppDefaults calls it only while the
	 * registered flag is unset.
	 */
	public static void createAppDefaults() {
		setAppBoolean(TDefaultsManager.kWifi_notifyOnAvailable, true);
		setAppBoolean(TDefaultsManager.kWifi_notifyOnConnect, true);
		
	}	
	
	/**
	 * Each App* wrapper forwards to the generic method with APP_DEFAULTS as the file.
	 */
	public static long getAppLong(String key, long defaultVal)
	{
		return getLong(APP_DEFAULTS, key, defaultVal);
	}
	
	public static void setAppLong(String key, long val)
	{
		setLong(APP_DEFAULTS, key, val);
	}
	
	public static boolean getAppBoolean(String key, boolean defaultVal)
	{
		return getBoolean(APP_DEFAULTS, key, defaultVal);
	}
	
	public static void setAppBoolean(String key, boolean val)
	{
		setBoolean(APP_DEFAULTS, key, val);
	}
	
	public static void setAppObject(String key, Object val)
	{
		setObject(APP_DEFAULTS, key, val);
	}
	
	public static void setAppString(String key, String newVal)
	{
		setString(APP_DEFAULTS,key,newVal);
	}
	
	public static String getAppString(String key, String defaultVal)
	{
		return getString(APP_DEFAULTS,key,defaultVal);
	}
	
	/**
	 * The stored text is decrypted only when it is non-empty. A missing key returns the default,
	 * which is also passed to decrypt when it is non-empty. If decryption throws, the error is
	 * logged and the undecrypted text is returned.
	 */
	public static String getSecureAppString(String key, String defaultVal)
	{
		String retStr;
		 
		retStr = getString(APP_DEFAULTS,key,defaultVal);
    		if (!TextUtils.isEmpty(retStr)) {
    			try {
    				String seed = TApplication.getEncryptionSeed();
    				String encString = SimpleCrypto.decrypt(seed,retStr);
    				retStr = encString;
    			} catch (Exception ex) {
    				Log.e("WifiFinder_","ERROR - failed to decrypt secure setting " + ex.getMessage());
    			}
    		}
		return retStr;
	}

	public static void setSecureAppString(String key, String newVal )
	{
		// Every failure, whether in getting the seed, encrypting or writing, is swallowed without
		// a log. Nothing is stored in that case, and any earlier value under the key remains.
		String valToStore = newVal;
		try {
			String seed = TApplication.getEncryptionSeed();
			valToStore = SimpleCrypto.encrypt(seed, valToStore);
			
			setString(APP_DEFAULTS,key,valToStore);
		} catch (Exception ex) {
		}
	}
	

	public static void clearSecureAppString(String key)
	{
		// Stores an empty string instead of removing the key. getSecureAppString then skips
		// decryption and returns "" rather than the caller's default.
		setAppString(key,"");
	}

	/** store/retrive from defaults  **/
	public static void setObject(String prefsFile, String key, Object value) {

		// The write is chosen by the value's runtime type. Any other type, such as a Double or a
		// null, matches no branch, so commit() runs with no change.
		try {
			Context context = TApplication.getContext();
			SharedPreferences appRegistry = context.getSharedPreferences(prefsFile, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = appRegistry.edit();
			
			if (value instanceof Boolean) {
				boolean val = ((Boolean)value).booleanValue(); 
				editor.putBoolean(key, val);
			} else if (value instanceof String ) {
				editor.putString(key, (String)value);
			} else if (value instanceof Long ) {
				editor.putLong(key, (Long)value);
			} else if (value instanceof Integer ) {
				editor.putInt(key, (Integer)value);
			}
			
		 	// commit() writes synchronously on the calling thread. Any failure is logged at debug
		 	// level only.
		 	editor.commit();
		} catch (Exception ex) {
			Log.d("WifiFinder_","Error settings object in defaults: " + ex.getMessage());
		}
		
	}

	public static boolean getBoolean(String prefsFile, String key, boolean defaultValue) {

		// This false is returned only when an exception occurs. Otherwise a missing key yields
		// defaultValue from the preferences call.
		boolean retVal = false;
		
		try {
			Context context = TApplication.getContext();
			SharedPreferences appRegistry = context.getSharedPreferences(prefsFile, Context.MODE_PRIVATE);	
			retVal = appRegistry.getBoolean(key, defaultValue);
		} catch (Exception ex) {
		}
		
		return retVal;
	}

	public static void setBoolean(String prefsFile, String key, boolean value) {

		// There is no try block here, so a null context or any other failure propagates to the
		// caller.
		Context context = TApplication.getContext();
		SharedPreferences appRegistry = context.getSharedPreferences(prefsFile, Context.MODE_PRIVATE);
			
		SharedPreferences.Editor editor = appRegistry.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * Any exception returns defaultValue. SharedPreferences.getLong throws ClassCastException when
	 * the key holds another type: a value saved as an Integer through setObject makes getLong
	 * return the default.
	 */
	public static long getLong(String prefsFile, String key, long defaultValue) {

		long retVal = defaultValue;
		try {
			Context context = TApplication.getContext();
			SharedPreferences appRegistry = context.getSharedPreferences(prefsFile, Context.MODE_PRIVATE);
			retVal = appRegistry.getLong(key, defaultValue);
		} catch (Exception ex) {
			retVal = defaultValue;
		}
		
		return retVal;
	}

	public static void setLong(String prefsFile, String key, long value) {

		Context context = TApplication.getContext();
		SharedPreferences appRegistry = context.getSharedPreferences(prefsFile, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = appRegistry.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	public static String getString(String prefsFile, String key, String defaultVal) {

		// On an exception the result is "", not defaultVal. Only a missing key yields defaultVal.
		String retStr = "";
		try {
			Context context = TApplication.getContext();
			SharedPreferences appRegistry = context.getSharedPreferences(prefsFile, Context.MODE_PRIVATE);
			retStr = appRegistry.getString(key,defaultVal);
		} catch (Exception ex) {
		}
		
		return retStr;
	}
	
	public static void setString(String prefsFile, String key, String value) {

		Context context = TApplication.getContext();
		SharedPreferences appRegistry = context.getSharedPreferences(prefsFile, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = appRegistry.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * Falls back to defaultValue on any exception, including a type mismatch with a stored long or
	 * boolean.
	 */
	public static int getInt(String prefsFile, String key, int defaultValue) {

		int retVal = defaultValue;
		try {
			Context context = TApplication.getContext();
			SharedPreferences appRegistry = context.getSharedPreferences(prefsFile, Context.MODE_PRIVATE);
			retVal = appRegistry.getInt(key, defaultValue);
		} catch (Exception ex) {
			retVal = defaultValue;
		}
		
		return retVal;
	}

	public static void setInt(String prefsFile, String key, int value) {

		Context context = TApplication.getContext();
		SharedPreferences appRegistry = context.getSharedPreferences(prefsFile, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = appRegistry.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * Encrypt a string value before storing it
	 **/
	public static void setEncryptedString(String prefsFile, String key, String value) {
		// The seed is fetched outside the try, so a failure there propagates. An encryption
		// failure is logged and nothing is stored.
		String seed = TApplication.getEncryptionSeed();
		try {
			String valEncrypt = SimpleCrypto.encrypt(seed, value);
			setString(prefsFile, key, valEncrypt);			
		} catch (Exception cryptEx) {
			Log.e("WifiFinder_", "ERROR - encrypting string: " + cryptEx.getMessage());
		}
	}

	/**
	 * Decrypt a string value stored with setEncryptedString. Empty or missing values, and values
	 * that do not decrypt (such as one stored in plain text), are returned as they are.
	 **/
	public static String getEncryptedString(String prefsFile, String key, String defaultVal) {
		String value = getString(prefsFile, key, defaultVal);
		if (!TextUtils.isEmpty(value)) {
			try {
				value = SimpleCrypto.decrypt(TApplication.getEncryptionSeed(), value);
			} catch (Exception cryptEx) {
			}
		}
		return value;
	}

	/**
	 * Returns whatever setCurrentActivity last stored, or null if it was never set.
	 */
	public static CustomActivity getCurrentActivity() {
		return mCurrentActivity;
	}

	public static void setCurrentActivity(CustomActivity mCurrent) {
		mCurrentActivity = mCurrent;
	}
	
	public static void saveInSharedPref(String key, boolean value) {
		// Uses a separate "REQUEST_HOTSPOT_POPUP" file in mode 0 (MODE_PRIVATE), so these keys
		// never mix with APP_DEFAULTS.
		SharedPreferences pref = TApplication.getContext().getSharedPreferences("REQUEST_HOTSPOT_POPUP", 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	/**
	 * The parameter is the key. A missing key reads as false.
	 */
	public static boolean getFromSharedPref(String value){
		
		SharedPreferences pref = TApplication.getContext().getSharedPreferences("REQUEST_HOTSPOT_POPUP", 0);
		return pref.getBoolean(value, false);
	}

	/** remove key from shared prefs **/ 
	public static void removeValue(String prefsFile, String key) {
		// A null context or key makes this method return without doing anything, unlike the
		// setters, which would throw.
		Context context = TApplication.getContext();
		if (context != null && key != null) {
			SharedPreferences appRegistry = context.getSharedPreferences(prefsFile,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = appRegistry.edit();
			editor.remove(key);
			editor.commit();
		}		
	}	
	
	
}
