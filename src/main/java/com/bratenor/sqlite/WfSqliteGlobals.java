/*
 * Holds one factory for the whole process in a static field, and GetFactory returns null until
 * SetFactory has been called.
 */
package com.bratenor.sqlite;

public class WfSqliteGlobals
{
	protected static WfSqliteFactoryItf mFactory = null;
	
	public static void SetFactory (WfSqliteFactoryItf factory)
	{
		mFactory = factory;
	}
	public static WfSqliteFactoryItf GetFactory ()
	{
		return mFactory;
	}
}
