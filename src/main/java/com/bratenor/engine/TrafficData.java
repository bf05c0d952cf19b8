/*
 * Holds a sliding window of the five latest traffic measurements in an ArrayList and logs every
 * clear.
 */
package com.bratenor.engine;

import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.TrafficMeasurement;

import java.util.ArrayList;

public class TrafficData extends ArrayList<TrafficMeasurement> {
	private static final int m_trafficHistoryLength = 5;
	private static final long serialVersionUID = 7010872814825448326L;
	protected static final LoggerWrapper LOG = 
		                         LoggerWrapper.getLogger(LogSection.Engine);

    public TrafficData() {
		super(m_trafficHistoryLength);
	}

	/* (non-Javadoc)
	 * @see java.util.ArrayList#clear()
	 */
	@Override
	public void clear() {
		LOG.d("TrafficData.clear()");
	    super.clear();
	}

	@Override
	public boolean add(TrafficMeasurement newMeasurement) { 
		// Once five entries are held, the oldest at index 0 is dropped before appending, so a
		// sixth add leaves measurements two to six.
		if (size() == m_trafficHistoryLength) {
			remove(0);
		}
    	return super.add(newMeasurement); 
    }
    
    public TrafficMeasurement getLastMeasurement() {
    	// Returns null instead of throwing when the window is empty.
    	return size() <= 0 ? null : get(size() - 1);
    }
}
