package com.bratenor.util.regex;

/**
 * Interface to regular expression factory
 */
public class WfRegexGlobals
{
	/**
	 * Set the factory
	 * @param factory provider
	 */
	public static void SetFactory(WfRegexFactoryItf factory)
	{
		mFactory = factory;
	}
	
	/**
	 * @return factory regular expression factory
	 */
	public static WfRegexFactoryItf GetFactory()
	{
		// Fails fast with a message when no factory has been installed with SetFactory.
		if (mFactory == null)
			throw new NullPointerException("Regular expression factory is NULL");
		return mFactory;
	}
	
	/*** DATA MEMBERS ***/
	
	protected static WfRegexFactoryItf mFactory = null;
}
