/*
 * Converts values of the connection, session, record, notification, disconnect and server-status
 * enums into short text labels. Each method takes one enum value, switches on it and returns a
 * fixed string for each listed constant, or a fallback string for any constant it does not list.
 * Two integer variants first turn a raw code into the enum with its FromIntToEnum method, pass the
 * result to the matching label method, and replace a WfException with a fixed message. Every
 * method is static and keeps no state, so they can be called in any order.
 */
package com.bratenor.types.util;

import com.bratenor.types.TConnMode;
import com.bratenor.types.TConnModeReason;
import com.bratenor.types.hes.TCandidateType;
import com.bratenor.types.hes.TCellSubTech;
import com.bratenor.types.hes.TCellTech;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TDisconnectReason;
import com.bratenor.types.hes.TInetState;
import com.bratenor.types.hes.TNotifClickType;
import com.bratenor.types.hes.TRecType;
import com.bratenor.types.hes.TServerTalkStatus;
import com.bratenor.types.hes.TSessType;
import com.bratenor.types.hes.TWiFiAroundType;
import com.bratenor.types.hes.TWiFiStateType;
import com.bratenor.types.hes.TWimaxState;
import com.bratenor.xcpt.WfException;

/**
 * Handles translation of various enum types to strings
 */
public class WfEnumToString {

	/**
	 * Maps a candidate type to "cell", "wifi", "other" or "unknown". Any constant outside these
	 * four falls to "unsupported", so that label means the switch does not list the value, which
	 * is different from an explicit unknown. Passing null throws NullPointerException, because a
	 * switch on an enum reads the value before it picks a case; the same holds for every enum
	 * method in this class.
	 */
	public static String CandidateTypeStr(TCandidateType cndType) {
		String at_str;
		switch (cndType) {

		case CND_CELL:
			at_str = "cell";
			break;
		case CND_WIFI:
			at_str = "wifi";
			break;
		case CND_OTHER:
			at_str = "other";
			break;
		case CND_UNKNOWN:
			at_str = "unknown";
			break;
		default:
			at_str = "unsupported";
			break;
		}
		return at_str;
	}

	/**
	 * Labels internet reachability with abbreviated forms, where "cptv" marks the captive cases;
	 * for example INS_INET_UNAVAILABLE_CAPTIVE gives "inet unavail cptv". INS_UNKNOWN has its own
	 * label, "unknown", which is distinct from the "unsupported" fallback.
	 */
	public static String InetStateStr(TInetState inetState) {
		String str;
		switch (inetState) {
		case INS_INET_AVAILABLE:
			str = "inet avail";
			break;

		case INS_INET_UNAVAILABLE_NO_CAPTIVE:
			str = "inet unavail no cptv";
			break;

		case INS_INET_UNAVAILABLE_CAPTIVE:
			str = "inet unavail cptv";
			break;

		case INS_UNKNOWN:
			str = "unknown";
			break;

		default:
			str = "unsupported";
			break;
		}
		return str;
	}

	/**
	 * Names the three connection modes. This method falls back to "unsupported", while the reason
	 * method below falls back to "?", so code that reads these strings back must expect both
	 * fallbacks.
	 */
	public static String ConnModeStr(TConnMode connMode) {
		String str;
		switch (connMode) {

		case WCM_AUTOMATIC:
			str = "automatic";
			break;
		case WCM_MANUAL:
			str = "manual";
			break;
		case WCM_MONITOR_MODE:
			str = "monitor mode";
			break;
		default:
			str = "unsupported";
			break;
		}
		return str;
	}

	/**
	 * Gives a short source label for the reason a connection mode was chosen; for example
	 * CMR_EXTERNAL_CONN_MGR gives "ext-mgr" and CMR_MULTIPLE_WEFI_INSTANCES gives "multiple".
	 * Reasons that are not listed return "?".
	 */
	public static String ConnModeReasonStr(TConnModeReason connModeReason) {
		String str;
		switch (connModeReason) {

		case CMR_BY_BUILD:
			str = "build";
			break;
		case CMR_DECIDED_BY_SERVER:
			str = "server";
			break;
		case CMR_DECIDED_BY_USER:
			str = "user";
			break;
		case CMR_EXTERNAL_CONN_MGR:
			str = "ext-mgr";
			break;
		case CMR_MULTIPLE_WEFI_INSTANCES:
			str = "multiple";
			break;
		default:
			str = "?";
			break;
		}
		return str;
	}

