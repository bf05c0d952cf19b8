package com.renrivan.sar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A {@link BroadcastReceiver} that passes received alarm actions to the SAR.
 */
public class SARAlarmReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    // The action is passed through as it is and may be null if the intent carries none.
    final String action = intent.getAction();
    //get the Smart Application Rater singleton for this application using the received context
    SmartApplicationRater sar = SmartApplicationRater.getInstance(context);
    // The action is routed to the singleton for this context, so every alarm goes to one shared
    // rater.
    sar.onAlarmTriggered(action);
  }

}
