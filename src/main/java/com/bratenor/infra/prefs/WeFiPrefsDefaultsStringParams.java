/*
 * Fallback default for each string setting, looked up by WeFiPrefsDefaultsParamsMgr. Its
 * initStringArray allocates an array of values().length slots, then for each constant takes the
 * JSON value under the constant's key when the assets data has it, else this default, and stores
 * it at the constant's index. getString later reads that slot back. So adding a constant needs a
 * unique key and the next free index.
 */
package com.bratenor.infra.prefs;

enum WeFiPrefsDefaultsStringParams {
	 /**
	  * isCurrentPackagePermitted reads this key straight from the JSON and does not use this
	  * default, so a file without the key fails initialization. Its value is split on ';' and
	  * matched trimmed and lower-cased against the running package name.
	  */
	 PERMITTED_PACKAGES(0, "WeFiDefaults_engine_PermittedPackages", "com.bratenor.wefi.dev;com.bratenor.wefi.dev.apiqa"),
	 APP_SERVER_URL(1, "WeFiDefaults_engine_AppServerUrl", "dev10.dev.service.example"),
	 CRASH_SERVER_URL(2, "WeFiDefaults_engine_CrashServerUrl", "http://crash-alpha.qa.service.example"),
	 CHANGE_ENV_UNTIL_VERSION(3, "WeFiDefaults_engine_ChangeEnvUntilVersion", "0.0.0.0"),
	 PRODUCT_NAME(4, "WeFiDefaults_engine_ProductName", "Default"),
	 ENVIRONMENT_NAME(5, "WeFiDefaults_engine_EnvironmentName" ,"DEV10"),
	 DOMAIN_ID(6, "WeFiDefaults_engine_DomainId" ,"DefaultDomain"),
	 FEEDBACK_MAIL_ADDRESS(7, "WeFiDefaults_engine_FeedbackMailAddress" ,"Feedback.android@service.example"),
	 FEEDBACK_MAIL_CC_ADDRESS(8, "WeFiDefaults_engine_FeedbackMailCCAddress" ,""),
	 TARGET_CARRIER_ALIASES(9, "WeFiDefaults_engine_TargetCarrierAliases" ,""),
	 DIAGNOSTIC_MODE_DURATION(10, "WeFiDefaults_engine_DiagnosticModeDuration" ,"1440"),
	 INSTALLATION_TAG(11, "WeFiDefaults_engine_InstallationTag" ,"Default"),
	 INSTALLATION_TAG_SUFFIX(12, "WeFiDefaults_engine_InstallationTagSuffix" ,"NONE"),
	 TOASTS_LEVEL(13, "WeFiDefaults_engine_ToastsLevel" ,"DEBUG"),
	 MARKET_REFERENCE_URL(14, "WeFiDefaults_engine_MarketReferenceUrl" ,
					"http://play.google.com/store/apps/details?id=com.bratenor.wefi&referrer=utm_source%3DCAMPAIGN_SOURCE%26utm_medium%3Dapp%26utm_campaign%3DCarrierValidation"),
	 WEB_SERVER_URL(15, "WeFiDefaults_engine_WebServerUrl" ,"http://www-dev10.dev.service.example"),
	 HOME_CARRIER_NAME(16, "WeFiDefaults_engine_HomeCarrierName" ,""),
	 NOTIFICATION_SETTING(17, "WeFiDefaults_engine_NotificationSetting" ,"1"),
	 CONNECTION_MANAGER_MODE(18, "WeFiDefaults_engine_ConnectionManagerMode" ,"CM_AUTO"),
	 MULTIPLE_SERVICE_ACTION_NAME(19, "WeFiDefaults_engine_MultipleServiceActionName" ,"com_bratenor_wefi_dev"),
	 WELCOME_MESSAGE_SSIDS(20, "WeFiDefaults_engine_WelcomeMessageSsids" ,""),
	 WF_SERVER_ID(21, "WeFiDefaults_engine_WfServerId" ,"DEV10"),
	 WF_FINDWIFI_SEARCH_TYPE(22, "WeFiDefaults_engine_WfFindWiFiSearchType", "offline"),
	 EXTERNAL_CM_LIST(23, "WeFiDefaults_engine_ExternalCMList", ""),
	 WF_WIFI_LOOKUP_RADIUS_MODE(24, "WeFiDefaults_engine_WfWifiLookupRadiusMode", "static"),
	 WF_BANDWIDTH_URL_STATIC(25, "WeFiDefaults_engine_WfBandwidthUrlStatic", ""),
	 FINDWIFI_SERVER_URL(26, "WeFiDefaults_engine_FindWiFiServerUrl", "http://dev10-findwifi.service.example/ctlClient/"),
	 BETTER_CELL_MESSAGE_SSIDS(27, "WeFiDefaults_ui_BetterCellMessageSsids" ,""),
	 ApSelect_Carrier_Prohibited_Ssids(28, "WeFiDefaults_engine_ApSelectCarrierProhibitedSsids" ,""),
	 WF_SERVERTALK_PERMITTED_CELLS(29, "WeFiDefaults_engine_WfServerTalkPermittedCells", ""),
	 UXT_EXTERNAL_STORAGE_PATH(30, "WeFiDefaults_engine_UxtExternalStoragePath", ""),
	 ANALYTICS_EVENTS(31, "WeFiDefaults_engine_AnalyticsEvents", "ALL");
	 
	/**
	 * Slot in the defaults array; indexes must be distinct and run 0 to values().length - 1, or
	 * initStringArray throws or one setting overwrites another.
	 */
	private int    m_index;
	private String m_key;
	private String m_val;
	
	private WeFiPrefsDefaultsStringParams(int index, String key, String val) {
		m_index = index;
		m_key = key;
		m_val = val;
	}
	
	public int getIndex() {
		return m_index;
	}
	public String getKey() {
		return m_key;
	}
	public String getVal() {
		return m_val;
	}

}
