package com.bratenor.behave.notif;

/** iOS application visibility state - to be used with {@link VisibilityChanged}. */
public enum TVisibilityState
{
    /**
     * VCH_UNKNOWN is the default held by VisibilityChanged until Set is called.
     */
    VCH_UNKNOWN,
    VCH_IOS_BG,
    VCH_IOS_FG,
    }