	/**
	 * Reports the Wi-Fi state as "off", "on" or "unknown", and any other constant gives
	 * "unsupported".
	 */
	public static String WiFiStateTypeStr(TWiFiStateType wifiStateType) {
		String wst_str;
		switch (wifiStateType) {

		case WST_WIFI_OFF:
			wst_str = "off";
			break;
		case WST_WIFI_ON:
			wst_str = "on";
			break;
		case WST_UNKNOWN:
			wst_str = "unknown";
			break;
		default:
			wst_str = "unsupported";
			break;
		}
		return wst_str;
	}

	/**
	 * Reports whether Wi-Fi is around using the literal words "true" and "false", so the two plain
	 * cases read like a boolean. The two-minute variants add a time note; for example
	 * WAT_WIFI_AROUND_2_MIN gives "true, 2 minutes ago". Code that parses the result as a boolean
	 * must also handle these longer strings, "unknown" and "unsupported".
	 */
	public static String WiFiAroundTypeStr(TWiFiAroundType wifiAroundType) {
		String waw_str;
		switch (wifiAroundType) {

		case WAT_NO_WIFI_AROUND:
			waw_str = "false";
			break;
		case WAT_WIFI_AROUND:
			waw_str = "true";
			break;
		case WAT_UNKNOWN:
			waw_str = "unknown";
			break;

		case WAT_WIFI_AROUND_2_MIN:
			waw_str = "true, 2 minutes ago";
			break;

		case WAT_NO_WIFI_AROUND_2_MIN:
			waw_str = "false,2 minutes ago";
			break;

		default:
			waw_str = "unsupported";
			break;
		}
		return waw_str;
	}

	/**
	 * Names the connection type by its bearer in lower case. The starting empty string is replaced
	 * on every path, because each case and the default assign str. Values that are not listed read
	 * "unknown value".
	 */
	public static String ConnTypeStr(TConnType connType) {
		String str = "";

		switch (connType) {
		case CNT_WIFI:
			str = "wifi";
			break;
		case CNT_CELL:
			str = "cell";
			break;
		case CNT_WIMAX:
			str = "wimax";
			break;
		case CNT_LAN:
			str = "lan";
			break;
		case CNT_NONE:
			str = "none";
			break;
		default:
			str = "unknown value";
			break;
		}
		return str;
	}
	
	/**
	 * Wimax states use shortened labels: "disabl", "enabl", "nosup" and "none". Keep them as they
	 * are if anything compares against these exact strings. The fallback is "unknown value".
	 */
	public static String WimaxStateStr(TWimaxState wimaxState) {
		String str = "";

		switch (wimaxState) {
		case WMS_NONE:
			str = "none";
			break;
		case WMS_WIMAX_DISABLED:
			str = "disabl";
			break;
		case WMS_WIMAX_ENABLED:
			str = "enabl";
			break;
		case WMS_WIMAX_NOT_SUPPORTED:
			str = "nosup";
			break;
		default:
			str = "unknown value";
			break;
		}
		return str;
	}

	/**
	 * Cell technology: CTC_UNKNOWN gives the short "unknwn", which stays distinct from the
	 * "unknown value" fallback for unlisted constants, so the two cases can be told apart.
	 */
	public static String CellTechStr(TCellTech cellTech) {
		String str = "";

		switch (cellTech) {
		case CTC_UNKNOWN:
			str = "unknwn";
			break;
		case CTC_GSM:
			str = "gsm";
			break;
		case CTC_CDMA:
			str = "cdma";
			break;
		default:
			str = "unknown value";
			break;
		}
		return str;
	}

