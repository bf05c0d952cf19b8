package com.gallania.wififinder;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.gallania.wififinder.WifiDeviceManagmentActivity.DEVICE_REGISTRATION_TYPE;
import com.gallania.wififinder.appserver.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class WifiDeviceManagmentActivityTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        BackgroundTestSupport.resetSingletons();
        BackgroundTestSupport.runAsyncTasksInline();
        server = ScreenTestSupport.startServer();
        AppServer.Account account = ScreenTestSupport.signedIn(server);
        account.addDevice("Den Laptop", "0a-1b-2c-3d-4e-5f");
        account.addDevice("Old Tablet", "11-22-33-44-55-66").expired = true;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void rightMenuListsTheDevicesAndAnExpiredOneOpensRenewal() {
        MapActivity map = ScreenTestSupport.startMap();
        Intent open = ScreenTestSupport.openFromRightMenu(map, 10003);
        WifiDeviceManagmentActivity activity = Robolectric.buildActivity(WifiDeviceManagmentActivity.class, open).setup().get();
        ScreenTestSupport.idle();

        assertEquals("2", ((TextView) activity.findViewById(R.id.no_of_devices)).getText().toString());
        ListView list = (ListView) activity.findViewById(R.id.list_of_devices);
        assertEquals(2, list.getAdapter().getCount());

        list.performItemClick(null, 1, 1);
        Intent renew = ScreenTestSupport.nextStarted(activity);
        assertEquals(WFFRegisterDeviceActivity.class.getName(), renew.getComponent().getClassName());
        Bundle data = renew.getBundleExtra("DEVICE_MANAGEMENT_BUNDLE");
        assertEquals("Old Tablet", data.getString("DEVICE_MANAGEMENT_DEVICE_NAME"));
        assertEquals("11-22-33-44-55-66", data.getString("DEVICE_MANAGEMENT_MACID"));
        assertEquals(DEVICE_REGISTRATION_TYPE.RENEW, data.getSerializable("DEVICE_MANAGEMENT_ACTION"));
    }
}
