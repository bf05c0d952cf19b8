/*
 * Holds the payload that goes with one engine event, as mutable fields with plain getters and
 * setters. A producer fills only the fields its event needs and hands the object to EventsSender.
 * EventsSender's onRun reads the fields that match the event kind and passes them to each
 * listener. Fields an event does not use keep their defaults: null, false, 0, or NO_FAIL_REASON
 * for the init-fail reason. shallowClone copies every field into a new object, and the referenced
 * objects are shared between the two.
 */
package com.bratenor.engine.events;

import com.bratenor.cache.type.TCommCacheDownloadResult;
import com.bratenor.infra.event.WeFiEventsInitFailedReason;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiApProfile;
import com.bratenor.sdk.common.WeFiAppChange;
import com.bratenor.sdk.common.WeFiDataConnectionType;
import com.bratenor.sdk.common.WeFiDetailedWiFiConf;
import com.bratenor.sdk.common.WeFiNotifClickType;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiStatEventsITF;
import com.bratenor.sdk.common.WeFiUpdateImportance;
import com.bratenor.sdk.common.WefiReconnectReason;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;

import java.util.ArrayList;
import java.util.List;

/**
 * Package-private, so only code in the events package can create or fill it. No constructor is
 * declared, so the implicit no-argument one is used, as shallowClone does.
 */
class EventsData {

	/**
	 * EventsSender reads this for SERVER_CONNECT_RESULT and passes it with the state to
	 * onServerConnectResult; it stays false unless set.
	 */
	private boolean m_srvrConnectSuccess;
	/**
	 * Passed to onMeasurement for MEASUREMENT events; it is null if the producer did not set it.
	 */
	private WeFiDataConnectionType m_measuredInterface;
	/**
	 * Starts at NO_FAIL_REASON rather than null. A WEFI_INIT_FAILED event with no reason set still
	 * hands a non-null value to getInitFailDescription and to the listener's initFailed.
	 */
	private WeFiEventsInitFailedReason m_initFailReason = WeFiEventsInitFailedReason.NO_FAIL_REASON;
	/**
	 * For COMM_CACHE_DOWNLOAD_COMPLETED, EventsSender converts this with
	 * CrossConversion.fromTCommCacheDownloadResult before listeners receive it.
	 */
	private TCommCacheDownloadResult m_cacheRes;
	/**
	 * This field and the five after it form the VERSION_UPDATE_READY payload. EventsSender passes
	 * them to onSoftwareUpdateReady in the order path, importance, number, title, description,
	 * size, which differs from the declaration order here.
	 */
	private String m_versionUpdateFullPath;
	private long m_versionUpdateNumber;
	private String m_versionUpdateTitle;
	private String m_versionUpdateDescription;
	private int m_versionUpdateSize;
	private WeFiUpdateImportance m_updateImportance;
	/**
	 * Together with the BSSID below, this is the FOREIGN_CONNECTION_ATTEMPT payload. EventsSender
	 * turns each into a String with toString, and a null field becomes a null String argument.
	 */
	private Ssid m_foreignSsid;
	private Bssid m_foreignBssid;
	/**
	 * Passed as-is to onProfilesChanged for PROFILES_CHANGED. The setter stores the caller's
	 * array, so later changes to its elements show up in the event.
	 */
	private WeFiApProfile[] m_changedProfiles;
	/**
	 * Given to onGetProfilesList for GET_PROFILES_LIST, held by reference like the other
	 * collections here.
	 */
	private List<WeFiDetailedWiFiConf> m_profilesList;
	private WeFiNotifClickType m_notifClicked;
	/**
	 * Together with m_settingData, this is the SETTINGS_CHANGE payload handed to onSettingsChange.
	 */
	private SettingsProperties m_settingProperty;
	private WeFiSettingsData m_settingData;
	private WeFiApAffinity m_newAffinity;
	/**
	 * Delivered through onStatisticEventSent for STATISTICS_EVENT, with the state as the second
	 * argument.
	 */
	private WeFiStatEventsITF m_statisticEvent;
	/**
	 * This field and the two after it are the COMM_CACHE_FILE_DOWNLOAD_RESULT payload; the HTTP
	 * result is kept as text, not as a number.
	 */
	private String m_commCacheFileName;
	private String m_commCacheFullPath;
	private String m_commCacheHttpResult;
	/**
	 * Realm list for REALM_LIST_UPDATE, and on the next line the preference list for
	 * PREFERENCES_LIST_UPDATE. Both are typed as ArrayList, so their setters accept only that
	 * class.
	 */
	private ArrayList<WeFiOpnRealmInfo> m_wefiOpnRealmList;
	private ArrayList<WeFiSpotPreference> m_wefiPrefList;
	/**
	 * This field and the two after it are passed together to onAppChangeAction for
	 * APP_CHANGE_ACTION.
	 */
	private WeFiAppChange m_appAction; // application change action
	private String m_appChangeName; // changed application name
	private String m_appChangeVersion; // changed application version
	/**
	 * Sent to onBehaviourRequestSent for BEHAVIOUR_REQUEST_SENT. Its accessors are spelled
	 * Behaviour while the field is spelled Behavior.
	 */
	private String m_reqBehaviorJsonStr;
	/**
	 * Passed to onUxtFileUploaded for UXT_FILE_UPLOADED.
	 */
	private String m_uxtFileName;
	/**
	 * For UGM_UPDATE_FINISHED, EventsSender copies this into the state object before calling
	 * onUGMUpdateFinished, rather than passing it as an argument.
	 */
	private boolean m_ugmSuccessfully;
	/**
	 * Read for NEW_CONNECTION_SELECTED. Its setter is named SetReconnectReason with a capital S,
	 * unlike the other setters.
	 */
	private WefiReconnectReason m_reconnectReason;

