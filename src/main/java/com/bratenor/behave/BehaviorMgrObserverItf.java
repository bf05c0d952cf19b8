package com.bratenor.behave;

import com.bratenor.lang.WfUnknownItf;

/**
 * Observer of behavior manager events
 *
 */
public interface  BehaviorMgrObserverItf extends WfUnknownItf 
{
    /**
     * Called when the foreground app changes; appId and description identify the new app.
     */
    void BehaviorMgr_OnForegroundChange(long appId, String description);
    
    /**
     * is called by BehaviorMgr as the measurement item is added
     */
    void BehaviorMgr_OnItemAdded(boolean isAlmostFull);
}
