/*
 * Package-internal callbacks a per-provider listener uses to detach and report fixes.
 */
package com.bratenor.infra.location;

import android.location.Location;

interface LocationListenersHolder {
	void unregisterLocationListener(WeFiLocationListener caller);
	void onLocationDetected(Location loc);
}
