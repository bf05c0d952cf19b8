package com.bratenor.conf;

import com.bratenor.lang.WfUnknownItf;

////////////////////////////////////////////////////////////////////////////////////
// Config initializations iterface.
// A class implementing this interface initializes a branch of the entire configuration
// hierarchy.
////////////////////////////////////////////////////////////////////////////////////
public interface WfConfigInitItf
    extends WfUnknownItf
{
    /**
     * Called to add this implementer's branch into the supplied configuration.
     */
    void        WfConfigInit_InitBranches(WfConfigItf config);            
}
