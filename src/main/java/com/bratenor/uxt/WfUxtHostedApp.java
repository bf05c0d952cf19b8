package com.bratenor.uxt;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.WfVersion;
import com.bratenor.types.pkg.WfPackageItf;

/**
 * An application that hosts the engine, with its own version and the engine's.
 */
public class WfUxtHostedApp implements WfUnknownItf
{
	private final String mName;
	private final long mHostedVersion;
	private final long mWefiVersion;

	/**
	 * A missing version is written as 0.
	 */
	public static WfUxtHostedApp Create(WfPackageItf pkg)
	{
		return new WfUxtHostedApp(pkg.Name(), VersionOf(pkg.ApplicationVersion()), VersionOf(pkg.WeFiEngineVersion()));
	}

	private static long VersionOf(WfVersion version)
	{
		return version == null ? 0 : version.GetVersion();
	}

	private WfUxtHostedApp(String name, long hostedVersion, long wefiVersion)
	{
		mName = name;
		mHostedVersion = hostedVersion;
		mWefiVersion = wefiVersion;
	}

	public String GetName()
	{
		return mName;
	}

	public long GetHostedVersion()
	{
		return mHostedVersion;
	}

	public long GetWefiVersion()
	{
		return mWefiVersion;
	}
}
