/*
 * Immutable holder for one flag that says whether sending is in progress; the constructor is
 * private and there is no setter, so instances come only from Create.
 */
package com.bratenor.behave;

import com.bratenor.lang.WfUnknownItf;

public class BehaviorMgrObserverItem implements WfUnknownItf
{
    private boolean mIsSendingInProgress;
    
    public static BehaviorMgrObserverItem Create(boolean isSendingInProgress)
    {
        BehaviorMgrObserverItem self = new BehaviorMgrObserverItem(isSendingInProgress);
        return self;
    }
    
    private BehaviorMgrObserverItem(boolean isSendingInProgress)
    {
        mIsSendingInProgress = isSendingInProgress;
    }

    public boolean GetIsSendingInProgress()
    {
        return mIsSendingInProgress;
    }
}
