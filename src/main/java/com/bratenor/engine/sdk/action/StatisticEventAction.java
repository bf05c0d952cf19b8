/*
 * Task on the SDK_TASKS pool that forwards one statistics event to the service commands when it
 * runs. The event is kept from construction in a package-visible field.
 */
package com.bratenor.engine.sdk.action;

import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.sdk.SdkService;
import com.bratenor.infra.PoolExecutor;
import com.bratenor.infra.WeFiRunnable;
import com.bratenor.sdk.common.WeFiStatEventsITF;

public class StatisticEventAction extends WeFiRunnable
{
    WeFiStatEventsITF m_event;		
		
    public StatisticEventAction(WeFiStatEventsITF event)
	{
	    // The task is registered under the name internalCmd.
	    super(PoolExecutor.SDK_TASKS ,"internalCmd");
		this.m_event=event;
	}
	
	@Override
	public void onRun() throws Exception
		{
            SdkService.LOG.i("sendind Statistic Event: ", m_event);
            SingleServiceContext.getInstance().cmds().sendStatisticsEvent(m_event);

		}
}
