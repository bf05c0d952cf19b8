package com.gallania.wififinder;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The start chain: splash, terms on the first launch, then the map. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstLaunchShowsTermsThenMapAndSecondLaunchGoesToMap() {
        Launcher host = new Launcher();
        assertEquals(SplashActivity.class, host.launch().getClass());
        Activity terms = host.run(Duration.ofSeconds(3));
        assertEquals(TOSActivity.class, terms.getClass());

        ((CheckBox) terms.findViewById(R.id.checkbox_agree)).setChecked(true);
        terms.findViewById(R.id.continue_button).performClick();
        assertEquals(MapActivity.class, host.run(Duration.ofSeconds(1)).getClass());

        Launcher again = new Launcher();
        assertEquals(SplashActivity.class, again.launch().getClass());
        assertEquals(MapActivity.class, again.run(Duration.ofSeconds(3)).getClass());
    }
}
