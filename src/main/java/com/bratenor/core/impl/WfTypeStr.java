/*
 * Turns enum values from the cache, detector, network, system and server-talk packages into short
 * text labels. Every method is a static switch that returns a fixed literal for each listed
 * constant and falls back to a marker string for any constant that is not listed. No state is
 * shared and no call order is needed, so the methods can be called in any combination. A null
 * argument is not handled: switching on a null enum reference throws NullPointerException before
 * any case is checked. Many methods pad their labels to one width per method, so the caller gets
 * aligned text.
 */
package com.bratenor.core.impl;

import com.bratenor.cache.type.TCommCacheDownloadResult;
import com.bratenor.core.net.trfc.TTrafficReductionIntervals;
import com.bratenor.core.net.trfc.TTrafficReductionLimits;
import com.bratenor.core.type.TInitMode;
import com.bratenor.core.type.TPreferenceGroup;
import com.bratenor.dtct.TInternalServiceDetectorResult;
import com.bratenor.dtct.wispr.TWisprProxyValues;
import com.bratenor.srvr.TSrvrTalkReqTrigger;
import com.bratenor.types.TAffinity;
import com.bratenor.types.TConnMode;
import com.bratenor.types.core.TGuiGroup;
import com.bratenor.types.core.TUgmStatus;
import com.bratenor.types.core.TUserPreference;
import com.bratenor.types.dtct.TServiceDetectorResult;
import com.bratenor.types.enc.TWpaAuthType;
import com.bratenor.types.hes.TBatteryChargingState;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TCaptiveLoginType;
import com.bratenor.types.hes.TCellNetworkType;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TMapType;
import com.bratenor.types.hes.TNotifClickType;
import com.bratenor.types.hes.TProfileStatus;
import com.bratenor.types.opn.TOpnOperatorType;
import com.bratenor.types.sys.TCellCardState;
import com.bratenor.types.sys.TDeviceOperationMode;
import com.bratenor.types.sys.TPowerSupply;
import com.bratenor.types.sys.TScreenLock;
import com.bratenor.types.sys.TScreenState;
import com.bratenor.types.sys.TWiFiCardState;

/**
 * Holds no fields and no instance behaviour; each member is a static function of its argument
 * alone, so adding a constant to one of the enums needs only a new case in the matching method
 * here.
 */
public class WfTypeStr
{
    /**
     * Labels have different lengths ("success" is seven characters, "no-update" nine), so callers
     * cannot rely on a fixed width from this method, unlike most others here.
     */
    public static String TCommCacheDownloadResult_ (TCommCacheDownloadResult v)
    {
        switch (v)
        {
        case CCDR_SUCCESS:
            return "success"; 
        case CCDR_NO_UPDATE_REQUIRED:
            return "no-update"; 
        case CCDR_BLOCKED_BY_TRAFFIC_REDUCTION:
            return "traffic-reduction"; 
        case CCDR_GENERAL_FAILURE:
            return "failure";
        }
        // Reached only when the switch matches no case, since every listed case returns directly;
        // there is no default branch, so an unlisted constant yields "?" instead of an exception.
        return "?";
    }
    
    /**
     * Every label, including the fallback "?   ", is exactly four characters, so any result of
     * this method lines up with the others; keep new labels at four characters to hold that width.
     */
    public static String TPreferenceGroup_(TPreferenceGroup grp)
    {
        switch (grp)
        {
        case PRG_APPROVED:
            return "aprv";
        case PRG_UNLIKELY:
            return "ulik";
        case PRG_INVISIBLE:
            return "fout";
        case PRG_OTHERS:
            return "othr";
        case PRG_UNSET:
            return "none";
        case PRG_MAXIMUM:
            return "maxm";
        }    
        
        // The fallback is padded with three spaces to the same four-character width as the real
        // labels.
        return "?   "; 
    }


    /**
     * Uses the same four-character scheme as TPreferenceGroup_, and the shared groups get the same
     * text ("aprv", "othr"), so the two kinds of group print identically for those values.
     */
    public static String TGuiGroup_(TGuiGroup grp)
    {
        switch (grp)
        {
        case GGP_APPROVED:
            return "aprv";
        case GGP_OTHERS:
            return "othr";
        case GGP_SIGN_IN:
            return "sign";
        }    
        
        return "?   "; 
    }


