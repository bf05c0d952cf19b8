/*
 * Prepares the configuration tree at startup. LoadBranches makes a one-shot instance that loads up
 * to seven branches in a fixed order, each from a file in the root directory, and fills in missing
 * or out-of-range items with defaults. Each branch comes from LoadFileSupplier, which reuses a
 * supplier already registered at the branch's absolute path or creates and registers a file-backed
 * one. Each Verify method opens its key, checks items and child nodes, and closes every key it
 * holds in a finally block. The first WfException stops the sequence; the failing section name is
 * logged and the exception is rethrown.
 */
package com.bratenor.conf;

import com.bratenor.conf.wrap.WfConfigWrapperItf;
import com.bratenor.conf.wrap.WfInstallParamsItf;
import com.bratenor.conf.wrap.WfPreferencesItf;
import com.bratenor.file.FileFactoryItf;
import com.bratenor.file.FileGlobals;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.ReadFileItf;
import com.bratenor.file.TEncType;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;
import com.bratenor.types.conf.TSpotHandling;
import com.bratenor.types.hes.TConnFilter;
import com.bratenor.xcpt.WfException;

import java.io.IOException;
import java.util.ArrayList;

//
// class WfCpInitConfig
//
class WfCpInitConfig implements WfUnknownItf {
	/**
	 * The instance lives only for this call, so mFoundHomeSite starts false for each load.
	 */
	public static void LoadBranches(WfConfigItf configItf, 
									WfConfigNotifyItf configNotifyItf,
									String wefiRootDir) throws WfException
	{
		WfCpInitConfig self;
		
		self = new WfCpInitConfig(configItf, configNotifyItf,
								  wefiRootDir); 
		
		self.DoLoadBranches();
	}

	
	private WfCpInitConfig(WfConfigItf configItf, 
						   WfConfigNotifyItf configNotifyItf,
						   String wefiRootDir) 
	{		
		mConfigItf = configItf;
		mConfigNotifyItf = configNotifyItf;
		mWefiRootDir = wefiRootDir;
	}
	
	private void DoLoadBranches() throws WfException {
		// current is set to the section name before each call so that the catch block can log
		// which section failed.
		String current = "";
		
		try {
			// Install params come first because VerifyPreferencesData later reads its defaults
			// from the install params through the wrapper.
			current = "Install params";
			LoadInstallParamsData();
			current = "General";
			LoadGeneralData();		
			current = "Premium";
			LoadPremiumData();
			current = "White";			
			LoadWhiteData();
			current = "Preference";			
			LoadPreferencesData();
			current = "Runtime";			
			LoadRuntimeData();
			current = "Confidential";
			LoadWeFiParams();			
		}
		catch(WfException e) {
			LogConfigError(current);
			throw WfLog.LogThrowable("WfCpInitConfig", e);
		}
	}
	
	private static void LogConfigError(String section) {
		// The error line is written only when the log level is at least 1.
		if (WfLog.mLevel >= 1) {
			WfLog.Err(mModule, new StringBuilder("Got exception while trying to load configuration [").append(section).append("]"));
		}
	}
	
	private void LoadWeFiParams() throws WfException {
		WfConfigKeyItf key;
		
		String path = "/wefi/confidential";
		String fileName = "wefi_params.bin";
		TEncType encType = TEncType.PLAIN;
		
		key = LoadFileSupplier(path, fileName, encType);
		
		VerifyWeFiParams(key);
	}
	
	private void LoadRuntimeData() throws WfException {
		WfConfigKeyItf key;
		
		String path = "/wefi/runtime";
		String fileName = "runtime.ini";
		TEncType encType = TEncType.PLAIN;
		
		key = LoadFileSupplier(path, fileName, encType);
		VerifyRuntimeData(key);
	}
	

	private void LoadPreferencesData() throws WfException {
		WfConfigKeyItf key;
		
		String path = "/wefi/preferences";
		String fileName = "preferences.ini";
		TEncType encType = TEncType.PLAIN;
		
		key = LoadFileSupplier(path, fileName, encType);
		VerifyPreferencesData(key);
	}

