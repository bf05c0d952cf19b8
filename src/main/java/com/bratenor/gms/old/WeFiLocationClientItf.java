/*
 * Location source contract: last known fix, connection state, and starting or stopping updates
 * sent either to a listener, optionally on a given Looper, or to a PendingIntent.
 */
package com.bratenor.gms.old;

import android.app.PendingIntent;
import android.location.Location;
import android.location.LocationListener;
import android.os.Looper;

public interface WeFiLocationClientItf
{
	Location getLastLocation();
	boolean isEnabled();
	void requestLocationUpdates(LocationListener listener, Looper looper);
	void removeUpdates();
	void removeUpdates(final PendingIntent intent);
	void requestLocationUpdates(LocationListener listener);
	void requestLocationUpdates(PendingIntent intent);
}
