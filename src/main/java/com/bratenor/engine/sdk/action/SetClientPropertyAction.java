/*
 * Task on the SDK_TASKS pool that applies one settings change. The constructor keeps the property
 * key and its new data, and onRun logs the key, casts the service command object to ServiceCmds
 * and passes both values to its setProperty.
 */
package com.bratenor.engine.sdk.action;

import com.bratenor.engine.ServiceCmds;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.sdk.SdkService;
import com.bratenor.infra.PoolExecutor;
import com.bratenor.infra.WeFiRunnable;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeFiSettingsData;

public class SetClientPropertyAction  extends WeFiRunnable
{
    private SettingsProperties m_property;
    private WeFiSettingsData m_newData;
    
    public SetClientPropertyAction      (SettingsProperties property ,WeFiSettingsData newData)                                      
    {   
         super(PoolExecutor.SDK_TASKS ,"SetClientPropertyAction");
         m_property = property;
         m_newData = newData;
    }
	
    @Override
	public void onRun() throws Exception
		{			
		// Only the property key goes to the log; the new data is not logged.
		SdkService.LOG.i("Change wefi settings from SDK: "+ this.m_property);
			((ServiceCmds)(SingleServiceContext.getInstance().cmds())).setProperty(m_property,m_newData);
		}
}
