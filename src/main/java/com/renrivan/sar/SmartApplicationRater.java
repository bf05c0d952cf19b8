package com.renrivan.sar;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.renrivan.sar.data.SARConfigurationData;
import com.renrivan.sar.listeners.IDialogOnClickListener;
import com.renrivan.sar.util.SARSharedPreferences;
import com.renrivan.sar.view.SARDialog;
import com.gallania.wififinder.AnalyticsHelper;
import com.gallania.wififinder.R;
import com.gallania.wififinder.model.TDefaultsManager;
import com.gallania.wififinder.utils.wfcommon;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Singleton class for Smart Application Rater library. Initialize the library
 * with getInstance() API.
 * 
 * 
 */
public class SmartApplicationRater implements IDialogOnClickListener {

	private static final String TAG = "SAR";

	private static final String SAR_RATING_DIALOG_TAG = "rating_dialog";

	private static final String SETTINGS_FILE_PATH = "/settings/";
	
	private static final String SETTINGS_FILE_NAME = "generalSettings.jsn";
	
	private static final long MILLI_SECONDS_PER_SEC = 60 * 1000;

	private static SmartApplicationRater sSmartApplicationRater;

	private static int mTotalPoints = 0;

	private CLIENT_APP_STATE mClientCurrentState = null;

	private static SARSharedPreferences mSARSharedPreferences = null;

	public static Configuration mSARConfigurationData;

	private boolean mIsCounterOn = true;

	private static int DO_NOT_REMIND_ME_LATER_TIME_INTERVAL = 0;

	private static final String ACTION_ALARM_COUNTER = "com.renrivan.sar.COUNTER";

	Context mContext;

	// Using AlarmManager for background counter
	AlarmManager alarmManager;
	PendingIntent pendingIntent;

	// Possible values for mClientCurrentState.
	private enum CLIENT_APP_STATE {
		NEVER_SHOW, REMIND_ME_LATER, ALREADY_RATED
	}

	/**
	 * Runs once, from getInstance; the stored preferences object is static, so every later call
	 * reuses the one bound to the first context given.
	 */
	private SmartApplicationRater(Context context) {
		mContext = context;
		mSARSharedPreferences = SARSharedPreferences.getInstance(context);
	}

