package com.gallania.wififinder.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.gallania.wififinder.GCMServerUtility;
import com.gallania.wififinder.MapActivity;
import com.gallania.wififinder.R;
import com.gallania.wififinder.ScreenTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    @Test
    public void pushNotificationOpensTheMapWithItsPopupMessage() {
        Application app = RuntimeEnvironment.getApplication();
        Intent push = new Intent();
        push.putExtra("alert", "New hotspots near you");
        push.putExtra("payload", "GN|Ten hotspots were added in your area");
        new GCMServerUtility().handleMessage(app, push);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);

        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        Message message = Robolectric.buildActivity(Message.class, opened).setup().get();
        Intent mapIntent = ScreenTestSupport.nextStarted(message);
        assertTrue(message.isFinishing());
        assertEquals(MapActivity.class.getName(), mapIntent.getComponent().getClassName());

        Robolectric.buildActivity(MapActivity.class, mapIntent).setup();
        ScreenTestSupport.idle();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("Ten hotspots were added in your area",
                ((TextView) popup.findViewById(R.id.dialog_message_left_align)).getText().toString());
    }
}
