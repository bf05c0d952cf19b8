package com.google.android.gms.location;

import android.location.Location;

/**
 * Stand-in for Google Play services' fused LocationListener (play-services-location, which no
 * registry serves).
 */
public interface LocationListener
{
	void onLocationChanged(Location location);
}