	private void LoadInstallParamsData() throws WfException {
		WfConfigKeyItf key;
		
		String path = "/wefi/install_params";
		String fileName = "install_params.ini";
		TEncType encType = TEncType.PLAIN;
		
		key = LoadFileSupplier(path, fileName, encType);
		VerifyInstallParamsData(key);
	}
	
	private void LoadPremiumData() throws WfException {
		
		// the premium configuration is loaded only when a valid premium file exists
		if(ValidPremiumFile()) {
			
			WfConfigKeyItf key;
			String path = "/wefi/premium";
			String fileName = "premium.bin";
			// This branch is the only one read with AES CBC PKCS5 decryption; all the others use
			// PLAIN.
			TEncType encType = TEncType.AES_CBC_PKCS5;
			
			key = LoadFileSupplier(path, fileName, encType);
			
			VerifyPremiumData(key);
		}
	}
	
	/**
	 * Returns true only when premium.bin exists in the root directory and is larger than 128
	 * bytes. An IOException from the file layer makes it return false instead of failing the load.
	 */
	private boolean ValidPremiumFile() throws WfException {
		FileFactoryItf fileFactory = FileGlobals.GetFactory();
		FileMgrItf fileMgr = null;
		ReadFileItf file= null;
		boolean result = false;
		try {
		fileMgr = fileFactory.CreateFileMgr();
		fileMgr.Open();
		// check we have premium.bin file in root dir
		StringBuilder sb = new StringBuilder(mWefiRootDir);
		// No separator is inserted, so the checked name is the root directory string followed
		// directly by premium.bin.
		sb.append("premium.bin");
		String fileName = sb.toString();
		if(fileMgr.FileExists(fileName)) {
			// second check the file is larger than 128 bytes
			file = fileMgr.AllocateReadFile();
			file.Open(fileName);
			if(file.GetSize() > 128) 
				result = true;
		
			}
		} 
		catch (IOException e) {
			// if anything goes wrong result is false
		}
		finally {
			// Runs even when the existence check failed, in which case file is still null and only
			// the manager is closed.
			Close(fileMgr, file);
		}
		
		return result;
	}
	
	/**
	 * Closes the read file before its manager; an IOException while closing the file is ignored,
	 * so the manager is still closed.
	 */
	private static void Close(FileMgrItf fileMgr, ReadFileItf file) {
		if (file != null) {
			try {
				file.Close();
			} 
			catch (IOException e) {}
		}
		if (fileMgr != null) {
			fileMgr.Close();
		}
	}
	
	private void LoadWhiteData() throws WfException {
		WfConfigKeyItf key;
		
		String path = "/wefi/white";
		String fileName = "white.bin";
		TEncType encType = TEncType.PLAIN;
		
		key = LoadFileSupplier(path, fileName, encType);
		
		VerifyWhiteData(key);
	}
	
	private void LoadGeneralData() throws WfException {
		WfConfigKeyItf key;
		
		String path = "/wefi/general";
		String fileName = "general.ini";
		
		key = LoadFileSupplier(path, fileName, TEncType.PLAIN);
		
		VerifyGeneralData(key);
	}


	/**
	 * Returns the key for path. If a supplier is already registered there, it is reused, so a
	 * second call for the same path creates no new supplier. Otherwise a file-backed supplier is
	 * built from mWefiRootDir and filaname, registered under path and returned. An IOException
	 * during creation becomes a logged WfException.
	 */
	private WfConfigKeyItf LoadFileSupplier(String path, 
											String filaname,
											TEncType encType) throws WfException 
	{
		WfConfigKeyItf key;
		
		if (mConfigItf.HasSupplier(path)) {
			key = mConfigItf.GetItemByAbsolutePath(path);
		}
		else {
			WfFileConfigSupplier supplier;
			
			try {
				supplier = WfFileConfigSupplier.Create(mConfigItf, mConfigNotifyItf, mWefiRootDir, filaname, path, encType);
			} catch (IOException e) {
				throw WfLog.LogThrowable("WfCpInitConfig", new WfException("Failed to load config file: " + e.toString()));
			}
			key = supplier;
			
			mConfigItf.AddSupplier(path, key);
		}
		
		return key;
	}
	
