/*
 * Registers the device for push messages with the GCM client library, reports the registration to
 * the app's own server, and turns incoming pushes into status-bar notifications. registerWithGCM
 * either starts a GCM registration or, when an id already exists, hands it to
 * registerDeviceWithOurServer. That method posts the id through postData only when it differs from
 * the id saved in TDefaultsManager. postData sends the saved id with device identifiers and a
 * user-agent string, and stores any sender id the server returns for the next registerWithGCM to
 * read. The latest id and error code live in static fields shared by every instance, and
 * handleError clears the id and retries registration for six GCM error codes.
 */
package com.gallania.wififinder;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.gallania.wififinder.controllers.Controller;
import com.gallania.wififinder.model.TDefaultsManager;
import com.gallania.wififinder.views.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Random;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Class used to register the device on GCM server
 * 
 */
public class GCMServerUtility
{
	public static final String         TAG                        = "GCM";

	public static final String         SEPARATOR_COLON            = "\\:";

	/**
	 * These are regex patterns for String.split, so the escaping makes SEPARATOR_SLASH split on a
	 * literal pipe character instead of acting as regex alternation.
	 */
	public static final String         SEPARATOR_SLASH            = "\\|";

	/**
	 * getMdnAndEsn strips this from the front of the line number.
	 */
	public static final String         PLUS                       = "+";

	/**
	 * handleMessage reads these keys from the push Bundle: alert supplies the notification text
	 * and payload supplies the pipe-separated data.
	 */
	public static final String         ALERT                      = "alert";

	public static final String         PAYLOAD                    = "payload";

	public static final String         SINGLE_SPACE               = " ";

	private DisplayMetrics             metrics;

	public static final String         GCM_NOTIFICATION_DATA      = "notificationData";

	public static final String         GCM_NOTIFICATION_TITLE     = "Title";

	public static final String         GCM_NOTIFICATION_MESSAGE   = "Message";

	public static final String         NOTIFICATION_GENERAL       = "GN";

	public static final String         NOTIFICATION_PNS           = "PNS";

	public static final String         DIALER_NAME                = "DN";

	public static final String         TP_LINE_NUMBER             = "TP";

	public static final String         TIMESTAMP                  = "TS";

	public static final int            NOTIFICATION_TYPE_VALUE    = 0;

	public static final int            DIALER_NAME_VALUE          = 1;

	public static final int            TP_LINE_VALUE              = 2;

	public static final int            TIMESTAMP_VALUE            = 3;

	public static final String         DATE_FORMAT                = "MM/dd  hh:mm a";

	public static final String         TIME_FORMAT                = "hh:mm a";

	public static final int            NOTIFICATION_ID_GENERAL    = 1;

	public static final String         REGISTARTION_KEY           = "registration_key";

	// GCM constants
	public static final String         SERVICE_NOT_AVAILABLE      = "SERVICE_NOT_AVAILABLE";

	public static final String         ACCOUNT_MISSING            = "ACCOUNT_MISSING";

	public static final String         AUTHENTICATION_FAILED      = "AUTHENTICATION_FAILED";

	public static final String         TOO_MANY_REGISTRATIONS     = "TOO_MANY_REGISTRATIONS";

	public static final String         INVALID_SENDER             = "INVALID_SENDER";

	public static final String         PHONE_REGISTRATION_ERROR   = "PHONE_REGISTRATION_ERROR";

	public static final String         INVALID_PARAMETERS         = "INVALID_PARAMETERS";

	/**
	 * Shared by all instances: it is null until registerDeviceWithOurServer runs, then holds the
	 * latest GCM id, and is set to empty by handleError.
	 */
	private static String              sRegistrationId            = null;

	/**
	 * Also static: it starts as a fixed marker string, is emptied when a new id is posted, and
	 * holds the GCM error code after a retried failure.
	 */
	public static String               sRegistrationError         = "registration_error";

	public static final String         SEPARATOR_IC_ALERT         = "From:";

	public static final String         ACCNT_TYPE                 = "com.google";

