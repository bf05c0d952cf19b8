package com.renrivan.sar;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.gallania.wififinder.BackgroundTestSupport;
import com.gallania.wififinder.appserver.AppServer;
import com.gallania.wififinder.model.RequestObject;
import com.gallania.wififinder.utils.AsyncTaskGeneralSettings;
import com.gallania.wififinder.utils.wfcommon;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class RatingDialogTest {

    private FragmentActivity screen;
    private SmartApplicationRater rater;

    private static Map<String, Object> trigger(String name, int value) {
        Map<String, Object> point = new HashMap<String, Object>();
        point.put("triggerName", name);
        point.put("triggerValue", value);
        return point;
    }

    /** The rating configuration comes with the general settings: popups at 10 and 20 points. */
    @Before
    public void setUp() throws Exception {
        BackgroundTestSupport.resetSingletons();
        BackgroundTestSupport.runAsyncTasksInline();
        Application app = RuntimeEnvironment.getApplication();
        AppServer server = BackgroundTestSupport.startServer();
        try {
            @SuppressWarnings("unchecked")
            Map<String, Object> rating = (Map<String, Object>) server.generalSettings.get("appRatingConfig");
            rating.put("triggerPoints", List.of(trigger("HSVisit", 5), trigger("RequestHotspot", 7), trigger("DataUsage", 1)));
            rating.put("ratingPopupThresholds", List.of(10, 20));
            RequestObject request = new RequestObject();
            request.setHeaders(new HashMap<String, String>());
            new AsyncTaskGeneralSettings(app, null, 0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
        } finally {
            server.stop();
        }
        screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        wfcommon.setActivity(screen);
        rater = SmartApplicationRater.getInstance(app);
    }

    private Object ratingDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return screen.getSupportFragmentManager().findFragmentByTag("rating_dialog");
    }

    @Test
    public void dialogComesAtTheFirstTriggerPoint() {
        rater.addPoints(SmartApplicationRater.EVENT_TYPE.HOMESCREEN_LAUNCH);
        assertNull(ratingDialog());
        rater.addPoints(SmartApplicationRater.EVENT_TYPE.HOMESCREEN_LAUNCH);
        assertNotNull(ratingDialog());
    }

    @Test
    public void eachEventCountsItsOwnTriggerPoints() {
        rater.addPoints(SmartApplicationRater.EVENT_TYPE.HOMESCREEN_LAUNCH);
        rater.addPoints(SmartApplicationRater.EVENT_TYPE.WIFI_DATA_USAGE);
        assertNull(ratingDialog());
        rater.addPoints(SmartApplicationRater.EVENT_TYPE.REQUEST_HOTSPOT);
        assertNotNull(ratingDialog());
    }
}
