/*
 * Holds one package's descriptive data: name, domain, installation tag, server id and hostname,
 * three versions, group ids and boxed features. Instances come from the static factories, which
 * call the protected constructor. Fields are assigned only there and are read afterwards through
 * the WfPackageItf getters. The lists are kept as the caller's references, so later changes to
 * them show through Groups() and Features(). equals and hashCode use only the name.
 */
package com.bratenor.types.pkg;

import com.bratenor.lang.WfStringUtils;
import com.bratenor.types.WfVersion;
import com.bratenor.types.hes.TFeature;
import com.bratenor.util.WfBox;

import java.util.ArrayList;

/**
 * Describes a package: its domain, installation tag, server, versions, groups and features.
 * 
 * Note: Packages are compared by name only. 
 */
public class WfPackage implements WfPackageItf
{
	/**
	 * Plain factory that checks no argument, so null names, versions or lists are stored as given.
	 */
	public static WfPackage Create(String _name, String _domain,
			String _installationTag, String _serverId,
			String _serverHostname, WfVersion _appVersion,
			WfVersion _weFiVersion, WfVersion _crossPlatformVersion,
			ArrayList<Integer> _groups, ArrayList<WfBox<TFeature>> _features)
	{
		WfPackage self = new WfPackage(_name, _domain, _installationTag, _serverId, _serverHostname, _appVersion, _weFiVersion, _crossPlatformVersion, _groups, _features);
		
		return self;
	}
	
	/**
	 * Same as Create with a null feature list, which toString later prints as the null string.
	 */
	public static WfPackage CreateNoFeatures(String _name, String _domain,
			String _installationTag, String _serverId,
			String _serverHostname, WfVersion _appVersion,
			WfVersion _weFiVersion, WfVersion _crossPlatformVersion,
			ArrayList<Integer> _groups)
	{
		ArrayList<WfBox<TFeature>> noFeatures = null;
		return Create(_name, _domain, _installationTag, _serverId, _serverHostname, _appVersion, _weFiVersion, _crossPlatformVersion, _groups, noFeatures);
	}
	
	/**
	 * Stores each argument by reference, so versions and lists are shared with the caller.
	 */
	protected WfPackage(String _name, String _domain,
			String _installationTag, String _serverId,
			String _serverHostname, WfVersion _appVersion,
			WfVersion _weFiVersion, WfVersion _cpVersion,
			ArrayList<Integer> _groups, ArrayList<WfBox<TFeature>> _features)
	{
		mName = _name;
		mDomain = _domain;
		mInstallationTag = _installationTag;
		mServerId = _serverId;
		mServerHostname = _serverHostname;
		mAppVersion = _appVersion;
		mWeFiVersion = _weFiVersion;
		mCpVersion = _cpVersion;
		mGroups = _groups;
		mFeatures = _features;
	}
	
	/**
	 * @return the Name
	 */
	@Override
	public String Name()
	{
		return mName;
	}

	/**
	 * @return the Domain
	 */
	@Override
	public String Domain()
	{
		return mDomain;
	}

	/**
	 * @return the installationTag
	 */
	@Override
	public String InstallationTag()
	{
		return mInstallationTag;
	}

	/**
	 * @return the ServerId
	 */
	@Override
	public String ServerId()
	{
		return mServerId;
	}

	
	/**
	 * @return the server hostname name.
	 */
	@Override
	public String ServerHostname()
	{
		return mServerHostname;
	}
	
	/**
	 * @return the ApplicationVersion
	 */
	@Override
	public WfVersion ApplicationVersion()
	{
		return mAppVersion;
	}

	/**
	 * @return the WeFiEngineVersion
	 */
	@Override
	public WfVersion WeFiEngineVersion()
	{
		return mWeFiVersion;
	}
	
	/**
	 * @return the cross-platform version.
	 */
	@Override
	public WfVersion CrossPlatformVersion()
	{
		return mCpVersion;
	}

	/**
	 * @return the Groups
	 */
	@Override
	public ArrayList<Integer> Groups()
	{
		return mGroups;
	}
	
	/**
	 * @return the Features
	 */
	@Override
	public ArrayList<WfBox<TFeature>> Features()
	{
		return mFeatures;
	}
	
	/**
	 * Example: name "p" with groups [3, 7] and null features gives
	 * "p,dom=...,groups=3|7,features=" followed by the null string.
	 */
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder(mName);
		sb.append(",dom=").append(mDomain).append(",tag=").append(mInstallationTag).append(",serverId=").append(mServerId).append(",serverHost=").append(mServerHostname);
		sb.append(",wefi=").append(WeFiVersionString()).append(",cp=").append(CpVersionString());
		sb.append(",groups=").append(GroupsString());
		sb.append(",features=").append(FeaturesString());
		return sb.toString();
	}

	private String WeFiVersionString()
	{
		return (VersionString(mWeFiVersion));
	}
	
	private String CpVersionString()
	{
		return (VersionString(mCpVersion));
	}
	
	/**
	 * Shared by both version helpers so that a missing version prints the null string instead of
	 * failing on toString.
	 */
	private static String VersionString(WfVersion _ver)
	{
		return ((_ver == null) ? WfStringUtils.NullString() : _ver.toString());
	}

	/**
	 * Joins group ids with '|': [3, 7] gives "3|7", an empty list gives "", and a null list gives
	 * the null string.
	 */
	private String GroupsString()
	{
		String res;
		if (mGroups == null)
		{
			res = WfStringUtils.NullString();
		}
		else
		{
			StringBuilder sb = new StringBuilder("");
			int count = mGroups.size();
			for (int i = 0; i < count; i++)
			{
				if (i > 0)
					sb.append('|');
				// Entries must be non-null, because each one is unboxed with intValue().
				sb.append(mGroups.get(i).intValue());
			}
			res = sb.toString();
		}
		return res;
	}	

	private String FeaturesString()
	{
		String res;
		if (mFeatures == null)
		{
			res = WfStringUtils.NullString();
		}
		else
		{
			StringBuilder sb = new StringBuilder("");
			int count = mFeatures.size();
			for (int i = 0; i < count; i++)
			{
				if (i > 0)
					sb.append('|');
				// Each feature is written as its integer id, so every box and its content must be
				// non-null.
				TFeature f = mFeatures.get(i).Get();
				sb.append(f.FromEnumToInt());
			}
			res = sb.toString();
		}
		return res;
	}	
	
	/**
	 * Hashes only the name to match equals: a null name gives 31, and any other name gives 31 plus
	 * that name's hash.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mName == null) ? 0 : mName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object _obj)
	{
		if (this == _obj)
		{
			return true;
		}
		if (_obj == null)
		{
			return false;
		}
		// Requires the exact same class, so a subclass instance never equals a plain WfPackage,
		// even with the same name.
		if (getClass() != _obj.getClass())
		{
			return false;
		}
		WfPackage other = (WfPackage) _obj;
		// Two null names count as equal, and all other fields, such as domain or versions, are
		// ignored.
		if (mName == null)
		{
			if (other.mName != null)
			{
				return false;
			}
		}
		else if (!mName.equals(other.mName))
		{
			return false;
		}
		return true;
	}

	private String									mName;
	private String									mDomain;
	private String									mInstallationTag;
	private String									mServerId;
	private String									mServerHostname;
	private WfVersion								mAppVersion;
	private WfVersion								mWeFiVersion;
	private WfVersion								mCpVersion;
	private ArrayList<Integer>						mGroups;
	private ArrayList<WfBox<TFeature>>				mFeatures;
}
