package com.gallania.wififinder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.gallania.wififinder.appserver.AppServer;
import com.gallania.wififinder.utils.LocationStorage;
import com.gallania.wififinder.utils.RequestAHotspotDatabaseHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import mapsserver.MapsServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class RequestAHotspotActivityTest {

    /** The reverse geocoder's first result, as its task hands it to the screen. */
    private static final String ADDRESS = "{\"address_components\":["
            + "{\"long_name\":\"12\",\"short_name\":\"12\",\"types\":[\"street_number\"]},"
            + "{\"long_name\":\"Main Street\",\"short_name\":\"Main St\",\"types\":[\"route\"]},"
            + "{\"long_name\":\"Springfield\",\"short_name\":\"Springfield\",\"types\":[\"locality\"]},"
            + "{\"long_name\":\"Illinois\",\"short_name\":\"IL\",\"types\":[\"administrative_area_level_1\"]},"
            + "{\"long_name\":\"62701\",\"short_name\":\"62701\",\"types\":[\"postal_code\"]}]}";

    private AppServer server;
    private Application app;
    private LocationManager locations;
    /** Tasks the screen starts; they run only where a test runs them. */
    private final List<Runnable> startedTasks = new ArrayList<Runnable>();

    @Before
    public void setUp() throws Exception {
        BackgroundTestSupport.resetSingletons();
        server = ScreenTestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        locations = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the screen from the map's top menu and gives it a fix and its address. */
    private RequestAHotspotActivity openAt(double latitude, double longitude) throws Exception {
        RequestAHotspotActivity activity = locatedAt(latitude, longitude);
        activity.onTaskComplete(new JSONObject(ADDRESS), -1);
        return activity;
    }

    /** Opens the screen from the map's top menu and gives it a fix. */
    private RequestAHotspotActivity locatedAt(double latitude, double longitude) {
        MapActivity map = ScreenTestSupport.startMap();
        map.findViewById(R.id.menu_opt_request_hotspot).performClick();
        Intent request = ScreenTestSupport.nextStarted(map);
        ShadowPausedAsyncTask.overrideExecutor(startedTasks::add);
        RequestAHotspotActivity activity = Robolectric.buildActivity(RequestAHotspotActivity.class, request).setup().get();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);
        ScreenTestSupport.idle();
        return activity;
    }

    private static String addIndoorRequest(RequestAHotspotActivity activity) {
        activity.findViewById(R.id.radio_indoor).performClick();
        activity.findViewById(R.id.add_hotspot).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return ((TextView) activity.findViewById(R.id.empty_text)).getText().toString();
    }

    @Test
    public void requestedHotspotIsStoredAtTheCurrentPlace() throws Exception {
        RequestAHotspotActivity activity = openAt(39.7817, -89.6501);
        assertEquals("12 Main Street", ((TextView) activity.findViewById(R.id.current_location_street_text)).getText().toString());

        String answer = addIndoorRequest(activity);

        assertEquals(app.getString(R.string.requested_hotspot_success), answer);
        List<LocationStorage> stored = new RequestAHotspotDatabaseHelper(app).getAllStoredLocation();
        assertEquals(1, stored.size());
        assertEquals("Springfield, IL 62701", stored.get(0).get_loc_name());
        assertEquals("39.7817", stored.get(0).get_loc_lat());
        assertEquals("-89.6501", stored.get(0).get_loc_lon());
        assertEquals(app.getString(R.string.requested_hotspot_indoor), stored.get(0).get_loc_ssid());
    }

    @Test
    public void requestedHotspotIsStoredWithTheAddressThatTheGeocoderGivesForItsPlace() throws Exception {
        MapsServer maps = BackgroundTestSupport.startMapsServer();
        try {
            // By Washington Park, the nearest of the geocoder's places; the screen's tasks ask its address.
            RequestAHotspotActivity activity = locatedAt(39.7880, -89.6730);
            for (Runnable task : startedTasks) {
                task.run();
            }
            ScreenTestSupport.idle();
            assertEquals("West Fayette Avenue", ((TextView) activity.findViewById(R.id.current_location_street_text)).getText().toString());

            addIndoorRequest(activity);
        } finally {
            maps.stop();
        }
        List<LocationStorage> stored = new RequestAHotspotDatabaseHelper(app).getAllStoredLocation();
        assertEquals(1, stored.size());
        assertEquals("Springfield, IL 62704", stored.get(0).get_loc_name());
    }

    @Test
    public void secondRequestWithinTwentyFiveMetresIsRefused() throws Exception {
        addIndoorRequest(openAt(39.7817, -89.6501));

        // About 11 m further north.
        String answer = addIndoorRequest(openAt(39.7818, -89.6501));

        assertEquals(app.getString(R.string.already_requested_hotspot), answer);
        assertEquals(1, new RequestAHotspotDatabaseHelper(app).getStoredLocationCount());
    }
}