	/**
	 * Reconciles the stored rating state with the current build. A NEVER_SHOW state survives every
	 * upgrade; other states may be wiped or reset when the stored build number is older than the
	 * running one.
	 */
	public void intializeSARData(final Context context) {
		mSARConfigurationData = Configuration.getInstance();
		int currentAppVersion = wfcommon.getAppVersionName();
		int previousAppVersion = 0;
		if (mSARSharedPreferences != null){
			previousAppVersion = mSARSharedPreferences.getInt(
					"show_after_upgrade", 0);
			String currentState = mSARSharedPreferences.getString(
					"client_app_state", "");


				// If the app status is never show, keep only that state and the build
				if (currentState != null && currentState.equalsIgnoreCase(CLIENT_APP_STATE.NEVER_SHOW.toString())) {

					// Wipes the stored preferences but immediately writes back the build and the
					// NEVER_SHOW state, so the user who declined stays declined after any upgrade.
					mSARSharedPreferences.clearPreference(2);
    				mSARSharedPreferences.putInt(
							"show_after_upgrade", wfcommon.getAppVersionName());
					mSARSharedPreferences.putString(
							"client_app_state",
							CLIENT_APP_STATE.NEVER_SHOW.toString());

					Log.d(TAG, "Current SAR Status : " + currentState);
					Log.d(TAG, "Current AppVersion : " + currentAppVersion);
					Log.d(TAG, "Previous AppVersion : " + previousAppVersion);
					// Returning here skips the valueOf at the end of this method, so the NEVER_SHOW
					// state and the stopped counter are set directly.
					mSARSharedPreferences.putBoolean("is_counter_on", false);
					mClientCurrentState = CLIENT_APP_STATE.NEVER_SHOW;
					return;

				} else if (previousAppVersion < 5209) {
					// Removing all of the shared preference prior to 5209 build
					mSARSharedPreferences.clearPreference(2);
    				// Stores the running build as the new baseline; the read just below therefore
    				// returns the current build, and the later upgrade checks that compare against
    				// previousAppVersion see no upgrade.
    				mSARSharedPreferences.putInt(
							"show_after_upgrade", wfcommon.getAppVersionName());
					previousAppVersion = mSARSharedPreferences.getInt(
							"show_after_upgrade", wfcommon.getAppVersionName());

					Log.d(TAG, "Current SAR Status : " + currentState);
					Log.d(TAG, "Current AppVersion : " + currentAppVersion);
					Log.d(TAG, "Previous AppVersion : " + previousAppVersion);
				}
		  }


		// Unlike the block above, this read has no null check on the preferences object; it relies
		// on the constructor having set it.
		String currentState = mSARSharedPreferences.getString(
				"client_app_state", "");

		// An empty state means no state was ever stored or it was just wiped: start in
		// REMIND_ME_LATER with the counter on.
		if (currentState.length() < 1) {
			// Mark the state as REMIND_ME_LATER
			mSARSharedPreferences.putString("client_app_state",
					CLIENT_APP_STATE.REMIND_ME_LATER.toString());
			// Reread so the valueOf at the end of the method gets a real enum name rather than the
			// empty string, which valueOf would reject.
			currentState = mSARSharedPreferences.getString(
					"client_app_state", "");

			// Mark is counter on
			mSARSharedPreferences.putBoolean("is_counter_on", true);

		} else {
			if (mSARSharedPreferences != null) {
				mTotalPoints = mSARSharedPreferences.getInt(
						"total_client_points", 0);

				// Set parameters to disable counter and popup
				// If the popup is in NEVER_SHOW state, counter should not start
				// at all
				if (mClientCurrentState == CLIENT_APP_STATE.NEVER_SHOW) {
					// Turn itself off
					mSARSharedPreferences.putBoolean(
							"is_counter_on", false);
					mSARSharedPreferences.putBoolean(
							"sar_popup_shown", true);
					mSARSharedPreferences.putInt("total_count", 0);
					return;
				}
			    // App has been updated, points were collected on the earlier
			    // build and reset_sar flag is true. Start SAR again as if it
			    // is the first launch of the app
				if (wfcommon
						.getAppVersionName() > previousAppVersion
						&& mTotalPoints > 0 && wfcommon.count_SAR
						&& mSARConfigurationData.getConfigurationData() != null
						&& mSARSharedPreferences != null
						&& mSARSharedPreferences.getBoolean(
								"reset_sar", false)) {
					wfcommon.ask_count = 0;
					mTotalPoints = 0;
					mSARSharedPreferences.clearPreference(2);
					mSARSharedPreferences.putInt("total_client_points", 0);
					mSARSharedPreferences.putBoolean("is_counter_on",
							true);
					mSARSharedPreferences.putInt("show_after_upgrade", wfcommon.getAppVersionName());
					mSARSharedPreferences.putInt("total_count", 0);
					mSARSharedPreferences.putString(
							"client_app_state",
							CLIENT_APP_STATE.REMIND_ME_LATER.toString());
					mSARSharedPreferences.putBoolean("sar_popup_shown",
							true);

					wfcommon.count_SAR = false;
				}

				// Customer rated the app in an old build and app is upgraded
				// Set the total count and total points as 0
				if (currentState.equalsIgnoreCase(CLIENT_APP_STATE.ALREADY_RATED.toString())
						&& wfcommon.getAppVersionName() > previousAppVersion
						&& previousAppVersion > 0) {
					// Wipe out the shared preference data for upgraded user and
					// set the client state in REMIND_ME_LATER state
					mSARSharedPreferences.clearPreference(2);
					wfcommon.ask_count = 0;
					mSARSharedPreferences.putInt("total_count", 0);
					mSARSharedPreferences.putInt("total_client_points", 0);
					mTotalPoints = mSARSharedPreferences.getInt(
							"total_client_points", 0);
					mSARSharedPreferences.putString(
							"client_app_state",
							CLIENT_APP_STATE.REMIND_ME_LATER.toString());
					mSARSharedPreferences
							.putInt("last_popup_shown_trigger_point", 0);
					currentState = mSARSharedPreferences.getString(
							"client_app_state", "");

					// Turn on the counter
					mSARSharedPreferences
							.putBoolean("is_counter_on", true);
					// Update the build version
					mSARSharedPreferences.putInt("show_after_upgrade", wfcommon.getAppVersionName());

				} else if (wfcommon
						.getAppVersionName() > previousAppVersion) {

					// App is updated, set the ask count to 0 (old build ask count)
					// Set the ask count to total count
					wfcommon.ask_count = 0;
					mSARSharedPreferences.putInt("total_count", 0);
					// Turn on the counter
					mSARSharedPreferences.putBoolean("is_counter_on",
							true);
				} else if (mIsCounterOn
						&& mSARConfigurationData != null
						&& mSARConfigurationData.getConfigurationData() != null
						&& mSARConfigurationData.getConfigurationData()
								.getmRatingPopupThresholds() != null
						&& !mSARConfigurationData.getConfigurationData()
								.getmRatingPopupThresholds().isEmpty()
						&& mSARSharedPreferences.getBoolean(
								"sar_popup_shown", false)
						&& mTotalPoints == Collections.max(
								mSARConfigurationData.getConfigurationData()
										.getmRatingPopupThresholds()).intValue()
						&& wfcommon.ask_count < mSARConfigurationData
								.getConfigurationData()
								.getmRatingPopupThresholds().size()) {
				    // Last trigger point is reached on new build but user just clicked on "Remind me later"
				    // reset the counter back to 0
					mSARSharedPreferences.putInt("last_popup_shown_trigger_point", 0);
					mTotalPoints = 0;
				}
			}

		    // App has been just upgraded to the new build,
			// turn on counter if its off from old build 
			// Rating status should not be never_show 
			if (wfcommon
					.getAppVersionName() > previousAppVersion && mClientCurrentState != CLIENT_APP_STATE.NEVER_SHOW) {
				mSARSharedPreferences.putBoolean("is_counter_on", true);
				wfcommon.ask_count = 0;
				mSARSharedPreferences.putInt("total_count", 0);
			}
		}

		// Throws IllegalArgumentException if the stored state is not an exact CLIENT_APP_STATE
		// name; the comparisons above ignore case but valueOf does not.
		mClientCurrentState = CLIENT_APP_STATE.valueOf(currentState);
	}

