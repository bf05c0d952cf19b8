package com.bratenor.hessian;

import com.bratenor.logger.WfLog;

/**
 * Process-wide holder for the Hessian factory, which must be set before any GetFactory call.
 */
public class WfHesGlobals
{
	protected static WfHesFactoryItf mFactory = null;

	public static void SetFactory(WfHesFactoryItf factory)
	{
		mFactory = factory;
	}

	public static WfHesFactoryItf GetFactory()
	{
		if (mFactory == null)
		{
			throw WfLog.LogThrowable("WfHesGlobals", new NullPointerException("Hessian factory is null"));
		}
		return mFactory;
	}
}
