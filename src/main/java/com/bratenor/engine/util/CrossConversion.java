/*
 * Translates values between the engine's internal enums and types and the SDK-facing ones, with
 * one static method per direction and type, each a switch that picks the matching constant. No
 * fields are kept, so the methods can be called in any order; createWeFi3rdPartyNetworkInfo and
 * fromWeFiEngineAppInfo build their results by calling other methods here. A value with no case of
 * its own falls to a default branch that reports it through ErrorReportsMngr, and most converters
 * then return a fixed fallback constant, while a group near the end returns null instead. A null
 * enum passed to any plain switch throws NullPointerException; only fromWiFiState,
 * fromTrafficMeasurement and fromWeFiApplicationTraffic test for null.
 */
package com.bratenor.engine.util;

import com.bratenor.behave.ApplicationTraffic;
import com.bratenor.behave.TMotionType;
import com.bratenor.behave.Traffic;
import com.bratenor.behave.notif.TAppChange;
import com.bratenor.behave.notif.TCounterOperation;
import com.bratenor.behave.notif.TProfileChange;
import com.bratenor.behave.notif.TWiFiState;
import com.bratenor.cache.findwifi.TLocationType;
import com.bratenor.cache.findwifi.TOrderBy;
import com.bratenor.cache.type.TCommCacheDownloadResult;
import com.bratenor.core.opn.TOpnRealmType;
import com.bratenor.core.type.TReconnectReason;
import com.bratenor.core.type.TWiFiAvailability;
import com.bratenor.engine.WeFi3rdPartyNetworkInfo;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.wifi.WiFiState;
import com.bratenor.sdk.common.DistributionMethodType;
import com.bratenor.sdk.common.NetworkOperatorRelationship;
import com.bratenor.sdk.common.NetworkUserRelationship;
import com.bratenor.sdk.common.TrafficMeasurement;
import com.bratenor.sdk.common.UgmDialogType;
import com.bratenor.sdk.common.VenueLocationType;
import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeANDSFCacheDownloadResult;
import com.bratenor.sdk.common.WeANDSFCellType;
import com.bratenor.sdk.common.WeANDSFCounterOperation;
import com.bratenor.sdk.common.WeANDSFEncryptionType;
import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.sdk.common.WeANDSFLanguage;
import com.bratenor.sdk.common.WeANDSFNetworkInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiApProfile;
import com.bratenor.sdk.common.WeFiAppChange;
import com.bratenor.sdk.common.WeFiBatteryStatus;
import com.bratenor.sdk.common.WeFiCellPhoneType;
import com.bratenor.sdk.common.WeFiCellRoamingType;
import com.bratenor.sdk.common.WeFiConnModeReason;
import com.bratenor.sdk.common.WeFiConnectEndReason;
import com.bratenor.sdk.common.WeFiConnectionModeType;
import com.bratenor.sdk.common.WeFiDataConnectionType;
import com.bratenor.sdk.common.WeFiEngineAppInfo;
import com.bratenor.sdk.common.WeFiGuiGroup;
import com.bratenor.sdk.common.WeFiLocationProvider;
import com.bratenor.sdk.common.WeFiLoginType;
import com.bratenor.sdk.common.WeFiMotionType;
import com.bratenor.sdk.common.WeFiNotifClickType;
import com.bratenor.sdk.common.WeFiOpnRealmType;
import com.bratenor.sdk.common.WeFiPowerSupply;
import com.bratenor.sdk.common.WeFiProfileChange;
import com.bratenor.sdk.common.WeFiProfileCreator;
import com.bratenor.sdk.common.WeFiProfileStatus;
import com.bratenor.sdk.common.WeFiServerState;
import com.bratenor.sdk.common.WeFiSpocButton;
import com.bratenor.sdk.common.WeFiUgmDomain;
import com.bratenor.sdk.common.WeFiUgmStatus;
import com.bratenor.sdk.common.WeFiUpdateImportance;
import com.bratenor.sdk.common.WeFiUserPreference;
import com.bratenor.sdk.common.WeFiWiFiAvailabilities;
import com.bratenor.sdk.common.WeFiWpaAuthType;
import com.bratenor.sdk.common.WefiReconnectReason;
import com.bratenor.srvr.TServerTalkerProgress;
import com.bratenor.types.TAffinity;
import com.bratenor.types.TConnMode;
import com.bratenor.types.TConnModeReason;
import com.bratenor.types.WfVersion;
import com.bratenor.types.core.TGuiGroup;
import com.bratenor.types.core.TInternetStatus;
import com.bratenor.types.core.TLanguage;
import com.bratenor.types.core.TProfileModifier;
import com.bratenor.types.core.TUgmStatus;
import com.bratenor.types.core.TUserPreference;
import com.bratenor.types.dtct.TServiceDetectorResult;
import com.bratenor.types.enc.TWpaAuthType;
import com.bratenor.types.hes.TBatteryChargingState;
import com.bratenor.types.hes.TCaptiveLoginType;
import com.bratenor.types.hes.TCategory;
import com.bratenor.types.hes.TCellNetworkType;
import com.bratenor.types.hes.TCellSubTech;
import com.bratenor.types.hes.TCellTech;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TDisconnectReason;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TFeature;
import com.bratenor.types.hes.TNotifClickType;
import com.bratenor.types.hes.TProfileCreator;
import com.bratenor.types.hes.TProfileStatus;
import com.bratenor.types.hes.TSpocButton;
import com.bratenor.types.hes.TUgmChoice;
import com.bratenor.types.hes.TUgmType;
import com.bratenor.types.hes.TUpdateImportance;
import com.bratenor.types.loc.TLocationSource;
import com.bratenor.types.opn.TOpnOperatorType;
import com.bratenor.types.pkg.WfPackage;
import com.bratenor.types.pkg.WfPackageItf;
import com.bratenor.types.sys.TPowerSupply;
import com.bratenor.util.WfBox;

import java.util.ArrayList;

/**
 * Static-only converter set with no fields; each method depends only on its argument, so results
 * for equal inputs are always equal.
 */
public class CrossConversion
{
	/**
	 * Builds the feature list sent with the package description by testing the app-info flags one
	 * by one. Items are added in a fixed order: connection manager, measurements, find-wifi by
	 * location, find-wifi by provider, UXT. For example, a connection manager that is a measurer
	 * without full measurements and has UXT enabled yields [FTR_CONN_MGR, FTR_MEASUREMENTS,
	 * FTR_UXT]. With no flag set the list is empty, not null.
	 */
	public static ArrayList<WfBox<TFeature>> calcFeatures(WeFiEngineAppInfo appInf)
	{
		// A new list is made on every call, so callers may change it without affecting other
		// callers.
		ArrayList<WfBox<TFeature>> features = new ArrayList<WfBox<TFeature>>();
		if (appInf.isConnectionManager())
		{
			features.add(new WfBox<TFeature>(TFeature.FTR_CONN_MGR));
		}
		// The two measurement features exclude each other: a measurer gets exactly one of them,
		// and isFullMeasurements is not consulted at all when isMeasurer is false.
		if (appInf.isMeasurer())
		{
			if (appInf.isFullMeasurements())
			{
				features.add(new WfBox<TFeature>(TFeature.FTR_MEASUREMENTS_FULL));
			}
			else
			{
				features.add(new WfBox<TFeature>(TFeature.FTR_MEASUREMENTS));
			}
		}
		if (appInf.getFwByLocation())
		{
			features.add(new WfBox<TFeature>(TFeature.FTR_OFFLINE_FIND_WIFI_PER_LOCATION));
		}
		if (appInf.getFwByProvider())
		{
			features.add(new WfBox<TFeature>(TFeature.FTR_OFFLINE_FIND_WIFI_PER_PROVIDER));
		}
		if (appInf.isUxtEnable())
		{
			features.add(new WfBox<TFeature>(TFeature.FTR_UXT));
		}

		return features;
	}
	
	/**
	 * Assembles a WfPackageItf from the app info, reading three version strings, the feature list
	 * from calcFeatures and four identifying strings. The argument order passed to
	 * WfPackage.Create differs from the order the locals are read in, and most of them are plain
	 * Strings, so swapping two would still compile; keep each value in its own position.
	 */
	public static WfPackageItf fromWeFiEngineAppInfo(WeFiEngineAppInfo appInfo)
	{
		// Each of the three versions is parsed separately by WfVersion.Create; what it returns for
		// a malformed string is decided there, not here.
		WfVersion appVer = WfVersion.Create(appInfo.getVersionName());
		WfVersion wefiVer = WfVersion.Create(appInfo.getServiceVersion());
		WfVersion cpVer = WfVersion.Create(appInfo.getCpVer());
		ArrayList<WfBox<TFeature>> features = calcFeatures(appInfo);
		String instTag = appInfo.getInstallationTag();
		String conSrvr = appInfo.getConnectivitySrvrUrl();
		String domainId = appInfo.getDomainId();
		String serverId = appInfo.getServerId();
		// The ninth argument is passed as null on every call; the features list is the last
		// argument.
		return WfPackage.Create(appInfo.getPackageName(),domainId, instTag, serverId, conSrvr, appVer, wefiVer, cpVer, null, features);
	}
	
	/**
	 * Nine server-talker progress values map one to one onto WeFiServerState constants with
	 * matching names minus the STP_ prefix. Anything else is reported with its value and becomes
	 * NONE, the same result as STP_NONE, so callers cannot tell the two apart from the return
	 * value.
	 */
	public static WeFiServerState fromTServerTalkerProgress(TServerTalkerProgress srvrState)
	{
		WeFiServerState state;
		switch (srvrState)
		{
		case STP_CONVERSATION_SUCCEEDED:
			state = WeFiServerState.CONVERSATION_SUCCEEDED;
			break;
		case STP_LAST_PACKET_FAILED:
			state = WeFiServerState.LAST_PACKET_FAILED;
			break;
		case STP_NONE:
			state = WeFiServerState.NONE;
			break;
		case STP_SEND_ACCESS:
			state = WeFiServerState.SEND_ACCESS;
			break;
		case STP_SEND_BEHAVIOR:
			state = WeFiServerState.SEND_BEHAVIOR;
			break;
		case STP_SEND_CONNECT:
			state = WeFiServerState.SEND_CONNECT;
			break;
		case STP_SEND_REGISTER:
			state = WeFiServerState.SEND_REGISTER;
			break;
		case STP_SEND_TOPOLOGY:
			state = WeFiServerState.SEND_TOPOLOGY;
			break;
		case STP_SESSION_EXPIRED:
			state = WeFiServerState.SESSION_EXPIRED;
			break;
		default:
			ErrorReportsMngr.errorReport(new Exception("WeFiServerState No Such Value!"), "Value=", srvrState);
			state = WeFiServerState.NONE;
			break;
		}
		return state;
	}
	