    /**
     * Four characters for each result; "yes " carries a trailing space to reach that width, so
     * trimming it would break column alignment with the other labels.
     */
    public static String TProfileStatus_(TProfileStatus prf)
    {
        switch (prf)
        {
            case PFS_UNKNOWN:
                return "unkn";
            case PFS_NO_PROFILE:
                return "none";
            case PFS_HAS_PROFILE_UNKNOWN_IF_CREATED_BY_WEFI_OR_NOT:
                return "yes ";
            case PFS_HAS_PROFILE_CREATED_BY_WEFI:
                return "wefi";
            case PFS_HAS_PROFILE_NOT_CREATED_BY_WEFI:
                return "extl";
            
        }    
        
        return "?   "; 
    }

    /**
     * Only two constants are listed; any other constant of this enum falls through to the padded
     * "?   " marker.
     */
    public static String TUserPreference_(TUserPreference prf)
    {
        switch (prf)
        {
            case UPRF_BLACKLIST:
                return "deny";
            case UPRF_NONE:
                return "none";
        }    
        
        return "?   "; 
    }

    /**
     * Each affinity maps to a four-letter label, and the fallback keeps the same four-character
     * width.
     */
    public static String TAffinity_ (TAffinity affinity)
    {
        switch (affinity)
        {
            case APA_HOME_OR_FRIEND:
                return "home"; 
            case APA_NONE:
                return "none"; 
            case APA_WORKPLACE:
                return "work"; 
            case APA_MY_MOBILE_HOTSPOT:
                return "mobl"; 
            case APA_LOCAL_OTHER:
                return "othr"; 
        }
        return "?   ";
    }


    /**
     * Four-character labels throughout, with "unkn" for the listed unknown constant and "?   "
     * only for constants missing from the switch, so the two cases stay distinguishable.
     */
    public static String TCaptiveLoginType_ (TCaptiveLoginType t)  
    {
        switch (t)
        {
            case CLT_ACCEPT_TERMS:
                return "acpt";
            case CLT_CREDENTIALS:
                return "cred"; 
            case CLT_FORM:
                return "form";
            case CLT_UNKNOWN:
                return "unkn"; 
        }
        return "?   ";  
    }


    /**
     * Both known beacon kinds and the fallback are four characters wide.
     */
    public static String TBeaconType_ (TBeaconType t)
    {
        switch (t)
        {
            case WF_BEACON_INFRASTRUCTRE:
                return "infr"; 
            case WF_BEACON_AD_HOC:
                return "adhc";
        }
        return "?   ";  
    }


    /**
     * Widens to five characters because "plain", "unkwn" and "WPA2e" need five; the shorter names
     * are padded with trailing spaces, for example "WEP" becomes "WEP  ".
     */
    public static String TEncMode_ (TEncMode t)
    {
        switch (t)
        {
            case ENC_NONE:
                return "plain"; 
            case ENC_UNKNOWN:
                return "unkwn"; 
            case ENC_WEP:
                return "WEP  ";
            case ENC_WPA:
                return "WPA  ";
            case ENC_WPA2:
                return "WPA2 ";
            case ENC_WPA2_ENTERPRISE:
                return "WPA2e";
        }
        return "?    ";  
    }

    /**
     * Maps true to "V" and false to "-", both one character, so a flag column stays one character
     * wide; no null case exists because the parameter is a primitive.
     */
    public static String boolean_ (boolean b)
    {
        return b ? "V" : "-";  
    }


    /**
     * Each label is nine characters; names shorter than that, such as "captive" (seven), get
     * trailing spaces, and the fallback is "?" plus eight spaces.
     */
    public static String TServiceDetectorResult_ (TServiceDetectorResult r)
    {
        switch (r)
        {
            case WF_SERVICE_CAPTIVE:
                return "captive  "; 
            case WF_SERVICE_INTERNET:
                return "internet "; 
            case WF_SERVICE_NO_INTERNET:
                return "noInternt"; 
            case WF_SERVICE_CANCELED:
                return "canceled "; 
            case WF_SERVICE_WISPR_NEED_CREDENTIALS:
                return "needCreds"; 
            case WF_SERVICE_WISPR_NEEDS_USER_APPORVAL_FOR_LOGIN:
                return "needsUser"; 
            case WF_SERVICE_WISPR_LOGIN_REJECTED:
                return "rejected "; 
            case WF_SERVICE_WISPR_SERVER_ERROR:
                return "srvrError"; 
            case WF_SERVICE_NOT_TESTED:
                return "notTested"; 
        }
        return "?        ";  
    }


