/*
 * Reads and writes user preference values under one branch configuration key supplied at creation.
 * Booleans are stored as 1/0 integers, enums as strings through WfConfEnumStr, and the premium
 * setting as a "handling,timestamp" pair. Open and Close act only when the key is non-null and not
 * already in the matching state, so repeated calls are harmless; the other methods pass the key on
 * without a null check. SetPremiumHandling and GetPremiumHandling share the Now clock, and a deny
 * that is read back after the configured period is turned into ask and written back.
 */
package com.bratenor.conf.wrap;

import com.bratenor.conf.TConnFilterUser;
import com.bratenor.conf.WfConfEnumStr;
import com.bratenor.conf.WfConfigArrayItf;
import com.bratenor.conf.WfConfigKeyItf;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.conf.TSpotHandling;
import com.bratenor.xcpt.WfException;

class WfPreferences implements WfPreferencesItf {

	private WfConfigKeyItf mBranchTopKey;
	/**
	 * Age limit for a stored premium deny, compared with the difference of two Now values, so it
	 * must use the same units as TimeFactoryItf.LocalTime.
	 */
	private long mPremiumDenyPeriod;

	
	
	public static WfPreferences Create(WfConfigKeyItf branchTopKey, long premiumDenyPeriod) {
		WfPreferences self = new WfPreferences(branchTopKey, premiumDenyPeriod);
		return self;
	}

	
	
	public void Open() throws WfException {
		if (mBranchTopKey != null)
			if (!mBranchTopKey.IsOpen())
				mBranchTopKey.Open();
	}


	public void Close() {
		if (mBranchTopKey != null)
			if (mBranchTopKey.IsOpen())
				mBranchTopKey.Close();
	}


	/**
	 * Stored as the integer 1 or 0; GetConnectWiFi reads it back through GetSafeBool with true as
	 * its default.
	 */
	public void SetConnectWifi(boolean value) throws WfException {
		mBranchTopKey.SetInt32("connect_wifi", value ? 1 : 0);
	}

	
	public boolean GetConnectWiFi() throws WfException {
		return WfConfigWrapper.GetSafeBool(mBranchTopKey, "connect_wifi", true);
	}


	public void SetConnectCell(boolean value) throws WfException {
		mBranchTopKey.SetInt32("connect_cell", value ? 1 : 0);
	}
	

	public boolean GetConnectCell() throws WfException {
		return WfConfigWrapper.GetSafeBool(mBranchTopKey, "connect_cell", true);
	}