	/**
	 * A dialog already attached under the tag, for example one recreated after a configuration
	 * change, only gets this listener again, so at most one dialog is shown and counted at a time.
	 */
	private synchronized void showSARDialog(Bundle data,
			FragmentManager fragmentManager) {
		SARDialog dialogFragment = (SARDialog) fragmentManager
				.findFragmentByTag(SAR_RATING_DIALOG_TAG);
		if (dialogFragment != null && dialogFragment.isAdded()) {
			dialogFragment.setDialogListner(this);
		} else {
			SARDialog dialog = new SARDialog();
			dialog.setDialogListner(this);
			dialog.setArguments(data);
			// Next ask count, used for analytics only
			int ask_count = mSARSharedPreferences.getInt("total_ask_count",0);
			ask_count++;
			int omniturevalue = ask_count;
			// Omniture - Data collection
			AnalyticsHelper.trackPage(wfcommon.GetActivity(), 
									  "WiFi Finder > Home Screen > Smart WiFi Finder Rater", 
									  "Ratings box - "+askCountOmniture(omniturevalue));
			dialog.show(fragmentManager, SAR_RATING_DIALOG_TAG);
		}
	}

	/**
	 * Shared bookkeeping for all three buttons: the counter stops, the current points are stored
	 * as the last trigger point, and the ask total rises by one before the button-specific state
	 * is written.
	 */
	private void onDialogDismissed(int buttonId, boolean isChecked) {

		// Stop the counter, the button handling below may turn it on again
		mIsCounterOn = false;
		mSARSharedPreferences.putBoolean("is_counter_on", false);

		// Dialog is shown and dismissed, wait for few more points
		mSARSharedPreferences.putBoolean("sar_popup_shown", true);
		// Set the last popup shown point value
		mSARSharedPreferences.putInt("last_popup_shown_trigger_point",
				mTotalPoints);
	    // Update total ask count
		int ask_count = mSARSharedPreferences.getInt("total_ask_count",0);
		ask_count++;
		mSARSharedPreferences.putInt("total_ask_count",ask_count);
		// Read back after writing, so analytics reports the ask that was just answered, for
		// example 3 when the stored total went from 2 to 3.
		int omniturevalue = mSARSharedPreferences.getInt("total_ask_count",0);
		if (buttonId == DialogInterface.BUTTON_POSITIVE) {
			mClientCurrentState = CLIENT_APP_STATE.ALREADY_RATED;
			if (mSARSharedPreferences != null)
				mSARSharedPreferences.putInt("show_after_upgrade", wfcommon.getAppVersionName());
			// User rates the app and wants to stop the popup. No need for
			// pausing the counter
			mSARSharedPreferences.putString("client_app_state",
					CLIENT_APP_STATE.ALREADY_RATED.toString());
			// Omniture - Data collection
			AnalyticsHelper.trackEvent(wfcommon.GetActivity(), 
									   "WiFi Finder > Home Screen > Smart WiFi Finder Rater > Rate WiFi Finder", 
									   "Ratings - yes "+ askCountOmniture(omniturevalue), null);
		} else if (buttonId == DialogInterface.BUTTON_NEGATIVE) {
			// Never bother me again
			mClientCurrentState = CLIENT_APP_STATE.NEVER_SHOW;
			mSARSharedPreferences.putString("client_app_state",
					CLIENT_APP_STATE.NEVER_SHOW.toString());
			// Omniture - Data collection
			AnalyticsHelper.trackEvent(wfcommon.GetActivity(),
								   "WiFi Finder > Home Screen > Smart WiFi Finder Rater > No, don't ask again", 
								   "Ratings - no "+askCountOmniture(omniturevalue), 
								   null);
			
		} else if (buttonId == DialogInterface.BUTTON_NEUTRAL) {
			// Remind me later
			mClientCurrentState = CLIENT_APP_STATE.REMIND_ME_LATER;
			// May be null; the branch below then leaves the counter off.
			SARConfigurationData configData = mSARConfigurationData
					.getConfigurationData();
			mSARSharedPreferences.putString("client_app_state",
					CLIENT_APP_STATE.REMIND_ME_LATER.toString());
			// Update the build number
			if (mSARSharedPreferences != null){
				mSARSharedPreferences.putInt("show_after_upgrade", wfcommon.getAppVersionName());
				// Update total count
				mSARSharedPreferences.putInt("total_count", wfcommon.ask_count);
			}

			mSARSharedPreferences.putString("client_app_state",
					CLIENT_APP_STATE.REMIND_ME_LATER.toString());

			// With a pause interval N above zero, the counter restarts either through the alarm
			// after N times 60,000 ms or, when the interval is not above
			// DO_NOT_REMIND_ME_LATER_TIME_INTERVAL, at once.
			if (configData != null
					&& configData.getmRatingCounterPauseInterval() > 0) {
				long timeIntervalForCounter = configData
						.getmRatingCounterPauseInterval()
						* MILLI_SECONDS_PER_SEC;
				// Omniture - Data collection
				AnalyticsHelper.trackEvent(wfcommon.GetActivity(),
										   "WiFi Finder > Home Screen > Smart WiFi Finder Rater > Remind Me Later", 
										   "Ratings - remind me later "+ askCountOmniture(omniturevalue),
										   null);
				
				if (timeIntervalForCounter > DO_NOT_REMIND_ME_LATER_TIME_INTERVAL) {
					// No alarm is set when there are no thresholds, which leaves the counter off.
					if (configData.getmRatingPopupThresholds() != null)
						setAlarm(timeIntervalForCounter, ACTION_ALARM_COUNTER);
				} else {
					mIsCounterOn = true;
					mSARSharedPreferences.putBoolean("is_counter_on",
							true);
				}

			} else {
				// A zero or missing pause interval keeps the counter off until another path turns
				// it back on.
				mIsCounterOn = false;
				mSARSharedPreferences
						.putBoolean("is_counter_on", false);
			}
		}
	}

