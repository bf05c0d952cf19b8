/*
 * Builds and sends analytics hits through the Adobe Mobile SDK. String constants name the pages
 * and actions. trackPage and trackNearPage send page states through Analytics.trackState, and
 * trackEvent and trackLink send actions through Analytics.trackAction. Each tracking method fills
 * the shared static map mContextData with device and app attributes (OS release, model, app
 * version, phone or tablet label, screen orientation) plus keys for the page or event, sends the
 * map, then clears it. That one unsynchronized map is reused by every call, so the methods are not
 * written for overlapping calls from several threads.
 */
package com.gallania.wififinder;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;

import com.adobe.mobile.Analytics;
import com.adobe.mobile.Config;
import com.gallania.wififinder.model.DeviceInfo;
import com.gallania.wififinder.model.TDefaultsManager;
import com.gallania.wififinder.utils.WRStringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Every member is static, so callers use it through the class name.
 */
public class AnalyticsHelper {
	
	/**
	 * The page and action names below go to the SDK as given, and several are also compared inside
	 * the tracking methods, so changing a value changes both what is reported and which branch a
	 * call takes.
	 */
	public final static String kPage_login = "Get Connected";
	public final static String kPage_twcid_loginscreen="WiFi Finder > Settings > TWCID_NotLoggedin";
	public final static String kPage_twcid_loginscreenloading="WiFi Finder > Settings > TWCID > Please Wait";
	public final static String kPage_twcid_forgetpwd="WiFi Finder > Settings > TWCID > Confirm ForgetPWD";
	public final static String kPage_twcid_confirmationscreen="WiFi Finder > Settings > TWCID_Saved";
	public final static String kPage_twcid_help="WiFi Finder > Settings > TWCID > Help";
	public final static String kPage_twcid_success="WiFi Finder > Settings > TWCID > Success";
	public final static String kPage_twcid_loginfailure="WiFi Finder > Settings > TWCID > LoginFailure";

	public final static String kPage_welcome = "Connected to TWCWiFi";
	public final static String kPage_logout = "Logout";
	/**
	 * Passed as eventType to trackEvent, this keeps its own text as the action name and sets
	 * twcinteraction to "Offline Search".
	 */
	public final static String kPage_offline = "WiFi Finder > MainScreen > Offline > Search";
	public final static String kPage_offline_list = "WiFi Finder > MainScreen > Offline > Hotspot List";
	public final static String kPage_offline_list_map = "WiFi Finder > MainScreen > List > Offline List";
	public final static String kPage_online_list = "WiFi Finder > MainScreen > Map > Hotspot List";
	public final static String kPage_map = "WiFi Finder > MainScreen > Map";
	public final static String kPage_map_half = "WiFi Finder > MainScreen > Map > Map View";
	public final static String kPage_map_full = "WiFi Finder > MainScreen > National Map > Map View";
	public final static String kPage_list = "WiFi Finder > MainScreen > List > Map View";
	public final static String kPage_directions = "Directions";
	public final static String kPage_detail = "WiFi Finder >  MainScreen > Map > Hotspot detail";
	public final static String kPage_help = "WiFi Finder > Help and Support";
	public final static String kPage_info = "More Info";
	public final static String kPage_usage = "Session Usage";
	public final static String kPage_places = "Places";
	public final static String kPage_settings = "WiFi Finder > Settings";
	public final static String kPage_tos = "WiFi Finder > Terms of Service";
	public final static String kPage_about = "About";
	public final static String kPage_whatsNew1 = "WiFi Finder > Whats new";
	public final static String kPage_whatsNew2 = "WiFi Finder > Whats new2";
	public final static String kpage_Hotspot_Notification_Link = "WiFi Finder > Hotspot Notification";
	public final static String KPage_BuyFlow_Upgrade = "WiFi Finder > Service Restricted Popup > Upgrade";
	public final static String kPage_RequestaHotspot = "WiFi Finder > MainScreen > Request a Hotspot";
	/**
	 * Same text as kPage_RequestaHotspot, so trackEvent's check on kPage_RequestaHotspot also
	 * matches this constant.
	 */
	public final static String kPage_RequestaHotspot_Link = "WiFi Finder > MainScreen > Request a Hotspot";
	public final static String kPage_MyWiFi = "WiFi Finder > My WiFi > WiFi Data Usage";
	/**
	 * Same text as kPage_MyWiFi, so trackEvent's kPage_MyWiFiLink branch also catches events
	 * passed as kPage_MyWiFi.
	 */
	public final static String kPage_MyWiFiLink = "WiFi Finder > My WiFi > WiFi Data Usage";
	public final static String kPage_MyWiFiUsage = "WiFi Finder > My WiFi > WiFi Data Usage > Usage";
	public final static String kPage_MyWiFiSavings = "WiFi Finder > My WiFi > WiFi Data Usage > Savings";
	public final static String kPage_MyWiFi_Device = "WiFi Finder > My WiFi > WiFi Device Management";
	public final static String kPage_MyWiFi_Device_Remove = "WiFi Finder > My WiFi > WiFi Device Management > Remove Devices";
	public final static String kPage_MyWiFi_Device_Edit = "WiFi Finder > My WiFi > WiFi Device Management > Edit Devices";
	public final static String kPage_MyWiFi_Device_Add = "WiFi Finder > My WiFi > WiFi Device Management > Add Devices";
	public final static String kPage_MyWiFi_Device_Renew = "WiFi Finder > My WiFi > WiFi Device Management > Renew Devices";
	public final static String kPage_logingReminder= "WiFi Finder > LoginReminder";
	
