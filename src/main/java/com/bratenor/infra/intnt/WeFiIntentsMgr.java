/*
 * Opens app and system screens by action string, attaching typed extras built with WeFiIntentExtra
 * and starting the intent through the SingleWeFiApp instance. The two helpers supply the action,
 * extras and options for the account screen and the Wi-Fi settings screen, then delegate to
 * startActivityUsingAction.
 */
package com.bratenor.infra.intnt;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiOpnInfo;

public class WeFiIntentsMgr {
	
	public static final String INTENT_ACTION_WIFI_SETTINGS_ACTIVITY = "android.settings.WIFI_SETTINGS";
	public static final String INTENT_ACTION_UGM_ACTIVITY = "wefi.action.UgmActivity";
	public static final String INTENT_ACTION_ACCOUNT_ACTIVITY = "wefi.action.AccountsActivity";
	public static final String INTENT_ACTION_CAPTIVE_BROWSER_ACTIVITY = "wefi.action.CaptiveBrowserActivity";
	public static final String INTENT_ACTION_SOFTWARE_UPDATE_NOTIF = "wefi.action.SoftwareUpdateNotificationIntenExecuter";
    public static final String INTENT_ACTION_NOTIF_EXECUTER = "wefi.action.NotificationIntentExecuter";
	public static final String INTENT_ACTION_NOTIF_DELETE = "wefi.action.NotificationDeleteIntent";
    public static final String INTENT_ACTION_HOME_ACTIVITY = "wefi.action.HomeActivity";
	
	public static final String WEFI_EXTRA_STRING_WEFI_STATE = "wefiextendedstate";
	public static final String WEFI_EXTRA_STRING_UGM_DIALOG_TYPE = "ugmtype";

	public static final String HAS_REALM_EXTRA_NAME = "hasRealm";
	public static final String OPN_REALM_ID_EXTRA_NAME = "opnRealmId";
	
	private static final LoggerWrapper LOG =  LoggerWrapper.getLogger(LogSection.Gui);

	/**
	 * Never throws: a missing activity is logged and, when errorMsgId is not -1, shown as a short
	 * toast on context; any other Throwable is only logged. Extras are applied in array order, so
	 * a repeated name keeps the last value, and a null array adds none.
	 */
	public static void startActivityUsingAction(String action, WeFiIntentExtra[] extras, boolean finishStoppedActivitiesBefore, int errorMsgId, Context context){
		try {
			Intent intent = new Intent(action);
			// FLAG_ACTIVITY_NEW_TASK is needed for a start that does not come from an activity
			// context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (extras != null) {
				for(WeFiIntentExtra extra : extras){
					extra.setExtra(intent);
				}
			}
			
			SingleWeFiApp.getInstance().startActivity(intent, finishStoppedActivitiesBefore);
		} catch (ActivityNotFoundException anfe) {
			LOG.e("Failed to open activity: action=", action, ", ActivityNotFoundException Error: ", anfe);

			if (errorMsgId != -1) {
				Toast.makeText(context, errorMsgId, Toast.LENGTH_SHORT).show();
			}
		} catch (Throwable t) {
			LOG.e("Failed to open activity: action=", action, ", Error: ", t);
		}
	}

	/**
	 * ap must not be null. hasRealm is true exactly when the access point has OPN info with a
	 * non-null realm id; with no OPN info, hasRealm is false and opnRealmId is sent as null. The
	 * call passes true for finishStoppedActivitiesBefore and -1 so that a failure shows no toast.
	 */
	public static void showSaveAccountCred(Context ctx, WeFiAPInfo ap) {
		String opnRealmId = null;
		WeFiOpnInfo opnInfo = ap.getOpnInfo();
		if (opnInfo != null){
			opnRealmId = opnInfo.getRealmId();
		}
		LOG.d("SaveCredentialsDialog: showing opn account to ", opnRealmId);
		WeFiIntentExtra hasRealmExtra = new WeFiIntentExtra(HAS_REALM_EXTRA_NAME, opnRealmId != null);
		WeFiIntentExtra opnRealmIdExtra = new WeFiIntentExtra(OPN_REALM_ID_EXTRA_NAME, opnRealmId);
		WeFiIntentsMgr.startActivityUsingAction(WeFiIntentsMgr.INTENT_ACTION_ACCOUNT_ACTIVITY, new WeFiIntentExtra[]{hasRealmExtra, opnRealmIdExtra}, true, -1, ctx);
	}

	public static void showSpotsList(Context ctx) {
		// Uses the platform Wi-Fi settings action with no extras; -1 means a missing settings
		// screen is only logged.
		WeFiIntentsMgr.startActivityUsingAction(WeFiIntentsMgr.INTENT_ACTION_WIFI_SETTINGS_ACTIVITY, null, false, -1, ctx);
	}
}
