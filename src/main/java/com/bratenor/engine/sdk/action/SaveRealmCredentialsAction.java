/*
 * Runs on the SDK task pool and passes a realm's id, user name, password and auto-login flag to
 * the service commands' saveRealmCredentials.
 */
package com.bratenor.engine.sdk.action;

import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.sdk.SdkService;
import com.bratenor.infra.PoolExecutor;
import com.bratenor.infra.WeFiRunnable;

public class SaveRealmCredentialsAction extends WeFiRunnable 
{
	// constructors & initializers
	public SaveRealmCredentialsAction(String realmId, String username, String pswd, boolean autoLogin)
	{
		super(PoolExecutor.SDK_TASKS, "SaveRealmCredentialsAction");
        m_realmId = realmId;
        m_userName = username;
        m_password = pswd;
        m_autoLogin = autoLogin;
	}
	
	// overrides
	@Override
	public void onRun() throws Exception 
	{
		// Only the event is logged; none of the credential values reach the log.
		SdkService.LOG.i("Save Realm Credentials from SDK");
        SingleServiceContext.getInstance().cmds().saveRealmCredentials(m_realmId,m_userName,m_password,m_autoLogin);
	}

	// members
    private String 	m_realmId;
    private String 	m_userName;
    /**
     * Kept in this field until the task runs, then passed as is to saveRealmCredentials.
     */
    private String 	m_password;
    private boolean m_autoLogin;

}