	/**
	 * Passed to trackEvent, this is reported under a fixed action name rather than its own text,
	 * and param1 is sent as twcsearchterm.
	 */
	public final static String kEvent_onlineSearch = "Online Search";
	public final static String kEvent_login = "Login Event";
	public final static String KEvent_Successful_Sign_in="WiFi Finder > Login Successful";
	public final static String KEvent_Unsuccessful_Sign_in="Login Unsuccessful";
	public final static String KEvent_app_Sign_in="WiFi Finder > MainScreen > Sign In";
	
	public final static String kEvent_appStart = "WiFi Finder > App Start";
	public final static String kEvent_appExit = "WiFi Finder > App Exit";

	public final static String kEvent_TAG = "WiFi Finder > MainScreen > Tag";
	public final static String kEvent_TAG_Remove = "WiFi Finder > Settings > Tag Remove";
	public final static String kEvent_Allow_Notification_on = "WiFi Finder > Settings > Notification On";
	public final static String kEvent_Allow_Notification_off = "WiFi Finder > Settings > Notification Off";

	public final static String kEvent_Connect_WIFI = "WiFi Finder > MainScreen > Turn WiFi ON";
	public final static String kEvent_Connect_TWCWIFI = "WiFi Finder > MainScreen > Connect to TWCWiFi";
	public final static String kEvent_Connect_BOINGO = "WiFi Finder > MainScreen > Connect to Boingo";
	/**
	 * trackEvent maps both On constants to PUBLIC_HOTSPOT_ON and both Off constants to
	 * PUBLIC_HOTSPOT_OFF as the first twcinteraction value, and none of its later branches replace
	 * it.
	 */
	public static final String KEvent_List_Public_Hotspot_Off = "WiFi Finder > Settings > Public Hotspot > Off";
	public static final String KEvent_List_Public_Hotspot_On = "WiFi Finder > Settings > Public Hotspot > On";
	public static final String KEvent_Public_Hotspot_Off = "WiFi Finder > MainScreen > Map > Public Hotspot > Off";
	public static final String KEvent_Public_Hotspot_On = "WiFi Finder > MainScreen > Map > Public Hotspot > On";
	public static final String KEvent_Other_Apps_TwcInte = "WiFi Finder > Other TWC Apps > TWC IntelligentHome";
	public static final String KEvent_Other_Apps_Twctv = "WiFi Finder > Other TWC Apps > TWC TV";
	public static final String KEvent_Other_Apps_Mytwc = "WiFi Finder > Other TWC Apps > My TWC";
	public static final String KEvent_Other_Apps_Phone2Go = "WiFi Finder > Other TWC Apps > TWC Phone2Go";
	public static final String KEvent_Other_Apps_TwcSport = "WiFi Finder > Other TWC Apps > TWC SportsNet";
	public final static String kPage_Other_Apps = "WiFi Finder > Other TWC Apps";
	public static final String KNearest_Hotspot_Not_Shown = "WiFi Finder > Nearby Hotspot not shown";
	
	public final static String kEvent_HotSpots_TWC = "WiFi Finder > MainScreen > TWC HotSpots";
	public final static String kEvent_HotSpots_TWC_List = "WiFi Finder > MainScreen > TWC HotSpots > Available Hotspots";
	public final static String kEvent_HotSpots_TWC_No_List = "WiFi Finder > MainScreen > TWC HotSpots > No Hotspots";
	public final static String kEvent_HotSpot_All = "WiFi Finder > MainScreen > All HotSpots";
	public final static String kEvent_HotSpot_All_List = "WiFi Finder > MainScreen > All HotSpots > Available Hotspots";
	public final static String kEvent_HotSpot_All_No_List = "WiFi Finder > MainScreen > All HotSpots > No Hotspots";
	/**
	 * trackEvent treats both refresh events alike and sends twcinteraction "Refresh".
	 */
	public final static String kEvent_Refresh = "WiFi Finder > MainScreen > Refresh";
	public final static String kEvent_Map_Refresh = "WiFi Finder > MainScreen > Map > Refresh";
	
