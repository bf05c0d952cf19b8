/*
 * Collects, for one engine pass, a flat snapshot of Wi-Fi switching inputs, cellular cell data and
 * the last known location. Readers can then query plain values instead of the controller
 * interfaces. The engine fills it through the protected setters, and consumers read it through the
 * public wifi_, cell_ and loc_ getters. setIsWiFiOn must run before setWiFiControllerData, because
 * the Wi-Fi state decides whether switch-off or switch-on data is copied. Fields that a call does
 * not refresh keep their earlier values, or Java defaults (false, 0, null) if they were never set.
 */
package com.bratenor.engine;

import com.bratenor.core.sys.WfWiFiControllerDataItf;
import com.bratenor.core.sys.WfWiFiLastSwitch;
import com.bratenor.core.sys.WfWiFiLastSwitchItf;
import com.bratenor.core.sys.WfWiFiSwitchDataItf;
import com.bratenor.core.sys.WfWiFiSwitchOffDataItf;
import com.bratenor.core.sys.WfWiFiSwitchOnDataItf;
import com.bratenor.core.sys.WfWiFiSwitchReasonItf;
import com.bratenor.core.sys.WfWiFiSwitchRestrictionItf;
import com.bratenor.sdk.common.WeFiLocation;
import com.bratenor.sdk.common.WeFiLocationProvider;
import com.bratenor.types.TConnMode;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.hes.TCellNetworkType;
import com.bratenor.types.hes.TCellTech;
import com.bratenor.types.hes.TWiFiSwitchReason;
import com.bratenor.types.sys.TDeviceOperationMode;
import com.bratenor.types.sys.TMobileHotspotState;
import com.bratenor.types.sys.TPowerSupply;
import com.bratenor.types.sys.TScreenState;
import com.bratenor.types.sys.TWiFiSwitchRestriction;

import java.util.ArrayList;

/**
 * This class is intermediate object that contains all engine's data regarding to WiFi switching mechanism.
 */
public class WeFiTechStateObject {

	private boolean m_isInitilized;
	private boolean m_isWiFiOn;

	/**
	 * Reason and restriction lists for each direction. setWiFiControllerData only appends to them
	 * and nothing here clears them. The getters return these same list objects rather than copies,
	 * so a change made by a caller shows up here.
	 */
	private ArrayList<TWiFiSwitchRestriction> m_onRestrictions = new ArrayList<TWiFiSwitchRestriction>();
	private ArrayList<TWiFiSwitchReason> m_onReasons = new ArrayList<TWiFiSwitchReason>();
	private ArrayList<TWiFiSwitchRestriction> m_offRestrictions = new ArrayList<TWiFiSwitchRestriction>();
	private ArrayList<TWiFiSwitchReason> m_offReasons = new ArrayList<TWiFiSwitchReason>();

	private TConnMode m_connMode;
	private boolean m_enabledByCarrier;
	private boolean m_enabledByUser;
	private long m_millisSinceUserDisable;
	private long m_millisSuspendEnabling;

	private boolean m_triggerPluginEnabled;
	private boolean m_triggerWeFiStartEnabled;

	private TPowerSupply m_powerSupply;
	private TScreenState m_screenState;
	private TMobileHotspotState m_mobileHotspotState;

	/**
	 * Copied from the last switch record. While m_lastSwitchExist is false, the four detail fields
	 * are not refreshed and hold whatever an earlier call or the default left.
	 */
	private boolean m_lastSwitchExist;
	private boolean m_lastSwitchWasManual;
	private boolean m_lastSwitchLocationExist;
	private long    m_lastSwitchMillisecondsSince;
	private long    m_lastSwitchSuspendMilliseconds;

	private boolean m_hasFreshLocation;
	private boolean m_isFavoriteLocation;


