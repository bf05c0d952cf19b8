/*
 * Calls WfLog.GetLogger first, then builds a BehaviorMgr for configDir and returns it as
 * BehaviorMgrItf.
 */
package com.bratenor.behave;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

public class BehaveFactory
{

    public static BehaviorMgrItf Create(String configDir) throws WfException
    {
        WfLog.GetLogger();
        BehaviorMgr mgr = BehaviorMgr.Create(configDir);
        return mgr;    
    }
}
