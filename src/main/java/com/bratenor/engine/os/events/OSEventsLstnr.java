/*
 * Callbacks through which OS changes reach the engine. The dispatcher forwards profile changes
 * here, and most methods pass the current OSState snapshot, so the implementer can read more than
 * the one value that changed.
 */
package com.bratenor.engine.os.events;

import com.bratenor.sdk.common.WeFiApProfile;
import com.bratenor.sdk.common.WeFiCallState;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;

public interface OSEventsLstnr {

	void onForeignConnectionAttemptDetected(Ssid ssid, Bssid bssid);

	void onWiFiProfilesChanged(WeFiApProfile[] changedProfiles);

	/**
	 * Gets the previous and the new call state together, so the transition is visible.
	 */
	void onCallStateChange(WeFiCallState lastCallState, WeFiCallState phoneCallState);
    
    void onWiMaxStateChanged(OSState osState);
    
	void onWiFiRssiChanged();

	void onWiFiStateChanged(OSState osState);

	void onAirplaneModeChanged(OSState osState);

	void onCellServiceStateChanged(OSState osState);

	void onCellSignalStrengthChanged(OSState osState);

	void onCellDataActivityChanged(OSState osState);

	void onCellDataStateChanged(OSState osState);

	void onCellProviderChanged(boolean userRoamig);

	void onBatteryStateChanged(OSState osState);

	void onCellPhoneTypeChanged(OSState osState);
	
	void onCellTypeChanged(OSState osState);

	void onDataAvailableChanged(OSState osState);

	void onCellSidChanged(OSState osState);

	void onLacOrNidChanged(OSState osState);

	void onCidOrBsidChanged(OSState osState);

	void onScanReceived();
	
	void onScreenStateChanged(final OSState osState);

	void onScreenLockChanged(final boolean isScreenUnlocked);

}