	/**
	 * Fields from here to m_locationForbidsSwitchOff are filled only on the switch-off path, that
	 * is when Wi-Fi is reported on.
	 */
	private boolean m_isConnectedToWiFi;
	private boolean m_spocAvailable;
	private boolean m_externalProfileAvailable;
	private long m_secondsInScreenOnAfterWiFiOptionsExhausted;
	private long m_graceSecondsSinceExhausted;
	private boolean m_locationForbidsSwitchOff;

	/**
	 * Fields from here to m_cellNetworkType are filled only on the switch-on path, that is when
	 * Wi-Fi is reported off.
	 */
	private int m_batteryPercent;
	private int m_minBatteryPercent;
	private TDeviceOperationMode m_deviceOperationMode;
	private boolean m_isFarEnoughFromLastAutoWiFiOff;
	private boolean m_isStationaryLongEnough;
	private TCellNetworkType m_cellNetworkType;

	private TCellTech m_cellTech;
	/**
	 * Read from the cell data only when the technology is GSM; for any other technology it keeps
	 * its previous value.
	 */
	private int m_cellGsmPlmn;
	private int m_cellGsmCid;

	/**
	 * Coordinates, provider and times are meaningful only while m_isLocationExist is true; a null
	 * location clears just that flag.
	 */
	private boolean m_isLocationExist;
	private double m_latitude;
	private double m_longitude;
	private double m_accuracy;
	private WeFiLocationProvider m_locationProvider;
	private long m_locWeFiTime;
	private long m_locOriginalTime;

	protected void setIsEngineInitilized(boolean isInitilized) {
		m_isInitilized = isInitilized;
	}


	protected void setIsWiFiOn(boolean isWiFiOn) {
		m_isWiFiOn = isWiFiOn;
	}