	/**
	 * This is singleton method which return single instance of
	 * SmartApplicationRater.
	 * 
	 * @param context
	 * @return
	 */
	public static synchronized SmartApplicationRater getInstance(Context context) {
		if (sSmartApplicationRater == null) {
			sSmartApplicationRater = new SmartApplicationRater(context);
		}
		return sSmartApplicationRater;
	}

	/**
	 * Show application rating request dialog.
	 * 
	 * @param data
	 *            Bundle object containing required parameter for SAR.
	 * @param fragmentManager
	 *            FragmentManager object The fragment manager used to manage
	 *            fragments in the client application.
	 * @param dialogCanBeShown
	 *            Boolean value indicating whether dialog should be shown or
	 *            not.
	 */
	public void showRatingPopup(Bundle data, FragmentManager fragmentManager,
			boolean dialogCanBeShown) {

		// Each call reloads ask_count from storage, because onDialogDismissed stores it in
		// total_count for Remind me later.
		int previousAppVersion = 0;
		wfcommon.ask_count = 0;
		if (mSARSharedPreferences != null){
			previousAppVersion = mSARSharedPreferences.getInt(
					"show_after_upgrade", wfcommon.getAppVersionName());
			wfcommon.ask_count = mSARSharedPreferences.getInt(
					"total_count", 0);
		}

		//Show only if client state is not NEVER_SHOW
		if (mClientCurrentState != CLIENT_APP_STATE.NEVER_SHOW ) {

			int lastThresholdPoint = mSARSharedPreferences.getInt(
					"last_popup_shown_trigger_point", 0);
			// An upgrade since the stored build shows the dialog at once, whatever the points, and
			// starts the ask count again at 1.
			if (wfcommon.getAppVersionName() > previousAppVersion && previousAppVersion > 0) {
			
				wfcommon.ask_count = 0;

				// Only compared when thresholds are configured and not empty.
				if (mSARConfigurationData.getConfigurationData() != null
						&& mSARConfigurationData.getConfigurationData()
								.getmRatingPopupThresholds() != null
						&& !mSARConfigurationData.getConfigurationData()
								.getmRatingPopupThresholds().isEmpty()
						&& lastThresholdPoint == Collections.max(
						mSARConfigurationData.getConfigurationData()
								.getmRatingPopupThresholds()).intValue()) {
					mSARSharedPreferences.putInt(
							"last_popup_shown_trigger_point", 0);
				}
				mSARSharedPreferences.putInt("total_count",
						wfcommon.ask_count);
				wfcommon.ask_count++;

				// Hides Remind me later on the last allowed ask. With 3 thresholds, the third ask
				// (ask_count 3 > 2) gets no Remind me later button.
				if (data != null
						&& mSARConfigurationData.getConfigurationData() != null
						&& mSARConfigurationData.getConfigurationData()
								.getmRatingPopupThresholds() != null
						&& mSARConfigurationData.getConfigurationData()
								.getmRatingPopupThresholds().size() > 0
						&& wfcommon.ask_count > (mSARConfigurationData
								.getConfigurationData()
								.getmRatingPopupThresholds().size() - 1)) {
					data.putBoolean("SAR_DIALOG_SHOW_REMIND_ME", false);
				}

				showSARDialog(data, fragmentManager);

			} else if (lastThresholdPoint == 0
					&& didReachTriggerPoint(mTotalPoints)) {

				wfcommon.ask_count = mSARSharedPreferences.getInt(
						"total_count", 0);
				wfcommon.ask_count++;

				if (data != null
						&& mSARConfigurationData.getConfigurationData() != null
						&& mSARConfigurationData.getConfigurationData()
								.getmRatingPopupThresholds() != null
						&& mSARConfigurationData.getConfigurationData()
								.getmRatingPopupThresholds().size() > 0
						&& wfcommon.ask_count > (mSARConfigurationData
								.getConfigurationData()
								.getmRatingPopupThresholds().size() - 1)) {
					data.putBoolean("SAR_DIALOG_SHOW_REMIND_ME", false);
				}

				showSARDialog(data, fragmentManager);
			} else if ((didReachTriggerPoint(mTotalPoints) && mClientCurrentState == CLIENT_APP_STATE.REMIND_ME_LATER)) {

				// The last popup was at the highest threshold but asks remain, so the last trigger
				// point is cleared and any threshold can trigger again.
				if (mSARConfigurationData.getConfigurationData() != null
						&& mSARConfigurationData.getConfigurationData()
								.getmRatingPopupThresholds() != null
						&& !mSARConfigurationData.getConfigurationData()
								.getmRatingPopupThresholds().isEmpty()
						&& lastThresholdPoint == Collections.max(
								mSARConfigurationData.getConfigurationData()
										.getmRatingPopupThresholds()).intValue()
						&& wfcommon.ask_count < mSARConfigurationData
								.getConfigurationData()
								.getmRatingPopupThresholds().size()) {
					mSARSharedPreferences.putInt(
							"last_popup_shown_trigger_point", 0);
				}

				wfcommon.ask_count = mSARSharedPreferences.getInt(
						"total_count", 0);
				wfcommon.ask_count++;

				if (data != null
						&& mSARConfigurationData.getConfigurationData() != null
						&& mSARConfigurationData.getConfigurationData()
								.getmRatingPopupThresholds() != null
						&& mSARConfigurationData.getConfigurationData()
								.getmRatingPopupThresholds().size() > 0
						&& wfcommon.ask_count > (mSARConfigurationData
								.getConfigurationData()
								.getmRatingPopupThresholds().size() - 1)) {
					data.putBoolean("SAR_DIALOG_SHOW_REMIND_ME", false);
				}

				showSARDialog(data, fragmentManager);

			} else if (mSARConfigurationData != null
					&& mSARConfigurationData.getConfigurationData() != null
					&& mSARConfigurationData.getConfigurationData()
							.getmRatingPopupThresholds() != null
					&& !mSARConfigurationData.getConfigurationData()
							.getmRatingPopupThresholds().isEmpty()
					&& mIsCounterOn
					&& mTotalPoints == Collections.max(
							mSARConfigurationData.getConfigurationData()
									.getmRatingPopupThresholds()).intValue() && previousAppVersion == wfcommon.getAppVersionName()) {
				mSARSharedPreferences.putInt("last_popup_shown_trigger_point", 0);
				mTotalPoints = 0;
			}
		}

	
	}

