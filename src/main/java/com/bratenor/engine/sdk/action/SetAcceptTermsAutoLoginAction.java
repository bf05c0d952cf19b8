/*
 * Task on the SDK_TASKS pool that keeps a realm id and an auto-login flag from its constructor.
 * When it runs, it logs the request and passes both values unchanged to the service commands'
 * setAcceptTermsAutoLogin.
 */
package com.bratenor.engine.sdk.action;

import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.sdk.SdkService;
import com.bratenor.infra.PoolExecutor;
import com.bratenor.infra.WeFiRunnable;

public class SetAcceptTermsAutoLoginAction  extends WeFiRunnable
{
	private String m_realmId;
	private boolean m_autoLogin;

    public SetAcceptTermsAutoLoginAction      (String realmId, boolean autoLogin)                                      
    {   
         super(PoolExecutor.SDK_TASKS ,"SetAcceptTermsAutoLoginAction");
         m_realmId = realmId;
         m_autoLogin = autoLogin;
    }
	
    @Override
	public void onRun() throws Exception
		{
    		SdkService.LOG.i("Set Accept Terms Auto Login from SDK");
			SingleServiceContext.getInstance().cmds().setAcceptTermsAutoLogin(m_realmId, m_autoLogin);
		}
}
