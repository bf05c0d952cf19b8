package com.bratenor.engine.sdk.action;

import android.os.RemoteException;

import com.bratenor.engine.ServiceCmds;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.SdkEventsHandler;
import com.bratenor.engine.sdk.SdkService;
import com.bratenor.sdk.common.WeANDSFCounterOperation;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;

/**
 * This class is used for changing the data count of a particular api key
 */
public class UpdateDataCountAction extends SdkDirectRunnable {
    private String m_apiKey;
    private String m_counterName;
    private long m_countToAdd;

    /**
     * Constructor - store fields for later use.
     *
     * @param clntId        - the client id.
     * @param sdkEvntsHndlr - the sdk events handler
     * @param apiKey        - the api key whose counter is updated
     * @param counterName   - the name of the counter
     * @param countToAdd    - the amount to add to the counter
     */
    public UpdateDataCountAction(WeFiSdkClientIdentity clntId, SdkEventsHandler sdkEvntsHndlr, String apiKey, String counterName, long countToAdd) {
        // The client identity and events handler go to SdkDirectRunnable; the counter fields are
        // stored here for activate.
        super(clntId, sdkEvntsHndlr);
        m_apiKey = apiKey;
        m_counterName = counterName;
        m_countToAdd = countToAdd;
    }

    @Override
    public void activate(SdkClient clnt, WeFiSdkClientIdentity clntId) throws RemoteException {
        // Always applies COUNTER_INCREASE, so a decrease can only come from a negative countToAdd,
        // passed on as is.
        SdkService.LOG.i("UpdateDataCountAction from SDK for: " + this.m_apiKey + ",name:" + m_counterName + ",add:" + m_countToAdd);
        ((ServiceCmds) (SingleServiceContext.getInstance().cmds())).updateCustomCounter(m_apiKey, m_counterName,
                WeANDSFCounterOperation.COUNTER_INCREASE, m_countToAdd);
    }

    @Override
    public boolean nullCallbackAllowed() {
        // A client callback is required even though this action sends no reply through it.
        return false;
    }
}
