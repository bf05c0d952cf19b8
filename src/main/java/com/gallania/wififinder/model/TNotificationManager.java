/*
 * Tracks the one app notification currently shown and decides whether a new notification type
 * replaces it. setNotification and setNotificationIfBetter only broadcast an intent carrying the
 * type's int code. setNotificationBroadcast and setNotificationIfBetterBroadcast take that code
 * and act on it. setNotificationBroadcast first cancels the current notification, then maps the
 * code to a type. It keeps the new type only if the matching preference in TDefaultsManager is on,
 * and otherwise resets the current type to NONE. setNotificationIfBetterBroadcast allows a change
 * only for a higher code. The type codes serve both as the ranking and as the Android notification
 * ID used for cancelling. All state is the single m_CurNotification field on the shared instance.
 */
package com.gallania.wififinder.model;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class TNotificationManager {
	
	/**
	 * Each code is both a rank, where higher is better, and the notification ID passed to
	 * NotificationManager.cancel.
	 */
	public enum NotificationType
	{
		NONE(0),
		UNAVAILBLE(9900), 
		AVAILABLE(10000),
		CONNECTED(10100),
		FAILED(10200);
		
		private int code;

		NotificationType(int inCode) {
			this.code = inCode;
		}

		public int getCode() {
			return code;
		}
		
		public int toInt () {
			return this.code;
		}
	}
	
	/**
	 * The type most recently accepted. It is NONE after a clear or when a notification was
	 * suppressed.
	 */
	NotificationType m_CurNotification = NotificationType.NONE;
	
	public static final String kNotificationCode = "notificationTypeInt";

	private static TNotificationManager singletonObject;	
	
	public void setNotificationIfBetter(Context context,NotificationType inNotify)
	{
		// The broadcast carries only the code under kNotificationCode. The ranking check happens
		// in setNotificationIfBetterBroadcast.
		Intent myIntent = new Intent("com.gallania.wififinder.notifybetter");
		myIntent.putExtra(kNotificationCode,inNotify.toInt());
		context.sendBroadcast(myIntent);
	}
	
	public void setNotification(Context context,NotificationType inNotify)
	{
		Intent myIntent = new Intent("com.gallania.wififinder.notify");
		myIntent.putExtra(kNotificationCode,inNotify.toInt());
		context.sendBroadcast(myIntent);
	}	
	
	public void setNotificationBroadcast(Context context, int notificationTypeInt)
	{
		// Always clear any prior we are letting through
		clearNotification(context);
		
		// A code matching no type, or one whose preference is off, leaves the current type as
		// NONE.
		NotificationType newNotify = NotificationType.NONE;
		if (notificationTypeInt == NotificationType.NONE.toInt())
		{
		}
		else if (notificationTypeInt == NotificationType.AVAILABLE.toInt())
		{
			// Both AVAILABLE and UNAVAILBLE depend on the notify-on-available preference. It reads
			// false if unset, though createAppDefaults sets it to true.
			if (TDefaultsManager.getAppBoolean(TDefaultsManager.kWifi_notifyOnAvailable, false))
			{
				newNotify = NotificationType.AVAILABLE;
				addNotification(context,newNotify);
			}
		}
		else if (notificationTypeInt == NotificationType.UNAVAILBLE.toInt())
		{
			if (TDefaultsManager.getAppBoolean(TDefaultsManager.kWifi_notifyOnAvailable, false))
			{
				newNotify = NotificationType.UNAVAILBLE;
				addNotification(context,newNotify);
			}
		}
		else if (notificationTypeInt == NotificationType.CONNECTED.toInt())
		{
			// CONNECTED and FAILED both depend on the notify-on-connect preference.
			if (TDefaultsManager.getAppBoolean(TDefaultsManager.kWifi_notifyOnConnect, false))
			{
				newNotify = NotificationType.CONNECTED;
				addNotification(context,newNotify);
			}
		}
		else if (notificationTypeInt == NotificationType.FAILED.toInt())
		{
			if (TDefaultsManager.getAppBoolean(TDefaultsManager.kWifi_notifyOnConnect, false))
			{
				newNotify = NotificationType.FAILED;
				addNotification(context,newNotify);
			}
		}
		m_CurNotification = newNotify;
	}
	
	/** no notification is posted **/
	private void addNotification(Context context, NotificationType inNotify )
	{
	}
	
	public void setNotificationIfBetterBroadcast(Context context,int inNotifyCode)
	{
		// Only update if this is "better" than prior. For now, higher code is better. 
		if (inNotifyCode > m_CurNotification.getCode())
		{
			setNotificationBroadcast(context,inNotifyCode);
		}
	}	
	
	
	private void clearNotification(Context context )
	{
		// Nothing is cancelled while the current type is NONE.
		if (m_CurNotification != NotificationType.NONE)
		{
			try 
			{
				String ns = Context.NOTIFICATION_SERVICE;
				NotificationManager notificationManager = (NotificationManager) context.getSystemService(ns);
				// The type's code is the ID that is cancelled. If this throws, the error is logged
				// and m_CurNotification keeps its old value.
				notificationManager.cancel(m_CurNotification.getCode());
				m_CurNotification = NotificationType.NONE;
			}
			catch (Exception ex) {
				Log.e("WifiFinder_","Error clearing notification: " + ex.getMessage());
			}
		}

	}
	

	
	
	/**
	 * The context is unused. Like sharedManager, this method creates the instance only once, under
	 * the class lock.
	 */
	public synchronized static void initSharedManager(Context context) {
		if (singletonObject == null) {
			singletonObject = new TNotificationManager();
		}
	}
	

	/** get shared instance **/
	public synchronized static TNotificationManager sharedManager() {
		if (singletonObject == null) {
			singletonObject = new TNotificationManager();
		}
		return singletonObject;
	}
	
	/** Prevent cloning **/
	@Override
	public Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException();
	}

}