	public Context getContext() {
		return mContext;
	}

	@Override
	public void onPositiveButtonClicked(boolean dontShowCheckBoxChecked) {
		onDialogDismissed(DialogInterface.BUTTON_POSITIVE, dontShowCheckBoxChecked);
	}

	@Override
	public void onNeutralButtonClicked(boolean dontShowCheckBoxChecked) {
		onDialogDismissed(DialogInterface.BUTTON_NEUTRAL, dontShowCheckBoxChecked);
	}

	@Override
	public void onNegativeButtonClicked(boolean dontShowCheckBoxChecked) {
		onDialogDismissed(DialogInterface.BUTTON_NEGATIVE, dontShowCheckBoxChecked);
	}
	
	
	/**
	 * Builds the analytics label for asks 1 to 6; any other count yields null. Asks 4, 5 and 6 all
	 * use the same suffix resource.
	 */
	public String askCountOmniture(int askcount)
	  {
		String askCountValue = null; 

		if (askcount > 0 && askcount < 2)
			askCountValue = (Integer.toString(askcount)+mContext.getString(R.string.count_one)+" time");
			
		else if (askcount > 1 && askcount < 3)
			askCountValue = (Integer.toString(askcount)+mContext.getString(R.string.count_two)+" time");
			
		else if (askcount > 2 && askcount < 4)
			askCountValue =  (Integer.toString(askcount)+mContext.getString(R.string.count_three)+" time");

		else if (askcount > 3 && askcount < 5)
			askCountValue =  (Integer.toString(askcount)+mContext.getString(R.string.count_four_and_above)+" time");
		
		else if (askcount > 4 && askcount < 6)
			askCountValue =  (Integer.toString(askcount)+mContext.getString(R.string.count_four_and_above)+" time");
 
		else if (askcount > 5 && askcount < 7)	
			askCountValue = (Integer.toString(askcount)+mContext.getString(R.string.count_four_and_above)+" time");

		return askCountValue;
	  }

