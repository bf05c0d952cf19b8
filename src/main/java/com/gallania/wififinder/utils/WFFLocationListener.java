/*
 * Declares a single callback, updateLocation, which receives an Android Location.
 */
package com.gallania.wififinder.utils;

import android.location.Location;

public interface WFFLocationListener
{
      public void updateLocation(Location location);
}
