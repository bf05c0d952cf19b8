/*
 * Runs on the SDK task pool and asks the service context to reset the app settings.
 */
package com.bratenor.engine.sdk.action;

import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.sdk.SdkService;
import com.bratenor.infra.PoolExecutor;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiRunnable;

public class ResetWeFiCacheAction extends WeFiRunnable 
{
	// constructors & initializers
	public ResetWeFiCacheAction(boolean isQuitNeeded)
	{
		super(PoolExecutor.SDK_TASKS, "ResetWeFiCacheAction");
		m_isQuitNeeded = isQuitNeeded;
	}
	
	// overrides
	@Override
	public void onRun() throws Exception 
	{
		SdkService.LOG.i("Reset WeFi Cache from SDK");
        // Only the quit flag varies between instances; the reset mode is fixed at ALL.
        SingleServiceContext.getInstance().resetAppSettings(m_isQuitNeeded, SingleWeFiApp.EResetMode.ALL);
	}

	// members
	private boolean m_isQuitNeeded;

}
