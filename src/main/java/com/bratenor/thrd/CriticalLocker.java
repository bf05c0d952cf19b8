/*
 * An empty object obtained only through Create. CriticalInt32 uses one as its synchronization
 * monitor.
 */
package com.bratenor.thrd;

import com.bratenor.lang.WfUnknownItf;

public class CriticalLocker implements WfUnknownItf
{
    public static CriticalLocker Create()
    {
        CriticalLocker self = new CriticalLocker();
        return self;
    }

    private CriticalLocker()
    {
    }

}
