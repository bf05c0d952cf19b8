/*
 * Counterpart of the auto-off task: on the SDK_TASKS pool it turns auto mode on through the
 * service commands, then logs, so the log line appears only once the call has returned.
 */
package com.bratenor.engine.sdk.action;

import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.sdk.SdkService;
import com.bratenor.infra.PoolExecutor;
import com.bratenor.infra.WeFiRunnable;

public class TurnAutoOnAction extends WeFiRunnable
{  	
		public TurnAutoOnAction()
		{
			super(PoolExecutor.SDK_TASKS ,"TurnAutoOnAction");
		}
		
		@Override
		public void onRun()
		{
		    SingleServiceContext.getInstance().cmds().setAutoMode(true);
		    SdkService.LOG.i("turned AutoMode on");
		}
}
