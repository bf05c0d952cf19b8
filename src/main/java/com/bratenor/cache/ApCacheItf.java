/*
 * Extends the read cache with updating from an access point, syncing (which can throw WfException)
 * and removal.
 */
package com.bratenor.cache;

import com.bratenor.types.core.AccessPointItf;
import com.bratenor.xcpt.WfException;

public interface ApCacheItf extends ApReadCacheItf {
	
	void UpdateAp (AccessPointItf ap, int toDo);
	
	void Sync (boolean synchAtOnce) throws WfException;

	boolean Remove(AccessPointItf ap); 
}