	private void showToast(final String pMsg) {
	}

	/**
	 * Check whether the total points has reached any configured threshold
	 * points
	 * 
	 * @param totalPoints
	 * @return Boolean indicating whether the last_popup_shown_trigger_point is
	 *         reached or not
	 */
	private synchronized boolean didReachTriggerPoint(int totalPoints) {
		boolean didReached = false;
		if (mSARConfigurationData != null
				&& mSARConfigurationData.getConfigurationData() != null
				&& mSARConfigurationData.getConfigurationData()
						.getmRatingPopupThresholds() != null) {

			List<Integer> triggerPointList = mSARConfigurationData
					.getConfigurationData().getmRatingPopupThresholds();

			// The default of -1 makes a threshold of 0 count as reachable when no trigger point is
			// stored yet.
			int lastThresholdPoint = mSARSharedPreferences.getInt(
					"last_popup_shown_trigger_point", -1);

			if (triggerPointList != null) {
				for (int i = triggerPointList.size() - 1; i >= 0; i--) {
					int currentThresholdPoint = triggerPointList.get(i);
					if (totalPoints >= currentThresholdPoint
							&& currentThresholdPoint > lastThresholdPoint) {
						didReached = true;
						break;
					}
				}
			}
		}
		return didReached;
	}

	/**
	 * 
	 * The method for adding points against any of the supported event in
	 * configuration.
	 * 
	 * @param eventType
	 */
	public void addPoints(EVENT_TYPE eventType) {

		SARConfigurationData data = null;
		if (mSARConfigurationData != null)
			data = mSARConfigurationData.getConfigurationData();

		if (data == null) {
			// No configuration yet: parse the stored settings and
			// initialize SAR data before adding points.
			try {
				// A parse failure is only logged; the method then returns below if configuration
				// is still missing.
				parseSettingsInfo(mContext);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			intializeSARData(mContext);
			if (mSARConfigurationData == null) {
				return;
			}
			data = mSARConfigurationData.getConfigurationData();
			if (data == null) {
				return;
			}
		}

		if (data != null) {
			// The first time when the application is launched to populate the
			// getAppVersionName() for the first launch
		    // as no value is set for it
			if (mSARSharedPreferences != null && mSARSharedPreferences.getInt("show_after_upgrade", 0) == 0)
			   mSARSharedPreferences.putInt("show_after_upgrade", wfcommon.getAppVersionName());

			long timeIntervalForCounter = data
					.getmRatingCounterPauseInterval();
			mIsCounterOn = mSARSharedPreferences.getBoolean(
					"is_counter_on", true);

			if (mIsCounterOn
					&& timeIntervalForCounter > DO_NOT_REMIND_ME_LATER_TIME_INTERVAL
					&& mSARSharedPreferences.getBoolean(
							"sar_popup_shown", true)) {
				int currentPoint = 0;

				// Reset the points once the max threshold is reached and
				// ask_count is still below the number of thresholds
				if (data.getmRatingPopupThresholds() != null
						&& !data.getmRatingPopupThresholds().isEmpty()
						&& mTotalPoints == Collections.max(
						mSARConfigurationData.getConfigurationData()
								.getmRatingPopupThresholds()).intValue()
						&& wfcommon.ask_count < mSARConfigurationData
								.getConfigurationData()
								.getmRatingPopupThresholds().size()) {
	           
					mTotalPoints = 0;
					mSARSharedPreferences
							.putInt("last_popup_shown_trigger_point", 0);

				}
				// Finds the point value by trigger name, case-insensitively; when several entries
				// share a name, the last one wins, and an unknown name adds 0.
				switch (eventType) {
				case HOMESCREEN_LAUNCH:
					for (int i = 0; i < data.getmTriggerPoints().size(); i++) {
						if (data.getmTriggerPoints().get(i).getmTriggerName()
								.equalsIgnoreCase("HSVisit")) {
							currentPoint = data.getmTriggerPoints().get(i)
									.getmTriggerValue();
						}
					}
					break;
				case REQUEST_HOTSPOT:
					for (int i = 0; i < data.getmTriggerPoints().size(); i++) {
						if (data.getmTriggerPoints().get(i).getmTriggerName()
								.equalsIgnoreCase("RequestHotspot")) {
							currentPoint = data.getmTriggerPoints().get(i)
									.getmTriggerValue();
						}
					}
					break;
				case WIFI_DATA_USAGE:
					for (int i = 0; i < data.getmTriggerPoints().size(); i++) {
						if (data.getmTriggerPoints().get(i).getmTriggerName()
								.equalsIgnoreCase("DataUsage")) {
							currentPoint = data.getmTriggerPoints().get(i)
									.getmTriggerValue();
						}
					}
					break;
				}

				// Add the points to total points and check if it reaches the
				// trigger
				// points
				mTotalPoints += currentPoint;
				final int points = currentPoint;

				showToast("Added points [" + points + "] for event ["
						+ eventType.toString() + "]. Total points ["
						+ mTotalPoints + "]");

				// Update the total points
				mSARSharedPreferences.putInt("total_client_points",
						mTotalPoints);
				// Setting sar_popup_shown to false blocks further points until onDialogDismissed
				// sets it back to true.
				if (didReachTriggerPoint(mTotalPoints)) {
					// Turn off the counter
					mSARSharedPreferences.putBoolean("is_counter_on",
							false);
					mSARSharedPreferences.putBoolean(
							"sar_popup_shown", false);
				}

			} else {
				showToast("Counter has stopped");
			}
		}
	}

	/**
	 * This is to be called from SARAlarmReceiver when alarm is received.
	 */
	public void onAlarmTriggered(String action) {
		if (action.equalsIgnoreCase(ACTION_ALARM_COUNTER)) {
			// Alarm is received and mark is counter on
			mIsCounterOn = true;
			mSARSharedPreferences.putBoolean("is_counter_on", true);
		}
	}

	private synchronized void setAlarm(long timeInterval, String action) {
		alarmManager = (AlarmManager) mContext
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(mContext, SARAlarmReceiver.class);
		intent.setAction(action);
		// Request code 0 with no flags returns the same PendingIntent each time, so a new alarm
		// replaces the pending one rather than adding a second.
		pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, 0);
		long interval = System.currentTimeMillis() + timeInterval;
		// An RTC alarm does not wake the device; it is delivered when the device next wakes after
		// the given wall-clock time.
		alarmManager.set(AlarmManager.RTC, interval, pendingIntent);
	}

