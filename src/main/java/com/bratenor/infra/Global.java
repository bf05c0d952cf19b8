package com.bratenor.infra;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.bratenor.enc.WfSha256Converter;
import com.bratenor.sdk.common.WeFiDataConnectionType;
import com.bratenor.types.Ssid;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.File;
import java.util.Date;

/**
 * Static helpers of the engine for the device and its settings, SSIDs and diagnostic texts.
 */
public class Global
{
	/** SSID of no network. */
	public static final Ssid EMPTY_SSID = Ssid.FromString("");

	private static GlobalSetter s_globalSetter;

	private Global()
	{
	}

	public static void setGlobalSetter(GlobalSetter setter)
	{
		s_globalSetter = setter;
	}

	public static int apiLevel()
	{
		return Build.VERSION.SDK_INT;
	}

	public static Ssid fromString(String ssid)
	{
		return Ssid.FromString(TextUtil.removeDoubleQuotes(ssid));
	}

	public static boolean isEmpty(Ssid ssid)
	{
		return ssid == null || ssid.equals(EMPTY_SSID);
	}

	/**
	 * @return true when the data connection of the given type is connected
	 */
	public static boolean connectionReady(WeFiDataConnectionType type)
	{
		ConnectivityManager cm = (ConnectivityManager) SingleWeFiApp.getInstance().App().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getNetworkInfo(type.getValue());
		return info != null && info.isConnected();
	}

	public static String getSecureSetting(Context ctx, String name)
	{
		return Settings.Secure.getString(ctx.getContentResolver(), name);
	}

	public static String getAndroidID(Context ctx)
	{
		return getSecureSetting(ctx, Settings.Secure.ANDROID_ID);
	}

	/**
	 * @return the serial number of the device, or null where the system withholds it
	 */
	public static String invokeSerialNum()
	{
		try
		{
			return (String) Build.class.getMethod("getSerial").invoke(null);
		}
		catch (Throwable e)
		{
			return Build.SERIAL;
		}
	}

	public static boolean isGoogleServiceAvailable(Context ctx)
	{
		return GooglePlayServicesUtil.isGooglePlayServicesAvailable(ctx) == ConnectionResult.SUCCESS;
	}

	/**
	 * @return the SHA-256 digest of the UTF-8 text, in lower-case hex
	 */
	public static String sha256(String text) throws Exception
	{
		return WfSha256Converter.DigestToHex(text);
	}

	public static String getMemoryState()
	{
		Runtime rt = Runtime.getRuntime();
		StringBuilder result = new StringBuilder("Memory: max=").append(rt.maxMemory() / 1024).append("K, total=")
				.append(rt.totalMemory() / 1024).append("K, free=").append(rt.freeMemory() / 1024).append("K");
		try
		{
			ActivityManager am = (ActivityManager) SingleWeFiApp.getInstance().App().getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
			am.getMemoryInfo(mi);
			result.append(", deviceAvail=").append(mi.availMem / 1024).append("K, low=").append(mi.lowMemory);
		}
		catch (Throwable e)
		{
		}
		return result.toString();
	}

	/**
	 * @return the device, system and memory lines that go with every report
	 */
	public static String createGenericData()
	{
		StringBuilder result = new StringBuilder();
		result.append("Device: ").append(Build.MANUFACTURER).append(" ").append(Build.MODEL).append(" (").append(Build.DEVICE).append(")\r\n");
		result.append("OS: ").append(Build.VERSION.RELEASE).append(" API ").append(Build.VERSION.SDK_INT).append(", build ").append(Build.DISPLAY).append("\r\n");
		result.append(getMemoryState()).append("\r\n");
		return result.toString();
	}

	/**
	 * @return the generic data with the home folder and the install and upgrade times
	 */
	public static String getDeviceData(String homeFolder, long installTime, long upgradeTime)
	{
		StringBuilder result = new StringBuilder(createGenericData());
		result.append("Home: ").append(homeFolder).append("\r\n");
		result.append("Installed: ").append(new Date(installTime)).append(", upgraded: ").append(new Date(upgradeTime)).append("\r\n");
		return result.toString();
	}

	/**
	 * Lists the files under a folder, one a line, with their sizes, relative to the given root.
	 */
	public static String exploreDir(File dir, String root)
	{
		StringBuilder result = new StringBuilder();
		File[] files = dir.listFiles();
		if (files == null)
		{
			return "";
		}
		for (File f : files)
		{
			String name = f.getAbsolutePath();
			if (root != null && name.startsWith(root))
			{
				name = name.substring(root.length());
			}
			if (f.isDirectory())
			{
				result.append(name).append("/\r\n").append(exploreDir(f, root));
			}
			else
			{
				result.append(name).append(" ").append(f.length()).append("\r\n");
			}
		}
		return result.toString();
	}
}
