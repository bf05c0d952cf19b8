/*
 * Static conversion helpers that turn the engine's internal types into the SDK's plain data
 * objects, plus a few helpers that go the other way, such as building a beacon from SDK Wi-Fi
 * info. Access points, OPN details and realms, Wi-Fi places, spot preferences, availability and
 * notifications are each copied field by field, with enum mapping handed to CrossConversion. Most
 * clone methods return null for null input, and several catch errors and return an object that is
 * only partly filled rather than throwing. The class also builds a settings snapshot from the
 * app's setting changer, reads and writes Android system settings, and offers small logging and
 * formatting helpers.
 */
package com.bratenor.engine.util;

import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Log;

import com.bratenor.conf.wrap.WfSpotPreferenceItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.WfWiFiAvailabilityItf;
import com.bratenor.core.opn.TOpnRealmType;
import com.bratenor.core.opn.WfOpnRealmCredsItf;
import com.bratenor.core.opn.WfOpnRealmItf;
import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.find.WfVenueItf;
import com.bratenor.find.WfWifiPlaceItf;
import com.bratenor.infra.Global;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiVersionManager;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.Logger;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.notif.WfNotifItf;
import com.bratenor.sdk.common.IWefiSettingChanger;
import com.bratenor.sdk.common.NetworkOperatorRelationship;
import com.bratenor.sdk.common.NetworkUserRelationship;
import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeANDSFEncryptionType;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeANDSFVenue;
import com.bratenor.sdk.common.WeANDSFWifiInfo;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiBatteryStatus;
import com.bratenor.sdk.common.WeFiDataConnectionType;
import com.bratenor.sdk.common.WeFiOpaNotifData;
import com.bratenor.sdk.common.WeFiOpnInfo;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiOpnRealmType;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiSignalStrength;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiWiFiAvailabilities;
import com.bratenor.sdk.common.WeFiWiFiAvailability;
import com.bratenor.types.Beacon;
import com.bratenor.types.BeaconItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.core.TGuiGroup;
import com.bratenor.types.hes.TBatteryChargingState;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TCategory;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.loc.WfAddressItf;
import com.bratenor.types.loc.WfCoordinates;
import com.bratenor.types.loc.WfLocationItf;
import com.bratenor.types.opn.WfOpnWifiItf;