	/**
	 * Copies one direction of switch data, chosen by the current Wi-Fi flag. When Wi-Fi is on, the
	 * switch-off evaluation fills the off lists and the off-only fields; when it is off, the
	 * switch-on evaluation fills the on lists and the on-only fields. m_isWiFiOn does not change
	 * inside the call, so at most one branch runs and the shared temp lists hold the results of a
	 * single evaluation. The chosen data then supplies the common fields through
	 * WfWiFiSwitchDataItf.
	 */
	protected void setWiFiControllerData(WfWiFiControllerDataItf wiFiControllerData){
		ArrayList<WfWiFiSwitchRestrictionItf> tempRestrictions = new ArrayList<WfWiFiSwitchRestrictionItf>();
		ArrayList<WfWiFiSwitchReasonItf> tempReasons = new ArrayList<WfWiFiSwitchReasonItf>();

		// Stays null when the data for the selected direction is absent, which leaves all common
		// and last-switch fields untouched.
		WfWiFiSwitchDataItf switchData = null;

		//Get switch off data
		WfWiFiSwitchOffDataItf switchOffdata = wiFiControllerData.GetSwitchOffData();
		if (switchOffdata != null && wifi_isWiFiOn()){
			switchData = switchOffdata;

			// Results are written into the two temp lists; the loops below keep only each entry's
			// Type() enum.
			switchOffdata.ShouldSwitchOff(tempRestrictions, tempReasons);

			for(WfWiFiSwitchReasonItf reason : tempReasons) {
				m_offReasons.add(reason.Type());
			}

			for(WfWiFiSwitchRestrictionItf restriction : tempRestrictions) {
				m_offRestrictions.add(restriction.Type());
			}

			m_isConnectedToWiFi = switchOffdata.IsConnectedToWiFi();
			m_spocAvailable = switchOffdata.SpocAvailable();
			m_externalProfileAvailable = switchOffdata.ExternalProfileAvailable();
			m_locationForbidsSwitchOff = switchOffdata.LocationForbidsSwitchOff();
			m_secondsInScreenOnAfterWiFiOptionsExhausted = switchOffdata.SecondsInScreenOnAfterWiFiOptionsExhausted();
			m_graceSecondsSinceExhausted = switchOffdata.GraceSecondsSinceExhausted();
		}

		//Get switch on data
		WfWiFiSwitchOnDataItf switchOndata = wiFiControllerData.GetSwitchOnData();
		if (switchOndata != null && !wifi_isWiFiOn()){
			switchData = switchOndata;

			// Same output convention as the switch-off branch; the temp lists are still empty here
			// because the off branch cannot have run.
			switchOndata.ShouldSwitchOn(tempRestrictions, tempReasons);

			for(WfWiFiSwitchReasonItf reason : tempReasons) {
				m_onReasons.add(reason.Type());
			}

			for(WfWiFiSwitchRestrictionItf restriction : tempRestrictions) {
				m_onRestrictions.add(restriction.Type());
			}

			m_batteryPercent = switchOndata.BatteryPercent();
			m_minBatteryPercent = switchOndata.MinBatteryPercent();
			m_deviceOperationMode = switchOndata.DeviceOperationMode();
			m_cellNetworkType = switchOndata.CellNetworkType();
			m_isFarEnoughFromLastAutoWiFiOff = switchOndata.IsFarEnoughFromLastAutoWiFiOff();
			m_isStationaryLongEnough = switchOndata.IsStationaryLongEnough();
		}

		if (switchData != null) {
			m_connMode = switchData.ConnMode();
			m_enabledByCarrier = switchData.EnabledByCarrier();
			m_enabledByUser = switchData.EnabledByUser();
			m_millisSinceUserDisable = switchData.MillisSinceUserDisable();
			m_millisSuspendEnabling = switchData.MillisSuspendEnabling();
			m_triggerPluginEnabled = switchData.TriggerPluginEnabled();
			m_triggerWeFiStartEnabled = switchData.TriggerWeFiStartEnabled();
			m_powerSupply = switchData.PowerSupply();
			m_screenState = switchData.ScreenState();
			m_mobileHotspotState = switchData.MobileHotspotState();

			WfWiFiLastSwitchItf lastSwitch = (WfWiFiLastSwitch) switchData.GetLastSwitch();
			// Only the presence of lastSwitch.Location() is recorded; its coordinates are not
			// stored.
			m_lastSwitchExist = (lastSwitch != null);
			if (m_lastSwitchExist){
				m_lastSwitchWasManual = lastSwitch.WasManual();
				m_lastSwitchLocationExist = lastSwitch.Location() != null;
				m_lastSwitchMillisecondsSince = lastSwitch.MillisecondsSince();
				m_lastSwitchSuspendMilliseconds = lastSwitch.SuspendMilliseconds();
			}

			m_hasFreshLocation = switchData.HasFreshLocation();
			m_isFavoriteLocation = switchData.IsFavoriteLocation();
		}


		// Reset on every call, so a missing cell record reads as CTC_UNKNOWN rather than a stale
		// technology; the PLMN and CID are not reset.
		m_cellTech = TCellTech.CTC_UNKNOWN;
		WfCellItf cellData = wiFiControllerData.GetCellData();
		if (cellData != null){
			m_cellTech = cellData.GetTech();
			if (m_cellTech == TCellTech.CTC_GSM)
				m_cellGsmPlmn = cellData.GetGsmPlmn();

			// Unlike the PLMN, the CID is read for every technology.
			m_cellGsmCid = cellData.GetGsmCid();
		}
	}

	/**
	 * Copies the location's values into fields, so later getters do not depend on the WeFiLocation
	 * object.
	 */
	protected void setWeFiLocationData(WeFiLocation weFiLocation){

		m_isLocationExist = weFiLocation != null;
		if (m_isLocationExist) {
			m_latitude = weFiLocation.getLatitude();
			m_longitude = weFiLocation.getLongitude();
			m_accuracy = weFiLocation.getAccuracy();
			m_locationProvider = weFiLocation.getLocationProvider();
			m_locWeFiTime = weFiLocation.getWeFiTime();
			m_locOriginalTime = weFiLocation.getOriginalTime();
		}
	}


	public boolean isEngineInitilized() {
		return m_isInitilized;
	}


	///
	// WiFi
	///
	public boolean wifi_isWiFiOn() {  return m_isWiFiOn;  }

