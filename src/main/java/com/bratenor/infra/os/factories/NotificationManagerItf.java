/*
 * Declares posting and cancelling notifications by id or by tag plus id; the id-only notify takes
 * a WeFiNotificationItf instead of a platform Notification.
 */
package com.bratenor.infra.os.factories;

import android.app.Notification;

public interface NotificationManagerItf {

	 void   notify ( int id, WeFiNotificationItf notification);
	 void   notify ( String tag, int id, Notification notification);
	 void   cancel ( int id);
	 void   cancel ( String tag, int id);
	 void   cancelAll ();
}
