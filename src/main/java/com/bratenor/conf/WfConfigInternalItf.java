package com.bratenor.conf;

////////////////////////////////////////////////////////////////////////
// Private section of the WfConfig interface
////////////////////////////////////////////////////////////////////////
public interface WfConfigInternalItf
    extends WfConfigItf
{
    /**
     * Internal step that switches the configuration into its active state.
     */
    void                Activate();
}
