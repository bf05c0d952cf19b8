/*
 * Base for actions aimed at one SDK client, each queued on the SDK task pool. onRun passes the
 * stored client id and this action to the handler's client collection through executeDirectAction.
 * Subclasses implement activate and read the shared extended state through state().
 */
package com.bratenor.engine.sdk.action;

import com.bratenor.engine.sdk.SdkAction;
import com.bratenor.engine.sdk.SdkClientsSmartCollection;
import com.bratenor.engine.sdk.SdkEventsHandler;
import com.bratenor.infra.PoolExecutor;
import com.bratenor.infra.WeFiRunnable;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;

public abstract class SdkDirectRunnable extends WeFiRunnable implements SdkAction
{
	protected static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.SDK);
	public SdkDirectRunnable(WeFiSdkClientIdentity clntId, SdkEventsHandler sdkEvntsHndlr)
	{
		// Every subclass shares this task name, so onRun logs the concrete class to tell the
		// actions apart.
		super(PoolExecutor.SDK_TASKS,"SdkDirectRunnable");
		m_clntId = clntId;
		m_sdkEvntsHndlr = sdkEvntsHndlr;
	}
	
	@Override
	public void onRun()
	{
		LOG.i("running ",getClass().getName());
		
		// A missing collection ends the run after an error log, so activate is not reached from
		// here. m_sdkEvntsHndlr itself must be non-null.
		if (m_sdkEvntsHndlr.sdkClnts() == null)
		{
			LOG.e("m_clntsColl is null!!! aborting...");
			return;
		}
		
		m_sdkEvntsHndlr.sdkClnts().executeDirectAction(m_clntId, this);
	}

	// protected methods
	protected SdkClientsSmartCollection clntsColl()
	{
		return m_sdkEvntsHndlr.sdkClnts();
	}
	
	protected WeFiExtendedState state()
	{
		// Reads the handler's state at each call rather than caching it, so the state is current
		// at the time activate runs.
		return m_sdkEvntsHndlr.state();
	}

	// members
	protected WeFiSdkClientIdentity m_clntId;
	protected SdkEventsHandler m_sdkEvntsHndlr;
}