	private synchronized void cancelAlaram() {
		if (pendingIntent != null && alarmManager != null)
			alarmManager.cancel(pendingIntent);
	}

	/**
	 * Reads an asset as text in the platform default charset, ending each line with a newline.
	 */
	public static String convertStreamToString(String filename, Context context)
			throws Exception {
		AssetManager assetManager = context.getAssets();
		InputStream is = assetManager.open(filename);

		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null) {
			sb.append(line).append("\n");
		}
		reader.close();
		is.close();
		return sb.toString();
	}

	public void sarTestFile() {
		JSONObject mTemp;
		try {
			mTemp = new JSONObject(SmartApplicationRater.convertStreamToString(
					"apprate.jsn", wfcommon.getApplicationContext()));
			if (mTemp != null) {
				// get appRatingConfig
				JSONObject sarSettingsObject = mTemp
						.optJSONObject("appRatingConfig");
				ObjectMapper obj = new ObjectMapper();
				Object mTempObj = obj.readValue(sarSettingsObject.toString(),
						SARConfigurationData.class);
				if (mTempObj instanceof SARConfigurationData) {
					mSARConfigurationData
							.setConfigurationData((SARConfigurationData) mTempObj);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the configured reset-on-upgrade flag; intializeSARData reads it as reset_sar. Throws
	 * NullPointerException if configuration was never loaded.
	 */
	public void reset_SAR() {
		if (mSARSharedPreferences != null
				&& mSARConfigurationData.getConfigurationData() != null) {
			mSARSharedPreferences.putBoolean("reset_sar",
					mSARConfigurationData.getConfigurationData()
							.ismShouldResetCounterOnUpgrade());
		}
	}

	public enum EVENT_TYPE {
		HOMESCREEN_LAUNCH, REQUEST_HOTSPOT, WIFI_DATA_USAGE
	}

	/**
	 * Reads the cached settings JSON. A missing or unreadable file leaves the current
	 * configuration unchanged; a readable file clears it before parsing.
	 */
	private void parseSettingsInfo(final Context pContext) throws IOException,
			JSONException {

		Log.d ( TAG, "General settings response parser" );

		File settingsFile = new File(wfcommon
				.getApplicationContext().getCacheDir()
				.getAbsolutePath() + SETTINGS_FILE_PATH , SETTINGS_FILE_NAME);
		if (settingsFile.isFile() && settingsFile.canRead()) {
			// read file into string
			String readResultString = wfcommon.readFile(
					settingsFile.getAbsolutePath(), Charset.defaultCharset());

			Log.d ( TAG, "Response string read");

			// do settings parsing
			JSONObject mainObject = new JSONObject(readResultString);

			// Parse google places api key
			JSONObject placesKeyObj = mainObject
					.optJSONObject("apiKeySettings");
			String placesApiKey = placesKeyObj != null ? placesKeyObj.optString(
					"gmapPlacesAutoSearch", "") : "";
			if (placesApiKey != null && placesApiKey.length() > 0) {
				Log.d(TAG, "Google places auto complete api key received");
				TDefaultsManager.setAppString("google_places_api_key",
						placesApiKey);
			}

			// Parse sar configuration
			JSONObject sarSettingsObject = mainObject
					.optJSONObject("appRatingConfig");
			// Cleared first, so a settings file without an appRatingConfig object leaves no
			// configuration.
			Configuration.getInstance().setConfigurationData(null);
			// Parse using Jackson parser
			ObjectMapper obj = new ObjectMapper();
			if (sarSettingsObject != null) {
				Object mTempObj = obj.readValue(sarSettingsObject.toString(),
						SARConfigurationData.class);
				if (mTempObj instanceof SARConfigurationData) {
					Configuration.getInstance().setConfigurationData(
							(SARConfigurationData) mTempObj);

					// Store the configuration
					// based on initial delay, start the SAR counter
					if (TDefaultsManager.getAppLong("show_sar_after_first_launch_time",
							0L) == 0L) {
						TDefaultsManager
								.setAppLong(
										"show_sar_after_first_launch_time",
										Long.valueOf(System.currentTimeMillis()
												+ (Configuration.getInstance()
														.getConfigurationData()
														.getmInitialDelay() * 60000)));
						//Sar is called from the context of the application. 
						//Else sar is called when user taps on 
						//refresh button (withButtonStateError)when app is launched for the first time
						getInstance( wfcommon.getApplicationContext() );
					}
				}
			}
		}
	}
}
