/*
 * Builds and posts status-bar notifications from a State snapshot supplied by the controller.
 * showNotification reads the connected SSID, each network kind's availability, the better-hotspot
 * list and the hotspot-count flag, then picks a message, notification id and icon. It hands these
 * to helperShowNotification, which builds the notification with a tap intent to MapActivity, adds
 * a Sign In action for sign-in notices on API 16 and above, and attaches a sound at most once per
 * SOUND_INTERVAL. The context comes from the constructor and is cleared by release, after which
 * showNotification returns false. showNotification writes ssIdName before each helper call, and
 * the helper reads it to choose the sign-in screen.
 */
package com.gallania.wififinder.controllers;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.gallania.wififinder.CONST;
import com.gallania.wififinder.MapActivity;
import com.gallania.wififinder.R;
import com.gallania.wififinder.WifiCredentialsActivity;
import com.gallania.wififinder.model.TDefaultsManager;
import com.gallania.wififinder.utils.CaptivePortalUtility;
import com.gallania.wififinder.views.CaptivePortalActivity;

public class CustomNotificationManager extends Activity{
    /**
     * Reassigned from the Controller singleton on every helperShowNotification call.
     */
    Controller mController;
	/**
	 * Fetched lazily on the first showNotification call and used only to cancel the better-hotspot
	 * notification; release sets it back to null.
	 */
	private NotificationManager mNotificationManager;
	/**
	 * Stays null if the constructor gets null, and release nulls it again; showNotification checks
	 * it first and returns false when it is null.
	 */
	private Context mContext;
	private final String SOUND_FILE = "file:///android_asset/notification_sound.mp3";
	/**
	 * Request code for the hotspot-count map intent. It differs from the 0 used by the other map
	 * intent, so FLAG_UPDATE_CURRENT on one PendingIntent does not overwrite the zoom or notify
	 * extras of the other.
	 */
	private final int PENDING_INTENT_REQUEST_CODE = 1;
	/**
	 * Posting again with the same id replaces the visible notification. All connected and in-range
	 * messages share this id, so only the latest one stays visible.
	 */
	private final int NOTIFICATION_ID_TWC = 1;
	private final int NOTIFICATION_ID_BETTER_HOTSPOT_RELATED = 2;
	/**
	 * Public, and also used as the request code of the map PendingIntent in the sign-in branch.
	 */
	public final static int NOTIFICATION_ID_TWC_RELATED_SIGNIN = 3;
	private final int NOTIFICATION_ID_SHOW_HOTSPOT_COUNT_RELATED = 4;
	private final int NOTIFICATION_ID_TWC_AVAILABLE = 5;
	/**
	 * Minimum gap in milliseconds between sounds. If a sound played at t=0, a post at t=30000 is
	 * silent, while a post at t=60001 plays, because the check uses strict >.
	 */
	private final long SOUND_INTERVAL = 60000;
	/**
	 * Starts at 0, so the first eligible post always plays a sound. There is one timestamp for all
	 * notification ids.
	 */
	private long mLastSoundPlayedAt = 0;
	/**
	 * Only this id gets the credentials title in the non-sign-in branch.
	 */
	private final int NOTIFICATION_ID_CREDENTIALS_REMINDER = 7;
	/**
	 * Last SSID seen by showNotification. The sign-in branch reads it to send Boingo to the
	 * credentials screen and every other SSID to the captive portal screen.
	 */
	String ssIdName = null;
	/** Constructor */
	public CustomNotificationManager(Context caller) {
		Log.v("WifiFinder__Controller", "CustomNotificationManager : CustomNotificationManager() START");

		// A null caller leaves mContext null, which makes showNotification return false instead of
		// throwing.
		if (caller != null) {
			mContext = caller;
		}
		
		Log.v("WifiFinder__Controller", "CustomNotificationManager : CustomNotificationManager() END");
	}

	/**
	 * This method is responsible to show notifications to the user. It takes the
	 * text message, the notification id, the sound flag and the icon. Sign-in
	 * notifications get a "Sign In" action on newer Android versions.
	 */

