package com.bratenor.dtct;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.xcpt.WfException;

/**
 * interface for state transitions of the service detection state machine
 */
public interface WfStateTransitionItf extends WfUnknownItf{
    /**
     * execute state change operation.
     * change to the new state indicated in the state machine 
     * environment, normally triggered within the change operation
     * @param stateEnv state machine environment
     */
    public void ChangeState(WfStateEnv stateEnv)throws WfException;
    /**
     * @return name of state transition for logging 
     */
    String DebugName();
}
