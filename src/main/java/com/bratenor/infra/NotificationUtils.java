/*
 * Static helpers that post or cancel a notification on the given NotificationManager, identified
 * by its tag and id pair.
 */
package com.bratenor.infra;

import android.app.Notification;
import android.app.NotificationManager;

public class NotificationUtils {
	
	public static void notify(NotificationManager notificationMng, String tag, int id, Notification notification) {
		notificationMng.notify(tag, id, notification);
	}

	public static void cancel(NotificationManager notificationMng, String tag, int id) {
		notificationMng.cancel(tag, id);
	}

}
