/*
 * Base for actions sent to many SDK clients. Each subclass supplies the per-client activate step
 * and a callback flag. Running the task hands both this action and that flag to the client
 * collection's broadcast.
 */
package com.bratenor.engine.sdk.callback;

import com.bratenor.engine.sdk.SdkAction;
import com.bratenor.engine.sdk.SdkClientsSmartCollection;
import com.bratenor.infra.PoolExecutor;
import com.bratenor.infra.WeFiRunnable;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.WeFiCallbackBitFlags;

abstract class BroadcastRunnable extends WeFiRunnable  implements SdkAction {

	protected static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.SDK);
	
	protected SdkClientsSmartCollection m_clntsColl;
	
	public BroadcastRunnable(SdkClientsSmartCollection clntsColl)
	{
		super(PoolExecutor.SDK_TASKS, "");
		m_clntsColl = clntsColl;
	}
	
	@Override
	public void onRun()
	{
		m_clntsColl.broadcast(this, matchingCallback());
	}

	/**
	 * Read on every run rather than stored, so each subclass decides which flag its broadcast
	 * uses.
	 */
	abstract protected WeFiCallbackBitFlags matchingCallback();

	
}
