/*
 * Enumerates setting identifiers, each with a fixed int code, and converts between codes and
 * constants for callers and Android Parcels. writeToParcel sends the code and the Parcel creator
 * turns it back with readInt, whose switch must list every code the constructor arguments use, or
 * a constant parcelled out comes back as NOT_SUPPORTED. fromInt wraps readInt for outside callers,
 * logging any unrecognised code and substituting ALL_SETTINGS. Codes run from -1 to 82 with 21
 * absent.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

public enum SettingsProperties implements Parcelable
{	
	/**
	 * -1 lies outside the 0 to 82 range used by the individual settings; this constant is also
	 * what fromInt returns for a code it cannot map.
	 */
	ALL_SETTINGS                            (-1),
	CLIENT_MODE                             (0),
	CROSS_WfApproveOpenNetworksEnabled      (1),
	WATCHDOG_ENABLED                        (2),
	LOG_LEVEL                               (3), 
	CROSS_LOG_LEVEL                         (4),
	CP_USE_EXTERNAL_STORAGE                 (5),
	MAX_PROFILES                            (6), 
	USE_ZIPPED_FILE_LOGGER                  (7), 
	TURN_WIFI_ON_STARTUP                    (8), 
	
	CONNECTIVITY_SERVER_URL                 (9),
	SOCIAL_SERVER_URL                       (10),
	CRASH_SERVER_URL                        (11),
	
	ENABLE_TOAST                            (12), 
	DIAGNOSTIC_MODE_ENABLE                  (13), 
	DIAGNOSTIC_DURATION_IN_MINUTES          (14), 

	CUR_INET_NOTIF                          (15),
	
	CROSS_WfAutomaticWiFiOnEnabled          (16),
	CROSS_WfSwitchWiFiFavoriteLocation      (17),
	CROSS_WfSwitchWiFiPluggedIn             (18),
	CROSS_WfSwitchWiFiSuspendMinutes        (19),
	CROSS_WfSwitchWiFiOnSuspendMinutesAuto  (20),
	/**
	 * Codes jump from 20 to 22: no constant uses 21, so readInt(21) gives NOT_SUPPORTED and
	 * fromInt(21) gives ALL_SETTINGS after logging.
	 */
	CROSS_WfSwitchWiFiOffSuspendMinutesAuto (22),
	CROSS_WfSPOCSettingEnabled              (23),
    CROSS_WfBehaviorFileMaxItems            (24),
    CROSS_WfBehaviorFileAlmostFullPercent   (25),
    SHOW_CREDENTIAL_DIALOG                  (26),
    ENABLE_QUIT_MENU						(27),
    SHOW_WAKEUP_WIFI_DISABLED_NOTIF			(28),
    WEFI_ON_STARTUP							(29),
    PLAY_SOUND								(30),
    CROSS_WfWifiNotMovingSeconds			(31),
    CROSS_WfWifiNotMovingMeters				(32),
    CROSS_WfWifiSecondsAfterExhausted		(33),
    CROSS_WfWifiMinBatteryWhileCharging		(34),
    CROSS_WfWifiMinBatteryWhileNotCharging	(35),
    CROSS_WfWifiMetersFromAutoOff			(36),
	TRAFFIC_MEASURE_TIMEOUT_SCREEN_ON       (37), 
	TRAFFIC_MEASURE_TIMEOUT_SCREEN_OFF      (38),
	SHOW_OPEN_NETWORK_NOTIF                 (39), 
	SHOW_OPN_NETWORK_NOTIF                  (40),
	SHOW_CAPTIVE_NETWORK_NOTIF              (41),
	UXT_CREATION_INTERVAL					(42),
	QUIT_BUTTON_WAS_PRESSED					(43),
	CLEAR_NOTIFICATION_INTERVAL				(44),
	CROSS_WfServerTalkAlwaysTalk			(45),
	CROSS_WfBehaviorMaxSeesionMinutes		(46),
	CROSS_WfServerTalkOnLocationChange		(47),
	CROSS_WfServerTalkOnFirstLocation		(48),
	FIND_WIFI_SERVER_URL				    (49),
	SHOW_CONNECTED_WIFI_NOTIF				(50),
	CROSS_WfServiceDetactionExtraLogs       (51),
	SEND_CROSS_INTERNAL_LOGS			    (52),
	SHOW_UGM_NOTIF								(53),
	LAST_CLIENT_MODE_REQUESTED_BY_API            (54),
	LAST_OPTIMIZE_BATTERY_REQUESTED_BY_API		(55),
	WATCHDOG_ALARM_ENABLED					(56),
	WELCOME_MESSAGE_SSIDS				    (57),
    CROSS_WfWifiWorseLookupAccuracyMeters   (58),
    CROSS_WfWifiMarkingRadiusMeters         (59),
    CROSS_WfWifiLookupRadiusMode            (60),
    CROSS_WfWifiLookupRadiusMeters          (61),
	CROSS_WfWifiSupportPredefined			(62),
	CROSS_WfBandwidthRssi				        (63),
	CROSS_WfWifiWorseMarkAccuracyMeters     (64),
	CROSS_WfWifiMaxMinutesWiFiOff           (65),
	CROSS_WfApSelectCarrierCustomization	(66),
	CROSS_WfApSelectCarrierProhibitedSsids  (67),
	CROSS_WfForceTalkMinTimeSecs			(68),
	CROSS_MinRssiForConnecting			    (69),
	CROSS_MinRssiToRemainConnected			(70),
	CROSS_WfCarrierCustomization            (71),
	CROSS_WfCarrierCustomizationPlmn        (72),
	CROSS_WfCarrierCustomizationCellIdMin   (73),
	CROSS_WfCarrierCustomizationCellIdMax   (74),
	CROSS_WfServerTalkPermittedCells        (75),
	CROSS_WfNotifBehaviorRequestSent        (76),
	SEND_BEHAVIOR_FTP				        (77),
	CROSS_WfUxtExternalStoragePath          (78),
	CROSS_WfNotifUxtFileUploaded            (79),
	DEBUG_INFO_ENABLED						(80),
	DEBUG_INFO_INTERVAL						(81),
	DEBUG_INFO_SAVE_EXT_STORAGE				(82),
    /**
     * 0x00008000 (32768) lies far above the highest setting code, 82; readInt has no case for it
     * and reaches it only through default, so a parcelled NOT_SUPPORTED still reads back as
     * NOT_SUPPORTED.
     */
    NOT_SUPPORTED                           (0x00008000);
	
	/**
	 * Final code written by writeToParcel; readInt's cases must match these values one for one for
	 * the round trip to return the same constant.
	 */
	private final int m_Value;
	
	private SettingsProperties(final int value) 
	{
		m_Value = value;
	}
	
	/**
	 * Example: fromInt(100) gets NOT_SUPPORTED from readInt, logs an exception with Value=100 and
	 * returns ALL_SETTINGS, while fromInt(3) returns LOG_LEVEL with nothing logged.
	 */
	public static SettingsProperties fromInt(int val)
	{
		SettingsProperties retVal = readInt(val);

		if (retVal == SettingsProperties.NOT_SUPPORTED)
		{
			// The substitute is ALL_SETTINGS rather than a per-setting constant, and callers of
			// this method never receive NOT_SUPPORTED.
			retVal = SettingsProperties.ALL_SETTINGS;
			WeLog.ex(new Exception("SettingsProperties unknown value"),
					"Value=", val);
		}
		return retVal;
	}

	/**
	 * Plain lookup with no logging; fromInt and CREATOR both rely on it, so it must send each
	 * constant's code, -1 included, back to that constant and everything else, including 21 and
	 * any code above 82, to NOT_SUPPORTED.
	 */
	private static SettingsProperties readInt(int val)
	{
	SettingsProperties retVal;

		switch (val)
		{
			// The negative code needs its own case; without it ALL_SETTINGS would read back from a
			// Parcel as NOT_SUPPORTED.
			case -1: 
				retVal = ALL_SETTINGS;
			break;
			
			case 0: 
				retVal = CLIENT_MODE;
			break;
			
			case 1: 
				retVal = CROSS_WfApproveOpenNetworksEnabled;
			break;
			
			case 2: 
				retVal = WATCHDOG_ENABLED;
			break;
			
			case 3: 
				retVal = LOG_LEVEL;
			break;
			
			case 4: 
				retVal = CROSS_LOG_LEVEL;
			break;
			
			case 5: 
				retVal = CP_USE_EXTERNAL_STORAGE;
			break;
			
			case 6: 
				retVal = MAX_PROFILES;
			break;
			
			case 7: 
				retVal = USE_ZIPPED_FILE_LOGGER;
			break;
			
			case 8: 
				retVal = TURN_WIFI_ON_STARTUP;
			break;
			
			// The cases run in ascending code order, matching the order in which the constants are
			// declared, which makes a missing or mismatched case easier to spot.
			case 9: 
				retVal = CONNECTIVITY_SERVER_URL;
			break;
			
			case 10: 
				retVal = SOCIAL_SERVER_URL;
			break;
			
			case 11: 
				retVal = CRASH_SERVER_URL;
			break;
			
			case 12: 
				retVal = ENABLE_TOAST;
			break;
			
			case 13: 
				retVal = DIAGNOSTIC_MODE_ENABLE;
			break;
			
			case 14: 
				retVal = DIAGNOSTIC_DURATION_IN_MINUTES;
			break;
			
			case 15: 
				retVal = CUR_INET_NOTIF;
	    	break;
			
			case 16: 
				retVal = CROSS_WfAutomaticWiFiOnEnabled;
			break;
			
			case 17: 
				retVal = CROSS_WfSwitchWiFiFavoriteLocation;
			break;
			
			case 18: 
				retVal = CROSS_WfSwitchWiFiPluggedIn;
			break;
			
			case 19: 
				retVal = CROSS_WfSwitchWiFiSuspendMinutes;
			break;
			
			case 20: 
				retVal = CROSS_WfSwitchWiFiOnSuspendMinutesAuto;
			break;
			
			// No case 21 comes before this one, so 21 falls through to default.
			case 22: 
				retVal = CROSS_WfSwitchWiFiOffSuspendMinutesAuto;
			break;
			
			case 23: 
				retVal = CROSS_WfSPOCSettingEnabled;
			break;
			
			case 24: 
				retVal = CROSS_WfBehaviorFileMaxItems;
			break;
			
			case 25: 
				retVal = CROSS_WfBehaviorFileAlmostFullPercent;
			break;
				
			case 26: 
				retVal = SHOW_CREDENTIAL_DIALOG;
			break;
			
			case 27: 
				retVal = ENABLE_QUIT_MENU;
			break;
				
			case 28: 
				retVal = SHOW_WAKEUP_WIFI_DISABLED_NOTIF;
			break;
			
			case 29: 
				retVal = WEFI_ON_STARTUP;
			break;
			
			case 30: 
				retVal = PLAY_SOUND;
			break;		
			// Each of 31 to 36 maps to the constant declared with that code in the same position
			// of the list.
			case 31: 
				retVal = CROSS_WfWifiNotMovingSeconds;
			break;	
			
			case 32: 
				retVal = CROSS_WfWifiNotMovingMeters;
			break;	
			
			case 33: 
				retVal = CROSS_WfWifiSecondsAfterExhausted;
			break;	
			
			case 34: 
				retVal = CROSS_WfWifiMinBatteryWhileCharging;
			break;	
			
			case 35: 
				retVal = CROSS_WfWifiMinBatteryWhileNotCharging;
			break;	
			
			case 36: 
				retVal = CROSS_WfWifiMetersFromAutoOff;
			break;	
			
			case 37: 
				retVal = TRAFFIC_MEASURE_TIMEOUT_SCREEN_ON;
			break;
			case 38: 
				retVal = TRAFFIC_MEASURE_TIMEOUT_SCREEN_OFF;
			break;
			
			case 39: 
				retVal = SHOW_OPEN_NETWORK_NOTIF;
			break;
				
			// Code 40 maps to SHOW_OPN_NETWORK_NOTIF, a separate constant from
			// SHOW_OPEN_NETWORK_NOTIF at 39; the two names differ by one letter, so editing either
			// case needs care.
			case 40: 
				retVal = SHOW_OPN_NETWORK_NOTIF;
			break;
			
			case 41: 
				retVal = SHOW_CAPTIVE_NETWORK_NOTIF;
			break;
				
			case 42: 
				retVal = UXT_CREATION_INTERVAL;
			break;
			case 43: 
				retVal = QUIT_BUTTON_WAS_PRESSED;
			break;
			
			case 44: 
				retVal = CLEAR_NOTIFICATION_INTERVAL;
			break;	
			
			case 45: 
				retVal = CROSS_WfServerTalkAlwaysTalk;
			break;
			case 46: 
				retVal = CROSS_WfBehaviorMaxSeesionMinutes;
			break;
			
			case 47: 
				retVal = CROSS_WfServerTalkOnLocationChange;
			break;
				
			case 48: 
				retVal = CROSS_WfServerTalkOnFirstLocation;
			break;
			
			// Code 49 is the one URL setting outside the 9 to 11 run.
			case 49:  
				retVal = FIND_WIFI_SERVER_URL;
	    	break;
			
			case 50: 
				retVal = SHOW_CONNECTED_WIFI_NOTIF;
			break;
			case 51: 
				retVal = CROSS_WfServiceDetactionExtraLogs;
			break;
			case 52: 
				retVal = SEND_CROSS_INTERNAL_LOGS;
			break;
			case 53: 
				retVal = SHOW_UGM_NOTIF;
			break;
			
			case 54: 
				retVal = LAST_CLIENT_MODE_REQUESTED_BY_API;
			break;
			
			case 55: 
				retVal = LAST_OPTIMIZE_BATTERY_REQUESTED_BY_API;
			break;
			case 56: 
				retVal = WATCHDOG_ALARM_ENABLED;
			break;
			
			case 57: 
				retVal = WELCOME_MESSAGE_SSIDS;
				break;
		// From 58 to 79 the cases continue one per code with no gaps.
		case 58:
			retVal = CROSS_WfWifiWorseLookupAccuracyMeters;
			break;
		case 59:
			retVal = CROSS_WfWifiMarkingRadiusMeters;
			break;
		case 60:
			retVal = CROSS_WfWifiLookupRadiusMode;
			break;
		case 61:
			retVal = CROSS_WfWifiLookupRadiusMeters;
			break;
		case 62:
			retVal = CROSS_WfWifiSupportPredefined;
			break;
		case 63:
			retVal = CROSS_WfBandwidthRssi;
			break;
		case 64:
			retVal = CROSS_WfWifiWorseMarkAccuracyMeters;
			break;
		case 65:
			retVal = CROSS_WfWifiMaxMinutesWiFiOff;
			break;
		case 66:
			retVal = CROSS_WfApSelectCarrierCustomization;
			break;
		case 67:
			retVal = CROSS_WfApSelectCarrierProhibitedSsids;
			break;
		case 68:
			retVal = CROSS_WfForceTalkMinTimeSecs;
			break;
		case 69:
			retVal = CROSS_MinRssiForConnecting;
			break;
		case 70:
			retVal = CROSS_MinRssiToRemainConnected;
			break;
		case 71:
			retVal = CROSS_WfCarrierCustomization;
			break;
		case 72:
			retVal = CROSS_WfCarrierCustomizationPlmn;
			break;
		case 73:
			retVal = CROSS_WfCarrierCustomizationCellIdMin;
			break;
		case 74:
			retVal = CROSS_WfCarrierCustomizationCellIdMax;
			break;
		case 75:
			retVal = CROSS_WfServerTalkPermittedCells;
			break;
		case 76:
			retVal = CROSS_WfNotifBehaviorRequestSent;
			break;
		case 77:
			retVal = SEND_BEHAVIOR_FTP;
			break;
		case 78:
			retVal = CROSS_WfUxtExternalStoragePath;
			break;
		case 79:
			retVal = CROSS_WfNotifUxtFileUploaded;
			break;
			// Codes 80 to 82 are the highest mapped; a constant added with a higher code needs its
			// own case here, before default.
			case 80:
				retVal = DEBUG_INFO_ENABLED;
				break;
			case 81:
				retVal = DEBUG_INFO_INTERVAL;
				break;
			case 82:
				retVal = DEBUG_INFO_SAVE_EXT_STORAGE;
				break;

			// Reached for 21, for any code below -1 or above 82, and for 0x00008000 itself.
			default: 
				retVal = NOT_SUPPORTED;
			break;
		}

		// Never null, since every branch of the switch assigns retVal.
		return retVal;
	}
	
	/**
	 * 0 because the parcelled form is a single int and holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes only the code and ignores flags; for example LOG_LEVEL writes 3, and CREATOR reads 3
	 * back as LOG_LEVEL.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(m_Value);
	}

    /**
     * Decodes through readInt, not fromInt, so an unrecognised int yields NOT_SUPPORTED without
     * logging instead of ALL_SETTINGS.
     */
    public static final Creator<SettingsProperties> CREATOR = new Creator<SettingsProperties>() {
        public SettingsProperties createFromParcel(Parcel in) 
        {
             return SettingsProperties.readInt(in.readInt());
        }

        // Returns an array of nulls of the requested size for the Parcel framework to fill.
        public SettingsProperties[] newArray(int size) {
             return new SettingsProperties[size];
        }
   };
}
