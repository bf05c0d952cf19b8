/*
 * Runs on the SDK task pool, invoking the service commands' ForceServerTalk and then logging it.
 */
package com.bratenor.engine.sdk.action;

import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.sdk.SdkService;
import com.bratenor.infra.PoolExecutor;
import com.bratenor.infra.WeFiRunnable;

/**
 * SDK ACTION
 */
public class ForceServerTalkAction  extends WeFiRunnable {

    public ForceServerTalkAction() {
        super(PoolExecutor.SDK_TASKS, "ForceServerTalkAction");
    }

    @Override
    public void onRun() throws Exception {
        SingleServiceContext.getInstance().cmds().ForceServerTalk();
        // The log follows the call, so it is written only if ForceServerTalk returns without
        // throwing.
        SdkService.LOG.i("Force Server Talk");
    }
}
