/*
 * Runs on the SDK task pool and reports a clicked SPOC button to the service commands.
 */
package com.bratenor.engine.sdk.action;

import com.bratenor.engine.ServiceCmds;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.sdk.SdkService;
import com.bratenor.infra.PoolExecutor;
import com.bratenor.infra.WeFiRunnable;
import com.bratenor.sdk.common.WeFiSpocButton;

public class NotifySpocClickedAction extends WeFiRunnable 
{
	// constructors & initializers
	public NotifySpocClickedAction(WeFiSpocButton spocButton)
	{
		super(PoolExecutor.SDK_TASKS, "NotifySpockClickedAction");
		m_spocButton = spocButton;

	}
	
	// overrides
	@Override
	public void onRun() throws Exception 
	{
		// The cast that follows requires the commands object to be a ServiceCmds, because
		// notifySpocClicked is called through that class. If it is not, onRun throws
		// ClassCastException.
		SdkService.LOG.i("Notify spock clicked from SDK");
        ((ServiceCmds)(SingleServiceContext.getInstance().cmds())).notifySpocClicked(m_spocButton);
	}

	// members
    private WeFiSpocButton m_spocButton;

}
