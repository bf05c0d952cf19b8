/*
 * Static helpers shared by several screens: clearing a temporary update folder with a confirmation
 * toast, opening a URL in an outside app, building and handling the shared options menu, and
 * reading orientation, network state, screen-size class and pixel density from the device. The
 * class holds no fields, so each call reads what it needs from the Context, Activity or Menu
 * passed in. onPrepareOptionsMenu picks items by position from the menu that onCreateOptionsMenu
 * inflates, so that menu must already be inflated when it runs.
 */
package com.gallania.wififinder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

import com.gallania.wififinder.utils.TFileManager;
import com.gallania.wififinder.views.TCustomToaster;

import java.io.File;

/**
 * 
 * @file UICommon.java
 * @description common functions that are needed in multiple activities...
 */
public class UICommon {
	// **************************************************
	// Public static functions
	// **************************************************
	public static void goHomeActivity(Context context) {
	}

	/**
	 * Deletes the temporary update folder and shows a confirmation toast
	 * 
	 * @param context
	 *            current context
	 */
	public static void cleanAllData(Context context) {
		Log.d("WifiFinder_", "cleaning all data");
		try {
			File folderTempUpdate = TFileManager.getFilesSubdirectory("_update_temp");
			// A failed delete is only logged, so the toast below still reports success; an
			// exception skips the toast and is logged as an error instead.
			Boolean delSuccess = TFileManager.deleteSubdirectory(folderTempUpdate);
			if (!delSuccess) {
				Log.d("WifiFinder_", "Error deleting update temp");
			}
			TCustomToaster.makeToast(context, Toast.LENGTH_LONG, "All data cleaned");
		} catch (Exception exp) {
			Log.e("WifiFinder_", "Exception cleaning all data: " + exp.getMessage());
		}

	}

	public static void clearUpdateRegistry(Context context) {
		Log.d("WifiFinder_", "Clearing update registry");
	}

	public static void openURLInBrowser(Context context, String url) {
		Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an Activity,
		// such as an application context. If no installed app handles the URL, startActivity
		// throws, and this method does not catch it.
		myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(myIntent);
	}

	public static Intent getNextViewIntent(Context context, String stateString) {
		Intent intentNext = null;
		// A null stateString throws NullPointerException here. The intent stays null in every
		// branch shown, so callers have to handle a null result; an unrecognised state is also
		// logged as an error.
		if (stateString.equals("login")) {

		} else if (stateString.equals("offline")) {

		} else if (stateString.equals("online")) {

		} else {
			Log.e("WifiFinder_", "Error getting next intent getNextViewIntent.");
		}
		return intentNext;
	}

	// **************************************************
	// Shared Menu-Popup methods...
	// **************************************************

	public static boolean onCreateOptionsMenu(Activity activity, Menu menu) {
		MenuInflater inflater = activity.getMenuInflater();
		inflater.inflate(R.menu.option_menu, menu);
		return true;
	}

	public static boolean onPrepareOptionsMenu(Menu menu, boolean isAvailable) {
		// Items are chosen by position in option_menu, index 0 and index 4, not by id, so
		// reordering that menu resource changes which two items get enabled or disabled.
		final MenuItem menuMap = menu.getItem(0);
		final MenuItem menuUsage = menu.getItem(4);
		menuMap.setEnabled(isAvailable);
		menuUsage.setEnabled(isAvailable);
		return true;
	}

	public static boolean onOptionsItemSelected(MenuItem item, Activity activity, boolean success) {
		// Help, settings and usage all count as handled even though only help starts an Activity;
		// any other id returns false so the caller can fall back to default handling.
		boolean handled = true;
		Intent intent;
		switch (item.getItemId()) {
		case R.id.menu_help:
			intent = new Intent(activity, WebHelpViewActivity.class);
			intent.putExtra("mode", "main");
			activity.startActivity(intent);
			break;
		case R.id.menu_settings:
			break;
		case R.id.menu_usage:
			break;
		default:
			handled = false;
		}
		return handled;
	}

	public static boolean isLandscape(Context c) {
		// Compares the default display's current pixel width and height, so 1920x1080 gives true
		// and 1080x1920 gives false; a square display counts as not landscape.
		Display w = ((WindowManager) c.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int width = w.getWidth();
		int height = w.getHeight();
		if (width > height) {
			return true;
		}
		return false;
	}

	public static boolean hasInternetConnection(Context c) {
		boolean state = false;
		// The network must be both available and connected. Any exception, such as a missing
		// connectivity service, is logged and leaves state false, so the method reports no
		// connection instead of throwing.
		try {
			ConnectivityManager connManager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
			if ((networkInfo != null) && (networkInfo.isAvailable() && networkInfo.isConnected())) {
				state = true;
			} else {
				state = false;
			}
		} catch (Exception e) {
			Log.v("WifiFinder_", "CheckConnectivity Exception: " + e.getMessage());
			Log.v("WifiFinder_", e.toString());
		}
		return state;
	}

	public static boolean isTablet(Context c) {
		boolean isTablet = false;
		// Only the XLARGE size class counts here; a LARGE screen returns false, though
		// getTabletType reports it as 1.
		if (((c.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)) {
			isTablet = true;
		}
		return isTablet;
	}

	public static int getTabletType(Context c) {
		// After masking screenLayout down to its size bits, returns 1 for LARGE, 2 for XLARGE and
		// 0 for every other size class, including undefined.
		int isTablet = 0;
		if (((c.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)) {
			isTablet = 1;
		} else if (((c.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)) {
			isTablet = 2;
		}
		return isTablet;
	}

	public static float getDeviceDensity(Context c) {
		float density = 0.0f;
		// Density is the dp-to-pixel scale factor, so on a 2.0 screen a 48dp view is 96 pixels
		// wide.
		density = c.getResources().getDisplayMetrics().density;
		return density;
	}
}