	public boolean GetServiceDetectionExtraLogging() throws WfException {
		return WfConfigWrapper.GetSafeBool(mBranchTopKey, "service_detection_extra_logging", false);
	}
	
	
	/**
	 * Reuses the spots array when present, otherwise creates it. A WfException inside the try is
	 * logged as a crash report noting whether the key is null and open, and the method then
	 * returns null instead of throwing.
	 */
	public WfSpotPreferenceArrayItf GetOrCreateSpotPreferences() throws WfException {
		WfSpotPreferenceArrayItf result = null;
		try {
			WfConfigArrayItf array = mBranchTopKey.GetSubArray("spots");
			if (array == null)
				array = mBranchTopKey.CreateSubArray("spots");
			if (array != null) {
				WfSpotPreferenceArray spotPreferences = WfSpotPreferenceArray.Create(array);
				result = spotPreferences;
			}
		}
		catch (WfException e) {
			WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "Failed to get spot user-preference array", e,
					new StringBuilder("mBranchTopKey is ").
							append(mBranchTopKey == null ? "Null" : "not Null").
							append(" and is ").
							append(mBranchTopKey != null && mBranchTopKey.IsOpen() ? "open" : "not open").
					toString());
		}
		return result;
	}

	
	public TConnFilterUser GetUserConnFilter() throws WfException {
		// Server filter is returned when no user_conn_filter string is stored.
		TConnFilterUser connFilter = TConnFilterUser.CFU_SERVER;
		String s = mBranchTopKey.GetString("user_conn_filter");
		if (s != null)
			connFilter = WfConfEnumStr.String2TConnFilterUser(s);
		return connFilter;
	}
	

	public void SetUserConnFilter(TConnFilterUser filter) throws WfException {
		String stringValue = WfConfEnumStr.TConnFilterUser2String(filter);
		mBranchTopKey.SetString("user_conn_filter", stringValue);
	}

	
	
	public void SetPremiumHandling(TSpotHandling handling) throws WfException {
		String s = WfConfEnumStr.TSpotHandling2String(handling);
		StringBuilder sb = new StringBuilder (s);
		// The stored value is the handling name, a comma and the current Now value, which
		// GetPremiumHandling later splits apart.
		long timestamp = Now();
		String timestampString = Long.toString(timestamp);
		sb.append(",").append(timestampString);
		// for example "deny,1136932766"
		String value = sb.toString();
		mBranchTopKey.SetString("premium", value);
	}
	

	public TSpotHandling GetPremiumHandling() throws WfException {
		String s = GetPremiumHandlingRaw();
		int commaIndex = s.indexOf(',');
		// Rejects values whose comma is missing, first or last, so both halves are non-empty; for
		// example "deny," or ",5" throws.
		if (commaIndex <= 0 || commaIndex >= s.length() - 1)
			throw WfLog.LogThrowable("WfPreferences", new WfException("Bad Premium value: \"" + s + "\""));
		// Check if information about denial has expired.
		String valueStr = s.substring(0, commaIndex);
		TSpotHandling handling = WfConfEnumStr.String2TSpotHandling(valueStr);
		// If last denial is too old - set value to Ask and update the setting.
		if (handling == TSpotHandling.CHN_DENY) { 
			// handling was deny
			// get timestamp
			String timestampStr = s.substring(commaIndex + 1, s.length());
			long timestamp = Long.parseLong(timestampStr);
			long now = Now();
			// Example: with a period of 3600, a stored "deny,1000" read at time 5000 gives 4000 >
			// 3600, so the result becomes ask and the setting is rewritten with the current time.
			if (now - timestamp > mPremiumDenyPeriod) {	
				// denial already too old
				handling = TSpotHandling.CHN_ASK; 
				// A failed rewrite is ignored so the caller still gets ask; the next read then
				// finds the old deny and expires it again.
				try {
					SetPremiumHandling(handling);
				} catch (WfException e) {
					// remember Ask to return even thou can't write to storage
				}
			}
		}
		return handling;
	}


	public TSpotHandling GetNonPublicHandling() throws WfException {
		return GetSpotHandling("non_public");
	}
	


	public void SetNonPublicHandling(TSpotHandling handling) throws WfException {
		SetSpotHandling("non_public", handling);
	}

	
	
	private WfPreferences(WfConfigKeyItf branchTopKey, long premiumDenyPeriod) {
		mBranchTopKey = branchTopKey;
		mPremiumDenyPeriod = premiumDenyPeriod;
	}


	@Override
	public boolean GetUserApprovalForAcceptTerms() throws WfException {
		return WfConfigWrapper.GetSafeBool(mBranchTopKey, "user_approval_for_accept_terms", false);
	}
	

	private TSpotHandling GetSpotHandling(String fieldName) throws WfException {
		// Deny is the default when the field has no stored string, so an unset non_public setting
		// reads as deny.
		TSpotHandling handling = TSpotHandling.CHN_DENY;
		String s = mBranchTopKey.GetString(fieldName);
		if (s != null)
			handling = WfConfEnumStr.String2TSpotHandling(s);
		return handling;
	}

	
	
	private void SetSpotHandling(String fieldName, TSpotHandling handling) throws WfException {
		String s = WfConfEnumStr.TSpotHandling2String(handling);
		mBranchTopKey.SetString(fieldName, s);
	}


	/**
	 * The default "ask,0" passes the comma check in GetPremiumHandling and, not being deny, skips
	 * the timestamp parse.
	 */
	private String GetPremiumHandlingRaw() throws WfException {
		StringBuilder sb = new StringBuilder("ask");
		sb.append(",").append("0"); 
		String defaultValue = sb.toString();
		String s = WfConfigWrapper.GetSafeString(mBranchTopKey, "premium", defaultValue);
		return s;
	}


	private long Now() throws WfException {
		TimeFactoryItf timeFactory = TimeGlobals.GetFactory();
		long now = timeFactory.LocalTime();
		return now;
	}

}
