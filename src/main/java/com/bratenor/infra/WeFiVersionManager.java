package com.bratenor.infra;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.bratenor.infra.prefs.WeFiPrefsDefaults;

/**
 * WeFi version manager
 * 
 */
public class WeFiVersionManager {
	private static String WEFI_VERSION = "0.0.0.0";
	private static long WEFI_VERSION_FOR_SERVER;
	private static final int EULA_VERSION = 2;
	
	// version number consists of Major.Minor.Build.Revision
	private static int Major;
	private static int Minor;
	private static int Build;
	private static int Revision;
	
	// package name of the running application
	private static String PackageName;
	
	// taken from the package info of the running application
	private static int VersionCode;

	
	// taken from the package info of the running application
	private static String VersionName;
	
	
	public static void setVersion(Context verCntxt) {
		
		// The string kept here is the engine version read from preferences, not the package
		// versionName; this call also fills PackageName, VersionCode and VersionName as a side
		// effect.
		WEFI_VERSION = getVersionNameAndSetVersionCode(verCntxt);
		
		// splitVersionStr always returns four entries, so indexes 0 to 3 are always present.
		int[] ver = splitVersionStr(WEFI_VERSION);
		
		Major = ver[0];
		Minor = ver[1];
		Build = ver[2];
		Revision = ver[3];
		
		WEFI_VERSION_FOR_SERVER = convertVerArrToServerVer(ver);

	}
	
	
	/**
	 * Returns true when the last installed engine version packs to a smaller number than the
	 * version stored in preferences for changing the environment; an unparsable lastEngineVersion
	 * packs to 0, so it counts as older than any non-zero threshold.
	 */
	public static boolean shouldUpdateEnvironmentSetting(String lastEngineVersion) {
		
		long buildFlagSvrVersion = convertVerArrToServerVer(WeFiPrefsDefaults.getInstance().engine_getChangeEnvInUpdate());
		long lastInstalledVersion = convertVerArrToServerVer(lastEngineVersion);
		
		return lastInstalledVersion < buildFlagSvrVersion;
	}
	
	public static long convertVerArrToServerVer(String verName) {

		int[] verArr = splitVersionStr(verName);
		
		return convertVerArrToServerVer(verArr);
		
	}
	
	private static long convertVerArrToServerVer(int[] verArr)
	{
		// convert version array to a single server version number
		long srvrVer = 0;
		if(4 == verArr.length)
		{
			srvrVer = ((long)verArr[0]) * 1000000000000L + verArr[1] * 100000000L + verArr[2] * 10000L + verArr[3];
		}
		return srvrVer;
	}
	
	private static int[] splitVersionStr(String verName)
	{
		String[] ver;
		int[] verArr = new int[4];
		
		try {
			// replace dot with a delimiter that split() takes literally
			ver = verName.replace('.', '~').split("~");
			
			// A string without exactly four parts gives all zeros; a non-numeric part stops
			// parsing there, e.g. "1.2.x.4" gives [1,2,0,0], and a null string gives zeros through
			// the caught exception.
			if (4 == ver.length) {
				for (int i = 0 ; i < 4 ; i++) {
					verArr[i] = Integer.parseInt(ver[i]);
				}
			}
		} catch (Throwable e) {
		}
		
		return verArr;
	}
	
	private static String getVersionNameAndSetVersionCode(Context verCntxt)
	{
	    String versionName;
	    
	    try {
	        PackageManager pkgMngr = verCntxt.getPackageManager();
	        
	        PackageName = verCntxt.getPackageName();
	        PackageInfo pkgInf = pkgMngr.getPackageInfo(PackageName, 0);
	        VersionCode = pkgInf.versionCode; // get the app version Code
	        VersionName = pkgInf.versionName;
	        
	        versionName = WeFiPrefsDefaults.getInstance().engine_getEngineVersion();
	        
	    } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	        
	        // If the package lookup fails, the all-zero version is used and it splits to zeros.
	        versionName = "0.0.0.0";
	    }
	    
	    return versionName; 
	}
	
	public static String weFiVer() {
		return WEFI_VERSION;
	}
	
	public static int versionCode() {
		return VersionCode;
	}
	
	public static long serverWeFiVer() {
		return WEFI_VERSION_FOR_SERVER;
	}
	
	public static int getEULAVersion() {
		return EULA_VERSION;
	}
	
	public static int getMajor() {
		return Major;
	}
	
	public static int getMinor() {
		return Minor;
	}
	
	public static int getBuild() {
		return Build;
	}
	
	public static int getRevision() {
		return Revision;
	}
	
	public static String getPackageName() {
		return PackageName;
	}
	
	public static String getAppVersionName() {
		return VersionName;
	}
	
}
