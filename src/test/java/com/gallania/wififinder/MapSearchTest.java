package com.gallania.wififinder;

import static org.junit.Assert.assertEquals;

import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import com.gallania.wififinder.appserver.AppServer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import mapsserver.MapsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

/** The map's place search: suggestions for a typed name, and the map moving to the picked place. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MapSearchTest {

    private AppServer server;
    private MapsServer maps;

    @Before
    public void setUp() throws Exception {
        BackgroundTestSupport.resetSingletons();
        server = ScreenTestSupport.startServer();
        maps = BackgroundTestSupport.startMapsServer();
    }

    @After
    public void tearDown() {
        maps.stop();
        server.stop();
    }

    /** Opens the search bar of the map from its tool bar. */
    private static AutoCompleteTextView openSearch(MapActivity map) {
        map.findViewById(R.id.ok_wifi_usage_overlay).performClick();
        map.findViewById(R.id.searchListTool).performClick();
        return (AutoCompleteTextView) map.findViewById(R.id.autoCompleteTextView);
    }

    /** Types the text and returns the suggestions (Robolectric runs the adapter's filter at once). */
    private static List<String> type(AutoCompleteTextView search, String text) {
        search.setText(text);
        ListAdapter adapter = search.getAdapter();
        List<String> suggestions = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            suggestions.add((String) adapter.getItem(i));
        }
        return suggestions;
    }

    @Test
    public void aTypedNameGivesTheMatchingPlacesAndPickingOneMovesTheMapThere() throws Exception {
        MapActivity map = ScreenTestSupport.startMap();
        AutoCompleteTextView search = openSearch(map);

        assertEquals(List.of("Springfield Public Library, Springfield, IL, US",
                "Springfield Union Station, Springfield, IL, US"), type(search, "springfield"));

        // The user taps the second suggestion of the drop-down.
        BackgroundTestSupport.runAsyncTasksInline();
        search.getOnItemClickListener().onItemClick(null, null, 1, 1);
        ScreenTestSupport.idle();

        LatLng target = ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map))
                .getMap().getCameraPosition().target;
        assertEquals(39.803960, target.latitude, 1e-6);
        assertEquals(-89.645520, target.longitude, 1e-6);
    }

    @Test
    public void aNameThatMatchesNothingGivesNoSuggestions() throws Exception {
        AutoCompleteTextView search = openSearch(ScreenTestSupport.startMap());
        assertEquals(List.of("Corner Cafe, New York, NY, US"), type(search, "corner"));

        assertEquals(List.of(), type(search, "cornerstone"));
    }
}
