/*
 * Task on the SDK_TASKS pool that holds a caller-supplied location from construction until onRun.
 * It then passes that location, with no check here, to the ServiceCmds setMockCellLocation call,
 * after casting the command object to ServiceCmds.
 */
package com.bratenor.engine.sdk.action;

import com.bratenor.engine.ServiceCmds;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.sdk.SdkService;
import com.bratenor.infra.PoolExecutor;
import com.bratenor.infra.WeFiRunnable;
import com.bratenor.sdk.common.WeFiLocation;

public class SetMockCellLocationAction extends WeFiRunnable {

    private WeFiLocation m_mockLoc;

    public SetMockCellLocationAction(WeFiLocation mockLoc) {
        super(PoolExecutor.SDK_TASKS, "SetMockCellLocationAction");
        m_mockLoc = mockLoc;
    }

    @Override
    public void onRun() throws Exception {
        SdkService.LOG.i("Set Mock Cell Location from SDK");
        ((ServiceCmds) SingleServiceContext.getInstance().cmds()).setMockCellLocation(m_mockLoc);
    }
}