	public final static String Kpage_Search_home = "WiFi Finder > MainScreen > Online Search";
	public final static String Kpage_Search_list = "WiFi Finder > MainScreen > Map > List > Online Search";
	public final static String Kpage_Search_Map = "WiFi Finder > MainScreen > Map > Online Search";
	
	/**
	 * Same text as Kpage_Search_Map_offline, so the two can't be told apart once reported.
	 */
	public final static String Kpage_Search_home_offline = "WiFi Finder > MainScreen > Map > Offline Search";
	public final static String Kpage_Search_list_offline = "WiFi Finder > MainScreen > Map > List > Offline Search";
	public final static String Kpage_Search_Map_offline = "WiFi Finder > MainScreen > Map > Offline Search";
	
	public final static String kPage_Sweepstakes = "WiFi Finder > Sweepstakes";
	public final static String kPage_Sweepstakes_Register = "WiFi Finder > Sweepstakes > Register Here";
	public final static String kPage_Sweepstakes_Nothanks = "WiFi Finder > Sweepstakes > No, Thanks";
	
	/**
	 * Value of UICommon.getTabletType that getChannel and getDeviceType treat as a phone; every
	 * other value is labelled a tablet.
	 */
	private final static int PHONE = 0;
	public final static String kPage_SPEED_TEST_SUCCESS = "WiFi Finder > Speed Test > Success";
	public final static String kPage_SPEED_TEST_ERROR = "WiFi Finder > Speed Test > Error";
	public static final String TRACKING_SERVER = "metrics.tracking-host.example";
 	
 	/**
 	 * Only these two labels are produced for twcdeviceType.
 	 */
 	private final static String ANDROID_PHONE = "Droid Phone";
 	private final static String ANDROID_TABLET = "Droid Tablet";
 	
	/**
	 * Both branches assign the same literal, so the device kind from UICommon.isTablet doesn't
	 * change the result.
	 */
	public static String getReportSuiteID(Activity activity){
		String reportSuite="";
		if(UICommon.isTablet(activity)){
			reportSuite= "YOUR_REPORT_SUITE_ID";
		}
		else{
			reportSuite= "YOUR_REPORT_SUITE_ID";
		}	
		return reportSuite;
	}
	
	
	
	/**
	 * Maps UICommon.getTabletType to a label: 0 gives "Droid Phone" and any other value gives
	 * "Droid Tablet". The mapping is the same as getDeviceType.
	 */
	public static String getChannel(Activity activity){
		int deviceType=UICommon.getTabletType(activity);
		String ChannelName="";
		switch(deviceType){
		case PHONE:
			ChannelName=ANDROID_PHONE;
			break;
		default:
			ChannelName=ANDROID_TABLET;
			break;
		}
		return ChannelName;

	}
	
	
	/**
	 * The tracking methods use this for twcdeviceType; it returns the same result as getChannel
	 * for every input.
	 */
	public static String getDeviceType(Activity activity){
		int device=UICommon.getTabletType(activity);
		String deviceType="";
		switch(device){
		case PHONE:
			deviceType=ANDROID_PHONE;
			break;
		default:
			deviceType=ANDROID_TABLET;
			break;
		}
		return deviceType;
	}
	
	/**
	 * Shared context map handed to every SDK call. Each tracking method adds keys, sends, then
	 * clears it. If an exception skips the clear, the leftover keys go out with the next hit.
	 * trackNearPage and trackEvent can swap in the caller's map, which then remains this field's
	 * value after the call.
	 */
	public static HashMap<String, String> mContextData = new HashMap<String, String>();
	
	/**
	 * Values of twcdevicePosition. A square display (width equals height) gets neither value, and
	 * the key is left out.
	 */
	public final static String Kportrait="Portrait";
	
	public final static String Klandscape="Landscape";
	
	public static void configureAppMeasurement(Activity activity) {
	}
	

	/**
	 * Reads the stored "wifi_username" preference and returns its MD5 from WRStringUtils. An empty
	 * or missing name comes back as "" without hashing.
	 */
	private static String getHashedUserID() {
		String username = TDefaultsManager.getAppString("wifi_username", "");

		if (!TextUtils.isEmpty(username)) {
			username = WRStringUtils.md5(username);
		}

		return username;

	}