	/**
	 * Collapses five SDK connection-mode values into three engine modes: both AUTO_ON variants,
	 * whatever the screen state, become WCM_AUTOMATIC, and the two MANUAL variants plus FOREIGN
	 * become WCM_MANUAL.
	 */
	public static TConnMode fromWeFiConnectionModeType(WeFiConnectionModeType modeType)
	{
		TConnMode mode;
		
		switch (modeType)
		{
			case AUTO_ON_SCRN_OFF:
			case AUTO_ON_SCRN_ON:
				mode = TConnMode.WCM_AUTOMATIC;
				break;
			case MANUAL_ON_WIFI:
			case MANUAL_ON_CELL:
			case FOREIGN:
				mode = TConnMode.WCM_MANUAL;
				break;
			case MONITOR:
				mode = TConnMode.WCM_MONITOR_MODE;
				break;
			// NOT_SUPPORTED goes through developerForcedError rather than errorReport, yet ends in
			// the same WCM_MONITOR_MODE as an unknown value and as MONITOR itself.
			case NOT_SUPPORTED:
				ErrorReportsMngr.developerForcedError(new Exception("WeFiConnectionModeType.NOT_SUPPORTED"));
				mode = TConnMode.WCM_MONITOR_MODE;
				break;
			default:
				ErrorReportsMngr.errorReport(new Exception("TConnMode No Such Value!"), "Value=", modeType);
				mode = TConnMode.WCM_MONITOR_MODE;
				break;	
		}
		return mode;
	}
	
	/**
	 * Reduces the SDK battery status to three engine states. FULL counts as charging and
	 * DISCHARGING as not charging, so a device at full charge on a charger reads the same as one
	 * actively charging.
	 */
	public static TBatteryChargingState fromWeFiBatteryStatus(WeFiBatteryStatus chargeStatus)
	{
		TBatteryChargingState state;
		switch (chargeStatus)
		{
		case CHARGING:
		case FULL:
			state = TBatteryChargingState.BCH_CHARGING;
			break;
		case NOT_CHARGING:
		case DISCHARGING:
			state = TBatteryChargingState.BCH_NOT_CHARGING;
			break;
		case UNKNOWN:
			state = TBatteryChargingState.BCH_UNKNOWN;
			break;
		// NOT_SUPPORTED maps to BCH_UNKNOWN without any report, unlike the default branch below,
		// which reports before choosing the same value.
		case NOT_SUPPORTED:
			state = TBatteryChargingState.BCH_UNKNOWN;
			break;
		default:
			ErrorReportsMngr.errorReport(new Exception("TBatteryChargingState No Such Value!"), "Value=", chargeStatus);
			state = TBatteryChargingState.BCH_UNKNOWN;
			break;
		}
		return state;
	}
	
	/**
	 * Only BATTERY yields PWS_DEVICE_BATTERY; every other listed source, NOT_SUPPORTED and any
	 * unknown value all yield PWS_EXTERNAL_SOURCE, so the result says only whether the device runs
	 * on its own battery.
	 */
	public static TPowerSupply fromWeFiPowerSupply(WeFiPowerSupply powerSupply)
	{
		TPowerSupply supply;
		switch (powerSupply)
		{
		case AC:		// power supplied by AC power adapter
		case USB:		// power supplied by USB
		case WIRELESS:	// power supplied by wireless charger
		case OTHER:		// power supplied by other sources
			supply = TPowerSupply.PWS_EXTERNAL_SOURCE;
			break;
		case BATTERY:
			supply = TPowerSupply.PWS_DEVICE_BATTERY;
			break;
		case NOT_SUPPORTED:
			ErrorReportsMngr.developerForcedError(new Exception("WeFiPowerSupply.NOT_SUPPORTED"));
			supply = TPowerSupply.PWS_EXTERNAL_SOURCE;
			break;
		default:
			ErrorReportsMngr.errorReport(new Exception("TPowerSupply No Such Value!"), "Value=", powerSupply);
			supply = TPowerSupply.PWS_EXTERNAL_SOURCE;
			break;
		}
		return supply;
	}
	
	/**
	 * Maps six engine encryption modes one to one onto SDK types; ENC_WPA2_ENTERPRISE becomes
	 * WPA2PEAP_ENCRYPTED. Passing the result back through fromWeANDSFEncryptionType returns the
	 * original mode for all six, for example ENC_WEP to WEP_ENCRYPTED and back to ENC_WEP.
	 */
	public static WeANDSFEncryptionType fromTEncMode(TEncMode encMode)
	{
		WeANDSFEncryptionType type;
		switch (encMode)
		{
		case ENC_NONE:
			type = WeANDSFEncryptionType.NOT_ENCRYPTED;
			break;
		case ENC_UNKNOWN:
			type = WeANDSFEncryptionType.UNKNOWN_ENC;
			break;
		case ENC_WEP:
			type = WeANDSFEncryptionType.WEP_ENCRYPTED;
			break;
		case ENC_WPA:
			type = WeANDSFEncryptionType.WPA_ENCRYPTED;
			break;
		case ENC_WPA2:
			type = WeANDSFEncryptionType.WPA2_ENCRYPTED;
			break;
		case ENC_WPA2_ENTERPRISE:
			type = WeANDSFEncryptionType.WPA2PEAP_ENCRYPTED;
			break;
		// Unknown modes become UNKNOWN_ENC, the same as ENC_UNKNOWN, after being reported.
		default:
			ErrorReportsMngr.errorReport(new Exception("WeANDSFEncryptionType No Such Value!"), "Value=", encMode);
			type = WeANDSFEncryptionType.UNKNOWN_ENC;
			break;
		}
		return type;
	}
	

	
	/**
	 * Maps the three UGM statuses by identical names. The initial UGMS_UNKNOWN_YET is overwritten
	 * in every branch, including default, so it only matters if a branch is removed.
	 */
	public static WeFiUgmStatus fromTUgmStatus(TUgmStatus ugmStatus)
	{
		WeFiUgmStatus retVal = WeFiUgmStatus.UGMS_UNKNOWN_YET;
		switch (ugmStatus)
		{
		case UGMS_ALLOWED:
			retVal =  WeFiUgmStatus.UGMS_ALLOWED;
			break;
		case UGMS_NOT_ALLOWED:
			retVal = WeFiUgmStatus.UGMS_NOT_ALLOWED;
			break;
		case UGMS_UNKNOWN_YET:
			retVal = WeFiUgmStatus.UGMS_UNKNOWN_YET;
			break;
		default:
			ErrorReportsMngr.errorReport(new Exception("WeFiUgmStatus No Such Value!"), "Value=", ugmStatus);
			retVal = WeFiUgmStatus.UGMS_UNKNOWN_YET;
			break;
		}
		return retVal;
	}
	
	/**
	 * Four engine connection types map to SDK types; CNT_LAN becomes ETHERNET. An unknown value is
	 * reported and becomes DUMMY, a constant no listed case produces.
	 */
	public static WeFiDataConnectionType fromTConnType(TConnType cType)
	{
		WeFiDataConnectionType type;
		switch (cType)
		{
		case CNT_CELL:
			type = WeFiDataConnectionType.MOBILE;
			break;
		case CNT_LAN:
			type = WeFiDataConnectionType.ETHERNET;
			break;
		case CNT_WIFI:
			type = WeFiDataConnectionType.WIFI;
			break;
		case CNT_WIMAX:
			type = WeFiDataConnectionType.WIMAX;
			break;
		default:
			ErrorReportsMngr.errorReport(new Exception("WeFiDataConnectionType No Such Value!"), "Value=", cType);
			type = WeFiDataConnectionType.DUMMY;
			break;
		}
		return type;
	}
	
	/**
	 * Maps SDK access-point affinity onto engine affinity; the two renamed pairs are
	 * APA_MOBILE_HOTSPOT to APA_MY_MOBILE_HOTSPOT and APA_OTHER_LOCAL to APA_LOCAL_OTHER.
	 * fromTAffinity performs the reverse for these five values, so a round trip returns the input.
	 */
	public static TAffinity fromWeFiApAffinity(WeFiApAffinity affinity)
	{
		TAffinity affinity1;
		switch (affinity)
		{
		case APA_HOME_OR_FRIEND:
			affinity1 = TAffinity.APA_HOME_OR_FRIEND;
			break;
		case APA_NONE:
			affinity1 = TAffinity.APA_NONE;
			break;
		case APA_WORKPLACE:
			affinity1 = TAffinity.APA_WORKPLACE;
			break;
		case APA_MOBILE_HOTSPOT:
			affinity1 = TAffinity.APA_MY_MOBILE_HOTSPOT;
			break;
		case APA_OTHER_LOCAL:
			affinity1 = TAffinity.APA_LOCAL_OTHER;
			break;
		// NOT_SUPPORTED and unknown values both end as APA_NONE, but only NOT_SUPPORTED uses
		// developerForcedError.
		case NOT_SUPPORTED:
			ErrorReportsMngr.developerForcedError(new Exception("WeFiApAffinity.NOT_SUPPORTED"));
			affinity1 = TAffinity.APA_NONE;
			break;
		default:
			ErrorReportsMngr.errorReport(new Exception("TAffinity No Such Value!"), "Value=", affinity);
			affinity1 = TAffinity.APA_NONE;
			break;
		}
		return affinity1;	
	}
	
	/**
	 * Builds the engine's third-party network info from the SDK network info by converting its
	 * user relationship to an affinity and its operator relationship to an operator type. Each
	 * conversion reports its own unexpected values, but a fresh object is still returned with the
	 * fallbacks set.
	 */
	public static WeFi3rdPartyNetworkInfo createWeFi3rdPartyNetworkInfo(WeANDSFNetworkInfo info)
	{
		WeFi3rdPartyNetworkInfo netInfo = new WeFi3rdPartyNetworkInfo();
		netInfo.SetAffinity(fromNetworkUserRelationship(info.getUserRelationship()));
		netInfo.SetRelationship(fromNetworkOperatorRelationship(info.getOperatorRelationship()));
		return netInfo;
	}
	
	/**
	 * Only three SDK user relationships are recognised: UNKNOWN to APA_NONE, HOME_NETWORK to
	 * APA_HOME_OR_FRIEND and WORKPLACE_NETWORK to APA_WORKPLACE. Every other path, including
	 * NOT_SUPPORTED, also lands on APA_NONE.
	 */
	public static TAffinity fromNetworkUserRelationship(NetworkUserRelationship userRelationship)
	{
		TAffinity affinity;
		
		switch (userRelationship)
		{
		case UNKNOWN :
			affinity = TAffinity.APA_NONE;
			break;
		case HOME_NETWORK:
			affinity = TAffinity.APA_HOME_OR_FRIEND;
			break;
		case WORKPLACE_NETWORK: 
			affinity = TAffinity.APA_WORKPLACE;
			break;
		case NOT_SUPPORTED:
			ErrorReportsMngr.developerForcedError(new Exception("NetworkUserRelationship.NOT_SUPPORTED"));
			affinity = TAffinity.APA_NONE;
			break;
		default:
			ErrorReportsMngr.errorReport(new Exception("TAffinity No Such Value!"), "Value=", userRelationship);
			affinity = TAffinity.APA_NONE;	
			break;
		}
		return affinity;	
	}
	
	/**
	 * Maps the three SDK counter operations to engine operations by name. NOT_SUPPORTED and
	 * unknown values both fall back to CCO_INCREASE, so a caller receiving CCO_INCREASE cannot
	 * tell whether an increase was really requested.
	 */
	public static TCounterOperation fromWeANDSFCounterOperation(WeANDSFCounterOperation countOper)
	{
		TCounterOperation operation;
		
		switch (countOper)
		{
		case COUNTER_INCREASE:
			operation = TCounterOperation.CCO_INCREASE;
			break;
		case COUNTER_DECREASE:
			operation = TCounterOperation.CCO_DECREASE;
			break;
		case COUNTER_SET:
			operation = TCounterOperation.CCO_SET;
			break;
		case NOT_SUPPORTED:
			ErrorReportsMngr.developerForcedError(new Exception("WeANDSFCounterOperation.NOT_SUPPORTED"));
			operation = TCounterOperation.CCO_INCREASE;
			break;
		default:
			ErrorReportsMngr.errorReport(new Exception("TCounterOperation No Such Value!"), "Value=", countOper);
			operation = TCounterOperation.CCO_INCREASE;		
			break;
		}
		return operation;	
	}


