/*
 * Runs on the SDK task pool, logging the request and then invoking the service commands'
 * killWeFiProcess.
 */
package com.bratenor.engine.sdk.action;

import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.sdk.SdkService;
import com.bratenor.infra.PoolExecutor;
import com.bratenor.infra.WeFiRunnable;

public class KillWeFiProcessAction extends WeFiRunnable 
{
	// constructors & initializers
	public KillWeFiProcessAction()
	{
		super(PoolExecutor.SDK_TASKS, "KillWeFiProcessAction");
	}
	
	// overrides
	@Override
	public void onRun() throws Exception
	{
		// Logged before the call, so the entry exists even if killWeFiProcess throws.
		SdkService.LOG.i("Kill WeFi Process from SDK");
        SingleServiceContext.getInstance().cmds().killWeFiProcess();
	}
}
