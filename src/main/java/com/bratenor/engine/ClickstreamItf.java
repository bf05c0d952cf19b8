/*
 * Declares how clickstream entries are read, either from a given timestamp or with no argument,
 * how entries are exported along with any number of uids (this may throw IOException), and a check
 * for whether a clickstream exists.
 */
package com.bratenor.engine;

import java.io.IOException;
import java.util.Collection;

/**
 * for getting the browsing history for clickstream analysis 
 *
 */
public interface ClickstreamItf
{
	
	public Collection<ClickstreamEntry> readBrowsingHistory(long fromTs);
	public Collection<ClickstreamEntry> readRecentBrowsingHistory();
	public void export(Collection<ClickstreamEntry> browsingHistory,String ...uids) throws IOException;
	boolean isClickstreamAvailable();
}
