/*
 * Task on the SDK_TASKS pool that turns auto mode off through the service commands. It logs only
 * after that call returns, so if the call throws, no log line is written.
 */
package com.bratenor.engine.sdk.action;

import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.sdk.SdkService;
import com.bratenor.infra.PoolExecutor;
import com.bratenor.infra.WeFiRunnable;

public class TurnAutoOffAction extends WeFiRunnable
{  	
	public TurnAutoOffAction()
	{
		super(PoolExecutor.SDK_TASKS ,"TurnAutoOffAction");
	}
	
	@Override
	public void onRun()
	{
	    SingleServiceContext.getInstance().cmds().setAutoMode(false);
	    SdkService.LOG.i("turned AutoMode off");
	}
}