	/**
	 * Cell sub-technology labels are lower case except the EVDO revisions, which keep their letter
	 * in upper case ("evdoA", "evdoB"), while revision 0 gives "evdo0". CST_UNKNOWN gives "unknwn"
	 * and unlisted constants give "unknown value".
	 */
	public static String CellSubTechStr(TCellSubTech cellSubTech) {
		String str = "";

		switch (cellSubTech) {
		case CST_UNKNOWN:
			str = "unknwn";
			break;
		case CST_GPRS:
			str = "gprs";
			break;
		case CST_EDGE:
			str = "edge";
			break;
		case CST_UMTS:
			str = "umts";
			break;
		case CST_CDMA:
			str = "cdma";
			break;
		case CST_EVDO_0:
			str = "evdo0";
			break;
		case CST_EVDO_A:
			str = "evdoA";
			break;
		case CST_TYPE_1xRTT:
			str = "1xrtt";
			break;
		case CST_HSDPA:
			str = "hspda";
			break;
		case CST_HSUPA:
			str = "hsupa";
			break;
		case CST_HSPA:
			str = "hspa";
			break;
		case CST_IDEN:
			str = "iden";
			break;
		case CST_EVDO_B:
			str = "evdoB";
			break;
		case CST_LTE:
			str = "lte";
			break;
		case CST_EHRPD:
			str = "ehrpd";
			break;
		case CST_HSPAP:
			str = "hspap";
			break;
		default:
			str = "unknown value";
			break;
		}
		return str;
	}
	/**
	 * Joins the session mode and the source of the decision into one hyphenated label. The
	 * suffixes "-by-build", "-by-server" and "-by-user" name the source; for example
	 * TST_MONITOR_DECIDED_BY_SERVER gives "monitor-by-server" and TST_AUTOMATIC gives
	 * "automatic-by-build". The iOS app-state constants share this switch and produce labels that
	 * start with "ios-app".
	 */
	public static String SessTypeStr(TSessType sessType) {
		String str = "";

		switch (sessType) {
		case TST_AUTOMATIC:
			str = "automatic-by-build"; 
			break;
		case TST_MANUAL:
			str = "manual"; 
			break;
		case TST_NOT_DECIDED_BY_WEFI:
			str = "external"; 
			break;
		case TST_MONITOR_MODE:
			str = "monitor-by-build"; 
			break;
		case TST_AUTOMATIC_DECIDED_BY_SERVER:
			str = "auto-by-server"; 
			break;
		case TST_AUTOMATIC_DECIDED_BY_USER:
			str = "auto-by-user"; 
			break;
		case TST_MONITOR_DECIDED_BY_SERVER:
			str = "monitor-by-server"; 
			break;
		case TST_MONITOR_DECIDED_BY_USER:
			str = "monitor-by-user"; 
			break;
		case TST_MONITOR_EXTERNAL_CONN_MGR:
			str = "monitor-ext-conn-mgr"; 
			break;
		case TST_MONITOR_MULTIPLER_WEFI_INSTANCES:
			str = "monitor-mul-instances"; 
			break;
		case TST_NO_RUNNING:
			str = "not-running"; 
			break;

			
		case TST_IOS_APP_STATE_UNKNOWN:
			str = "ios-app-state-unknown"; 
			break;
			
		case TST_IOS_APP_STATE_FG:
			str = "ios-app-state-fg"; 
			break;
			
		case TST_IOS_APP_STATE_BG:
			str = "ios-app_state-bg"; 
			break;
			
			
		default:
			str = "unknown value";
			break;
		}
		return str;
	}

	/**
	 * Turns a raw session code into text in two steps: TSessType.FromIntToEnum converts the int,
	 * then SessTypeStr labels the result. If the conversion throws WfException, the method returns
	 * "bad session type" without the number, unlike RecTypeIntStr, which adds the code.
	 */
	public static String SessTypeIntStr(int sessTypeAsInt) {
		String str;
		try {
			TSessType sessType = TSessType.FromIntToEnum(sessTypeAsInt);

			str = SessTypeStr(sessType);
		} catch (WfException e) {
			str = "bad session type";
		}
		return str;
	}