	/**
	 * Converts an engine affinity to the SDK user relationship; only APA_NONE, APA_HOME_OR_FRIEND
	 * and APA_WORKPLACE have their own results.
	 */
	public static NetworkUserRelationship fromTAffinitytoNetworkUserRelationship(TAffinity aff)
	{
		NetworkUserRelationship relationship;
		switch (aff)
		{
		case APA_NONE:		
			relationship = NetworkUserRelationship.UNKNOWN;
			break;	
		case APA_HOME_OR_FRIEND:
			relationship = NetworkUserRelationship.HOME_NETWORK;
			break;	
		case APA_WORKPLACE:
			relationship = NetworkUserRelationship.WORKPLACE_NETWORK;
			break;	
		// APA_LOCAL_OTHER shares the default branch, so it is reported through errorReport with
		// its value and returns UNKNOWN, as does any affinity not named above, such as
		// APA_MY_MOBILE_HOTSPOT.
		case APA_LOCAL_OTHER:
		default:								
			ErrorReportsMngr.errorReport(new Exception("NetworkUserRelationship No Such Value!"), "Value=", aff);
			relationship = NetworkUserRelationship.UNKNOWN;
			break;
		}
		return relationship;
	}
	
	/**
	 * Indoor and outdoor map directly; any other engine location type is reported and treated as
	 * VENUE_OUTDOOR, matching the outdoor fallback in fromVenueLocationType.
	 */
	public static VenueLocationType fromTLocationType(TLocationType locType)
	{
		VenueLocationType type;
		switch (locType)
		{
		case LCT_INDOOR:
			type = VenueLocationType.VENUE_INDOOR;
			break;
		case LCT_OUTDOOR:
			type = VenueLocationType.VENUE_OUTDOOR;
			break;
		default:
			ErrorReportsMngr.errorReport(new Exception("VenueLocationType No Such Value!"), "Value=", locType);
			type = VenueLocationType.VENUE_OUTDOOR;
			break;
		}
		return type;
	}
	
	/**
	 * Maps engine operator types to SDK operator relationships; OPN_OPERATOR becomes
	 * HOME_OWN_NETWORK and OPN_PARTNER becomes OTHER_ROAMING_PARTNER. OPN_NONE and the congested
	 * value both become UNKNOWN, so converting back with fromNetworkOperatorRelationship turns the
	 * congested value into OPN_NONE.
	 */
	public static NetworkOperatorRelationship fromTOpnOperatorType(TOpnOperatorType opnType)
	{
		NetworkOperatorRelationship relationship;
		switch (opnType)
		{
		case OPN_NONE:		
			relationship = NetworkOperatorRelationship.UNKNOWN;
			break;		
		case OPN_OPERATOR:
			relationship = NetworkOperatorRelationship.HOME_OWN_NETWORK;
			break;
		case OPN_COMPETITOR:
			relationship = NetworkOperatorRelationship.COMPETITOR;
			break;	
		case OPN_CORPORATE:
			relationship = NetworkOperatorRelationship.CORPORATE;
			break;	
		case OPN_PARTNER:
			relationship = NetworkOperatorRelationship.OTHER_ROAMING_PARTNER;
			break;
		case OPN_INTERNATIONAL_ROAMING:
			relationship = NetworkOperatorRelationship.INTERNATIONAL_ROAMING_PARTNER;
			break;
		case OPN_NATIONAL_ROAMING:
			relationship = NetworkOperatorRelationship.NATIONAL_ROAMING_PARTNER;
			break;
		// This value is mapped silently to UNKNOWN rather than reaching the default branch, so it
		// produces no error report.
		case OPN_CONGESTED_____USED_ONLY_FOR_SUMMER_2012_DEMO:
			relationship = NetworkOperatorRelationship.UNKNOWN;
			break;
		default:
			ErrorReportsMngr.errorReport(new Exception("NetworkOperatorRelationship No Such Value!"), "Value=", opnType);
			relationship = NetworkOperatorRelationship.UNKNOWN;
			break;
		}
		return relationship;
	}
	
	/**
	 * Reverse of fromTOpnOperatorType for the seven shared meanings, for example
	 * NATIONAL_ROAMING_PARTNER to OPN_NATIONAL_ROAMING. NOT_SUPPORTED and unknown values become
	 * OPN_NONE, the same as UNKNOWN.
	 */
	public static TOpnOperatorType fromNetworkOperatorRelationship(NetworkOperatorRelationship netOperType)
	{
		TOpnOperatorType type;
		switch (netOperType)
		{
		case UNKNOWN:
			type = TOpnOperatorType.OPN_NONE;
			break;
		case CORPORATE:
			type = TOpnOperatorType.OPN_CORPORATE;
			break;
		case COMPETITOR:
			type = TOpnOperatorType.OPN_COMPETITOR;
			break;
		case NATIONAL_ROAMING_PARTNER:
			type = TOpnOperatorType.OPN_NATIONAL_ROAMING;
			break;
		case HOME_OWN_NETWORK:
			type = TOpnOperatorType.OPN_OPERATOR;
			break;
		case OTHER_ROAMING_PARTNER:
			type = TOpnOperatorType.OPN_PARTNER;
			break;
		case INTERNATIONAL_ROAMING_PARTNER:
			type = TOpnOperatorType.OPN_INTERNATIONAL_ROAMING;
			break;
		case NOT_SUPPORTED:
			ErrorReportsMngr.developerForcedError(new Exception("NetworkOperatorRelationship.NOT_SUPPORTED"));
			type = TOpnOperatorType.OPN_NONE;
			break;
		default:
			ErrorReportsMngr.errorReport(new Exception("TOpnOperatorType No Such Value!"), "Value=", netOperType);
			type = TOpnOperatorType.OPN_NONE;
			break;
		}
		return type;
	}
	

	/**
	 * Maps SDK venue categories to engine categories; COFFEESHOP becomes CTG_CAFE and
	 * ENTERTAINMENT becomes CTG_LEISURE, the rest keep their names with a CTG_ prefix.
	 */
	public static TCategory fromWeANDSFApCategories(WeANDSFApCategories cetegory)
	{
		TCategory category;
		switch (cetegory)
		{
		case AIRPORT:
			category = TCategory.CTG_AIRPORT;
			break;
		case BIZ_CENTER:
			category = TCategory.CTG_BIZ_CENTER;
			break;
		case COFFEESHOP:
			category = TCategory.CTG_CAFE;
			break;
		case EDUCATION:
			category = TCategory.CTG_EDUCATION;
			break;
		case ENTERTAINMENT:
			category = TCategory.CTG_LEISURE;
			break;
		case HOTEL:
			category = TCategory.CTG_HOTEL;
			break;
		case LIBRARY:
			category = TCategory.CTG_LIBRARY;
			break;
		case MEDICAL:
			category = TCategory.CTG_MEDICAL;
			break;
		case NONE:
			category = TCategory.CTG_NONE;
			break;
		// OTHER and OTHER2 both become CTG_OTHER, and fromTCategory maps CTG_OTHER back to OTHER,
		// so OTHER2 does not survive a round trip.
		case OTHER:
		case OTHER2:
			category = TCategory.CTG_OTHER;
			break;
		case RESTAURANT:
			category = TCategory.CTG_RESTAURANT;
			break;
		case SHOP:
			category = TCategory.CTG_SHOP;
			break;
		case TOURIST:
			category = TCategory.CTG_TOURIST;
			break;
		case TRANSPORTATION:
			category = TCategory.CTG_TRANSPORTATION;
			break;
		case WEFI_PREMIUM:
			category = TCategory.CTG_WEFI_PREMIUM;
			break;
		case MUNICIPAL:
			category = TCategory.CTG_MUNICIPAL;
			break;
		case PORTABLE:
			category = TCategory.CTG_PORTABLE;
			break;
		case RESIDENTIAL_SHARED:
			category = TCategory.CTG_RESIDENTIAL_SHARED;
			break;
		case WORKPLACE_SHARED:
			category = TCategory.CTG_WORKPLACE_SHARED;
			break;
		case ONBOARD:
			category = TCategory.CTG_ONBOARD;
			break;
		// NOT_SUPPORTED and unknown values are folded into CTG_OTHER, the same result as a genuine
		// OTHER.
		case NOT_SUPPORTED:
			ErrorReportsMngr.developerForcedError(new Exception("WeANDSFApCategories.NOT_SUPPORTED"));
			category = TCategory.CTG_OTHER;
			break;
		default:
			ErrorReportsMngr.errorReport(new Exception("TCategory No Such Value!"), "Value=", cetegory);
			category = TCategory.CTG_OTHER;
			break;
		}
		return category;
	}
	
	/**
	 * Reverse of fromWeANDSFApCategories: every engine category listed there comes back to its SDK
	 * constant, CTG_CAFE to COFFEESHOP and CTG_LEISURE to ENTERTAINMENT included. Unknown
	 * categories are reported and become OTHER.
	 */
	public static WeANDSFApCategories fromTCategory(TCategory cat)
	{
		WeANDSFApCategories categories;
		switch (cat)
		{
		case CTG_AIRPORT:
			categories = WeANDSFApCategories.AIRPORT;
			break;
		case CTG_BIZ_CENTER:
			categories = WeANDSFApCategories.BIZ_CENTER;
			break;
		case CTG_CAFE:
			categories = WeANDSFApCategories.COFFEESHOP;
			break;
		case CTG_EDUCATION:
			categories = WeANDSFApCategories.EDUCATION;
			break;
		case CTG_LEISURE:
			categories = WeANDSFApCategories.ENTERTAINMENT;
			break;
		case CTG_HOTEL:
			categories = WeANDSFApCategories.HOTEL;
			break;
		case CTG_LIBRARY:
			categories = WeANDSFApCategories.LIBRARY;
			break;
		case CTG_MEDICAL:
			categories = WeANDSFApCategories.MEDICAL;
			break;
		case CTG_NONE:
			categories = WeANDSFApCategories.NONE;
			break;
		case CTG_OTHER:
			categories = WeANDSFApCategories.OTHER;
			break;
		case CTG_RESTAURANT:
			categories = WeANDSFApCategories.RESTAURANT;
			break;
		case CTG_SHOP:
			categories = WeANDSFApCategories.SHOP;
			break;
		case CTG_TOURIST:
			categories = WeANDSFApCategories.TOURIST;
			break;
		case CTG_TRANSPORTATION:
			categories = WeANDSFApCategories.TRANSPORTATION;
			break;
		case CTG_WEFI_PREMIUM:
			categories = WeANDSFApCategories.WEFI_PREMIUM;
			break;
		case CTG_MUNICIPAL:
			categories = WeANDSFApCategories.MUNICIPAL;
			break;
		case CTG_PORTABLE:
			categories = WeANDSFApCategories.PORTABLE;
			break;
		case CTG_RESIDENTIAL_SHARED:
			categories = WeANDSFApCategories.RESIDENTIAL_SHARED;
			break;
		case CTG_WORKPLACE_SHARED:
			categories = WeANDSFApCategories.WORKPLACE_SHARED;
			break;
		case CTG_ONBOARD:
			categories = WeANDSFApCategories.ONBOARD;
			break;
		default:
			ErrorReportsMngr.errorReport(new Exception("WeANDSFApCategories No Such Value!"), "Value=", cat);
			categories = WeANDSFApCategories.OTHER;
			break;
		}
		return categories;
	}
	