	/** Was the connection to the server successful? */
	public boolean isSrvrConnectSuccess() {
		return m_srvrConnectSuccess;
	}

	public void setSrvrConnectSuccess(boolean srvrConnectSuccess) {
		this.m_srvrConnectSuccess = srvrConnectSuccess;
	}

	/** Which interface was measured */
	public WeFiDataConnectionType getMeasuredInterface() {
		return m_measuredInterface;
	}

	public void setMeasuredInterface(WeFiDataConnectionType measuredInterface) {
		this.m_measuredInterface = measuredInterface;
	}

	/** What's the reason that SDK initialization failed? */
	public WeFiEventsInitFailedReason getInitFailReason() {
		return m_initFailReason;
	}

	public void setInitFailReason(WeFiEventsInitFailedReason initFailReason) {
		this.m_initFailReason = initFailReason;
	}

	/** Path for downloaded version update */
	public String getVersionUpdateFullPath() {
		return m_versionUpdateFullPath;
	}

	public void setVersionUpdateFullPath(String versionUpdateFullPath) {
		this.m_versionUpdateFullPath = versionUpdateFullPath;
	}

	/** version update version number */
	public long getVersionUpdateNumber() {
		return m_versionUpdateNumber;
	}

	public void setVersionUpdateNumber(long versionUpdateNumber) {
		this.m_versionUpdateNumber = versionUpdateNumber;
	}

	/** title of version update */
	public String getVersionUpdateTitle() {
		return m_versionUpdateTitle;
	}

	public void setVersionUpdateTitle(String versionUpdateTitle) {
		this.m_versionUpdateTitle = versionUpdateTitle;
	}

	/** version update description */
	public String getVersionUpdateDescription() {
		return m_versionUpdateDescription;
	}

	public void setVersionUpdateDescription(String versionUpdateDescription) {
		this.m_versionUpdateDescription = versionUpdateDescription;
	}

	/** version update size */
	public int getVersionUpdateSize() {
		return m_versionUpdateSize;
	}

	public void setVersionUpdateSize(int versionUpdateSize) {
		this.m_versionUpdateSize = versionUpdateSize;
	}

	/** version update importance */
	public WeFiUpdateImportance getUpdateImportance() {
		return m_updateImportance;
	}

	public void setUpdateImportance(
			WeFiUpdateImportance updateImportance) {
		this.m_updateImportance = updateImportance;
	}

	/** Which SSID triggered the Foreign connection */
	public Ssid getForeignSsid() {
		return m_foreignSsid;
	}

	public void setForeignSsid(Ssid foreignSsid) {
		this.m_foreignSsid = foreignSsid;
	}

	/** BSSID which triggered the Foreign connection */
	public Bssid getForeignBssid() {
		return m_foreignBssid;
	}

