/*
 * Wraps one private SharedPreferences file behind typed getters and setters keyed by the string
 * constants below, holding counters, flags and point totals. A single shared instance comes from
 * getInstance. Each put writes one key and saves it at once. clearPreference removes groups of
 * keys chosen by an integer code.
 */
package com.renrivan.sar.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * Class to have wrapper of SharedPreferences to store Config values. This is a
 * generic implementation to ease sharing Data.
 * 
 * 
 */
public class SARSharedPreferences {
	public static final String SAR_POPUP_SHOWN = "sar_popup_shown";
	public static final String SHOW_AFTER_UPGRADE = "show_after_upgrade";
	public static final String CLIENT_APP_STATE = "client_app_state";
	public static final String TOTAL_COUNT = "total_count";
	public static final String TOTAL_ASK_COUNT = "total_ask_count";
	public static final String TOTAL_CLIENT_POINTS = "total_client_points";
	public static final String LAST_POPUP_SHOWN_THRESHOLD_POINT = "last_popup_shown_trigger_point";
	public static final String IS_FIRST_LAUNCH = "is_first_launch";
	public static final String IS_COUNTER_ON = "is_counter_on";
	public static final String RESET_SAR = "reset_sar";

	/**
	 * Codes accepted by clearPreference; each selects which group of keys is removed.
	 */
	public static final int CLEAR_CLIENT_POINTS = 1;
	public static final int CLEAR_CLIENT_APP = 2;
	public static final int CLEAR_COUNT = 3;
	private static final String SAR_SHARED_PREFS_FILE_NAME = "sar_shared_prefs";

	/**
	 * Holds the instance that getInstance creates on the first call and returns on every later
	 * call.
	 */
	public static SARSharedPreferences sSARSharedPreferences = null;
	private SharedPreferences mSharedPreferecnes = null;

	public SARSharedPreferences(Context context) {
		// MODE_PRIVATE keeps the file readable only by this app; every instance reads the same
		// named file.
		mSharedPreferecnes = context.getSharedPreferences(SAR_SHARED_PREFS_FILE_NAME,
				Context.MODE_PRIVATE);
	}

	/**
	 * Synchronized so concurrent first calls build only one instance; the first call's Context
	 * opens the file, and later Contexts are not used.
	 */
	public static synchronized SARSharedPreferences getInstance(Context context) {
		if (sSARSharedPreferences == null) {
			sSARSharedPreferences = new SARSharedPreferences(context);

		}
		return sSARSharedPreferences;
	}

	public void putString(String key, String value) {
		final SharedPreferences.Editor editor = mSharedPreferecnes.edit();
		editor.putString(key, value);
		// apply exists from API level 9 and saves in the background; older devices fall back to
		// the blocking commit.
		if (Build.VERSION.SDK_INT >= 9) {
			editor.apply();
		} else {
			editor.commit();
		}
	}

	public String getString(String key, String defValue) {

		return mSharedPreferecnes.getString(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		final SharedPreferences.Editor editor = mSharedPreferecnes.edit();
		editor.putBoolean(key, value);
		if (Build.VERSION.SDK_INT >= 9) {
			editor.apply();
		} else {
			editor.commit();
		}
	}

	public boolean getBoolean(String key, boolean defValue) {
		return mSharedPreferecnes.getBoolean(key, defValue);
	}

	public void putInt(String key, int value) {
		final SharedPreferences.Editor editor = mSharedPreferecnes.edit();
		editor.putInt(key, value);
		if (Build.VERSION.SDK_INT >= 9) {
			editor.apply();
		} else {
			editor.commit();
		}
	}

	public int getInt(String key, int defValue) {
		return mSharedPreferecnes.getInt(key, defValue);
	}

	public void putLong(String key, long value) {
		final SharedPreferences.Editor editor = mSharedPreferecnes.edit();
		editor.putLong(key, value);
		if (Build.VERSION.SDK_INT >= 9) {
			editor.apply();
		} else {
			editor.commit();
		}
	}

	public long getLong(String key, long defValue) {
		return mSharedPreferecnes.getLong(key, defValue);
	}

	public void clearPreference(int type) {
		final SharedPreferences.Editor editor = mSharedPreferecnes.edit();
		// The client-app reset removes four keys and commits them synchronously; the ask-count
		// removal below is then saved by a second write.
		if (type == CLEAR_CLIENT_APP) {
			editor.remove(CLIENT_APP_STATE);
			editor.remove(TOTAL_CLIENT_POINTS);
			editor.remove(IS_FIRST_LAUNCH);
			editor.remove(LAST_POPUP_SHOWN_THRESHOLD_POINT);
			editor.commit();
		}

		else if (type == CLEAR_CLIENT_POINTS) {
			editor.remove(TOTAL_CLIENT_POINTS);
			editor.remove(LAST_POPUP_SHOWN_THRESHOLD_POINT);
		}
		// Every code except CLEAR_COUNT also removes TOTAL_ASK_COUNT: code 1 drops points, last
		// threshold and ask count, while code 3 drops only TOTAL_COUNT.
		if (type == CLEAR_COUNT) {
			editor.remove(TOTAL_COUNT);
		} else {
			editor.remove(TOTAL_ASK_COUNT);
		}
		if (Build.VERSION.SDK_INT >= 9) {
			editor.apply();
		} else {
			editor.commit();
		}
	}
}
