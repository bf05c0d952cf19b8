/*
 * Runs on the SDK task pool, logging the request and then invoking the service commands' quitWeFi.
 */
package com.bratenor.engine.sdk.action;

import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.sdk.SdkService;
import com.bratenor.infra.PoolExecutor;
import com.bratenor.infra.WeFiRunnable;

public class QuitWeFiAction extends WeFiRunnable 
{
	// constructors & initializers
	public QuitWeFiAction()
	{
		super(PoolExecutor.SDK_TASKS, "QuitWeFiAction");
	}
	
	// overrides
	@Override
	public void onRun() throws Exception
	{
		// Logged before quitWeFi, so the request is recorded even if the call throws.
		SdkService.LOG.i("Quit WeFi by SDK Client");
        SingleServiceContext.getInstance().cmds().quitWeFi();
	}
}
