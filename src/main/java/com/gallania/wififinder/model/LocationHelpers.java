/*
 * Static helpers that query the platform LocationManager across all of its providers. One picks
 * the newest last-known fix; the other reports whether any non-passive provider is switched on.
 * Both catch any exception, write a debug log and fall back to null or false, so callers need no
 * try block.
 */
package com.gallania.wififinder.model;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import java.util.List;

public class LocationHelpers
{
    /**
     * Keeps the fix with the largest timestamp, that is the newest one across providers. Returns
     * null when no provider has a fix or lookup fails.
     */
    public static Location getLastLocation(Context context)
    {
        Location location = null;

        try
        {
            // Starting at Long.MIN_VALUE lets the first non-null fix win; a later provider
            // replaces it only with a strictly newer time, so a tie keeps the earlier provider's
            // fix.
            long   bestTime = Long.MIN_VALUE;
            LocationManager locationManager  = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
            List<String>    matchingProviders = locationManager.getAllProviders();

            for (String provider: matchingProviders)
            {
                Location result = locationManager.getLastKnownLocation(provider);

                if (result != null)
                {
                    long time = result.getTime();

                    if(time > bestTime)
                    {
                        bestTime = time;
                        location = result;
                    }
                }
            }
        }
        catch (Exception e)
        {
            Log.d("WifiFinder_", "Error retrieving location in TLocationManager.getLocation: " + e.getMessage());
        }

        return location;
    }

    public static boolean hasLocationProviderEnabled(Context context)
    {
        boolean retVal = false;

        try
        {
            LocationManager locationManager  = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
            List<String>    matchingProviders = locationManager.getAllProviders();

            for (String provider: matchingProviders)
            {
                // The passive provider is excluded, so a device where only it is enabled reports
                // false.
                if (provider.equals(LocationManager.PASSIVE_PROVIDER) == false )
                {
                    boolean isProviderEnabled = locationManager.isProviderEnabled(provider);

                    if (isProviderEnabled)
                    {
                        retVal = true;
                        break;
                    }
                }
            }
        }
        catch (Exception e)
        {
            retVal = false;
            Log.d("WifiFinder_", "Error checking available location providers: " + e.getMessage());
        }

        return retVal;
    }
}
