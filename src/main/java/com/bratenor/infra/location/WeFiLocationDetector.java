/*
 * Gathers the device location from Android providers and forwards accepted fixes to one
 * LocationDetectedListener. The constructor builds one reusable listener per provider value and,
 * with a nonzero interval, registers a passive listener. acquireCurrentLocation either sends a
 * mock location, or, throttled by m_minLocReqInterval, pushes the cached last-known fix if it is
 * under 3 s old and then starts fresh requests on the enabled providers. The first fix from a
 * listener unregisters all per-provider listeners and comes back on a pool thread to
 * onLocationDetected, which range-checks it and forwards a WeFiLocation copy. The static
 * s_lastLocation is shared by all instances; innerGetLastLocation and resolveBestLocation replace
 * it, and it is reset to a no-location sentinel when no provider is enabled or network location
 * turns off.
 */
package com.bratenor.infra.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.bratenor.base.BaseUtil;
import com.bratenor.base.WeFiTimeType;
import com.bratenor.infra.Global;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiPermissionMgr;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.Logger;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.infra.os.factories.LocationManagerItf;
import com.bratenor.infra.os.factories.OsObjects;
import com.bratenor.sdk.common.WeFiLocation;
import com.bratenor.sdk.common.WeFiLocationProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;

public class WeFiLocationDetector implements LocationListenersHolder {
    private static final long INTERVAL_BETWEEN_SENDING_LOCATION = 60 * 1000L; // Minimum time between sending repeated "no location" values.
    private static final long VALID_TIME_FRAME_LIMIT            = -3 * 1000L; // This should be always a negative value. should be the TTL of a location.
    private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Location);

    /**
     * One reusable listener per provider value, filled in the constructor;
     * innerRequestCurrentLocation registers from it and unregisterLocationListener removes every
     * entry.
     */
    private EnumMap<WeFiLocationProvider, WeFiLocationListener> m_lctns = new EnumMap<WeFiLocationProvider, WeFiLocationListener>(WeFiLocationProvider.class);
    private LocationDetectedListener 							m_locationDetectedListener;
    /**
     * Serves both as the throttle for acquireCurrentLocation and as the minimum time for the
     * passive registration; zero disables the throttle and skips the passive listener.
     */
    private long m_minLocReqInterval;
    private float m_minLocReqDistance;
    /**
     * Set at each request start and used only to log how long a fix took to arrive.
     */
    private long m_startRequestLocationTime;
    private WeFiLocationListener m_passiveLctnLstnr;

    /**
     * When non-null, it replaces every fix delivered through the private onLocationDetected and
     * makes acquireCurrentLocation skip the real request.
     */
    private Location m_mockLocation;
    /**
     * Reset on each accepted fix; the throttle in acquireCurrentLocation measures elapsed time
     * from here.
     */
    private long m_lastLocationDetectedTime = 0;
    /**
     * Time the cached fix was last pushed; a repeated no-location value is pushed at most once per
     * INTERVAL_BETWEEN_SENDING_LOCATION.
     */
    private long m_lastSentLocationTime     = 0;

    /**
     * Shared by every instance and the static methods: the best known fix, or a sentinel Location
     * built by getNoLocation.
     */
    private static Location s_lastLocation = null;
    
    /**
     * Network-provider state at the last check; isNetworkLocationServiceChangedToEnable compares
     * against it to detect an off-to-on change.
     */
    private static boolean s_lastNetworkLocationServiceEnable = false;
    
    /**
     * Scratch list rebuilt on each innerGetLastLocation call from every provider's last-known fix
     * plus the previous s_lastLocation.
     */
    private static ArrayList<Location> s_enableProviderLocations = new ArrayList<Location>();

    public WeFiLocationDetector(LocationDetectedListener locationDetectedListener, long minLocReqInterval, float minLocReqDistance)
    {
        m_locationDetectedListener = locationDetectedListener;
        m_minLocReqInterval = minLocReqInterval;
        m_minLocReqDistance = minLocReqDistance;
        
        // Seeds the shared cache before any request so acquireCurrentLocation has a baseline; the
        // returned copy is discarded.
        getLastLocation();
        
        for (WeFiLocationProvider lPrvdr : WeFiLocationProvider.values())
        {
            WeFiLocationListener lctnLstnr = new WeFiLocationListener(this, lPrvdr);
            m_lctns.put(lPrvdr, lctnLstnr);
        }
        // With a zero interval there is no passive listener, so locations arrive only through
        // explicit requests.
        if (m_minLocReqInterval != 0)
        {
            registerPassiveListener();
        }
        
        // Records the initial state, so the first isNetworkLocationServiceChangedToEnable call
        // returns true only if the provider is switched on later.
        s_lastNetworkLocationServiceEnable = isNetworkLocationProviderEnabled();
    }

    public void stop()
    {
        // Only the passive listener is detached; per-provider listeners from a pending request
        // stay registered until a fix unregisters them.
        unregisterPassiveListener();
    }
    public void setMockLocation(WeFiLocation mockLocation)
    {
    	// The provider name comes from the mock's provider value; the time set here is overwritten
    	// with the current time on each delivery.
    	m_mockLocation = new Location(mockLocation.getLocationProvider().getName());
    	m_mockLocation.setAccuracy(mockLocation.getAccuracy());
    	m_mockLocation.setLatitude(mockLocation.getLatitude());
    	m_mockLocation.setLongitude(mockLocation.getLongitude());
    	m_mockLocation.setTime(mockLocation.getOriginalTime());
    }

    private void registerPassiveListener()
    {
        // Does nothing if already registered, so the passive listener is never added twice.
        if (m_passiveLctnLstnr == null)
        {
            m_passiveLctnLstnr = new WeFiLocationListener(this, WeFiLocationProvider.PASSIVE);
            LocationManagerItf locationManager = OsObjects.factory().locationManager();
            String providerName = WeFiLocationProvider.PASSIVE.getName();
            // register for location updates only in case a minimum interval of more then 0 is set.
            locationManager.requestLocationUpdates(providerName, m_minLocReqInterval, m_minLocReqDistance, m_passiveLctnLstnr, Looper.getMainLooper());
        }
    }

    private void unregisterPassiveListener()
    {
        if (m_passiveLctnLstnr != null)
        {
            LocationManagerItf locationManager = OsObjects.factory().locationManager();
            String provider = m_passiveLctnLstnr.getProviderName();
            locationManager.removeUpdates(m_passiveLctnLstnr, provider);
            // Clearing the field makes a second stop call a no-op.
            m_passiveLctnLstnr = null;
        }
    }

    public void acquireCurrentLocation() {
        // The default request asks only the network and Google API providers.
        EnumSet<WeFiLocationProvider> requestedProviders = EnumSet.of(WeFiLocationProvider.NETWORK, WeFiLocationProvider.GOOGLE_API);
        acquireCurrentLocation(requestedProviders);
    }

    public void acquireCurrentLocation(EnumSet<WeFiLocationProvider> requestedProviders) {
        // Any throwable is reported and swallowed, so callers never see a failure from a location
        // request.
        try {
            // A mock location, whether set directly or read from the file, is sent instead and
            // suppresses the real request entirely.
            if (!checkMockLocation()) {
                long currentTimeInMillis = WeFiTimeType.currentTimeMillis();
                // Throttle check. For example, with an interval of 30000 ms and a fix accepted
                // 10000 ms ago, 10000 < 30000, so the call is skipped; with a zero interval it
                // never skips.
                if (currentTimeInMillis - m_lastLocationDetectedTime >= m_minLocReqInterval) {
                    // Captured before getLastLocation replaces s_lastLocation, so it reflects the
                    // previous cached value.
                    boolean isPreEqualToNoLoc = isNoLocation(s_lastLocation);
                    getLastLocation();
                    if (s_lastLocation != null) {
                        long currTime = WeFiTimeType.currentTimeMillis();
                        // Negative for past fixes: a fix 2000 ms old gives -2000, which is above
                        // -3000 and is sent; one 5000 ms old gives -5000 and is not.
                        long diff = s_lastLocation.getTime() - currTime;
                        // check if the last location is not to old (more then 3 seconds)
                        if (diff > VALID_TIME_FRAME_LIMIT) {
                            boolean isCurrEqualToNoLoc = isNoLocation(s_lastLocation);
                            // if prev and current is same, and not enough time is over since last location report, the location should not send.
                            if (isPreEqualToNoLoc && isCurrEqualToNoLoc && ((WeFiTimeType.currentTimeMillis() - m_lastSentLocationTime) < INTERVAL_BETWEEN_SENDING_LOCATION)) {
                                LOG.d("acquireCurrentLocation: Last fix was ", diff, ", prev and current location equal to no location and not enough time between location sent");
                            } else {
                                LOG.d("acquireCurrentLocation: Last fix was ", diff, ", sending location=", s_lastLocation);
                                // Goes through the public onLocationDetected, so the range checks
                                // apply and the detection time is reset, which also restarts the
                                // throttle.
                                onLocationDetected(s_lastLocation);
                                m_lastSentLocationTime = WeFiTimeType.currentTimeMillis();
                            }
                        }
                    }
                    
                    // Requested even right after a fresh cached fix was sent, so a newer fix can
                    // still arrive through the listeners.
                    innerRequestCurrentLocation(requestedProviders);
                } else {
                    LOG.d("WeFiLocationDetector.acquireCurrentLocation: canceled because last location before less than " + m_minLocReqInterval + " miliseconds");
                }
            }
        } catch (Throwable e) {
            ErrorReportsMngr.errorReport(e, "acquireCurrentLocation exception");
        }
    }

    /**
     * Clears every outstanding request first so no listener is registered twice, then registers
     * listeners only for enabled providers with zero interval and distance; disabled providers are
     * skipped and show only by their absence in the log. Being public, it can be called directly
     * without the throttle or mock checks.
     */
    public synchronized void innerRequestCurrentLocation(EnumSet<WeFiLocationProvider> requestedProviders) {
        LocationManagerItf locationManager = OsObjects.factory().locationManager();
        {
            unregisterLocationListener(null);
        }
        StringBuilder providers = new StringBuilder("(");
        // The start time feeds only the duration log in the private onLocationDetected.
        m_startRequestLocationTime = WeFiTimeType.currentTimeMillis();
        for (WeFiLocationProvider provider : requestedProviders) {
            String providerName = provider.getName();
            if (locationManager.isProviderEnabled(providerName)) {
                WeFiLocationListener lctnLstnr = m_lctns.get(provider);
                // The constructor put every enum value in m_lctns, so a null here means the map
                // and the enum disagree.
                if (lctnLstnr != null) {
                    locationManager.requestLocationUpdates(providerName, 0, 0, lctnLstnr, Looper.getMainLooper());
                    providers.append(provider).append(" ");
                } else {
                    ErrorReportsMngr.developerForcedError(new Exception("Unknown location provider: " + provider));
                }
            }
        }
        LOG.i("acquireCurrentLocation: requestedProviders=", providers, ") available providers=", locationManager.getProviders(true));
    }

    private synchronized void sendMockLocation()
    {
        LOG.i("Mock location activated: ", m_mockLocation);
        // A throwaway GPS listener routes the mock through the same pool path as a real fix.
        WeFiLocationListener wll = new WeFiLocationListener(this, WeFiLocationProvider.GPS);
        wll.onMockLocation(m_mockLocation);
        // Cached at once, so innerGetLastLocation includes the mock among its candidates even
        // before the pool task runs.
        s_lastLocation = m_mockLocation;
    }

    private boolean isNoLocation(Location loc)
    {
        // Null counts as a real location here, so a null previous value never suppresses a send.
        boolean result = false;
        if (loc != null)
        {
            result = BaseUtil.isNoLocationValues(loc.getLatitude(), loc.getLongitude());
        }
        return result;
    }

    private boolean checkMockLocation()
    {
        // Returns true only when a mock was sent. An explicitly set mock comes first; otherwise a
        // file in the app's files directory is read, and only after the storage permission check
        // passes.
        boolean result;
        if (m_mockLocation != null)
        {
            sendMockLocation();
            result = true;
        }
        else if (!WeFiPermissionMgr.isWriteToSdCardPremited())
        {
            LOG.d("checkMockLocation: cant read moack location from file, no external storage permission");
            result = false;
        }
        else
        {
            String locationFilePath = new File(SingleWeFiApp.getInstance().App().getFilesDir(), "wefi/location.txt").getPath();
            // Good for testing only. Replace some location with another location
            File locationFile = new File(locationFilePath);
            if (locationFile.exists())
            {
                try
                {
                    FileReader locationFileReader = new FileReader(locationFilePath);
                    char[] locationBuffer = new char[1024];
                    // At most 1024 characters are read, in a single read call.
                    locationFileReader.read(locationBuffer);
                    locationFileReader.close();
                    // Expects "latitude, longitude"; for example, "40.5, -3.7" splits into "40.5"
                    // and "-3.7".
                    String[] latLong = new String(locationBuffer).split(", ", 2);
                    // Once parsed, the value stays in m_mockLocation, so later calls use it and
                    // skip the file.
                    m_mockLocation = new Location("gps");
                    double lat = Double.valueOf(latLong[0]);
                    double lon = Double.valueOf(latLong[1]);
                    m_mockLocation.setLatitude(lat);
                    m_mockLocation.setLongitude(lon);
                    // Stamped with the current time; the private onLocationDetected stamps it
                    // again on every delivery.
                    m_mockLocation.setTime(WeFiTimeType.currentTimeMillis());
                    sendMockLocation();
                    LOG.w("checkMockLocation.acquireCurrentLocation - location from file: ", locationFilePath, " latitude: ", lat, ", longitude: ", lon);
                    result = true;
                } catch (FileNotFoundException e)
                {
                    LOG.e("checkMockLocation.acquireCurrentLocation: location file not found exception " + e.getMessage());
                    result = false;
                } catch (IOException e)
                {
                    LOG.e("checkMockLocation.acquireCurrentLocation: location file IO exception " + e.getMessage());
                    result = false;
                }
            }
            else
            {
                result = false;
            }
        }
        return result;
    }

    @Override
    public synchronized void unregisterLocationListener(WeFiLocationListener caller) {
        // Removes updates for every per-provider listener whatever the caller, which appears only
        // in the log. The passive listener is not in m_lctns and stays registered.
        StringBuilder sb = new StringBuilder();
        LocationManagerItf locationManager = OsObjects.factory().locationManager();
        {
            for (WeFiLocationListener lstnr : m_lctns.values()) {
                String provider = lstnr.getProviderName();
                locationManager.removeUpdates(lstnr, provider);
                sb.append(lstnr).append(",");
            }
            LOG.v("unregisterLocationListener finished, caller=", caller, ", removed updates for: ", sb);
        }
    }

    @Override
    public void onLocationDetected(Location loc) {
        // Check the location latitude and longitude ranges
        if (loc != null) {
            double lat = loc.getLatitude();
            double lng = loc.getLongitude();
            StringBuilder sb = new StringBuilder();
            if (((lat < -90) || ((lat > 90) && (lat != BaseUtil.LAT_NO_LOCATION_VALUE)))) {
                sb.append("Bad latitude: ");
                sb.append(lat).append(",loc=").append(loc).append(",provider=").append(loc.getProvider());
                LOG.e("onLocationDetected not valid: ", sb.toString());
                return;
            }

            if (((lng < -180) || ((lng > 180) && (lng != BaseUtil.LONG_NO_LOCATION_VALUE)))) {
                sb.append("Bad longitude: ");
                sb.append(lng).append(",loc=").append(loc).append(",provider=").append(loc.getProvider());
                LOG.e("onLocationDetected not valid: ", sb.toString());
                return;
            }
        }
        // true restarts the throttle, because this counts as an actual detection.
        onLocationDetected(loc, true);
    }

    private synchronized void onLocationDetected(Location loc, boolean changeLastTime) {
        // A mock overrides any incoming fix and is restamped with the current time.
        if (m_mockLocation != null) {
            LOG.w("WeFiLocationDetector.onLocationDetected - replace location with m_mockLocation");
            m_mockLocation.setTime(WeFiTimeType.currentTimeMillis());
            loc = m_mockLocation;
        }

        long currentTimeInMillis = WeFiTimeType.currentTimeMillis();
        // The single call site passes true; false would deliver without restarting the throttle.
        if (changeLastTime) {
            m_lastLocationDetectedTime = currentTimeInMillis;
        }
        long millisPassed = currentTimeInMillis - m_startRequestLocationTime;
        LOG.d("WeFiLocationListener: took " + millisPassed, " millis. loc=", loc, ", provider=", getProviderName(loc));
        // The listener gets a WeFiLocation copy stamped with the time of receipt, while the raw
        // Location becomes the shared s_lastLocation.
        WeFiLocation cloneLoc = new WeFiLocation(loc);
        cloneLoc.setWeFiTime(currentTimeInMillis);
        m_locationDetectedListener.onLocationDetected(cloneLoc);
        s_lastLocation = loc;
    }

    private static String getProviderName(Location loc) {
        String provider = "no_provider";
        if (loc != null) {
            provider = loc.getProvider();
        }
        return provider;
    }
    
    public static synchronized WeFiLocation getLastLocation()
    {
    	// Always returns a non-null WeFiLocation stamped with the current time; when no provider
    	// is enabled it falls back to a sentinel built by getNoLocation.
    	Location loc = innerGetLastLocation();
    	WeFiLocation retVal;
    	if(loc != null)
    	{
    		retVal = new WeFiLocation(loc);
    		retVal.setWeFiTime(WeFiTimeType.currentTimeMillis());
    	}
    	else
    	{
    		retVal = new WeFiLocation(getNoLocation());
    		retVal.setWeFiTime(WeFiTimeType.currentTimeMillis());
    	}
    	
    	return retVal;
    }
    
    private static Location getNoLocation() {
    	// A fresh sentinel carrying BaseUtil's no-location values and the current time, so it
    	// passes the 3 s age check in acquireCurrentLocation.
    	Location retVal = new Location(LocationManager.NETWORK_PROVIDER);
    	retVal.setLatitude(BaseUtil.LAT_NO_LOCATION_VALUE);
    	retVal.setLongitude(BaseUtil.LONG_NO_LOCATION_VALUE);
    	retVal.setAccuracy(BaseUtil.ACCURACY_NO_LOCATION_VALUE);
    	retVal.setTime(WeFiTimeType.currentTimeMillis());
    	return retVal;
    }

    private static synchronized Location innerGetLastLocation() {
        // Picks the newest fix by time among each enabled provider's last-known fix and the
        // previous cache, then lets resolveBestLocation swap in a slightly older but more accurate
        // one. Returns null only when no provider is enabled; with providers but no fixes it
        // caches and returns a sentinel.
        Location mostUpdateLoc = null;
        long mostUpdateTime = 0;
        StringBuilder logSb = null;
        // The log builder is created only when debug output for this section would print.
        boolean logDebugMessages = Logger.isLevelAllowed(LogSection.Location, 3);
        if (logDebugMessages)
        {
            logSb = new StringBuilder();
        }
        try {
            LocationManagerItf locationManager = OsObjects.factory().locationManager();

            List<String> providers = locationManager.getProviders(true);

            s_enableProviderLocations.clear();

            if (providers == null || providers.isEmpty()) {
                LOG.d("getLastLocation - providers is null or empty, return");
                s_lastLocation = getNoLocation();
                return null;
            }
            Location location;
            boolean locAlreadyInside = false;
            for (String provider : providers) {
                location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    // Identity check: the cached object is one of the provider fixes, so it is not
                    // added a second time below.
                    if (location == s_lastLocation) {
                        locAlreadyInside = true;
                    }
                    if (logDebugMessages)
                    {
                        logSb.append(locLogStr(location));
                    }
                    s_enableProviderLocations.add(location);
                    if (mostUpdateLoc == null) {
                        mostUpdateLoc = location;
                        continue;
                    } else {
                        if (location.getTime() > mostUpdateLoc.getTime()) {
                            mostUpdateLoc = location;
                        }
                    }
                }
                else
                {
                    if (logDebugMessages)
                    {
                        logSb.append(provider).append(":[null] ");
                    }
                }
            }
            // The previous cache competes too, so a mock or earlier fix newer than every
            // provider's last-known one is kept.
            if (s_lastLocation != null && !locAlreadyInside) {
                if (logDebugMessages)
                {
                    String toLog = BaseUtil.buildStr("last=", locLogStr(s_lastLocation));
                    logSb.append(toLog);
                }
                s_enableProviderLocations.add(s_lastLocation);
                if (mostUpdateLoc == null || s_lastLocation.getTime() > mostUpdateLoc.getTime()) {
                    mostUpdateLoc = s_lastLocation;
                }
            }
            if (mostUpdateLoc != null) {
                // The newest fix becomes the reference, and its time anchors the age test in
                // resolveBestLocation.
                s_lastLocation = mostUpdateLoc;
                mostUpdateTime = mostUpdateLoc.getTime();
                // Order matters: each accepted candidate becomes s_lastLocation, so later
                // candidates are compared for accuracy against it rather than against the newest
                // fix.
                for (Location loc : s_enableProviderLocations) {
                    resolveBestLocation(loc, mostUpdateTime);
                }
            } else {
                LOG.d("getLastLocation - providers is not null but mostUpdateLoc is null");
                s_lastLocation = getNoLocation();
            }

        } catch (Throwable e) {
            // After a failure, whatever s_lastLocation held is still returned.
            ErrorReportsMngr.errorReport(e, "getLastLocation exception");
        }
        if (logDebugMessages)
        {
            LOG.d("getLastLocation: returning", s_lastLocation, ", mostUpdateTime=", (mostUpdateLoc != null) ? mostUpdateLoc.getTime() : "null", " ", logSb);
        }
        return s_lastLocation;
    }

    private static String locLogStr(Location loc)
    {
        String result;
        if (loc == null)
        {
            result = "null";
        }
        else
        {
            result = BaseUtil.buildStr("{", loc.getProvider(), ":[(", loc.getLatitude(), ",", loc.getLongitude(), "), acc ", loc.getAccuracy(), ", provder=", loc.getProvider(), " date ", WeFiTimeType.MONTH_DAY_TIME_MS.localTimeFromUtcMillis(loc.getTime()), "]}");
        }
        return result;
    }

    // The aim of this method is to pick the location which should be sent to the server as the user location
    private static synchronized void resolveBestLocation(Location newLoc, long timeFrame) {
        // Replaces s_lastLocation when newLoc is newer than timeFrame, or when it is under 3 s
        // older and strictly more accurate. For example, with the newest fix at t and 50 m
        // accuracy, a fix at t-1000 with 20 m gives timeDiff -1000 > -3000 and accuracyDiff -30 <
        // 0, so the 20 m fix wins; at t-4000 it would not.
        boolean setNewLoc = false;
        long timeDiff = 0;
        float accuracyDiff = 0;
        if (s_lastLocation != null) {
            timeDiff = newLoc.getTime() - timeFrame;
            // The fixed value is written into the candidate object itself, so it loses the
            // accuracy comparison against any fix reporting a smaller radius.
            if (!newLoc.hasAccuracy() || newLoc.getAccuracy() <= 0) {
                LOG.w("Bad accuracy was given, changing to", 3456.0F, " for ", newLoc);
                newLoc.setAccuracy(3456.0F);
            }
            accuracyDiff = newLoc.getAccuracy() - s_lastLocation.getAccuracy();
            boolean notIdentical = accuracyDiff != 0 || timeDiff != 0;

            if (timeDiff > 0) // newer than the most updated location, which should not happen
            {
                setNewLoc = true;
                ErrorReportsMngr.developerForcedError(new Exception("New location time is unreasonable"), "newLoc=", newLoc, ", s_loc=", s_lastLocation, ", timeFrame=", timeFrame, ", timeDiff=", timeDiff);
            } else if ((timeDiff > VALID_TIME_FRAME_LIMIT) && (accuracyDiff < 0) && notIdentical) // recent enough and more accurate than the current one
            {
                setNewLoc = true;
            }
        } else {
            setNewLoc = true;
        }
        if (setNewLoc) {
            s_lastLocation = newLoc;
            LOG.d("WeFiLocationDetector.getLastLocation: Replace last location, timeDiff=", timeDiff, ", accuracyDiff=", accuracyDiff, ", New Location = ", s_lastLocation);
        }
    }
    
    
    public synchronized static boolean isNetworkLocationServiceChangedToEnable()
    {
        // Reports an edge, not a state: if the previous check saw off and this one sees on, it
        // returns true and stores true, and the next call, still on, returns false.
        boolean result = false;
        boolean isLocationServicesEnabled = isNetworkLocationProviderEnabled();
        if(s_lastNetworkLocationServiceEnable == false && isLocationServicesEnabled == true) // network location service is changed to enable
        {
            LOG.d("WeFiLocationDetector.isNetworkLocationServiceChangedToEnable returns true");
            
            result = true;
        }
        
        s_lastNetworkLocationServiceEnable = isLocationServicesEnabled;
        
        // Disabling network location also resets the shared cache to a sentinel, so a stale fix is
        // not reused.
        if(isLocationServicesEnabled == false) // network location service is disable. clear last location.
        {
        	s_lastLocation = getNoLocation();
        }
        
        
        return result;
    }
    
    public static boolean isNetworkLocationProviderEnabled()
    {
    	
    	Context context = SingleWeFiApp.getInstance().App();
    	
    	// The check is a substring test on the secure setting's allowed-providers list, so any
    	// entry containing the network provider's name counts.
    	String providers = Global.getSecureSetting(context, "location_providers_allowed");
    	if(providers != null && providers.contains(WeFiLocationProvider.NETWORK.getName()))
    	{
    		return true;
    	}
    	else
    	{
    		return false;
    	}
    }
    
    public static boolean isAllLocationServicesDisabled()
    {
    	boolean result = false;
    	LocationManagerItf locationManager = OsObjects.factory().locationManager();

        List<String> providers = locationManager.getProviders(true);

        // An empty list, or one holding only the passive provider, counts as all disabled, since
        // the passive provider only relays fixes that other providers produce.
        if (providers == null || providers.isEmpty()
        		|| (providers.size() == 1 && providers.contains(WeFiLocationProvider.PASSIVE.getName()))) {
            LOG.d("isAllLocationServicesDisabled - all providers not available");
            if (isNetworkLocationProviderEnabled()) // settings report the network provider as enabled although none is available
            {
            	String providersSettings = Global.getSecureSetting(SingleWeFiApp.getInstance().App(), "location_providers_allowed");
            	ErrorReportsMngr.developerForcedError(new Exception("inconsistent location providers"), "providers=", providers,",providersSettings=",providersSettings);
            }
            result =  true;
        }
    	
    	return result;
    }
}