	/**
	 * Eight Wi-Fi availability values map by name with the WFA_ prefix dropped;
	 * WFA_OPN_ACCEPT_TERMS_REQUIRED is shortened to OPN_ACCEPT_TERMS. Unknown values become NONE.
	 */
	public static WeFiWiFiAvailabilities fromTWiFiAvailability(TWiFiAvailability cat)
	{
		WeFiWiFiAvailabilities availabilities;
		switch (cat)
		{
		case WFA_APPROVED:
			availabilities = WeFiWiFiAvailabilities.APPROVED;
			break;
		case WFA_CAPTIVE:
			availabilities = WeFiWiFiAvailabilities.CAPTIVE;
			break;
		case WFA_NONE:
			availabilities = WeFiWiFiAvailabilities.NONE;
			break;
		case WFA_OPEN:
			availabilities = WeFiWiFiAvailabilities.OPEN;
			break;
		case WFA_SPOC:
			availabilities = WeFiWiFiAvailabilities.SPOC;
			break;
		case WFA_OPN_AVAILABLE:
			availabilities = WeFiWiFiAvailabilities.OPN_AVAILABLE;
			break;
		case WFA_OPN_ACCEPT_TERMS_REQUIRED:
			availabilities = WeFiWiFiAvailabilities.OPN_ACCEPT_TERMS;
			break;
		case WFA_OPN_WRONG_CREDENTIALS:
			availabilities = WeFiWiFiAvailabilities.OPN_WRONG_CREDENTIALS;
			break;
		default:
			ErrorReportsMngr.errorReport(new Exception("WeFiWiFiAvailabilities No Such Value!"), "Value=", cat);
			availabilities = WeFiWiFiAvailabilities.NONE;
			break;
		}
		return availabilities;
	}
	
	/**
	 * CLT_CREDENTIALS and CLT_FORM both become SIGN_IN, so the SDK side sees only accept-terms,
	 * sign-in or unknown login types.
	 */
	public static WeFiLoginType fromTCaptiveLoginType(TCaptiveLoginType lgnType)
	{
		WeFiLoginType type;
		switch (lgnType)
		{
		case CLT_ACCEPT_TERMS:
			type = WeFiLoginType.ACCEPT_TERMS;
			break;
		case CLT_CREDENTIALS:
			type = WeFiLoginType.SIGN_IN;
			break;
		case CLT_FORM:
			type = WeFiLoginType.SIGN_IN;
			break;
		case CLT_UNKNOWN:
			type = WeFiLoginType.UNKNOWN;
			break;
		default:
			ErrorReportsMngr.errorReport(new Exception("WeFiLoginType No Such Value!"), "Value=", lgnType);
			type = WeFiLoginType.UNKNOWN;
			break;
		}
		return type;
	}
	
	/**
	 * Thirteen WPA authentication methods map one to one by adding the WPA_AUTH_ prefix. An
	 * unknown method is reported and becomes WPA_AUTH_PEAPv0_EAP_MSCHAPv2, the same result as
	 * WAT_PEAPv0_EAP_MSCHAPv2, so the return value alone does not show that a fallback happened.
	 */
	public static WeFiWpaAuthType fromTWpaAuthType(TWpaAuthType wpaAuthType)
	{
		WeFiWpaAuthType type;
		switch (wpaAuthType)
		{
		case WAT_PEAPv0_EAP_MSCHAPv2:
			type = WeFiWpaAuthType.WPA_AUTH_PEAPv0_EAP_MSCHAPv2;
			break;
		case WAT_DONT_CONNECT:
			type = WeFiWpaAuthType.WPA_AUTH_DONT_CONNECT;
			break;
		case WAT_EAP_TTLS:
			type = WeFiWpaAuthType.WPA_AUTH_EAP_TTLS;
			break;
		case WAT_EAP_SIM:
			type = WeFiWpaAuthType.WPA_AUTH_EAP_SIM;
			break;
		case WAT_EAP_AKA:
			type = WeFiWpaAuthType.WPA_AUTH_EAP_AKA;
			break;
		case WAT_EAP_PEAPv0:
			type = WeFiWpaAuthType.WPA_AUTH_EAP_PEAPv0;
			break;
		case WAT_EAP_PEAPv0_GTC:
			type = WeFiWpaAuthType.WPA_AUTH_EAP_PEAPv0_GTC;
			break;
		case WAT_EAP_PEAPv0_MSCHAP:
			type = WeFiWpaAuthType.WPA_AUTH_EAP_PEAPv0_MSCHAP;
			break;
		case WAT_EAP_PEAPv0_PAP:
			type = WeFiWpaAuthType.WPA_AUTH_EAP_PEAPv0_PAP;
			break;
		case WAT_EAP_TTLS_GTC:
			type = WeFiWpaAuthType.WPA_AUTH_EAP_TTLS_GTC;
			break;
		case WAT_EAP_TTLS_MSCHAP:
			type = WeFiWpaAuthType.WPA_AUTH_EAP_TTLS_MSCHAP;
			break;
		case WAT_EAP_TTLS_MSCHAPv2:
			type = WeFiWpaAuthType.WPA_AUTH_EAP_TTLS_MSCHAPv2;
			break;
		case WAT_EAP_TTLS_PAP:
			type = WeFiWpaAuthType.WPA_AUTH_EAP_TTLS_PAP;
			break;
		default:
			ErrorReportsMngr.errorReport(new Exception("WeFiWpaAuthType No Such Value!"), "Value=", wpaAuthType);
			type = WeFiWpaAuthType.WPA_AUTH_PEAPv0_EAP_MSCHAPv2;
			break;	
		}
		return type;
	}
	
	/**
	 * Five profile statuses map by name. An unknown status becomes
	 * HAS_PROFILE_UNKNOWN_IF_CREATED_BY_WEFI_OR_NOT, meaning a profile is assumed to exist, rather
	 * than NO_PROFILE or UNKNOWN.
	 */
	public static WeFiProfileStatus fromTProfileStatus(TProfileStatus profileStatus)
	{
		WeFiProfileStatus status;
		switch (profileStatus)
		{
		case PFS_HAS_PROFILE_CREATED_BY_WEFI:
			status = WeFiProfileStatus.HAS_PROFILE_CREATED_BY_WEFI;
			break;
		case PFS_HAS_PROFILE_NOT_CREATED_BY_WEFI:
			status = WeFiProfileStatus.HAS_PROFILE_NOT_CREATED_BY_WEFI;
			break;
		case PFS_HAS_PROFILE_UNKNOWN_IF_CREATED_BY_WEFI_OR_NOT:
			status = WeFiProfileStatus.HAS_PROFILE_UNKNOWN_IF_CREATED_BY_WEFI_OR_NOT;
			break;
		case PFS_NO_PROFILE:
			status = WeFiProfileStatus.NO_PROFILE;
			break;
		case PFS_UNKNOWN:
			status = WeFiProfileStatus.UNKNOWN;
			break;
		default:
			ErrorReportsMngr.errorReport(new Exception("WeFiProfileStatus No Such Value!"), "Value=", profileStatus);
			status = WeFiProfileStatus.HAS_PROFILE_UNKNOWN_IF_CREATED_BY_WEFI_OR_NOT;
			break;
		}
		return status;
	}
	
	/**
	 * Only GPS keeps its own source; NETWORK, FUSED and GOOGLE_API, as well as NOT_SUPPORTED and
	 * unknown providers, all become LSC_SOME_NETWORK, so the engine distinguishes just GPS from
	 * everything else.
	 */
	public static TLocationSource fromWeFiLocationSource(WeFiLocationProvider locationProvider)
	{
		TLocationSource source;
		switch (locationProvider)
		{
		case GPS:
			source = TLocationSource.LSC_GPS;
			break;
		case NETWORK:
			source = TLocationSource.LSC_SOME_NETWORK;
			break;
		case FUSED:
			source = TLocationSource.LSC_SOME_NETWORK;
			break;
		case GOOGLE_API:
			source = TLocationSource.LSC_SOME_NETWORK;
			break;
		case NOT_SUPPORTED:
			ErrorReportsMngr.developerForcedError(new Exception("WeFiLocationProvider.NOT_SUPPORTED"));
			source = TLocationSource.LSC_SOME_NETWORK;
			break;
		default:
			ErrorReportsMngr.errorReport(new Exception("TLocationSource No Such Value!"), "Value=", locationProvider);
			source = TLocationSource.LSC_SOME_NETWORK;
			break;
		}
		return source;
	}
	
	/**
	 * Five connection-mode reasons map by identical names. NOT_SUPPORTED and unknown values both
	 * become CMR_BY_BUILD after being reported.
	 */
	public static TConnModeReason fromWeFiConnModeReason(WeFiConnModeReason connModeReason)
	{
		TConnModeReason reason;
		switch (connModeReason)
		{
		case CMR_BY_BUILD:
			reason = TConnModeReason.CMR_BY_BUILD;
			break;
		case CMR_DECIDED_BY_SERVER:
			reason = TConnModeReason.CMR_DECIDED_BY_SERVER;
			break;
		case CMR_DECIDED_BY_USER:
			reason = TConnModeReason.CMR_DECIDED_BY_USER;
			break;
		case CMR_EXTERNAL_CONN_MGR:
			reason = TConnModeReason.CMR_EXTERNAL_CONN_MGR;
			break;
		case CMR_MULTIPLE_WEFI_INSTANCES:
			reason = TConnModeReason.CMR_MULTIPLE_WEFI_INSTANCES;
			break;
		case NOT_SUPPORTED:
			ErrorReportsMngr.developerForcedError(new Exception("TConnModeReason.NOT_SUPPORTED"));
			reason = TConnModeReason.CMR_BY_BUILD;
			break;
		default:
			ErrorReportsMngr.errorReport(new Exception("TLocationSource No Such Value!"), "Value=", connModeReason);
			reason = TConnModeReason.CMR_BY_BUILD;
			break;
		}
		return reason;
	}
	
