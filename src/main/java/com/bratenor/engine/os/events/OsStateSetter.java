/*
 * Lets event code pass the current OS state object to a receiver.
 */
package com.bratenor.engine.os.events;

public interface OsStateSetter {
	
	void setOsState(OSState osState);

	
}
