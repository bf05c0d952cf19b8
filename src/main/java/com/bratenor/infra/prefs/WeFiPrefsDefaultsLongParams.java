/*
 * Holds the built-in default for each long preference as an index, a key and a value, with indexes
 * 0 to 8 in declaration order so each equals the ordinal. Values are written as int literals and
 * widened to long by the constructor. TM_REMOVE_FROM_BLACKLIST_SEC is 15 * 60 = 900.
 */
package com.bratenor.infra.prefs;

enum WeFiPrefsDefaultsLongParams {
	LAST_UNSECCESSFULL_CRASH_SENT(0,
			"WeFiDefaults_engine_LastUnseccessfullCrashSent", 0),

	/**
	 * Differs from index 0 only by the ui infix in its key and the extra underscore in its name.
	 */
	LAST_UNSECCESS_FULL_CRASH_SENT(1,
			"WeFiDefaults_ui_LastUnseccessfullCrashSent", 0),

	SCAN_INTERVAL_WIFI_SCRN_ON_SEC(2,
			"WeFiDefaults_engine_ScanIntervalWifiScrnOnSec", -1),

	SCAN_INTERVAL_CELL_SCRN_ON_SEC(3,
			"WeFiDefaults_engine_ScanIntervalCellScrnOnSec", 30),

	SCAN_INTERVAL_WIFI_SCRN_OFF_SEC(4,
			"WeFiDefaults_engine_ScanIntervalWifiScrnOffSec", -1),

	SCAN_INTERVAL_CELL_SCRN_OFF_SEC(5,
			"WeFiDefaults_engine_ScanIntervalCellScrnOffSec", -1),

	INET_PENALTY_PERIOD_SEC(6, "WeFiDefaults_engine_InetPenaltyPeriodSec",
			300),

	CONN_PENALTY_PERIOD_SEC(7, "WeFiDefaults_engine_ConnPenaltyPeriodSec",
			300),

	TM_REMOVE_FROM_BLACKLIST_SEC(8,
			"WeFiDefaults_engine_TmRemoveFromBlacklistSec",
			15 * 60);

	private int m_index;
	private String m_key;
	private long m_val;

	private WeFiPrefsDefaultsLongParams(int index, String key, long val) {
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

	public long getVal() {
		return m_val;
	}
}