    /**
     * Eleven characters per label, set by "proxyExists"; "default" and "noProxy" each get four
     * trailing spaces to match.
     */
    public static String TWisprProxyValues_ (TWisprProxyValues r)
    {
        switch (r)
        {
            case WSP_DEFAULT:
                return "default    "; 
            case WSP_NO_PROXY:
                return "noProxy    "; 
            case WSP_PROXY_EXISTS:
                return "proxyExists"; 
        }
        return "?          ";  
    }

    /**
     * Shares its label text with TServiceDetectorResult_ for the outcomes both enums have
     * (captive, internet, canceled, the WISPr credential, approval, rejection and server-error
     * cases), while NO_INTERNET appears here as "no_inet  " rather than "noInternt".
     */
    public static String TInternalServiceDetectorResult_ (TInternalServiceDetectorResult r)
    {
        switch (r)
        {
            case ISDR_CAPTIVE:
                return "captive  "; 
            case ISDR_INTERNET:
                return "internet "; 
            case ISDR_NO_INTERNET:
                return "no_inet  "; 
            case ISDR_CANCELED:
                return "canceled "; 
            case ISDR_UNDETERMINED:
                return "undetrmnd";
            case ISDR_WISPR_LOGIN_REJECTED:
                return "rejected "; 
            case ISDR_WISPR_NEED_CREDENTIALS:
                return "needCreds"; 
            case ISDR_WISPR_NEEDS_USER_APPORVAL_FOR_LOGIN:
                return "needsUser"; 
            case ISDR_WISPR_SERVER_ERROR:
                return "srvrError"; 
            // The text "unvailYet " is returned exactly as written here; a caller matching on it
            // must use the same spelling and trailing space.
            case ISDR_RESULT_UNAVAILABLE_YET:
                return "unvailYet ";
            case ISDR_NO_RESPONSE_FROM_ANY_TESTER:
                return "no-resp  "; 
            case ISDR_ACCEPT_TERMS_FAILED:
                return "accptFail";
            case ISDR_HTML_LOGIN_FAILED:
                return "loginFail";
        } 
        return "?        ";  
    }

    /**
     * Four characters per label; "mml " is padded with one space, and the unmapped constant
     * returns "none" rather than the "?   " fallback.
     */
    public static String TMapType_ (TMapType t)
    {
        switch (t)
        {
            case MPT_AUTO_MAP:
                return "auto"; 
            case MPT_AUTO_MAP_BY_LBS_CLASSIFICATION:
                return "albs"; 
            case MPT_CELL_LOCATION:
                return "cell"; 
            case MPT_GPS_BACKBONE:
                return "gpsb";
            // LBS classification maps to "mlbs", while the auto-map variant of it above maps to
            // "albs", so the first letter separates the two.
            case MPT_LBS_CLASSIFICATION:
                return "mlbs"; 
            case MPT_MML:
                return "mml "; 
            case MPT_NOT_MAPPED:
                return "none"; 
            case MPT_PARTNER:
                return "prtr";
            case MPT_USE_RSPECIFIED_ADDRESS:
                return "addr";
        }
        return "?   ";  
    }

    
    /**
     * Three-character labels, with the fallback "?  " padded to match.
     */
    public static String TPowerSupply_(TPowerSupply t)
    {
        switch (t)
        {
            case PWS_DEVICE_BATTERY:
                return "bat"; 
            case PWS_EXTERNAL_SOURCE:
                return "ext"; 
        }
        return "?  "; 
    }

    /**
     * "on " carries a trailing space so that on and off both take three characters.
     */
    public static String TScreenState_(TScreenState t)
    {
        switch (t)
        {
            case SST_SCREEN_OFF:
                return "off"; 
            case SST_SCREEN_ON:
                return "on "; 
        }
        return "?  "; 
    }


    /**
     * Not padded: "locked" is six characters and "unlocked" eight, and the fallback is a bare "?".
     */
    public static String TScreenLock_(TScreenLock t)
    {
        switch (t)
        {
            case SLK_SCREEN_LOCKED:
                return "locked"; 
            case SLK_SCREEN_UNLOCKED:
                return "unlocked"; 
        }
        return "?"; 
    }
 
    /**
     * Same "off"/"on " three-character pair as the screen and Wi-Fi card methods, so these states
     * print identically.
     */
    public static String TCellCardState_(TCellCardState t)
    {
        switch (t)
        {
            case CCS_SWITCHED_OFF:
                return "off"; 
            case CCS_SWITCHED_ON:
                return "on "; 
        }
        return "?  "; 
    }