	private void helperShowNotification(String message, int notification_id,
			boolean playsound, int small_icon, boolean isSignInNotificationRequired) {
		mController = Controller.getInstance(mContext);
		String title = mContext.getString(R.string.app_name);
		long time = System.currentTimeMillis();
		// Checked against 15 because notification actions need API 16 or higher. Older devices
		// fall through to the plain notification without a Sign In button.
		int AndroidVersion = android.os.Build.VERSION.SDK_INT;
		Notification notification = new Notification(small_icon, message, time);

		NotificationCompat.Builder mBuilder;
		// The sign-in layout is used only when the caller asks for it, the device is new enough,
		// and the notification is not the hotspot count.
		if ((AndroidVersion > 15)&& (isSignInNotificationRequired) && (notification_id !=  NOTIFICATION_ID_SHOW_HOTSPOT_COUNT_RELATED)) {
			Intent openMapActivity= new Intent(mContext,MapActivity.class);
			openMapActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			openMapActivity.putExtra(CONST.NOTIFY_LAUCH,"isNotify");
			openMapActivity.putExtra(CONST.NOTIFY_SIGN_IN_LAUCH,"isSignin");
			// Request code 3 keeps this MapActivity PendingIntent separate from the request-code-0
			// one in the other branch. Without it, FLAG_UPDATE_CURRENT would merge their extras.
			PendingIntent contentIntent = PendingIntent.getActivity(
					mContext, NOTIFICATION_ID_TWC_RELATED_SIGNIN, openMapActivity, PendingIntent.FLAG_UPDATE_CURRENT,null);
							Intent pageSignIn;
			// The match ignores case. Boingo opens the credentials screen with connectHotspot set
			// to false, and every other SSID, including a null one, opens CaptivePortalActivity.
			if((ssIdName!= null) && (ssIdName .equalsIgnoreCase("Boingo Hotspot"))){
				pageSignIn= new Intent(mContext,
						WifiCredentialsActivity.class);
				pageSignIn.putExtra("connectHotspot", false);
				pageSignIn.putExtra("connectHotspotSsid", "Boingo Hotspot");
			}else{
				pageSignIn = new Intent(mContext, CaptivePortalActivity.class);
				pageSignIn.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				pageSignIn.putExtra(CONST.NOTIFY_SIGN_IN_LAUCH, "isSignin");

			}
			// The two PendingIntents use different request codes and target activities, so they do
			// not overwrite each other.
			PendingIntent contentIntentWeb = PendingIntent.getActivity(
					mContext, 0, pageSignIn, 0,null);
			// This branch always uses the fixed title and the sign-in icon, whatever small_icon
			// the caller passed. High priority makes the notice more prominent, and auto-cancel
			// removes it once tapped.
			mBuilder = new NotificationCompat.Builder(mContext)
			.setContentTitle("WiFi Finder")
			.setContentText(message)
			.setSmallIcon(R.drawable.notification_icon_signin)
			.setPriority(Notification.PRIORITY_HIGH)
			.setAutoCancel(true)
			.setContentIntent(contentIntent)
		    .addAction(0, "",null)
		    .addAction(R.drawable.notification_key_icon, "Sign In",contentIntentWeb);
			 Notification notificationtest = mBuilder.build();
			/*---------HANDLING THE SOUND FOR THE NOTIFICATION-----------*/
			if (TDefaultsManager.getAppBoolean("AudibleNotificationStatus", true) && playsound) {
				if ((time - mLastSoundPlayedAt) > SOUND_INTERVAL) {
					// Points at the raw resource inside this app's own package, so no external
					// file is needed.
					Uri notificationSound = Uri.parse("android.resource://"+ mContext.getPackageName() + "/" + R.raw.notification_audio);
					notificationtest.sound = notificationSound;
					// The timestamp moves only when a sound is attached, so silent posts do not
					// extend the quiet period.
					mLastSoundPlayedAt = time;
				}
			}

			NotificationManager notificationManagertest = (NotificationManager) mContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Posting under an id that is already showing updates that notification instead of
			// adding a second one.
			notificationManagertest.notify(notification_id,
					notificationtest);	
		}else{

				if (notification_id !=  NOTIFICATION_ID_SHOW_HOTSPOT_COUNT_RELATED){
					notification.flags |= Notification.FLAG_AUTO_CANCEL;
				}
				/*----------OPENING MAP PAGE ON TAP----------*/

				if (notification_id !=  NOTIFICATION_ID_SHOW_HOTSPOT_COUNT_RELATED){
					// Tapping any non-count notification opens the map with the notify extra.
					// CLEAR_TOP reuses an existing map screen rather than stacking a new one.
					Intent openMapActivity = new Intent(mContext,MapActivity.class);
					openMapActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					openMapActivity.putExtra(CONST.NOTIFY_LAUCH, "isNotify");


					PendingIntent contentIntent = PendingIntent.getActivity(
							mContext, 0, openMapActivity,
							PendingIntent.FLAG_UPDATE_CURRENT);
				    // The credentials reminder gets its own title, and every other id uses the app
				    // name.
				    if(notification_id ==  NOTIFICATION_ID_CREDENTIALS_REMINDER){
						title = mContext.getString(R.string.credentials_notification_title);
					}else{
						title = mContext.getString(R.string.app_name);    
					}					
					

					// Unlike the sign-in branch, this one uses the caller's small_icon.
					mBuilder = new NotificationCompat.Builder(mContext)
					.setContentTitle(title)
					.setContentText(message)
					.setSmallIcon(small_icon)
					.setAutoCancel(true)
					.setContentIntent(contentIntent);
				    Notification notificationtest = mBuilder.build();

					/*---------HANDLING THE SOUND FOR THE NOTIFICATION-----------*/
					if (TDefaultsManager.getAppBoolean("AudibleNotificationStatus",true) && playsound) {
						if ((time - mLastSoundPlayedAt) > SOUND_INTERVAL) {
							Uri notificationSound = Uri.parse("android.resource://"+ mContext.getPackageName() + "/" + R.raw.notification_audio);
							notificationtest.sound = notificationSound;
							mLastSoundPlayedAt = time;
						}
					}

					NotificationManager notificationManagertest = (NotificationManager) mContext
							.getSystemService(Context.NOTIFICATION_SERVICE);
					notificationManagertest.notify(
							notification_id, notificationtest);	
				}else{
					// Tapping the hotspot-count notification opens the map zoomed to level 10 and
					// carries no notify extra.
					Intent openMapActivity = new Intent(mContext,MapActivity.class);
					openMapActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					openMapActivity.putExtra(CONST.MAP_ZOOM_LEVEL, 10f);
					PendingIntent contentIntent = PendingIntent.getActivity(mContext, PENDING_INTENT_REQUEST_CODE, openMapActivity, PendingIntent.FLAG_UPDATE_CURRENT);
					
					title = mContext.getString(R.string.hotspot_count_notification_title);

					mBuilder = new NotificationCompat.Builder(mContext)
					.setContentTitle(title)
					.setContentText(message)
					.setSmallIcon(small_icon)
					.setAutoCancel(true)
					.setContentIntent(contentIntent);
			         Notification notificationtest = mBuilder.build();
					/*----------HANDLING THE SOUND FOR THE NOTIFICATION-----------*/
					if (TDefaultsManager.getAppBoolean("AudibleNotificationStatus",true) && playsound) {
						if ((time - mLastSoundPlayedAt) > SOUND_INTERVAL) {
							Uri notificationSound = Uri.parse("android.resource://"+ mContext.getPackageName() + "/" + R.raw.notification_audio);
							notificationtest.sound = notificationSound;
							mLastSoundPlayedAt = time;
						}
					}

					NotificationManager notificationManagertest = (NotificationManager) mContext
							.getSystemService(Context.NOTIFICATION_SERVICE);
					notificationManagertest.notify(
							notification_id, notificationtest);	
				}

		}

	}

