/*
 * Receives each repeating alarm set by StatusWidgetProvider.onEnabled and starts
 * WidgetUpdateService, which computes the state and redraws the widgets.
 */
package com.gallania.wififinder.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class WidgetAlarmReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.v("WifiFinder_", "%%%%%% Widget update alarm fired %%%%%%%");
        context.startService(new Intent(context, WidgetUpdateService.class));
    }
}