    /**
     * Labels vary in length and "not charging" contains a space, so a caller splitting output on
     * spaces would see two tokens for that state.
     */
    public static String TBatteryChargingState_(TBatteryChargingState t)
    {
        switch (t)
        {
            case BCH_CHARGING:
                return "charging"; 
            case BCH_NOT_CHARGING:
                return "not charging"; 
            case BCH_UNKNOWN:
                return "unknown"; 
        }
        return "?"; 
    }

    /**
     * Returns unpadded names; the fallback is a single "?".
     */
    public static String TConnMode_(TConnMode t)
    {
        switch (t)
        {
            case WCM_AUTOMATIC:
                return "auto"; 
            case WCM_MANUAL:
                return "manual"; 
            case WCM_MONITOR_MODE:
                return "monitor"; 
        }
        return "?"; 
    }

    /**
     * Mirrors TCellCardState_, giving "off", "on " or "?  ", all three characters wide.
     */
    public static String TWiFiCardState_(TWiFiCardState t)
    {
        switch (t)
        {
            case WCD_SWITCHED_OFF:
                return "off"; 
            case WCD_SWITCHED_ON:
                return "on "; 
        }
        return "?  "; 
    }


    /**
     * Twelve characters per label, set by "home_network"; "roamUnknown" gets one trailing space,
     * "unknown" five, and the fallback "?" eleven.
     */
    public static String TCellNetworkType_(TCellNetworkType t)
    {
        switch (t)
        {
            case CNT_HOME_NETWORK:
                return "home_network"; 
            case CNT_ROAMING_INTERNATIONAL:
                return "roamInterntl"; 
            case CNT_ROAMING_NATIONAL:
                return "roamNational"; 
            case CNT_ROAMING_UNKNOWN_TYPE:
                return "roamUnknown "; 
            case CNT_UNKNOWN:
                return "unknown     "; 
        }
        return "?           "; 
    }

    /**
     * Eight characters per label: "airplane" sets the width and "normal" is padded with two
     * spaces.
     */
    public static String TDeviceOperationMode_(TDeviceOperationMode t)
    {
        switch (t)
        {
            case DOM_AIRPLANE_MODE:
                return "airplane"; 
            case DOM_NORMAL_MODE:
                return "normal  "; 
        }
        return "?       "; 
    }


    /**
     * Unpadded, human-readable labels; the first-run constant yields the longest text, "first
     * after installation".
     */
    public static String TInitMode_(TInitMode t)
    {
        switch (t)
        {
            case INM_FIRST_RUN_AFTER_INSTALL:
                return "first after installation"; 
            case INM_REGULAR:
                return "normal"; 
            case INM_AUTO_RESTART:
                return "restart"; 
        }
        return "?"; 
    }

    
    /**
     * Known types are padded with underscores up to the nineteen-character length of
     * "PEAPv0_EAP_MSCHAPv2", so the label contains no spaces, while the fallback is padded with
     * spaces to the same width.
     */
    public static String TWpaAuthType_ (TWpaAuthType t)
    {
        switch (t)
        {
        case WAT_PEAPv0_EAP_MSCHAPv2:
            return "PEAPv0_EAP_MSCHAPv2"; 
        case WAT_EAP_TTLS:
            return "EAP_TTLS___________"; 
        case WAT_EAP_SIM:
            return "EAP_SIM____________";
        case WAT_DONT_CONNECT:
            return "Do_not_connect_____";
        }
        return "?                  ";  
    }


    
    /**
     * Takes TOpnOperatorType even though the method name omits "Opn"; every result, including the
     * five-question-mark fallback, is five characters, with "none " padded by one space.
     */
    public static String TOperatorType_(TOpnOperatorType t)
    {
        switch (t)
        {
            case OPN_COMPETITOR:
                return "compt"; 
            case OPN_CORPORATE:
                return "corpr";
            case OPN_OPERATOR:
                return "oprtr";
            case OPN_PARTNER:
                return "prtnr"; 
            case OPN_NONE:
                return "none ";
            case OPN_NATIONAL_ROAMING:
                return "natio"; 
            case OPN_INTERNATIONAL_ROAMING:
                return "inter"; 
            case OPN_CONGESTED_____USED_ONLY_FOR_SUMMER_2012_DEMO:
                return "cngst"; 
           
        }
        return "?????"; 
    }


    
    /**
     * Labels end in "-c" for the cell constants and "-w" for the Wi-Fi constants; the packet-limit
     * constants are labelled "server", not "packet".
     */
    public static String TTrafficReductionLimits_(TTrafficReductionLimits l)
    {
        switch (l)
        {
            case TRL_PACKET_LIMIT_CELL:
                return "server-c"; 
            case TRL_CACHE_FILE_LIMIT_CELL:
                return "cache-c"; 
            case TRL_BEHAVIOR_LIMIT_CELL:
                return "behave-c"; 
            case TRL_PACKET_LIMIT_WIFI:
                return "server-w"; 
            case TRL_CACHE_FILE_LIMIT_WIFI:
                return "cache-w"; 

        }
        return "?";  
    }
    