	/**
	 * The state object is passed from Controller, which contains the
	 * connectivity state. This method checks for whether connectivity is from
	 * TWC secured hotspot, or twc unsecured or Cable, then it prepares the
	 * message and calls helperShowNotification() to show notification. Even
	 * when the device is connected to TWC / cable wifi, still the app can find
	 * better hotspots and it also gives a notification for that
	 */
	/**This method is used to show notification.
	 * @param state: Reference of state object
	 * @return True: if notification is shown / False: Otherwise*/
	public boolean showNotification(State state) {
		Log.v("WifiFinder__Controller", "CustomNotificationManager : showNotification() START");

		boolean status = false;
		
		// This is the case after release or after construction with a null context.
		if (mContext == null) {
			Log.v("WifiFinder__Controller","mContext is null, can't proceed furhter");
			return status;
		}
		if (mNotificationManager == null) {
			mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		}

		// With a null state nothing is posted and the method returns false.
		if (state != null) {
			Log.d("WifiFinder_", "State [" + state + "]");
			String connectedSsid = state.getConnectedSsid();
			// Stored before any helper call so that the sign-in branch sees the current SSID.
			ssIdName = connectedSsid;
			boolean showHotspotCountNot = state.getShowHotspotCount();
			int newHotspotCount = state.getFreshHotspotCount();

			// While the hotspot-count flag is set, the whole connection and availability section
			// is skipped, and only the better-hotspot and count notices below run.
			if ((connectedSsid != null) && (!showHotspotCountNot)) {
				Controller controller = Controller.getInstance(mContext);
				// Uses the controller's cached status and computes it through CaptivePortalUtility
				// only when no status is cached yet.
				CaptivePortalUtility.ConnectivityStatus connectivity_status = controller.getCurrentConnectivityStatus();
				if(connectivity_status ==  null){
					connectivity_status = CaptivePortalUtility.isConnectiviytAvailable(controller);
				}
				// For partner SSIDs a sign-in need is checked first, so a partner network behind a
				// captive portal or WISPR login gets the sign-in notice rather than the connected
				// message.
				if (Controller.PARTNER_HOTSPOTS.contains(connectedSsid)) {
					if ((connectivity_status == CaptivePortalUtility.ConnectivityStatus.CAPTIVE_PORTAL)||
							(connectivity_status == CaptivePortalUtility.ConnectivityStatus.WISPR_SUPPORTED)) {
						String message = mContext.getString(R.string.notification_sign_in_required_1)+" "+ connectedSsid + mContext.getString(R.string.notification_sign_in_required_2);
						helperShowNotification(message, NOTIFICATION_ID_TWC_RELATED_SIGNIN, true,R.drawable.notification_icon_signin, true);
					} else if(connectedSsid.equals("TWCWiFi-Passpoint")){
						String message = mContext.getString(R.string.notification_twc_passpoint_connected);
						helperShowNotification(message, NOTIFICATION_ID_TWC, true,R.drawable.notification_icon_connected, false);
					} else if(connectedSsid.equals("TWCWiFi")){
						String message = mContext.getString(R.string.notification_twc_hotspot_connected);
						helperShowNotification(message, NOTIFICATION_ID_TWC, true,R.drawable.notification_icon_connected, false);
					} else if(connectedSsid.equals("CableWiFi")){
						String message = mContext.getString(R.string.notification_cable_hotspot_connected);
						helperShowNotification(message, NOTIFICATION_ID_TWC, true,R.drawable.notification_icon_connected, false);
					} else if (Controller.PARTNER_HOTSPOTS.contains(connectedSsid)){
						if(connectedSsid.equals("Boingo Hotspot")){
							String message = mContext.getString(R.string.notification_twc_boingo_connected);
							helperShowNotification(message,NOTIFICATION_ID_TWC,true,R.drawable.notification_icon_connected, false);
						}
					}
				
				} else {
					// For non-partner networks only CAPTIVE_PORTAL triggers sign-in, not WISPR.
					// The availability chain below still runs, under a different id, so both
					// notices can show at once.
					if (connectivity_status == CaptivePortalUtility.ConnectivityStatus.CAPTIVE_PORTAL) {
						String message = mContext.getString(R.string.notification_sign_in_required_1)+" "+ connectedSsid + mContext.getString(R.string.notification_sign_in_required_2);
						helperShowNotification(message,NOTIFICATION_ID_TWC_RELATED_SIGNIN,true,R.drawable.notification_icon_signin,true);
					}
					// The first available kind wins, in this order: Passpoint, TWCWiFi, BHN,
					// Cable, Boingo, then any public hotspot. All of them use id 1, so each
					// replaces the previous in-range notice.
					if (state.getTwcWifiPasspointAvailability() == Availability.AVAILABLE) {
						String message = mContext.getString(R.string.notification_twc_secure_available);
						helperShowNotification(message,NOTIFICATION_ID_TWC,true,R.drawable.notification_icon_inrange, false);
					} else if (state.getTwcWifiAvailability() == Availability.AVAILABLE) {
						String message = mContext.getString(R.string.notification_twc_hotspot_available);
						helperShowNotification(message,NOTIFICATION_ID_TWC,true,R.drawable.notification_icon_inrange, false);
					}  else if (state.getTwcWifiBHNAvailability() == Availability.AVAILABLE) {
						String message = mContext.getString(R.string.notification_bhn_secure_available);
						helperShowNotification(message,NOTIFICATION_ID_TWC,true,R.drawable.notification_icon_inrange, false);
					} else if(state.getCableWifiAvailability()==Availability.AVAILABLE){
						String message = mContext.getString(R.string.notification_cable_hotspot_available);
						helperShowNotification(message, NOTIFICATION_ID_TWC,true,R.drawable.notification_icon_inrange, false);

					} else if(state.getBoingoAvailability()==Availability.AVAILABLE){
						String message = mContext.getString(R.string.notification_twc_boingo_available);
						helperShowNotification(message, NOTIFICATION_ID_TWC,true,R.drawable.notification_icon_inrange, false);

					} else if (state.getPublicHotspots()!=null&& state.getPublicHotspots().size() > 0) {
						String message = mContext.getString(R.string.notification_public_hotspot_available);
						helperShowNotification(message, NOTIFICATION_ID_TWC,true,R.drawable.notification_icon_public_wifi, false);
					}
				}

				
			}

			// Runs whenever state is non-null, whatever the connection branch did. A null or empty
			// list cancels id 2, so an outdated "better hotspot" notice does not linger.
			if ((state.getBetterHotspots() != null)
					&& (state.getBetterHotspots().size() > 0)) {
				String message = mContext
						.getString(R.string.notification_better_hotspot_available);
				helperShowNotification(message,NOTIFICATION_ID_BETTER_HOTSPOT_RELATED,true,R.drawable.notification_icon_stronger_wifi, false);
			} else {
				mNotificationManager.cancel(NOTIFICATION_ID_BETTER_HOTSPOT_RELATED);
			}
			if (showHotspotCountNot) {
				// With a count of 4 the text is "4 " followed by the count message string.
				String message = newHotspotCount+" "+ mContext.getString(R.string.hotspot_count_notification_msg);
				helperShowNotification(message, NOTIFICATION_ID_SHOW_HOTSPOT_COUNT_RELATED, true,R.drawable.notification_icon_stronger_wifi, false);
				// Clearing the flag on the shared state stops the same count from being announced
				// on the next call.
				state.setShowHotspotCount(false);
			}

			// Returns true for any non-null state, even when no notification was posted.
			status = true;
		}
		
		Log.v("WifiFinder__Controller", "CustomNotificationManager : showNotification() END");
		return status;
	}

