/*
 * Static helpers for a Wi-Fi app that keep process-wide state in static fields: the application
 * context, the current activity, display metrics and two device identifiers. That state is filled
 * by intialize, setApplicationContext, setActivity and setDisplayDensity, and read by the other
 * methods. hasTelePhony, getDEVType, getAppVersionName and isProfilePresent use the stored
 * application context, so one of the first two setters must run before them, and the screen
 * getters need metrics to exist. The remaining methods cover connectivity and Wi-Fi checks,
 * date-field parsing, MAC address lookup, chunked password encryption, zip extraction with a path
 * check, and whole-file reading.
 */
package com.gallania.wififinder.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class wfcommon {
	private static Context appContext = null;
	/**
	 * Shared current activity, written by setActivity and read by getScreenOrientation; it is null
	 * until setActivity is called.
	 */
	public static Activity statActivity;
	public static Log FwLog;
	public static final String TAG = "Wifi::wfcommon";
	public static String ESN_NUMBER;
	public static String MDN_NUMBER;
	/**
	 * Created empty by intialize or setDisplayDensity, but only setDisplayDensity fills it, so the
	 * screen getters return zeros until an activity has been passed there.
	 */
	private static DisplayMetrics metrics;
	private static boolean isInitialized = false;
	private static boolean isInitializingInProgress = false;
	public static ProgressDialog proDialog = null;
	public static int ask_count = 0;
	public static boolean count_SAR = false;
	public static boolean finishIndirectLaunchActivity = false;
	public static final int GOOGLE_MARSHMELLOW = 23;
	public static final int DEVICE_SMART_PHONE = 0;
	public static final int DEVICE_7_INCH = 1;
	public static final int DEVICE_10_INCH = 2;
	public static String CREDENTIAL_DATE_MONTH = "CREDENTIAL_DATE_MONTH";
	public static String CREDENTIAL_DATE_YEAR = "CREDENTIAL_DATE_YEAR";
	public static String MY_WIFI_URL = "https://www.hotspot-portal.example/mywifi";
	public static String SDCardStatus;

	public final static String LAUNCH_SCREEN = "launch_screen_after_login";

	public final static String BOINGO_NOTIFICATION_SHOWN = "BOINGO_NOTIFICATION_SHOWN";
	public final static String REG_SUCCESS_MSG = "reg_success_msg";
	public final static String REG_SUCCESS_TITLE = "reg_success_title";

	/**
	 * 7 * 24 * 60 * 60 * 1000 = 604,800,000 milliseconds, which still fits in int arithmetic
	 * before widening to long.
	 */
	private static final long DELTA_DURATION_DATE = 7 * 24 * 60 * 60 * 1000; // 7 days

	// current Activity
	public static void setActivity(Activity thisActivity) {
		statActivity = thisActivity;
	}

	public static Activity GetActivity() {
		return statActivity;
	}

	public static String getCurrentDate() {
		// Produces a two-digit day, two-digit month and four-digit year separated by slashes,
		// using the default locale and time zone.
		DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
		Date today = new Date();
		return  df.format(today);
	}

	/**
	 * Returns the installed package's version code as a string, or null when the context or
	 * package manager is missing or the package lookup fails.
	 */
	private static String getPackageVersionCode(Context context) {
		if (context != null) {
			PackageManager pm = context.getPackageManager();
			String packageName = context.getPackageName();
			if (pm != null) {
				PackageInfo info;
				try {
					info = pm.getPackageInfo(packageName,
							PackageManager.GET_ACTIVITIES);
					if (info != null) {
						int versionCode = info.versionCode;
						return String.valueOf(versionCode);
					}
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}


	/**
	 * Must run before anything that reads the identifiers or the stored application context,
	 * because the context setter is called here first.
	 */
	public static void intialize(Context context) {

		setApplicationContext(context);
		TelephonyManager tMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (tMgr != null) {

			MDN_NUMBER = tMgr.getLine1Number();
			if (MDN_NUMBER != null) {
				// A number with a leading plus sign is stored without it, so "+123" becomes "123".
				if (MDN_NUMBER.startsWith("+")) {
					MDN_NUMBER = MDN_NUMBER.substring(1);
				}
			}
			ESN_NUMBER = tMgr.getDeviceId();

		}
		// An empty or missing device id falls back to a fixed literal, so ESN_NUMBER is never null
		// after this method.
		if (ESN_NUMBER == null || ESN_NUMBER.length() == 0) {
			ESN_NUMBER = "1122334455";
		}

		// MDN falls back to the ESN, so both identifiers are always non-empty once intialize
		// returns.
		if (MDN_NUMBER == null || MDN_NUMBER.length() == 0) {
			MDN_NUMBER = ESN_NUMBER;
		}

		if (metrics == null) {
			metrics = new DisplayMetrics();
		}
	}

	// Set Application Context
	public static void setApplicationContext(Context context) {
		appContext = context;
	}

	public static Context getApplicationContext() {
		return appContext;
	}

	public static void setDisplayDensity(Activity thisActivity) {
		if (thisActivity != null) {
			if (metrics == null) {
				metrics = new DisplayMetrics();
			}
			// Copies the activity's default display metrics into the shared object, which the
			// getScreen methods below read.
			thisActivity.getWindowManager().getDefaultDisplay()
			.getMetrics(metrics);
		}
	}

	/**
	 * Throws if neither intialize nor setDisplayDensity has run, because metrics is still null.
	 */
	public static int getScreenDensity() {
		return metrics.densityDpi;

	}

	public static int getScreenWidth() {
		return metrics.widthPixels;
	}

	public static int getScreenHeight() {
		return metrics.heightPixels;
	}

	/*
	 * Returns the logical density of the screen
	 */
	public static double getScreenRatio() {
		return metrics.density;
	}

	// Parse a string as integer
	public static int parseInt(String value) {
		int retVal = 0;
		if (value != null) {
			try {
				retVal = Integer.parseInt(value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return retVal;
	}

	/**
	 * Takes the first 8 bytes of the SHA-1 digest and packs them little-endian, so byte 0 becomes
	 * the lowest 8 bits of the long.
	 */
	public static String StringToHashString(String name) {
		MessageDigest messageDigest;
		long hashVal;
		long hashValLong = 0;
		try {
			messageDigest = MessageDigest.getInstance("SHA-1");
			byte hashValue[] = messageDigest.digest(name.getBytes());
			int loopid = 0;

			for (loopid = 0; loopid < 8; loopid++) {
				// Masking with 0xFF stops a negative byte from sign-extending and setting all the
				// upper bits of the long.
				hashVal = hashValue[loopid] & 0xFF;
				hashValLong = hashValLong | (hashVal << (loopid * 8));		                    		            	
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		// Long.toHexString treats the value as unsigned and drops leading zeros, so the result is
		// 1 to 16 hex digits; it is "0" if SHA-1 is unavailable.
		String retStr = Long.toHexString(hashValLong);
		return retStr;
	}

	public static boolean isWiFiAvailable(Context context) {
		boolean result = false;
		if (context != null) {
			WifiManager wifiManager = (WifiManager) context .getSystemService(Context.WIFI_SERVICE);
			if (wifiManager != null) {
				if (wifiManager.isWifiEnabled()) {
					WifiInfo wifiInfo = wifiManager.getConnectionInfo();

					if (wifiInfo != null) {
						SupplicantState state = wifiInfo.getSupplicantState();
						// COMPLETED means association and authentication have finished, so Wi-Fi
						// that is merely enabled or still connecting gives false.
						if (state == SupplicantState.COMPLETED)
							result = true;
					}
				}
			}
		}

		return result;
	}


	public static float convertPixelsToDp(float px, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// A 160 dpi screen is the baseline, so at 320 dpi the factor is 2 and 100 px becomes 50
		// dp; convertDpToPixel below applies the same factor in reverse.
		float dp = px / (metrics.densityDpi / 160f);
		return dp;
	}

	public static float convertDpToPixel(float dp, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float px = dp * (metrics.densityDpi / 160f);

		return px;
	}

	public static int getAppVersionName() {
		int vName = 0;
		try {
			// Returns the integer version code, not a name, and falls back to 0 when the package
			// lookup fails.
			vName = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionCode;
		}
		catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return vName;
	}

	public static void CancelNotification(Context ctx, int notifyId) {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager nMgr = (NotificationManager) ctx.getSystemService(ns);
		nMgr.cancel(notifyId);
	}

	/**
	 * Accepts either a string in month/day/year hours:minutes:seconds form or a Date; the field is
	 * read in the default time zone. The hour and minute variants below follow the same steps.
	 */
	public static int getDayFromDate(Object dateObject) {
		Date date = null;
		if (dateObject instanceof String) {
			SimpleDateFormat CredentialDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
			try {
				date = CredentialDateFormat.parse(((String) dateObject));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else if (dateObject instanceof Date) {
			date = (Date) dateObject;
		}


		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal.get(Calendar.DAY_OF_MONTH);
	}

	public static int getHourFromDate(Object dateObject) {
		Date date = null;
		if (dateObject instanceof String) {
			SimpleDateFormat CredentialDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
			try {
				date = CredentialDateFormat.parse(((String) dateObject));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else if (dateObject instanceof Date) {
			date = (Date) dateObject;
		}


		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal.get(Calendar.HOUR_OF_DAY);
	}

	public static int getMinFromDate(Object dateObject) {
		Date date = null;
		if (dateObject instanceof String) {
			SimpleDateFormat CredentialDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
			try {
				date = CredentialDateFormat.parse(((String) dateObject));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else if (dateObject instanceof Date) {
			date = (Date) dateObject;
		}


		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal.get(Calendar.MINUTE);
	}

	public static boolean hasTelePhony() {
		TelephonyManager manager = (TelephonyManager) wfcommon.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		if (manager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE)
			return false;
		else
			return true;
	}

	/**
	 * Splits the password into pieces of at most length characters and encrypts each piece
	 * separately with a key derived from the device identifiers and user agent.
	 */
	public static String[] getEncryptedPassword(String Password, int length) {
		if (Password == null)
			throw new NullPointerException("Password shouldn't be null");

		String secretKey = CaptivePortalUtility.getESNNumber() + CaptivePortalUtility.getMDNNumber()
				+ CaptivePortalUtility.getAppUserAgent();
		// The key source is doubled once and then cut to its first 32 characters, so a
		// 20-character source becomes 40 and is trimmed to 32.
		if (secretKey.length() < 32)
			secretKey += secretKey;
		secretKey = secretKey.substring(0, 32);

		// The capacity is a ceiling division: a 10-character password with length 4 reserves 3
		// slots, matching pieces 0–4, 4–8 and 8–10.
		List<String> list = new ArrayList<String>((Password.length() + length -1 ) / length);

		for (int start = 0; start < Password.length(); start += length) {
			String rawPass = Password.substring(start, Math.min(Password.length(), start + length));

			try {
				list.add(EncryptDecrypt.encrypt(secretKey, rawPass));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list.toArray(new String[list.size()]);
	}

	public static String getMacAddress(Context context) {
		String macAddr = null;

		// From API 23 the platform reports the fixed placeholder address through WifiInfo, so the
		// sysfs file is tried first and the placeholder is treated as no answer.
		if (Build.VERSION.SDK_INT >= GOOGLE_MARSHMELLOW) {
			macAddr = getMacAddressFromFile();
			Log.d("AutoRegistration", "Mac address [" + macAddr + "]");
			if (macAddr == null || (macAddr != null && macAddr.equalsIgnoreCase("02:00:00:00:00:00"))) {
				WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
				if (wifiInfo != null) {
					macAddr = wifiInfo.getMacAddress();
					Log.d("AutoRegistration", "Mac address [" + macAddr + "]");
					// On API 23 and above, the placeholder is turned into null so callers only
					// ever see a real address or null; older releases return whatever WifiInfo
					// reports.
					if (macAddr != null && macAddr.equalsIgnoreCase("02:00:00:00:00:00"))
						macAddr = null;
				}
			}
		} else {
			WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
			if (wifiInfo != null) {
				macAddr = wifiInfo.getMacAddress();
				Log.d("AutoRegistration", "Mac address [" + macAddr + "]");
			}
		}

		return macAddr;
	}

	/**
	 * Reads the first line of the wlan0 address file and, only if that file does not exist, the
	 * eth0 file; it returns null when neither can be read.
	 */
	public static String getMacAddressFromFile() {
		String address = null;
		try {

			BufferedReader br = new BufferedReader(new FileReader(
					"/sys/class/net/wlan0/address"));
			address = br.readLine().toString();
			br.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			try {
				BufferedReader br = new BufferedReader(new FileReader(
						"/sys/class/net/eth0/address"));
				address = br.readLine().toString();
				br.close();
			} catch (FileNotFoundException ex) {
				ex.printStackTrace();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return address;
	}

	/**
	 * Unzip the input stream to specified location
	 * @param _zipFile zip data to extract
	 * @param _targetLocation path prefix the entry names are appended to
	 */
	public static void unzip(InputStream _zipFile, String _targetLocation) {

		// Entry names are appended directly to _targetLocation, so the target should end with a
		// separator: "/a/b" plus entry "c.txt" writes "/a/bc.txt".
		ZipInputStream zipInputStream = new ZipInputStream(_zipFile);
		FileOutputStream fileOutputStream = null;

		try {
			new File(_targetLocation).mkdirs();
			ZipEntry zipEntry = null;
			//create dir if required while unzipping
			while ((zipEntry = zipInputStream.getNextEntry()) != null) {
				if (zipEntry.isDirectory()) {
					File zipEntryFolder = new File(_targetLocation + zipEntry.getName());
					// Each entry is resolved and checked against the target before anything is
					// created; a rejected entry is logged and skipped, and extraction continues
					// with the next one.
					if (!isWithinTargetLocation(_targetLocation, zipEntryFolder)) {
						Log.e(TAG, "Skipping zip entry outside target location: " + zipEntry.getName());
						continue;
					}
					zipEntryFolder.mkdir();
				} else {
					File entryFile = new File(_targetLocation + zipEntry.getName());
					if (!isWithinTargetLocation(_targetLocation, entryFile)) {
						Log.e(TAG, "Skipping zip entry outside target location: " + zipEntry.getName());
						continue;
					}
					if(!entryFile.exists())
					{
						// Creates missing parent folders, because a file entry can come before, or
						// without, the entry for its directory.
						File parentDir = entryFile.getParentFile();
						if (parentDir != null) {
							parentDir.mkdirs();
						}
						entryFile.createNewFile();
					}
					fileOutputStream = new FileOutputStream(_targetLocation + zipEntry.getName());
					byte[] buff = new byte[1024];
					int count;
					int len = buff.length;
					// Copies the entry in 1 KB chunks; read returns -1 at the end of the current
					// entry, which ends the loop.
					while ((count = zipInputStream.read(buff, 0, buff.length))> 0) {
						fileOutputStream.write(buff, 0, count);
					}

					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
				}
			}
			if (zipInputStream != null)
				zipInputStream.close();
		} catch (IOException e) {
			Log.e(TAG, String.valueOf(e.getMessage()));
			e.printStackTrace();
		}
	}

	/**
	 * Compares canonical paths, so "..", "." and symbolic links are resolved before checking
	 * whether the entry lies under the target.
	 */
	private static boolean isWithinTargetLocation(String targetLocation, File entryFile) throws IOException {
		String base = new File(targetLocation.length() == 0 ? "." : targetLocation).getCanonicalPath();
		String path = entryFile.getCanonicalPath();
		// With an empty target or one ending in a separator, the entry must equal the base or
		// start with base plus a separator; for "/x/", "/x/y" passes and "/xy" fails.
		if (targetLocation.length() == 0 || targetLocation.endsWith("/") || targetLocation.endsWith(File.separator)) {
			String baseDir = base.endsWith(File.separator) ? base : base + File.separator;
			return path.equals(base) || path.startsWith(baseDir);
		}
		// Without a trailing separator a plain prefix test is used, which matches the way unzip
		// joins "/a/b" and "c.txt" into "/a/bc.txt".
		return path.startsWith(base);
	}

	/***
	 * Get Current Screen orientation
	 * @return Configuration.ORIENTATION_PORTRAIT, ORIENTATION_LANDSCAPE, or ORIENTATION_UNDEFINED when no activity is set
	 */
	@SuppressLint("NewApi")
	public static int getScreenOrientation(){
		int screenStatus = Configuration.ORIENTATION_UNDEFINED;
		if(wfcommon.GetActivity() != null && wfcommon.GetActivity().getWindowManager() != null){
			Display getOrient = wfcommon.GetActivity().getWindowManager().getDefaultDisplay();
			Point size = new Point();
			WindowManager w = wfcommon.GetActivity().getWindowManager();

			if(Build.VERSION.SDK_INT >= 11){
				w.getDefaultDisplay().getSize(size);
				int Measuredwidth = size.x;
				int Measuredheight = size.y;
				// A square display counts as landscape, because only width strictly less than
				// height gives portrait.
				if(Measuredwidth < Measuredheight ){
					screenStatus =Configuration.ORIENTATION_PORTRAIT;
				}else {
					screenStatus =Configuration.ORIENTATION_LANDSCAPE;
				}
			} else{
				if(getOrient.getWidth() < getOrient.getHeight()){
					screenStatus =Configuration.ORIENTATION_PORTRAIT;
				} else{
					screenStatus =Configuration.ORIENTATION_LANDSCAPE;
				}
			}
		}
		return screenStatus;
	}


	/***
	 * Checks whether the network is available or not
	 *
	 * @return true if the network is available else false.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// Only a fully CONNECTED active network counts, so CONNECTING or no active network both
		// return false.
		return activeNetworkInfo != null
				&& activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED;
	}

	public static int getDeviceType(Context c){
		int deviceType = DEVICE_SMART_PHONE;

		// Screen layout size 3 is the large class and 4 is extra large; small, normal and
		// undefined all map to a smartphone.
		if ((c.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 3) {
			deviceType = DEVICE_7_INCH;
		} else if ((c.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4) {
			deviceType = DEVICE_10_INCH;
		}
		return deviceType;
	}

	/**
	 * Reports "aTab" for both the 7-inch and 10-inch classes and "aPhone" otherwise, using the
	 * stored application context.
	 */
	public static String getDEVType() {
		String Device_Type = "aPhone";

		if (getDeviceType(wfcommon.getApplicationContext()) == DEVICE_7_INCH
				|| getDeviceType(wfcommon.getApplicationContext()) == DEVICE_10_INCH)
			Device_Type = "aTab";
		else
			Device_Type = "aPhone";

		return Device_Type;
	}

	public static boolean isCredentialsSaved(Context context) {
		boolean isAvailable = false;
		String user;

		SharedPreferences shared = context.getSharedPreferences(
				"credentials_shared_prefs",
				Context.MODE_PRIVATE);
		// Credentials count as saved only when the stored password is non-empty; a missing key
		// reads as "" and gives false.
		user = shared.getString("password", "");
		if(user.length() > 0){
			isAvailable = true;
		}
		return isAvailable;
	}

	public static String readFile(String path, Charset encoding) 
			throws IOException 
			{
		// Only the raw stream is closed in the finally block; it is closed even if decoding fails
		// partway through.
		FileInputStream impFile = new FileInputStream(path);
		try {
			Reader fileObj = new BufferedReader(new InputStreamReader(impFile, encoding));
			StringBuilder builder = new StringBuilder();
			char[] buffer = new char[8192];
			int read;
			// Reads in 8192-character chunks until read returns -1, so an empty file gives "".
			while ((read = fileObj.read(buffer, 0, buffer.length)) > 0) {
				builder.append(buffer, 0, read);
			}

			return builder.toString();
		} finally {
			impFile.close();
		}
			}


	public static boolean isProfilePresent(String SSID){


		WifiManager wifiManager = (WifiManager) wfcommon.getApplicationContext().getSystemService(Context.WIFI_SERVICE);    
		// Saves the configuration before reading the list of configured networks.
		wifiManager.saveConfiguration();
		List<WifiConfiguration> mConfig = wifiManager.getConfiguredNetworks();
		boolean mHasPassPointProfile = false;

		if(mConfig!=null && mConfig.size() > 0) {
			// Below API 23 no network is examined and the result is false; from 23 on, a match
			// needs a Passpoint entry whose anonymous identity and provider friendly name both
			// contain fixed substrings.
			if(Build.VERSION.SDK_INT>=23) {
				for(WifiConfiguration mWifi:mConfig) {
					Log.d("WiFiProfile", "SSID : " +mWifi.SSID+ " Provider Name : " +mWifi.providerFriendlyName);
					if(mWifi.enterpriseConfig.getAnonymousIdentity().contains("anonymous-androidv1@isp-mail.example") && (mWifi.isPasspoint() && 
							mWifi.providerFriendlyName != null && mWifi.providerFriendlyName.contains("TWCWiFi-Passpoint"))) {
						mHasPassPointProfile =  true;
					}
				}
			}

		}

		return mHasPassPointProfile;

	}

}
