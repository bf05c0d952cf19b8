package com.bratenor.sdk.common;

import android.content.Context;
import android.content.pm.PackageManager;

import com.bratenor.base.BaseLogger;
import com.bratenor.base.LogChannel;

import java.util.ArrayList;

/**
 * Package helpers of the engine: installed-package checks and engine version comparison.
 */
public class WeFiPackageInfoUtil
{
	private static final LogChannel LOG = BaseLogger.getLogger();

	/** Package of the stand-alone WeFi application, which runs an engine of its own. */
	private static final String WEFI_APP_PACKAGE = "com.bratenor.wefi";

	/** Last known install state of the stand-alone WeFi application; null until first checked. */
	private static Boolean s_wefiAppInstalled = null;

	private WeFiPackageInfoUtil()
	{
	}

	/**
	 * Compares two engine versions made of dot-separated numbers, part by part; a missing part
	 * counts as 0 and a part that is no number as -1.
	 * @return -1, 0 or 1 as ver1 is lower than, equal to or higher than ver2
	 */
	public static int compareEngineVersions(String ver1, String ver2)
	{
		String[] parts1 = ver1 == null ? new String[0] : ver1.trim().split("\\.");
		String[] parts2 = ver2 == null ? new String[0] : ver2.trim().split("\\.");
		int len = Math.max(parts1.length, parts2.length);
		for (int i = 0; i < len; i++)
		{
			long p1 = versionPart(parts1, i);
			long p2 = versionPart(parts2, i);
			if (p1 != p2)
			{
				return p1 < p2 ? -1 : 1;
			}
		}
		return 0;
	}

	private static long versionPart(String[] parts, int i)
	{
		if (i >= parts.length || parts[i].length() == 0)
		{
			return 0;
		}
		try
		{
			return Long.parseLong(parts[i].trim());
		}
		catch (NumberFormatException e)
		{
			return -1;
		}
	}

	public static boolean isPackageInstalled(Context ctx, String packageName)
	{
		if (packageName == null)
		{
			return false;
		}
		try
		{
			ctx.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}

	/**
	 * @return those of the given packages that are no longer installed
	 */
	public static ArrayList<String> getMissingPackages(Context ctx, ArrayList<String> packages)
	{
		ArrayList<String> missing = new ArrayList<String>();
		for (String pkg : packages)
		{
			if (!isPackageInstalled(ctx, pkg))
			{
				missing.add(pkg);
			}
		}
		return missing;
	}

	/**
	 * @return the package of the stand-alone WeFi application when it is installed beside this
	 *         one, otherwise null
	 */
	public static String getWeFiAlreadyInstalledPackageName(Context ctx)
	{
		if (WEFI_APP_PACKAGE.equals(ctx.getPackageName()))
		{
			return null;
		}
		if (s_wefiAppInstalled == null)
		{
			s_wefiAppInstalled = isPackageInstalled(ctx, WEFI_APP_PACKAGE);
		}
		return s_wefiAppInstalled ? WEFI_APP_PACKAGE : null;
	}

	/**
	 * Keeps the known install state of the stand-alone WeFi application up to date with the
	 * package changes the engine is told of.
	 */
	public static void updatePackageStatus(WeFiAppChange change, String packageName)
	{
		if (!WEFI_APP_PACKAGE.equals(packageName))
		{
			return;
		}
		if (change == WeFiAppChange.UNINSTALL)
		{
			s_wefiAppInstalled = false;
		}
		else if (change == WeFiAppChange.INSTALL || change == WeFiAppChange.UPGRADE)
		{
			s_wefiAppInstalled = true;
		}
		LOG.d("updatePackageStatus ", packageName, " ", change);
	}
}