	/** This methods is used to release all class members and
	 * making them null */	
	public void release() {
		Log.v("WifiFinder__Controller", "CustomNotificationManager : release() START");
				
		// After this, showNotification returns false until a new instance is created.
		mContext = null;
		mNotificationManager = null;
		
		Log.v("WifiFinder__Controller", "CustomNotificationManager : release() END");
	}
	
	/**
	 * Shows a notification that opens the map with the Boingo dialog
	 */
	public void showBoingoNotification() {
		// Tapping opens the map with the Boingo dialog extra. CLEAR_TOP brings an existing map
		// screen forward.
		Intent openMapActivity = new Intent(mContext,MapActivity.class);
		openMapActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		openMapActivity.putExtra(CONST.BOINGO_DIALOG,"Show_Boingo_Dialog");
		// Request code 911 keeps this PendingIntent distinct from the other MapActivity intents,
		// so its extra is not overwritten.
		PendingIntent contentIntent = PendingIntent.getActivity(
				mContext, 911, openMapActivity,
				PendingIntent.FLAG_UPDATE_CURRENT);
		String title = mContext.getString(R.string.app_name);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext)
		.setContentTitle(title)
		.setContentText("Boingo WiFi access from TWC")
		.setSmallIcon(R.drawable.notification_icon_connected)
		.setAutoCancel(true)
		.setContentIntent(contentIntent);
	     // No sound throttle or preference check applies here, and the text is fixed.
	     Notification notificationCount = mBuilder.build();

		NotificationManager notificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Id 911 does not collide with the other ids, so this notice never replaces them.
		notificationManager.notify(911,
				notificationCount);
	}
}
