package com.bratenor.uxt;

import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfUnknownItf;

import java.util.ArrayList;

 /** Array of installed apps that is sent as notification */
public class WfInstalledApps implements WfUnknownItf
{
	/** @return A new WfInstalledApps instance */
	public static WfInstalledApps Create()
	{
		WfInstalledApps self = new WfInstalledApps();
		return self;
	}

	private WfInstalledApps()
	{
	}

	/**
	 * Set the list of installed apps
	 * 
	 * @param installedAppsHashList
	 */
	public void SetInstalledAppList(ArrayList<WfStringAdapter> installedAppsHashList)
	{
		// Stores the caller's list by reference; later changes to that list show through this
		// object.
		mInstalledAppsStrList = installedAppsHashList;
	}

	/** @return All the installed apps (current list) */
	public ArrayList<WfStringAdapter> GetInstalledAppList()
	{
		return mInstalledAppsStrList;
	}

	/**
	 * A list that was never set counts as empty instead of failing.
	 */
	public int Size()
	{
		if (mInstalledAppsStrList == null)
			return 0;
		return mInstalledAppsStrList.size();
	}

	/*** DATA MEMBERS ***/

	private ArrayList<WfStringAdapter> mInstalledAppsStrList;
}