	/**
	 * Sends one page-state hit. page_name is both the state name and twcpagename, and mode is only
	 * used when page_name is the rating-box page. A null page_name throws at the first
	 * equalsIgnoreCase; the outer catch logs it and the map is not cleared.
	 */
	public static void trackPage(Activity activity, String page_name, String mode) {
		Log.d("WifiFinder_", ">> Tracking page: " + page_name);

		try {
			// These fallbacks reach the hit when DeviceInfo can't be loaded, because the inner
			// catch swallows the failure.
			String clientOS = "Android ???";
			String m_DeviceID = null;
			String appVersion = "__UNKNOWN_VERSION__";
			String mChannel = getChannel(activity);
			String mDevicetype = getDeviceType(activity);

			try {
				DeviceInfo di = new DeviceInfo();
				di.loadDeviceInfo(activity);
				clientOS = String.format("Android %s", di.m_VersionRelease);
				m_DeviceID = di.m_DeviceID;
				appVersion = di.m_AppCoreVersionName;
			} catch (Exception e) {

			}
			
			// Turns on SDK debug logging on every call, before the hit is sent.
			Config.setDebugLogging(true);

			String mode_orient = null;
			// 3 - square, 1 - portrait, 2 - landscape
			final Display mDisplay = activity.getWindowManager().getDefaultDisplay();
			// Example: a 1080x1920 display has width < height, giving 1 (Portrait). A 1920x1080
			// display gives 2 (Landscape). Equal sides give 3, which maps to no label.
			final int orientation = mDisplay.getWidth() == mDisplay.getHeight() ? 3
					: mDisplay.getWidth() < mDisplay.getHeight() ? 1 : 2;

			if (orientation == 1) {
				mode_orient = Kportrait;
			} else if (orientation == 2) {
				mode_orient = Klandscape;
			}
			
			if (mode_orient != null) {
				mContextData.put("twcdevicePosition", mode_orient);
			}

			mContextData.put("twcpagename", page_name);

			String temp = Build.MODEL;
			mContextData.put("twcappName", "WiFi Finder");
			mContextData.put("twcosVersion", "" + clientOS);
			mContextData.put("twcdeviceHardware", temp);
			mContextData.put("twcappVersion", appVersion);
			mContextData.put("twcdeviceType", mDevicetype);

			
				// Passpoint install success and failure pages, matched ignoring case, also carry
				// twcprofileMode with the current value of the non-final kPage_PassPoint_MODE. The
				// remove-failed pages don't.
				if (page_name
								.equalsIgnoreCase(kPage_PassPoint_HS_Profile)
								|| page_name
										.equalsIgnoreCase(kPage_PassPoint_HS_Profile_failure)
								|| page_name.equalsIgnoreCase(kPage_PassPoint_Profile)
								|| page_name
										.equalsIgnoreCase(kPage_PassPoint_Profile_failure)) {

							mContextData.put("twcprofileMode", kPage_PassPoint_MODE);

				}
			
			// Only the rating-box page sends mode as twcinteraction; for every other page mode is
			// ignored.
			if(page_name.equalsIgnoreCase(kSAR_RATING_BOX)){
				
				mContextData.put("twcinteraction", mode);
			}
			


			// The raw Map cast lets the String map pass where the SDK takes a general map.
			// Clearing afterwards empties the shared map for the next hit.
			Analytics.trackState(page_name, (Map) mContextData);
			mContextData.clear();

		} catch (Exception e) {
			Log.e("WifiFinder_", "Analytics exception on track page: " + e.getMessage());
		}
	}

