package com.bratenor.behave;

/**
 * These ints are the record-type prefixes in the items file, so existing values must never be
 * renumbered.
 */
public class TStorageItemType
{
    //! A measurement of all visible wifis
    public static final int SIT_WIFI_MEASUREMENT = 1;
    //! A significant event that needs to be reported immediately
    public static final int SIT_EVENT = 2;
    //! A measurement of connected and seen cell towers
    public static final int SIT_CELL_MEASUREMENT = 3;
    //! A measurement of the connected wimax tower
    public static final int SIT_WIMAX_MEASUREMENT = 4;
    //! A measurement of a period without connection
    public static final int SIT_NO_CONN_MEASUREMENT = 5;
    //! No networks that were running
    public static final int SIT_NO_RUNNING_MEASUREMENT = 6;

    /**
     * Any unlisted type, including 0, maps to "NOT_SUPPORTED" instead of throwing.
     */
    public static String fromStorageItemTypeToString(int type) {
	return (type == SIT_WIFI_MEASUREMENT ? "SIT_WIFI_MEASUREMENT" : 
		    (type == SIT_EVENT ? "SIT_EVENT" :  
			(type == SIT_CELL_MEASUREMENT ? "SIT_CELL_MEASUREMENT" : 
			    (type == SIT_WIMAX_MEASUREMENT ? "SIT_WIMAX_MEASUREMENT" : 
				(type == SIT_NO_CONN_MEASUREMENT ? "SIT_NO_CONN_MEASUREMENT" : 
				    (type == SIT_NO_RUNNING_MEASUREMENT ? "SIT_NO_RUNNING_MEASUREMENT" : 
					    "NOT_SUPPORTED")))))
           );
    }
}
