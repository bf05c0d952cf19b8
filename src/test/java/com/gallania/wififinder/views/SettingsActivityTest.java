package com.gallania.wififinder.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;

import com.gallania.wififinder.MapActivity;
import com.gallania.wififinder.R;
import com.gallania.wififinder.model.TDefaultsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void boxesSwitchTheStoredSettings() {
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        map.findViewById(R.id.map_settings).performClick();
        Intent next = Shadows.shadowOf(map).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
        CheckBox notifications = (CheckBox) activity.findViewById(R.id.checkForNotification);
        assertFalse(notifications.isChecked());
        notifications.performClick();
        assertTrue(TDefaultsManager.getAppBoolean(TDefaultsManager.NOTIFICATION_STATUS, false));
    }
}