	/**
	 * Works like trackPage but lets the caller add context. A non-null mAdditionalValue becomes
	 * mContextData, so its keys are sent with the device keys, and the device keys overwrite any
	 * same-named keys it holds. This method has no Passpoint check.
	 */
	public static void trackNearPage(Activity activity, String page_name, String mode,
			 HashMap<String, String> mAdditionalValue) {
		
		Log.d("WifiFinder_", ">> Tracking page: " + page_name);

		String mode_orient = null;
		
		try {
			String clientOS = "Android ???";
			String m_DeviceID = null;
			String appVersion = "__UNKNOWN_VERSION__";
			String mChannel = getChannel(activity);
			String mDevicetype = getDeviceType(activity);

			try {
				DeviceInfo di = new DeviceInfo();
				di.loadDeviceInfo(activity);
				clientOS = String.format("Android %s", di.m_VersionRelease);
				m_DeviceID = di.m_DeviceID;
				appVersion = di.m_AppCoreVersionName;
			} catch (Exception e) {

			}
			Config.setDebugLogging(true);

			// 3 - square, 1 - portrait, 2 - landscape
			final Display mDisplay = activity.getWindowManager()
					.getDefaultDisplay();
			final int orientation = mDisplay.getWidth() == mDisplay.getHeight() ? 3
					: mDisplay.getWidth() < mDisplay.getHeight() ? 1 : 2;

			if (mAdditionalValue != null) {
				// From here on the field refers to the caller's map. The clear() below empties it,
				// and later calls keep writing into it.
				mContextData = mAdditionalValue;
			}

			if (orientation == 1) {
				mode_orient = Kportrait;
			} else if (orientation == 2) {
				mode_orient = Klandscape;
			}

			if (mode_orient != null) {
				mContextData.put("twcdevicePosition", mode_orient);
			}
			
			
			mContextData.put("twcpagename", page_name);

			String temp = Build.MODEL;
			mContextData.put("twcappName", "WiFi Finder");
			mContextData.put("twcosVersion", "" + clientOS);
			mContextData.put("twcdeviceHardware", temp);
			mContextData.put("twcappVersion", appVersion);
			mContextData.put("twcdeviceType", mDevicetype);

			if (page_name.equalsIgnoreCase(kSAR_RATING_BOX)) {

				mContextData.put("twcinteraction", mode);
			}
			
			Analytics.trackState(page_name, (Map) mContextData);
			mContextData.clear();

		} catch (Exception e) {
			Log.e("WifiFinder_", "Analytics exception on track page: " + e.getMessage());
		}
	}

