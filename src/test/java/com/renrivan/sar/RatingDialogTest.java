package com.renrivan.sar;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.AsyncTask;
import android.os.Looper;

import com.gallania.wififinder.BackgroundTestSupport;
import com.gallania.wififinder.MapActivity;
import com.gallania.wififinder.ScreenTestSupport;
import com.gallania.wififinder.appserver.AppServer;
import com.gallania.wififinder.model.RequestObject;
import com.gallania.wififinder.model.TDefaultsManager;
import com.gallania.wififinder.utils.AsyncTaskGeneralSettings;
import com.renrivan.sar.util.SARSharedPreferences;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class RatingDialogTest {

    private AppServer server;
    private SmartApplicationRater rater;

    private static Map<String, Object> trigger(String name, int value) {
        Map<String, Object> point = new HashMap<String, Object>();
        point.put("triggerName", name);
        point.put("triggerValue", value);
        return point;
    }

    /**
     * The rating configuration comes with the general settings: popups at 10 and 20 points, and a
     * map launch adds 2. The user has signed in and seen the one-time tip, so a fresh map launch
     * counts its points and nothing else claims the screen.
     */
    @Before
    public void setUp() throws Exception {
        BackgroundTestSupport.resetSingletons();
        BackgroundTestSupport.runAsyncTasksInline();
        Application app = RuntimeEnvironment.getApplication();
        server = BackgroundTestSupport.startServer();
        @SuppressWarnings("unchecked")
        Map<String, Object> rating = (Map<String, Object>) server.generalSettings.get("appRatingConfig");
        rating.put("triggerPoints", List.of(trigger("HSVisit", 2), trigger("RequestHotspot", 8), trigger("DataUsage", 1)));
        rating.put("ratingPopupThresholds", List.of(10, 20));
        RequestObject request = new RequestObject();
        request.setHeaders(new HashMap<String, String>());
        new AsyncTaskGeneralSettings(app, null, 0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
        ScreenTestSupport.signedIn(server);
        TDefaultsManager.setAppBoolean("onetimetip", true);
        rater = SmartApplicationRater.getInstance(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Object ratingDialog(MapActivity map) {
        shadowOf(Looper.getMainLooper()).idle();
        return map.getSupportFragmentManager().findFragmentByTag("rating_dialog");
    }

    /** A fresh launch of the map, and the rating dialog it shows, if any. */
    private static Object ratingDialogOnFreshMap() {
        return ratingDialog(ScreenTestSupport.startMap());
    }

    @Test
    public void nextFreshMapLaunchShowsTheDialogOnceThePointsReachATrigger() {
        MapActivity map = ScreenTestSupport.startMap();
        assertNull(ratingDialog(map));
        rater.addPoints(SmartApplicationRater.EVENT_TYPE.REQUEST_HOTSPOT);
        assertNull(ratingDialog(map));
        assertNotNull(ratingDialogOnFreshMap());
    }

    @Test
    public void eachEventCountsItsOwnTriggerPoints() {
        rater.addPoints(SmartApplicationRater.EVENT_TYPE.WIFI_DATA_USAGE);
        assertNull(ratingDialogOnFreshMap());
        rater.addPoints(SmartApplicationRater.EVENT_TYPE.REQUEST_HOTSPOT);
        assertNotNull(ratingDialogOnFreshMap());
    }

    @Test
    public void aUserWhoDeclinedGetsNoDialogWhenThePointsReachATrigger() {
        Application app = RuntimeEnvironment.getApplication();
        SARSharedPreferences.getInstance(app).putString("client_app_state", "NEVER_SHOW");
        rater.intializeSARData(app);
        rater.addPoints(SmartApplicationRater.EVENT_TYPE.REQUEST_HOTSPOT);
        assertNull(ratingDialogOnFreshMap());
    }
}
