/*
 * Runs a venue web update as a task on the SDK task pool. The constructor stores the access point
 * request, affinity, category and dialog type. When the pool runs the task, onRun logs the start
 * and passes all four values unchanged to the service commands' ugmVenueWebUpdate. No SDK client
 * is called back here.
 */
package com.bratenor.engine.sdk.action;

import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.sdk.SdkService;
import com.bratenor.infra.PoolExecutor;
import com.bratenor.infra.WeFiRunnable;
import com.bratenor.sdk.common.UgmDialogType;
import com.bratenor.sdk.common.WeANDSFUgmCategory;
import com.bratenor.sdk.common.WeANDSFWifiInfoRequest;
import com.bratenor.sdk.common.WeFiApAffinity;

public class ugmWebVenueUpdateAction extends WeFiRunnable {

	private WeANDSFWifiInfoRequest m_apInfo;
	private WeFiApAffinity m_affinity;
	private WeANDSFUgmCategory m_ugmCategory;
	private UgmDialogType m_type;
	
	public ugmWebVenueUpdateAction(WeANDSFWifiInfoRequest apInfo,
			WeFiApAffinity affinity, WeANDSFUgmCategory ugmCategory, UgmDialogType type)
	{
		super(PoolExecutor.SDK_TASKS, "internalCmd");
		m_apInfo = apInfo;
		m_affinity = affinity;
		m_ugmCategory = ugmCategory;
		m_type = type;
	}

	@Override
	public void onRun() throws Exception {
		SdkService.LOG.i("ugmWebVenueUpdate started");
		SingleServiceContext.getInstance().cmds().ugmVenueWebUpdate(m_apInfo, m_affinity, m_ugmCategory, m_type);
	}

}
