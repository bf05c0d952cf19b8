package com.bratenor.infra.prefs;

import android.content.Context;

import com.bratenor.base.Base64;
import com.bratenor.infra.WeFiUtil;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Holds WeFi prefrences' defaults parameters in arrays.
 * At initialization reads the values from the ASSETS_FILE_NAME file.
 * In case of faliure to read the file - initialization fails.
 * @see WeFiPrefsDefaults 
 * 
 *
 */
class WeFiPrefsDefaultsParamsMgr {

	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.INFRA);
	
	/** Name of the assets file. */
	private static final String ASSETS_FILE_NAME = "WeANDSFConfig.txt";
	
	
	/**
	 * Must be set through setContext before the first instance is built; otherwise the constructor
	 * logs an error and sends a fatal crash report.
	 */
	private static Context s_ctx = null;
	
	public static void setContext(Context ctx) {
		s_ctx = ctx;
	}
	
	private boolean[] m_defaultBooleansArr;
	private String[] m_defaultStringsArr;
	private int[] m_defaultIntsArr;
	private long[] m_defaultLongsArr;
	
	/**
	 * Constructor.
	 * Attemps opening the assets file.
	 * If succeeds reads jsonData from it and init class arrays.
	 * If fails at any place reports an ERS of type fatal crash.
	 */
	public WeFiPrefsDefaultsParamsMgr() {
		// Stays false unless the file is read, decoded and parsed, and the running package is
		// found in the permitted list.
		boolean success = false;
		try {
			// open assetes file and read json data from it
			if (null != s_ctx) {
				InputStream input = null;
				input = s_ctx.getAssets().open(ASSETS_FILE_NAME);
				LOG.d("assets file opened successfully");			
				// readLine drops line breaks, so the Base64 text is joined into one unbroken
				// string before decoding.
				BufferedReader reader = new BufferedReader(new InputStreamReader(input));
			    StringBuilder content = new StringBuilder();
			    String tmp;
			    while ((tmp = reader.readLine()) != null) {
			        content.append(tmp);
			    }
				String rawJsonData = content.toString();
				// The asset holds Base64 of the JSON text, not plain JSON, so it must be decoded
				// before parsing.
				String jsonData = Base64.decode(rawJsonData, "ASCII");
				JSONObject jsonObj = new JSONObject(jsonData);
				// The arrays are filled only for a permitted package; on any failure they stay
				// null and every getter would throw NullPointerException.
				success = isCurrentPackagePermitted( jsonObj, s_ctx);
				
				if (success) {
					initBooleanArray(jsonObj);
					initStringArray(jsonObj);
					initIntArray(jsonObj);
					initLongArray(jsonObj);
				}
				
			} else {
				success = false;
				LOG.e("Fatal error while reading ", ASSETS_FILE_NAME, ": Must call WeFiPrefsDefaults.setContext(ctx) before --> ", WeFiUtil.getStackTraceStr(2));
			}
		} catch (Throwable t)	{
			LOG.e("Fatal error while reading ", ASSETS_FILE_NAME, ": ", t.toString());
			success = false;
		}
		
		// The report is sent but the constructor still returns normally, leaving an instance whose
		// arrays may be null.
		if (!success) {
			ErrorReportsMngr.fatalCrashReport(/*NOCRASH*/false , new Exception("Fatal error while reading "), "Assets file name: ", ASSETS_FILE_NAME, " --> ", WeFiUtil.getStackTraceStr(2));
		}
	}
	
			
	/**
	 * Checks if currently running package is permitted according to the list of permitted packages.
	 * The permitted package list is read from the ';' separated permitted packages value
	 * of the assets file's json data.
	 * @param jsonObj The json data read from the assets file.
	 * @param ctx The Android context in which this package is running.
	 * @return True if currently running package in the permitted packages list.
	 * @throws JSONException if the permitted packages value can't be read as a string
	 */
	private boolean isCurrentPackagePermitted(JSONObject jsonObj, Context ctx) throws JSONException {
        // False on a missing key and on no match, so both cases make the constructor fail.
        boolean result = false;
        boolean keyExisted = false;
        String permittedPackages = null;
		String currentPackage = null;
		String currentPackageFixed = null;
		
		if (jsonObj.has("WeFiDefaults_engine_PermittedPackages")) {
			keyExisted = true;
			permittedPackages = jsonObj.getString("WeFiDefaults_engine_PermittedPackages");
		} else {
			result = false;
			String errorMsg = "WeFiDefaults_engine_PermittedPackages parameter not in assets file";
			LOG.e(errorMsg);
		}
		
		if (keyExisted) {
			
	        currentPackage =  ctx.getPackageName();
	        // Both sides are lower-cased with a fixed locale and trimmed, so "Com.X ; com.y"
	        // matches the package "com.x".
	        currentPackageFixed = currentPackage.toLowerCase(Locale.ENGLISH).trim();
	        
	        
	        // StringTokenizer skips empty tokens, so ";;a;" yields only "a", and an empty value
	        // permits no package.
	        StringTokenizer packagesList = new StringTokenizer(permittedPackages, ";");
	        String packageName;
	        String packageNameFixed;
	        
	        while(packagesList.hasMoreElements()){
	        	packageName = packagesList.nextToken();
	        	packageNameFixed = packageName.toLowerCase(Locale.ENGLISH).trim();
	        	if(null != packageNameFixed && packageNameFixed.equals(currentPackageFixed)) {
	        		result = true;
	        		break;
	        	}
	        }
	        
	        if (!result) {
	        	String errorMsg = "Current package name is not permitted. " +
	        					"current packge = " + currentPackage + ", " +
	        					"permittedPackages = " + permittedPackages;
	            LOG.e(errorMsg);
	        }
		}
		
		return result;
	}
		
	/**
	 * Inits the boolean defaults params array.
	 * 
	 * @throws JSONException   If a boolean param in jsonObj is not a boolean value.
	 */
	private void initBooleanArray(JSONObject jsonObj) throws JSONException {
		// Each array is sized by the enum count and filled by getIndex, so every index must be
		// unique and in range 0..size-1.
		WeFiPrefsDefaultsBooleanParams[] booleanDefaultsArr = WeFiPrefsDefaultsBooleanParams.values();
		int arrSize = booleanDefaultsArr.length;
		m_defaultBooleansArr = new boolean[arrSize];

		boolean newVal = false;
		
		for (WeFiPrefsDefaultsBooleanParams booleanParam : booleanDefaultsArr) {
			String key = booleanParam.getKey();
			// The enum default is used when the key is absent; a key that is present but of the
			// wrong type throws instead.
			newVal = booleanParam.getVal();
			if (jsonObj.has(key)) {
				newVal = jsonObj.getBoolean(key);
			}
			
			int index = booleanParam.getIndex();
			m_defaultBooleansArr[index] = newVal;			
		}
	}
	
	/**
	 * Inits the String defaults params array.
	 * 
	 * @throws JSONException   If a String param in jsonObj can't be read as a string.
	 */
	private void initStringArray(JSONObject jsonObj) throws JSONException {
		WeFiPrefsDefaultsStringParams[] stringDefaultsArr = WeFiPrefsDefaultsStringParams.values();
		int arrSize = stringDefaultsArr.length;
		m_defaultStringsArr = new String[arrSize];

		String newVal = null;
		
		for (WeFiPrefsDefaultsStringParams stringParam : stringDefaultsArr) {
			String key = stringParam.getKey();
			newVal = stringParam.getVal();
			if (jsonObj.has(key)) {
				// getString also turns a JSON number or boolean into its text, for example 1440
				// becomes "1440".
				newVal = jsonObj.getString(key);
			}
			
			int index = stringParam.getIndex();
			m_defaultStringsArr[index] = newVal;			
		}
	}
	
	/**
	 * Inits the int defaults params array.
	 * 
	 * @throws JSONException   If an int param in jsonObj is not a number.
	 */
	private void initIntArray(JSONObject jsonObj) throws JSONException {
		WeFiPrefsDefaultsIntParams[] intDefaultsArr = WeFiPrefsDefaultsIntParams.values();
		int arrSize = intDefaultsArr.length;
		m_defaultIntsArr = new int[arrSize];

		int newVal = 0;
		
		for (WeFiPrefsDefaultsIntParams intParam : intDefaultsArr) {
			String key = intParam.getKey();
			newVal = intParam.getVal();
			if (jsonObj.has(key)) {
				// getInt accepts numeric strings and cuts fractions, so "12" and 12.9 both give
				// 12.
				newVal = jsonObj.getInt(key);
			}
			
			int index = intParam.getIndex();
			m_defaultIntsArr[index] = newVal;			
		}
	}
	
	/**
	 * Inits the long defaults params array.
	 * 
	 * @throws JSONException   If a long param in jsonObj is not a number.
	 */
	private void initLongArray(JSONObject jsonObj) throws JSONException {
		WeFiPrefsDefaultsLongParams[] longDefaultsArr = WeFiPrefsDefaultsLongParams.values();
		int arrSize = longDefaultsArr.length;
		m_defaultLongsArr = new long[arrSize];

		long newVal = 0;
		
		for (WeFiPrefsDefaultsLongParams longParam : longDefaultsArr) {
			String key = longParam.getKey();
			newVal = longParam.getVal();
			if (jsonObj.has(key)) {
				// getLong is used so values above the int range are not cut.
				newVal = jsonObj.getLong(key);
			}
			
			int index = longParam.getIndex();
			m_defaultLongsArr[index] = newVal;			
		}
	}

	
	/**
	 * Valid only after a successful construction, since the arrays are null otherwise.
	 */
	public String getString(WeFiPrefsDefaultsStringParams param) {
		int index = param.getIndex();
		return m_defaultStringsArr[index];
	}
	
	public int getInt(WeFiPrefsDefaultsIntParams param) {
		int index = param.getIndex();
		return m_defaultIntsArr[index];
	}
	
	public long getLong(WeFiPrefsDefaultsLongParams param) {
		int index = param.getIndex();
		return m_defaultLongsArr[index];
	}
	
	public boolean getBoolean(WeFiPrefsDefaultsBooleanParams param) {
		int index = param.getIndex();
		return m_defaultBooleansArr[index];
	}
}
