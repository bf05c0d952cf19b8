package com.bratenor.engine.events;

/** Enum to control and configure for what events will a {@link WeFiEventsLstnr} register to. */
public enum WeFiEvents{
	/** when Airplane mode is changed */
	AIRPLANE, 
	/** when Connection mode is changed */
	CONNECTION_MODE,
	/** when Cell Data activity is changed */
	CELL_DATA_ACTIVITY, 
	/** when Cell Data state is changed */
	CELL_DATA_STATE,
	/** when Cell ID is changed */
	CELL_ID,
	/** when Cell Location area code is changed */
	CELL_LAC,
	/** when Cell SID is changed */
	CELL_SID,
	/** when the cellular phone type is changed (CT, VoIP, GSM, CDMA, etc.) */
	CELLPHONE_TYPE,
	/** when Cell service state is changed */
	CELL_SERVICE_STATE,
	/** when Cell signal strength is changed */
	CELL_SIGNAL_STRENGTH,
	/** when the cellular network type is changed (GPRS, EDGE, HSPA,..) */
	CELL_TYPE,
	/** when the work was finished and measurement Location was found */
	NEW_LOCATION_FOUND,
	/** when the WefiManager is shutting down */
	QUIT, 
	/** when WiFi Scan Results are received */
	SCAN,
	/** when Screen state is changed */
	SCREEN_STATE,
	/** when a Server Connection attempt is finished */
	SERVER_CONNECT_RESULT,
	/** when the Server Communication state is changed */
	SERVER_STATE,
	/** when WiFi state is changed */
	WIFI_STATE,
	/** when this is the first run of WeFi SDK since crash recovery */
	FIRST_RUN_AFTER_CRASH,
	/** when a Measurement is completed */
	MEASUREMENT,
	/** when a new version update is ready */
	VERSION_UPDATE_READY,
	/** when a preference has changed */
	SETTINGS_CHANGE,
	/** when the phone data access is changed */
	MOBILE_DATA_ENABLED,
   	/** when a change in the phone battery state is detected */
	BATTERY_STATE,
	/** when a connection to foreign SSID has been detected */
	FOREIGN_CONNECTION_ATTEMPT,
	/** when there is a profiles change detected */
	PROFILES_CHANGED,
	/** when the profiles list is requested */
	GET_PROFILES_LIST,
	/** when a notification has been accessed by the end user */
	NOTIF_CLICKED,
	/** when WiMax state is changed */
	WIMAX_STATE,
	/** when SDK Initialization had failed */
	WEFI_INIT_FAILED,
	/** when End-user has changed WiFi AP affinity */
	AP_AFFINITY_CHANGED,
	/** when a statistics event has been requested. */
	STATISTICS_EVENT,
	/** when Communication cache update starts */
	COMM_CACHE_DOWNLOAD_STARTED,
	/** when Communication cache update of all files has completed OR failed */
	COMM_CACHE_DOWNLOAD_COMPLETED,
	/** when a file download from communication cache completes */
	COMM_CACHE_FILE_DOWNLOAD_RESULT,
	/** when location fix is received or updated and UGM processing is finished */
	UGM_UPDATE_FINISHED,
	/** when there is a change in active OPA realm list */
	REALM_LIST_UPDATE,
	/** when WiFi or Cellular traffic measurement is completed */
	APP_TRAFFIC_MEASUREMENT,
	/** when a list of preferences couple is ready */
	PREFERENCES_LIST_UPDATE,
	/** when a notification from OPA has changed */
	OPA_NOTIFICATION_CHANGED,
	/** when an internet access attempt succeeded, failed or aborted */
	INTERNET_RESULT,
	/** application updated, deleted or uninstalled on the device */
	APP_CHANGE_ACTION,
	/** Behaviour info was uploaded - either to server or to FTP */
	BEHAVIOUR_REQUEST_SENT,
	/** UXT backup file was uploaded to FTP */
	UXT_FILE_UPLOADED,
	/** new connection to WeFi or WiFi access point was selected, connecting */
	NEW_CONNECTION_SELECTED,
	/** Cellular measurement failed or not initialized */
	DEGRADED_SERVICE
}
