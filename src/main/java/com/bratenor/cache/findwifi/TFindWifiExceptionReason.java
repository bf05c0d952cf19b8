package com.bratenor.cache.findwifi;

/**
 * Reason carried by WfFindWifiException; when an exception is built without an explicit reason, it
 * defaults to FWR_NO_FILES.
 */
public enum TFindWifiExceptionReason 
{
    /** Probably couldn't get it from the server or wasn't able to handle it. */
    FWR_GENERAL_ERROR, 

    /** File doesn't valid and can't be downloaded. */
    FWR_NO_FILES,

    /** E.g. password as ssid */
    FWR_ILLEGAL_SERACH, 

    /** No phone Internet connection */
    FWR_NO_INTERNET, 

    /** Network error */
    FWR_NETWORK_ERROR,

    /** Couldn't get expected HTTP reply from the server */
    FWR_BAD_SERVER_REPLY,

    /** Limiting application usages. */
    FWR_FLOODGATE_LIMIT_REACHED,

    /** Can't deliver PIDs because server error */
    FWR_SERVER_ERROR,
    
    /** General user cache error */
    FWR_USER_CACHE_ERROR,
    
}
