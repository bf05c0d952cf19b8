/*
 * Callback through which the detector hands out the locations it accepted.
 */
package com.bratenor.infra.location;

import com.bratenor.sdk.common.WeFiLocation;

public interface LocationDetectedListener {
	void onLocationDetected(WeFiLocation loc);
}
