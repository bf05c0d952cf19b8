package com.bratenor.core;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TEncMode;

/**
 * Callbacks from the AP manager to its owner; the owner supplies the opaque objects attached to
 * APs.
 */
public interface ApMgrObserverItf extends WfUnknownItf
{
	/** 
	 * Create an opaque object linked to the ap with this bssid
	 */
	WfUnknownItf ApMgr_CreateBssidSpecificOpaque(Bssid bssid, WfUnknownItf previousOpaque);

	/**
	 * Create an opaque object shared by the aps of the given type, ssid and encryption mode
	 */
	WfUnknownItf ApMgr_CreateSharedOpaque(TBeaconType type, Ssid ssid, TEncMode encMode, WfUnknownItf previousOpaque);

	/** 
	 * The core has decided that the current spot should be disconnected from
	 */
	void ApMgr_ShouldDisconnectFromSpot();

	/**
	 * Called when the connection picker item changes.
	 */
	void ApMgr_OnChange(ConnPickerItemItf item);

	/**
	 * Called when an AP enters degraded service.
	 */
	void ApMgr_OnDegradedService(AccessPointItf ap);

}
