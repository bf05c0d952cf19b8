package com.bratenor.types.cache;

/** Cache entry type */
public enum TCacheType {
    /** Locally stored at device */
    CTP_LOCAL,
    /**
     * Entries obtained from community data rather than stored locally.
     */
    CTP_COMMUNITY_PUBLIC,
    CTP_COMMUNITY_QUALITY

}//TCacheType