    /**
     * Each interval label starts with "i-" and ends in "-c", "-w" or "-ap" for cell, Wi-Fi or
     * access point; the server intervals add "max" or "min" and "t" or "loc".
     */
    public static String TTrafficReductionIntervals_(TTrafficReductionIntervals i)
    {
        switch (i)
        {
            case TRI_BW_INTERVAL_CELL:
                return "i-bw-c"; 
            case TRI_BW_INTERVAL_WIFI:
                return "i-bw-w"; 
            case TRI_BW_INTERVAL_AP:
                return "i-bw-ap"; 
            case TRI_BEHAVIOR_INTERVAL_CELL:
                return "i-bhv-c"; 
            case TRI_SRVR_INTERVAL_MAX_LOCATION:
                return "i-srvr-max-loc"; 
            case TRI_SRVR_INTERVAL_MAX_TIME_CELL:
                return "i-srvr-max-t-c"; 
            case TRI_SRVR_INTERVAL_MAX_TIME_WIFI:
                return "i-srvr-max-t-w"; 
            case TRI_SRVR_INTERVAL_MIN_TIME:
                return "i-srvr-min-t"; 
        }
        return "?";  
    }

    /**
     * Long, unpadded phrases; most pair a situation with the current link, for example "open while
     * cell connected" or "open while not connected" for the two open-Wi-Fi constants.
     */
    public static String TNotifClickType_(TNotifClickType t)
    {
        switch (t)
        {
            case NCT_CAPTIVE_AVAILABLE_WHILE_CELL_CONNECTED                          : return "captive while cell connected" ;
            case NCT_CONNECTED_TO_CELLULAR                                           : return "cell connected"               ;
            case NCT_CAPTIVE_AVAILABLE_WHILE_NOT_CONNECTED                           : return "captive while not connected"  ;
            case NCT_CONNECTED_TO_WIFI_WITH_INTERNET                                 : return "wifi with internet"           ;
            case NCT_MANUALLY_CONNECTED_TO_CAPTIVE_NO_INTERNET                       : return "manual captive, no inet"      ;
            case NCT_MANUALLY_CONNECTED_TO_OPEN_SPOT_NO_INTERNET                     : return "manual open, no inet"         ;
            // The constant name is too long for the aligned column, so its return sits on the next
            // line; the label shortens the WISPr failure to "general failure".
            case NCT_MANUALLY_CONNECTED_TO_WISPR_OPN_AND_HAS_CREDENTIALS_BUT_WISPR_STILL_FAILED
                                                                                     : return "manual wispr, has creds but general failure";
            case NCT_MANUALLY_CONNECTED_TO_WISPR_OPN_WITHOUT_CREDENTIALS             : return "manual wispr, no creds"       ;
            case NCT_MANUALLY_CONNECTED_TO_WISPR_OPN_WRONG_CREDENTIALS               : return "manual wispr, wrong creds"    ;
            case NCT_NOT_CONNECTED                                                   : return "not connected"                ;
            case NCT_OPEN_WIFI_AVAILABLE_WHILE_CELL_CONNECTED                        : return "open while cell connected"    ;
            case NCT_OPEN_WIFI_AVAILABLE_WHILE_NOT_CONNECTED                         : return "open while not connected"     ;
            case NCT_OPN_AVAILABLE_WHILE_CELL_CONNECTED                              : return "OPN while cell connected"     ;
            case NCT_OPN_AVAILABLE_WHILE_NOT_CONNECTED                               : return "OPN while not connected"      ;
            case NCT_SPOC_WHILE_CELL_CONNECTED                                       : return "SPOC while cell connected"    ;
            case NCT_SPOC_WHILE_NOT_CONNECTED                                        : return "SPOC while not connected"     ;
            case NCT_UGM                                                             : return "UGM"                          ;
            case NCT_WIFI_WAKEUP_IS_DISABLED_WHILE_CELL_CONNECTED                    : return "wakeup off while cell connected"    ;
            case NCT_WIFI_WAKEUP_IS_OFF_WHILE_NO_INTERNET                            : return "wakeup off while no inet"           ;
            case NCT_WIFI_WAKEUP_IS_OFF_WHILE_WIFI_CONNECTED                         : return "wakeup off while wifi connected"    ;
            case NCT_WRONG_CREDENTIALS_WHILE_CELL_CONNECTED                          : return "wrong creds while cell connected"   ;
            case NCT_WRONG_CREDENTIALS_WHILE_NOT_CONNECTED                           : return "wrong creds while not connected"    ;
            case NCT_ACCEPT_TERMS_AVAILABLE_WHILE_CELL_CONNECTED                     : return "accept terms while cell connected"  ;
            case NCT_ACCEPT_TERMS_AVAILABLE_WHILE_NOT_CONNECTED                      : return "accept terms while not connected"   ;                       
            case NCT_AUTO_UPDATE                                                     : return "auto update" ;
            case NCT_CONNECTED_TO_WIMAX                                              : return "connected to wimax"     ;
            case NCT_CONNECTING_TO_WIFI_WHILE_CELL_CONNECTED                         : return "connecting to wifi while cell connected"        ;
            case NCT_CONNECTING_TO_WIFI_WHILE_NOT_CONNECTED                          : return "connecting to wifi while not connected"         ;
            case NCT_SPOC_POPUP_CONNECT_PRESSED_WHILE_CELL_CONNECTED                 : return "SPOC popup connect pressed while cell connected";
            case NCT_SPOC_POPUP_CONNECT_PRESSED_WHILE_NOT_CONNECTED                  : return "SPOC popup connect pressed while not connected";
            case NCT_SPOC_POPUP_DISPLAYED                                            : return "SPOC popup displayed"                           ;
             
            
        }
        return "?";  
    }

