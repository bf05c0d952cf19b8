/*
 * Notification that a WiFi network was connected, holding the access point and two traffic
 * figures: the overall traffic and the client's own.
 */
package com.bratenor.behave.notif;

import com.bratenor.behave.Traffic;
import com.bratenor.types.core.AccessPointItf;

public class WiFiNetworkConnected extends BaseNotif {
	public WiFiNetworkConnected(long localTimeMsSince1970, AccessPointItf accessPoint,
			Traffic traffic, Traffic wefiOwnTraffic) {
		super(TCode.EWiFiNetworkConnected);
		Set(localTimeMsSince1970, accessPoint, traffic, wefiOwnTraffic);
	}

	public void Set(long localTimeMsSince1970, AccessPointItf accessPoint,
			Traffic traffic, Traffic wefiOwnTraffic) {
		super.DoSet(localTimeMsSince1970);
		// accessPoint must not be null, because CloneAccessPoint is called on it directly.
		this.mAccessPoint = accessPoint.CloneAccessPoint();
		mTraffic.SafeCopy(traffic);
		mWefiOwnTraffic.SafeCopy(wefiOwnTraffic);
	}

	public AccessPointItf GetAccessPoint() { return mAccessPoint; }
	/**
	 * Both getters return the held Traffic objects, so any change a caller makes alters this
	 * notification.
	 */
	public Traffic GetTraffic() { return mTraffic; }
	public Traffic GetWefiOwnTraffic() { return mWefiOwnTraffic; }

	private AccessPointItf mAccessPoint;
	private Traffic mTraffic = new Traffic(Traffic.zeroTraffic);
	private Traffic mWefiOwnTraffic = new Traffic(Traffic.zeroTraffic);

}
