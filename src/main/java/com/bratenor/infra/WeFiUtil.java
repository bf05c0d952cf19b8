/*
 * Static helpers. They cover hex key checks; a 64-bit id built from two string hashes; external
 * storage space and paths, gated on the SD write permission; and stack trace strings for logs and
 * error reports. They also map NetworkInfo.DetailedState to SupplicantState, delete files
 * recursively while keeping a short list of names, and lay out the app's directories. Internal
 * paths come from the context's cache dir by replacing "/cache", and many getters create their
 * directory as a side effect. s_deviceInfoFtpFile is the one mutable field; the first call with a
 * usable code sets it.
 */
package com.bratenor.infra;

import android.content.Context;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.os.Environment;
import android.os.StatFs;

import com.bratenor.base.BaseUtil;
import com.bratenor.base.WeFiTimeType;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.infra.prefs.WeFiPrefsDefaults;

import java.io.File;
import java.util.Locale;
import java.util.Map;

public class WeFiUtil {

	public static final String HOME_FOLDER_NAME = "WeANDSF";
	private static final String EXTERNAL_STORAGE_FOLDER_NAME = "WeFi";
	private static final String GUI_PREFS_FILE_NAME = "gui_prefs_file";

	public static final String LINE_SEPERATOR = "\r\n";

	public static final String CROSS_PLATFORM_SERVER_CONFIG_FILE = "general.ini";


	private static final String CROSS_PLATFORM_FOLDER_NAME = "CrossPlatform";


	private static final String CAPTIVE_LOGS_FTP_DIR = "CaptiveBrowser";

	private static final String WIFI_SETTING_ACTIVITY_FTP_DIR = "WifiSettingActivity";

	private static final String CROSS_LOGS_FTP_DIR = "CrossLogs";

	private static final String SCANS_FTP_DIR = "Scans";


	/**
	 * Caches the device info file. getDeviceInfoFtpFile sets it once, and it is never reset.
	 */
	private static File s_deviceInfoFtpFile = null;
	
	/**
	 * Returns true only for a string of length 10, 26 or 58 that is made entirely of hex digits.
	 * For example, "0123456789" gives true, while a 10-character string containing 'g', or a
	 * 12-digit hex string, gives false.
	 */
	public static boolean isHexWepKey(String wepKey) {
		boolean result = false;
		if ((wepKey != null) && (!wepKey.equals(""))) {
			final int len = wepKey.length();

			if ((len == 10) || (len == 26) || (len == 58)) {
				result = isHex(wepKey);
			}
		}

		return result;
	}

	/**
	 * Checks from the last character to the first and returns false at the first non-hex one.
	 * Upper and lower case are both accepted; null or empty gives false.
	 */
	public static boolean isHex(String key) {
		boolean result = false;
		if ((key != null) && (!key.equals(""))) {
			for (int i = key.length() - 1; i >= 0; i--) {
				final char c = key.charAt(i);

				if (!(((c >= '0') && (c <= '9')) || ((c >= 'A') && (c <= 'F')) || ((c >= 'a') && (c <= 'f')))) {
					return result;
				}
			}

			result = true;
		}

		return result;
	}

	/**
	 * The upper 32 bits are String.hashCode and the lower 32 are the sum of squared characters, so
	 * the same text always gives the same id; different texts can still collide.
	 */
	public static Long createUniqueId(String txt) {
		 return fuse(txt.hashCode(), createSimpleHash(txt));
	}

	public static Long fuse(int first, int second) {
		// Masking stops sign extension. With fuse(1, -1), the unmasked low half would be all ones
		// and the OR would erase the high half; masked, the result is 0x00000001FFFFFFFF.
		long high = first & 0xFFFFFFFFL;
		long low = second & 0xFFFFFFFFL;
		long res = high << 32 | low;
		return res;
	}

