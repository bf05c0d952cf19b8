package com.bratenor.uxt;

import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfUnknownItf;

import java.util.ArrayList;

/**
 * A temporary store for sending the installed application list in 2 lists. One for the applications
 * and the other for the system applications.
 */
public class WfInstalledAppsHolder implements WfUnknownItf
{
	/**
	 * Both lists are held by reference and may be null.
	 */
	public WfInstalledAppsHolder(ArrayList<WfStringAdapter> applications, ArrayList<WfStringAdapter> systemApplications)
	{
		Set(applications, systemApplications);
	}

	public void Set(ArrayList<WfStringAdapter> applications, ArrayList<WfStringAdapter> systemApplications)
	{
		mApplications = applications;
		mSystemApplications = systemApplications;
	}
	
	public ArrayList<WfStringAdapter> Applications()
	{
		return mApplications;
	}

	/**
	 * Lower-case name kept as is; returns the system application list.
	 */
	public ArrayList<WfStringAdapter> systemApplications()
	{
		return mSystemApplications;
	}
	
	/*** DATA MEMBERS ***/
	ArrayList<WfStringAdapter> mApplications;
	ArrayList<WfStringAdapter> mSystemApplications;
}
