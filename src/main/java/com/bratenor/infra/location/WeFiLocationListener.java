/*
 * Receives platform location callbacks for one provider and hands each fix back to its holder off
 * the callback thread. On a fix it stores the location, has the holder unregister every
 * per-provider listener so a request yields one delivery, and submits a runnable to the
 * engine-core pool. The runnable calls the holder's onLocationDetected with the stored fix. Mock
 * fixes take the same pool path without unregistering, and status and provider enable/disable
 * callbacks are ignored.
 */
package com.bratenor.infra.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.bratenor.infra.PoolExecutor;
import com.bratenor.infra.WeFiRunnable;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.WeFiLocationProvider;

class WeFiLocationListener implements LocationListener {
    private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Location);
    private LocationListenersHolder m_locationListenersHolder;
    /**
     * Read when the runnable runs, not when it was submitted, so it delivers whichever fix was
     * stored last.
     */
    private Location 		        m_currLocation;
    private WeFiLocationProvider m_provider;

    public WeFiLocationListener(LocationListenersHolder locationListenersHolder, WeFiLocationProvider provider) {
        m_locationListenersHolder = locationListenersHolder;
        m_provider = provider;
    }

    @Override
    public void onLocationChanged(Location location) {
        try {
            LOG.d("WeFiLocationListener.onLocationChanged: ", location);
            // Unexpected provider names are only reported; the fix is still processed.
            reportUnknowProvider(location);
            m_currLocation = location;
            // Should not wait while sending the data to the server.
            // Unregister this location listener again since there is no meaning to get location updates again.
            m_locationListenersHolder.unregisterLocationListener(this);
            WeFiRunnable runnable = new LocationChangedRunnable(PoolExecutor.ENGINE_CORE, "Location Listener");
            runnable.submitOnThreadPool();
        } catch (Throwable t) {
            ErrorReportsMngr.errorReport(t, "Location=", location);
        }
    }

    private void reportUnknowProvider(Location location) {
        String providerName = location.getProvider();
        if(!"network".equalsIgnoreCase(providerName) &&
           !"gps".equalsIgnoreCase(providerName) &&
           !"fused".equalsIgnoreCase(providerName) &&
           !"passive".equalsIgnoreCase(providerName)) {
            ErrorReportsMngr.errorReport(new Exception("Unknown Location provider name"), "providerName=" ,providerName);
        }
    }

    /**
     * Nothing is unregistered here, since no platform request is behind a mock.
     */
    void onMockLocation(Location mockLocation)
    {
        m_currLocation = mockLocation;
        WeFiRunnable runnable = new LocationChangedRunnable(PoolExecutor.ENGINE_CORE, "Mock Location Listener");
        runnable.submitOnThreadPool();
    }


    @Override
    public void onStatusChanged(String provider, int status, Bundle extras)
    {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    public String getProviderName()
    {
        // The name used for registering with the platform and for removeUpdates.
        return m_provider.getName();
    }

    @Override
    public String toString()
    {
        // Appears in the detector's unregister log.
        return m_provider.toString();
    }

    private class LocationChangedRunnable extends WeFiRunnable
    {
        private LocationChangedRunnable( PoolExecutor executor, String actionName)
        {
            super(executor , actionName);
        }
        @Override
        public void onRun() throws Exception
        {
            // A runnable with no stored fix logs a warning instead of passing null to the holder.
            if(m_currLocation != null) {
                m_locationListenersHolder.onLocationDetected(m_currLocation);
            }
            else {
                LOG.w("WeFiLocationListener: currLocation is null - could not resolve location!");
            }
        }
    }
}
