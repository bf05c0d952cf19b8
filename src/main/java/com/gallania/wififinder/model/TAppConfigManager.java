package com.gallania.wififinder.model;

import android.content.Context;

import java.util.HashMap;

/**
 * Holds string settings keyed by the kConfigKey_ names. The map starts empty on every reload, so
 * each getter returns its fallback until something fills it.
 */
public class TAppConfigManager {
	
	public static final String kConfigKey_moduleName = "Pname";
	public static final String kConfigKey_accessURL = "ICMAccessURL";
	public static final String kConfigKey_updateURL = "ICMUpdateURL";
	public static final String kConfigKey_licenseURL = "ICMLicenseURL";
	public static final String kConfigKey_reportURL = "ICMReportURL";
	public static final String kConfigKey_sessionReportInterval = "SReportInterval";
	public static final String kConfigKey_googleMapAPI = "GoogleMapAPI";
	public static final String kConfigKey_googleMapKey = "GoogleMapKey";
	public static final String kConfigKey_arcApi1 = "ARURL_1";
	public static final String kConfigKey_arcApi2 = "ARURL_2";
	public static final String kConfigKey_wifiLoginURL = "WifiLoginURL";
	public static final String kConfigKey_wifiLoginCheckDomain = "WifiLoginCheck";
	public static final String kConfigKey_wifiLoginCheckResource = "WifiLoginCheckURL";
	public static final String kConfigKey_wifiPortalLandingPage = "PortalLandingPage";
	public static final String kConfigKey_updateThrottle = "update_throttle";

	private static TAppConfigManager singletonObject;

	
	HashMap<String,String> m_Settings = null;

	/**
	 * The constructor is public, so callers can build instances that bypass the shared one from
	 * sharedManager().
	 */
	public TAppConfigManager() {
		reloadSettings();
	};

	/** clear storage and set defaults **/
	public void reloadSettings() {
		// The map is replaced, not cleared, so a caller still holding the old map keeps its old
		// entries.
		m_Settings = new HashMap<String,String>(); 
		loadSettings();
	}
	
	/** no settings are loaded; all lookups fall back to their defaults **/
	private void loadSettings() {
	}
	
	
	/**
	 * Get the URL where we check for successful login 
	 **/
	public String getSuccessPageURL() {
		String domain = this.getSetting(TAppConfigManager.kConfigKey_wifiLoginCheckDomain);
		String resource = this.getSetting(TAppConfigManager.kConfigKey_wifiLoginCheckResource);
		
		String retValue = String.format("http://%s%s", domain, resource);
		return retValue;
	}

	/**
	 * Get a setting value
	 **/
	public String getSetting(String inKey) {
		// Never returns null: an unknown key gives "".
		String retValue = ""; 
		try {
			String settingVal = m_Settings.get(inKey);
			if (settingVal != null) {
				retValue = settingVal;
			}
		} catch (Exception ex) {
		}
		return retValue;
	}

	

	/**
	 * Get a setting value, with default value
	 **/
	public String getSetting( String inKey, String inDefault ) {
		// Unlike the one-argument form, a missing key returns inDefault, which may be null.
		String retValue = inDefault; 
		try {
			String settingVal = m_Settings.get(inKey);
			if (settingVal != null) {
				retValue = settingVal;
			}
		} catch (Exception ex) {
			retValue = inDefault;
		}
		return retValue;
	}
	
	/**
	 * Get setting as bool (true only if the value is TRUE, ignoring case)
	 **/
	public boolean getSettingAsBool( String inKey ) {
		boolean retValue = false;
		
		try {
			final String val_False = "FALSE";
			String stringVal = getSetting(inKey, val_False);
			// Only the text TRUE in any case counts as true; "1", "yes" or a missing key give
			// false.
			if (stringVal != null && stringVal.toUpperCase().equals("TRUE")) {
				retValue = true;
			}
		} catch (Exception ex) {
		}

		return retValue;
	}	
	
	/**
	 * Get a setting value, as a long
	 **/
	public long getSettingLong( String inKey, long inDefault ) {
		long retValue = inDefault; 
		try {
			// A missing key yields inDefault, as does a value that fails to parse.
			String stringVal = getSetting(inKey, null);
			if (stringVal != null) {
				// Parsed as an int, so a stored value outside the int range, or one with a decimal
				// point, throws and falls back to inDefault.
				retValue = Integer.parseInt(stringVal);
			}
		} catch (Exception ex) {
			retValue = inDefault;
		}
		return retValue;
	}
	
	
	// Shared instance 
	
	public synchronized static void initSharedManager(Context context) {
		if (singletonObject == null) {
			singletonObject = new TAppConfigManager();
		}
	}
	

	/** get shared instance **/
	public synchronized static TAppConfigManager sharedManager() {
		if (singletonObject == null) {
			singletonObject = new TAppConfigManager();
		}
		return singletonObject;
	}
	
	/** Prevent cloning **/
	@Override
	public Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException();
	}

}
