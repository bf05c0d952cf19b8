/*
 * Task on the SDK_TASKS pool that stores a spot preference at construction. When it runs, it logs
 * the request, casts the service command object to ServiceCmds and passes the stored preference to
 * setUserPreference.
 */
package com.bratenor.engine.sdk.action;

import com.bratenor.engine.ServiceCmds;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.sdk.SdkService;
import com.bratenor.infra.PoolExecutor;
import com.bratenor.infra.WeFiRunnable;
import com.bratenor.sdk.common.WeFiSpotPreference;

public class SetUserPreferenceAction extends WeFiRunnable {

    private WeFiSpotPreference m_userPref;

    public SetUserPreferenceAction(WeFiSpotPreference userPref) {
        super(PoolExecutor.SDK_TASKS, "SetUserPreferenceAction");
        m_userPref = userPref;
    }

    @Override
    public void onRun() throws Exception {
        SdkService.LOG.i("Set User Preference from SDK");
        ((ServiceCmds) SingleServiceContext.getInstance().cmds()).setUserPreference(m_userPref);
    }
}
