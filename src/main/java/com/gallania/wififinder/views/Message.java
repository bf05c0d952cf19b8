package com.gallania.wififinder.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.gallania.wififinder.MapActivity;

/**
 * Opened from a push notification. It hands the notification's extras, among them
 * "notificationData", on to the map screen, which shows the popup message, and closes.
 */
public class Message extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent mapIntent = new Intent(this, MapActivity.class);
        mapIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (getIntent().getExtras() != null) {
            mapIntent.putExtras(getIntent().getExtras());
        }
        startActivity(mapIntent);
        finish();
    }
}