	/**
	 * Sends one action hit. The action name starts as eventType, and the if/else chain may rename
	 * it and sets twcinteraction and sometimes twcsearchterm, using param1 as the search term or
	 * inside the interaction text. The first matching branch wins, and an eventType that matches
	 * no branch is sent under its own name. A null eventType throws at the first equals, is
	 * logged, and nothing is sent.
	 */
	public static void trackEvent(Activity act, String eventType, String param1, HashMap<String, String> mAdditionalValue) {
		Log.d("WifiFinder_", ">> Tracking event: " + eventType);
		String interaction = null;

		try {
			
			String linkName = eventType;
			
			

			String clientOS = "Android ???";
			String m_DeviceID = null;
			String appVersion = "__UNKNOWN_VERSION__";
			String mChannel = getChannel(act);
			String mDevicetype = getDeviceType(act);

			try {
				DeviceInfo di = new DeviceInfo();
				di.loadDeviceInfo(act);
				clientOS = String.format("Android %s", di.m_VersionRelease);
				m_DeviceID = di.m_DeviceID;
				appVersion = di.m_AppCoreVersionName;
			} catch (Exception e) {

			}

			Config.setDebugLogging(true);

			// Sets the first twcinteraction value for the four public-hotspot toggles. For other
			// events it stays null, and HashMap stores that null under the key unless a later
			// branch replaces it.
			if ((eventType.equals(KEvent_List_Public_Hotspot_On))
					|| (eventType.equals(KEvent_Public_Hotspot_On))) {

				interaction = PUBLIC_HOTSPOT_ON;

				
			} else if ((eventType.equals(KEvent_List_Public_Hotspot_Off))
					|| (eventType.equals(KEvent_Public_Hotspot_Off))) {

				interaction = PUBLIC_HOTSPOT_OFF;

				
			}
			
			// A caller map replaces the shared one, as in trackNearPage. Its keys go out with this
			// action, and it is cleared after sending.
			if(mAdditionalValue!=null){
				mContextData=mAdditionalValue;
			}
			mContextData.put("twcinteraction", interaction);
			
			String mode_orient = null;
			// 3 - square, 1 - portrait, 2 - landscape
			final Display mDisplay = act.getWindowManager().getDefaultDisplay();
			final int orientation = mDisplay.getWidth() == mDisplay.getHeight() ? 3
					: mDisplay.getWidth() < mDisplay.getHeight() ? 1 : 2;

			if (orientation == 1) {
				mode_orient = Kportrait;
			} else if (orientation == 2) {
				mode_orient = Klandscape;
			}

			if (mode_orient != null) {
				mContextData.put("twcdevicePosition", mode_orient);
			}
			
			
			Config.setDebugLogging(true);

			if (eventType.equals(kEvent_onlineSearch)) {
			

				// Fixed action name for online searches, with two spaces after "WiFi Finder" like
				// kPage_detail. It differs from the text of Kpage_Search_Map.
				linkName = "WiFi Finder >  MainScreen > Map > Online Search";

				mContextData.put("twcinteraction", kEvent_onlineSearch);
				mContextData.put("twcsearchterm", param1);

			} else if (eventType.equals(KEvent_Successful_Sign_in)) {
				
			} else if (eventType.equals(kEvent_Connect_TWCWIFI)) {
				mContextData.put("twcinteraction", "Connected to TWCWiFi");
			} else if (eventType.equals(kEvent_Connect_BOINGO)) {
				mContextData.put("twcinteraction", "Connected to Boingo");
			} else if ((eventType.equals(kEvent_Refresh))
					|| (eventType.equals(kEvent_Map_Refresh))) {
				mContextData.put("twcinteraction", "Refresh");
			} else if (eventType.equals(kEvent_TAG_Remove)) {
				mContextData.put("twcinteraction", "Tag Remove");
			} else if (eventType.equals(kEvent_Allow_Notification_on)) {
				mContextData.put("twcinteraction", "Notification On");
			} else if (eventType.equals(kEvent_Allow_Notification_off)) {
				mContextData.put("twcinteraction", "Notification Off");
			} else if (eventType.equals(kEvent_Auto_Connect_on)) {
				mContextData.put("twcinteraction", "Auto Connect On");
			} else if (eventType.equals(kEvent_Allow_Audio_Notification_on)) {
				mContextData.put("twcinteraction", "Audio Notification On");
			} else if (eventType.equals(kEvent_Allow_Audio_Notification_off)) {
				mContextData.put("twcinteraction", "Audio Notification Off");
			} else if (eventType.equals(kEvent_Notification_Sign_in)) {
				mContextData.put("twcinteraction", "Notification Sign In");
			} else if (eventType.equals(kEvent_Auto_Connect_off)) {
				mContextData.put("twcinteraction", "Auto Connect Off");
			} else if (eventType.equals(kPage_offline)) {
				linkName = eventType;
				mContextData.put("twcinteraction", "Offline Search");
			} else if (eventType.equals(Kpage_Search_Map)) {
				linkName = eventType;
				mContextData.put("twcinteraction", "Online Search");
			}
			else if (eventType.equalsIgnoreCase("Directions")) {
				// Matched ignoring case, so "directions" or "DIRECTIONS" still go out under the
				// name "Directions". No interaction text is added.
				linkName = "Directions";
			} else if ((eventType
					.equalsIgnoreCase(kSAR_REMIND_ME_LATER)
					|| eventType
							.equalsIgnoreCase(kSAR_NO_THANK_YOU) || eventType
					.equalsIgnoreCase(kSAR_RATE_WIFI_FINDER))
					&& param1 != null) {
				
				// For the three rater buttons, param1 itself becomes twcinteraction. With a null
				// param1, none of the param1 branches match and the earlier value stays.
				mContextData.put("twcinteraction", param1);
						

			} else if (eventType.equalsIgnoreCase(kPage_RequestaHotspot) && param1 != null) {

				// Example: param1 "Submit" gives the name "WiFi Finder > MainScreen > Request a
				// Hotspot > Submit" and twcinteraction "request hotspot:Submit".
				linkName = eventType  + " > " +  param1;
				
				mContextData.put("twcinteraction", "request hotspot:" + param1);
			}else if(eventType.equalsIgnoreCase(kpage_Hotspot_Notification_Link) && param1!=null){
				// This branch requires a non-null param1 but does not send it.
				mContextData.put("twcinteraction", "Hotspot Notification");
				
			}else if (eventType.equalsIgnoreCase(kPage_MyWiFiLink) && param1 != null) {

				
				// Example: param1 "Usage" gives the name "WiFi Finder > My WiFi > WiFi Data Usage
				// > Usage" and twcinteraction "My WiFi:Usage".
				linkName = eventType + " > " + param1;
				mContextData.put("twcinteraction", "My WiFi:" + param1);
				
			} else if ((eventType.equalsIgnoreCase(kPage_MyWiFiUsage)
					|| eventType.equalsIgnoreCase(kPage_MyWiFiSavings)
					|| eventType.equalsIgnoreCase(kPage_MyWiFi_Device_Add)
					|| eventType.equalsIgnoreCase(kPage_MyWiFi_Device_Remove)
					|| eventType.equalsIgnoreCase(kPage_MyWiFi_Device_Edit) || eventType
						.equalsIgnoreCase(kPage_MyWiFi_Device_Renew)) && param1 != null) {
				
				// These sub-pages keep eventType as the action name and only put param1 after the
				// prefix in twcinteraction.
				mContextData.put("twcinteraction", "My WiFi:" + param1);
			} else if ((eventType.equalsIgnoreCase(kPage_Sweepstakes_Register) || eventType
					.equalsIgnoreCase(kPage_Sweepstakes_Nothanks)) && param1 != null) {
			
				// The prefix has a space after the colon, unlike the "My WiFi:" form, so param1
				// "Register" gives "Sweepstakes: Register".
				mContextData.put("twcinteraction", "Sweepstakes: " + param1);
			}

			// Device keys are written after the event keys, but no name is shared between the two
			// sets, so the event values survive.
			String temp = Build.MODEL;
			mContextData.put("twcappName", "WiFi Finder");
			mContextData.put("twcosVersion", "" + clientOS);
			mContextData.put("twcdeviceHardware", temp);
			mContextData.put("twcappVersion", appVersion);
			mContextData.put("twcdeviceType", mDevicetype);
			
			if(linkName!=null)
			{
			Analytics.trackAction(linkName, (Map) mContextData);
			}
			// Runs only when nothing above threw. When a caller map was passed in, this also
			// empties that map.
			mContextData.clear();
		} catch (Exception e) {
			Log.e("WifiFinder_", "Analytics exception on track page: " + e.getMessage());
		}

	}