	/**
	 * Maps detector results to SDK internet status. WF_SERVICE_CANCELED counts as WF_NO_INTERNET
	 * and WF_SERVICE_NOT_TESTED as WF_INTERNET_UNKNOWN; the three WISPR failures keep distinct
	 * results: need credentials, rejected login and server error become no credentials, wrong
	 * credentials and failed login respectively.
	 */
	public static WeANDSFInternetStatus fromTServiceDetectorResult(TServiceDetectorResult internetStatus)
	{
		WeANDSFInternetStatus status;
		switch (internetStatus)
		{
		case WF_SERVICE_NO_INTERNET:
			status = WeANDSFInternetStatus.WF_NO_INTERNET;
			break;
		case WF_SERVICE_INTERNET:
			status = WeANDSFInternetStatus.WF_INTERNET_VERIFIED;
			break;
		case WF_SERVICE_CAPTIVE:
			status = WeANDSFInternetStatus.WF_CAPTIVE;
			break;
		case WF_SERVICE_WISPR_NEED_CREDENTIALS:
			status = WeANDSFInternetStatus.WF_WISPR_NO_CREDENTIALS;
			break;
		case WF_SERVICE_WISPR_LOGIN_REJECTED:
			status = WeANDSFInternetStatus.WF_WISPR_WRONG_CREDENTIALS;
			break;
		case WF_SERVICE_WISPR_SERVER_ERROR:
			status = WeANDSFInternetStatus.WF_WISPR_FAILED_LOGIN;
			break;
		case WF_SERVICE_WISPR_NEEDS_USER_APPORVAL_FOR_LOGIN:
			status = WeANDSFInternetStatus.WF_WISPR_NEEDS_USER_APPORVAL_FOR_LOGIN;
			break;
		case WF_SERVICE_NOT_TESTED:
			status = WeANDSFInternetStatus.WF_INTERNET_UNKNOWN;
			break;
		case WF_SERVICE_CANCELED:
			status = WeANDSFInternetStatus.WF_NO_INTERNET;
			break;
		default:
			ErrorReportsMngr.errorReport(new Exception("WeFiInternetStatus No Such Value!"), "Value=", internetStatus);
			status = WeANDSFInternetStatus.WF_INTERNET_UNKNOWN;
			break;
		}
		return status;
	}
	/**
	 * Reverse of fromTProfileStatus for the five shared statuses. NOT_SUPPORTED and unknown values
	 * get the same profile-exists-creator-unknown fallback as in the forward direction.
	 */
	public static TProfileStatus fromWeFiProfileStatus(WeFiProfileStatus profileStatus)
	{
		TProfileStatus status;
		switch (profileStatus)
		{
		case HAS_PROFILE_CREATED_BY_WEFI:
			status = TProfileStatus.PFS_HAS_PROFILE_CREATED_BY_WEFI;
			break;
		case HAS_PROFILE_NOT_CREATED_BY_WEFI:
			status = TProfileStatus.PFS_HAS_PROFILE_NOT_CREATED_BY_WEFI;
			break;
		case HAS_PROFILE_UNKNOWN_IF_CREATED_BY_WEFI_OR_NOT:
			status = TProfileStatus.PFS_HAS_PROFILE_UNKNOWN_IF_CREATED_BY_WEFI_OR_NOT;
			break;
		case NO_PROFILE:
			status = TProfileStatus.PFS_NO_PROFILE;
			break;
		case UNKNOWN:
			status = TProfileStatus.PFS_UNKNOWN;
			break;
		case NOT_SUPPORTED:
			ErrorReportsMngr.developerForcedError(new Exception("WeFiProfileStatus.NOT_SUPPORTED"));
			status = TProfileStatus.PFS_HAS_PROFILE_UNKNOWN_IF_CREATED_BY_WEFI_OR_NOT;
			break;
		default:
			ErrorReportsMngr.errorReport(new Exception("TProfileStatus No Such Value!"), "Value=", profileStatus);
			status = TProfileStatus.PFS_HAS_PROFILE_UNKNOWN_IF_CREATED_BY_WEFI_OR_NOT;
			break;
		}
		return status;
	}
	
	/**
	 * Reverse of fromWeFiApAffinity for the five engine affinities; an unknown affinity is
	 * reported and becomes APA_NONE.
	 */
	public static WeFiApAffinity fromTAffinity(TAffinity affinity)
	{
		WeFiApAffinity affinity1;
		switch (affinity)
		{
		case APA_NONE:
			affinity1 = WeFiApAffinity.APA_NONE;
			break;
		case APA_HOME_OR_FRIEND:
			affinity1 = WeFiApAffinity.APA_HOME_OR_FRIEND;
			break;
		case APA_MY_MOBILE_HOTSPOT:
			affinity1 = WeFiApAffinity.APA_MOBILE_HOTSPOT;
			break;
		case APA_LOCAL_OTHER:
			affinity1 = WeFiApAffinity.APA_OTHER_LOCAL;
			break;	
		case APA_WORKPLACE:
			affinity1 = WeFiApAffinity.APA_WORKPLACE;
			break;
		default:
			ErrorReportsMngr.errorReport(new Exception("TAffinity No Such Value!"), "Value=", affinity);
			affinity1 = WeFiApAffinity.APA_NONE;
			break;
		}
		return affinity1;	
	}
	
	/**
	 * Four download results map by name minus the CCDR_ prefix; any unknown result is reported and
	 * treated as GENERAL_FAILURE.
	 */
	public static WeANDSFCacheDownloadResult fromTCommCacheDownloadResult(TCommCacheDownloadResult res)
	{
		WeANDSFCacheDownloadResult result;
		switch (res)
		{
		case CCDR_BLOCKED_BY_TRAFFIC_REDUCTION:
			result = WeANDSFCacheDownloadResult.BLOCKED_BY_TRAFFIC_REDUCTION;
			break;
		case CCDR_GENERAL_FAILURE:
			result = WeANDSFCacheDownloadResult.GENERAL_FAILURE;
			break;
		case CCDR_NO_UPDATE_REQUIRED:
			result = WeANDSFCacheDownloadResult.NO_UPDATE_REQUIRED;
			break;
		case CCDR_SUCCESS:
			result = WeANDSFCacheDownloadResult.SUCCESS;
			break;
		default:
			ErrorReportsMngr.errorReport(new Exception("WeANDSFCacheDownloadResult No Such Value!"), "Value=", res);
			result = WeANDSFCacheDownloadResult.GENERAL_FAILURE;
			break;
		}
		return result;
	}
	
	/**
	 * Only BLACKLIST and NONE exist on each side; this method and fromWeFiUserPreference are exact
	 * inverses, and each falls back to UPRF_NONE.
	 */
	public static WeFiUserPreference fromTUserPreference(TUserPreference prefs)
	{
		WeFiUserPreference preference;
		switch (prefs)
		{
		case UPRF_BLACKLIST:
			preference = WeFiUserPreference.UPRF_BLACKLIST;
			break;
		case UPRF_NONE:
			preference = WeFiUserPreference.UPRF_NONE;
			break;
		default:
			ErrorReportsMngr.errorReport(new Exception("WeFiUserPreference No Such Value!"), "Value=", prefs);
			preference = WeFiUserPreference.UPRF_NONE;
			break;
		}
		return preference;
	}
	
	public static TUserPreference fromWeFiUserPreference(WeFiUserPreference prefs)
	{
		TUserPreference preference;
		switch (prefs)
		{
		case UPRF_BLACKLIST:
			preference = TUserPreference.UPRF_BLACKLIST;
			break;
		case UPRF_NONE:
			preference = TUserPreference.UPRF_NONE;
			break;
		default:
			ErrorReportsMngr.errorReport(new Exception("TUserPreference No Such Value!"), "Value=", prefs);
			preference = TUserPreference.UPRF_NONE;
			break;
		}
		return preference;
	}

	/**
	 * Only the three shared internet statuses are mapped; anything else becomes
	 * WF_INTERNET_UNKNOWN after a report.
	 */
	public static WeANDSFInternetStatus fromTInternetStatus(TInternetStatus status)
	{
		WeANDSFInternetStatus status1;
		switch (status)
		{
		case WF_INTERNET_UNKNOWN:
			status1 = WeANDSFInternetStatus.WF_INTERNET_UNKNOWN;
			break;
		case WF_INTERNET_VERIFIED:
			status1 = WeANDSFInternetStatus.WF_INTERNET_VERIFIED;
			break;
		case WF_NO_INTERNET:
			status1 = WeANDSFInternetStatus.WF_NO_INTERNET;
			break;
		default:
			ErrorReportsMngr.errorReport(new Exception("WeFiInternetStatus No Such Value!"), "Value=", status);
			status1 = WeANDSFInternetStatus.WF_INTERNET_UNKNOWN;
			break;
		}
		return status1;
	}

	/**
	 * Converts SDK encryption types to engine modes; GENERAL_ENCRYPTED and NOT_ENCRYPTED share a
	 * branch and both give ENC_NONE.
	 */
	public static TEncMode fromWeANDSFEncryptionType(WeANDSFEncryptionType wefiEncType) 
	{
		TEncMode mode;
		switch (wefiEncType)
		{
		case GENERAL_ENCRYPTED:
		case NOT_ENCRYPTED:
			mode = TEncMode.ENC_NONE;
			break;
		case UNKNOWN_ENC:
			mode = TEncMode.ENC_UNKNOWN;
			break;
		case WEP_ENCRYPTED:
			mode = TEncMode.ENC_WEP;
			break;
		case WPA_ENCRYPTED:
			mode = TEncMode.ENC_WPA;
			break;
		case WPA2_ENCRYPTED:
			mode = TEncMode.ENC_WPA2;
			break;
		case WPA2PEAP_ENCRYPTED:
			mode = TEncMode.ENC_WPA2_ENTERPRISE;
			break;
		// NOT_SUPPORTED becomes ENC_UNKNOWN silently, while the default branch reports before
		// choosing the same mode.
		case NOT_SUPPORTED:
			mode = TEncMode.ENC_UNKNOWN;
			break;
		default:
			ErrorReportsMngr.errorReport(new Exception("TEncMode No Such Value!"), "Value=", wefiEncType);
			mode = TEncMode.ENC_UNKNOWN;
			break;
		}
		
		return mode;
	}

	/**
	 * Only creation and removal exist; NOT_SUPPORTED and unknown changes both become
	 * PFC_PROFILE_CREATED, so a caller cannot distinguish a fallback from a real creation.
	 */
	public static TProfileChange fromWeFiProfileChange(WeFiProfileChange profileChange) 
	{
		TProfileChange change;
		switch (profileChange)
		{
		case PROFILE_CREATED:
			change = TProfileChange.PFC_PROFILE_CREATED;
			break;
		case PROFILE_REMOVED:
			change = TProfileChange.PFC_PROFILE_REMOVED;
			break;
		case NOT_SUPPORTED:
			ErrorReportsMngr.developerForcedError(new Exception("WeFiProfileChange.NOT_SUPPORTED"));
			change = TProfileChange.PFC_PROFILE_CREATED;
			break;
		default:
			ErrorReportsMngr.errorReport(new Exception("TProfileChange No Such Value!"), "Value=", profileChange);
			change = TProfileChange.PFC_PROFILE_CREATED;
			break;
		}
		return change;
	}

	/**
	 * Maps who created a profile; the three WEFI_ creators become automatic variants and
	 * PROFILE_PRE_EXISTING becomes PFC_PROFILE_EXISTED_BEFORE_WEFI. NOT_SUPPORTED is mapped
	 * silently to PFC_UNKNOWN, so unlike fromProfileCreator this method never returns null.
	 */
	public static TProfileCreator fromWeFiProfileCreator(WeFiProfileCreator profileCreator) 
	{
		TProfileCreator creator;
		switch (profileCreator)
		{
		case UNKNOWN:
			creator = TProfileCreator.PFC_UNKNOWN;
			break;
		case WEFI_PUBLIC:
			creator = TProfileCreator.PFC_WEFI_AUTOMATIC_PUBLIC;
			break;
		case WEFI_OPN:
			creator = TProfileCreator.PFC_WEFI_AUTOMATIC_OPN;
			break;
		case WEFI_OTHER:
			creator = TProfileCreator.PFC_WEFI_AUTOMATIC_OTHER;
			break;
		case FOREIGN:
			creator = TProfileCreator.PFC_FOREIGN;
			break;
		case PROFILE_PRE_EXISTING:
			creator = TProfileCreator.PFC_PROFILE_EXISTED_BEFORE_WEFI;
			break;
		case NOT_SUPPORTED:
			creator = TProfileCreator.PFC_UNKNOWN;
			break;
		default:
			ErrorReportsMngr.errorReport(new Exception("TProfileCreator No Such Value!"), "Value=", profileCreator);
			creator = TProfileCreator.PFC_UNKNOWN;
			break;
		}
		return creator;
	}

