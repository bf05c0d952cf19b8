package com.bratenor.engine.logic;

import com.bratenor.conf.TConfigValueType;
import com.bratenor.conf.WfConfigItf;
import com.bratenor.conf.WfConfigKeyItf;
import com.bratenor.conf.WfConfigObserverItf;
import com.bratenor.conf.WfConfigValueItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.engine.ServiceCmds;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.FlowLogger;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.infra.prefs.WeFiPrefsDefaults;
import com.bratenor.sdk.common.TurnWiFiOnPref;
import com.bratenor.xcpt.WfException;

class CrossConfig implements WfConfigObserverItf
{
	private static CrossConfig s_unique;
	private static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Engine);
	// Config paths
	private static final String CONFIG_KEY_ENABLED = "enabled";
	private static final String CONFIG_BRANCH_FIND_WIFI_GENERAL = "/wefi/general/findwifi";	
	private static final String CONFIG_BRANCH_CARRIER_ADVERTISING_ID = "/wefi/runtime/carrier/adver_id";	
	private static final String CONFIG_BRANCH_WIFI_CONTROL = "/wefi/preferences/wifi_control";
	private static final String CONFIG_BRANCH_WIFI_CONTROL_ON = "/wefi/preferences/wifi_control/on";
	private static final String CONFIG_BRANCH_WIFI_CONTROL_OFF = "/wefi/preferences/wifi_control/off";
	private static final String CONFIG_BRANCH_WIFI_CONTROL_ON_TRIGGER = CONFIG_BRANCH_WIFI_CONTROL_ON + "/trigger";
	private static final String CONFIG_BRANCH_WIFI_CONTROL_NOT_MOVING_TRIGGER = CONFIG_BRANCH_WIFI_CONTROL + "/not_moving";
	private static final String CONFIG_KEY_TYPE = "type";
	private static final String CONFIG_KEY_PORT = "port";
	private static final String CONFIG_KEY_HOST = "host";
	private static final String CONFIG_BRANCH_APP_SERVER = "/wefi/general/default_server";	
	private static final String CONFIG_KEY_WIFI_CONTROL_CUSTOMIZATION = "customization";
	private static final String CONFIG_BRANCH_DEBUG_INFO = "/wefi/runtime/debug_info_params";
	private static final String CONFIG_KEY_WIFI_CONTROL_CELL_PLMN = "cell_plmn";
	private static final String CONFIG_KEY_DEBUG_INFO_INTERVAL = "sched_interval";
	private static final String CONFIG_KEY_WIFI_CONTROL_CELL_ID_MIN = "cell_id_min";
	private static final String CONFIG_KEY_WIFI_CONTROL_CELL_ID_MAX = "cell_id_max";
	private static final String CONFIG_KEY_DEBUG_INFO_ENABLED = "enabled";
	private static final String CONFIG_BRANCH_BEHAVIOR = "/wefi/preferences/behavior";
	private static final String CONFIG_KEY_DEBUG_INFO_SAVE_EXT_STORAGE = "save_to_ext_dir";
	private static final String CONFIG_BRANCH_PREFERENCES = "/wefi/preferences";
	private static final String CONFIG_BRANCH_DORMANT = "/wefi/runtime/dormant";	
	private static final String CONFIG_BRANCH_RUNTIME = "/wefi/runtime";
	private static final String CONFIG_KEY_UXT_ENABLED_LOCALLY = "enabled_locally";
	private static final String CONFIG_KEY_CONFIDENTIAL_CNC = "cnc";
	private static final String CONFIG_KEY_UXT_CREATION_INTERVAL = "interval";
	private static final String CONFIG_KEY_IS_DORMANT = "is_dormant";
	private static final String CONFIG_BRANCH_UXT = CONFIG_BRANCH_RUNTIME + "/uxt";
	private static final String CONFIG_BRANCH_CONFIDENTIAL = "/wefi/confidential";
	private static final String CONFIG_KEY_USER_APPROVAL_FOR_ACCEPT_TERMS = "user_approval_for_accept_terms";
	private static final String CONFIG_KEY_SHOW_OPEN_WIFI_NOTIF = "open";
	private static final String CONFIG_KEY_WIFI_CONTROL_FAVORITE_LOCATION = "favoriteLocation";
	private static final String CONFIG_KEY_CLEAR_NOTIFICATION_INTERVAL = "clear_minutes";
	private static final String CONFIG_KEY_NOTIF_BEHAVIOR_REQUEST_SENT = "notif_behavior_request_sent";
	private static final String CONFIG_KEY_SHOW_OPN_WIFI_NOTIF = "opn";
	private static final String CONFIG_KEY_WIFI_CONTROL_PLUGGED_IN = "pluggedIn";
	private static final String CONFIG_BRANCH_FIND_WIFI_PREFERENCES = CONFIG_BRANCH_PREFERENCES + "/findwifi";
	private static final String CONFIG_KEY_SHOW_CAPTIVE_WIFI_NOTIF = "captive";
	private static final String CONFIG_KEY_WIFI_CONTROL_SUSSPEND_MINUTES = "suspendMinutes";
	private static final String CONFIG_KEY_SHOW_CONNECTED_WIFI_NOTIF = "connected_wifi";
	private static final String CONFIG_KEY_WIFI_CONTROL_SUSSPEND_MINUTES_AUTO = "suspendMinutesAuto";
	private static final String CONFIG_BRANCH_SPOC_SETTINGS = CONFIG_BRANCH_PREFERENCES + "/spoc";
	private static final String CONFIG_KEY_SHOW_UGM_NOTIF = "ugm";
	private static final String CONFIG_KEY_WIFI_CONTROL_OFF_SECONDS_AFTER_EXHAUSTED = "seconds_after_exhausted";
	private static final String CONFIG_KEY_UNTIL = "until";
	private static final String CONFIG_KEY_REPORTED_APS = "reportedAps";
	private static final String CONFIG_BRANCH_SHOW_NOTIF_SETTINGS = CONFIG_BRANCH_PREFERENCES + "/notif";	
	private static final String CONFIG_KEY_WIFI_CONTROL_SUPPORT_PREDEFINED = "support_predefined";
	private static final String CONFIG_KEY_WIFI_CONTROL_MARKING_RADIUS_METERS = "marking_radius_meters";
	private static final String CONFIG_BRANCH_SERVER_TALK = CONFIG_BRANCH_RUNTIME + "/server_talk";
	private static final String CONFIG_KEY_WIFI_CONTROL_LOOKUP_RADIUS_MODE = "lookup_radius_mode";
	private static final String CONFIG_KEY_WIFI_CONTROL_LOOKUP_RADIUS_METERS = "lookup_radius_meters";
	private static final String CONFIG_KEY_SERVER_TALK_ALWAYS_TALK = "talk_always";
	private static final String CONFIG_KEY_WIFI_CONTROL_WORSE_LOOKUP_ACCURACY_METERS = "worse_lookup_accuracy_meters";
	private static final String CONFIG_KEY_SERVER_TALK_ON_LOCATION_CHANGE = "talk_on_location_change";		
	private static final String CONFIG_KEY_WIFI_CONTROL_WORSE_MARK_ACCURACY_METERS = "worse_mark_accuracy_meters";
	private static final String CONFIG_KEY_SERVER_TALK_ON_FIRST_LOCATION = "talk_on_first_location";
	private static final String CONFIG_KEY_WIFI_CONTROL_METERS_FROM_AUTO_OFF = "meters_from_auto_off";		
	private static final String CONFIG_KEY_SERVER_TALK_PERMITED_CELLS = "server_talk_permitted_cells";
	private static final String CONFIG_KEY_SERVER_TALK_FORCE_TALK_MIN_TIME_SECS = "server_talk_force_talk_min_time_secs";
	private static final String CONFIG_KEY_WIFI_CONTROL_MIN_BATTERY_WHILE_CHARGING = "min_battery_while_charging";		
	private static final String CONFIG_KEY_EXTRA_VIRTUAL_SESSIONS = "createExtraVirtualSessions";
	private static final String CONFIG_BRANCH_POLICY_WIFI = CONFIG_BRANCH_RUNTIME + "/policy/wifi";
	private static final String CONFIG_KEY_WIFI_CONTROL_MAX_MINUTES_WIFI_OFF = "max_minutes_wifi_off";		
	private static final String CONFIG_KEY_IGNORE_PLATFORM_LIMITATIOS = "ignore_platform_limitations";
	private static final String CONFIG_KEY_WIFI_CONTROL_MIN_BATTERY_WHILE_NOT_CHARGING = "min_battery_while_not_charging";	
	private static final String CONFIG_KEY_APPROVE_ANY_OPEN_NETWORK = "user_conn_filter";
	private static final String CONFIG_KEY_WIFI_CONTROL_NOT_MOVING_SECONDS = "seconds";		
	private static final String CONFIG_KEY_RUNTIME_SERVER_ID = "server_id";
	private static final String CONFIG_KEY_WIFI_CONTROL_NOT_MOVING_METERS = "meters";
	private static final String CONFIG_KEY_RUNTIME_GROUPS = "groups";
	private static final String CONFIG_KEY_BANDWIDTH_URL_STATIC = "bandwidth_url_static";			
	private static final String CONFIG_KEY_BEHAVIOR_MAX_SESSION_MINUTES = "max_sess_minutes";
	private static final String CONFIG_KEY_BANDWIDTH_RSSI = "bandwidth_rssi";
	private static final String CONFIG_BRANCH_BEHAVIOR_MAX_ITEMS = "max_items";
	private static final String CONFIG_KEY_CONFIDENTIAL_ADVERTISING_ID = "advertising_id";
	private static final String CONFIG_KEY_AP_SELECTION_CUSTOMIZATION = "customization";
	private static final String CONFIG_BRANCH_BEHAVIOR_ALMOST_FULL_PERCENT = "almost_full_percent";
	private static final String CONFIG_KEY_AP_SELECTION_PROHIBITED_SSIDS = "prohibited_ssids";
	private static final String CONFIG_KEY_CONFIDENTIAL_PERSISTENT_DEVICE_ID = "persistent_device_id";
	private static final String CONFIG_KEY_SERVICE_DETECTION_EXTRA_LOGS = "service_detection_extra_logging";
	private static final String CONFIG_KEY_PARTIAL_DATA_COLLECTION = "partial_data_collection";
	private static final String RUNTIME_BRANCH_CARRIER_AP_SELECTION = "/wefi/runtime/carrier/ap_selection";
	private static final String RUNTIME_BRANCH_CARRIER_WIFI_CONTROL = "/wefi/runtime/carrier/wifi_control";
	private static final String CONFIG_BRANCH_TRAFFIC_REDUCTION = CONFIG_BRANCH_RUNTIME + "/traffic_reduction";	

	// Constant members
	private static final int DEFAULT_APP_SERVER_PORT = 80;
	// Members
	private WfConfigItf m_coreConf;				
	private WfConfDefaults mWfConfDefaults;
	private long m_scanIntervalWifiScrnOnMillis;
	private long m_scanIntervalCellScrnOnMillis;
	private long m_scanIntervalWifiScrnOffMillis;		
	private long m_scanIntervalCellScrnOffMillis;
	private boolean m_backgroundConnEnbld;
	
	private CrossConfig(){
		createWfConfig();
	}

	
	/**
	 * Lazy singleton with no synchronization, so two threads calling this at once can each build
	 * an instance. Both would register as config observers.
	 */
	public static CrossConfig unique ()
	{
		if(s_unique == null)
		{
			s_unique = new CrossConfig ();
			LOG.i("CrossConfig instance created");
		}
		
		return s_unique;
	}

	
	/**
	 * Creates the static core config at the storage location and keeps a handle to it. Any failure
	 * is only reported, which leaves m_coreConf null, so later getters and setters would throw
	 * NullPointerException.
	 */
	private void createWfConfig()
	{
		try
		{
			String loc = SingleServiceContext.getInstance().getCurrentCrossPlatformStorageLocation();
			mWfConfDefaults = new WfConfDefaults();
			CoreFactory.CreateWfConfig(loc, null,mWfConfDefaults); //will create static instance of WfConfig  
			m_coreConf = CoreFactory.GetConfig();  //get the static instance

			addWfConfigObservers(); 
		}
		catch (Throwable e)
		{
			ErrorReportsMngr.errorReport(e);
		}		
	}
	
	/**
	 * Points the app server at the given host and always resets the port to
	 * DEFAULT_APP_SERVER_PORT. The key is closed in finally whether or not the write succeeds.
	 */
	public void initConnectivityServer(String host) throws WfException 
	{
		WfConfigKeyItf key = null;		
		LOG.i("initConnectivityServer: host=", host);
		
		try
		{
			key = m_coreConf.GetItemByAbsolutePath(CONFIG_BRANCH_APP_SERVER);

			if (key != null)
			{
				key.Open();
				
				key.SetString(CONFIG_KEY_HOST, host);				
				key.SetInt32(CONFIG_KEY_PORT, DEFAULT_APP_SERVER_PORT);
			}
			else
				throw new WfException( "Could not get default server key " );
		}	
		finally
		{
			if(key != null)
			{			
				key.Close();
			}
		}
	}
	
	
	public boolean setFindWiFiWebServerUrl(String host) 
	{
		return setWfConfig( CONFIG_BRANCH_FIND_WIFI_GENERAL, "url", host);
	}
	
	
	public void resetConnectivityServer() {
		unique().removeWfConfig( CONFIG_BRANCH_APP_SERVER, "host" );
	}	
	
	public void resetFindWiFiWebServer() {
		unique().removeWfConfig( CONFIG_BRANCH_FIND_WIFI_GENERAL, "url" );
	}
	
	public void resetFindWiFiSearchType() {
		unique().removeWfConfig( CONFIG_BRANCH_FIND_WIFI_PREFERENCES, CONFIG_KEY_TYPE );
	}
	
	/***
	 * Reset wefi start property in wifi_control->on->trigger	
	 */
	public void resetTurnWiFiOnStartup()
	{
		unique().removeWfConfig(CONFIG_BRANCH_WIFI_CONTROL_ON_TRIGGER, "wefiStart");
	}	

	public void resetApproveAnyOpenNetwork() {
		FlowLogger.i("reset ApproveAnyOpenNetwork");
		unique().removeWfConfig( CONFIG_BRANCH_PREFERENCES, CONFIG_KEY_APPROVE_ANY_OPEN_NETWORK );
	}

	public void resetWfServerTalkAlwaysTalk() {
		unique().removeWfConfig( CONFIG_BRANCH_SERVER_TALK, CONFIG_KEY_SERVER_TALK_ALWAYS_TALK );
	}

	public void resetWfServerTalkOnLocationChange() {
		unique().removeWfConfig( CONFIG_BRANCH_SERVER_TALK, CONFIG_KEY_SERVER_TALK_ON_LOCATION_CHANGE );
	}
	
	public void resetWfServerTalkOnFirstLocation() {
		unique().removeWfConfig( CONFIG_BRANCH_SERVER_TALK, CONFIG_KEY_SERVER_TALK_ON_FIRST_LOCATION);
	}
	
	public String getConnectivityServerUrl()
	{
		return getWfConfig(CONFIG_BRANCH_APP_SERVER, "host", WeFiPrefsDefaults.getInstance().engine_getAppServerURL());
	}
	
	public int getConnectivityServerPort()
	{
		// Falls back to port 80 when no port is stored.
		return getWfConfig(CONFIG_BRANCH_APP_SERVER, "port", DEFAULT_APP_SERVER_PORT);
	}	
		
	public String getFindWiFiWebServerUrl() {
		String retVal = null;
		retVal = getWfConfig(CONFIG_BRANCH_FIND_WIFI_GENERAL, "url", WeFiPrefsDefaults.getInstance().engine_getFindWiFiServerUrl());
		return retVal;
	}

	private boolean getWfConfig(String key, String item, boolean defaultVal )
	{
		return m_coreConf.GetBoolean(key, item, defaultVal);
	}
	
	/**
	 * The setters return false and log instead of throwing when the config write fails; callers
	 * that ignore the result lose the failure.
	 */
	private boolean setWfConfig(String key, String item, boolean value )
	{
		boolean result = true;
		try
		{
			m_coreConf.SetBoolean(key, item, value);
		}
		catch (WfException e)
		{
			LOG.w("caught error trying to save wfConfig ", key, " with key ", item," with value ", value);
			result = false;
		}
		
		return result;
	}
	

	private int getWfConfig(String key, String item, int defaultVal )
	{
		return m_coreConf.GetInt32(key,item,defaultVal);
	}
	
	private boolean setWfConfig(String key, String item, long value )
	{
		boolean result = true;
		try
		{
			m_coreConf.SetInt64(key, item, value);
		}
		catch (WfException e)
		{
			LOG.w("caught error trying to save wfConfig ", key, " with key ", item," with value ", value);
			result = false;
		}
		
		return result;
	}	
	
	private long getWfConfig(String key, String item, long defaultVal )
	{
		long val = m_coreConf.GetInt64(key,item,defaultVal);
		return val;
	}
	
	private boolean setWfConfig(String key, String item, int value )
	{
		boolean result = true;
		try
		{
			m_coreConf.SetInt32(key, item, value);
		}
		catch (WfException e)
		{
			LOG.w("caught error trying to save wfConfig ", key, " with key ", item," with value ", value);
			result = false;
		}
		
		return result;
	}	

	private String getWfConfig(String key, String item, String defaultVal )
	{
		String val = m_coreConf.GetString(key,item,defaultVal);
		return val;
	}
	
	private boolean setWfConfig(String key, String item, String value )
	{
		boolean result = true;
		try
		{
			m_coreConf.SetString(key, item, value);
		}
		catch (WfException e)
		{
			LOG.w("caught error trying to save wfConfig ", key, " with key ", item," with value ", value);
			result = false;
		}

		return result;
	}	
	
	/**
	 * Removes a single value under a branch. A missing branch is a silent no-op, a WfException is
	 * only logged, and the item is always closed once it was obtained.
	 */
	public void removeWfConfig(String branch, String key)
	{
		WfConfigKeyItf item = null;		
		try
		{

			item = m_coreConf.GetItemByAbsolutePath(branch);
			if(item != null)
			{
				item.Open();
				item.RemoveValue(key);
			}
		}
		catch (WfException e)
		{
			LOG.w("Could not erase ", branch , "/" , key , ".error ",e );
		}
		finally
		{
			if(item != null)
			{
				item.Close();
			}
		}
	}

	public boolean getAutomaticWiFiOnEnabled()
	{
		return getWfConfig(CONFIG_BRANCH_WIFI_CONTROL, CONFIG_KEY_ENABLED, true);
	}
	
	public long getAutomaticWiFiOnSuspendTime()
	{
		return getWfConfig(CONFIG_BRANCH_WIFI_CONTROL, "enabled_change_time_stamp", 0l);
	}
	

	public boolean getCarrierAutomaticWiFiOnEnabled()
	{
		boolean result = getWfConfig(RUNTIME_BRANCH_CARRIER_WIFI_CONTROL, CONFIG_KEY_ENABLED, true);
		return result;
		
	}

	public boolean setAutomaticWiFiOnEnabled (boolean newValue)
	{
		return setWfConfig(CONFIG_BRANCH_WIFI_CONTROL, CONFIG_KEY_ENABLED, newValue);
	}
	
	/***
	 * gets a carrier customization if exists. if not existing->get a compile default.     
	 * @return int
	 */
	public int getCarrierCustomization(){
		return getWfConfig(RUNTIME_BRANCH_CARRIER_WIFI_CONTROL, CONFIG_KEY_WIFI_CONTROL_CUSTOMIZATION, WeFiPrefsDefaults.getInstance().engine_getWifiControllerCustomization());		
	}

	/***
	 * sets a carrier customization. 
	 * @param newValue
	 * @return boolean
	 */
	public boolean setCarrierCustomization(int newValue){
		return setWfConfig(RUNTIME_BRANCH_CARRIER_WIFI_CONTROL, CONFIG_KEY_WIFI_CONTROL_CUSTOMIZATION, newValue);
	}
	
	/***
	 * gets a carrier customization plmn if exists. if not existing-> get a compile default.     
	 * @return int
	 */
	public int getCarrierCustomizationPlmn(){
		return getWfConfig(RUNTIME_BRANCH_CARRIER_WIFI_CONTROL, CONFIG_KEY_WIFI_CONTROL_CELL_PLMN, WeFiPrefsDefaults.getInstance().engine_getWifiControllerCustomizationPlmn());
	}

	/***
	 * sets a carrier customization plmn.     
	 * @return boolean
	 */
	public boolean setCarrierCustomizationPlmn(int newValue){
		return setWfConfig(RUNTIME_BRANCH_CARRIER_WIFI_CONTROL, CONFIG_KEY_WIFI_CONTROL_CELL_PLMN, newValue);
	}

	/***
	 * gets a carrier customization cell id min if exists in configuration.if not-> get a compile default.     
	 * @return int
	 */
	public int getCarrierCustomizationCellIdMin(){
		return getWfConfig(RUNTIME_BRANCH_CARRIER_WIFI_CONTROL, CONFIG_KEY_WIFI_CONTROL_CELL_ID_MIN, WeFiPrefsDefaults.getInstance().engine_getWifiControllerCustomizationCellIdMin());
	}
	

	/***
	 * sets a carrier customization cell id min.
	 * @return boolean
	 */
	public boolean setCarrierCustomizationCellIdMin(int newValue){
		return setWfConfig(RUNTIME_BRANCH_CARRIER_WIFI_CONTROL, CONFIG_KEY_WIFI_CONTROL_CELL_ID_MIN, newValue);
	}
	
	/***
	 * gets a carrier customization cell id max if exists in configuration.if not-> get a compile default.     
	 * @return int
	 */
	public int getCarrierCustomizationCellIdMax(){
		return getWfConfig(RUNTIME_BRANCH_CARRIER_WIFI_CONTROL, CONFIG_KEY_WIFI_CONTROL_CELL_ID_MAX, WeFiPrefsDefaults.getInstance().engine_getWifiControllerCustomizationCellIdMax());
	}

	/***
	 * sets a carrier customization cell id max.     
	 * @return boolean
	 */
	public boolean setCarrierCustomizationCellIdMax(int newValue){
		return setWfConfig(RUNTIME_BRANCH_CARRIER_WIFI_CONTROL, CONFIG_KEY_WIFI_CONTROL_CELL_ID_MAX, newValue);
	}
	
	
	/***
	 * Gets the Open network notification   
	 * @return int
	 */
	public int getShowOpenNetworkNotif()
	{
		return getWfConfig(CONFIG_BRANCH_SHOW_NOTIF_SETTINGS, CONFIG_KEY_SHOW_OPEN_WIFI_NOTIF, WeFiPrefsDefaults.getInstance().engine_getShowOpenNetworksAvlNotification());
	}
	
	/***
	 * Sets the Open network notification    
	 * @param toShow
	 * @return boolean
	 */
	public boolean setShowOpenNetworkNotif(int toShow)
	{
		return setWfConfig(CONFIG_BRANCH_SHOW_NOTIF_SETTINGS, CONFIG_KEY_SHOW_OPEN_WIFI_NOTIF, toShow);
	}

	public int getWfServiceDetactionExtraLogs()
	{
		return getWfConfig(CONFIG_BRANCH_PREFERENCES,CONFIG_KEY_SERVICE_DETECTION_EXTRA_LOGS, WeFiPrefsDefaults.getInstance().engine_getWfServiceDetactionExtraLogs());
	}

	public boolean setWfServiceDetactionExtraLogs(int enable)
	{
		return setWfConfig(CONFIG_BRANCH_PREFERENCES, CONFIG_KEY_SERVICE_DETECTION_EXTRA_LOGS, enable);
	}
	
	
	/***
	 * Gets the OPN network notification   
	 * @return int
	 */
	public int getShowOpnNetworkNotif()
	{
		return getWfConfig(CONFIG_BRANCH_SHOW_NOTIF_SETTINGS, CONFIG_KEY_SHOW_OPN_WIFI_NOTIF, WeFiPrefsDefaults.getInstance().engine_getShowOpnNetworksAvlNotification());
	}
	
	/***
	 * Sets the OPN network notification    
	 * @param toShow
	 * @return boolean
	 */
	public boolean setShowOpnNetworkNotif(int toShow)
	{
		return setWfConfig(CONFIG_BRANCH_SHOW_NOTIF_SETTINGS, CONFIG_KEY_SHOW_OPN_WIFI_NOTIF, toShow);
	}
	
	/***
	 * Gets the captive wifi notification   
	 * @return int
	 */
	public int getShowCaptiveNetworkNotif()
	{
		return getWfConfig(CONFIG_BRANCH_SHOW_NOTIF_SETTINGS, CONFIG_KEY_SHOW_CAPTIVE_WIFI_NOTIF, WeFiPrefsDefaults.getInstance().engine_getShowCaptiveNetworksAvlNotification());
	}
	
	/***
	 * Sets the captive wifi notification    
	 * @param toShow
	 * @return boolean
	 */
	public boolean setShowCaptiveNetworkNotif(int toShow)
	{
		return setWfConfig(CONFIG_BRANCH_SHOW_NOTIF_SETTINGS, CONFIG_KEY_SHOW_CAPTIVE_WIFI_NOTIF, toShow);
	}
	
	
	/***
	 * Gets the connected wifi notification   
	 * @return int
	 */
	public int getShowConnectedWiFiNotif()
	{
		return getWfConfig(CONFIG_BRANCH_SHOW_NOTIF_SETTINGS, CONFIG_KEY_SHOW_CONNECTED_WIFI_NOTIF, WeFiPrefsDefaults.getInstance().engine_getShowConnectedWiFiNotification());
	}
	
	/***
	 * Sets the connected wifi notification    
	 * @param toShow
	 * @return boolean
	 */
	public boolean setShowConnectedWiFiNotif(int toShow)
	{
		return setWfConfig(CONFIG_BRANCH_SHOW_NOTIF_SETTINGS, CONFIG_KEY_SHOW_CONNECTED_WIFI_NOTIF, toShow);
	}
	
	
	/***
	 * Gets the user generated messages notification   
	 * @return int
	 */
	public int getShowUgmNotif()
	{
		return getWfConfig(CONFIG_BRANCH_SHOW_NOTIF_SETTINGS, CONFIG_KEY_SHOW_UGM_NOTIF, WeFiPrefsDefaults.getInstance().engine_getShowUgmNotification());
	}
	
	/***
	 * Sets the user generated messages notification    
	 * @param toShow
	 * @return boolean
	 */
	public boolean setShowUgmNotif(int toShow)
	{
		return setWfConfig(CONFIG_BRANCH_SHOW_NOTIF_SETTINGS, CONFIG_KEY_SHOW_UGM_NOTIF, toShow);
	}

	

	/***
	*  gets a FindWifi search type. 
	* @return String
	*/
	public String getWfFindWiFiSearchType()
	{
		return getWfConfig(CONFIG_BRANCH_FIND_WIFI_PREFERENCES, CONFIG_KEY_TYPE, WeFiPrefsDefaults.getInstance().engine_getWfFindWiFiSearchType());
	}
	
	/***
	*  Sets a FindWifi search type. 
	* @param type
	* @return boolean
	*/
	public boolean setWfFindWiFiSearchType(String type)
	{
		return setWfConfig(CONFIG_BRANCH_FIND_WIFI_PREFERENCES, CONFIG_KEY_TYPE, type);		
	}
	
	public int getWfUxtEnabledLocally()
	{
		return getWfConfig(CONFIG_BRANCH_UXT, CONFIG_KEY_UXT_ENABLED_LOCALLY, 1);
	}
	
	
	
	/***
	 * Gets the behavior enabled locally flag (default 1) 	
	 * @return int
	 */
	public int getWfBehaviorEnabledLocally()
	{
		return getWfConfig(CONFIG_BRANCH_BEHAVIOR, CONFIG_KEY_UXT_ENABLED_LOCALLY, 1);
	}
	
	public boolean setWfBehaviorEnabledLocally(int enableBehaviour)
	{
		return setWfConfig(CONFIG_BRANCH_BEHAVIOR, CONFIG_KEY_UXT_ENABLED_LOCALLY, enableBehaviour);
	}
	
	public boolean setWfUxtEnabledLocally(boolean enable){
		int newVal = 0;
		
		if(enable){
			newVal = 1;
		}
		
		return setWfConfig(CONFIG_BRANCH_UXT, CONFIG_KEY_UXT_ENABLED_LOCALLY, newVal);
	}
	
	/***
	 * gets the partial data collection flag (1/0), default from preferences.
	 * @return int
	 */
	public int getWfPartialDataCollection(){
		// The int flag defaults to 1 or 0 according to the boolean prefs default.
		int defaultVal = 0;
		if (WeFiPrefsDefaults.getInstance().engine_getPartialDataCollection())
			defaultVal = 1;
		return getWfConfig(CONFIG_BRANCH_UXT, CONFIG_KEY_PARTIAL_DATA_COLLECTION, defaultVal);
	}
	
	public void setWfPartialDataCollection(boolean val){
		int newVal = 0;
		if (val)
			newVal = 1;
		setWfConfig(CONFIG_BRANCH_UXT, CONFIG_KEY_PARTIAL_DATA_COLLECTION, newVal);
	}
	
	/***
	 * Returns time in minutes from configuration if exists, if not -> returns default value from preferences 	
	 * @return int
	 */	
	public int getWfUtxCreationInterval(){	
		return getWfConfig(CONFIG_BRANCH_UXT, CONFIG_KEY_UXT_CREATION_INTERVAL, WeFiPrefsDefaults.getInstance().engine_getUxtCreationInterval());
	}
	
	public boolean setWfUtxCreationInterval(int minutes){
		return setWfConfig(CONFIG_BRANCH_UXT, CONFIG_KEY_UXT_CREATION_INTERVAL, minutes);
	}
	
	
	/***
	 * gets minutes to clear a notification if exists. if not existing->get a default from prefs 	 
	 * @return int
	 */
	public int getWfClearNotificationInterval()
	{
		return getWfConfig(CONFIG_BRANCH_SHOW_NOTIF_SETTINGS, CONFIG_KEY_CLEAR_NOTIFICATION_INTERVAL, WeFiPrefsDefaults.getInstance().engine_getClearNotificationInterval());
	}
	/***
	 * Set minutes to clear a notification  
	 * 
	 * @param minutes
	 * @return boolean
	 */
	public boolean setWfClearNotificationInterval(int minutes)
	{
		return setWfConfig(CONFIG_BRANCH_SHOW_NOTIF_SETTINGS, CONFIG_KEY_CLEAR_NOTIFICATION_INTERVAL, minutes);
	}
	
	
	/***
	 *  returns the SPOC setting	
	 *
	 *  @return boolean  
	 */
	public boolean getSPOCSettingEnabled()
	{
		return getWfConfig(CONFIG_BRANCH_SPOC_SETTINGS, CONFIG_KEY_ENABLED, WeFiPrefsDefaults.getInstance().engine_getShowSuggestedSpots());
	}

	/***
	 *  Sets the SPOC setting	
	 *
	 */	
	public void setSPOCSettingEnabled(boolean showNotification)
	{
		setWfConfig(CONFIG_BRANCH_SPOC_SETTINGS, CONFIG_KEY_ENABLED, showNotification);
	}
	
	
	/***
	 * Sets wifiControl Favourite Location (true/false) to Configuration	
	 *
	 *  @param enable
	 *  @return bool     
	 */		
	public boolean setSwitchWiFiFavoriteLocation(boolean enable)
	{
		return setWfConfig(CONFIG_BRANCH_WIFI_CONTROL_ON_TRIGGER, CONFIG_KEY_WIFI_CONTROL_FAVORITE_LOCATION, enable);
	}		


	/***
	 * Gets wifiControl Favourite Location (true/false)
	 *
	 *  @return bool     
	 */	
	public boolean getSwitchWiFiFavoriteLocation()
	{
		return getWfConfig(CONFIG_BRANCH_WIFI_CONTROL_ON_TRIGGER, CONFIG_KEY_WIFI_CONTROL_FAVORITE_LOCATION, true); 
	}
	
	/***
	 * gets wefi is dormant state from WfConfig
	 *
	 *  @return int - 0 no, 1 = yes     
	 */
	public int getWfIsDormant()
	{
		return getWfConfig(CONFIG_BRANCH_DORMANT, CONFIG_KEY_IS_DORMANT, 0);
	}
	
	/***
	 * gets wefi dormant end time from configuration
	 *
	 *  @return long -1 if not set     
	 */	
	public long getWfDormantEndTime()
	{
		// -1 means no end time is configured.
		return getWfConfig(CONFIG_BRANCH_DORMANT, CONFIG_KEY_UNTIL, -1l);		
	}
	
	
	/***
	 * Sets wifiControl Plugged in (true/false) to Configuration	
	 *
	 *  @param enable
	 *  @return bool     
	 */		
	public boolean setSwitchWiFiPluggedIn(boolean enable)
	{
		return setWfConfig(CONFIG_BRANCH_WIFI_CONTROL_ON_TRIGGER, CONFIG_KEY_WIFI_CONTROL_PLUGGED_IN, enable);
	}
	
	/***
	 * Gets wifiControl Plugged In (true/false)
	 *
	 *  @return bool     
	 */	
	public boolean getSwitchWiFiPluggedIn()
	{
		return getWfConfig(CONFIG_BRANCH_WIFI_CONTROL_ON_TRIGGER, CONFIG_KEY_WIFI_CONTROL_PLUGGED_IN, true);
	}
	
	
	/***
	 * Sets wifiControl suspendMinutes
	 *
	 *	This value indicates how long the automatic wifi controller suspends 
	 *	turning on wifi after user manually turned off wifi
	 *
	 *  @param minutes
	 *  @return bool     
	 */
	public boolean setSwitchWiFiSuspendMinutes (int minutes)
	{
		return setWfConfig(CONFIG_BRANCH_WIFI_CONTROL, CONFIG_KEY_WIFI_CONTROL_SUSSPEND_MINUTES, minutes);
	}

	
	/***
	 * Gets wifiControl suspendMinutes - Gets how long automatic wifi controller suspends turning on wifi after user manually turned off wifi	.
	 *
	 * 
	 *  @return int     
	 */
	public int getSwitchWiFiSuspendMinutes()
	{
		return getWfConfig(CONFIG_BRANCH_WIFI_CONTROL, CONFIG_KEY_WIFI_CONTROL_SUSSPEND_MINUTES, WeFiPrefsDefaults.getInstance().engine_getSwitchWifiSuspendMinutes());
	}

	
	/***
	 * Sets Switch wifiControl suspendMinutes on Auto
	 *
	 *	This value indicates how long the automatic wifi controller suspend on   
	 *	after user manually turned off wifi
	 *
	 *  @param minutes
	 *  @return bool     
	 */
	public boolean setSwitchWiFiOnSuspendMinutesAuto(int minutes)
	{
		return setWfConfig(CONFIG_BRANCH_WIFI_CONTROL_ON, CONFIG_KEY_WIFI_CONTROL_SUSSPEND_MINUTES_AUTO, minutes);
	}

	/***
	 * Gets Switch on wifiControl suspendMinutes Auto - Gets auto suspend minutes after user manually turned off wifi	.
	 * 
	 *  @return int     
	 */
	public int getSwitchWiFiOnSuspendMinutesAuto()
	{
		return getWfConfig(CONFIG_BRANCH_WIFI_CONTROL_ON, CONFIG_KEY_WIFI_CONTROL_SUSSPEND_MINUTES_AUTO, WeFiPrefsDefaults.getInstance().engine_getSwitchWifiOnSuspendMinutesAuto());
	}
	
	
	
	/***
	 * Sets Switch wifiControl Off suspendMinutes on Auto
	 *
	 *	This value indicates how long the automatic wifi controller suspend off     
	 *	after user manually turned on WiFi.
	 *
	 *  @param minutes
	 *  @return bool     
	 */
	public boolean setSwitchWiFiOffSuspendMinutesAuto(int minutes)
	{
		return setWfConfig(CONFIG_BRANCH_WIFI_CONTROL_OFF, CONFIG_KEY_WIFI_CONTROL_SUSSPEND_MINUTES_AUTO, minutes);
	}

	
	/***
	 * Gets Switch off wifiControl suspendMinutes Auto - Gets auto suspend minutes after user manually turned on wifi	.
	 * 
	 *  @return int     
	 */
	public int getSwitchWiFiOffSuspendMinutesAuto()
	{
		return getWfConfig(CONFIG_BRANCH_WIFI_CONTROL_OFF, CONFIG_KEY_WIFI_CONTROL_SUSSPEND_MINUTES_AUTO, WeFiPrefsDefaults.getInstance().engine_getSwitchWifiOffSuspendMinutesAuto());
	}
	


	/***
	 * Sets wifiControl Min Battery While Charging Configuration
	 *
	 *  @param percents
	 *  @return bool     
	 */
	public boolean setSwitchWiFiMinBatteryWhileCharging (int percents)
	{
		return setWfConfig(CONFIG_BRANCH_WIFI_CONTROL_ON, CONFIG_KEY_WIFI_CONTROL_MIN_BATTERY_WHILE_CHARGING, percents);
	}

	/***
	 * Gets min battery value while charging. 
	 * @return int
	 */
	public int getSwitchWiFiMinBatteryWhileCharging()
	{
		return getWfConfig(CONFIG_BRANCH_WIFI_CONTROL_ON, CONFIG_KEY_WIFI_CONTROL_MIN_BATTERY_WHILE_CHARGING, WeFiPrefsDefaults. getInstance().engine_getSwitchWifiMinBatteryWhileCharging());
	}

	/***
	 * Sets wifiControl Max Minutes Wifi OFF Configuration
	 *
	 *  @param minutes
	 *  @return bool     
	 */
	public boolean setSwitchWiFiMaxMinutesWiFiOff (int minutes)
	{
		return setWfConfig(CONFIG_BRANCH_WIFI_CONTROL_ON, CONFIG_KEY_WIFI_CONTROL_MAX_MINUTES_WIFI_OFF, minutes);
	}

	/***
	 * Gets maximum minutes wifi is off
	 * 
	 * @return int
	 */
	public int getSwitchWiFiMaxMinutesWiFiOff()
	{
		return getWfConfig(CONFIG_BRANCH_WIFI_CONTROL_ON, CONFIG_KEY_WIFI_CONTROL_MAX_MINUTES_WIFI_OFF, 60);
	}

	/***
	 * Sets WifiControl Min Battery While Not Charging Configuration
	 *
	 *  @param percents
	 *  @return bool     
	 */
	public boolean setSwitchWiFiMinBatteryWhileNotCharging(int percents)
	{
		return setWfConfig(CONFIG_BRANCH_WIFI_CONTROL_ON, CONFIG_KEY_WIFI_CONTROL_MIN_BATTERY_WHILE_NOT_CHARGING, percents);
	}

	/***
	 * Gets min battery value while NOT charging
	 *
	 * @return int
	 */
	public int getSwitchWiFiMinBatteryWhileNotCharging()
	{
		return getWfConfig(CONFIG_BRANCH_WIFI_CONTROL_ON, CONFIG_KEY_WIFI_CONTROL_MIN_BATTERY_WHILE_NOT_CHARGING, WeFiPrefsDefaults.getInstance().engine_getSwitchWifiMinBatteryWhileNotCharging());
	}
	
	
	/***
	 * Sets WifiControl meters from automatic wifi off trigger
	 *
	 * @param meters
	 * @return bool     
	 */
	public boolean setMetersFromAutoWifiOff(int meters)
	{
		return setWfConfig(CONFIG_BRANCH_WIFI_CONTROL_ON, CONFIG_KEY_WIFI_CONTROL_METERS_FROM_AUTO_OFF, meters);
	}

	/***
	 * Gets meters from automatic wifi off trigger
	 *
	 * @return int
	 */
	public int getMetersFromAutoWifiOff()
	{
		return getWfConfig(CONFIG_BRANCH_WIFI_CONTROL_ON, CONFIG_KEY_WIFI_CONTROL_METERS_FROM_AUTO_OFF, WeFiPrefsDefaults.getInstance().engine_getSwitchWifiMetersFromAutoOff());
	}
	
	
	/***
	 * Sets wifiControl Switch Off Seconds After Exhausted - the time elapsed to turn off WiFi after data traffic is exhausted
	 *
	 * @param seconds
	 * @return bool     
	 */
	public boolean setWifiOffSecondsAfterExhausted(int seconds)
	{
		return setWfConfig(CONFIG_BRANCH_WIFI_CONTROL_OFF, CONFIG_KEY_WIFI_CONTROL_OFF_SECONDS_AFTER_EXHAUSTED, seconds);
	}
	
	/***
	 * set Behavior File Max Items
	 *
	 * @param maxItems
	 * @return bool     
	 */
	public boolean setBehaviorFileMaxItems(int maxItems){
		return setWfConfig(CONFIG_BRANCH_BEHAVIOR, CONFIG_BRANCH_BEHAVIOR_MAX_ITEMS, maxItems);
	}
	
	/***
	 * get Behavior File Max Items
	 * @return int
	 */
	public int getBehaviorFileMaxItems()
	{
		return getWfConfig(CONFIG_BRANCH_BEHAVIOR, CONFIG_BRANCH_BEHAVIOR_MAX_ITEMS, 300);
	}
	
	/***
	 * Gets wifiControl Switch Off Seconds After Exhausted - the time elapsed to turn off WiFi after data traffic is exhausted
	 * 
	 *  @return int     
	 */
	public int getWifiOffSecondsAfterExhausted()
	{
		return getWfConfig(CONFIG_BRANCH_WIFI_CONTROL_OFF, CONFIG_KEY_WIFI_CONTROL_OFF_SECONDS_AFTER_EXHAUSTED, WeFiPrefsDefaults.getInstance().engine_getWifiOffSecondsAfterExhausted());
	}
	
	/***
	 * set Not moving seconds
	 *
	 * @param seconds
	 * @return bool     
	 */
	public boolean setNotMovingSeconds(int seconds)
	{
		return setWfConfig(CONFIG_BRANCH_WIFI_CONTROL_NOT_MOVING_TRIGGER, CONFIG_KEY_WIFI_CONTROL_NOT_MOVING_SECONDS, seconds);
	}
	
	/***
	 * get Not moving seconds
	 *
	 * @return int
	 */
	public int getNotMovingSeconds()
	{
		return getWfConfig(CONFIG_BRANCH_WIFI_CONTROL_NOT_MOVING_TRIGGER, CONFIG_KEY_WIFI_CONTROL_NOT_MOVING_SECONDS, WeFiPrefsDefaults.getInstance().engine_getNotMovingSeconds());
	}
	
	/***
	 * set Not moving meters
	 *
	 * @param meters
	 * @return bool
	 */
	public boolean setNotMovingMeters(int meters)
	{
		return setWfConfig(CONFIG_BRANCH_WIFI_CONTROL_NOT_MOVING_TRIGGER, CONFIG_KEY_WIFI_CONTROL_NOT_MOVING_METERS, meters);
	}
	
	/***
	 * gets Not moving meters
	 *
	 * @return int
	 */
	public int getNotMovingMeters()
	{
		return getWfConfig(CONFIG_BRANCH_WIFI_CONTROL_NOT_MOVING_TRIGGER, CONFIG_KEY_WIFI_CONTROL_NOT_MOVING_METERS, WeFiPrefsDefaults.getInstance().engine_getNotMovingMeters());
	}

	/***
	 * set Behavior File almost full percent
	 *
	 * @param percents
	 * @return bool
	 */
	public boolean setBehaviorFileAlmostFullPercent(int percents)
	{
		return setWfConfig(CONFIG_BRANCH_BEHAVIOR, CONFIG_BRANCH_BEHAVIOR_ALMOST_FULL_PERCENT, percents);
	}
	
	/***
	 * get Behavior File almost full percent
	 * @return int
	 */
	public int getBehaviorFileAlmostFullPercent()
	{
		return getWfConfig(CONFIG_BRANCH_BEHAVIOR, CONFIG_BRANCH_BEHAVIOR_ALMOST_FULL_PERCENT, 80);
	}
	
	
	/***
	 * gets Approve Open Networks Enabled
	 * stored value: true/false -> none/server
	 * @return boolean     
	 */
	public boolean getApproveOpenNetworksEnabled(){
		// Stored as a string: "none" means approve any open network and "server" means defer to
		// the server. The default follows the prefs flag, and any stored value other than "none"
		// reads as false.
		String wfConfigSrvrNone = getWfConfig(CONFIG_BRANCH_PREFERENCES, CONFIG_KEY_APPROVE_ANY_OPEN_NETWORK, WeFiPrefsDefaults.getInstance().engine_getApproveOpenNetworks()? "none" : "server"  );
		return wfConfigSrvrNone.equals("none");
	}
	
	/***
	 * sets Approve Open Networks Enabled
	 * stored value: true/false -> none/server	
	 * @param newValue      
	 * @return boolean     
	 */
	public boolean setApproveOpenNetworksEnabled(boolean newValue){				
		return setWfConfig(CONFIG_BRANCH_PREFERENCES, CONFIG_KEY_APPROVE_ANY_OPEN_NETWORK, newValue ? "none" : "server"  );
	}

	/***
	 * sets Server Talk Always Talk Configuration 
	 * @param serverTalkAlwaysTalk
	 * @return boolean     
	 */
	public boolean setWfServerTalkAlwaysTalk(int serverTalkAlwaysTalk)
	{
		return setWfConfig(CONFIG_BRANCH_SERVER_TALK, CONFIG_KEY_SERVER_TALK_ALWAYS_TALK,serverTalkAlwaysTalk);
	}
		
	/***
	 * gets Server Talk Always Talk Configuration
	 * @return int    
	 */	
	public int getWfServerTalkAlwaysTalk(){
		return getWfConfig(CONFIG_BRANCH_SERVER_TALK, CONFIG_KEY_SERVER_TALK_ALWAYS_TALK, WeFiPrefsDefaults.getInstance().engine_getWfServerTalkAlwaysTalk());
	}
		
	/***
	 * sets Server Talk On Location Change Configuration 
	 * @param serverTalkOnLocationChange
	 * @return boolean     
	 */	
	public boolean setWfServerTalkOnLocationChange(int serverTalkOnLocationChange)
	{
		return setWfConfig(CONFIG_BRANCH_SERVER_TALK, CONFIG_KEY_SERVER_TALK_ON_LOCATION_CHANGE, serverTalkOnLocationChange);
	}

	/***
	 * gets Server Talk On Location Change Configuration
	 * @return int
	 */	
	public int getWfServerTalkOnLocationChange(){
		return getWfConfig(CONFIG_BRANCH_SERVER_TALK, CONFIG_KEY_SERVER_TALK_ON_LOCATION_CHANGE, WeFiPrefsDefaults.getInstance().engine_getWfServerTalkOnLocationChange());
	}
	
	/***
	 * sets Server Talk On first location.  
	 * @param serverTalkOnFirstLocation
	 * @return boolean     
	 */	
	public boolean setWfServerTalkOnFirstLocation(int serverTalkOnFirstLocation){
		return setWfConfig(CONFIG_BRANCH_SERVER_TALK, CONFIG_KEY_SERVER_TALK_ON_FIRST_LOCATION, serverTalkOnFirstLocation);
	}

	/***
	 * get Server Talk On first location.
	 * @return int
	 */	
	public int getWfServerTalkOnFirstLocation(){
		return getWfConfig(CONFIG_BRANCH_SERVER_TALK, CONFIG_KEY_SERVER_TALK_ON_FIRST_LOCATION, WeFiPrefsDefaults.getInstance().engine_getWfServerTalkOnFirstLocation());
	}
	
	/***
	 * Sets the string of cells which are allowed to activate server talk. 
	 * @param serverTalkPermittedCells
	 * @return boolean     
	 */	
	public boolean setWfServerTalkPermittedCells(String serverTalkPermittedCells){
		return setWfConfig(CONFIG_BRANCH_SERVER_TALK, CONFIG_KEY_SERVER_TALK_PERMITED_CELLS, serverTalkPermittedCells);		
	}
	
	/***
	 * Gets the string of cells which are allowed to activate server talk. 
	 * @return String     
	 */	
	public String getWfServerTalkPermittedCells(){
		return getWfConfig(CONFIG_BRANCH_SERVER_TALK, CONFIG_KEY_SERVER_TALK_PERMITED_CELLS, WeFiPrefsDefaults.getInstance().engine_getWfServerTalkPermittedCells());
	}
	
	/***
	 * sets the force Server Talk minimum time in seconds.  
	 * @param forceTalkMinTimeSecs
	 * @return boolean     
	 */
	public boolean setWfForceTalkMinTimeSecs(int forceTalkMinTimeSecs){
		return setWfConfig(CONFIG_BRANCH_SERVER_TALK, CONFIG_KEY_SERVER_TALK_FORCE_TALK_MIN_TIME_SECS, forceTalkMinTimeSecs);
	}
	
	/***
	 * get the force Server Talk minimum time in seconds.  
	 * @return int     
	 */
	public int getWfForceTalkMinTimeSecs(){
		return getWfConfig(CONFIG_BRANCH_SERVER_TALK, CONFIG_KEY_SERVER_TALK_FORCE_TALK_MIN_TIME_SECS, WeFiPrefsDefaults.getInstance().engine_getWfForceTalkMinTimeSecs());
	}
	
	/***
	 * returns WeFi server Id from configuration, default from preferences 
	 * 
	 * @return String     
	 */	
	public String getWfServerId()
	{
		return getWfConfig(CONFIG_BRANCH_RUNTIME, CONFIG_KEY_RUNTIME_SERVER_ID, WeFiPrefsDefaults.getInstance().engine_getWfServerId());
	}
	
	/***
	 * returns WeFi group IDs 
	 * @return String     
	 */	
	public String getWfGroupIds(){
		// Returns null when no groups are configured.
		return getWfConfig(CONFIG_BRANCH_RUNTIME, CONFIG_KEY_RUNTIME_GROUPS, null);
	}

	public long getWfConfidentialCnc()
	{
		return getWfConfig(CONFIG_BRANCH_CONFIDENTIAL, CONFIG_KEY_CONFIDENTIAL_CNC, 0l);
	}
	
	public boolean setWfConfidentialCnc(int newCnc)
	{
		boolean result = true;
		try
		{
			// Stored as a 64-bit value even though the argument is an int, matching the long
			// returned by getWfConfidentialCnc.
			m_coreConf.SetInt64(CONFIG_BRANCH_CONFIDENTIAL,CONFIG_KEY_CONFIDENTIAL_CNC, newCnc);
			LOG.ds("setWfConfidentialCnc: CNC <- ", newCnc, " ");
		}
		catch (WfException e)
		{
			LOG.w("caught error trying to save wfConfig ", CONFIG_BRANCH_CONFIDENTIAL, " with key ", CONFIG_KEY_CONFIDENTIAL_CNC," with value ", newCnc);
			result = false;
		}
		
		return result;		
	}
	
	/***
	 *  gets WeFi Behavior preference Max Seesion Minutes	
	 *
	 *  @return int     
	 */
	public int getWfBehaviorMaxSeesionMinutes(){
		return getWfConfig(CONFIG_BRANCH_BEHAVIOR, CONFIG_KEY_BEHAVIOR_MAX_SESSION_MINUTES, 60);
	}
	
	/***
	 *  sets WeFi Behavior preference Max Seesion Minutes	
	 *
	 *  @return boolean     
	 */
	public boolean setWfBehaviorMaxSeesionMinutes(int wfBehaviorMaxSeesionMinutes)
	{
		return setWfConfig(CONFIG_BRANCH_BEHAVIOR, CONFIG_KEY_BEHAVIOR_MAX_SESSION_MINUTES, wfBehaviorMaxSeesionMinutes);
	}

	/***
	 * SDK flow, Gets the value of setUserApprovalForAcceptTerms()
	 *
	 * @return int 
	 */
	public int getUserApprovalForAcceptTerms()
	{
		return getWfConfig(CONFIG_BRANCH_PREFERENCES, CONFIG_KEY_USER_APPROVAL_FOR_ACCEPT_TERMS, WeFiPrefsDefaults.getInstance().engine_getWfUserApprovalForAcceptTerms());		
	}

	/***
	 * SDK flow, Sets whether user approval is needed for executing the acceptTerms() (via SDK)API
	 *	types: 1 - enabled, 0 disabled.
	*/
	public boolean setUserApprovalForAcceptTerms(int approvalRequired)
	{
		return setWfConfig(CONFIG_BRANCH_PREFERENCES, CONFIG_KEY_USER_APPROVAL_FOR_ACCEPT_TERMS, approvalRequired);
	}
	
	/***
	 *  gets a server connectivity filter string from /wefi/runtime/conn_filter
	 *
	 *  @return String 
	 */
	public String getConnectivitySettings()
	{
		String connSettings = getWfConfig("/wefi/runtime/conn_filter", "server", "");
		return connSettings;  		
	}

	/***
	 *  gets UXT server enabled from /wefi/runtime/uxt
	 *
	 *  @return boolean 
	 */
	public boolean getServerUxtEnabled()
	{
		boolean result = true;
		
		// Only 0 counts as disabled; an unset value defaults to 1, which is enabled.
		int serverUxtEnabled = getWfConfig(CONFIG_BRANCH_RUNTIME + "/uxt", CONFIG_KEY_ENABLED, 1);
		if (serverUxtEnabled == 0)
		{
			result = false;
		}
		
		return result;  		
	}
	
	/***
	 *  Gets the policy id from /wefi/runtime/policy
	 *
	 *  @return int 
	 */
	public int getPolicyId()
	{
		return getWfConfig(CONFIG_BRANCH_RUNTIME + "/policy", "id", 0);
	}
	

	/***
	 * Sets Turn Wi-Fi On on Startup option value into the configuration
	 *
	 *  @param turnWiFiOnPref
	 *  @return true on success  
	 */	
	public boolean setTurnWiFiOnStartup(TurnWiFiOnPref turnWiFiOnPref)
	{
		boolean result = false;
		switch (turnWiFiOnPref)
		{
			case ALWAYS_TURN_ON:
				result = setWfConfig(CONFIG_BRANCH_WIFI_CONTROL_ON_TRIGGER, "wefiStart", true);
				break;
			case NEVER_TURN_ON:
				result = setWfConfig(CONFIG_BRANCH_WIFI_CONTROL_ON_TRIGGER, "wefiStart", false);
				break;
			// Only the two values that map to a boolean can be stored; anything else is logged and
			// false is returned without writing.
			default:
				LOG.w("initConfigValues: can't setTurnWiFiOnStartup with value TurnWiFiOnPref = ", turnWiFiOnPref);
				break;
		}
		return result;
	}
	
	/***
	 * gets configured Turn Wi-Fi On on Startup option value 
	 *	Default value is taken from the Prefs if not set in the configuration
	 * @return TurnWiFiOnPref  
	 */	
	public TurnWiFiOnPref getTurnWiFiOnStartup()
	{
		TurnWiFiOnPref defaultOption = TurnWiFiOnPref.fromInt(WeFiPrefsDefaults.getInstance().engine_getWiFiOnStartup());
		// The config keeps only a boolean, so any default other than ALWAYS_TURN_ON reads back as
		// NEVER_TURN_ON.
		boolean result = getWfConfig(CONFIG_BRANCH_WIFI_CONTROL_ON_TRIGGER, "wefiStart", defaultOption.equals(TurnWiFiOnPref.ALWAYS_TURN_ON));
		return result ? TurnWiFiOnPref.ALWAYS_TURN_ON : TurnWiFiOnPref.NEVER_TURN_ON;
	}	

	/***
	 *  gets notif Behavior request sent from /wefi/runtime/behavior_notif
	 *
	 *  @return boolean 
	 */
	public boolean getWfNotifBehaviorRequestSent()
	{
		return getWfConfig(CONFIG_BRANCH_RUNTIME + "/behavior_notif", CONFIG_KEY_NOTIF_BEHAVIOR_REQUEST_SENT, WeFiPrefsDefaults.getInstance().engine_getWfNotifBehaviorRequestSent() );
	}
	
	/***
	 * Sets notif Behavior request sent
	 *
	 *  @param notifBehaviorRequestSent 
	 *  @return boolean  
	 */	
	public boolean setWfNotifBehaviorRequestSent(boolean notifBehaviorRequestSent)
	{
		return setWfConfig(CONFIG_BRANCH_RUNTIME + "/behavior_notif", CONFIG_KEY_NOTIF_BEHAVIOR_REQUEST_SENT, notifBehaviorRequestSent);
	}
	
	/***
	 * gets UxtExternalStoragePath wfConfig
	 *
	 *  @return String 
	 */
	public String getWfUxtExternalStoragePath()
	{
		return getWfConfig(CONFIG_BRANCH_UXT, "uxt_external_path", WeFiPrefsDefaults.getInstance().engine_getWfUxtExternalStoragePath());
	}
	
	/***
	 * sets UxtExternalStoragePath to wfConfig
	 *
	 *  @param uxtExternalStoragePath
	 *  @return boolean 
	 */
	public boolean setWfUxtExternalStoragePath(String uxtExternalStoragePath)
	{
		return setWfConfig(CONFIG_BRANCH_UXT, "uxt_external_path", uxtExternalStoragePath);
	}	
	
	/***
	 * gets UXT File uploaded notification  from /wefi/runtime/uxt
	 *
	 *  @return boolean 
	 */
	public boolean getWfNotifUxtFileUploaded()
	{
		return getWfConfig(CONFIG_BRANCH_RUNTIME + "/uxt", "uxt_notif_file_sent", WeFiPrefsDefaults.getInstance().engine_getWfNotifUxtFileUploaded());
				
	}
	
	/***
	 * Sets UXT File uploaded notification
	 *
	 *  @param notifUxtFileUploaded 
	 *  @return boolean  
	 */	
	public boolean setWfNotifUxtFileUploaded(boolean notifUxtFileUploaded)
	{
		return setWfConfig(CONFIG_BRANCH_RUNTIME + "/uxt", "uxt_notif_file_sent", notifUxtFileUploaded);
	}
	
	/**
	 * get predefined worse lookup accuracy in meters
	 * @return
	 */
	public int getWfWifiWorseLookupAccuracyMeters()
	{
		return  getWfConfig("/wefi/preferences/wifi_control", CONFIG_KEY_WIFI_CONTROL_WORSE_LOOKUP_ACCURACY_METERS, 1000);
	}

	public void setWfWifiWorseLookupAccuracyMeters(int wfWifiWorseLookupAccuracyMeters)
	{
		setWfConfig("/wefi/preferences/wifi_control",CONFIG_KEY_WIFI_CONTROL_WORSE_LOOKUP_ACCURACY_METERS, wfWifiWorseLookupAccuracyMeters);
	}
	
	public int getWfWifiWorseMarkAccuracyMeters()
	{
		return  getWfConfig("/wefi/preferences/wifi_control",CONFIG_KEY_WIFI_CONTROL_WORSE_MARK_ACCURACY_METERS, 300);
	}
	
	public void setWfWifiWorseMarkAccuracyMeters(int wfWifiWorseMarkAccuracyMeters)
	{
		setWfConfig("/wefi/preferences/wifi_control",CONFIG_KEY_WIFI_CONTROL_WORSE_MARK_ACCURACY_METERS, wfWifiWorseMarkAccuracyMeters);
	}

	/**
	 * get the marking radius in meters
	 * @return
	 */
	public int getWfWifiMarkingRadiusMeters()
	{
		return  getWfConfig("/wefi/preferences/wifi_control",CONFIG_KEY_WIFI_CONTROL_MARKING_RADIUS_METERS, WeFiPrefsDefaults.getInstance().engine_getWfWifiMarkingRadiusMeters() );
	}

	public void setWfWifiMarkingRadiusMeters(int wfWifiMarkingRadiusMeters)
	{
		setWfConfig("/wefi/preferences/wifi_control",CONFIG_KEY_WIFI_CONTROL_MARKING_RADIUS_METERS, wfWifiMarkingRadiusMeters);
	}

	public String getWfWifiLookupRadiusMode()
	{
		return getWfConfig("/wefi/preferences/wifi_control",CONFIG_KEY_WIFI_CONTROL_LOOKUP_RADIUS_MODE, WeFiPrefsDefaults.getInstance().engine_getWfWifiLookupRadiusMode() );
	}

	public void setWfWifiLookupRadiusMode(String wfWifiLookupRadiusMode)
	{
		 setWfConfig("/wefi/preferences/wifi_control",CONFIG_KEY_WIFI_CONTROL_LOOKUP_RADIUS_MODE, wfWifiLookupRadiusMode);
	}

	public int getWfWifiLookupRadiusMeters()
	{
		 return getWfConfig("/wefi/preferences/wifi_control",CONFIG_KEY_WIFI_CONTROL_LOOKUP_RADIUS_METERS, 400);
	}

	public void setWfWifiLookupRadiusMeters(int wfWifiLookupRadiusMeters)
	{
		 setWfConfig("/wefi/preferences/wifi_control",CONFIG_KEY_WIFI_CONTROL_LOOKUP_RADIUS_METERS, wfWifiLookupRadiusMeters);
	}
	
	public int getWfWifiSupportPredefined()
	{
		return getWfConfig("/wefi/preferences/wifi_control",CONFIG_KEY_WIFI_CONTROL_SUPPORT_PREDEFINED, WeFiPrefsDefaults.getInstance().engine_getWfWifiSupportPredefined() );
		
	}

	public int getWfCreateExtraVirtualSessions()
	{
		return getWfConfig(CONFIG_BRANCH_RUNTIME,CONFIG_KEY_EXTRA_VIRTUAL_SESSIONS, WeFiPrefsDefaults.getInstance().engine_getWfCreateExtraVirtualSessions() );
		
	}

	public void setWfCreateExtraVirtualSessions(int createExtraVirtualSessions)
	{
		setWfConfig(CONFIG_BRANCH_RUNTIME,CONFIG_KEY_EXTRA_VIRTUAL_SESSIONS, createExtraVirtualSessions);		
	}
	
	public void setWfWifiSupportPredefined(int wfWifiSupportPredefined)
	{
		setWfConfig("/wefi/preferences/wifi_control",CONFIG_KEY_WIFI_CONTROL_SUPPORT_PREDEFINED, wfWifiSupportPredefined);
	}
	
	
	
	public String getWfBandwidthUrlStatic()
	{
		return getWfConfig(CONFIG_BRANCH_RUNTIME,CONFIG_KEY_BANDWIDTH_URL_STATIC, WeFiPrefsDefaults.getInstance().engine_getWfBandwidthUrlStatic() );
		
	}
	public void setWfBandwidthUrlStatic(String wfBandwidthUrlStatic)
	{
		setWfConfig(CONFIG_BRANCH_RUNTIME, CONFIG_KEY_BANDWIDTH_URL_STATIC, wfBandwidthUrlStatic);
	}
	
	public int getWfBandwidthRssi()
	{
		return getWfConfig(CONFIG_BRANCH_RUNTIME,CONFIG_KEY_BANDWIDTH_RSSI, WeFiPrefsDefaults.getInstance().engine_getWfBandwidthRssi() );
		
	}
	public boolean getWfIgnorePlatformLimitations()
	{
		return getWfConfig(CONFIG_BRANCH_RUNTIME,CONFIG_KEY_IGNORE_PLATFORM_LIMITATIOS, WeFiPrefsDefaults.getInstance().engine_getWfIgnorePlatformLimitations() );
		
	}
	public void setWfIgnorePlatformLimitations(boolean ignorePlatformLimitations )
	{
		setWfConfig(CONFIG_BRANCH_RUNTIME, CONFIG_KEY_IGNORE_PLATFORM_LIMITATIOS,ignorePlatformLimitations );
	}
	
	public void setWfBandwidthRssi(int wfBandwidthRssi)
	{
		setWfConfig(CONFIG_BRANCH_RUNTIME, CONFIG_KEY_BANDWIDTH_RSSI, wfBandwidthRssi);
	}
	
	/**
	 * Maximum number of visible APs to report to the server. 
	 * @return int
	 */
	public int getWfMaxReportedAps()
	{
		return getWfConfig(CONFIG_BRANCH_TRAFFIC_REDUCTION, CONFIG_KEY_REPORTED_APS, WeFiPrefsDefaults.getInstance().engine_getWfMaxReportedAps() );
	}
	
	/**
	 * Sets maximum number of visible APs to report to the server. 
	 */
	public void setWfMaxReportedAps(int max)
	{
		setWfConfig(CONFIG_BRANCH_TRAFFIC_REDUCTION,CONFIG_KEY_REPORTED_APS,max );	
	}
	
	/**
	 * Minimum interval between two calls to server.
	 */
	public int getWfServerTalkMinInterval()
	{
		return getWfConfig(CONFIG_BRANCH_TRAFFIC_REDUCTION + "/intervals","srvr_interval_min_time", WeFiPrefsDefaults.getInstance().engine_getWfServerTalkMinInterval() );
	}
	
	/**
	 * Sets minimum interval between two calls to server.
	 */
	public void setWfServerTalkMinInterval(int minInterval)
	{
		setWfConfig(CONFIG_BRANCH_TRAFFIC_REDUCTION + "/intervals","srvr_interval_min_time",minInterval );		
	}
	
	/**
	 * customization of the AP Selection process by a carrier
	 * @return int
	 */
	public int getApSelectCarrierCustomization()
	{
		return getWfConfig(RUNTIME_BRANCH_CARRIER_AP_SELECTION,CONFIG_KEY_AP_SELECTION_CUSTOMIZATION, WeFiPrefsDefaults.getInstance().engine_getApSelectionCustomization() );
	}
	
	/**
	 * Sets ApSelectCarrierCustomization
	 */
	public void setApSelectCarrierCustomization(int wfApSelectCarrierCustomization)
	{
		setWfConfig(RUNTIME_BRANCH_CARRIER_AP_SELECTION,CONFIG_KEY_AP_SELECTION_CUSTOMIZATION,wfApSelectCarrierCustomization );		
	}
	
	/**
	 * Constraints configuration string of the prohibited APs to connect to based on ssid
	 *
	 * @return String
	 */
	public String getApSelectCarrierProhibitedSsids()
	{
		return getWfConfig(RUNTIME_BRANCH_CARRIER_AP_SELECTION,CONFIG_KEY_AP_SELECTION_PROHIBITED_SSIDS, WeFiPrefsDefaults.getInstance().engine_getApSelectCarrierProhibitedSsids() );
	}
	
	/**
	 * Sets Constraints configuration string of the prohibited APs to connect to based on ssid
	 */
	public void setApSelectCarrierProhibitedSsids(String wfApSelectCarrierProhibitedSsids)
	{
		setWfConfig(RUNTIME_BRANCH_CARRIER_AP_SELECTION,CONFIG_KEY_AP_SELECTION_PROHIBITED_SSIDS,wfApSelectCarrierProhibitedSsids );
	}
	
	/**
	 * Min RSSI level in order to connect to an AP
	 *
	 * @return int
	 */
	public int getMinRssiForConnecting()
	{
		return getWfConfig(CONFIG_BRANCH_POLICY_WIFI,"rssi_min_for_connecting", WeFiPrefsDefaults.getInstance().engine_getMinRssiForConnecting() );
	}
	
	/**
	 * Min RSSI in order to connect to an AP
	 *
	 */
	public void setMinRssiForConnecting(int minRssiForConnecting)
	{
		setWfConfig(CONFIG_BRANCH_POLICY_WIFI,"rssi_min_for_connecting",minRssiForConnecting );		
	}
	
	/**
	 * Min RSSI in order to remain connected
	 *
	 * @return int
	 */
	public int getMinRssiToRemainConnected()
	{
		return getWfConfig(CONFIG_BRANCH_POLICY_WIFI,"rssi_min_to_remain_connected", WeFiPrefsDefaults.getInstance().engine_getMinRssiToRemainConnected() );
	}
	
	/**
	 * Min RSSI in order to remain connected
	 *	 
	 */
	public void setMinRssiToRemainConnected(int minRssiToRemainConnected)
	{
		setWfConfig(CONFIG_BRANCH_POLICY_WIFI,"rssi_min_to_remain_connected",minRssiToRemainConnected );
	}
	
	/**
	 * gets the time in seconds after which AP will be removed from the blacklist.
	 * 	 
	 */
	public long getRemoveFromBlacklistSeconds()
	{
		return getWfConfig(CONFIG_BRANCH_POLICY_WIFI,"tm_remove_from_blacklist_sec", 0L );
	}
	
	/**
	 * Indicates if WeFi background connectivity feature is enabled/disabled
	 */
	public boolean getBackgroundConnectivityEnabled()
	{
		// Cached value, refreshed through observer events rather than read on each call.
		return m_backgroundConnEnbld;
	}	
	
	/***
	 * Returns the scan interval for wifi when screen is on
	 *
	 */
	public long getScanIntervalWifiScrnOnMillis()
	{
		return m_scanIntervalWifiScrnOnMillis;
	}
	
	/***
	 * Returns the scan interval for cellular when screen is on
	 *
	 */
	public long getScanIntervalCellScrnOnMillis()
	{
		return m_scanIntervalCellScrnOnMillis;
	}
	
	/***
	 * Returns the scan interval for wifi when screen is off.
	 *
	 */
	public long getScanIntervalWifiScrnOffMillis()
	{
		return m_scanIntervalWifiScrnOffMillis;
	}
	
	/***
	 * Returns the scan interval for cellular when screen is off.
	 *
	 */
	public long getScanIntervalCellScrnOffMillis()
	{
		return m_scanIntervalCellScrnOffMillis;
	}
	
	public String getPersistentDeviceId()
	{
		// Returns an empty string when no persistent device id is stored.
		return getWfConfig(CONFIG_BRANCH_CONFIDENTIAL, CONFIG_KEY_CONFIDENTIAL_PERSISTENT_DEVICE_ID, "");
	}

	public void setPersistentDeviceId(String persistentDeviceId)
	{
		setWfConfig(CONFIG_BRANCH_CONFIDENTIAL, CONFIG_KEY_CONFIDENTIAL_PERSISTENT_DEVICE_ID, persistentDeviceId);
	}

	public String getAdvertisingId()
	{
		// Returns an empty string when no advertising id is stored.
		return getWfConfig(CONFIG_BRANCH_CONFIDENTIAL, CONFIG_KEY_CONFIDENTIAL_ADVERTISING_ID, "");
	}

	public void setAdvertisingId(String advertisingId)
	{
		setWfConfig(CONFIG_BRANCH_CONFIDENTIAL, CONFIG_KEY_CONFIDENTIAL_ADVERTISING_ID, advertisingId);
	}

	public boolean getDebugInfoEnabled()
	{
		// Values 2 and 3 both mean enabled; the setter writes 3 for on and 0 for off, so any other
		// stored value reads as disabled.
		int val =  getWfConfig(CONFIG_BRANCH_DEBUG_INFO, CONFIG_KEY_DEBUG_INFO_ENABLED, mWfConfDefaults.GetDebugInfoEnabled());
		boolean result = (val == 2 || val == 3);
		
		return  result; 
	}
	
	public void setDebugInfoEnabled(boolean debugInfoEnabled)
	{
		setWfConfig(CONFIG_BRANCH_DEBUG_INFO, CONFIG_KEY_DEBUG_INFO_ENABLED, debugInfoEnabled ? 3 : 0);		
	}
	
	public long getDebugInfoInterval()
	{
		return  getWfConfig(CONFIG_BRANCH_DEBUG_INFO, CONFIG_KEY_DEBUG_INFO_INTERVAL, mWfConfDefaults.GetDebugInfoInterval());
	}
	
	public void setDebugInfoInterval(long debugInfoInterval)
	{
		setWfConfig(CONFIG_BRANCH_DEBUG_INFO, CONFIG_KEY_DEBUG_INFO_INTERVAL, debugInfoInterval);
	}
	
	public boolean getDebugInfoSaveExtStorage()
	{
		return  getWfConfig(CONFIG_BRANCH_DEBUG_INFO,CONFIG_KEY_DEBUG_INFO_SAVE_EXT_STORAGE, mWfConfDefaults.GetDebugInfoSaveToExtDir() );
	}
	
	public void setDebugInfoSaveExtStorage(boolean debugInfoSaveExtStorage)
	{
		setWfConfig(CONFIG_BRANCH_DEBUG_INFO, CONFIG_KEY_DEBUG_INFO_SAVE_EXT_STORAGE, debugInfoSaveExtStorage);
	}
	
	/**
	 * @return whether the advertising id should be sent (carrier adver_id enabled flag)
	 */
	public boolean getSendAdvertisingId(){
		return  getWfConfig(CONFIG_BRANCH_CARRIER_ADVERTISING_ID,CONFIG_KEY_ENABLED, mWfConfDefaults.GetSendAdvertisingId() );
	}

	/**
	 * Adds all observers for WfConfig values and reads the initial policy values
	 */
	private void addWfConfigObservers()
	{
		String wifiCntrlKeyEnbldPath = buildWfConfPath(CONFIG_BRANCH_WIFI_CONTROL, CONFIG_KEY_ENABLED);
		String uxtKeyEnbldPath = buildWfConfPath(CONFIG_BRANCH_UXT, CONFIG_KEY_ENABLED);
		String serverIdPath = buildWfConfPath(CONFIG_BRANCH_RUNTIME, CONFIG_KEY_RUNTIME_SERVER_ID);
		String isDormantPath = buildWfConfPath(CONFIG_BRANCH_DORMANT, CONFIG_KEY_IS_DORMANT);
		String dormantUntilPath = buildWfConfPath(CONFIG_BRANCH_DORMANT, CONFIG_KEY_UNTIL);
		String scanIntervalWifiScrnOnSecPath = buildWfConfPath(CONFIG_BRANCH_RUNTIME, "policy", "wifi", "scan_interval_wifi_scrn_on_sec");
		String scanIntervalCellScrnOnSecPath = buildWfConfPath(CONFIG_BRANCH_RUNTIME, "policy", "wifi", "scan_interval_cell_scrn_on_sec");
		String scanIntervalWifiScrnOffSecPath = buildWfConfPath(CONFIG_BRANCH_RUNTIME, "policy", "wifi", "scan_interval_wifi_scrn_off_sec");
		String scanIntervalCellScrnOffSecPath = buildWfConfPath(CONFIG_BRANCH_RUNTIME, "policy", "wifi", "scan_interval_cell_scrn_off_sec");
		String backgroundConnEnbldPath = buildWfConfPath(CONFIG_BRANCH_RUNTIME, "policy", "background_connectivity");
		String advertisingIdPath = buildWfConfPath(CONFIG_BRANCH_RUNTIME, "carrier", "adver_id");		
		try
		{
			m_coreConf.AddObserver(wifiCntrlKeyEnbldPath, this);
			m_coreConf.AddObserver(uxtKeyEnbldPath, this);
			m_coreConf.AddObserver(serverIdPath, this);
			m_coreConf.AddObserver(isDormantPath, this);
			m_coreConf.AddObserver(dormantUntilPath, this);
			m_coreConf.AddObserver(scanIntervalWifiScrnOnSecPath, this);
			m_coreConf.AddObserver(scanIntervalCellScrnOnSecPath, this);
			m_coreConf.AddObserver(scanIntervalWifiScrnOffSecPath, this);
			m_coreConf.AddObserver(scanIntervalCellScrnOffSecPath, this);
			m_coreConf.AddObserver(backgroundConnEnbldPath, this);
			m_coreConf.AddObserver(advertisingIdPath, this);
		}
		catch (WfException e)
		{
			// If one AddObserver fails, the remaining paths are not registered, but the cached
			// values below are still seeded.
			LOG.e("CrossConfig.addWfConfigObservers - failed to add WfConfig Observer");
			e.printStackTrace();
		}
		
		String policyPath = buildWfConfPath(CONFIG_BRANCH_RUNTIME, "policy");
		String policyWifiPath = buildWfConfPath(policyPath, "wifi");
		m_scanIntervalWifiScrnOnMillis = fromSecondsToMillis(m_coreConf.GetInt64(policyWifiPath, "scan_interval_wifi_scrn_on_sec", mWfConfDefaults.GetScanIntervalWifiScrnOnSec()));
		m_scanIntervalCellScrnOnMillis = fromSecondsToMillis(m_coreConf.GetInt64(policyWifiPath, "scan_interval_cell_scrn_on_sec", mWfConfDefaults.GetScanIntervalCellScrnOnSec()));
		m_scanIntervalWifiScrnOffMillis = fromSecondsToMillis(m_coreConf.GetInt64(policyWifiPath, "scan_interval_wifi_scrn_off_sec", mWfConfDefaults.GetScanIntervalWifiScrnOffSec()));
		m_scanIntervalCellScrnOffMillis = fromSecondsToMillis(m_coreConf.GetInt64(policyWifiPath, "scan_interval_cell_scrn_off_sec", mWfConfDefaults.GetScanIntervalCellScrnOffSec()));
		// These cached fields are refreshed only by observer events; their getters never read the
		// config directly.
		m_backgroundConnEnbld = m_coreConf.GetBoolean(policyPath, "background_connectivity", mWfConfDefaults.GetBackgroundConnectivity());
		
	}
	
	@Override
	public void WfConfig_OnValueCreated(String fullPath, WfConfigValueItf value)
	{
		handleConfigValue(fullPath, null, value);
	}

	/**
	 * Removal is ignored, so cached fields keep their last value after a key is deleted.
	 */
	@Override
	public void WfConfig_OnValueRemoved(String fullPath, WfConfigValueItf oldValue)
	{
		/* we are not interested in remove events */
	}

	@Override
	public void WfConfig_OnValueChanged(String fullPath, WfConfigValueItf oldValue, WfConfigValueItf newValue)
	{
		handleConfigValue(fullPath, oldValue, newValue);
	}

	/**
	 * Shared handler for created and changed values; a created value arrives with oldValue null,
	 * so each branch tells creation from change by testing oldValue. Each path string is rebuilt
	 * here on every call and must match the one registered in addWfConfigObservers exactly, since
	 * the check is plain string equality.
	 */
	private void handleConfigValue(String fullPath, WfConfigValueItf oldValue, WfConfigValueItf newValue)
	{
		String wifiCntrlKeyEnbldPath = buildWfConfPath(CONFIG_BRANCH_WIFI_CONTROL, CONFIG_KEY_ENABLED);
		String uxtKeyEnbldPath = buildWfConfPath(CONFIG_BRANCH_UXT, CONFIG_KEY_ENABLED);
		String serverIdPath = buildWfConfPath(CONFIG_BRANCH_RUNTIME, CONFIG_KEY_RUNTIME_SERVER_ID);
		String isDormantPath = buildWfConfPath(CONFIG_BRANCH_DORMANT, CONFIG_KEY_IS_DORMANT);
		String dormantUntilPath = buildWfConfPath(CONFIG_BRANCH_DORMANT, CONFIG_KEY_UNTIL);
		String scanIntervalWifiScrnOnSecPath = buildWfConfPath(CONFIG_BRANCH_RUNTIME, "policy", "wifi", "scan_interval_wifi_scrn_on_sec");
		String scanIntervalCellScrnOnSecPath = buildWfConfPath(CONFIG_BRANCH_RUNTIME, "policy", "wifi", "scan_interval_cell_scrn_on_sec");
		String scanIntervalWifiScrnOffSecPath = buildWfConfPath(CONFIG_BRANCH_RUNTIME, "policy", "wifi", "scan_interval_wifi_scrn_off_sec");
		String scanIntervalCellScrnOffSecPath = buildWfConfPath(CONFIG_BRANCH_RUNTIME, "policy", "wifi", "scan_interval_cell_scrn_off_sec");
		String backgroundConnEnbldPath = buildWfConfPath(CONFIG_BRANCH_RUNTIME, "policy", "background_connectivity");
		// This path ends in "/enabled", while the observer registered for advertising id is the
		// branch "/wefi/runtime/carrier/adver_id" itself. The equality test here matches only when
		// the reported full path includes the trailing key.
		String advertisingIdPath = buildWfConfPath(CONFIG_BRANCH_RUNTIME, "carrier", "adver_id", "enabled");

		// newValue is dereferenced before the try block, so a null newValue throws out of the
		// observer callback instead of being reported through ErrorReportsMngr.
		TConfigValueType type = newValue.GetType();
		boolean quitSrvcDueDrmnt = false;
		boolean sendInitSrvcIntnt = false;
		// Stays true unless the uxt enabled value triggered the resend, so a server id change
		// re-registers and a uxt change does not.
		boolean forceRegister = true;
		boolean advertisingIdEnabled = false;
		try
		{
			switch (type)
			{
			case CVT_INT32:
			{
				int intVal = newValue.GetInt32Prmtv();
				if (fullPath.equals(wifiCntrlKeyEnbldPath))
				{
					// Creation of the enabled value is ignored; only a real change is pushed to
					// the setting changer. Any nonzero value counts as enabled.
					if (oldValue != null)
					{
						SingleWeFiApp.settingChanger().setWfAutomaticWiFiOnEnabled(intVal == 0 ? false : true);
					}
				}
				else if (fullPath.equals(isDormantPath))
				{
					// Only the exact value 1 triggers the quit; other nonzero values are ignored,
					// and switching back to 0 does nothing here.
					if (intVal == 1)
					{
						LOG.d("quitSrvcDueDrmnt: is_dormant mode changed to true - quit WeFi");
						quitSrvcDueDrmnt = true;
					}
				}
				else if (fullPath.equals(uxtKeyEnbldPath))
				{
					int defaultUxtEnableValue = 1;
					// A first creation holding the default value 1 means nothing changed from the
					// server's point of view, so no app info is sent. Creation with 0, or any
					// later change, sends it.
					if (oldValue == null && oldValue == null && intVal == defaultUxtEnableValue)
					{
						// value created with the default uxt value - nothing to send
						break;
					}
		
					sendInitSrvcIntnt = true;
					forceRegister = false;
					LOG.d("serverUxtValueChanged - new value=", intVal);
				}
				else if (fullPath.equals(backgroundConnEnbldPath))
				{
					m_backgroundConnEnbld = intVal == 0 ? false : true;
				}
				else if (fullPath.equals(advertisingIdPath))
				{
					// Fires only on a transition to 1: either the value is created as 1, or it
					// changes from 0 to 1. Staying at 1, or any other new value, does not trigger
					// the advertising id check.
					if(intVal == 1 && (oldValue == null || oldValue.GetInt32().intValue() == 0))
					{
						advertisingIdEnabled = true;
					}
					LOG.d("advertisingIdEnabled - new value=", intVal);
				}
				break;
			}
			case CVT_INT64:
			{
				long longVal = newValue.GetInt64Prmtv();
				if (fullPath.equals(dormantUntilPath))
				{
					// Creation of the until value is ignored; only changes are acted on, so oldVal
					// is always read from oldValue below.
					if (oldValue != null)
					{
						long oldVal = -1;
						if(oldValue != null)
						{
							oldVal = oldValue.GetInt64Prmtv();
						}
						
						// Zero is treated as "no end time" and is neither stored nor acted on.
						if(longVal != 0)
						{
							// Keep the dormant end time. 
							EnginePrefs.getInstance().setDormantEndTime(longVal);
							
							// Quit only when an existing nonzero end time is pushed later, for
							// example from 1000 to 2000; an earlier or equal time is stored but
							// does not quit.
							if(oldVal != 0 && longVal > oldVal)
							{
								LOG.d("quitSrvcDueDrmnt: dormant end time changed to:", longVal, " - quit WeFi");
								quitSrvcDueDrmnt = true;
							}
						}
					}
				}
				else if (fullPath.equals(scanIntervalWifiScrnOnSecPath))
				{
					// The stored value is in seconds; fromSecondsToMillis keeps -1 as -1, so a
					// sentinel survives the conversion.
					m_scanIntervalWifiScrnOnMillis = fromSecondsToMillis(longVal);
				}
				else if (fullPath.equals(scanIntervalCellScrnOnSecPath))
				{
					m_scanIntervalCellScrnOnMillis = fromSecondsToMillis(longVal);
				}
				else if (fullPath.equals(scanIntervalWifiScrnOffSecPath))
				{
					m_scanIntervalWifiScrnOffMillis = fromSecondsToMillis(longVal);
				}
				else if (fullPath.equals(scanIntervalCellScrnOffSecPath))
				{
					m_scanIntervalCellScrnOffMillis = fromSecondsToMillis(longVal);
				}
				break;
			}
			case CVT_STRING:
			{
				String strVal = newValue.GetString();
				if (fullPath.equals(serverIdPath))
				{
					String defaultSrvrIdVal = WeFiPrefsDefaults.getInstance().engine_getWfServerId();
					String oldVal = "";
					if (oldValue != null)
					{
						oldVal = oldValue.GetString();
					}
					//prepare our definitions (serverIdValueCreatedNotAsDefault/ serverIdValueChanged)
					boolean serverIdCreateNotAsDefault = oldValue == null && !strVal.equalsIgnoreCase(defaultSrvrIdVal);
					
					boolean valueChanged = oldValue != null && !strVal.equalsIgnoreCase(oldVal);
					
					if (!serverIdCreateNotAsDefault && !valueChanged)
					{
						// This break leaves only the switch, so the post-processing below still
						// runs with whatever flags are already set, all of them false on this
						// path.
						break;
					}
		
					sendInitSrvcIntnt = true;
					LOG.d("serverIdValueChanged - new value=", strVal);
				}
				break;
			}
			default:
				LOG.e("Unsupported TConfigValueType = ", type);
			}
		}
		catch(Throwable t)
		{
			ErrorReportsMngr.errorReport(t, "Failed to handle configuration value, fullPath=", fullPath);
		}

		// The actions run after the switch and outside the try, so a quit, resend or advertising
		// check happens at most once per notification, and an exception it throws is not caught
		// here.
		if(quitSrvcDueDrmnt)
			SingleServiceContext.getInstance().cmds().quitWeFi();
		
		if(sendInitSrvcIntnt)
			SingleServiceContext.getInstance().resetAppInfoAndSend("change uxt/ server id in server", forceRegister);

		if(advertisingIdEnabled)
			((ServiceCmds)SingleServiceContext.getInstance().cmds()).checkAdvertisingId(true);
	}
	
	/**
	 * Joins segments with single slashes, adding one only when the previous part does not already
	 * end in '/'. For example ("/wefi/runtime", "policy", "wifi") gives
	 * "/wefi/runtime/policy/wifi". A segment that starts with '/' still gets a doubled slash, and
	 * an empty first argument makes charAt(-1) throw.
	 */
	private String buildWfConfPath(String... args)
	{
		StringBuilder sb = new StringBuilder(args[0]);
		for(int i = 1; i < args.length; ++i)
		{
			char lastChar = sb.charAt(sb.length() - 1);
			if(lastChar != '/')
			{
				sb.append('/');
			}
			sb.append(args[i]);
		}
		
		return sb.toString();
	}

	/**
	 * Converts seconds to milliseconds, keeping -1 as the "unset" marker: 30 gives 30000 and -1
	 * stays -1. Other negative values are multiplied as they are, so -2 gives -2000.
	 */
	private long fromSecondsToMillis(long seconds)
	{
		long result = -1;
		if(seconds != -1)
		{
			result = seconds * 1000;
		}
		return result;
	}
}
