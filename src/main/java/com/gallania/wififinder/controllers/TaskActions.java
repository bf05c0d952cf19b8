package com.gallania.wififinder.controllers;

/**
 * @enum List of possible task to be performed by the authentication engine.
 */
public enum TaskActions
{

    /**
     * All factory methods to perform initialization.
     */
    INITIALIZE, 

    /**
     * All tasks related to setting mode value.
     */
    SETMODE,

    /**
     * All tasks related to getting mode value.
     */
    GETMODE,

    /**
     * All tasks related to contacting TWCC network thru HTTP done by cache
     * updating thread.
     */
    CACHE_UPDATE,

    /**
     * All tasks related to searching networks using Android Wifi interface.
     */
    SEARCH_NETWORKS,

    /**
     * All tasks related to prioritize the networks as per UxPhilosphy.
     */
    PRIORITIZE_NETWORKS,
    
    /**
     * All tasks related to scan update os wifi networks.
     */
    CONNECTIVITY_UPDATE_UI,
    
    /**
     * All task related to update UI via observer.
     */
    CONNECTIVITY_RETURN_ALL_HOTSPOTS,
    
    /**
     * All task related to update UI via observer.
     */
    CONNECTIVITY_RETURN_TWC_HOTSPOTS,
    
    /**
     * All task related to request for showing notification.
     */
    SHOW_NOTIFICATION,
    
    /**
     * All task related custom search of hotspots.
     */
    CUSTOM_SEARCH_NETWORKS,
    
    /**
     * A task to add an boolean flag in shared preference 
     * indicating that an hotspot has been added by an user
     */
    
   ADD_REQUESTED_HOTSPOT,
   
   /**
    * A task to check if weekly update has been sent this week
   */
   
   HOTSPOT_WEEKLY_ONCE_CHECK_REQUEST,
   
   /**
    * A task to set the hotspots added alarm
   */
   
   SET_HOTSPOTS_ADDED_ALARM,
   
   /**
    * A task to set the alarm waiting period to next sunday
   */
   
   SET_HOTSPOT_ADDED_ALARM_FOR_NEXT_SUNDAY;
   
}
