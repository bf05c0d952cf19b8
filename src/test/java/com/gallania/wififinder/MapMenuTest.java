package com.gallania.wififinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gallania.wififinder.controllers.Controller;
import com.gallania.wififinder.model.TDefaultsManager;
import com.gallania.wififinder.views.DropDownListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The map's one-time tip, its right drop-down menu and its layer popup. */
@RunWith(RobolectricTestRunner.class)
public class MapMenuTest {

    @Test
    public void closingTheTipShowsTheMenuButtonWhoseMenuOpensTheTappedScreen() {
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, map.findViewById(R.id.viewPager).getVisibility());
        assertEquals(View.GONE, map.findViewById(R.id.menu).getVisibility());

        map.findViewById(R.id.ok_wifi_usage_overlay).performClick();
        assertEquals(View.GONE, map.findViewById(R.id.viewPager).getVisibility());
        map.findViewById(R.id.menu).performClick();
        assertEquals(View.VISIBLE, map.findViewById(R.id.menulayout).getVisibility());

        ListView menu = (ListView) map.findViewById(R.id.dropdown_listview);
        assertEquals(6, menu.getAdapter().getCount());
        menu.performItemClick(null, 5, menu.getAdapter().getItemId(5));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(WebHelpViewActivity.class.getName(),
                shadowOf(map).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theLayerButtonOpensThePopupWhoseBoxTurnsThePublicLayerOn() {
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        map.findViewById(R.id.ok_wifi_usage_overlay).performClick();
        map.findViewById(R.id.listBook).performClick();
        PopupWindow layers = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(layers.isShowing());

        CheckBox publicLayer = (CheckBox) layers.getContentView().findViewById(R.id.public_checkbox);
        assertFalse(publicLayer.isChecked());
        publicLayer.performClick();
        assertTrue(TDefaultsManager.getAppBoolean("publicLayerStatus", false));
        assertEquals(map.getString(R.string.toast_public_hotspot_enable), ShadowToast.getTextOfLatestToast());
        assertFalse(layers.isShowing());
    }

    @Test
    public void anEntryIsRelabelledByItsLaunchScheme() {
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        ListView menu = (ListView) map.findViewById(R.id.dropdown_listview);
        Controller.getInstance(map).updateRightMenuItem(map, 10003, "Devices (2 registered)");
        assertEquals("Devices (2 registered)", ((DropDownListBean) menu.getAdapter().getItem(2)).getMenuText());
        assertEquals(map.getString(R.string.string_usage), ((DropDownListBean) menu.getAdapter().getItem(1)).getMenuText());
    }

    @Test
    public void backOnTheMapAsksBeforeLeaving() {
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        map.findViewById(R.id.ok_wifi_usage_overlay).performClick();
        map.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(map.getString(R.string.gen_confirm_exit),
                ((TextView) confirm.findViewById(R.id.dialog_message_center_align)).getText().toString());
        confirm.findViewById(R.id.button_negative).performClick();
        assertFalse(map.isFinishing());

        map.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
        assertTrue(map.isFinishing());
    }
}
