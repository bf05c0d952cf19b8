package com.gallania.wififinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallania.wififinder.appserver.AppServer;
import com.gallania.wififinder.fragments.TWCWiFiDataUsageFragment;
import com.gallania.wififinder.model.TDefaultsManager;
import com.gallania.wififinder.utils.ProgressGraph;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class WifiDataUsesGraphActivityTest {

    private static final long MIB = 1L << 20;
    private static final long GIB = 1L << 30;

    private AppServer server;
    private String[] months = new String[3];
    private String[] monthNames = new String[3];

    @Before
    public void setUp() throws Exception {
        BackgroundTestSupport.resetSingletons();
        BackgroundTestSupport.runAsyncTasksInline();
        server = ScreenTestSupport.startServer();
        // Two months back, last month and this month, which the server always lists.
        Calendar month = Calendar.getInstance();
        month.add(Calendar.MONTH, -2);
        for (int i = 0; i < 3; i++) {
            months[i] = new SimpleDateFormat("yyyyMM", Locale.US).format(month.getTime());
            monthNames[i] = TWCWiFiDataUsageFragment.MONTH_NAMES_SHORT[month.get(Calendar.MONTH)];
            month.add(Calendar.MONTH, 1);
        }
        AppServer.Account account = ScreenTestSupport.signedIn(server);
        AppServer.Device laptop = account.addDevice("Den Laptop", "0a-1b-2c-3d-4e-5f");
        laptop.addUsage(months[0], 512 * MIB, 0);
        laptop.addUsage(months[1], 2 * GIB, GIB);
        laptop.addUsage(months[2], GIB, 512 * MIB);
        account.addDevice("Phone", "11-22-33-44-55-66").addUsage(months[2], 300 * MIB, 0);
        // Registered, as just added in device management, with no usage yet.
        account.addDevice("Tablet", "77-88-99-aa-bb-cc");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(WifiDataUsesGraphActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void myWifiDrawsTheMonthlyUsageThenTheSavings() {
        MapActivity map = ScreenTestSupport.startMap();
        map.findViewById(R.id.menu_opt_wefi_usage).performClick();
        Intent open = ScreenTestSupport.nextStarted(map);
        WifiDataUsesGraphActivity activity = Robolectric.buildActivity(WifiDataUsesGraphActivity.class, open).setup().get();
        ScreenTestSupport.idle();

        // The one-time tip about this screen is shown on the first visit.
        assertTrue(TDefaultsManager.getAppBoolean("my_wifi_one_time_tip", false));
        RelativeLayout graph = (RelativeLayout) activity.findViewById(R.id.my_progress_graph_layout);
        assertTrue(graph.getChildAt(0) instanceof ProgressGraph);
        assertEquals(activity.getString(R.string.wifi_usage_graph_title, monthNames[0], monthNames[2]),
                text(activity, R.id.graph_title_tv));
        // 0.5 + 3 + 1.8 GB, the bars being in GB because the largest month is over 1 GB.
        assertEquals(activity.getString(R.string.wifi_usage_value, "5.3 GB"), text(activity, R.id.graph_info_tv));

        activity.findViewById(R.id.button_wifi_savings).performClick();

        assertEquals(activity.getString(R.string.wifi_savings_graph_title, monthNames[0], monthNames[2]),
                text(activity, R.id.graph_title_tv));
        // At the preselected $10 per GB, each month rounded up to whole dollars: 5 + 30 + 18.
        assertEquals(activity.getString(R.string.wifi_savings_value, "$53"), text(activity, R.id.graph_info_tv));
        assertEquals(activity.getString(R.string.wifi_cellular_data, 10), text(activity, R.id.device_selector_button));
    }

    @Test
    public void pickingADeviceShowsItsOwnUsageOrNoneYet() {
        WifiDataUsesGraphActivity activity = Robolectric.buildActivity(WifiDataUsesGraphActivity.class).setup().get();
        ScreenTestSupport.idle();

        activity.findViewById(R.id.device_selector_button).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView devices = (ListView) picker.findViewById(R.id.list);
        assertEquals(activity.getString(R.string.wifi_all_devices), devices.getAdapter().getItem(0));
        assertEquals("Phone", devices.getAdapter().getItem(2));
        devices.performItemClick(null, 2, 2);

        assertEquals("Phone", text(activity, R.id.device_selector_button));
        assertEquals(activity.getString(R.string.wifi_usage_value, "300 MB"), text(activity, R.id.graph_info_tv));

        activity.findViewById(R.id.device_selector_button).performClick();
        devices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
        assertEquals("Tablet", devices.getAdapter().getItem(3));
        devices.performItemClick(null, 3, 3);

        assertEquals("Tablet", text(activity, R.id.device_selector_button));
        assertEquals(activity.getString(R.string.wifi_usage_value, "0 KB"), text(activity, R.id.graph_info_tv));
    }

    @Test
    public void savingsAfterARefreshWithADevicePickedAreTheAccountsSavings() {
        WifiDataUsesGraphActivity activity = Robolectric.buildActivity(WifiDataUsesGraphActivity.class).setup().get();
        ScreenTestSupport.idle();
        activity.findViewById(R.id.device_selector_button).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).performItemClick(null, 2, 2);
        assertEquals("Phone", text(activity, R.id.device_selector_button));

        View refresh = new View(activity);
        refresh.setId(R.id.menu_refresh);
        activity.onMenuOptionClicked(refresh);
        ScreenTestSupport.idle();
        activity.findViewById(R.id.button_wifi_savings).performClick();

        // The whole account's months at $10 per GB, as before the refresh: 5 + 30 + 18.
        assertEquals(activity.getString(R.string.wifi_savings_value, "$53"), text(activity, R.id.graph_info_tv));
    }

    @Test
    public void usageUnitIsChosenAboveEachBinaryStep() {
        assertEquals("1024 MB", TWCWiFiDataUsageFragment.getYAxisValuesForLastMonth(GIB));
        assertEquals("1 GB", TWCWiFiDataUsageFragment.getYAxisValuesForLastMonth(GIB + 1));
        assertEquals("1.5 MB", TWCWiFiDataUsageFragment.getYAxisValuesForLastMonth(MIB + MIB / 2));
        assertEquals("0.5 KB", TWCWiFiDataUsageFragment.getYAxisValuesForLastMonth(512L));
    }

    @Test
    public void monthNamesComeFromTheYearMonthDate() {
        SimpleDateFormat format = new SimpleDateFormat(TWCWiFiDataUsageFragment.DATE_FORMAT, Locale.US);
        assertEquals("Sept", TWCWiFiDataUsageFragment.getMonthName(format, "201609"));
        assertEquals("Jan", TWCWiFiDataUsageFragment.getMonthName(format, "201701"));
        assertNull(TWCWiFiDataUsageFragment.getMonthName(format, "Sept 2016"));
    }
}
