package com.bratenor.core.impl;

/**
 * Facts about this build of the core.
 */
public class WfCoreMetaData
{
	// major.minor.build.revision, as WfVersion reads it
	private static final String VERSION = "4.3.0.0";

	public static String GetVersion()
	{
		return VERSION;
	}
}
