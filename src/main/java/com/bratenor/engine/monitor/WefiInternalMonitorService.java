/*
 * Android service that runs the base monitor with this app's monitor info. onCreate initialises
 * the app singleton and sets the specific info before calling super.onCreate, so that info is
 * already in place when the base class's creation runs.
 */
package com.bratenor.engine.monitor;

import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.monitor.infra.BaseMonitorService;

public class WefiInternalMonitorService extends BaseMonitorService
{
	private static LoggerWrapper LOG = LoggerWrapper.getLogger( LogSection.Engine );

	@Override
	public void onCreate()
	{
		SingleWeFiApp.init( getApplicationContext(), new SingleServiceContext() );
		// Set the specific info object
		setSpecInfo( SingleServiceContext.getInstance().getSpecificMonitorInfo() );
		super.onCreate();
		LOG.i( "WefiInternalMonitorService.onCreate finished successfully" );
	}

	@Override
	public void onDestroy()
	{
		LOG.i( "WefiInternalMonitorService.onDestroy started" );
		// Logged on both sides of the base teardown, so a missing second line shows that it
		// failed.
		super.onDestroy();
		LOG.i( "WefiInternalMonitorService.onDestroy finished successfully" );
	}
}
