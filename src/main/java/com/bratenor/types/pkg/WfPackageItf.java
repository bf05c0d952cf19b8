package com.bratenor.types.pkg;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.WfVersion;
import com.bratenor.types.hes.TFeature;
import com.bratenor.util.WfBox;

import java.util.ArrayList;

/**
 * Read-only view of a package; WfPackage implements it.
 */
public interface WfPackageItf extends WfUnknownItf
{
	/**
	 * @return the Name
	 */
	String Name();

	/**
	 * @return the Domain
	 */
	String Domain();

	/**
	 * @return the installationTag
	 */
	String InstallationTag();

	/**
	 * @return the ServerId
	 */
	String ServerId();
	
	/**
	 * @return the server hostname name.
	 */
	String ServerHostname();
	
	/**
	 * @return the application version
	 */
	WfVersion ApplicationVersion();

	/**
	 * @return the WeFi version.
	 */
	WfVersion WeFiEngineVersion();
	
	/**
	 * @return the cross-platform version.
	 */
	WfVersion CrossPlatformVersion();
	
	/**
	 * @return the Groups
	 */
	ArrayList<Integer> Groups();
	
	/**
	 * @return the Features
	 */
	ArrayList<WfBox<TFeature>> Features();
}