	//
	// runtime data
	//

	private void VerifyRuntimeData(WfConfigKeyItf key) throws WfException {			
		WfConfigKeyItf serverTalkKey = null;
		WfConfigKeyItf inetTestKey = null;
		WfConfigKeyItf connFilterKey = null;
		WfConfigKeyItf wifiPolicyKey = null;
		WfConfigArrayItf sitesKey = null;
		WfConfigKeyItf opnKey = null;

		try {
			key.Open();
			
			// A missing session_grace is set to 570000, and a stored value outside 180000..600000
			// is replaced too, e.g. 100000 becomes 570000.
			VerifyInt32Item(key, "session_grace", 180000, 600000, 570000);
			
			serverTalkKey = VerifyChildNode(key, "server_talk");
			serverTalkKey.Open();
			
			// Must run before the interval check. A top-level server_talk_interval becomes the
			// default for server_talk/interval and is removed from the runtime key. If
			// server_talk/interval already exists, the top-level value is still removed and goes
			// unused.
			long interval = ServerTalkerDefaultInterval(key);
			VerifyInt64Item(serverTalkKey, "interval", interval);
			VerifyInt32Item(serverTalkKey, "talk_always", 0);
			
			VerifyStringItem(key, "bandwidth_url_cell", "http://cdn-download.example/cell_bigfile.bin");
			VerifyStringItem(key, "bandwidth_url_wifi", "http://cdn-download.example/wifi_bigfile.bin");
			VerifyStringItem(key, "latency_host", "cdn-test.example");
			
			inetTestKey = VerifyChildNode(key, "inet_test");
			inetTestKey.Open();
			
			// Creates a sites node if none exists, then reads it back as an array; if it can't be
			// read as one, the runtime branch fails.
			VerifyChildNode(inetTestKey, "sites");
			sitesKey = inetTestKey.GetSubArray("sites");
			if (sitesKey == null) {
				throw WfLog.LogThrowable("WfCpInitConfig", new WfException("the sites configuration key is missing"));
			}
			sitesKey.Open();
			
			VerifyInternetSites(sitesKey);
			
			connFilterKey = VerifyChildNode(key, "conn_filter");
			connFilterKey.Open();			
			// The server item must be opn, wespot or favorite; otherwise it is set to the string
			// form of CFR_WESPOT.
			VerifyConnFilterUserValue(connFilterKey, TConnFilter.CFR_WESPOT);
			
			// The wifi policy key is created by absolute path under /wefi/runtime/policy/wifi.
			// rssi_min and rssi_max must lie within -1000..1000; otherwise they are reset to -120
			// and 100.
			wifiPolicyKey = mConfigItf.CreateByAbsolutePath(WiFiPolicyPath());
			wifiPolicyKey.Open();
			VerifyInt32Item(wifiPolicyKey, "rssi_min", 
					-1000, 1000, -120);
			VerifyInt32Item(wifiPolicyKey, "rssi_max", 
					-1000, 1000, 100);
			
			opnKey = VerifyChildNode(key, "opn");
			opnKey.Open();
			VerifyChildNode(opnKey, "realms");
		}
		finally {
			// Runs also when a check throws; keys still null because an earlier step threw are
			// skipped.
			CloseKeys(sitesKey, serverTalkKey, inetTestKey, connFilterKey, wifiPolicyKey, opnKey, key);
		}
	}


	private long ServerTalkerDefaultInterval(WfConfigKeyItf runtimeKey) throws WfException {
		Long longObj = runtimeKey.GetInt64("server_talk_interval");
		long interval;
		if (longObj == null) {
			// 180000 is used when the runtime key has no top-level server_talk_interval.
			interval = 180000L;
		}
		else {
			interval = longObj;
			runtimeKey.RemoveValue("server_talk_interval");
		}
		return interval;
	}
	