	/**
	 * Sends an action only for the four bottom-banner promo names (matched ignoring case) and
	 * kEvent_appExit (exact match). Any other eventType still fills the shared map with device
	 * keys, which are then cleared without a hit.
	 */
	public static void trackLink(Activity activity, String eventType) {
		Log.d("WifiFinder_", ">> Tracking event: " + eventType);

		String mode_orient = null;
		try {
			String linkName = null;
			String clientOS = "Android ???";
			String m_DeviceID = null;
			String appVersion = "__UNKNOWN_VERSION__";
			String mChannel = getChannel(activity);
			String mDevicetype = getDeviceType(activity);

			try {
				DeviceInfo di = new DeviceInfo();
				di.loadDeviceInfo(activity);
				clientOS = String.format("Android %s", di.m_VersionRelease);
				m_DeviceID = di.m_DeviceID;
				appVersion = di.m_AppCoreVersionName;
			} catch (Exception e) {

			}

			Config.setDebugLogging(true);
			
			// 3 - square, 1 - portrait, 2 - landscape
			final Display mDisplay = activity.getWindowManager().getDefaultDisplay();
			final int orientation = mDisplay.getWidth() == mDisplay.getHeight() ? 3
					: mDisplay.getWidth() < mDisplay.getHeight() ? 1 : 2;

			if (orientation == 1) {
				mode_orient = Kportrait;
			} else if (orientation == 2) {
				mode_orient = Klandscape;
			}

			if (mode_orient != null) {
				mContextData.put("twcdevicePosition", mode_orient);
			}
			
			String temp = Build.MODEL;
			mContextData.put("twcappName", "WiFi Finder");
			mContextData.put("twcosVersion", "" + clientOS);
			mContextData.put("twcdeviceHardware", temp);
			mContextData.put("twcappVersion", appVersion);
			mContextData.put("twcdeviceType", mDevicetype);
			
			Config.setDebugLogging(true);

			if (eventType.equalsIgnoreCase(kFacebook_promo)
					|| eventType.equalsIgnoreCase(kYoutube_promo)
					|| eventType.equalsIgnoreCase(kCorporate_promo)
					|| eventType.equalsIgnoreCase(kTwitter_promo)) {

				// The action name is eventType as passed, so a promo name with different casing is
				// reported with the caller's casing.
				linkName = eventType;

			}  else if (eventType.equals(kEvent_appExit)) {
				linkName = kEvent_appExit;
			}
			

			if (linkName != null) {
				Analytics.trackAction(linkName, (Map) mContextData);
			}
			mContextData.clear();

		} catch (Exception e) {
			Log.e("WifiFinder_", "Analytics exception on track page: " + e.getMessage());
		}

	}
	

	/**
	 * Promo link names that trackLink sends as actions.
	 */
	public final static String kCorporate_promo = "WiFi Finder > Bottom Banner > Corporate Promo";
	public final static String kFacebook_promo = "WiFi Finder > Bottom Banner > Facebook Promo";
	public final static String kTwitter_promo = "WiFi Finder > Bottom Banner > Twitter Promo";
	public final static String kYoutube_promo = "WiFi Finder > Bottom Banner > Youtube Promo";
	
	
	
	public final static String kPage_Landing = "WiFi Finder > MainScreen > Map";
	public final static String kPage_Landing_Full_Map = "WiFi Finder > MainScreen > Home Screen: full map";	
	
