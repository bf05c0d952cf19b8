package com.bratenor.types.core;

/** Access Point internet status */
public enum TInternetStatus {
    /** Unknown status yet */
    WF_INTERNET_UNKNOWN,
    /** No internet access */
    WF_NO_INTERNET,
    /** Verified internet access */
    WF_INTERNET_VERIFIED
}
