package com.bratenor.cache.findwifi;

/**
 * How search results are ordered across tiles.
 */
public enum TPlaceSearchOrderBy 
{
    /** Just order tiles by proximite to the search start coordinates */
    PSO_BY_DISTANCE,

    /** Wifi places will be evenly distributed across the area */
    PSO_EVENLY_SPREAD,
}