	public ArrayList<TWiFiSwitchRestriction> wifi_getOnRestrictions() {  return m_onRestrictions;  }
	public ArrayList<TWiFiSwitchReason> wifi_getOnReasons() { return m_onReasons; }
	public ArrayList<TWiFiSwitchRestriction> wifi_getOffRestrictions() { return m_offRestrictions; }
	public ArrayList<TWiFiSwitchReason> wifi_getOffReasons() { return m_offReasons; }
	public TConnMode wifi_connMode() { return m_connMode; }
	public boolean wifi_enabledByCarrier() {  return m_enabledByCarrier;  }
	public boolean wifi_enabledByUser() { return m_enabledByUser; }
	public long wifi_millisSinceUserDisable() { return m_millisSinceUserDisable; }
	public long wifi_millisSuspendEnabling() { return m_millisSuspendEnabling; }
	public boolean wifi_triggerPluginEnabled() { return m_triggerPluginEnabled; }
	public boolean wifi_triggerWeFiStartEnabled() { return m_triggerWeFiStartEnabled; }
	public TPowerSupply wifi_powerSupply() { return m_powerSupply; }
	public TScreenState wifi_screenState() { return m_screenState; }
	public TMobileHotspotState wifi_mobileHotspotState() { return m_mobileHotspotState; }

	public boolean wifi_getLastSwitchExist() { return m_lastSwitchExist; }
	public boolean wifi_getLastSwitchWasManual() { return m_lastSwitchWasManual; }
	public boolean wifi_getLastSwitchLocationExist() { return m_lastSwitchLocationExist; }
	public long wifi_getLastSwitchMillisecondsSince() { return m_lastSwitchMillisecondsSince; }
	public long wifi_getLastSwitchSuspendMilliseconds() { return m_lastSwitchSuspendMilliseconds; }

	public boolean wifi_hasFreshLocation() { return m_hasFreshLocation; }
	public boolean wifi_isFavoriteLocation() { return m_isFavoriteLocation; }

	public boolean  wifi_isConnectedToWiFi() { return m_isConnectedToWiFi; }
	public boolean  wifi_spocAvailable() { return m_spocAvailable; }
	public boolean  wifi_externalProfileAvailable() { return m_externalProfileAvailable; }
	public boolean  wifi_locationForbidsSwitchOff() { return m_locationForbidsSwitchOff; }
	public long  wifi_secondsInScreenOnAfterWiFiOptionsExhausted() { return m_secondsInScreenOnAfterWiFiOptionsExhausted; }
	public long  wifi_graceSecondsSinceExhausted() { return m_graceSecondsSinceExhausted; }

	public int  wifi_batteryPercent() { return m_batteryPercent; }
	public int  wifi_minBatteryPercent() { return m_minBatteryPercent; }
	public TDeviceOperationMode  wifi_deviceOperationMode() { return m_deviceOperationMode; }
	public TCellNetworkType  wifi_cellNetworkType() { return m_cellNetworkType; }
	public boolean  wifi_isFarEnoughFromLastAutoWiFiOff() { return m_isFarEnoughFromLastAutoWiFiOff; }
	public boolean  wifi_isStationaryLongEnough() { return m_isStationaryLongEnough; }


	/// Cellular
	public TCellTech cell_tech() { return m_cellTech; }
	public int cell_gsmPlmn() { return m_cellGsmPlmn; }
	public int cell_gsmCid() {  return m_cellGsmCid;  }


	/// Location
	public boolean loc_isLocationExist() { return m_isLocationExist; }
	public double loc_getLatitude() { return m_latitude; }
	public double loc_getLongitude() { return m_longitude; }
	public double loc_getAccuracy() { return m_accuracy; }
	public WeFiLocationProvider loc_getLocationProvider() { return m_locationProvider; }
	public long loc_getWeFiTime() {  return m_locWeFiTime;  }
	public long loc_getOriginalTime() {  return m_locOriginalTime;  }



}