	/**
	 * Gives record types readable event names with spaces. Both file-limit constants are labelled
	 * as event limits ("event limit exceed", "event limit recover"). The label of the obsolete UGM
	 * constant names RTP_CLIENT_UGM_SELECTION, which has its own label, "ugm selection".
	 */
	public static String RecTypeStr(TRecType rec_type) {
		String str = "";

		switch (rec_type) {
		case RTP_CELL_MEASUREMENT:
			str = "cell measurement";
			break;
		case RTP_CELL_EJECT:
			str = "cell eject";
			break;
		case RTP_CELL_INSERT:
			str = "cell insert";
			break;
		case RTP_DEVICE_SHUTDOWN:
			str = "device shutdown"; 
			break;
		case RTP_ENTER_HIBERNATE:
			str = "enter hibernate";
			break;
		case RTP_FILE_LIMIT_EXCEEDED:
			str = "event limit exceed";
			break;
		case RTP_FILE_LIMIT_RECOVERED:
			str = "event limit recover";
			break;
		case RTP_FAIL_INTERNET:
			str = "internet failure";
			break;
		case RTP_PREMIUM_LOGIN_FAILURE:
			str = "premium login failure";
			break;
		case RTP_PREMIUM_LOGIN_SUCCESS:
			str = "premium login success";
			break;
		case RTP_RETURN_FROM_HIBERNATE:
			str = "return from hibernate";
			break;
		case RTP_WEFI_CRASH:
			str = "WeFi crash";
			break;
		case RTP_WEFI_SHUTDOWN:
			str = "WeFi shutdown";
			break;
		case RTP_WEFI_START:
			str = "WeFi start";
			break;
		case RTP_VERSION_UPDATE:
			str = "version update";
			break;
		case RTP_WIFI_DISABLED:
			str = "wi-fi disabled";
			break;
		case RTP_WIFI_ENABLED:
			str = "wi-fi enabled";
			break;
		case RTP_WIFI_MEASUREMENT:
			str = "wi-fi measurement";
			break;
		
		case RTP_CELL_MEASUREMENT_SCREEN_OFF: 
			str = "cell measurement - screen off";  
			break;

		case RTP_ENTER_AIRPLANE_MODE: 
			str = "enter airplane mode";  
			break;

		case RTP_EXIT_AIRPLANE_MODE: 
			str = "exit airplane mode";  
			break;

		case RTP_UGM_CATEGORY_SELECTION_OBSOLETE_DONT_USE: 
			str = "ugm selection (obsolete, replaced by RTP_CLIENT_UGM_SELECTION)";  
			break;

		case RTP_USER_FAVORITE_SPOT_POPUP: 
			str = "favorite popup";  
			break;

		case RTP_WEFI_ATTEMPTED_TO_TURN_WIFI_OFF: 
			str = "attempt wifi off";  
			break;

		case RTP_WEFI_ATTEMPTED_TO_TURN_WIFI_ON: 
			str = "attempt wifi on";  
			break;

		case RTP_FAILED_TO_CONNECT_TO_OPN: 
			str = "opn connect fail";  
			break;

		case RTP_NOTIFICATION_CLICKED: 
			str = "notification clicked";  
			break;

		case RTP_SUCCESSFUL_LOGIN_TO_OPN: 
			str = "opn login success";  
			break;

		case RTP_TRAFFIC_LIMIT_EXCEEDED: 
			str = "traffic limit exceeded";  
			break;

		case RTP_WIFI_PROFILE_CREATED: 
			str = "profile created";  
			break;

		case RTP_WIFI_PROFILE_REMOVED: 
			str = "profile removed";  
			break;

		case RTP_WIMAX_MEASUREMENT: 
			str = "wimax measurement";  
			break;

		case RTP_OTHER_CONNECTION_MEASUREMENT: 
			str = "other conn measurement";  
			break;

		case RTP_NO_CONNECTION_MEASUREMENT: 
			str = "no-conn measurement";  
			break;

		case RTP_CLIENT_UGM_SELECTION: 
			str = "ugm selection";  
			break;

		case RTP_SETTING_CHANGED: 
			str = "setting item changed";  
			break;

		case RTP_UXT_MEASUREMENTS_DELETED: 
			str = "uxt measurement deleted";  
			break;

		case RTP_APPROACH_FLOODGATE_LIMIT: 
			str = "approach floodgate limit";  
			break;
			
		default:
			str = "unknown value";
			break;
		}
		return str;
	}

	/**
	 * str starts as "bad record type" so that the catch can build on it: if FromIntToEnum throws
	 * WfException for a code of 999, the result is "bad record type(999)". On success RecTypeStr
	 * replaces this starting value, so it never appears.
	 */
	public static String RecTypeIntStr(int recTypeAsInt) {
		String str = "bad record type";
		try {
			TRecType recType = TRecType.FromIntToEnum(recTypeAsInt);

			str = RecTypeStr(recType);
		} catch (WfException e) {
			str = new StringBuilder(str).append("(").append(recTypeAsInt).append(")").toString();  // Add int to message
		}
		return str;
	}

