package com.bratenor.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Iterates over a HashMap
 *
 * @param <K> The type of the key
 * @param <V> The type of the value
 */
public class WfHashMapIterator<K, V>
{
	
	/**
	 * @param m the HashMap to iterate over
	 */
	public WfHashMapIterator(HashMap<K, V>m)
	{
		// Keeps the live map, not a copy; entries added after init are not covered by the current
		// iterator.
		mMap = m;
		init();
	}
	
	public boolean hasNext() 
	{
		return mItr.hasNext();
	}
	
	public Map.Entry<K, V> next()
	{
		return mItr.next();
	}
	
	/**
	 * Removes the last returned entry from the underlying map itself.
	 */
	public void remove()
	{
		mItr.remove();
	}
	
	/**
	 * Starts a fresh iteration over the map's current entries; needed after the map is modified
	 * outside remove.
	 */
	public void reset()
	{
		init();
	}
	
	/***** PRIVATE ******/
	
	private void init()
	{
		Set<Map.Entry<K, V>> s = mMap.entrySet();
		mItr = s.iterator();
	}
	
	/***** DATA MEMBERS ****/
	
	protected HashMap<K,V> mMap;
	/**
	 * Invalid after any structural change to mMap made other than through remove, until reset is
	 * called.
	 */
	protected Iterator<Map.Entry<K, V>> mItr;
}