	/**
	 * Five roaming types map by name with a CNT_ prefix; NOT_SUPPORTED joins UNKNOWN without a
	 * report.
	 */
	public static TCellNetworkType fromWeFiCellRoamingType(WeFiCellRoamingType cellRoamingType) 
	{
		TCellNetworkType type;
		switch (cellRoamingType)
		{
		case HOME_NETWORK:
			type = TCellNetworkType.CNT_HOME_NETWORK;
			break;
		case ROAMING_INTERNATIONAL:
			type = TCellNetworkType.CNT_ROAMING_INTERNATIONAL;
			break;
		case ROAMING_NATIONAL:
			type = TCellNetworkType.CNT_ROAMING_NATIONAL;
			break;
		case ROAMING_UNKNOWN_TYPE:
			type = TCellNetworkType.CNT_ROAMING_UNKNOWN_TYPE;
			break;
		case UNKNOWN:
			type = TCellNetworkType.CNT_UNKNOWN;
			break;
		case NOT_SUPPORTED:
			type = TCellNetworkType.CNT_UNKNOWN;
			break;
		default:
			ErrorReportsMngr.errorReport(new Exception("TCellNetworkType No Such Value!"), "Value=", cellRoamingType);
			type = TCellNetworkType.CNT_UNKNOWN;
			break;
		}
		return type;
	}

	/**
	 * Four disconnect reasons map by name; UNKNOWN, SUCCESS and NOT_SUPPORTED all become
	 * DSR_UNKNOWN, only an unlisted value is reported.
	 */
	public static TDisconnectReason fromWeFiConnectEndReason(WeFiConnectEndReason reason) 
	{
		TDisconnectReason reason1;
		switch (reason)
		{
		case FOUND_BETTER_QUALITY:
			reason1 = TDisconnectReason.DSR_FOUND_BETTER_QUALITY;
			break;
		case SERVICE_DEGRADATION:
			reason1 = TDisconnectReason.DSR_SERVICE_DEGRADATION;
			break;
		case MANUAL_DISCONNECT:
			reason1 = TDisconnectReason.DSR_MANUAL_DISCONNECT;
			break;
		case WIFI_DISABLED:
			reason1 = TDisconnectReason.DSR_WIFI_DISABLED;
			break;
		case UNKNOWN:
		case SUCCESS:
			reason1 = TDisconnectReason.DSR_UNKNOWN;
			break;
		case NOT_SUPPORTED:
			reason1 = TDisconnectReason.DSR_UNKNOWN;
			break;
		default:
			ErrorReportsMngr.errorReport(new Exception("TDisconnectReason No Such Value!"), "Value=", reason);
			reason1 = TDisconnectReason.DSR_UNKNOWN;
			break;
		}
		return reason1;
	}

	/**
	 * GGP_SIGN_IN becomes the captive group and GGP_OTHERS the other group; unknown groups are
	 * also placed in the other group.
	 */
	public static WeFiGuiGroup fromTGuiGroup(TGuiGroup guiGroup) 
	{
		WeFiGuiGroup group;
		switch (guiGroup)
		{
		case GGP_APPROVED:
			group = WeFiGuiGroup.AP_GUI_GROUP_APPROVED;
			break;
		case GGP_OTHERS:
			group = WeFiGuiGroup.AP_GUI_GROUP_OTHER;
			break;
		case GGP_SIGN_IN:
			group = WeFiGuiGroup.AP_GUI_GROUP_CAPTIVE;
			break;
		default:
			ErrorReportsMngr.errorReport(new Exception("WeFiGuiGroup No Such Value!"), "Value=", guiGroup);
			group = WeFiGuiGroup.AP_GUI_GROUP_OTHER;
			break;
		}
		return group;
	}

	/**
	 * Five update importances map by name. The initial UPI_NO_UPDATE is always overwritten, and an
	 * unknown value becomes UPI_MARKET, not UPI_NO_UPDATE.
	 */
	public static WeFiUpdateImportance fromTUpdateImportance(TUpdateImportance updateImportance) 
	{
		WeFiUpdateImportance retVal = WeFiUpdateImportance.UPI_NO_UPDATE;
		switch (updateImportance)
		{
		case UPI_CRITICAL:
			retVal = WeFiUpdateImportance.UPI_CRITICAL;
			break;
		case UPI_NO_UPDATE:
			retVal = WeFiUpdateImportance.UPI_NO_UPDATE;
			break;
		case UPI_NON_CRITICAL:
			retVal = WeFiUpdateImportance.UPI_NON_CRITICAL;
			break;
		case UPI_SILENT:
			retVal = WeFiUpdateImportance.UPI_SILENT;
			break;
		case UPI_MARKET:
			retVal = WeFiUpdateImportance.UPI_MARKET;
			break;
		default:
			ErrorReportsMngr.errorReport(new Exception("WeFiUpdateImportance No Such Value!"), "Value=", updateImportance);
			retVal = WeFiUpdateImportance.UPI_MARKET;
			break;
		}
		return retVal;
	}

	/**
	 * Every listed notification-click case maps to the engine constant with the same name.
	 */
	public static TNotifClickType fromWeFiNotifClickType(WeFiNotifClickType notifClickType) 
	{
		TNotifClickType type;
		switch (notifClickType)
		{
		case NCT_NOT_CONNECTED:
			type = TNotifClickType.NCT_NOT_CONNECTED;
			break;
		case NCT_CONNECTED_TO_WIFI_WITH_INTERNET:
			type = TNotifClickType.NCT_CONNECTED_TO_WIFI_WITH_INTERNET;
			break;
		case NCT_CONNECTED_TO_CELLULAR:
			type = TNotifClickType.NCT_CONNECTED_TO_CELLULAR;
			break;
		case NCT_OPEN_WIFI_AVAILABLE_WHILE_NOT_CONNECTED:
			type = TNotifClickType.NCT_OPEN_WIFI_AVAILABLE_WHILE_NOT_CONNECTED;
			break;
		case NCT_CAPTIVE_AVAILABLE_WHILE_NOT_CONNECTED:
			type = TNotifClickType.NCT_CAPTIVE_AVAILABLE_WHILE_NOT_CONNECTED;
			break;
		case NCT_WRONG_CREDENTIALS_WHILE_NOT_CONNECTED:
			type = TNotifClickType.NCT_WRONG_CREDENTIALS_WHILE_NOT_CONNECTED;
			break;
		case NCT_OPEN_WIFI_AVAILABLE_WHILE_CELL_CONNECTED:
			type = TNotifClickType.NCT_OPEN_WIFI_AVAILABLE_WHILE_CELL_CONNECTED;
			break;
		case NCT_CAPTIVE_AVAILABLE_WHILE_CELL_CONNECTED:
			type = TNotifClickType.NCT_CAPTIVE_AVAILABLE_WHILE_CELL_CONNECTED;
			break;
		case NCT_WRONG_CREDENTIALS_WHILE_CELL_CONNECTED:
			type = TNotifClickType.NCT_WRONG_CREDENTIALS_WHILE_CELL_CONNECTED;
			break;
		case NCT_MANUALLY_CONNECTED_TO_WISPR_OPN_AND_HAS_CREDENTIALS_BUT_WISPR_STILL_FAILED:
			type = TNotifClickType.NCT_MANUALLY_CONNECTED_TO_WISPR_OPN_AND_HAS_CREDENTIALS_BUT_WISPR_STILL_FAILED;
			break;
		case NCT_MANUALLY_CONNECTED_TO_WISPR_OPN_WITHOUT_CREDENTIALS:
			type = TNotifClickType.NCT_MANUALLY_CONNECTED_TO_WISPR_OPN_WITHOUT_CREDENTIALS;
			break;
		case NCT_MANUALLY_CONNECTED_TO_WISPR_OPN_WRONG_CREDENTIALS:
			type = TNotifClickType.NCT_MANUALLY_CONNECTED_TO_WISPR_OPN_WRONG_CREDENTIALS;
			break;
		case NCT_MANUALLY_CONNECTED_TO_OPEN_SPOT_NO_INTERNET:
			type = TNotifClickType.NCT_MANUALLY_CONNECTED_TO_OPEN_SPOT_NO_INTERNET;
			break;
		
		case NCT_MANUALLY_CONNECTED_TO_CAPTIVE_NO_INTERNET:
			type = TNotifClickType.NCT_MANUALLY_CONNECTED_TO_CAPTIVE_NO_INTERNET;
			break;
		case NCT_UGM:
			type = TNotifClickType.NCT_UGM;
			break;
		case NCT_AUTO_UPDATE:
			type = TNotifClickType.NCT_AUTO_UPDATE;
			break;
		case NCT_SPOC_WHILE_CELL_CONNECTED:
			type = TNotifClickType.NCT_SPOC_WHILE_CELL_CONNECTED;
			break;
		case NCT_SPOC_WHILE_NOT_CONNECTED:
			type = TNotifClickType.NCT_SPOC_WHILE_NOT_CONNECTED;
			break;
		case NCT_WIFI_WAKEUP_IS_DISABLED_WHILE_CELL_CONNECTED:
			type = TNotifClickType.NCT_WIFI_WAKEUP_IS_DISABLED_WHILE_CELL_CONNECTED;
			break;
		case NCT_WIFI_WAKEUP_IS_OFF_WHILE_NO_INTERNET:
			type = TNotifClickType.NCT_WIFI_WAKEUP_IS_OFF_WHILE_NO_INTERNET;
			break;
		case NCT_WIFI_WAKEUP_IS_OFF_WHILE_WIFI_CONNECTED:
			type = TNotifClickType.NCT_WIFI_WAKEUP_IS_OFF_WHILE_WIFI_CONNECTED;
			break;
		case NCT_OPN_AVAILABLE_WHILE_CELL_CONNECTED:
			type = TNotifClickType.NCT_OPN_AVAILABLE_WHILE_CELL_CONNECTED;
			break;
		case NCT_OPN_AVAILABLE_WHILE_NOT_CONNECTED:
			type = TNotifClickType.NCT_OPN_AVAILABLE_WHILE_NOT_CONNECTED;
			break;
		case NCT_ACCEPT_TERMS_AVAILABLE_WHILE_CELL_CONNECTED:
			type = TNotifClickType.NCT_ACCEPT_TERMS_AVAILABLE_WHILE_CELL_CONNECTED;
			break;
		case NCT_ACCEPT_TERMS_AVAILABLE_WHILE_NOT_CONNECTED:
			type = TNotifClickType.NCT_ACCEPT_TERMS_AVAILABLE_WHILE_NOT_CONNECTED;
			break;
		case NCT_CONNECTED_TO_WIMAX:
			type = TNotifClickType.NCT_CONNECTED_TO_WIMAX;
			break;
		case NCT_CONNECTING_TO_WIFI_WHILE_CELL_CONNECTED:
			type = TNotifClickType.NCT_CONNECTING_TO_WIFI_WHILE_CELL_CONNECTED;
			break;
		case NCT_CONNECTING_TO_WIFI_WHILE_NOT_CONNECTED:
			type = TNotifClickType.NCT_CONNECTING_TO_WIFI_WHILE_NOT_CONNECTED;
			break;
		case NCT_SPOC_POPUP_CONNECT_PRESSED_WHILE_CELL_CONNECTED:
			type = TNotifClickType.NCT_SPOC_POPUP_CONNECT_PRESSED_WHILE_CELL_CONNECTED;
			break;
		case NCT_SPOC_POPUP_CONNECT_PRESSED_WHILE_NOT_CONNECTED:
			type = TNotifClickType.NCT_SPOC_POPUP_CONNECT_PRESSED_WHILE_NOT_CONNECTED;
			break;
		case NCT_SPOC_POPUP_DISPLAYED:
			type = TNotifClickType.NCT_SPOC_POPUP_DISPLAYED;
			break;
		case NCT_SAVE_WISPR_CREDENTIALS:
			type = TNotifClickType.NCT_SAVE_WISPR_CREDENTIALS;
			break;
		case NCT_CHECKING_INTERNET:
			type = TNotifClickType.NCT_CHECKING_INTERNET;
			break;
		// NOT_SUPPORTED and unknown click types both become NCT_CONNECTED_TO_CELLULAR, a real
		// click type, so the result cannot show that a fallback occurred.
		case NOT_SUPPORTED:
			ErrorReportsMngr.developerForcedError(new Exception("WeFiNotifClickType.NOT_SUPPORTED"));
			type = TNotifClickType.NCT_CONNECTED_TO_CELLULAR;
			break;
		default:
			ErrorReportsMngr.errorReport(new Exception("TNotifClickType No Such Value!"), "Value=", notifClickType);
			type = TNotifClickType.NCT_CONNECTED_TO_CELLULAR;
			break;
		}
		return type;
	}

