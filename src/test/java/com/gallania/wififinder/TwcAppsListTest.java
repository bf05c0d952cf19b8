package com.gallania.wififinder;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TwcAppsListTest {

    @Test
    public void tilesOfMissingAppsOpenTheirStorePageAndTheListButtonOpensTheHotspotList() {
        MapActivity map = ScreenTestSupport.startMap();
        map.findViewById(R.id.menu_opt_other_app).performClick();
        Intent open = ScreenTestSupport.nextStarted(map);
        TwcAppsList apps = Robolectric.buildActivity(TwcAppsList.class, open).setup().get();

        apps.findViewById(R.id.twcApp2).performClick();
        Intent store = ScreenTestSupport.nextStarted(apps);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.TWCableTV", store.getDataString());

        apps.findViewById(R.id.listHotspot).performClick();
        Intent list = ScreenTestSupport.nextStarted(apps);
        assertEquals(MapActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(333, list.getIntExtra("landingPageAction", 0));
    }
}
