/*
 * Contract for the process-wide access point to OS services: getters return service and command
 * wrappers, setters replace a cached wrapper, and the remaining methods derive device, user,
 * advertising and persistent identifiers.
 */
package com.bratenor.infra.os.factories;

public interface OsObjectsItf {

	WiFiObserverMethods wifiObsrvr();

	WindowManagerItf windowMgr();

	ActivityManagerItf activityManager();

	void setActivityManager(ActivityManagerItf ActivityManager);

	LayoutInflaterItf layoutInflaterMgr();

	void setLayoutInflaterMngr(LayoutInflaterItf LayoutInflater);

	ConnectivityMngrItf connectivityMngr();

	void setConnectivityMngr(ConnectivityMngrItf ConnectivityMngr);

	NotificationManagerItf notificationMgr();

	void setNotifMgr(NotificationManagerItf notifMgr);

	void setLocationManager(LocationManagerItf locationMgr);

	LocationManagerItf locationManager();

	void setTelephonyMgr(TelephonyMngrItf mgr);

	TelephonyMngrItf telephonyMgr();

	CellCommands cellCmds();

	WiFiCommands wifiCmds();

	WeFiDeviceAccountManager accountManager();

	String deviceId();

	String userId();

	/**
	 * When true, OsBaseFactory.userId() returns deviceId() instead of a subscriber-based id.
	 */
	boolean getPartialDataCollection();

	String getAdvertisingId();

	/**
	 * Retrieve a persistent device identifier string
	 * @return
     */
	String persistentDeviceId();

}