	public void setForeignBssid(Bssid foreignBssid) {
		this.m_foreignBssid = foreignBssid;
	}

	/** Which profiles have changed on the server */
	public WeFiApProfile[] getChangedProfiles() {
		return m_changedProfiles;
	}

	public void setChangedProfiles(WeFiApProfile[] changedProfiles) {
		this.m_changedProfiles = changedProfiles;
	}

	/** AP profile list */
	public List<WeFiDetailedWiFiConf> getProfilesList() {
		return m_profilesList;
	}

	public void setProfilesList(List<WeFiDetailedWiFiConf> profiles) {
		this.m_profilesList = profiles;
	}

	/** What was the notification click type */
	public WeFiNotifClickType getNotifClicked() {
		return m_notifClicked;
	}

	public void setNotifClicked(WeFiNotifClickType notifClicked) {
		this.m_notifClicked = notifClicked;
	}

	/** What was the changed property? */
	public SettingsProperties getSettingProperty() {
		return m_settingProperty;
	}

	public void setSettingProperty(SettingsProperties settingProperty) {
		this.m_settingProperty = settingProperty;
	}

	/** Setting Data as received or saved */
	public WeFiSettingsData getSettingData() {
		return m_settingData;
	}

	public void setSettingData(WeFiSettingsData settingData) {
		this.m_settingData = settingData;
	}

	/** The Aff value that was changed on user side */
	public WeFiApAffinity getNewAffinity() {
		return m_newAffinity;
	}

	/**
	 * The parameter has the same name as the field, so the this. prefix is what makes the
	 * assignment reach the field rather than the parameter.
	 */
	public void setNewAffinity(WeFiApAffinity m_newAffinity) {
		this.m_newAffinity = m_newAffinity;
	}

	/** The statistic event as to be sent to server */
	public WeFiStatEventsITF getStatisticEvent() {
		return m_statisticEvent;
	}

	public void setStatisticEvent(WeFiStatEventsITF m_statisticEvent) {
		this.m_statisticEvent = m_statisticEvent;
	}

	/** comm cache file name */
	public String getCommCacheFileName() {
		return m_commCacheFileName;
	}

	public void setCommCacheFileName(String m_commCacheFileName) {
		this.m_commCacheFileName = m_commCacheFileName;
	}

	/** comm cache full path */
	public String getCommCacheFullPath() {
		return m_commCacheFullPath;
	}

	public void setCommCacheFullPath(String m_commCacheFullPath) {
		this.m_commCacheFullPath = m_commCacheFullPath;
	}

	/** comm cache HTTP result */
	public String getCommCacheHttpResult() {
		return m_commCacheHttpResult;
	}

	public void setCommCacheHttpResult(String m_commCacheHttpResult) {
		this.m_commCacheHttpResult = m_commCacheHttpResult;
	}

	public ArrayList<WeFiOpnRealmInfo> getWefiOpnRealmList() {
		return m_wefiOpnRealmList;
	}

	public void setWefiOpnRealmList(
			ArrayList<WeFiOpnRealmInfo> mWefiOpnRealmList) {
		this.m_wefiOpnRealmList = mWefiOpnRealmList;
	}

	public ArrayList<WeFiSpotPreference> getWefiPrefList() {
		return m_wefiPrefList;
	}

	public void setWefiPrefList(ArrayList<WeFiSpotPreference> m_wefiPrefList) {
		this.m_wefiPrefList = m_wefiPrefList;
	}

	/** The results of downloading all files of the current upload. */
	public TCommCacheDownloadResult getCacheRes() {
		return m_cacheRes;
	}

	public void setCacheRes(TCommCacheDownloadResult cacheRes) {
		this.m_cacheRes = cacheRes;
	}

	/** Uploaded behavior JSON. */
	public String getBehaviourReqJsonStr() {
		return m_reqBehaviorJsonStr;
	}

	public void setBehaviourReqJsonStr(String behaviourReqJsonStr) {
		this.m_reqBehaviorJsonStr = behaviourReqJsonStr;
	}

	/** Uploaded UXT file name. */
	public String getUxtFileName() {
		return m_uxtFileName;
	}

	public void setUxtFileName(String m_uxtFileName) {
		this.m_uxtFileName = m_uxtFileName;
	}