	public static final String HOW_REQUEST_A_HOTSPOT = "How can I request a hotspot?";
	public static final String CONNECT_HOTSPOTS = "How does the app connect me to hotspots?";
	public static final String LOCATE_HOTSPOTS = "What hotspots can I locate with this application?";
	public static final String SELECT_HOTSPOTS = "If I see both the TWCWiFi and CableWiFi SSIDs, which network name should I select?";
	public static final String WHAT_DOES_APP_DO = "What does the WiFi Finder app do?";	
	public static final String WHEN_CONNECTED_TO_TWCWIFI = "How do I know when I'm at a TWC WiFi hotspot?";
	public static final String WHAT_DIRECTION = "How do I get directions to a specific hotspot?";
	public static final String SIGN_IN_TWC_WIFI_HOTSPOT = "How do I sign in to TWC WiFi Hotspots?";
	public static final String WHAT_I_CONNECT_TWCHOTSPOT_SIGNIN = "What does it mean when I'm \"Connected\" and that \"Sign In\"  is required?";
	public static final String WHAT_I_NEED_CONNECT_TWCHOTSPOT = "What do I need to do to connect to the TWC WiFi Hotspot network?";
	public static final String WHAT_LOGIN = "What credentials are needed to sign in to TWCWiFi or CableWiFi?";
	public static final String USE_TWCWIFI_HOTSPOT = "Can anyone use the TWC WiFi Finder app?";
	public static final String WHAT_IS_TWC_PASSPOINT = "What is TWCWiFi-Passpoint?";
	public static final String WHAT_TAGGING = "What is \"Tagging\"?";
	public static final String WHAT_PUBLIC = "What is Public WiFi?";
	public static final String TERMS_OF_USE = "Terms of Use";
	public static final String ABOUT = "About";
	public static final String FINDER_SETTINGS = "What WiFi Finder settings are available?";
	public static final String STRONGER_NOTIFICATION = "What does the \"Stronger WIFI may be available\" notification mean?";
	
	/**
	 * twcinteraction values that trackEvent sets for the public-hotspot toggles.
	 */
	public static final String PUBLIC_HOTSPOT_ON = "Public Hotspots On";
	public static final String PUBLIC_HOTSPOT_OFF = "Public Hotspots Off";
	
	/**
	 * trackPage sends this as twcprofileMode for the Passpoint install pages. It is not final, so
	 * any assignment changes later hits.
	 */
	public  static String kPage_PassPoint_MODE="Whats New Screen";
	public  final static String kPage_PassPoint_Profile = "WiFi Finder > Passpoint Profile > Install Success";
	public  final static String kPage_PassPoint_Profile_failure = "WiFi Finder > Passpoint Profile > Install failure";
	public  final static String kPage_PassPoint_Profile_Remove =  "WiFi Finder > Passpoint Profile > Remove failed";
    
	public  final static String kPage_PassPoint_HS_Profile = "WiFi Finder > Passpoint Profile HS2.0 > Install Success";
	
	public  final static String kPage_PassPoint_HS_Profile_failure = "WiFi Finder > Passpoint Profile HS2.0 > Install failure";
	
	public  final static String kPage_PassPoint_HS_Profile_Remove =  "WiFi Finder > Passpoint Profile HS2.0 > Remove failed";
	
		public final static String kEvent_Auto_Connect_on_main = "WiFi Finder > Auto Connect On";
		public final static String kEvent_Auto_Connect_off_main = "WiFi Finder > Auto Connect Off";
		/**
		 * Settings toggles that trackEvent maps to fixed twcinteraction texts such as "Audio
		 * Notification On".
		 */
		public final static String kEvent_Allow_Audio_Notification_on = "WiFi Finder > Settings > Audio Notification On";
		public final static String kEvent_Allow_Audio_Notification_off = "WiFi Finder > Settings > Audio Notification Off";
		public final static String kEvent_Auto_Connect_on = "WiFi Finder > Settings > Auto Connect On";
		public final static String kEvent_Auto_Connect_off = "WiFi Finder > Settings > Auto Connect Off";
		public final static String kEvent_Notification_Sign_in = "WiFi Finder > Notification > Sign In";

		/**
		 * trackPage and trackNearPage send their mode argument as twcinteraction for this page
		 * only.
		 */
		public static final String kSAR_RATING_BOX = "WiFi Finder > Home Screen > Smart WiFi Finder Rater";
		/**
		 * trackEvent reports each of these buttons with param1 as twcinteraction, provided param1
		 * is non-null.
		 */
		public static final String kSAR_REMIND_ME_LATER = "WiFi Finder > Home Screen > Smart WiFi Finder Rater > Remind Me Later";
		public static final String kSAR_NO_THANK_YOU = "WiFi Finder > Home Screen > Smart WiFi Finder Rater > No, don't ask again";
		public static final String kSAR_RATE_WIFI_FINDER = "WiFi Finder > Home Screen > Smart WiFi Finder Rater > Rate WiFi Finder";
}