	/**
	 * Adds the square of each char code, so order doesn't matter: "ab" and "ba" both give 97*97 +
	 * 98*98 = 19013. Long text wraps silently past the int range.
	 */
	public static int createSimpleHash(String txt) {
		int result = 0;
		for (int i = 0; i < txt.length(); i++) {
			result += txt.charAt(i) * txt.charAt(i);
		}
		return result;
	}

	/**
	 * Returns true when the free share is above the argument. For example, 300 MB free of 1000 MB
	 * is 30%, so an argument of 20 gives true. Returns false when the total is 0, such as with no
	 * permission or no mounted storage.
	 */
	public static boolean isSdPercentSpaceLeftLowerThen(int perecent) {
		boolean res = false;
		double mbAvl = getMegabytesAvailableOnSd();
		double totalMB = getTotalMegabytesOnSd();
		if (totalMB != 0.0) {
			double percentOnSd = (mbAvl / totalMB) * 100.0;
			if (percentOnSd > perecent) {
				res = true;
			}
		}
		return res;
	}

	public static long getTotalMegabytesOnSd() {
		long ret = 0L;

		if (isExternalMemPresent()) {
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			// Casting to long before multiplying keeps large volumes from overflowing int; the
			// division gives whole megabytes, rounded down.
			ret = ((long) stat.getBlockSize() * (long) stat.getBlockCount()) / (1024L * 1024L);
		}
		return ret;
	}

	public static long getMegabytesAvailableOnSd() {
		long ret = 0L;

		if (isExternalMemPresent()) {
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			ret = ((long) stat.getBlockSize() * (long) stat.getAvailableBlocks()) / (1024L * 1024L);
		}
		return ret;
	}

