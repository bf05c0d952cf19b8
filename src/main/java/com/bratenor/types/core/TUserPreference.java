package com.bratenor.types.core;

/** access point per-user related preferences */
public enum TUserPreference {
    /** no preferences set */
    UPRF_NONE,              
    /** user prefers not to be reconnected to this Access Point */
    UPRF_BLACKLIST          
}//TUserPreference
