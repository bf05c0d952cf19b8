/*
 * Builds the package list reported to the server. It starts from SingleServiceContext's package
 * list and adds the current engine package only when that list is empty. It then appends one
 * WfPackage for each calling app the SDK reported, using the EnginePrefs domain id and the server
 * id and versions of the current package.
 */
package com.bratenor.engine.logic.crossplatform.impl;

import com.bratenor.base.BaseUtil;
import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.engine.logic.MultipleInstancesHelper;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.util.CrossConversion;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.WeANDSFCallingAppInfo;
import com.bratenor.sdk.common.WeFiEngineAppInfo;
import com.bratenor.types.pkg.WfPackage;
import com.bratenor.types.pkg.WfPackageItf;
import com.bratenor.types.pkg.WfPackageSupplierItf;

import java.util.ArrayList;

public class PackageSupplierImpl implements WfPackageSupplierItf
{
	protected static final LoggerWrapper LOG = LoggerWrapper
			.getLogger(LogSection.CROSS_IMPL);

	@Override
	public ArrayList<WfPackageItf> GetPackages()
	{
		// Filled lazily, so GetCurrentPackage runs at most once per call: either in the empty-list
		// branch or before the SDK loop.
		WfPackageItf self = null;

		ArrayList<WfPackageItf> result = 
			SingleServiceContext.getInstance().getPkgLst();

		if (result.isEmpty())
		{
			// returns the current package only if no other packages were detected.
			self = GetCurrentPackage();
			result.add(self);
		}

		// Any Throwable from the SDK step is only logged, and the list built so far is still
		// returned.
		try
		{
			// Add packages from SDK integrations
			ArrayList<WeANDSFCallingAppInfo> packList = SingleServiceContext
					.getInstance().getReportedSdkPackages();
			
			String domainId = EnginePrefs.getInstance().getDomainId();
			
			final int minPackToGetOnePack = 1; 
			// Only a list with more than one entry is used; a single entry (taken to be this app)
			// adds nothing, while with two entries both are turned into packages.
			if (packList != null && packList.size() > minPackToGetOnePack) // more than one , not just self
			{
				LOG.d("GetPackages - sdk packages:", packList);
				
				if (self == null) {
					self = GetCurrentPackage();
				}

				for (int i = 0; i < packList.size(); i++)
				{
					WeANDSFCallingAppInfo appInfo = packList.get(i);

					// Only the package name differs per app; domain id, server id and the three
					// versions are shared, and the null arguments are left unset.
					WfPackage pack = WfPackage.Create(
							appInfo.packageName(), 
							domainId, 
							null, 
							self.ServerId(), 
							null, 
							self.ApplicationVersion(), 
							self.WeFiEngineVersion(), 
							self.CrossPlatformVersion(), 
							null,
							null
							);

					// Duplicates are skipped through contains, which relies on WfPackage equality.
					if (!result.contains(pack))
					{
						result.add(pack);												
					}
				}
			}
		}
		catch (Throwable e)
		{
			LOG.ex(e, "GetPackages - result: ", result);
		}
		LOG.d("GetPackages - returns packages:", BaseUtil.buildStr(result));
		return result;
	}

	@Override
	public WfPackageItf GetCurrentPackage()
	{
		// The current package is the engine app info for the running app, converted by
		// CrossConversion.
		WeFiEngineAppInfo appInfo = MultipleInstancesHelper
				.getCurrentEngineAppInfo(SingleWeFiApp.getInstance().App());
		return CrossConversion.fromWeFiEngineAppInfo(appInfo);
	}

}