	/**
	 * Only MOBILE, WIFI and WIMAX map without a report. Cases that share a branch share its
	 * reporting too: DUMMY, ETHERNET and BLUETOOTH are reported and become CNT_LAN, and the four
	 * specialised MOBILE_ types are reported and become CNT_CELL.
	 */
	public static TConnType fromWeFiDataConnectionType(WeFiDataConnectionType conType) 
	{
		TConnType type;
		
		switch (conType)
		{
		case DUMMY:
		case ETHERNET:
		case BLUETOOTH:
			ErrorReportsMngr.errorReport(new Exception("TConnType No Such Value!"), "Value=", conType);
			type = TConnType.CNT_LAN;
			break;
		case MOBILE:
			type = TConnType.CNT_CELL;
			break;
		case WIFI:
			type = TConnType.CNT_WIFI;
			break;
		case WIMAX:
			type = TConnType.CNT_WIMAX;
			break;
		case MOBILE_DUN:
		case MOBILE_HIPRI:
		case MOBILE_MMS:
		case MOBILE_SUPL:
			ErrorReportsMngr.errorReport(new Exception("TConnType No Such Value!"), "Value=", conType);
			type = TConnType.CNT_CELL;
			break;
		// NOT_SUPPORTED goes through developerForcedError and, like unknown values, ends as
		// CNT_LAN.
		case NOT_SUPPORTED:
			ErrorReportsMngr.developerForcedError(new Exception("WeFiDataConnectionType.NOT_SUPPORTED"));
			type = TConnType.CNT_LAN;
			break;
		default:
			ErrorReportsMngr.errorReport(new Exception("TConnType No Such Value!"), "Value=", conType);
			type = TConnType.CNT_LAN;
			break;

		}
		return type;
	}

	/**
	 * Sixteen cell technologies map one to one with a CST_ prefix, and fromTCellSubTech is the
	 * exact reverse for the same sixteen. NOT_SUPPORTED joins UNKNOWN silently; the initial
	 * CST_UNKNOWN is overwritten in every branch.
	 */
	public static TCellSubTech fromWeANDSFCellType(WeANDSFCellType cellType) 
	{
		TCellSubTech ans = TCellSubTech.CST_UNKNOWN;
		switch (cellType)
		{
		case EDGE:
			ans = TCellSubTech.CST_EDGE;
			break;
		case GPRS:
			ans = TCellSubTech.CST_GPRS;
			break;
		case UNKNOWN:
			ans = TCellSubTech.CST_UNKNOWN;
			break;
		case CDMA:
			ans = TCellSubTech.CST_CDMA;
			break;
		case EVDO_0:
			ans = TCellSubTech.CST_EVDO_0;
			break;
		case EVDO_A:
			ans = TCellSubTech.CST_EVDO_A;
			break;
		case TYPE_1xRTT:
			ans = TCellSubTech.CST_TYPE_1xRTT;
			break;
		case HSDPA:
			ans = TCellSubTech.CST_HSDPA;
			break;
		case HSUPA:
			ans = TCellSubTech.CST_HSUPA;
			break;
		case HSPA:
			ans = TCellSubTech.CST_HSPA;
			break;
		case IDEN:
			ans = TCellSubTech.CST_IDEN;
			break;
		case UMTS:
			ans = TCellSubTech.CST_UMTS;
			break;
		case EVDO_B:
			ans = TCellSubTech.CST_EVDO_B;
			break;
		case LTE:
			ans = TCellSubTech.CST_LTE;
			break;
		case EHRPD:
			ans = TCellSubTech.CST_EHRPD;
			break;
		case HSPAP:
			ans = TCellSubTech.CST_HSPAP;
			break;
		case NOT_SUPPORTED:
			ans = TCellSubTech.CST_UNKNOWN;
			break;
		default:
			ErrorReportsMngr.errorReport(new Exception("TCellSubTech No Such Value!"), "Value=", cellType);
			ans = TCellSubTech.CST_UNKNOWN;
			break;
		}
		return ans;
	}

	/**
	 * Reverse of fromWeANDSFCellType; an unknown sub-technology is reported and becomes UNKNOWN,
	 * the same as CST_UNKNOWN.
	 */
	public static WeANDSFCellType fromTCellSubTech(TCellSubTech cellSubTech) {
		WeANDSFCellType type = WeANDSFCellType.UNKNOWN;
		switch (cellSubTech){
		case CST_CDMA:
			type = WeANDSFCellType.CDMA;
			break;
		case CST_GPRS:
			type = WeANDSFCellType.GPRS;
			break;
		case CST_EDGE:
			type = WeANDSFCellType.EDGE;
			break;
		case CST_UMTS:
			type = WeANDSFCellType.UMTS;
			break;
		case CST_EVDO_0:
			type = WeANDSFCellType.EVDO_0;
			break;
		case CST_EVDO_A:
			type = WeANDSFCellType.EVDO_A;
			break;
		case CST_HSDPA:
			type = WeANDSFCellType.HSDPA;
			break;
		case CST_HSPA:
			type = WeANDSFCellType.HSPA;
			break;
		case CST_HSUPA:
			type = WeANDSFCellType.HSUPA;
			break;
		case CST_IDEN:
			type = WeANDSFCellType.IDEN;
			break;
		case CST_TYPE_1xRTT:
			type = WeANDSFCellType.TYPE_1xRTT;
			break;
		case CST_EVDO_B:
			type = WeANDSFCellType.EVDO_B;
			break;
		case CST_EHRPD:
			type = WeANDSFCellType.EHRPD;
			break;
		case CST_LTE:
			type = WeANDSFCellType.LTE;
			break;
		case CST_UNKNOWN:
			type = WeANDSFCellType.UNKNOWN;
			break;
		case CST_HSPAP:
			type = WeANDSFCellType.HSPAP;
			break;
		default:

		ErrorReportsMngr.errorReport(new Exception("WeANDSFCellType No Such Value!"), "Value=", cellSubTech);
		type = WeANDSFCellType.UNKNOWN;
			break;
		}
				return type;
	}

	/**
	 * Only CDMA and GSM keep a technology; NONE and NOT_SUPPORTED silently become CTC_UNKNOWN, and
	 * unlisted values are reported first.
	 */
	public static TCellTech fromWeFiCellPhoneType(
			WeFiCellPhoneType weFiCellPhoneType) 
	{
		TCellTech ans = TCellTech.CTC_UNKNOWN;
		switch (weFiCellPhoneType)
		{
		case CDMA:
			ans = TCellTech.CTC_CDMA;
			break;
		case GSM:
			ans = TCellTech.CTC_GSM;
			break;
		case NONE:
			ans = TCellTech.CTC_UNKNOWN;
			break;
		case NOT_SUPPORTED:
			ans = TCellTech.CTC_UNKNOWN;
			break;
		default:
			ErrorReportsMngr.errorReport(new Exception("TCellTech No Such Value!"), "Value=", weFiCellPhoneType);
			ans = TCellTech.CTC_UNKNOWN;
			break;	
		}
		return ans;
	}

	/**
	 * Maps the UGM tagging choice; OFFICE becomes UGC_WORK and the rest keep their names.
	 * NOT_SUPPORTED and unknown domains become UGC_BACK, a choice none of the listed domains
	 * produces.
	 */
	public static TUgmChoice fromWeFiUgmDomain(WeFiUgmDomain weFiUgmDomain) 
	{
		TUgmChoice choice;
		switch (weFiUgmDomain)
		{
		case HOME:
			choice = TUgmChoice.UGC_HOME;
			break;
		case OFFICE:
			choice = TUgmChoice.UGC_WORK;
			break;
		case PUBLIC:
			choice = TUgmChoice.UGC_PUBLIC;
			break;
		case CLEAR:
			choice = TUgmChoice.UGC_CLEAR;
			break;	
		case OTHER:
			choice = TUgmChoice.UGC_OTHER;
			break;	
		case MOBILE_HOTSPOT:
			choice = TUgmChoice.UGC_MOBILE_HOTSPOT;
			break;	
		case ONBOARD:
			choice = TUgmChoice.UGC_ONBOARD;
			break;
		case NOT_SUPPORTED:
			ErrorReportsMngr.developerForcedError(new Exception("WeFiUgmDomain.NOT_SUPPORTED"));
			choice = TUgmChoice.UGC_BACK;
			break;
		default:
			ErrorReportsMngr.errorReport(new Exception("WeFiUgmDomain No Such Value!"), "Value=", weFiUgmDomain);
			choice = TUgmChoice.UGC_BACK;
			break;
		}
		return choice;
	}

	/**
	 * Four dialog types map to UGM types, the tag popup to UGM_POPUP. Fallbacks become UGM_TAG,
	 * the same as a plain tag dialog.
	 */
	public static TUgmType fromUgmDialogType(UgmDialogType ugmDialogType) 
	{
		TUgmType type;
		switch (ugmDialogType)
		{
		case UGM_DIALOG_TAG:
			type = TUgmType.UGM_TAG;
			break;
		case UGM_DIALOG_RETAG:
			type = TUgmType.UGM_RETAG;
			break;
		case UGM_DIALOG_NOTIFICATION:
			type = TUgmType.UGM_NOTIFICATION;
			break;
		case UGM_DIALOG_TAG_POPUP:
			type = TUgmType.UGM_POPUP;
			break;
		case NOT_SUPPORTED:
			ErrorReportsMngr.developerForcedError(new Exception("UgmDialogType.NOT_SUPPORTED"));
			type = TUgmType.UGM_TAG;
			break;
		default:
			ErrorReportsMngr.errorReport(new Exception("UgmDialogType No Such Value!"), "Value=", ugmDialogType);
			type = TUgmType.UGM_TAG;
			break;
		}
		return type;
	}
	