	/**
	 * Labels notification click types. Most labels pair what was offered with the connection
	 * context, in the form "<offer> while cell connected" or "<offer> while not connected"; for
	 * example NCT_OPN_AVAILABLE_WHILE_NOT_CONNECTED gives "OPN while not connected". Unlisted
	 * constants give "?".
	 */
	public static String NotifClickTypeStr(TNotifClickType clickType) {
		String str;
		switch(clickType)
		{
		case NCT_CAPTIVE_AVAILABLE_WHILE_CELL_CONNECTED:
			str = "captive while cell connected";
			break;
		case NCT_CONNECTED_TO_CELLULAR:
			str = "cell connected";
			break;
		case NCT_CAPTIVE_AVAILABLE_WHILE_NOT_CONNECTED:
			str = "captive while not connected";
			break;
		case NCT_CONNECTED_TO_WIFI_WITH_INTERNET:
			str = "wifi with internet";
			break;
		case NCT_MANUALLY_CONNECTED_TO_CAPTIVE_NO_INTERNET:
			str = "manual captive, no inet";
			break;
		case NCT_MANUALLY_CONNECTED_TO_OPEN_SPOT_NO_INTERNET:
			str = "manual open, no inet";
			break;
		case NCT_MANUALLY_CONNECTED_TO_WISPR_OPN_AND_HAS_CREDENTIALS_BUT_WISPR_STILL_FAILED:
			str = "manual wispr, has creds but general failure";
			break;
		case NCT_MANUALLY_CONNECTED_TO_WISPR_OPN_WITHOUT_CREDENTIALS:
			str = "manual wispr, no creds";
			break;
		case NCT_MANUALLY_CONNECTED_TO_WISPR_OPN_WRONG_CREDENTIALS:
			str = "manual wispr, wrong creds";
			break;
		case NCT_NOT_CONNECTED:
			str = "not connected";
			break;
		case NCT_OPEN_WIFI_AVAILABLE_WHILE_CELL_CONNECTED:
			str = "open while cell connected";
			break;
		case NCT_OPEN_WIFI_AVAILABLE_WHILE_NOT_CONNECTED:
			str = "open while not connected";
			break;
		case NCT_OPN_AVAILABLE_WHILE_CELL_CONNECTED:
			str = "OPN while cell connected";
			break;
		case NCT_OPN_AVAILABLE_WHILE_NOT_CONNECTED:
			str = "OPN while not connected";
			break;
		case NCT_SPOC_WHILE_CELL_CONNECTED:
			str = "SPOC while cell connected";
			break;
		case NCT_SPOC_WHILE_NOT_CONNECTED:
			str = "SPOC while not connected";
			break;
		case NCT_UGM:
			str = "UGM";
			break;
		case NCT_WIFI_WAKEUP_IS_DISABLED_WHILE_CELL_CONNECTED:
			str = "wakeup off while cell connected";
			break;
		case NCT_WIFI_WAKEUP_IS_OFF_WHILE_NO_INTERNET:
			str = "wakeup off while no inet";
			break;
		case NCT_WIFI_WAKEUP_IS_OFF_WHILE_WIFI_CONNECTED:
			str = "wakeup off while wifi connected";
			break;
		case NCT_WRONG_CREDENTIALS_WHILE_CELL_CONNECTED:
			str = "wrong creds while cell connected";
			break;
		case NCT_WRONG_CREDENTIALS_WHILE_NOT_CONNECTED:
			str = "wrong creds while not connected";
			break;
		case NCT_ACCEPT_TERMS_AVAILABLE_WHILE_CELL_CONNECTED:
			str = "accept terms while cell connected";
			break;
		case NCT_ACCEPT_TERMS_AVAILABLE_WHILE_NOT_CONNECTED:
			str = "accept terms while not connected";
			break;
		case NCT_AUTO_UPDATE:
			str = "auto update";
			break;
		case NCT_CONNECTED_TO_WIMAX:
			str = "connected to wimax";
			break;
		case NCT_CONNECTING_TO_WIFI_WHILE_CELL_CONNECTED:
			str = "connecting to wifi while cell connected";
			break;
		case NCT_CONNECTING_TO_WIFI_WHILE_NOT_CONNECTED:
			str = "connecting to wifi while not connected";
			break;
		case NCT_SPOC_POPUP_CONNECT_PRESSED_WHILE_CELL_CONNECTED:
			str = "SPOC popup connect pressed while cell connected";
			break;
		case NCT_SPOC_POPUP_CONNECT_PRESSED_WHILE_NOT_CONNECTED:
			str = "SPOC popup connect pressed while not connected";
			break;
		case NCT_SPOC_POPUP_DISPLAYED:
			str = "SPOC popup displayed";
			break;
			
		default:
			str = "?";
		}
		return str;
	}