	// Register the device with GCM
	public void registerWithGCM(Context context)
	{
		// Falls back to "0" when no sender id has been stored yet; postData saves the one the
		// server returns under this same key.
		String senderID = TDefaultsManager.getAppString("GCM Sender Id", "0");

		try
		{
			// checkDevice throws UnsupportedOperationException when GCM is not available on the
			// device, and the catch below turns that into a warning.
			GCMRegistrar.checkDevice(context);
			// An empty id means no registration is stored; register does not return an id, so the
			// server report only happens here when one already exists.
			String regId = GCMRegistrar.getRegistrationId(context);

			// Device is not registered with GCM
			if (regId.equals(""))
			{
				Log.d("GCM Registration", "Device not registered on GCM, so registering it with senderId");

				GCMRegistrar.register(context, senderID); // Register the device with senderID
			}
			else
			{
				Log.d("GCM Registration", "Device is already registered on GCM, register it on our server");
				registerDeviceWithOurServer(context, regId);// Register the device with our server
			}
		}
		catch (UnsupportedOperationException e)
		{
			Log.w(TAG, "This device is not supporting for GCM");
		}
	}

	/**
	 * Post the GCM registration data to our server.
	 * 
	 * @param context
	 *            context
	 */
	public void postData(Context context)
	{

		// The network work below runs on the caller's thread and blocks it for up to the timeouts
		// set further down.
		Log.d("Inside post data", Thread.currentThread().getName());

		// Reads the id that registerDeviceWithOurServer saved, so that method must store the new
		// id before calling here.
		String tokenID = TDefaultsManager.getAppString("GCM Registration Id", "0");
		String userAgent = getDeviceUserAgent(context);

		// Both values are milliseconds: 20 s to connect and 30 s to wait for data on the socket.
		int timeoutConnection = 20000;
		int timeoutSocket = 30000;

		String[] valueOfMdnEsn = getMdnAndEsn(context);
		String url = null;

		try
		{
			Properties properties = new Properties();
			AssetManager assetManager = context.getAssets();
			// The endpoint comes from the GCM_SERVER_URL property of the bundled asset
			// server_url.conf, and any failure here is only logged.
			InputStream inputStream = assetManager.open("server_url.conf");

			properties.load(inputStream);

			url = properties.getProperty("GCM_SERVER_URL");
			// Properties.load keeps trailing spaces in a value, so the URL is trimmed before use.
			url = url.trim();
		}
		catch (Exception e)
		{
			Log.e("GCM", String.valueOf(e.getMessage()));
			e.printStackTrace();
		}

		HttpPost httppost = new HttpPost(url);

		// Index 0 holds the line number and index 1 the device id, as filled by getMdnAndEsn;
		// neither slot is ever null.
		httppost.addHeader("_mdn", valueOfMdnEsn[0]);
		httppost.addHeader("_esn", valueOfMdnEsn[1]);
		httppost.addHeader("user-agent", userAgent);

		// Add your data
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("_scversion", Controller.getInstance(context).getAppVersionNumber()));
		nameValuePairs.add(new BasicNameValuePair("_os", "Android"));
		nameValuePairs.add(new BasicNameValuePair("_token", tokenID));
		nameValuePairs.add(new BasicNameValuePair("_srType", "20"));

		try
		{
			// Form-encodes the four fields in UTF-8 as the request body.
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
		}
		catch (UnsupportedEncodingException e1)
		{
			e1.printStackTrace();
		}

		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		HttpClient client = new DefaultHttpClient(httpParameters);
		// Execute HTTP Post Request

