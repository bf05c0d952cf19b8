/*
 * Contract for filling one UID's ApplicationTraffic record, plus a validity-check interval in
 * milliseconds.
 */
package com.bratenor.engine.statistics;

import com.bratenor.sdk.common.ApplicationTraffic;

public interface ITrafficMeasurer  {

	void setTrafficMeasurementByUID(int uid, ApplicationTraffic appTraffic);

	int getValidityCheckIntervalMillis();

}
