/*
 * Watches activity names for a Wi-Fi settings screen and, when one is seen, writes a one-line
 * device report into the app data directory and copies it to a separate report directory.
 * getInstance creates the single reporter only while the send-Wi-Fi-setting-activity preference is
 * on, and returns null otherwise. The first checkForWifiSettingActivity call computes the shared
 * file name and uses the local file's existence to decide whether checking is still needed. A
 * later successful copy stops checking. Both file helpers read the name from a static field, so
 * they depend on that first call.
 */
package com.bratenor.engine;

import android.text.TextUtils;

import com.bratenor.base.BaseUtil;
import com.bratenor.engine.logic.crossplatform.impl.DeviceAndOsProviderImpl;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiUtil;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.infra.prefs.WeFiPrefsDefaults;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

/**
 * Detects Wi-Fi setting activities and writes a report file in application folder, then copies it.
 * It writes the report only once and is kept as a single instance.
 */
public class WifiSettingActivityReporter
{
	private static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Engine);

	private static String m_wifiSettingInfoFileName;
	private static WifiSettingActivityReporter instance;

	private boolean m_initialized;
	private boolean m_needsToCheckForWifiSettingActivity;

	
	/**
	 * While the preference is off nothing is cached, so each call re-reads it and returns null.
	 * Once an instance exists, it is returned even if the preference is later turned off.
	 */
	public static WifiSettingActivityReporter getInstance() 
	{

		// Check if in preferences exists the option to send Wifi setting activities.
		// If not then don't save in static instance, so it will be evaluated again on the next call.
		if (instance == null && WeFiPrefsDefaults.getInstance().engine_getSendWifiSettingActivity() )
				instance = new WifiSettingActivityReporter();
		
		return instance;
	}

	
	/**
	 * Returns true only when the local report file does not exist yet. Any exception yields false,
	 * which disables checking for this instance.
	 */
	private static boolean initWifiSettingActivityCheck()
	{
		boolean needsToCheckForWifiSettingActivity = false;
		try {
			m_wifiSettingInfoFileName = wifiSettingInfoFileName();
			File wifiSettingInfoFile = wifiSettingInfoFile();
			boolean exists = wifiSettingInfoFile.isFile();
			LOG.d(wifiSettingInfoFile.getAbsolutePath(), exists ? " found" : " not found");
			if (!exists)
				needsToCheckForWifiSettingActivity = true;
		} catch (Throwable tx) {
			LOG.d("Exception in initWifiSettingActivityCheck: ", tx.toString());
		}
		return needsToCheckForWifiSettingActivity;
	}
	
	/**
	 * Initialization runs once per instance, before any filter, so the static file name is set
	 * before the file helpers below use it.
	 */
	public void checkForWifiSettingActivity(String currentActivityName) {
		if (!m_initialized) {
			m_needsToCheckForWifiSettingActivity = initWifiSettingActivityCheck();
			m_initialized = true;
		}

		if (!m_needsToCheckForWifiSettingActivity) {
			return;
		}

		if (TextUtils.isEmpty(currentActivityName)) {
			return;
		}

		if (!BaseUtil.isWifiSettingActivity(currentActivityName)) {
			return;
		}

		writeWifiSettingInfoToFile(currentActivityName);

		String fromFilePath = wifiSettingInfoFile().getAbsolutePath();
		String toFilePath   = ftpWifiSettingInfoFile().getAbsolutePath();
		// Only a successful copy ends checking. If the copy fails, the next matching activity
		// rewrites the local file and tries again. A failed write is not signalled to this method,
		// so the copy is still attempted.
		if (BaseUtil.copyFile(fromFilePath, toFilePath)) {
			LOG.d("Copied ", fromFilePath, " to ", toFilePath);
			m_needsToCheckForWifiSettingActivity = false;
		}
	}

	private void writeWifiSettingInfoToFile(String currentActivityName)
	{
		File wifiSettingInfoFile = wifiSettingInfoFile();
		FileOutputStream fos = null;
		try {
			LOG.d("writeWifiSettingInfoToFile: Write file ", wifiSettingInfoFile.getAbsolutePath());
			// Opening with append false replaces any earlier report content.
			fos = new FileOutputStream(wifiSettingInfoFile, false /*append*/);
			OutputStreamWriter osw = new OutputStreamWriter(fos);
			String info = wifiSettingInfoString(currentActivityName);
			osw.write(info);
			osw.flush();
			osw.close();
			LOG.d("Created ", wifiSettingInfoFile.getAbsolutePath(), ". Size: ", wifiSettingInfoFile.length(), " bytes.");
		} catch (Throwable tx) {
			// Failures are reported, not thrown, so checkForWifiSettingActivity continues to the
			// copy step.
			ErrorReportsMngr.errorReport(tx, "Failed to create Wi-Fi setting activity info file");
		} finally {
			if (fos != null) {
				try { fos.close(); } catch (Throwable tx) { LOG.e(tx.toString()); }
			}
		}
	}

	/**
	 * Example: appending MODEL with value X to "A=1" gives "A=1||MODEL=X", while the first entry
	 * gets no separator. StringBuilder writes a null value as the text null.
	 */
	private static void appendEntry(StringBuilder sb, String key, String value)
	{
		if (sb.length() > 0) {
			sb.append("||");	// entries separator
		}
		sb.append(key).append("=").append(value);	// key=value single entry form
	}

	private static String wifiSettingInfoString(String currentActivityName)
	{
		DeviceAndOsProviderImpl deviceAndOsProvider = new DeviceAndOsProviderImpl();
		StringBuilder sb = new StringBuilder();
		appendEntry(sb, "NATIVE_WIFI_ACTIVITY", currentActivityName);
		appendEntry(sb, "MANUFACTURER",			deviceAndOsProvider.GetManufacturer());
		appendEntry(sb, "MODEL",				deviceAndOsProvider.GetModel());
		appendEntry(sb, "RELEASE",				deviceAndOsProvider.GetRelease());
		appendEntry(sb, "API_LEVEL",			deviceAndOsProvider.GetApiLevel());
		return sb.toString();
	}

	/**
	 * Joins manufacturer, model, release, API level and UEID with underscores, sanitizes the
	 * result, then adds .txt. The suffix is added after sanitizing, so its dot survives.
	 */
	public static String wifiSettingInfoFileName()
	{
		DeviceAndOsProviderImpl deviceAndOsProvider = new DeviceAndOsProviderImpl();
		String fileName = BaseUtil. buildStr(
						deviceAndOsProvider.GetManufacturer(), "_",
						deviceAndOsProvider.GetModel(), "_",
						deviceAndOsProvider.GetRelease(), "_",
						deviceAndOsProvider.GetApiLevel(), "_",
						deviceAndOsProvider.GetUeid()
					);
		fileName = ReadableFileName(fileName);	// remove bad characters
		fileName = BaseUtil.buildStr(fileName, ".txt");
		return fileName;
	}

	/**
	 * Replaces every character other than letters, digits, underscore and hyphen with an
	 * underscore; for example, "Acme X1.0" becomes "Acme_X1_0". String.replace keeps the length,
	 * so the index loop stays in range, and a null input is returned unchanged.
	 */
	private static String ReadableFileName(String sIn)
	{
		if (sIn == null) {
			return sIn;
		}
		for (int i = 0; i < sIn.length(); ++i) {
			char c = sIn.charAt(i);
			if (c != '_' && c != '-' && !Character.isLetterOrDigit(c)) {
				sIn = sIn.replace(c, '_');	// replace all occurrences
			}
		}
		return sIn;
	}

	/**
	 * Copy destination in the report directory, using the same static name as the local file, so
	 * it is valid only after the name has been computed.
	 */
	private static File ftpWifiSettingInfoFile()
	{
		SingleWeFiApp weFiApp = SingleWeFiApp.getInstance();
		File wifiSettingInfoDir = WeFiUtil.getWifiSettingActivityDir(weFiApp.App());	// copy destination
		File f = new File(wifiSettingInfoDir, m_wifiSettingInfoFileName);
		return f;
	}

	/**
	 * Local report location under the app data directory; its existence at initialization decides
	 * whether checking happens at all.
	 */
	private static File wifiSettingInfoFile()
	{
		SingleWeFiApp weFiApp = SingleWeFiApp.getInstance();
		String dataDir = weFiApp.getDataDir();
		File f = new File(dataDir, m_wifiSettingInfoFileName);	// locally stored
		return f;
	}
}