		try
		{
			// Only the response headers are inspected; the status code and body are not read.
			HttpResponse respose = client.execute(httppost);
			Header[] header = respose.getAllHeaders();
			for (Header h : header)
			{
				// A header whose name matches "E0000 " (trailing space included, case ignored)
				// makes the whole post run again synchronously, nested inside this loop.
				if (h.getName().equalsIgnoreCase("E0000 "))
				{
					postData(context);
				}
				// Store Sender Id
				if (h.getName().equalsIgnoreCase("GCMSenderID"))
				{
					String senderId = h.getValue();
					// This is saved under the key registerWithGCM reads, so the next registration
					// uses the sender id the server supplied.
					TDefaultsManager.setAppString("GCM Sender Id", senderId);
				}
			}
		}
		catch (IOException e)
		{
			// Forget the saved id so the next registration attempt posts it again.
			TDefaultsManager.setAppString("GCM Registration Id", "0");
			e.printStackTrace();
		}

	}

	/**
	 * Register device with GCM app server
	 * 
	 * @param context
	 * @param registrationId
	 */
	public void registerDeviceWithOurServer(Context context, String registrationId)
	{
		Log.d("GCM", "registerDeviceWithOurServer called");
		// The comparison ignores case; the default "0" also covers a stored id that postData reset
		// after an IOException, which forces a new post.
		String lastSavedid = TDefaultsManager.getAppString("GCM Registration Id", "0");
		// The static id is updated even when nothing is posted.
		sRegistrationId = registrationId;

		// If the registration ID is changed then save the new id and post the data to our server
		if (!registrationId.equalsIgnoreCase(lastSavedid))
		{

			// The id is saved before postData runs, because postData reads the token back from
			// TDefaultsManager instead of taking it as an argument.
			TDefaultsManager.setAppString("GCM Registration Id", registrationId);
			// The error code is cleared because a fresh id is being reported.
			sRegistrationError = new String("");
			postData(context);
		}
	}

	/**
	 * Gets the mdn and esn.
	 * 
	 * @param context
	 *            the context
	 * 
	 * @return the mdn and esn
	 */
	public String[] getMdnAndEsn(Context context)
	{
		// If the service is null, both values stay null and take the fallbacks below.
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String[] arrayOfMdnAndEsn = new String[2];
		String mdnNumber = null;
		String esnNumber = null;

		if (manager != null)
		{
			mdnNumber = manager.getLine1Number();

			// A leading plus is dropped, so "+123" becomes "123".
			if (mdnNumber != null && mdnNumber.startsWith(PLUS))
				mdnNumber = mdnNumber.substring(1);

			esnNumber = manager.getDeviceId();
		}

		// A missing or empty device id is replaced by a fixed literal, so the _esn header is never
		// empty.
		if ((esnNumber == null) || (esnNumber.length() == 0))
		{
			esnNumber = "1122334455";
		}

		// With no line number the device id fills both slots, so device id "A1" gives ["A1",
		// "A1"].
		if ((mdnNumber == null) || (mdnNumber.length() == 0))
		{
			mdnNumber = esnNumber;
		}

		arrayOfMdnAndEsn[0] = mdnNumber;
		arrayOfMdnAndEsn[1] = esnNumber;

		return arrayOfMdnAndEsn;
	}

	/**
	 * Gets the device user agent.
	 * 
	 * @param context
	 *            the context
	 * @return the device user agent
	 */
	public String getDeviceUserAgent(Context context)
	{

		String useragent = null;
		try
		{
			// The result is manufacturer, device, OS name and release, then "WFF", the app version
			// name and a fixed suffix, all separated by spaces.
			useragent = Build.MANUFACTURER + SINGLE_SPACE + Build.DEVICE;
			useragent += SINGLE_SPACE + System.getProperty("os.name") + SINGLE_SPACE + Build.VERSION.RELEASE + " WFF " + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName + " mPSC_ISC-4.0-2.0";

			// Build fields read "unknown" when the platform has no value, and in that case a fixed
			// device and OS description is used instead.
			if (useragent.startsWith("unknown"))
			{
				useragent = "HTC emulator ";
				useragent += " Linux 2.1" + " WFF " + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName + " mPSC_ISC-4.0-2.0";
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// If the package lookup fails, useragent keeps only the manufacturer and device from
			// the first assignment, because the += never completes.
			e.printStackTrace();
		}

		return useragent;
	}

	/**
	 * Handle the message recieved from GCM server.
	 * 
	 * @param context
	 * @param intent
	 */
	public void handleMessage(Context context, Intent intent)
	{
		// The alert extra becomes the notification text, and the second pipe-separated field of
		// payload becomes the popup text passed to the Message screen.
		String notificationTitle = context.getString(R.string.Notification_title);
		Bundle msg = intent.getExtras();

		String notificationMessage = msg.getString(ALERT);
		String data = msg.getString(PAYLOAD);

		String[] elements = null;

		int notificationId = 0;
		String notificationType = "", notificationPopupMessage;

		Intent notificationIntent = new Intent(context, Message.class);

		GCMNotificationData notificationData = new GCMNotificationData();

		// split drops trailing empty fields, so "A|" yields one element and no notification, while
		// "A|Hi" yields ["A","Hi"] and posts one with popup "Hi".
		if (data != null)
			elements = data.split(SEPARATOR_SLASH);

		if (elements != null)
		{
			if (elements.length > 1 && elements[1] != null)
			{
				notificationPopupMessage = elements[1];
				notificationType = NOTIFICATION_GENERAL;

				// A random id per message keeps separate notifications from replacing each other,
				// although two messages can still draw the same id.
				notificationId = getRandomNumber();
				// Set the notification data
				notificationData.setNotificationType(notificationType);
				notificationData.setNotificationMessage(notificationMessage);
				notificationData.setNotificationPopupMessage(notificationPopupMessage);
				notificationIntent.putExtra(GCM_NOTIFICATION_DATA, notificationData);
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				notifyMe(context, notificationType, notificationId, notificationTitle, notificationMessage, notificationIntent);
			}
		}
	}

	/**
	 * Generates a random number between 99 and 999. This number will be used as notification ID
	 * 
	 * @return
	 */
	private int getRandomNumber()
	{
		Random rand = new Random();
		// nextInt(901) returns 0 to 900, so the result spans 99 to 999 inclusive: 0 gives 99 and
		// 900 gives 999.
		int number = 99 + rand.nextInt(901);
		return number;
	}

	/**
	 * Method used to post a notification to the user.
	 * 
	 * @param context
	 * @param notificationType
	 * @param notificationId
	 * @param notificationTitle
	 * @param notificationMessage
	 * @param notifyIntent
	 */
	@SuppressWarnings("deprecation")
	public void notifyMe(Context context, String notificationType, int notificationId, String notificationTitle, String notificationMessage, Intent notifyIntent)
	{
		Notification notification = null;
		Method deprecatedMethod = null;

		// Get Notification Manager
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// Create new Notification
		notification = new Notification(R.drawable.notification_icon_connected, notificationTitle, System.currentTimeMillis());

		// The notification id doubles as the request code, so each id gets its own PendingIntent,
		// and FLAG_UPDATE_CURRENT refreshes its extras when an id repeats.
		PendingIntent pending = PendingIntent.getActivity(context, notificationId, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		// Notification.Builder.build only exists from API 16, so older devices take the manual
		// path.
		if (Build.VERSION.SDK_INT < 16)
		{
			notification = new Notification();
			notification.icon = R.drawable.notification_icon_connected;

			try
			{
				// The method is looked up by reflection so the class does not reference
				// setLatestEventInfo directly; a failed lookup or call is only logged, and the
				// notification is still posted with just its icon.
				deprecatedMethod = notification.getClass().getMethod("setLatestEventInfo", Context.class, CharSequence.class, CharSequence.class, PendingIntent.class);

				deprecatedMethod.invoke(notification, context, notificationTitle, null, pending);

			}
			catch (NoSuchMethodException e)
			{
				Log.w(TAG, "Method not found", e);
			}
			catch (IllegalAccessException e)
			{
				Log.w(TAG, "Method not found", e);
			}
			catch (IllegalArgumentException e)
			{
				Log.w(TAG, "Method not found", e);
			}
			catch (InvocationTargetException e)
			{
				Log.w(TAG, "Method not found", e);
			}
		}
		else
		{
			// create a notification using the builder
			Notification.Builder builder = new Notification.Builder(context).setContentIntent(pending).setSmallIcon(R.drawable.notification_icon_connected) // add a small icon so it
																																									// doesn't hide the
																																									// application
					.setContentTitle(notificationTitle).setContentText(notificationMessage);
			notification = builder.build();// combine the settings from builder

		}

		// Dismiss the notification once it is clicked
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
	
		// Add Notification to NotificationManager
		manager.notify(notificationId, notification);
	}

	/**
	 * Handle the error from GCM server.
	 * 
	 * @param context
	 * @param id
	 */
	public void handleError(Context context, String id)
	{
		// The id is cleared for every error, including codes that do not trigger a retry.
		sRegistrationId = new String("");

		// Only these six codes retry; INVALID_PARAMETERS and any other id leave the previous error
		// code unchanged and stop here.
		if (id.equalsIgnoreCase(SERVICE_NOT_AVAILABLE) || id.equalsIgnoreCase(ACCOUNT_MISSING) || id.equalsIgnoreCase(AUTHENTICATION_FAILED) || id.equalsIgnoreCase(INVALID_SENDER) || id.equalsIgnoreCase(PHONE_REGISTRATION_ERROR) || id.equalsIgnoreCase(TOO_MANY_REGISTRATIONS))
		{
			sRegistrationError = id; // id is our error code. so set our errorCode.
			// Re-register the device and try again.
			registerWithGCM(context);

		}
	}

	/**
	 * The value is static, so any instance returns the id most recently set by any other.
	 */
	public String getGCMRegistrationId()
	{
		return sRegistrationId;
	}

	public String getGCMErrorId()
	{
		return sRegistrationError;
	}
}
