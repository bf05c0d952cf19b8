package com.gallania.wififinder;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A GCM message as the notification hands it on: its type, its text and the text of the popup
 * that the map shows when the notification is opened.
 */
public class GCMNotificationData implements Parcelable {

	private String mNotificationType;
	private String mNotificationMessage;
	private String mNotificationPopupMessage;

	public GCMNotificationData() {
	}

	private GCMNotificationData(Parcel in) {
		mNotificationType = in.readString();
		mNotificationMessage = in.readString();
		mNotificationPopupMessage = in.readString();
	}

	public void setNotificationType(String notificationType) {
		mNotificationType = notificationType;
	}

	public void setNotificationMessage(String notificationMessage) {
		mNotificationMessage = notificationMessage;
	}

	public void setNotificationPopupMessage(String notificationPopupMessage) {
		mNotificationPopupMessage = notificationPopupMessage;
	}

	public String getNotificationPopupMessage() {
		return mNotificationPopupMessage;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mNotificationType);
		dest.writeString(mNotificationMessage);
		dest.writeString(mNotificationPopupMessage);
	}

	public static final Parcelable.Creator<GCMNotificationData> CREATOR = new Parcelable.Creator<GCMNotificationData>() {
		public GCMNotificationData createFromParcel(Parcel in) {
			return new GCMNotificationData(in);
		}

		public GCMNotificationData[] newArray(int size) {
			return new GCMNotificationData[size];
		}
	};
}
