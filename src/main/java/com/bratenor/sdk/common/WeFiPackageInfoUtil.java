package com.bratenor.sdk.common;

import android.content.Context;
import android.content.pm.PackageManager;

import com.bratenor.base.BaseLogger;
import com.bratenor.base.LogChannel;
import com.bratenor.types.WfVersion;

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
	 * Compares two engine versions as WfVersion reads them.
	 * @return -1, 0 or 1 as ver1 is lower than, equal to or higher than ver2
	 */
	public static int compareEngineVersions(String ver1, String ver2)
	{
		return Long.compare(WfVersion.Create(ver1).GetVersion(), WfVersion.Create(ver2).GetVersion());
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