	public static boolean isExternalMemPresent() {
		boolean present = false;
		// Without the permission, the storage counts as absent and its state is never read.
		if (!WeFiPermissionMgr.isWriteToSdCardPremited()) {
			LOG.e("isExternalMemPresent no permission to read external storage");
		} else {
			String state = null;
			try {
				state = Environment.getExternalStorageState();
			} catch (Throwable e) {
				LOG.e("isExternalMemPresent cant read external storage state");
			}
			present = (state != null && state.equals(Environment.MEDIA_MOUNTED));
		}
		return present;
	}

	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.UTILS);

	public static String getStackTraceStr(int offsetMethod) {
		return getStackTraceStr(9, offsetMethod, Thread.currentThread().getStackTrace());
	}

	public static String getStackTraceStr() {
		return getStackTraceStr(9, 1, Thread.currentThread().getStackTrace());
	}

	public static String getStackTraceExceptionCallingMethodStr(String errorReportClassname) {
		StackTraceElement[] trcElms = Thread.currentThread().getStackTrace();
		StringBuilder res = new StringBuilder();

		// The search starts at index 3. It returns the first frame whose class name doesn't
		// contain the given text, formatted as Class.method(File line), or an empty string if no
		// frame matches.
		if (trcElms.length > 3) {
			for (int i = 3; i < trcElms.length; i++) {
				StackTraceElement traceElem = trcElms[i];
				if (!traceElem.getClassName().contains(errorReportClassname)) {
					res.append(traceElem.getClassName()).append(".").append(traceElem.getMethodName()).append("(").append(traceElem.getFileName()).append(" ").append(traceElem.getLineNumber())
							.append(")");
					break;
				}
			}
		}

		return res.toString();
	}

	/**
	 * Reads a window of frames starting at offsetMethod + 3, with its end capped at the array
	 * length. For example, (9, 1) on a 20-frame array covers indices 4 to 12. Each frame becomes
	 * SimpleName.method(line< and the result is empty when the start is past the end.
	 */
	public static String getStackTraceStr(int numOfMethodsBack, int offsetMethod, StackTraceElement[] trcElms) {
		int offset = offsetMethod + 3;
		StringBuilder res = new StringBuilder();
		int lastIdx = numOfMethodsBack + offset;
		if (lastIdx > trcElms.length) {
			lastIdx = trcElms.length;
		}
		for (int i = offset; i < lastIdx; i++) {
			String classSimpleName = trcElms[i].getClassName();
			// When there is no dot, lastIndexOf gives -1 and substring(0) keeps the whole name.
			int dotIdx = classSimpleName.lastIndexOf(".");
			classSimpleName = classSimpleName.substring(dotIdx + 1);
			res.append(classSimpleName).append(".").append(trcElms[i].getMethodName()).append("(").append(trcElms[i].getLineNumber()).append("<");
		}

		return res.toString();
	}

	public static String getStackForCurrentThreadForErrorReport() {
		return getStackForCurrentThread(15, 4);
	}

	/**
	 * Uses the same window as getStackTraceStr but prints each frame in full as an "at" line, with
	 * a tab only before the first. The error report variant takes 15 frames from index 7.
	 */
	public static String getStackForCurrentThread(int numOfMethodsBack, int offsetMethod) {
		StackTraceElement[] trcElms = Thread.currentThread().getStackTrace();
		int offset = offsetMethod + 3;
		StringBuilder res = new StringBuilder();
		int lastIdx = numOfMethodsBack + offset;
		if (lastIdx > trcElms.length) {
			lastIdx = trcElms.length;
		}
		for (int i = offset; i < lastIdx; i++) {
			if (i == offset) {
				res.append("\t");
			}
			res.append("at ").append(trcElms[i]).append("\n");
		}

		return res.toString();
	}

	/**
	 * Writes one line per live thread with at most its top 18 frames, after a timestamped header.
	 */
	public static String allThreadsStack() {
		Map<Thread, StackTraceElement[]> map = Thread.getAllStackTraces();
		StringBuilder retVal = new StringBuilder("Threads stack at ").append(WeFiTimeType.DAY_MONTH_Y_TIME_MS.localTimeStr()).append("\n");
		for (Thread trd : map.keySet()) {
			StackTraceElement[] stk = map.get(trd);
			retVal.append(trd.getName()).append("(").append(trd.getId()).append("): ");
			if (stk != null) {
				String className;
				String method;
				int line;
				int length = 18;
				if (stk.length < length) {
					length = stk.length;
				}
				for (int i = 0; i < length; i++) {
					className = stk[i].getClassName();
					method = stk[i].getMethodName();
					line = stk[i].getLineNumber();
					retVal.append(className).append(".").append(method).append("(").append(line).append(")->");
				}
			}
			retVal.append("\n");
		}
		return retVal.toString();
	}

	/**
	 * Hashes the trace of the first thread whose name contains the text, skipping that thread's
	 * top four frames. Returns -1 if no thread matches.
	 */
	public static long hashThreadStackTrace(String threadName) {
		Map<Thread, StackTraceElement[]> map = Thread.getAllStackTraces();
		String thrdStack;
		long stackHash = -1;
		for (Thread trd : map.keySet()) {
			if (trd.getName().contains(threadName)) {
				thrdStack = getStackTraceStr(9, 1, trd.getStackTrace());
				stackHash = createUniqueId(thrdStack);
				break;
			}
		}
		return stackHash;
	}

	/**
	 * Maps every connection-in-progress state to COMPLETED. Unknown states are logged and mapped
	 * to INVALID.
	 */
	public static SupplicantState convertFrom(NetworkInfo.DetailedState state) {
		SupplicantState state1;

		switch (state) {
		case AUTHENTICATING:
		case CONNECTING:
		case OBTAINING_IPADDR:
		case CONNECTED:
			state1 = SupplicantState.COMPLETED;
			break;
		case DISCONNECTING:
		case DISCONNECTED:
		case FAILED:
			state1 = SupplicantState.DISCONNECTED;
			break;
		case IDLE:
			state1 = SupplicantState.INACTIVE;
			break;
		case SCANNING:
			state1 = SupplicantState.SCANNING;
			break;
		case SUSPENDED:
			state1 = SupplicantState.DORMANT;
			break;
		default:
			LOG.w("Can't convert from unknown state: ", state, " returning INVALID");
			state1 = SupplicantState.INVALID;
			break;
		}

		return state1;
	}
	
	
	
	/**
	 * Deletes files at every depth but leaves all directories in place. Files named on the keep
	 * list survive. If listFiles returns null, the loop throws, and the outer catch logs it.
	 */
	public static void eraseAllFiles(File dir) {
		try {
			LOG.w("CP delete eraseAllFiles: ", dir.getAbsolutePath());
			File[] objects = dir.listFiles();

			LOG.i("eraseAllFiles: exploring ", dir.getPath(),", objects=", (objects == null ? "null" : String.valueOf(objects.length)));
			
			// The keep list is rebuilt at each level of recursion, because each nested call runs
			// this line again.
			String[] exceptionsList = getFilesExceptions();
			for (File f : objects) {
				try {
					if (f.isFile() && !isInList(f, exceptionsList)) {
						try {
							boolean success = f.delete();
							LOG.i("eraseAllFiles: ", f.getName() ," removed: ", success);
						} catch (Exception e) {
							LOG.w("Could not erase file ", f.getPath(), ", err=", e.toString());
						}
					} else if (f.isDirectory()) {
						eraseAllFiles(f);
					}
				}catch(Exception e){
					LOG.e("ERROR in eraseAllFiles: ",e.toString());
				}
			}
		}catch(Exception e){
			LOG.e("ERROR in eraseAllFiles: ",e.toString());
		}
	}
	
	private static boolean isInList(File f, String[] list) {
		boolean result = false;
		if(list != null) {
			for(String entry: list){
				// Matching ignores case under Locale.US, so "GENERAL.INI" is kept too.
				if(f.getName().toLowerCase(Locale.US).equals(entry.toLowerCase(Locale.US))){
					return true;
				}
			}
		}
		return result;
	}


	/**
	 * Lists the names that eraseAllFiles keeps: the server config file, the native library and the
	 * current engine version's EnvChanged file.
	 */
	private static String[] getFilesExceptions() {
		String fileName = getCurrentEnvChangedFileName();

		String[] exceptions = {
				CROSS_PLATFORM_SERVER_CONFIG_FILE,
				"libwefiJni.so",
				fileName
		};
		return exceptions;
	}

	public static String getCurrentEnvChangedFileName(){
		return BaseUtil.buildStr("EnvChanged.", WeFiPrefsDefaults.getInstance().engine_getEngineVersion () );
	}


	public static File getHomeDirFile(Context ctx){
		// Every "/cache" in the path is replaced, not only the last one; for example,
		// /data/data/pkg/cache becomes /data/data/pkg/WeANDSF. Unlike getHomeDir, this never
		// creates the directory.
		String homePath = ctx.getCacheDir().getAbsolutePath().replace("/cache", "/"+HOME_FOLDER_NAME);
		File homeDir = new File(homePath);
		return homeDir;
	}


	public static String getHomeDir(Context ctx){
		String homePath = ctx.getCacheDir().getAbsolutePath().replace("/cache", "/"+HOME_FOLDER_NAME);
		File homeDir = new File(homePath);
		if (!homeDir.exists()) {
			// mkdir creates one level only, so the parent must already exist.
			homeDir.mkdir();
		}
		return homePath;
	}

	public static String getDataDir(Context ctx){
		// Removing "/cache" gives the cache dir's parent, the app's data root.
		String rootPath = ctx.getCacheDir().getAbsolutePath().replace("/cache", "");
		return rootPath;
	}

	public static String getInternalCrossPlatformStorageLocation(Context ctx) {
		String homePath = WeFiUtil.getHomeDir(ctx);
		String result =  homePath + "/app_" + CROSS_PLATFORM_FOLDER_NAME;

		File homeDir = new File(result);
		// mkdirs also creates the home dir if it is missing.
		homeDir.mkdirs();


		return result;
	}

	public static String getExternalCrossPlatformStorageLocation() {
		String externalAbsPath = getExternalStorage();
		String result =  externalAbsPath + "/"+ CROSS_PLATFORM_FOLDER_NAME;
		return result;
	}

	public static String getExternalStorage() {
		// Stays null when the write permission is missing or the storage is not mounted.
		// Otherwise, the WeFi folder is created before its path is returned.
		String targetDir = null;
		if (WeFiPermissionMgr.isWriteToSdCardPremited()) {
			String externalStorageState = Environment.getExternalStorageState();
			boolean externalStorageReady = Environment.MEDIA_MOUNTED.equals(externalStorageState);
			if(externalStorageReady) {
				File external = Environment.getExternalStorageDirectory();
				File downloadDir = new File(external, EXTERNAL_STORAGE_FOLDER_NAME);
				downloadDir.mkdirs();
				targetDir = downloadDir.getAbsolutePath();
			}
		}
		return targetDir;
	}

	public static String getPrefsDir(Context ctx) {
		// Builds the path of shared_prefs next to the cache dir without checking that it exists.
		String prefsPath = ctx.getCacheDir().getAbsolutePath().replace("/cache", "/shared_prefs");
		return prefsPath;
	}

	public static File getWeFiFtpCacheDir(Context ctx) {
		// Builds home/WeFiCache/ftp and creates both levels on every call.
		File dir = new File(WeFiUtil.getHomeDir(ctx), "WeFiCache");
		dir.mkdirs();

		File ftpDir = new File(dir, "ftp");
		ftpDir.mkdirs();
		return ftpDir;
	}

	public static File getDeviceInfoFtpFile(Context ctx, String cnc) {
		// Set only once, by the first call whose code is neither "-1" nor "0". Later calls return
		// that file whatever their arguments, and the result is null until then. The folder is not
		// created here.
		if(s_deviceInfoFtpFile == null && !"-1".equals(cnc) && !"0".equals(cnc)){
			String fileName = new StringBuilder(cnc).append(".csv").toString();
			File dir = new File(WeFiUtil.getHomeDir(ctx), "deviceInfoToFtp");
			s_deviceInfoFtpFile = new File(dir, fileName);
		}

		return s_deviceInfoFtpFile;
	}

	public static File getCaptiveFilesDir(Context ctx) {
		// Like the other folder getters below, this creates its subfolder inside the ftp cache dir
		// on each call.
		File wefiCacheDir = getWeFiFtpCacheDir(ctx);
		File dir = new File(wefiCacheDir, CAPTIVE_LOGS_FTP_DIR);
		dir.mkdirs();
		return dir;
	}

	public static File getCrossInternalLogsDir(Context ctx) {
		File wefiCacheDir = getWeFiFtpCacheDir(ctx);
		File dir = new File(wefiCacheDir, CROSS_LOGS_FTP_DIR);
		dir.mkdirs();
		return dir;
	}

	public static File getScansDir(Context ctx) {
		File wefiCacheDir = getWeFiFtpCacheDir(ctx);
		File dir = new File(wefiCacheDir, SCANS_FTP_DIR);
		dir.mkdirs();
		return dir;
	}

	public static File getWifiSettingActivityDir(Context ctx) {
		File wefiCacheDir = getWeFiFtpCacheDir(ctx);
		File dir = new File(wefiCacheDir, WIFI_SETTING_ACTIVITY_FTP_DIR);
		dir.mkdirs();
		return dir;
	}

	public static String getGuiPrefsFileName(){
		return GUI_PREFS_FILE_NAME;
	}

	public static String getClickstreamDir(Context ctx){
		File dir = new File(getHomeDir(ctx), "clickstream");
		// A single mkdir is enough, because getHomeDir has already created the parent.
		dir.mkdir();

		return dir.getAbsolutePath();
	}

}
