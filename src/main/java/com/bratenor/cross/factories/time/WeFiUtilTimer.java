/*
 * Creates java.util.Timer objects whose thread names are unique per base name. create appends a
 * per-name count in parentheses, so two timers made from "poll" are named "poll(0)" and "poll(1)".
 */
package com.bratenor.cross.factories.time;

import java.util.HashMap;
import java.util.Timer;

public class WeFiUtilTimer extends Timer
{
    private static HashMap<String,Integer> m_counter = new HashMap<String, Integer>(); 
    
    private WeFiUtilTimer(String name)
    {
        super(name);
    }

    /**
     * Returns the count before incrementing it, and a name not seen before starts at 0.
     */
    private static Integer getCount(String name)
    {
        Integer count = m_counter.get(name);
        if(count == null)
        {
            count = new Integer(0);
        }
        
        m_counter.put(name, new Integer(count+1));
        
        return count;
    }
    
    public static WeFiUtilTimer create(String name)
    {
        StringBuilder newName = new StringBuilder(name);
        
        newName.append("(").append(getCount(name)).append(")");
        
        return new WeFiUtilTimer(newName.toString());
    }
}
