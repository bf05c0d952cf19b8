/*
 * Queued on the SDK task pool, this runnable hands an SDK-supplied access point list to the
 * service commands' setFilterScanList when it runs.
 */
package com.bratenor.engine.sdk.action;

import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.sdk.SdkService;
import com.bratenor.infra.PoolExecutor;
import com.bratenor.infra.WeFiRunnable;
import com.bratenor.sdk.common.WeFiAPInfo;

import java.util.List;

public class FilterWeFiScanListAction extends WeFiRunnable 
{
	// constructors & initializers
	public FilterWeFiScanListAction(List<WeFiAPInfo> apInfoList)
	{
		super(PoolExecutor.SDK_TASKS, "FilterWeFiScanListAction");
		// Only the reference is stored, so the caller's list object is what reaches the service
		// when the task runs.
		m_apInfoList = apInfoList;
	}
	
	// overrides
	@Override
	public void onRun() throws Exception 
	{
		SdkService.LOG.i("Filter WeFi Scan list from SDK");
        SingleServiceContext.getInstance().cmds().setFilterScanList(m_apInfoList);
	}

	// members
    List<WeFiAPInfo> m_apInfoList = null;
}
