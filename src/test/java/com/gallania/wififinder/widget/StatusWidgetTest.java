package com.gallania.wififinder.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import com.gallania.wififinder.R;
import com.gallania.wififinder.model.TNetworkMapManager;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class StatusWidgetTest {

    private Application app;
    private ShadowAppWidgetManager widgets;
    private WifiManager wifi;
    private int widgetId;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        widgetId = widgets.createWidget(StatusWidgetProvider.class, R.layout.status_widget);
        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    }

    /** The provider's alarm reaches WidgetAlarmReceiver, whose service run redraws the widget. */
    private String refreshFromAlarm() throws Exception {
        new StatusWidgetProvider().onEnabled(app);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        alarms.getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(WidgetUpdateService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(WidgetUpdateService.class, started).create().get().onHandleIntent(started);
        return ((TextView) widgets.getViewFor(widgetId).findViewById(R.id.button)).getText().toString();
    }

    @Test
    public void alarmRefreshShowsWifiOff() throws Exception {
        wifi.setWifiEnabled(false);
        assertEquals(app.getString(R.string.widget_wifidisabled), refreshFromAlarm());
    }

    @Test
    public void operatorHotspotInScanAsksToConnect() throws Exception {
        wifi.setWifiEnabled(true);
        ScanResult other = new ScanResult();
        other.SSID = "CoffeeShop";
        shadowOf(wifi).setScanResults(Arrays.asList(other));
        assertEquals(app.getString(R.string.widget_twcwifiunavailable), refreshFromAlarm());

        TNetworkMapManager.sharedManager().addSSID("OperatorNet");
        ScanResult operator = new ScanResult();
        operator.SSID = "OperatorNet";
        shadowOf(wifi).setScanResults(Arrays.asList(other, operator));
        assertEquals(app.getString(R.string.widget_getconnected), refreshFromAlarm());
    }
}