	private static String WiFiPolicyPath() {
		StringBuilder sb;
		
		sb = new StringBuilder("/wefi/runtime");
		sb.append('/').append("policy");
		sb.append('/').append("wifi");
		
		return sb.toString();
	}	
	
	/**
	 * Keeps the stored sites only if there is at least one, every site passes IsSiteOk and at
	 * least one site has a body. In any other case the whole list is replaced by the single
	 * default site.
	 */
	private void VerifyInternetSites(WfConfigArrayItf sitesKey) throws WfException {
		int numSites;
		boolean isSiteOk;
		
		numSites = sitesKey.Size();
		if(numSites >= 1) {
			for (int i = 0; i < numSites; ++i) {
				WfConfigKeyItf siteItf = sitesKey.GetItem(i);
				isSiteOk = VerifySingleSite(siteItf);
				if (!isSiteOk) {
					CreateDefaultSitesConfiguration(sitesKey);
					// Stops at the first bad site because the list has just been replaced.
					return;
				}
			}
			if (!mFoundHomeSite) {
				// we did not find a home site
				CreateDefaultSitesConfiguration(sitesKey);
			}
		}
		else {
			CreateDefaultSitesConfiguration(sitesKey);
		}
	}
	
	/**
	 * A WfException while opening or reading the site counts as a bad site and does not abort the
	 * load; the site is closed in every case.
	 */
	private boolean VerifySingleSite(WfConfigKeyItf siteItf) {
		boolean verified;
		
		try {
			siteItf.Open();			
			verified = IsSiteOk(siteItf);
		}
		catch(WfException e) {
			return false;
		}
		finally {
			Close(siteItf);
		}	
		
		return verified;
	}
	
