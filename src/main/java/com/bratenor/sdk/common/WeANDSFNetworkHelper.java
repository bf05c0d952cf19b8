package com.bratenor.sdk.common;

public class WeANDSFNetworkHelper 
{
    /**
     * helper function to assign priority and substantially better values to a WeANDSFNetworkInfo
     * @param target - the WeANDSFNetworkInfo object to fill
     * @param priorityRank
     * @param substantiallyBetterThan
     */
    public static void setVals(WeANDSFNetworkInfo target,
    		int priorityRank,
    		int substantiallyBetterThan)
    {
    	// Both values are written straight through with no range check, and a null target throws
    	// NullPointerException.
    	target.setPriorityRank(priorityRank);
    	target.setSubstantiallyBetterThan(substantiallyBetterThan);
    }
}
