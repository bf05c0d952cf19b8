package com.bratenor.types.pkg;

import com.bratenor.lang.WfUnknownItf;

import java.util.ArrayList;

/**
 * Supplies the registered packages and the one currently in use.
 */
public interface WfPackageSupplierItf extends WfUnknownItf
{
	/**
	 * @return list of registered packages.
	 */
	ArrayList<WfPackageItf> GetPackages();
	
	/**
	 * @return the current WeFi package.
	 */
	WfPackageItf GetCurrentPackage();
}
