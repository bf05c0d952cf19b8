/*
 * A delayed-action runnable whose innerRun asks the service commands to refresh the scan and then
 * logs it.
 */
package com.bratenor.engine.sdk.action;

import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.sdk.RequiredDelayActions;
import com.bratenor.engine.sdk.RequiredDelayActionsMap;
import com.bratenor.engine.sdk.RequiredDelayRunnable;
import com.bratenor.engine.sdk.SdkService;

public class ScanRefreshAction extends RequiredDelayRunnable 
{
	// constructors & initializers
	public ScanRefreshAction(RequiredDelayActionsMap tActns)
	{
		// Builds the runnable around the caller's RequiredDelayActionsMap, with REFRESH as its
		// action key.
		super(tActns, RequiredDelayActions.REFRESH);
	}
	
	// overrides
	@Override
	public void innerRun()
	{
        SingleServiceContext.getInstance().cmds().refreshScan();
        // Written only if refreshScan returns without throwing.
        SdkService.LOG.i("Scan refreshed");
	}
}