	/**
	 * Indoor and outdoor map directly; NOT_SUPPORTED and unknown values both become LCT_OUTDOOR,
	 * mirroring fromTLocationType.
	 */
	public static TLocationType fromVenueLocationType(VenueLocationType locationType)
	{
		TLocationType type;
		switch (locationType)
		{
		case VENUE_INDOOR:
			type = TLocationType.LCT_INDOOR;
			break;
		case VENUE_OUTDOOR:
			type = TLocationType.LCT_OUTDOOR;
			break;
		case NOT_SUPPORTED:
			ErrorReportsMngr.developerForcedError(new Exception("VenueLocationType.NOT_SUPPORTED"));
			type = TLocationType.LCT_OUTDOOR;
			break;
		default:
			ErrorReportsMngr.errorReport(new Exception("TLocationType No Such Value!"), "Value=", locationType);
			type = TLocationType.LCT_OUTDOOR;
			break;
		}
		return type;
	}
	
	/**
	 * SPREAD selects ORN_DISTRIBUTED and NEAR_BY selects ORB_PROXIMITY; every fallback uses the
	 * distributed order.
	 */
	public static TOrderBy fromDistributionMethodType(DistributionMethodType distType)
	{
		TOrderBy by;
		switch (distType)
		{
		case SPREAD:
			by = TOrderBy.ORN_DISTRIBUTED;
			break;
		case NEAR_BY:
			by = TOrderBy.ORB_PROXIMITY;
			break;
		case NOT_SUPPORTED:
			ErrorReportsMngr.developerForcedError(new Exception("DistributionMethodType.NOT_SUPPORTED"));
			by = TOrderBy.ORN_DISTRIBUTED;
			break;
		default:
			ErrorReportsMngr.errorReport(new Exception("TOrderBy No Such Value!"), "Value=", distType);
			by = TOrderBy.ORN_DISTRIBUTED;
			break;
		}
		return by;
	}

	/**
	 * Copies received and transmitted byte counts into a new Traffic. When the measurement is null
	 * or reports itself invalid, both fields stay at -1, so callers must treat -1 as no
	 * measurement; for example a valid reading of 500 received and 200 sent bytes gives mRx 500
	 * and mTx 200.
	 */
	public static Traffic fromTrafficMeasurement(TrafficMeasurement trafficMeasurement) 
	{
		Traffic result = new Traffic(-1, -1);
		if (trafficMeasurement != null)
		{
			if (trafficMeasurement.isValid())
			{
				result.mRx = trafficMeasurement.getRxBytes();
				result.mTx = trafficMeasurement.getTxBytes();
			}
		}		
		return result;
	}

	/**
	 * The parameter type is written in full because the imported ApplicationTraffic is the behave
	 * type with the same simple name. A null input returns null; otherwise package, byte counts
	 * and measurement time are passed to ApplicationTraffic.Create.
	 */
	public static ApplicationTraffic fromWeFiApplicationTraffic(com.bratenor.sdk.common.ApplicationTraffic appTraffic) 
	{
		return (null == appTraffic) ? null : ApplicationTraffic.Create(appTraffic.getPackage(), appTraffic.getRxBytes(), appTraffic.getTxBytes(), appTraffic.getMeasureTimeMillis());
	}

	/**
	 * Reduces the detailed Wi-Fi state to off, on or connected. Only CONNECTED gives
	 * EWiFiConnected; the six transitional or unknown states listed give EWiFiOn, while null and
	 * any unlisted state keep EWiFiOff without any error report.
	 */
	public static TWiFiState fromWiFiState(WiFiState wState) 
	{
		TWiFiState ans = TWiFiState.EWiFiOff;
		if (wState != null)
		{
			switch (wState)
			{
			case CONNECTED:
				ans = TWiFiState.EWiFiConnected;
				break;
			case ASSOCIATING:
			case DISCONNECTED:
			case DISCONNECTING:
			case ENABLING:
			case OBTAINING_IPADDR:
			case UNKNOWN:
				ans = TWiFiState.EWiFiOn;
				break;
			default:	
				break;
			}
		}		
		return ans;
	}

	/**
	 * Only the two realm types with cases are mapped; any other value is reported and the initial
	 * UNKNOWN is returned.
	 */
	public static WeFiOpnRealmType fromTOpnRealmType(TOpnRealmType opnRealmType) 
	{
		WeFiOpnRealmType ans = WeFiOpnRealmType.UNKNOWN;
		switch (opnRealmType)
		{
		case ORT_ACCEPT_TERMS:
			ans = WeFiOpnRealmType.ACCEPT_TERMS;
			break;
		case ORT_CREDENTIALS:
			ans = WeFiOpnRealmType.CREDENTIALS;
			break;
		default:
			ErrorReportsMngr.errorReport(new Exception("WeFiOpnRealmType No Such Value!"), "Value=", opnRealmType);
			break;
		
		}
		return ans;
	}

	/**
	 * Reduces the profile creator to who modified the profile: the three WEFI_ creators give
	 * PFM_WEFI, FOREIGN and PROFILE_PRE_EXISTING give PFM_EXTERNAL. Any other creator, including
	 * UNKNOWN and NOT_SUPPORTED, is reported and returns null, so callers must handle a null
	 * result.
	 */
	public static TProfileModifier fromProfileCreator(WeFiProfileCreator creator) 
	{
		TProfileModifier modifier = null;
		switch (creator)
		{
		case WEFI_PUBLIC:
		case WEFI_OPN:
		case WEFI_OTHER:
			modifier = TProfileModifier.PFM_WEFI;
			break;
		
		case FOREIGN:
		case PROFILE_PRE_EXISTING:
			modifier = TProfileModifier.PFM_EXTERNAL;
			break;
		default:
			ErrorReportsMngr.errorReport(new Exception("WeFiProfileCreator No Such Value!"), "Value=", creator);
			break;
		
		}
		return modifier;
	}

	/**
	 * A removal by the operating system, by the user, or by the user from within the app counts as
	 * PFM_EXTERNAL; only WEFI gives PFM_WEFI. Unlisted values are reported and return null.
	 */
	public static TProfileModifier fromProfileRemovedBy(WeFiApProfile.ERemovedBy removedBy) 
	{
		TProfileModifier modifier = null;
		switch (removedBy)
		{
		case OS:
		case USER:
		case USER_FROM_WEFI:
			modifier = TProfileModifier.PFM_EXTERNAL;
			break;
		
		case WEFI:
			modifier = TProfileModifier.PFM_WEFI;
			break;
		default:
			ErrorReportsMngr.errorReport(new Exception("ERemovedBy No Such Value!"), "Value=", removedBy);
			break;
		
		}
		return modifier;
	}

	/**
	 * Install, uninstall and upgrade map by name; any other action is reported and null is
	 * returned, so the result must be checked before use.
	 */
	public static TAppChange fromWeFiAppChange(WeFiAppChange appAction) 
	{
		TAppChange change = null;
		switch (appAction)
		{
		case INSTALL:
			change = TAppChange.APC_INSTALL;
			break;
		
		case UNINSTALL:
			change = TAppChange.APC_UNINSTALL;
			break;
		
		case UPGRADE:
			change = TAppChange.APC_UPGRADE;
			break;
		default:
			ErrorReportsMngr.errorReport(new Exception("TAppChange No Such Value!"), "Value=", appAction);
			break;
		}
		return change;
	}

	/**
	 * Yes, no and later map by name. The default branch has no break but is the last case, so it
	 * only reports and the method returns null.
	 */
	public static TSpocButton fromWeFiSpocButton(WeFiSpocButton spocButton) 
	{
		TSpocButton button = null;
		switch (spocButton)
		{
		case SPB_YES:
			button = TSpocButton.SPB_YES;
			break;
		
		case SPB_NO:
			button = TSpocButton.SPB_NO;
			break;
		
		case SPB_LATER:
			button = TSpocButton.SPB_LATER;
			break;
		default:
			ErrorReportsMngr.errorReport(new Exception("TSpocButton No Such Value!"), "Value=", spocButton);
		}
		return button;
	}

	/**
	 * Only ENGLISH, THAI and UNKNOWN are mapped; any other language is reported and null is
	 * returned, unlike the UNKNOWN result for the UNKNOWN input.
	 */
	public static TLanguage fromWeANDSFDeviceLanguage(WeANDSFLanguage searchLanguage) 
	{
		TLanguage language=null;
		switch (searchLanguage)
		{
		case ENGLISH:
			language=TLanguage.ENGLISH;
			break;
		
		case THAI:
			language=TLanguage.THAI;
			break;
		
		case UNKNOWN:
			language=TLanguage.UNKNOWN;
			break;
		default:
			ErrorReportsMngr.errorReport(new Exception("TLanguage No Such Value!"), "Value=", searchLanguage);
			break;
		
		}
		return language;
	}

	/**
	 * Eight motion types map by name with an MT_ prefix; any other value is reported and null is
	 * returned.
	 */
	public static TMotionType fromMotionType(WeFiMotionType motion) 
	{	
		TMotionType type = null;

		switch(motion)
		{
		case IN_VEHICLE:
			type = TMotionType.MT_IN_VEHICLE;
			break;
		case ON_BICYCLE:
			type = TMotionType.MT_ON_BICYCLE;
			break;
		case ON_FOOT:
			type = TMotionType.MT_ON_FOOT;
			break;
		case RUNNING:
			type = TMotionType.MT_RUNNING;
			break;
		case STILL:
			type = TMotionType.MT_STILL;
			break;
		case TILTING:
			type = TMotionType.MT_TILTING;
			break;
		case UNKNOWN:
			type = TMotionType.MT_UNKNOWN;
			break;
		case WALKING:
			type = TMotionType.MT_WALKING;
			break;
		default:
			ErrorReportsMngr.errorReport(new Exception("TMotionType No Such Value!"), "Value=", motion);
			break;
		}

		return type;
	}
	
	/**
	 * Maps reconnect reasons; RR_CONNECTED_BAD_SIGNAL becomes CONNECTED_LOW_SIGNAL and
	 * RR_CONNECTED_NO_INTERNET becomes CONNECTED_BAD_INTERNET_RESULT. Unknown reasons are reported
	 * and become UNKNOWN, the same as RR_UNKNOWN.
	 */
	public static WefiReconnectReason fromTReconnectReson(TReconnectReason wfReason)
	{
		WefiReconnectReason reason;
		switch(wfReason){
		case RR_UNKNOWN:
		reason = WefiReconnectReason.UNKNOWN;
			break;
		case RR_CONNECTED_BAD_SIGNAL:
			reason = WefiReconnectReason.CONNECTED_LOW_SIGNAL;
			break;
		case RR_CONNECTED_DEGREDATION:
			reason = WefiReconnectReason.CONNECTED_DEGREDATION;
			break;
		case RR_CONNECTED_NO_INTERNET:			
			reason = WefiReconnectReason.CONNECTED_BAD_INTERNET_RESULT;
			break;			
		case RR_NO_RECONNECT:			
			reason = WefiReconnectReason.NO_RECONNECT;
			break;
		default:			
			ErrorReportsMngr.errorReport(new Exception("TReconnectReason No Such Value!"), "Value=", wfReason);
			reason = WefiReconnectReason.UNKNOWN;
		}
		return reason;
	
	}
}
