/*
 * Background task queued on the SDK_TASKS pool: onRun logs the SDK request, then asks the service
 * command object from SingleServiceContext to send the log mail. The task takes no input and
 * returns nothing to whoever queued it.
 */
package com.bratenor.engine.sdk.action;

import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.sdk.SdkService;
import com.bratenor.infra.PoolExecutor;
import com.bratenor.infra.WeFiRunnable;

public class SendLogFileAction  extends WeFiRunnable
{
    public SendLogFileAction      ()                                      
                                                    {   
                                                        super(PoolExecutor.SDK_TASKS ,"SendLogFileAction");
                                                    }
	
    @Override
	public void onRun() throws Exception
		{
			SdkService.LOG.i("Send log file from SDK");
			SingleServiceContext.getInstance().cmds().sendLogMail();
		}
}
