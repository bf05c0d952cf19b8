package com.bratenor.behave;

import com.bratenor.behave.notif.BaseNotif;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.uxt.WfUxtParamsItf;
import com.bratenor.uxt.WfUxtReadOnlyItf;

import wefi.cl.ReqBehaviorV10;

/**
 * The interface between the behavior-manager 
 * and other external stuff.
 */
public interface BehaviorMgrItf extends WfUnknownItf  
{
    void Activate();
    
    int GetMaxSessionDurationMinutes();

    boolean HasReport();
    
    /**
     * Takes a session report; the meaning of the int result is defined by the implementation.
     */
    int BehaviorReport(ReqBehaviorV10 sessionInfo);

    /**
     * Notifies other components
     * @param notif 
     */
    void Notify(BaseNotif notif);
    
    /**
     * The hash is returned as an int, so distinct ids can produce the same value.
     */
    int GetUeidHash();
    long GetConnectionId();
 
    /**
     * GET for uxt ReadOnly data
     */
    WfUxtReadOnlyItf GetUxtReadOnly(); 
    
    /**
     * returns getter for 
     * <uxt-params>
     */
    WfUxtParamsItf GetUxtParamsObject();
    
    /**
     * G E T    isAlmostFull
     * @return was uxt file signalled as almost full
     */
    boolean IsAlmostFull();
    
    /**
     * G E T    maximum items
     * @return maximum items
     */
    int GetMaxItems();
    
    int GetNumItems();
    /**
     * Percentage of GetMaxItems at which the UXT store counts as almost full.
     */
    int GetAlmostFullPercent();

    void UpdateCnc(long cnc);
}