    /**
     * Three characters for each result, including the fallback " ? ", so " V " and " X " are
     * centred with a space on each side.
     */
    public static String TUgmStatus_(TUgmStatus status)
    {
        switch (status)
        {
            case UGMS_ALLOWED: return " V "; // allowed
            case UGMS_NOT_ALLOWED:  return " X "; // not allowed
            case UGMS_UNKNOWN_YET:  return "n/a"; // ugm result is not known for this area id
        }
        return " ? "; 
     }
    
    /**
     * Labels are unpadded and mostly follow the constant name, except FAILURE_HANDLER, which
     * returns "Schedule timeout"; anything matching on this text must look for that wording.
     */
    public static String TSrvrTalkReqTrigger_(TSrvrTalkReqTrigger t)
    {
        switch (t)
        {    
            case BEHAVIOR_LIMIT:        // A switch from online to Behavior traffic reduction
                return "Behavior limit"; 
            case COMMCACHE_CHANGE:      // the UpdateMode can be changed when a traffic reduction interval ends.
                return "Commcache change"; 
            case CONNECTION_CHANGE:     // the UpdateMode can be changed when a connected WF is changed
                return "Connection change"; 
            case FAILURE_HANDLER:       // In order to check if communication still enabled when all is not OK
                return "Schedule timeout"; 
            // Both FIRST_LOCATION_FORCE and NEW_LOCATION carry "(force)" in their labels, marking
            // them as forcing a server talk, in the same way as FORCE_TALK.
            case FIRST_LOCATION_FORCE:       // First location should force the server talk for sending it to the server. (and mapping)
                return "First location (force)"; 
            case FORCE_TALK:            // Forced by request
                return "Force talk"; 
            case HESSIAN_RESPONSE:      // guard against too often talks in hessian failure
                return "Hessian response"; 
            case INFO_INITILIZED:       // The server need to know when the AreaInfo has changed.()
                return "Info initilized"; 
            case INTERNET_TEST_RESULT:  // results returned when auto-mapping of partner mapping is enabled
                return "Internet test result"; 
            case PLATFORM_DECISION:     // To let platform continue with it's decision making (long)
                return "Platform decision"; 
            case PREFERENCE:       // A user preference was changed
                return "Preference"; 
            case SCAN:                  // A background scan needs to be turn-on
                return "Scan"; 
            case TIMER:                 // The minimum interval for server talks can have ellapsed
                return "Timer"; 
            case SCREEN_STATE:
                return "Screen State"; 
            case NEW_LOCATION:
                return "New Location (force)"; 
        	
        }
        // Three question marks, unlike the single "?" of the other unpadded methods, so an
        // unlisted trigger can be told apart from an unknown value of another enum.
        return "???"; 
    }


}
