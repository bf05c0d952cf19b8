package com.bratenor.uxt;

import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.pkg.WfPackageItf;

import java.util.ArrayList;

/**
 * A domain with the applications that host the engine under it, and their installation tags.
 */
public class WfUxtDomain implements WfUnknownItf
{
	private final String mName;
	private final ArrayList<WfStringAdapter> mInstallationTags = new ArrayList<WfStringAdapter>();
	private final ArrayList<WfUxtHostedApp> mHostedApps = new ArrayList<WfUxtHostedApp>();

	public static WfUxtDomain Create(String name)
	{
		return new WfUxtDomain(name);
	}

	private WfUxtDomain(String name)
	{
		mName = name;
	}

	public String GetName()
	{
		return mName;
	}

	/**
	 * Each tag is listed once.
	 */
	public void AddInstallationTag(String tag)
	{
		WfStringAdapter adapter = WfStringAdapter.Create(tag);
		if (!mInstallationTags.contains(adapter))
			mInstallationTags.add(adapter);
	}

	public ArrayList<WfStringAdapter> GetInstallationTags()
	{
		return mInstallationTags;
	}

	public void AddHostedApp(WfPackageItf pkg)
	{
		mHostedApps.add(WfUxtHostedApp.Create(pkg));
	}

	public ArrayList<WfUxtHostedApp> GetHostedApps()
	{
		return mHostedApps;
	}
}