@SuppressWarnings("nls")
public class General
{
	/**
	 * Shared logger for the UTILS section, used by every logging helper and catch block below.
	 */
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.UTILS);
	/**
	 * Six-byte BSSID that cloneAccessPointItf writes when the access point reports no BSSID. The
	 * same array instance is handed out each time, not a copy.
	 */
	public static final byte[] UNKNOWN_MAC = new byte[]{1, 1, 1, 1, 1, 1};

	/**
	 * Private constructor, because the class only holds static helpers and is never instantiated.
	 */
	private General()
	{
	}

	/**
	 * Maps a GSM RSSI index in 0..31 linearly to dBm as 2*rssi - 113. For example, 0 gives -113,
	 * 10 gives -93 and 31 gives -51. Any value outside that range, such as a negative number or
	 * 99, gives the fixed -70.
	 */
	public static int convertGsmRssiToDbm(int gsmRssi)
	{
		return ((gsmRssi >= 0 && gsmRssi <= 31)) ? gsmRssi * 2 - 113 : -70;
	}

	/**
	 * Logs at error level the message, the exception's toString and its full stack trace as one
	 * entry, so the trace lands in the same log line as the context text.
	 */
	public static void ErrLogWithTrace(String msg, Exception ex)
	{
		LOG.e(msg, ", Msg: ", ex.toString(), ", Stack: ", Log.getStackTraceString(ex));
	}

	/**
	 * Builds a one-line, comma-separated dump of a NetworkInfo with short keys (for example
	 * "Cnctd=true,Stt=CONNECTED") for logging. Null input gives a fixed text instead of throwing.
	 */
	public static String networkInfoToString(NetworkInfo info)
	{
		StringBuilder infoStr = new StringBuilder();
		if (info == null)
		{
			infoStr.append("NetworkInfo is null");
			return infoStr.toString();
		}

		infoStr.append("type: ").append(info.getTypeName()).append(",")
				.append("DetState:").append(info.getDetailedState()).append(",")
				.append("Cnctd=").append(info.isConnected()).append(",")
				.append("Cnctng=").append(info.isConnectedOrConnecting()).append(",")
				.append("Stt=").append(info.getState()).append(",")
				.append("ExInf=").append(info.getExtraInfo()).append(",")
				.append("Rsn=").append(info.getReason()).append(",")
				.append("SbTp=").append(info.getSubtype()).append(",")
				.append("SbTpNm=").append(info.getSubtypeName()).append(",")
				.append("Avlbl=").append(info.isAvailable()).append(",")
				.append("FlOvr=").append(info.isFailover()).append(",")
				.append("Rmng=").append(info.isRoaming());

		return infoStr.toString();
	}

	/**
	 * Always returns a non-null venue. Address fields and coordinates are copied only when the
	 * access point provides them. Any exception, including a null ap, is logged, and the venue
	 * filled so far, possibly empty, is returned.
	 */
	public static WeANDSFVenue locationFromAccessPointItf(AccessPointItf ap)
	{
		WeANDSFVenue retVal = new WeANDSFVenue();
		try
		{
			WfAddressItf adrs = ap.GetAddress();
			WfLocationItf location = ap.GetLocation();
			if (adrs != null)
			{
				retVal.setCountry(adrs.GetCountry());
				retVal.setState(adrs.GetState());
				retVal.setCity(adrs.GetCity());
				retVal.setStreet(adrs.GetStreet());
			}
			if (location != null)
			{
				retVal.setLatitude(location.GetLatitude());
				retVal.setLongitude(location.GetLongitude());
			}
		}
		catch (Exception e)
		{
			ErrLogWithTrace("Error in converting to WeFiAPLocation", e);
		}

		return retVal;
	}

	/**
	 * Combines the most important availability value, mapped through CrossConversion, with a clone
	 * of the recommended access point. If there is no recommended access point, the clone is null
	 * and so is the field.
	 */
	public static WeFiWiFiAvailability fromWfWiFiAvailabilityItf(WfWiFiAvailabilityItf wifiAvl)
	{
		WeFiWiFiAvailability retVal = new WeFiWiFiAvailability();
		WeFiWiFiAvailabilities avl = CrossConversion.fromTWiFiAvailability(wifiAvl.MostImportant());
		retVal.setMostImportant(avl);

		WeFiAPInfo ap = cloneAccessPointItf(wifiAvl.RecommendedAccessPoint());
		retVal.setRecAccessPnt(ap);

		return retVal;
	}

	/**
	 * Returns null for null input. Otherwise it copies realm id, WPA auth type, terms flag,
	 * display name and auto-connect and WISPr flags into a new SDK object.
	 */
	public static WeFiOpnInfo cloneWfOpnItf(WfOpnWifiItf opnItf)
	{
		WeFiOpnInfo opnInfo;

		if (opnItf == null)
			opnInfo = null;
		else
		{
			opnInfo = new WeFiOpnInfo();

			opnInfo.setRealmId(opnItf.GetRealmId());
			opnInfo.setWpaAuthType(CrossConversion.fromTWpaAuthType(opnItf.GetWpaAuthType()));
			opnInfo.setIsAcceptTerms(opnItf.IsAcceptTermsRequired());
			opnInfo.setDisplayName(opnItf.GetDisplayName());
			opnInfo.setIsAutoConnect(opnItf.IsAutoConnect());
			opnInfo.setIsWisprAutoLogin(opnItf.IsWisprAutoLogin());
		}

		return opnInfo;
	}

	/**
	 * Returns null for null input. The username and password are copied only when a credentials
	 * object exists. hasCredentials is read separately from HasCredentials, so it need not match
	 * whether credentials were copied.
	 */
	public static WeFiOpnRealmInfo cloneWfOpnRealmItf(WfOpnRealmItf opnRealm)
	{
		WeFiOpnRealmInfo realmInfo;

		if (opnRealm == null)
			realmInfo = null;
		else
		{
			realmInfo = new WeFiOpnRealmInfo();

			String id = opnRealm.GetId();
			realmInfo.setRealmId(id);
			String displayName = opnRealm.GetDisplayName();
			realmInfo.setRealmDisplayName(displayName);

			WfOpnRealmCredsItf realmCredentials = opnRealm.GetCredentials();
			if (realmCredentials != null)
			{
				String userName = realmCredentials.Username();
				realmInfo.setUserName(userName);
				String password = realmCredentials.Password();
				realmInfo.setPassword(password);
			}

			boolean hasCredentials = opnRealm.HasCredentials();
			realmInfo.setHasCredentials(hasCredentials);

			// The SDK flag is the inverse of the engine's wrong-credentials flag. Wrong
			// credentials give hasCorrectCredentials false.
			realmInfo.setHasCorrectCredentials(!opnRealm.IsWrongCredentials());

			boolean isAutoLogin = opnRealm.IsAutoLogin();
			realmInfo.setAutoLogin(isAutoLogin);

			TOpnRealmType opnRealmType = opnRealm.GetType();
			WeFiOpnRealmType wefiOpnRealmType = CrossConversion.fromTOpnRealmType(opnRealmType);
			realmInfo.setRealmType(wefiOpnRealmType);
		}

		return realmInfo;
	}

	/**
	 * Returns null for null input. Otherwise it fills a new WeFiAPInfo from the access point,
	 * mapping every enum through CrossConversion, and fills in the venue, OPN info, BSSID and
	 * SSID.
	 */
	public static WeFiAPInfo cloneAccessPointItf(AccessPointItf ap)
	{
		WeFiAPInfo apResult;

		if (ap == null)
			apResult = null;
		else
		{
			apResult = new WeFiAPInfo();

			try
			{
				// canBeAccessed, shadowed and distance are fixed values here and are not read from
				// the access point.
				apResult.setCanBeAccessed(true);

				apResult.setEncType(CrossConversion.fromTEncMode(ap.GetEncMode()));
				apResult.setProfileStatus(CrossConversion.fromTProfileStatus(ap.GetProfileStatus()));
				apResult.setIsInWhiteList(ap.IsInWhiteList());

				// The dBm value is narrowed to short for the RSSI field. The signal strength is
				// derived from the same dBm on the Wi-Fi scale.
				apResult.setRssi((short) ap.GetRssi_dBm());
				apResult.setShadowed(false);
				apResult.setSignalStrength(WeFiSignalStrength.convertDbmToSignalStrength(ap.GetRssi_dBm(), WeFiDataConnectionType.WIFI));
				apResult.setInternetStatus(CrossConversion.fromTInternetStatus(ap.InternetStatus()));
				apResult.setUserPreference(CrossConversion.fromTUserPreference(ap.GetUserPreference()));
				apResult.setWiFiQuality(ap.GetWiFiQuality());

				TGuiGroup guiGroup = ap.GetGuiGroup();
				apResult.setAffinity(CrossConversion.fromTAffinity(ap.GetAffinity()));
				apResult.setGuiGroup(CrossConversion.fromTGuiGroup(guiGroup));
				apResult.setIsConnected(ap.IsConnected());
				apResult.setIsOpenCaptive(ap.IsOpenCaptive());

				apResult.setWeFiApId(ap.GetCnr());
				apResult.setLostAlternativeConnectionStatus(ap.LostAlternativeConnectionStatus());
				apResult.setCategory(CrossConversion.fromTCategory(ap.GetCategory()));
				apResult.setDistance(-1.0);
				apResult.setIsCaptivePortal(ap.IsCaptive());
				apResult.setIsPremium(ap.IsPremium());
				apResult.setIsWispr(ap.IsWispr());

				// locationFromAccessPointItf catches its own errors, so a bad address only leaves
				// the venue partly empty and does not stop this method.
				apResult.setVenue(locationFromAccessPointItf(ap));

				apResult.setLoginType(CrossConversion.fromTCaptiveLoginType(ap.GetLoginType()));

				apResult.setUgmStatus(CrossConversion.fromTUgmStatus(ap.GetUgmStatus()));
				// OPN info is set only when the access point has OPN details. Otherwise the field
				// keeps WeFiAPInfo's default.
				if (ap.GetOpnDetails() != null)
				{
					apResult.setOpnInfo(cloneWfOpnItf(ap.GetOpnDetails()));
				}
				// Falls back to the shared UNKNOWN_MAC when the access point has no BSSID, so the
				// BSSID field is never left unset on this path.
				byte[] mac = UNKNOWN_MAC;
				if (ap.GetBssid() != null)
					mac = ap.GetBssid().Value();

				apResult.setBSSID(mac);

				apResult.setLastInternetResult(CrossConversion.fromTServiceDetectorResult(ap.GetLastServiceDetectorResult()));

				// An access point without an SSID gets an empty name.
				String name = "";
				if (ap.GetSsid() != null)
				{
					name = ap.GetSsid().toString();
				}

				apResult.setSSID(name);
			}
			catch (Exception e)
			{
				// A failure at any step stops the copying, and the object is still returned with
				// only the fields set before the failure. The BSSID and SSID are set last, so they
				// are the most likely to keep their defaults.
				ErrLogWithTrace("Error in converting to WeFiAPInfo", e);
			}
		}

		return apResult;
	}

	/**
	 * Returns null for null input. Otherwise it builds a search response from a Wi-Fi place: SSID,
	 * encryption, category, captive flag, then venue and operator relationship when present.
	 */
	public static WeANDSFSearchResponse cloneWfWifiPlaceItf(WfWifiPlaceItf wifiPlace)
	{
		WeANDSFSearchResponse apResult;

		if (wifiPlace == null)
			apResult = null;
		else
		{
			// Set to null before the try, so a failure in the constructor itself returns null. A
			// failure after construction returns the partly filled response.
			apResult = null;

			try
			{
				apResult = new WeANDSFSearchResponse();

				apResult.setSSID(wifiPlace.GetSsid());

				apResult.setEncType(CrossConversion.fromTEncMode(wifiPlace.GetEncMode()));
				apResult.setCategory(CrossConversion.fromTCategory(wifiPlace.GetCategory()));

				apResult.setIsCaptivePortal(wifiPlace.GetIsCaptive());

				// Venue
				WfVenueItf venueItf = wifiPlace.GetVenue();
				// The distance comes from the venue, so a place without a venue leaves both the
				// venue and the distance unset.
				if (venueItf != null)
				{
					WeANDSFVenue venue = new WeANDSFVenue();
					venue.setCountry(venueItf.GetCountry());
					venue.setState(venueItf.GetState());
					venue.setCity(venueItf.GetCity());
					venue.setStreet(venueItf.GetStreet());
					venue.setZipCode(venueItf.GetZipCode());

					venue.setVenueName(venueItf.GetName());
					venue.setLocationType(CrossConversion.fromTLocationType(venueItf.GetLocationType()));
					WfCoordinates cords = venueItf.GetCoordinates();
					if (cords != null)
					{
						venue.setLatitude(cords.GetLatitude());
						venue.setLongitude(cords.GetLongitude());
					}

					apResult.setDistance(venueItf.GetDistanceInMeters());
					apResult.setVenue(venue);
				}

				// Operator Relationship
				WfOpnWifiItf opnItf = wifiPlace.GetOpnDetails();
				// The operator relationship is set only when the place has OPN details.
				if (opnItf != null)
				{
					apResult.setOperatorRelationship(CrossConversion.fromTOpnOperatorType(opnItf.GetOperatorType()));
				}
			}
			catch (Throwable e)
			{
				// Catches Throwable, not just Exception. It logs the SSID, sends the error to the
				// error-report manager and then returns whatever was built.
				LOG.e("got exception in cloneWfWifiPlaceItf,ssid:",wifiPlace.GetSsid());
				ErrorReportsMngr.errorReport(e);	
			}
		}

		return apResult;
	}

	/**
	 * Returns null for null input. The SSID and BSSID are turned into strings, with an empty
	 * string when absent, and preference, affinity and encryption are mapped through
	 * CrossConversion. On any Throwable it logs, reports and returns the partly filled object.
	 */
	public static WeFiSpotPreference cloneWfSpotPreferenceItf(WfSpotPreferenceItf spotPreference)
	{
		WeFiSpotPreference wefiSpotPreference;

		if (spotPreference == null)
			wefiSpotPreference = null;
		else
		{
			wefiSpotPreference = null;
			try
			{
				wefiSpotPreference = new WeFiSpotPreference();
				wefiSpotPreference.setSsid(spotPreference.GetSsid() == null ? "" : spotPreference.GetSsid().toString());
				wefiSpotPreference.setBssid(spotPreference.GetBssid() == null ? "" : spotPreference.GetBssid().toString());
				wefiSpotPreference.setUserPreference(CrossConversion.fromTUserPreference(spotPreference.GetUserPreference()));
				wefiSpotPreference.setAffinity(CrossConversion.fromTAffinity(spotPreference.GetAffinity()));
				wefiSpotPreference.setEncriptionType(CrossConversion.fromTEncMode(spotPreference.GetEncMode()));
			}
			catch (Throwable e)
			{
				LOG.e("got exception in cloneWfSpotPreferenceItf, ssid:",spotPreference.GetSsid());
				ErrorReportsMngr.errorReport(e);	
			}
		}

		return wefiSpotPreference;
	}

	/**
	 * Builds an infrastructure beacon from SDK Wi-Fi info: SSID, BSSID when present, RSSI and the
	 * third-party network info produced by CrossConversion.
	 */
	public static BeaconItf createBeacon(WeANDSFWifiInfo wifiInfo)
	{
		Beacon beacon = Beacon.Create();
		beacon.SetType(TBeaconType.WF_BEACON_INFRASTRUCTRE);
		
		beacon.SetSsid(Ssid.FromString(wifiInfo.getSSID()));
		Bssid bssid;
		
		// The BSSID is set only when the info has one, and its length is taken from the array
		// itself. Without it, the beacon keeps its default BSSID.
		if (wifiInfo.getBSSID() != null)
		{
			bssid = new Bssid(wifiInfo.getBSSID(), wifiInfo.getBSSID().length);
			beacon.SetBssid(bssid);
		}
		beacon.SetRssi_dBm(wifiInfo.getRssi());

		beacon.Set3rdPartyInfo(CrossConversion.createWeFi3rdPartyNetworkInfo(wifiInfo));

		return beacon;
	}
	
	/**
	 * Creates SDK Wi-Fi info from a beacon. The beacon must have a non-null SSID and BSSID,
	 * because both are read without checks.
	 */
	public static WeANDSFWifiInfo createWeANDSFWifiInfo(BeaconItf beacon)
	{
		NetworkOperatorRelationship operatorRelationship; 
		NetworkUserRelationship userRelationship;
		WeANDSFApCategories category;
		WeANDSFWifiInfo wifi;
		
		// Starts with UNKNOWN relationships and category NONE. These stay in place for a plain
		// beacon and are refined only when the beacon is also an AccessPointItf.
		operatorRelationship = NetworkOperatorRelationship.UNKNOWN; 
		userRelationship = NetworkUserRelationship.UNKNOWN;
		category = WeANDSFApCategories.NONE;
		wifi = new WeANDSFWifiInfo(beacon.GetSsid().toString(), beacon.GetBssid().Value(), (short)beacon.GetRssi_dBm(), operatorRelationship, userRelationship);
		if (beacon instanceof AccessPointItf)
		{
			AccessPointItf ap = (AccessPointItf) beacon;
			TCategory cat = ap.GetCategory();
			category = CrossConversion.fromTCategory(cat);

			WfOpnWifiItf opn = ap.GetOpnDetails();
			if (opn != null)
			{
				// The operator relationship comes from the OPN operator type only when OPN details
				// exist. Otherwise it remains UNKNOWN even for an access point.
				operatorRelationship = CrossConversion.fromTOpnOperatorType(opn.GetOperatorType());
			}

			userRelationship = CrossConversion.fromTAffinitytoNetworkUserRelationship(ap.GetAffinity());
		}
		
		// The setters run after construction, so the refined relationships overwrite the UNKNOWN
		// values given to the constructor.
		wifi.setCategory(category);
		wifi.setPriorityRank(beacon.GetPriorityIndex());
		wifi.setUserRelationship(userRelationship);
		// The number of reselect recommendations is stored as the substantially-better-than value.
		wifi.setSubstantiallyBetterThan(beacon.GetNumReselectRecommendations());
		wifi.setOperatorRelationship(operatorRelationship);
		return wifi;		
	}	

	public static boolean isLocked(AccessPointItf ap)
	{
		// Delegates to the encryption-mode overload.
		return (isLocked(ap.GetEncMode()));
	}

	public static boolean isLocked(TEncMode encMode)
	{
		// Locked means any mode other than none or unknown. For example, ENC_UNKNOWN counts as not
		// locked.
		return (encMode != TEncMode.ENC_NONE && encMode != TEncMode.ENC_UNKNOWN);
	}

	public static boolean isAccessibleLocked(AccessPointItf ap)
	{
		// A locked access point that has a profile, which means the device holds credentials for
		// it.
		return (isLocked(ap) && ap.HasProfile());
	}

	public static boolean isInAccessibleLocked(AccessPointItf ap)
	{
		// A locked access point with no profile.
		return (isLocked(ap) && !ap.HasProfile());
	}

	public static boolean isLocked(WeFiAPInfo ap)
	{
		// Unlike the TEncMode overload, this one also treats GENERAL_ENCRYPTED as not locked, so
		// an SDK object's result can differ from that of the access point it was cloned from.
		return ((ap.getEncType() != WeANDSFEncryptionType.NOT_ENCRYPTED) && (ap.getEncType() != WeANDSFEncryptionType.UNKNOWN_ENC) && (ap.getEncType() != WeANDSFEncryptionType.GENERAL_ENCRYPTED));
	}

	public static boolean isAccessibleLocked(WeFiAPInfo ap)
	{
		// The SDK-object version of the accessible check, using the same profile rule as the
		// AccessPointItf overload.
		return (isLocked(ap) && ap.getHasProfile());
	}

	public static boolean isInAccessibleLocked(WeFiAPInfo ap)
	{
		return (isLocked(ap) && !ap.getHasProfile());
	}

	/**
	 * Gives "null" for a null access point. Otherwise it builds "ssid: bssid,
	 * cnr=..,hasProf=..,Inet=..,cp=..". This needs a non-null SSID, BSSID and internet status,
	 * since each is read without checks.
	 */
	public static String toString(AccessPointItf ap)
	{
		StringBuilder retVal = new StringBuilder("null");

		if (ap != null)
		{
			retVal = new StringBuilder(ap.GetSsid().toString());
			retVal.append(": ").append(ap.GetBssid().toString()).append(", cnr=").append(String.valueOf(ap.GetCnr()))
					.append(",hasProf=").append(String.valueOf(ap.HasProfile()))
					.append(",Inet=").append(ap.InternetStatus().toString())
					.append(",cp=").append(String.valueOf(ap.IsCaptive()));
		}

		return retVal.toString();
	}
	
	/**
	 * Takes a fresh snapshot of all current settings into a new WeFiSettingsData on each call.
	 * Most values come from the app's setting changer, and the versions come from the version
	 * manager and the core factory.
	 */
	public static WeFiSettingsData getWefiSettings() {

		IWefiSettingChanger settingChanger = SingleWeFiApp.settingChanger();

		WeFiSettingsData settings = new WeFiSettingsData();

		settings.setWefiVersion(WeFiVersionManager.weFiVer());
		settings.setCrossVersion(CoreFactory.GetVersionObject().toString());

		//wefi settings
		settings.setClientMode(settingChanger.monitorMode());
		settings.setServerProvisionClientMode(settingChanger.getServerProvisionClientMode());
		settings.setRemoveFromBlacklistSeconds(settingChanger.getRemoveFromBlacklistSeconds());
		settings.setLastClientModeRequestedByApi(settingChanger.getLastClientModeRequestedByApi()); 
		settings.setLastBatteryOptRequestedByApi(settingChanger.getLastBatteryOptRequestedByApi()); 
		settings.setApproveOpenNetwrorks(settingChanger.getWfApproveOpenNetworksEnabled()); 
		settings.setWatchdogEnable(settingChanger.getWatchDogEnabled());
		// The engine log level is read from EnginePrefs, not from the setting changer, unlike the
		// cross log level on the next line.
		settings.setLogLevel(EnginePrefs.getInstance().getMinLogLevel());
		settings.setCrossLogLevel(settingChanger.getRealTimeCrossLogLevel());
		settings.setCpUseExternalStorage(settingChanger.getCpUseExternalStorage());
		settings.setMaxProfiles(settingChanger.getMaxProfiles());
		settings.setUseZipedFileLogger(settingChanger.getUseZipedFileLogger());

		settings.setTurnWifiOn(settingChanger.getTurnWiFiOnStartup());

		settings.setConnectivityServerUrl(settingChanger.getConnectivityServerUrl());
		settings.setSocialServerUrl(settingChanger.getSocialServerUrl());
		settings.setCrashServerUrl(settingChanger.getCrashServerUrl());
		settings.setFindWifiServerUrl(settingChanger.getFindWifiServerUrl());
		settings.setToastsLevel(settingChanger.getToastsLevel());
		settings.setDiagnosticModeEnable(settingChanger.getDiagnosticMode());
		settings.setDiagnosticDurationInMinutes(settingChanger.getDiagnosticDurationInMinutes());
		settings.setCurInetNotif(settingChanger.getCurInetNotif());
		settings.setPlaySound(settingChanger.playSound());
		settings.setQuitButtonWasPressed(settingChanger.isQuitButtonWasPressed());
		settings.setWeFiOnStartup(settingChanger.getWeFiOnStartup());

		settings.setWfAutomaticWiFiOnEnabled(settingChanger.getWfAutomaticWiFiOnEnabled());
		settings.setWfSwitchWiFiFavoriteLocation(settingChanger.getWfSwitchWiFiFavoriteLocation());
		settings.setWfSwitchWiFiPluggedIn(settingChanger.getWfSwitchWiFiPluggedIn());
		settings.setWfSwitchWiFiSuspendMinutes(settingChanger.getWfSwitchWiFiSuspendMinutes());
		settings.setWfSwitchWiFiOnSuspendMinutesAuto(settingChanger.getWfSwitchWiFiOnSuspendMinutesAuto());
		settings.setWfSwitchWiFiOffSuspendMinutesAuto(settingChanger.getWfSwitchWiFiOffSuspendMinutesAuto());
		settings.setWfWifiNotMovingSeconds(settingChanger.getWfWifiNotMovingSeconds());
		settings.setWfWifiNotMovingMeters(settingChanger.getWfWifiNotMovingMeters());
		settings.setWfWifiSecondsAfterExhausted(settingChanger.getWfWifiSecondsAfterExhausted());
		settings.setWfWifiMinBatteryWhileCharging(settingChanger.getWfWifiMinBatteryWhileCharging());
		settings.setWfWifiMinBatteryWhileNotCharging(settingChanger.getWfWifiMinBatteryWhileNotCharging());
		settings.setWfWifiMetersFromAutoOff(settingChanger.getWfWifiMetersFromAutoOff());
		settings.setWfSPOCSettingEnabled(settingChanger.getWfSPOCSettingEnabled());
		settings.setWfBehaviorFileMaxItems(settingChanger.getWfBehaviorFileMaxItems());
		settings.setWfBehaviorFileAlmostFullPercent(settingChanger.getWfBehaviorFileAlmostFullPercent());
		settings.setWfShowCaptiveNetworkNotif(settingChanger.getWfShowCaptiveNetworkNotif());
		
		settings.setWfUxtCreationInterval(settingChanger.getWfUxtCreationInterval());
		settings.setWfClearNotificationInterval(settingChanger.getWfClearNotificationInterval());
		settings.setWfShowOpenNetworkNotif(settingChanger.getWfShowOpenNetworkNotif());
		settings.setWfShowOpnNetworkNotif(settingChanger.getWfShowOpnNetworkNotif());
		settings.setWfShowConnectedWiFiNotif(settingChanger.getWfShowConnectedWiFiNotif());
		settings.setShowUGMDialogForUserProfiles(settingChanger.getShowUGMDialogForUserProfiles());
		settings.setWelcomeMessageSsids(settingChanger.getWelcomeMessageSsids());
		settings.setWfShowUgmNotif(settingChanger.getWfShowUgmNotif());
		
		settings.setTrafficMeasureTimeoutScreenOff(settingChanger.getTrafficMeasureTimeoutScreenOff());
		settings.setTrafficMeasureTimeoutScreenOn(settingChanger.getTrafficMeasureTimeoutScreenOn());
		
		settings.setWfServerTalkAlwaysTalk(settingChanger.getWfServerTalkAlwaysTalk());
		settings.setWfServerTalkOnLocationChange(settingChanger.getWfServerTalkOnLocationChange());
		settings.setWfServerTalkOnFirstLocation(settingChanger.getWfServerTalkOnFirstLocation());
		settings.setWfBehaviorMaxSeesionMinutes(settingChanger.getWfBehaviorMaxSeesionMinutes());
		settings.setWfServiceDetactionExtraLogs(settingChanger.getWfServiceDetactionExtraLogs());

		settings.setSendCrossInternalLogs(settingChanger.getSendCrossInternalLogs());
		settings.setWfWifiWorseLookupAccuracyMeters(settingChanger.getWfWifiWorseLookupAccuracyMeters());
		settings.setWfWifiWorseMarkAccuracyMeters(settingChanger.getWfWifiWorseMarkAccuracyMeters());
		settings.setWfWifiMarkingRadiusMeters(settingChanger.getWfWifiMarkingRadiusMeters());
		settings.setWfWifiLookupRadiusMode(settingChanger.getWfWifiLookupRadiusMode());
		settings.setWfWifiLookupRadiusMeters(settingChanger.getWfWifiLookupRadiusMeters());
		
		settings.setWfWifiSupportPredefined(settingChanger.getWfWifiSupportPredefined());
		settings.setWfBandwidthRssi(settingChanger.getWfBandwidthRssi());
		settings.setWfWifiMaxMinutesWiFiOff(settingChanger.getWfWifiMaxMinutesWiFiOff());
		settings.setWfApSelectCarrierCustomization(settingChanger.getWfApSelectCarrierCustomization());
		settings.setWfApSelectCarrierProhibitedSsids(settingChanger.getWfApSelectCarrierProhibitedSsids());
		
		settings.setshowCredentialsDialog(settingChanger.getShowCredentialsDialog());
		settings.setEnableQuitMenu(settingChanger.getEnableQuitMenu());
		settings.setShowWakeupWifiDisabledNotif(settingChanger.getShowWakeupWifiDisabledNotif());
		
		settings.setWfCarrierAutomaticWiFiOnEnabled(settingChanger.getWfCarrierAutomaticWiFiOnEnabled());
		settings.setWfForceTalkMinTimeSecs(settingChanger.getWfForceTalkMinTimeSecs());
		settings.setMinRssiForConnecting(settingChanger.getMinRssiForConnecting());
		settings.setMinRssiToRemainConnected(settingChanger.getMinRssiToRemainConnected());
		settings.setWfCarrierCustomization(settingChanger.getWfCarrierCustomization());
		settings.setWfCarrierCustomizationPlmn(settingChanger.getWfCarrierCustomizationPlmn());
		settings.setWfCarrierCustomizationCellIdMin(settingChanger.getWfCarrierCustomizationCellIdMin());
		settings.setWfCarrierCustomizationCellIdMax(settingChanger.getWfCarrierCustomizationCellIdMax());
		settings.setWfServerTalkPermittedCells(settingChanger.getWfServerTalkPermittedCells());
		settings.setWfNotifBehaviorRequestSent(settingChanger.getWfNotifBehaviorRequestSent());
		settings.setSendBehaviorFtp(settingChanger.getSendBehaviorFtp());
		settings.setWfUxtExternalStoragePath(settingChanger.getWfUxtExternalStoragePath());
		settings.setWfNotifUxtFileUploaded(settingChanger.getWfNotifUxtFileUploaded());
		
		settings.setDebugInfoEnabled(settingChanger.getDebugInfoEnabled());
		settings.setDebugInfoInterval(settingChanger.getDebugInfoInterval());
		settings.setDebugInfoSaveExtStorage(settingChanger.getDebugInfoSaveExtStorage());
		
		return settings;		
	}
	
	public static String getLocationProvidersAllowed()
	{	
		// Reads the raw secure-settings string of allowed location providers through the app's
		// content resolver. The value is returned exactly as Android reports it.
		return Settings.Secure.getString(SingleWeFiApp.getInstance().App().getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
	}

	public static void enableWiFiSleepPolicy(boolean turnOn)
	{	
		// true selects WIFI_SLEEP_POLICY_NEVER_WHILE_PLUGGED and false selects
		// WIFI_SLEEP_POLICY_NEVER. This writes the system setting through the app's content
		// resolver.
		Settings.System.putInt(SingleWeFiApp.getInstance().App().getContentResolver(), Settings.System.WIFI_SLEEP_POLICY, 
				turnOn ? Settings.System.WIFI_SLEEP_POLICY_NEVER_WHILE_PLUGGED : Settings.System.WIFI_SLEEP_POLICY_NEVER);
	}
	
	public static void logMemoryState()
	{
		// The level check comes first, so the memory-state string is built only when level 3 is
		// allowed for UTILS.
		if (Logger.isLevelAllowed(LogSection.UTILS, 3))
			LOG.d(Global.getMemoryState()); 
	}
	
	/**
	 * NOT_CHARGING and DISCHARGING map to not charging, and FULL and CHARGING map to charging. Any
	 * other status is logged and gives BCH_UNKNOWN. The input must not be null, because switching
	 * on a null enum throws.
	 */
	public static TBatteryChargingState fromWeFiBatteryStatus(WeFiBatteryStatus chargeStatus)
	{
		TBatteryChargingState retVal = TBatteryChargingState.BCH_UNKNOWN;
		
		switch (chargeStatus) 
		{
			case NOT_CHARGING:
			case DISCHARGING:
				retVal = TBatteryChargingState.BCH_NOT_CHARGING;
				break;
			case FULL:
			case CHARGING:
				retVal = TBatteryChargingState.BCH_CHARGING;
				break;
			default:
				LOG.e("WeFiBatteryStatus ",chargeStatus," can't be converted to TBatteryChargingState, returning",retVal);
		}
				
		return retVal;
	}
	
	///////////////////////////////////////////////////////////////////////////////////////
	//wf notifications 
	///////////////////////////////////////////////////////////////////////////////////////
	
	public static WeFiOpaNotifData cloneWfNotifItf(WfNotifItf notifItf) {

		// Returns null for null input. Otherwise it copies the id, text and title into a new
		// notification data object.
		WeFiOpaNotifData ans;
		if (notifItf == null) {
			ans = null;
		}
		else {
			ans = new WeFiOpaNotifData();
			
			ans.setId(notifItf.GetId());
			ans.setText(notifItf.GetText());
			ans.setTitle(notifItf.GetTitle());		
			
			// Only the two known notification types set the clearable flag. Any other type leaves
			// it at WeFiOpaNotifData's default.
			switch (notifItf.GetType()) {
				case NTP_CLEARABLE:
					ans.setClearable(true);
					break;
					
				case NTP_NON_CLEARABLE:
					ans.setClearable(false);
					break;
					
				default:
					break;
			}
		}
		
		return ans;
	}

	
}
