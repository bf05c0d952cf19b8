package com.gallania.wififinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.gallania.wififinder.WifiDeviceManagmentActivity.DEVICE_REGISTRATION_TYPE;
import com.gallania.wififinder.appserver.AppServer;
import com.gallania.wififinder.views.WFFDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class WFFRegisterDeviceActivityTest {

    private AppServer server;
    private AppServer.Account account;

    @Before
    public void setUp() throws Exception {
        BackgroundTestSupport.resetSingletons();
        BackgroundTestSupport.runAsyncTasksInline();
        server = ScreenTestSupport.startServer();
        account = ScreenTestSupport.signedIn(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The register screen as the device list's "register a device" link opens it. */
    private WFFRegisterDeviceActivity openToAdd() {
        WifiDeviceManagmentActivity devices = Robolectric.buildActivity(WifiDeviceManagmentActivity.class).setup().get();
        ScreenTestSupport.idle();
        devices.findViewById(R.id.action_dm).performClick();
        Intent add = ScreenTestSupport.nextStarted(devices);
        return Robolectric.buildActivity(WFFRegisterDeviceActivity.class, add).setup().get();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void nameAndMacAreCheckedBeforeTheDeviceIsRegistered() {
        WFFRegisterDeviceActivity activity = openToAdd();
        EditText name = (EditText) activity.findViewById(R.id.et_device_name);
        EditText mac = (EditText) activity.findViewById(R.id.mac_id_et);
        View submit = activity.findViewById(R.id.continue_button);

        name.setText("Den <Laptop>");
        mac.setText("a0b1c2d3e4f5");
        assertEquals("a0-b1-c2-d3-e4-f5", mac.getText().toString());
        assertFalse(submit.isEnabled());
        submit.performClick();
        assertEquals(activity.getString(R.string.dm_device_name_invalid), text(activity.findViewById(R.id.device_name_error_tv)));
        assertTrue(account.devices.isEmpty());

        name.setText("Den Laptop");
        assertTrue(submit.isEnabled());
        ((CheckBox) activity.findViewById(R.id.register_device_checkbox)).setChecked(true);
        submit.performClick();
        ScreenTestSupport.idle();

        AppServer.Device device = account.devices.get("a0-b1-c2-d3-e4-f5");
        assertEquals("Den Laptop", device.label);
        Intent back = ScreenTestSupport.nextStarted(activity);
        assertEquals(WifiDeviceManagmentActivity.class.getName(), back.getComponent().getClassName());
    }

    @Test
    public void termsMustBeAcceptedToAddADevice() {
        WFFRegisterDeviceActivity activity = openToAdd();
        ((EditText) activity.findViewById(R.id.et_device_name)).setText("Kid's Tablet-2");
        ((EditText) activity.findViewById(R.id.mac_id_et)).setText("00:11:22:33:44:55");

        activity.findViewById(R.id.continue_button).performClick();
        ScreenTestSupport.idle();

        assertTrue(account.devices.isEmpty());
        assertNull(ScreenTestSupport.nextStarted(activity));
    }

    private static void type(EditText field, String keys) {
        for (char key : keys.toCharArray()) {
            field.getText().insert(field.getSelectionStart(), String.valueOf(key));
        }
    }

    @Test
    public void typedMacIsGroupedInPairsAndStopsAtTwelveDigits() {
        WFFRegisterDeviceActivity activity = openToAdd();
        EditText mac = (EditText) activity.findViewById(R.id.mac_id_et);

        type(mac, "a0b1");
        assertEquals("a0-b1-", mac.getText().toString());
        // Backspace over the hyphen takes the digit before it too.
        mac.getText().delete(mac.getSelectionStart() - 1, mac.getSelectionStart());
        assertEquals("a0-b", mac.getText().toString());
        type(mac, "1c2d3e4f5a6");
        assertEquals("a0-b1-c2-d3-e4-f5", mac.getText().toString());
    }

    @Test
    public void macPastedWithTooManyDigitsFirstIsRefused() {
        WFFRegisterDeviceActivity activity = openToAdd();
        EditText mac = (EditText) activity.findViewById(R.id.mac_id_et);

        mac.setText("00:11:22:33:44:55:66");
        assertEquals("", mac.getText().toString());
        assertFalse(activity.findViewById(R.id.continue_button).isEnabled());
    }

    @Test
    public void expiredDeviceIsRenewedWithItsOwnNameAndMac() {
        account.addDevice("Old Tablet", "11-22-33-44-55-66").expired = true;
        Bundle data = new Bundle();
        data.putString("DEVICE_MANAGEMENT_DEVICE_NAME", "Old Tablet");
        data.putString("DEVICE_MANAGEMENT_MACID", "11-22-33-44-55-66");
        data.putSerializable("DEVICE_MANAGEMENT_ACTION", DEVICE_REGISTRATION_TYPE.RENEW);
        Intent renew = new Intent().putExtra("DEVICE_MANAGEMENT_BUNDLE", data);
        WFFRegisterDeviceActivity activity = Robolectric.buildActivity(WFFRegisterDeviceActivity.class, renew).setup().get();

        assertTrue(activity.findViewById(R.id.continue_button).isEnabled());
        assertFalse(activity.findViewById(R.id.mac_id_et).isEnabled());
        ((CheckBox) activity.findViewById(R.id.register_device_checkbox)).setChecked(true);
        activity.findViewById(R.id.continue_button).performClick();
        ScreenTestSupport.idle();

        assertFalse(account.devices.get("11-22-33-44-55-66").expired);
    }

    @Test
    public void removeAsksFirstThenRemovesTheDevice() {
        account.addDevice("Den Laptop", "0a-1b-2c-3d-4e-5f");
        Bundle data = new Bundle();
        data.putString("DEVICE_MANAGEMENT_DEVICE_NAME", "Den Laptop");
        data.putString("DEVICE_MANAGEMENT_MACID", "0a-1b-2c-3d-4e-5f");
        data.putSerializable("DEVICE_MANAGEMENT_ACTION", DEVICE_REGISTRATION_TYPE.EDIT);
        Intent edit = new Intent().putExtra("DEVICE_MANAGEMENT_BUNDLE", data);
        WFFRegisterDeviceActivity activity = Robolectric.buildActivity(WFFRegisterDeviceActivity.class, edit).setup().get();

        activity.findViewById(R.id.action_dm).performClick();
        ScreenTestSupport.idle();
        WFFDialogFragment question = (WFFDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(WFFDialogFragment.WFF_DIALOG_YES_NO_TAG);
        assertEquals(activity.getString(R.string.dm_remove_device_confirmation),
                text(question.getDialog().findViewById(R.id.dialog_message_center_align)));
        question.getDialog().findViewById(R.id.button_positive).performClick();
        ScreenTestSupport.idle();

        assertTrue(account.devices.isEmpty());
    }
}
