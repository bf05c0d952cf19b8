package com.bratenor.engine.logic.crossplatform.impl;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.uxt.WfInstalledAppsHolder;
import com.bratenor.uxt.WfInstalledAppsProviderItf;

import java.util.ArrayList;
import java.util.List;

//
//This class implements the functions required by the logic to get the installed applications
//
public class WfInstalledAppsProviderImpl implements WfInstalledAppsProviderItf
{	  
	/**
	  * Collects applications from the phone
	  * @return - WfInstalledAppsHolder with the installed application
	 */
	@Override
	public WfInstalledAppsHolder GetInstalledApplications()
	{
		ArrayList<WfStringAdapter>userAppList = null;
		ArrayList<WfStringAdapter>systemAppList = null;
		
		Context context	= SingleServiceContext.getInstance().App();
        PackageManager packageManager  = context.getPackageManager();
		// Flags 0 asks for basic application info only.
		List<ApplicationInfo> installedApps = packageManager.getInstalledApplications(0);
		if ( installedApps != null )
		{
			// The lists are created only when the package manager returns a list; otherwise both
			// stay null and the holder gets nulls.
			userAppList = new  ArrayList<WfStringAdapter>();
			systemAppList = new  ArrayList<WfStringAdapter>();
			for ( ApplicationInfo appInfo : installedApps )
			{
				String packName = appInfo.packageName;
				// Entries with a null or empty package name are skipped.
				if ( !TextUtils.isEmpty ( packName ) )
				{
					WfStringAdapter wfPackName  = WfStringAdapter.Create ( packName );
					// An app counts as user installed when the system flag is clear.
					boolean isUsrInstalledApp = (( appInfo.flags & ApplicationInfo.FLAG_SYSTEM ) == 0);
					boolean isRequiredSystemApps = isRequiredSystemApps();
					// System apps go to their own list only while system apps are required; when
					// not required they are dropped, not added to the user list.
					if ( isRequiredSystemApps && !isUsrInstalledApp ) 
					{
						// The contains check keeps each package name once per list, at a cost
						// linear in the list size.
						if ( !systemAppList.contains ( wfPackName ) )
							systemAppList.add ( wfPackName );
					} 
					else if (  isUsrInstalledApp ) 
					{
						if ( !userAppList.contains ( wfPackName ) )
							userAppList.add ( wfPackName );
					}
				}
			}
		}
		WfInstalledAppsHolder installedAppsHolder = new WfInstalledAppsHolder( userAppList, systemAppList);
		return installedAppsHolder;
	}

	  
	private boolean isRequiredSystemApps() 
	{
		// System apps are collected as well as the user installed apps.
		return true;
	}

	/**
	 * This function is called by the UXT with the save models results
	*/
	@Override
	public void OnInstalledAppsSaved(boolean usrAppsSaved, boolean sysAppsSaved)
	{
		
	}
}