	/**
	 * Disconnect reasons: DSR_UNKNOWN gives "unknown" and DSR_NO_REASON gives "no reason", and
	 * both are separate from the "?" fallback. The cell-data reasons are shortened to a "data"
	 * prefix; for example DSR_CELL_PROVIDER_AND_ROAMING_TYPE_CHANGED gives "data roaming".
	 */
	public static String DisconnectReasonStr(TDisconnectReason reason) {
		String str;
		switch (reason) {

		case DSR_UNKNOWN:
			str = "unknown";
			break;
		case DSR_FOUND_BETTER_QUALITY:
			str = "found better quality";
			break;
		case DSR_SERVICE_DEGRADATION:
			str = "service degradataion";
			break;
		case DSR_MANUAL_DISCONNECT:
			str = "manual diconnect";
			break;
		case DSR_SCREEN_TURNED_ON:
			str = "screen on";
			break;
		case DSR_SCREEN_TURNED_OFF:
			str = "screen off";
			break;
		case DSR_WIFI_DISABLED:
			str = "wifi disabled";
			break;
		case DSR_MANUAL_CONNECT_TO_ANOTHER:
			str = "manual connect another";
			break;
		case DSR_AP_NETWORK_DISCONNECT:
			str = "AP network disconnect";
			break;
		case DSR_FULL_HOUR_ELAPSED:
			str = "full hour";
			break;
		case DSR_IOS_BG_TO_FG:
			str = "ios bg to fg";
			break;
		case DSR_IOS_FG_TO_BG:
			str = "ios fg to bg";
			break;
		case DSR_BAD_INTERNET_RESULT:
			str = "bad inet";
			break;
		case DSR_CELL_DATA_DISABLED:
			str = "data disabled";
			break;
		case DSR_CELL_PROVIDER_AND_ROAMING_TYPE_CHANGED:
			str = "data roaming";
			break;
		case DSR_CELL_PROVIDER_CHANGED:
			str = "data provider";
			break;
		case DSR_LOW_SIGNAL:
			str = "low signal";
			break;
		case DSR_WEFI_SHUTDOWN:
			str = "wefi shutdown";
			break;
		case DSR_AIRPLANE_MODE:
			str = "airplane mode";
			break;
		case DSR_NO_REASON:
			str = "no reason";
			break;

		default:
			str = "?";
		}
		return str;
	}

	/**
	 * Server talk status as terse abbreviations: the received states give "accs", "reg", "conn",
	 * "bhv" and "tplgy", and the two states before any response give "not yet" and "no resp".
	 * STS_UNKNOWN gives "unknown", while unlisted constants give "?".
	 */
	public static String ServerTalkStatusStr(
			TServerTalkStatus status) {
		String str;
		switch (status) {
		case STS_NOT_STARTED_YET:
			str = "not yet";
			break;
		case STS_STARTED_NO_RESPONSE_YET:
			str = "no resp";
			break;
		case STS_ACCESS_RECEIVED:
			str = "accs";
			break;
		case STS_REGISTRATION_RECEIVED:
			str = "reg";
			break;
		case STS_CONNECT_RECEIVED:
			str = "conn";
			break;
		case STS_BEHAVIOR_RECEIVED:
			str = "bhv";
			break;
		case STS_TOPLOGY_RECEIVED:
			str = "tplgy";
			break;

		case STS_UNKNOWN:
			str = "unknown";
			break;

		default:
			str = "?";
		}
		return str;
	}
}