	/** UGM update result */
	public void setUgmSuccess(boolean tagSuccessfully) {
		m_ugmSuccessfully = tagSuccessfully;
	}

	/** UGM update result */
	public boolean isUgmSuccess() {
		return m_ugmSuccessfully;
	}

	/**
	 * application change action
	 * 
	 * @return the appAction
	 */
	public WeFiAppChange getAppAction() {
		return m_appAction;
	}

	/**
	 * @param appAction
	 *            the appAction to set
	 */
	public void setAppAction(WeFiAppChange appAction) {
		this.m_appAction = appAction;
	}

	/**
	 * changed application name
	 * 
	 * @return the appChangeName
	 */
	public String getAppChangeName() {
		return m_appChangeName;
	}

	/**
	 * @param appChangeName
	 *            the appChangeName to set
	 */
	public void setAppChangeName(String appChangeName) {
		this.m_appChangeName = appChangeName;
	}

	/**
	 * changed application version
	 * 
	 * @return the appChangeVersion
	 */
	public String getAppChangeVersion() {
		return m_appChangeVersion;
	}

	/**
	 * @param appChangeVersion
	 *            the appChangeVersion to set
	 */
	public void setAppChangeVersion(String appChangeVersion) {
		this.m_appChangeVersion = appChangeVersion;
	}

	public WefiReconnectReason getReconnectReason() {
		return m_reconnectReason;
	}

	public void SetReconnectReason(WefiReconnectReason reason) {
		m_reconnectReason = reason;
	}

	/** Create a clone of this object by creating a new object with all fields assigned same values as this one. */
	public EventsData shallowClone() {
		// Builds the copy field by field with direct access and covers every field declared above.
		// Referenced objects such as the profile array and the lists are shared, not copied.
		// Replacing a field through a setter on one object leaves the other unchanged, but
		// changing an element of a shared list shows through both. A field added to the class must
		// also be added here, or the clone will hold that field's default.
		EventsData funcResult;
		funcResult = new EventsData();
		funcResult.m_srvrConnectSuccess = this.m_srvrConnectSuccess;
		funcResult.m_ugmSuccessfully = this.m_ugmSuccessfully;
		funcResult.m_measuredInterface = this.m_measuredInterface;
		funcResult.m_initFailReason = this.m_initFailReason;
		funcResult.m_cacheRes = this.m_cacheRes;
		funcResult.m_versionUpdateFullPath = this.m_versionUpdateFullPath;
		funcResult.m_versionUpdateNumber = this.m_versionUpdateNumber;
		funcResult.m_versionUpdateTitle = this.m_versionUpdateTitle;
		funcResult.m_versionUpdateDescription = this.m_versionUpdateDescription;
		funcResult.m_versionUpdateSize = this.m_versionUpdateSize;
		funcResult.m_updateImportance = this.m_updateImportance;
		funcResult.m_foreignSsid = this.m_foreignSsid;
		funcResult.m_foreignBssid = this.m_foreignBssid;
		funcResult.m_changedProfiles = this.m_changedProfiles;
		funcResult.m_profilesList = this.m_profilesList;
		funcResult.m_notifClicked = this.m_notifClicked;
		funcResult.m_settingProperty = this.m_settingProperty;
		funcResult.m_settingData = this.m_settingData;
		funcResult.m_newAffinity = this.m_newAffinity;
		funcResult.m_statisticEvent = this.m_statisticEvent;
		funcResult.m_commCacheFileName = this.m_commCacheFileName;
		funcResult.m_commCacheFullPath = this.m_commCacheFullPath;
		funcResult.m_commCacheHttpResult = this.m_commCacheHttpResult;
		funcResult.m_wefiOpnRealmList = this.m_wefiOpnRealmList;
		funcResult.m_wefiPrefList = this.m_wefiPrefList;
		funcResult.m_appAction = this.m_appAction;
		funcResult.m_appChangeName = this.m_appChangeName;
		funcResult.m_appChangeVersion = this.m_appChangeVersion;
		funcResult.m_reqBehaviorJsonStr = this.m_reqBehaviorJsonStr;
		funcResult.m_uxtFileName = this.m_uxtFileName;
		funcResult.m_reconnectReason = this.m_reconnectReason;
		return funcResult;
	}
}