	/**
	 * Example: a site with name, url and header_name but an empty header_value fails; a site with
	 * name, url and body passes and marks a home site.
	 */
	private boolean IsSiteOk(WfConfigKeyItf siteItf) throws WfException {
		boolean result;
		
		result = false;
		
		if (VerifyStringItemExists(siteItf, "name") && VerifyStringItemExists(siteItf, "url")) {
			if (VerifyStringItemExists(siteItf, "body")) {
				// Records that at least one site has a body, which VerifyInternetSites checks
				// after its loop.
				mFoundHomeSite |= true;
				result = true;
			}
			else if (VerifyStringItemExists(siteItf, "header_name") && 
					 VerifyStringItemExists(siteItf, "header_value")) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Removes every item, then adds one site with name, url and body, which IsSiteOk would accept
	 * as a home site.
	 */
	private void CreateDefaultSitesConfiguration(WfConfigArrayItf sitesKey) throws WfException {
		WfConfigKeyItf item0 = null;
		
		sitesKey.RemoveAll();
		
		try {
			item0 = sitesKey.AddItem();
			item0.Open();
			
			item0.SetString("name","Test CDN");
			item0.SetString("url", "http://cdn-test.example/test.html");
			item0.SetString("body", "makat shemesh 4");
		}
		finally {
			Close(item0);
		}
	}
	
	//
	// wefi_param
	//
	
	private void VerifyWeFiParams(WfConfigKeyItf key) throws WfException {
		try {
			key.Open();
			// A missing cnc is set to 0.
			VerifyInt64Item(key, "cnc", 0L);
			
		}
		finally {
			
			Close (key);
		}
	}
	
	//
	// preferences
	//	
	private void VerifyPreferencesData(WfConfigKeyItf key) throws WfException {
		WfConfigWrapperItf wrapper;
		WfInstallParamsItf installParams = null;
		WfPreferencesItf prefs = null;
		
		// First get defaults from the install_params.ini
		TConnFilterUser defaultConnFilterUser;
		TSpotHandling defaultPremiumHandling;
		TSpotHandling defaultNonPublicHandling; 
		
		
		try {
			// The defaults come from the install params through the wrapper. The install params
			// are closed and set to null before preferences.ini is opened, so the finally block
			// does not close them a second time.
			wrapper = mConfigItf.GetWrapper();
			installParams = wrapper.GetInstallParams();
			installParams.Open();
			
			defaultConnFilterUser = installParams.GetDefaultConnFilterUser();
			defaultPremiumHandling = installParams.GetPremiumHandling();
			defaultNonPublicHandling = installParams.GetNonPublicHandling();
			
			installParams.Close();
			installParams = null;
			
			// Now we can verify the preferences.ini
			key.Open();
			
			// Booleans are stored as the ints 0 or 1; see VerifyBooleanValue.
			VerifyBooleanValue(key, "connect_wifi", true);
			VerifyBooleanValue(key, "connect_cell", true);
   			VerifyConnFilterUserValue(key, defaultConnFilterUser);
   			VerifyNonPublicHandlingField(key, defaultNonPublicHandling);
   			
			VerifyChildNode(key, "spots");
			
			// on to the preferences
			key.Close();
			// Set to null after closing so the finally block skips it; the premium handling is
			// then set through the preferences wrapper, not through this key.
			key = null;
			//
			// use wrapper to set the premium handling
			//
			prefs = wrapper.GetPreferencesConfig();
			prefs.Open();
			VerifyPremiumHandling(prefs,defaultPremiumHandling);
		}
		
		finally {
			Close(installParams, prefs, key);
		}
	}
	
	//
	// install_params
	//
	private void VerifyInstallParamsData(WfConfigKeyItf key) throws WfException {
		try {
			key.Open();
			
			// install_params defaults: user_conn_filter is server, premium is connect, non_public
			// is deny.
			VerifyConnFilterUserValue(key, TConnFilterUser.CFU_SERVER);
	   		VerifyPremiumHandlingField(key, TSpotHandling.CHN_CONNECT);
	   		VerifyNonPublicHandlingField(key, TSpotHandling.CHN_DENY);
			VerifyChildNode(key, "premium_list");
		
		}
		finally {
			Close(key);
		}
	}
	
	//
	// premium.bin
	//
	private void VerifyPremiumData(WfConfigKeyItf key) throws WfException {
		try {
			key.Open();
			
	   		VerifyChildNode(key, "providers");

		}
		finally {
			Close(key);
		}
	}
	
	
	//
	// white.bin
	//
	private void VerifyWhiteData(WfConfigKeyItf key) throws WfException {
		try {
			key.Open();
			
	   		VerifyChildNode(key, "list");
		}
		finally {
			Close(key);
		}
	}	
	//
	// preferences helpers
	//
	
	private void VerifyConnFilterUserValue(WfConfigKeyItf key, TConnFilter defaultValue) throws WfException {
		ArrayList<WfStringAdapter> validValues = new ArrayList<WfStringAdapter>();
		validValues.add(WfStringAdapter.Create("opn"));
		validValues.add(WfStringAdapter.Create("wespot"));
		validValues.add(WfStringAdapter.Create("favorite"));
		
		VerifyStringItemValues(key, "server", validValues, WfConfEnumStr.TConnFilter2String(defaultValue));		
	}
	
	/**
	 * This overload, keyed by TConnFilterUser, checks user_conn_filter against none and server.
	 */
	private void VerifyConnFilterUserValue(WfConfigKeyItf key, TConnFilterUser defaultValue) throws WfException {
		ArrayList<WfStringAdapter> validValues = new ArrayList<WfStringAdapter>();
		validValues.add(WfStringAdapter.Create("none"));
		validValues.add(WfStringAdapter.Create("server"));
		
		VerifyStringItemValues(key, "user_conn_filter", validValues, WfConfEnumStr.TConnFilterUser2String(defaultValue));		
	}	
	
	private void VerifyPremiumHandlingField(WfConfigKeyItf key, TSpotHandling defaultValue) throws WfException {
		VerifySpotHandlingField(key, "premium", defaultValue);
	}	

	private void VerifyNonPublicHandlingField(WfConfigKeyItf key, TSpotHandling defaultValue) throws WfException {
		VerifySpotHandlingField(key, "non_public", defaultValue);
	}	

	/**
	 * The allowed strings are connect, deny and ask. The default is converted with
	 * TSpotHandling2String and must itself be one of them.
	 */
	private void VerifySpotHandlingField(WfConfigKeyItf key, String fieldName, TSpotHandling defaultValue) throws WfException {
		ArrayList<WfStringAdapter> validValues = SpotHandlingValidValues();
		VerifyStringItemValues(key, fieldName, validValues, WfConfEnumStr.TSpotHandling2String(defaultValue));		
	}	
	
	/**
	 * A WfException from GetPremiumHandling is taken to mean no value is stored, and only then is
	 * the default written; an existing value is left unchecked.
	 */
	private void VerifyPremiumHandling(WfPreferencesItf prefs,TSpotHandling defaultValue) throws WfException
	{
		boolean alreadyHasValue = true;
		try
		{
			prefs.GetPremiumHandling();
		}
		catch(WfException w)
		{
			alreadyHasValue = false;
		}
		if (!alreadyHasValue)
			prefs.SetPremiumHandling(defaultValue);
	}

	
	private ArrayList<WfStringAdapter> SpotHandlingValidValues() {
		ArrayList<WfStringAdapter> validValues = new ArrayList<WfStringAdapter>();
		
		validValues.add(WfStringAdapter.Create("connect"));
		validValues.add(WfStringAdapter.Create("deny"));
		validValues.add(WfStringAdapter.Create("ask"));
		
		return validValues;
	}	
	
	//
	// general.ini
	//
	
	private void VerifyGeneralData(WfConfigKeyItf topKey) throws WfException {
		WfConfigKeyItf subKey = null;
		String defaultServerField = "default_server";
		
		try {
			topKey.Open();
			
			// bandwidth_skip defaults to 0 and bandwidth_duration to 15000 when missing; stored
			// values are not range-checked.
			VerifyInt64Item(topKey, "bandwidth_skip", 0L);
			VerifyInt64Item(topKey, "bandwidth_duration", 15000L);
			
			// default_server is created if missing, then its host and path get defaults when
			// absent.
			subKey = topKey.GetSub(defaultServerField);
			if (subKey == null) {
				subKey = topKey.CreateSub(defaultServerField);
			}
			subKey.Open();
			VerifyStringItem(subKey, "host", "clients.example");
			VerifyStringItem(subKey, "path", "/remoting/HessianService");
		}
		finally {
			
			CloseKeys(topKey, subKey);
		}
	
	}

	
	//
	// Verification helpers
	//

	private static void VerifyInt32Item(WfConfigKeyItf key, 
									 String itemName, 
									 int default_) throws WfException 
	{
		Integer intObj;
		
		intObj = key.GetInt32(itemName);
		// Only a missing item is filled; any existing value is kept whatever its size.
		if(intObj == null) {
			key.SetInt32(itemName, default_);
		}
	}

	private static void VerifyInt32Item(WfConfigKeyItf key, 
										String itemName, 
										int minValue,
										int maxValue,
										int default_) throws WfException 
	{
		Integer intObj;
		
		intObj = key.GetInt32(itemName);
		if (intObj == null) {
			key.SetInt32(itemName, default_);
		}
		else {
			// Bounds are inclusive: with 0..1 a stored 1 stays, while 2 or -1 is replaced by the
			// default.
			if (intObj < minValue || intObj > maxValue) {
				key.SetInt32(itemName, default_);
			}
		}
	}	
	
	private static void VerifyInt64Item(WfConfigKeyItf key, String itemName, long default_) throws WfException {		
		Long longObj;
		
		longObj = key.GetInt64(itemName);
		if(longObj == null) {
			key.SetInt64(itemName, default_);
		}
	}

	private static void VerifyBooleanValue(WfConfigKeyItf key, 
									 String itemName, 
									 boolean default_) throws WfException 
	{		
		// Example: a stored 5 for connect_wifi is outside 0..1 and becomes 1, because the default
		// true maps to 1.
		VerifyInt32Item(key, itemName, 0, 1, default_ ? 1 : 0);
	}		
	
	private static void VerifyStringItem(WfConfigKeyItf key, String itemName, String default_) throws WfException {
		String string;
		
		// Only null counts as missing here, so an empty string is kept; VerifyStringItemExists
		// treats it as absent.
		string = key.GetString(itemName);
		if(string == null) {
			key.SetString(itemName, default_);
		}		
	}
	
	private static boolean VerifyStringItemExists(WfConfigKeyItf key, String itemName) throws WfException {
		boolean result;
		String value;
		
		value = key.GetString(itemName);
		
		// Both null and an empty string count as absent.
		result = ((value != null) && (! value.equals("")));
		
		return result;
	}

	private static void VerifyStringItemValues(WfConfigKeyItf key, 
											   String itemName, 
											   ArrayList<WfStringAdapter> validValues, 
											   String default_) throws WfException 
	{
		// A default outside the valid list throws before the key is touched, so it fails the whole
		// branch.
		if (!MatchAgainstValues(default_, validValues)) {
			throw WfLog.LogThrowable("WfCpInitConfig", new WfException("Default value \"" + default_ +"\" is invalid"));
		}
		else {
			String str;
			
			str = key.GetString(itemName);
			if (str == null) {
				key.SetString(itemName, default_);
			}
			else if (!MatchAgainstValues(str, validValues)) {
				// An unrecognised stored value, e.g. user_conn_filter set to "always", is
				// overwritten with the default.
				key.SetString(itemName, default_);
			}
		}
	}
	
	/**
	 * Returns the existing child or a newly created one. It is not opened here, so callers that
	 * read it must open it and later close it.
	 */
	private static WfConfigKeyItf VerifyChildNode(WfConfigKeyItf key, String nodeName) throws WfException {
		WfConfigKeyItf child;
		
		child = key.GetSub(nodeName);
		if (child == null) {
			child = key.CreateSub(nodeName);
		}
		
		return child;
	}
	
	private static boolean MatchAgainstValues(String str,
											  ArrayList<WfStringAdapter> validValues) {
		int size;
		
		size = validValues.size();
		for(int i = 0; i < size; i++) {
			WfStringAdapter adapter;
			String v;
			
			adapter = validValues.get(i);
			v = adapter.GetValue();
			
			// Matching is exact and case-sensitive; equals is called on the list entry, so a null
			// str matches nothing.
			if(v.equals(str)) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Closes the sites array first, then the child keys, and the runtime key last; null arguments
	 * are skipped.
	 */
	private static void CloseKeys(WfConfigArrayItf sitesKey, 
			WfConfigKeyItf serverTalkKey, WfConfigKeyItf inetTestKey,
			WfConfigKeyItf connFilterKey, WfConfigKeyItf wifiPolicyKey,
			WfConfigKeyItf opnKey, WfConfigKeyItf key) {
		
		CloseArray(sitesKey);
  		Close(serverTalkKey);
  		Close(inetTestKey);
   		Close(connFilterKey);
   		Close(wifiPolicyKey);
   		Close(opnKey);

   		Close(key);
	}

	private static void CloseKeys(WfConfigKeyItf topKey,
								  WfConfigKeyItf subKey) {
		Close(topKey);
		Close(subKey);
	}

	private static void Close(WfInstallParamsItf installParams,
							  WfPreferencesItf prefs, 
							  WfConfigKeyItf key) {
		
		if (installParams != null) {
			installParams.Close();
		}
		if (prefs != null) {
			prefs.Close();
		}
		Close (key);
	}
	
	private static void Close(WfConfigKeyItf key) {
		if (key != null) {
			key.Close();
		}
	}
	
	private static void CloseArray(WfConfigArrayItf arr) {
		if(arr != null) {
			arr.Close();
		}
	}

	private WfConfigItf mConfigItf;	
	private WfConfigNotifyItf mConfigNotifyItf;
	private String mWefiRootDir;
	/**
	 * Set by IsSiteOk when any checked site has a body and never cleared; each instance serves a
	 * single LoadBranches call.
	 */
	private boolean mFoundHomeSite;
	
	/**
	 * Module tag that LogConfigError passes to WfLog.Err.
	 */
	private static final String mModule = "WfConfig";
}
